/*
 * Unpacks the bundled animation archive into the app's private files directory on a background
 * executor, and records success in a shared flag that UI code can check later to warn with a short
 * toast when the resources are not ready yet.
 */
package com.baidu.duer.modules.voicebar;

import android.content.Context;
import android.widget.Toast;

import com.baidu.duer.common.global.AppScope;
import com.baidu.duer.common.scheduler.TaskScheduler;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.common.util.ZipUtils;

public final class FullDuplexAnim {
    public static final String ANIM_PATH = "/anim";
    /**
     * Written only after unZipFolder returns without throwing; volatile so the UI thread sees the
     * write made on the executor thread; nothing here resets it, so a failed unzip leaves it
     * false.
     */
    public static volatile boolean copyFinished = false;

    /**
     * 解压动画资源
     * @param context 上下文
     */
    public static void copyAnimResources(final Context context) {
        final String animPath = context.getFilesDir().getAbsolutePath() + ANIM_PATH;
        TaskScheduler.EXECUTOR.execute(() -> {
            try {
                ZipUtils.unZipFolder(context, "assets/anim.zip", animPath);
                copyFinished = true;
            } catch (Exception e) {
                Logs.i("FullDuplexAnim", "copyWakeupAnimResources, " + e.getMessage());
            }
        });
    }

    /**
     * 验证是否解压完毕
     */
    public static void checkCopyFinished() {
        if (!copyFinished) {
            Toast.makeText(AppScope.getContext(), "动画资源未解压完成", Toast
                    .LENGTH_SHORT).show();
        }
    }
}
