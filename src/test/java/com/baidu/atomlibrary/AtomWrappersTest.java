/*
 * Renders pages through AtomTestHost and checks that each tag family and ability the engine
 * exposes has a visible effect on real Android views, dialogs or system services. Each test gets a
 * fresh hotel server and host in setUp. tearDown closes the host, which destroys the page and the
 * engine, and then shuts the server down. A test passes script to host.render and waits with
 * TestSupport.settleUntil for a text that the page's own event handlers write when something
 * asynchronous finishes. It then inspects the views that result.
 */
package com.baidu.atomlibrary;

import static com.baidu.atomlibrary.AtomTestHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.media.AudioManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.baidu.atomlibrary.customview.SvgImageView;
import com.baidu.atomlibrary.customview.picker.PickerDialog;
import com.baidu.atomlibrary.customview.safewebview.SafeWebView;
import com.baidu.atomlibrary.customview.ultraviewpager.UltraViewPagerView;
import com.rennolix.wanchuan.iptv3.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hotelserver.HotelServer;
import uk.co.senab.photoview.PhotoView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The wrapper families and abilities a page reaches by tag and by the fixed ids, each showing its
 * effect: span, svg, photo view, view pager, video, web view, value animation; picker, volume, audio
 * and script.
 */
@RunWith(RobolectricTestRunner.class)
public class AtomWrappersTest {
    /**
     * Serves the images, video, scripts and pages that the rendered scripts fetch by URL; its
     * address is spliced into each script string.
     */
    private HotelServer server;
    /**
     * Owns the activity, the container and the engine; a new one is built for every test.
     */
    private AtomTestHost host;

    @Before
    public void setUp() throws Exception {
        // Started first so that its address is known when the test scripts are assembled.
        server = TestSupport.startServer();
        // Construction initialises the engine against this test's application; no page exists
        // until render is called.
        host = new AtomTestHost();
    }

    @After
    public void tearDown() {
        // Close waits for any engine still being prepared before destroying it, so the next test
        // starts with no engine bound to this test's application.
        host.close();
        server.shutdown();
    }

    @Test
    public void eachWrapperFamilyShowsItsContent() throws Exception {
        // Base URL of the server's static files; the photo, the video and the web view all load
        // from under it.
        String files = "http://" + server.address() + "/iptv2/";
        // One page holds every wrapper: a text with a red span, inline svg content, a photo, a
        // pager with two pages, an autoplaying video whose loaded event rewrites a status text, a
        // web view, and a value animation. The animation takes a text's opacity from 1 to 0.2 over
        // 100 ms and renames the text to 'faded' on complete. It is started only after
        // pageManager.open.
        host.render("var root = document.createElement('view');"
                + "var said = root.appendChild(document.createElement('text'));"
                + "said.appendChild(document.createTextNode('Hello '));"
                + "var span = document.createElement('span').setStyle('color', '#FF0000');"
                + "span.appendChild(document.createTextNode('world')); said.appendChild(span);"
                + "root.appendChild(document.createElement('svg').setStyles({width: '40px', height: '40px'}))"
                + ".setAttribute('content', '<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"40\" height=\"40\"><rect width=\"40\" height=\"40\" fill=\"#0A0\"/></svg>');"
                + "root.appendChild(document.createElement('photo-view').setStyles({width: '80px', height: '60px'}))"
                + ".setAttribute('src', '" + files + "res/hotel/room_1.png');"
                + "var pager = root.appendChild(document.createElement('view-pager').setStyles({width: '200px', height: '60px'}));"
                + "pager.appendChild(document.createElement('text').setText('page one'));"
                + "pager.appendChild(document.createElement('text').setText('page two'));"
                + "var state = root.appendChild(document.createElement('text').setText('video idle'));"
                + "var video = document.createElement('video').setStyles({width: '160px', height: '90px'});"
                + "video.addEventListener('loaded', function () { state.setText('video loaded'); });"
                + "video.setAttribute('autoplay', 'true'); video.setAttribute('src', '" + files + "vod/sunset_bay.mp4');"
                + "root.appendChild(video);"
                + "root.appendChild(document.createElement('web-view').setStyles({width: '160px', height: '90px'}))"
                + ".setAttribute('href', '" + files + "swan/welcome.json');"
                + "var fading = root.appendChild(document.createElement('text').setText('fading'));"
                + "var fade = document.createElement('value-animation');"
                + "fade.call('target', fading.id); fade.call('attribute', 'opacity', '1', '0.2'); fade.call('duration', '100');"
                + "fade.addEventListener('complete', function () { fading.setText('faded'); });"
                + "Atom.pageManager.open(root, false); fade.call('start');", null);
        // Every rendered view is searched for under the container.
        View page = host.container;
        // Waits for the two asynchronous markers, the animation's complete handler and the video's
        // loaded handler; the other wrappers are checked once these have appeared.
        TestSupport.settleUntil(() -> withText(page, "faded") != null && withText(page, "video loaded") != null, 10000);
        TextView said = (TextView) withText(page, "Hello world");
        // 'Hello world' is 11 characters long; exactly one ForegroundColorSpan over that range
        // shows the span's text was joined into the parent text's TextView and carries its colour
        // there.
        assertEquals(1, ((Spanned) said.getText()).getSpans(0, 11, ForegroundColorSpan.class).length);
        // The svg comes from the content attribute, not a URL, and is turned into a picture
        // drawable.
        assertTrue(AtomEngineTest.find(page, SvgImageView.class).getDrawable() instanceof PictureDrawable);
        PhotoView photo = AtomEngineTest.find(page, PhotoView.class);
        // The photo arrives through the image loader asynchronously, so it gets a wait of its own.
        TestSupport.settleUntil(() -> photo.getDrawable() != null, 5000);
        assertNotNull(photo.getDrawable());
        // The two child texts become an adapter with two pages.
        assertEquals(2, AtomEngineTest.find(page, UltraViewPagerView.class).getAdapter().getCount());
        assertNotNull(withText(page, "video loaded"));
        SafeWebView web = AtomEngineTest.find(page, SafeWebView.class);
        // Robolectric's shadow records the last URL the web view loaded, which must be the href
        // exactly as given.
        assertEquals(files + "swan/welcome.json", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The styled 160px by 90px reach the web view as the same number of view pixels in this
        // host.
        assertEquals(160, web.getWidth());
        assertEquals(90, web.getHeight());
        // The view keeps the animation's end value, 0.2, after complete has fired.
        assertEquals(0.2f, withText(page, "faded").getAlpha(), 0.01f);
    }

    @Test
    public void anAnimatedSizeEndsAtTheSizeOfTheSameStyle() throws Exception {
        // The viewport width is set before any element is made. Each bar is a text of a given
        // width. grow makes a bar at the from width plus a value animation that takes it to the to
        // width over 100 ms and appends '<text> done' on completion. align-items flex-start keeps
        // the bars at their own widths instead of stretching them to the row.
        host.render("Atom.call(0, 'setViewportWidth', 160);"
                + "var root = document.createElement('view').setStyle('align-items', 'flex-start');"
                + "function bar(text, width) { return root.appendChild(document.createElement('text').setText(text).setStyle('width', width)); }"
                + "bar('plain px', '100px'); bar('plain rpx', '100rpx');"
                + "function grow(text, from, to) { var a = document.createElement('value-animation');"
                + " a.call('target', bar(text, from).id); a.call('attribute', 'width', from, to); a.call('duration', '100');"
                + " a.addEventListener('complete', function () { root.appendChild(document.createElement('text').setText(text + ' done')); });"
                + " return a; }"
                + "var px = grow('grown px', '10px', '100px'), rpx = grow('grown rpx', '10rpx', '100rpx');"
                + "Atom.pageManager.open(root, false); px.call('start'); rpx.call('start');", null);
        View page = host.container;
        // Both animations must have completed, so the grown bars already hold their end widths.
        TestSupport.settleUntil(() -> withText(page, "grown px done") != null && withText(page, "grown rpx done") != null, 10000);
        // the viewport makes the density 2: px are the screen's pixels, rpx the page's units
        assertEquals(100, withText(page, "plain px").getWidth());
        // An animation ending at 100px gives the same 100 as a plain 100px style.
        assertEquals(100, withText(page, "grown px").getWidth());
        // 100rpx at density 2 is 200 screen pixels.
        assertEquals(200, withText(page, "plain rpx").getWidth());
        // The animated rpx width converts with the same density, so it ends at 200, not at 100.
        assertEquals(200, withText(page, "grown rpx").getWidth());
    }

    @Test
    public void aDatePickerOpensAtTheDefaultMonthOfTheFirstYear() throws Exception {
        // The third date, 2024-03-01, falls before the first, 2024-05-09, and the dialog is
        // expected to open on that first year's month 05.
        host.render("var picker = document.createElement('picker');"
                + "picker.call('pickDate', '2024-05-09', '2030-12-31', '2024-03-01'); picker.call('show');"
                + "Atom.pageManager.open(document.createElement('view'), false);", null);
        // The picker shows as a dialog, which Robolectric's ShadowDialog tracks as the latest one
        // shown.
        TestSupport.settleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
        // Column 1 holds the month, formatted with the 月 suffix.
        assertEquals("05月", ((PickerDialog) ShadowDialog.getLatestDialog()).getSelectedValues().get(1));
    }

    @Test
    public void aTextShadowTakesItsOffsetsThenItsBlur() throws Exception {
        // text-shadow is written as x offset, y offset, blur radius, colour.
        host.render("var root = document.createElement('view');"
                + "root.appendChild(document.createElement('text').setText('shadowed').setStyle('text-shadow', '2px 3px 4px #000000'));"
                + "Atom.pageManager.open(root, false);", null);
        TestSupport.settleUntil(() -> withText(host.container, "shadowed") != null, 10000);
        TextView shadowed = (TextView) withText(host.container, "shadowed");
        // Offsets 2 and 3 and radius 4 come back in that order, so the values map to dx, dy and
        // then blur.
        assertEquals(2f, shadowed.getShadowDx(), 0.01f);
        assertEquals(3f, shadowed.getShadowDy(), 0.01f);
        assertEquals(4f, shadowed.getShadowRadius(), 0.01f);
    }

    @Test
    public void theAbilitiesPickVolumeAudioAndScript() throws Exception {
        // One page drives four abilities. A picker is shown whose third date, 2020-01-01, lies
        // before its first. The music volume is set to half with no system UI. An audio element
        // rewrites the status text when its state becomes onPrepared. A script is loaded from the
        // server, and its load handler appends a text of extraGreeting, which the loaded file must
        // set to 'Script loaded' for the wait to end.
        host.render("var root = document.createElement('view');"
                + "var out = root.appendChild(document.createElement('text').setText('waiting'));"
                + "var picker = document.createElement('picker');"
                + "picker.call('pickDate', '2024-05-01', '2030-12-31', '2020-01-01'); picker.call('show');"
                + "Atom.volume.call('setVolume', 'music', 0.5, 'noUI', function () {});"
                + "var audio = document.createElement('audio');"
                + "audio.addEventListener('statusChange', function (e) { if (e.state === 'onPrepared') out.setText('audio ready'); });"
                + "audio.call('prepare', 'http://" + server.address() + "/iptv2/vod/sunset_bay.mp4');"
                + "var script = document.createElement('script');"
                + "script.addEventListener('load', function () { root.appendChild(document.createElement('text').setText(extraGreeting)); });"
                + "script.setAttribute('data-src', 'http://" + server.address() + "/iptv2/swan/extra.js'); script.call('loadScript');"
                + "Atom.pageManager.open(root, false);", null);
        View page = host.container;
        TestSupport.settleUntil(() -> withText(page, "audio ready") != null && withText(page, "Script loaded") != null, 10000);
        assertNotNull(withText(page, "audio ready"));
        assertNotNull(withText(page, "Script loaded"));
        // Only this picker is shown in the test, so the latest dialog is it.
        PickerDialog picker = (PickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Column 0 is the year: with the third date before the range, the dialog opens on 2024,
        // month 05, the first date's year and month.
        assertEquals("2024年", picker.getSelectedValues().get(0));
        assertEquals("05月", picker.getSelectedValues().get(1));
        AudioManager audio = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
        // The stream is expected at half its maximum, rounded half up; with a maximum of 15, for
        // example, (int)(15 * 0.5 + 0.5) = 8.
        assertEquals((int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.5 + 0.5),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void anImageWhoseColourSrcIsRefusedStillLoadsItsNextSrc() throws Exception {
        // The first src, '#fff', is a colour rather than a URL; 100 ms later a real image URL is
        // set. The load handler must still fire for that second src.
        host.render("var root = document.createElement('view');"
                + "var out = root.appendChild(document.createElement('text').setText('waiting'));"
                + "var image = root.appendChild(document.createElement('image').setStyles({width: '80px', height: '60px'}));"
                + "image.addEventListener('load', function () { out.setText('image loaded'); });"
                + "image.setAttribute('src', '#fff'); Atom.pageManager.open(root, false);"
                + "setTimeout(function () { image.setAttribute('src', 'http://" + server.address() + "/iptv2/res/hotel/room_1.png'); }, 100);", null);
        // Passes only if the second src loads despite the first being refused.
        TestSupport.settleUntil(() -> withText(host.container, "image loaded") != null, 10000);
        assertNotNull(withText(host.container, "image loaded"));
    }
}
