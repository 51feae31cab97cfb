package unnamed;

/**
 * A widget that shows a text and an icon
 */
public class Label extends Widget {

    String text;
    int textAlignment;
    int gap;
    Image icon;

    public void setText(String text) {
        this.text = text;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    /**
     * Button.setIcon with kind 0 writes this same field.
     */
    public void setIcon(Image icon) {
        this.icon = icon;
    }
}
