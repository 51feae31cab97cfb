package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget that holds other widgets in order, each with its border place
 */
public class Container extends Widget implements LayoutHost {

    Layout layout;
    int layoutType;
    /**
     * children and places are parallel: entry i of places is the place of child i.
     */
    final List<Widget> children = new ArrayList<>();
    // The border place of each child, null when added without one
    final List<String> places = new ArrayList<>();

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    @Override
    public int getLayoutType() {
        return layoutType;
    }

    @Override
    public void addWidget(Widget widget) {
        // Added without a place, so its entry in places is null.
        addToLayout(widget, null);
    }

    @Override
    public void addToLayout(Widget widget, String place) {
        // Both lists grow together, which keeps them aligned.
        children.add(widget);
        places.add(place);
    }
}
