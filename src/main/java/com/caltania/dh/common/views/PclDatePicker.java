/*
 * Turns the PclInput text field into a read-only date field whose value is chosen through one of
 * two dialogs. initViews, called from the PclInput constructor, blocks typing, routes focus and
 * clicks to showPicker, and builds both dialogs around a Calendar set to the current time. The
 * picker type decides which dialog opens and how getFormattedDate renders the calendar. Dialog
 * callbacks write into the shared calendar and then put the formatted text into the field. The min
 * and max setters store a copy of their argument and rebuild the day dialog so the limits take
 * effect. getDate and getCalendar report null while the text is empty.
 */
package com.caltania.dh.common.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import com.caltania.dh.common.utils.DateFormatter;
import com.caltania.dh.common.utils.KeyboardUtils;

import java.util.Calendar;
import java.util.Date;

public class PclDatePicker extends PclInput implements DatePickerDialog.OnDateSetListener, View.OnClickListener, View.OnFocusChangeListener, YearMonthPickerDialog.YearMonthListener {

    public enum PickerType {
        DayMonthYear, MonthYear, YearMonthDay, DayShortMonthYear
    }


    public interface DateChangeCallback {

    }

    // No initializers here: initViews() runs from the super constructor and sets these first
    private PclDatePicker.DateChangeCallback callback;
    /**
     * Holds a date from initViews onward, even before the user picks one, so the field's text, not
     * this calendar, tells whether a date was chosen.
     */
    private Calendar calendar;
    private Calendar minCalendar;
    private Calendar maxCalendar;

    /**
     * This initializer runs after the super constructor, and so after initViews; initViews never
     * reads pickerType, so the default stays in force until setDatePickerType.
     */
    private PickerType pickerType = PickerType.DayMonthYear;

    // Date Picker
    private DatePickerDialog datePickerDialog;
    private YearMonthPickerDialog monthYearDialog;


    public PclDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected final void initViews() {
        super.initViews();

        // set the datepicker events
        editText.setOnFocusChangeListener(this);
        editText.setOnClickListener(this);
        // With no key listener the text cannot be typed; it changes only through setValue from the
        // dialog callbacks or setDate.
        editText.setKeyListener(null);

        calendar = Calendar.getInstance();
        // Must follow the calendar assignment, because updateViews reads the calendar to seed the
        // day dialog.
        updateViews();

        YearMonthPickerDialog dialog = new YearMonthPickerDialog(getContext(), this);
        monthYearDialog = dialog;
        // show the month together with the year
        Boolean showMonth = Boolean.TRUE;
        dialog.monthVisible = showMonth;
        // With showMonth true the title becomes "MM YY" when the dialog's shortYearFormat is set,
        // otherwise "Month & Year"; "Year" is reached only when showMonth is false.
        dialog.setTitle(showMonth ? dialog.shortYearFormat ? "MM YY" : "Month & Year" : "Year");
        dialog.monthPicker.setVisibility(showMonth ? View.VISIBLE : View.GONE);
        monthYearDialog.setSelectedDate(calendar.getTime());
        monthYearDialog.setYearFormat(false);

    }

    private void updateViews() {
        // Builds a fresh dialog on every call so it opens on the current calendar value and
        // carries the latest min and max limits; the previous dialog is dropped.
        datePickerDialog = new DatePickerDialog(getContext(), this, calendar
                .get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));

        if (minCalendar != null) {
            datePickerDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
        }

        if (maxCalendar != null) {
            datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        }

        datePickerDialog.setTitle("");
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        // DatePicker reports months 0-based, the same as Calendar.MONTH, so the value is stored
        // without conversion.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        setValue(getFormattedDate());

        if (callback != null) {
            calendar.clone();
        }

        datePickerDialog.setTitle("");
    }


    @Override
    public final void onYearSelected(int year) {
        // Calendar is lenient by default, so a stored day that does not exist in the resulting
        // month rolls into the next month when the calendar is next read.
        calendar.set(Calendar.YEAR, year);

        setValue(getFormattedDate());

        if (callback != null) {
            calendar.clone();
        }
    }

    @Override
    public final void onMonthSelected(int month) {
        // Treats the dialog's month as 1-based and shifts it to Calendar's 0-based index: 3
        // becomes 2, which is Calendar.MARCH.
        calendar.set(Calendar.MONTH, month - 1);

        setValue(getFormattedDate());

        if (callback != null) {
            calendar.clone();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            //hide keyboard
            KeyboardUtils.hideKeyboard(getContext(), editText);
            showPicker();
        }
    }

    @Override
    public void onClick(View v) {
        showPicker();
    }

    public void showPicker() {
        // The three day-level types share the day dialog and differ only in getFormattedDate's
        // pattern; MonthYear uses the month-and-year dialog.
        switch (pickerType) {
            case DayMonthYear:
            case YearMonthDay:
            case DayShortMonthYear:
                //choice date
                datePickerDialog.show();
                break;
            case MonthYear:
                //choice date
                monthYearDialog.show();
                break;
        }

    }

    public void setDatePickerType(PickerType pickerType) {
        this.pickerType = pickerType;
    }


    public String getFormattedDate() {
        String textToShow = "";

        // DayMonthYear takes DateFormatter's default format; the others use explicit patterns with
        // spaces around the slashes, or a short month name for DayShortMonthYear.
        switch (pickerType) {
            case DayMonthYear: {
                textToShow = DateFormatter.formatDefault(calendar.getTime());
            }
            break;
            case YearMonthDay: {
                textToShow = DateFormatter.format(calendar.getTime(),
                        "yyyy / MM / dd");
            }
            break;
            case DayShortMonthYear: {
                textToShow = DateFormatter.format(calendar.getTime(),
                        "dd MMM yyyy");
            }
            break;
            case MonthYear: {
                textToShow = DateFormatter.format(calendar.getTime(),
                        "MM / yyyy");
            }
            break;
        }

        return textToShow;
    }

    public Date getDate() {

        // An empty text means no date was chosen, even though the calendar still holds one.
        if (getValue().length() > 0) {
            return calendar.getTime();
        }

        return null;
    }

    public Calendar getCalendar() {

        // Returns the live internal calendar, so changes the caller makes to it change this
        // picker's date.
        if (getValue().length() > 0) {
            return calendar;
        }

        return null;
    }


    public void setDate(Date date) {

        // A null date is ignored and leaves both the text and the calendar as they were.
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            setInitDate(cal);

            setValue(getFormattedDate());
        }

    }

    public void setInitDate(Calendar cal) {
        // Replaces the calendar with a copy and leaves the text unchanged; a calendar returned
        // earlier by getCalendar is no longer linked to this picker.
        calendar = (Calendar) cal.clone();
        updateViews();
        monthYearDialog.setSelectedDate(calendar.getTime());
    }

    public void setInitDate(Date date) {
        // Unlike the Calendar overload, this changes the existing calendar in place, so a calendar
        // returned earlier by getCalendar sees the new date.
        calendar.setTime(date);
        updateViews();
        monthYearDialog.setSelectedDate(calendar.getTime());
    }

    public void setMinDate(Calendar cal) {
        // A copy is stored so later changes to the caller's calendar do not move the limit;
        // updateViews then rebuilds the day dialog with it.
        minCalendar = (Calendar) cal.clone();
        updateViews();
        monthYearDialog.setMinDate(minCalendar.getTime());
    }

    public void setMaxDate(Calendar cal) {
        maxCalendar = (Calendar) cal.clone();
        updateViews();
        monthYearDialog.setMaxDate(maxCalendar.getTime());
    }

    public void setMinDate(Date date) {
        minCalendar = Calendar.getInstance();
        minCalendar.setTime(date);
        updateViews();
        monthYearDialog.setMinDate(minCalendar.getTime());
    }

    public void setMaxDate(Date date) {
        maxCalendar = Calendar.getInstance();
        maxCalendar.setTime(date);
        updateViews();
        monthYearDialog.setMaxDate(maxCalendar.getTime());
    }

    public void setCallback(PclDatePicker.DateChangeCallback callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        // Only the month-and-year dialog gets this title; updateViews and onDateSet give the day
        // dialog an empty title.
        monthYearDialog.setTitle(title);
    }
}
