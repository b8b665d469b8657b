/*
 * Tests main screen First through MainFirstScreen. Before each test, server() clears the
 * DeviceHelper singleton and starts a server. start() loads the settings, builds the screen and
 * lets its menu load. open() walks the menu with the D-pad and returns the page shown. stop()
 * sends BACK, destroys the screen and shuts the server. Tests change the server's data before
 * start(), since the app reads it only then. They cover the menu, its pages and lobby music, the
 * digit sequence that opens settings, menu tiles for third-party and chosen local apps,
 * downloading and installing a newer version, and no prompt when the version is the same.
 */
package com.rennolix.wanchuan.iptv3.activity.main;

import static com.rennolix.wanchuan.iptv3.activity.main.MainFirstScreen.names;
import static com.rennolix.wanchuan.iptv3.activity.main.MainFirstScreen.open;
import static com.rennolix.wanchuan.iptv3.activity.main.MainFirstScreen.place;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.activity.SettingsActivity;
import com.rennolix.wanchuan.iptv3.adapter.StyleFirstMenuAdapter;
import com.rennolix.wanchuan.iptv3.bean.AppName;
import com.rennolix.wanchuan.iptv3.database.DeviceOperation;
import com.rennolix.wanchuan.iptv3.fragment.FourAppFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleOneHomePageFragment;
import com.rennolix.wanchuan.iptv3.fragment.StyleOneTvLiveFragment;
import com.rennolix.wanchuan.iptv3.widget.CommomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import hotelserver.HotelServer;

/** T5 main screen First (menu, its pages, local apps, music, password keys) and T9 the app update. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MainStyleFirstActivityTest {
    /**
     * Replaced in each setUp, so no server data carries over between tests.
     */
    private HotelServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Clearing DeviceHelper's static instance keeps the app database of one test from being
        // reused by the next.
        server = MainFirstScreen.server();
    }

    @After
    public void tearDown() throws Exception {
        // Shutting the server here lets the next test's setUp start a fresh one.
        MainFirstScreen.stop(server);
    }

    private JsonObject settings() throws Exception {
        // These settings are read by TestSupport.loadSettings inside MainFirstScreen.start, so
        // edits must come before start.
        return server.data("start").getAsJsonObject("settings");
    }

    private JsonObject version() throws Exception {
        // Tests that set versionCode to 1 get no update dialog, as sameVersionAsksNothing asserts;
        // newerVersionIsDownloadedWithProgressAndInstalled leaves it as the server gives it and
        // gets the offer.
        return server.data("mainfirst").getAsJsonArray("versions").get(0).getAsJsonObject();
    }

    @Test
    public void menuOpensEachPageWithMusicAndPasswordKeys() throws Exception {
        version().addProperty("versionCode", 1);
        MainStyleFirstActivity activity = MainFirstScreen.start();
        // The menu order follows the server's mainfirst data.
        assertEquals(Arrays.asList("首页", "电视直播", "点播影院", "节目回看", "酒店指南", "特色餐饮", "周边景点",
                "客房服务", "应用中心", "音乐欣赏", "我的账单", "智能投屏"), names(activity));
        assertTrue(open(activity, 0) instanceof StyleOneHomePageFragment);
        // The lobby music player is private, so it is read by reflection to check its state and
        // source.
        MediaPlayer music = ReflectionHelpers.getField(activity, "mMediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
        assertEquals(DataSource.toDataSource("http://" + server.address() + "/iptv2/res/adv/music/lobby.mp3"), shadowOf(music).getDataSource());

        // One step along the menu from the home page reaches 电视直播, whose page is the live preview.
        TestSupport.sendKey(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        TestSupport.settle(1500);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof StyleOneTvLiveFragment);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(music).getState()); // the live preview has the sound
        StyleOneTvLiveFragment live = (StyleOneTvLiveFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        // Waits up to 10 s for the preview's programme list to get rows, so packageId has been
        // set.
        TestSupport.settleUntil(() -> ((ViewGroup) activity.findViewById(R.id.tv_rv_program_list)).getChildCount() > 0, 10000);
        assertEquals(0, (int) ReflectionHelpers.getField(live, "packageId")); // the box has packages: the list the EPG player opens on
        open(activity, 0);
        // each track plays 5 s here and the next one is then prepared: wait out a change of track
        for (int i = 0; i < 10 && shadowOf(music).getState() == ShadowMediaPlayer.State.PREPARING; i++) TestSupport.settle(100);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());

        // These four digits pressed in this order start SettingsActivity.
        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_1}) {
            TestSupport.sendKey(activity, key);
        }
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        TestSupport.sendKey(activity, KeyEvent.KEYCODE_1);
        TestSupport.sendKey(activity, KeyEvent.KEYCODE_0);
        TestSupport.sendKey(activity, KeyEvent.KEYCODE_9);
        TestSupport.sendKey(activity, KeyEvent.KEYCODE_1);
        // The same digits in another order start nothing, so getNextStartedActivity has no intent
        // to return.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void appsInMenuGiveThirdPartyTilesAndChosenLocalApps() throws Exception {
        version().addProperty("versionCode", 1);
        // With appShowInMenu on, 应用中心 drops out of the menu, and app tiles plus the chosen local
        // apps take its place.
        settings().addProperty("appShowInMenu", true);
        ComponentName local = new ComponentName("com.bayhotel.checkin", "com.bayhotel.checkin.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(local);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher filter on a registered activity lets the app find and launch this package
        // through Robolectric's package manager.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(local, launcher);
        AppName chosen = new AppName();
        chosen.setName("Self check-in");
        chosen.setPackageName(local.getPackageName());
        // Saving the AppName in the app's database marks the local app as chosen; the cleared
        // singleton keeps it inside this test.
        new DeviceOperation(app).addApp(chosen);

        MainStyleFirstActivity activity = MainFirstScreen.start();
        assertFalse(names(activity).contains("应用中心"));
        assertFalse(names(activity).contains("Weather"));
        int karaoke = place(activity, "Karaoke");
        int last = names(activity).size() - 1;
        // The chosen local app is the last menu item, carrying its package name.
        assertEquals(local.getPackageName(), ((StyleFirstMenuAdapter) MainFirstScreen.menu(activity).getAdapter()).getItem(last).getThirdAppPackageName());
        FourAppFragment tile = (FourAppFragment) open(activity, karaoke);
        assertNotNull(((ImageView) tile.getView().findViewById(R.id.third_app_bg)).getDrawable());
        // The Karaoke tile's package is never registered with the package manager, so CENTER shows
        // a CommomDialog with click_error instead of launching.
        TestSupport.sendKey(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        TestSupport.settle(300);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof CommomDialog);
        assertEquals(app.getString(R.string.click_error), ((TextView) offer.findViewById(R.id.content)).getText().toString());
        offer.dismiss();

        assertTrue(open(activity, last) instanceof FourAppFragment);
        TestSupport.sendKey(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // CENTER on the local app's tile starts an activity of its package.
        assertEquals(local.getPackageName(), shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndInstalled() throws Exception {
        MainStyleFirstActivity activity = MainFirstScreen.start();
        // the box's own data folder (/data/data/<package> on the box) is Robolectric's data folder here
        ReflectionHelpers.setField(activity, "downloadPath", activity.getDataDir().getPath() + "/update");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 1500 ms lets the download finish, so the progress dialog reads 100 and its button has
        // switched to the install label.
        TestSupport.settle(1500);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, progress.getProgress());
        assertEquals(app.getString(R.string.settings_version_install), progress.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        File apk = new File(activity.getDataDir(), "update/iptv.apk");
        // The saved file must match the server's APK byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(HotelServer.DATA, "files/res/client/apk/iptv3-1.1.apk").toPath()), Files.readAllBytes(apk.toPath()));

        progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(100);
        // The install intent opens the downloaded file as an Android package archive through
        // ACTION_VIEW.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("update/iptv.apk"));
    }

    @Test
    public void sameVersionAsksNothing() throws Exception {
        version().addProperty("versionCode", 1);
        MainFirstScreen.start();
        // getLatestDialog is null only if no dialog was shown during the test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
