/*
 * Stand-in for the phone's display and keypad, which are not rebuilt. It runs UI tasks one at a
 * time on its own thread, prints each shown screen as text and takes keys as lines.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class UiThread extends Thread {

    private static UiThread instance = null;

    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    // The screen shown now, and its pressable and typeable widgets by number from 1
    volatile Screen current;
    private final List<Widget> numbered = new ArrayList<>();
    volatile boolean busy;
    volatile String error;

    public static synchronized UiThread getInstance() {
        if (instance == null) {
            instance = new UiThread();
            instance.setDaemon(true);
            instance.start();
        }
        return instance;
    }

    /**
     * Runs the task on this thread after the tasks before it
     */
    public void callSerially(Runnable task) {
        tasks.add(task);
    }

    @Override
    public void run() {
        while (true) {
            try {
                tasks.take().run();
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                System.out.println("[failed] " + e);
            }
        }
    }

    public void showBusy(boolean busy) {
        this.busy = busy;
        System.out.println(busy ? "[busy]" : "[ready]");
    }

    public void showError(String message) {
        error = message;
        System.out.println("[error] " + message);
    }

    /**
     * A key line: "N" presses widget N, "N text" types the text into widget N, "cN" chooses
     * command N
     */
    public void key(String line) {
        callSerially(() -> {
            String[] parts = line.trim().split(" ", 2);
            try {
                if (parts[0].startsWith("c")) {
                    Command command = current.commands.get(Integer.parseInt(parts[0].substring(1)) - 1);
                    ((Form) current).commandListener.actionPerformed(command);
                    return;
                }
                Widget widget = numbered.get(Integer.parseInt(parts[0]) - 1);
                if (widget instanceof Button) {
                    ((Button) widget).press();
                } else if (parts.length > 1 && ((TextArea) widget).editable) {
                    ((TextArea) widget).setText(parts[1]);
                }
                if (widget instanceof CheckBox || widget instanceof TextArea) {
                    show(current);
                }
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                System.out.println("[no such key] " + line);
            }
        });
    }

    /**
     * Prints the screen: its title and changes, each widget indented by nesting, then the commands
     */
    void show(Screen screen) {
        current = screen;
        numbered.clear();
        StringBuilder out = new StringBuilder("==== " + screen.titleLabel.text + " ====\n");
        try {
            out.append("  ").append(describe(screen)).append('\n');
            print(screen, 1, out);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < screen.commands.size(); i++) {
            out.append("  c").append(i + 1).append(") ").append(screen.commands.get(i).text).append('\n');
        }
        System.out.print(out);
    }

    private void print(Container container, int depth, StringBuilder out) throws ReflectiveOperationException {
        for (int i = 0; i < container.children.size(); i++) {
            Widget widget = container.children.get(i);
            out.append("  ".repeat(depth));
            if (widget instanceof Button || widget instanceof TextArea) {
                numbered.add(widget);
                out.append(numbered.size()).append(") ");
            }
            out.append(widget.getClass().getSimpleName());
            if (container.places.get(i) != null) {
                out.append(" @").append(container.places.get(i));
            }
            out.append(' ').append(describe(widget)).append('\n');
            if (widget instanceof Container) {
                print((Container) widget, depth + 1, out);
            }
        }
    }

    /**
     * The fields of an object that differ from those of fresh, or all of them when fresh is null;
     * children and other collections are left out
     */
    private static String changes(Object object, Object fresh) throws ReflectiveOperationException {
        List<String> found = new ArrayList<>();
        for (Class<?> type = object.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Collection.class.isAssignableFrom(field.getType())
                        || Map.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                String value = describe(field.get(object));
                if (fresh == null || !value.equals(describe(field.get(fresh)))) {
                    found.add(field.getName() + "=" + value);
                }
            }
        }
        return String.join(", ", found);
    }

    private static String describe(Object value) throws ReflectiveOperationException {
        if (value instanceof Widget || value instanceof Style) {
            return "{" + changes(value, value.getClass().getDeclaredConstructor().newInstance()) + "}";
        } else if (value instanceof Font || value instanceof Border || value instanceof Layout) {
            return value.getClass().getSimpleName() + "(" + changes(value, null) + ")";
        } else if (value instanceof Image) {
            return ((Image) value).picture.getWidth() + "x" + ((Image) value).picture.getHeight();
        } else if (value instanceof int[]) {
            return Arrays.toString((int[]) value);
        } else if (value == null || value instanceof Number || value instanceof Boolean || value instanceof String) {
            return String.valueOf(value);
        }
        return value.getClass().getSimpleName();
    }
}
