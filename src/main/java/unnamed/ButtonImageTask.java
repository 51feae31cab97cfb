package unnamed;

/**
 * Sets a button's icon of a kind on the UI thread, then repaints the form
 */
final class ButtonImageTask implements Runnable {

    private final FormBuilder builder;
    private final int kind;
    private final Button button;
    private final Image image;

    ButtonImageTask(FormBuilder builder, int kind, Button button, Image image) {
        this.builder = builder;
        this.kind = kind;
        this.button = button;
        this.image = image;
    }

    @Override
    public void run() {
        // setIcon ignores a kind outside 0 to 2, but the form is still repainted.
        button.setIcon(kind, image);
        builder.form.repaint();
    }
}
