/*
 * Gives page script a download call that fetches an image with Glide, copies it into a Camera
 * folder under the public DCIM directory with a random UUID name, and asks the media scanner to
 * index it. download filters out repeat URLs and calls nativeDownloadFile. When Glide delivers the
 * cached file, the code reads only the image header to pick an extension and then calls
 * copyToDCIMFolder. The page callback gets "1" on success and "0" on an empty URL, a load failure
 * or a failed copy.
 */
package com.baidu.duer.swan.wrapper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.atomlibrary.boost.AtomMethod;
import com.baidu.atomlibrary.boost.util.Executor;
import com.baidu.atomlibrary.wrapper.Wrapper;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DownloadWrapper extends Wrapper {
    private static final String FOLDER_NAME = "Camera";
    private static final String TAG = "DownloadWrapper";
    /**
     * Held weakly so the wrapper does not keep the Context alive; once it is cleared, the
     * media-scan step is skipped.
     */
    private WeakReference<Context> mContextRef;
    private List<String> downloadingUrls = new ArrayList<>();

    public DownloadWrapper(Context context) {
        this.mContextRef = new WeakReference<>(context);
    }

    @AtomMethod("download")
    public void download(final String url, String path,final Executor.Callback callback) {
        // A null or empty URL is answered with "0" and never enters downloadingUrls.
        if (TextUtils.isEmpty(url)) {
            Logs.i(TAG, "url is empty");
            callback.call("0");
            return;
        }
        // A URL already in downloadingUrls is answered with "1" right away, with no new download.
        // Entries are removed when a download fails and cleared in onDestroy, so each URL is saved
        // at most once per wrapper lifetime.
        if (downloadingUrls.contains(url)) {
            Logs.i(TAG, "url contains");
            callback.call("1");
            return;
        }
        // The URL is added before the asynchronous fetch starts, so a second call for it while the
        // first is still pending gets "1" before the first result is known.
        downloadingUrls.add(url);
        Logs.i(TAG, "DownloadWrapper download " + url);
        nativeDownloadFile(url, new DownloaderCallback() {
            @Override
            public void onSucceed() {
                Logs.i(TAG, "DownloadWrapper download " + url + " result => succeed");
                callback.call("1");
            }

            @Override
            public void onFailed() {
                Logs.e(TAG, "DownloadWrapper download " + url + " result => failed");
                downloadingUrls.remove(url);
                callback.call("0");
            }
        });
    }

    private void nativeDownloadFile(String url, final DownloaderCallback callback) {

       // The application context comes from SystemServiceManager rather than from mContextRef, so
       // the Glide request follows the application's lifetime; downloadOnly delivers the raw
       // cached File, not a decoded image.
       Glide.with(SystemServiceManager.getAppContext()).downloadOnly()
                .load(url)
                .into(new SimpleTarget<File>() {

                    @Override
                    public void onResourceReady(File resource,Transition<? super File> transition) {
                        String filePath = resource.getPath();

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, only the header is parsed and no bitmap is
                        // allocated; outMimeType stays null if the file cannot be decoded, which
                        // maps to "jpg".
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath, options);

                        Logs.d(TAG, "options.outMimeType：" + options.outMimeType);
                        String imageType = mimeTypeMapping(options.outMimeType);
                        boolean copyFileRet = copyToDCIMFolder(resource, imageType);
                        if (copyFileRet) {
                            callback.onSucceed();
                        } else {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        callback.onFailed();
                    }
                });
    }

    /**
     * Turns a MIME type into a file extension: for example "image/png" gives "png", while
     * "image/jpeg", any unlisted type, null or "" all fall through to "jpg".
     */
    private String mimeTypeMapping(String outMimeType) {
        if (TextUtils.isEmpty(outMimeType)) {
            Logs.d(TAG, "mimeTypeMapping: mimeType is empty");
            return "jpg";
        }

        switch (outMimeType) {
            case "image/webp":
                return "webp";
            case "image/gif":
                return "gif";
            case "image/bmp":
                return "bmp";
            case "image/png":
                return "png";
            default:
                return "jpg";
        }
    }


    @Override
    public void onDestroy() {
        // Clearing the list lets a URL that already succeeded be downloaded again by a later call.
        downloadingUrls.clear();
        super.onDestroy();
    }

    public interface DownloaderCallback {
        void onSucceed();

        void onFailed();
    }

    /**
     * Does nothing once the Context has been collected; the scan callback only logs, and only when
     * a content URI came back.
     */
    private void notifySystemUpdateImageGallery(String path) {
        if (mContextRef != null && mContextRef.get() != null) {
            MediaScannerConnection.scanFile(mContextRef.get(), new String[]{path}, null,
                    (path1, uri) -> {

                        if (uri != null) {
                            Logs.i(TAG, "scan path:" + path1 + " uri is:" + uri.toString());
                        }
                    });
        }
    }

    /**
     * Returns false without copying unless external storage reports exactly MEDIA_MOUNTED, so a
     * read-only mount is also refused. The result of mkdirs is not checked, so a folder that
     * cannot be created shows up later as a copyFile failure.
     */
    public boolean copyToDCIMFolder(File file,String imageType) {
        // 1. 如果存储空间不可用，则不保存
        boolean canCopy = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (!canCopy) {
            return false;
        }

        // 2. 获取相册存储目录
        File dcimFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File folder = new File(dcimFolder, FOLDER_NAME);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // 3. 生成目标图片文件名
        String filename = UUID.randomUUID().toString() + "." + imageType;
        File photoFile = new File(folder, filename);


        // 4. 将拷贝图片到相册目录
        boolean copySuccess = copyFile(file, photoFile);

        // 5. 通知系统相册更新图片
        if (copySuccess) {
            notifySystemUpdateImageGallery(photoFile.getAbsolutePath());
        }

        return copySuccess;
    }

    /**
     * Both channels are closed by try-with-resources. The copy asks for sourceChannel.size() bytes
     * starting at position 0, and any exception, such as a missing source or an unwritable target,
     * is logged and returned as false.
     */
    private boolean copyFile(File oldFile, File newFile) {
        Logs.d(TAG, "copyFile: " + oldFile + ", to:" + newFile);
        try (FileChannel sourceChannel = new FileInputStream(oldFile).getChannel();
             FileChannel destinationChannel = new FileOutputStream(newFile).getChannel()) {
            destinationChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
            return true;
        } catch (Exception e) {
            Logs.e(TAG, e, "copyFile: ");
            return false;
        }
    }
}
