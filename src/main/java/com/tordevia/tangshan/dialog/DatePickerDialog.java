/*
 * Adapts the platform date dialog to the app's DateSetListener by wrapping it in an
 * OnDateSetListener. That wrapper forwards year, month and day unchanged.
 */
package com.tordevia.tangshan.dialog;

import android.content.Context;
import android.widget.DatePicker;

/**
 * 月份选择框，只用年和月
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

    public DatePickerDialog(Context context, int theme, final DateSetListener listener, int year, int monthOfYear,
                            int dayOfMonth) {
        super(context, theme, new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based as in the platform picker, so March arrives as 2. A
                // null listener throws here, when a date is set, not at construction.
                listener.onDateSet(view, year, monthOfYear, dayOfMonth);
            }
        }, year, monthOfYear, dayOfMonth);
    }

    public interface DateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }
}
