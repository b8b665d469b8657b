/*
 * Starts MainStyleSecondActivity through the MainFirstScreen helpers: server setup, screen start,
 * menu names, opening a menu position and finding an item's position. One test checks the menu's
 * entries and that menu positions 0 and 1 open the StyleTwo home and live pages, then follows
 * focus between the menu and the channel list. The other turns on settings.appShowInMenu so an app
 * appears in the menu, and checks that its tile fragment shows a picture.
 */
package com.rennolix.wanchuan.iptv3.activity.main;

import static com.rennolix.wanchuan.iptv3.activity.main.MainFirstScreen.names;
import static com.rennolix.wanchuan.iptv3.activity.main.MainFirstScreen.open;
import static com.rennolix.wanchuan.iptv3.activity.main.MainFirstScreen.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.fragment.StyleTwoHomePageFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleTwoTvLiveFragment;
import com.rennolix.wanchuan.iptv3.fragment.ThirdAppFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import hotelserver.HotelServer;

/** T6 main screen Second: the left menu hosts the StyleTwo pages; the rest is First's logic. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MainStyleSecondActivityTest {
    private HotelServer server;

    @Before
    public void setUp() throws Exception {
        server = MainFirstScreen.server();
        // Sets the first versions entry's versionCode to 1 before any screen starts.
        server.data("mainfirst").getAsJsonArray("versions").get(0).getAsJsonObject().addProperty("versionCode", 1);
    }

    @After
    public void tearDown() throws Exception {
        MainFirstScreen.stop(server);
    }

    @Test
    public void leftMenuOpensTheStyleTwoPagesRightEntersOneAndBackLeavesIt() throws Exception {
        // The screen is handled as a MainStyleFirstActivity, so the shared helpers apply to it.
        MainStyleFirstActivity activity = MainFirstScreen.start(MainStyleSecondActivity.class);
        assertEquals(Arrays.asList("首页", "电视直播", "点播影院", "节目回看", "酒店指南", "特色餐饮", "周边景点",
                "客房服务", "应用中心", "音乐欣赏", "我的账单", "智能投屏"), names(activity));
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_logo)).getDrawable());
        assertTrue(open(activity, 0) instanceof StyleTwoHomePageFragment);

        assertTrue(open(activity, 1) instanceof StyleTwoTvLiveFragment); // DOWN along the menu
        ViewGroup channels = activity.findViewById(R.id.tv_rv_program_list);
        // Waits up to 10 s for the channel list to get rows from the server.
        TestSupport.settleUntil(() -> channels.getChildCount() > 0, 10000);
        Fragment live = activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        assertEquals(0, (int) ReflectionHelpers.getField(live, "packageId")); // the box has packages: the list the EPG player opens on
        // Half a second for the page to settle before focus is checked.
        TestSupport.settle(500); // the page selects its first channel, and the focus comes back to the menu
        assertTrue(MainFirstScreen.menu(activity).hasFocus());
        // From the menu, RIGHT moves focus into the open page's channel list.
        TestSupport.sendKey(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(channels.hasFocus());
        // BACK from the channel list returns focus to the menu and does not leave the screen.
        TestSupport.sendKey(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(MainFirstScreen.menu(activity).hasFocus());
    }

    @Test
    public void thirdPartyAppOfTheMenuShowsItsTile() throws Exception {
        // Only with this flag does the app show up as a menu entry.
        server.data("start").getAsJsonObject("settings").addProperty("appShowInMenu", true);
        MainStyleFirstActivity activity = MainFirstScreen.start(MainStyleSecondActivity.class);
        // place() gives the position of the entry named Karaoke, and opening it yields a
        // ThirdAppFragment.
        ThirdAppFragment tile = (ThirdAppFragment) open(activity, place(activity, "Karaoke"));
        assertNotNull(((ImageView) tile.getView().findViewById(R.id.third_app_bg)).getDrawable());
    }
}
