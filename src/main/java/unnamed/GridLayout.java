package unnamed;

/**
 * Widgets in a grid (layout codes 12 and 13)
 */
public final class GridLayout extends Layout {

    final int columns;

    /**
     * columns is kept as given, with no check for zero or below.
     */
    public GridLayout(int columns) {
        this.columns = columns;
    }
}
