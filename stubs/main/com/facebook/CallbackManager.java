// Stand-in for the Facebook SDK's CallbackManager: hands sign-in results to the registered callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.UUID;

public class CallbackManager {

	public FacebookCallback<LoginResult> loginCallback;

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null)
			return false;
		if (resultCode == Activity.RESULT_OK) {
			// Ignores data; the SDK reads the token from it, this stub makes a random one.
			AccessToken token = new AccessToken(UUID.randomUUID().toString(),
					Long.toString(UUID.randomUUID().getMostSignificantBits() >>> 1),
					LoginManager.getInstance().requestedPermissions);
			AccessToken.setCurrentAccessToken(token);
			loginCallback.onSuccess(new LoginResult(token));
		} else {
			loginCallback.onCancel();
		}
		return true;
	}
}
