package com.baidu.duer.swan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.baidu.atomlibrary.AtomTestHost;
import com.baidu.duer.dcs.framework.DcsSdkImpl;
import com.baidu.duer.extend.swan.utils.SwanUtils;
import com.baidu.duer.swan.debugger.AtomDebugger;
import com.rennolix.wanchuan.iptv3.TestSupport;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import hotelserver.HotelServer;

/**
 * The swan pages' side of a test: the app started as on a box (the hotel server stand-in, then
 * SwanInitializer as the manifest's InitializationProvider runs it, in a fresh process: no swan debugger
 * or swan page on top yet), the sample directive files of stubs/directives delivered through the voice
 * SDK stand-in's entry, and the screens they start, created as the system does.
 */
public final class SwanTestHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final HotelServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    public SwanTestHost() throws Exception {
        DcsSdkImpl.QUERIES.clear();
        DcsSdkImpl.TTS_TEXTS.clear();
        ReflectionHelpers.setStaticField(AtomDebugger.class, "mInstance", null);
        SwanUtils.topSwan = false;
        server = TestSupport.startServer();
        new SwanInitializer().create(app);
    }

    /** Delivers stubs/directives/<file> (HOTEL_SERVER put in); true when its device module handled it. */
    public boolean deliver(String file) throws Exception {
        return DcsSdkImpl.deliverDirective(directive(file));
    }

    private String directive(String file) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/directives", file)), StandardCharsets.UTF_8).replace("HOTEL_SERVER", server.address());
    }

    /** An intent to cls with the token, content and commands of stubs/directives/<file>'s payload as extras. */
    public Intent withPayload(Class<?> cls, String file) throws Exception {
        JSONObject payload = new JSONObject(directive(file)).getJSONObject("directive").getJSONObject("payload");
        Intent intent = new Intent(app, cls);
        for (String key : new String[]{"token", "content", "commands"}) {
            if (payload.has(key)) intent.putExtra(key, payload.getString(key));
        }
        return intent;
    }

    /** Creates and shows the screen the app started last (an action resolved by the manifest). */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T openStarted() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        return show((Class<T>) Class.forName(resolved.activityInfo.name), intent);
    }

    public <T extends Activity> T show(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    public ActivityController<?> controller(Activity screen) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) return controller;
        }
        return null;
    }

    /** The view under root showing text, once it shows (at most 10 s). */
    public static View await(View root, String text) throws InterruptedException {
        TestSupport.settleUntil(() -> AtomTestHost.withText(root, text) != null, 10000);
        return AtomTestHost.withText(root, text);
    }

    /** Ends the screens and the engine, as the end of the process does. */
    public void close() {
        for (ActivityController<?> controller : screens) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        AtomTestHost.endEngine();
        server.shutdown();
    }
}
