/*
 * Lets an admin pick one of a fixed set of page structures and open it for filling. onCreateView
 * hides the view, wires the structure tiles and the fill button, and asks a FormBuilder to load
 * the structures. The list comes back in onAction with code 307 and is parsed into MenuItems.
 * loadStructures then names and tags each tile, covers disabled ones with an overlay, and decodes
 * normal and selected images on a thread pool into a shared LruCache. Taps swap cached images to
 * move the selection, the fill button opens StructureFragment for the selected item, and a tapped
 * overlay opens PlansFragment.
 */
package com.lormeDex;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.bitmaps.BitmapDecoder;
import app.bitmaps.BitmapUtils;
import app.forms.FormBuilder;

import com.biz.dataManagement.MenuItem;
import com.global.ScrollListener;
import com.paptap.pt407674.R;

import devTools.AppUtils;
import devTools.ImageUtils;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

import ui.objects.ScrollViewExt;

public class StructurePreviewFragment extends BaseAdminFormFragment implements View.OnClickListener, ScrollListener, FormBuilder.FormActionListener {
	
	/**
	 * Created in onCreateView with this fragment as listener; it parses the structure JSON in
	 * onAction.
	 */
	FormBuilder structureParser;
	/**
	 * The current selection: null until a structure marked selected arrives or a tile is tapped.
	 */
	MenuItem selectedStructure;
	/**
	 * Null until the code-307 reply is parsed; loadStructures treats null as an empty list.
	 */
	private ArrayList<MenuItem> structures;

	private View fillButton;
	private CycleInterpolator shakeInterpolator;
	/**
	 * Keys are the image view id as text for the normal bitmap, and the id plus "_selected" for
	 * the tinted one; a new cache is created on each loadStructures call.
	 */
	private LruCache<String, Bitmap> bitmapCache;

	
	/**
	 * Looks up ids by name from the structure id: for 98 these are layout98disable, flag98disable
	 * and flag98. A disabled structure must have all three views in the layout. The overlay takes
	 * taps only when the data manager reports that the plan can be upgraded.
	 */
	private void showDisabledOverlay (int structureId) {
		
		int overlay = getResources().getIdentifier(String.format("layout%sdisable", structureId), "id", getContext().getPackageName());
		int overlayTxt = getResources().getIdentifier(String.format("flag%sdisable", structureId), "id", getContext().getPackageName());
		int overlayIcon = getResources().getIdentifier(String.format("flag%s", structureId), "id", getContext().getPackageName());
		
		rootView.findViewById(overlay).setVisibility(View.VISIBLE);
		rootView.findViewById(overlayTxt).setVisibility(View.VISIBLE);
		
		AppUtils.setImageTint(((ImageView) rootView.findViewById(overlayIcon)), ContextCompat.getColor(getContext(), R.color.adminBlueDark));
		
		if (((MyApp) getActivity()).dataManager.canUpgrade())
			rootView.findViewById(overlay).setOnClickListener(this);
	}
	
	private void loadStructures (){
		
		// The pool's core size is the processor count, with up to four more threads that end after
		// 2 idle seconds, and it queues up to 12 tasks. With 4 cores it holds 8 running and 12
		// waiting tasks, and the default policy rejects any task beyond that.
		final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors ();
		final int KEEP_ALIVE_TIME = 2;
		// The decodes and the wait for them run off the UI thread and may end after this fragment
		// left its activity, so they use the activity it has now.
		final MyApp activity = (MyApp) getActivity();
		
		//Cache size is a sixteenth of the maximum memory in KB
		final int cacheSize = (int) (Runtime.getRuntime ().maxMemory () / 1024) / 16;
		// LruCache's default sizeOf counts each entry as 1, so this limit is a number of entries.
		// A 256 MB heap gives 262144 KB / 16 = 16384 entries.
		bitmapCache = new LruCache<> (cacheSize);
		
		final ThreadPoolExecutor mDecodeThreadPool = new ThreadPoolExecutor (NUMBER_OF_CORES, NUMBER_OF_CORES + 4, KEEP_ALIVE_TIME, TimeUnit.SECONDS, new ArrayBlockingQueue<>(12));
		
		// A null list runs no iterations, but the pool is still shut down and the waiting thread
		// still hides the progress and fades the view in.
		int itemsCount = structures != null ? structures.size () : 0;
		
		for (int i = 0; i < itemsCount; i ++) {
			
			final MenuItem structure = structures.get (i);
			
			// Each view and drawable is found by name from the id. For example, id 111 looks up
			// title111, structure_111_selected, structure_111, img111 and structure111.
			final int title = getResources ().getIdentifier (String.format ("title%s", structure.getId ()), "id", getContext ().getPackageName ());
			
			((TextView) rootView.findViewById (title)).setText (structure.getName ());
			
			final int selectedBackId = getResources ().getIdentifier (String.format ("structure_%s_selected", structure.getId ()), "drawable", getContext ().getPackageName ());
			final int backId = getResources ().getIdentifier (String.format ("structure_%s", structure.getId ()), "drawable", getContext ().getPackageName ());
			final int imageId = getResources ().getIdentifier (String.format ("img%s", structure.getId ()), "id", getContext ().getPackageName ());
			final int rootId = getResources ().getIdentifier (String.format ("structure%s", structure.getId ()), "id", getContext ().getPackageName ());
			
			// The tag lets onClick get this MenuItem back from the tapped tile.
			rootView.findViewById (rootId).setTag (structure);
			
			BitmapUtils.setCacheSize (10 * 1024 * 1024);

			// Each task builds the normal image from layout_back and the structure's drawable. It
			// builds the selected image from the normal one and the selected drawable, using a
			// paint whose SRC_IN filter keeps alpha and takes the adminBlueDark colour. Only the
			// variant that matches the item's selection is set on its view, on the UI thread, and
			// both variants are cached.
			mDecodeThreadPool.execute(() -> {
                Bitmap internalBitmap = BitmapDecoder.decodeResource(activity.getResources (), R.drawable.layout_back);

                final Bitmap normal = ImageUtils.combine(internalBitmap, BitmapDecoder.decodeResource(activity.getResources(), backId), null);

                if (!structure.isSelected())
                    activity.runOnUiThread(() -> ((ImageView) rootView.findViewById(imageId)).setImageBitmap(normal));

                bitmapCache.put("" + imageId, normal);

                internalBitmap = BitmapDecoder.decodeResource(activity.getResources(), selectedBackId);

                Paint paint = null;

                // If building the paint throws, the error is logged and combine receives whatever
                // paint was reached, null if the constructor failed.
                try {
                    paint = new Paint();
                    final ColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor (activity, R.color.adminBlueDark), PorterDuff.Mode.SRC_IN);
                    paint.setColorFilter(filter);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                final Bitmap selected = ImageUtils.combine(normal, internalBitmap, paint);

                if (structure.isSelected())
                    activity.runOnUiThread(() -> ((ImageView) rootView.findViewById(imageId)).setImageBitmap(selected));

                bitmapCache.put(imageId + "_selected", selected);
            });

            // This runs on the UI thread for each item, so when several are marked selected the
            // last one wins.
            if (structure.isSelected())
				selectedStructure = structure;
			
			if (!structure.isEnabled()) {
				
				showDisabledOverlay (structure.getId ());
				
			}
		}
		
		// A background thread waits until every decode finishes or one minute passes, then the
		// progress indicator is hidden and the view fades in on the UI thread. Tasks still running
		// after that keep going and fill the cache later.
		mDecodeThreadPool.shutdown();
		new Thread(() -> {
			try {
				// awaitTermination returns false on timeout; that result is ignored, so the UI
				// step runs in both cases.
				mDecodeThreadPool.awaitTermination(1, TimeUnit.MINUTES);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			activity.runOnUiThread(() -> {
				activity.dismissProgress();
				// Fades from the zero alpha set in onCreateView to full over 500 ms.
				rootView.animate ().alpha (1.0f).setDuration (500);
			});
		}).start();
	}
	
	/**
	 * The base class sees every click first. After that, three independent checks run: a structure
	 * tile moves the selection, the fill button opens the selected structure, and a disabled
	 * overlay opens the plans screen.
	 */
	@Override
	public void onClick(View v) {
		super.onClick (v);


		if (v.getId () == R.id.structure0 ||
		    v.getId () == R.id.structure91 ||
		    v.getId () == R.id.structure98 ||
		    v.getId () == R.id.structure99 ||
		    v.getId () == R.id.structure101 ||
		    v.getId () == R.id.structure102 ||
		    v.getId () == R.id.structure111 ||
		    v.getId () == R.id.structure112 ||
		    v.getId () == R.id.structure113 ||
		    v.getId () == R.id.structure114 ||
		    v.getId () == R.id.structure115 ||
		    v.getId () == R.id.structure116
		) {
			
			MenuItem temp = (MenuItem) v.getTag ();
			
			// Tapping the current selection does nothing. Otherwise the cached variants are
			// swapped. A bitmap that is not decoded yet, or was evicted, comes back null and
			// clears that image. A structure has no tag until the structures arrive (offline, or
			// after a communication error, the blank screen still takes taps), and the reply may
			// mark none selected: then the tapped one is selected with no other to clear.
			if (temp != null && (selectedStructure == null || temp.getId () != selectedStructure.getId ())) {
				
				int selectedId = temp.getId ();
				int imageSelectedId = getResources ().getIdentifier (String.format ("img%s", selectedId), "id", getContext ().getPackageName ());
				
				((ImageView) rootView.findViewById (imageSelectedId)).setImageBitmap (bitmapCache.get (imageSelectedId + "_selected"));
				if (selectedStructure != null) {
					int currentId = selectedStructure.getId ();
					int imageCurrentId = getResources ().getIdentifier (String.format ("img%s", currentId), "id", getContext ().getPackageName ());
					
					((ImageView) rootView.findViewById (imageCurrentId)).setImageBitmap (bitmapCache.get ("" + imageCurrentId));
				}
				
				selectedStructure = temp;
				
				// The shake moves the button up to 10 px along x over 200 ms, following the
				// two-cycle interpolator.
				fillButton.animate ().translationX (10f).setDuration (200).setInterpolator (shakeInterpolator);
			}
		}
		
		// With no structure selected (none arrived, or none marked) there is nothing to fill.
		if (v.getId () == R.id.btn_fill_struct && getActivity () != null && selectedStructure != null) {

			// Only these twelve ids open StructureFragment, with the item under "struct_data"; any
			// other id shows edit_not_available.
			if (selectedStructure.getId () == 0 ||
                selectedStructure.getId () == 91 ||
                selectedStructure.getId () == 98 ||
                selectedStructure.getId () == 99 ||
                selectedStructure.getId () == 101 ||
                selectedStructure.getId () == 102 ||
                selectedStructure.getId () == 111 ||
                selectedStructure.getId () == 112 ||
                selectedStructure.getId () == 113 ||
                selectedStructure.getId () == 114 ||
                selectedStructure.getId () == 115 ||
                selectedStructure.getId () == 116) {

                Bundle pas = new Bundle ();
                pas.putSerializable ("struct_data", selectedStructure);

                ((MyApp) getActivity ()).showFragment("StructureFragment", true, pas);
            } else
                AppUtils.showToast (getActivity (),((ViewGroup) rootView.findViewById (R.id.custom_toast_layout_id)), getResources ().getString (R.string.edit_not_available), "error", false);
		}

		// An overlay gets this listener only when canUpgrade was true in showDisabledOverlay, so
		// only then can a tap reach this branch.
		if (v.getId() == R.id.layout98disable ||
				v.getId () == R.id.layout99disable ||
				v.getId () == R.id.layout101disable ||
				v.getId () == R.id.layout102disable ||
				v.getId () == R.id.layout111disable ||
				v.getId () == R.id.layout112disable ||
				v.getId () == R.id.layout113disable ||
				v.getId () == R.id.layout114disable ||
				v.getId () == R.id.layout115disable ||
				v.getId () == R.id.layout116disable) {
			((MyApp) getActivity ()).openFragment("PlansFragment", true);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.admin_preview_structure_fragment, container, false);

        // The view starts fully transparent, and the fade-in in loadStructures reveals it once
        // decoding ends.
        rootView.setAlpha (0.0f);

		super.onCreateView (inflater, container, savedInstanceState);

		((MyApp) getActivity ()).applyDarkToolbar(false, true);
		((MyApp) getActivity ()).showTitle(getResources ().getString (R.string.main_page));
		((MyApp) getActivity ()).hideMenuItems();

		selectCurrentTab ();

		structureParser = new FormBuilder (getActivity (), ((MyApp) getActivity ()).dataManager, this);
		structureParser.loadStructures();
		
		rootView.findViewById (R.id.structure0).setOnClickListener (this);
		rootView.findViewById (R.id.structure91).setOnClickListener (this);
		rootView.findViewById (R.id.structure98).setOnClickListener (this);
		rootView.findViewById (R.id.structure99).setOnClickListener (this);
		
		rootView.findViewById (R.id.structure101).setOnClickListener (this);
		rootView.findViewById (R.id.structure102).setOnClickListener (this);
		
		rootView.findViewById (R.id.structure111).setOnClickListener (this);
		rootView.findViewById (R.id.structure112).setOnClickListener (this);
		rootView.findViewById (R.id.structure113).setOnClickListener (this);
		rootView.findViewById (R.id.structure114).setOnClickListener (this);
		rootView.findViewById (R.id.structure115).setOnClickListener (this);
		rootView.findViewById (R.id.structure116).setOnClickListener (this);
		
		fillButton = rootView.findViewById(R.id.btn_fill_struct);
		fillButton.setOnClickListener(this);
		fillButton.setBackgroundColor (ContextCompat.getColor (getActivity (), R.color.adminBlueDark));
		// On a finger lift while the button lacks focus, performClick is called here; returning
		// false lets the view still handle the event itself.
		fillButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP && !v.hasFocus()) {
					v.performClick();
				}
				return false;
			}
		});

		((ScrollViewExt) rootView.findViewById (R.id.mainScroll)).setScrollViewListener (this);
		
		// CycleInterpolator(2) runs the translation as two sine cycles, which gives the shake.
		shakeInterpolator = new CycleInterpolator(2);

		return rootView;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		((MyApp) getActivity()).resetToolbar();

		((MyApp) getActivity ()).showMenuItems();
	}
	
	@Override
	public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
		String.format ("%s, %s, %s, %s", x, y, oldx, oldy);

		if (y == 0)
			hideHeaderShadeDefault ();
		else
			showHeaderShadeDefault ();
	}
	
	/**
	 * Returns at once when the fragment has no activity, since every branch uses it. A
	 * communication error shows a toast and hides the progress, and code 307 carries the structure
	 * list as a JSON array.
	 */
	@Override
	public void onAction(int action, Object data) {
		if (getActivity() == null)
			return;

		if (action == commErrorCode) {
			AppUtils.showToast(getActivity(), ((ViewGroup) rootView.findViewById (R.id.custom_toast_layout_id)), getResources().getString(R.string.comunication_error), "error");
			((MyApp) getActivity()).dismissProgress();
		}
		
		if (action == 307) {
			
			try {
				JSONArray jsonObject = new JSONArray(data.toString());

				structures = structureParser.parseMenus (jsonObject);

				// structures must be assigned before loadStructures runs. The progress indicator stays
				// and the fade-in only starts after its decodes finish or time out.
				loadStructures ();
				
			} catch (JSONException e) {
				// A reply that is not a JSON array is only logged: structures stays as it was, and
				// nothing here hides the progress indicator.
				e.printStackTrace();
			}
		}
	}
}
