package unnamed;

/**
 * A text area of one line with an input mode
 */
public class TextField extends TextArea {

    /**
     * Kept as given; 0 until set.
     */
    int inputMode;

    public void setInputMode(int inputMode) {
        this.inputMode = inputMode;
    }
}
