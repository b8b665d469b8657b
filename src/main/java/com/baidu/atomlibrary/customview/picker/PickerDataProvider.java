package com.baidu.atomlibrary.customview.picker;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a PickerDialog: their items (which may follow the other columns' positions, as
 * the days of a month do) and the positions it opens at.
 */
public abstract class PickerDataProvider {

    public abstract int getColumnCount();

    /** The items of a column while the columns stand at these positions. */
    public abstract List<String> getItems(int column, List<Integer> positions);

    public abstract int getDefaultPosition(int column);

    static List<String> range(int from, int to, String suffix) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add((suffix.equals("年") ? "" + i : String.format("%02d", i)) + suffix);
        }
        return items;
    }

}
