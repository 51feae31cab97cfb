package unnamed;

/**
 * Sets a loaded image as a button's pressed icon
 */
final class ButtonPressedImageCallback extends ButtonImageCallback {

    ButtonPressedImageCallback(FormBuilder builder, JsonArray array, String url, Button button) {
        // Kind 2 is the pressed icon in Button.setIcon; url is not kept.
        super(builder, array, button, 2);
    }
}
