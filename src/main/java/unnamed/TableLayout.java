package unnamed;

/**
 * Widgets in a table of rows and columns (layout code 15)
 */
public final class TableLayout extends Layout {

    final int rows;
    final int columns;

    /**
     * rows and columns are kept as given, with no check for zero or below.
     */
    public TableLayout(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }
}
