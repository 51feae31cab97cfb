/*
 * Reads a URL's whole body on its own thread and passes the text to the success callback, or the
 * error's message to the failure callback. Both callbacks run on this thread, not on the UI
 * thread.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads a URL's text as UTF-8; once cancelled it calls back nobody
 */
public final class LoaderThread extends Thread {

    private final String url;
    private final TextCallback success;
    private final FailureCallback failure;
    /**
     * This is volatile so that a cancel called from another thread is seen by run.
     */
    private volatile boolean cancelled;

    LoaderThread(String url, TextCallback success, FailureCallback failure) {
        this.url = url;
        this.success = success;
        this.failure = failure;
    }

    public void cancel() {
        // Cancelling does not stop the read that is in progress; it only stops the result from
        // being delivered.
        cancelled = true;
    }

    @Override
    public void run() {
        String text;
        // A malformed URL throws MalformedURLException, which is an IOException, so it also goes
        // to the failure callback.
        try (InputStream in = new URL(url).openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The failure callback may be null; the success callback is not checked for null.
            if (!cancelled && failure != null) {
                failure.onFailure(e.getMessage());
            }
            return;
        }
        if (!cancelled) {
            success.onLoad(text);
        }
    }
}
