package com.baidu.duer.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts through which the assistant tells the TV's pages what the user asked by voice. The
 * pages that take part register for these actions:
 * <ul>
 * <li>ACTION_RESULT_CARD_SHOW: the assistant window shows a result card;</li>
 * <li>ACTION_NEXT_PAGE / ACTION_PRE_PAGE: turn the page forward / back;</li>
 * <li>ACTION_GOTO_PAGE: go to page EXTRA_PAGE;</li>
 * <li>ACTION_GOTO_ITEM: open item EXTRA_INDEX of the page;</li>
 * <li>ACTION_ROW_COLUMN: open the item at EXTRA_ROW, EXTRA_COLUMN.</li>
 * </ul>
 */
public final class TVBroadcastUtils {
    public static final String ACTION_RESULT_CARD_SHOW = "com.baidu.duer.tv.action.RESULT_CARD_SHOW";
    public static final String ACTION_NEXT_PAGE = "com.baidu.duer.tv.action.NEXT_PAGE";
    public static final String ACTION_PRE_PAGE = "com.baidu.duer.tv.action.PRE_PAGE";
    public static final String ACTION_GOTO_PAGE = "com.baidu.duer.tv.action.GOTO_PAGE";
    public static final String ACTION_GOTO_ITEM = "com.baidu.duer.tv.action.GOTO_ITEM";
    public static final String ACTION_ROW_COLUMN = "com.baidu.duer.tv.action.ROW_COLUMN";
    public static final String EXTRA_PAGE = "page";
    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_ROW = "row";
    public static final String EXTRA_COLUMN = "column";

    private TVBroadcastUtils() {
    }

    public static void sendResultCardShowBroadcast(Context context) {
        context.sendBroadcast(new Intent(ACTION_RESULT_CARD_SHOW));
    }

    public static void sendNextPageBroadcast(Context context) {
        context.sendBroadcast(new Intent(ACTION_NEXT_PAGE));
    }

    public static void sendPrePageBroadcast(Context context) {
        context.sendBroadcast(new Intent(ACTION_PRE_PAGE));
    }

    public static void sendGotoPageBroadcast(Context context, int page) {
        context.sendBroadcast(new Intent(ACTION_GOTO_PAGE).putExtra(EXTRA_PAGE, page));
    }

    public static void sendGotoItemBroadcast(Context context, int index) {
        context.sendBroadcast(new Intent(ACTION_GOTO_ITEM).putExtra(EXTRA_INDEX, index));
    }

    public static void sendRowColumnBroadcast(Context context, int row, int column) {
        context.sendBroadcast(new Intent(ACTION_ROW_COLUMN).putExtra(EXTRA_ROW, row).putExtra(EXTRA_COLUMN, column));
    }
}
