/*
 * Shows an AlertDialog with a year NumberPicker and a 1-based month NumberPicker bounded by
 * minimum and maximum calendars. Every year change, whether from the user or from setSelectedDate,
 * setMinDate or setMaxDate, runs updateMonthRange to narrow the month choices in the boundary
 * years. OK reports the year and then, when monthVisible is true, the month to the
 * YearMonthListener; Cancel calls cancel. setMinDate and setMaxDate should be called before
 * setSelectedDate, because recomputing the range in a boundary year resets the month.
 */
package com.caltania.dh.common.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.caltania.dh.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public final class YearMonthPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private NumberPicker yearPicker;
    NumberPicker monthPicker;
    private Calendar minCalendar;
    private Calendar maxCalendar;
    /**
     * Holds the last date passed to setSelectedDate and is read only there.
     */
    private Calendar selectedCalendar;
    private YearMonthListener listener;
    /**
     * When false, onClick skips onMonthSelected and the title set by setYearFormat reads Year.
     */
    Boolean monthVisible = true;
    Boolean shortYearFormat = false;

    public interface YearMonthListener {
        void onYearSelected(int year);

        void onMonthSelected(int month);

    }

    /**
     * Default bounds are January 2000 to December 2100; Calendar.MONTH is zero-based, so 0 and 11
     * become picker months 1 and 12, while the other calendar fields keep the current time. The
     * year starts at the minimum, so the first range runs from the minimum month.
     */
    public YearMonthPickerDialog(Context context, YearMonthListener listener) {
        super(context);

        this.listener = listener;
        minCalendar = Calendar.getInstance();
        minCalendar.set(Calendar.MONTH, 0);
        minCalendar.set(Calendar.YEAR, 2000);
        maxCalendar = Calendar.getInstance();
        maxCalendar.set(Calendar.MONTH, 11);
        maxCalendar.set(Calendar.YEAR, 2100);
        setTitle("Month & Year");
        View v = LayoutInflater.from(context).inflate(R.layout.component_year_month_picker, null);
        setView(v);

        yearPicker = v.findViewById(R.id.np_year);
        monthPicker = v.findViewById(R.id.np_month);

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(1);
        monthPicker.setWrapSelectorWheel(false);
        yearPicker.setMinValue(minCalendar.get(Calendar.YEAR));
        yearPicker.setMaxValue(maxCalendar.get(Calendar.YEAR));
        yearPicker.setValue(minCalendar.get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(false);
        // Keeps the month range in step with each year the user scrolls to.
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                updateMonthRange();
            }
        });
        updateMonthRange();
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
        // Installs plain formatters and sets the title to Month & Year, replacing the one set
        // above.
        setYearFormat(false);
    }

    /**
     * Reads the year currently shown, so it must run after the year picker's value has changed.
     */
    private void updateMonthRange() {
        int year = yearPicker.getValue();

        // Years strictly between the bounds allow all twelve months. For min March 2020, year 2020
        // allows months 3 to 12 and jumps to 3. In the last year the months end at the max month
        // and the value resets to the lowest allowed month.
        if (year > minCalendar.get(Calendar.YEAR) && year < maxCalendar.get(Calendar.YEAR)) {
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(12);
        } else {
            if (year <= minCalendar.get(Calendar.YEAR)) {
                monthPicker.setMinValue(minCalendar.get(Calendar.MONTH) + 1);
                monthPicker.setMaxValue(12);
                monthPicker.setValue(minCalendar.get(Calendar.MONTH) + 1);
            }
            // When min and max share a year both branches run: for March to August 2020 the months
            // become 3 to 8 and the value 3.
            if (year >= maxCalendar.get(Calendar.YEAR)) {
                monthPicker.setMinValue(year <= minCalendar.get(Calendar.YEAR) ? minCalendar.get(Calendar.MONTH) + 1 : 1);
                monthPicker.setMaxValue(maxCalendar.get(Calendar.MONTH) + 1);
                monthPicker.setValue(monthPicker.getMinValue());
            }
        }
        monthPicker.setWrapSelectorWheel(false);
    }

    /**
     * Only the year and month of the date are used.
     */
    public final void setSelectedDate(Date date) {
        Calendar formattedCalendar = Calendar.getInstance();
        formattedCalendar.setTime(date);
        selectedCalendar = formattedCalendar;
        yearPicker.setValue(selectedCalendar.get(Calendar.YEAR));
        // The month range is recomputed for the new year before the month is set, so the chosen
        // month is kept when it lies within the allowed range.
        updateMonthRange();
        monthPicker.setValue(selectedCalendar.get(Calendar.MONTH) + 1);
        yearPicker.setWrapSelectorWheel(false);
        monthPicker.setWrapSelectorWheel(false);
    }

    /**
     * Only the year bound goes to the year picker; the month bound takes effect through
     * updateMonthRange for the year shown.
     */
    public final void setMinDate(Date date) {
        Calendar formattedCalendar = Calendar.getInstance();
        formattedCalendar.setTime(date);
        minCalendar = formattedCalendar;
        yearPicker.setMinValue(minCalendar.get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(false);
        updateMonthRange();
    }

    /**
     * Mirrors setMinDate for the upper bound; in the last year the month range ends at the new
     * maximum month.
     */
    public final void setMaxDate(Date date) {
        Calendar formattedCalendar = Calendar.getInstance();
        formattedCalendar.setTime(date);
        maxCalendar = formattedCalendar;
        yearPicker.setMaxValue(maxCalendar.get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(false);
        updateMonthRange();
    }

    /**
     * A null argument changes nothing. With true, four-digit years show their last two digits
     * (2024 as 24) and months are zero-padded (3 as 03); false removes both formatters so plain
     * numbers show.
     */
    public final void setYearFormat(Boolean shortYear) {
        if (shortYear != null) {
            shortYearFormat = shortYear;
            yearPicker.setFormatter(shortYear ? new NumberPicker.Formatter() {
                public String format(int value) {
                    String temp = String.valueOf(value);
                    return (temp.length() == 4) ? temp.substring(2) : temp;
                }
            } : null);
            monthPicker.setFormatter(shortYear ? new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    DecimalFormat mFormat = new DecimalFormat("00.#");
                    return mFormat.format(value);
                }
            } : null);

            // The title follows monthVisible and the format: MM YY, Month & Year, or Year when
            // months are hidden.
            String title = monthVisible ? ((shortYearFormat) ? "MM YY" : "Month & Year") : "Year";
            setTitle(title);
        }
    }


    /**
     * Positive reports the year before the month, and the month is the picker's 1-based value, not
     * a Calendar.MONTH index.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                if (listener != null) {
                    listener.onYearSelected(yearPicker.getValue());
                    if (monthVisible) {
                        listener.onMonthSelected(monthPicker.getValue());
                    }
                }
                break;
            case BUTTON_NEGATIVE:
                cancel();
                break;
            default:
                break;
        }
    }
}
