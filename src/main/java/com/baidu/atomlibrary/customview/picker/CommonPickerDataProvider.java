/*
 * Holds plain string columns that are set one at a time. A column's items do not depend on the
 * other columns' positions, and each column opens at the index it was set with.
 */
package com.baidu.atomlibrary.customview.picker;

import java.util.ArrayList;
import java.util.List;

/**
 * Columns of items that the page sets (PickerDialog.setItems).
 */
public class CommonPickerDataProvider extends PickerDataProvider {
    private final List<List<String>> mItems = new ArrayList<>();
    private final List<Integer> mSelected = new ArrayList<>();

    void setColumnCount(int count) {
        // Grows with empty columns opening at 0 and shrinks from the end, keeping both lists the
        // same length.
        while (mItems.size() < count) {
            mItems.add(new ArrayList<String>());
            mSelected.add(0);
        }
        while (mItems.size() > count) {
            mItems.remove(mItems.size() - 1);
            mSelected.remove(mSelected.size() - 1);
        }
    }

    void setItems(int column, List<String> items, int selected) {
        // Only grows: setting column 3 of a one-column picker makes four columns, with columns 1
        // and 2 left empty.
        setColumnCount(Math.max(getColumnCount(), column + 1));
        mItems.set(column, items);
        mSelected.set(column, selected);
    }

    @Override
    public int getColumnCount() {
        return mItems.size();
    }

    @Override
    public List<String> getItems(int column, List<Integer> positions) {
        return mItems.get(column);
    }

    @Override
    public int getDefaultPosition(int column) {
        return mSelected.get(column);
    }
}
