/*
 * Shows the stored download count and rating for another app, and turns two taps into outside
 * actions: an email draft for sending ideas and a store page for that app. Both actions catch
 * ActivityNotFoundException and show a short toast instead when no app can handle the intent.
 */
package com.dalnerix.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnerix.database.SharedPreferenceData;
import com.dalnerix.main.R;

public class WidgetFragment extends Fragment implements View.OnClickListener{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.widget_layout, container, false);
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		SharedPreferenceData pref = new SharedPreferenceData(getView().getContext());
		((TextView)getView().findViewById(R.id.share_idea_us)).setOnClickListener(this);
		((LinearLayout)getView().findViewById(R.id.ad_layout)).setOnClickListener(this);
		
		// Builds two lines from stored strings; for example, rating "4.5" and downloads "10,000"
		// give "Rating: 4.5" and "10,000+ Downloads", and unsaved values show as a single space.
		String rating = "Rating: "+ pref.getRealHeroAppDetails(1) +"\n"+ pref.getRealHeroAppDetails(0)+"+ Downloads";
		((TextView)getView().findViewById(R.id.real_app_rating)).setText(rating);

	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.share_idea_us:
			// send email.
			try{
				// ACTION_SENDTO with a mailto URI limits handlers to email apps, and the chooser
				// lets the user pick one each time.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
						"mailto","ideas@apps.example", null));
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Hello, I have an Idea for you -"+ getString(R.string.app_name));
				startActivity(Intent.createChooser(emailIntent, "Send email..."));
			}catch(ActivityNotFoundException e){
				Toast.makeText(getView().getContext(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ad_layout:
			try{
				// The market: scheme opens the listing directly in an installed store app.
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.realheroes.main")));
			}catch(ActivityNotFoundException e){
				// Shown when no store app can handle the market: link.
				Toast.makeText(getView().getContext(), "There is no app store installed.", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
