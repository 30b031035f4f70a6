/*
 * Base activity for the pack screens. Its setContentView places the subclass layout inside the
 * market frame, builds AppSettings from packId, paints the background and shows a spinning loading
 * overlay. It also adds a hidden slide-up menu panel to the root view. Subclasses must set packId
 * before calling setContentView, and call hideLoading once their data arrives. The menu button
 * slides the panel up and fills it with share, rate and contact items. Closing removes those items
 * one at a time from the last, slides the panel down, and only then runs the tapped item's action
 * through performMenuAction.
 */
package com.pack;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.paptap.pt407674.R;

import devTools.AppUtils;

import java.util.ArrayList;

public abstract class BaseMarketActivity extends FragmentActivity {

	protected RelativeLayout rootLayout;
	protected FrameLayout marketContent;

	public String packId;
	public AppSettings settings;
	public Typeface fontTypeface;
	public ProgressBar progressBar;
	public LinearLayout loadingOverlay;
	public Typeface headerTypeface;

	private ListView menuList;
	private ArrayAdapter<String> menuAdapter;
	private int selectedItem;
	private ArrayList<String> menuItems;
	public String layoutName = "";
	private RelativeLayout container;
	private boolean menuOpen = false;
	private ViewGroup menuPanel;
	/**
	 * Container height, read once after its first layout and used as the bottom edge when the menu
	 * panel is placed; it stays 0 until that layout has happened.
	 */
	private int menuHeight = 0;
	/**
	 * Index of the menu row being animated out while the menu closes; it counts down from the last
	 * row to 0.
	 */
	private int animIndex = -1;

	public void btn_back_click(View view) {
		finish();
	}

	public void btn_menu_click(View view) {
		// Cleared first so that a close started from this button, and not from an item, matches no
		// case in performMenuAction and runs no action.
		selectedItem = -1;
		if (!menuOpen) {
			// The panel is laid out from y = 150 down to the container's height before it becomes
			// visible and slides in.
			menuPanel.layout(container.getLeft(), 150, container.getRight(),
					menuHeight);
			menuPanel.setVisibility(View.VISIBLE);

			Animation botUp = AnimationUtils.loadAnimation(this,
					R.anim.bottom_up);
			botUp.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationRepeat(Animation anim) {
				}

				@Override
				public void onAnimationStart(Animation anim) {
				}

				@Override
				public void onAnimationEnd(Animation anim) {

					// Items are built only after the slide-up ends, so the list animates in on a
					// panel that is already visible. The order here fixes positions 0, 1 and 2,
					// which performMenuAction switches on.
					menuItems = new ArrayList<String>() {
						{
							add(AppSettings.AppStrings.getShareLabel());
							add(AppSettings.AppStrings.getRateLabel());
							add(AppSettings.AppStrings.getContactLabel());
						}
					};

					menuAdapter = new ArrayAdapter<String>(
							BaseMarketActivity.this, R.layout.pack_menu_item,
							android.R.id.text1, menuItems);
					// Wraps the plain adapter so rows appear one after another, 50 ms apart, when
					// the wrapper has a view animator.
					ui.anim.list.adapter.appearance.AnimationAdapter animationAdapter = new ui.anim.list.adapter.appearance.AnimationAdapter(
							menuAdapter);
					animationAdapter.setListView(menuList);
					if (animationAdapter.getViewAnimator() != null)
						animationAdapter.getViewAnimator().setAnimationDelayMillis(50);
					menuList.setAdapter(animationAdapter);

					menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// A tap records the row's position and starts the close; the action
							// runs only after the close animation has finished.
							selectedItem = position;
							resetMenu();
						}
					});
				}
			});
			menuPanel.startAnimation(botUp);
			// Set as soon as the slide-up starts, so a second tap during the animation goes to
			// resetMenu.
			menuOpen = true;
		} else
			resetMenu();

	}

	public void btn_reload_Click(View view) {
		// Restarts the pack list with the same layout name and pack id, then finishes this screen
		// so it does not stay on the back stack.
		Intent intent = new Intent(BaseMarketActivity.this, PackList.class);
		Bundle bundle = new Bundle();
		bundle.putString("layout", this.layoutName);
		bundle.putString("packid", this.packId);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	public void screen_Click(View view) {
		Object imm = getSystemService(INPUT_METHOD_SERVICE);
		// Hides the soft keyboard tied to the tapped view's window.
		AppUtils.hideKeyboard(imm, view.getWindowToken());
	}

	@Override
	public void setContentView(int resId) {

		fontTypeface = Typeface.createFromAsset(this.getAssets(),
				"fonts/avantgargotitctregular.ttf");

		try {
			// The subclass layout is inflated into the frame's market_content container, so
			// subclasses find their own views inside the shared frame. If inflating fails, the
			// method returns before any content is set, and none of the setup below runs.
			this.rootLayout = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.activity_market, null);
			this.marketContent = (FrameLayout) this.rootLayout
					.findViewById(R.id.market_content);
			getLayoutInflater().inflate(resId, this.marketContent, true);
		} catch (Exception e) {
			return;
		}
		super.setContentView(rootLayout);

		// Relies on packId having been set by the subclass before this call.
		this.settings = new AppSettings(this.packId, this);

		this.container = (RelativeLayout) findViewById(R.id.container_main);

		// Picks the background call the running API level supports: the older setter below Jelly
		// Bean, and the theme-aware getDrawable overload from Lollipop on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			this.container.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.packbackground));
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			AppUtils.setViewBackground(container, getResources().getDrawable(
					R.drawable.packbackground));
		else
			AppUtils.setViewBackground(container, getResources().getDrawable(
					R.drawable.packbackground, null));

		// Show progress
		showLoading();

		// The container's height is known only after layout, so it is read during the first global
		// layout pass, and the listener then removes itself.
		this.container.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {

						menuHeight = container.getHeight();
						container.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);

					}
				});

		ViewGroup mainRoot = (ViewGroup) findViewById(R.id.root);
		// Inflated against the root to get its layout params but added by hand below, after it has
		// been hidden, so it sits above the content without showing.
		this.menuPanel = (ViewGroup) getLayoutInflater().inflate(
				R.layout.market_pack_menu, mainRoot, false);
		this.menuPanel.setVisibility(View.INVISIBLE);
		this.menuList = (ListView) this.menuPanel
				.findViewById(R.id.pack_menu_list);

		this.menuPanel.findViewById(R.id.hidden_panel).setBackgroundColor(
				Color.WHITE);
		mainRoot.addView(this.menuPanel);
	}

	private void resetMenu() {
		this.menuOpen = false;
		try {
			// Items are removed one by one, from the last up to the first
			this.animIndex = this.menuItems.size() - 1;
			animateMenuRemoval();
		} catch (Exception ex) {
			// If menuItems is still null because the slide-up has not finished, the exception
			// lands here and menuOpen goes back to true, so the next tap tries to close again.
			this.menuOpen = true;
		}
	}

	private void performMenuAction() {

		// A selectedItem of -1, or any other position, matches no case, so nothing happens.
		switch (selectedItem) {

		case 0:
			try {
				String gpUrl = String.format(
						"https://play.google.com/store/apps/details?id=%s",
						getPackageName());
				// On Kindle Fire devices the Amazon store link replaces the Play link.
				if (AppUtils.isKindleFire())
					gpUrl = String.format(
							"http://www.amazon.com/gp/mas/dl/android?p=%s",
							getPackageName());

				String shareSubject = AppSettings.AppStrings.getShareText();

				// The subject is cut to 139 characters when the share text is longer than 140. A
				// 200-character text gives a 139-character subject, while a 140-character text is
				// used whole.
				if (!AppSettings.AppStrings.getShareText().equals("")
						&& AppSettings.AppStrings.getShareText().length() > 140)
					shareSubject = AppSettings.AppStrings.getShareText().substring(0, 139);

				AppUtils.shareText(BaseMarketActivity.this,
						AppSettings.AppStrings.getShareTitle(),
						AppSettings.AppStrings.getShareText(), shareSubject, gpUrl);

			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError oom) {
				System.gc();
			}
			break;
		case 1:
			try {
				// Tries the store app's market: link first, and falls back to the Play web page
				// when no activity handles it.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(String.format(
						"market://details?id=%s", getPackageName())));
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(
							"https://play.google.com/store/apps/details?id=%s",
							getPackageName()))));
				} catch (ActivityNotFoundException e2) {
					e2.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError oom) {
				System.gc();
			}
			break;
		case 2:
			try {
				// The message/rfc822 type limits the targets to email apps; if none is installed,
				// a toast shows the menu_label_30 string.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { AppSettings.AppStrings.getContactEmail() });
				intent.putExtra(Intent.EXTRA_SUBJECT,
						AppSettings.AppStrings.getContactSubject());
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_TEXT, "");
				startActivity(intent);

			} catch (ActivityNotFoundException e) {
				AppUtils.showToast(BaseMarketActivity.this,
						(ViewGroup) findViewById(R.id.custom_toast_layout_id),
						getResources().getString(
								R.string.menu_label_30), "error");
			}
			break;

		}

	}

	/**
	 * Each call animates one row out. When that animation ends, the row's item is removed and the
	 * call repeats for the row above, down to row 0; after that the whole panel slides down.
	 */
	private void animateMenuRemoval() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.menu_down);
		View itemView = this.menuList.getChildAt(animIndex);
		itemView.startAnimation(anim);

		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationRepeat(Animation anim) {
			}

			@Override
			public void onAnimationStart(Animation anim) {
			}

			@Override
			public void onAnimationEnd(Animation anim) {

				// Removing the item and notifying the adapter drops the row before the next index
				// is animated.
				menuItems.remove(animIndex);
				menuAdapter.notifyDataSetChanged();

				if (animIndex == 0) {
					Animation botDown = AnimationUtils.loadAnimation(
							BaseMarketActivity.this, R.anim.bottom_down);
					botDown.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							menuOpen = false;
							// The panel is moved below the container and hidden before the action
							// runs, so a chooser or store screen opens over a closed menu.
							menuPanel.layout(container.getLeft(),
									container.getBottom(),
									container.getRight(), menuHeight);
							menuPanel.setVisibility(View.INVISIBLE);
							performMenuAction();
						}
					});
					menuPanel.startAnimation(botDown);
				} else {
					--animIndex;
					animateMenuRemoval();
				}
			}
		});

	}

	public void hideLoading() {
		// Expects showLoading to have run first, since that method assigns both views.
		BaseMarketActivity.this.progressBar.clearAnimation();
		BaseMarketActivity.this.loadingOverlay.setVisibility(View.GONE);
	}

	public View buildOfflineView() {
		// Inflated without a parent; the caller adds it to a container and sizes it.
		View offline = getLayoutInflater().inflate(R.layout.offline, null);
		TextView offlinemsg = (TextView) offline
				.findViewById(R.id.offline_message);
		offlinemsg.setText(getResources().getString(R.string.no_internet));
		offlinemsg.setTypeface(this.fontTypeface);
		TextView offlinebutton = (TextView) offline
				.findViewById(R.id.offline_reload);
		offlinebutton.setText(getResources().getString(R.string.menu_label_129));
		offlinebutton.setTypeface(this.fontTypeface);
		return offline;
	}

	public void showLoading() {
		// Looks the overlay views up in the current content, so this must run after
		// super.setContentView.
		this.loadingOverlay = (LinearLayout) findViewById(R.id.loadingOverLayout);
		this.progressBar = (ProgressBar) findViewById(R.id.mainProgressBarLoading);

		// Four full turns (1440 degrees) over 4000 ms give one turn per second, pivoting on the
		// bar's centre. The rotation repeats without end until hideLoading clears it.
		RotateAnimation anim = new RotateAnimation(0f, 360f * 4,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setDuration(4000);
		anim.setRepeatMode(-1);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setFillEnabled(true);
		anim.setFillAfter(true);
		BaseMarketActivity.this.progressBar.startAnimation(anim);
		BaseMarketActivity.this.loadingOverlay.setVisibility(View.VISIBLE);
	}

}
