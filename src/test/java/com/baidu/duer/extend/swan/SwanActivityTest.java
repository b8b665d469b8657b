/*
 * Runs SwanActivity under Robolectric through a SwanTestHost that is made before each test and
 * closed after it; the host starts the screen with extras built from a JSON payload file. The page
 * reports what its wrappers did as visible text, which await finds in the window's view tree.
 * DcsSdkImpl's static lists record the queries and speech the page sent. The second test checks
 * that a RenderSwanView directive renders in place while the screen is resumed, and starts
 * RenderSwanViewActivity once the screen is paused.
 */
package com.baidu.duer.extend.swan;

import static com.baidu.duer.swan.SwanTestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.atomlibrary.AtomTestHost;
import com.baidu.duer.dcs.framework.DcsSdkImpl;
import com.baidu.duer.swan.RenderSwanViewActivity;
import com.baidu.duer.swan.SwanTestHost;
import com.rennolix.wanchuan.iptv3.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Jobs A3 (SwanActivity, started from outside with its extras) and A4 (this package's wrappers, which
 * every swan page can require).
 */
@RunWith(RobolectricTestRunner.class)
public class SwanActivityTest {
    private SwanTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new SwanTestHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void startedWithItsExtrasItsPageReachesTheAssistantTheStorageAndTheKeysAndClosesItself() throws Exception {
        SwanActivity screen = host.show(SwanActivity.class, host.withPayload(SwanActivity.class, "render_swan_wrappers.json"));
        View page = screen.getWindow().getDecorView();
        assertNotNull(await(page, "Download: saved"));
        // The page's download wrapper writes exactly one PNG into the public "atom" directory.
        File[] saved = Environment.getExternalStoragePublicDirectory("atom").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertTrue(DcsSdkImpl.QUERIES.contains("what is on tv tonight"));
        assertTrue(DcsSdkImpl.TTS_TEXTS.contains("Welcome to your room"));
        // the remote's keys reach the page's keyboard wrapper, the voice states the page
        TestSupport.sendKey(screen, KeyEvent.KEYCODE_DPAD_DOWN);
        // KEYCODE_DPAD_DOWN has the value 20, which the page prints back.
        assertNotNull(await(page, "Key: 20"));
        // The Listen directive goes in the {"directive":{header,payload}} envelope, and the page's
        // voice wrapper then shows the LISTENING state.
        assertTrue(DcsSdkImpl.deliverDirective("{\"directive\":{\"header\":{\"namespace\":\"ai.dueros.device_interface.voice_input\","
                + "\"name\":\"Listen\",\"messageId\":\"m1\",\"dialogRequestId\":\"d1\"},\"payload\":{}}}"));
        assertNotNull(await(page, "Voice: LISTENING"));
        // the page-state wrapper hears the screen come back
        host.controller(screen).pause().resume();
        assertNotNull(await(page, "Page: resumed"));
        // the back key closes the page
        ((View) AtomTestHost.withText(page, "Back").getParent()).performClick();
        TestSupport.settle(100);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRenderSwanViewRendersInItWhileItIsOnTopElseOpensThePageScreen() throws Exception {
        SwanActivity screen = host.show(SwanActivity.class, host.withPayload(SwanActivity.class, "render_swan_wrappers.json"));
        View page = screen.getWindow().getDecorView();
        // Waiting for "Back" makes sure the page has loaded before the directive arrives.
        assertNotNull(await(page, "Back"));
        assertTrue(host.deliver("render_swan_view.json"));
        assertNotNull(await(page, "Welcome to the hotel"));
        // The old page's Back is gone and no activity was started, so the new page replaced it
        // inside this screen.
        assertNull(AtomTestHost.withText(page, "Back"));
        assertNull(shadowOf(host.app).getNextStartedActivity());

        host.controller(screen).pause();
        assertTrue(host.deliver("render_swan_view_ssr.json"));
        assertEquals(RenderSwanViewActivity.class.getName(),
                host.app.getPackageManager().resolveActivity(shadowOf(host.app).getNextStartedActivity(), 0).activityInfo.name);
        host.controller(screen).resume();
    }
}
