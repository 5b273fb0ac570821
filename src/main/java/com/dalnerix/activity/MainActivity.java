/*
 * Hosts the app's main screen: eight action-bar tabs kept in step with a ViewPager of fragments.
 * On creation it clears pending notifications and schedules a daily broadcast to MyReceiver. It
 * also starts a background fetch of the other app's store data. The text shown on the first page
 * is copied into SharedPreferenceData whenever a page or tab is selected. The share menu items
 * read that text back when their confirmation dialog is built. Pressing back opens AppsActivity
 * first whenever either companion app is not installed.
 */
package com.dalnerix.activity;

import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnerix.adapter.FragmentPageAdapter;
import com.dalnerix.database.SharedPreferenceData;
import com.dalnerix.facebook.FacebookNotifications;
import com.dalnerix.main.R;
import com.dalnerix.receiver.MyReceiver;
import com.dalnerix.share.Share;
import com.dalnerix.twitter.AuthActivity;
import com.dalnerix.utilities.ConnectionDetector;
import com.dalnerix.utilities.WakeLocker;
import com.dalnerix.utilities.WebService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements
		ActionBar.TabListener {

	/**
	 * The pager and tab bar are kept in step by index: page position and tab position are used as
	 * the same number in both directions.
	 */
	ViewPager viewpager;
	FragmentPageAdapter pageAdapter;
	ActionBar actionbar;
	/**
	 * Kept as a field, so the alarm's broadcast intent is built once per onCreate. Request code 0
	 * means every launch targets the same pending broadcast.
	 */
	private PendingIntent pendingIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		viewpager = (ViewPager) findViewById(R.id.pager);
		pageAdapter = new FragmentPageAdapter(getSupportFragmentManager());
		actionbar = getActionBar();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		NotificationManager notifManager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Removes every notification this app has posted, including any the daily receiver showed,
		// as soon as the main screen opens.
		notifManager.cancelAll();

		Intent myIntent = new Intent(MainActivity.this, MyReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0,
				myIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);


		// The next 09:00:00 local time, with milliseconds left at their current value: today's,
		// or tomorrow's once 9:00 has passed. The alarm then repeats about daily.
		Calendar firingCal= Calendar.getInstance();

		firingCal.set(Calendar.HOUR_OF_DAY, 9); // At the hour you wanna fire
		firingCal.set(Calendar.MINUTE, 0); // Particular minute
		firingCal.set(Calendar.SECOND, 0); // particular second
		// An example: created at 10:30 the calendar reads 09:00 today, which is before now, so it
		// moves to 09:00 tomorrow. Created at 08:15 it stays at 09:00 today.
		if (firingCal.before(Calendar.getInstance())) {
			firingCal.add(Calendar.DAY_OF_MONTH, 1);
		}

		long intendedTime = firingCal.getTimeInMillis();
		WakeLocker.acquire(getApplicationContext());
		// RTC does not wake a sleeping device. Because the alarm is inexact, the system may shift
		// each delivery to batch it with others. Setting it again with an equal PendingIntent
		// replaces the earlier schedule instead of adding one.
		alarmManager.setInexactRepeating(AlarmManager.RTC,intendedTime, AlarmManager.INTERVAL_DAY, pendingIntent);
		WakeLocker.release();

		// The store request must stay off the UI thread.
		new Thread(new Runnable() {
			public void run() {
				getRealHeroAppInfo();
			}
		}).start();

		// The adapter must be in place before the tabs are added. Adding the first tab can select
		// it, and selection calls setCurrentItem on the pager.
		viewpager.setAdapter(pageAdapter);
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Tabs are added in the same order as the adapter's pages, so tab index N must be page N.
		// Reordering one side without the other makes the two disagree.
		actionbar.addTab(actionbar.newTab().setText(R.string.tab_vaani)
				.setTabListener(MainActivity.this));

		actionbar.addTab(actionbar.newTab().setText(R.string.tab_biography)
				.setTabListener(MainActivity.this));

		actionbar.addTab(actionbar.newTab().setText(R.string.tab_speech)
				.setTabListener(MainActivity.this));

		actionbar.addTab(actionbar.newTab().setText(R.string.tab_vyakhyaana)
				.setTabListener(MainActivity.this));

		actionbar.addTab(actionbar.newTab().setText(R.string.tab_fav)
				.setTabListener(MainActivity.this));
		
		actionbar.addTab(actionbar.newTab().setText(R.string.tab_image)
				.setTabListener(MainActivity.this));
		
		actionbar.addTab(actionbar.newTab().setText(R.string.tab_video)
				.setTabListener(MainActivity.this));
		
		actionbar.addTab(actionbar.newTab().setText(R.string.tab_widget)
				.setTabListener(MainActivity.this));

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// A swipe updates the share text and then moves the tab highlight. Selecting the tab
			// can also run onTabSelected, which repeats both steps for the same position.
			public void onPageSelected(int position) {
				updateView(position);
				actionbar.setSelectedNavigationItem(position);

			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	
	// Logs the hash of the app's signing key
	private void gethashKey() {
		
		// "SHA" resolves to SHA-1. Base64.DEFAULT adds a trailing newline.
		try {
			// Signatures are looked up for the package named here. If it is not installed, or the
			// digest is unavailable, the exception is ignored and nothing is logged.
			PackageInfo info = getPackageManager().getPackageInfo("com.dalnerix", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}
	
	/**
	 * Fetches the other app's score and download range and stores them. The request runs on the
	 * calling thread, which onCreate keeps off the UI thread, and is skipped when offline.
	 */
	private void getRealHeroAppInfo() {
		ConnectionDetector cd = new ConnectionDetector(this);
		if (cd.isConnectingToInternet()) {
			String url = "http://api.playstoreapi.com/v1.1/apps/com.realheroes.main?key=YOUR_API_KEY";
			WebService webservice = new WebService();
			String response = webservice.getResponseFromServer(url);
			try {
				// The response must be a JSON object with a "score" string and an "additionalInfo"
				// array. A JSONException is printed and nothing is saved.
				JSONObject json = new JSONObject(response);
				String score =json.getString("score");
                String numDownloads = "";
                JSONArray jsonArray = json.getJSONArray("additionalInfo");
                // Takes the first array entry whose numDownloads is non-empty. If none has one,
                // numDownloads stays "", the split yields [""], and an empty download count is
                // saved.
                for (int i = 0; i < jsonArray.length(); i += 1) {
                        numDownloads = jsonArray.getJSONObject(i).optString("numDownloads");
                        if(numDownloads.length()>0){
                        	break;
                        }
                }
                // The range is split at the hyphen and only the lower bound is kept. For example,
                // "10,000 - 50,000" becomes "10,000 " and then "10,000" after trim.
                String[] downloads = numDownloads.split("-");
                
                SharedPreferenceData pref = new SharedPreferenceData(this);
                pref.saveRealHeroAppDetails(downloads[0].trim(),score);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Chooses the text later shared from the menu. Only position 0 reads a view; any other
	 * position stores an empty string, which overwrites the earlier text.
	 */
	protected void updateView(int position) {
		String shareMessage = "";
		switch (position) {
		case 0:
			try {
				// The view lives inside the first page's fragment. If it is not attached yet, the
				// call fails and the catch leaves shareMessage empty.
				TextView title = (TextView) findViewById(R.id.vani_layout_vaani_text);
				shareMessage = title.getText().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

		SharedPreferenceData pref = new SharedPreferenceData(this);
		pref.saveShareVani(shareMessage);

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		updateView(tab.getPosition());
		viewpager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.items, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Settings opens whatever the connectivity and returns true at once. The switch below
		// handles the other items only when online, and its default returns true without calling
		// super.
		if (R.id.settings == item.getItemId()) {
			Intent settingsIntent = new Intent(MainActivity.this,
					SettingsActivity.class);
			startActivity(settingsIntent);
			return true;
		}

		ConnectionDetector cd = new ConnectionDetector(this);
		if (cd.isConnectingToInternet()) {
			switch (item.getItemId()) {
			case R.id.facebook_share:
				ShowDialog("Post", "Do you want to Post on wall?", 0);
				break;

			case R.id.twitter_share:
				ShowDialog("Tweet", "Do you want to tweet?", 1);
				break;

			case R.id.whatsapp_share:
				ShowDialog("Yes", "Do you want to share via whatsapp?", 2);
				break;

			case R.id.viber_share:
				ShowDialog("Yes", "Do you want to share via viber?", 3);
				break;

			case R.id.gmail_share:
				ShowDialog("Email", "Do you want to forward via mail?", 4);
				break;

			case R.id.more_apps:
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://search?q=pub:Example Publisher")));
				} catch (ActivityNotFoundException e) {
					DisplayToast("There is no app store installed.");
				}
				break;

			case R.id.more_likeus:
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://page.example/fanpage"));
				startActivity(browserIntent);
				break;

			case R.id.more_rateus:
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=com.dalnerix.main")));
				} catch (ActivityNotFoundException e) {
					DisplayToast("There is no app store installed.");
				}
				break;

			case R.id.more_feedback:
				sendEmail();
				break;

			default:
				return true;
			}
		} else {
			DisplayToast("Internet connection is required for this action.");
		}
		// Reached for handled share and link items and for the offline toast. The default case
		// returns true earlier without reaching this.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * type picks the share target: 0 and 1 post directly, 2 and 3 share through a given package,
	 * and 4 sends mail. msgbtn labels the confirm button. The message is read from preferences
	 * when the dialog is built, not when the button is pressed.
	 */
	private void ShowDialog(String msgbtn, String msgstring, final int type) {
		SharedPreferenceData pref = new SharedPreferenceData(this);
		final Share shareMessage = new Share(this);
		final String message = pref.getShareVani();
		try {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(msgstring);
			dialog.setPositiveButton(msgbtn,
					new DialogInterface.OnClickListener() {

						public void onClick(
								DialogInterface dialog, int which) {
							switch (type) {
							case 0:
								// A false result opens FacebookNotifications instead of posting.
								// Case 1 likewise opens AuthActivity for its login step.
								boolean postedOnFacebook = shareMessage.shareFacebook(message);

								if (postedOnFacebook) {
									DisplayToast("Posted Successfully");
								} else {
									Intent intent = new Intent(MainActivity.this,FacebookNotifications.class);
									startActivity(intent);
								}
								break;

							case 1:
								boolean postedOnTwitter = shareMessage.shareTwitter(message);
								if (postedOnTwitter) {
									DisplayToast("Posted Successfully");
								} else {
									Intent intent = new Intent(MainActivity.this,AuthActivity.class);
									startActivity(intent);
								}
								break;

							case 2:
								// Cases 2 and 3 use the same Share method and differ only in the
								// target package name.
								shareMessage.shareWhatsapp("com.whatsapp",message);
								break;

							case 3:
								shareMessage.shareWhatsapp("com.viber.voip",message);
								break;

							case 4:
								shareMessage.shareGmail(message);
								break;

							default:
								break;
							}
							dialog.dismiss();
						}
					});
			dialog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();

						}
					});
			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void DisplayToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	protected void sendEmail() {
		try {
			// ACTION_SENDTO with a mailto URI limits the choice to mail apps. The subject is built
			// from the app_name string.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","feedback@mail.example", null));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback -"+ getString(R.string.app_name));
			startActivity(Intent.createChooser(emailIntent,  "Send email..."));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this,"There is no email client installed.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onBackPressed() {

		Share share = new Share(this);
		boolean isDinakkonduKaggaInstalled = share.isfound("com.dinakkondukagga.main");
		boolean isRealHeroesInstalled = share.isfound("com.realheroes.main");
		// AppsActivity opens when at least one companion app is missing. super.onBackPressed then
		// finishes this activity, so back from AppsActivity does not come back here.
		if (!isDinakkonduKaggaInstalled || !isRealHeroesInstalled) {
			Intent myintent = new Intent(this, AppsActivity.class);
			startActivity(myintent);
		}
		super.onBackPressed();
	}
}
