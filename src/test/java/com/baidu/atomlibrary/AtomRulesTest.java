/*
 * Robolectric tests, each starting a hotel server and an AtomTestHost, that feed small inline page
 * scripts or command lists to the engine and check the native views that result. The show helper
 * renders a script and waits for a marker text. px turns page units into pixels with the
 * activity's density, and the assertions compare those values with view bounds. Cases cover
 * command dispatch with bad entries, class styles with scopes, media queries and inline overrides,
 * a changed viewport width, the window size event, list cells, Yoga layout, and the page stack
 * under pop and back.
 */
package com.baidu.atomlibrary;

import static com.baidu.atomlibrary.AtomTestHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennolix.wanchuan.iptv3.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hotelserver.HotelServer;

/**
 * The rules the engine's jobs rest on: how commands are run, how class styles, scopes and media
 * queries resolve, how Yoga places views, and the page stack.
 */
@RunWith(RobolectricTestRunner.class)
public class AtomRulesTest {
    private HotelServer server;
    private AtomTestHost host;
    /**
     * Read once from the host's activity; px scales by it.
     */
    private float density;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        host = new AtomTestHost();
        density = host.activity.getResources().getDisplayMetrics().density;
    }

    @After
    public void tearDown() {
        host.close();
        server.shutdown();
    }

    /**
     * Rounds to whole pixels; at density 1.5, 30 units give 45.
     */
    private int px(float units) {
        return Math.round(units * density);
    }

    /** Renders page code and settles until the view with that text shows. */
    private View show(String js, String text) throws Exception {
        host.render(js, null);
        TestSupport.settleUntil(() -> withText(host.container, text) != null, 10000);
        View view = withText(host.container, text);
        assertNotNull(text, view);
        return view;
    }

    @Test
    public void commandsRunByNameAndArgumentTypesAndAFailingOneLeavesTheRest() throws Exception {
        // Each entry names a target id, a method and its arguments. The first entry addresses id 5
        // before anything creates it, and the third calls a method that does not exist. The later
        // entries must still run and build the coded text.
        host.render("", "[[5, \"setStyle\", \"width\", \"1px\"], [0, \"create\", 1, \"view\"], [1, \"noSuchMethod\"],"
                + " [1, \"setStyle\", \"flex\", 1], [0, \"create\", 2, 1], [2, \"setAttribute\", \"text\", \"coded\"],"
                + " [2, \"setStyle\", \"height\", \"30px\"], [1, \"appendChild\", 2], [-3, \"openPage\", 1, {\"withAnimate\": false}]]");
        TestSupport.settleUntil(() -> withText(host.container, "coded") != null, 10000);
        View coded = withText(host.container, "coded");
        // The 30px height set by a command reaches the native view.
        assertEquals(px(30), coded.getHeight());
        // a JS callback passed to a wrapper method gets the wrapper's answer
        View out = show("var root = document.createElement('view');"
                + "var box = root.appendChild(document.createElement('view').setStyles({width: '200px', height: '50px', 'background-color': '#FF0000'}));"
                + "var out = root.appendChild(document.createElement('text').setText('none'));"
                + "Atom.pageManager.open(root, false);"
                + "setTimeout(function () { box.call('getBoundingRect', function (r) { out.setText('w=' + r.width + ' h=' + r.height); }); }, 100);",
                "none");
        // The bounding rect comes back through the callback after the 100 ms timer, so its text is
        // awaited.
        TestSupport.settleUntil(() -> withText(host.container, "w=200 h=50") != null, 5000);
        assertNotNull(withText(out.getRootView(), "w=200 h=50"));
    }

    @Test
    public void classStylesFollowScopesMediaQueriesAndInlineStyles() throws Exception {
        // Class a is 100 by 20 and n sets only a width of 40. m gets a height of 50 in a window of
        // 300 or more, and 90 at 1000 or more. c is 70 by 10 but lives only in scope s1.
        show("Atom.addStyles('', ["
                + "{classList: ['a'], styles: {width: '100px', height: '20px'}},"
                + "{classList: ['n'], styles: {width: '40px'}},"
                + "{mediaQuery: {width: {start: '300px', startClosure: true}}, styleArray: [{classList: ['m'], styles: {height: '50px'}}]},"
                + "{mediaQuery: {width: {start: '1000px', startClosure: true}}, styleArray: [{classList: ['m'], styles: {height: '90px'}}]}]);"
                + "Atom.addStyles('s1', [{classList: ['c'], styles: {width: '70px', height: '10px'}}]);"
                + "var root = document.createElement('view').setStyle('align-items', 'flex-start');"
                + "root.appendChild(document.createElement('text').setText('class').setClass('a'));"
                + "root.appendChild(document.createElement('text').setText('inline').setStyle('width', '60px').setClass('a'));"
                + "root.appendChild(document.createElement('text').setText('media').setClass('m'));"
                + "root.appendChild(document.createElement('text').setText('scoped').setScope(['s1']).setClass('c'));"
                + "root.appendChild(document.createElement('text').setText('unscoped').setClass('c'));"
                + "var swap = root.appendChild(document.createElement('text').setText('swap').setClass('a'));"
                + "swap.setClass('n');"
                + "Atom.pageManager.open(root, false);", "swap");
        View page = host.container;
        assertEquals(px(100), withText(page, "class").getWidth());
        assertEquals(px(20), withText(page, "class").getHeight());
        // An inline width of 60 wins over class a's 100.
        assertEquals(px(60), withText(page, "inline").getWidth());
        // the window (320 wide at density 1) is at least 300 but under 1000
        assertEquals(px(50), withText(page, "media").getHeight());
        // Only the view given scope s1 takes class c.
        assertEquals(px(70), withText(page, "scoped").getWidth());
        assertFalse(withText(page, "unscoped").getWidth() == px(70));
        // the class change takes the new class's width and drops the old one's height
        View swap = withText(page, "swap");
        assertEquals(px(40), swap.getWidth());
        assertFalse(swap.getHeight() == px(20));
    }

    @Test
    public void aClassAttributeOfOneNameTakesThatClassesStyles() throws Exception {
        View one = show("Atom.addStyles('', [{classList: ['a'], styles: {width: '100px', height: '20px'}}]);"
                + "var root = document.createElement('view').setStyle('align-items', 'flex-start');"
                + "root.appendChild(document.createElement('text').setText('one class').setAttribute('class', 'a'));"
                + "Atom.pageManager.open(root, false);", "one class");
        // A class attribute holding the single name a styles the view the way setClass('a') does.
        assertEquals(px(100), one.getWidth());
        assertEquals(px(20), one.getHeight());
    }

    @Test
    public void aViewportWidthSetsTheDensityAndTheMediaQueriesFollowIt() throws Exception {
        // The query bound and the height are in rpx, so both follow the viewport width that the
        // timer sets 100 ms later, when it also adds the after text.
        show("Atom.addStyles('', [{mediaQuery: {width: {start: '300rpx', startClosure: true}},"
                + " styleArray: [{classList: ['m'], styles: {height: '50rpx'}}]}]);"
                + "var root = document.createElement('view').setStyle('align-items', 'flex-start');"
                + "root.appendChild(document.createElement('text').setText('before').setClass('m'));"
                + "Atom.pageManager.open(root, false);"
                + "setTimeout(function () { Atom.call(0, 'setViewportWidth', 160);"
                + " root.appendChild(document.createElement('text').setText('after').setClass('m')); }, 100);", "before");
        TestSupport.settleUntil(() -> withText(host.container, "after") != null, 5000);
        // 160 page units fill the 320 px window: the density is 2 and the window 160 units, under the
        // query's 300, so the class gives no height any more (it would be 100 px)
        assertEquals(320, host.container.getWidth());
        // The view styled before the change keeps the 50 units it got at the first density, when
        // the window still met the query.
        assertEquals(px(50), withText(host.container, "before").getHeight());
        assertTrue(withText(host.container, "after").getHeight() < 100);
    }

    @Test
    public void aPageGetsTheWindowSizeSentBeforeItsHandler() throws Exception {
        // the handler comes before the view it writes to: the kept size reaches it after the page's code
        View shown = show("var size; Atom.dimension.on('window', function (e) { size.setText(e.rawWidth + 'x' + e.rawHeight); });"
                + "var root = document.createElement('view');"
                + "size = root.appendChild(document.createElement('text').setText('unknown'));"
                + "root.appendChild(document.createElement('text').setText('shown'));"
                + "Atom.pageManager.open(root, false);", "shown");
        // The size text is the root's first child and a sibling of the shown text.
        View size = ((ViewGroup) shown.getParent()).getChildAt(0);
        // The raw size sent to the handler equals the container's size in pixels.
        assertEquals(host.container.getWidth() + "x" + host.container.getHeight(), ((TextView) size).getText().toString());
    }

    @Test
    public void aListCellWhoseRootIsAPlainViewShowsItsContent() throws Exception {
        // The cell template is a plain 40-high view around a text marked with map-id name, and the
        // list's one data item carries the name that must show in it.
        show("var root = document.createElement('view');"
                + "var list = root.appendChild(document.createElement('list').setStyle('height', '100px'));"
                + "list.appendChild(Atom.cell('item', function () { document.createElement('view').setStyle('height', '40px')"
                + ".appendChild(document.createElement('text').setAttribute('map-id', 'name')); }, {name: {text: 'name'}}));"
                + "list.setAttribute('data', [{name: 'Hot stone massage'}]);"
                + "root.appendChild(document.createElement('text').setText('shown'));"
                + "Atom.pageManager.open(root, false);", "shown");
        // The bound text appears only after the list binds its data, so it is awaited.
        TestSupport.settleUntil(() -> withText(host.container, "Hot stone massage") != null, 5000);
        View cell = (View) withText(host.container, "Hot stone massage").getParent();
        // The text's parent is the cell's plain root view, which keeps its 40 height.
        assertEquals(40, cell.getHeight());
    }

    @Test
    public void yogaPlacesViewsThroughVirtualDivsAbsolutePositionsAndScrollContent() throws Exception {
        // A 200-high row that spreads its children with space-between and centres them across.
        // wrap is a padded div, half takes half the width, corner is placed absolutely, and the
        // scroll view holds five 40-high rows.
        show("var root = document.createElement('view').setStyles({'flex-direction': 'row', 'justify-content': 'space-between',"
                + " 'align-items': 'center', height: '200px'});"
                + "var wrap = root.appendChild(document.createElement('view').setStyles({padding: '10px', 'margin-left': '5px'}));"
                + "wrap.appendChild(document.createElement('text').setText('inner').setStyles({width: '50px', height: '20px'}));"
                + "root.appendChild(document.createElement('text').setText('half').setStyles({width: '50%', height: '30px'}));"
                + "root.appendChild(document.createElement('text').setText('corner').setStyles({position: 'absolute', right: '10px',"
                + " bottom: '10px', width: '30px', height: '30px'}));"
                + "var scroll = root.appendChild(document.createElement('scroll-view').setStyles({width: '60px', height: '100px'}));"
                + "for (var i = 0; i < 5; i++) { scroll.appendChild(document.createElement('text').setText('row' + i).setStyle('height', '40px')); }"
                + "Atom.pageManager.open(root, false);", "row4");
        View page = withText(host.container, "inner").getRootView();
        View inner = withText(page, "inner");
        // the padded div has no view of its own: its text sits in the root, offset by the div's margin and padding
        assertEquals(px(5) + px(10), inner.getLeft());
        // the div (70 x 40 with its padding) is centred in the 200 high row
        assertEquals(px((200 - 40) / 2f + 10), inner.getTop());
        View half = withText(page, "half");
        // Half the container's width, with 1 px allowed for rounding.
        assertEquals(host.container.getWidth() / 2, half.getWidth(), 1);
        View corner = withText(page, "corner");
        // Absolute right and bottom of 10 are measured from the root's edges: its right is the
        // container's width, and its bottom is 200 units down.
        assertEquals(host.container.getWidth() - px(10), corner.getRight());
        assertEquals(px(200) - px(10), corner.getBottom());
        ScrollView scroll = AtomEngineTest.find(page, ScrollView.class);
        View content = scroll.getChildAt(0);
        // Five 40-high rows give content 200 high inside a 100-high window. Up to 100 units can
        // scroll, so a scroll of 60 is kept whole.
        assertEquals(px(200), content.getHeight());
        assertEquals(px(100), scroll.getHeight());
        scroll.scrollTo(0, px(60));
        assertEquals(px(60), scroll.getScrollY());
    }

    @Test
    public void popAndBackLeaveTheOpenedPagesAndKeepTheLastOne() throws Exception {
        // page opens a new page on top of the stack. The timers open the second page at 100 ms,
        // pop one page at 200 ms and open the third page at 1000 ms.
        show("function page(text) { var root = document.createElement('view');"
                + " root.appendChild(document.createElement('text').setText(text)); Atom.pageManager.open(root, false); }"
                + "page('first page');"
                + "setTimeout(function () { page('second page'); }, 100);"
                + "setTimeout(function () { Atom.pageManager.pop(1, false); }, 200);"
                + "setTimeout(function () { page('third page'); }, 1000);", "first page");
        // The second page must first show, then leave once the pop runs.
        TestSupport.settleUntil(() -> withText(host.container, "second page") != null, 5000);
        TestSupport.settleUntil(() -> withText(host.container, "second page") == null, 5000);
        // The pop brings back the page beneath it.
        assertNotNull(withText(host.container, "first page"));
        // the pop without animation left no transition on the container
        assertNull(((ViewGroup) host.container).getLayoutTransition());
        TestSupport.settleUntil(() -> withText(host.container, "third page") != null, 5000);
        // The third page now covers the first.
        assertNull(withText(host.container, "first page"));
        // Back takes the third page off and reports the press handled; the 600 ms settle gives the
        // change time to show.
        assertTrue(host.atom.onAtyBackPress());
        TestSupport.settle(600);
        assertNotNull(withText(host.container, "first page"));
        assertNull(withText(host.container, "third page"));
        // With one page left, back keeps that page and reports the press as not handled.
        assertFalse(host.atom.onAtyBackPress());
    }
}
