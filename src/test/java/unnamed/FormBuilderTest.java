/*
 * Checks how a page string becomes a Form: layout codes, scrolling, the title label, commands,
 * nested components, named widgets, style blocks and their attribute rules. Each test goes through
 * load, which wraps a form object in a type-1 page and reads builder.form straight after the call,
 * so these checks rely on the form being built before loadFromString returns. Errors are read from
 * the shared UiThread's error field, and setUp clears it together with the builder's style table
 * so that one test's state does not leak into the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * Forms, styles and commands built by loadFromString
 */
public class FormBuilderTest {

    private final FormBuilder builder = FormBuilder.getInstance();

    @Before
    public void setUp() {
        // A null table is the no-table state that componentStylesInlineAndById depends on; without
        // this reset, a table loaded by an earlier test would change how style ids resolve.
        FormBuilder.setStyleTable(builder, null);
        // UiThread.getInstance returns its one started instance on every call, so an error left by
        // a previous test would make the assertNull checks fail.
        UiThread.getInstance().error = null;
    }

    private Form load(String form) {
        builder.loadFromString("{'type': 1, 'form': " + form + "}");
        return builder.form;
    }

    @Test
    public void loadFromStringBuildsWholeForm() {
        Form form = load("{'layout': 14, 'scroll': [true], 'formdata': {'a': 'b'}, 'title': 'T',"
                + "'title_com': {'text': ['Head', 2], 'gap': 3, 'style': {'usel': {'bgColor': 5}}, 'align': 5,"
                + "  'x': 1, 'y': 2, 'w': 3, 'h': 4},"
                + "'commands': [{'text': 'Go'}],"
                + "'components': [['buttons', {'text': ['B', 4], 'gap': 1, 'align': 2, 'focus': true, 'x': 7, 'blyt_al': 18}],"
                + "  ['labels', {'text': ['L', 3], 'blyt_al': 21}],"
                + "  ['textfields', {'name': 'n', 'col': 9, 'set': [false, false], 'text': ['t', 2], 'blyt_al': 22}],"
                + "  ['checkbox', {'sel': true, 'text': ['C'], 'blyt_al': 20}],"
                + "  ['containers', {'layout': 15, 'lay_c': 2, 'lay_r': 3, 'blyt_al': 19, 'components':"
                + "    [['textareas', {'name': 'm', 'row': 4, 'set': [true, false, true], 'text': ['A']}]]}]]}");
        // Checked first so that a parse or build failure shows up here rather than as a cast
        // failure further down.
        assertNull(UiThread.getInstance().error);
        assertTrue(form.layout instanceof BorderLayout);
        assertTrue(form.scrollable);
        assertTrue(form.isNameable());

        Label title = form.titleLabel;
        assertEquals("Head", title.text);
        // The page's codes are translated, not copied: text code 2 is expected as textAlignment 3
        // and 'align' 5 as alignment 4; below, the button's 4 becomes 2 and its 2 becomes 3, and
        // the label's 3 becomes 0.
        assertEquals(3, title.textAlignment);
        assertEquals(3, title.gap);
        assertEquals(5, title.unselectedStyle.bgColor);
        assertEquals(4, title.alignment);
        // x, y, w and h are copied as given, unlike the codes above.
        assertEquals(Arrays.asList(1, 2, 3, 4), Arrays.asList(title.x, title.y, title.w, title.h));
        assertEquals("Go", form.commands.get(0).text);
        // The listener must exist for the commands to act; eachCommandRunsItsOwnAction drives it
        // directly.
        assertNotNull(form.commandListener);

        // places runs parallel to children: the blyt_al codes 18, 21, 22, 20 and 19, taken in
        // component order, are expected to become North, West, East, South and Center.
        assertEquals(Arrays.asList("North", "West", "East", "South", "Center"), form.places);
        Button button = (Button) form.children.get(0);
        assertEquals("B", button.text);
        assertEquals(2, button.textAlignment);
        assertEquals(1, button.gap);
        assertEquals(3, button.alignment);
        assertTrue(button.focused);
        assertEquals(7, button.x);
        assertEquals(0, ((Label) form.children.get(1)).textAlignment);
        TextField field = (TextField) form.children.get(2);
        assertEquals(9, field.columns);
        // With 'set': [false, false] the field ends up neither editable nor focusable; the text
        // area below, with [true, false, true], ends up locked and focusable but not editable.
        assertFalse(field.editable || field.focusable);
        assertEquals("t", field.text);
        // For a text field, the second element of 'text' feeds inputMode, whereas for buttons and
        // labels it fed textAlignment.
        assertEquals(2, field.inputMode);
        assertTrue(((CheckBox) form.children.get(3)).selected);

        Panel panel = (Panel) form.children.get(4);
        // Layout 15 builds a TableLayout whose rows come from lay_r and whose columns come from
        // lay_c, here 3 and 2.
        assertEquals(3, ((TableLayout) panel.layout).rows);
        assertEquals(2, ((TableLayout) panel.layout).columns);
        TextArea area = (TextArea) panel.children.get(0);
        assertEquals(4, area.rows);
        assertTrue(area.locked && area.focusable && !area.editable);
        assertEquals("A", area.text);
        // The expected order, field 'n' before area 'm', means namedWidgets keeps build order
        // rather than name order; the nested area is included, so names are collected across
        // containers.
        assertEquals(Arrays.asList(field, area), Arrays.asList(form.namedWidgets.values().toArray()));
    }

    @Test
    public void layoutCodesAndScroll() {
        assertTrue(load("{'layout': 11}").layout instanceof FlowLayout);
        // Codes 12 and 13 both give a GridLayout and differ only in column count, 1 versus 2.
        assertEquals(1, ((GridLayout) load("{'layout': 12}").layout).columns);
        assertEquals(2, ((GridLayout) load("{'layout': 13}").layout).columns);
        // lay_w and lay_h become the GridBagLayout's x and y weights.
        GridBagLayout gridBag = (GridBagLayout) load("{'layout': 16, 'lay_w': 3, 'lay_h': 4}").layout;
        assertEquals(Arrays.asList(3, 4), Arrays.asList(gridBag.xWeight, gridBag.yWeight));
        Form form = load("{'layout': 17, 'scroll': [false, true], 'components': [['labels', {}]]}");
        // Code 17 sets no layout at all (layoutType 0), yet its components are still added.
        assertEquals(0, form.layoutType);
        assertNull(form.layout);
        // A two-element scroll list sets X from the first entry and Y from the second, while the
        // one-element [true] in the first test sets scrollable.
        assertTrue(form.scrollableY && !form.scrollableX);
        assertEquals(1, form.children.size());
    }

    @Test
    public void badPagesShowErrorsAndOtherTypesBuildNothing() {
        // Truncated JSON must not throw out of loadFromString; the failure surfaces only as
        // UiThread's error.
        builder.loadFromString("{'type': ");
        assertNotNull(UiThread.getInstance().error);
        UiThread.getInstance().error = null;
        // A page with no 'type' key is also reported as an error.
        builder.loadFromString("{'form': {}}");
        assertNotNull(UiThread.getInstance().error);

        Form form = load("{}");
        // A type-2 page must leave builder.form as the very object that the previous type-1 load
        // built.
        builder.loadFromString("{'type': 2, 'form': {}}");
        assertSame(form, builder.form);

        // A layout 16 without its weights stops the remaining attributes
        UiThread.getInstance().error = null;
        form = load("{'layout': 16, 'title': 'T'}");
        assertNotNull(UiThread.getInstance().error);
        // titleLabel still exists on this failed form; only its text is missing.
        assertNull(form.titleLabel.text);
    }

    @Test
    public void componentStylesInlineAndById() {
        Form form = load("{'components': [['buttons', {'style': {'usel': {'bgColor': 1}, 'sel': {'bgColor': 2},"
                + "  'pres': {'bgColor': 3}}}], ['labels', {'style': {'id': 'x', 'usel': {'bgColor': 4}}}]],"
                + "'style': {'usel': {'bgColor': 5}, 'title': {'bgColor': 6}, 'menu': {'bgColor': 7},"
                + "  'softbutton': {'inside': {'fgColor': 8}, 'buttons': {'sel': {'fgColor': 9}}}}}");
        assertNull(UiThread.getInstance().error);
        Button button = (Button) form.children.get(0);
        // usel, sel and pres map to unselectedStyle, selectedStyle and pressedStyle respectively.
        assertEquals(1, button.unselectedStyle.bgColor);
        assertEquals(2, button.selectedStyle.bgColor);
        assertEquals(3, button.pressedStyle.bgColor);
        // With no style table loaded, an id leaves the inline style in use
        assertEquals(4, ((Label) form.children.get(1)).unselectedStyle.bgColor);
        // At form level, usel styles the form itself, while title and menu go to the title style
        // and to menuStyle.
        assertEquals(5, form.unselectedStyle.bgColor);
        assertEquals(6, form.getTitleStyle().bgColor);
        assertEquals(7, form.menuStyle.bgColor);
        Button soft = form.softButton;
        // 'inside' is applied to all three of the soft button's styles, so fgColor 8 appears in
        // each.
        assertEquals(Arrays.asList(8, 8, 8),
                Arrays.asList(soft.unselectedStyle.fgColor, soft.selectedStyle.fgColor, soft.pressedStyle.fgColor));
        // The softbutton "buttons" block styles the form's buttons by its own keys
        assertEquals(9, button.selectedStyle.fgColor);
        // selectedStyle keeps bgColor 2 from the inline block while gaining fgColor 9, so the
        // softbutton block adds to a button's style instead of replacing it; the unselected style
        // is not named there and keeps fgColor 0.
        assertEquals(0, button.unselectedStyle.fgColor);
    }

    @Test
    public void styleAttributeRules() {
        String[] styles = {
            "'margin': [5], 'padding': [1, 2, 3, 4], 'bmfont': [44], 'bgGrad': [31, 1, 2], 'align': 5",
            "'margin': [1, 2], 'bmfont': [46, false], 'bgGrad': [32, 1, 2], 'align': 2,"
                + "'border': {'type': 'line', 'thck': 2}",
            "'margin': [1, 2, 3], 'bmfont': [45, true], 'bgGrad': [33, 1, 2],"
                + "'border': {'type': 'round', 'w': 3, 'h': 4, 'clr': 5, 'out': true}",
            "'margin': [1, 2, 3, 4], 'bmfont': [47], 'bgGrad': [34, 1, 2], 'font': [1, 2, 3],"
                + "'bgImage': ['file:none.png', 0, 21], 'border': {'type': 'empty'}",
            "'bgImage': ['file:none.png', 0, 22], 'bgColor': 1, 'fgColor': 2, 'bgTrans': 3",
            "'bgImage': ['file:none.png', 0, 27], 'border': {'type': 'dotted'}, 'bgGrad': [31, 1]",
        };
        StringBuilder labels = new StringBuilder();
        for (String style : styles) {
            labels.append(",{'style': {'usel': {").append(style).append("}}}");
        }
        // One 'labels' entry followed by six attribute objects builds six labels in order, so
        // child i carries styles[i].
        Form form = load("{'components': [['labels'" + labels + "]]}");
        Style[] s = new Style[styles.length];
        for (int i = 0; i < styles.length; i++) {
            s[i] = ((Label) form.children.get(i)).unselectedStyle;
        }
        // Margin values fill the four slots in the order 0, 3, 2, 1: [5] gives [5, 0, 0, 0], [1,
        // 2] puts 2 in the last slot, and [1, 2, 3, 4] comes out as [1, 4, 3, 2]; missing values
        // stay 0.
        assertEquals("[5, 0, 0, 0]", Arrays.toString(s[0].margin));
        assertEquals("[1, 0, 0, 2]", Arrays.toString(s[1].margin));
        assertEquals("[1, 0, 3, 2]", Arrays.toString(s[2].margin));
        assertEquals("[1, 4, 3, 2]", Arrays.toString(s[3].margin));
        // Padding follows the same slot order as margin.
        assertEquals("[1, 4, 3, 2]", Arrays.toString(s[0].padding));

        // bmfont codes 44, 46 and 45 are expected to pick named fonts, while 'font' [1, 2, 3]
        // fills face, style and size in that order; with neither attribute, font stays null.
        assertEquals(Arrays.asList("Lucida_s", "Lucida_l", "Lucida_b"),
                Arrays.asList(s[0].font.name, s[1].font.name, s[2].font.name));
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(s[3].font.face, s[3].font.style, s[3].font.size));
        assertNull(s[4].font);

        // The first element of bgGrad sets bgType (31, 32 and 33 give 7, 6 and 8) and the next two
        // set the gradient colours; with only one colour, as in row six, gradientStart stays 0.
        assertEquals(Arrays.asList((byte) 7, (byte) 6, (byte) 8), Arrays.asList(s[0].bgType, s[1].bgType, s[2].bgType));
        assertEquals(Arrays.asList(1, 2), Arrays.asList(s[3].gradientStart, s[3].gradientEnd));
        assertEquals(0, s[5].gradientStart);

        // A type-changing position replaces the gradient's background type
        assertEquals(Arrays.asList((byte) 5, (byte) 0, (byte) 1), Arrays.asList(s[3].bgType, s[4].bgType, s[5].bgType));
        // Row five's position code 22 also stores bgImagePosition -94, with no gradient involved.
        assertEquals(-94, s[4].bgImagePosition);
        // A style's 'align' uses the same translation as a widget's 'align': 5 becomes 4 and 2
        // becomes 3.
        assertEquals(Arrays.asList(4, 3), Arrays.asList(s[0].alignment, s[1].alignment));
        // bgColor, fgColor and bgTrans are copied unchanged.
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(s[4].bgColor, s[4].fgColor, s[4].bgTransparency));

        // A line border takes its thickness from 'thck' and leaves colour 0 when 'clr' is absent.
        assertEquals(Arrays.asList("line", 2, 0), Arrays.asList(s[1].border.kind, s[1].border.thickness, s[1].border.color));
        Border round = s[2].border;
        assertEquals(Arrays.asList("round", 3, 4, 5, true), Arrays.asList(round.kind, round.w, round.h, round.color, round.outline));
        assertEquals("empty", s[3].border.kind);
        // A border type of 'dotted' leaves border null.
        assertNull(s[5].border);
    }

    @Test
    public void eachCommandRunsItsOwnAction() {
        Form form = load("{'commands': [{'text': 'A', 'action': {'container': {'layout': 11}}},"
                + "{'text': 'B', 'action': {'container': {'layout': 12}}}, {'text': 'C'}]}");
        // Commands are fired out of order, second before first, so a listener that ran a fixed
        // action whatever the command would fail. rootContainer is read right after each call, so
        // a container action must complete before actionPerformed returns.
        form.commandListener.actionPerformed(form.commands.get(1));
        assertTrue(builder.rootContainer.layout instanceof GridLayout);
        form.commandListener.actionPerformed(form.commands.get(0));
        Container first = builder.rootContainer;
        assertTrue(first.layout instanceof FlowLayout);
        form.commandListener.actionPerformed(form.commands.get(2));
        // A command with no action leaves the previously built root container in place.
        assertSame(first, builder.rootContainer);
    }
}
