/*
 * Configures CrabLite crash and log reporting for the "com.baidu.duer" package and uploads log
 * files through it. initialize registers the package with CrabLite and then applies per-package
 * settings. uploadLog() zips the local log location, uploads the archive, and removes it only
 * after a confirmed upload, while uploadLog(String) sends an existing file as is. setLogEnable
 * switches CrabLite logging and the app's own Logs output together.
 */
package com.baidu.duer.framework.crab;

import android.os.Build;

import com.baidu.crabsdk.lite.CrabLite;
import com.baidu.crabsdk.lite.OnUploadFilesCallback;
import com.baidu.duer.common.global.AppScope;
import com.baidu.duer.common.util.Logs;
import com.baidu.duer.common.util.ZipUtils;

import java.io.File;

public class AssistantCrabManager implements ICrabManager {
    public static final String TAG = "AssistantCrabManager";

    public void initialize(String appId) {
        Logs.d(TAG, "versionName:" + "1.3.1");
        Logs.d(TAG, "versionCode:" + "10031");
        Logs.d(TAG, "CPU_ABI:" + Build.CPU_ABI);
        // CrabLite.init comes before the setters below, and each of them names the same package
        // string passed here.
        CrabLite.init(AppScope.getContext(),
                "YOUR_CRAB_APP_KEY",
                "com.baidu.duer",
                "1.3.1",
                "10031");
        CrabLite.appLife("com.baidu.duer");
        CrabLite.setCollectScreenshot("com.baidu.duer", false);
        CrabLite.setDebugMode("com.baidu.duer", false);
        CrabLite.setSendPrivacyInformation("com.baidu.duer", true);
        CrabLite.setAppId("com.baidu.duer", appId);
        CrabLite.setUploadCrashOnlyWifi("com.baidu.duer", false);
        CrabLite.setUploadLimitOfSameCrashInOneday("com.baidu.duer", -1);
    }

    @Override
    public void uploadLog() {
        // The upload is chained inside the zip listener's onSuccess, so a zip failure only logs
        // its error code and nothing is sent.
        final String sourceFilePath = Logs.getLogPath();
        final String zipFilePath = Logs.getLogZipPath();
        ZipUtils.zipFile(sourceFilePath, zipFilePath, new ZipUtils.ZipStateListener() {
            @Override
            public void onFail(int errorCode) {
                Logs.e(TAG, "onFail zip file error code = " + errorCode);
            }

            @Override
            public void onSuccess() {
                Logs.i(TAG, "onSuccess zip file");
                CrabLite.uploadLogs("com.baidu.duer", zipFilePath, new OnUploadFilesCallback() {
                    @Override
                    public void onSuccess() {
                        Logs.i(TAG, "onSuccess upload file");

                        try {
                            // The archive is deleted only after a successful upload; on upload
                            // failure it stays at the zip path. File.delete reports failure by
                            // returning false, so this catch only sees exceptions such as a
                            // security error.
                            new File(zipFilePath).delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        Logs.e(TAG, "fail upload file");
                    }
                });
            }
        });
    }
    @Override
    public void uploadLog(final String path) {
        // Unlike uploadLog(), the given file is sent without zipping and is never deleted; both
        // outcomes are only logged.
        CrabLite.uploadLogs("com.baidu.duer", path, new OnUploadFilesCallback() {
            @Override
            public void onSuccess() {
                Logs.i(TAG, "onSuccess upload file path = " + path);
            }

            @Override
            public void onFailed(String msg) {
                Logs.i(TAG, "fail upload file path = " + path);
            }
        });
    }

    @Override
    public void setLogEnable(boolean enable) {
        CrabLite.setEnableLog("com.baidu.duer", enable);
        Logs.setLogEnable(enable);
    }

    public void release() {

    }
}
