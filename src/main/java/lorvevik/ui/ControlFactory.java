/*
 * Builds SWT controls from nested specs and wires them two-way to Controller values. Factory
 * methods such as label or edit sort loose items into a Spec by runtime type. create picks out the
 * parent and toolkit, then make instantiates each spec, applies layout, data, listeners and
 * settings, registers the result by name and recurses into children. When a spec carries a
 * controller, a Binding subclass observes it, shows its value in the control and writes user edits
 * back, optionally through a Mapper. Each Binding unhooks itself when its control is disposed.
 */
package lorvevik.ui;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

import lorvevik.ui.util.Controller;
import lorvevik.ui.util.Mapper;
import lorvevik.util.ObjectUtils;

/**
 * 명세로부터 SWT 컨트롤을 만들고 {@link Controller}에 바인딩합니다.
 *
 * <pre>
 * create(parent(composite), toolkit(toolkit),
 *         label(fillHorizontal(), "이름"),
 *         edit(fillHorizontal(), bind(name)));
 * </pre>
 *
 * 명세 안에서 String은 text, Integer는 style(여러 개면 OR), GridData는 layout data, Layout은 layout,
 * Class는 뷰어나 custom 컨트롤의 클래스((Composite) 생성자로 만듭니다), SelectionListener는 버튼의 리스너,
 * 명세는 composite나 group의 자식입니다.
 */
public class ControlFactory {

    /** 바인딩의 Mapper를 담는 data key */
    protected static final String MAPPER = "mapper";

    /** 컨트롤의 종류 */
    protected enum Kind {
        /**
         * Kind decides both how instantiate builds the control and which Binding bind attaches.
         * COMPOSITE, GROUP, BUTTON and CUSTOM have no binding and are rejected if given a
         * controller.
         */
        COMPOSITE, GROUP, LABEL, EDIT, RADIO, BUTTON, SPINNER, VIEWER, CUSTOM
    }

    /**
     * 만들 컨트롤 하나의 명세입니다.
     */
    public static class Spec {

        protected final Kind kind;
        /**
         * Defaults of empty text and SWT.NONE let a spec with no String or Integer items still be
         * built.
         */
        protected String text = "";
        protected int style = SWT.NONE;
        protected GridData layoutData;
        protected Layout layout;
        protected Class<?> type;
        protected Controller<Object> controller;
        /**
         * Insertion order is kept, so make sets data on the control in the order given; a repeated
         * key keeps its later value.
         */
        protected final Map<String, Object> data = new LinkedHashMap<String, Object>();
        protected final List<SelectionListener> listeners = new ArrayList<SelectionListener>();
        protected final List<Consumer<Control>> settings = new ArrayList<Consumer<Control>>();
        protected final List<Spec> children = new ArrayList<Spec>();

        @SuppressWarnings("unchecked")
        protected Spec(final Kind kind, final Object... items) {
            this.kind = kind;
            // Items are classified by the first check that matches. A later String replaces an
            // earlier one, and Integers are ORed, so style(SWT.BORDER), style(SWT.MULTI) gives
            // SWT.BORDER | SWT.MULTI. A null or unrecognised item throws IllegalArgumentException.
            for (final Object item : items) {
                if (item instanceof String) {
                    text = (String) item;
                } else if (item instanceof Integer) {
                    style |= (Integer) item;
                } else if (item instanceof GridData) {
                    layoutData = (GridData) item;
                } else if (item instanceof Layout) {
                    layout = (Layout) item;
                } else if (item instanceof Class) {
                    type = (Class<?>) item;
                } else if (item instanceof Controller) {
                    controller = (Controller<Object>) item;
                } else if (item instanceof BasicFactory.Data) {
                    data.put(((BasicFactory.Data) item).key, ((BasicFactory.Data) item).value);
                } else if (item instanceof SelectionListener) {
                    listeners.add((SelectionListener) item);
                } else if (item instanceof Consumer) {
                    // Helpers like min and max produce Consumer<Spinner>; stored here through an
                    // unchecked cast, they are later run by make on the built control, so they
                    // suit spinner specs.
                    settings.add((Consumer<Control>) item);
                } else if (item instanceof Spec) {
                    children.add((Spec) item);
                } else {
                    throw new IllegalArgumentException("알 수 없는 항목입니다: " + item);
                }
            }
        }
    }

    /**
     * 항목들로 컨트롤을 만듭니다.
     *
     * @param items
     *            {@link BasicFactory#parent(Composite)}, {@link BasicFactory#toolkit(FormToolkit)}와 명세들
     * @return 만든 컨트롤과 뷰어들
     */
    public static CreationResult create(final Object... items) {
        // Parent and toolkit are collected first, so their position among the items does not
        // matter. If several are given, the last one wins; without a toolkit, plain SWT widgets
        // are created.
        Composite parent = null;
        FormToolkit toolkit = null;
        for (final Object item : items) {
            if (item instanceof BasicFactory.Parent) {
                parent = ((BasicFactory.Parent) item).composite;
            } else if (item instanceof BasicFactory.Toolkit) {
                toolkit = ((BasicFactory.Toolkit) item).toolkit;
            }
        }
        final CreationResult result = new CreationResult();
        // Only top-level Specs are built here, in the order given; Parent and Toolkit items are
        // skipped in this pass.
        for (final Object item : items) {
            if (item instanceof Spec) {
                make((Spec) item, parent, toolkit, result);
            }
        }
        return result;
    }

    public static Spec composite(final Object... items) {
        return new Spec(Kind.COMPOSITE, items);
    }

    public static Spec group(final Object... items) {
        return new Spec(Kind.GROUP, items);
    }

    public static Spec label(final Object... items) {
        return new Spec(Kind.LABEL, items);
    }

    /**
     * @return {@link Text}의 명세
     */
    public static Spec edit(final Object... items) {
        return new Spec(Kind.EDIT, items);
    }

    public static Spec radio(final Object... items) {
        return new Spec(Kind.RADIO, items);
    }

    public static Spec button(final Object... items) {
        return new Spec(Kind.BUTTON, items);
    }

    public static Spec spinner(final Object... items) {
        return new Spec(Kind.SPINNER, items);
    }

    /**
     * @return 항목 중 Class로 주어진 뷰어의 명세
     */
    public static Spec viewer(final Object... items) {
        return new Spec(Kind.VIEWER, items);
    }

    /**
     * @return 항목 중 Class로 주어진 컨트롤의 명세
     */
    public static Spec custom(final Object... items) {
        return new Spec(Kind.CUSTOM, items);
    }

    public static String text(final String text) {
        return text;
    }

    public static Integer style(final int style) {
        return style;
    }

    /**
     * 컨트롤이 controller의 값을 보여주고, 사용자가 바꾼 값을 controller에 넣게 합니다.
     */
    public static Controller<?> bind(final Controller<?> controller) {
        // Returns its argument unchanged; the Spec constructor recognises it as a Controller, and
        // make attaches the binding.
        return controller;
    }

    public static Consumer<Spinner> min(final int min) {
        // Each of these helpers returns a setting that make runs on the created control after its
        // data and listeners are applied.
        return spinner -> spinner.setMinimum(min);
    }

    public static Consumer<Spinner> max(final int max) {
        return spinner -> spinner.setMaximum(max);
    }

    public static Consumer<Spinner> textLimit(final int limit) {
        return spinner -> spinner.setTextLimit(limit);
    }

    public static Consumer<Spinner> increment(final int increment) {
        return spinner -> spinner.setIncrement(increment);
    }

    public static Consumer<Spinner> page(final int page) {
        return spinner -> spinner.setPageIncrement(page);
    }

    /**
     * 명세대로 컨트롤(과 자식들)을 만들어 result에 더합니다.
     */
    protected static void make(final Spec spec, final Composite parent, final FormToolkit toolkit,
            final CreationResult result) {
        // For viewer specs, made is the Viewer itself, so layout, data and listeners go to its
        // underlying control while the CreationResult receives the viewer.
        final Object made = instantiate(spec, parent, toolkit);
        final Control control = made instanceof Viewer ? ((Viewer) made).getControl() : (Control) made;
        if (spec.layoutData != null) {
            control.setLayoutData(spec.layoutData);
        }
        if (spec.layout != null) {
            ((Composite) control).setLayout(spec.layout);
        }
        // Data, including "name" and any "mapper", is set before bind runs, because the Binding
        // constructor reads the mapper from the control.
        for (final Map.Entry<String, Object> entry : spec.data.entrySet()) {
            control.setData(entry.getKey(), entry.getValue());
        }
        for (final SelectionListener listener : spec.listeners) {
            ((Button) control).addSelectionListener(listener);
        }
        for (final Consumer<Control> setting : spec.settings) {
            setting.accept(control);
        }
        // The registration name comes from the "name" data key; a spec without one passes null.
        result.add(made, (String) spec.data.get(BasicFactory.NAME));
        if (spec.controller != null) {
            bind(spec, made);
        }
        // Children are built only after this control is fully set up, with the control as their
        // parent; children under a non-Composite control fail the cast.
        for (final Spec child : spec.children) {
            make(child, (Composite) control, toolkit, result);
        }
    }

    /**
     * @return 만든 컨트롤, 뷰어 명세이면 뷰어
     */
    protected static Object instantiate(final Spec spec, final Composite parent, final FormToolkit toolkit) {
        switch (spec.kind) {
        case COMPOSITE:
            // With a toolkit, its create methods apply forms styling; otherwise a plain widget is
            // made with the spec's style.
            return toolkit == null ? new Composite(parent, spec.style) : toolkit.createComposite(parent, spec.style);
        case GROUP:
            // Groups are made directly and only adapted to the toolkit afterwards, with the spec
            // text as their title.
            final Group group = new Group(parent, spec.style);
            group.setText(spec.text);
            if (toolkit != null) {
                toolkit.adapt(group);
            }
            return group;
        case LABEL:
            if (toolkit != null) {
                return toolkit.createLabel(parent, spec.text, spec.style);
            }
            final Label label = new Label(parent, spec.style);
            label.setText(spec.text);
            return label;
        case EDIT:
            if (toolkit != null) {
                return toolkit.createText(parent, spec.text, spec.style);
            }
            final Text text = new Text(parent, spec.style);
            text.setText(spec.text);
            return text;
        case RADIO:
            // RADIO and BUTTON OR SWT.RADIO or SWT.PUSH into the spec style, so extra style bits
            // such as SWT.BORDER are kept.
            return button(parent, toolkit, spec.text, SWT.RADIO | spec.style);
        case BUTTON:
            return button(parent, toolkit, spec.text, SWT.PUSH | spec.style);
        case SPINNER:
            return adapt(toolkit, new Spinner(parent, spec.style));
        case VIEWER:
            // Viewer and custom specs need a Class item with a public constructor taking a
            // Composite. For viewers, the viewer's control is adapted but the viewer itself is
            // returned.
            final Viewer viewer = (Viewer) construct(spec.type, parent);
            adapt(toolkit, viewer.getControl());
            return viewer;
        default:
            return adapt(toolkit, (Control) construct(spec.type, parent));
        }
    }

    protected static Button button(final Composite parent, final FormToolkit toolkit, final String text,
            final int style) {
        if (toolkit != null) {
            return toolkit.createButton(parent, text, style);
        }
        final Button button = new Button(parent, style);
        button.setText(text);
        return button;
    }

    protected static Control adapt(final FormToolkit toolkit, final Control control) {
        if (toolkit != null) {
            // Passing true, true lets the toolkit track focus and keyboard handling for the
            // adapted control.
            toolkit.adapt(control, true, true);
        }
        return control;
    }

    /**
     * @return type의 (Composite) 생성자로 만든 인스턴스
     */
    protected static Object construct(final Class<?> type, final Composite parent) {
        try {
            // A missing or inaccessible (Composite) constructor, or one that throws, is reported
            // as IllegalArgumentException with the cause attached.
            return type.getConstructor(Composite.class).newInstance(parent);
        } catch (final ReflectiveOperationException e) {
            throw new IllegalArgumentException(type + "을(를) 만들 수 없습니다.", e);
        }
    }

    /**
     * 만든 컨트롤이나 뷰어를 명세의 controller에 바인딩합니다.
     */
    protected static void bind(final Spec spec, final Object made) {
        final Binding binding;
        switch (spec.kind) {
        case LABEL:
            binding = new LabelBinding(spec.controller, (Label) made);
            break;
        case EDIT:
            binding = new TextBinding(spec.controller, (Text) made);
            break;
        case RADIO:
            binding = new RadioBinding(spec.controller, (Button) made);
            break;
        case SPINNER:
            binding = new SpinnerBinding(spec.controller, (Spinner) made);
            break;
        case VIEWER:
            binding = new ViewerBinding(spec.controller, (Viewer) made);
            break;
        default:
            throw new IllegalArgumentException(spec.kind + "에는 바인딩할 수 없습니다.");
        }
        // show runs once before observing, so the control starts with the controller's current
        // value rather than the spec text.
        binding.show();
        spec.controller.addObserver(binding);
        // Dropping the observer on dispose stops the controller from notifying a binding whose
        // widget is gone.
        binding.control.addDisposeListener(e -> spec.controller.deleteObserver(binding));
    }

    /**
     * 컨트롤과 controller의 바인딩입니다. 컨트롤의 data "mapper"가 있으면 값을 그것으로 바꿉니다.
     */
    protected abstract static class Binding implements Observer {

        protected final Controller<Object> controller;

        protected final Control control;

        protected final Mapper<Object> mapper;

        /** controller의 값을 컨트롤에 넣는 중이면 true. 그동안 생기는 컨트롤의 이벤트는 무시합니다. */
        protected boolean showing;

        @SuppressWarnings("unchecked")
        protected Binding(final Controller<Object> controller, final Control control) {
            this.controller = controller;
            this.control = control;
            // The mapper is read only here, once, which is why make must set data before calling
            // bind.
            this.mapper = (Mapper<Object>) control.getData(MAPPER);
        }

        @Override
        public void update(final Observable o, final Object arg) {
            show();
        }

        /**
         * controller의 값을 컨트롤에 보여줍니다.
         */
        protected void show() {
            final Object model = controller.get();
            // showing is raised around the write, so Modify or Selection events caused by setText
            // or setSelection are not written back into the controller. The finally block clears
            // it even if show throws.
            showing = true;
            try {
                show(mapper == null ? model : mapper.to(controller, model));
            } finally {
                showing = false;
            }
        }

        /**
         * 사용자가 바꾼 컨트롤의 값을 controller에 넣습니다.
         */
        protected void changed(final Object value) {
            if (showing) {
                return;
            }
            try {
                // mapper.from may throw ParseException for a value it cannot convert; the catch
                // then leaves the controller at its previous value.
                controller.set(mapper == null ? value : mapper.from(controller, value));
            } catch (final ParseException e) {
                // 해석할 수 없는 값이면 controller를 바꾸지 않습니다.
            }
        }

        /**
         * 값이 보이는 것과 다를 때만 컨트롤을 바꿉니다.
         */
        protected abstract void show(Object value);

        protected static String toText(final Object value) {
            // Null values are shown as empty text, so a label or text bound to an unset value
            // appears blank.
            return value == null ? "" : value.toString();
        }
    }

    protected static class LabelBinding extends Binding {

        protected final Label label;

        protected LabelBinding(final Controller<Object> controller, final Label label) {
            super(controller, label);
            this.label = label;
        }

        @Override
        protected void show(final Object value) {
            // Comparing first avoids resetting the label when the controller reports a value that
            // is already shown.
            if (!toText(value).equals(label.getText())) {
                label.setText(toText(value));
            }
        }
    }

    protected static class TextBinding extends Binding {

        protected final Text text;

        protected TextBinding(final Controller<Object> controller, final Text text) {
            super(controller, text);
            this.text = text;
            // Every modification pushes the whole current text through changed, unless show is the
            // one writing it.
            text.addModifyListener(e -> changed(text.getText()));
        }

        @Override
        protected void show(final Object value) {
            // Skipping an equal value means setText is not called, so no ModifyListener fires for
            // an unchanged value.
            if (!toText(value).equals(text.getText())) {
                text.setText(toText(value));
            }
        }
    }

    /**
     * 값이 text와 같을 때 선택되고, 선택되면 값을 text로 바꿉니다.
     */
    protected static class RadioBinding extends Binding {

        protected final Button button;

        protected RadioBinding(final Controller<Object> controller, final Button button) {
            super(controller, button);
            this.button = button;
            button.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(final SelectionEvent e) {
                    // Radio buttons also fire on deselection, so only the newly selected button
                    // writes its text into the controller.
                    if (button.getSelection()) {
                        changed(button.getText());
                    }
                }
            });
        }

        @Override
        protected void show(final Object value) {
            // If every radio of a group binds the same controller, a value of "css" selects the
            // button labelled "css" and deselects the others as each binding's show runs.
            final boolean selected = ObjectUtils.equal(value, button.getText());
            if (selected != button.getSelection()) {
                button.setSelection(selected);
            }
        }
    }

    /**
     * 값을 정수로 보여줍니다. 정수가 아닌 값이면 그대로 둡니다.
     */
    protected static class SpinnerBinding extends Binding {

        protected final Spinner spinner;

        protected SpinnerBinding(final Controller<Object> controller, final Spinner spinner) {
            super(controller, spinner);
            this.spinner = spinner;
            // Modify covers typed digits and Selection covers arrow steps; both send the value as
            // a decimal string, so 5 reaches the mapper or controller as "5".
            spinner.addListener(SWT.Modify, e -> changed(Integer.toString(spinner.getSelection())));
            spinner.addListener(SWT.Selection, e -> changed(Integer.toString(spinner.getSelection())));
        }

        @Override
        protected void show(final Object value) {
            final int selection;
            try {
                // A value such as "12" selects 12, while "abc" or null leaves the spinner as it
                // is.
                selection = Integer.parseInt(toText(value));
            } catch (final NumberFormatException e) {
                return;
            }
            if (selection != spinner.getSelection()) {
                spinner.setSelection(selection);
            }
        }
    }

    /**
     * 값과 같은 요소를 선택하고, 사용자가 요소를 선택하면 값을 그 요소로 바꿉니다.
     */
    protected static class ViewerBinding extends Binding {

        protected final Viewer viewer;

        protected ViewerBinding(final Controller<Object> controller, final Viewer viewer) {
            super(controller, viewer.getControl());
            this.viewer = viewer;
            viewer.addSelectionChangedListener(event -> {
                // Only the first selected element is used, and an empty selection is ignored, so
                // clearing the viewer never writes null.
                final Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
                if (element != null) {
                    changed(element);
                }
            });
        }

        @Override
        protected void show(final Object value) {
            // Null clears the viewer's selection; any other value is selected as itself, so it
            // only shows when the viewer holds an equal element.
            if (!ObjectUtils.equal(value, ((IStructuredSelection) viewer.getSelection()).getFirstElement())) {
                viewer.setSelection(value == null ? StructuredSelection.EMPTY : new StructuredSelection(value));
            }
        }
    }
}
