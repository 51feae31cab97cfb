package unnamed;

/**
 * A font by face, style and size, or a bitmap font that carries only its name: the app's font
 * art is missing, so bitmap fonts are placeholders
 */
public final class Font {

    final String name;
    final int face;
    final int style;
    final int size;

    /**
     * Created fonts have a null name, and bitmap placeholders have face, style and size 0; the
     * name tells the two apart.
     */
    private Font(String name, int face, int style, int size) {
        this.name = name;
        this.face = face;
        this.style = style;
        this.size = size;
    }

    /**
     * A placeholder bitmap font
     */
    public Font(String name) {
        this(name, 0, 0, 0);
    }

    public static Font createFont(int face, int style, int size) {
        return new Font(null, face, style, size);
    }
}
