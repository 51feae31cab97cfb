package unnamed;

/**
 * Sets a loaded image as a button's selected icon
 */
final class ButtonSelectedImageCallback extends ButtonImageCallback {

    ButtonSelectedImageCallback(FormBuilder builder, JsonArray array, String url, Button button) {
        // Kind 1 is the selected icon in Button.setIcon; url is not kept.
        super(builder, array, button, 1);
    }
}
