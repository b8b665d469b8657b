/*
 * Loads typefaces through one shared instance. Asset, file and font-resource loads run on the
 * caller's thread and return null when nothing is found. A url is fetched asynchronously, written
 * to the app's cache folder, built into a Typeface, cached in memory by url, and handed to the
 * callback on the main thread.
 */
package com.baidu.atomlibrary.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import com.baidu.atomlibrary.network.AtomNetwork;
import com.baidu.atomlibrary.network.AtomNetworkCallback;
import com.baidu.atomlibrary.network.AtomNetworkResponse;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Typefaces of text styles: from the app's assets, a file, a font resource, or a url (downloaded once
 * into the cache folder, then handed over on the main thread).
 */
public class TypeFaceLoadManager {

    public interface ILoadTypeFaceFinish {
        void onLoadTypeFaceFinish(Typeface typeface);

        String getLoadUrl();
    }

    private static final TypeFaceLoadManager INSTANCE = new TypeFaceLoadManager();
    /**
     * Holds only typefaces that were built successfully. Every access synchronizes on the map,
     * because getTypeFaceFromNet reads it and the network callback writes it.
     */
    private final HashMap<String, Typeface> mCache = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static TypeFaceLoadManager getInstance() {
        return INSTANCE;
    }

    public Typeface getTypeFaceFromAssets(AssetManager assets, String path) {
        try {
            return Typeface.createFromAsset(assets, path);
        } catch (RuntimeException e) {
            LogUtils.e("TypeFaceLoadManager", "no font asset " + path);
            return null;
        }
    }

    public Typeface getTypeFaceFromFile(String path) {
        // A missing path gives null instead of being passed to createFromFile.
        return new File(path).exists() ? Typeface.createFromFile(path) : null;
    }

    public Typeface getTypeFaceFromRes(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "font", context.getPackageName());
        // getIdentifier returns 0 when no font resource has that name. Resources.getFont needs API
        // level 26.
        return id == 0 ? null : context.getResources().getFont(id);
    }

    /** key tells the requester; the callback is called on the main thread, with null on failure. */
    public void getTypeFaceFromNet(final Context context, int key, final String url, final ILoadTypeFaceFinish finish) {
        synchronized (mCache) {
            if (mCache.containsKey(url)) {
                // A cache hit calls back at once on the caller's thread, not through the
                // main-thread handler.
                finish.onLoadTypeFaceFinish(mCache.get(url));
                return;
            }
        }
        AtomNetwork.requestAsync("GET", url, null, null, null, key, new AtomNetworkCallback() {
            @Override
            public void onFailure(IOException e) {
                deliver(finish, null);
            }

            @Override
            public void onResponse(AtomNetworkResponse response) {
                // The file name comes from the url's hash in hex, so a repeated url reuses the
                // same file.
                File file = new File(context.getCacheDir(), "atom-font-" + Integer.toHexString(url.hashCode()));
                Typeface typeface = null;
                // Only a 200 response whose body was fully written is read as a font; any other
                // code, or a failed write, delivers null.
                if (response.code == 200 && FileUtils.saveFile(file.getPath(), response.data)) {
                    try {
                        typeface = Typeface.createFromFile(file);
                        synchronized (mCache) {
                            mCache.put(url, typeface);
                        }
                    } catch (RuntimeException e) {
                        LogUtils.e("TypeFaceLoadManager", "bad font file " + url);
                    }
                }
                // Every response path ends here, so the callback gets one call, with null when no
                // font was built.
                deliver(finish, typeface);
            }
        });
    }

    private void deliver(final ILoadTypeFaceFinish finish, final Typeface typeface) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                finish.onLoadTypeFaceFinish(typeface);
            }
        });
    }
}
