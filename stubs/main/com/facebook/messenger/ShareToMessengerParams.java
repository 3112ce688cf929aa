// Stand-in for the Messenger platform's share parameters.
package com.facebook.messenger;

import android.net.Uri;

public class ShareToMessengerParams {

	final Uri uri;
	final String mimeType;
	final String metaData;

	ShareToMessengerParams(Uri uri, String mimeType, String metaData) {
		// No checks here; the platform rejects a null or unsupported uri or mime type.
		this.uri = uri;
		this.mimeType = mimeType;
		this.metaData = metaData;
	}

	public static Builder newBuilder(Uri uri, String mimeType) {
		return new Builder(uri, mimeType);
	}

	public static class Builder {
		final Uri uri;
		final String mimeType;
		String metaData;

		Builder(Uri uri, String mimeType) {
			this.uri = uri;
			this.mimeType = mimeType;
		}

		public Builder setMetaData(String metaData) {
			this.metaData = metaData;
			return this;
		}

		public ShareToMessengerParams build() {
			return new ShareToMessengerParams(uri, mimeType, metaData);
		}
	}
}
