package com.baidu.atomlibrary;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.atomlibrary.devtool.IDebugProxy;
import com.baidu.duer.extend.swan.utils.SwanUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;

import hotelserver.HotelServer;

/**
 * The engine's host for the tests of the engine itself: the engine as the app's start sets it up
 * (SwanInitializer's SwanUtils.initAtomEngine: the swan image loader on Glide, the network on okhttp3,
 * the debug switches on) and a page rendered as SwanBaseActivity.initAtom does, in a
 * plain activity, with the debugger's proxy when one is set (SwanBaseActivity passes the swan
 * AtomDebugger's). The swan hosts themselves are tested through their directives (com.baidu.duer.swan).
 */
public final class AtomTestHost {

    /** A page file of the sample data, the hotel server's address put in. */
    public static String sample(HotelServer server, String name) throws IOException {
        return new String(Files.readAllBytes(new File(HotelServer.DATA, "swan/" + name).toPath()), "UTF-8")
                .replace("HOTEL_SERVER", server.address());
    }

    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final FrameLayout container = new FrameLayout(activity);
    public Atom atom;
    public IDebugProxy debugProxy;
    public final StringBuilder errors = new StringBuilder();

    public AtomTestHost() {
        activity.setContentView(container);
        SwanUtils.initAtomEngine(RuntimeEnvironment.getApplication());
    }

    /** Takes an engine and renders content (JS) and/or commands (SSR) into the container. */
    public void render(String content, String commands) throws Exception {
        AtomEngine.getInstance().getUsableAtom(RuntimeEnvironment.getApplication(), debugProxy, engine -> {
            atom = engine;
            atom.setPageRenderListener(new com.baidu.atomlibrary.boost.runtime.PageRenderListener() {
                @Override
                public void onPageRenderStart(long time) {
                }

                @Override
                public void onPageRenderEnd(long time) {
                }

                @Override
                public void onException(Throwable e) {
                    errors.append(e).append('\n');
                }
            });
            JSONObject jsArgs = new JSONObject();
            try {
                jsArgs.put("width", 1280).put("height", 720).put("token", "test");
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            AtomEngine.renderBuilder(atom, activity, container).setJsArgs(jsArgs).renderWithSSR(content, commands);
        });
    }

    /** The first view under root whose text is that. */
    public static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Ends the page and the engine, as the end of the process does. */
    public void close() {
        AtomEngine.getInstance().destroyAtom(atom);
        endEngine();
    }

    /**
     * Ends the engine as the end of the process does: once the engine it is preparing is ready, so that no
     * engine made with this test's application is left for the next test.
     */
    public static void endEngine() {
        try {
            ReflectionHelpers.<ExecutorService>getField(AtomEngine.getInstance(), "sExecutorService").submit(() -> { }).get();
        } catch (InterruptedException | java.util.concurrent.ExecutionException e) {
            throw new IllegalStateException(e);
        }
        AtomEngine.getInstance().destroyAtomEngine();
        ReflectionHelpers.setField(AtomEngine.getInstance(), "sAppContext", null); // the next one is the next test's application
    }
}
