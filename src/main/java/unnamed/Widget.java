/*
 * Keeps a form widget's unselected and selected styles, its position, size and alignment, and a
 * focus flag; each setter only stores its value, and requestFocus turns the flag on, which this
 * class never turns off.
 */
package unnamed;

/**
 * A widget of a form: its styles, bounds, alignment and focus
 */
public class Widget {

    Style unselectedStyle = new Style();
    Style selectedStyle = new Style();
    int x;
    int y;
    int w;
    int h;
    int alignment;
    boolean focused;

    public Style getUnselectedStyle() {
        return unselectedStyle;
    }

    public Style getSelectedStyle() {
        return selectedStyle;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void requestFocus() {
        focused = true;
    }
}
