/*
 * Fetches punch pass levels from the server and shows them as a themed featured card plus a
 * horizontal list, opening a detail module when one is tapped. onCreateView starts the request
 * when online; handle moves a successful reply onto the UI thread and into onResponse, which
 * passes the rows to onPunchPassesLoaded. That method fills featuredPunchPass and punchPassList,
 * and bindContent then binds the card and the list. The card's sizing depends on columnWidth,
 * textWidth and imageHeight, which drawMostPopularBackground writes and bindMostPopular then
 * reads, so the background has to be drawn before the card is sized.
 */
package com.jaltaTix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SubscriptionAdapter;
import app.graphics.BitmapUtils;
import app.forms.SubscriptionApi;

import com.biz.dataManagement.BBPunchPassObject;
import com.biz.dataManagement.BBSubscriptionObject;
import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PunchPassesFragment extends BizFragment implements ApiRequestTask.ResponseListener, SubscriptionAdapter.OnSubscriptionClickListener {

    private ConstraintLayout containerLayout;
    private RecyclerView subscriptionList;
    private ArrayList<BBPunchPassObject> punchPassList;
    private SubscriptionAdapter punchPassAdapter;
    private BBPunchPassObject featuredPunchPass;
    /**
     * Reference card size in pixels, converted from dp. Its aspect ratio sets the featured card's
     * height, and it is the full size of the background bitmap before it is divided for lower
     * memory classes.
     */
    int cardWidth = AppUtils.dpToPx(342);
    int cardHeight = AppUtils.dpToPx(193);
    /**
     * Set on each call to drawMostPopularBackground and read afterwards by bindMostPopular; they
     * are 0 until the background has been drawn once.
     */
    private int columnWidth;
    private int textWidth;
    private int imageHeight;

    /**
     * Only messages whose type is "serverRequest" are handled. A responseCode of 1 forwards the
     * server_data text and the caller's requestCode to onResponse. Any other code hides the
     * progress dialog and shows the communication error toast. JSON errors are printed and the
     * message is dropped.
     */
    @Override
    public void handle(JSONObject message) {
        try {
            if (message.getString("type").equals("serverRequest")) {
                int serverCode = message.getJSONObject("server_data").getInt("responseCode");
                if (serverCode == 1) {
                    // onResponse ends up changing views, so it is posted to the UI thread rather
                    // than run on the thread that delivered the message.
                    activity.runOnUiThread(() -> {
                        try {
                            JSONObject caller = message.getJSONObject("caller");
                            onResponse(caller.getInt("requestCode"), message.getString("server_data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });

                } else {
                    activity.runOnUiThread(() -> {
                        ((BaseActivity) activity).hideProgressDialog();
                        AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                                getResources().getString(R.string.comunication_error), "error");
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout and stores the inflater and activity in inherited fields, then reads
     * arguments and applies the theme. The pass request is only sent when online, so offline
     * nothing here ever reaches bindContent. The top-margin change made at the end is paired with
     * adjustTopMargin in onStop.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.punchpasses_layout, container, false);
        this.inflater = inflater;
        activity = getActivity();
        subscriptionList = rootView.findViewById(R.id.subscriptionListView);
        subscriptionList.setNestedScrollingEnabled(false);
        containerLayout = rootView.findViewById(R.id.container_main);
        readArguments();
        applyBackgroundTheme(false);
        setAboutUsHeader(modName);
        if (AppUtils.isOnline())
            SubscriptionApi.fetchPunchPassLevels(this, PaptapApplication.socketConnected, PunchPassesFragment.class.getSimpleName());
        adjustTopMarginWithOffset();
        return rootView;
    }

    @Override
    public void onStop() {
        // Runs before super.onStop so the margin is set back while this fragment is still
        // attached.
        adjustTopMargin();
        super.onStop();
    }

    /**
     * Runs once the pass data has arrived. It binds the featured card and then the list, fades the
     * container in over 400 ms, and hides the progress dialog. Menu types "1" and "5" also get 160
     * px of bottom padding.
     */
    public void bindContent() {
        bindMostPopular();
        bindAllPunchPasses();
        containerLayout.animate().alpha(1).setDuration(400);

        if (((BaseActivity) activity).menuType.equals("1")
                || ((BaseActivity) activity).menuType.equals("5")) {
            containerLayout.setPadding(0, 0, 0, 160);
        }

        ((BaseActivity) getActivity()).hideProgressDialog();
    }

    /**
     * Builds the featured card's background from three layers. First the card shape is tinted with
     * the secondary color. Then the gradient is tinted with the primary color, and finally the
     * pass texture is drawn over it. Lower memory class levels divide every dimension: level 0
     * divides by 5, level 1 by 3, level 2 by 2, and any other level by 1. Example at density 1 and
     * level 1: columnWidth 342/3 = 114, gradient 256/3 = 85, textWidth 29, imageHeight 193/3 = 64.
     * This method needs featuredPunchPass to be set.
     */
    public Bitmap drawMostPopularBackground() {
        int gradientWidth = cardWidth - AppUtils.dpToPx(86);
        int widthSplit;
        int level = AppUtils.getMemoryClassLevel(getActivity());
        if(level == 0){
            widthSplit = 5;
        } else if(level == 1){
            widthSplit = 3;
        } else if(level == 2){
            widthSplit = 2;
        } else{
            widthSplit = 1;
        }
        columnWidth = cardWidth / widthSplit;
        int scaledGradientWidth = gradientWidth / widthSplit;
        // The field textWidth is the part of a column that the gradient does not cover. Example: a
        // 342 px column with a 256 px gradient leaves 86 px.
        this.textWidth = columnWidth - scaledGradientWidth;
        imageHeight = cardHeight / widthSplit;

        Bitmap featuredBackground = BitmapFactory.decodeResource(getResources(), R.drawable.punchpass_module_featured_background);
        // The bitmap is shrunk to the divided column size; the view's BitmapDrawable stretches it
        // back to the card's bounds.
        Bitmap scaledBackground = Bitmap.createScaledBitmap(featuredBackground, columnWidth, imageHeight, false);
        Bitmap mutableBitmap = BitmapUtils.createBitmap(columnWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint backgroundPaint = new Paint();
        // SRC_IN keeps the drawable's alpha and replaces all of its colors with the theme's
        // secondary color, so only its shape survives.
        ColorFilter filter = new PorterDuffColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()), PorterDuff.Mode.SRC_IN);
        backgroundPaint.setColorFilter(filter);
        canvas.drawBitmap(scaledBackground, 0, 0, backgroundPaint);

        Bitmap gradient = BitmapFactory.decodeResource(getResources(), R.drawable.punchpass_gradient);
        gradient = Bitmap.createScaledBitmap(gradient, scaledGradientWidth, imageHeight, false);
        gradient = gradient.copy(Bitmap.Config.ARGB_8888, true);
        Paint gradientPaint = new Paint();
        ColorFilter colorFilter = new PorterDuffColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()), PorterDuff.Mode.SRC_IN);
        gradientPaint.setColorFilter(colorFilter);
        Canvas gradientCanvas = new Canvas(gradient);
        gradientCanvas.drawBitmap(gradient, 0, 0, gradientPaint);

        Paint atopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_ATOP draws the source only where the destination is already opaque. The gradient and
        // texture are therefore clipped to the card's shape, starting at x = 0 and spanning
        // scaledGradientWidth, which leaves textWidth uncovered on the right.
        atopPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        canvas.drawBitmap(gradient, 0, 0, atopPaint);

        // The drawable is found by name, for example texture value "7" gives "texture7_4", so each
        // texture value needs a matching drawable in the package.
        int textureId = getResources().getIdentifier(String.format("texture%s_4", featuredPunchPass.getTexture()), "drawable", getActivity().getPackageName());
        Bitmap overlay = BitmapFactory.decodeResource(getResources(), textureId);
        overlay = Bitmap.createScaledBitmap(overlay, scaledGradientWidth, imageHeight, false);
        canvas.drawBitmap(overlay, 0, 0, atopPaint);

        return AppUtils.blurShadowBitmap(mutableBitmap, cardHeight / widthSplit, columnWidth, Color.parseColor("#66000000"), AppUtils.dpToPx(2), 2, 2);
    }

    public void onPunchPassesLoaded(JSONArray passesData) {
        if (passesData.length() > 0) {
            try {
                // The first row becomes the featured pass and also stays in punchPassList, since
                // the full array is parsed below. An empty array leaves featuredPunchPass as it was;
                // a first row that fails to parse leaves the first listed pass featured.
                featuredPunchPass = SubscriptionApi.parsePunchPass(passesData.getJSONObject(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The whole array, first row included, becomes the list data. featuredPunchPass is a field
        // and keeps its value between loads.
        punchPassList = SubscriptionApi.parsePunchPasses(passesData, false);
        // Falls back to the first parsed pass only when no featured pass has been set yet,
        // including by an earlier load.
        if (featuredPunchPass == null && punchPassList.size() > 0) {
            featuredPunchPass = punchPassList.get(0);
        }
        bindContent();
    }

    /**
     * Fills the featured card from featuredPunchPass. A click on the card goes to onClick. With no
     * featured pass and an empty list, the card and its label are hidden and the "no punch passes"
     * text is shown instead.
     */
    public void bindMostPopular() {
        ConstraintLayout mostPopularLayout = rootView.findViewById(R.id.mostPopularPunchPassLayout);
        mostPopularLayout.setOnClickListener(this::onClick);
        TextView mostPopularLabel = rootView.findViewById(R.id.mostPopularLabel);
        mostPopularLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        mostPopularLabel.setTypeface(mostPopularLabel.getTypeface(), Typeface.BOLD);

        if (featuredPunchPass == null && punchPassList.size() == 0) {
            mostPopularLabel.setVisibility(View.GONE);
            rootView.findViewById(R.id.mostPopularPunchPassLayout).setVisibility(View.GONE);
            TextView noPunchPassesText = rootView.findViewById(R.id.noPunchPassesText);
            noPunchPassesText.setVisibility(View.VISIBLE);
            noPunchPassesText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            return;
        } else {
            mostPopularLayout.setBackground(new BitmapDrawable(getResources(), drawMostPopularBackground()));
        }

        // These ratios read columnWidth, textWidth and cardHeight/cardWidth, which
        // drawMostPopularBackground sets just above, so it must run first. At widthSplit 1 and density 1,
        // textWidth is 86 of a 342 column, so a 1026 px wide layout gets a 258 px price strip.
        // Other splits give about the same share, up to integer rounding.
        int priceWidth = (mostPopularLayout.getWidth() * textWidth) / columnWidth;
        ((ConstraintLayout.LayoutParams) mostPopularLayout.getLayoutParams()).height =
                (mostPopularLayout.getWidth() * cardHeight) / cardWidth;
        // The name strip takes the card width left over after the price strip, minus 3 px: with
        // the 1026 px example that is 1026 - 258 - 3 = 765. Both widths rely on mostPopularLayout
        // having been laid out; getWidth reports 0 before that.
        HorizontalScrollView bizNameLayout = rootView.findViewById(R.id.horizonScrollText);
        ((ConstraintLayout.LayoutParams) bizNameLayout.getLayoutParams()).width = mostPopularLayout.getWidth() - priceWidth - 3;
        TextView bizName = rootView.findViewById(R.id.bizNameScroll);
        // The business name uses the secondary color with alpha value "33", so it shows as faint
        // text behind the content.
        bizName.setTextColor(AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor(), "33"));
        bizName.setTypeface(bizName.getTypeface(), Typeface.BOLD);
        LinearLayout price = rootView.findViewById(R.id.priceLayout);
        price.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
        ((ConstraintLayout.LayoutParams) price.getLayoutParams()).width = priceWidth;
        TextView priceAmount = rootView.findViewById(R.id.priceValue);
        priceAmount.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
        // Whole amounts are shown without decimals: 12.0 shows as "12" followed by the currency.
        // 12.5 rounds to 13, which differs from the amount, so it shows as "12.5".
        float amount = featuredPunchPass.getPrice();
        int displayPrice = Math.round(amount);
        if (amount == (float) displayPrice)
            priceAmount.setText(AppUtils.applySmallFirstWord(displayPrice + " " + BizDataUtils.bizObject.getCurrency()));
        else
            priceAmount.setText(AppUtils.applySmallFirstWord(amount + " " + BizDataUtils.bizObject.getCurrency()));
        TextView title = rootView.findViewById(R.id.punchPassTitleValue);
        title.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        title.setText(featuredPunchPass.getTitle());
        TextView startDateLabel = rootView.findViewById(R.id.punchPassValidLabel);
        startDateLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        TextView startDateValue = rootView.findViewById(R.id.punchPassValidValue);
        startDateValue.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        // The validity line depends on the valid type. "unlimited" shows a fixed string. "limited"
        // shows the count and unit, with an "s" added unless the count is exactly "1": count "3"
        // and unit "day" give "3 " plus menu_label_284 plus "s". Units other than "day" are looked
        // up as string resources of that name.
        if (featuredPunchPass.getValidType().equals("unlimited"))
            startDateValue.setText(getString(R.string.unlimited_time));
        else if (featuredPunchPass.getValidType().equals("limited")) {
            StringBuilder totals = new StringBuilder();
            totals.append(featuredPunchPass.getValidPeriodCount());
            totals.append(" ");
            if (featuredPunchPass.getValidPeriodUnit().equals("day"))
                totals.append(getString(R.string.menu_label_284));
            else
                totals.append(getString(getActivity().getResources().getIdentifier(featuredPunchPass.getValidPeriodUnit(), "string", PaptapApplication.getInstance().getPackageName())));
            if (!featuredPunchPass.getValidPeriodCount().equals("1"))
                totals.append("s");
            startDateValue.setText(totals.toString());
        } else{
            // Any other valid type is shown as dates parsed from epoch strings, and the end date
            // is checked before the start date. An empty end date switches the label to "valid
            // from" and shows only the start date. An empty start date shows today's date through
            // the end date. When both are set, the line shows start-end.
            StringBuilder startLine = new StringBuilder();
            if (featuredPunchPass.getEndDate().equals("")) {
                startDateLabel.setText(getText(R.string.valid_from));
                startLine.append(AppUtils.formatMonthDayYear(Long.valueOf(featuredPunchPass.getStartDate())));
            } else if (featuredPunchPass.getStartDate().equals("")) {
                startLine.append(AppUtils.getTodayDate());
                startLine.append(" - ");
                startLine.append(AppUtils.formatMonthDayYear(Long.valueOf(featuredPunchPass.getEndDate())));
            } else {
                startLine.append(AppUtils.formatMonthDayYear(Long.valueOf(featuredPunchPass.getStartDate())));
                startLine.append("-");
                startLine.append(AppUtils.formatMonthDayYear(Long.valueOf(featuredPunchPass.getEndDate())));
            }
            startDateValue.setText(startLine.toString());
        }

        // The #number# placeholder in the localized template is replaced with the pass's entry
        // count string.
        TextView enteriesAmount = rootView.findViewById(R.id.entriesValue);
        enteriesAmount.setText(
                getString(R.string.n_enteries).replace("#number#", featuredPunchPass.getEntries())
        );
        enteriesAmount.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
    }

    /**
     * Shows every loaded pass, the featured one included, in a horizontal RecyclerView, with this
     * fragment receiving item clicks. An empty list hides both the list and its label.
     */
    public void bindAllPunchPasses() {
        TextView allPunchPassesLabel = rootView.findViewById(R.id.allPunchPassesLabel);

        if (punchPassList.size() == 0) {
            allPunchPassesLabel.setVisibility(View.GONE);
            subscriptionList.setVisibility(View.GONE);
            return;
        }
        allPunchPassesLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        allPunchPassesLabel.setTypeface(allPunchPassesLabel.getTypeface(), Typeface.BOLD);

        punchPassAdapter = new SubscriptionAdapter(punchPassList, this, getLayoutInflater());
        subscriptionList.setLayoutManager(new LinearLayoutManager(
                getActivity(), LinearLayoutManager.HORIZONTAL, false));
        subscriptionList.setAdapter(punchPassAdapter);
    }

    @Override
    public void onResponse(int requestCode, String response) {
        // Only request code 631 is handled; it reads the pass rows from responseData.rows. Parse
        // errors are printed and nothing is bound.
        switch (requestCode) {
            case 631:
                try {
                    JSONArray rows = new JSONObject(response).getJSONObject("responseData").getJSONArray("rows");
                    onPunchPassesLoaded(rows);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public void onSubscriptionClick(BBSubscriptionObject subscription) {
        // not used
    }


    /**
     * Opens module "11" at level "2" for the tapped pass, passing its id as both md_parent and
     * passID. When offline, the pass object itself is also added to the bundle as a Serializable.
     */
    @Override
    public void onPunchPassClick(BBPunchPassObject punchPass) {
        Bundle args = new Bundle();
        args.putString("biz_id", BizDataUtils.bizObject.getBizId());
        args.putString("modID", "11");
        args.putString("biz_mod_mod_name", getString(R.string.subscriptions));
        args.putString("ms_level_no", "2");
        args.putString("md_parent", punchPass.getId());
        args.putString("ms_view_type", punchPass.getViewType());
        args.putString("passID", punchPass.getId());
        args.putBoolean("fromPersonalZone", false);
        if (!AppUtils.isOnline()) {
            args.putSerializable("punchPass", punchPass);
        }
        ((BaseActivity) getActivity()).openModule(args);
    }

    @Override
    public void onClick(View v) {
        // Only the featured card is registered with this listener, so any other view id is
        // ignored.
        if (v.getId() == R.id.mostPopularPunchPassLayout) {
            onPunchPassClick(featuredPunchPass);
        }
    }
}
