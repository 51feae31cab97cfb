package unnamed;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A screen built from the form server's JSON: its command actions, form data and named widgets
 */
public class Form extends Screen {

    // The action of each command, by command id
    final Map<Integer, JsonObject> commandActions = new HashMap<>();
    CommandListener commandListener;
    boolean hasFormData;
    JsonObject formData;
    /**
     * Keeps naming order, which is the order named fields are sent in a url action's query; naming
     * again replaces the widget but keeps its first place.
     */
    final Map<String, TextArea> namedWidgets = new LinkedHashMap<>();

    public void setCommandConfig(int id, JsonObject action) {
        // A second action for the same id replaces the first.
        commandActions.put(id, action);
    }

    public void setCommandListener(CommandListener commandListener) {
        this.commandListener = commandListener;
    }

    public void setHasFormData(boolean hasFormData) {
        this.hasFormData = hasFormData;
    }

    /**
     * Widgets are named only once the form has form data
     */
    public boolean isNameable() {
        return hasFormData;
    }

    public void setFormData(JsonObject formData) {
        this.formData = formData;
    }

    public void addNamedWidget(String name, TextArea widget) {
        namedWidgets.put(name, widget);
    }

    public Style getTitleStyle() {
        return titleLabel.getUnselectedStyle();
    }

    /**
     * The number of buttons added directly to the form
     */
    public int getButtonCount() {
        // Counts only direct Button children, CheckBoxes included; buttons inside nested
        // containers are not counted.
        return (int) children.stream().filter(child -> child instanceof Button).count();
    }

    public Button getButton(int index) {
        // index counts buttons only; an index at or past getButtonCount() throws
        // NoSuchElementException, and a negative one throws IllegalArgumentException.
        return (Button) children.stream().filter(child -> child instanceof Button).skip(index).findFirst().get();
    }
}
