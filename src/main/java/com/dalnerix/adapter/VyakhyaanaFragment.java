/*
 * Shows one numbered statement at a time from the database, with buttons and vertical swipes to
 * step through entries 1 to 15, three text-size choices and a banner ad. The current position
 * lives in id. The previous and next handlers change it and call UpdateVani, which reads the
 * statement, displays it and stores a share-ready copy through SharedPreferenceData. onViewCreated
 * must create pref before its first UpdateVani call, because that method writes through pref.
 */
package com.dalnerix.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalnerix.database.DataBaseHelper;
import com.dalnerix.database.SharedPreferenceData;
import com.dalnerix.main.R;

public class VyakhyaanaFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
	
	SharedPreferenceData pref= null;
	/**
	 * Number of the entry on screen; it starts at 1, DisplayPrevVani keeps it at 1 or above, and
	 * DisplayNextVani wraps it from 15 back to 1.
	 */
	private int id = 1;
	private float downX, downY, upX, upY;
	/**
	 * Minimum vertical travel in pixels for a touch to count as a swipe; a travel of exactly 100
	 * is not enough because the test is strictly greater.
	 */
	static final int MIN_DISTANCE = 100;
	AdView adView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.vyakhyaana_layout, container, false);
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		((Button)getView().findViewById(R.id.vyakhyaana_left_btn)).setOnClickListener(this);
		((Button)getView().findViewById(R.id.vyakhyaana_right_btn)).setOnClickListener(this);
		((TextView)getView().findViewById(R.id.vyakhyaana_font_large_text)).setOnClickListener(this);
		((TextView)getView().findViewById(R.id.vyakhyaana_font_medium_text)).setOnClickListener(this);
		((TextView)getView().findViewById(R.id.vyakhyaana_font_small_text)).setOnClickListener(this);
		
		pref = new SharedPreferenceData(getView().getContext());
		
		UpdateVani(id);
		
		((LinearLayout)getView().findViewById(R.id.vyakhyaana_desc_layout)).setOnTouchListener(this);
		((TextView)getView().findViewById(R.id.vyakhyaana_layout_vaani_text)).setOnTouchListener(this);
		((RelativeLayout)getView().findViewById(R.id.vyakhyaana_full_layout)).setOnTouchListener(this);

		adView = (AdView)getView().findViewById(R.id.vyakhyaana_adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// Loads the ad asynchronously with a default request; the statement display does not
		// depend on it.
		adView.loadAd(adRequest);
		
		
	}
	
	private void UpdateVani(int id){
		// A new helper is opened and closed for each lookup, so no database connection is held
		// between entries.
		DataBaseHelper myDatabase = new DataBaseHelper(getView().getContext());
		myDatabase.openDataBase();
		String statement = myDatabase.getStatement(id);
		myDatabase.close();
		
		((TextView)getView().findViewById(R.id.vyakhyaana_layout_vaani_text)).setText(statement.trim());
		
		// Saves the trimmed text actually displayed, so the shared copy matches the screen rather
		// than the raw stored statement.
		pref.saveShareVani(((TextView)getView().findViewById(R.id.vyakhyaana_layout_vaani_text)).getText().toString());
	}
	
	public void onClick(View v){
		switch(v.getId()){
		case R.id.vyakhyaana_left_btn:
			DisplayPrevVani();
			break;
		case R.id.vyakhyaana_right_btn:
			DisplayNextVani();
			break;
		// The sizes 22, 18 and 14 are scaled pixels, the unit that setTextSize(float) uses.
		case R.id.vyakhyaana_font_large_text:
			((TextView)getView().findViewById(R.id.vyakhyaana_layout_vaani_text)).setTextSize(22);
			break;
		case R.id.vyakhyaana_font_medium_text:
			((TextView)getView().findViewById(R.id.vyakhyaana_layout_vaani_text)).setTextSize(18);
			break;
		case R.id.vyakhyaana_font_small_text:
			((TextView)getView().findViewById(R.id.vyakhyaana_layout_vaani_text)).setTextSize(14);
			break;
		default:
			break;
		}
	}
	
	private void DisplayPrevVani(){
		try{
			// Going back from entry 1 would give 0, so the screen stays unchanged there; if the
			// lookup throws, the exception is printed and id keeps its new value.
			if(id-1 > 0){
				id = id-1;
				UpdateVani(id);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void DisplayNextVani(){
		try{
			if(id > 0 || id < 15){
				// wrap around after the last entry
				if(id ==15){
					id = 0;
				}
				id = id+1;
				UpdateVani(id);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(v.getId() == R.id.vyakhyaana_desc_layout || v.getId() == R.id.vyakhyaana_layout_vaani_text
		|| v.getId() == R.id.vyakhyaana_full_layout){
			switch(event.getAction()){
		    		// Returning true for ACTION_DOWN claims the gesture, so Android keeps
		    		// delivering its later events, including ACTION_UP, to this listener.
		    		case MotionEvent.ACTION_DOWN:
			    		 {
					    	downX = event.getX();
					    	downY = event.getY();
					    	return true;
			    		 }
		    		case MotionEvent.ACTION_UP:
			    		 {
					    	upX = event.getX();
					    	upY = event.getY();
					
					    	float deltaX = downX - upX;
					    	// Screen y grows downward, so a positive deltaY means the finger moved
					    	// up; a press at y 400 released at y 250 gives 150, which is over 100
					    	// and shows the next entry.
					    	float deltaY = downY - upY;
					
					    	// swipe vertical?
					    	if(Math.abs(deltaY) > MIN_DISTANCE)
					    	{
				    			// top or down
				    			if(deltaY < 0) { this.onTopToBottomSwipe(); return true; }
				    			if(deltaY > 0) { this.onBottomToTopSwipe(); return true; }
				    		}
				    		else
				    		{
				    			System.err.println("Swipe was only " + Math.abs(deltaY) + " long vertically, need at least "
						    		+ MIN_DISTANCE);
						    	return false; // We don't consume the event
						    }
						    return false;
						 }
				}
			}
		// Other actions such as ACTION_MOVE, and touches on any other view, are left unhandled
		// here.
		return false;
	}
	
	private void onBottomToTopSwipe()
	{
		DisplayNextVani();
	}
	
	private void onTopToBottomSwipe()
	{
		DisplayPrevVani();
	}
}
