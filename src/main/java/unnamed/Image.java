package unnamed;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A picture decoded from loaded bytes
 */
public final class Image {

    final BufferedImage picture;

    Image(BufferedImage picture) {
        this.picture = picture;
    }

    /**
     * This image scaled to a width in pixels, keeping its proportions
     */
    public Image scaledWidth(int width) {
        // Height keeps proportions with integer division and is at least 1: a 200x100 picture at
        // width 50 gets height 100*50/200 = 25.
        int height = Math.max(1, picture.getHeight() * width / picture.getWidth());
        // ARGB keeps the source's transparency.
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.drawImage(picture, 0, 0, width, height, null);
        g.dispose();
        return new Image(scaled);
    }
}
