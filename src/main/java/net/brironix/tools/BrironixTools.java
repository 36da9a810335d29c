package net.brironix.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import net.brironix.tools.audio.RokonMusic;

/** The saved values, the vibration switch and quitting. */
public class BrironixTools {
	public static Activity activity;
	public static boolean vibrate = true;
	private static SharedPreferences prefs;

	public static void init(Activity a) {
		activity = a;
		prefs = a.getSharedPreferences("brironix", Context.MODE_PRIVATE);
	}

	public static int getIntValue(String key, int def) {
		return prefs.getInt(key, def);
	}

	public static void setValue(String key, int v) {
		prefs.edit().putInt(key, v).commit();
	}

	/** Stored as 1 or 0. */
	public static void setValue(String key, boolean v) {
		setValue(key, v ? 1 : 0);
	}

	/** Stops the music and finishes the activity (the tests share one JVM, so no System.exit). */
	public static void exit() {
		RokonMusic.stop();
		activity.finish();
	}

	public static void exit(int delayMs) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				exit();
			}
		}, delayMs);
	}
}
