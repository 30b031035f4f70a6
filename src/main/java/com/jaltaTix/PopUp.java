/*
 * Full-screen activity that fetches a greeting push for a business and shows it with a fade-in.
 * onCreate sends request code 5 with the md_parent extra, and onResponse passes the responseData
 * object to showGreeting. showGreeting picks a layout by name, loads a background image, and fills
 * three text views with their texts, colours and fonts. Fonts found locally are set at once, and
 * the rest go to FontDownloadTask so onFontsLoaded can finish the styling. The frame stays
 * transparent and the progress dialog stays open until every font is applied or an error occurs.
 */
package com.jaltaTix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.FontDownloadTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PopUp extends BaseActivity implements View.OnClickListener,ApiRequestTask.ResponseListener,FontDownloadTask.FontListener{
	

    /**
     * Set in onCreate; showGreeting needs it to be non-null.
     */
    private LayoutInflater inflater = null;
    View frameView;
    /**
     * Kept index-aligned with the font list in showGreeting, so after that loop it holds only the
     * views still waiting for downloaded fonts, in the same order.
     */
    ArrayList<TextView> greetingViews = new ArrayList<TextView>();
	
  
    
    @SuppressLint("DefaultLocale")
	private void showGreeting(JSONObject data){
    	try {
    		// The layout is looked up by name, e.g. a view_android of "2" gives frame_greeting_2.
    		// An unknown name yields 0, inflation then throws, and control lands in the catch
    		// block.
    		int frameId = getResources().getIdentifier(String.format("frame_greeting_%s", data.getString("view_android")), "layout", getPackageName());
    		final RelativeLayout container = (RelativeLayout)findViewById(R.id.container_main);
    		// With attachToRoot true, inflate returns the container itself, so frameView is
    		// container_main and the fade-in acts on the whole container.
    		frameView = inflater.inflate(frameId, container, true);
    		frameView.setAlpha(0f);
    		
    		Target target = new Target() {
				
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					container.setBackground(new BitmapDrawable(getResources(), bitmap));
				}
				
				@Override
				public void onBitmapFailed(Drawable drawable) {
				}
				
				@Override
				public void onPrepareLoad(Drawable drawable) {
				}
			};
    		Picasso.with(this).load(data.getString("background")).into(target);
			// Picasso holds a Target only weakly, so storing it as the tag keeps it alive until
			// the bitmap arrives.
			container.setTag(target);
    		
    		TextView greetingText =  (TextView) frameView.findViewById(R.id.greatings);
    		TextView mainText =  (TextView) frameView.findViewById(R.id.mainText);
    		TextView signatureText =  (TextView) frameView.findViewById(R.id.signuture);
    		
    		greetingViews.add(greetingText);
    		greetingViews.add(mainText);
    		greetingViews.add(signatureText);
    		
    		greetingText.setText(data.getString("greeting"));
    		mainText.setText(data.getString("main_text"));
    		signatureText.setText(data.getString("signature"));
    		
    		greetingText.setTextColor(Color.parseColor(data.getString("color1")));
    		mainText.setTextColor(Color.parseColor(data.getString("color2")));
    		signatureText.setTextColor(Color.parseColor(data.getString("color3")));
    		
    		// font1 to font3 follow the order of greetingViews: greeting, main text, signature.
    		ArrayList<String> fontsToLoad = new ArrayList<String>();
    		fontsToLoad.add(data.getString("font1"));
    		fontsToLoad.add(data.getString("font2"));
    		fontsToLoad.add(data.getString("font3"));
    		
    		List<String> fontList = Arrays.asList(getResources().getAssets().list("fonts"));

    		// Fonts found in the assets or on disk are applied right away and dropped; the rest get downloaded
    		for(int i=0;i<fontsToLoad.size();i++){
    			String fontInfo = fontsToLoad.get(i);
    			// Removing at i and then decrementing i keeps both lists aligned. For example,
    			// fonts "", "A" (in assets) and "B" (neither in assets nor on disk) leave
    			// fontsToLoad as ["B"] and greetingViews as [signatureText].
    			if(fontInfo.equals("")){
    				fontsToLoad.remove(i);
    				greetingViews.remove(i);
    				i--;
    			}else{
    				if(fontList.contains(fontInfo)){
    					greetingViews.get(i).setTypeface(Typeface.createFromAsset(getAssets(), String.format("fonts/%s", fontInfo)));
    					fontsToLoad.remove(i);
        				greetingViews.remove(i);
        				i--;
    				}else{
    					// An empty path means the font is not on disk, so it stays in both lists
    					// for download.
    					String fontPath = AppUtils.getFontPath(fontInfo);
    					if(!fontPath.equals("")){
    						greetingViews.get(i).setTypeface(Typeface.createFromFile(fontPath));
        					fontsToLoad.remove(i);
            				greetingViews.remove(i);
            				i--;
    					}
    				}
    			}
    		}
    		
    		if(fontsToLoad.size() != 0){
    			AsyncTask fontTask = new FontDownloadTask(this);
	        	// The meta list carries the caller name "PopUp" next to the font names; the
	        	// results come back through onFontsLoaded.
	        	ArrayList<String> meta = new ArrayList<String>();
	        	meta.add("PopUp");
	        	fontTask.execute(new ArrayList[]{fontsToLoad, meta});
    		}else{
    			frameView.animate().alpha(1f).setDuration(500);
    			hideProgressDialog();
    		}
    	} catch (Exception e) {
    		// Any failure, including a null data object, still fades in whatever frame exists and
    		// closes the progress dialog, so the screen does not stay blank behind a spinner.
    		if(frameView != null){
    			frameView.animate().alpha(1f).setDuration(500);
    		}
    		hideProgressDialog();
		}
    }
    
    @Override
	public void onResponse(int requestCode, String serverData) {
		super.onResponse(requestCode, serverData);
		switch (requestCode) {
			case 5:
				// If parsing fails, responseData stays null and showGreeting's catch block takes
				// over.
				JSONObject responseData = null;
				try {
					responseData = new JSONObject(serverData).getJSONObject("responseData");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showGreeting(responseData);
				break;
			
			default:
				break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The back key and the close button both finish with the same slide-down exit animation.
		this.finish();
		overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.btnClosePopUp:		
			this.finish();
			overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
			break;
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		Bundle extras = getIntent().getExtras();
		// The starting intent has to carry extras with md_parent and biz_id.
		String mdParent = extras.getString("md_parent");
		bizId = extras.getString("biz_id");
		
		setContentView(R.layout.frame_greeting_full);
		
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		
		ImageView closeBtn = (ImageView)findViewById(R.id.btnClosePopUp);
		closeBtn.setOnClickListener(this);
		
		if(AppUtils.isNetworkAvailable(this)){
			showProgressDialog("");
			// Code 5 must match the case in onResponse. For example, apiVer "2" gives
			// "<paptapUrl>/api2/biz/getGreetingPush?bizid=...&push_id=...".
			new ApiRequestTask(5, this, this).execute(String.format("%s/api%s/biz/getGreetingPush?bizid=%s&push_id=%s", AppUtils.getStringPreference("paptapUrl", this), AppUtils.getAppPreference("apiVer"), BizDataUtils.bizObject.getBizId(), mdParent), BizDataUtils.bizObject.getBizId());
		}else{
			hideProgressDialog();
			AppUtils.showToast(this, (ViewGroup)findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
		}
		
	}
	
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onFontsLoaded(ArrayList<Typeface> fonts) {
		// Fonts are applied by index to the views left in greetingViews, so the task must return
		// them in the requested order, and the list may not be longer than greetingViews.
		int size = fonts.size();
		for(int i=0;i<size;i++){
			Typeface font = fonts.get(i);
			greetingViews.get(i).setTypeface(font);
		}
		frameView.animate().alpha(1f).setDuration(500);
		hideProgressDialog();
	}
}
