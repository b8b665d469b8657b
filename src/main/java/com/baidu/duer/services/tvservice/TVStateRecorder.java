/*
 * Remembers the dialog request id of the latest result and uses it to decide whether a final
 * speech recognition result should still be rendered. The id is static state shared by all
 * callers; onDuerResult sets it and isAsrFinalShouldRender reads it.
 */
package com.baidu.duer.services.tvservice;

import android.text.TextUtils;

import com.baidu.duer.common.util.Logs;
import com.baidu.duer.dcs.util.message.DialogRequestIdHeader;
import com.baidu.duer.dcs.util.message.Header;

public class TVStateRecorder {
    private static final String TAG = "TVStateRecorder";
    private static String mId = "";

    public static void onDuerResult(Header header) {
        mId = getDialogRequestId(header);
        Logs.i(TAG, "onDuerResult: Id:" + mId);
    }

    /**
     * Returns false only when a stored id exists and equals the header's id. A header without a
     * dialog request id yields an empty id, which never matches a non-empty stored one.
     */
    public static boolean isAsrFinalShouldRender(Header header) {
        Logs.i(TAG, "TVStateRecoder asrFinalId:" + getDialogRequestId(header));
        if (TextUtils.isEmpty(mId)) {
            return true;
        }
        if (!mId.equals(getDialogRequestId(header))) {
            return true;
        }
        return false;
    }

    private static String getDialogRequestId(Header header) {
        if (header instanceof DialogRequestIdHeader) {
            DialogRequestIdHeader dialogRequestIdHeader = (DialogRequestIdHeader) header;
            return dialogRequestIdHeader.getDialogRequestId();
        }
        return "";
    }
}
