package unnamed;

/**
 * Sets a loaded image as the title label's icon
 */
final class TitleImageCallback extends LabelImageCallback {

    /**
     * Acts as LabelImageCallback; it only gives title images a type of their own.
     */
    TitleImageCallback(FormBuilder builder, JsonArray array, String url, Label label) {
        super(builder, array, url, label);
    }
}
