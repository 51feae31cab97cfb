package unnamed;

/**
 * Runs the action that the form keeps for a chosen command's id
 */
public class CommandListener {

    private final FormBuilder builder;

    public CommandListener(FormBuilder builder) {
        this.builder = builder;
    }

    public void actionPerformed(Command command) {
        // A command whose id has no action is ignored; each choice builds a fresh ActionListener.
        JsonObject action = builder.form.commandActions.get(command.id);
        if (action != null) {
            new ActionListener(builder, action).actionPerformed();
        }
    }
}
