/*
 * Full-screen pager that shows an array of gallery images, starting at a given index. onCreate
 * reads galleryImages and galleryPosition from the intent and sets an ImagePagerAdapter. Each page
 * inflates an image layout and loads the full-size image through ImageManager. On a configuration
 * change the current page is recorded, a fresh adapter is set and the same page is restored.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;

import devTools.AppUtils;
import devTools.ImageManager;

import i.a.a.a.d_2;

public class Slider extends Activity {
	
	Activity activity;
	
	ViewPager pager;
	protected ImageManager imageLoader;	
	d_2 imageTarget;
	
	private String bizId;
	
	boolean configurationChanging = false;
	/**
	 * Carries the page index across the adapter swap in onConfigurationChanged.
	 */
	int currentPosition = 0;
	
	String[] galleryImages = null;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		configurationChanging = true;
		
		super.onConfigurationChanged(newConfig);
		
		// The index is read from the old adapter before the new one is set and then restored, e.g.
		// a user on page 3 stays on page 3 after rotating.
		currentPosition = pager.getCurrentItem();
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(galleryImages));
		pager.setCurrentItem(currentPosition);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slider);
        
    	// The fullscreen flag is cleared unless the isAppetize preference is exactly "1".
    	if(!AppUtils.getStringPreference("isAppetize", this).equals("1")){	 
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
    	
    	activity = this;
    	
    	imageLoader = new ImageManager(this);
    	
        Bundle extra = getIntent().getExtras();    
        
        // The intent must carry a non-null galleryImages array, since getCount reads its length;
        // galleryPosition defaults to 0.
        galleryImages = extra.getStringArray("galleryImages");
        int galleryPosition = extra.getInt("galleryPosition", 0);
        
        bizId = BizDataUtils.bizObject.getBizId();
        
        pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(galleryImages));     
        pager.setCurrentItem(galleryPosition);
    }
    
    @Override
	public void onSaveInstanceState(Bundle outState) {
		configurationChanging = false;
	}

	/**
	 * The adapter keeps no state of its own: saveState returns null and restoreState ignores its
	 * input, so the page index lives only in currentPosition.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

        private String[] imageUrls;

        private LayoutInflater inflater;

        ImagePagerAdapter(String[] imageUrls) {
            this.imageUrls = imageUrls;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // attachToRoot is false because the layout is added by hand below, at index 0, and
            // then returned as the page key.
            View imageLayout = inflater.inflate(R.layout.layout_slider_image, container, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            
            // A new d_2 is created for every page, and the field keeps only the latest one.
            imageTarget = new d_2(imageView);
            
			// Every "-thumbs" is removed from the URL to get the full-size image, e.g.
			// ".../img-thumbs/a.jpg" becomes ".../img/a.jpg".
			imageLoader.loadWithCallback(imageUrls[position].replaceAll(String.format("/%s/", bizId), String.format("/%s/", bizId)).replace("-thumbs", ""), activity, imageView, imageTarget);
			
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, so the object returned by instantiateItem is
            // compared with the view directly.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
