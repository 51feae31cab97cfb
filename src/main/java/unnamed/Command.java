package unnamed;

/**
 * A command of a screen's menu; its id is its index in the form's "commands"
 */
public final class Command {

    final String text;
    /**
     * Key into Form.commandActions; must match the id given to setCommandConfig.
     */
    final int id;

    public Command(String text, int id) {
        this.text = text;
        this.id = id;
    }
}
