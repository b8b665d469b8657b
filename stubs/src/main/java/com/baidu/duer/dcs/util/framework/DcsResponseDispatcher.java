// Stand-in for the vendor voice SDK: the directive queue; the stand-in hands each directive on as it arrives, so nothing waits.
package com.baidu.duer.dcs.util.framework;

import android.util.Log;

public class DcsResponseDispatcher {
    public void unBlockAll() {
        Log.i("DcsResponseDispatcher", "unBlockAll: no directive is held back");
    }
}
