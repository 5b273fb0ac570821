/*
 * Inflates the picture page's layout. The view is returned unattached because the pager adds it to
 * its container itself.
 */
package com.dalnerix.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnerix.main.R;

/**
 * Fragment to show the picture
 *
 */
public class ImageFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.image_layout, container, false);
	}
}
