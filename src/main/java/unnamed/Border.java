/*
 * Holds a border's kind ("empty", "line" or "round") and its numbers; the constructor is private,
 * so only the three factories make borders, and each factory leaves the numbers its kind does not
 * use at zero or false.
 */
package unnamed;

/**
 * A border by kind with its numbers; drawing it is the renderer's
 */
public final class Border {

    final String kind;
    final int thickness;
    final int color;
    /**
     * The width and height are set only by roundBorder; thickness is set only by lineBorder.
     */
    final int w;
    final int h;
    final boolean outline;

    private Border(String kind, int thickness, int color, int w, int h, boolean outline) {
        this.kind = kind;
        this.thickness = thickness;
        this.color = color;
        this.w = w;
        this.h = h;
        this.outline = outline;
    }

    public static Border emptyBorder() {
        return new Border("empty", 0, 0, 0, 0, false);
    }

    public static Border lineBorder(int thickness, int color) {
        return new Border("line", thickness, color, 0, 0, false);
    }

    public static Border roundBorder(int w, int h, int color, boolean outline) {
        return new Border("round", 0, color, w, h, outline);
    }
}
