package unnamed;

/**
 * Shows the builder's form on the UI thread
 */
final class UiUpdateTask implements Runnable {

    private final FormBuilder builder;

    UiUpdateTask(FormBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void run() {
        // builder.form is read when the task runs, not when it is queued.
        builder.form.show();
    }
}
