/*
 * Fills a list of ClassDate entries, one row per date. Each row shows the start day and month, the
 * booked count against a fixed total, an optional start-end time, a separator line and up to three
 * customer avatars. getView inflates a row only when no recycled view is given, caches its views
 * in an EventDayViewHolder stored as the view's tag, and then binds the item at that position.
 * Each avatar slot falls back to a bundled drawable when its customer or picture is missing. Any
 * other failure is logged, and the view is returned as it stands.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.dataManagement.ClassDate;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import devTools.AppUtils;
import devTools.ImageManager;

import java.util.ArrayList;

public class EventDayAdapter extends BaseAdapter {

    /**
     * Caches a row's views so that recycled rows skip findViewById.
     */
    public static class EventDayViewHolder
    {
        TextView day;
        TextView month;
        TextView connectedCustomers;
        TextView outOf;
        TextView time;
        ImageView cust1;
        ImageView cust2;
        ImageView cust3;
        LinearLayout separateLine;
    }


    /**
     * Holds the view of the latest getView call; each call overwrites it before returning it.
     */
    View view;
    private int layoutId = 0;

    /**
     * The inflater is set by each constructor from the activity that instance was given.
     */
    private LayoutInflater inflater = null;
    private ArrayList<ClassDate> items;
    private Activity activity;
    /**
     * The same total appears on every row after the out-of label.
     */
    private int totalCount = 0;
    /**
     * Set only by the five-argument constructor; the four-argument one leaves it false.
     */
    private boolean showTime = false;

    /**
     * Without showTime, rows leave the time view as the layout defines it.
     */
    public EventDayAdapter(Activity activity, ArrayList<ClassDate> items, int layoutId, int count) {
        this.activity = activity;
        this.items = items;
        this.totalCount = count;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = layoutId;
        new ImageManager(this.activity);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }


    public EventDayAdapter(Activity activity, ArrayList<ClassDate> items, int layoutId, int count,boolean showTime) {
        this.activity = activity;
        this.items = items;
        this.layoutId = layoutId;
        this.totalCount = count;
        this.showTime = showTime;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        new ImageManager(activity);
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ClassDate.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        this.view = convertView;
        try{

            EventDayViewHolder holder;

            if(convertView == null) {
                // Inflated with no parent, so the row is not attached here; the list adds it.
                this.view = inflater.inflate(this.layoutId, null);
                holder = new EventDayViewHolder();
                holder.cust1 = (ImageView)this.view.findViewById(R.id.cust1);
                holder.cust2 = (ImageView)this.view.findViewById(R.id.cust2);
                holder.cust3 = (ImageView)this.view.findViewById(R.id.cust3);
                holder.separateLine = (LinearLayout)this.view.findViewById(R.id.seperateLine);
                holder.day = (TextView)this.view.findViewById(R.id.day);
                holder.month = (TextView)this.view.findViewById(R.id.month);
                holder.connectedCustomers = (TextView)this.view.findViewById(R.id.conectedCustomers);
                holder.outOf = (TextView)this.view.findViewById(R.id.outof);
                holder.time = (TextView)this.view.findViewById(R.id.time);

                this.view.setTag(holder);
            }
            else {
                holder = (EventDayViewHolder)this.view.getTag();
            }

            final ClassDate item = this.items.get(position);

            // The start timestamp is held as a numeric string; Long.valueOf throws on anything
            // else, and the outer catch logs it.
            String temp = AppUtils.formatDateDayFirst(Long.valueOf(item.getStartTimestamp()).longValue());

            // With a limit of 2, the text before the first slash becomes the day and all the rest
            // becomes the month, so "a/b/c" gives "a" and "b/c". Text with no slash makes
            // tempParts[1] throw, which the outer catch handles.
            String[] tempParts = temp.split("/",2);
            holder.day.setText(tempParts[0]);
            holder.month.setText(tempParts[1]);


            // For example, a total of 20 shows the out_of string, a space, then 20.
            holder.outOf.setText(String.format("%s %s", this.activity.getResources().getString(R.string.out_of), totalCount));

            holder.connectedCustomers.setText(String.valueOf(item.getBookedCount()));

            if(showTime){
                holder.time.setVisibility(View.VISIBLE);
                String startTimeAda = item.getStartTime();
                String endTimeAda = item.getEndTime();
                holder.time.setText(startTimeAda+"-"+endTimeAda);
            }

            // The last row gets a transparent separator, so no line trails the list.
            if(position == items.size()-1){
                holder.separateLine.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.transparent));
            }
            else{
                holder.separateLine.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.newsUpBotBackground));
            }


            // Each of the three slots follows the same rule. If there is no customer at that
            // index, or the list or picture is null, the call throws and the catch loads the
            // default avatar; an empty picture also loads it. Otherwise the picture URL is stored
            // as the view's tag and loaded. Every image is resized to 80 by 80. For example, with
            // two customers, slot three falls back to the avatar.
            try{
                if(item.getCustomers().get(0).getPicture().isEmpty()){

                    RequestCreator m = Picasso.with(this.activity)
                        .load(R.drawable.avatar);
                    m.resize(80,80);
                    m.into(holder.cust1);

                }
                else{
                    holder.cust1.setTag(item.getCustomers().get(0).getPicture());
                    RequestCreator m = Picasso.with(this.activity)
                            .load(item.getCustomers().get(0).getPicture());
                    m.resize(80,80);
                    m.into(holder.cust1);

                }
            }
            catch (Exception e){
                RequestCreator m = Picasso.with(this.activity)
                        .load(R.drawable.avatar);
                m.resize(80,80);
                m.into(holder.cust1);
            }

            try{
                if(item.getCustomers().get(1).getPicture().isEmpty()){

                    RequestCreator m = Picasso.with(this.activity)
                            .load(R.drawable.avatar);
                    m.resize(80,80);
                    m.into(holder.cust2);

                }
                else{
                    holder.cust2.setTag(item.getCustomers().get(1).getPicture());
                    RequestCreator m = Picasso.with(this.activity)
                            .load(item.getCustomers().get(1).getPicture());
                    m.resize(80,80);
                    m.into(holder.cust2);

                }
            }
            catch (Exception e){
                RequestCreator m = Picasso.with(this.activity)
                        .load(R.drawable.avatar);
                m.resize(80,80);
                m.into(holder.cust2);
            }

            try{
                if(item.getCustomers().get(2).getPicture().isEmpty()){

                    RequestCreator m = Picasso.with(this.activity)
                            .load(R.drawable.avatar);
                    m.resize(80,80);
                    m.into(holder.cust3);

                }
                else{
                    holder.cust3.setTag(item.getCustomers().get(2).getPicture());
                    RequestCreator m = Picasso.with(this.activity)
                            .load(item.getCustomers().get(2).getPicture());
                    m.resize(80,80);
                    m.into(holder.cust3);

                }
            }
            catch (Exception e){
                RequestCreator m = Picasso.with(this.activity)
                        .load(R.drawable.avatar);
                m.resize(80,80);
                m.into(holder.cust3);
            }
        }
        catch (Exception e) {
            // Reached when binding fails part-way; the view is still returned, with whatever was
            // set before the failure.
            Log.e("error",e.getMessage());
        }
        return this.view;
    }
}
