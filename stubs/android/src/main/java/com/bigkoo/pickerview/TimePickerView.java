// Stand-in for Android-PickerView's TimePickerView: a bottom dialog with one wheel per shown
// field (see WheelTime); 确定 hands the chosen date to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelTime;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * WheelTime builds this picker's wheels as Android NumberPicker widgets, not the library's own
 * WheelView. On 确定 the wheels' time string is parsed back into a Date. A ParseException is only
 * printed, and the listener is then not called.
 */
public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;
    private final WheelTime wheelTime;

    private TimePickerView(Builder builder) {
        super(builder.context);
        listener = builder.listener;
        Calendar start = builder.start;
        Calendar end = builder.end;
        if (start == null) {
            start = Calendar.getInstance();
            start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        if (end == null) {
            end = Calendar.getInstance();
            end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        wheelTime = new WheelTime(wheelsView, builder.type, builder.labels, builder.centerLabel,
                builder.contentSize, start, end, builder.linkHour);
        wheelTime.setPicker(builder.date != null ? builder.date : Calendar.getInstance());
    }

    @Override
    protected void onConfirm(View v) {
        if (listener != null) {
            try {
                listener.onTimeSelect(WheelTime.dateFormat.parse(wheelTime.getTime()), v);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"", "", "", "", "", ""};
        private boolean centerLabel = true;
        private int contentSize;
        private Calendar date;
        private Calendar start;
        private Calendar end;
        private boolean linkHour;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second are shown. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** True: one label beside each wheel; false: the label after every item. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setContentSize(int sp) {
            contentSize = sp;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /** Limits the hour on the range's first and last day too. */
        public Builder isLinkHour(boolean linkHour) {
            this.linkHour = linkHour;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
