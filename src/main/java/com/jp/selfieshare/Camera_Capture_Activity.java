/*
 * Shows a photo taken with the front camera, lets the user apply simple per-pixel colour effects,
 * and shares the result through several social channels. Capture is handed to Camera_Activity. Its
 * JPEG bytes come back in onActivityResult, become mCameraBitmap, and swap the capture buttons for
 * the effect and share controls. Each effect builds the field operation from mCameraBitmap and
 * shows a rotated copy. Pressing share first writes operation, or else mCameraBitmap, to a JPEG
 * file and resolves a media content URI; the share handlers read the uri field and the static
 * filePath set there. The Facebook and Twitter posts log in first when needed and retry from their
 * login callbacks.
 */
package com.jp.selfieshare;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.messenger.MessengerThreadParams;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusShare;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class Camera_Capture_Activity extends Activity {

	/**
	 * Latest effect result, at the unrotated size of mCameraBitmap. It is null until an effect
	 * runs, and after that it is preferred over mCameraBitmap when the share file is written.
	 */
	Bitmap operation;

	/**
	 * True when the activity was started with ACTION_PICK. Messenger sharing then replies to the
	 * caller instead of starting a new share.
	 */
	boolean mPicking;
	File saveFile;
	/**
	 * Content URI of the saved share image, set on each share click. It is null when no file could
	 * be written, and the intent-based shares pass it as their stream.
	 */
	Uri uri;

	String metadata;

	MessengerThreadParams mThreadParams;

	static final int REQUEST_CODE_SHARE_TO_MESSENGER = 1;

	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	Camera camera;
	boolean previewing = false;
	LayoutInflater controlInflater = null;

	Button capture_button, share_button;
	/**
	 * Screen state read by onBackPressed: "capture" until a photo arrives, then "messenger".
	 */
	String activity_open = "capture";
	View mMessengerButton;

	private Bitmap mCameraBitmap;
	private ImageView mCameraImageView;

	/**
	 * Set by the first back press on the capture screen and never cleared, so every later back
	 * press there finishes the activity.
	 */
	boolean doubleBackToExitPressedOnce = false;

	String data = "";

	Button facebook_button, instagram_button, messenger_button,
			twitter_button, picasa_button, google_plus_button, flickr_button;
	InterstitialAd mInterstitialAd;

	ActionBar bar;

	LinearLayout capture_linearLayout, messenger_linearLayout, effect_layout;
	/**
	 * Filled from string resources in onCreate. twitter_button_clicked reads the resources
	 * directly instead of these fields.
	 */
	static String TWITTER_CONSUMER_KEY;
	static String TWITTER_CONSUMER_SECRET;

	static String TWITTER_CALLBACK_URL = "x-demo-twitter://demotwitterlogin";

	CallbackManager callbackManager;

	private Context context;

	/**
	 * Absolute path of the last share file, written by getImageContentUri and read by the Facebook
	 * and Twitter uploads. It is static, so it outlives this instance.
	 */
	static String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Permitting everything on the main thread means a thread policy does not stop blocking
		// work done there, such as the synchronous tweet further down.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		bar = getActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff4400")));
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getWindow().setFormat(PixelFormat.UNKNOWN);

		setContentView(R.layout.activity_camera_capture);

		capture_button = findViewById(R.id.capture_button);
		mCameraImageView = findViewById(R.id.camera_imageView);
		capture_linearLayout = findViewById(R.id.capture_button_layout);
		messenger_linearLayout = findViewById(R.id.messenger_button_layout);
		effect_layout = findViewById(R.id.effect_button_layout);
		share_button = findViewById(R.id.share_button);
		// The layout must give the image view a bitmap drawable or this cast fails. That
		// placeholder bitmap is the effect source until a capture replaces it.
		BitmapDrawable drawable = (BitmapDrawable) mCameraImageView
				.getDrawable();
		mCameraBitmap = drawable.getBitmap();

		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		requestNewInterstitial();

		TWITTER_CONSUMER_KEY = getString(R.string.twitter_consumer_key);
		TWITTER_CONSUMER_SECRET = getString(R.string.twitter_consumer_secret);
		context = this;

		FacebookSdk.sdkInitialize(getApplicationContext());

		Intent intent = getIntent();

		if (Intent.ACTION_PICK.equals(intent.getAction())) {

			mPicking = true;

			MessengerUtils.getMessengerThreadParamsForIntent(intent);

		}

		capture_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent open_cam_act_intent = new Intent(
						Camera_Capture_Activity.this, Camera_Activity.class);

				// Request code 1 is handled in onActivityResult, which looks for the camera
				// extras.
				startActivityForResult(open_cam_act_intent, 1);
			}
		});

		share_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				share_button_clicked();
			}
		});

		callbackManager = CallbackManager.Factory.create();

		// On login success, the me request confirms the token works, and only then is the photo
		// post retried. These callbacks fire only because onActivityResult forwards each result to
		// callbackManager.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object,
															GraphResponse response) {
										if(response.getError() == null){
											facebook_button_clicked();
										}

									}
								});
						request.executeAsync();
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onError(FacebookException exception) {
						exception.printStackTrace();
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs 'install' and 'app activate' App Events.
		AppEventsLogger.activateApp(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Logs 'app deactivate' App Event.
		AppEventsLogger.deactivateApp(this);
	}

	/* Effect -funtions Start */

	public void bright(View view) {

		// Every effect reads mCameraBitmap, not the previous result, so effects replace each other
		// instead of stacking: red and then blue gives blue applied to the original.
		operation = Bitmap.createBitmap(mCameraBitmap.getWidth(),
				mCameraBitmap.getHeight(), mCameraBitmap.getConfig());
		
		// Reads and writes one pixel at a time with getPixel and setPixel, so the cost grows with
		// width times height.
		for (int x = 0; x < mCameraBitmap.getWidth(); x++) {
			for (int y = 0; y < mCameraBitmap.getHeight(); y++) {
				int pixel = mCameraBitmap.getPixel(x, y);
				int R = Color.red(pixel);
				int G = Color.green(pixel);
				int B = Color.blue(pixel);
				int A = Color.alpha(pixel);

				// Channels are kept within 0..255 so they don't spill into each other
				R = Math.min(255, R + 100);
				G = Math.min(255, G + 100);
				B = Math.min(255, B + 100);
				// Alpha is raised as well, unlike in the other effects. Example: A 200, R 180, G
				// 20, B 0 becomes A 255, R 255, G 120, B 100.
				A = Math.min(255, A + 100);

				operation.setPixel(x, y, Color.argb(A, R, G, B));
			}
		}
		setImageView();
	}

	public void gama(View view) {

		operation = Bitmap.createBitmap(mCameraBitmap.getWidth(),
				mCameraBitmap.getHeight(), mCameraBitmap.getConfig());
		for (int x = 0; x < mCameraBitmap.getWidth(); x++) {
			for (int y = 0; y < mCameraBitmap.getHeight(); y++) {
				int pixel = mCameraBitmap.getPixel(x, y);
				int R = Color.red(pixel);
				int G = Color.green(pixel);
				int B = Color.blue(pixel);

				// Darkens by a flat 50 with a floor of zero, keeping alpha. R 30 becomes 0 and R
				// 200 becomes 150.
				R = Math.max(0, R - 50);
				G = Math.max(0, G - 50);
				B = Math.max(0, B - 50);

				operation.setPixel(x, y, Color.argb(Color.alpha(pixel), R, G,
						B));

			}
		}
		setImageView();
	}

	public void red(View view) {
		operation = Bitmap.createBitmap(mCameraBitmap.getWidth(),
				mCameraBitmap.getHeight(), mCameraBitmap.getConfig());
		for (int x = 0; x < mCameraBitmap.getWidth(); x++) {
			for (int y = 0; y < mCameraBitmap.getHeight(); y++) {
				int pixel = mCameraBitmap.getPixel(x, y);
				int R = Color.red(pixel);

				// Green and blue are set to zero, leaving a red-only image. R 90 becomes 240, and
				// any value from 105 up saturates at 255.
				R = Math.min(255, R + 150);

				operation.setPixel(x, y,
						Color.argb(Color.alpha(pixel), R, 0, 0));

			}
		}
		setImageView();
	}

	public void green(View view) {
		operation = Bitmap.createBitmap(mCameraBitmap.getWidth(),
				mCameraBitmap.getHeight(), mCameraBitmap.getConfig());
		for (int x = 0; x < mCameraBitmap.getWidth(); x++) {
			for (int y = 0; y < mCameraBitmap.getHeight(); y++) {
				int pixel = mCameraBitmap.getPixel(x, y);
				int G = Color.green(pixel);

				// Works like red but on the green channel only. G 40 becomes 190, and red and blue
				// are zeroed.
				G = Math.min(255, G + 150);

				operation.setPixel(x, y,
						Color.argb(Color.alpha(pixel), 0, G, 0));

			}
		}
		setImageView();
	}

	public void blue(View view) {
		operation = Bitmap.createBitmap(mCameraBitmap.getWidth(),
				mCameraBitmap.getHeight(), mCameraBitmap.getConfig());
		for (int x = 0; x < mCameraBitmap.getWidth(); x++) {
			for (int y = 0; y < mCameraBitmap.getHeight(); y++) {
				int pixel = mCameraBitmap.getPixel(x, y);
				int B = Color.blue(pixel);

				// Produces a blue-only image. B 110 becomes 255 because the sum, 260, is clamped.
				B = Math.min(255, B + 150);

				operation.setPixel(x, y,
						Color.argb(Color.alpha(pixel), 0, 0, B));

			}
		}
		setImageView();
	}

	public void sepia(View view) {
		operation = Bitmap.createBitmap(mCameraBitmap.getWidth(),
				mCameraBitmap.getHeight(), mCameraBitmap.getConfig());
		for (int x = 0; x < mCameraBitmap.getWidth(); x++) {
			for (int y = 0; y < mCameraBitmap.getHeight(); y++) {
				int pixel = mCameraBitmap.getPixel(x, y);
				int R = Color.red(pixel);
				int G = Color.green(pixel);
				int B = Color.blue(pixel);

				// The unequal offsets warm the tone: grey 100, 100, 100 becomes 212, 166, 120.
				R = Math.min(255, R + 112);
				G = Math.min(255, G + 66);
				B = Math.min(255, B + 20);

				operation.setPixel(x, y,
						Color.argb(Color.alpha(pixel), R, G, B));

			}
		}
		setImageView();
	}

	/**
	 * Rotation is for display only. operation keeps the unrotated pixels, and those are what get
	 * saved. The angle comes from the orientation of the camera picked by
	 * Camera_Activity.frontCameraId.
	 */
	void setImageView() {
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(Camera_Activity.frontCameraId(), info);
		Bitmap bmap = rotate(operation, info.orientation);
		mCameraImageView.setImageBitmap(bmap);
	}

	/* Effect -funtions End */

	private void share_button_clicked() {
		// The file is written before the dialog opens so that uri and filePath are ready for any
		// button. A null file gives a null uri and clears filePath.
		saveFile = openFileForImage();
		uri = getImageContentUri(getApplicationContext(), saveFile);

		final Dialog share_dialog = new Dialog(Camera_Capture_Activity.this);
		share_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		share_dialog.setContentView(R.layout.share_button_layout);
		facebook_button = share_dialog
				.findViewById(R.id.facebook_button);
		instagram_button = share_dialog
				.findViewById(R.id.instagram_button);
		messenger_button = share_dialog
				.findViewById(R.id.messenger_button);
		twitter_button = share_dialog.findViewById(R.id.twitter_button);
		picasa_button = share_dialog.findViewById(R.id.picasa_button);
		google_plus_button = share_dialog
				.findViewById(R.id.google_button);
		flickr_button = share_dialog.findViewById(R.id.flickr_button);

		facebook_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facebook_button_clicked();
			}
		});
		instagram_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instagram_button_clicked();
			}
		});
		messenger_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messenger_button_clicked();
			}
		});
		picasa_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picasa_button_clicked();
			}
		});
		flickr_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flickr_button_clicked();
			}
		});
		twitter_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this button closes the dialog; the others leave it open for another target.
				twitter_button_clicked();
				share_dialog.dismiss();
			}
		});
		google_plus_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				google_plus_button_clicked();
			}
		});
		share_dialog.show();
	}

	/**
	 * Reads the file at filePath, which getImageContentUri sets, and posts its bytes as "source".
	 * Without a token it starts a login, whose success retries this post. An exception thrown here
	 * is printed and told in a toast.
	 */
	private void facebook_button_clicked() {
		try {
			AccessToken accessToken = AccessToken.getCurrentAccessToken();

			if (accessToken != null) {
				Bundle params = new Bundle();
				// A null filePath makes this constructor throw, which lands in the catch below and
				// shows the failure toast.
				FileInputStream fileInputStream = new FileInputStream(new File(
						filePath));

				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				byte[] buffer = new byte[1024];

				// Copies the file in 1024-byte chunks until read returns -1, so the whole JPEG
				// ends up in one array.
				for (int readNum; (readNum = fileInputStream.read(buffer)) != -1;) {
					bos.write(buffer, 0, readNum);
				}

				byte[] data = bos.toByteArray();

				params.putByteArray("source", data);
				params.putString("message", "Selfi Share");

				// The upload runs asynchronously. Its callback logs the response and shows the
				// toast.
				GraphRequest request = GraphRequest.newPostRequest(accessToken,
						"me/photos", null, new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {

						Log.d("Graph_POST", response + "");
						Toast.makeText(getApplicationContext(),
								"Successfully posted on facebook",
								Toast.LENGTH_LONG).show();
					}

				});

				request.setParameters(params);
				request.executeAsync();
			} else {
				// Once login succeeds, the callback registered in onCreate calls this method
				// again.
				facebook_login();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Unable to post on facebook",
					Toast.LENGTH_LONG).show();
		}
	}

	void facebook_login() {
		try {
			// Asks for publish permission. The outcome arrives through callbackManager after
			// onActivityResult forwards it.
			LoginManager.getInstance().logInWithPublishPermissions(this,
					Arrays.asList("publish_actions"));
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void twitter_button_clicked() {
		try {
			// LoginActivity supplies the stored access token and secret. They are combined with
			// the consumer key and secret from resources to build the client.
			if (LoginActivity.isActive(context)) {
				ConfigurationBuilder builder = new ConfigurationBuilder();
				builder.setOAuthConsumerKey(context.getResources().getString(
						R.string.twitter_consumer_key));
				builder.setOAuthConsumerSecret(context.getResources().getString(
						R.string.twitter_consumer_secret));
				builder.setOAuthAccessToken(LoginActivity
						.getAccessToken(context));
				builder.setOAuthAccessTokenSecret(LoginActivity
						.getAccessTokenSecret(context));
				Configuration configuration = builder.build();
				TwitterFactory factory = new TwitterFactory(configuration);
				Twitter twitter = factory.getInstance();

				// Will send a tweet with an image file.
				StatusUpdate status = new StatusUpdate("Selfi Share");
				status.setMedia(new File(filePath));
				// This network call runs synchronously on the calling thread, the UI thread here,
				// and a failure is only printed.
				twitter.updateStatus(status);

			} else if (!LoginActivity.isActive(context)) {
				Intent intent = new Intent(this, LoginActivity.class);
				// Request code 2 makes onActivityResult call this method again if the login is
				// then active.
				startActivityForResult(intent, 2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void google_plus_button_clicked() {
		try {
			if (isGooglePlusInstalled()) {
				// Any exception in this block, not only a missing app, shows the same
				// not-installed toast.
				PlusShare.Builder share = new PlusShare.Builder(this);
				share.setText("Selfi Share");
				share.setStream(uri);
				share.setType("image/* video/* text/plain");
				startActivity(share.getIntent());
			} else {
				Toast.makeText(getApplicationContext(),
						"Google Plus is not installed", Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Google Plus is not installed", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	public boolean isGooglePlusInstalled() {
		try {
			// Looks the app up by package name; NameNotFoundException is taken to mean it is not
			// installed.
			getPackageManager().getApplicationInfo("com.google.android.apps.plus", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void picasa_button_clicked() {
		share_to_app("com.google.android.apps.uploader", "Picasa is not installed");
	}

	private void flickr_button_clicked() {
		share_to_app("com.yahoo.mobile.client.android.flickr", "Flickr is not installed");
	}

	/**
	 * Shared path for direct sends to one app. setPackage limits the intent to that package, and
	 * the given message is toasted when the package is missing.
	 */
	private void share_to_app(String packagename, String not_installed) {
		if (isPackageInstalled(packagename, getApplicationContext())) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			share.putExtra(Intent.EXTRA_STREAM, uri);
			share.putExtra(Intent.EXTRA_TEXT, "Selfi Share");
			share.setPackage(packagename);
			startActivity(share);
		} else {
			Toast.makeText(getApplicationContext(), not_installed,
					Toast.LENGTH_LONG).show();
		}
	}

	private void instagram_button_clicked() {
		final Intent share_instagram = new Intent(Intent.ACTION_SEND);
		share_instagram.setType("image/*");
		share_instagram.putExtra(Intent.EXTRA_STREAM, uri);
		share_instagram.putExtra(Intent.EXTRA_TEXT, "Selfi Share");
		share_instagram.setPackage("com.instagram.android");

		try {
			if (isPackageInstalled("com.instagram.android",
					getApplicationContext())) {
				// The intent is already bound to one package, so the chooser can offer only that
				// app.
				startActivity(Intent.createChooser(share_instagram,
						"Share to"));

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Not Found")
						.setMessage(
								"Instagram is not installed on your device, please install instagram now to complete this oprtation")
						.setPositiveButton("Install",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {

										Intent intent = new Intent();
										// Opens the store's details page for the app through a
										// market URI.
										intent.setPackage("com.android.vending");
										intent.setData(Uri
												.parse("market://details?id=com.instagram.android"));
										startActivity(intent);
									}

								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
									}
								})
						.setIcon(android.R.drawable.ic_dialog_alert).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a Messenger share of the saved uri with a small JSON metadata string attached.
	 */
	private void messenger_button_clicked() {

		// Copies the effect result into mCameraBitmap. The shared uri was already written when the
		// dialog opened, so this changes only the source of later effects.
		if (operation != null)
		{
			mCameraBitmap = operation;

		}



		metadata = "{ \"image\" : \"selfishare\" }";

		ShareToMessengerParams shareToMessengerParams = ShareToMessengerParams.newBuilder(uri, "image/*")
				.setMetaData(metadata)
				.build();
		// In the reply flow, the result goes back to the thread that launched the pick. Otherwise
		// a new share starts with request code 1, the same code the capture uses, so its result
		// also reaches case 1 of onActivityResult, which acts only when camera_data is present.
		if (mPicking) {

			MessengerUtils.finishShareToMessenger(this, shareToMessengerParams);
		} else {
			MessengerUtils.shareToMessenger(
					this,
					REQUEST_CODE_SHARE_TO_MESSENGER,
					shareToMessengerParams);
		}
	}

	private boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			// GET_ACTIVITIES only widens the returned info. A thrown NameNotFoundException is what
			// signals absence.
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/* Image rotation */

	public static Bitmap rotate(Bitmap bitmap, int degree) {
		// Rotates around the origin with filtering on, and createBitmap shifts the result to fit.
		// A 90 or 270 degree turn therefore swaps the dimensions: 640x480 becomes 480x640.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix mtx = new Matrix();

		mtx.postRotate(degree);

		return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}

	/**
	 * Also sets the static filePath that the Facebook and Twitter shares read. An existing
	 * MediaStore row for the path gives a content URI built from its _ID. Otherwise a new row is
	 * inserted if the file exists. A missing file yields null, and a null one clears filePath too.
	 * The cursor is closed on every path.
	 */
	public static Uri getImageContentUri(Context context, File imageFile) {
		if (imageFile == null) {
			filePath = null;
			return null;
		}
		filePath = imageFile.getAbsolutePath();
		// Matches rows whose DATA column equals the absolute path, asking only for the _ID column.
		Cursor cursor = context.getContentResolver().query(
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID},
				MediaStore.Images.Media.DATA + "=? ",
				new String[]{filePath}, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor
						.getColumnIndex(MediaStore.MediaColumns._ID));
				// The row's ID becomes the last path segment: an ID of 42 appends "42" to this
				// base.
				Uri baseUri = Uri.parse("content://media/external/images/media");
				return Uri.withAppendedPath(baseUri, "" + id);
			} else {
				if (imageFile.exists()) {
					ContentValues values = new ContentValues();
					// The new row records only the file path.
					values.put(MediaStore.Images.Media.DATA, filePath);
					return context.getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				} else {
					return null;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private File openFileForImage() {

		try {
			File newFile = null;
			// Without mounted external storage, newFile stays null and null is returned.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File mediaStorageDir = new File(Environment
						.getExternalStorageDirectory().getAbsoluteFile()
						+ "/Selfi Share/");
				if (!mediaStorageDir.exists()) {
					if (!mediaStorageDir.mkdirs()) {
						// A directory that cannot be created gives null, which leads
						// getImageContentUri to clear filePath and return null.
						return null;
					}
				}
				// Create a media file name
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
				// If there is no bitmap to save, this File is returned without being written.
				// getImageContentUri then returns null because the file does not exist.
				newFile = new File(mediaStorageDir.getPath(), "image_"
						+ dateFormat.format(new Date()) + ".jpg");

				// The file gets the effect result if there is one, else mCameraBitmap, as it stands,
				// not the rotated bitmap shown in the image view.
				Bitmap image = operation != null ? operation : mCameraBitmap;
				if (image != null) {
					try {
						FileOutputStream out = new FileOutputStream(newFile);
						// JPEG at quality 100. A false return from compress only shows a toast,
						// and the File is still returned.
						if (!image.compress(
								Bitmap.CompressFormat.JPEG, 100, out)) {
							Toast.makeText(this,
									"Unable to save image to file.",
									Toast.LENGTH_LONG).show();
						}
						out.close();

					} catch (Exception e1) {
						Toast.makeText(this, "Unable to save image to file.",
								Toast.LENGTH_LONG).show();
					}
				}
			}
			// Names have one-second resolution, so two shares within the same second reuse a name
			// and the later write replaces the earlier file.
			return newFile;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up navigation is enabled only after a capture. It starts this activity afresh,
				// back on the capture screen, and finishes the current instance.
				Intent i = new Intent(this, Camera_Capture_Activity.class);
				startActivity(i);
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	private void requestNewInterstitial() {
		// Loads the interstitial that onBackPressed shows on the capture screen.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(
						"ca-app-pub-0000000000000000/0000000000")
				.build();
		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Must run for every result so the Facebook login callbacks registered in onCreate fire.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				if (data != null) {
					Bundle extras = data.getExtras();
					// The result from Camera_Activity carries "data" and "camera_data". When
					// camera_data is present, its decoded bytes replace this bitmap.
					mCameraBitmap = (Bitmap) extras.get("data");
					byte[] buffer = extras.getByteArray("camera_data");
					if (buffer != null) {

						// The action bar colour and the up button mark the review screen.
						bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#108596")));
						getActionBar().setDisplayHomeAsUpEnabled(true);
						super.onCreate(null);

						android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
						android.hardware.Camera.getCameraInfo(Camera_Activity.frontCameraId(), info);
						// The full decoded JPEG becomes the unrotated effect source, and only the
						// displayed copy is rotated.
						mCameraBitmap = BitmapFactory.decodeByteArray(buffer,
								0, buffer.length);
						Bitmap bmap = rotate(mCameraBitmap,
								info.orientation);
						mCameraImageView.setImageBitmap(bmap);
						capture_linearLayout.setVisibility(View.GONE);
						mCameraImageView.setVisibility(View.VISIBLE);
						messenger_linearLayout.setVisibility(View.VISIBLE);
						effect_layout.setVisibility(View.VISIBLE);
						// Switching the state makes back and up restart the activity instead of
						// exiting.
						activity_open = "messenger";

					}
				}
				break;
			case 2:
				// Retries the tweet only when the login finished active, so a cancelled login does
				// nothing.
				if (LoginActivity.isActive(context))
					twitter_button_clicked();
				break;
		}


	}

	@Override
	public void onBackPressed() {
		if (activity_open.equalsIgnoreCase("capture")) {
			Log.d("Camera_Capture_Activity", doubleBackToExitPressedOnce + "");
			if (doubleBackToExitPressedOnce) {
				finish();
			} else {
				// The first back press shows the interstitial if one has loaded and arms the flag.
				// The next press finishes the activity.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
				doubleBackToExitPressedOnce = true;
			}

		} else {
			// Outside the capture state, back starts a fresh instance, which returns to the
			// capture screen, and finishes this one.
			Intent open_cam_act_intent = new Intent(
					Camera_Capture_Activity.this, Camera_Capture_Activity.class);
			startActivity(open_cam_act_intent);
			finish();
		}
	}

}
