// Stand-in for Facebook's app events service: logs the events locally.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	public static void activateApp(Context context) {
		Log.i("AppEventsLogger", "app activate: " + context.getPackageName());
	}

	public static void deactivateApp(Context context) {
		Log.i("AppEventsLogger", "app deactivate: " + context.getPackageName());
	}
}
