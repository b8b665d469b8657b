/*
 * Checks WelcomeStyleZeroActivity against the HotelServer's data and two changed versions of it.
 * setUp seeds the stored language values and loads the settings before any screen is built. Each
 * test builds the screen, waits for its data, presses ENTER and reads the started Intent. With the
 * unchanged settings ENTER opens MainStyleFourthActivity, with layout 0 it opens
 * MainStyleThirdActivity, and a video list whose only name has no folder must still let the screen
 * reach that step.
 */
package com.rennolix.wanchuan.iptv3.activity.welcome;

import static com.rennolix.wanchuan.iptv3.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.rennolix.wanchuan.iptv3.R;
import com.rennolix.wanchuan.iptv3.TestSupport;
import com.rennolix.wanchuan.iptv3.activity.main.MainStyleFourthActivity;
import com.rennolix.wanchuan.iptv3.activity.main.MainStyleThirdActivity;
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

@RunWith(RobolectricTestRunner.class)
public class WelcomeStyleZeroActivityTest {
    private HotelServer server;
    private IptvSP sp;

    @Before
    public void bootedAgainstTheServer() throws Exception {
        server = TestSupport.startServer();
        sp = new IptvSP(RuntimeEnvironment.getApplication());
        // what PingServerActivity keeps from GetSettings: Chinese and English, Chinese first
        sp.setSelectLanguage(3);
        sp.setServerLanguage(3);
        // Default selection 1 puts focus on the Chinese button first.
        sp.setServerDefalutSelLanguage(1);
        // Settings are loaded once here for all three tests; the layout test changes them
        // afterwards and has to reload.
        TestSupport.loadSettings();
    }

    @After
    public void stopServer() {
        server.shutdown();
    }

    @Test
    public void greetsTheGuestInTheChosenLanguageAndOkOpensTheMainScreen() throws Exception {
        WelcomeStyleZeroActivity a = Robolectric.buildActivity(WelcomeStyleZeroActivity.class).setup().get();
        // Three seconds for the greeting and the weather to arrive before anything is read.
        TestSupport.settle(3000);
        assertTrue(a.findViewById(R.id.tv_chinese).isFocused());
        assertEquals("尊敬的Mr. Lee：欢迎您入住丽湾酒店，祝您入住愉快！", text(a, R.id.tv_welcome_word_zh));
        assertEquals("24℃", text(a, R.id.tv_today_weather));
        assertEquals("19℃~27℃", text(a, R.id.tv_today_temperature_range));

        TestSupport.sendKey(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(a.findViewById(R.id.tv_english).isFocused());
        // The English greeting replaces the Chinese one in the same view, so the zh view id is
        // read again after focus moves.
        assertEquals("Dear Mr. Lee: welcome to the Bay Hotel. We wish you a pleasant stay!", text(a, R.id.tv_welcome_word_zh));

        TestSupport.sendKey(a, KeyEvent.KEYCODE_ENTER);
        // ENTER on English stores language 0 and starts the fourth main screen, where the
        // unchanged settings lead.
        assertEquals(0, sp.getSelectLanguage());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainStyleFourthActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void videoNamesWithoutAFolderLeaveTheScreenWorking() throws Exception {
        // A single video name with no folder part; this passes as long as ENTER still reaches the
        // main screen, whatever the screen does with the video.
        server.data("start").add("advVideos", JsonParser.parseString("[\"welcome.mp4\"]"));
        WelcomeStyleZeroActivity a = Robolectric.buildActivity(WelcomeStyleZeroActivity.class).setup().get();
        TestSupport.settle(3000);
        TestSupport.sendKey(a, KeyEvent.KEYCODE_ENTER);
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainStyleFourthActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void layoutStyleZeroOpensTheThirdMainScreen() throws Exception {
        server.data("start").getAsJsonObject("settings").addProperty("layout", 0);
        BaseApplication.getInstance().getSettingsFromServer();
        // setUp already loaded settings, so only the changed layout value shows that this reload
        // has landed.
        TestSupport.settleUntil(() -> BaseApplication.getInstance().getSettings().getLayout() == 0, 5000);
        WelcomeStyleZeroActivity a = Robolectric.buildActivity(WelcomeStyleZeroActivity.class).setup().get();
        TestSupport.settle(1000);
        TestSupport.sendKey(a, KeyEvent.KEYCODE_ENTER);
        // ENTER without moving focus leaves the stored language at 3, unlike the first test, where
        // ENTER on English stored 0.
        assertEquals(3, sp.getSelectLanguage());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainStyleThirdActivity.class.getName(), main.getComponent().getClassName());
    }
}
