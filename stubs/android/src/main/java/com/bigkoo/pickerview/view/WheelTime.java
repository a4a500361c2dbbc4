// Stand-in for Android-PickerView's WheelTime: the year/month/day/hour/minute/second wheels of a
// TimePickerView, kept inside [start, end]. Month and day are limited on the range's first and
// last year and month; the hour on its first and last day only when linkHour is set.
package com.bigkoo.pickerview.view;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The wheels are Android NumberPicker widgets rather than the library's WheelView. The value of
 * each field is kept in values, with the month counted from 1. After a wheel turns, bounds are
 * recomputed only for the fields after it, so each later value is clamped inside its new range.
 */
public class WheelTime {
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] LOWEST = {0, 1, 1, 0, 0, 0};
    private static final int[] HIGHEST = {9999, 12, 31, 23, 59, 59};

    private final NumberPicker[] wheels = new NumberPicker[6];
    private final String[] labels;
    private final boolean centerLabel;
    private final boolean linkHour;
    private final int[] startValues;
    private final int[] endValues;
    private final int[] values = new int[6];

    public WheelTime(LinearLayout view, boolean[] type, String[] labels, boolean centerLabel, int textSize,
                     Calendar start, Calendar end, boolean linkHour) {
        this.labels = labels;
        this.centerLabel = centerLabel;
        this.linkHour = linkHour;
        this.startValues = toValues(start);
        this.endValues = toValues(end);
        for (int i = 0; i < 6; i++) {
            if (type[i]) {
                final int column = i;
                wheels[i] = BasePickerView.newWheel(view.getContext(), textSize);
                wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        values[column] = newVal;
                        refresh(column + 1);
                    }
                });
                view.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                if (centerLabel && labels[i].length() > 0) {
                    TextView label = new TextView(view.getContext());
                    label.setText(labels[i]);
                    view.addView(label);
                }
            }
        }
    }

    private static int[] toValues(Calendar calendar) {
        int[] result = new int[6];
        for (int i = 0; i < 6; i++) {
            result[i] = calendar.get(FIELDS[i]) + (i == 1 ? 1 : 0);
        }
        return result;
    }

    /** Selects date, brought inside the range. */
    public void setPicker(Calendar date) {
        System.arraycopy(toValues(date), 0, values, 0, 6);
        refresh(0);
    }

    /** Recomputes the bounds of the columns from the given one on, keeping each value inside. */
    private void refresh(int from) {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            if (i >= from) {
                boolean linked = i < 3 || (i == 3 && linkHour);
                int min = LOWEST[i];
                int max = i == 2 ? daysInMonth(values[0], values[1]) : HIGHEST[i];
                if (linked && atStart) {
                    min = Math.max(min, startValues[i]);
                }
                if (linked && atEnd) {
                    max = Math.min(max, endValues[i]);
                }
                max = Math.max(max, min);
                values[i] = Math.min(Math.max(values[i], min), max);
                if (wheels[i] != null) {
                    String[] texts = new String[max - min + 1];
                    for (int k = 0; k < texts.length; k++) {
                        texts[k] = (min + k) + (centerLabel ? "" : labels[i]);
                    }
                    BasePickerView.setValues(wheels[i], min, texts, values[i], false);
                }
            }
            atStart = atStart && values[i] == startValues[i];
            atEnd = atEnd && values[i] == endValues[i];
        }
    }

    private static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The chosen time, in dateFormat. */
    public String getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(values[0], values[1] - 1, values[2], values[3], values[4], values[5]);
        return dateFormat.format(calendar.getTime());
    }
}
