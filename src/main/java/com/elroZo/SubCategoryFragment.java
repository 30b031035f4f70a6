/*
 * Shows one category's child categories as a vertical list under a header with the category's
 * bundled image, a dark gradient overlay and its name, and opens a search screen for a tapped
 * child. onCreateView reads the Category from the fragment arguments and keeps it and its child
 * list in fields. It then builds the adapter and header, with the fragment itself as the adapter's
 * click listener. The host activity must be a MarketActivity, because its marketData themes the
 * list and its appData and marketData are passed on when a child is opened.
 */
package com.elroZo;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.Category;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import com.squareup.picasso.Picasso;

import devTools.AppUtils;

import java.util.ArrayList;

public class SubCategoryFragment extends AppLaunchFragment implements ProfileSectionAdapter.OnItemClickListener{
    /**
     * Set in onCreateView from the "subCategory_data" argument; setupSubCategories reads it, so it
     * must be assigned before that call.
     */
    Category subCategory;
    ArrayList<Category> subCategories;

    private void setupSubCategories(RecyclerView recyclerView){
        ProfileSectionAdapter adapter = null;
        adapter = new ProfileSectionAdapter(this.subCategories, R.layout.market_sub_category_layout, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        View header = this.getActivity().getLayoutInflater().inflate(R.layout.market_sub_category_header, recyclerView, false);
        ImageView catImage = (ImageView)header.findViewById(R.id.imageView);
        // The header image comes from the app's assets, keyed by category id: id 12 loads
        // graphics/category/12.jpg.
        String imageUrl = String.format("file:///android_asset/graphics/category/%s.jpg", this.subCategory.getId());
        Picasso.with(PaptapApplication.getAppContext()).load(imageUrl).into(catImage);

        View slideBg = header.findViewById(R.id.gradiantMarketWrapper);
        if (slideBg != null){
            // ARGB pair for a top-to-bottom gradient: fully transparent at the top, black with
            // alpha 0xe6 at the bottom.
            int colors[] = new int[] {
                    0x00000000,
                    0xe6000000
            };
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gd.setCornerRadius(0f);
            AppUtils.setBackgroundCompat(slideBg, gd);
        }

        TextView catName = (TextView)header.findViewById(R.id.catName);
        catName.setText(this.subCategory.getName());

        // The header is added through the adapter rather than the layout; the theme is the host's
        // marketData, so a host other than MarketActivity fails this cast.
        adapter.attachHeader(header, recyclerView);
        adapter.theme = ((MarketActivity)this.getActivity()).marketData;
        recyclerView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.market_sub_category_frame, container, false);
        this.rootView = view;

        Bundle bundle = this.getArguments();
        // The fragment must be created with arguments carrying a Category under this key; without
        // them getArguments or getSubCategories fails with a null dereference before any view is
        // built.
        this.subCategory = (Category)bundle.getSerializable("subCategory_data");
        this.subCategories = this.subCategory.getSubCategories();

        setupSubCategories((RecyclerView) view.findViewById(R.id.subCatList));

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(Category category) {
        // Without a network the tap only shows the no-internet notice, and nothing is launched.
        if (AppUtils.isNetworkAvailable(this.getActivity())) {

            Bundle bundle = new Bundle();
            bundle.putSerializable("app_data", ((MarketActivity) this.getActivity()).appData);
            bundle.putSerializable("market_data", ((MarketActivity) this.getActivity()).marketData);
            // MarketSimple is told which fragment to show and receives the tapped category, with
            // its name as the label.
            bundle.putString("fragment", "Search_Fragment");
            bundle.putSerializable("subCategory", category);
            bundle.putString("label", category.getName());

            Intent launch = new Intent(this.getContext(), MarketSimple.class);
            launch.putExtras(bundle);
            this.startActivityForResult(launch, 0);
        } else {
            this.showNoInternet(false);
        }
    }
}
