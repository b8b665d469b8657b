/*
 * Robolectric tests that render the sample hotel page bundle, served by a local hotel server
 * started for each test, through an AtomTestHost, then check the native views it produces. Each
 * test renders, then waits with TestSupport.settleUntil for a text that marks the state it needs
 * before asserting. Sizes are checked in pixels by scaling page units by the screen density and
 * rounding. The last test feeds server-side commands instead of page code. find is a view-tree
 * search that the rules tests also use.
 */
package com.baidu.atomlibrary;

import static com.baidu.atomlibrary.AtomTestHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennolix.wanchuan.iptv3.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hotelserver.HotelServer;

/**
 * Jobs A1 and A2 through the engine as its host drives it: the sample page bundle of the hotel
 * server's data rendered into native views, its events, timer and network request, and SSR commands.
 */
@RunWith(RobolectricTestRunner.class)
public class AtomEngineTest {
    private HotelServer server;
    private AtomTestHost host;

    @Before
    public void setUp() throws Exception {
        // Every test gets a fresh server and host, and tearDown closes both, so no state carries
        // from one test to the next.
        server = TestSupport.startServer();
        host = new AtomTestHost();
    }

    @After
    public void tearDown() {
        host.close();
        server.shutdown();
    }

    /**
     * Shared start of the page tests: waits up to 10 seconds for the Press OK text, taken as the
     * sign the page is built, then requires that the host collected no error text.
     */
    private View page() throws Exception {
        host.render(AtomTestHost.sample(server, "hotel_page.js"), null);
        TestSupport.settleUntil(() -> withText(host.container, "Press OK") != null, 10000);
        assertEquals("", host.errors.toString());
        return host.container;
    }

    @Test
    public void rendersThePageLaidOutByItsStyles() throws Exception {
        View page = page();
        float density = page.getResources().getDisplayMetrics().density;
        View title = withText(page, "Welcome to the hotel");
        assertNotNull(title);
        // Page units become pixels by density and are rounded; at density 1.5, 24 units give 36
        // px.
        int padding = Math.round(24 * density);
        assertEquals(padding, title.getLeft());
        assertEquals(padding, title.getTop());
        android.view.ViewGroup column = (android.view.ViewGroup) title.getParent();
        // The banner image is the column's second child, after the title.
        ImageView banner = (ImageView) column.getChildAt(1);
        assertEquals(Math.round(320 * density), banner.getWidth());
        assertEquals(Math.round(180 * density), banner.getHeight());
        // the class margin: the picture starts 12px under the title
        assertEquals(title.getBottom() + Math.round(12 * density), banner.getTop());
        // The picture loads after layout, so its drawable is awaited separately, for up to 5
        // seconds.
        TestSupport.settleUntil(() -> banner.getDrawable() != null, 5000);
        assertNotNull(banner.getDrawable());
        HorizontalScrollView row = (HorizontalScrollView) column.getChildAt(2);
        assertEquals(banner.getBottom() + Math.round(12 * density), row.getTop());
        android.view.ViewGroup cards = (android.view.ViewGroup) row.getChildAt(0);
        // The row holds five cards, and the second card's left edge is expected 172 units from the
        // row's start.
        assertEquals(5, cards.getChildCount());
        assertEquals(Math.round(172 * density), cards.getChildAt(1).getLeft());
        // The cards are wider than the scroll view, so the row has to scroll sideways.
        assertTrue("the row is wider than its window", cards.getWidth() > row.getWidth());
    }

    @Test
    public void aFocusRunsThePagesHandlerWhichChangesTheView() throws Exception {
        View key = withText(page(), "Press OK");
        assertTrue(key.isFocusable());
        // Focusing the key fires the page's focus handler; its result, the text Focused, arrives
        // asynchronously and is awaited.
        key.requestFocus();
        TestSupport.settleUntil(() -> "Focused".contentEquals(((TextView) key).getText()), 5000);
        assertEquals("Focused", ((TextView) key).getText().toString());
    }

    @Test
    public void theTimerAndTheNetworkRequestReachTheirCallbacks() throws Exception {
        View page = page();
        // Both the timer callback's text and the network reply's text must appear within 10
        // seconds.
        TestSupport.settleUntil(() -> withText(page, "Timer fired") != null
                && withText(page, "Good evening, your room is ready") != null, 10000);
        assertNotNull(withText(page, "Timer fired"));
        assertNotNull(withText(page, "Good evening, your room is ready"));
        RecyclerView list = find(page, RecyclerView.class);
        // Waits until the list has four laid-out children, then checks that its adapter holds four
        // items.
        TestSupport.settleUntil(() -> list.getChildCount() == 4, 5000);
        assertEquals(4, list.getAdapter().getItemCount());
        assertNotNull(withText(list, "Laundry"));
    }

    @Test
    public void ssrCommandsRenderWithoutPageCode() throws Exception {
        // No page code is given, only the commands file as the second argument, so everything
        // shown comes from the commands.
        host.render("", AtomTestHost.sample(server, "hotel_page_commands.json"));
        TestSupport.settleUntil(() -> withText(host.container, "Welcome (server-rendered)") != null, 10000);
        View title = withText(host.container, "Welcome (server-rendered)");
        assertNotNull(title);
        assertTrue(host.atom.isSSR());
        // The same 24-unit top offset as the title of the page rendered from code.
        assertEquals(Math.round(24 * title.getResources().getDisplayMetrics().density), title.getTop());
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, the root
     * included, or null when there is none.
     */
    public static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
