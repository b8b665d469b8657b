/*
 * Runs every test twice through ParameterizedRobolectricTestRunner, with MainStyleFirstActivity
 * and then MainStyleSecondActivity as host, and checks that each page of the main screen shows the
 * HotelServer's data and that its clicks start the right screens. MainFirstScreen supplies the
 * server and starts the host; place gives a page's index from its label and open shows that page
 * and returns its fragment. Tests either edit the server's JSON before start, or change settings,
 * call getSettingsFromServer, and open another page and then the one under test again before
 * checking. answerRecordings puts a handler in front of the server's areas to answer one channel's
 * recordings request with chosen text, held until a CountDownLatch opens.
 */
package com.rennolix.wanchuan.iptv3.fragment;

import static com.rennolix.wanchuan.iptv3.TestSupport.text;
import static com.rennolix.wanchuan.iptv3.activity.main.MainFirstScreen.open;
import static com.rennolix.wanchuan.iptv3.activity.main.MainFirstScreen.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.activity.catering.SpecialCateringBackActivity;
import com.rennolix.wanchuan.iptv3.activity.hotel.RentThingsActivity;
import com.rennolix.wanchuan.iptv3.activity.hotel.StyleThreeServiceRecordActivity;
import com.rennolix.wanchuan.iptv3.activity.hotel.WakeUpActivity;
import com.rennolix.wanchuan.iptv3.activity.introduce.HotelIntroAlbumActivity;
import com.rennolix.wanchuan.iptv3.activity.live.LivePlayerActivity;
import com.rennolix.wanchuan.iptv3.activity.live.LivePlayerWithEpgActivity;
import com.rennolix.wanchuan.iptv3.activity.main.MainFirstScreen;
import com.rennolix.wanchuan.iptv3.activity.main.MainStyleFirstActivity;
import com.rennolix.wanchuan.iptv3.activity.main.MainStyleSecondActivity;
import com.rennolix.wanchuan.iptv3.activity.music.StyleThreeMusicActivity;
import com.rennolix.wanchuan.iptv3.activity.record.RecEpgPrgPlayerActivity;
import com.rennolix.wanchuan.iptv3.activity.scenery.SceneryDetailActivity;
import com.rennolix.wanchuan.iptv3.activity.vod.VodDetailActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.bean.RecordEpgType;
import com.rennolix.wanchuan.iptv3.widget.live.ijkplayer.IjkVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import hotelserver.HotelServer;
import okhttp3.mockwebserver.MockResponse;

/** T30: each StyleOne page of main screen First, and each StyleTwo page of Second, shows the server stand-in's data and its clicks start their screens. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MainPageFragmentsTest {
    /**
     * One entry per host; the {0} name puts the class into each run's name, so failures of the two
     * hosts can be told apart.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> hosts() {
        return Arrays.asList(new Object[]{MainStyleFirstActivity.class}, new Object[]{MainStyleSecondActivity.class});
    }

    /**
     * Class<? extends MainStyleFirstActivity> also holds MainStyleSecondActivity, so Second must
     * extend First; tests compare host with a class to choose the few expectations that differ.
     */
    private final Class<? extends MainStyleFirstActivity> host;

    public MainPageFragmentsTest(Class<? extends MainStyleFirstActivity> host) {
        this.host = host;
    }

    private HotelServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = MainFirstScreen.server();
        // Sets versionCode 1 on the first version entry before every test, so each host starts
        // from the same data.
        server.data("mainfirst").getAsJsonArray("versions").get(0).getAsJsonObject().addProperty("versionCode", 1);
    }

    @After
    public void tearDown() throws Exception {
        MainFirstScreen.stop(server);
    }

    /**
     * Returns the settings object inside the server's start data; the addProperty calls on it
     * change what the next getSettingsFromServer reads.
     */
    private JsonObject settings() throws Exception {
        return server.data("start").getAsJsonObject("settings");
    }

    /**
     * Casts to the androidx Fragment and finds the RecyclerView in its view; the fragment must
     * already have a view, or getView gives null.
     */
    private static RecyclerView list(Object fragment, int id) {
        return ((androidx.fragment.app.Fragment) fragment).getView().findViewById(id);
    }

    /**
     * Registers an activity with a MAIN/LAUNCHER filter in the shadow PackageManager, so a
     * launcher lookup for the package finds it; the apps and cast-screen pages then start it
     * instead of treating it as missing.
     */
    private void installLauncherApp(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void homePageShowsBannerWifiQrCodeAndAdVideos() throws Exception {
        // Two image lists are added under keys 18 and 9 of advImages; the home page must then have
        // a drawable in both the banner and the picture-ad view.
        JsonObject images = server.data("start").getAsJsonObject("advImages");
        images.add("18", JsonParser.parseString("[\"../res/adv/image/lobby.png\", \"../res/adv/image/pool.png\"]"));
        images.add("9", JsonParser.parseString("[\"../res/adv/image/pool.png\"]"));
        // The Wi-Fi tips go on the first client entry, the room whose record the app loads.
        JsonObject room = server.data("start").getAsJsonArray("clients").get(0).getAsJsonObject();
        room.addProperty("wifiTips", "扫码连接客房Wi-Fi");
        room.addProperty("wifiTipsEn", "Scan to join the room Wi-Fi");
        MainStyleFirstActivity activity = MainFirstScreen.start(host);
        View home = ((androidx.fragment.app.Fragment) open(activity, 0)).getView();
        TestSupport.settle(1000);
        assertEquals("Wi-Fi: BayHotel-8808", text(home, R.id.tv_wifi_account));
        assertEquals("Password: welcome8808", text(home, R.id.tv_wifi_password));
        assertEquals("扫码连接客房Wi-Fi", text(home, R.id.textView2));
        assertNotNull(((ImageView) home.findViewById(R.id.iv_qrcode)).getDrawable());
        assertEquals(View.VISIBLE, home.findViewById(R.id.mzbv_home_page).getVisibility());
        assertNotNull(firstImage(home.findViewById(R.id.mzbv_home_page)).getDrawable());
        assertNotNull(firstImage(home.findViewById(R.id.mzbv_pic_ad)).getDrawable());

        settings().addProperty("indexArea", 2); // the home page's video area plays GetAdvVideo's clips instead
        // After the reload the home page is left for the VOD page and opened again, so it reads
        // indexArea 2; the video view, found through the activity, must then be visible and
        // playing.
        BaseApplication.getInstance().getSettingsFromServer();
        TestSupport.settle(500);
        open(activity, place(activity, "点播影院"));
        open(activity, 0);
        IjkVideoView video = activity.findViewById(R.id.ijk_video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(video.isPlaying());
    }

    /**
     * Depth-first search returning the first ImageView at or below view, or null when there is
     * none.
     */
    private static ImageView firstImage(View view) {
        if (view instanceof ImageView) return (ImageView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = firstImage(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void hotelGuidePageShowsTheHotelAndOpensACategory() throws Exception {
        MainStyleFirstActivity activity = MainFirstScreen.start(host);
        Object guide = open(activity, place(activity, "酒店指南"));
        TestSupport.settle(1000);
        View page = ((androidx.fragment.app.Fragment) guide).getView();
        assertTrue(text(page, R.id.tv_hotel_guide).startsWith("丽湾酒店坐落于厦门环岛路"));
        assertNotNull(((ImageView) page.findViewById(R.id.iv_hotel_intro)).getDrawable());
        // Three guide categories; position 1 is dining, and its click passes type id 2 and its
        // name to the album screen.
        RecyclerView types = page.findViewById(R.id.tv_rv_hotel_guide);
        assertEquals(3, types.getAdapter().getItemCount());
        View dining = types.getLayoutManager().findViewByPosition(1);
        assertEquals("餐饮", text(dining, R.id.tv_hotel_guide_name));
        dining.performClick();
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(HotelIntroAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(2, album.getIntExtra("ALBUM_TYPE_ID", -1));
        assertEquals("餐饮", album.getStringExtra("ALBUM_NAME"));
    }

    @Test
    public void hotelGuideVideoShowsAgainWhenThePageResumes() throws Exception {
        // Type 1 with a video URL is set on the hotel information before start; the file name
        // contains a space.
        JsonObject intro = server.data("hotelb").getAsJsonObject("hotelInformation");
        intro.addProperty("type", 1);
        intro.addProperty("url", "lobby tour.mp4");
        MainStyleFirstActivity activity = MainFirstScreen.start(host);
        Fragment guide = open(activity, place(activity, "酒店指南"));
        TestSupport.settle(1000);
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Lowering the fragment to STARTED and raising it back to RESUMED runs a pause and resume
        // without leaving the page; the guide video view must be visible again afterwards.
        fragments.beginTransaction().setMaxLifecycle(guide, Lifecycle.State.STARTED).commitNow();
        fragments.beginTransaction().setMaxLifecycle(guide, Lifecycle.State.RESUMED).commitNow();
        assertEquals(View.VISIBLE, guide.getView().findViewById(R.id.vv_guide_video).getVisibility());
    }

    @Test
    public void sceneryPageShowsPlacesAndOpensTheirPictures() throws Exception {
        MainStyleFirstActivity activity = MainFirstScreen.start(host);
        // Three places; clicking position 0 passes its name and the whole list of three to the
        // detail screen.
        RecyclerView places = list(open(activity, place(activity, "周边景点")), R.id.tv_rv_landscape);
        assertEquals(3, places.getAdapter().getItemCount());
        View gulangyu = places.getLayoutManager().findViewByPosition(0);
        assertEquals("鼓浪屿", text(gulangyu, R.id.tv_landscape_name));
        gulangyu.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(SceneryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("鼓浪屿", detail.getStringExtra("key_scenery_name"));
        assertEquals(3, detail.getParcelableArrayListExtra("key_scenery_list").size());
    }

    @Test
    public void musicPageShowsCategoriesAndOpensOne() throws Exception {
        MainStyleFirstActivity activity = MainFirstScreen.start(host);
        // Three music categories; position 1 passes type id 2 and its name.
        RecyclerView categories = list(open(activity, place(activity, "音乐欣赏")), R.id.tv_rv_enjoy_music);
        assertEquals(3, categories.getAdapter().getItemCount());
        View piano = categories.getLayoutManager().findViewByPosition(1);
        assertEquals("钢琴", text(piano, R.id.tv_enjoy_music_name));
        piano.performClick();
        Intent music = shadowOf(app).getNextStartedActivity();
        assertEquals(StyleThreeMusicActivity.class.getName(), music.getComponent().getClassName());
        assertEquals(2, music.getIntExtra("MUSIC_TYPE_ID", -1));
        assertEquals("钢琴", music.getStringExtra("MUSIC_TYPE_NAME"));
    }

    @Test
    public void diningPageShowsFoodTypesAndOpensOne() throws Exception {
        MainStyleFirstActivity activity = MainFirstScreen.start(host);
        // Three food types; position 1 passes type id 2 to the catering screen.
        RecyclerView types = list(open(activity, place(activity, "特色餐饮")), R.id.tv_rv_special_dining);
        assertEquals(3, types.getAdapter().getItemCount());
        View western = types.getLayoutManager().findViewByPosition(1);
        assertEquals("西式简餐", text(western, R.id.tv_special_dining_name));
        western.performClick();
        Intent dining = shadowOf(app).getNextStartedActivity();
        assertEquals(SpecialCateringBackActivity.class.getName(), dining.getComponent().getClassName());
        assertEquals(2, dining.getIntExtra("food_select_type_id", -1));
    }

    @Test
    public void roomServicePageOrdersServicesAndOpensTheirScreens() throws Exception {
        MainStyleFirstActivity activity = MainFirstScreen.start(host);
        // Six services in the server's order; position 0 asks in a dialog first, while positions
        // 1, 3 and 4 open their screens at once.
        RecyclerView services = list(open(activity, place(activity, "客房服务")), R.id.tv_rv_room_service);
        assertEquals(6, services.getAdapter().getItemCount());
        View housekeeping = services.getLayoutManager().findViewByPosition(0);
        assertEquals("客房清洁", text(housekeeping, R.id.tv_room_service_name));
        housekeeping.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog's question joins the guest's name from the room record and the service's
        // name.
        assertEquals("Dear Mr. Lee, do you want 客房清洁?", text(ask.getWindow().getDecorView(), R.id.textView5));
        // Confirming sends the request; after the settle the success toast shows and the dialog
        // has closed.
        ask.findViewById(R.id.btn_confirm).performClick();
        TestSupport.settle(500);
        assertEquals(app.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        assertTrue(!ask.isShowing());

        services.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals(RentThingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        services.getLayoutManager().findViewByPosition(3).performClick();
        assertEquals(WakeUpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        services.getLayoutManager().findViewByPosition(4).performClick();
        assertEquals(StyleThreeServiceRecordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appsPageListsShownAppsAndStartsOrFetchesThem() throws Exception {
        // One extra displayed APK, installed through installLauncherApp; with Karaoke and the
        // undisplayed Weather already in the data, two tiles show.
        JsonArray apks = server.data("mainfirst").getAsJsonArray("apks");
        apks.add(JsonParser.parseString("{\"name\": \"Self check-in\", \"packageName\": \"com.bayhotel.checkin\", \"url\": \"res/client/apk/checkin.apk\", \"icon\": \"checkin.png\", \"img\": \"\", \"display\": true}"));
        installLauncherApp("com.bayhotel.checkin");
        MainStyleFirstActivity activity = MainFirstScreen.start(host);
        Object apps = open(activity, place(activity, "应用中心"));
        // Each host has its own apps fragment class, so the expected class is picked per host.
        assertEquals(host == MainStyleFirstActivity.class ? StyleOneAppsFragment.class : StyleTwoAppsFragment.class, apps.getClass());
        RecyclerView tiles = list(apps, R.id.tv_rv_apps);
        assertEquals(2, tiles.getAdapter().getItemCount()); // Weather is not for display
        View karaoke = tiles.getLayoutManager().findViewByPosition(0);
        assertEquals("Karaoke", text(karaoke, R.id.tv_app));
        // Karaoke is not installed, so its not-installed mark is visible.
        assertEquals(View.VISIBLE, karaoke.findViewById(R.id.iv_app_not_install).getVisibility());
        // pbAppsLoading is read by reflection as a declared field of the fragment's class; it must
        // be gone once the list has loaded.
        assertEquals(View.GONE, ((View) apps.getClass().getDeclaredField("pbAppsLoading").get(apps)).getVisibility());

        // Position 1 is the installed app, so the click starts its launcher activity instead of
        // fetching the APK.
        tiles.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals("com.bayhotel.checkin", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void liveTvPageListsChannelsPreviewsAndOpensThePlayer() throws Exception {
        MainStyleFirstActivity activity = MainFirstScreen.start(host);
        Object live = open(activity, place(activity, "电视直播"));
        RecyclerView channels = list(live, R.id.tv_rv_program_list);
        TestSupport.settle(1000);
        // Six channels; Second shows their numbers with a trailing dot, First without.
        assertEquals(6, channels.getAdapter().getItemCount());
        View second = channels.getLayoutManager().findViewByPosition(1);
        assertEquals(host == MainStyleSecondActivity.class ? "2." : "2", text(second, R.id.tv_program_no));
        assertEquals("CCTV-5", text(second, R.id.tv_program_name));
        assertTrue(((IjkVideoView) activity.findViewById(R.id.ijk_video_view)).isPlaying()); // the first channel

        // Focus and a settle come before the click; with epg not yet false the click opens the EPG
        // player with the clicked position 1.
        second.requestFocus();
        TestSupport.settle(600);
        second.performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(LivePlayerWithEpgActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("play_tv_select_posi", -1));

        settings().addProperty("epg", false); // without EPG the plain player opens
        BaseApplication.getInstance().getSettingsFromServer();
        TestSupport.settle(500);
        // The live page is reached again through the home page and its list looked up anew before
        // the click, so the plain player opens under epg false.
        open(activity, place(activity, "首页"));
        channels = list(open(activity, place(activity, "电视直播")), R.id.tv_rv_program_list);
        TestSupport.settle(1000);
        channels.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(LivePlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moviesPageShowsPostersAndOpensTheFilm() throws Exception {
        MainStyleFirstActivity activity = MainFirstScreen.start(host);
        RecyclerView posters = list(open(activity, place(activity, "点播影院")), R.id.tv_rv_movie_vod);
        int blank = host == MainStyleSecondActivity.class ? 1 : 0; // Second's wall starts with an empty place
        // Four posters, plus one blank place on Second; the second poster is at 1 + blank, that is
        // 1 on First and 2 on Second.
        assertEquals(4 + blank, posters.getAdapter().getItemCount());
        TestSupport.settle(1000);
        View second = posters.getLayoutManager().findViewByPosition(1 + blank);
        assertNotNull(((ImageView) second.findViewById(R.id.iv_movie_vod_poster)).getDrawable());
        second.performClick();
        Intent film = shadowOf(app).getNextStartedActivity();
        assertEquals(VodDetailActivity.class.getName(), film.getComponent().getClassName());
        // The extra's key is VodDetailActivity's static VIDEO_ID, read by reflection; the clicked
        // poster carries id 102.
        assertEquals(102, film.getIntExtra(ReflectionHelpers.getStaticField(VodDetailActivity.class, "VIDEO_ID"), -1));
    }

    @Test
    public void recordingsPageListsChannelsDatesAndPlaysAProgramme() throws Exception {
        MainStyleFirstActivity activity = MainFirstScreen.start(host);
        View page = ((androidx.fragment.app.Fragment) open(activity, place(activity, "节目回看"))).getView();
        TestSupport.settle(1000);
        RecyclerView channels = page.findViewById(R.id.prog_list_view);
        // Channel position 1 is Southeast TV; the dates and programmes shown are those of the
        // first channel, which has focus.
        assertEquals("Southeast TV", text(channels.getLayoutManager().findViewByPosition(1), R.id.vod_type_item_text_view));
        RecyclerView dates = page.findViewById(R.id.record_date_list_view);
        RecyclerView programmes = page.findViewById(R.id.record_prg_list_view);
        assertEquals(2, dates.getAdapter().getItemCount()); // CCTV-1, focused first, has recordings of two days
        View first = programmes.getLayoutManager().findViewByPosition(0);
        String title = text(first, R.id.record_time_item_text_view);
        first.performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(RecEpgPrgPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the clicked index 0 and the programme list, whose first title must match
        // the clicked row's text.
        assertEquals(0, play.getIntExtra("rec_program_index", -1));
        ArrayList<RecordEpgType.DataBean> urls = play.getParcelableArrayListExtra("rec_program_urls");
        assertEquals(title, urls.get(0).getTitle());
    }

    @Test
    public void billsPageShowsTheRoomsFolioForEachPmsType() throws Exception {
        MainStyleFirstActivity activity = MainFirstScreen.start(host);
        int bills = place(activity, "我的账单");
        View page = ((androidx.fragment.app.Fragment) open(activity, bills)).getView();
        // With the starting PMS type the total of three lines shows as a whole number, while types
        // 4 and 10 below show the same sum as 191.0.
        assertEquals("Total: ¥ 191", text(page, R.id.tv_total_cost));
        RecyclerView lines = page.findViewById(R.id.tv_rv_cost_detail);
        assertEquals(3, lines.getAdapter().getItemCount());
        View sandwich = lines.getLayoutManager().findViewByPosition(0);
        assertEquals("Dining", text(sandwich, R.id.tv_cost_type));
        assertEquals("Club sandwich", text(sandwich, R.id.tv_cost_content));
        assertEquals("2024-05-18 12:20:00", text(sandwich, R.id.tv_cost_time));
        assertEquals("¥136", text(sandwich, R.id.tv_cost_price));

        // For each type the settings change and reload, then the page before bills and bills
        // itself are opened so the folio is read under the new type; the third line must carry its
        // own time.
        for (int pms : new int[]{4, 10}) {
            settings().addProperty("pmsType", pms);
            BaseApplication.getInstance().getSettingsFromServer();
            TestSupport.settle(500);
            open(activity, bills - 1);
            page = ((androidx.fragment.app.Fragment) open(activity, bills)).getView();
            assertEquals("Total: ¥ 191.0", text(page, R.id.tv_total_cost));
            lines = page.findViewById(R.id.tv_rv_cost_detail);
            assertEquals(3, lines.getAdapter().getItemCount());
            assertEquals("2024-05-19 09:40:00", text(lines.getLayoutManager().findViewByPosition(2), R.id.tv_cost_time));
        }
    }

    @Test
    public void castScreenPageShowsStepsAndStartsTheCastApp() throws Exception {
        MainStyleFirstActivity activity = MainFirstScreen.start(host);
        View page = ((androidx.fragment.app.Fragment) open(activity, place(activity, "智能投屏"))).getView();
        RecyclerView steps = page.findViewById(R.id.rv_cast_screen_step);
        // Step position 1 must read the app's scanning_code string.
        assertEquals(app.getString(R.string.scanning_code), text(steps.getLayoutManager().findViewByPosition(1), R.id.tv_style_three_cast_screen_step));
        page.findViewById(R.id.btn_start_cast_screen_app).performClick();
        // Before the cast app is present the button only shows the not-installed toast.
        assertEquals(app.getString(R.string.app_not_install), ShadowToast.getTextOfLatestToast());
        TestSupport.settle(100); // a bound click is taken once per frame

        // Once the package is a launcher app, the same button starts it.
        installLauncherApp("com.rennolix.clingserver");
        page.findViewById(R.id.btn_start_cast_screen_app).performClick();
        assertEquals("com.rennolix.clingserver", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        TestSupport.settle(100); // ButterKnife takes clicks again only after a frame, for the next test too
    }

    /** Has the stand-in answer GetEpgRecProgram (the dates of record mode 1) for this channel with body, once release is counted down. */
    private void answerRecordings(int liveId, String body, CountDownLatch release) {
        // areas is a field of the server, read by reflection; adding at index 0 puts this handler
        // before the server's own areas.
        List<HotelServer.Area> areas = ReflectionHelpers.getField(server, "areas");
        areas.add(0, request -> {
            // Any other endpoint, or another liveId, gives null here, so only this channel's
            // recordings request is taken.
            if (!request.endpoint.equals("GetEpgRecProgram") || request.intParam("liveId", -1) != liveId) return null;
            try {
                // The wait is capped at 10 seconds and the answer is sent even if the latch never
                // opens; a latch of 0 answers at once.
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupt is rethrown as an IOException.
                throw new IOException(e);
            }
            return new MockResponse().setBody(body);
        });
    }

    @Test
    public void recordingsPageShowsNoProgrammesOfAnotherChannelOrDay() throws Exception {
        // Channel 12's first day has an empty list and its second day has no data field at all.
        answerRecordings(12, "[{\"date\": \"2024-05-18\", \"data\": []}, {\"date\": \"2024-05-17\"}]", new CountDownLatch(0));
        MainStyleFirstActivity activity = MainFirstScreen.start(host);
        View page = open(activity, place(activity, "节目回看")).getView();
        TestSupport.settle(1000);
        RecyclerView channels = page.findViewById(R.id.prog_list_view);
        RecyclerView dates = page.findViewById(R.id.record_date_list_view);
        RecyclerView programmes = page.findViewById(R.id.record_prg_list_view);
        channels.getLayoutManager().findViewByPosition(1).requestFocus(); // Southeast TV, whose first day has no recordings,
        dates.getLayoutManager().findViewByPosition(1).requestFocus(); // and on to the second day before its dates arrive
        TestSupport.settle(1000);
        // Neither the second date nor ENTER on it may bring in programmes from the channel or day
        // shown before.
        assertEquals(0, programmes.getAdapter().getItemCount());
        TestSupport.sendKey(activity, KeyEvent.KEYCODE_ENTER); // Southeast TV's second day, which has no data
        assertEquals(0, programmes.getAdapter().getItemCount());
    }

    @Test
    public void recordingsPageShowsNothingOfTheLastChannelForOneWithoutRecordings() throws Exception {
        // An empty array: channel 12 has no recording days at all.
        answerRecordings(12, "[]", new CountDownLatch(0));
        MainStyleFirstActivity activity = MainFirstScreen.start(host);
        View page = open(activity, place(activity, "节目回看")).getView();
        TestSupport.settle(1000);
        ((RecyclerView) page.findViewById(R.id.prog_list_view)).getLayoutManager().findViewByPosition(1).requestFocus();
        TestSupport.settle(1000); // Southeast TV has no recordings at all
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.record_date_list_view)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.record_prg_list_view)).getAdapter().getItemCount());
    }

    @Test
    public void recordingsPageLeftBeforeAnEmptyAnswerArrives() throws Exception {
        // A latch of 1 holds the answer until the page has been left.
        CountDownLatch release = new CountDownLatch(1);
        answerRecordings(12, "[]", release);
        MainStyleFirstActivity activity = MainFirstScreen.start(host);
        int recordings = place(activity, "节目回看");
        View page = open(activity, recordings).getView();
        TestSupport.settle(1000);
        ((RecyclerView) page.findViewById(R.id.prog_list_view)).getLayoutManager().findViewByPosition(1).requestFocus();
        TestSupport.settle(600); // Southeast TV's recordings are asked for
        // The page before is opened first and only then the empty answer is released; after it
        // arrives, the no-programme toast is the visible effect.
        open(activity, recordings - 1);
        release.countDown();
        TestSupport.settle(1000);
        assertEquals(app.getString(R.string.vod_player_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billsPageAddsDecimalChargesExactly() throws Exception {
        // Room 8808's folio gets decimal prices: 64.4 * 2 + 25.8 + 40.1 = 194.7, which the page
        // must show exactly under both PMS types, with no binary floating-point remainder in the
        // text.
        JsonArray folio = server.data("mainfirst").getAsJsonObject("folios").getAsJsonArray("8808");
        folio.get(0).getAsJsonObject().addProperty("price", 64.4); // two of them
        folio.get(1).getAsJsonObject().addProperty("price", 25.8);
        folio.get(2).getAsJsonObject().addProperty("price", 40.1);
        MainStyleFirstActivity activity = MainFirstScreen.start(host);
        int bills = place(activity, "我的账单");
        for (int pms : new int[]{4, 10}) {
            settings().addProperty("pmsType", pms);
            BaseApplication.getInstance().getSettingsFromServer();
            TestSupport.settle(500);
            open(activity, bills - 1);
            View page = open(activity, bills).getView();
            // Each type is set and reloaded, then bills - 1 and bills are opened so the total is
            // worked out again under it.
            assertEquals("Total: ¥ 194.7", text(page, R.id.tv_total_cost));
        }
    }
}
