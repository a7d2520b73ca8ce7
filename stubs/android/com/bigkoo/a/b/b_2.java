// Stand-in for Android-PickerView's TimePickerBuilder: builds Android's DatePickerDialog with the range and start date.
package com.bigkoo.a.b;

import android.app.DatePickerDialog;
import android.content.Context;

import com.bigkoo.a.d.g_2;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class b_2 {
    private final Context context;
    private final g_2 listener;
    private Calendar start;
    private Calendar end;
    private Calendar date;

    public b_2(Context context, g_2 listener) {
        this.context = context;
        this.listener = listener;
    }

    public b_2 a(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public b_2 b(Calendar date) {
        this.date = date;
        return this;
    }

    /** The picked day is reported at midnight. */
    public DatePickerDialog ks() {
        DatePickerDialog dialog = new DatePickerDialog(context,
                (view, year, month, day) -> listener.a(new GregorianCalendar(year, month, day).getTime(), view),
                date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(start.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        return dialog;
    }
}
