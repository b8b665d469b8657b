/*
 * Runs MainStyleFourthActivity, and in one case MainStyleThirdActivity, under Robolectric against
 * a HotelServer started fresh for each test, and checks the icon row, the hotel-service and app
 * popups, the title bar and the three background modes picked by settings.indexArea. Each test
 * edits the server's live JSON before start() launches the screen, so the app fetches the edited
 * data. start() waits for the application's settings and client, builds the activity, lets it
 * settle and answers any update dialog. Expected values are read back from the same server through
 * ask() rather than written out, and the played list gathers the media sources the screen opens.
 */
package com.rennolix.wanchuan.iptv3.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.HotelServiceDataBean;
import com.rennolix.wanchuan.iptv3.bean.LiveTV;
import com.rennolix.wanchuan.iptv3.bean.MainMenu;
import com.rennolix.wanchuan.iptv3.bean.MainPageItemBean;
import com.rennolix.wanchuan.iptv3.bean.StyleThreeServiceRecordBean;
import com.rennolix.wanchuan.iptv3.bean.ThirdPartyApkBean;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;
import com.rennolix.wanchuan.iptv3.util.WebTag;
import com.rennolix.wanchuan.iptv3.widget.mzbanner.MZBannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import hotelserver.HotelServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MainStyleFourthActivityTest {
    /**
     * The Robolectric application; its shadow queues the activities the screen starts, which
     * next() reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in call order by the media-info provider set in setUp; a source prepared twice
     * appears twice, and the tests only check contains() or the last entry.
     */
    private final List<DataSource> played = new ArrayList<>();
    /**
     * A new server per test, shut down in tearDown.
     */
    private HotelServer server;
    /**
     * Set by start() or by a test that builds the screen itself; it stays null when no screen was
     * launched, which is why tearDown checks it.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // the hotel's logo (GetAdvImage type 2)
        server.data("start").getAsJsonObject("advImages").add("2", JsonParser.parseString("[\"../res/logo/logo.png\"]"));
        // Every source reports a length of 5000 ms and a preparation delay of 100 ms. The
        // background-video test relies on that 5 s length to see the first video end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(5000, 100);
        });
    }

    @After
    public void tearDown() throws Exception {
        // Winds a launched screen down through pause, stop and destroy before the server goes
        // away.
        if (controller != null) controller.pause().stop().destroy();
        server.shutdown();
    }

    /**
     * Returns the live object inside the server's "start" data, so addProperty on it changes what
     * the next settings fetch returns; it must be called before start().
     */
    private JsonObject settings() throws Exception {
        return server.data("start").getAsJsonObject("settings");
    }

    /** As after a boot: the app has the server's settings, then the screen starts and settles. */
    private Activity start(Class<? extends Activity> cls) throws Exception {
        // Starts the fetch; the settings arrive asynchronously, hence the wait below.
        BaseApplication.getInstance().getSettingsFromServer();
        // Polls at most 50 times with 100 ms each, about 5 s of settled time, until both settings
        // and client are non-null. If they never arrive, the loop just ends and the screen is
        // built anyway.
        for (int i = 0; i < 50 && (BaseApplication.getInstance().getSettings() == null || BaseApplication.getInstance().getClient() == null); i++) {
            TestSupport.settle(100);
        }
        // setup() takes the activity through create, start, resume and visible, so the icon row is
        // laid out and can take focus.
        controller = Robolectric.buildActivity(cls, new Intent(app, cls)).setup();
        // Three seconds give the screen's server requests and images time to land before any
        // assertion.
        TestSupport.settle(3000);
        // Drops the activities started during launch, so next() in a test sees only what that
        // test's own keys started.
        shadowOf(app).clearNextStartedActivities();
        // Only a dialog that is showing gets answered; RIGHT moves to its second button and CENTER
        // presses it.
        Dialog update = ShadowDialog.getLatestDialog();
        if (update != null && update.isShowing()) press(controller.get(), KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER); // "No" to a newer app version
        return controller.get();
    }

    /**
     * Reads the row's adapter data rather than its child views, so items that are not laid out are
     * listed too; the cast assumes a BaseQuickAdapter holding MainMenu items.
     */
    private static List<MainMenu> menu(Activity a) {
        RecyclerView row = a.findViewById(R.id.tv_rv_main_menu);
        List<MainMenu> items = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) row.getAdapter()).getData()) items.add((MainMenu) item);
        return items;
    }

    private static List<String> menuNames(Activity a) {
        List<String> names = new ArrayList<>();
        for (MainMenu item : menu(a)) names.add(item.getName());
        return names;
    }

    /** Moves the focus along the icon row to the item of this kind (its appName, the title extra's key). */
    private static MainMenu focusMenu(Activity a, String appName) throws Exception {
        // Positions below are adapter positions in this row.
        RecyclerView row = a.findViewById(R.id.tv_rv_main_menu);
        // Linear search for the first item whose appName matches; if none matches, get() throws
        // IndexOutOfBoundsException.
        int target = 0;
        while (!menu(a).get(target).getAppName().equals(appName)) target++;
        // Each round reads the focused view and, when it is a direct child of the row, its adapter
        // position; otherwise -1, which is below any target, so RIGHT is sent. Example: focus at 3
        // and target 1 give two LEFT presses, and the third round returns.
        for (int i = 0; i < 20; i++) {
            View focused = a.getWindow().getDecorView().findFocus();
            int position = focused == null || focused.getParent() != row ? -1 : row.getChildAdapterPosition(focused);
            if (position == target) {
                // The pause after reaching the target lets focus-driven UI, such as the popup that
                // popupList reads, appear before the caller looks.
                TestSupport.settle(300);
                return menu(a).get(position);
            }
            TestSupport.sendKey(a, position > target ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
            TestSupport.settle(100);
        }
        // Reached only after 20 rounds without landing on the target.
        throw new AssertionError("cannot focus " + appName);
    }

    /** The list of the popup over the icon row (a window of its own). */
    private static ListView popupList(Activity a) {
        // The popup is a window of its own, so it is not in the activity's view tree; the shadow
        // window manager lists the root view of every added window.
        ShadowWindowManagerImpl windows = Shadow.extract(a.getWindowManager());
        for (View root : windows.getViews()) {
            ListView list = root.findViewById(R.id.lv_service_hotel);
            // Returns the first shown match, or null when no popup is up.
            if (list != null && list.isShown()) return list;
        }
        return null;
    }

    /**
     * Reads the laid-out child rows, so only rows that fit in the popup are returned.
     */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_service)).getText().toString());
        }
        return names;
    }

    /** What the server answers this box for an endpoint (query included). */
    private <T> T ask(String endpointAndQuery, TypeToken<T> type) throws Exception {
        // A separate OkHttpClient calls the server's /iptv2/ API directly, so expectations come
        // from the server's data and not from the app's parsing of it.
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url("http://" + server.address() + "/iptv2/" + endpointAndQuery).build()).execute().body().string();
        return new Gson().fromJson(body, type.getType());
    }

    /**
     * The 200 ms pause after each key lets its effects land before the next key.
     */
    private static void press(Activity a, int... codes) throws Exception {
        for (int code : codes) {
            TestSupport.sendKey(a, code);
            TestSupport.settle(200);
        }
    }

    /**
     * Pops the next started activity from the shadow queue; returns null when nothing was started.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void serverMenuItemsStartTheirScreens() throws Exception {
        Activity a = start(MainStyleFourthActivity.class);
        // the server's icons of the types this screen shows (apps of type 0 only when settings.appShowInMenu)
        List<String> names = new ArrayList<>();
        // Only types 1 to 9 are kept, in the server's order, matching what the row is expected to
        // show.
        for (MainPageItemBean icon : ask("GetHomepageIcon", new TypeToken<List<MainPageItemBean>>() {})) {
            if (icon.getType() >= 1 && icon.getType() <= 9) names.add(icon.getChineseName());
        }
        assertEquals(names, menuNames(a));
        // Each pair gives the title extra's key, which is also the item's appName, and the class
        // path under the activity package.
        String[][] expected = {
                {"activity_title_name_live", "live.LivePlayerWithEpgActivity"},
                {"activity_title_name_vod", "vod.VodNewActivity"},
                {"activity_title_name_play_back", "record.RecordEpgActivity"},
                {"activity_title_name_hotel_intro", "introduce.HotelIntroduceActivity"},
                {"activity_title_name_dinner", "catering.SpecialCateringBackActivity"},
                {"activity_title_name_scenery", "scenery.SceneryActivity"},
                {"music_activity_title_name", "music.MusicActivity"},
        };
        for (String[] item : expected) {
            MainMenu entry = focusMenu(a, item[0]);
            press(a, KeyEvent.KEYCODE_DPAD_CENTER);
            Intent started = next();
            assertNotNull(item[0], started);
            assertEquals("com.rennolix.wanchuan.iptv3.activity." + item[1], started.getComponent().getClassName());
            // The started screen gets the item's display name under the same key that focusMenu
            // searched by.
            assertEquals(entry.getName(), started.getStringExtra(item[0]));
        }
    }

    @Test
    public void anEmptyServerMenuGivesTheDefaultMenu() throws Exception {
        // Emptying the live array in place makes GetHomepageIcon answer an empty list.
        JsonArray icons = server.data("mainfirst").getAsJsonArray("homepageIcons");
        while (icons.size() > 0) icons.remove(0);
        Activity a = start(MainStyleFourthActivity.class);
        // The fallback menu and its order, with English names.
        assertEquals(List.of("Live TV", "Movies", "Playback", "Scenery", "Dining", "Hotel Service", "Apps", "Our Hotel"), menuNames(a));
        MainMenu entry = focusMenu(a, "activity_title_name_hotel_intro");
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        // A default item still starts its screen and passes its name in the title extra.
        assertEquals(entry.getName(), next().getStringExtra("activity_title_name_hotel_intro"));
    }

    @Test
    public void hotelServicePopupListsTheServicesAndPlacesOrders() throws Exception {
        new IptvSP(app).setSelectLanguage(0); // the guest chose English
        Activity a = start(MainStyleFourthActivity.class);
        // The box's MAC address is the key for its orders on the server.
        String mac = IptvUtil.getMacAddress(app);
        List<HotelServiceDataBean> services = new ArrayList<>();
        for (HotelServiceDataBean service : ask("GetServiceIcon", new TypeToken<List<HotelServiceDataBean>>() {})) {
            // Only enabled services with ids 1 to 6 are expected in the popup, in the server's
            // order.
            if (service.isEnabled() && service.getId() >= 1 && service.getId() <= 6) services.add(service);
        }
        // Focusing the item is enough to open the popup; no key press is needed.
        focusMenu(a, "hotelService");
        ListView list = popupList(a);
        List<String> names = new ArrayList<>();
        for (HotelServiceDataBean service : services) names.add(service.getEnglishName());
        assertEquals(names, rows(list));

        // Walks the rows top to bottom; the first row is already selected, so DOWN is sent only
        // from the second row on.
        for (int index = 0; index < services.size(); index++) {
            HotelServiceDataBean service = services.get(index);
            if (index > 0) press(a, KeyEvent.KEYCODE_DPAD_DOWN);
            // The order count before OK, to compare with the count afterwards.
            int orders = ask("GetGoodsOrder?mac=" + mac, new TypeToken<List<StyleThreeServiceRecordBean>>() {}).size();
            press(a, KeyEvent.KEYCODE_DPAD_CENTER);
            // Ids 4, 2 and 5 open screens and place no order here. The other ids, 1, 3 and 6, ask
            // for confirmation and then place an order.
            String screen = service.getId() == 4 ? "hotel.WakeUpActivity" : service.getId() == 2 ? "hotel.RentThingsActivity"
                    : service.getId() == 5 ? "ConsumeActivity" : null;
            if (screen != null) {
                Intent started = next();
                assertEquals("com.rennolix.wanchuan.iptv3.activity." + screen, started.getComponent().getClassName());
                assertEquals(service.getEnglishName(), started.getStringExtra("third_service_title_name"));
                continue;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The confirmation text ends with the service's English name followed by a question
            // mark.
            assertTrue(((TextView) dialog.findViewById(R.id.content)).getText().toString().endsWith(service.getEnglishName() + "?"));
            press(a, KeyEvent.KEYCODE_DPAD_CENTER); // on the dialog's confirm button
            TestSupport.settle(1000);
            assertFalse(dialog.isShowing());
            // Id 6 confirms with the checkout message; ids 1 and 3 confirm with the scheduled
            // message.
            assertEquals(a.getString(service.getId() == 6 ? R.string.checkout_success : R.string.scheduled_success_main), ShadowToast.getTextOfLatestToast());
            List<StyleThreeServiceRecordBean> after = ask("GetGoodsOrder?mac=" + mac, new TypeToken<List<StyleThreeServiceRecordBean>>() {});
            assertEquals("the order reaches the server", orders + 1, after.size());
        }
    }

    @Test
    public void appPopupOffersToInstallAnAppAndStartsItOnceInstalled() throws Exception {
        List<ThirdPartyApkBean> apps = new ArrayList<>();
        // Only apps flagged for display are expected in the popup.
        for (ThirdPartyApkBean apk : ask("GetAPK", new TypeToken<List<ThirdPartyApkBean>>() {})) {
            if (apk.isDisplay()) apps.add(apk);
        }
        Activity a = start(MainStyleFourthActivity.class);
        focusMenu(a, "thirdApp");
        List<String> names = new ArrayList<>();
        for (ThirdPartyApkBean apk : apps) names.add(apk.getName());
        assertEquals(names, rows(popupList(a)));
        // No package is installed yet, so OK starts nothing and offers the click_error dialog
        // instead.
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(next());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.click_error), ((TextView) offer.findViewById(R.id.content)).getText().toString());
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER); // "No"
        assertFalse(offer.isShowing());

        // Registers an activity named after the first listed package and gives it a MAIN/LAUNCHER
        // filter, which a launch-intent lookup for that package can match.
        ComponentName installed = new ComponentName(apps.get(0).getPackageName(), apps.get(0).getPackageName() + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installed);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installed, launcher);
        // After the dialog closes, focus is back on the first row, so the same OK now launches the
        // installed app.
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(installed, next().getComponent());
    }

    @Test
    public void withoutTheServerTheDefaultMenuShowsItsOwnIconsAndOpensNothing() throws Exception {
        // The application gets its settings before the address is pointed at a closed port.
        TestSupport.loadSettings();
        new IptvSP(app).setSerAddress("127.0.0.1:1"); // the server cannot be reached any more
        BaseApplication.getInstance().getSettingsFromServer();
        // Waits up to about 5 s of settled time for isConnected() to turn false.
        for (int i = 0; i < 50 && BaseApplication.getInstance().isConnected(); i++) TestSupport.settle(100);
        // Built with no Intent and without start(), because start() would wait for a server answer
        // that never comes.
        controller = Robolectric.buildActivity(MainStyleFourthActivity.class).setup();
        TestSupport.settle(3000);
        shadowOf(app).clearNextStartedActivities();
        Activity a = controller.get();
        assertEquals(List.of("Live TV", "Movies", "Playback", "Scenery", "Dining", "Hotel Service", "Apps", "Our Hotel"), menuNames(a));
        focusMenu(a, "activity_title_name_vod");
        ImageView icon = a.getWindow().getDecorView().findFocus().findViewById(R.id.iv_menu);
        // The icon comes from the app's own mipmap resource rather than from a server image.
        assertEquals(R.mipmap.menu_vod, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Pins the generated resource id to the literal the assertion holds; if resource ids are
        // generated differently, this assertion fails.
        assertEquals("the id written in the code", 2131558552, R.mipmap.menu_vod);
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        // Without the server, OK starts nothing and only shows the disconnected toast.
        assertNull(next());
        assertEquals(a.getString(R.string.status_disconnected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordKeysOpenSettings() throws Exception {
        Activity a = start(MainStyleFourthActivity.class);
        // The input goes wrong at its third digit.
        press(a, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_5);
        assertNull("a wrong key starts over", next());
        // The full sequence works right after the wrong one, so the partial input was not kept.
        press(a, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_1);
        assertEquals("com.rennolix.wanchuan.iptv3.activity.SettingsActivity", next().getComponent().getClassName());
    }

    @Test
    public void roomNotCheckedInOpensNothing() throws Exception {
        // Turns on needCheekIn and disables the first client entry in the server data.
        settings().addProperty("needCheekIn", true);
        server.data("start").getAsJsonArray("clients").get(0).getAsJsonObject().addProperty("enable", false);
        Activity a = start(MainStyleFourthActivity.class);
        focusMenu(a, "activity_title_name_vod");
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(next());
        // The disabled status is reported by toast, and no screen is opened.
        assertEquals(a.getString(R.string.status_disabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titleShowsRoomWifiAndWeather() throws Exception {
        Activity a = start(MainStyleFourthActivity.class);
        assertEquals("8808", ((TextView) a.findViewById(R.id.tv_room_num)).getText().toString());
        assertEquals("Wi-Fi: BayHotel-8808", ((TextView) a.findViewById(R.id.wifi_name_View)).getText().toString());
        assertEquals("Password: welcome8808", ((TextView) a.findViewById(R.id.wifi_passwd_view)).getText().toString());
        assertEquals("24℃", ((TextView) a.findViewById(R.id.tv_cur_weather_status_main)).getText().toString());
        // The logo shows because setUp gave the server a type 2 advert image.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_logo).getVisibility());
    }

    @Test
    public void slidesAndMusicWhenIndexAreaIsOne() throws Exception {
        // The mode must be set in the settings before start() fetches them.
        settings().addProperty("indexArea", 1);
        Activity a = start(MainStyleFourthActivity.class);
        MZBannerView<?> slides = a.findViewById(R.id.mzbv_bg_image);
        assertEquals(View.VISIBLE, slides.getVisibility());
        // In this mode the slides show and the video player stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.main_my_ijkplayer_view_vod).getVisibility());
        // The music URL is built from the server address plus the /iptv2/res/adv/music/ path.
        assertTrue(played.contains(DataSource.toDataSource("http://" + server.address() + "/iptv2/res/adv/music/lobby.mp3")));
    }

    @Test
    public void backgroundVideosLoopWhenIndexAreaIsTwo() throws Exception {
        settings().addProperty("indexArea", 2);
        Activity a = start(MainStyleFourthActivity.class);
        String videos = "http://" + server.address() + "/iptv2/res/adv/video/";
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_my_ijkplayer_view_vod).getVisibility());
        // The file name's space is percent-encoded as %20 in the expected URL.
        assertTrue(played.contains(DataSource.toDataSource(videos + "lobby%20tour.mp4")));
        // Five seconds of settled time match the 5000 ms length the provider reports, so the first
        // video finishes and the next one is opened.
        TestSupport.settle(5000);
        assertTrue("the next video after the first ends", played.contains(DataSource.toDataSource(videos + "garden%20view.mp4")));
    }

    @Test
    public void firstChannelPlaysWhenIndexAreaIsThree() throws Exception {
        settings().addProperty("indexArea", 3);
        Activity a = start(MainStyleFourthActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_my_ijkplayer_view).getVisibility());
        // The expected URL is built by WebTag.buildUrl from the first channel of package 0 for
        // this box.
        List<LiveTV> list = ask("GetLiveTV?packageId=0&mac=" + IptvUtil.getMacAddress(app), new TypeToken<List<LiveTV>>() {});
        assertTrue(played.contains(DataSource.toDataSource(WebTag.buildUrl(list.get(0)))));
    }

    @Test
    public void mainThirdIsTheFourthScreenForLayoutZero() throws Exception {
        // With layout 0, MainStyleThirdActivity is expected to act like the fourth screen, with
        // the same title bar and menu launching.
        settings().addProperty("layout", 0);
        Activity third = start(MainStyleThirdActivity.class);
        assertEquals("8808", ((TextView) third.findViewById(R.id.tv_room_num)).getText().toString());
        assertEquals("Wi-Fi: BayHotel-8808", ((TextView) third.findViewById(R.id.wifi_name_View)).getText().toString());
        MainMenu entry = focusMenu(third, "activity_title_name_vod");
        press(third, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = next();
        assertEquals("com.rennolix.wanchuan.iptv3.activity.vod.VodNewActivity", started.getComponent().getClassName());
        assertEquals(entry.getName(), started.getStringExtra("activity_title_name_vod"));
    }
}
