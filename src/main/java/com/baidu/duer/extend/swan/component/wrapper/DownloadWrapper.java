/*
 * Script-callable downloader. A URL is fetched through OkHttpUtil and its body is streamed to a
 * new file in a public external-storage folder. The result goes back to the script callback as "1"
 * or "0". URLs currently in flight are kept in a list, so a repeated request for the same URL is
 * answered at once instead of starting a second download. A successful download ends by asking the
 * media scanner to index the new file.
 */
package com.baidu.duer.extend.swan.component.wrapper;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.atomlibrary.boost.AtomMethod;
import com.baidu.atomlibrary.boost.util.Executor;
import com.baidu.atomlibrary.util.LogUtils;
import com.baidu.atomlibrary.wrapper.Wrapper;
import com.baidu.duer.extend.swan.component.OkHttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownloadWrapper extends Wrapper {

    private static String TAG = "DownloadWrapper";

    public interface DownloaderCallback {
        void onSucceed();

        void onFailed(Exception exception);
    }

    /**
     * Name of the public external-storage directory that holds every downloaded file.
     */
    private static String FOLDER_NAME = "atom";

    private WeakReference<Context> mContextRef;
    private OkHttpUtil mOkHttpUtil;


    /**
     * URLs in flight. Each entry is removed in both the success and the failure callback, and the
     * whole list is cleared in onDestroy.
     */
    private List<String> downloadingUrls = Collections.synchronizedList(new ArrayList<String>());

    public DownloadWrapper(Context context) {
        super();
        mOkHttpUtil = new OkHttpUtil(context);
        mContextRef = new WeakReference<>(context);
    }

    @AtomMethod("download")
    public void download(final String url, String dir, final Executor.Callback cb) {
        // cb must be non-null, since it is called on every path. An empty or null URL reports "0"
        // without any request.
        if (TextUtils.isEmpty(url)) {
            LogUtils.i(TAG, "url is empty");
            cb.call("0");
            return;
        }

        // A duplicate of an in-flight URL gets "1" immediately, while the first download is still
        // running.
        if (downloadingUrls.contains(url)) {
            LogUtils.i(TAG, "url contains");
            cb.call("1");
            return;
        }

        downloadingUrls.add(url);

        // The dir argument is passed along, but the folder comes from FOLDER_NAME and the file
        // name from a random UUID.
        final String finalPath = rebuildFinalTargetPath(url, dir);

        LogUtils.i(TAG, "DownloadWrapper download " + url + " to => " + finalPath);
        nativeDownloadFile(url, finalPath, new DownloaderCallback() {
            @Override
            public void onSucceed() {
                LogUtils.i(TAG, "DownloadWrapper download " + url + " result => succeed");
                // The URL is removed before cb runs, so a retry issued from inside the callback is
                // not treated as a duplicate.
                downloadingUrls.remove(url);
                cb.call("1");
                // Scanning runs only after a successful write, so the new file can show up in
                // gallery apps.
                notifySystemUpdateImageGallery(finalPath);
            }

            @Override
            public void onFailed(Exception exception) {
                LogUtils.e(TAG, "DownloadWrapper download " + url + " result => failed", exception);
                downloadingUrls.remove(url);
                cb.call("0");
            }
        });
    }

    private void nativeDownloadFile(String url, final String targetPath, final DownloaderCallback callback) {
        mOkHttpUtil.getResponseFromServer(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i(TAG, "onFailed", e);
                callback.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    InputStream is = null;
                    OutputStream output = null;

                    try {
                        File destinationFile = new File(targetPath);
                        // The file is created if missing. FileOutputStream would also create it,
                        // and it truncates any existing content.
                        if (!destinationFile.exists()) {
                            destinationFile.createNewFile();
                        }
                        is = response.body().byteStream();
                        output = new FileOutputStream(destinationFile);

                        // write the inputStream to File
                        byte[] buffer = new byte[8 * 1024];
                        int read;
                        // read returns -1 at end of stream. Each chunk of up to 8 KiB is written
                        // as read.
                        while ((read = is.read(buffer)) > -1) {
                            output.write(buffer, 0, read);
                        }
                        // onSucceed fires inside the try, before the finally block closes both
                        // streams.
                        callback.onSucceed();
                    } catch (IOException e) {
                        removeTargetFile(targetPath);
                        callback.onFailed(e);
                    } finally {
                        if (is != null) {
                            is.close();
                        }

                        if (output != null) {
                            output.close();
                        }
                    }
                } else {
                    // For a non-2xx status the body is closed to free the connection. The failure
                    // carries the HTTP code and message.
                    response.body().close();
                    removeTargetFile(targetPath);
                    callback.onFailed(new RuntimeException("http execute failed, code:"
                            + response.code() + ", message:" + response.message()));
                }
            }
        });
    }

    /**
     * Example: a URL whose path ends in pic.png gives ".png" and a file named with a random UUID
     * plus ".png". A path ending in a segment with no dot falls back to ".jpg". A segment such as
     * a.tar.gz keeps only ".gz".
     */
    public String rebuildFinalTargetPath(String url, String targetPath) {
        String fileFormat;
        String lastSegment = Uri.parse(url).getLastPathSegment();
        if (lastSegment != null && lastSegment.contains(".")) {
            fileFormat = lastSegment.substring(lastSegment.lastIndexOf("."));
        } else {
            fileFormat = ".jpg";
        }

        File publicDirectory = Environment.getExternalStoragePublicDirectory(FOLDER_NAME);
        if (!publicDirectory.exists()) {
            // The result of mkdirs is not checked. A missing folder shows up later as an
            // IOException when the file is created.
            publicDirectory.mkdirs();
        }

        // The UUID name means repeated downloads of the same URL never overwrite each other.
        String fileName = UUID.randomUUID().toString() + fileFormat;
        File file = new File(publicDirectory, fileName);
        return file.getAbsolutePath();
    }

    @Override
    public void onDestroy() {
        downloadingUrls.clear();
        super.onDestroy();
    }

    private void notifySystemUpdateImageGallery(String path) {
        // The context is held weakly. If it has been collected, the scan is skipped.
        if (mContextRef != null && mContextRef.get() != null) {
            MediaScannerConnection.scanFile(mContextRef.get(), new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        }
    }

    /**
     * Deletion problems are ignored, because this only runs on paths that already report failure.
     */
    private void removeTargetFile(String targetPath) {
        try {
            File targetFile = new File(targetPath);
            if (targetFile.exists()) {
                targetFile.delete();
            }
        } catch (Exception e) {
            //ignore
        }
    }
}
