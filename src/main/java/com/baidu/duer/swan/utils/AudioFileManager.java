/*
 * Decodes base64 audio text into an .mp3 file in the app cache's audio folder and reports the file
 * path through a callback. The decode and write run on TaskScheduler.EXECUTOR, and the callback is
 * posted to TaskScheduler's handler. After each delivered path, clearCache queues another executor
 * task that deletes files in that folder that are more than an hour old. The folder on disk is the
 * only state shared between calls.
 */
package com.baidu.duer.swan.utils;

import android.content.Context;
import android.util.Base64;

import com.baidu.duer.common.scheduler.TaskScheduler;
import com.baidu.duer.common.util.Logs;

import java.io.File;
import java.io.FileOutputStream;

public class AudioFileManager {

    static final String AUDIO_FOLDER = "audio";
    static final String FILE_TYPE = ".mp3";
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    static final long ONE_HOUR = 60 * 60 * 1000;

    public static void writeFile(Context context, String content, WriteFileCallback callback) {
        TaskScheduler.EXECUTOR.execute(() -> {
            String cachePath = context.getCacheDir().getPath();
            File dirFile = new File(cachePath, AUDIO_FOLDER);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // The name is the current millisecond plus the extension, e.g. 1234567890123.mp3, and
            // the stream below opens with append false, so an existing file of that name is
            // overwritten.
            String fileName = System.currentTimeMillis() + FILE_TYPE;
            FileOutputStream fos = null;
            String filePath = null;
            try {
                // 生成一份新的mp3临时文件
                byte[] bytes = Base64.decode(content, Base64.DEFAULT);
                File file = new File(dirFile, fileName);
                fos = new FileOutputStream(file, false);
                fos.write(bytes);
                fos.close();
                // filePath stays null unless both the decode and the write succeed, and the posted
                // task uses it to decide whether to call back.
                filePath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            String finalFilePath = filePath;
            TaskScheduler.getHandler().post(() -> {
                // On any decode or write failure the callback is not run at all, so the caller
                // gets no result.
                if (finalFilePath != null) {
                    try {
                        Logs.d("AudioFileManager", "accept: fileName=" + finalFilePath);
                        callback.onDone(finalFilePath);
                        // 缓存一小时
                        clearCache(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        });

    }

    /**
     * Age is measured from lastModified, so a file that was just written survives and only files
     * older than ONE_HOUR are removed.
     */
    private static void clearCache(Context context) {
        String cachePath = context.getCacheDir().getPath();
        File dirFile = new File(cachePath, AUDIO_FOLDER);
        if (!dirFile.exists()) {
            return;
        }
        TaskScheduler.EXECUTOR.execute(() -> {
            File[] files = dirFile.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (System.currentTimeMillis() - file.lastModified() > ONE_HOUR) {
                    try {
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public interface WriteFileCallback {
        void onDone(String filePath);
    }
}
