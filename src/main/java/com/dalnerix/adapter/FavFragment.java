/*
 * Pages through the rows that selectFavRecord returns, one at a time, by the left and right
 * buttons, vertical swipes or a typed number. The star button passes 0 and the shown text to
 * update, and three labels set the text size. The position is a zero-based index kept through
 * SharedPreferenceData with the flag true. Each move reads it, saves the new index, then calls
 * UpdateVani, which reloads the list and draws that entry or an empty state. helper and pref are
 * made in onViewCreated, before onResume, clicks or touches read them.
 */
package com.dalnerix.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalnerix.database.DataBaseHelper;
import com.dalnerix.database.SharedPreferenceData;
import com.dalnerix.database.VivekaVaniObj;
import com.dalnerix.main.R;

import java.util.Vector;

/**
 * Fragment to display favorite vani box
 *
 */
public class FavFragment extends Fragment implements OnClickListener, OnTouchListener{
	/**
	 * Touch start and end points, shared by the three views that use this listener; MIN_DISTANCE
	 * is in the same pixel units as the MotionEvent coordinates.
	 */
	private float downX, downY, upX, upY;
	static final int MIN_DISTANCE = 100;
	/**
	 * helper and pref stay null until onViewCreated, and UpdateVani needs both.
	 */
	SharedPreferenceData pref = null;
	DataBaseHelper helper = null;
	AdView adView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fav_layout, container, false);
		return rootView;
	}
	 
	 @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		 super.onViewCreated(view, savedInstanceState);
		 
		 ((Button) getView().findViewById(R.id.fav_star_btn)).setOnClickListener(this);
		 ((Button) getView().findViewById(R.id.fav_left_btn)).setOnClickListener(this);
		 ((Button) getView().findViewById(R.id.fav_right_btn)).setOnClickListener(this);
		 
		 ((TextView) getView().findViewById(R.id.fav_font_large_text)).setOnClickListener(this);
		 ((TextView) getView().findViewById(R.id.fav_font_medium_text)).setOnClickListener(this);
		 ((TextView) getView().findViewById(R.id.fav_font_small_text)).setOnClickListener(this);
		 
		 helper = new DataBaseHelper(getView().getContext());
		 
		 pref = new SharedPreferenceData(getView().getContext());
		 
		 // The saved zero-based favourites index; an index past the end falls to UpdateVani's
		 // empty view.
		 int id = pref.getVaniIDValue(true);
		 
		 UpdateVani(id);
		 
		 ((LinearLayout)getView().findViewById(R.id.fav_desc_layout)).setOnTouchListener(this);
		 
		 ((TextView)getView().findViewById(R.id.fav_layout_vaani_text)).setOnTouchListener(this);
		 
		 ((RelativeLayout)getView().findViewById(R.id.fav_full_layout)).setOnTouchListener(this);
		 
		 ((EditText)getView().findViewById(R.id.fav_jump_to_txt)).setOnEditorActionListener(new OnEditorActionListener() {
			 
	            @Override
	            public boolean onEditorAction(TextView v, int actionId,
	                    KeyEvent event) {
	                // Only the Done action acts; returning false leaves the event unconsumed, so
	                // the editor's default handling still runs.
	                if (actionId == EditorInfo.IME_ACTION_DONE) {
	                	EditText jumpto = (EditText) getView().findViewById(R.id.fav_jump_to_txt);
	                	if(jumpto.getText().toString().length() > 0){
	                		// The typed number is one-based and checked against the current
	                		// favourites count: typing 3 with 5 favourites stores and shows index
	                		// 2, while 0, 6 or a number too large for an int is ignored.
	                		int position = 0;
	                		try {
	                			position = Integer.parseInt(jumpto.getText().toString());
	                		} catch (NumberFormatException e) {
	                		}
	                		// The list is reloaded here so the check uses the current favourites
	                		// count.
	                		helper.openDataBase();
	                		Vector<VivekaVaniObj> favourites = helper.selectFavRecord();
	                		helper.close();
		                	if(position > 0 && position <= favourites.size())
		                	{
		                		pref.saveVaniIDValue(position-1, true);
		                		UpdateVani(position-1);
		                	}
	                	}
	                	// Focus is cleared even when the entry was empty or rejected.
	                	jumpto.clearFocus();
	                }
	                return false;
	            }
	        });

		 // A failure to find or load the ad is only printed, so the fragment still works without
		 // it.
		 try {
			 // Create an ad.
			 adView = (AdView) getView().findViewById(R.id.fav_adView);
			 AdRequest adRequest = new AdRequest.Builder().build();
			 adView.loadAd(adRequest);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	}
	 /**
	  * Runs after onViewCreated too, so the first display is drawn twice; on a later return it
	  * redraws the saved index against a list that may have changed meanwhile, and any failure is
	  * only printed.
	  */
	 @Override
	 public void onResume() {
		try
		 {
			int id = pref.getVaniIDValue(true);
			pref.saveVaniIDValue(id, true);
			UpdateVani(id);
		 }catch(final Exception e)
		 {
			 e.printStackTrace();
		 }
		super.onResume();
	 }
	 /**
	  * Reloads the favourites on each call. With 3 favourites, id 1 shows "2/3" and the second
	  * row's text, with each "nextLine" marker turned into a line break. Id 3, or any id with an
	  * empty list, hides the info, jump and size bars and shows "No favourites". The shown text,
	  * or a fixed line, becomes the share text.
	  */
	 private void UpdateVani(int id){
		 helper.openDataBase();
		 Vector<VivekaVaniObj> favourites = helper.selectFavRecord();
		 helper.close();

		 if(id < favourites.size() && favourites.size() > 0){
			 ((TextView) getView().findViewById(R.id.fav_layout_info_text)).setText((id+1) + "/" + favourites.size());
			 ((TextView) getView().findViewById(R.id.fav_layout_vaani_text)).setText(favourites.get(id).vani.replace("nextLine", "\n"));
			 ((LinearLayout)getView().findViewById(R.id.fav_info_layout)).setVisibility(View.VISIBLE);
			 ((LinearLayout)getView().findViewById(R.id.fav_jump_info_layout)).setVisibility(View.VISIBLE);
			 ((RelativeLayout)getView().findViewById(R.id.fav_font_size_layout)).setVisibility(View.VISIBLE);
			 
			 pref.saveShareVani(((TextView) getView().findViewById(R.id.fav_layout_vaani_text)).getText().toString());
		 }
		 else
		 {
			 ((LinearLayout)getView().findViewById(R.id.fav_info_layout)).setVisibility(View.INVISIBLE);
			 ((LinearLayout)getView().findViewById(R.id.fav_jump_info_layout)).setVisibility(View.INVISIBLE);
			 ((RelativeLayout)getView().findViewById(R.id.fav_font_size_layout)).setVisibility(View.INVISIBLE);
			 ((TextView) getView().findViewById(R.id.fav_layout_vaani_text)).setText("No favourites");
			 pref.saveShareVani("Hey check this app!");
		 }
	 }

	@Override
	public void onClick(View v) {
		// Counts favourites first; if the read fails, size stays 0, so the star does nothing while
		// the other buttons still act.
		DataBaseHelper helper = new DataBaseHelper(getView().getContext());
		Vector<VivekaVaniObj> favourites = null;
		int size = 0;
		try {
			helper.openDataBase();
			favourites = helper.selectFavRecord();
			helper.close();
			size = favourites.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try
		{
			int id = pref.getVaniIDValue(true);
			
			switch (v.getId()) {
			case R.id.fav_left_btn:
				DisplayPrevVani();
				break;

			case R.id.fav_right_btn:
				DisplayNextVani();
				break;
			
			case R.id.fav_star_btn:
				
				if(size > 0){
						helper.openDataBase();
						// Passes 0 with the trimmed shown text, the same values VaniFragment
						// passes when its star is turned off.
						helper.update(0, ((TextView) getView().findViewById(R.id.fav_layout_vaani_text)).getText().toString().trim());
						helper.close();
						
						// size was counted before this removal. Index 0 never steps back to -1.
						if(id > -1 && id < size-2 )
						{
							// The next favourite moves up into this index, so id stays.
						}
						else if(id == size-2 && id > 0)
						{
							// With 5 favourites counted, id 3 becomes 2.
							id -= 1;
						}
						else
						{
							// Reached for the last index, so id 4 of 5 restarts at 0. It is also
							// reached for id 0 when only 1 or 2 were counted.
							id = 0;
						}
						
						pref.saveVaniIDValue(id, true);
						UpdateVani(id);
				}
				
				break;
				
			// Sizes are in scaled pixels and apply only to the shown text view; they are not
			// saved, so a new view starts at the layout's size.
			case R.id.fav_font_large_text:
					((TextView) getView().findViewById(R.id.fav_layout_vaani_text)).setTextSize(22);
					break;
	
			case R.id.fav_font_medium_text:
					((TextView) getView().findViewById(R.id.fav_layout_vaani_text)).setTextSize(18);
					break;
			case R.id.fav_font_small_text:
					((TextView) getView().findViewById(R.id.fav_layout_vaani_text)).setTextSize(14);
					break;
			}
		}catch(final Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(v.getId() == R.id.fav_desc_layout || v.getId() == R.id.fav_layout_vaani_text || v.getId() == R.id.fav_full_layout)
		{
			// ACTION_DOWN returns true so the view keeps receiving this gesture up to ACTION_UP.
			// deltaY is start minus end: down at y 400 and up at y 250 gives 150, which is over
			// 100, so the next favourite shows. A downward drag gives a negative value and shows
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
		        if(Math.abs(deltaY) > MIN_DISTANCE){
		            // top or down
		            if(deltaY < 0) { this.onTopToBottomSwipe(); return true; }
		            if(deltaY > 0) { this.onBottomToTopSwipe(); return true; }
		        }
		        else {
		            System.err.println("Swipe was only " + Math.abs(deltaX) + " long vertically, need at least " + MIN_DISTANCE);
		        }
		        return false; 
		    }

		    case MotionEvent.ACTION_MOVE:
		    {
		    	break;
		    }
		    }

		}
		return false;
		
	}
	
	private void onBottomToTopSwipe()
	{
		DisplayNextVani();
	}
	
	/**
	 * Re-reads the count: with 5 favourites, id 3 moves to 4 and id 4 stays. A failed read leaves
	 * size 0, so nothing moves.
	 */
	private void DisplayNextVani()
	{
		DataBaseHelper helper = new DataBaseHelper(getView().getContext());
		Vector<VivekaVaniObj> favourites = null;
		int size = 0;
		try {
			helper.openDataBase();
			favourites = helper.selectFavRecord();
			helper.close();
			size = favourites.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try
		{
			int id = pref.getVaniIDValue(true);
			
			if(id > -1 && id <= size -2)
			{
				id += 1;
				
				pref.saveVaniIDValue(id, true);
				UpdateVani(id);
			}
		}catch(final ArrayIndexOutOfBoundsException e)
		{
			e.printStackTrace();
		}catch(final Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	private void onTopToBottomSwipe() 
	{
		DisplayPrevVani();
	}
	
	/**
	 * Stops at index 0 and does not re-read the list.
	 */
	private void DisplayPrevVani()
	{
		try
		{
			int id = pref.getVaniIDValue(true);
			
			if(id > 0)
			{
				id -= 1;
				pref.saveVaniIDValue(id, true);
				UpdateVani(id);
			}
			
		}catch(final ArrayIndexOutOfBoundsException e)
		{
			e.printStackTrace();
		}catch(final Exception e)
		{
			e.printStackTrace();
		}
		
	}
}
