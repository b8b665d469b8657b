/*
 * Finds the swan dialog among TestSupport's overlay windows by MESSAGE, the text its page shows.
 * shown() delivers render_swan_dialog.json and waits up to ten seconds for that overlay. Each test
 * then closes the dialog one way and checks that it is gone. In two of the cases the test also
 * checks that the LaunchView voice bar overlay is back.
 */
package com.baidu.duer.extend.swan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.atomlibrary.AtomTestHost;
import com.baidu.duer.modules.voicebar.LaunchView;
import com.baidu.duer.swan.SwanTestHost;
import com.rennolix.wanchuan.iptv3.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job A3's swan dialog: RenderSwanDialog shows its page in a floating window, DismissSwanDialog, BACK, HOME and the page close it. */
@RunWith(RobolectricTestRunner.class)
public class SwanDialogTest {
    private static final String MESSAGE = "Room service is on its way";
    private SwanTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new SwanTestHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The floating window that shows text, or null. */
    private static View dialogWith(String text) {
        // Returns the first overlay whose view tree holds the text.
        for (View overlay : TestSupport.overlays()) {
            if (AtomTestHost.withText(overlay, text) != null) return overlay;
        }
        return null;
    }

    private static boolean voiceBarShows() {
        return TestSupport.overlays().stream().anyMatch(v -> v instanceof LaunchView);
    }

    private View shown() throws Exception {
        assertTrue(host.deliver("render_swan_dialog.json"));
        TestSupport.settleUntil(() -> dialogWith(MESSAGE) != null, 10000);
        assertNotNull(dialogWith(MESSAGE));
        return dialogWith(MESSAGE);
    }

    @Test
    public void aRenderSwanDialogShowsItsPageUntilDismissSwanDialogsDelayIsOver() throws Exception {
        shown();
        assertTrue(host.deliver("dismiss_swan_dialog.json")); // delayInSeconds 1
        TestSupport.settle(600);
        // With a delay of one second, the dialog still shows after 600 ms and is gone after 1300
        // ms in total.
        assertNotNull(dialogWith(MESSAGE));
        TestSupport.settle(700);
        assertNull(dialogWith(MESSAGE));
        assertTrue(voiceBarShows()); // the idle voice bar the dialog hid is back
    }

    @Test
    public void backHomeAndThePagesCloseKeyEachCloseIt() throws Exception {
        // Only an ACTION_UP BACK event is dispatched, straight to the dialog's view.
        shown().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestSupport.settle(400);
        assertNull(dialogWith(MESSAGE));
        assertTrue(voiceBarShows());

        shown();
        // HOME is simulated the way the system signals it, as ACTION_CLOSE_SYSTEM_DIALOGS with
        // reason "homekey".
        host.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        TestSupport.settle(400);
        assertNull(dialogWith(MESSAGE));

        ((View) AtomTestHost.withText(shown(), "Close").getParent()).performClick();
        TestSupport.settle(100);
        assertNull(dialogWith(MESSAGE));
    }
}
