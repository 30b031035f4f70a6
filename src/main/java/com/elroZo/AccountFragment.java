/*
 * Shows the signed-in user's account screen: it puts the stored name and picture in the header,
 * tints the edit button with the market theme colour, and draws the favorites, notifications and
 * settings icons from app assets. Taps on the four buttons go through onClick, which opens a
 * MarketSimple screen for the chosen section, passing the host activity's marketData and a label.
 * When a launched screen finishes with result code 11, onActivityResult reloads the name and
 * picture from preferences. onCreateView must run first, because every other method reads views
 * from rootView.
 */
package com.elroZo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.paptap.pt407674.R;

import devTools.AppUtils;

public class AccountFragment extends AppLaunchFragment implements View.OnClickListener {

    /**
     * Reads the usr_image preference and, only when it is non-empty, has Picasso load that
     * location scaled to 200 by 200 pixels into imgBox. An empty value leaves the layout's default
     * image in place.
     */
    private void loadUserImage() {


        if (!AppUtils.getStringPreference("usr_image", getActivity()).isEmpty()) {

            ImageView imgView = rootView.findViewById(R.id.imgBox);
            RequestCreator request = Picasso.with(getContext()).load(AppUtils.getStringPreference("usr_image", getActivity()));
            request.resize(200, 200);
            request.into(imgView);
        }
    }

    /**
     * Opens the favorites section. All four open methods build the same kind of bundle
     * (marketData, a fragment key and a title label) and differ only in that key and label.
     */
    private void openFavorites() {

        Bundle bundle = new Bundle();
        // The cast requires the host activity to be a MarketActivity; marketData goes in as a
        // Serializable extra.
        bundle.putSerializable("market_data", ((MarketActivity) getActivity()).marketData);
        bundle.putString("fragment", "Favorites_Fragment");
        bundle.putString("label", getString(R.string.favoriteapps));

        Intent intent = new Intent(getContext(), MarketSimple.class);
        intent.putExtras(bundle);
        // Request code 11 is sent, but onActivityResult tests only the result code.
        startActivityForResult(intent, 11);
    }

    private void openNotifications() {

        Bundle bundle = new Bundle();
        bundle.putSerializable("market_data", ((MarketActivity) getActivity()).marketData);
        bundle.putString("fragment", "Notifications_Fragment");
        bundle.putString("label", getString(R.string.menu_label_274));

        Intent intent = new Intent(getContext(), MarketSimple.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 11);
    }

    /**
     * Opens the profile editor, the section whose result usually changes the stored name or
     * picture.
     */
    private void openProfile() {

        Bundle bundle = new Bundle();
        bundle.putSerializable("market_data", ((MarketActivity) getActivity()).marketData);
        bundle.putString("fragment", "Profile_Fragment");
        bundle.putString("label", getString(R.string.editprofile));

        Intent intent = new Intent(getContext(), MarketSimple.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 11);
    }

    private void openSettings() {

        Bundle bundle = new Bundle();
        bundle.putSerializable("market_data", ((MarketActivity) getActivity()).marketData);
        bundle.putString("fragment", "Settings_Fragment");
        bundle.putString("label", getString(R.string.menu_label_5));

        Intent intent = new Intent(getContext(), MarketSimple.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 11);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only a result code of 11 triggers the refresh, whatever the request code was. Any other
        // result leaves the header unchanged.
        if (resultCode == 11) {

            TextView userNameText = rootView.findViewById(R.id.textLabel);
            userNameText.setText(AppUtils.getStringPreference("usr_name", getContext()));


            loadUserImage();

        }
    }

    @Override
    public void onClick(View v) {

        // Each button is tested with its own if; a view has one id, so at most one branch runs per
        // tap.
        if (v.getId() == R.id.pencilColor) {

            openProfile();
        }

        if (v.getId() == R.id.btnSettings) {

            openSettings();
        }

        if (v.getId() == R.id.btnNotifications) {

            // Notifications and favorites are opened only when a network is available, otherwise
            // showNoInternet is shown; profile and settings open without this check.
            if (AppUtils.isNetworkAvailable(getActivity()))
                openNotifications();
            else
                showNoInternet(false);
        }

        if (v.getId() == R.id.btnFavorites) {

            if (AppUtils.isNetworkAvailable(getActivity()))
                openFavorites();
            else
                showNoInternet(false);
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.market_account_frame, container, false);


        // An empty stored name falls back to the menu_label_233 string, so the header is never
        // blank.
        String userName = AppUtils.getStringPreference("usr_name", getContext()).isEmpty() ?
                getResources().getString(R.string.menu_label_233) :
                AppUtils.getStringPreference("usr_name", getContext());

        TextView userNameText = rootView.findViewById(R.id.textLabel);
        userNameText.setText(userName);

        LinearLayout pencilColor = rootView.findViewById(R.id.pencilColor);
        if (pencilColor != null) {
            // The edit button's background must be a GradientDrawable for this cast, and
            // Color.parseColor throws IllegalArgumentException if the theme colour string cannot
            // be parsed.
            GradientDrawable drawable = (GradientDrawable) pencilColor.getBackground();
            drawable.setColor(Color.parseColor(((MarketActivity) getActivity()).marketData.getThemeColor()));
        }


        loadUserImage();

        ImageView favoritesIcon = rootView.findViewById(R.id.favoritesIcon);
        ImageView pushIcon = rootView.findViewById(R.id.pushIcon);
        ImageView settingsIcon = rootView.findViewById(R.id.settingsicon);

        RequestCreator request;

        request = Picasso.with(getContext()).load(String.format("file:///android_asset/%s", String.format("%sic_favorites.png", "graphics/features/")));
        request.resize(50, 50);
        request.into(favoritesIcon);

        request = Picasso.with(getContext()).load(String.format("file:///android_asset/%s", String.format("%sic_bell.png", "graphics/features/")));
        request.resize(50, 50);
        request.into(pushIcon);

        request = Picasso.with(getContext()).load(String.format("file:///android_asset/%s", String.format("%sic_settings.png", "graphics/features/")));
        request.resize(50, 50);
        request.into(settingsIcon);


        // The listeners are attached last, after all views are set up; each one routes taps to
        // this fragment's onClick.
        rootView.findViewById(R.id.pencilColor).setOnClickListener(this);
        rootView.findViewById(R.id.btnFavorites).setOnClickListener(this);
        rootView.findViewById(R.id.btnNotifications).setOnClickListener(this);
        rootView.findViewById(R.id.btnSettings).setOnClickListener(this);

        return rootView;
    }


    @Override
    public void onPause() {

        super.onPause();
    }
}
