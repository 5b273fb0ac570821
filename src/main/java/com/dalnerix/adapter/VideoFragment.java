/*
 * Lists the video titles from one string array and, on a tap, opens the link at the same index of
 * a second array with a view intent. Because the clicked position indexes both arrays, the two
 * must stay in the same order and the links array needs an entry for every title.
 */
package com.dalnerix.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalnerix.main.R;

/**
 * Fragment to list the videos; a tap opens the video's link
 *
 */
public class VideoFragment extends Fragment implements AdapterView.OnItemClickListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.video_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The list is wired here, after onCreateView has returned the inflated layout, so getView
		// is already set.
		ListView listView = (ListView) getView().findViewById(R.id.video_list);
		listView.setAdapter(new ArrayAdapter<String>(getView().getContext(),
				android.R.layout.simple_list_item_1, android.R.id.text1,
				getResources().getStringArray(R.array.video_titles)));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on position 1, the second title, opens the second entry of the links array.
		String link = getResources().getStringArray(R.array.video_links)[position];
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
