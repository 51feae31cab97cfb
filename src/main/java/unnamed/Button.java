package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A label that can be pressed; pressing it runs its listeners
 */
public class Button extends Label {

    /**
     * Each button has its own pressed style, so changing one leaves the others alone.
     */
    Style pressedStyle = new Style();
    Image selectedIcon;
    Image pressedIcon;
    final List<ActionListener> listeners = new ArrayList<>();

    public Style getPressedStyle() {
        return pressedStyle;
    }

    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }

    /**
     * Sets the icon of a kind: 0 normal, 1 selected, 2 pressed
     */
    public void setIcon(int kind, Image image) {
        // A kind other than 0, 1 or 2 changes no icon.
        if (kind == 0) {
            icon = image;
        } else if (kind == 1) {
            selectedIcon = image;
        } else if (kind == 2) {
            pressedIcon = image;
        }
    }

    public void press() {
        // Listeners run in the order added, on the calling thread; one added twice runs twice.
        for (ActionListener listener : listeners) {
            listener.actionPerformed();
        }
    }
}
