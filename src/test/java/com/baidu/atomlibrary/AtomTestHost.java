package com.baidu.atomlibrary;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.atomlibrary.devtool.AtomDebugger;
import com.baidu.atomlibrary.devtool.IDebugProxy;
import com.baidu.atomlibrary.imageloader.AtomImageLoaderBuilder;
import com.baidu.atomlibrary.imageloader.AtomImageLoaderInterface;
import com.baidu.atomlibrary.imageloader.OnImageLoadListener;
import com.baidu.atomlibrary.network.AtomDownloadCallback;
import com.baidu.atomlibrary.network.AtomNetworkCallback;
import com.baidu.atomlibrary.network.AtomNetworkInterface;
import com.baidu.atomlibrary.network.AtomNetworkResponse;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import hotelserver.HotelServer;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The engine's host for the tests, until the RenderSwanView directive reaches SwanBaseActivity: the
 * engine set up as SwanUtils.initAtomEngine does and a page rendered as SwanBaseActivity.initAtom does,
 * in a plain activity, with the debugger's proxy when one is set (SwanBaseActivity passes the swan
 * AtomDebugger's). The host's HTTP client and image loader (in the swan branch: AtomNetworkImpl,
 * AtomImageLoaderImpl) are a plain OkHttp client here.
 */
public final class AtomTestHost {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static final AtomNetworkInterface NETWORK = new AtomNetworkInterface() {
        @Override
        public void requestAsync(String method, String url, Map<String, String> headers, String contentType,
                                 InputStream data, Object tag, AtomNetworkCallback callback) {
            HTTP.newCall(request(method, url, headers, contentType, data)).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    callback.onResponse(atomResponse(response));
                }
            });
        }

        @Override
        public AtomNetworkResponse requestSync(String method, String url, Map<String, String> headers,
                                               String contentType, InputStream data, Object tag) {
            try {
                return atomResponse(HTTP.newCall(request(method, url, headers, contentType, data)).execute());
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void downloadFile(String url, AtomDownloadCallback callback) {
            callback.onFailure(new IOException("no downloads in the tests"));
        }
    };

    static final AtomImageLoaderInterface IMAGES = new AtomImageLoaderInterface() {
        @Override
        public void loadImage(AtomImageLoaderBuilder builder, OnImageLoadListener listener) {
            HTTP.newCall(new Request.Builder().url(builder.getUrl()).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MAIN.post(() -> listener.onFail(e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Drawable image = new BitmapDrawable(builder.getContext().getResources(),
                            BitmapFactory.decodeStream(response.body().byteStream()));
                    MAIN.post(() -> {
                        if (builder.getImageView() != null) {
                            builder.getImageView().setImageDrawable(image);
                        }
                        listener.onReady(image, null);
                    });
                }
            });
        }

        @Override
        public void clearMemory() {
        }

        @Override
        public void clearMemory(View host) {
        }

        @Override
        public void destroy(android.content.Context context) {
        }
    };

    private static Request request(String method, String url, Map<String, String> headers, String contentType,
                                   InputStream data) throws RuntimeException {
        try {
            RequestBody body = data == null ? null
                    : RequestBody.create(MediaType.parse(contentType), com.baidu.atomlibrary.util.InputStreamUtil.inputStream2String(data));
            Request.Builder builder = new Request.Builder().url(url).method(method, body);
            if (headers != null && !headers.isEmpty()) {
                builder.headers(Headers.of(headers));
            }
            return builder.build();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static AtomNetworkResponse atomResponse(Response response) {
        AtomNetworkResponse answer = new AtomNetworkResponse();
        answer.code = response.code();
        answer.message = response.message();
        answer.data = response.body().byteStream();
        Map<String, String> headers = new HashMap<>();
        for (int i = 0; i < response.headers().size(); i++) {
            headers.put(response.headers().name(i), response.headers().value(i));
        }
        answer.headers = headers;
        return answer;
    }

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
        AtomEngine.getInstance().initialize(RuntimeEnvironment.getApplication(), IMAGES, NETWORK);
        AtomDebugger.setEnable(true);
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

    public void close() {
        AtomEngine.getInstance().destroyAtom(atom);
        AtomEngine.getInstance().destroyAtomEngine();
        AtomDebugger.setEnable(false);
    }
}
