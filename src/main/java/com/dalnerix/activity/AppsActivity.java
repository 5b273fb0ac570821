/*
 * Offers two companion apps and lets the user get them from the store. On creation it asks Share
 * whether each package is installed and hides the row of any that is, so only missing apps stay
 * visible. Taps on a row open that package's store page. The close icon returns to MainActivity
 * and finishes this screen. A toast reminds the user that back exits.
 */
package com.dalnerix.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnerix.main.R;
import com.dalnerix.share.Share;

public class AppsActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apps_activity);
		
		Share share = new Share(this);
		// Each check goes by package name, and the result decides which rows stay visible.
		boolean isDinakkonduKaggaInstalled = share.isfound("com.dinakkondukagga.main");
		boolean isRealHeroesInstalled = share.isfound("com.realheroes.main");
		
		//Display apps layout only if not installed on the phone.
		if(isDinakkonduKaggaInstalled){
			LinearLayout dinakkonduKaggaLayout = (LinearLayout) findViewById(R.id.dinakkondukagga_app_layout);
			dinakkonduKaggaLayout.setVisibility(View.GONE);
		}
		
		if(isRealHeroesInstalled){
			LinearLayout realHeroesLayout = (LinearLayout) findViewById(R.id.realheores_app_layout);
			realHeroesLayout.setVisibility(View.GONE);
		}
		
		// Listeners are attached to both rows even when a row was hidden above. A view set to GONE
		// gets no taps, so the listener on a hidden row never fires.
		LinearLayout realHeroesAppLayout = (LinearLayout) findViewById(R.id.realheores_app_layout);
		realHeroesAppLayout.setOnClickListener(this);
		
		LinearLayout dinakkonduKaggaAppLayout = (LinearLayout) findViewById(R.id.dinakkondukagga_app_layout);
		dinakkonduKaggaAppLayout.setOnClickListener(this);
		
		TextView closebtn = (TextView) findViewById(R.id.close_icon);
		closebtn.setOnClickListener(this);
		
		Toast.makeText(this,"Press back to exit", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		try{
		// The click is routed by view id. The try block catches ActivityNotFoundException, which
		// startActivity throws when no app handles the market: scheme. The exception is only
		// printed, so the tap does nothing.
		switch (v.getId()) {
		case R.id.realheores_app_layout:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.realheroes.main")));
			break;
		case R.id.dinakkondukagga_app_layout:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dinakkondukagga.main")));
			break;
		case R.id.close_icon:
			// Starts MainActivity again before finishing this screen, so closing lands on the main
			// tabs rather than on whatever sat below in the back stack.
			Intent mainIntent = new Intent(AppsActivity.this, MainActivity.class);
			startActivity(mainIntent);
			finish();
			break;			

		default:
			break;
		}}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
