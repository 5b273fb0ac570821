/*
 * Renders one string resource, written as HTML markup, into a text view and starts loading a
 * banner ad, both after onCreateView has inflated speech_layout.
 */
package com.dalnerix.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalnerix.main.R;

/**
 * Fragment to show the speech text
 * 
 */
public class SpeechFragment extends Fragment {
	AdView adView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.speech_layout, container,
				false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		TextView txt = (TextView) getView().findViewById(R.id.speech_text);

		String bhashana = this.getString(R.string.bhashana);
		
		// Html.fromHtml turns the tags in the resource into styled text, so the resource holds
		// markup rather than plain text.
		txt.setText(Html.fromHtml(bhashana));
		
		// Create an ad.
		adView = (AdView) getView().findViewById(R.id.speech_adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}
}
