/*
 * Edits the user's location settings held in the local tbl_settings table: country, state,
 * distance unit and distance. onCreateView reads the stored values and fills the country and state
 * spinners from the Country and state tables. It selects the stored choices and colours the
 * buttons, spinners and seek bar with the market's primary colour. The state selector is shown
 * only while country "1" is chosen. saveSettings checks that a country and, for country "1", a
 * state are picked. It then writes all four values back, calls DeviceInfo.initialize, saves
 * country and state as preferences and finishes the activity.
 */
package com.elroZo;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.adapters.SpinnerItemAdapter;
import app.config.DeviceInfo;

import com.biz.dataManagement.ComboOption;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SettingsFragment extends AppLaunchFragment implements  View.OnClickListener {
	ActivityHelper db;
	Spinner countrySpinner;
	LinearLayout countryBorder;
	Spinner stateSpinner;
	LinearLayout stateBorder, stateWrapper;
	/**
	 * Defaults to "0", the id of the blank first state entry. It is replaced only when the stored
	 * country is "1" and a non-empty state is stored.
	 */
	private String stateId = "0";
	private Button kmButton, milesButton;
	SeekBar distanceBar;
	private TextView distanceValue;
	/**
	 * Holds "0" for kilometres or "1" for miles. selectKm and selectMiles set it, and saveSettings
	 * stores it as it is.
	 */
	private String distanceType = "";


	public SettingsFragment() {	}
	private void saveSettings() {
		// Ids are read from the selected ComboOption of each spinner and trimmed, so both spinners
		// need adapters and a selection before saving.
		String countryId = ((ComboOption)countrySpinner.getItemAtPosition(countrySpinner.getSelectedItemPosition())).getId().trim();
		String selectedStateId = ((ComboOption)stateSpinner.getItemAtPosition(stateSpinner.getSelectedItemPosition())).getId().trim();

		// "0" stands for no country chosen, and the save stops with an error toast.
		if (countryId.equals("0")) {
			AppUtils.showToast(getActivity(), (ViewGroup)getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_101), "error");
			return;
		}
		
		// A state is required only for country "1". For other countries the state spinner's
		// current selection is still saved, even though the spinner is hidden.
		if(countryId.equals("1")) {
			if ((selectedStateId.equals("0"))) {
				AppUtils.showToast(getActivity(), (ViewGroup)getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_18), "error");
				return;
			}
		}

		// The statement has no WHERE clause, so it updates every row of tbl_settings. The distance
		// written is the seek bar's current progress.
		String query = String.format("update tbl_settings set USR_COUNTRY_ID='%s',USR_STATE_ID='%s',USR_DISTANCE_TYPE='%s',USR_DISTANCE='%s'",
				countryId, selectedStateId, this.distanceType, this.distanceBar.getProgress());
		db.execute(query);

		// Called after the database write and before the country and state preferences are saved.
		DeviceInfo.initialize(getActivity());
		AppUtils.savePreference("country", countryId, getContext());
		AppUtils.savePreference("state", selectedStateId, getContext());

		Toast.makeText(getActivity(), getResources().getString(R.string.forms_saved), Toast.LENGTH_LONG).show();
		getActivity().finish();
	}

	private void selectKm() {
		// The chosen unit gets a filled primary-colour button with white text, and the other
		// button gets white with primary-colour text. selectMiles applies the mirror image.
		kmButton.setBackgroundColor(Color.parseColor(((MarketActivity) getActivity()).marketData.getPrimaryColor()));
		kmButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

		milesButton.setBackgroundResource(R.color.white);
		milesButton.setTextColor(Color.parseColor(((MarketActivity) getActivity()).marketData.getPrimaryColor()));
		this.distanceType = "0";
	}

	private void selectMiles() {
		kmButton.setBackgroundResource(R.color.white);
		kmButton.setTextColor(Color.parseColor(((MarketActivity) getActivity()).marketData.getPrimaryColor()));

		milesButton.setBackgroundColor(Color.parseColor(((MarketActivity) getActivity()).marketData.getPrimaryColor()));
		milesButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
		this.distanceType = "1";
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnUpdateProfile){
			saveSettings();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// inflate a layout
		rootView = inflater.inflate(R.layout.market_settings_frame, container, false);
		db = new ActivityHelper(PaptapApplication.getAppContext());

		//Load settings
		Cursor cursor = db.query("SELECT * FROM tbl_settings");
		// Columns are read by name from the settings query's row.
		String countryId		= cursor.getString(cursor.getColumnIndex("USR_COUNTRY_ID"));
		this.distanceType		= cursor.getString(cursor.getColumnIndex("USR_DISTANCE_TYPE"));
		int distance			= cursor.getInt(cursor.getColumnIndex("USR_DISTANCE"));
		// A stored state is used only when the stored country is "1" and the state is neither null
		// nor empty.
		if(countryId.equals("1") && cursor.getString(cursor.getColumnIndex("USR_STATE_ID")) != null && !cursor.getString(cursor.getColumnIndex("USR_STATE_ID")).equals("")) {
			stateId = cursor.getString(cursor.getColumnIndex("USR_STATE_ID"));
		}
		cursor.close();

		LinearLayout saveButton	= (LinearLayout) rootView.findViewById(R.id.btnUpdateProfile);
		saveButton.setOnClickListener(this);
		saveButton.setBackgroundColor(Color.parseColor(((MarketActivity) getActivity()).marketData.getPrimaryColor()));

		//Combo boxes
		((TextView) rootView.findViewById(R.id.countryReq)).setTextColor(Color.parseColor(((MarketActivity) getActivity()).marketData.getPrimaryColor()));
		countrySpinner	= (Spinner) rootView.findViewById(R.id.countrySpinner);
		countryBorder	= (LinearLayout) rootView.findViewById(R.id.countryBorder);
		((TextView) rootView.findViewById(R.id.stateReq)).setTextColor(Color.parseColor(((MarketActivity) getActivity()).marketData.getPrimaryColor()));
		stateSpinner	= (Spinner) rootView.findViewById(R.id.stateSpinner);
		stateBorder		= (LinearLayout) rootView.findViewById(R.id.stateBorder);
		stateWrapper	= (LinearLayout) rootView.findViewById(R.id.stateWrapper);

		//adding border to the spinners
		countrySpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On the first focus change this calls styleSpinner, which installs its own focus
				// listener and so replaces this one.
				styleSpinner(countrySpinner, countryBorder);
			}
		});

		//Get all countries
		Cursor countryCursor = db.query("SELECT country_id ,country_name FROM Country order by country_name");
		ArrayList<ComboOption> countryList = new ArrayList<ComboOption>();
		if (countryCursor != null && countryCursor.moveToFirst()) {
			do {
				ComboOption tempComboOption = new ComboOption();
				tempComboOption.setId(countryCursor.getString(0));
				tempComboOption.setName(countryCursor.getString(1));
				countryList.add(tempComboOption);
			} while (countryCursor.moveToNext());
		}
		if (countryCursor != null) {
			countryCursor.close();
		}

		//Check for selected country
		int countrySelectedIndex = 0;
		// The index stays 0 if the stored country is missing from the list, which selects the
		// first country in alphabetical order.
		for(int i = 0; i < countryList.size(); i++){
			if(countryList.get(i).getId().equals(countryId)){
				countrySelectedIndex = i;
				break;
			}
		}

		//Bind country combo box values
		final SpinnerItemAdapter countryAdapter = new SpinnerItemAdapter(getActivity(), countryList, countrySelectedIndex);
		countrySpinner.setAdapter(countryAdapter);
		countrySpinner.setSelection(countrySelectedIndex);
		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Keeps the adapter's selectedIndex in step with the spinner, the same index the
				// adapter received at construction.
				countryAdapter.selectedIndex = arg2;
				String countryId = ((ComboOption)arg0.getItemAtPosition(arg2)).getId();

				//Show the state selector only for country "1"
				if(countryId.equals("1")){
					stateWrapper.setVisibility(View.VISIBLE);
				}else {
					stateWrapper.setVisibility(View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		//Connect state comb. box
		stateSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				styleSpinner(stateSpinner, stateBorder);
			}
		});

		Cursor stateCursor = db.query("SELECT state_id ,state_name FROM state order by state_name");
		ArrayList<ComboOption> stateList = new ArrayList<ComboOption>();

		ComboOption tempComboOption2 = new ComboOption();
		// The blank entry with id "0" means no state, and saveSettings rejects it for country "1".
		tempComboOption2.setId("0");
		tempComboOption2.setName(" ");
		stateList.add(tempComboOption2);
		if (stateCursor != null && stateCursor.moveToFirst()) {
			do {

				ComboOption tempComboOption = new ComboOption();
				tempComboOption.setId(stateCursor.getString(0));
				tempComboOption.setName(stateCursor.getString(1));
				stateList.add(tempComboOption);

			} while (stateCursor.moveToNext());
		}
		if (stateCursor != null) {
			stateCursor.close();
		}

		// Falls back to the blank entry when stateId matches no row.
		int stateIndex = 0;
		for(int i = 0; i < stateList.size(); i++){
			if(stateList.get(i).getId().equals(stateId)){
				stateIndex = i;
				break;
			}
		}

		//Bind state combo box values
		final SpinnerItemAdapter stateAdapter = new SpinnerItemAdapter(getActivity(), stateList, stateIndex);
		stateSpinner.setAdapter(stateAdapter);
		stateSpinner.setSelection(stateIndex);
		stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				stateAdapter.selectedIndex = arg2;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});


		//Reformat distance switcher field
		this.kmButton	= (Button) rootView.findViewById(R.id.btnKM);
		kmButton.setTypeface(this.typeface);
		this.milesButton	= (Button) rootView.findViewById(R.id.btnMiles);
		milesButton.setTypeface(this.typeface);

		kmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectKm();
			}
		});
		milesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectMiles();
			}
		});

		//Check if km or miles is selected
		if(this.distanceType.equals("0")){
			selectKm();
		}else{
			selectMiles();
		}

		//Apply style to the layout which contains the switcher
		View switcherContainer	= rootView.findViewById(R.id.layoutDistanceSwitcherLayout);
		// The cast requires this layout's background to be a GradientDrawable. Its border is set
		// to a 2 dp stroke in the primary colour.
		GradientDrawable gradientDrawable = (GradientDrawable) switcherContainer.getBackground();
		gradientDrawable.setStroke(AppUtils.dpToPx(2), Color.parseColor(((MarketActivity) getActivity()).marketData.getPrimaryColor()));


		//Distance bar
		distanceValue	= (TextView) rootView.findViewById(R.id.distanceText);
		distanceValue.setText(Integer.toString(distance));
		distanceBar = (SeekBar) rootView.findViewById(R.id.distanceBar);
		distanceBar.getProgressDrawable().setColorFilter(Color.parseColor(((MarketActivity) getActivity()).marketData.getPrimaryColor()), PorterDuff.Mode.SRC_ATOP);

		Drawable thumb = ContextCompat.getDrawable(getContext(), R.drawable.seek_thumb);
		thumb.setColorFilter(new PorterDuffColorFilter(
				Color.parseColor(((MarketActivity) getActivity()).marketData.getPrimaryColor()),
				PorterDuff.Mode.MULTIPLY));
		distanceBar.setThumb(thumb);

		//Set max distance and current distance
		distanceBar.setMax(100);
		distanceBar.setProgress(distance);

		//Attach listener
		distanceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
				// Forces a minimum of 1. The setProgress call runs this listener again with 1,
				// which passes the check and updates the label.
				if (progressValue < 1) {
					progressValue = 1;
					distanceBar.setProgress(progressValue);
				}
				distanceValue.setText(Integer.toString(progressValue));
			}
		});

		return rootView;
	}

	@Override
	public void onPause() {
	  super.onPause();
	}

	/**
	 * Adds to a spinner: opening on first tap, a focus-dependent border, a taller dropdown and
	 * primary-colour tinting.
	 */
	private void styleSpinner (final Spinner spinner, final LinearLayout border)
	{
		spinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_UP:
						// On finger up, an unfocused spinner is opened with performClick.
						// Returning false lets the normal touch handling go on.
						if(!v.hasFocus())
							v.performClick();
						break;
				}
				return false;
			}
		});

		spinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean aHasFocus) {
				if (aHasFocus){
					// When focused, the border becomes the blue rounded background, and its
					// itemBorder layer gets a 1 dp stroke in the primary colour.
					border.setBackgroundResource(R.drawable.rounded_blue_background);
					LayerDrawable layerDrawable = (LayerDrawable) border.getBackground();
					GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.itemBorder);
					gradientDrawable.setStroke(AppUtils.dpToPx(1), Color.parseColor(((MarketActivity) getActivity()).marketData.getPrimaryColor()));
				}else{
					boolean jobSeekerSelectedField = false;
					// A border tagged "1" keeps its current background when focus is lost; any
					// other border is tagged "0" and turns gray.
					if(border.getTag() != null && border.getTag().equals("1"))
						jobSeekerSelectedField = true;

					if(!jobSeekerSelectedField) {
						border.setTag("0");
						border.setBackgroundResource(R.drawable.rounded_gray_background);
					}
				}
			}
		});

		// mPopup is read through reflection and cast to ListPopupWindow. If the field is missing,
		// inaccessible or of another type, the error is ignored and the dropdown keeps its default
		// height.
		try {
			Field popup = Spinner.class.getDeclaredField("mPopup");
			popup.setAccessible(true);

			// Get private mPopup member variable and try cast to ListPopupWindow
			ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinner);

			// Set popupWindow height to 800px
			popupWindow.setHeight(800);
		}
		catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {}

		// The spinner background is tinted with the primary colour, and the dropdown uses the
		// spinner_background shape tinted white.
		spinner.getBackground().setColorFilter(Color.parseColor(((MarketActivity) getActivity()).marketData.getPrimaryColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
		Drawable dropDownShape = ContextCompat.getDrawable(PaptapApplication.getAppContext(), R.drawable.spinner_background);
		dropDownShape.setColorFilter(ContextCompat.getColor(PaptapApplication.getAppContext(), R.color.white), PorterDuff.Mode.SRC_ATOP);
		spinner.setPopupBackgroundDrawable(dropDownShape);
	}
}
