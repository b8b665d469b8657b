/*
 * Small text-file helpers built on FileReader and FileWriter, which use the platform default
 * charset. readFileAsString returns null when the file is missing or cannot be read.
 * writeStringToFile uses it to skip the write when the file already holds exactly the new text.
 * loadFileAsString instead lets IOException reach the caller.
 */
package com.rennolix.wanchuan.iptv3.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
    /** Closes a stream that may be null, printing instead of throwing a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据文件路径，读取文件中的有效信息
     *
     * @param filePathAndName
     * @return
     */
    public static String readFileAsString(String filePathAndName) {
        // The 48-char buffer only sets the chunk size; files of any length are read whole.
        char[] buffer = new char[48];
        File file = new File(filePathAndName);
        if (file.exists()) {
            try {
                FileReader fr = new FileReader(file);
                try {
                    StringBuilder sb = new StringBuilder();
                    int n;
                    while ((n = fr.read(buffer)) != -1) {
                        sb.append(buffer, 0, n);
                    }
                    return sb.toString();
                } finally {
                    fr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // null means a missing file or a failed read, as distinct from "" for an empty file.
        return null;
    }

    public static String loadFileAsString(String fileName) throws java.io.IOException {
        final int BUFFER_SIZE = 1024;
        StringBuffer file = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        char[] buf = new char[BUFFER_SIZE];
        int numRead = 0;
        try {
            while (( numRead = reader.read(buf)) != -1) {
                file.append(String.valueOf(buf, 0, numRead));
            }
        } finally {
            reader.close();
        }
        return file.toString();
    }

    //写字符串到文件中
    public static void writeStringToFile(String filePathAndName, String fileContent) {

        /*
          首先比较当前信息文件与将要写入到文件中的信息是否一致，如果不一致，则写入
         */

        String currentContent = readFileAsString(filePathAndName);
        // A null currentContent, from a missing or unreadable file, always leads to a write.
        if (fileContent != null && currentContent != null && fileContent.contentEquals(currentContent)) {
            return;
        }

        File file = new File(filePathAndName);
        try {
            // Missing parent directories are created first so FileWriter can open the file.
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            if (!file.exists())
                file.createNewFile();
            // FileWriter truncates the file, so the new content replaces the old rather than being
            // appended.
            FileWriter fw = new FileWriter(file);
            try {
                fw.write(fileContent);
            } finally {
                fw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
