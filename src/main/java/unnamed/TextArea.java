/*
 * Holds the text that is typed into a widget, along with its size and its lock, edit and focus
 * flags.
 */
package unnamed;

/**
 * A widget that holds text typed into it
 */
public class TextArea extends Widget {

    /**
     * The text starts empty rather than null, so a named widget that is never typed in still sends
     * an empty value in a form query.
     */
    String text = "";
    int columns;
    int rows;
    boolean locked;
    /**
     * A new text area is editable and focusable and is not locked until a setter changes that.
     */
    boolean editable = true;
    boolean focusable = true;

    public void setText(String text) {
        this.text = text;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }
}
