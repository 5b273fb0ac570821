/*
 * Drives the daily notification end to end. After launch, the alarm MainActivity scheduled is
 * fired by hand, and the posted notifications are read from the NotificationManager's shadow. The
 * tests check the notification's content, flags and target, and the once-a-day gate. They also
 * check that settings switches persist, disable their dependents, shape the next notification, and
 * stop posting when the master switch is off.
 */
package com.dalnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Switch;

import com.dalnerix.activity.MainActivity;
import com.dalnerix.activity.SettingsActivity;
import com.dalnerix.main.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen and the daily saying notification it governs (J3, J15). */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	private MainActivity main;

	/** Fires the daily alarm that MainActivity set and returns what is then posted. */
	private List<Notification> fireAlarm() throws Exception {
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		// Asserts that the alarm repeats daily before firing it.
		assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).peekNextScheduledAlarm().interval);
		// Sending the PendingIntent delivers the broadcast, and idling the looper lets the
		// receiver run before the notifications are read.
		shadowOf(alarms).peekNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(notifications()).getAllNotifications();
	}

	private NotificationManager notifications() {
		return (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private SettingsActivity settings() {
		shadowOf(main).clickMenuItem(R.id.settings);
		return (SettingsActivity) Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void alarmPostsTheNextSayingOnceADay() throws Exception {
		main = AppRun.launch();
		List<Notification> posted = fireAlarm();
		// Exactly one notification is posted. It shows saying 2 because the stored saying is 1 and
		// the receiver takes the next id.
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals("Vani", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Saying 2: placeholder text.", notification.extras.getString(Notification.EXTRA_TEXT));
		// With the default settings, the sound, light and popup switches are on, so both default
		// flags are set and the priority is high.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS, notification.defaults);
		assertEquals(Notification.PRIORITY_HIGH, notification.priority);
		assertEquals("com.dalnerix.activity.SplashActivity",
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// Cancelling first means an empty result below can come only from the date gate: a second
		// firing on the same day posts nothing.
		notifications().cancelAll();
		assertEquals(0, fireAlarm().size());

		// Writing an earlier day into the preference file the receiver compares against lets the
		// next firing pass the gate. It posts saying 3, continuing from the stored saying 2.
		main.getSharedPreferences("Share_Date_Value", 0).edit().putString("share_date", "2000-01-01").commit();
		assertEquals("Saying 3: placeholder text.", fireAlarm().get(0).extras.getString(Notification.EXTRA_TEXT));

		// Creating MainActivity again must not post anything by itself.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
	}

	@Test
	public void settingsPersistAndGovernTheNotification() throws Exception {
		main = AppRun.launch();
		// settings() opens the screen through the menu item and builds it from the intent that was
		// started.
		SettingsActivity screen = settings();
		((Switch) screen.findViewById(R.id.notification_sound_switch)).setChecked(false);
		((Switch) screen.findViewById(R.id.notification_popup_switch)).setChecked(false);
		// The switches take effect without leaving the screen, so this firing already has only the
		// light flag and default priority.
		Notification quiet = fireAlarm().get(0);
		assertEquals(Notification.DEFAULT_LIGHTS, quiet.defaults);
		assertEquals(Notification.PRIORITY_DEFAULT, quiet.priority);

		((Switch) screen.findViewById(R.id.notification_switch)).setChecked(false);
		// Turning the master switch off disables the dependent switches.
		assertFalse(screen.findViewById(R.id.notification_light_switch).isEnabled());
		// A fresh settings screen reads back the saved states: master and sound off, lights still
		// on, dependents disabled.
		screen = settings();
		assertFalse(((Switch) screen.findViewById(R.id.notification_switch)).isChecked());
		assertFalse(((Switch) screen.findViewById(R.id.notification_sound_switch)).isChecked());
		assertTrue(((Switch) screen.findViewById(R.id.notification_light_switch)).isChecked());
		assertFalse(screen.findViewById(R.id.notification_sound_switch).isEnabled());

		notifications().cancelAll();
		// Clearing the date file removes the daily gate, so an empty result can come only from the
		// master switch being off.
		main.getSharedPreferences("Share_Date_Value", 0).edit().clear().commit();
		assertEquals(0, fireAlarm().size());
		((Switch) screen.findViewById(R.id.notification_switch)).setChecked(true);
		// Turning the master switch back on enables the dependent switches again.
		assertTrue(screen.findViewById(R.id.notification_popup_switch).isEnabled());
	}
}
