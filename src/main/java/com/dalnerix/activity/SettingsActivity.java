/*
 * Settings screen with four notification switches whose states persist in SharedPreferenceData,
 * keyed by each switch's view id. The master notification switch enables or disables the light,
 * popup and sound switches. It does not change their stored values. Each toggle saves at once and
 * then re-applies that enabled state.
 */
package com.dalnerix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.dalnerix.database.SharedPreferenceData;
import com.dalnerix.main.R;

public class SettingsActivity extends Activity implements CompoundButton.OnCheckedChangeListener{

	/**
	 * Created in onCreate before any switch is touched. The listener and updateView both depend on
	 * it being set.
	 */
	SharedPreferenceData data = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		data = new SharedPreferenceData(this);
		
		Switch sw = (Switch) findViewById(R.id.notification_switch);
		sw.setOnCheckedChangeListener(this);
		
		sw = (Switch) findViewById(R.id.notification_light_switch);
		sw.setOnCheckedChangeListener(this);
		
		sw = (Switch) findViewById(R.id.notification_popup_switch);
		sw.setOnCheckedChangeListener(this);
		
		sw = (Switch) findViewById(R.id.notification_sound_switch);
		sw.setOnCheckedChangeListener(this);
		
        // Listeners are already attached here, so setChecked on a switch whose stored value
        // differs from its layout default fires onCheckedChanged. That saves the same value back
        // and runs updateView.
        sw = (Switch) findViewById(R.id.notification_switch);
        sw.setChecked(data.getNotifications(R.id.notification_switch));
        
        sw = (Switch) findViewById(R.id.notification_light_switch);
        sw.setChecked(data.getNotifications(R.id.notification_light_switch));
        
        sw = (Switch) findViewById(R.id.notification_popup_switch);
        sw.setChecked(data.getNotifications(R.id.notification_popup_switch));

        sw = (Switch) findViewById(R.id.notification_sound_switch);
        sw.setChecked(data.getNotifications(R.id.notification_sound_switch));
        
        updateView();
	}

	/**
	 * Reads the master switch's state from preferences rather than from the view. It therefore
	 * relies on onCheckedChanged having saved before it is called.
	 */
	private void updateView() {
		boolean value = data.getNotifications(R.id.notification_switch);
		Switch sw ;
		
		if(value){
			sw = (Switch) findViewById(R.id.notification_light_switch);
			sw.setEnabled(true);
			
			sw = (Switch) findViewById(R.id.notification_popup_switch);
			sw.setEnabled(true);
			
			sw = (Switch) findViewById(R.id.notification_sound_switch);
			sw.setEnabled(true);
		}
		else{
			sw = (Switch) findViewById(R.id.notification_light_switch);
			sw.setEnabled(false);
			
			sw = (Switch) findViewById(R.id.notification_popup_switch);
			sw.setEnabled(false);
			
			sw = (Switch) findViewById(R.id.notification_sound_switch);
			sw.setEnabled(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			// The view id is the storage key, so each switch keeps its own flag. Renaming an id in
			// the layout orphans its stored value.
			data.saveNotifications(true,buttonView.getId());
		}
		else{
			data.saveNotifications(false,buttonView.getId());
		}
		updateView();
	}
}
