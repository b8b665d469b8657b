/*
 * Drives the assistant window end to end: each test builds directive JSON, hands it to
 * DcsSdkImpl.deliverDirective, lets the looper settle, and reads the floating window back through
 * window(), text() and shown(). A local server started in setUp serves card images.
 * SceneryActivity is the screen the window floats over, so keys sent to that screen must be taken
 * by the window first. msUntilTheWindowGoes measures the window's auto-dismiss timers on the main
 * looper clock. tearDown dismisses the window before stopping the server, so a card left open does
 * not carry into the next test.
 */
package com.baidu.duer.modules.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.widget.ImageView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.baidu.duer.core.R;
import com.baidu.duer.dcs.framework.DcsSdkImpl;
import com.baidu.duer.commons.dcs.module.screen.message.RenderCardPayload;
import com.baidu.duer.commons.dlp.DlpConnectPayload;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.framework.ui.window.AssistantWindowActivity;
import com.baidu.duer.framework.ui.window.AssistantWindowManager;
import com.baidu.duer.modules.assistant.gallery.GalleryViewPager;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.activity.scenery.SceneryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import hotelserver.HotelServer;

/** V4: cards that directives show in the assistant window, over the screen, and how the window goes. */
@RunWith(RobolectricTestRunner.class)
public class AssistantWindowTest {
    /**
     * Prefixed to every namespace that deliver() gets, so tests pass only the last segment, such
     * as "screen" or "voice_output".
     */
    private static final String NS = "ai.dueros.device_interface.";
    private HotelServer server;
    private ActivityController<SceneryActivity> controller;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        // The server is started before any card is built, because image URLs are made from
        // server.address().
        server = TestSupport.startServer();
        TestSupport.loadSettings();
        // setup() takes the activity through create, start and resume, so the screen is resumed
        // and receives keys before any card arrives.
        controller = Robolectric.buildActivity(SceneryActivity.class).setup();
        screen = controller.get();
    }

    @After
    public void tearDown() {
        // Dismissing here means a card left open by a failed assertion cannot show up in the next
        // test.
        AssistantApi.getUiManager().dismissWindow();
        server.shutdown();
    }

    /**
     * The envelope's messageId is "m-" plus the directive name, so each name gets its own id,
     * while dialogRequestId is always "d1". assertTrue fails the test at once if the SDK refuses
     * the directive. The 100 ms settle lets posted UI work run before the caller asserts.
     */
    private static void deliver(String namespace, String name, String payload) throws InterruptedException {
        assertTrue(DcsSdkImpl.deliverDirective("{\"directive\":{\"header\":{\"namespace\":\"" + NS + namespace + "\",\"name\":\"" + name
                + "\",\"messageId\":\"m-" + name + "\",\"dialogRequestId\":\"d1\"},\"payload\":" + payload + "}}"));
        TestSupport.settle(100);
    }

    /** The assistant window (the floating window that takes focus), or null when it is not shown. */
    private static View window() {
        // Returns null as soon as the UI manager reports the window hidden, even if an overlay
        // view is still around; tests treat that null as "the window is gone".
        return AssistantApi.getUiManager().isWindowVisible() ? TestSupport.focusableOverlay() : null;
    }

    /**
     * Throws a NullPointerException when no window is shown, because window() then returns null.
     */
    private static String text(int id) {
        return ((TextView) window().findViewById(id)).getText().toString();
    }

    /** How long after since (main looper clock) the window goes; at most 20 s. */
    private static long msUntilTheWindowGoes(long since) throws InterruptedException {
        while (window() != null && SystemClock.uptimeMillis() - since < 20000) TestSupport.settle(50);
        // Example: a window that goes 4 s after since returns about 4000, give or take one 50 ms
        // step. If it never goes, the loop stops near 20000, so a timing assert fails instead of
        // hanging.
        return SystemClock.uptimeMillis() - since;
    }

    /** The texts the window shows, one a line. */
    private static String shown() {
        StringBuilder out = new StringBuilder();
        // Collects depth-first, so the texts come out in layout order.
        collect(window(), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // Only shown TextViews count: views that are GONE or INVISIBLE, or sit under a hidden
        // parent, are skipped, so shown() matches exactly the visible lines.
        if (v instanceof TextView && v.isShown()) out.append(((TextView) v).getText()).append('\n');
        // The condition re-checks instanceof on every pass, so a plain View runs zero iterations
        // and ends the recursion.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void aRenderCardDirectiveShowsTheBasicCardOverTheScreenAndBackClosesIt() throws Exception {
        // The image src points at the local server so the card's image load has something to
        // fetch.
        deliver("screen", "RenderCard", "{\"type\":\"StandardCard\",\"title\":\"鼓浪屿\",\"content\":\"步行可达日光岩\","
                + "\"image\":{\"src\":\"http://" + server.address() + "/iptv2/res/scenery/gulangyu_1.png\"}}");
        assertNotNull(window());
        assertEquals("鼓浪屿", text(R.id.title));
        assertEquals("步行可达日光岩", text(R.id.content));
        assertEquals(View.VISIBLE, window().findViewById(R.id.image).getVisibility());

        // BACK goes to the screen. The isFinishing check below confirms that the card consumed it
        // and the screen did not.
        TestSupport.sendKey(screen, KeyEvent.KEYCODE_BACK);
        assertNull(window());
        assertFalse("BACK went to the card, not to the screen", screen.isFinishing());
    }

    @Test
    public void eachExtendedCardShowsItsPayloadAndTheCaptchaGoesAfterItsDisplayDuration() throws Exception {
        // Taken before delivery, so the measured time includes the 100 ms settle inside deliver.
        long shown = SystemClock.uptimeMillis();
        deliver("screen_extended_card", "RenderCaptcha", "{\"displayDuration\":\"3\",\"description\":\"绑定验证码\",\"captcha\":{\"number\":\"4567\"}}");
        // The six digit cells hold the number left-padded with zeros: "4567" becomes "004567".
        assertEquals("004567", text(R.id.captcha_num_1) + text(R.id.captcha_num_2) + text(R.id.captcha_num_3)
                + text(R.id.captcha_num_4) + text(R.id.captcha_num_5) + text(R.id.captcha_num_6));
        // displayDuration "3" is read as seconds, so 3000 ms. The 300 ms tolerance covers the 50
        // ms polling and the settle.
        assertEquals(3000, msUntilTheWindowGoes(shown), 300);

        // The second forecast day writes "22°C" while the first day uses "℃". Both are expected to
        // show as "°", as in "13~22°".
        deliver("screen_extended_card", "RenderWeather", "{\"city\":\"厦门\",\"askingDate\":\"2026-12-16\",\"askingDay\":\"WED\","
                + "\"weatherForecast\":[{\"date\":\"2026-12-16\",\"day\":\"WED\",\"weatherCondition\":\"多云\",\"currentTemperature\":\"19℃\","
                + "\"lowTemperature\":\"14℃\",\"highTemperature\":\"21℃\",\"currentAirQuality\":\"良\"},"
                + "{\"date\":\"2026-12-17\",\"day\":\"THU\",\"lowTemperature\":\"13℃\",\"highTemperature\":\"22°C\"}]}");
        // askingDay WED and askingDate 2026-12-16 are expected as the weekday "周三", three spaces,
        // then month and day.
        assertEquals("周三   12月16日", text(R.id.date));
        assertEquals("19°", text(R.id.currentTemperature));
        assertTrue(shown(), shown().contains("周四\n13~22°\n"));

        deliver("screen_extended_card", "RenderStock", "{\"name\":\"厦门港务\",\"marketPrice\":7.86,\"changeInPrice\":-0.12,"
                + "\"changeInPercentage\":-0.015,\"dayVolume\":12840000,\"marketCap\":5830000000}");
        // Expected formats: -0.015 shows as "-1.5%", 12840000 as "1284万" and 5830000000 as "58亿".
        // Volume and market cap both use stock_forecast_value, so each one is looked up inside its
        // own forecast4 or forecast6 container.
        assertEquals("7.86 -0.12 -1.5% 1284万 58亿", text(R.id.stock_value) + " " + text(R.id.stock_trend_value) + " "
                + text(R.id.stock_trend_ratio) + " " + ((TextView) window().findViewById(R.id.forecast4).findViewById(R.id.stock_forecast_value)).getText()
                + " " + ((TextView) window().findViewById(R.id.forecast6).findViewById(R.id.stock_forecast_value)).getText());

        deliver("screen_extended_card", "RenderDate", "{\"datetime\":\"2026-12-16T09:05:00\"}");
        // The hour loses its leading zero: 09:05 is expected as "9:05".
        assertEquals("9:05 星期三 2026年12月16日", text(R.id.time_time) + " " + text(R.id.time_week) + " " + text(R.id.time_date));

        deliver("screen_extended_card", "RenderAirQuality", "{\"city\":\"厦门\",\"pm25\":\"38\",\"airQuality\":\"良\",\"date\":\"2026-12-16\",\"day\":\"WED\"}");
        assertEquals("38 良 12月16日 周三", text(R.id.air_quality) + " " + text(R.id.air_quality_grade) + " " + text(R.id.air_time_date) + " " + text(R.id.air_day));

        deliver("screen_extended_card", "RenderTrafficRestriction", "{\"city\":\"北京\",\"date\":\"2026-12-16\",\"dateDescription\":\"今天\","
                + "\"restriction\":\"3和8\",\"nextDayRestriction\":\"不限行\",\"weekRestriction\":[{\"day\":\"WED\",\"restriction\":\"3和8\"}]}");
        // The restriction "3和8" is expected split into the two digits 3 and 8. The second row's
        // date is the card date plus one day: 12月16日 becomes 12月17日.
        assertEquals("今天  12月16日 3 8 明天  12月17日 不限行", text(R.id.first_date) + " " + text(R.id.first_first) + " " + text(R.id.first_second)
                + " " + text(R.id.second_date) + " " + text(R.id.second_no_limit));
        // With only one weekRestriction entry, forecast_1 is INVISIBLE rather than GONE, so it
        // still takes its space in the layout.
        assertEquals(View.INVISIBLE, window().findViewById(R.id.forecast_1).getVisibility());

    }

    @Test
    public void aTrafficCardWhoseDateIsWrittenWithSlashesStillShowsItsRestrictions() throws Exception {
        // Same card as the previous test, but the date uses "/" and there is no weekRestriction.
        // Only the restriction fields are checked.
        deliver("screen_extended_card", "RenderTrafficRestriction", "{\"city\":\"北京\",\"date\":\"2026/12/16\",\"dateDescription\":\"今天\","
                + "\"restriction\":\"3和8\",\"nextDayRestriction\":\"不限行\"}");
        assertEquals("3 8 不限行", text(R.id.first_first) + " " + text(R.id.first_second) + " " + text(R.id.second_no_limit));
    }

    /**
     * Three images give a middle slide to click and a next one for the gallery to page to.
     */
    private static final String IMAGES = "{\"type\":\"ImageListCard\",\"imageList\":[{\"src\":\"a.png\"},{\"src\":\"b.png\"},{\"src\":\"c.png\"}]}";

    @Test
    public void theWindowGoesFourSecondsAfterTheSpeechOrOnHome() throws Exception {
        deliver("screen", "RenderCard", "{\"type\":\"TextCard\",\"content\":\"早餐 6:30 至 10:00\"}");
        // A TextCard without an image hides the image view completely (GONE).
        assertEquals(View.GONE, window().findViewById(R.id.image).getVisibility());
        // Five seconds with no Speak directive: the window must still be there, because the
        // dismiss timer starts only after the speech.
        TestSupport.settle(5000);
        assertNotNull("no timer while the answer is not spoken", window());
        long spoken = SystemClock.uptimeMillis();
        // The Speak directive's end is expected to start a 4 s dismiss timer, measured from just
        // before delivery.
        deliver("voice_output", "Speak", "{\"format\":\"AUDIO_MPEG\"}");
        assertEquals(4000, msUntilTheWindowGoes(spoken), 300);

        deliver("screen", "RenderCard", "{\"type\":\"TextCard\",\"content\":\"早餐 6:30 至 10:00\"}");
        // An ACTION_CLOSE_SYSTEM_DIALOGS broadcast with reason "homekey" is how a HOME press
        // reaches apps; the window must close within one settle.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        TestSupport.settle(100);
        assertNull(window());
    }

    @Test
    public void aSlideOpensTheGalleryWhichHoldsTheWindowUntilItCloses() throws Exception {
        deliver("screen", "RenderCard", "{\"type\":\"ListCard\",\"list\":[{\"title\":\"鼓浪屿·日光岩\",\"content\":\"步行可达\"},{\"title\":\"南普陀寺\",\"content\":\"千年古刹\"}]}");
        // The item title "鼓浪屿·日光岩" is expected to show only the part before "·".
        assertEquals("鼓浪屿\n步行可达\n南普陀寺\n千年古刹\n", shown());
        deliver("screen", "RenderCard", IMAGES);
        // The empty Speak starts the 4 s timer. The gallery then has to hold the window past it,
        // which the 5 s settle below checks.
        deliver("voice_output", "Speak", "{}");
        ViewGroup slides = window().findViewById(R.id.slides);
        assertEquals(3, slides.getChildCount());
        // The slides sit side by side with a gap between them.
        assertTrue(slides.getChildAt(1).getLeft() > slides.getChildAt(0).getRight());
        slides.getChildAt(1).performClick();
        TestSupport.settle(100);
        // Once opened, the gallery is the focusable overlay. Its first child is the ViewPager,
        // which opens at the clicked slide's index, 1.
        GalleryViewPager gallery = (GalleryViewPager) TestSupport.focusableOverlay();
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) gallery.getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
        // DPAD_RIGHT is sent to the screen and must reach the pager, moving it from 1 to 2.
        TestSupport.sendKey(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
        TestSupport.settle(5000);
        assertEquals(2, pager.getCurrentItem());
        assertNotNull("the window stays while the picture is shown", window());

        // Taken before BACK, so the 4 s wait is measured from the gallery's close.
        long closed = SystemClock.uptimeMillis();
        TestSupport.sendKey(screen, KeyEvent.KEYCODE_BACK);
        TestSupport.settle(100);
        // BACK detaches the gallery view. The window then gets its own 4 s timer from that moment.
        assertNull(gallery.getParent());
        assertEquals(4000, msUntilTheWindowGoes(closed), 300);
    }

    @Test
    public void backClosesTheGalleryWhileItsPagerHoldsTheFocus() throws Exception {
        deliver("screen", "RenderCard", IMAGES);
        deliver("voice_output", "Speak", "{}");
        ((ViewGroup) window().findViewById(R.id.slides)).getChildAt(1).performClick();
        TestSupport.settle(100);
        GalleryViewPager gallery = (GalleryViewPager) TestSupport.focusableOverlay();
        // Here the pager itself holds focus, so BACK has to reach the gallery through it.
        assertTrue(gallery.getChildAt(0).requestFocus());
        TestSupport.sendKey(screen, KeyEvent.KEYCODE_BACK);
        TestSupport.settle(100);
        assertNull(gallery.getParent());
    }

    @Test
    public void theHostsCardsAndTheGuideCardsWithTheirFrames() throws Exception {
        RenderCardPayload card = new RenderCardPayload("连接小度和电视", null, "请使用小度酒店版 App 扫码绑定");
        // Shown straight through the UI manager with no directive. Each call below replaces the
        // card type in the same window.
        AssistantApi.getUiManager().showAssistantWindow(card, CardType.QR_CODE);
        assertEquals("连接小度和电视\n请使用小度酒店版 App 扫码绑定\n", shown());
        AssistantApi.getUiManager().showAssistantWindow(card, CardType.TITLE_CONTENT);
        assertEquals("连接小度和电视\n请使用小度酒店版 App 扫码绑定\n", shown());
        AssistantApi.getUiManager().showAssistantWindow(card, CardType.TIPS);
        // A TIPS card ignores the card's texts and shows a fixed "未找到相关内容".
        assertEquals("未找到相关内容\n", shown());

        DlpConnectPayload dlp = new DlpConnectPayload();
        dlp.mDlpInfo = "对音箱说“小度小度，连接电视”";
        DlpConnectPayload.SpeakerItem speaker = new DlpConnectPayload.SpeakerItem();
        speaker.speakerName = "客厅音箱";
        speaker.mSpeakerStatus = DlpConnectPayload.SpeakerStatus.CONNECTED;
        dlp.mSpeakerItemList = List.of(speaker);
        AssistantApi.getUiManager().showAssistantWindow(dlp, CardType.DLP);
        // The DLP card shows the hint, then each speaker's name. The settle lets its list render
        // first.
        TestSupport.settle(100);
        assertEquals("对音箱说“小度小度，连接电视”\n客厅音箱\n", shown());
        dlp.connectEstablished = true;
        // connectEstablished is set before DLP_RESULT, which makes the result card start with
        // "已连接".
        AssistantApi.getUiManager().showAssistantWindow(dlp, CardType.DLP_RESULT);
        assertTrue(shown(), shown().startsWith("已连接\n"));

        // Dismissed first, so the failure card is measured from a fresh show.
        AssistantApi.getUiManager().dismissWindow();
        long failed = SystemClock.uptimeMillis();
        AssistantApi.getUiManager().showGuidFailureCard("网络不给力");
        // The failure and notice cards animate 15 frames; the success card below has 13.
        assertEquals(15, frames());
        assertEquals("success and failure go after 4 s, also shown first", 4000, msUntilTheWindowGoes(failed), 300);
        AssistantApi.getUiManager().showGuideNoticeCard("你可以说：打开电视直播");
        assertEquals(15, frames());
        // A notice card has no timer: it is still shown after 5 s.
        TestSupport.settle(5000);
        assertNotNull("a notice stays", window());
        long shown = SystemClock.uptimeMillis();
        AssistantApi.getUiManager().showGuidSuccessCard("已为你打开");
        assertEquals("已为你打开\n", shown());
        assertEquals(13, frames());
        assertEquals(4000, msUntilTheWindowGoes(shown), 300);
    }

    private static int frames() {
        // Throws a ClassCastException if the guide image's drawable is not an AnimationDrawable.
        return ((AnimationDrawable) ((ImageView) window().findViewById(R.id.guide_img)).getDrawable()).getNumberOfFrames();
    }

    @Test
    public void withDecorViewsOnlyTheWindowGoesIntoTheResumedScreenOrItsOwnHost() throws Exception {
        // Robolectric never pauses the screens of earlier tests, so their observers of the window map stay: they go here,
        // and this test's screen observes it again.
        LiveData<?> states = AssistantWindowManager.INSTANCE.getDecorWindowStateMap();
        // The observers of the window-state LiveData are copied out of its private mObservers map
        // first, then removed, so nothing is removed while the map is being iterated.
        List<Observer> stale = new ArrayList<>();
        for (Map.Entry<Observer, ?> observer : ReflectionHelpers.<SafeIterableMap<Observer, ?>>getField(states, "mObservers")) stale.add(observer.getKey());
        stale.forEach(states::removeObserver);
        // Pausing and resuming registers this screen's observer again, now on a map with no stale
        // entries.
        controller.pause().resume();
        AssistantApi.getUiManager().hideVoiceBar(); // the floating voice bar goes (and stays away) before the app changes how windows show
        // Tagged "decor views"; the finally block removes the tag and turns decor-view mode off,
        // so later tests get the normal windows back.
        AssistantApi.getUiManager().registerNotShowVoiceBar("decor views");
        AssistantApi.getConfig().setOnlyUseDecorView(true);
        try {
            deliver("screen", "RenderCard", "{\"type\":\"TextCard\",\"content\":\"早餐\"}");
            ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
            // In decor-view mode the card is added as the last child of the resumed screen's decor
            // view, and it must take focus.
            assertTrue(decor.getChildAt(decor.getChildCount() - 1).hasFocus());
            TestSupport.sendKey(screen, KeyEvent.KEYCODE_BACK);
            assertFalse(AssistantApi.getUiManager().isWindowVisible());
            assertFalse(screen.isFinishing());

            // With the screen stopped, no resumed screen can hold the card, so delivery is
            // expected to start AssistantWindowActivity instead.
            controller.pause().stop();
            deliver("screen", "RenderCard", "{\"type\":\"TextCard\",\"content\":\"早餐\"}");
            Intent host = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(AssistantWindowActivity.class.getName(), host.getComponent().getClassName());
            // The started intent is built into a real activity, where the window then becomes
            // visible.
            ActivityController<AssistantWindowActivity> hostController = Robolectric.buildActivity(AssistantWindowActivity.class, host).setup();
            assertTrue(AssistantApi.getUiManager().isWindowVisible());
            AssistantApi.getUiManager().dismissWindow();
            TestSupport.settle(100);
            // Dismissing the only view finishes the host activity.
            assertTrue("the host goes with the last view", hostController.get().isFinishing());
        } finally {
            AssistantApi.getConfig().setOnlyUseDecorView(false);
            AssistantApi.getUiManager().unregisterNotShowVoiceBar("decor views");
        }
    }
}
