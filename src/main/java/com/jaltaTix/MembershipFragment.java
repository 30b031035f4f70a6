/*
 * Builds the customer's membership screen from the global customer membership data and the
 * business theme colours. It fills the current and next-level points, tints a three-layer progress
 * bar and slides the points label along it, and shows total gained points and balance. It also
 * adds one row per membership benefit. All of this runs once in onCreateView. Most text and
 * borders use the theme text colour, and the progress fill uses the level colour.
 */
package com.jaltaTix;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;

import devTools.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembershipFragment extends BizFragment {

    ConstraintLayout constraintLayout;
    /**
     * Each view is looked up once here and styled in place; nothing is kept except
     * constraintLayout.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.membership_layout, container, false);
        TextView currentPoints = rootView.findViewById(R.id.currentPoints);
        constraintLayout=rootView.findViewById(R.id.constraintLayout);
        ProgressBar membershipProgress = rootView.findViewById(R.id.membershipProgress);
        TextView membershipNextPoints = rootView.findViewById(R.id.membershipNextPoints);
        TextView membershipNext = rootView.findViewById(R.id.membershipNext);
        TextView totalGainedPointsLabel=rootView.findViewById(R.id.totalGainedPointsLabel);
        TextView totalGainedPointsValue=rootView.findViewById(R.id.totalGainedPointsValue);
        TextView pointsBalance=rootView.findViewById(R.id.pointsBalanceLabel);
        TextView pointsBalanceValue=rootView.findViewById(R.id.pointsBalanceLabelValue);
        TextView getMoreBtn=rootView.findViewById(R.id.getMoreBtn);
        TextView convertBtn=rootView.findViewById(R.id.convertBtn);
        View color2=rootView.findViewById(R.id.color2border);
        View color4=rootView.findViewById(R.id.color4border);

        TextView membershipBenefitsLabel=rootView.findViewById(R.id.membershipBenefitsLabel);
        LinearLayout membershipBenefitsList=rootView.findViewById(R.id.membershipBenefitsList);


        // With membership status 3, the current points, next-level points and next-level name are
        // hidden. The progress bar and totals below are still filled either way.
        if(BizDataUtils.customerObject.getMembership().getTarget().getStatus()!=3){
            currentPoints.setText("" + BizDataUtils.customerObject.getMembership().getTarget().getPoints());
            membershipNextPoints.setText("" + BizDataUtils.customerObject.getMembership().getTarget().getNextLevelPoints());
            currentPoints.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            // Next-level values use a translucent form of the text colour so they stand back from
            // the current points.
            membershipNextPoints.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            membershipNext.setText(BizDataUtils.customerObject.getMembership().getTarget().getNextLevelName());
            membershipNext.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        }else{
            currentPoints.setVisibility(View.INVISIBLE);
            membershipNextPoints.setVisibility(View.INVISIBLE);
            membershipNext.setVisibility(View.INVISIBLE);
        }

        // The cast assumes the progress drawable is a LayerDrawable with at least three layers:
        // background, fill and head.
        LayerDrawable progressDrawable = (LayerDrawable) membershipProgress.getProgressDrawable();
        Drawable backgroundDrawable = progressDrawable.getDrawable(0);
        Drawable progressFillDrawable = progressDrawable.getDrawable(1);
        Drawable progressHeadDrawable = progressDrawable.getDrawable(2);
        // SRC_IN keeps each layer's shape and replaces its colour: the track gets the translucent
        // text colour, and the fill and head get the level colour.
        backgroundDrawable.setColorFilter(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()), PorterDuff.Mode.SRC_IN);
        progressFillDrawable.setColorFilter(Color.parseColor(BizDataUtils.customerObject.getMembership().getTarget().getLevelColor()), PorterDuff.Mode.SRC_IN);
        progressHeadDrawable.setColorFilter(Color.parseColor(BizDataUtils.customerObject.getMembership().getTarget().getLevelColor()), PorterDuff.Mode.SRC_IN);
        // Float.valueOf makes the division floating point, so partial progress is not cut to zero.
        // For example, 250 points toward 1000 gives 25.0, progress 25 and a bias of 0.25. A
        // positive point count over a zero threshold gives Infinity, which the first clamp turns
        // into 100.
        float progressPerc=(BizDataUtils.customerObject.getMembership().getTarget().getPoints()/Float.valueOf(BizDataUtils.customerObject.getMembership().getTarget().getNextLevelPoints()))*100;

        // Clamped to 0..100 so the bar and the bias below stay in range even when points run past
        // the next level.
        if(progressPerc>100)progressPerc=100;
        if(progressPerc<0) progressPerc=0;
        membershipProgress.setProgress((int) progressPerc);

        // move the current points label along with the progress
        ConstraintSet set = new ConstraintSet();
        // The clone copies the layout's current constraints, so only currentPoints' horizontal
        // bias changes. The bias ranges from 0 to 1, which is why the percentage is divided by
        // 100.
        set.clone(constraintLayout);
        set.setHorizontalBias(R.id.currentPoints, progressPerc/100);
        set.applyTo(constraintLayout);
        totalGainedPointsLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        pointsBalance.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        totalGainedPointsValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        pointsBalanceValue.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        // Total gained shows the same points value as the label above the bar; the balance comes
        // from a separate getter.
        totalGainedPointsValue.setText(""+BizDataUtils.customerObject.getMembership().getTarget().getPoints());
        pointsBalanceValue.setText(""+BizDataUtils.customerObject.getMembership().getTarget().getPointsBalance());

        // Both action buttons are always hidden on this screen.
        getMoreBtn.setVisibility(View.GONE);
        convertBtn.setVisibility(View.GONE);
        // The divider uses the text colour with an alpha argument, and color4 uses the theme
        // border colour.
        color2.setBackgroundColor(AppUtils.parseColorWithAlpha(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor(), "33"));
        color4.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getBorderColor()));

        // With an empty benefits array, the label and the list are hidden, and no rows are
        // inflated.
        if(BizDataUtils.customerObject.getMembership().getTarget().getBenefits().length()>0){
            membershipBenefitsLabel.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            JSONArray benefits= BizDataUtils.customerObject.getMembership().getTarget().getBenefits();
            for(int i=0;i<benefits.length();i++){

                try {JSONObject obj =  benefits.getJSONObject(i);
                // Inflated against the list for its layout params but not attached; it is added
                // only at the end, once every field has been read.
                View item=getLayoutInflater().inflate(R.layout.membership_benefit_item, membershipBenefitsList,false);
                FrameLayout frameLayout=item.findViewById(R.id.frameLayout);
                // SRC_ATOP tints the row background with the theme background colour and keeps its
                // alpha.
                frameLayout.getBackground().setColorFilter(Color.parseColor( BizDataUtils.bizObject.getThemeObject().getTarget().getBackgroundColor()), PorterDuff.Mode.SRC_ATOP);

                    // A "discount" benefit shows its amount with a percent sign, so an mben_amount
                    // of "15" reads "15%". Any other type shows the prize image, tinted instead.
                    if(obj.getString("mben_type").equals("discount")){
                        TextView discountTxt=frameLayout.findViewById(R.id.text);
                        discountTxt.setText(obj.getString("mben_amount")+"%");
                        discountTxt.setVisibility(View.VISIBLE);
                        discountTxt.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                    }else{
                        ImageView prize=frameLayout.findViewById(R.id.prizeImage);
                        prize.setVisibility(View.VISIBLE);
                        AppUtils.setImageTint(prize, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                    }
                TextView benefit=item.findViewById(R.id.benefitText);
                benefit.setText(obj.getString("mben_title"));
                benefit.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                membershipBenefitsList.addView(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            membershipBenefitsLabel.setVisibility(View.GONE);
            membershipBenefitsList.setVisibility(View.GONE);
        }


        return rootView;
    }
}
