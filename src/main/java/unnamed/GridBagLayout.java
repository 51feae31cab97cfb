package unnamed;

/**
 * Widgets in a grid weighted by x and y (layout code 16)
 */
public final class GridBagLayout extends Layout {

    final int xWeight;
    final int yWeight;

    /**
     * Weights are kept as given; no range is checked.
     */
    public GridBagLayout(int xWeight, int yWeight) {
        this.xWeight = xWeight;
        this.yWeight = yWeight;
    }
}
