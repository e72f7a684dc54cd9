/*
 * Wraps the spinner DatePicker in an AlertDialog with OK and Cancel buttons. OK runs this class's
 * onClick, which reads the three spinners and reports them to the listener with the month shifted
 * from 0-11 to 1-12. Cancel just cancels the dialog.
 */
package com.dorlavio.mmr.SpinnerDatePicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import java.util.Calendar;

/** Dialog holding a {@link DatePicker}; OK reports the picked date to the {@link OnDateSetListener}. */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final DatePicker datePicker;
    private final OnDateSetListener callback;

    public interface OnDateSetListener {
        /** monthOfYear is 1-12 (the app writes it straight into "dd-MM-yyyy"). */
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    DatePickerDialog(Context context, int spinnerTheme, OnDateSetListener callback, Calendar defaultDate,
                     Calendar minDate, Calendar maxDate) {
        super(context);
        this.callback = callback;
        // A theme of 0 means no theme, so the picker uses the given context unchanged.
        Context pickerContext = spinnerTheme != 0 ? new ContextThemeWrapper(context, spinnerTheme) : context;
        datePicker = new DatePicker(pickerContext, defaultDate, minDate, maxDate);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (dialog, which) -> cancel());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null listener is allowed; OK then only closes the dialog without reporting a date.
        if (callback != null) {
            callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
        }
    }
}
