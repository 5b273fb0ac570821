/*
 * Splash screen that waits three seconds, then refreshes the bundled database while carrying over
 * the user's favourites, and then opens MainActivity. If a database already exists, its favourite
 * records are read first. createDataBase then runs, and each saved favourite flag is written back
 * by its vani text. Each step runs on the main thread inside the delayed callback.
 */
package com.dalnerix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.dalnerix.database.DataBaseHelper;
import com.dalnerix.database.SharedPreferenceData;
import com.dalnerix.database.VivekaVaniObj;
import com.dalnerix.main.R;

import java.io.IOException;
import java.util.Vector;

public class SplashActivity extends Activity {

	private final int SPLASH_DISPLAY_LENGTH = 3000;
	public static boolean showInterstitial = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The action-bar feature must be requested before content is set. Without it, getActionBar
		// could return nothing to hide.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
	    getActionBar().hide();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);

		SharedPreferenceData data = new SharedPreferenceData(this);
		// Stores a false flag keyed by the popup_layout id through the same call the settings
		// screen uses for its switches.
		data.saveNotifications(false, R.id.popup_layout);
		
		/**
		 * Show splash screen for 3 seconds
		 */
		new Handler().postDelayed(new Runnable() {
			public void run() {
				
				DataBaseHelper mDbHelper = new DataBaseHelper(SplashActivity.this);
				try {
					Vector<VivekaVaniObj> favourites = null;
					// Favourites are read only when a database is already present. On a first
					// install the list stays null.
					if(mDbHelper.checkDataBase())
					{
						mDbHelper.openDataBase();
						favourites = mDbHelper.selectFavRecord();
						mDbHelper.close();

					}
					mDbHelper.createDataBase();
					mDbHelper.close();
					try{
						// When favourites is null, the size check throws into the catch below.
						// This skips the restore and still reaches the start of MainActivity.
						if(favourites.size()>0)
						{
							mDbHelper.openDataBase();
							for(int i=0;i<favourites.size();i++){
								mDbHelper.update(favourites.get(i).isfav,favourites.get(i).vani);
							}
							mDbHelper.close();
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
					// Runs after every outcome above, including caught IOExceptions. finish()
					// removes the splash so that back from MainActivity does not return to it.
					Intent mainIntent = new Intent(SplashActivity.this,MainActivity.class);
					startActivity(mainIntent);
					SplashActivity.this.finish();
				}

		}, SPLASH_DISPLAY_LENGTH);
	}
}
