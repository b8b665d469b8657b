package com.baidu.duer.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Local broadcasts through which the assistant tells the pages that show its results (the video list, its
 * page switcher, the gallery) what the user asked by voice, in the form their receivers read:
 * ACTION_UI_CONTROLLER with TYPE_EXTRA NextPage, PreviousPage, GotoPage (INDEX_EXTRA), GotoItem
 * (INDEX_EXTRA) or columnRow (ROW_INDEX_EXTRA, COL_INDEX_EXTRA); ACTION_RESULT_CARD with TYPE_EXTRA
 * ResultCardShow when the assistant window shows a result card.
 */
public final class TVBroadcastUtils {
    public static final String ACTION_UI_CONTROLLER = "com.baidu.muses.vera.action.BASE_ACTIVITY_UI_CONTROLLER_ACTION";
    public static final String ACTION_RESULT_CARD = "android.speech.action.ACTION_RESULT_CARD";
    public static final String TYPE_EXTRA = "TYPE_EXTRA";
    public static final String INDEX_EXTRA = "INDEX_EXTRA";

    private TVBroadcastUtils() {
    }

    private static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static Intent control(String type) {
        return new Intent(ACTION_UI_CONTROLLER).putExtra(TYPE_EXTRA, type);
    }

    public static void sendResultCardShowBroadcast(Context context) {
        send(context, new Intent(ACTION_RESULT_CARD).putExtra(TYPE_EXTRA, "ResultCardShow"));
    }

    public static void sendNextPageBroadcast(Context context) {
        send(context, control("NextPage"));
    }

    public static void sendPrePageBroadcast(Context context) {
        send(context, control("PreviousPage"));
    }

    public static void sendGotoPageBroadcast(Context context, int page) {
        send(context, control("GotoPage").putExtra(INDEX_EXTRA, page));
    }

    public static void sendGotoItemBroadcast(Context context, int index) {
        send(context, control("GotoItem").putExtra(INDEX_EXTRA, index));
    }

    public static void sendRowColumnBroadcast(Context context, int row, int column) {
        send(context, control("columnRow").putExtra("ROW_INDEX_EXTRA", row).putExtra("COL_INDEX_EXTRA", column));
    }
}
