// Stand-in for the Facebook SDK's entry point (the Facebook service is not rebuilt here).
package com.facebook;

import android.content.Context;

public class FacebookSdk {

	static Context applicationContext;

	public static void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}
}
