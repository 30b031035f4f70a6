/*
 * Stand-in for the library DateTimePicker (com.sleepbot.datetimepicker, by Flavien Laurent). Its
 * only served build is tied to the old support library, so it cannot be used with androidx.
 * The layout that holds the time picker of the TimePickerDialog and is handed to
 * OnTimeSetListener; it wraps the platform TimePicker.
 */
package com.sleepbot.datetimepicker.time;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TimePicker;

public class RadialPickerLayout extends FrameLayout {

    final TimePicker timePicker;

    public RadialPickerLayout(Context context) {
        super(context);
        timePicker = new TimePicker(context);
        addView(timePicker);
    }

    public int getHours() {
        return timePicker.getHour();
    }

    public int getMinutes() {
        return timePicker.getMinute();
    }
}
