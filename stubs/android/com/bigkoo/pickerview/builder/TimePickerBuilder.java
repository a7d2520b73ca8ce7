// Stand-in for Android-PickerView's TimePickerBuilder: builds Android's DatePickerDialog with the range and start date.
package com.bigkoo.pickerview.builder;

import android.app.DatePickerDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private Calendar start;
    private Calendar end;
    private Calendar date;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setRangDate(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    /** The picked day is reported at midnight. */
    public DatePickerDialog build() {
        // This stub needs setDate and setRangDate called before build, since it reads date, start
        // and end with no null check; the library's builder works without them.
        DatePickerDialog dialog = new DatePickerDialog(context,
                (view, year, month, day) -> listener.onTimeSelect(new GregorianCalendar(year, month, day).getTime(), view),
                date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(start.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        return dialog;
    }
}
