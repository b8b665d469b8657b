/*
 * Checks the greeting screen that serves several layouts. start writes a layout into the server's
 * settings, reloads them, waits until the app reports that layout, then builds
 * WelcomeStyleOtherActivity and gives it three seconds for its data. setUp seeds the stored
 * language values first, which decide the focused language button. The tests send keys and read
 * the next started activity's class: layout 1 leads to MainStyleFirstActivity and layout 3 to
 * MainStyleSecondActivity.
 */
package com.rennolix.wanchuan.iptv3.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TextView;

import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.activity.main.MainStyleFirstActivity;
import com.rennolix.wanchuan.iptv3.activity.main.MainStyleSecondActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.util.IptvSP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hotelserver.HotelServer;

/** T4: the welcome screen of layouts 1 to 4 greets the guest and opens main screen First, or Second for layout 3. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeStyleOtherActivityTest {
    private HotelServer server;
    /**
     * Preferences wrapper the tests seed before the screen opens and read back after ENTER to see
     * which language was stored.
     */
    private IptvSP sp;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        sp = new IptvSP(RuntimeEnvironment.getApplication());
        sp.setSelectLanguage(3); // as PingServerActivity keeps them from GetSettings: Chinese and English
        sp.setServerLanguage(3);
        // With default selection 1 the Chinese button holds focus when the screen opens, as the
        // first test asserts.
        sp.setServerDefalutSelLanguage(1);
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    private WelcomeStyleOtherActivity start(int layout) throws Exception {
        server.data("start").getAsJsonObject("settings").addProperty("layout", layout);
        BaseApplication.getInstance().getSettingsFromServer();
        // Waiting for this exact layout matters: a check for non-null settings alone could pass
        // before the reload with the new layout has landed.
        TestSupport.settleUntil(() -> BaseApplication.getInstance().getSettings() != null
                && BaseApplication.getInstance().getSettings().getLayout() == layout, 5000);
        WelcomeStyleOtherActivity a = Robolectric.buildActivity(WelcomeStyleOtherActivity.class).setup().get();
        // Three seconds for the greeting and other server data to fill in before any key is sent.
        TestSupport.settle(3000);
        return a;
    }

    /**
     * Removes and reads the latest started Intent; with no recorded start getNextStartedActivity
     * gives null and the getComponent call fails.
     */
    private static String opened() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void greetsTheGuestAndOkOpensMainScreenFirst() throws Exception {
        WelcomeStyleOtherActivity a = start(1);
        assertEquals("尊敬的Mr. Lee：欢迎您入住丽湾酒店，祝您入住愉快！", ((TextView) a.findViewById(R.id.tv_welcome_word_zh)).getText().toString());
        assertTrue(a.findViewById(R.id.tv_chinese).isFocused());
        // DOWN moves focus from Chinese to the next language button; ENTER there stores language 0
        // and opens the main screen.
        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_DOWN);
        TestSupport.sendKey(a, KeyEvent.KEYCODE_ENTER);
        assertEquals(0, sp.getSelectLanguage());
        assertEquals(MainStyleFirstActivity.class.getName(), opened());
        assertTrue(a.isFinishing());
    }

    @Test
    public void layoutThreeOpensMainScreenSecond() throws Exception {
        WelcomeStyleOtherActivity a = start(3);
        // ENTER on the button that already has focus is enough here; only the started class is
        // checked.
        TestSupport.sendKey(a, KeyEvent.KEYCODE_ENTER);
        assertEquals(MainStyleSecondActivity.class.getName(), opened());
    }
}
