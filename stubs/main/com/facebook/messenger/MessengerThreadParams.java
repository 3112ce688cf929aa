// Stand-in for the Messenger app's reply thread parameters (Messenger is a host program).
package com.facebook.messenger;

import android.os.Bundle;

public class MessengerThreadParams {

	final Bundle extras;

	MessengerThreadParams(Bundle extras) {
		this.extras = extras;
	}
}
