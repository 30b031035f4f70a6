/*
 * Builds the swipeable pass cards, for punch passes and subscriptions, for a ViewPager.
 * instantiateItem inflates one card per position and colors it from the business theme in
 * BizDataUtils. It fills in the title, price, validity, usage and a line that depends on the pass
 * type, then tags the card with its position. Clicks come back to this adapter, which looks the
 * pass up by that tag and hands it to the SubscriptionAdapter callback for its type. Each page's
 * key is its own root view, which isViewFromObject and destroyItem rely on.
 */
package app.adapters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BBPunchPassObject;
import com.biz.dataManagement.BBSubscriptionObject;
import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import java.util.ArrayList;

import devTools.AppUtils;

public class PassPagerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Read by index in both instantiateItem and onClick, so an index stored on a card must still
     * be valid when that card is tapped.
     */
    private ArrayList<BBMultiUseObject> items;
    private LayoutInflater inflater;
    private SubscriptionAdapter.OnSubscriptionClickListener callback;

    public PassPagerAdapter(ArrayList<BBMultiUseObject> _items, LayoutInflater _inflater, SubscriptionAdapter.OnSubscriptionClickListener _callback) {
        this.items = _items;
        this.inflater = _inflater;
        this.callback = _callback;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the card view that instantiateItem returned as this page's key.
        container.removeView((ViewGroup) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        View layout = inflater.inflate(R.layout.layout_120_pager_cell, container, false);

        BBMultiUseObject passToShow = items.get(position);

        ConstraintLayout container_main = layout.findViewById(R.id.container_main);
        // The position tag is how onClick finds the pass; this one adapter is the click listener
        // for every card.
        container_main.setTag(position);
        container_main.setOnClickListener(this);

        ImageView backgroundLayer = container_main.findViewById(R.id.backgroundLayer);
        TextView itemTitle = container_main.findViewById(R.id.itemTitle);
        TextView validLabel = container_main.findViewById(R.id.validLabel);
        TextView validValue = container_main.findViewById(R.id.validValue);
        TextView usageLabel = container_main.findViewById(R.id.usageLabel);
        TextView usageValue = container_main.findViewById(R.id.usageValue);
        TextView priceValue = container_main.findViewById(R.id.priceValue);
        TextView infoValue = container_main.findViewById(R.id.infoValue);

        // Title, price and info use the theme text color as it is, while the labels and values use
        // a translucent version from AppUtils; Color.parseColor throws IllegalArgumentException on
        // a string it can't parse.
        itemTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        validLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        validValue.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        usageLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        usageValue.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        priceValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        infoValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        itemTitle.setText(passToShow.getTitle());

        float price = passToShow.getPrice();
        // whole prices are shown without decimals
        if(price==Math.round(price)){
            // For example 25.0 gives "25", a space and the currency symbol; 25.5 fails the test
            // and is printed by float-to-string as "25.5".
            priceValue.setText(AppUtils.applySmallFirstWord(Math.round(price) + " " + BizDataUtils.bizObject.getCurrencySymbol()));
        }else{
            priceValue.setText(AppUtils.applySmallFirstWord(price + " " + BizDataUtils.bizObject.getCurrencySymbol()));
        }

        // The texture drawable is found by name, so texture number 3 looks up texture3_pager;
        // getIdentifier returns 0 when there is no such drawable.
        backgroundLayer.setImageResource(PaptapApplication.getAppContext().getResources().getIdentifier(String.format("texture%s_pager", passToShow.getTextureNumber()), "drawable", PaptapApplication.getAppContext().getPackageName()));

        AppUtils.setImageTint(backgroundLayer, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextureColor()));

        // Validity takes three forms: "unlimited", "limited" (an amount of units), and any other
        // type, which is treated as a date range.
        if(passToShow.getValidityType().equals("unlimited")){
            validValue.setText(PaptapApplication.getAppContext().getString(R.string.unlimited_time));
            validLabel.setText(PaptapApplication.getAppContext().getText(R.string.valid));
        }else if(passToShow.getValidityType().equals("limited")){
            validLabel.setText(PaptapApplication.getAppContext().getText(R.string.valid));
            StringBuilder formattedDateBuilder = new StringBuilder();
            formattedDateBuilder.append(passToShow.getValidityAmount());
            formattedDateBuilder.append(" ");
            // Days use a fixed label; any other unit must match a string resource of the same
            // name. An s is appended unless the amount is exactly "1", so amount "3" with unit
            // "week" shows 3, the week string and s.
            if(passToShow.getValidityUnit().equals("day")){
                formattedDateBuilder.append(PaptapApplication.getAppContext().getString(R.string.menu_label_284));
            }else{
                int resID = PaptapApplication.getAppContext().getResources().getIdentifier(passToShow.getValidityUnit(), "string", PaptapApplication.getAppContext().getPackageName());
                formattedDateBuilder.append(PaptapApplication.getAppContext().getString(resID));
            }
            if(!passToShow.getValidityAmount().equals("1")){
                formattedDateBuilder.append("s");
            }
            validValue.setText(formattedDateBuilder.toString());
        }else {
            // Dates are numeric strings parsed with Long.valueOf, which throws
            // NumberFormatException on other text. An empty end date shows "valid from" and the
            // start date; an empty start shows today's date up to the end date; otherwise the
            // range runs from start to end.
            StringBuilder formattedDateBuilder = new StringBuilder();
            if(passToShow.getEndDate().equals("")){
                validLabel.setText(PaptapApplication.getAppContext().getText(R.string.valid_from));
                formattedDateBuilder.append(AppUtils.formatMonthDayYear(Long.valueOf(passToShow.getStartDate())));
            }else if(passToShow.getStartDate().equals("")){
                formattedDateBuilder.append(AppUtils.getTodayDate());
                formattedDateBuilder.append("-");
                formattedDateBuilder.append(AppUtils.formatMonthDayYear(Long.valueOf(passToShow.getEndDate())));
                validLabel.setText(PaptapApplication.getAppContext().getText(R.string.valid));
            }else{
                validLabel.setText(PaptapApplication.getAppContext().getText(R.string.valid));
                formattedDateBuilder.append(AppUtils.formatMonthDayYear(Long.valueOf(passToShow.getStartDate())));
                formattedDateBuilder.append("-");
                formattedDateBuilder.append(AppUtils.formatMonthDayYear(Long.valueOf(passToShow.getEndDate())));
            }
            validValue.setText(formattedDateBuilder.toString());
        }


        // Usage text fills the n_times_period template, where #number# gets the usage amount and
        // #time# the unit label, so amount "5" with unit "hour" uses menu_label_285 as the time.
        if(passToShow.getUsageType().equals("unlimited")){
            usageValue.setText(PaptapApplication.getAppContext().getString(R.string.unlimited));
        }else{
            String usageText="";
            if(passToShow.getUsageUnit().equals("day")){
                usageText = PaptapApplication.getAppContext().getString(R.string.menu_label_284);
            }else if(passToShow.getUsageUnit().equals("hour")){
                usageText = PaptapApplication.getAppContext().getString(R.string.menu_label_285);
            }else {
                // Units other than day and hour are looked up as a string resource named after the
                // unit.
                int resID = PaptapApplication.getAppContext().getResources().getIdentifier(passToShow.getUsageUnit(), "string", PaptapApplication.getAppContext().getPackageName());
                usageText = PaptapApplication.getAppContext().getString(resID);
            }
            usageValue.setText(PaptapApplication.getAppContext().getString(R.string.n_times_period).replace("#number#",passToShow.getUsageAmount()).replace("#time#",usageText));
        }

        // Punch passes keep the layout's own background, multiplied by the theme background color,
        // and show the entry count before the n_enteries text with its #number# placeholder
        // removed.
        if(passToShow instanceof BBPunchPassObject){
            container_main.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()), PorterDuff.Mode.MULTIPLY));
            infoValue.setText(((BBPunchPassObject)passToShow).getEntries() + " " + PaptapApplication.getAppContext().getString(R.string.n_enteries).replace("#number#",""));
        }
        else if(passToShow instanceof BBSubscriptionObject){
            // Subscriptions switch to their own background first and set the multiply filter
            // after, so the tint lands on the new drawable.
            container_main.setBackgroundResource(R.drawable.subscription_pager_background);
            container_main.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()), PorterDuff.Mode.MULTIPLY));
            if(((BBSubscriptionObject)passToShow).getChargeType().equals("once")){
                infoValue.setText(PaptapApplication.getAppContext().getString(R.string.one_time));
            }else{
                // A recurring charge period maps to a string resource by adding "ly", so "month"
                // looks up "monthly".
                int resID = PaptapApplication.getAppContext().getResources().getIdentifier(((BBSubscriptionObject)passToShow).getChargePeriod() + "ly", "string", PaptapApplication.getAppContext().getPackageName());
                infoValue.setText(PaptapApplication.getAppContext().getString(resID));
            }
            ((BBSubscriptionObject)passToShow).setUsageText(usageValue.getText().toString());
        }

        // The card is added to the pager container and also returned as the page key, to match the
        // identity check in isViewFromObject.
        container.addView(layout);
        return layout;
    }

    @Override
    public void onClick(View view) {
        // Only the card root has the listener and tag; the pass type picks the callback, and a
        // pass of neither type is ignored.
        if(view.getId()==R.id.container_main){
            int position = (Integer) view.getTag();
            BBMultiUseObject selectedPass = items.get(position);

            if(selectedPass instanceof BBSubscriptionObject){
                callback.onSubscriptionClick((BBSubscriptionObject)selectedPass);
            }
            if(selectedPass instanceof BBPunchPassObject){
                callback.onPunchPassClick((BBPunchPassObject) selectedPass);
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page keys are the views themselves, so a plain identity test is the match.
        return view == object;
    }
}
