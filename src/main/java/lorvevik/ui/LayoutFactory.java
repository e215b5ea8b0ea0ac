/*
 * Builds SWT GridLayout and GridData objects from small setter lambdas, so a layout and its
 * settings fit in one call. Each setting helper returns a Consumer that assigns one field, and the
 * builders apply those Consumers in argument order.
 */
package lorvevik.ui;

import java.util.function.Consumer;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * GridLayout과 GridData를 만듭니다.
 */
public class LayoutFactory {

    @SafeVarargs
    public static GridLayout gridlayout(final Consumer<GridLayout>... settings) {
        // Settings run in argument order, so a later one overrides an earlier one on the same
        // field: gridlayout(columns(2), columns(3)) ends with three columns.
        final GridLayout layout = new GridLayout();
        for (final Consumer<GridLayout> setting : settings) {
            setting.accept(layout);
        }
        return layout;
    }

    public static Consumer<GridLayout> columns(final int columns) {
        return layout -> layout.numColumns = columns;
    }

    public static Consumer<GridLayout> marginLeft(final int margin) {
        return layout -> layout.marginLeft = margin;
    }

    public static Consumer<GridLayout> marginRight(final int margin) {
        return layout -> layout.marginRight = margin;
    }

    public static Consumer<GridLayout> verticalSpacing(final int spacing) {
        return layout -> layout.verticalSpacing = spacing;
    }

    public static GridData griddata() {
        return new GridData();
    }

    /**
     * @param style
     *            {@link GridData#GridData(int)}의 style
     */
    @SafeVarargs
    public static GridData griddata(final int style, final Consumer<GridData>... settings) {
        // The style bits set the starting alignment and grab flags, and the settings then assign
        // fields on top of them.
        final GridData data = new GridData(style);
        for (final Consumer<GridData> setting : settings) {
            setting.accept(data);
        }
        return data;
    }

    public static GridData griddata(final GridData data) {
        return data;
    }

    public static Consumer<GridData> hspan(final int span) {
        return data -> data.horizontalSpan = span;
    }

    /**
     * @return 가로를 채우는 새 GridData
     */
    public static GridData fillHorizontal() {
        // Each call returns a new GridData, since SWT layout data must not be shared between
        // controls.
        return new GridData(GridData.FILL_HORIZONTAL);
    }
}
