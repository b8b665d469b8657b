/*
 * Tests VodDetailActivity for three kinds of title, each opened through VodSteps.detail after
 * VodSteps.startApp has the server and app running. A free title goes straight to a player chosen
 * by the settings' playerFlag and raises the title's click count on the server. A priced title
 * first shows a pay dialog, and what happens next depends on whether the room can pay, which
 * VodArea.giveMeansToPay sets. Once a series is bought, play opens an episode grid instead of the
 * dialog.
 */
package com.rennolix.wanchuan.iptv3.activity.vod;

import static com.rennolix.wanchuan.iptv3.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.VodVideoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import hotelserver.HotelServer;
import hotelserver.VodArea;

/** T16: a title's detail, its hot list, playing it, and pay-per-view against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class VodDetailActivityTest {
    private HotelServer server;

    @Before
    public void setUp() throws Exception {
        server = VodSteps.startApp();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static Intent started() {
        // Pops the next started Intent, or null if nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Scans the server's catalogue for vodId and returns its clickRate. A title without the field
     * gives 0, and an unknown id gives -1 so the two cases stay apart.
     */
    private int clicks(int vodId) throws Exception {
        for (JsonElement title : server.data("vod").getAsJsonArray("titles")) {
            JsonObject t = title.getAsJsonObject();
            if (t.get("id").getAsInt() == vodId) return t.has("clickRate") ? t.get("clickRate").getAsInt() : 0;
        }
        return -1;
    }

    @Test
    public void aFreeTitlePlaysInThePlayerTheSettingsPickAndTheHotListShowsAnother() throws Exception {
        VodDetailActivity a = VodSteps.detail(101);
        assertEquals("海湾日落", text(a, R.id.tv_video_name));
        assertEquals("Director: Lin Wei", text(a, R.id.tv_video_director));
        assertEquals("Price: ¥0", text(a, R.id.tv_video_price));
        // The hot list starts with the open title itself.
        assertEquals(List.of("海湾日落", "守塔人", "港湾灯火"), VodSteps.texts(a.mTvRvHot, R.id.tv_hot_video_name));

        a.mTvBtnPlay.performClick();
        TestSupport.settle(300);
        // With playerFlag not set, play goes to VodPlayerActivity.
        Intent player = started();
        assertEquals(VodPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("海湾日落", player.getStringExtra("vod_program_name"));
        assertEquals(0, player.getIntExtra("vod_program_index", -1));
        List<VodVideoBean> urls = player.getParcelableArrayListExtra("vod_program_urls");
        assertEquals("sunset_bay.mp4", urls.get(0).getVideoName());
        // One play gives one click, so UpdateVodClickRate ran exactly once.
        assertEquals("UpdateVodClickRate reached the server", 1, clicks(101));

        // After playerFlag is set to 1 and the settings are reloaded, the same detail screen picks
        // VodPlayerIjkActivity on its next play.
        server.data("start").getAsJsonObject("settings").addProperty("playerFlag", 1);
        BaseApplication.getInstance().getSettingsFromServer();
        TestSupport.settle(500);
        a.mTvBtnPlay.performClick();
        TestSupport.settle(300);
        assertEquals(VodPlayerIjkActivity.class.getName(), started().getComponent().getClassName());

        // RIGHT moves to the second hot entry, and CENTER loads it into this same screen,
        // replacing the name and price.
        a.mTvRvHot.requestFocus();
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_CENTER);
        TestSupport.settle(1000);
        assertEquals("守塔人", text(a, R.id.tv_video_name));
        assertEquals("Price: ¥15", text(a, R.id.tv_video_price));
    }

    @Test
    public void aPricedTitleAsksToPayAndTheRoomThatCannotPayIsTold() throws Exception {
        // 103 was bought three days ago; the watch window (48 h) is over, so it is to be paid again.
        VodDetailActivity a = VodSteps.detail(103);
        a.mTvBtnPlay.performClick();
        TestSupport.settle(300);
        Dialog pay = ShadowDialog.getLatestDialog();
        // The price, 20, appears in the dialog text.
        assertEquals("This title costs ¥20. It will be charged to your room. Watch it?",
                ((TextView) pay.findViewById(R.id.dialogContentTextView)).getText().toString());
        pay.findViewById(R.id.dialogEnterButton).performClick();
        TestSupport.settle(1000);
        // Confirming with a room that cannot pay ends in the pay_no_money toast.
        assertEquals(a.getString(R.string.pay_no_money), ShadowToast.getTextOfLatestToast());
        assertNull("no player", started());
    }

    @Test
    public void withTheMeansToPayTheRoomBuysTheSeriesPicksAnEpisodeAndItPlays() throws Exception {
        // Room 8808 gets 50, enough for series 202's price, so the purchase goes through.
        server.area(VodArea.class).giveMeansToPay("8808", new BigDecimal("50"));
        VodDetailActivity a = VodSteps.detail(202);
        a.mTvBtnPlay.performClick();
        TestSupport.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogEnterButton).performClick();
        TestSupport.settle(1000);
        assertEquals(a.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        // Picking episode index 1 starts the player with that index and both episodes.
        VodSteps.pickEpisode(1);
        Intent player = started();
        assertEquals(1, player.getIntExtra("vod_program_index", -1));
        assertEquals(2, player.<VodVideoBean>getParcelableArrayListExtra("vod_program_urls").size());

        // Bought: the room's bill has it, and play goes straight to the episodes.
        ShadowDialog.reset();
        // Resetting the dialogs first means getLatestDialog can only return one shown by this
        // second click.
        a.mTvBtnPlay.performClick();
        TestSupport.settle(300);
        // The dialog holds the episode grid, so no second payment was asked.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.num_grid_view) != null);
    }
}
