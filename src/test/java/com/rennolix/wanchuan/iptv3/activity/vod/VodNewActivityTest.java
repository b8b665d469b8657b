/*
 * Tests VodNewActivity, the catalogue with types on the left and the posters of the selected type
 * on the right. It follows the screen from opening it with a title extra to OK on a poster
 * starting VodDetailActivity with that title's id. It also checks the app-wide isInVodListPage
 * flag: true once the screen is up, false after it pauses.
 */
package com.rennolix.wanchuan.iptv3.activity.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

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

import java.util.List;

import hotelserver.HotelServer;

/** T15: the catalogue, as the main screen's movie item opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class VodNewActivityTest {
    private HotelServer server;

    @Before
    public void setUp() throws Exception {
        server = VodSteps.startApp();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void typesThenThePostersOfTheTypeTheRemoteSelectsAndOkOpensThatTitle() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodNewActivity.class).putExtra("activity_title_name_vod", "Films");
        // The controller is kept so the test can pause the screen at the end.
        ActivityController<VodNewActivity> screen = Robolectric.buildActivity(VodNewActivity.class, intent).setup();
        VodNewActivity a = screen.get();
        // Lets the types and the first type's posters load.
        TestSupport.settle(1500);
        assertEquals("Films", ((TextView) a.findViewById(R.id.activity_title_name)).getText().toString());
        assertEquals(List.of("电影", "电视剧", "少儿"), VodSteps.texts(a.vodTypeTvRv, R.id.vod_type_item_text_view));
        assertEquals(List.of("海湾日落", "守塔人", "北上列车"), VodSteps.texts(a.vodListTvRv, R.id.tv_video_name));
        assertTrue(BaseApplication.getInstance().isInVodListPage());

        assertEquals(a.vodTypeTvRv.getChildAt(0), a.getWindow().getDecorView().findFocus()); // the remote starts on the first type
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_DOWN); // the second type: its posters after the pause
        TestSupport.settle(300);
        // 300 ms after the key, the first type's three posters are still shown.
        assertEquals(3, VodSteps.texts(a.vodListTvRv, R.id.tv_video_name).size());
        // After 1100 ms in all, the second type's two posters have replaced them.
        TestSupport.settle(800);
        assertEquals(List.of("港湾灯火", "茶园往事"), VodSteps.texts(a.vodListTvRv, R.id.tv_video_name));

        // The first RIGHT lands on the first poster, the second on "茶园往事", whose id is 202.
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(202, detail.getIntExtra("VIDEO_ID", -1));

        // Pausing through the controller clears the flag.
        screen.pause();
        assertFalse(BaseApplication.getInstance().isInVodListPage());
    }
}
