/*
 * Builds the pages of a view pager over the punch passes and subscriptions in items2, choosing a
 * layout from the inherited screenMode and each item's type, and colouring it from the business
 * theme in BizDataUtils.bizObject. Mode 116 uses one compact layout for both kinds. Otherwise a
 * punch pass gets a card whose background bitmap is composed by buildPunchPassBitmap, and a
 * subscription gets a card over a shared gradient from createGradientDrawable. Cards carry their
 * position as a tag, and onClick turns a card tap into listener.onBizObjectClick, except in mode
 * 115, where no click listener is attached.
 */
package app.adapters;

import com.biz.dataManagement.BizDataUtils;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.utils.BitmapUtils;

import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BBPunchPassObject;
import com.biz.dataManagement.BBSubscriptionObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import devTools.AppUtils;

import java.util.ArrayList;

public class DealPagerAdapter2 extends DealPagerAdapter implements View.OnClickListener{
    /**
     * Width of the price label strip; it is also subtracted from the card width to size the
     * scrolling name strip on punch pass cards.
     */
    private int labelWidth = AppUtils.dpToPx(87);
    /**
     * buildPunchPassBitmap sets these to the scaled bitmap size of the last card it built.
     */
    private int itemWidth;

    private int itemHeight;

    /**
     * Full card size in pixels before memory scaling; buildPunchPassBitmap divides both by the
     * divisor it picks.
     */
    int cardWidth = AppUtils.dpToPx(314);
    int cardHeight = AppUtils.dpToPx(177);

    /**
     * Created on the first subscription page, then set as the background of every later
     * subscription card.
     */
    PaintDrawable gradientBackground;


    /**
     * Items shown by this adapter; getCount, instantiateItem and onClick all index into this list.
     */
    private ArrayList<BBMultiUseObject> items2;

    public DealPagerAdapter2(Activity activity, ArrayList<BBMultiUseObject> items, DealClickListener listener){
        super(activity, listener);
        items2 = items;
    }

    /**
     * Composes the punch pass card background: an accent-tinted background, then a primary-tinted
     * gradient and a texture layered only over the background's pixels, all passed through
     * AppUtils.blurShadowBitmap. For the divisor, memory level 1 gives 3, so at a density where
     * cardWidth is 628 px the bitmap is 628 / 3 = 209 px wide, using integer division.
     */
    public Bitmap buildPunchPassBitmap(BBPunchPassObject punchPass) {
        // The gradient and texture layers are 80 dp narrower than the card and are drawn from x =
        // 0, so they cover only the start side of it.
        int defaultWidth = cardWidth - AppUtils.dpToPx(80);
        int resizeScale;

        // divisor applied to the card size, picked from the memory class level
        int memoryLevel = AppUtils.getMemoryClassLevel(activity);
        // Lower levels get a larger divisor and so a smaller bitmap; any level other than 0, 1 or
        // 2 keeps the full size.
        if (memoryLevel == 0) {
            resizeScale = 5;
        } else if (memoryLevel == 1) {
            resizeScale = 3;
        } else if (memoryLevel == 2) {
            resizeScale = 2;
        } else {
            resizeScale = 1;
        }

        int scaledWidth = cardWidth / resizeScale;
        int scaledHeight = cardHeight / resizeScale;

        itemWidth = scaledWidth;
        itemHeight = scaledHeight;

        Bitmap background = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.punchpass_module_featured_background);
        Bitmap scaledBackground = Bitmap.createScaledBitmap(background,
                scaledWidth,
                scaledHeight, false);
        Bitmap generatedBitmap = BitmapUtils.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        Canvas blutCanvas = new Canvas(generatedBitmap);
        Paint paint = new Paint();
        String mainColor = BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor();
        // A SRC_IN colour filter keeps the background's alpha but replaces its colour with the
        // accent colour, so the shape stays and only the tint changes.
        paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor(mainColor),
                PorterDuff.Mode.SRC_IN));
        blutCanvas.drawBitmap(scaledBackground, 0f, 0f, paint);

        Bitmap gradient = BitmapFactory.decodeResource(activity.getResources(), R.drawable.punchpass_gradient);

        int scaledGWidth = defaultWidth / resizeScale;

        // The copy is mutable, which a Canvas requires, so the gradient can be redrawn onto itself
        // below.
        Bitmap scaledGradient = Bitmap.createScaledBitmap(gradient, scaledGWidth, scaledHeight, false)
                .copy(Bitmap.Config.ARGB_8888, true);

        paint = new Paint();
        String color = BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor();
        paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color),
                PorterDuff.Mode.SRC_IN));
        // Drawing the gradient onto itself through the primary colour SRC_IN filter recolours it
        // while keeping its alpha shape.
        Canvas canvas = new Canvas(scaledGradient);
        canvas.drawBitmap(scaledGradient, 0, 0, paint);


        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);

        // SRC_ATOP draws each layer only where the card background is already opaque, so the
        // gradient and texture stay inside the card's outline.
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        blutCanvas.drawBitmap(scaledGradient, 0, 0, paint2);

        Resources res = activity.getResources();
        // The texture drawable is found by name, e.g. texture index 3 looks up texture3_4, so each
        // texture index in use needs a drawable with that name.
        int resId = res.getIdentifier(String.format("texture%s_4",
                punchPass.getTextureIndex()), "drawable", activity.getPackageName());
        Bitmap texture = BitmapFactory.decodeResource(activity.getResources(), resId);

        Bitmap scaledTexture = Bitmap.createScaledBitmap(texture,
                scaledGWidth,
                scaledHeight, false);

        blutCanvas.drawBitmap(scaledTexture, 0f, 0f, paint2);


        int outlineColor = Color.parseColor("#bcbcbc");
        // The scaled card size, the grey outline colour and the fixed dpToPx(2), 2 and 2 arguments
        // go to AppUtils.blurShadowBitmap, whose result is the returned card image.
        return AppUtils.blurShadowBitmap(generatedBitmap, cardHeight / resizeScale,
                scaledWidth, outlineColor, AppUtils.dpToPx(2), 2, 2);
    }

    @Override
    public int getCount() {
        return items2.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every branch below casts the item, so each item must be a BBSubscriptionObject or a
        // BBPunchPassObject.
        BBMultiUseObject punchPass = items2.get(position);

        View itemView;

        // Mode 116 renders both kinds in the same compact layout; they differ only in the
        // background and in the text after the price.
        if (screenMode == 116) {
            itemView = inflater.inflate(R.layout.main_layout_116_subscription_punchpass,
                    container, false);
            RelativeLayout  mainLayout = (RelativeLayout) itemView.findViewById(R.id.mainLayout);
            ImageView imageImageView = (ImageView) itemView.findViewById(R.id.dealImage);
            TextView title = (TextView) itemView.findViewById(R.id.dealTitle);
            TextView price = (TextView) itemView.findViewById(R.id.dealPrice);
            TextView entriesOrDuration = (TextView) itemView.findViewById(R.id.dealOldPrice);

            // An empty image URL leaves the image view untouched. With a network the image comes
            // through Picasso; without one, imageLoader is asked for it with a bizImages/<bizId>
            // location and a 100 by 100 size.
            if (!punchPass.getImageUrl().equals("")) {
                if (AppUtils.isNetworkAvailable(activity)) {
                    Picasso.with(activity).load(punchPass.getImageUrl()).into(imageImageView);
                } else {
                    String locationSource =
                            String.format("bizImages/%s",
                                    BizDataUtils.bizObject.getBizId());
                    imageLoader.loadImage(punchPass.getImageUrl(), activity,
                            imageImageView, locationSource,
                            100, 100, false);
                }
            }
            title.setText(punchPass.getTitle());
            title.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            // Whole prices drop the decimals: 20.0 rounds to 20 and matches, so "20 " plus the
            // currency symbol is shown, while 19.5 rounds to 20, does not match, and is shown as
            // "19.5 ".
            float thePrice = punchPass.getPrice();
            int thePrice1 = Math.round(thePrice);
            if (thePrice == thePrice1) {
                price.setText(AppUtils.applySmallFirstWord(thePrice1 + " " +
                        BizDataUtils.bizObject.getCurrencySymbol()));
            } else {
                price.setText(AppUtils.applySmallFirstWord(thePrice + " " +
                        BizDataUtils.bizObject.getCurrencySymbol()));
            }


            price.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()));
            if (punchPass instanceof BBSubscriptionObject) {
                BBSubscriptionObject subscription = (BBSubscriptionObject) punchPass;


                mainLayout.setBackgroundResource(R.drawable.subscription_pager_background);
                // MULTIPLY tints the subscription background drawable with the accent colour.
                mainLayout.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()), PorterDuff.Mode.MULTIPLY));

                String priceLabel1;

                // For any billing type other than "once", the string resource is named after the
                // billing period plus "ly", e.g. "month" looks up "monthly", so every period in
                // use needs such a resource.
                if (subscription.getBillingType().equals("once")) {
                    priceLabel1 = "/ " + PaptapApplication.getAppContext().getString(R.string.one_time);
                } else {
                    int resId = PaptapApplication.getAppContext().getResources()
                            .getIdentifier(subscription.getBillingPeriod() + "ly",
                                    "string", PaptapApplication.getAppContext().getPackageName());
                    priceLabel1 = "/ " + PaptapApplication.getAppContext().getString(resId);
                }
                entriesOrDuration.setText(priceLabel1);
                // The label as shown is stored back on the subscription.
                subscription.setPriceLabel(entriesOrDuration.getText().toString());
            } else {
                // Punch passes keep the layout's own background and only tint it with the accent
                // colour.
                mainLayout.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()), PorterDuff.Mode.MULTIPLY));
                BBPunchPassObject punchPass2 = (BBPunchPassObject) punchPass;
                // The count is written before the entries string, so its #number# placeholder is
                // blanked, e.g. 10 entries gives "/ 10 " followed by the rest of the string.
                entriesOrDuration.setText("/ " + punchPass2.getEntries() + " " +
                        PaptapApplication.getAppContext().getString(R.string.n_enteries).
                                replace("#number#", ""));
            }

            entriesOrDuration.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));

        } else if (punchPass instanceof BBPunchPassObject) {
            // Outside mode 116 a punch pass gets the card layout, and its background bitmap is
            // built anew for every page.
            BBPunchPassObject punchPass2 = (BBPunchPassObject) punchPass;
            itemView = inflater.inflate(R.layout.main_layout_punchpass_111,
                    container, false);

            ConstraintLayout mostPopularPunchPassLayout = itemView.findViewById(R.id.mostPopularPunchPassLayout);
            HorizontalScrollView backgroundDark = itemView.findViewById(R.id.horizonScrollText);

            TextView bizName = itemView.findViewById(R.id.bizNameScroll);
            TextView punchPassTitleValue = itemView.findViewById(R.id.punchPassTitleValue);
            TextView punchPassValidLabel = itemView.findViewById(R.id.punchPassValidLabel);
            TextView punchPassValidValue = itemView.findViewById(R.id.punchPassValidValue);

            LinearLayout priceLayout = itemView.findViewById(R.id.priceLayout);
            TextView priceValue = itemView.findViewById(R.id.priceValue);

            TextView entriesValue = itemView.findViewById(R.id.entriesValue);

            mostPopularPunchPassLayout.setBackground(new BitmapDrawable(activity.getResources(),
                    buildPunchPassBitmap(punchPass2)));

            // Mode 115 shows the card without a click listener and with its margins cleared;
            // clearing them casts to FrameLayout params, so the card's parent must be a
            // FrameLayout.
            if (screenMode != 115) {
                mostPopularPunchPassLayout.setOnClickListener(this);
            }
            mostPopularPunchPassLayout.setTag(position);

            if (screenMode == 115) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mostPopularPunchPassLayout.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
            }

            // The name strip takes the card width minus the price label and 3 px; at a density
            // where cardWidth is 628 px and labelWidth is 174 px, that is 451 px.
            ConstraintLayout.LayoutParams params =(ConstraintLayout.LayoutParams) backgroundDark.getLayoutParams();
            params.width = cardWidth - labelWidth - 3;

            bizName.setTextColor(AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor(), "33"));
            bizName.setTextColor(AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor(), "33"));
            String primaryColor = BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor();
            priceLayout.setBackgroundColor(Color.parseColor(primaryColor));

            params =(ConstraintLayout.LayoutParams) priceLayout.getLayoutParams();
            params.width = labelWidth;

            String accentColor = BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor();


            priceValue.setTextColor(Color.parseColor(accentColor));
            float thePrice = punchPass2.getPrice();
            int thePrice1 = Math.round(thePrice);
            // Same whole-number price rule as in mode 116.
            if (thePrice == thePrice1) {
                priceValue.setText(AppUtils.applySmallFirstWord(thePrice1 +
                        " " + BizDataUtils.bizObject.getCurrencySymbol()));
            } else {
                priceValue.setText(AppUtils.applySmallFirstWord(thePrice +
                        " " + BizDataUtils.bizObject.getCurrencySymbol()));
            }

            punchPassTitleValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            punchPassTitleValue.setText(punchPass2.getTitle());

            punchPassValidLabel.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            punchPassValidValue.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            // Validity types "unlimited" and "limited" are handled explicitly; any other value is
            // shown as a date range.
            if (punchPass2.getValidityType().equals("unlimited")) {
                punchPassValidValue.setText(activity.getString(R.string.unlimited_time));
            } else if (punchPass2.getValidityType().equals("limited")){
                StringBuilder validity = new StringBuilder();
                validity.append(punchPass2.getValidityCount());
                validity.append(" ");
                // Unit "day" has its own string, and other units are looked up as string resources
                // by name. An "s" is appended unless the count is the string "1", e.g. count "3"
                // with unit "week" gives "3 ", then the week string, then "s".
                if (punchPass2.getValidityUnit().equals("day")) {
                    validity.append(activity.getString(R.string.menu_label_284));
                } else {
                    int resId = activity.getResources().getIdentifier(punchPass2.getValidityUnit(),
                            "string", PaptapApplication.getAppContext().getPackageName());
                    validity.append(activity.getString(resId));
                }
                if (!punchPass2.getValidityCount().equals("1")) {
                    validity.append("s");
                }
                punchPassValidValue.setText(validity.toString());
            } else {
                StringBuilder dateTimeFormat = new StringBuilder();
                // With no end timestamp only the start date is shown, under a valid-from label;
                // with no start timestamp the range runs from today's date to the end; otherwise
                // it runs from start to end. Timestamps are parsed with Long.valueOf, so a
                // non-empty value that is not a number throws NumberFormatException.
                if (punchPass2.getValidToTimestamp().equals("")) {
                    punchPassValidLabel.setText(activity.getText(R.string.valid_from));
                    dateTimeFormat.append(AppUtils.formatMonthDayYear(Long.valueOf(punchPass2.getValidFromTimestamp())));
                } else if (punchPass2.getValidFromTimestamp().equals("")) {
                    dateTimeFormat.append(AppUtils.getTodayDate());
                    dateTimeFormat.append(" - ");
                    dateTimeFormat.append(AppUtils.formatMonthDayYear(Long.valueOf(punchPass2.getValidToTimestamp())));
                } else {
                    dateTimeFormat.append(AppUtils.formatMonthDayYear(Long.valueOf(punchPass2.getValidFromTimestamp())));
                    dateTimeFormat.append("-");
                    dateTimeFormat.append(AppUtils.formatMonthDayYear(Long.valueOf(punchPass2.getValidToTimestamp())));
                }

                punchPassValidValue.setText(dateTimeFormat.toString());
            }

            // Here the entries count fills the #number# placeholder inside the string.
            entriesValue.setText(activity.getString(R.string.n_enteries).replace("#number#", punchPass2.getEntries()));
            entriesValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));

        } else {
            // Every remaining item is cast to a subscription.
            BBSubscriptionObject subscription = (BBSubscriptionObject) punchPass;
            itemView = inflater.inflate(R.layout.main_layout_subscription_111,
                    container, false);

            ViewGroup mostPopularSubscriptionLayout = (ViewGroup) itemView.findViewById(R.id.mostPopularSubscriptionLayout);
            ImageView backgroundImage = (ImageView) itemView.findViewById(R.id.backgroundImage);

            TextView bizName = (TextView) itemView.findViewById(R.id.bizNameScroll);

            LinearLayout priceLayout = (LinearLayout) itemView.findViewById(R.id.priceLayout);


            TextView priceValue = (TextView) itemView.findViewById(R.id.priceValue);

            // The gradient drawable is created on the first subscription page and reused
            // afterwards, so all subscription cards share one drawable instance.
            if (gradientBackground == null) {
                gradientBackground = createGradientDrawable();
            }
            mostPopularSubscriptionLayout.setBackground(gradientBackground);
            if (screenMode != 115) {
                mostPopularSubscriptionLayout.setOnClickListener(this);
            }
            mostPopularSubscriptionLayout.setTag(position);



            if (screenMode == 115) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mostPopularSubscriptionLayout.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
            }

            HorizontalScrollView backgroundDark = itemView.findViewById(R.id.horizonScrollText);

            backgroundDark.setBackgroundColor(AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), "33"));
            bizName.setTextColor(AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor(), "33"));
            String primaryColor = BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor();
            priceLayout.setBackgroundColor(Color.parseColor(primaryColor));

            String accentColor = BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor();



            priceValue.setTextColor(Color.parseColor(accentColor));
            float thePrice = subscription.getPrice();
            int thePrice1 = Math.round(thePrice);
            if (thePrice == thePrice1) {
                priceValue.setText(AppUtils.applySmallFirstWord(thePrice1 +
                        " " + BizDataUtils.bizObject.getCurrencySymbol()));
            } else {
                priceValue.setText(AppUtils.applySmallFirstWord(thePrice +
                        " " + BizDataUtils.bizObject.getCurrencySymbol()));
            }


            // The texture is looked up by name as for punch passes, e.g. texture index 2 looks up
            // texture2_4.
            int resId = activity.getResources().getIdentifier(String.format("texture%s_4",
                    subscription.getTextureIndex()), "drawable", activity.getPackageName());
            backgroundImage.setImageResource(resId);

            TextView billingTypeValue = (TextView) itemView.findViewById(R.id.billingTypeValue);
            billingTypeValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor()));
            // Here the billing period itself names the string resource, without the "ly" suffix
            // used in mode 116.
            if (subscription.getBillingType().equals("once")) {
                billingTypeValue.setText(activity.getString(R.string.one_time));
            } else {
                resId = activity.getResources().getIdentifier(subscription.getBillingPeriod(),
                        "string", activity.getPackageName());
                billingTypeValue.setText(activity.getString(resId));
            }

            TextView subscriptionTitleValue = (TextView) itemView.findViewById(R.id.subscriptionTitleValue);
            subscriptionTitleValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            subscriptionTitleValue.setText(subscription.getTitle());

            TextView labelUsage = (TextView) itemView.findViewById(R.id.subscriptionUsageLabel);
            labelUsage.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            TextView subscriptionUsageValue = (TextView) itemView.findViewById(R.id.subscriptionUsageValue);
            subscriptionUsageValue.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            // Unlimited usage hides the label and value with INVISIBLE, which keeps their space in
            // the layout.
            if (subscription.getUsageType().equals("unlimited")) {
                labelUsage.setVisibility(View.INVISIBLE);
                subscriptionUsageValue.setVisibility(View.INVISIBLE);
            } else {
                String period;
                if (subscription.getUnit().equals("day")) {
                    period = activity.getString(R.string.menu_label_284);
                } else {
                    resId = activity.getResources().getIdentifier(subscription.getUnit(),
                            "string", activity.getPackageName());
                    period = activity.getString(resId);
                }
                // Fills #number# with the usage count and #time# with the period string.
                subscriptionUsageValue.setText(activity.getString(R.string.n_times_period).
                        replace("#number#", subscription.getUsageCount()).replace("#time#", period));
            }
        }


        // The page is added to the container and returned as its key object, as the pager adapter
        // contract requires.
        container.addView(itemView);
        return itemView;
    }


    @Override
    public void onClick(View v) {
        // Only the two card layouts react. Their tag holds the position set in instantiateItem,
        // which picks the item passed to the listener.
        if ((v.getId() == R.id.mostPopularPunchPassLayout) ||
                (v.getId() == R.id.mostPopularSubscriptionLayout)) {
            int position = (Integer)v.getTag();
            listener.onBizObjectClick(items2.get(position), position);
        }
    }

    /**
     * Returns a rectangle drawable with a 10 dp corner radius. Its shader is a vertical gradient
     * that runs from the primary colour at the top to the accent colour, which holds from 80% of
     * the height down. The theme colours are read each time the shader is resized, not when this
     * method runs.
     */
    public PaintDrawable createGradientDrawable(){
        ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                LinearGradient linearGradient = new LinearGradient(width / 2, 0, width / 2, height,
                        new int[]{
                                Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getPrimaryColor()),
                                Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getAccentColor())
                        },
                        new float[] {0 , 0.8f}, Shader.TileMode.REPEAT);
                return linearGradient;
            }
        };
        PaintDrawable paint = new PaintDrawable();
        paint.setShape(new RectShape());
        paint.setShaderFactory(shaderFactory);
        paint.setCornerRadius(AppUtils.dpToPx(10));
        return paint;
    }
}
