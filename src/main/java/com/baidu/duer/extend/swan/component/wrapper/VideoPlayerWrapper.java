/*
 * Script-facing wrapper for a video player view. It defines the "complete" event name and a play
 * method that takes a URL.
 */
package com.baidu.duer.extend.swan.component.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.atomlibrary.boost.AtomMethod;
import com.baidu.atomlibrary.wrapper.ViewWrapper;

public class VideoPlayerWrapper extends ViewWrapper {
    public static final String COMPLETE_EVENT = "complete";

    public VideoPlayerWrapper(Context context) {
        super(context);
    }

    @AtomMethod("play")
    public void play(String url) {
        // Empty or null URLs return at once.
        if (TextUtils.isEmpty(url)) {
            return;
        }
    }
}
