package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One day of opening or working hours. The server lists them in work_hours, one object per day
 * with the keys FormBuilder sends back when a day is edited: day_no, day_start_hour,
 * day_end_hour and day_is_active ("1" or "0").
 */
public class DayHours implements Serializable {

    private String dayNo;
    private String startHour;
    private String endHour;
    private String isActive;

    public String getDayNo() {
        return dayNo;
    }

    public String getStartHour() {
        return startHour;
    }

    public void setStartHour(String startHour) {
        this.startHour = startHour;
    }

    public String getEndHour() {
        return endHour;
    }

    public void setEndHour(String endHour) {
        this.endHour = endHour;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setActive(String isActive) {
        this.isActive = isActive;
    }

    public DayHours(JSONObject day) {
        this.dayNo = day.optString("day_no");
        this.startHour = day.optString("day_start_hour");
        this.endHour = day.optString("day_end_hour");
        this.isActive = day.optString("day_is_active");
    }

    /**
     * Reads a work_hours array in its order, so index 0 is the first day the server lists.
     */
    static ArrayList<DayHours> parseList(JSONArray days) {
        ArrayList<DayHours> list = new ArrayList<>();
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.optJSONObject(i);
            if (day != null) {
                list.add(new DayHours(day));
            }
        }
        return list;
    }
}
