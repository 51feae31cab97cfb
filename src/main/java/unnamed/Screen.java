/*
 * A page on the device: it holds its title label, menu style, soft button, command list and scroll
 * flags. It is put on the device through UiThread.show.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A page on the device, with its title, menu, soft button and commands
 */
public class Screen extends Container {

    final Label titleLabel = new Label();
    Style menuStyle = new Style();
    final Button softButton = new Button();
    /**
     * Commands stay in the order in which they are added.
     */
    final List<Command> commands = new ArrayList<>();
    boolean scrollable;
    boolean scrollableX;
    boolean scrollableY;

    public Label getTitleLabel() {
        return titleLabel;
    }

    public void setTitle(String title) {
        // Only the title label's text changes; the label's style and icon stay as they were.
        titleLabel.setText(title);
    }

    public Style getMenuStyle() {
        return menuStyle;
    }

    public Button getSoftButton() {
        return softButton;
    }

    public void addCommand(Command command) {
        commands.add(command);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setScrollableX(boolean scrollableX) {
        this.scrollableX = scrollableX;
    }

    public void setScrollableY(boolean scrollableY) {
        this.scrollableY = scrollableY;
    }

    public void show() {
        UiThread.getInstance().show(this);
    }

    /**
     * Shows the screen again if the device shows it now
     */
    public void repaint() {
        // This compares the device's current screen by identity, so a screen that is not showing
        // is left as it is.
        if (UiThread.getInstance().current == this) {
            show();
        }
    }
}
