/*
 * Fetches subscription levels from the server, shows the first returned row as a gradient "most
 * popular" card and lists all parsed subscriptions in a horizontal RecyclerView. A result reaches
 * onResponse either directly or through handle, which unwraps a JSON message and forwards its
 * server_data on the UI thread. For request code 629, onResponse passes the rows to
 * onSubscriptionsLoaded, which sets mostPopularSubscription and subscriptions and then calls
 * showContent. populateViews and populateSubscriptions read both fields, so they only work after
 * that load. Clicking the card or an adapter item builds a Bundle and asks the hosting
 * BaseActivity to open a module.
 */
package com.jaltaTix;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SubscriptionAdapter;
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

public class SubscriptionFragment extends BizFragment implements ApiRequestTask.ResponseListener, SubscriptionAdapter.OnSubscriptionClickListener {
    private ImageView backgroundImage;
    private ConstraintLayout mostPopularLayout;
    /**
     * Parsed from row 0 of the loaded list. It stays null until a non-empty list arrives, and a
     * later empty list leaves it unchanged.
     */
    private BBSubscriptionObject mostPopularSubscription;
    /**
     * Null until onSubscriptionsLoaded runs. Both populate methods call size() on it, so they must
     * not run before the load.
     */
    private ArrayList<BBSubscriptionObject> subscriptions;
    private SubscriptionAdapter subscriptionAdapter;
    private RecyclerView subscriptionList;
    private ConstraintLayout mainContainer;

    /**
     * Fills the highlighted card from mostPopularSubscription, or shows the "no subscriptions"
     * text instead, using the business theme colors for every view.
     */
    public void populateViews() {
        TextView mostPopularLabel = rootView.findViewById(R.id.mostPopularLabel);
        mostPopularLayout = rootView.findViewById(R.id.mostPopularSubscriptionLayout);



        // The empty state is used only when nothing was parsed as most popular and the parsed list
        // is empty. Otherwise the card is built, and every later line dereferences
        // mostPopularSubscription.
        if (mostPopularSubscription == null && subscriptions.size() == 0) {
            mostPopularLabel.setVisibility(View.GONE);
            mostPopularLayout.setVisibility(View.GONE);
            TextView noSubscriptionText = rootView.findViewById(R.id.noSubscriptionText);
            noSubscriptionText.setVisibility(View.VISIBLE);
            noSubscriptionText.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        } else {
            mostPopularLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            mostPopularLabel.setTypeface(mostPopularLabel.getTypeface(), Typeface.BOLD);


            // The factory is called with the drawable's current size, so the vertical gradient
            // follows resizes. The main color sits at the top and the secondary color is reached
            // at 80% of the height, so on a 200 px card the blend ends at y=160 and the last 40 px
            // are plain secondary color.
            ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    return new LinearGradient(width/2, 0, width/2, height,
                            new int[]{
                                    Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()),
                                    Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor())}
                            ,
                            new float[]{0, 0.8f},
                            Shader.TileMode.REPEAT);
                }
            };

            PaintDrawable cardBackground = new PaintDrawable();
            cardBackground.setShape(new RectShape());
            cardBackground.setShaderFactory(shaderFactory);
            cardBackground.setCornerRadius(AppUtils.dpToPx(10));
            // The card's click goes to this fragment's onClick, which matches the card's view id.
            mostPopularLayout.setOnClickListener(this);
            mostPopularLayout.setBackground(cardBackground);



            backgroundImage = rootView.findViewById(R.id.backgroundImage);

            // A texture index of 3 gives the name "texture3_4", which is looked up among the app
            // package's drawables. getIdentifier returns 0 when no drawable has that name.
            String textureName = "texture" + mostPopularSubscription.getTextureIndex() + "_4";
            int resourceId = getResources().getIdentifier(textureName, "drawable", getActivity().getPackageName());
            backgroundImage.setImageResource(resourceId);


            HorizontalScrollView horizonScrollText = rootView.findViewById(R.id.horizonScrollText);
            horizonScrollText.setBackgroundColor(AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), "33"));

            TextView bizNameScroll = rootView.findViewById(R.id.bizNameScroll);

            bizNameScroll.setTextColor(AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor(), "33"));
            bizNameScroll.setTypeface(bizNameScroll.getTypeface(), Typeface.BOLD);


            LinearLayout priceLayout = rootView.findViewById(R.id.priceLayout);
            priceLayout.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getMainColor()));

            TextView priceValue = rootView.findViewById(R.id.priceValue);
            priceValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
            // Whole prices drop the decimal part. 12.0 rounds to 12, matches, and is shown as "12
            // " plus the currency symbol. 12.5 rounds to 13, does not match, and is shown as "12.5
            // " plus the symbol.
            float price = mostPopularSubscription.getPrice();
            int intPrice = Math.round(price);
            if (price == intPrice) {
                priceValue.setText(AppUtils.formatText(intPrice + " " + BizDataUtils.bizObject.getCurrencySymbol()));
            } else {
                priceValue.setText(AppUtils.formatText(price + " " + BizDataUtils.bizObject.getCurrencySymbol()));
            }


            TextView billingTypeValue = rootView.findViewById(R.id.billingTypeValue);
            billingTypeValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryColor()));
            // "once" maps to a fixed one-time label. Any other billing frequency value is used
            // directly as the name of a string resource.
            if (mostPopularSubscription.getBillingType().equals("once")) {
                billingTypeValue.setText(getString(R.string.one_time));
            } else {
                String frequencyPer = getString(getResources().getIdentifier(mostPopularSubscription.getBillingFrequency(), "string", getActivity().getPackageName()));
                billingTypeValue.setText((frequencyPer));
            }
            TextView subscriptionTitleValue = rootView.findViewById(R.id.subscriptionTitleValue);
            subscriptionTitleValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            subscriptionTitleValue.setText(mostPopularSubscription.getTitle());

            TextView subscriptionUsageLabel = rootView.findViewById(R.id.subscriptionUsageLabel);
            subscriptionUsageLabel.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            TextView subscriptionUsageValue = rootView.findViewById(R.id.subscriptionUsageValue);
            subscriptionUsageValue.setTextColor(AppUtils.getFadedColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

            // INVISIBLE rather than GONE keeps the usage views' space, so the card layout does not
            // shift for unlimited plans.
            if (mostPopularSubscription.getUsageLimitType().equals("unlimited")) {
                subscriptionUsageLabel.setVisibility(View.INVISIBLE);
                subscriptionUsageValue.setVisibility(View.INVISIBLE);
            } else {
                String period = "";
                // "day" uses a fixed menu string. Other periods are resolved by using the period
                // value as a string resource name.
                if (mostPopularSubscription.getUsagePeriod().equals("day")) {
                    period = getString(R.string.menu_label_284);
                } else {
                    period = getString(getResources().getIdentifier(mostPopularSubscription.getUsagePeriod(), "string", getActivity().getPackageName()));
                }
                // The template's #number# and #time# placeholders are replaced with the usage
                // count and the period text.
                subscriptionUsageValue.setText(getString(R.string.n_times_period).
                        replace("#number#", mostPopularSubscription.getUsageCount()).
                        replace("#time#", period)
                );
            }

        }
    }
    /**
     * Must run after both data fields are set. It fades the container in over 400 ms and hides the
     * progress dialog the activity shows.
     */
    public void showContent() {
        populateViews();
        populateSubscriptions();
        mainContainer.animate().alpha(1).setDuration(400);

        // Menu types "1" and "5" add 160 px of bottom padding to the container.
        if (((BaseActivity)activity).menuType.equals("1") || ((BaseActivity)activity).menuType.equals("5")) {
            mainContainer.setPadding(0, 0, 0, 160);
        }

        ((BaseActivity) getActivity()).hideProgressDialog();

    }
    /**
     * Each call creates a new adapter with this fragment as its click listener. An empty list
     * hides both the label and the RecyclerView.
     */
    public void populateSubscriptions() {
        TextView allSubscriptionLabel = rootView.findViewById(R.id.allSubscriptionLabel);
        if (subscriptions.size() == 0) {
            allSubscriptionLabel.setVisibility(View.GONE);
            subscriptionList.setVisibility(View.GONE);
        } else {
            allSubscriptionLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            allSubscriptionLabel.setTypeface(allSubscriptionLabel.getTypeface(), Typeface.BOLD);
            subscriptionAdapter = new SubscriptionAdapter(subscriptions, this, getLayoutInflater());
            subscriptionList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            subscriptionList.setAdapter(subscriptionAdapter);
        }
    }

    @Override
    public void onResponse(int requestCode, String result) {

        // Only request code 629 is handled. The body must hold responseData.rows. A parse error is
        // printed and showContent is never reached, so the views stay unfilled.
        if (requestCode == 629) {
            try {
                JSONObject responseData = new JSONObject(result).getJSONObject("responseData");
                onSubscriptionsLoaded(responseData.getJSONArray("rows"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The superclass handler runs first. Then only the most-popular card is routed here.
        super.onClick(v);
        if (v.getId() == R.id.mostPopularSubscriptionLayout) {
            onSubscriptionClick(mostPopularSubscription);
        }
    }

    /**
     * Stores rootView, inflater and activity in the inherited fields before anything uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        rootView = inflater.inflate(R.layout.subscription_layout, container, false);
        this.inflater = inflater;

        activity = getActivity();

        subscriptionList = rootView.findViewById(R.id.subscriptionListView);
        // Turns off nested scrolling for the horizontal list.
        subscriptionList.setNestedScrollingEnabled(false);
        mainContainer = rootView.findViewById(R.id.container_main);
        applyBackgroundTheme(false);
        // readArguments runs before setAboutUsHeader, which receives modName.
        readArguments();

        setAboutUsHeader(modName);

        // When offline, nothing is fetched, so showContent is never called from this path.
        if (AppUtils.isOnline()) {
            SubscriptionApi.fetchSubscriptionLevels(this, PaptapApplication.socketConnected, SubscriptionFragment.class.getSimpleName());
        }

        applyBackgroundTheme(false);

        return rootView;
    }

    /**
     * Row 0 is parsed on its own for the card, and the whole array is then parsed for the list. A
     * JSON error on row 0 is printed and the list parsing still proceeds.
     */
    public void onSubscriptionsLoaded(JSONArray list) {
        if (list.length() > 0) {
            try {
                mostPopularSubscription = SubscriptionApi.parseSubscription(list.getJSONObject(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        subscriptions = SubscriptionApi.parseSubscriptions(list, false);
        showContent();
    }

    /**
     * Builds the arguments for opening one subscription. Both md_parent and subID carry the
     * subscription id, with a module id of "10" and level "2".
     */
    @Override
    public void onSubscriptionClick(BBSubscriptionObject subscription) {
        Bundle b=new Bundle();
        b.putString("biz_id", BizDataUtils.bizObject.getBizId());
        b.putString("modID", "10");
        b.putString("biz_mod_mod_name", getString(R.string.subscriptions));
        b.putString("ms_level_no", "2");
        b.putString("md_parent", subscription.getSubscriptionId());
        b.putString("ms_view_type", subscription.getViewType());
        b.putString("subID", subscription.getSubscriptionId());
        b.putBoolean("fromPersonalZone",  false);
        // The subscription object itself is attached only when the device is offline.
        if (!AppUtils.isOnline()) {
            b.putSerializable("subscription", subscription);
        }
        ((BaseActivity) getActivity()).openModule(b);
    }

    /**
     * Punch passes need no action on this screen, so the callback is empty.
     */
    @Override
    public void onPunchPassClick(BBPunchPassObject bbPunchPassObject) {

    }

    /**
     * Only messages of type "serverRequest" are acted on. A responseCode of 1 forwards the
     * caller's requestCode and the raw server_data string to onResponse on the UI thread. Any
     * other code shows an error toast.
     */
    @Override
    public void handle(final JSONObject message) {
        try {

            if (message.getString("type").equals("serverRequest")) {
                if (message.getJSONObject("server_data").getInt("responseCode") == 1) {
                    activity.runOnUiThread(() -> {
                        try {
                            onResponse(message.getJSONObject("caller").getInt("requestCode"), message.getString("server_data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });

                } else {
                    // The toast layout and error text are resolved before posting, so the
                    // UI-thread block only hides the progress dialog and shows the toast.
                    final ViewGroup layout = (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id);
                    final String errorText = getResources().getString(R.string.comunication_error);
                    final String code = "error";

                    activity.runOnUiThread(() -> {
                        ((BaseActivity) activity).hideProgressDialog();
                        AppUtils.showToast(activity, layout, errorText, code);
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
