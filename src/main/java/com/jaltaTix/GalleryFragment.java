/*
 * Shows one level of a business module as a three-column image grid; tapping an image opens the
 * Slider activity at that image. onCreateView checks connectivity, reads the arguments and
 * requests the level data. A successful reply routed through handle reaches onResponse as request
 * code 301, where it is parsed and shown by showGrid. Being offline or failing to request or parse
 * shows a toast, hides the progress dialog and goes back.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ImageGridAdapter;
import app.forms.BizLoader;

import com.biz.dataManagement.PTBizLevelData;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryFragment extends BizFragment implements ApiRequestTask.ResponseListener {
    /**
     * Icon URLs in the same order as levels after showGrid drops entries without icons, so a grid
     * position is also an index into this array.
     */
    String[] imageUrls;
    ImageGridAdapter gridAdapter;
    ArrayList<PTBizLevelData> levels = new ArrayList<>();
    public GalleryFragment() {

    }
    /**
     * Sets the header, then has two guards: being offline goes back at once, and any exception
     * while starting the request does the same with a communication-error toast.
     */
    private void loadGallery() {
        setAboutUsHeader(modName);
        try {
            if (!AppUtils.isNetworkAvailable(activity)){
                AppUtils.showToast(activity, activity.findViewById(R.id.custom_toast_layout_id),
                        getResources().getString(R.string.menu_label_230),"error");
                ((BaseActivity)getActivity()).hideProgressDialog();
                ((BaseActivity)getActivity()).handleBackPress(true);
                return;
            }
            BizLoader.requestLevelData(this,bizId,modId,levelNo,parentId,true, getClass().getSimpleName());
        } catch (Exception e) {
            AppUtils.showToast(activity, activity.findViewById(R.id.custom_toast_layout_id),
                    getResources().getString(R.string.comunication_error),"error");
            ((BaseActivity)getActivity()).hideProgressDialog();
            ((BaseActivity)getActivity()).handleBackPress(true);
            return;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        rootView = inflater.inflate(R.layout.frame_gallery, parent, false);
        activity = (Activity) rootView.getContext();
        this.inflater = inflater;
        new ActivityHelper(activity);
        // A result of 0 goes back without reading arguments or loading.
        if (checkInternet()!=0){
            readArguments();
            loadGallery();
        }else{
            ((BaseActivity)getActivity()).handleBackPress(true);
        }
        // Runs whether or not loading started; onStop calls adjustTopMargin.
        adjustTopMarginWithOffset();
        return rootView;

    }

    @Override
    public void onStop() {

        adjustTopMargin();
        super.onStop();
    }

    /**
     * Filters the levels, then drops entries whose icon is empty or the placeholder
     * "no_icon_levels.png" and joins the remaining icon URLs with commas. Example: icons a.png, ""
     * and b.png leave two levels and imageUrls {a.png, b.png}, so tapping the second grid item
     * opens b.png.
     */
    private void showGrid(){
        StringBuilder images=new StringBuilder();
        String seperator="";
        ArrayList<PTBizLevelData> nullIcons=new ArrayList<>();
        levels= BizLoader.filterLevelData(levels, bizId, modId, levelNo);
        for(PTBizLevelData level:levels){
            String url=level.getIcon();
            if (url.equals("no_icon_levels.png")||url.equals("")){
                nullIcons.add(level);
            }else {
                images.append(String.format("%s%s",seperator,url));
                seperator=",";
            }
        }
        // Removal happens after the loop because removing inside a for-each over the same list
        // would throw ConcurrentModificationException.
        for (PTBizLevelData level:nullIcons){
            levels.remove(level);
        }
        // With no icons left, no adapter is set and the grid stays empty; the progress dialog is
        // hidden either way.
        if (levels.size()>0){
            imageUrls=images.toString().split(",");
            RecyclerView recyclerView=rootView.findViewById(R.id.gridview);
            gridAdapter=new ImageGridAdapter(getActivity(), levels, R.layout.layout_grid_image, new ImageGridAdapter.ItemClickListener() {
                @Override
                public void onItemClick(PTBizLevelData item) {
                    // indexOf gives the tapped item's position in levels, which matches its entry
                    // in imageUrls.
                    openSlider(levels.indexOf(item));
                }
            }, new ImageGridAdapter.ItemSelectListener() {
                @Override
                public void onItemSelected(PTBizLevelData item) {

                }
            });

            recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
            recyclerView.setAdapter(gridAdapter);
        }
        ((BaseActivity)getActivity()).hideProgressDialog();

    }
    /**
     * Passes the whole URL array and the start position, and starts the slider with request code
     * 1.
     */
    private void openSlider(int pos){
        Intent slider=new Intent(activity, Slider.class);
        slider.putExtra("galleryImages",imageUrls);
        slider.putExtra("galleryPosition",pos);
        startActivityForResult(slider,1);
    }

    @Override
    public void onResponse(int requestCode, String message) {
        // Only 301, the level-data reply, is handled. A parse failure shows a toast, hides the
        // dialog and goes back without drawing the grid.
        if (requestCode== 301){
            try {
                JSONObject responseData = new JSONObject(message).getJSONObject("responseData");
                levels=BizLoader.parseLevelRows(responseData,false,modId,levelNo,parentId);
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showToast(activity, activity.findViewById(R.id.custom_toast_layout_id),
                        getResources().getString(R.string.comunication_error),"error");
                ((BaseActivity)getActivity()).hideProgressDialog();
                ((BaseActivity)getActivity()).handleBackPress(true);
                return;
            }
            showGrid();
        }

    }

    /**
     * Same routing as FormFragment.handle. A serverRequest with responseCode 1 goes to onResponse
     * on the UI thread, any other code shows an error toast, and malformed JSON is only logged.
     */
    @Override
    public void handle(JSONObject souceData) {
        try {
            String message=souceData.getString("type");
            if (message.equals("serverRequest")){
                JSONObject serverData=souceData.getJSONObject("server_data");
                if (serverData.getInt("responseCode")==1) {
                    final JSONObject source=souceData;
                    activity.runOnUiThread( () ->{
                            try {
                                onResponse(souceData.getJSONObject("caller").getInt("requestCode"),source.getString("server_data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    });
                }else {
                    activity.runOnUiThread(() -> AppUtils.showToast(activity,
                            activity.findViewById(R.id.custom_toast_layout_id),
                            getResources().getString(R.string.comunication_error), "error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
