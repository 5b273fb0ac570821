/*
 * Steps through the numbered records that selectRecord returns, moving between ids 1 and 250 by
 * the left and right buttons, vertical swipes or a typed number. The star button toggles each
 * record's favourite state, and three labels set the text size. The current id is kept through
 * SharedPreferenceData with the flag false. Each move reads it, saves the new id, then UpdateVani
 * fetches and draws that record and saves its text for sharing. onViewCreated also posts a popup
 * when its saved notification flag is unset. When SplashActivity.showInterstitial is set, it
 * clears that flag and loads an interstitial ad that is shown once loaded.
 */
package com.dalnerix.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dalnerix.activity.SplashActivity;
import com.dalnerix.database.DataBaseHelper;
import com.dalnerix.database.SharedPreferenceData;
import com.dalnerix.database.VivekaVaniObj;
import com.dalnerix.main.R;

/**
 * Fragment to display vivavani database
 * 
 */
public class VaniFragment extends Fragment implements OnClickListener,
		OnTouchListener {
	/**
	 * Touch start and end points for swipe detection; pref is null until onViewCreated, and
	 * interstitial stays null unless the splash flag was set.
	 */
	private float downX, downY, upX, upY;
	static final int MIN_DISTANCE = 100;
	SharedPreferenceData pref = null;
	AdView adView;
	private InterstitialAd interstitial;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.vani_layout, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		pref = new SharedPreferenceData(getView().getContext());

		((Button) getView().findViewById(R.id.vani_star_btn))
				.setOnClickListener(this);
		((Button) getView().findViewById(R.id.vani_left_btn))
				.setOnClickListener(this);
		((Button) getView().findViewById(R.id.vani_right_btn))
				.setOnClickListener(this);

		((TextView) getView().findViewById(R.id.vani_font_large_text))
				.setOnClickListener(this);
		((TextView) getView().findViewById(R.id.vani_font_medium_text))
				.setOnClickListener(this);
		((TextView) getView().findViewById(R.id.vani_font_small_text))
				.setOnClickListener(this);

		// The value just read is saved back before UpdateVani uses it, so the preferences hold the
		// id that goes on screen.
		int id = pref.getVaniIDValue(false);
		
		pref.saveVaniIDValue(id, false);
		
		UpdateVani(id);

		// The promo popup shows once per launch, after the page is on screen.
		if (!pref.getNotifications(R.id.popup_layout)) {
			view.post(new Runnable() {
				public void run() {
					ShowPopUP();
				}
			});
		}

		((LinearLayout) getView().findViewById(R.id.vani_desc_layout))
				.setOnTouchListener(this);

		((TextView) getView().findViewById(R.id.vani_layout_vaani_text))
				.setOnTouchListener(this);

		((RelativeLayout) getView().findViewById(R.id.vani_full_layout))
				.setOnTouchListener(this);

		((EditText) getView().findViewById(R.id.vani_jump_to_txt))
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							EditText jumpto = (EditText) getView()
									.findViewById(R.id.vani_jump_to_txt);
							if (jumpto.getText().toString().length() > 0) {
								// A number too large for an int is ignored like 0.
								int position = 0;
								try {
									position = Integer.parseInt(jumpto.getText().toString());
								} catch (NumberFormatException e) {
								}
								// Typed numbers are record ids as they stand, unlike the
								// favourites screen's one-based index: typing 7 stores and shows
								// id 7, and 251 or more is ignored.
								if (position > 0 && position < 251) {
									pref.saveVaniIDValue(position, false);
									UpdateVani(position);
								}
							}
							// Focus is cleared even when the entry was empty or rejected;
							// returning false leaves the Done event to the editor's default
							// handling.
							jumpto.clearFocus();
						}
						return false;
					}
				});

		// Create an ad.
		adView = (AdView) getView().findViewById(R.id.vani_adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		try {
			// The static flag is cleared before any load, so only one view creation per setting of
			// the flag requests an interstitial. The same request object also loads the second
			// banner, and onAdLoaded shows the interstitial once it arrives.
			if (SplashActivity.showInterstitial) {
				SplashActivity.showInterstitial = false;
				interstitial = new InterstitialAd(getView().getContext());
				interstitial
						.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

				AdView vAdview = (AdView) getView().findViewById(R.id.adView_interstitial);
				vAdview.loadAd(adRequest);
				
				interstitial.loadAd(adRequest);
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						displayInterstitial();
					}
				});
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Shows only when the ad reports loaded, so a call before loading finishes does nothing.
	 */
	protected void displayInterstitial() {
		if (interstitial.isLoaded())
			interstitial.show();
	}

	/**
	 * Saves the shown flag first, so a failure later in this method still keeps the popup from
	 * being tried again; any exception is only printed.
	 */
	private void ShowPopUP() {
		try {
			pref.saveNotifications(true, R.id.popup_layout);

			LayoutInflater layoutInflater = (LayoutInflater) getView()
					.getContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent because the popup window holds the view itself.
			View popupView = layoutInflater.inflate(R.layout.popup, null);
			final PopupWindow popupWindow = new PopupWindow(popupView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// Index 1 supplies the rating line and index 0 the count shown before "+ Downloads".
			String info = "Rating: " + pref.getRealHeroAppDetails(1)
					+ "\n" + pref.getRealHeroAppDetails(0) + "+ Downloads";

			TextView txt = (TextView) popupView
					.findViewById(R.id.popupreal_app_rating);
			txt.setText(info);

			txt = (TextView) popupView.findViewById(R.id.popupreal_app_download);

			txt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// If no app handles the store intent, a toast says so; the popup is dismissed
					// either way.
					try {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.example.companionapp")));
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getView().getContext(), "There is no app store installed.",
								Toast.LENGTH_SHORT).show();
					}
					
					popupWindow.dismiss();
				}
			});

			TextView btnDismiss = (TextView) popupView
					.findViewById(R.id.close_icon);
			btnDismiss.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			// Dropped 50 pixels right of and below the record counter's lower-left corner.
			popupWindow.showAsDropDown(
					getView().findViewById(
							R.id.vani_layout_info_text), 50, 50);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one record per call. Record 7 shows "7/250" as the counter, with 250 fixed; the star
	 * is set from its isfav value and its text is saved as the share text.
	 */
	private void UpdateVani(int id) {
		DataBaseHelper helper = new DataBaseHelper(getView().getContext());
		VivekaVaniObj selectedVani = null;
		helper.openDataBase();
		selectedVani = helper.selectRecord(id, "UpdateVani");
		helper.close();
		((TextView) getView().findViewById(R.id.vani_layout_info_text))
				.setText(selectedVani.vani_id + "/250");
		((TextView) getView().findViewById(R.id.vani_layout_vaani_text))
				.setText(selectedVani.vani);

		setFavButton(selectedVani.isfav);

		pref.saveShareVani(((TextView) getView().findViewById(
				R.id.vani_layout_vaani_text)).getText().toString());
	}

	/**
	 * Any positive value means favourite. The drawable id is also stored as the tag, so onClick
	 * can read the state from the button without a query.
	 */
	private void setFavButton(long isFav) {
		if (isFav > 0) {
			((Button) getView().findViewById(R.id.vani_star_btn))
					.setBackgroundResource(R.drawable.star_on);
			((Button) getView().findViewById(R.id.vani_star_btn))
					.setTag(R.drawable.star_on);
		} else {
			((Button) getView().findViewById(R.id.vani_star_btn))
					.setBackgroundResource(R.drawable.star_off);
			((Button) getView().findViewById(R.id.vani_star_btn))
					.setTag(R.drawable.star_off);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vani_left_btn:
			DisplayPrevVani();
			break;

		case R.id.vani_right_btn:
			DisplayNextVani();
			break;

		// Reads the state from the tag that setFavButton set. Going from off to on stores the
		// current time as a positive marker and shows the on star. Going from on to off stores 0
		// and shows the off star via -1. The trimmed shown text goes with each value.
		case R.id.vani_star_btn:
			Button btn = (Button) v;
			DataBaseHelper helper = new DataBaseHelper(getView().getContext());

			helper.openDataBase();

			switch ((int) btn.getTag()) {
			case R.drawable.star_off:
				setFavButton(System.currentTimeMillis());
				helper.update(
						System.currentTimeMillis(),
						((TextView) getView().findViewById(
								R.id.vani_layout_vaani_text)).getText()
								.toString().trim());
				break;

			case R.drawable.star_on:
				setFavButton(-1);
				helper.update(0, ((TextView) getView().findViewById(
						R.id.vani_layout_vaani_text)).getText().toString()
						.trim());
				break;
			}

			helper.selectFavRecord();
			helper.close();
			break;
			
		case R.id.popupreal_app_rating:
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.example.companionapp")));
			break;

		// Scaled-pixel sizes for the shown text only; they are not saved, and UpdateVani does not
		// reset them.
		case R.id.vani_font_large_text:
			((TextView) getView().findViewById(R.id.vani_layout_vaani_text))
					.setTextSize(22);
			break;

		case R.id.vani_font_medium_text:
			((TextView) getView().findViewById(R.id.vani_layout_vaani_text))
					.setTextSize(18);
			break;
		case R.id.vani_font_small_text:
			((TextView) getView().findViewById(R.id.vani_layout_vaani_text))
					.setTextSize(14);
			break;
		}
	}

	/**
	 * Stops at id 1: a saved id of 2 moves to 1, and a saved id of 1 stays.
	 */
	private void DisplayPrevVani() {
		int id = pref.getVaniIDValue(false);
		if (id > 1) {
			id -= 1;
			pref.saveVaniIDValue(id, false);
			UpdateVani(id);
		}
	}

	/**
	 * Stops at id 250, the last number the counter shows.
	 */
	private void DisplayNextVani() {
		int id = pref.getVaniIDValue(false);
		if (id < 250) {
			id += 1;
			pref.saveVaniIDValue(id, false);
			UpdateVani(id);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v.getId() == R.id.vani_desc_layout
				|| v.getId() == R.id.vani_layout_vaani_text
				|| v.getId() == R.id.vani_full_layout) {
			// ACTION_DOWN returns true to receive the rest of the gesture. An upward drag of more
			// than 100 pixels gives a positive deltaY and the next record; a downward drag gives
			// the previous one.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
				downY = event.getY();
				return true;
			}
			case MotionEvent.ACTION_UP: {
				upX = event.getX();
				upY = event.getY();

				float deltaX = downX - upX;
				float deltaY = downY - upY;

				// swipe vertical?
				if (Math.abs(deltaY) > MIN_DISTANCE) {
					// top or down
					if (deltaY < 0) {
						this.onTopToBottomSwipe();
						return true;
					}
					if (deltaY > 0) {
						this.onBottomToTopSwipe();
						return true;
					}
				} else {
					System.err.println("Swipe was only " + Math.abs(deltaX)
							+ " long vertically, need at least " + MIN_DISTANCE);
				}
				return false;

			}

			case MotionEvent.ACTION_MOVE: {

				break;
			}
			}

		}
		return false;
	}

	private void onBottomToTopSwipe() {
		DisplayNextVani();
	}

	private void onTopToBottomSwipe() {
		DisplayPrevVani();
	}
}
