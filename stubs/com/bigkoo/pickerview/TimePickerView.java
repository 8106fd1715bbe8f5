// Stand-in for Android-PickerView 3.x (not served): year/month/day wheels (the columns setType
// turns on) between the range bounds. A custom layout given with setLayoutRes must hold
// NumberPickers "year", "month", "day" and buttons "btnCancel", "btnSubmit".
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;
    private final Builder b;
    private NumberPicker year, month, day;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date = Calendar.getInstance();
        private Calendar start, end;
        private int layoutRes;
        private CustomListener customListener;
        private boolean[] type = {true, true, true, false, false, false};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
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

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setDividerColor(int color) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    TimePickerView(Builder b) {
        super(b.context);
        this.b = b;
        listener = b.listener;
        if (b.layoutRes != 0) {
            View content = LayoutInflater.from(context).inflate(b.layoutRes, null);
            year = (NumberPicker) content.findViewById(id("year"));
            month = (NumberPicker) content.findViewById(id("month"));
            day = (NumberPicker) content.findViewById(id("day"));
            bindButtons(content.findViewById(id("btnCancel")), content.findViewById(id("btnSubmit")));
            if (b.customListener != null) {
                b.customListener.customLayout(content);
            }
            setContent(content);
        } else {
            LinearLayout row = new LinearLayout(context);
            year = new NumberPicker(context);
            month = new NumberPicker(context);
            day = new NumberPicker(context);
            row.addView(year);
            row.addView(month);
            row.addView(day);
            setContent(defaultLayout(row));
        }
        year.setMinValue(b.start != null ? b.start.get(Calendar.YEAR) : 1900);
        year.setMaxValue(b.end != null ? b.end.get(Calendar.YEAR) : 2100);
        month.setMinValue(1);
        month.setMaxValue(12);
        day.setMinValue(1);
        // Days run from 1 to 31 whatever the month, unlike the library, which trims them to the
        // month's length. Calendar is lenient, so 31 February 2023 submits as 3 March 2023.
        day.setMaxValue(31);
        year.setValue(b.date.get(Calendar.YEAR));
        month.setValue(b.date.get(Calendar.MONTH) + 1);
        day.setValue(b.date.get(Calendar.DAY_OF_MONTH));
        // Only the month and day flags are read. The year wheel always shows, and the hour, minute
        // and second flags are ignored, while the library shows each of the six columns as setType
        // says.
        month.setVisibility(b.type[1] ? View.VISIBLE : View.GONE);
        day.setVisibility(b.type[2] ? View.VISIBLE : View.GONE);
    }

    private int id(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    @Override
    protected void returnData(View v) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), b.type[1] ? month.getValue() - 1 : 0, b.type[2] ? day.getValue() : 1);
        if (b.start != null && c.before(b.start)) {
            c = b.start;
        } else if (b.end != null && c.after(b.end)) {
            c = b.end;
        }
        listener.onTimeSelect(c.getTime(), v);
    }
}
