/*
 * Supplies a two-column hour-and-minute picker bounded by a min and a max time, opening at a set
 * time or at the current time. The minute column depends on the chosen hour: minutes are cut short
 * only at the min hour and at the max hour.
 */
package com.baidu.atomlibrary.customview.picker;

import java.util.Calendar;
import java.util.List;

/**
 * Hour ("08时") and minute ("30分") between a min and a max time ("HH:mm"; 00:00 and 23:59 when
 * not given), opening at the default time (now when not given).
 */
public class TimePickerDataProvider extends PickerDataProvider {
    private int[] mDefault;
    private int[] mMin = {0, 0};
    private int[] mMax = {23, 59};

    private static int[] parse(String time) {
        // Anything not in H:M form, with one or two digits each, gives null; setMin and setMax
        // then keep their old bound, and setDefault falls back to the current time.
        if (time == null || !time.matches("\\d{1,2}:\\d{1,2}")) {
            return null;
        }
        String[] parts = time.split(":");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }

    public void setDefault(String time) {
        mDefault = parse(time);
    }

    public void setMax(String time) {
        int[] max = parse(time);
        if (max != null) {
            mMax = max;
        }
    }

    public void setMin(String time) {
        int[] min = parse(time);
        if (min != null) {
            mMin = min;
        }
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public List<String> getItems(int column, List<Integer> positions) {
        if (column == 0) {
            return range(mMin[0], mMax[0], "时");
        }
        int hour = mMin[0] + positions.get(0);
        // Example: with min 08:30 and max 18:15, hour 8 lists minutes 30 to 59, hour 18 lists 00
        // to 15, and every other hour lists 00 to 59.
        return range(hour == mMin[0] ? mMin[1] : 0, hour == mMax[0] ? mMax[1] : 59, "分");
    }

    @Override
    public int getDefaultPosition(int column) {
        int[] time = mDefault;
        if (time == null) {
            Calendar now = Calendar.getInstance();
            time = new int[]{now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)};
        }
        // Positions count from the first item of each list, so the minute offset subtracts the min
        // minute only at the min hour; a default before the min gives 0, e.g. 08:10 with min 08:30
        // gives -20, which becomes 0.
        return Math.max(0, column == 0 ? time[0] - mMin[0] : time[1] - (time[0] == mMin[0] ? mMin[1] : 0));
    }
}
