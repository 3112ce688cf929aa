// Stand-in for Google's ad service request (no ads are fetched).
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public Builder addTestDevice(String device) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
