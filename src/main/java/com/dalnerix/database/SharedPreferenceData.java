/*
 * Wraps the app's private SharedPreferences, keeping each group of settings in its own named file:
 * entry ids, today's entry, share text, a date, notification switches and another app's store
 * details. Every save opens an editor, writes its keys and calls commit(), which writes
 * synchronously and whose success result is ignored. Each getter supplies its own default for a
 * key that was never saved, so callers get a usable value on first run.
 */
package com.dalnerix.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnerix.main.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SharedPreferenceData {
	
	/**
	 * Used for every preference lookup and for reading string resources, and held for this
	 * object's lifetime.
	 */
	Context context;
	
	public SharedPreferenceData(Context context){
		this.context = context;
	}
	
	public void saveVaniIDValue(int VaniID, boolean flag){
		// flag chooses between the favourite key and the current-id key in the same file.
		SharedPreferences settings = context.getSharedPreferences("Vani_ID_Value", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit();
		if(flag){
			editor.putInt("Fav_Vani_ID", VaniID);
		}else{
			editor.putInt("Vani_ID", VaniID);
		}
		editor.commit();
	}
	
	/**
	 * Defaults differ by key: 0 for the favourite id and 1 for the current id.
	 */
	public int getVaniIDValue(boolean flag){
		int Vani_ID =0;
		SharedPreferences settings = context.getSharedPreferences("Vani_ID_Value", Context.MODE_PRIVATE);
		if(flag){
			Vani_ID = settings.getInt("Fav_Vani_ID", 0);
		}else{
			Vani_ID = settings.getInt("Vani_ID", 1);
		}
		return Vani_ID;
	}
	
	public void saveTodaysVani(String Todays_Vani, int id){
		SharedPreferences settings = context.getSharedPreferences("Todays_Vani_Value", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Todays_Vani", Todays_Vani);
		editor.putInt("Todays_Vani_id", id);
		editor.commit();
	}
	
	public VivekaVaniObj getTodaysVani(){
		VivekaVaniObj Vani = new VivekaVaniObj();
		SharedPreferences settings = context.getSharedPreferences("Todays_Vani_Value", Context.MODE_PRIVATE);
		Vani.vani = settings.getString("Todays_Vani", "ನಾವು ಮಾನವರ್ಗವನ್ನು ಎಲ್ಲಿ ವೇದಗಳು, ಬೈಬಲ್, ಖುರಾನ್ ಇಲ್ಲವೋ ಅಲ್ಲಿಗೆ ಕೊಂಡೊಯ್ಯಬೇಕು. ಆದರೂ ಕೂಡ ವೇದ, ಬೈಬಲ್ ಮತ್ತು ಖುರಾನ್ ಗಳ ಸಾಮರಸ್ಯದಿಂದ ಇದನ್ನು ಸಾಧಿಸಬೇಕಾಗಿದೆ. ಮಾನವರ್ಗಕ್ಕೆ ಭಿನ್ನ ಧರ್ಮಗಳು ಏಕತೆಯೇ ತಾನಾಗಿರುವ ಒಂದೇ ಧರ್ಮದ ಅನಂತ ಅಭಿವ್ಯಕ್ತಿಗಳೆಂಬುದನ್ನು ಕಲಿಸಬೇಕು. ಇದರಿಂದ ಪ್ರತಿಯೊಬ್ಬನೂ ತನಗೆ ಯಾವುದು ಉತ್ತಮ ಮಾರ್ಗವೋ ಅದನ್ನು ಆರಿಸಿಕೊಳ್ಳಬಹುದು.");
		// The id is stored as an int but returned as a string; with nothing saved, the built-in
		// fallback statement above is paired with id 1.
		Vani.vani_id= String.valueOf(settings.getInt("Todays_Vani_id", 1)); 
		return Vani;
	}
	
	public void saveShareVani(String shareVaani) {
		// Example: text "X" becomes the app name, a newline, "X", a newline and a store-link line,
		// all saved as one string.
		String share_Vani = context.getString(R.string.app_name) + "\n"+ shareVaani +
				"\nFor more: https://play.google.com/store/apps/details?id=com.dalnerix.main&hl=en";
		
		SharedPreferences settings = context.getSharedPreferences("Share_Vani_Value", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("share_Vani", share_Vani);
		editor.commit();
	}
	
	public String getShareVani(){
		SharedPreferences settings = context.getSharedPreferences("Share_Vani_Value", Context.MODE_PRIVATE);
		// Returns an empty string until saveShareVani has run once.
		String share_Vani = settings.getString("share_Vani", "");
		return share_Vani;
	}
	
	public void saveNotifDate() {
		Date d = Calendar.getInstance().getTime();
        // Formats the current date in the device's default time zone as a four-digit year,
        // two-digit month and two-digit day joined by hyphens.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentData = sdf.format(d); 
		SharedPreferences settings = context.getSharedPreferences("Share_Date_Value", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("share_date", currentData);
		editor.commit();
	}
	
	public String getNotifDate(){
		SharedPreferences settings = context.getSharedPreferences("Share_Date_Value", Context.MODE_PRIVATE);
		String share_date = settings.getString("share_date", "");
		return share_date;
	}
	
	public void saveNotifications(boolean isNotify, int id_value){
		
		SharedPreferences settings = context.getSharedPreferences("Notification_settings_Value", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit();
		
		// The view id of the toggled control picks the key; an id not listed writes nothing,
		// though commit() still runs.
		switch(id_value){
		case R.id.notification_switch:
			editor.putBoolean("Notification", isNotify);
			break;
		case R.id.notification_sound_switch:
			editor.putBoolean("Notification_sound", isNotify);
			break;
		case R.id.notification_light_switch:
			editor.putBoolean("Notification_light", isNotify);
			break;
		case R.id.notification_popup_switch:
			editor.putBoolean("Notification_popup", isNotify);
			break;
		case R.id.popup_layout:
			editor.putBoolean("ispopup_displayed", isNotify);
			break;
		}
		editor.commit();
	}
	
	public boolean getNotifications(int switchname_id){
		SharedPreferences settings = context.getSharedPreferences("Notification_settings_Value", Context.MODE_PRIVATE);
		// The four notification switches default to on and the popup flag to off, and an unlisted
		// id returns true.
		boolean isNotify = true;
		switch(switchname_id){
			case R.id.notification_switch:
				isNotify = settings.getBoolean("Notification", true);
				break;
			case R.id.notification_sound_switch:
				isNotify = settings.getBoolean("Notification_sound", true);
				break;
			case R.id.notification_light_switch:
				isNotify = settings.getBoolean("Notification_light", true);
				break;
			case R.id.notification_popup_switch:
				isNotify = settings.getBoolean("Notification_popup", true);
				break;
			case R.id.popup_layout:
				isNotify = settings.getBoolean("ispopup_displayed", false);
				break;
		}
		return isNotify;
	}
	
	public void saveRealHeroAppDetails(String downloads,String rating){
		SharedPreferences settings = context.getSharedPreferences("RealHero_app_details", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("downloads", downloads);
		editor.putString("rating", rating);
		editor.commit();
	}
	
	// type 0: downloads, otherwise rating
	public String getRealHeroAppDetails(int type){
		// Both keys default to a single space, so an unsaved value still prints as blank rather
		// than null.
		String value = " ";
		SharedPreferences settings = context.getSharedPreferences("RealHero_app_details", Context.MODE_PRIVATE);
		// downloads
		if(type==0){
			value = settings.getString("downloads", " ");
		}else{
			// rating
			value = settings.getString("rating", " ");
		}
		return value;
	}
}
