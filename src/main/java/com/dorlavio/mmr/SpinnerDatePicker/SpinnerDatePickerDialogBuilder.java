/*
 * Collects the context, listener, theme and dates for a DatePickerDialog through chained setters,
 * and build passes them unchanged to the dialog's constructor. The minimum date has no setter.
 * defaultDate and maxDate are filled in place from the date helper.
 */
package com.dorlavio.mmr.SpinnerDatePicker;

import android.content.Context;

import java.util.Calendar;

/** Builds a {@link DatePickerDialog}. Months given here are 0-11 (as in {@link Calendar}). */
public class SpinnerDatePickerDialogBuilder {
    private Context context;
    private DatePickerDialog.OnDateSetListener callback;
    private int spinnerTheme;
    /**
     * Starts as the current moment, so the dialog opens on today unless defaultDate is called.
     */
    private final Calendar defaultDate = Calendar.getInstance();
    private final Calendar minDate = date(1900, Calendar.JANUARY, 1);
    private final Calendar maxDate = date(2100, Calendar.DECEMBER, 31);

    public SpinnerDatePickerDialogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder callback(DatePickerDialog.OnDateSetListener callback) {
        this.callback = callback;
        return this;
    }

    /** Style applied to the spinners. */
    public SpinnerDatePickerDialogBuilder spinnerTheme(int spinnerTheme) {
        this.spinnerTheme = spinnerTheme;
        return this;
    }

    public SpinnerDatePickerDialogBuilder defaultDate(int year, int monthOfYear, int dayOfMonth) {
        // Copies the millis into the existing Calendar rather than replacing it, so the final
        // field keeps the same object.
        defaultDate.setTimeInMillis(date(year, monthOfYear, dayOfMonth).getTimeInMillis());
        return this;
    }

    public SpinnerDatePickerDialogBuilder maxDate(int year, int monthOfYear, int dayOfMonth) {
        maxDate.setTimeInMillis(date(year, monthOfYear, dayOfMonth).getTimeInMillis());
        return this;
    }

    public DatePickerDialog build() {
        return new DatePickerDialog(context, spinnerTheme, callback, defaultDate, minDate, maxDate);
    }

    private static Calendar date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear resets the time fields to midnight before year, month and day are set, so two
        // dates built here compare by day only.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }
}
