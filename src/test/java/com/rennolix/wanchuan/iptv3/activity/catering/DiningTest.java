/*
 * Walks the dining flow across three screens: the menu, the order screen it opens for a result,
 * and the order history. orderTwoKungPao returns the intent the menu started, and each test
 * launches the order screen from it, so the menu's selection reaches that screen only through the
 * intent. One test submits and reads the order back in the history. The other blanks every
 * client's mac in the server's start data first, leaving the box in no room, and expects the
 * submit to be refused.
 */
package com.rennolix.wanchuan.iptv3.activity.catering;

import static com.rennolix.wanchuan.iptv3.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import hotelserver.HotelServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class DiningTest {
    private HotelServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.loadSettings();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Picks two Kung Pao chicken (¥48) from the menu, asks for the order screen and comes back from it. */
    private Intent orderTwoKungPao() throws Exception {
        SpecialCateringBackActivity menu = Robolectric.buildActivity(SpecialCateringBackActivity.class).setup().get();
        // The menu's dishes come from the server, so the looper runs before the first tile is
        // read.
        TestSupport.settle(1500);
        View dish = ((RecyclerView) menu.findViewById(R.id.rv_category_detail)).getChildAt(0);
        dish.performClick();
        // The dish click opens a popup window, reached through the application's shadow rather
        // than the activity's.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.iv_add_food).performClick();
        // One add press takes the count from 1 to 2: 2 × ¥48 = ¥ 96.0.
        assertEquals("¥ 96.0", text(popup, R.id.tv_food_amount_to_handle));
        popup.findViewById(R.id.tv_btn_confirm).performClick();
        assertEquals("2", text(dish, R.id.tv_food_count));
        menu.findViewById(R.id.tv_my_order_list).performClick();
        // The menu starts the order screen for a result, so the intent is taken from that record,
        // not from getNextStartedActivity.
        Intent order = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(MyOrderActivity.class.getName(), order.getComponent().getClassName());
        return order;
    }

    @Test
    public void aDishOrderedThroughMyOrderShowsInTheOrderHistory() throws Exception {
        ActivityController<MyOrderActivity> order = Robolectric.buildActivity(MyOrderActivity.class, orderTwoKungPao()).setup();
        // The order screen shows the amount as a whole number, 96, where the popup showed 96.0.
        assertEquals("Amount: ¥ 96", text(order.get().getWindow().getDecorView(), R.id.tv_total_price));
        order.get().findViewById(R.id.tv_btn_submit_order).performClick();
        TestSupport.settle(1000);
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
        assertTrue(order.get().isFinishing());
        assertEquals("the menu clears its selection on result 1", 1, shadowOf(order.get()).getResultCode());

        MyHistoryOrderActivity history = Robolectric.buildActivity(MyHistoryOrderActivity.class).setup().get();
        TestSupport.settle(1000);
        View line = ((RecyclerView) history.findViewById(R.id.rv_food_to_submit)).getChildAt(0);
        // Names in the history come from the server's own data, here in Chinese.
        assertEquals("宫保鸡丁", text(line, R.id.tv_food_name_to_submit));
        assertEquals("Qty: 2", text(line, R.id.tv_food_count_to_submit));
        assertEquals("Status: Waiting", text(line, R.id.tv_food_status));
        assertEquals("¥ 96.0", text(history.getWindow().getDecorView(), R.id.tv_total_price));
    }

    @Test
    public void anOrderFromABoxThatIsInNoRoomIsRefused() throws Exception {
        Intent intent = orderTwoKungPao();
        // Edits the server's data in place after the order was built, so only the submit sees the
        // blank mac.
        for (JsonElement client : server.data("start").getAsJsonArray("clients")) {
            client.getAsJsonObject().addProperty("mac", "");
        }
        MyOrderActivity order = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
        order.findViewById(R.id.tv_btn_submit_order).performClick();
        TestSupport.settle(1000);
        assertEquals("Submission failed", ShadowToast.getTextOfLatestToast());
        // On refusal the screen stays open.
        assertFalse(order.isFinishing());
    }
}
