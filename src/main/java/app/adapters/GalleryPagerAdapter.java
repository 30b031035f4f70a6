/*
 * Pages through a JSONArray of image names, one inflated page per entry, each holding a single
 * image. With a blank pageMode, each entry is loaded as given and pages take 90% of the width.
 * Otherwise each name is joined to the paptapUrl preference under bizImages and passed through
 * AppUtils.resolveUrl. Tapping an image builds the full URL list in that same way and opens the
 * Slider activity at the tapped page, found from the position stored in the image's tag.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.jaltaTix.Slider;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;

import devTools.AppUtils;
import devTools.ImageManager;

import org.json.JSONArray;
import org.json.JSONException;

public class GalleryPagerAdapter extends PagerAdapter implements View.OnClickListener {
    Activity activity;
    int layoutResId;
    LayoutInflater  inflater;
    /**
     * Replaced by the constructor's array; getCount and every page read it.
     */
    public JSONArray            items = new JSONArray();
    ImageView imageView;
    String pageMode;

    public GalleryPagerAdapter(Activity activity, JSONArray images, int layoutResId, String pageMode) {
        this.activity = activity;
        this.items = images;
         new ImageManager(activity);
        this.layoutResId = layoutResId;
        this.pageMode =  pageMode;
    }

    public void refresh(){
        this.notifyDataSetChanged();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page's root view must be a RelativeLayout, or this cast fails.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public float getPageWidth(int position) {
        if(AppUtils.isBlankOrNull(pageMode)){
            // A width below 1 leaves part of the next page visible.
            return(0.9f);
        }
        else{
            return super.getPageWidth(position);
        }
    }


    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(layoutResId, container,false);

        try {
            imageView = (ImageView) itemView.findViewById(R.id.categoryImage);
            // The position tag is read back in onClick to pick the starting image.
            imageView.setTag(position);
            // A missing or non-string entry throws JSONException, which the outer catch prints;
            // the page is still added, with no image loaded.
            String fileName = items.getString(position);
            if(AppUtils.isBlankOrNull(pageMode)){
                Picasso.with(activity)
                        .load(fileName)
                         .into(imageView);
            }
            else{
                // For example, a paptapUrl of <base> and file a.jpg give <base>/bizImages/a.jpg
                // before resolveUrl is applied.
                String url = String.format(
                        "%s/bizImages/%s",AppUtils.getStringPreference("paptapUrl", activity), fileName
                );
                url = AppUtils.resolveUrl(url, fileName);
                try {
                    Picasso.with(activity)
                            .load(url)
                            .into(imageView);
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        imageView.setOnClickListener(this);
        container.addView(itemView);
        return itemView;
    }

    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a page matches only its own
        // view.
        return (view == object);
    }



    public Parcelable saveState() {
        // Nothing is saved, so restoreState has nothing to restore.
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.categoryImage){
            try {
                // Every URL is built with the bizImages pattern, so Slider receives the whole set
                // in array order.
                String[] files = new String[items.length()];
                for (int i = 0; i < files.length; i++) {
                     String fileName = items.getString(i);
                     String url  = String.format(
                            "%s/bizImages/%s",AppUtils.getStringPreference("paptapUrl", activity), fileName
                    );
                     url = AppUtils.resolveUrl(url, fileName);
                     files[i] = url;
                }

                int imagePos = (int)view.getTag();
                Intent    intent = new Intent(activity, Slider.class);
                intent.putExtra("galleryImages", files);
                intent.putExtra("galleryPosition",imagePos);
                activity.startActivity(intent);


             } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }


}
