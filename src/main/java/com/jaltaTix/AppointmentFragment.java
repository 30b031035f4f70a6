/*
 * Builds a booking screen where the user picks an employee, a meeting type or both, then opens a
 * scheduling view for that choice. onCreate reads the arguments and any preselected ids, and
 * onCreateView themes the views, then either fetches the full employee list or redraws lists kept
 * from an earlier view. Server replies reach handle, which moves them to the UI thread and into
 * onResponse. There request code 618 redraws employees and 619 redraws meeting types, and the
 * first employee load goes on to fetch meeting types. Picking one side refetches the other side
 * filtered by it, and the unfiltered list is saved first in a pending field. The employee and
 * meeting lists, the selections and the pending snapshots are shared by all of these methods.
 */
package com.jaltaTix;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.forms.BookingRequests;
import app.forms.PopupViews;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.ClassType;
import com.biz.dataManagement.Employee;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;
import devTools.LocalDatabase;

import app.config.DeviceInfo;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.RoundedImageView;

/**
 * Acts as the listener for BookingRequests fetches and server messages, so request codes 618 and
 * 619 must keep matching the employee and meeting-type parsers in onResponse.
 */
public class AppointmentFragment extends
		BizFragment implements
		TimePickerDialog.OnTimeSetListener,
		ApiRequestTask.ResponseListener,
		BookingRequests.Callback {

	/**
	 * Expanded by 45dp when an employee is picked, and collapsed again when that choice is
	 * removed.
	 */
	LinearLayout withLayout;
	/**
	 * Expanded and collapsed by the meeting-type listener in the same way that withLayout is for
	 * employees.
	 */
	LinearLayout serviceTypeLayout;
	RelativeLayout employeeContainer;
	RelativeLayout serviceContainer;
	/**
	 * Holds the wrapped rows of meeting-type cells that populateMeetingTypes builds.
	 */
	private LinearLayout serviceTypeMainLayout;
	/**
	 * Null when no meeting type is chosen; search needs this or selectedEmployee to be non-null.
	 */
	ClassType selectedMeeting;
	Employee selectedEmployee;
	/**
	 * The employee list currently drawn; a 618 response replaces it, and that list may be filtered
	 * by the chosen meeting type.
	 */
	ArrayList<Employee> employees = new ArrayList<Employee>();
	/**
	 * Copy of the unfiltered employees, taken just before a meeting-filtered fetch, so a rebuilt
	 * view or search can put the full list back.
	 */
	ArrayList<Employee> pendingEmployees;
	ArrayList<ClassType> meetings = new ArrayList<ClassType>();
	/**
	 * Copy of the unfiltered meetings, taken before an employee-filtered fetch, for the same
	 * restore.
	 */
	ArrayList<ClassType> pendingMeetings;
	Button searchButton;
	/**
	 * Holds the wrapped rows of employee cells that populateEmployees builds.
	 */
	private LinearLayout scheduleWithLayout;
	private RelativeLayout mainLayout;
	/**
	 * "-1" means no preselection; it is reset to "-1" once applied, so that later redraws do not
	 * click the cell again.
	 */
	private String preSelectedEmployeeId;
	String preSelectedMeetingTypeId;
	private View.OnClickListener employeeClickListener;
	View.OnClickListener meetingClickListener;
	/**
	 * The employee cell whose id matched the preselected id in the last populateEmployees pass, or
	 * null when none matched.
	 */
	View selectedEmployeeView;
	View selectedMeetingView;
	/**
	 * When true, the header and button margins are skipped and search navigates through
	 * PersonalZonePopUpActivity instead of BaseActivity.
	 */
	private boolean fromPersonalZone = false;

	@Override
	public void onCreate (Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		activity = getActivity();

		Bundle args = getArguments();
		// requireNonNull makes a fragment created without arguments fail here; missing keys fall
		// back to false and "-1".
		fromPersonalZone = Objects.requireNonNull(args).getBoolean("fromPersonalZone",
				false);
		preSelectedEmployeeId = args.getString("preSelectedEmployeeId") == null ?
				"-1" :
				args.getString("preSelectedEmployeeId");
		preSelectedMeetingTypeId = args
				.getString("preSelectedMeetingTypeId") != null ?
				args.getString("preSelectedMeetingTypeId") :
				"-1";

		readArguments();
		// For module id "0" the module id becomes "17" and the name is taken from module key "0".
		// The business defaults then override any preselected ids from the arguments, and
		// pendingLoad makes onCreateView show the logo shade and check the network first.
		if (modId.equals("0")) {
			modId = "17";
			modName = BizDataUtils.findModByKey("0").getName();
			preSelectedEmployeeId = BizDataUtils.bizObject.getBizCalDefEmployee();
			preSelectedMeetingTypeId = BizDataUtils.bizObject.getBizCalDefMeeting();
			pendingLoad = true;
		}

	}

	@Override
	public View onCreateView (LayoutInflater inflater,
							  ViewGroup container,
							  Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(
				R.layout.addappointment,
				container,
				false);
		rootView = v;
		this.inflater = inflater;
		new LocalDatabase(this.activity);
		imageLoader = new ImageManager(this.activity);
		applyBackgroundTheme(false);

		shadeLayout = v.findViewById(R.id.container_main);
		mainLayout = v.findViewById(R.id.mainRelativeLayout);
		// pendingLoad shows the logo shade over the screen and loads the logo before anything else
		// is set up.
		if (pendingLoad) {
			LinearLayout imageMainLogoShade = rootView
					.findViewById(R.id.imageMainLogoShade);
			imageMainLogoShade.setVisibility(View.VISIBLE);
			loadLogo();
		}

		// Offline on a pending load, only a centred no-internet label is shown; the lists,
		// listeners and fields below stay unset.
		if (pendingLoad && !AppUtils.isNetworkAvailable(this.activity)) {

			((RelativeLayout) v.findViewById(R.id.infoWrapper)).setVisibility(View.GONE);

			shadeLayout.addView(PopupViews.createCenteredLabelLayout(
					this.activity,
					this.activity.getResources().getString(R.string.no_internet)));
		} else {

			Activity activity = getActivity();
			// Hides the host activity's floating button for as long as this screen is built.
			activity.findViewById(R.id.floatingButton).setVisibility(View.GONE);

			serviceTypeLayout = v.findViewById(R.id.serviceTypeLinearLayout);
			withLayout = v.findViewById(R.id.withLinearLayout);
			employeeContainer = v.findViewById(R.id.employeeContainer);
			serviceContainer = v.findViewById(R.id.serviceContainer);
			scheduleWithLayout = v.findViewById(R.id.scheduleWithMainLayout);
			serviceTypeMainLayout = v.findViewById(R.id.serviceTypeMainLayout);
			searchButton = v.findViewById(R.id.searchButton);
			// Menu types "1" and "5" outside the personal zone give the search button 17dp side
			// margins and a 50dp bottom margin.
			if (!fromPersonalZone && ((BaseActivity) this.activity).menuType
					.equals("1")) {
				int xMargin = AppUtils.dpToPx(17);
				int yMargin = AppUtils.dpToPx(50);
				((RelativeLayout.LayoutParams) searchButton.getLayoutParams())
						.setMargins(
								xMargin,
								0,
								xMargin,
								yMargin);
			}
			if (!fromPersonalZone && ((BaseActivity)
					this.activity).menuType.equals("5")) {
				int xMargin = AppUtils.dpToPx(17);
				int yMargin = AppUtils.dpToPx(50);
				((RelativeLayout.LayoutParams) searchButton.getLayoutParams())
						.setMargins(
								xMargin,
								0,
								xMargin,
								yMargin);
			}

			final TextView newAppointmentText = v
					.findViewById(R.id.newAppointmentText);
			final TextView withText = v.findViewById(R.id.withText);
			final TextView meetingTypeText = v.findViewById(R.id.meetingTypeText);
			final TextView serviceTypeText = v.findViewById(R.id.serviceTypeText);
			final TextView scheduleWithText = v.findViewById(R.id.scheduleWithText);
			// All four containers take the same theme background colour.
			employeeContainer.setBackgroundColor(Color.parseColor((
					BizDataUtils.bizObject.getThemeObject().getTarget()
			).getBackgroundColor()));
			serviceContainer.setBackgroundColor(Color.parseColor((
					BizDataUtils.bizObject.getThemeObject().getTarget()
			).getBackgroundColor()));
			scheduleWithLayout.setBackgroundColor(Color.parseColor((
					BizDataUtils.bizObject.getThemeObject().getTarget()
			).getBackgroundColor()));
			serviceTypeMainLayout.setBackgroundColor(Color.parseColor((
					BizDataUtils.bizObject.getThemeObject().getTarget()
			).getBackgroundColor()));
			searchButton.setTextColor(Color.parseColor(BizDataUtils.bizObject
					.getThemeObject().getTarget().getButtonTextColor()));
			// The cast expects the button background to be a GradientDrawable; the button colour
			// is then applied as that shape's fill.
			GradientDrawable border = (GradientDrawable)
					searchButton.getBackground();
			border.setColor(Color.parseColor(BizDataUtils.bizObject
					.getThemeObject().getTarget().getButtonColor()));

			searchButton.setOnClickListener(v1 -> search());

			// Falls back to module key "0"'s name when no module name arrived.
			if (AppUtils.isBlankOrNull(modName)) {
				modName = BizDataUtils.findModByKey("0").getName();
			}
			if (!fromPersonalZone) {
				setAboutUsHeader(modName);
			}

			newAppointmentText
					.setTextColor(Color.parseColor(BizDataUtils.bizObject
							.getThemeObject().getTarget().getTextColor()));

			// The "with" and "meeting type" labels use a translucent version of the text colour,
			// while the other labels use it opaque.
			withText.setTextColor(AppUtils.toTranslucentColor(
					BizDataUtils.bizObject
							.getThemeObject().getTarget().getTextColor()));

			meetingTypeText
					.setTextColor(AppUtils.toTranslucentColor(
							BizDataUtils.bizObject
									.getThemeObject().getTarget().getTextColor()));

			serviceTypeText.setTextColor(Color
					.parseColor(BizDataUtils.bizObject
							.getThemeObject().getTarget().getTextColor()));
			scheduleWithText
					.setTextColor(Color.parseColor(BizDataUtils.bizObject
							.getThemeObject().getTarget().getTextColor()));

			// Both listeners must exist before the populate methods run, because the cells take
			// them and populateMeetingTypes calls them directly to apply a preselection.
			employeeClickListener = createEmployeeClickListener();
			meetingClickListener = createMeetingClickListener();

			//check permissions to access calendar
			if (androidx.core.content.ContextCompat.checkSelfPermission(this.activity,
					Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED || androidx.core.content.ContextCompat.checkSelfPermission(this.activity,
					Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
				// Asks for both calendar permissions with request code 501 when either one is
				// missing; setup goes on without waiting for the answer.
				requestPermissions(new String[]{Manifest.permission
								.READ_CALENDAR,
								Manifest.permission
										.WRITE_CALENDAR},
						501
				);
			}
			// Two empty lists mean this is the first load. Fetching with an empty filter returns
			// all employees, and the 618 reply leads to populateEmployees, which asks for meeting
			// types while none are loaded.
			if (employees.size() == 0 && meetings.size() == 0) {
				if (AppUtils.isNetworkAvailable(this.activity)) {
					setPageTitle("");
					BookingRequests.fetchEmployees("", this, PaptapApplication.socketConnected,
							AppointmentFragment.class.getSimpleName()
					);
				} else {
					AppUtils.showToast(getActivity(), (ViewGroup)
									getActivity()
											.findViewById(R.id.custom_toast_layout_id),
							getResources().getString(R.string.no_internet),
							"error"
					);
					// Hiding the dialog is wrapped because the host may not be a BaseActivity or
					// may have no dialog showing; either failure is ignored.
					try {
						((BaseActivity) getActivity()).hideProgressDialog();
					} catch (Exception ignored) {
					}
				}
			} else {
				// The view is being rebuilt while the fragment still holds data. Unfiltered
				// snapshots replace any filtered lists and are then cleared, and both lists are
				// redrawn without a network call.
				if (pendingEmployees != null) {
					employees = pendingEmployees;
					pendingEmployees = null;
				}

				if (pendingMeetings != null) {
					meetings = pendingMeetings;
					pendingMeetings = null;
				}
				populateEmployees();
				populateMeetingTypes();

			}
		}
		return v;
	}

	final void search () {

		// verifying all fields

		try {
			((BaseActivity) getActivity()).hideProgressDialog();
		} catch (Exception ignored) {
		}
		if (!AppUtils.isNetworkAvailable(getActivity())) {
			AppUtils.showToast(getActivity(),
					(ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
					getResources().getString(R.string.no_internet),
					"error");
		} else {
			// At least one of employee or meeting type must be chosen; otherwise only an error
			// toast is shown.
			if (selectedEmployee == null && selectedMeeting == null) {
				AppUtils.showToast(getActivity(),
						(ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id),
						getResources().getString(R.string.menu_label_328),
						"error");
			} else {

				fromPush = "0";
				// Unchosen sides are sent as empty strings, so the target view receives "emp_id"
				// "" when only a meeting type was picked.
				Bundle args = new Bundle();
				args.putString("Label", "");
				args.putString("Layout", "class");
				args.putString("ms_view_type", "Class_Set_Meeting");
				args.putString("modID", modId);
				args.putString("biz_id", bizId);
				args.putString("biz_num_mod", bizNum);
				args.putString("biz_mod_mod_name", "");
				args.putString("emp_id", selectedEmployee != null ? selectedEmployee.getEmployeeId() : "");
				args.putString("meet_id", selectedMeeting != null ? selectedMeeting.getId() : "");
				args.putString("emp_name", selectedEmployee != null ? selectedEmployee.getName() : "");
				args.putString("meet_name", selectedMeeting != null ? selectedMeeting.getName() : "");
				args.putString("emp_pic", selectedEmployee != null ? selectedEmployee.getPicture() : "");
				args.putString("selected_dates", "");
				args.putBoolean("fromPersonalZone", fromPersonalZone);

				// Restores the unfiltered lists and clears both selections, so that coming back
				// rebuilds the full, unselected screen; the pending fields are not cleared here.
				if (pendingEmployees != null) {
					employees = pendingEmployees;
				}
				if (pendingMeetings != null) {
					meetings = pendingMeetings;
				}
				selectedMeeting = null;
				selectedEmployee = null;
				// The personal zone shows the next module inside its popup activity, and the
				// normal route slides to it through BaseActivity.
				if (fromPersonalZone) {
					((PersonalZonePopUpActivity) getActivity()).showModuleFragment(args,
							false, true, true, this);
				} else {
					((BaseActivity) getActivity()).navigateWithAnim(args,
							R.anim.slide_in_right, R.anim.slide_out_left);
				}

			}
		}
	}

	/**
	 * Returns a listener that, when an animation ends, fades the search button in over 350ms, but
	 * only if its alpha is exactly 0.
	 */
	public Animation.AnimationListener createSearchFadeListener () {

		return new Animation.AnimationListener() {
			@Override
			public void onAnimationStart (Animation animation) {

			}

			@Override
			public void onAnimationEnd (Animation animation) {

				if (searchButton.getAlpha() == 0) {
					searchButton.setVisibility(View.VISIBLE);
					searchButton.animate().alpha(1).setDuration(350);
				}
			}

			@Override
			public void onAnimationRepeat (Animation animation) {

			}
		};
	}

	/**
	 * Lays employee cells out as a simple flow of horizontal rows that are as wide as the screen
	 * minus 17dp. Nothing is drawn when the fragment has no activity, and in that case no
	 * meeting-type fetch is made either.
	 */
	public void populateEmployees () {

		scheduleWithLayout.removeAllViews();
		int margin = AppUtils.dpToPx(17);
		int parentWidth = DeviceInfo.screenWidth - margin;
		LinearLayout.LayoutParams rowParams;
		if (getActivity() != null) {
			LinearLayout currentRow = new LinearLayout(getActivity());
			currentRow.setPadding(0,
					0,
					0,
					0);
			currentRow.setOrientation(LinearLayout.HORIZONTAL);
			rowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rowParams
					.setMargins(
							0,
							0, 0,
							0);
			currentRow.setLayoutParams(rowParams);
			scheduleWithLayout.addView(currentRow);

			int totalWidth = 0;

			for (int i1 = 0; i1 < employees.size(); i1++) {
				Employee empl = employees.get(i1);
				View employeeRow = inflater.inflate(
						R.layout.booking_appointment_cell,
						currentRow,
						false);
				RoundedImageView personRoundImageView = employeeRow
						.findViewById(R.id.personRoundImageView);
				TextView nameTxt = employeeRow
						.findViewById(R.id.nameTextView);
				nameTxt.setTextColor(Color
						.parseColor((
								BizDataUtils.bizObject.getThemeObject().getTarget()
						).getTextColor()));
				// Each picture is resized to a square 18dp on each side before Picasso loads it
				// into the round view.
				int width = AppUtils.dpToPx(18);
				RequestCreator t = Picasso
						.with(activity)
						.load(empl.getPicture());
				t.resize(width, width);

				t.into(personRoundImageView);
				View drawableContainer = employeeRow
						.findViewById(R.id.drawableContainer);
				GradientDrawable border = (GradientDrawable)
						drawableContainer.getBackground();
				// List cells are filled with the button text colour and outlined by a 1px
				// translucent text-colour stroke.
				border.setColor(Color.parseColor(BizDataUtils
								.bizObject.getThemeObject()
								.getTarget().getButtonTextColor()));
				border
						.setStroke(
								1,
								AppUtils.toTranslucentColor(BizDataUtils
												.bizObject.getThemeObject()
												.getTarget().getTextColor()));
				nameTxt.setText(empl.getName());
				employeeRow.setTag(empl);

				// Measuring with UNSPECIFIED gives the cell's natural width, which the
				// row-wrapping below needs before the cell is attached.
				employeeRow.measure(View.MeasureSpec.UNSPECIFIED,
						View.MeasureSpec
								.UNSPECIFIED);

				// wrap to a new row when the cell no longer fits
				totalWidth += employeeRow.getMeasuredWidth();
				// If dpToPx(17) is 51 on a 1080px screen, parentWidth is 1029. Cells 400px wide
				// fill row one at 800, the third brings the total to 1200, starts a new row, and
				// the total restarts at 400; a cell wider than the screen still gets a row to
				// itself.
				if (totalWidth <= parentWidth) {
					currentRow.addView(employeeRow);
				} else {
					currentRow = new LinearLayout(activity);
					currentRow.setOrientation(LinearLayout.HORIZONTAL);
					rowParams = new LinearLayout.LayoutParams(-1, -2);
					currentRow.setLayoutParams(rowParams);
					scheduleWithLayout.addView(currentRow);
					currentRow.addView(employeeRow);
					totalWidth = employeeRow.getMeasuredWidth();
				}

				employeeRow.setOnClickListener(employeeClickListener);
				// Only records the preselected cell; the click is fired later by
				// populateMeetingTypes, once meeting types are drawn too.
				if (preSelectedEmployeeId.equals(empl.getEmployeeId())) {
					selectedEmployeeView = employeeRow;
				}
			}

			// With no meeting types yet, all of them are fetched and the progress dialog stays up
			// until populateMeetingTypes hides it. Otherwise this redraw came from a
			// meeting-filtered fetch, and the dialog is hidden now.
			if (meetings.size() == 0) {
				BookingRequests.fetchMeetTypes("", this,
						PaptapApplication.socketConnected,
						AppointmentFragment.class.getSimpleName()
				);
			} else {
				try {
					((BaseActivity) getActivity()).hideProgressDialog();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * Returns the tap handler for employee cells. It stores the tapped employee, refetches meeting
	 * types for that employee and shows the choice as a separate cell in an expanding area with a
	 * change badge to undo it.
	 */
	public View.OnClickListener createEmployeeClickListener () {

		return v -> {

			((RelativeLayout.LayoutParams) withLayout.getLayoutParams())
					.setMargins(
							0,
							37,
							0, 20);
			if (searchButton.getAlpha() == 0) {
				searchButton.setVisibility(View.VISIBLE);
				searchButton.animate().alpha(1).setDuration(200);
			}
			selectedEmployee = ((Employee) v.getTag());
			if (AppUtils.isNetworkAvailable(activity)) {
				// The dialog is only shown when no preselected employee cell was recorded; the
				// preselection path runs just after populateMeetingTypes has hidden the dialog.
				if (selectedEmployeeView == null) {
					((BaseActivity) getActivity()).showProgressDialog("");
				}
				new Thread(() -> {

				// Snapshots the full meeting list before the filtered 619 reply replaces meetings,
				// so search or a rebuilt view can restore it.
				pendingMeetings = new ArrayList<>(meetings);
				BookingRequests.fetchMeetTypes(
						selectedEmployee.getEmployeeId(), this,
						PaptapApplication.socketConnected,
						AppointmentFragment.class.getSimpleName()
						);
				}
				).start();
			} else {
				AppUtils.showToast(getActivity(),
						(ViewGroup) getActivity()
								.findViewById(R.id.custom_toast_layout_id),
						getResources().getString(R.string.no_internet),
						"error"
				);
			}

			// The selected cell is inflated with mainLayout only for its layout params; it is not
			// attached here but handed to EmployeeAnimationEnd together with the employeeLocation
			// container.
			final View selectedEmployeeCell = inflater.inflate(
					R.layout.booking_appointment_cell,
					mainLayout,
					false);
			RoundedImageView personRoundImageView = selectedEmployeeCell
					.findViewById(R.id.personRoundImageView);
			int width = AppUtils.dpToPx(18);
			RequestCreator t = Picasso
					.with(activity)
					.load(selectedEmployee.getPicture());
			t.resize(width, width);
			t.into(personRoundImageView);
			TextView nameTxt = selectedEmployeeCell
					.findViewById(R.id.nameTextView);
			nameTxt.setText(selectedEmployee.getName());
			nameTxt.setTextColor(Color
					.parseColor(BizDataUtils
									.bizObject.getThemeObject()
									.getTarget().getTextColor()));
			View drawableContainer = selectedEmployeeCell
					.findViewById(R.id.drawableContainer);
			GradientDrawable border1 = (GradientDrawable)
					drawableContainer.getBackground();
			// Unlike list cells, the selected cell is filled with the background colour; its
			// change badge uses the button colour, and the close icon is tinted with the
			// background colour.
			border1.setColor(Color.parseColor(BizDataUtils
							.bizObject.getThemeObject()
							.getTarget().getBackgroundColor()));
			border1.setStroke(
					1,
					AppUtils.toTranslucentColor(BizDataUtils
									.bizObject.getThemeObject()
									.getTarget().getTextColor()));
			View changeView = selectedEmployeeCell
					.findViewById(R.id.changeView);
			changeView.setVisibility(View.VISIBLE);
			ImageView imageView = selectedEmployeeCell.findViewById(R.id.closeImageView);
			AppUtils.setImageTint(imageView,
					Color.parseColor(BizDataUtils
									.bizObject.getThemeObject()
									.getTarget().getBackgroundColor()));
			GradientDrawable border = (GradientDrawable) changeView
					.getBackground();
			border.setColor(Color.parseColor(BizDataUtils
							.bizObject.getThemeObject()
							.getTarget().getButtonColor()));
			border.setStroke(
					1,
					AppUtils.toTranslucentColor(BizDataUtils
									.bizObject.getThemeObject()
									.getTarget().getButtonColor()));
			withLayout.bringToFront();
			withLayout.getParent().requestLayout();
			selectedEmployeeCell.bringToFront();
			final LinearLayout location = rootView
					.findViewById(R.id.employeeLocation);
			// When a meeting type is already chosen, a -21 bottom margin pulls the two expanded
			// areas closer together.
			if (selectedMeeting != null) {
				((RelativeLayout.LayoutParams) withLayout.getLayoutParams())
						.setMargins(
								0,
								37,
								0, -21);
			}
			final EmployeeAnimationEnd animationListener = new EmployeeAnimationEnd(
					this, location,
					selectedEmployeeCell, v);
			AppUtils.animateExpand(withLayout,
					AppUtils.dpToPx(45), animationListener
			);

			// Undoing the choice clears selectedEmployee and removes the cell, then collapses
			// withLayout through EmployeeRemoveCallback; meetings keep whatever list the last
			// reply gave.
			changeView.setOnClickListener(v11 -> {
						final EmployeeRemoveCallback callback = new EmployeeRemoveCallback(
								AppointmentFragment.this);
						selectedEmployee = null;
						location.removeView(selectedEmployeeCell);
						AppUtils.animateCollapse(withLayout, callback);
					}
			);
		};
	}

	/**
	 * Returns the tap handler for meeting-type cells, the mirror of the employee handler. It shows
	 * the choice in serviceTypeLayout and refetches employees for the chosen meeting.
	 */
	public View.OnClickListener createMeetingClickListener () {

		return v -> {
			((RelativeLayout.LayoutParams) serviceTypeLayout.getLayoutParams())
					.setMargins(
							0, 34,
							0, 20);
			selectedMeeting = ((ClassType) v.getTag());
			final View selectedMeetingCell = inflater.inflate(
					R.layout.booking_appointment_cell,
					mainLayout,
					false);
			View personRoundImageView = selectedMeetingCell
					.findViewById(R.id.personRoundImageView);
			personRoundImageView.setVisibility(View.GONE);
			TextView nameTxt = selectedMeetingCell
					.findViewById(R.id.nameTextView);
			nameTxt.setText(selectedMeeting.getName());
			nameTxt.setTextColor(Color
					.parseColor(BizDataUtils
									.bizObject.getThemeObject()
									.getTarget().getTextColor()));
			View drawableContainer = selectedMeetingCell
					.findViewById(R.id.drawableContainer);
			GradientDrawable border1 = (GradientDrawable)
					drawableContainer.getBackground();
			border1.setColor(Color.parseColor(BizDataUtils
							.bizObject.getThemeObject()
							.getTarget().getBackgroundColor()));
			border1.setStroke(
					1,
					AppUtils.toTranslucentColor(BizDataUtils
									.bizObject.getThemeObject()
									.getTarget().getTextColor()));
			View changeView = selectedMeetingCell
					.findViewById(R.id.changeView);
			changeView.setVisibility(View.VISIBLE);
			AppUtils.setImageTint((ImageView) selectedMeetingCell
							.findViewById(R.id.closeImageView),
					Color.parseColor(BizDataUtils
									.bizObject.getThemeObject()
									.getTarget().getBackgroundColor()));
			GradientDrawable border = (GradientDrawable) changeView
					.getBackground();
			border.setColor(Color.parseColor((
					BizDataUtils.bizObject.getThemeObject()
									.getTarget()
			).getButtonColor()));
			border.setStroke(
					1,
					AppUtils.toTranslucentColor(BizDataUtils
									.bizObject.getThemeObject()
									.getTarget().getButtonColor()));
			selectedMeetingCell.bringToFront();
			final LinearLayout location = rootView
					.findViewById(R.id.serviceTypeLocation);
			// With an employee already chosen, the top margin becomes -10 instead of 34 so the
			// areas sit closer.
			if (selectedEmployee != null) {
				((RelativeLayout.LayoutParams) serviceTypeLayout.getLayoutParams())
						.setMargins(
								0, -10, 0,
								20);
			}
			final MeetingAnimationEnd animationListener =
					new MeetingAnimationEnd(
							this, location,
							selectedMeetingCell, v);
			AppUtils
					.animateExpand(
							serviceTypeLayout,
							AppUtils
									.dpToPx(45),
							animationListener
					);

			// Clears the meeting choice, drops its cell and collapses the area through
			// MeetingRemoveCallback.
			View.OnClickListener changeViewOnClickListener = v1 -> {
				selectedMeeting = null;
				location
						.removeView(selectedMeetingCell);
				MeetingRemoveCallback callback1 = new MeetingRemoveCallback(
						AppointmentFragment.this
				);
				AppUtils.animateCollapse(
						serviceTypeLayout,
						callback1
				);
			};

			changeView
					.setOnClickListener(changeViewOnClickListener);
			// Unlike the employee handler, this always shows the dialog. The 618 reply leads to
			// populateEmployees, and since meetings is then not empty, that call hides the dialog
			// without fetching meeting types again.
			if (AppUtils.isNetworkAvailable(activity)) {
				((BaseActivity) getActivity())
						.showProgressDialog("");
				new Thread(() ->
				{
					// Snapshots the full employee list before the filtered reply replaces it.
					pendingEmployees = new ArrayList<>(employees);
					BookingRequests.fetchEmployees(
							selectedMeeting.getId(),
							this,
							PaptapApplication.socketConnected,
							AppointmentFragment.class.getSimpleName()
					);
				}).start();

			} else {
				AppUtils
						.showToast(
								getActivity(),
								(ViewGroup) getActivity()
										.findViewById(R.id.custom_toast_layout_id),
								getResources()
										.getString(R.string.no_internet),
								"error"
						);
			}
		};
	}

	/**
	 * Same flow layout as populateEmployees, but the width is the screen minus 18dp. Afterwards it
	 * hides the dialog and applies at most one pending preselection by calling a listener
	 * directly.
	 */
	public void populateMeetingTypes () {

		serviceTypeMainLayout.removeAllViews();
		int margin = AppUtils.dpToPx(18);
		int parentWidth = DeviceInfo.screenWidth
				- margin;
		LinearLayout.LayoutParams rowParams;
		if (getActivity() != null) {
			LinearLayout currentRow = new LinearLayout(getActivity());
			currentRow.setOrientation(
					LinearLayout.HORIZONTAL);
			rowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
			);
			currentRow.setLayoutParams(rowParams);
			serviceTypeMainLayout.addView(currentRow);

			int totalWidth = 0;
			for (int i1 = 0; i1 < meetings.size(); i1++) {
				View meetingTypeRow;
				ClassType meet = meetings.get(i1);
				meetingTypeRow = inflater.inflate(
						R.layout.booking_appointment_cell,
						currentRow,
						false
				);
				View personRoundImageView = meetingTypeRow
						.findViewById(R.id.personRoundImageView);
				personRoundImageView.setVisibility(View.GONE);
				TextView nameTxt = meetingTypeRow
						.findViewById(R.id.nameTextView);
				nameTxt.setTextColor(Color
						.parseColor(BizDataUtils
										.bizObject.getThemeObject()
										.getTarget().getTextColor()));
				View drawableContainer = meetingTypeRow
						.findViewById(R.id.drawableContainer);
				GradientDrawable border1 = (GradientDrawable)
						drawableContainer.getBackground();
				// List cells use the button text colour as fill, matching the employee cells.
				border1
						.setColor(Color.parseColor(BizDataUtils
										.bizObject.getThemeObject()
										.getTarget().getButtonTextColor()));
				border1
						.setStroke(
								1,
								AppUtils.toTranslucentColor(BizDataUtils
												.bizObject.getThemeObject()
												.getTarget().getTextColor()));
				nameTxt.setText(meet.getName());
				meetingTypeRow.setTag(meet);

				meetingTypeRow.measure(View.MeasureSpec.UNSPECIFIED,
						View.MeasureSpec
								.UNSPECIFIED);

				// wrap to a new row when the cell no longer fits
				totalWidth += meetingTypeRow.getMeasuredWidth();
				if (totalWidth <= parentWidth) {
					currentRow.addView(meetingTypeRow);
				} else {
					currentRow = new LinearLayout(activity);
					currentRow
							.setOrientation(LinearLayout.HORIZONTAL);
					rowParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT
					);
					currentRow.setLayoutParams(rowParams);
					serviceTypeMainLayout.addView(currentRow);
					currentRow.addView(meetingTypeRow);
					totalWidth = meetingTypeRow.getMeasuredWidth();
				}
				meetingTypeRow
						.setOnClickListener(meetingClickListener);

				// Records the preselected meeting cell for the check below.
				if (preSelectedMeetingTypeId.equals(meet.getId())) {
					selectedMeetingView = meetingTypeRow;
				}
			}

			try {
				((BaseActivity) getActivity()).hideProgressDialog();
			} catch (Exception ignored) {
			}

			// apply a preselected employee first, otherwise a preselected meeting type
			if (!preSelectedEmployeeId.equals("-1") &&
					selectedEmployeeView != null) {
				employeeClickListener.onClick(selectedEmployeeView);
				preSelectedEmployeeId = "-1";
			} else if (preSelectedEmployeeId.equals("-1") &&
					!preSelectedMeetingTypeId.equals("-1") &&
					selectedEmployee == null &&
					selectedMeetingView != null) {
				meetingClickListener.onClick(selectedMeetingView);
				preSelectedMeetingTypeId = "-1";
			}
		}
	}

	@Override
	public void onDetach () {

		super.onDetach();
	}

	@Override
	public void onPause () {

		// Pauses the inherited web views only when they were created.
		if (mainWebView != null) {
			mainWebView.onPause();
		}
		if (promoWebView != null) {
			promoWebView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume () {

		super.onResume();
		//hide the buy booking buttons for sop
		try {
			// Hides the host's booking buy buttons; a missing view throws and the exception is
			// ignored.
			LinearLayout mobileSopBuyButtonsWrapper = getActivity().findViewById(R.id.mobileSopBuyButtonsWrapper);
			mobileSopBuyButtonsWrapper.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	@Override
	public void onTimeSet (RadialPickerLayout view, int hourOfDay, int minute) {

	}

	@Override
	public void onResult (int requestCode, Object response) {

		// Request code 610 hides the soft keyboard, using the root view's window token.
		if (requestCode == 610) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(rootView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS
			);
		}

	}

	@Override
	public void onResponse (int requestCode, String response) {

		// On a JSON error the old employee list is kept, and it is still redrawn.
		if (requestCode == 618) {

			try {
				employees = BookingRequests.parseEmployeeRows(
						new JSONObject(response).getJSONObject("responseData"));

			} catch (JSONException ignored) {
			}
			populateEmployees();
		}

		// Same pattern for meeting types: parse failures keep the previous list before the redraw.
		if (requestCode == 619) {

			try {
				meetings = BookingRequests.parseClassTypes(
						new JSONObject(response).getJSONObject("responseData"));

			} catch (JSONException ignored) {
			}
			populateMeetingTypes();
		}
	}

	/**
	 * Only messages with type "serverRequest" are handled; other types are ignored, and a missing
	 * key ends up in the printed JSONException.
	 */
	@Override
	public void handle (JSONObject message) {

		try {
			if (message.getString("type").equals("serverRequest")) {
				// responseCode 1 forwards the caller's request code and the server_data object as
				// text, on the UI thread, to onResponse, which parses it again. Any other code
				// hides the dialog and shows a communication-error toast.
				if (message.getJSONObject("server_data")
						.getInt("responseCode") == 1) {
					activity.runOnUiThread(() -> {
						try {
							onResponse(message.getJSONObject("caller")
											.getInt("requestCode"),
									message.getString(
											"server_data")
							);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					});
				} else {
					activity.runOnUiThread(() -> {
						try {
							((BaseActivity) activity).hideProgressDialog();
						} catch (Exception ignored) {
						}
						AppUtils.showToast(activity, (ViewGroup) activity
										.findViewById(R.id.custom_toast_layout_id),
								getResources()
										.getString(R.string.comunication_error),
								"error"
						);
					});
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
