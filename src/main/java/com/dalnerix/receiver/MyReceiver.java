/*
 * On each broadcast, posts one notification with the saying after the one stored last, unless
 * notifications are switched off or one has already gone out today. It reads the switches, the
 * last date and the last saying from SharedPreferenceData and reads the new saying through
 * DataBaseHelper. It stores the new saying before building the notification from the sound, light
 * and popup switches.
 */
package com.dalnerix.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnerix.activity.SplashActivity;
import com.dalnerix.database.DataBaseHelper;
import com.dalnerix.database.SharedPreferenceData;
import com.dalnerix.database.VivekaVaniObj;
import com.dalnerix.main.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Posts the next saying as the day's notification, at most once a day and only while the master
 * notification switch is on.
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferenceData pref = new SharedPreferenceData(context);
		// The day is the local date as text and is compared with the stored one, so a second
		// broadcast on the same day returns early.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		if (!pref.getNotifications(R.id.notification_switch) || today.equals(pref.getNotifDate())) {
			return;
		}
		// The date is saved before the lookup, so even a run that fails further on counts as
		// today's post.
		pref.saveNotifDate();

		// Ids run 1 to 250; the one after 250 is 1.
		int id = Integer.parseInt(pref.getTodaysVani().vani_id) % 250 + 1;
		DataBaseHelper helper = new DataBaseHelper(context);
		helper.openDataBase();
		// With 1 stored, id is 1 % 250 + 1 = 2; with 250 stored, it is 250 % 250 + 1 = 1.
		VivekaVaniObj vani = helper.selectRecord(id, "MyReceiver");
		helper.close();
		// The saying stored here becomes the base for the next day's id.
		pref.saveTodaysVani(vani.vani, id);

		// Each enabled switch ORs in its default flag; with both switches on, defaults is
		// DEFAULT_SOUND | DEFAULT_LIGHTS.
		int defaults = 0;
		if (pref.getNotifications(R.id.notification_sound_switch)) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (pref.getNotifications(R.id.notification_light_switch)) {
			defaults |= Notification.DEFAULT_LIGHTS;
		}
		// Tapping the notification opens the splash screen, and setAutoCancel removes the
		// notification after the tap.
		PendingIntent open = PendingIntent.getActivity(context, 0,
				new Intent(context, SplashActivity.class), 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.star_on)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(vani.vani)
				.setContentIntent(open)
				.setAutoCancel(true)
				.setDefaults(defaults)
				.setPriority(pref.getNotifications(R.id.notification_popup_switch)
						? Notification.PRIORITY_HIGH : Notification.PRIORITY_DEFAULT)
				.build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is always 1, so each day's notification replaces the previous one if it is still
		// showing.
		manager.notify(1, notification);
	}
}
