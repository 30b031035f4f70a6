/*
 * Stand-in for the library DateTimePicker (com.fourmob.datetimepicker, by Flavien Laurent). Its
 * only served build extends the old support-library DialogFragment, which cannot be used with
 * androidx, so this stand-in is an androidx DialogFragment. It keeps only the members this app
 * calls, plus the minified b(boolean) (= setVibrate).
 * It shows a date picker starting on the given date, limited to the year range; the chosen date
 * goes to the OnDateSetListener (month zero-based) when OK is pressed. With vibrate on, each
 * change of the date gives haptic feedback.
 */
package com.fourmob.datetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day);
    }

    private OnDateSetListener callback;
    private int year;
    private int month;
    private int day;
    private boolean vibrate = true;
    private int minYear = 1900;
    private int maxYear = 2100;

    public DatePickerDialog() {
    }

    public static DatePickerDialog newInstance(OnDateSetListener onDateSetListener, int year, int month, int day, boolean vibrate) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callback = onDateSetListener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        dialog.vibrate = vibrate;
        return dialog;
    }

    public void setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    /** setVibrate(boolean) */
    public void b(boolean vibrate) {
        this.vibrate = vibrate;
    }

    private void deliver(DatePicker picker) {
        if (callback != null) {
            callback.onDateSet(this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker picker = new DatePicker(requireContext());
        Calendar min = Calendar.getInstance();
        min.clear();
        min.set(minYear, Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.clear();
        max.set(maxYear, Calendar.DECEMBER, 31);
        picker.setMinDate(min.getTimeInMillis());
        picker.setMaxDate(max.getTimeInMillis());
        picker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
                if (vibrate) {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
            }
        });
        return new AlertDialog.Builder(requireContext())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (d, which) -> deliver(picker))
                .create();
    }
}
