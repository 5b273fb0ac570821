/*
 * Fills two list views from two string-array resources, one row per string in resource order, and
 * starts loading a banner ad. onCreateView only inflates the layout, and onViewCreated, which the
 * framework calls after it, finds the views through getView(). Every lookup therefore relies on
 * that call order and on the ids existing in biography_layout.
 */
package com.dalnerix.adapter;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalnerix.main.R;

/**
 * Fragment to display vivekanada biography
 *
 */
public class BiographyFragment extends Fragment {
	AdView adView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to container itself;
		// container is still passed so the layout's parameters are resolved against it.
		View rootView = inflater.inflate(R.layout.biography_layout, container,
				false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Resources object from application
		Resources res = getResources();

		String[] vivekanada_info_left = res
				.getStringArray(R.array.vivekanada_info_left);
		String[] vivekanada_info_right = res
				.getStringArray(R.array.vivekanada_info_right);

		ListView listView1 = (ListView) getView().findViewById(R.id.listView1);
		ListView listView2 = (ListView) getView().findViewById(R.id.listView2);

		// Arrays Adapters
		ArrayAdapter<String> Adapter1 = new ArrayAdapter<String>(getView()
				.getContext(), android.R.layout.simple_list_item_1,
				android.R.id.text1, vivekanada_info_left);
		
		// Setting the adapter
		listView1.setAdapter(Adapter1);
		
		// Arrays Adapters
		ArrayAdapter<String> Adapter2 = new ArrayAdapter<String>(getView()
				.getContext(), android.R.layout.simple_list_item_1,
				android.R.id.text1, vivekanada_info_right);
		// Setting the adapter
		listView2.setAdapter(Adapter2);

		// Create an ad.
		adView = (AdView) getView().findViewById(R.id.bio_adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

	}

}
