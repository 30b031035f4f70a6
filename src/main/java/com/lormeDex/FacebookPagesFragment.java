/*
 * Lists the pages held in Globals.facebookPages as rows the user can pick during an admin creation
 * flow, with the third of three breadcrumb icons highlighted. onCreateView keeps the inflater and
 * container, tints the crumbs, fades in the whatTypeCategory view after 400 ms, and then calls
 * addPageRows. That method builds one row per page, with its picture, name and category. Tapping a
 * row's button stores that page's id and the "trial" plan type in Globals.appDetails, logs an
 * event and opens CreatorFragment with slide animations. The back arrow pops the back stack.
 */
package com.lormeDex;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.biz.dataManagement.FacebookPage;
import com.global.Globals;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import devTools.AppUtils;
import devTools.ImageLoadTask;

public class FacebookPagesFragment extends BaseAdminFormFragment implements View.OnClickListener {

    LinearLayout container3;

    /**
     * Rows are added in list order. An empty list adds no rows, but the progress is still hidden.
     */
    private void addPageRows() {

        for (int i = 0; i < Globals.facebookPages.size(); i++) {

            final FacebookPage page = Globals.facebookPages.get(i);

            // Inflated against the fragment's container so the row gets layout params, but not
            // attached there; it is added to container3 below.
            View layout = this.layoutInflater.inflate(R.layout.admin_preview_fb_element, this.container, false);

            //set the fb image
            String url = String.format("http://graph.facebook.com/%s/picture?width=%s&height=%s&type=normal&redirect=0", page.getId(), "100", "100");
            ImageView image = (ImageView) layout.findViewById(R.id.pageImage);
            // Loads the page's picture from the Graph picture URL built above, which asks for a
            // 100 by 100 normal image with redirect=0.
            ImageLoadTask initTask = new ImageLoadTask(image, true, 20);
            initTask.execute(new String[]{url});

            //set the name of the page
            TextView name = (TextView) layout.findViewById(R.id.pageNameText);
            name.setText(page.getName());

            //set the category of the page
            TextView category = (TextView) layout.findViewById(R.id.categoryNameText);
            // Prefixes the page's category with the localized category label, giving text such as
            // "<label>: <page category>".
            category.setText(String.format("%s: %s", getResources().getString(R.string.category), page.getCategory()));

            //append a tag to the button
            TextView gradBtn = (TextView) layout.findViewById(R.id.gradButton);
            // The listener reads the page back from the view's tag, so each button acts on its own
            // row's page.
            gradBtn.setTag(page);
            gradBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    FacebookPage page = (FacebookPage) view.getTag();

                    // Stored in the global app details, so the choice outlives this fragment.
                    Globals.appDetails.setFacebookPageId(page.getId());
                    Globals.appDetails.setPlanType("trial");

                    AppUtils.logFirebaseEvent("convert_facebook", "N/A",
                            "User", "Click");

                    ((AdminPreview) getActivity()).openFragmentWithAnim("CreatorFragment", true,
                            R.anim.slide_in_left_animation, R.anim.slide_out_right_animation,
                            R.anim.slide_in_right_animation,
                            R.anim.slide_out_left_animation);
                }
            });

            this.container3.addView(layout);
        }

        // Any exception from hiding the progress is ignored, so a missing or different host
        // activity does not stop the list from showing.
        try {
            ((AdminPreview) getActivity()).hideProgress();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The base class sees every click first; only the back arrow is handled here.
        switch (v.getId()) {
            case (R.id.adminBackArrow): {
                this.getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for addPageRows, which inflates each row with them.
        this.layoutInflater = inflater;
        // addPageRows passes this container to each row's inflate call.
        this.container = container;

        this.rootView = inflater.inflate(R.layout.admin_preview_fb_fragment, container, false);

        super.onCreateView(inflater, container, savedInstanceState);

        this.rootView.findViewById(R.id.adminBackArrow).setOnClickListener(this);

        //set tint for crumb elemets
        AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.crumb1), ContextCompat.getColor(getContext(), R.color.market_light_gray_color));
        AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.crumb2), ContextCompat.getColor(getContext(), R.color.market_light_gray_color));
        AppUtils.setImageTint((ImageView) rootView.findViewById(R.id.crumb3), ContextCompat.getColor(getContext(), R.color.adminBlueDark));


// Load the elements with animation after loading the activity
        final Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);

        // The Handler posts to the thread that creates it, here the UI thread, and the section is
        // made visible just before its fade-in starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.findViewById(R.id.whatTypeCategory).setVisibility(View.VISIBLE);

                rootView.findViewById(R.id.whatTypeCategory).startAnimation(fadeIn);

            }
        }, 400);

        // Loads the bundled admin icon image from the app's assets.
        Picasso.with(this.getContext())
                .load("file:///android_asset/graphics/admin_icon.png")
                .into(((ImageView) this.rootView.findViewById(R.id.adminIcon)));

        ((TextView) this.rootView.findViewById(R.id.bobileText)).setTypeface(this.headerFont);

        //append all of the elements from the global array to the page
        this.container3 = (LinearLayout) rootView.findViewById(R.id.containerView);
        // Must run after container3 is found, since addPageRows adds rows to it.
        this.addPageRows();

        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
