// Stand-in for the Facebook sign-in service's access token, kept in process.
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {

	private static AccessToken current;

	final String token, userId;
	final Set<String> permissions;

	public AccessToken(String token, String userId, Collection<String> permissions) {
		this.token = token;
		this.userId = userId;
		this.permissions = new HashSet<String>(permissions);
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		// Held only in memory here; the SDK also persists it.
		current = accessToken;
	}
}
