package unnamed;

/**
 * What widgets are added to: a container, a panel or a form
 */
public interface LayoutHost {

    /**
     * Codes as in the layout classes: 11 flow through 16 grid bag.
     */
    int getLayoutType();

    void addWidget(Widget widget);

    /**
     * Adds the widget at a border place: "North", "South", "East", "West" or "Center"
     */
    void addToLayout(Widget widget, String place);
}
