// Stand-in for Google+'s share builder: a send intent to the Google+ app (a host program).
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

	public static class Builder {
		final Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.google.android.apps.plus");

		public Builder(Context context) {
		}

		public Builder setText(CharSequence text) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setStream(Uri stream) {
			intent.putExtra(Intent.EXTRA_STREAM, stream);
			return this;
		}

		public Builder setType(String type) {
			intent.setType(type);
			return this;
		}

		public Intent getIntent() {
			return intent;
		}
	}
}
