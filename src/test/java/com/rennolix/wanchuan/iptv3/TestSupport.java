package com.rennolix.wanchuan.iptv3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.duer.swan.wrapper.DCSWrapper;
import com.baidu.duer.utils.PreferenceUtil;
import com.rennolix.wanchuan.iptv3.application.BaseActivity;
import com.rennolix.wanchuan.iptv3.application.BaseApplication;
import com.rennolix.wanchuan.iptv3.service.MyService;
import com.rennolix.wanchuan.iptv3.util.IptvSP;
import com.rennolix.wanchuan.iptv3.util.IptvUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import hotelserver.HotelServer;
import hotelserver.TtsService;

/** Helpers for LaunchApp and the tests: run the main looper, print the view tree, save a PNG. */
public final class TestSupport {
    private TestSupport() {}

    /**
     * Starts the hotel server stand-in, points the app's server address at it and sets this box up in
     * its first free room. A served mp4 plays for as long as the clip, any other media source for 5 s
     * (Robolectric's MediaPlayer decodes nothing).
     */
    public static HotelServer startServer() throws Exception {
        HotelServer server = HotelServer.start();
        new IptvSP(RuntimeEnvironment.getApplication()).setSerAddress(server.address());
        server.installBox(IptvUtil.getMacAddress(RuntimeEnvironment.getApplication()));
        // The maker's bind service (https) goes through the test JVM's https proxy (pom.xml): now the stand-in, which refuses.
        System.setProperty("https.proxyPort", server.address().substring(server.address().lastIndexOf(':') + 1));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a box's shared storage, where swan pages save downloads
        // A swan page's speech with progress (DCSWrapper.textToAudioWithPosition) comes from the stand-in's speech service.
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), DCSWrapper.TTS_URL_KEY, "http://" + server.address() + TtsService.PATH);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(clipMillis(source), 100));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> { // and shows a 320x180 picture, as the served files do
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 180);
        });
        // A TV box has no touch screen: its windows are never in touch mode, so D-pad focus goes to any focusable view.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // Every screen (BaseActivity) binds MyService; Robolectric hands a bound connection the binder set here,
        // and the service is created as the system does it: after the launch of the first screen that starts it.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, MyService.class);
        ServiceController<MyService> service = Robolectric.buildService(MyService.class, bind);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), service.get().onBind(bind));
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityPostResumed(Activity a) {
                if (a instanceof BaseActivity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    service.create();
                }
            }
            @Override public void onActivityCreated(Activity a, Bundle state) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) {}
            @Override public void onActivityDestroyed(Activity a) {}
        });
        return server;
    }

    /** How long the stand-in's file at this source's /iptv2/ path plays: an mp4's length from its mvhd box, else 5 s. */
    public static int clipMillis(DataSource source) {
        try {
            String url = ReflectionHelpers.getField(source, "dataSource");
            File clip = new File(HotelServer.DATA, "files/" + URLDecoder.decode(url.substring(url.indexOf("/iptv2/") + 7), "UTF-8"));
            ByteBuffer mp4 = ByteBuffer.wrap(Files.readAllBytes(clip.toPath()));
            for (int at = 0, size; at + 8 <= mp4.limit() && (size = mp4.getInt(at)) >= 8; ) {
                String type = new String(mp4.array(), at + 4, 4, StandardCharsets.US_ASCII);
                if (type.equals("mvhd")) { // version 1 has 64-bit times and length
                    boolean v1 = mp4.get(at + 8) == 1;
                    long scale = mp4.getInt(at + (v1 ? 28 : 20)), length = v1 ? mp4.getLong(at + 32) : mp4.getInt(at + 24) & 0xffffffffL;
                    return (int) (length * 1000 / scale);
                }
                at += type.equals("moov") ? 8 : size;
            }
        } catch (Exception notAServedFile) {
            // a stream or file the stand-in does not serve
        }
        return 5000;
    }

    /** Has the app fetch GetSettings, as the start-up screens do, and waits (at most 5 s) until it has settings. */
    public static void loadSettings() throws InterruptedException {
        BaseApplication.getInstance().getSettingsFromServer();
        for (int i = 0; i < 50 && BaseApplication.getInstance().getSettings() == null; i++) settle(100);
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Runs the main looper for ms of its clock, as much real time passing, so background threads (network, timers) run too. */
    public static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until done holds (the stand-in answers in real time, later on a busy machine), at most maxMs. */
    public static void settleUntil(BooleanSupplier done, long maxMs) throws InterruptedException {
        for (long t = 0; t < maxMs && !done.getAsBoolean(); t += 50) {
            settle(50);
        }
    }

    /**
     * Sends a key as the system would: to the window on top that takes focus (a focusable floating window such as
     * the assistant's card, else a dialog or popup the activity shows, else the activity's), and when nothing takes a D-pad key, focus moves to the next focusable view in
     * that direction (what ViewRootImpl does on a device).
     */
    public static void sendKey(Activity a, int code) {
        View root = focusableOverlay();
        if (root == null) root = topWindow(a);
        boolean handled = root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        if (handled || direction == 0) return;
        View focused = root.findFocus();
        View next = focused == null ? null : focused.focusSearch(direction);
        if (next != null) next.requestFocus(direction);
        else if (focused == null) root.restoreDefaultFocus();
    }

    /** The root view of the window that has the keys: a focusable popup or a dialog the activity shows, else the activity's own. */
    public static View topWindow(Activity a) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.isFocusable() && owner(popup.getContentView().getContext()) == a) return popup.getContentView().getRootView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && owner(dialog.getContext()) == a) return dialog.getWindow().getDecorView();
        return a.getWindow().getDecorView();
    }

    private static Context owner(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    /** What the system does once a screen is drawn: each SurfaceView gets its surface (Robolectric makes none). */
    public static void createSurfaces(View v) {
        if (v instanceof SurfaceView) {
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(((SurfaceView) v).getHolder());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) createSurfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    /** The activity's view tree, and that of a dialog or popup window it shows on top. */
    public static String tree(Activity a) {
        StringBuilder out = new StringBuilder();
        dump(a.getWindow().getDecorView(), "", out);
        if (topWindow(a) != a.getWindow().getDecorView()) {
            out.append("--- on top of it:\n");
            dump(topWindow(a), "", out);
        }
        for (View overlay : overlays()) {
            out.append("--- floating window:\n");
            dump(overlay, "", out);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) out.append("--- latest toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return out.toString();
    }

    /** The app's floating windows (the voice assistant's voice bar and cards), over every screen. */
    public static List<View> overlays() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> found = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                found.add(v);
            }
        }
        return found;
    }

    /** The floating window on top that takes key focus (the assistant's card or picture gallery), or null. */
    public static View focusableOverlay() {
        List<View> all = overlays();
        for (int i = all.size() - 1; i >= 0; i--) {
            if ((((WindowManager.LayoutParams) all.get(i).getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) return all.get(i);
        }
        return null;
    }

    static void dump(View v, String indent, StringBuilder out) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) {
                id = " #0x" + Integer.toHexString(v.getId());
            }
        }
        out.append(indent).append(v.getClass().getName()).append(id)
            .append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
            .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) out.append(v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        if (v.isFocused()) out.append(" FOCUSED");
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" text=\"").append(((TextView) v).getText()).append('"');
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) out.append(" drawable=").append(((ImageView) v).getDrawable().getClass().getSimpleName());
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", out);
        }
    }

    /** Saves the activity's window as target/screenshots/<name>.png, and a dialog or popup on top of it as <name>-top.png. */
    public static File render(Activity a, String name) throws Exception {
        if (topWindow(a) != a.getWindow().getDecorView()) render(topWindow(a), name + "-top", false);
        return render(a.getWindow().getDecorView(), name, true);
    }

    private static File render(View root, String name, boolean withOverlays) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // The first draw starts Glide's cross-fades (TransitionDrawable); the second shows them done.
        root.draw(new Canvas(bmp));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        root.draw(new Canvas(bmp));
        if (withOverlays) { // the floating windows over the screen
            Canvas canvas = new Canvas(bmp);
            for (View overlay : overlays()) {
                Rect at = new Rect();
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) overlay.getLayoutParams();
                Gravity.apply(lp.gravity, overlay.getWidth(), overlay.getHeight(), new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), lp.x, lp.y, at);
                canvas.save();
                canvas.translate(at.left, at.top);
                overlay.draw(canvas);
                canvas.restore();
            }
        }
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
