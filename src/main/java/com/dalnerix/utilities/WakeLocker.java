/*
 * Holds at most one partial wake lock, which keeps the CPU running while the screen may turn off.
 * The lock lives in a static field shared by all callers.
 */
package com.dalnerix.utilities;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one partial wake lock for the whole app.
 */
public abstract class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		// Releasing first means a second acquire replaces the lock rather than stacking another.
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "vani:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		// Releasing when no lock is held does nothing.
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
}
