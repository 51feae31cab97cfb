package unnamed;

/**
 * Widgets in a row that wraps (layout code 11)
 */
public final class FlowLayout extends Layout {
}
