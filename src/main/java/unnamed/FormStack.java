/*
 * Keeps one lazily created stack of screens; every method is synchronized, so loader threads and
 * the UI thread can share it.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The one stack of forms, the newest on top
 */
public final class FormStack {

    private static FormStack instance = null;

    private final Deque<Screen> screens = new ArrayDeque<>();

    public static synchronized FormStack getInstance() {
        if (instance == null) {
            instance = new FormStack();
        }
        return instance;
    }

    public synchronized void push(Screen screen) {
        screens.push(screen);
    }

    public synchronized Screen pop() {
        // On an empty stack, ArrayDeque.pop throws NoSuchElementException.
        return screens.pop();
    }

    public synchronized Screen peek() {
        // Unlike pop, this returns null when the stack is empty.
        return screens.peek();
    }

    public synchronized boolean isEmpty() {
        return screens.isEmpty();
    }
}
