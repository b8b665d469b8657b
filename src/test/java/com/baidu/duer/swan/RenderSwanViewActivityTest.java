package com.baidu.duer.swan;

import static com.baidu.duer.swan.SwanTestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.baidu.atomlibrary.AtomEngineTest;
import com.baidu.atomlibrary.AtomTestHost;
import com.baidu.atomlibrary.customview.SvgImageView;
import com.baidu.duer.dcs.framework.DcsSdkImpl;
import com.baidu.duer.framework.AssistantApi;
import com.baidu.duer.swan.view.AutoFrameAnimationView;
import com.rennolix.wanchuan.iptv3.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;

import hotelserver.HotelServer;
import hotelserver.TtsService;

/**
 * Jobs A3 (the page screen) and A4 (this package's wrappers): RenderSwanView directives through the
 * voice SDK stand-in open RenderSwanViewActivity, which renders the payload's page.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderSwanViewActivityTest {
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
    public void aRenderSwanViewDirectiveOpensThePageScreenAndANewOneOnTopRendersInIt() throws Exception {
        assertTrue(host.deliver("render_swan_view.json"));
        RenderSwanViewActivity screen = host.openStarted();
        View page = screen.getWindow().getDecorView();
        View title = await(page, "Good evening, your room is ready"); // the page's network request came back
        assertNotNull(title);
        title = AtomTestHost.withText(page, "Welcome to the hotel");
        float density = screen.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(24 * density), title.getLeft());
        ImageView banner = (ImageView) ((android.view.ViewGroup) title.getParent()).getChildAt(1);
        assertEquals(Math.round(180 * density), banner.getHeight());
        TestSupport.settleUntil(() -> banner.getDrawable() != null, 5000); // through AtomImageLoaderImpl (Glide)
        assertNotNull(banner.getDrawable());
        assertNotNull(await(page, "Timer fired"));
        View key = AtomTestHost.withText(page, "Press OK");
        key.requestFocus();
        assertNotNull(await(page, "Focused"));

        // singleTop: the server-rendered page of the next directive replaces this one in the same screen
        assertTrue(host.deliver("render_swan_view_ssr.json"));
        Intent again = shadowOf(host.app).getNextStartedActivity();
        host.controller(screen).newIntent(again);
        assertNotNull(await(page, "Welcome (server-rendered)"));
        assertNull(AtomTestHost.withText(page, "Welcome to the hotel"));
    }

    @Test
    public void thePagesWrappersReachTheAssistantTheStorageAndCloseThePage() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a box, a bitmap decoder takes no SVG
        assertTrue(host.deliver("render_swan_wrappers.json"));
        RenderSwanViewActivity screen = host.openStarted();
        View page = screen.getWindow().getDecorView();
        assertNotNull(await(page, "Download: saved"));
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        assertEquals(1, saved.length);
        assertEquals(new File(HotelServer.DATA, "files/res/hotel/intro.png").length(), saved[0].length());
        assertNotNull(await(page, "Page: rendered"));
        // DCSWrapper: the text query, the speech and a dialog request id of the assistant (the SDK stand-in)
        assertTrue(DcsSdkImpl.QUERIES.contains("what is on tv tonight"));
        assertTrue(DcsSdkImpl.TTS_TEXTS.contains("Welcome to your room"));
        // its scene goes with the next event as the custom interaction context, its token in the view state
        AssistantApi.getEventHandler().uploadEventWithClientContext("ai.dueros.device_interface.screen", "LinkClicked", null, "{}");
        String sent = DcsSdkImpl.SENT_EVENTS.get(DcsSdkImpl.SENT_EVENTS.size() - 1);
        assertTrue(sent.contains("swan://room/lights"));
        assertTrue(sent, sent.contains("\"token\":\"eyJib3RfaWQiOiAiaG90ZWxfZ3VpZGUiLCAicGFnZSI6ICJ3cmFwcGVycyJ9\""));
        assertNotNull(AtomTestHost.withText(page, "Dialog request: " + AssistantApi.getCommonHandler().getActiveDialogRequestId()));
        // speech with its progress, from the speech service the assistant's setting points at
        assertNotNull(await(page, "Speech: 10 marks"));
        assertEquals("Tea or tea", TtsService.TEXTS.get(TtsService.TEXTS.size() - 1));
        assertEquals(1, new File(screen.getCacheDir(), "audio").listFiles().length);
        // the assistant starts listening: the voice state reaches the page's DCSWrapper
        assertTrue(DcsSdkImpl.deliverDirective("{\"directive\":{\"header\":{\"namespace\":\"ai.dueros.device_interface.voice_input\","
                + "\"name\":\"Listen\",\"messageId\":\"m1\",\"dialogRequestId\":\"d1\"},\"payload\":{}}}"));
        assertNotNull(await(page, "Voice: LISTENING"));
        assertTrue(AtomEngineTest.find(page, AutoFrameAnimationView.class).isRunning());
        // an SVG picture from the hotel server, decoded by the swan image loader's Glide SVG module
        SvgImageView bell = AtomEngineTest.find(page, SvgImageView.class);
        TestSupport.settleUntil(() -> bell.getDrawable() instanceof PictureDrawable, 5000);
        assertTrue(bell.getDrawable() instanceof PictureDrawable);
        // the back key closes the page
        ((View) AtomTestHost.withText(page, "Back").getParent()).performClick();
        assertTrue(screen.isFinishing());
    }
}
