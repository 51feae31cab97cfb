/*
 * Holds the values that one widget state is drawn with; the setters only store them. The margin
 * and padding arrays always have four entries, one for each side.
 */
package unnamed;

/**
 * How a widget is drawn in one state. Margins and paddings are kept by side: 0 top, 1 right,
 * 2 bottom, 3 left.
 */
public class Style {

    int bgColor;
    int fgColor;
    int bgTransparency;
    int alignment;
    Font font;
    byte bgType;
    int gradientStart;
    int gradientEnd;
    /**
     * The arrays are final and stay at length 4; a side outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException in setMargin and setPadding.
     */
    final int[] margin = new int[4];
    final int[] padding = new int[4];
    /**
     * This can be set after the style is built, once a background image has loaded.
     */
    Image bgImage;
    byte bgImagePosition;
    Border border;

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setFgColor(int fgColor) {
        this.fgColor = fgColor;
    }

    public void setBgTransparency(int bgTransparency) {
        this.bgTransparency = bgTransparency;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setBgType(byte bgType) {
        this.bgType = bgType;
    }

    public void setGradientStart(int gradientStart) {
        this.gradientStart = gradientStart;
    }

    public void setGradientEnd(int gradientEnd) {
        this.gradientEnd = gradientEnd;
    }

    public void setMargin(int side, int value) {
        margin[side] = value;
    }

    /**
     * The arguments come as top, bottom, right, left but are stored by side index, so setMargin(1,
     * 2, 3, 4) leaves the margin at {1, 4, 2, 3}.
     */
    public void setMargin(int top, int bottom, int right, int left) {
        setMargin(0, top);
        setMargin(1, right);
        setMargin(2, bottom);
        setMargin(3, left);
    }

    public void setPadding(int side, int value) {
        padding[side] = value;
    }

    /**
     * As with setMargin, setPadding(1, 2, 3, 4) leaves the padding at {1, 4, 2, 3}.
     */
    public void setPadding(int top, int bottom, int right, int left) {
        setPadding(0, top);
        setPadding(1, right);
        setPadding(2, bottom);
        setPadding(3, left);
    }

    public void setBgImage(Image bgImage) {
        this.bgImage = bgImage;
    }

    public void setBgImagePosition(byte bgImagePosition) {
        this.bgImagePosition = bgImagePosition;
    }

    public void setBorder(Border border) {
        this.border = border;
    }
}
