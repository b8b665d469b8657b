/*
 * Shows a swan view from a render payload left in SwanStagingArea. onCreate installs a
 * RenderSwanContentView and calls initAtomWithPayload. readIntentData pulls token, content and
 * commands from the staging area and decompresses content and commands when SwanUnzipUtil says
 * they need it. It then either clears the staging area and registers view state under the token,
 * or finishes the activity.
 */
package com.baidu.duer.swan;

import android.os.Bundle;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.commons.dcs.module.screen.message.RenderSwanViewPayload;
import com.baidu.duer.swan.utils.SwanUnzipUtil;
import com.baidu.duer.swan.view.RenderSwanContentView;

/**
 * 渲染swan view
 */
public class RenderSwanViewActivity extends SwanBaseActivity {
    private static final String TAG = "SwanActivity";
    public static String INTENT = "swan.extIntent.action.VIEW";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContainerView = new RenderSwanContentView(this);
        setContentView(mContainerView);

        initAtomWithPayload();
    }

    @Override
    protected void readIntentData() {
        if (SwanStagingArea.hasPayload()) {
            RenderSwanViewPayload payload = SwanStagingArea.getRenderPayload();
            // Returns with the fields untouched after clearing the staged payload and finishing.
            if (payload == null) {
                SwanStagingArea.clear();
                finish();
                return;
            }
            mToken = payload.token;
            mContent = payload.content;
            mCommands = payload.commands;
            // This return also clears the staged payload and finishes first.
            if (mToken == null || mContent == null) {
                Logs.e(TAG, "mToken or mContent can not be null !!!   mToken: "
                        + mToken + "  mContent: " + mContent);
                SwanStagingArea.clear();
                finish();
                return;
            }

            SwanUnzipUtil unzipHelper = new SwanUnzipUtil();

            // 解压 base64 字符串
            long time = 0;
            // Content and commands are checked for decompression separately. The timer starts only
            // when content is unzipped, so unzipping only the commands logs no total cost.
            if (unzipHelper.needsUnzip(mContent)) {
                Logs.i("SwanActivity_speed", "unzip mContent ...  activity: " + hashCode());
                time = System.currentTimeMillis();
                mContent = unzipHelper.unzipBase64String(mContent);
                // Logs at most the first 300 characters of the decompressed content.
                Logs.i(TAG, "extracted content : "
                        + (mContent != null ? mContent.substring(0, Math.min(300, mContent.length())) : "null"));
            }
            if (unzipHelper.needsUnzip(mCommands)) {
                Logs.i("SwanActivity_speed", "unzip mCommands ...  activity: " + hashCode());
                mCommands = unzipHelper.unzipBase64String(mCommands);
            }
            if (time != 0) {
                Logs.i("SwanActivity_speed", "unzip total cost: " +
                        (System.currentTimeMillis() - time));
            }
        }

        // This is also reached when nothing was staged, and then the outcome depends on whatever
        // mContent already holds. If unzipping turned the content into null, the activity finishes
        // here without clearing the staging area.
        if (mContent != null) {
            // The staged payload is released once content is in hand, before view state is
            // registered for the token.
            SwanStagingArea.clear();
            registerViewState(mToken);
        } else {
            Logs.e(TAG, "payload or payload.content is Null !  -> finish()");
            finish();
        }
    }

}
