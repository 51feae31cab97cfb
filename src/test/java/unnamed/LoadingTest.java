/*
 * Runs FormBuilder end to end over real I/O: pages and style tables come from temporary files
 * through file: URLs, and other pages come from an HttpServer on a free localhost port. Its
 * handler serves the pages map, records each query and delays /slow paths. Since results arrive
 * asynchronously, each test polls with await or awaitShown until UiThread shows the expected form,
 * records an error or clears busy. setUp clears the style table and the error on the shared
 * instances, as FormBuilderTest does.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * Pages, style tables and images loaded from file: URLs and from a server on localhost
 */
public class LoadingTest {

    private static HttpServer server;
    // The page at each path of the server; a path starting with /slow answers after a second
    private static final Map<String, String> pages = new ConcurrentHashMap<>();
    /**
     * Written by server threads and read by the test thread, hence volatile; it holds the raw,
     * still-encoded query of the latest request.
     */
    private static volatile String lastQuery;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final FormBuilder builder = FormBuilder.getInstance();
    private final UiThread device = UiThread.getInstance();

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port; url reads the real port back through
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A thread pool lets a /slow request sleep without holding up later requests, which
        // secondLoadWinsOverFirst needs.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            lastQuery = exchange.getRequestURI().getRawQuery();
            try {
                if (path.startsWith("/slow")) {
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = pages.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
            // Unknown paths answer 404 with an empty body; a response length of -1 tells
            // HttpServer there is no body, whereas 0 would mean a chunked body of unknown length.
            exchange.sendResponseHeaders(pages.containsKey(path) ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        FormBuilder.setStyleTable(builder, null);
        device.error = null;
    }

    private static String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    private static String page(String form) {
        return "{'type': 1, 'form': " + form + "}";
    }

    private String file(String name, String text) throws IOException {
        File file = folder.newFile(name);
        Files.writeString(file.toPath(), text);
        // A file: URI string, which loadUrl and style_url take just as they take an http address.
        return file.toURI().toString();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about five seconds), then asserts once more so that
        // a timeout fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void awaitShown(String title) throws InterruptedException {
        // Needs all three conditions, so a form that is shown before loading has finished is not
        // mistaken for done.
        await(() -> device.current == builder.form && title.equals(builder.form.titleLabel.text) && !device.busy);
    }

    @Test
    public void loadUrlShowsFormThroughUiThread() throws InterruptedException {
        pages.put("/slow/a", page("{'title': 'A'}"));
        builder.loadUrl(url("/slow/a"));
        // The one-second delay on /slow keeps the page from arriving before this check, so busy is
        // seen while the load is still in flight.
        assertTrue(device.busy);
        awaitShown("A");
    }

    @Test
    public void unreachableUrlShowsError() throws IOException, InterruptedException {
        // /missing has no page, so the server answers 404, and that must end with an error and
        // busy cleared.
        builder.loadUrl(url("/missing"));
        await(() -> device.error != null && !device.busy);
        device.error = null;
        // The page itself loads from a file, but its style table URL returns 404, which must also
        // end as an error.
        builder.loadUrl(file("page.json", page("{'style_url': '" + url("/missing") + "'}")));
        await(() -> device.error != null && !device.busy);
    }

    @Test
    public void styleUrlIsLoadedBeforeAttributes() throws IOException, InterruptedException {
        String table = file("style.json", "{'big': {'usel': {'bgColor': 1}}}");
        builder.loadUrl(file("page.json", page("{'style_url': '" + table + "', 'title': 'S', 'components': [['labels',"
                + "{'style': {'id': 'big'}}, {'style': {'id': 'none', 'usel': {'bgColor': 2}}}]]}")));
        awaitShown("S");
        // With a table loaded, id 'big' takes its style from the table, while id 'none', which the
        // table lacks, ends with bgColor 0 even though its inline usel sets 2; FormBuilderTest
        // shows that the inline style is kept when no table is loaded.
        assertEquals(1, ((Label) builder.form.children.get(0)).unselectedStyle.bgColor);
        assertEquals(0, ((Label) builder.form.children.get(1)).unselectedStyle.bgColor);
    }

    @Test
    public void imagesAreLoadedScaledAndSet() throws IOException, InterruptedException {
        File png = folder.newFile("i.png");
        // A 40x20 image, so the scaled sizes show whether the width-to-height ratio is kept.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        String image = png.toURI().toString();
        builder.loadFromString(page("{'title_com': {'img': ['" + image + "', 20]},"
                + "'components': [['labels', {'img': ['" + image + "']}],"
                + "  ['buttons', {'img': ['" + image + "', 10], 'img_s': ['" + image + "'], 'img_p': ['" + image + "', 4]}]],"
                + "'style': {'usel': {'bgImage': ['" + image + "', 8]}}}"));
        Form form = builder.form;
        Label label = (Label) form.children.get(0);
        Button button = (Button) form.children.get(1);
        // Images arrive after loadFromString returns, so every icon and the background image are
        // awaited together.
        await(() -> form.titleLabel.icon != null && label.icon != null && button.icon != null
                && button.selectedIcon != null && button.pressedIcon != null && form.unselectedStyle.bgImage != null);
        // A number after the URL sets the width and scales the height to match: 20 gives 20x10,
        // and 10 and 8 give those widths; with no number, the image stays 40 wide.
        assertEquals(20, form.titleLabel.icon.picture.getWidth());
        assertEquals(10, form.titleLabel.icon.picture.getHeight());
        assertEquals(40, label.icon.picture.getWidth());
        assertEquals(10, button.icon.picture.getWidth());
        assertEquals(40, button.selectedIcon.picture.getWidth());
        // For the pressed icon, a width of 4 gives height 2, keeping the 2:1 ratio.
        assertEquals(2, button.pressedIcon.picture.getHeight());
        assertEquals(8, form.unselectedStyle.bgImage.picture.getWidth());

        // A missing image file is reported through UiThread's error, once the load has failed.
        builder.loadFromString(page("{'title_com': {'img': ['" + image + ".missing']}}"));
        await(() -> device.error != null);
    }

    @Test
    public void buttonActions() throws InterruptedException {
        // Page A's formdata and its named text field both feed the query that the url action
        // sends.
        pages.put("/a", page("{'title': 'A', 'formdata': {'k': 'v w'}, 'components': [['textfields', {'name': 'n'}],"
                + "['buttons', {'action': {'url': '" + url("/b") + "'}}]]}"));
        pages.put("/b", page("{'title': 'B', 'components': [['buttons', {'action': {'back': true}},"
                + "{'action': {'container': {'layout': 11, 'components': [['labels', {}]]}}}]]}"));
        builder.loadUrl(url("/a"));
        awaitShown("A");
        Form first = builder.form;
        ((TextField) first.children.get(0)).setText("x&y");
        ((Button) first.children.get(1)).press();
        awaitShown("B");
        // Formdata comes first, then the named fields, form-urlencoded: the space becomes + and &
        // becomes %26.
        assertEquals("k=v+w&n=x%26y", lastQuery);

        Form second = builder.form;
        // Clearing current makes awaitShown wait until the container action shows the form again,
        // instead of passing on the screen that is already there.
        device.current = null;
        ((Button) second.children.get(1)).press();
        awaitShown("B");
        // The container action appends the new root container to the form, after its two buttons,
        // and fills it with only its own component, a single label.
        assertSame(builder.rootContainer, second.children.get(2));
        assertEquals(1, builder.rootContainer.children.size());

        ((Button) second.children.get(0)).press();
        awaitShown("A");
        // The back action shows the first Form object itself again, not a rebuilt copy.
        assertSame(first, builder.form);
    }

    @Test
    public void secondLoadWinsOverFirst() throws InterruptedException {
        pages.put("/slow/first", page("{'title': 'First'}"));
        pages.put("/second", page("{'title': 'Second'}"));
        builder.loadUrl(url("/slow/first"));
        builder.loadUrl(url("/second"));
        awaitShown("Second");
        // The 1.5-second sleep outlasts the one-second delay on the first reply, so the checks
        // that follow show that the late page was dropped without changing the title, busy or
        // error.
        Thread.sleep(1500);
        assertEquals("Second", builder.form.titleLabel.text);
        assertFalse(device.busy);
        assertNull(device.error);
    }
}
