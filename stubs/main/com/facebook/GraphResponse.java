// Stand-in for the Facebook Graph API's response.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

	final JSONObject object;
	final FacebookException error;

	GraphResponse(JSONObject object, FacebookException error) {
		this.object = object;
		this.error = error;
	}

	public FacebookException getError() {
		return error;
	}

	@Override
	public String toString() {
		return "{GraphResponse: " + (error != null ? error.getMessage() : object) + "}";
	}
}
