/*
 * A List backed by an ArrayList that notifies its observers after each change. It also observes
 * every element that is itself an Observable and passes a change inside an element on as a change
 * of the list through update. Iterators and sublists are read-only, so every change goes through a
 * method that notifies.
 */
package lorvevik.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Observable;
import java.util.Observer;

/**
 * 변경될 때마다 관찰자에게 알리는 List입니다. 담긴 요소가 Observable이면 그 변경도 알립니다.
 */
public class ObservableList<E> extends Observable implements List<E>, Observer {

    protected final ArrayList<E> list = new ArrayList<E>();

    public ObservableList() {
    }

    public ObservableList(final Collection<? extends E> collection) {
        for (final E e : collection) {
            // No notification here, since no observer can be registered yet.
            list.add(watch(e));
        }
    }

    protected E watch(final E e) {
        // Observable.addObserver ignores an observer already present, so an element stored twice
        // still holds one registration.
        if (e instanceof Observable) {
            ((Observable) e).addObserver(this);
        }
        return e;
    }

    protected E unwatch(final E e) {
        // Must run after the element has left the list: contains then tells whether another copy
        // remains that still needs the registration.
        if (e instanceof Observable && !list.contains(e)) {
            ((Observable) e).deleteObserver(this);
        }
        return e;
    }

    protected void changed() {
        setChanged();
        // Observers get no argument; they learn only that the list changed, not what changed.
        notifyObservers();
    }

    /**
     * 담긴 요소가 바뀌었음을 알립니다.
     */
    @Override
    public void update(final Observable o, final Object arg) {
        changed();
    }

    @Override
    public boolean add(final E e) {
        list.add(watch(e));
        changed();
        return true;
    }

    @Override
    public void add(final int index, final E element) {
        list.add(index, watch(element));
        changed();
    }

    @Override
    public boolean addAll(final Collection<? extends E> c) {
        return addAll(list.size(), c);
    }

    @Override
    public boolean addAll(final int index, final Collection<? extends E> c) {
        // Copying reads the source once, even when it is this list, and the same elements are both
        // watched and inserted.
        final ArrayList<E> copy = new ArrayList<E>(c);
        for (final E e : copy) {
            watch(e);
        }
        list.addAll(index, copy);
        // An empty collection changes nothing, so no notification is sent and false is returned.
        if (!copy.isEmpty()) {
            changed();
        }
        return !copy.isEmpty();
    }

    @Override
    public E set(final int index, final E element) {
        final E old = list.set(index, watch(element));
        // Putting the same instance back must keep its registration, so only a different old
        // element is unwatched.
        if (old != element) {
            unwatch(old);
        }
        // Notifies only when the value differs by equals, so replacing an element with an equal
        // but distinct one sends no notification.
        if (!ObjectUtils.equal(old, element)) {
            changed();
        }
        return old;
    }

    @Override
    public E remove(final int index) {
        final E old = unwatch(list.remove(index));
        changed();
        return old;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean remove(final Object o) {
        final boolean removed = list.remove(o);
        if (removed) {
            // Reached only when an equal element was removed; unwatch keeps the registration if an
            // equal copy remains.
            unwatch((E) o);
            changed();
        }
        return removed;
    }

    @Override
    public boolean removeAll(final Collection<?> c) {
        return retainOrRemove(c, false);
    }

    @Override
    public boolean retainAll(final Collection<?> c) {
        return retainOrRemove(c, true);
    }

    protected boolean retainOrRemove(final Collection<?> c, final boolean retain) {
        // The snapshot lets every element that left be unwatched; unwatch skips those still
        // present.
        final ArrayList<E> old = new ArrayList<E>(list);
        final boolean changed = retain ? list.retainAll(c) : list.removeAll(c);
        if (changed) {
            for (final E e : old) {
                unwatch(e);
            }
            changed();
        }
        return changed;
    }

    @Override
    public void clear() {
        // After clear no element remains, so unwatch drops every registration; observers are
        // notified even if the list was already empty.
        final ArrayList<E> old = new ArrayList<E>(list);
        list.clear();
        for (final E e : old) {
            unwatch(e);
        }
        changed();
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public boolean contains(final Object o) {
        return list.contains(o);
    }

    @Override
    public boolean containsAll(final Collection<?> c) {
        return list.containsAll(c);
    }

    @Override
    public E get(final int index) {
        return list.get(index);
    }

    @Override
    public int indexOf(final Object o) {
        return list.indexOf(o);
    }

    @Override
    public int lastIndexOf(final Object o) {
        return list.lastIndexOf(o);
    }

    @Override
    public Object[] toArray() {
        return list.toArray();
    }

    @Override
    public <T> T[] toArray(final T[] a) {
        return list.toArray(a);
    }

    /**
     * 알림 없이 바꿀 수 없도록 읽기 전용으로 돌려줍니다.
     */
    @Override
    public Iterator<E> iterator() {
        // Their remove and set throw UnsupportedOperationException.
        return Collections.unmodifiableList(list).iterator();
    }

    @Override
    public ListIterator<E> listIterator() {
        return Collections.unmodifiableList(list).listIterator();
    }

    @Override
    public ListIterator<E> listIterator(final int index) {
        return Collections.unmodifiableList(list).listIterator(index);
    }

    @Override
    public List<E> subList(final int fromIndex, final int toIndex) {
        return Collections.unmodifiableList(list).subList(fromIndex, toIndex);
    }

    @Override
    public boolean equals(final Object o) {
        // Compares by elements, so this list equals any List holding the same elements in the same
        // order.
        return o == this || list.equals(o);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
