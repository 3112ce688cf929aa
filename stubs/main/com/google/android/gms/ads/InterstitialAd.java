// Stand-in for Google's interstitial ad: loadAd makes it loaded, show uses it up (no network).
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	String adUnitId;
	boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest adRequest) {
		loaded = adUnitId != null;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
