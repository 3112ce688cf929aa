// Stand-in for Google's ad service request (no ads are fetched).
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

	final List<String> testDevices;

	AdRequest(List<String> testDevices) {
		this.testDevices = testDevices;
	}

	public static class Builder {
		final List<String> testDevices = new ArrayList<String>();

		public Builder addTestDevice(String device) {
			testDevices.add(device);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testDevices);
		}
	}
}
