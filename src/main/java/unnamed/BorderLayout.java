package unnamed;

/**
 * Widgets at border places: "North", "South", "East", "West" and "Center" (layout code 14)
 */
public final class BorderLayout extends Layout {
}
