/*
 * Tests SceneryActivity, a list of sights that shows the focused sight's description beside the
 * list, and SceneryDetailActivity, which pages through one sight's items. The data come from the
 * server's "hotelb" entry under "scenery". SceneryDetailActivity is built from the very Intent the
 * list screen started, so the name and items handed across are checked end to end. The second test
 * removes one sight's items to show that ENTER on it starts nothing.
 */
package com.rennolix.wanchuan.iptv3.activity.scenery;

import static com.rennolix.wanchuan.iptv3.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.bean.SceneryItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import hotelserver.HotelServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class SceneryActivityTest {
    private HotelServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void sightsPreviewOnFocusAndOpenTheirPages() throws Exception {
        // The title for the screen is passed in this extra.
        Intent menu = new Intent().putExtra("activity_title_name_scenery", "Scenery");
        SceneryActivity a = Robolectric.buildActivity(SceneryActivity.class, menu).setup().get();
        // Waits until the description text is non-empty, up to 5000 ms, rather than for a fixed
        // time, since the list loads from the server.
        TestSupport.settleUntil(() -> text(a, R.id.scenery_text_detail).length() > 0, 5000);
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.scenery_list_recyclerview)).getAdapter().getItemCount());
        assertEquals("鼓浪屿是世界文化遗产，岛上不通汽车，从轮渡码头乘船约二十分钟即到。", text(a, R.id.scenery_text_detail));

        // DOWN focuses the second sight, and its description replaces the first.
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_DOWN);
        TestSupport.settle(500);
        assertEquals("南普陀寺始建于唐代，位于五老峰下，紧邻厦门大学。", text(a, R.id.scenery_text_detail));

        // ENTER on the second sight hands its name and its two pages to the detail screen.
        TestSupport.sendKey(a, KeyEvent.KEYCODE_ENTER);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SceneryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("南普陀寺", detail.getStringExtra("key_scenery_name"));
        List<SceneryItem.ItemsBean> pages = detail.getParcelableArrayListExtra("key_scenery_list");
        assertEquals(2, pages.size());

        // Built from the captured Intent, so the detail screen sees exactly what the list screen
        // sent.
        SceneryDetailActivity b = Robolectric.buildActivity(SceneryDetailActivity.class, detail).setup().get();
        assertEquals("南普陀寺", text(b, R.id.activity_title_name));
        assertEquals(pages.get(0).getDescription(), text(b, R.id.scenery_detail_text_view));
        // 10500 ms is just past the 10 s page interval, so the second page has replaced the first.
        TestSupport.settle(10500);
        assertEquals("after 10 s the next page and its text", pages.get(1).getDescription(), text(b, R.id.scenery_detail_text_view));
    }

    @Test
    public void aSightWithoutItemsOpensNothing() throws Exception {
        // Index 2 is the third sight; without "items" it has nothing to page through.
        server.data("hotelb").getAsJsonArray("scenery").get(2).getAsJsonObject().remove("items");
        Intent menu = new Intent().putExtra("activity_title_name_scenery", "Scenery");
        SceneryActivity a = Robolectric.buildActivity(SceneryActivity.class, menu).setup().get();
        TestSupport.settleUntil(() -> text(a, R.id.scenery_text_detail).length() > 0, 5000);
        // Two DOWNs reach the third sight.
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_DOWN);
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_DOWN);
        TestSupport.settle(500);
        TestSupport.sendKey(a, KeyEvent.KEYCODE_ENTER);
        // Null means ENTER started no activity at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
