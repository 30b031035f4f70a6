/*
 * Stand-in for the library DateTimePicker (com.sleepbot.datetimepicker, by Flavien Laurent). Its
 * only served build extends the old support-library DialogFragment, which cannot be used with
 * androidx, so this stand-in is an androidx DialogFragment. It keeps only the members this app
 * calls, plus the minified b(boolean) (= setVibrate).
 * It shows a time picker starting on the given time, in 24-hour or 12-hour mode; the chosen time
 * goes to the OnTimeSetListener when OK is pressed. With vibrate on, each change of the time
 * gives haptic feedback.
 */
package com.sleepbot.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener callback;
    private int hourOfDay;
    private int minute;
    private boolean is24HourMode;
    private boolean vibrate = true;

    public TimePickerDialog() {
    }

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode, boolean vibrate) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callback = callback;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        dialog.vibrate = vibrate;
        return dialog;
    }

    /** setVibrate(boolean) */
    public void b(boolean vibrate) {
        this.vibrate = vibrate;
    }

    private void deliver(RadialPickerLayout layout) {
        if (callback != null) {
            callback.onTimeSet(layout, layout.getHours(), layout.getMinutes());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RadialPickerLayout layout = new RadialPickerLayout(requireContext());
        TimePicker picker = layout.timePicker;
        picker.setIs24HourView(is24HourMode);
        picker.setHour(hourOfDay);
        picker.setMinute(minute);
        picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int h, int m) {
                if (vibrate) {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
            }
        });
        return new AlertDialog.Builder(requireContext())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, which) -> deliver(layout))
                .create();
    }
}
