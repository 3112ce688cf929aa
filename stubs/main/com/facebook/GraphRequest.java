// Stand-in for the Facebook Graph API and its server, in process: answers "me" and keeps the
// photos posted to "me/photos" in photos, answering on the main looper as the real calls do.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GraphRequest {

	public static final List<Bundle> photos = new ArrayList<Bundle>();

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	final AccessToken accessToken;
	final String graphPath;
	final Callback callback;
	Bundle parameters = new Bundle();

	GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken,
			final GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, "me", new Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				callback.onCompleted(response.object, response);
			}
		});
	}

	public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath,
			JSONObject graphObject, Callback callback) {
		// graphObject is ignored here, unlike the SDK, which sends it as the request body.
		return new GraphRequest(accessToken, graphPath, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		// In this stub the request runs on the main looper; the SDK runs it in the background,
		// calling back on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GraphResponse response = execute();
				if (callback != null)
					callback.onCompleted(response);
			}
		});
	}

	GraphResponse execute() {
		if (accessToken == null)
			return new GraphResponse(null, new FacebookException("An access token is required"));
		try {
			if (graphPath.equals("me"))
				return new GraphResponse(new JSONObject().put("id", accessToken.userId), null);
			if (graphPath.equals("me/photos") && parameters.getByteArray("source") != null) {
				photos.add(parameters);
				return new GraphResponse(new JSONObject().put("id", accessToken.userId + "_" + photos.size()), null);
			}
		} catch (JSONException e) {
			return new GraphResponse(null, new FacebookException(e.getMessage()));
		}
		return new GraphResponse(null, new FacebookException("Unknown path " + graphPath));
	}
}
