package unnamed;

/**
 * A button that is toggled by pressing it
 */
public class CheckBox extends Button {

    boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void press() {
        // Toggled before the listeners run, so they see the new state.
        selected = !selected;
        super.press();
    }
}
