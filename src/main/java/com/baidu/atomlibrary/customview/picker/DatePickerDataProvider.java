/*
 * Builds the three date columns from min, max and default dates held as {year, month, day} arrays.
 * Each column's items depend on the positions of the columns before it. Default positions are
 * offsets from each column's first value.
 */
package com.baidu.atomlibrary.customview.picker;

import java.util.Calendar;
import java.util.List;

/**
 * Year ("2024年"), month ("03月") and day ("09日") between a min and a max date ("yyyy-MM-dd";
 * 1900-01-01 and 2100-12-31 when not given), opening at the default date (today when not given).
 */
public class DatePickerDataProvider extends PickerDataProvider {
    private int[] mDefault;
    private int[] mMin = {1900, 1, 1};
    private int[] mMax = {2100, 12, 31};

    private static int[] parse(String date) {
        // Only the digit counts are checked, so "2024-13-40" still parses.
        if (date == null || !date.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return null;
        }
        String[] parts = date.split("-");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }

    public void setDefault(String date) {
        // An unparsable date clears the default, so today is used; setMin and setMax instead keep
        // their old value.
        mDefault = parse(date);
    }

    public void setMax(String date) {
        int[] max = parse(date);
        if (max != null) {
            mMax = max;
        }
    }

    public void setMin(String date) {
        int[] min = parse(date);
        if (min != null) {
            mMin = min;
        }
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public List<String> getItems(int column, List<Integer> positions) {
        int year = mMin[0] + positions.get(0);
        if (column == 0) {
            return range(mMin[0], mMax[0], "年");
        }
        int firstMonth = year == mMin[0] ? mMin[1] : 1;
        int lastMonth = year == mMax[0] ? mMax[1] : 12;
        if (column == 1) {
            return range(firstMonth, lastMonth, "月");
        }
        // Clamped because the month position may come from a year with more months. With min
        // 2020-05-10 and year 2020, position 0 gives May, with days 10 to 31.
        int month = Math.min(firstMonth + positions.get(1), lastMonth);
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0; getActualMaximum then gives, for example, 29 for February
        // 2024.
        calendar.set(year, month - 1, 1);
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return range(year == mMin[0] && month == mMin[1] ? mMin[2] : 1,
                year == mMax[0] && month == mMax[1] ? Math.min(mMax[2], lastDay) : lastDay, "日");
    }

    @Override
    public int getDefaultPosition(int column) {
        int[] date = mDefault;
        if (date == null) {
            Calendar now = Calendar.getInstance();
            date = new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)};
        }
        // With min 2020-05-10 and default 2020-06-03 this gives positions 0, 1 and 2; the day
        // counts from 1 because June is not the min month.
        int first = column == 0 ? mMin[0]
                : column == 1 ? (date[0] == mMin[0] ? mMin[1] : 1)
                : (date[0] == mMin[0] && date[1] == mMin[1] ? mMin[2] : 1);
        // Negative offsets become 0; no upper bound is applied.
        return Math.max(0, date[column] - first);
    }
}
