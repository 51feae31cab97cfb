/*
 * Receives the text of a loaded style table, stores it on the builder, then applies the form's
 * attributes. The attributes are applied after the table is set, so they are read with the loaded
 * table.
 */
package unnamed;

import com.tristit.controller.AppController;

/**
 * Keeps the loaded style table, then applies the form's attributes with it
 */
final class StyleUrlCallback implements TextCallback {

    private final FormBuilder builder;
    private final JsonObject formJson;

    StyleUrlCallback(FormBuilder builder, JsonObject formJson) {
        this.builder = builder;
        this.formJson = formJson;
    }

    @Override
    public void onLoad(String text) {
        try {
            // If the text does not parse, no table is set, no attributes are applied, and the
            // error goes to showError.
            FormBuilder.setStyleTable(builder, new JsonObject(text));
            FormBuilder.applyFormAttributes(builder, formJson);
        } catch (JsonException e) {
            AppController.getInstance().showError(e.getMessage());
        }
    }
}
