package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Loads texts and images from http: and file: URLs on threads of their own
 */
public final class ResourceLoader {

    /**
     * Created on first use; every caller shares the one instance.
     */
    private static ResourceLoader instance = null;

    // The loadResource threads started since the last cancelPending
    private final List<LoaderThread> pending = new ArrayList<>();

    public static synchronized ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    /**
     * Starts a thread that hands the URL's text to success, or the error's message to failure
     */
    public synchronized LoaderThread loadResource(String url, TextCallback success, FailureCallback failure) {
        LoaderThread thread = new LoaderThread(url, success, failure);
        // Added before start, so a cancelPending right after this call always reaches the thread.
        pending.add(thread);
        thread.start();
        return thread;
    }

    /**
     * Cancels every loadResource request that has not answered
     */
    public synchronized void cancelPending() {
        // Cancelling stops only the callbacks; each read still runs to its end.
        for (LoaderThread thread : pending) {
            thread.cancel();
        }
        // Threads are removed only here, not when they finish.
        pending.clear();
    }

    /**
     * Returns an unstarted thread that hands the URL's image to callback, or the error's message
     * to failure
     */
    public Thread loadImage(String url, ImageCallback callback, FailureCallback failure) {
        // Not started here: the caller passes it to startThread. Image threads are not in pending,
        // so cancelPending never reaches them.
        return new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                BufferedImage picture = ImageIO.read(in);
                // ImageIO.read returns null for bytes no reader knows; this makes that a failure
                // whose message names the URL.
                if (picture == null) {
                    throw new IOException("Not an image: " + url);
                }
                // The callback runs on this thread; its JsonException goes to failure like a read
                // error, while other runtime exceptions end the thread.
                callback.onImage(new Image(picture));
            } catch (IOException | JsonException e) {
                // With no failure callback, errors are dropped.
                if (failure != null) {
                    failure.onFailure(e.getMessage());
                }
            }
        });
    }

    public void startThread(Thread thread) {
        thread.start();
    }
}
