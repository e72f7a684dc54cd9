/*
 * Shows day, month and year NumberPickers side by side and keeps the picked date between a minimum
 * and a maximum. Every spinner change goes through setDate, which rebuilds a Calendar from the
 * three values, clamps it, and then resets each spinner's range and value so that impossible days
 * and out-of-range months cannot be chosen. setRange does the per-spinner work, including the
 * month names on the month spinner.
 */
package com.dorlavio.mmr.SpinnerDatePicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/** Day / month / year spinners; dates after the max date (or before the min date) cannot be picked. */
public class DatePicker extends LinearLayout {
    private final NumberPicker dayPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private final Calendar minDate;
    private final Calendar maxDate;
    /**
     * Trimmed to 12 entries so the index into this array equals the Calendar month 0-11 that the
     * month spinner holds as its value.
     */
    private final String[] monthNames = Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12);

    DatePicker(Context context, Calendar date, Calendar minDate, Calendar maxDate) {
        super(context);
        this.minDate = minDate;
        this.maxDate = maxDate;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        dayPicker = addPicker(context);
        monthPicker = addPicker(context);
        yearPicker = addPicker(context);
        // One listener serves all three spinners. It ignores which spinner changed and reads all
        // three, so a month or year change also re-limits the day range.
        NumberPicker.OnValueChangeListener update = (picker, oldValue, newValue) ->
                setDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
        dayPicker.setOnValueChangedListener(update);
        monthPicker.setOnValueChangedListener(update);
        yearPicker.setOnValueChangedListener(update);
        setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Blocks focus on the picker's inner text field, so values change by scrolling rather than
        // by typing.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // A width of 0 with weight 1 splits the row into three equal columns.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    // clamps the date into [minDate, maxDate] and limits each spinner's range to the valid values
    private void setDate(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.clear();
        // The day is set to 1 first so that getActualMaximum reports this month's length. A
        // requested day 31 in a 30-day month then becomes 30 instead of rolling into the next
        // month.
        date.set(year, month, 1);
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // clear() left the time at midnight, so against a bound that is also at midnight this
        // comparison works by calendar day.
        if (date.before(minDate)) {
            date = (Calendar) minDate.clone();
        } else if (date.after(maxDate)) {
            date = (Calendar) maxDate.clone();
        }
        year = date.get(Calendar.YEAR);
        month = date.get(Calendar.MONTH);
        boolean minYear = year == minDate.get(Calendar.YEAR);
        boolean maxYear = year == maxDate.get(Calendar.YEAR);
        // Month limits apply only in a boundary year, and day limits only in a boundary month. For
        // example, with the maximum at month 5 day 10, the maximum year allows months 0-5, and
        // month 5 of that year allows days 1-10.
        boolean minMonth = minYear && month == minDate.get(Calendar.MONTH);
        boolean maxMonth = maxYear && month == maxDate.get(Calendar.MONTH);
        setRange(yearPicker, minDate.get(Calendar.YEAR), maxDate.get(Calendar.YEAR), year, null);
        setRange(monthPicker, minYear ? minDate.get(Calendar.MONTH) : 0, maxYear ? maxDate.get(Calendar.MONTH) : 11, month, monthNames);
        setRange(dayPicker, minMonth ? minDate.get(Calendar.DAY_OF_MONTH) : 1,
                maxMonth ? maxDate.get(Calendar.DAY_OF_MONTH) : date.getActualMaximum(Calendar.DAY_OF_MONTH),
                date.get(Calendar.DAY_OF_MONTH), null);
        // setMinValue and setMaxValue recompute wheel wrapping, so wrapping on the year spinner is
        // turned off again after every range update.
        yearPicker.setWrapSelectorWheel(false);
    }

    // names (if any) are shown for the values, indexed by value
    private static void setRange(NumberPicker picker, int min, int max, int value, String[] names) {
        // The old names are cleared before the range changes, because NumberPicker needs the
        // displayed-values array to cover the whole min..max range, and the previous array was
        // sized for the old range.
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        if (names != null) {
            // Takes names from index min through max inclusive, so a range of months 0-5 gets six
            // names and each shown name lines up with its value.
            picker.setDisplayedValues(Arrays.copyOfRange(names, min, max + 1));
        }
        picker.setValue(value);
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    /** Month, 0-11. */
    public int getMonth() {
        return monthPicker.getValue();
    }

    public int getDayOfMonth() {
        return dayPicker.getValue();
    }
}
