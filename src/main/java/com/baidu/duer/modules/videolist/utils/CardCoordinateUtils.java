package com.baidu.duer.modules.videolist.utils;

/**
 * Numbers of the cards on a video list page. Cards are numbered from 1 in reading order over a
 * grid six cells wide; the number is the card view's tag and the label the user can say.
 */
public final class CardCoordinateUtils {
    private static final int COLUMNS = 6;

    private CardCoordinateUtils() {
    }

    /**
     * The number of the card (or page) at 0-based position: position + 1.
     */
    public static int getTagIndex(int position) {
        return position + 1;
    }

    /**
     * The number of the card at column x and row y, both counted from 1: row 2 column 3 is 9.
     */
    public static int getIndexFromXY(int x, int y) {
        return (y - 1) * COLUMNS + x;
    }
}
