// Stand-in for the Messenger platform: hands shares to the Messenger app (a host program) by intent.
package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class MessengerUtils {

	public static final String PACKAGE_NAME = "com.facebook.orca";
	public static final String EXTRA_METADATA = "com.facebook.orca.extra.METADATA";

	public static MessengerThreadParams getMessengerThreadParamsForIntent(Intent intent) {
		return intent.getExtras() == null ? null : new MessengerThreadParams(intent.getExtras());
	}

	public static void shareToMessenger(Activity activity, int requestCode,
			ShareToMessengerParams params) {
		try {
			activity.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
			// The platform also sends its protocol version and app id; this stub sends only
			// stream, type and metadata.
			activity.startActivityForResult(toIntent(params, new Intent(Intent.ACTION_SEND)
					.setPackage(PACKAGE_NAME)), requestCode);
		} catch (PackageManager.NameNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + PACKAGE_NAME)));
		}
	}

	public static void finishShareToMessenger(Activity activity, ShareToMessengerParams params) {
		activity.setResult(Activity.RESULT_OK, toIntent(params, new Intent()));
		activity.finish();
	}

	static Intent toIntent(ShareToMessengerParams params, Intent intent) {
		return intent.setDataAndType(params.uri, params.mimeType)
				.putExtra(Intent.EXTRA_STREAM, params.uri)
				.putExtra(EXTRA_METADATA, params.metaData);
	}
}
