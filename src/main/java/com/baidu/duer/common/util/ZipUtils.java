/*
 * Builds a zip from a file or folder tree, and extracts a zip packed in the app's assets into a
 * folder. zipFile walks the tree through addEntry, which recurses into folders. Both directions
 * move bytes through copy with an 8 KB buffer. Zipping reports its outcome to a ZipStateListener
 * as success or an error code, while unzipping throws instead.
 */
package com.baidu.duer.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives with java.util.zip.
 */
public final class ZipUtils {
    /** onFail code: the source does not exist. */
    public static final int ERROR_NO_SOURCE = 1;
    /** onFail code: reading or writing failed. */
    public static final int ERROR_IO = 2;

    public interface ZipStateListener {
        void onFail(int errorCode);

        void onSuccess();
    }

    private ZipUtils() {
    }

    /**
     * Zips the file or folder at srcPath (a folder with its sub-folders) into zipPath, on the
     * calling thread, and reports the outcome to the listener.
     */
    public static void zipFile(String srcPath, String zipPath, ZipStateListener listener) {
        File src = new File(srcPath);
        if (!src.exists()) {
            listener.onFail(ERROR_NO_SOURCE);
            return;
        }
        File zip = new File(zipPath);
        if (zip.getParentFile() != null) {
            zip.getParentFile().mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Entry names start at the source's own name, so zipping "/data/logs" gives "logs/",
            // "logs/a.txt" and so on.
            addEntry(out, src, src.getName());
        } catch (IOException e) {
            // A partly written archive is removed before the failure is reported. onSuccess runs
            // only after the stream has closed without error.
            zip.delete();
            listener.onFail(ERROR_IO);
            return;
        }
        listener.onSuccess();
    }

    private static void addEntry(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // Each folder gets its own entry ending in "/", so an empty folder is kept in the
            // archive. A folder that cannot be listed is treated as empty.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            for (File child : children == null ? new File[0] : children) {
                addEntry(out, child, name + "/" + child.getName());
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
        out.closeEntry();
    }

    /**
     * Extracts the archive packed in the app at assetPath ("assets/anim.zip": the assets folder of
     * the package, which AssetManager names without that prefix) into outDir.
     */
    public static void unZipFolder(Context context, String assetPath, String outDir) throws Exception {
        String name = assetPath.startsWith("assets/") ? assetPath.substring("assets/".length()) : assetPath;
        File root = new File(outDir);
        // The trailing separator makes the prefix test below reject a sibling such as "/out/x2"
        // when the root is "/out/x".
        String rootPath = root.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(context.getAssets().open(name))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                // An entry name such as "../a.txt" resolves outside outDir and stops the whole
                // extraction with an IOException. Files already written stay in place.
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A file entry may come before its folder entry or have none at all, so its parent
                // folders are made here.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // On a ZipInputStream, read reaches its end at the end of the current entry, so each call
        // copies exactly one file.
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
    }
}
