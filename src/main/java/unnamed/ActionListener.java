/*
 * Runs one action from its JSON: the "url", "back" and "container" keys are checked in that order,
 * and only the first one present runs. A URL action may first append the form's data and the text
 * of its named widgets as a query. A container action builds a new root container, adds it to the
 * form and shows the form on the UI thread.
 */
package unnamed;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import com.tristit.controller.AppController;

/**
 * Runs a button's or a command's action: "url", "back" or "container"
 */
public class ActionListener {

    private final FormBuilder builder;
    private final JsonObject action;

    public ActionListener(FormBuilder builder, JsonObject action) {
        this.builder = builder;
        this.action = action;
    }

    /**
     * Any JsonException from reading the action goes to showError, which also takes the busy
     * indicator down.
     */
    public void actionPerformed() {
        try {
            if (action.has("url")) {
                String url = action.getString("url");
                Form form = builder.form;
                // A form with form data sends it, then each named widget's text, as the query
                if (form.isNameable()) {
                    // Each pair is written with a leading '&', and substring(1) drops the first
                    // one; with "a?x=1" and form data {k: v}, the URL becomes "a?x=1&k=v".
                    StringBuilder query = new StringBuilder();
                    for (Iterator<String> keys = form.formData.keys(); keys.hasNext();) {
                        String key = keys.next();
                        query.append('&').append(encode(key)).append('=').append(encode(form.formData.getString(key)));
                    }
                    for (Map.Entry<String, TextArea> named : form.namedWidgets.entrySet()) {
                        query.append('&').append(encode(named.getKey())).append('=').append(encode(named.getValue().text));
                    }
                    if (query.length() > 0) {
                        // Nothing is appended when there is no form data and there are no named
                        // widgets, so the URL stays as given.
                        url += (url.contains("?") ? "&" : "?") + query.substring(1);
                    }
                }
                builder.loadUrl(url);
            } else if (action.has("back")) {
                FormBuilder.goBack(builder);
            } else if (action.has("container")) {
                builder.rootContainer = FormBuilder.buildContainer(builder, action.getObject("container"));
                builder.form.addWidget(builder.rootContainer);
                // The form is shown through callSerially, so that happens on the UI thread rather
                // than on the caller's.
                UiThread.getInstance().callSerially(new UiUpdateTask(builder));
            }
        } catch (JsonException e) {
            AppController.getInstance().showError(e.getMessage());
        }
    }

    /**
     * URLEncoder encodes as UTF-8 form data, so a space becomes '+'.
     */
    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
