package unnamed;

/**
 * Sets a label's icon on the UI thread, then repaints the form
 */
final class LabelImageTask implements Runnable {

    private final FormBuilder builder;
    private final Label label;
    private final Image image;

    LabelImageTask(FormBuilder builder, Label label, Image image) {
        this.builder = builder;
        this.label = label;
        this.image = image;
    }

    @Override
    public void run() {
        // The icon is set before the repaint so the repaint shows it; repaint does nothing when
        // the form is not on show.
        label.setIcon(image);
        builder.form.repaint();
    }
}
