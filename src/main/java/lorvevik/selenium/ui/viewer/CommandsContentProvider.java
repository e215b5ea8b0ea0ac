/*
 * Feeds a tree of Command objects. Top-level elements come from the inherited Collection, array or
 * Iterable handling, and children come from each command's nested list. As the tree asks for
 * elements, a child-to-parent map is filled so that getParent can answer. The map only knows
 * elements that the viewer has already requested, and it is emptied whenever the input changes.
 */
package lorvevik.selenium.ui.viewer;

import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lorvevik.selenium.model.Command;

/**
 * 명령들을 계층화하여 보여주도록 합니다.
 */
public class CommandsContentProvider extends IterableContentProvider implements ITreeContentProvider {

    /** 로거 */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /** 명령의 부모매핑 */
    protected HashMap<Object, Object> child2parent = new HashMap<Object, Object>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
        super.inputChanged(viewer, oldInput, newInput);
        // Without this, entries would still point at commands from the previous input.
        child2parent.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] getElements(final Object inputElement) {
        final Object[] elements = super.getElements(inputElement);
        for (final Object object : elements) {
            // Top-level commands are stored with a null parent.
            child2parent.put(object, null);
            logger.trace("Index {} to {}", object, null);
        }
        return elements;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] getChildren(final Object parentElement) {
        final Command nestedCommand = (Command)parentElement;
        final List<Command> children = nestedCommand.getCommands();
        for (final Command child : children) {
            // If a command shows up under another parent, put overwrites the entry, so the most
            // recent parent wins.
            child2parent.put(child, parentElement);
            logger.trace("Index {} to {}", child, parentElement);
        }
        return children.toArray();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getParent(final Object element) {
        // Returns null both for top-level commands and for commands the tree has not requested
        // yet.
        return child2parent.get(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasChildren(final Object element) {
        final Command nestedCommand = (Command)element;
        return !nestedCommand.getCommands().isEmpty();
    }

}
