/*
 * Builds booking-related server requests for one business and turns their JSON replies into model
 * objects; the requests cover meetings, meeting types, employees, services, classes and class
 * dates. Static methods read the business id from the shared BizDataUtils.bizObject and report to
 * a listener the caller supplies, through SocketManager or a new ApiRequestTask. Instance methods
 * take the business id from the hosting Activity, cast to MyApp, and register this object as the
 * listener. onResponse then hides any progress dialog and forwards each reply by its numeric type
 * code to the Callback given at construction. saveMeetings replaces the local ObjectBox meeting
 * store, which queryMeetings reads back, and addToCalendar copies a meeting into the device
 * calendar.
 */
package app.forms;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.ViewGroup;

import com.lormeDex.MyApp;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTMeetingObject;
import com.biz.dataManagement.AppointmentItem;
import com.biz.dataManagement.ChatCustomer;
import com.biz.dataManagement.ClassDate;
import com.biz.dataManagement.ClassType;
import com.biz.dataManagement.Employee;
import com.biz.dataManagement.MeetingColumns;
import com.biz.dataManagement.ServiceData;
import com.jaltaTix.BizBaseActivity;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import app.config.DeviceInfo;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.SocketManager;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance methods cast the stored Activity to MyApp, so the Activity passed in must be a MyApp
 * for them to work. The cast to BizBaseActivity in onResponse is guarded, and if it fails the
 * error is ignored. Static helpers use neither the Activity nor the Callback.
 */
public class BookingRequests implements ApiRequestTask.ResponseListener
{

    /**
     * statusCode is the request's type code, or 0 when a save method finds no connection. response
     * is the raw reply string, except for type 622, where it is an ArrayList of PTMeetingObject
     * built in onResponse.
     */
    public interface Callback
    {
        void onResult(int statusCode,Object response);
    }

    /**
     * May be null. The two save methods and the forwarding branches in onResponse, apart from the
     * 622 branch, test it before calling it.
     */
    private Callback listener;
    /**
     * Supplies the business id through MyApp.dataManager, the progress dialog shown by the delete
     * and hide methods, and the custom_toast_layout_id view used for offline toasts.
     */
    private Activity activity;
    public BookingRequests(Activity activity,Callback callback)
    {
        this.listener = callback;
        this.activity = activity;
    }

    /**
     * Sends the date's current visibility as 1 for true or 0 for false, together with its class
     * and date ids, as query parameters. The reply goes to listener under type code 73. The base
     * URL is read with getProperty, not the getAppProperty call the other fetchers use.
     */
    public static void setDateVisible(ApiRequestTask.ResponseListener listener,ClassDate classDate,String bizID)
    {
        String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&class_id=%s&visible=%d&id=%s"
                , AppUtils.getProperty("paptapUrl")
                , "toggleDateVisible"
                , bizID
                , classDate.getClassId()
                , classDate.isVisible() ? 1 : 0
                , classDate.getDateId());
        ApiRequestTask task = new ApiRequestTask(73,listener, PaptapApplication.getContext());
        task.execute(url,bizID);
    }
    /**
     * Requests the dates of one class for the current business. With withSocket the call goes
     * through SocketManager, tagged with reqTag, and otherwise a one-shot ApiRequestTask runs it.
     * Both routes report with type 625. The apiVer property is placed right after "/api", so an
     * apiVer of "2" gives a path of "/api2/biz/getClassDates".
     */
    public static void fetchClassDates(String classID, ApiRequestTask.ResponseListener listener, boolean withSocket, String reqTag)
    {
        // The business id comes from the shared bizObject, so that object must be loaded before
        // any static fetch runs. If it is null, this line throws a NullPointerException.
        String bizID = BizDataUtils.bizObject.getBizId();
        String url = String.format("%s/api%s/biz/getClassDates?bizid=%s&classId=%s"
                , AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext())
                , AppUtils.getProperty("apiVer")
                , bizID
                , classID);
        if (withSocket)
        {
            SocketManager.requestData(url, reqTag, 625, listener, bizID);
        }
        else
        {
            ApiRequestTask task = new ApiRequestTask(625, listener, PaptapApplication.getContext());
            task.execute(url,bizID);
        }
    }
    /**
     * Requests the meeting types linked to one employee and reports them under type 619 on either
     * route. empID is formatted into the query exactly as given, with no URL encoding.
     */
    public static void fetchMeetTypes(String empID, ApiRequestTask.ResponseListener listener, boolean withSocket, String reqTag)
    {
        String bizID = BizDataUtils.bizObject.getBizId();
        String url = String.format("%s/api%s/biz/getMeetTypes?bizid=%s&emp_id=%s"
                , AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext())
                , AppUtils.getProperty("apiVer")
                , bizID
                , empID);
        if (withSocket)
        {
            SocketManager.requestData(url, reqTag, 619, listener, bizID);
        }
        else
        {
            ApiRequestTask task = new ApiRequestTask(619,listener, PaptapApplication.getContext());
            task.execute(url,bizID);
        }
    }
    /**
     * Hands off to queryMeetings with descend set to false. The result holds the meetings that
     * saveMeetings stored for bizID, in sortKey order.
     */
    public static ArrayList<PTMeetingObject> loadStoredMeetings(String bizID)
    {
        return queryMeetings(bizID,false);
    }
    /**
     * Converts each element with parseMeeting. If an element is not a JSONObject, the cast throws
     * and the catch skips that element while the loop goes on. parseMeeting catches its own
     * errors, so a row missing keys still adds a partly filled object. An empty array gives an
     * empty list.
     */
    public static ArrayList<PTMeetingObject> parseMeetings(JSONArray ja)
    {
        ArrayList<PTMeetingObject> list = new ArrayList<PTMeetingObject>();
        for (int i = 0; i < ja.length(); i++)
        {
            try
            {
                JSONObject jo = (JSONObject) ja.get(i);
                list.add(parseMeeting(jo));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Maps each meeting-type row to a ServiceData. bmt_id and bmt_name are required: if either is
     * missing, the JSONException drops the whole row and the loop moves on. Every other field is
     * set only when its key is present, and otherwise keeps ServiceData's default.
     */
    public static ArrayList<ServiceData> parseMeetTypes(JSONArray ja)
    {
        ArrayList<ServiceData> list = new ArrayList<ServiceData>();
        for (int i = 0; i < ja.length(); i++)
        {
            try
            {
                JSONObject jo = (JSONObject) ja.get(i);
                ServiceData e = new ServiceData();
                e.setId(jo.getInt("bmt_id"));
                e.setName(jo.getString("bmt_name"));

                if (jo.has("bmt_desc"))
                {
                    e.setDescription(jo.getString("bmt_desc"));
                }

                if (jo.has("bmt_size"))
                {
                    e.setSize(jo.getInt("bmt_size"));
                }

                if (jo.has("bmt_duration"))
                {
                    e.setDuration(jo.getString("bmt_duration"));
                }

                if (jo.has("bmt_mobile_active"))
                {
                    // Both active flags become true only for the exact string "1". A value of "0",
                    // "true" or " 1" gives false.
                    e.setMobileActive(jo.getString("bmt_mobile_active").equals("1"));
                }

                if (jo.has("bmt_capacity"))
                {
                    e.setCapacity(jo.getInt("bmt_capacity"));
                }

                if (jo.has("bmt_color"))
                {
                    e.setColor(jo.getString("bmt_color"));
                }

                if (jo.has("bmt_active"))
                {
                    e.setActive(jo.getString("bmt_active").equals("1"));
                }

                if (jo.has("employee"))
                {
                    // The employee array is handed over as raw JSON and is not parsed into
                    // Employee objects here.
                    e.setEmployees(jo.getJSONArray("employee"));
                }

                list.add(e);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Maps each employee row to an Employee. be_id, be_name and be_pic are required, and a row
     * lacking any of them is dropped through the catch. The other keys are optional. work_hours
     * and services are stored as raw JSONArray values, and be_active is true only for the string
     * "1".
     */
    public static ArrayList<Employee> parseEmployees(JSONArray ja)
    {
        ArrayList<Employee> list = new ArrayList<Employee>();
        for (int i = 0; i < ja.length(); i++)
        {
            try
            {
                JSONObject jo = (JSONObject) ja.get(i);
                Employee e = new Employee();
                e.setId(jo.getString("be_id"));
                e.setName(jo.getString("be_name"));
                e.setPic(jo.getString("be_pic"));

                if (jo.has("be_mail"))
                {
                    e.setMail(jo.getString("be_mail"));
                }

                if (jo.has("be_job"))
                {
                    e.setJob(jo.getString("be_job"));
                }

                if (jo.has("be_phone"))
                {
                    e.setPhone(jo.getString("be_phone"));
                }

                if (jo.has("be_active"))
                {
                    e.setActive(jo.getString("be_active").equals("1"));
                }

                if (jo.has("work_hours"))
                {
                    e.setWorkHours(jo.getJSONArray("work_hours"));
                }

                if (jo.has("services"))
                {
                    e.setServices(jo.getJSONArray("services"));
                }

                list.add(e);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return list;
    }
    /**
     * Books a meeting for the current customer (DeviceInfo.getCustomerId) under type 621. The
     * start and end timestamps are joined with a comma and split back into two strings, so the
     * values "100" and "200" become "100,200" and then "100" and "200". Neither value may contain
     * a comma, or start and end would come from the wrong pieces.
     */
    public static void setMeeting(PTMeetingObject m,String message,ApiRequestTask.ResponseListener listener, boolean withSocket, String reqTag)
    {
        String timeStamp = String.format("%s,%s", new Object[] {m.getStartTimestamp(),m.getEndTimestamp()});
        String[] arr = timeStamp.split(",");
        String start = arr[0];
        String end = arr[1];
        String url = String.format("%s/api%s/customer/setMeeting"
                , AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext())
                , AppUtils.getProperty("apiVer"));

        try
        {
            // If building the params throws, the exception is printed and this method sends
            // nothing, so the listener hears nothing from it.
            JSONObject params = new JSONObject();
            params.put("bizid", BizDataUtils.bizObject.getBizId());
            params.put("custid", DeviceInfo.getCustomerId());
            params.put("emp_id", m.getEmpId());
            params.put("meet_type", m.getTypeId());
            params.put("meet_name", m.getTypeName());
            params.put("start_time", start);
            params.put("end_time", end);
            params.put("custom_text", message);
            params.put("payment_source_id", m.getPaymentSourceId());
            params.put("payment_source", m.getPaymentSource());

            if (withSocket)
            {
                // On the socket route the params go as a JSONObject.
                SocketManager.requestDataWithParams(url, reqTag, 621, listener, BizDataUtils.bizObject.getBizId(),params);
            }
            else
            {
                // Off the socket route the same params are flattened by DeviceInfo.toQueryString
                // and passed as the third execute argument, after the URL and the business id.
                String payload = DeviceInfo.toQueryString(params, true);
                ApiRequestTask task = new ApiRequestTask(621,listener, PaptapApplication.getContext());
                task.execute(url,BizDataUtils.bizObject.getBizId(),payload);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Fills the fields in one try block. The first required key that is missing (employee id,
     * name, type id, type name, either timestamp, or meet_emp_pic) ends parsing there, and the
     * object comes back with only the fields set before it. For example, a row without
     * meet_type_name keeps its ids, employee id and employee name, but gets no timestamps or
     * picture.
     */
    public static PTMeetingObject parseMeeting(JSONObject jo)
    {
        PTMeetingObject meetingObj = new PTMeetingObject();
        try
        {
            if (jo.has("meet_id"))
            {
                meetingObj.setMeetId(jo.getString("meet_id"));
            }

            if (jo.has("meet_secondary_id"))
            {
                meetingObj.setSecondaryId(jo.getString("meet_secondary_id"));
            }

            meetingObj.setEmpId(jo.getString("meet_emp_id"));
            meetingObj.setEmpName(jo.getString("meet_emp_name"));
            meetingObj.setTypeId(jo.getString("meet_type_id"));
            meetingObj.setTypeName(jo.getString("meet_type_name"));
            meetingObj.setStartTimestamp(jo.getString("meet_start_timestamp"));
            meetingObj.setEndTimestamp(jo.getString("meet_end_timestamp"));

            if (jo.has("meet_cust_name"))
            {
                meetingObj.setCustName(jo.getString("meet_cust_name"));
            }

            if (jo.has("meet_price"))
            {
                // A non-numeric meet_price makes Float.valueOf throw NumberFormatException. The
                // outer catch handles it, so the employee picture, which is read after the price,
                // is left unset.
                meetingObj.setPrice(Float.valueOf(jo.getString("meet_price")));
            }

            // meet_emp_pic is required and is read last, after the optional keys.
            meetingObj.setEmpPic(jo.getString("meet_emp_pic"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return meetingObj;
    }
    /**
     * Reads the "rows" array of the reply. Any JSONException, from a missing "rows" key or a row
     * without type_id or type_name, ends parsing silently. The types collected up to that point
     * are returned.
     */
    public static ArrayList<ClassType> parseClassTypes(JSONObject jo)
    {
        ArrayList<ClassType> types = new ArrayList<ClassType>();

        try
        {
            JSONArray ja = jo.getJSONArray("rows");

            for(int i = 0; i < ja.length(); ++i)
            {
                JSONObject c = (JSONObject)ja.get(i);
                ClassType t = new ClassType();
                t.setId(c.getString("type_id"));
                t.setName(c.getString("type_name"));
                types.add(t);
            }
        }
        catch (JSONException e)
        {
            ;
        }

        return types;
    }
    /**
     * Wraps each element's "pic" value in a ChatCustomer that has only its picture set. The first
     * element without "pic" ends the loop, and the pictures collected before it are kept.
     */
    public static ArrayList<ChatCustomer> parseDatePictures(JSONArray ja)
    {
        ArrayList<ChatCustomer> list = new ArrayList<>();
        try
        {
            for (int i = 0; i < ja.length(); i ++)
            {
                ChatCustomer custObj = new ChatCustomer();
                String link = ja.getJSONObject(i).getString("pic");
                custObj.setCustPic(link);
                list.add(custObj);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }
    /**
     * Parses classes with null employee and service lists, so parseClass sets neither on the
     * resulting items.
     */
    public static ArrayList<AppointmentItem> parseClasses(JSONArray ja)
    {
        return parseClassList(ja, (ArrayList) null, (ArrayList) null);
    }

    /**
     * Admin request for the business's employee list. The task reports to onResponse as type 300,
     * which forwards the raw string to the Callback. Offline, a no_internet toast is shown in the
     * activity's toast layout, and there is no request and no callback. Unlike the static
     * fetchers, these admin calls pass null as the second execute argument.
     */
    public void loadEmployees()
    {
        if(AppUtils.isOnline(PaptapApplication.getContext()))
        {
            ApiRequestTask task = new ApiRequestTask(300,this, PaptapApplication.getContext());
            String bizID = ((MyApp) this.activity).dataManager.getBizId();
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s",
                    AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext()),
                    "getEmployeesList",
                    bizID);
            task.execute(url,null);
        }
        else
        {
            ViewGroup layout = (ViewGroup) this.activity.findViewById(R.id.custom_toast_layout_id);
            AppUtils.showToast(this.activity, layout, this.activity.getResources().getString(R.string.no_internet), "error");

        }
    }

    /**
     * Same flow as loadEmployees, for the services list under type 10.
     */
    public void loadServices()
    {
        if(AppUtils.isOnline(PaptapApplication.getContext()))
        {
            ApiRequestTask task = new ApiRequestTask(10,this, PaptapApplication.getContext());
            String bizID = ((MyApp) this.activity).dataManager.getBizId();
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s",
                    AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext()),
                    "getServicesList",
                    bizID);
            task.execute(url,null);
        }
        else
        {
            ViewGroup layout = (ViewGroup) this.activity.findViewById(R.id.custom_toast_layout_id);
            AppUtils.showToast(this.activity, layout, this.activity.getResources().getString(R.string.no_internet), "error");

        }
    }

    /**
     * Parses the server's meeting rows and makes them the whole local meeting store. Each key read
     * without a has() check is required, and a row missing one is skipped through the
     * JSONException catch. Single quotes in the employee name, type name, customer name and
     * picture are doubled, so "a'b" is stored as "a''b".
     */
    public static ArrayList<PTMeetingObject> saveMeetings(JSONArray arr)
    {
        ArrayList<PTMeetingObject> meetings = new ArrayList<PTMeetingObject>();

        for (int i = 0, size = arr.length(); i < size; i++)
        {
            try
            {
                JSONObject obj = arr.getJSONObject(i);
                PTMeetingObject m = new PTMeetingObject();
                m.setMeetId(obj.getString("meet_id"));
                m.setSecondaryId(obj.getString("meet_secondary_id"));
                // The business id is taken from bizObject, not from the row, so queryMeetings with
                // that id finds these meetings.
                m.setBizId(BizDataUtils.bizObject.getBizId());
                m.setEmpId(obj.getString("meet_emp_id"));
                m.setEmpName(obj.getString("meet_emp_name").replace("'", "''"));
                m.setTypeId(obj.getString("meet_type_id"));
                m.setTypeName(obj.getString("meet_type_name").replace("'", "''"));
                m.setStartTimestamp(obj.getString("meet_start_timestamp"));
                m.setEndTimestamp(obj.getString("meet_end_timestamp"));
                if (obj.has("meet_cust_name"))
                {
                    m.setCustName(obj.getString("meet_cust_name").replace("'", "''"));
                }
                m.setEmpPic(obj.getString("meet_emp_pic").replace("'", "''"));
                // These three optional fields fall back to an empty string when absent, never to
                // null.
                m.setDeviceMeetingId(obj.has("meet_device_meeting_id") ? obj.getString("meet_device_meeting_id") : "");
                m.setPaymentSource(obj.has("meet_payment_source") ? obj.getString("meet_payment_source") : "");
                m.setPaymentSourceId(obj.has("meet_payment_source_id") ? obj.getString("meet_payment_source_id") : "");

                // store the employee picture locally for this business
                try
                {
                    // The picture string saved here is the quote-doubled form, matching the one
                    // stored on the meeting. A failure to save it is printed, and the meeting is
                    // still kept.
                    ImageManager im = new ImageManager(PaptapApplication.getContext());
                    im.saveImage(obj.getString("meet_emp_pic").replace("'", "''")
                            , "bizImages/" + BizDataUtils.bizObject.getBizId()
                            , true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                meetings.add(m);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // replace all stored meetings with the parsed ones
        Box<PTMeetingObject> box = PaptapApplication.getBoxStore().boxFor(PTMeetingObject.class);

        // removeAll clears every PTMeetingObject in the box, whatever its business, before the new
        // list is put. An empty or fully unparsable array therefore leaves the store empty. Rows
        // skipped during parsing are also gone locally.
        box.removeAll();
        box.put(meetings);
        return meetings;
    }
    /**
     * Sets a service's active state under type 11. The int id and the active string are formatted
     * into the query as given. The offline case shows a toast, as in loadEmployees.
     */
    public void setServiceStatus(int id,String active)
    {
        if(AppUtils.isOnline(PaptapApplication.getContext()))
        {
            ApiRequestTask task = new ApiRequestTask(11,this, PaptapApplication.getContext());
            String bizID = ((MyApp) this.activity).dataManager.getBizId();
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&serviceid=%s&bmt_active=%s",
                    AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext()),
                    "serviceStatus",
                    bizID,
                    id,
                    active);
            task.execute(url,null);
        }
        else
        {
            ViewGroup layout = (ViewGroup) this.activity.findViewById(R.id.custom_toast_layout_id);
            AppUtils.showToast(this.activity, layout, this.activity.getResources().getString(R.string.no_internet), "error");

        }
    }

    /**
     * Shows a progress dialog with an empty message before the request, and onResponse hides it.
     * Reply type is 7. When offline, no dialog is shown and the toast appears instead.
     */
    public void deleteEmployee(String id)
    {
        if(AppUtils.isOnline(PaptapApplication.getContext()))
        {
            ((MyApp) this.activity).showProgress("");
            ApiRequestTask task = new ApiRequestTask(7,this, PaptapApplication.getContext());
            String bizID = ((MyApp) this.activity).dataManager.getBizId();
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&employeeid=%s",
                    AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext()),
                    "deleteElement",
                    bizID,
                    id);
            task.execute(url,null);
        }
        else
        {
            ViewGroup layout = (ViewGroup) this.activity.findViewById(R.id.custom_toast_layout_id);
            AppUtils.showToast(this.activity, layout, this.activity.getResources().getString(R.string.no_internet), "error");

        }
    }

    /**
     * Deletes one class date, with a progress dialog, under type 18.
     */
    public void deleteDate(String id)
    {
        if(AppUtils.isOnline(PaptapApplication.getContext()))
        {
            ((MyApp) this.activity).showProgress("");
            ApiRequestTask task = new ApiRequestTask(18,this, PaptapApplication.getContext());
            String bizID = ((MyApp) this.activity).dataManager.getBizId();
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&dateid=%s",
                    AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext()),
                    "deleteDate",
                    bizID,
                    id);
            task.execute(url,null);
        }
        else
        {
            ViewGroup layout = (ViewGroup) this.activity.findViewById(R.id.custom_toast_layout_id);
            AppUtils.showToast(this.activity, layout, this.activity.getResources().getString(R.string.no_internet), "error");

        }
    }

    /**
     * Sets an employee's active state under type 9, with no progress dialog.
     */
    public void setEmployeeStatus(String id,String active)
    {
        if(AppUtils.isOnline(PaptapApplication.getContext()))
        {
            ApiRequestTask task = new ApiRequestTask(9,this, PaptapApplication.getContext());
            String bizID = ((MyApp) this.activity).dataManager.getBizId();
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&employeeid=%s&be_active=%s",
                    AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext()),
                    "employeeStatus",
                    bizID,
                    id,
                    active);
            task.execute(url,null);
        }
        else
        {
            ViewGroup layout = (ViewGroup) this.activity.findViewById(R.id.custom_toast_layout_id);
            AppUtils.showToast(this.activity, layout, this.activity.getResources().getString(R.string.no_internet), "error");

        }
    }

    /**
     * Sends tostate unchanged for the class, with a progress dialog, under type 16.
     */
    public void hideClass(String id,String tostate)
    {
        if(AppUtils.isOnline(PaptapApplication.getContext()))
        {
            ((MyApp) this.activity).showProgress("");
            ApiRequestTask task = new ApiRequestTask(16,this, PaptapApplication.getContext());
            String bizID = ((MyApp) this.activity).dataManager.getBizId();
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&classid=%s&tostate=%s",
                    AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext()),
                    "hideClass",
                    bizID,
                    id,
                    tostate);
            task.execute(url,null);
        }
        else
        {
            ViewGroup layout = (ViewGroup) this.activity.findViewById(R.id.custom_toast_layout_id);
            AppUtils.showToast(this.activity, layout, this.activity.getResources().getString(R.string.no_internet), "error");

        }
    }

    /**
     * Inserts the meeting as an event in the device calendar, with a 15-minute reminder. Both
     * timestamps are read as seconds, multiplied by 1000 and passed through AppUtils.adjustTime,
     * so "100" becomes 100000 ms before adjustment. A non-numeric timestamp throws
     * NumberFormatException out of this method before any query runs. If the calendars query
     * returns null or no rows, nothing is inserted.
     */
    public static void addToCalendar(ContentResolver cr, PTMeetingObject meeting, String notes)
    {
        String timeStamp = String.format("%s,%s", new Object[] {meeting.getStartTimestamp(),meeting.getEndTimestamp()});
        String[] arr = timeStamp.split(",");
        Long start = AppUtils.adjustTime(Long.parseLong(arr[0])*1000L);
        Long end = AppUtils.adjustTime(Long.parseLong(arr[1])*1000L);
        // The query below uses a null projection, which returns every column. These names are only
        // used to find column indexes by name.
        String[] projection = new String[]{"_id", "calendar_displayName", "ownerAccount", "account_name"};
        Cursor calendarsCursor = cr.query(Uri.parse("content://com.android.calendar/calendars"),null,null,null,null);

        if ((calendarsCursor != null && calendarsCursor.getCount() > 0))
        {
            // use the first calendar owned by its own account, else calendar 1
            int idCol1 = 0;
            try
            {
            if (calendarsCursor.moveToFirst())
            {
                String calId = "";
                String accountName = "";
                String ownerAccount = "";
                int nameCol = calendarsCursor.getColumnIndex(projection[0]);
                int accountCol = calendarsCursor.getColumnIndex(projection[2]);
                int accountNameCol = calendarsCursor.getColumnIndex(projection[3]);

                // A row qualifies when ownerAccount equals account_name. Once a qualifying _id is
                // parsed, idCol1 is no longer 0 and later rows are ignored. Example: rows (3,
                // owner x, account y) and (5, owner z, account z) give 5. A non-numeric _id throws
                // from parseInt, and the finally block still closes the cursor.
                do
                {
                    calId = calendarsCursor.getString(nameCol);
                    ownerAccount = calendarsCursor.getString(accountCol);
                    accountName = calendarsCursor.getString(accountNameCol);
                    if (idCol1 == 0 && ownerAccount != null && accountName != null)
                    {
                        if (ownerAccount.equals(accountName))
                        {
                            idCol1 = Integer.parseInt(calId);
                        }
                    }
                }
                while (calendarsCursor.moveToNext());
            }
            }
            finally
            {
                calendarsCursor.close();
            }

            Calendar calendar = Calendar.getInstance();
            // If no row qualified, calendar id 1 is used.
            if (idCol1 == 0)
            {
                idCol1 = 1;
            }

            // Null notes become empty, so the description never ends in the text "null".
            if(notes == null)
            {
                notes = "";
            }

            ContentValues valuest = new ContentValues();
            valuest.put("dtstart", start);
            valuest.put("dtend", end);
            valuest.put("title", meeting.getTypeName());
            // The description is the meeting details, a newline, then the notes.
            valuest.put("description", String.format("%s\n%s",meeting.getDetails(),notes));
            valuest.put("calendar_id", Integer.valueOf(idCol1));
            valuest.put("hasAlarm", Integer.valueOf(1));
            // The event's time zone is the device's default zone ID.
            valuest.put("eventTimezone", calendar.getTimeZone().getID());

            // A SecurityException from the insert, as raised when calendar write permission is not
            // granted, is swallowed, and the method returns without an event.
            try
            {
                Uri event = cr.insert(CalendarContract.Events.CONTENT_URI, valuest);
                if (event != null)
                {
                    // The new event's id is the last path segment of the returned URI, and a
                    // 15-minute reminder is attached to that id.
                    Long eventID = Long.valueOf(Long.parseLong(event.getLastPathSegment()));
                    int minutes = 15;
                    AppUtils.addReminder(cr, eventID, minutes);
                }
            }
            catch (SecurityException e)
            {
                ;
            }
        }
        else if (calendarsCursor != null)
        {
            calendarsCursor.close();
        }

    }
    /**
     * Requests meetings filtered by employee, meeting type and start date, reporting under type
     * 622. offset is the device zone's current UTC offset in seconds, with daylight time included.
     * For example, a zone two hours ahead gives 7200000 ms / 1000 = 7200. Any exception is printed
     * and nothing is sent.
     */
    public static void fetchMeetings(String empID, String meetTypeID, String fromDate
            , ApiRequestTask.ResponseListener listener, boolean withSocket, String reqTag)
    {
        try
        {
            Calendar cal = Calendar.getInstance();
            TimeZone tz = cal.getTimeZone();
            int offset = tz.getOffset(cal.getTimeInMillis()) / 1000;
            String bizID = BizDataUtils.bizObject.getBizId();
            String url = String.format("%s/api%s/biz/getMeetingsList?bizid=%s&emp_id=%s&meet_type=%s&date_from=%s&offset=%s", new Object[]{AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext()), AppUtils.getProperty("apiVer"), bizID, empID, meetTypeID, fromDate, Integer.valueOf(offset)});
            if (withSocket)
            {
                SocketManager.requestData(url, reqTag, 622, listener, bizID);
            }
            else
            {
                ApiRequestTask task = new ApiRequestTask(622, listener, PaptapApplication.getContext());
                task.execute(url, bizID);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Requests the employees who offer a given meeting type, under type 618 on either route.
     */
    public static void fetchEmployees(String meetTypeID,ApiRequestTask.ResponseListener listener, boolean withSocket,String reqTag)
    {
        String bizID = BizDataUtils.bizObject.getBizId();
        String url = String.format("%s/api%s/biz/getEmployees?bizid=%s&meet_type=%s"
                , AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext())
                , AppUtils.getProperty("apiVer")
                , bizID
                , meetTypeID);
        if (withSocket)
        {
            SocketManager.requestData(url, reqTag, 618, listener, bizID);
        }
        else
        {
            ApiRequestTask task = new ApiRequestTask(618,listener, PaptapApplication.getContext());
            task.execute(url,bizID);
        }
    }
    /**
     * Reads "rows" into Employee objects that have only an id, a name and a picture set. Every
     * occurrence of the first literal in the picture URL is replaced by the second, and URLs
     * without it are kept unchanged. A JSONException ends parsing silently and returns the
     * employees parsed so far.
     */
    public static ArrayList<Employee> parseEmployeeRows(JSONObject obj)
    {
        ArrayList<Employee> list = new ArrayList<>();
        try
        {
            JSONArray ja = obj.getJSONArray("rows");

            for(int i = 0; i < ja.length(); ++i)
            {
                JSONObject c = (JSONObject)ja.get(i);
                Employee em = new Employee();
                em.setId(c.getString("emp_id"));
                em.setName(c.getString("emp_name"));
                String pic = c.getString("emp_pic").replace("/paptap/","/paptap-thumbs/");
                em.setPic(pic);
                list.add(em);
            }
        }
        catch (JSONException e) {
            ;
        }

        return list;
    }
    /**
     * Requests the business's classes under type 624, the same code loadClasses uses. This version
     * reports to the listener the caller supplies, not to onResponse.
     */
    public static void fetchClasses(ApiRequestTask.ResponseListener listener, boolean withSocket,String reqTag)
    {
        String bizID = BizDataUtils.bizObject.getBizId();
        String url = String.format("%s/api%s/biz/getClasses?bizid=%s"
                , AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext())
                , AppUtils.getProperty("apiVer")
                , bizID);
        if (withSocket)
        {
            SocketManager.requestData(url, reqTag, 624, listener, bizID);
        }
        else
        {
            ApiRequestTask task = new ApiRequestTask(624,listener, PaptapApplication.getContext());
            task.execute(url,bizID);
        }
    }
    /**
     * The caller picks the type code the reply is reported under. Any exception from either route
     * is swallowed.
     */
    public static void checkClassDate(ClassDate date, int type, ApiRequestTask.ResponseListener listener, boolean withSocket,String reqTag)
    {
        String bizID = BizDataUtils.bizObject.getBizId();
        String url = String.format("%s/api%s/customer/checkClassDate?bizid=%s&classId=%s&dateId=%s"
                , AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext())
                , AppUtils.getProperty("apiVer")
                , bizID
                , date.getClassId()
                , date.getDateId());

        try
        {
            if (withSocket)
            {
                SocketManager.requestData(url, reqTag, type, listener, bizID);
            }
            else
            {
                ApiRequestTask task = new ApiRequestTask(type,listener, PaptapApplication.getContext());
                task.execute(url,bizID);
            }
        }
        catch (Exception e)
        {
            ;
        }

    }
    /**
     * Books a class date under type 611. The message is URL-encoded as UTF-8, so spaces become
     * "+". The multi-use type and id are formatted in without encoding, as payment_source and
     * payment_source_id. A null message makes URLEncoder throw, the catch swallows it, and no
     * request goes out.
     */
    public static void setClassDate(ClassDate date, String message, ApiRequestTask.ResponseListener listener, boolean withSocket,String reqTag)
    {
        try
        {
            String bizID = BizDataUtils.bizObject.getBizId();
            String url = String.format("%s/api%s/customer/setClassDate?bizid=%s&classId=%s&dateId=%s&comments=%s&payment_source=%s&payment_source_id=%s"
                    , AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext())
                    , AppUtils.getProperty("apiVer")
                    , bizID
                    , date.getClassId()
                    , date.getDateId()
                    , URLEncoder.encode(message,"utf-8")
                    , date.getMultiUseType()
                    , date.getMultiUseId());

            if (withSocket)
            {
                SocketManager.requestData(url, reqTag, 611, listener, bizID);
            }
            else
            {
                ApiRequestTask task = new ApiRequestTask(611,listener, PaptapApplication.getContext());
                task.execute(url,bizID);
            }
        }
        catch (Exception e)
        {
            ;
        }

    }

    /**
     * Copies a ClassDate's fields into a new PTMeetingObject. The service id fills both meetId and
     * typeId. The multi-use type and id become the payment source and payment source id.
     */
    public static PTMeetingObject toMeeting(ClassDate date)
    {
        PTMeetingObject meeting = new PTMeetingObject();
        meeting.setEmpName(date.getEmployeeName());
        meeting.setMeetId(date.getServiceId());
        meeting.setTypeName(date.getClassName());
        meeting.setStartTimestamp(date.getStartTimestamp());
        meeting.setEndTimestamp(date.getEndTimestamp());
        meeting.setEmpId(date.getEmployeeId());
        meeting.setTypeId(date.getServiceId());
        meeting.setEmpPic(date.getEmployeePic());
        meeting.setPrice(Float.valueOf(date.getPrice()));
        meeting.setPaymentSource(date.getMultiUseType());
        meeting.setPaymentSourceId(date.getMultiUseId());
        meeting.setDeviceMeetingId(date.getDeviceMeetingId());
        return meeting;
    }
    /**
     * Queries the local box for meetings whose bizId equals bizID, ordered by sortKey.
     */
    public static ArrayList<PTMeetingObject> queryMeetings(String bizID, boolean descend)
    {
        Box<PTMeetingObject> meetings = PaptapApplication.getBoxStore().boxFor(PTMeetingObject.class);
        QueryBuilder<PTMeetingObject> query = meetings.query();
        query.equal(MeetingColumns.bizId, bizID);
        query.order(MeetingColumns.sortKey);
        Query<PTMeetingObject> result = query.build();
        ArrayList<PTMeetingObject> result2;
        if (descend)
        {
            result2 = (ArrayList)result.find();
        }
        else
        {
            result2 = (ArrayList)result.find();
        }

        return result2;
    }
    /**
     * Runs each element through parseClass, passing the same employee and service lists to every
     * item. An element that is not an object throws a JSONException, which ends the loop. Items
     * parsed before it are returned.
     */
    public static ArrayList<AppointmentItem> parseClassList(JSONArray obj, ArrayList<Employee> employees, ArrayList<ServiceData> services)
    {
        ArrayList<AppointmentItem> list = new ArrayList<>();
        try
        {
            for(int i = 0; i < obj.length(); ++i)
            {
                JSONObject c = obj.getJSONObject(i);
                AppointmentItem item = parseClass(c,employees,services);
                list.add(item);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Each date copies its class id, name, service, employee data and price from item. The keys
     * read without has() are required. The catch sits outside the loop, so the first row missing
     * one stops the whole list, keeping only the dates before it.
     */
    public static ArrayList<ClassDate> parseClassDates(JSONArray obj, AppointmentItem item)
    {
        ArrayList<ClassDate> list = new ArrayList<>();
        try
        {
            for(int i = 0; i < obj.length(); ++i)
            {
                JSONObject c = obj.getJSONObject(i);
                ClassDate classDate = new ClassDate();
                classDate.setDateId(c.getString("ccd_id"));
                classDate.setClassId(item.getClassId());
                classDate.setClassName(item.getClassName());
                classDate.setServiceId(item.getServiceId());
                classDate.setEmployeeId(item.getEmployeeId());
                classDate.setStartDate(c.getString("start_date"));
                classDate.setStartTime(c.getString("start_time"));
                classDate.setEndTime(c.getString("end_time"));
                classDate.setEmployeeName(item.getEmployeeName());
                classDate.setEmployeePic(item.getEmployeePic());
                classDate.setStartTimestamp(c.getString("start_timestamp"));
                classDate.setEndTimestamp(c.getString("end_timestamp"));
                classDate.setBookedCount(c.getInt("taken_slots"));
                classDate.setListed(c.getInt("is_listed") == 1);
                classDate.setPrice(item.getPrice());
                if(c.has("visible"))
                {
                    classDate.setVisible(c.getString("visible").equals("1"));
                }
                // in_sub is required and is true only for the string "1". visible is optional and
                // left at ClassDate's default when absent.
                classDate.setSubscriptionAllowed(c.getString("in_sub").equals("1"));
                // Must come after setBookedCount because it reads it. placesLeft is totalPositions
                // minus taken_slots: 12 positions with 5 taken gives 7, and more taken than
                // positions gives a negative number.
                classDate.setPlacesLeft(item.getTotalPositions() - classDate.getBookedCount());
                if(c.has("customersPics"))
                {
                    classDate.setCustomers(parseDatePictures(c.getJSONArray("customersPics")));
                }
                list.add(classDate);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }
    /**
     * Requests one class under type 657. Unlike the other static fetchers, this one takes the
     * business id as an argument and does not read bizObject.
     */
    public static void fetchClass(ApiRequestTask.ResponseListener listener,String bizID, String classID, String requestTag, boolean withSocket)
    {
        String url = String.format("%s/api%s/biz/getClass?bizid=%s&classId=%s"
                , AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext())
                , AppUtils.getProperty("apiVer")
                , bizID
                , classID);
        if (withSocket)
        {
            SocketManager.requestData(url, requestTag, 657, listener, bizID);
        }
        else
        {
            ApiRequestTask task = new ApiRequestTask(657,listener, PaptapApplication.getContext());
            task.execute(url,bizID);
        }
    }
    /**
     * Fills an AppointmentItem in one try block. The first missing required key ends parsing, and
     * the item comes back partly filled. service_price is optional.
     */
    public static AppointmentItem parseClass(JSONObject c, ArrayList<Employee> employees, ArrayList<ServiceData> services)
    {
        AppointmentItem t = new AppointmentItem();
        try
        {
            t.setClassId(c.getString("recordID"));
            t.setClassName(c.getString("class_name"));
            t.setDescription(c.getString("class_description"));
            t.setTotalPositions(c.getInt("class_total_positions"));
            t.setBasedOnService(c.getString("based_on_service").equals("1"));
            t.setServiceId(c.getString("service_id"));
            t.setDuration(c.getString("class_duration"));
            t.setDurationUnits(c.getString("duration_units"));
            t.setEmployeeId(c.getString("employee_id"));
            t.setEmployeeName(c.getString("employee_name"));
            t.setEmployeeEmail(c.getString("employee_email"));
            t.setEmployeePic(c.getString("employee_pic"));
            if(c.has("service_price"))
            {
                // A non-numeric price is logged and left unset, and parsing goes on.
                try
                {
                    t.setPrice(Float.valueOf(c.getString("service_price")).floatValue());
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }

            if(c.has("class_visible"))
            {
                t.setVisible(c.getString("class_visible").equals("1"));
            }

            // A null employees or services argument leaves that field unset. parseClasses passes
            // null for both.
            if(employees != null)
            {
                t.setEmployees(employees);
            }

            // The dates are parsed after the id, name, service, employee fields, price and
            // totalPositions are set, because parseClassDates copies them from t. Moving this
            // earlier would leave each date without those values and make placesLeft negative.
            if(c.has("dates"))
            {
                t.setDates(parseClassDates(c.getJSONArray("dates"), t));
            }

            if(services != null)
            {
                t.setServices(services);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return t;
    }

    /**
     * Deletes a service, with a progress dialog, under type 12.
     */
    public void deleteService(int id)
    {
        if(AppUtils.isOnline(PaptapApplication.getContext()))
        {
            ((MyApp) this.activity).showProgress("");
            ApiRequestTask task = new ApiRequestTask(12,this, PaptapApplication.getContext());
            String bizID = ((MyApp) this.activity).dataManager.getBizId();
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&serviceid=%s",
                    AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext()),
                    "deleteService",
                    bizID,
                    id);
            task.execute(url,null);
        }
        else
        {
            ViewGroup layout = (ViewGroup) this.activity.findViewById(R.id.custom_toast_layout_id);
            AppUtils.showToast(this.activity, layout, this.activity.getResources().getString(R.string.no_internet), "error");

        }
    }

    /**
     * Sends which services an employee offers, under type 8. Each service becomes {"bmt_id": id,
     * "checked": selected}. For example, service 4 selected and 7 not gives
     * data=[{"bmt_id":4,"checked":true},{"bmt_id":7,"checked":false}], and an empty list gives
     * data=[]. The JSON is not URL-encoded.
     */
    public void saveEmployeeServices(String bizID, String empID, ArrayList<ServiceData> media)
    {
        if(AppUtils.isOnline(PaptapApplication.getContext()))
        {
            ApiRequestTask task = new ApiRequestTask(8,this, PaptapApplication.getContext());
            JSONArray ja = new JSONArray();
            if(media.size() > 0)
            {
                for(int i = 0; i < media.size(); ++i)
                {
                    ServiceData m = (ServiceData)media.get(i);
                    JSONObject jo = new JSONObject();

                    try
                    {
                        jo.put("bmt_id",m.getServiceId());
                        jo.put("checked",m.isSelected());
                        ja.put(jo);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            String data = String.format("data=%s",ja.toString());
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&employeeid=%s",
                    AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext()),
                    "saveEmployeeService",
                    bizID,
                    empID);
            task.execute(url,bizID,data);
        }
        else
        {
            // Offline, this reports through the Callback with status 0 and the no_internet text
            // instead of a toast. With a null Callback nothing happens.
            if(this.listener != null)
            {
                this.listener.onResult(0,PaptapApplication.getContext().getResources().getString(R.string.no_internet));
            }
        }
    }

    /**
     * Same as saveEmployeeServices but in the other direction, under type 13. Each employee
     * becomes {"bm_id": employee id, "checked": checked}, and the JSON is sent for one service id.
     */
    public void saveServiceEmployees(String bizID, int id, ArrayList<Employee> media)
    {
        if(AppUtils.isOnline(PaptapApplication.getContext()))
        {
            ApiRequestTask task = new ApiRequestTask(13,this, PaptapApplication.getContext());
            JSONArray ja = new JSONArray();
            if(media.size() > 0)
            {
                for(int i = 0; i < media.size(); ++i)
                {
                    Employee m = (Employee)media.get(i);
                    JSONObject jo = new JSONObject();

                    try
                    {
                        jo.put("bm_id",m.getEmployeeId());
                        jo.put("checked",m.isChecked());
                        ja.put(jo);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            String data = String.format("data=%s",ja.toString());
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&serviceid=%s",
                    AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext()),
                    "saveServiceEmployee",
                    bizID,
                    id);
            task.execute(url,bizID,data);
        }
        else
        {
            if(this.listener != null)
            {
                this.listener.onResult(0,PaptapApplication.getContext().getResources().getString(R.string.no_internet));
            }
        }
    }

    /**
     * Admin request for the classes list under type 624, forwarded raw by onResponse.
     */
    public void loadClasses()
    {
        if(AppUtils.isOnline(PaptapApplication.getContext()))
        {
            ApiRequestTask task = new ApiRequestTask(624,this, PaptapApplication.getContext());
            String bizID = ((MyApp) this.activity).dataManager.getBizId();
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s",
                    AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext()),
                    "getClassesList",
                    bizID);
            task.execute(url,null);
        }
        else
        {
            ViewGroup layout = (ViewGroup) this.activity.findViewById(R.id.custom_toast_layout_id);
            AppUtils.showToast(this.activity, layout, this.activity.getResources().getString(R.string.no_internet), "error");

        }
    }

    /**
     * Requests one class under type 616, using the bizId argument, not dataManager.
     */
    public void loadSingleClass(String id,String bizId)
    {
        if(AppUtils.isOnline(PaptapApplication.getContext()))
        {
            ApiRequestTask task = new ApiRequestTask(616,this, PaptapApplication.getContext());
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&classId=%s",
                    AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext()),
                    "getSingleClass",
                    bizId,
                    id);
            task.execute(url,null);
        }
        else
        {
            ViewGroup layout = (ViewGroup) this.activity.findViewById(R.id.custom_toast_layout_id);
            AppUtils.showToast(this.activity, layout, this.activity.getResources().getString(R.string.no_internet), "error");

        }
    }

    /**
     * Adds a date to a class under type 17. The fields go as a query string from
     * DeviceInfo.toQueryString, with keys sent exactly as written and visible sent as 1 or 0.
     * There is no online check, so the task runs even when offline. Any exception is printed, and
     * then no request or callback happens.
     */
    public void addClassDate(String date, String time, String classID, String duration, String id, boolean visible)
    {
        try
        {
            ApiRequestTask task = new ApiRequestTask(17,this, PaptapApplication.getContext());
            JSONObject jo = new JSONObject();
            jo.put("date",date);
            jo.put("time",time);
            jo.put("class_id",classID);
            jo.put("durtion",duration);
            jo.put("id",id);
            jo.put("visible",visible ? 1:0);
            String payLoad = DeviceInfo.toQueryString(jo, true);
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s",
                    AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext()),
                    "addClassDate",
                    ((MyApp) this.activity).dataManager.getBizId());
            task.execute(url,((MyApp) this.activity).dataManager.getBizId(),payLoad);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void deleteClass(String id)
    {
        if(AppUtils.isOnline(PaptapApplication.getContext()))
        {
            ((MyApp) this.activity).showProgress("");
            ApiRequestTask task = new ApiRequestTask(15,this, PaptapApplication.getContext());
            String bizID = ((MyApp) this.activity).dataManager.getBizId();
            String url = String.format("%s/api/app_admin.php?action=%s&bizid=%s&classid=%s",
                    AppUtils.getAppProperty("paptapUrl", PaptapApplication.getContext()),
                    "deleteClass",
                    bizID,
                    id);
            task.execute(url,null);
        }
        else
        {
            ViewGroup layout = (ViewGroup) this.activity.findViewById(R.id.custom_toast_layout_id);
            AppUtils.showToast(this.activity, layout, this.activity.getResources().getString(R.string.no_internet), "error");

        }
    }
    /**
     * For every type, this first tries to hide the progress dialog and ignores any failure of the
     * cast or the call. A 622 reply is turned into a meeting list before forwarding. Every other
     * type checked here is forwarded as the raw string when the Callback is set. Types that none
     * of these checks match are dropped.
     */
    @Override
    public void onResponse(int type, String responseString)
    {
        try
        {
            BizBaseActivity bizA = (BizBaseActivity)this.activity;
            bizA.hideProgressDialog();
        }
        catch (Exception e)
        {
            ;
        }
        if (type == 622)
        {
            ArrayList<PTMeetingObject> meetings = new ArrayList<>();
            // A reply of "0" or an empty JSON object produces a one-item list holding a
            // placeholder whose empId is "error". An empty string produces an empty list.
            if (responseString.equalsIgnoreCase("0"))
            {
                PTMeetingObject m = new PTMeetingObject();
                m.setEmpId("error");
                meetings.add(m);
            }
            else if (!responseString.equals(""))
            {
                JSONObject response;
                try
                {
                    response = new JSONObject(responseString);
                    if (response.length() == 0)
                    {
                        //error
                        PTMeetingObject m = new PTMeetingObject();
                        m.setEmpId("error");
                        meetings.add(m);
                    }
                    else
                    {
                        // If "rows" is missing or the reply is not JSON, the exception is printed
                        // and the list stays empty.
                        meetings = parseMeetings(response.getJSONArray("rows"));
                    }
                }
                catch (Exception e2)
                {
                    e2.printStackTrace();
                }
            }

            this.listener.onResult(622, meetings);
        }
        // Each branch is a separate if, but type holds a single value, so at most one forward
        // happens per reply.
        if (type == 300 && this.listener != null)
        {
            this.listener.onResult(300,responseString);
        }

        if (type == 10 && this.listener != null)
        {
            this.listener.onResult(10,responseString);
        }

        if (type == 7 && this.listener != null)
        {
            this.listener.onResult(7,responseString);
        }

        if (type == 12 && this.listener != null)
        {
            this.listener.onResult(12,responseString);
        }

        if (type == 9 && this.listener != null)
        {
            this.listener.onResult(9,responseString);
        }

        if (type == 11 && this.listener != null)
        {
            this.listener.onResult(11,responseString);
        }

        if (type == 8 && this.listener != null)
        {
            this.listener.onResult(8,responseString);
        }
        if (type == 13 && this.listener != null)
        {
            this.listener.onResult(13,responseString);
        }
        if (type == 624 && this.listener != null)
        {
            this.listener.onResult(624,responseString);
        }

        if (type == 616 && this.listener != null)
        {
            this.listener.onResult(616,responseString);
        }

        if (type == 15 && this.listener != null)
        {
            this.listener.onResult(15,responseString);
        }
        if (type == 18 && this.listener != null)
        {
            this.listener.onResult(18,responseString);
        }

        if (type == 16 && this.listener != null)
        {
            this.listener.onResult(16,responseString);
        }

        if (type == 17 && this.listener != null)
        {
            this.listener.onResult(17,responseString);
        }
    }
}
