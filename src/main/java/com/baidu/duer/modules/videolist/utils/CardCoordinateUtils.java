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
     * The number of the card at column x and row y, both counted from 1, on a page that starts with
     * recommendSize topic cards of two cells each: with none, row 2 column 3 is 9; with 3, row 2
     * column 1 is 4 and row 1 column 3 is 2.
     */
    public static int getIndexFromXY(int x, int y, int recommendSize) {
        int cell = (y - 1) * COLUMNS + x;
        return cell <= recommendSize * 2 ? (cell + 1) / 2 : cell - recommendSize;
    }
}
