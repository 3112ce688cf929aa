// Stand-in for the Facebook sign-in service: starts the Facebook app's sign-in screen for result;
// CallbackManager turns that result into a token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {

	public static final int REQUEST_CODE = 0x7b00;
	private static final LoginManager instance = new LoginManager();

	public List<String> requestedPermissions = new ArrayList<String>();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.loginCallback = callback;
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		requestedPermissions = new ArrayList<String>(permissions);
		// This stub always targets the Facebook app, with no web sign-in fallback when it is
		// absent, unlike the SDK.
		Intent intent = new Intent("com.facebook.platform.PLATFORM_ACTIVITY")
				.setClassName("com.facebook.katana", "com.facebook.katana.ProxyAuth")
				.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
