/*
 * Robolectric tests that drive Camera_Capture_Activity through Start, naming views by their id
 * strings and pressing back or home. Start opens the app's own activities in turn and records
 * other apps' intents in started. setUp gives the camera a plain grey 64x48 frame and clears the
 * static Facebook session and posted photos, and tearDown stops Start's Twitter server. The tests
 * check which layouts show in each state, the pixels each effect gives, the saved file and its
 * uri, the intent sent to each sharing app, and the Facebook and Twitter sign-in paths.
 */
package com.jp.selfieshare;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.ShadowFrontCamera;

@RunWith(RobolectricTestRunner.class)
public class Camera_Capture_ActivityTest {

	/**
	 * The clicks that reach the share dialog: open the camera screen, take the shot, then press
	 * share.
	 */
	static final String[] SHARE = {"capture_button", "take_picture_button", "share_button"};

	Start app;

	@Before
	public void setUp() throws Exception {
		app = new Start();
		// A landscape 64x48 frame; with the 270-degree front camera set up by Start, the tests
		// expect it back as a 48x64 portrait image.
		ShadowFrontCamera.frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// Uniform grey 180, so pixel (0,0) shows each effect's result on a known input.
		ShadowFrontCamera.frame.eraseColor(Color.rgb(180, 180, 180));
		// These statics outlive a single test, so each test must start signed out with no posted
		// photos.
		AccessToken.setCurrentAccessToken(null);
		GraphRequest.photos.clear();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * For share buttons the top activity stays Camera_Capture_Activity, because Start only records
	 * other apps' activities in app.started.
	 */
	Camera_Capture_Activity share(String button) throws Exception {
		app.run(SHARE).click(button);
		return (Camera_Capture_Activity) app.top();
	}

	boolean shown(int id) {
		return app.top().findViewById(id).isShown();
	}

	@Test
	public void startShowsTheCaptureScreen() throws Exception {
		app.run();
		assertTrue(shown(R.id.capture_button));
		assertFalse(shown(R.id.effect_button_layout));
		assertFalse(shown(R.id.messenger_button_layout));
		// The interstitial ad is already loaded on the first screen; backAndHome relies on this.
		assertTrue(((Camera_Capture_Activity) app.top()).mInterstitialAd.isLoaded());
	}

	@Test
	public void captureShowsTheRotatedPhotoInTheEditState() throws Exception {
		app.run("capture_button", "take_picture_button");
		Bitmap shown = ((BitmapDrawable) ((ImageView) app.top().findViewById(R.id.camera_imageView)).getDrawable()).getBitmap();
		// 48 wide and 64 high from the 64x48 frame shows that the capture was rotated.
		assertEquals(48, shown.getWidth());
		assertEquals(64, shown.getHeight());
		assertFalse(shown(R.id.capture_button_layout));
		assertTrue(shown(R.id.effect_button_layout));
		assertTrue(shown(R.id.messenger_button_layout));
	}

	@Test
	public void cameraResultWithoutDataKeepsTheCaptureState() throws Exception {
		// back leaves Camera_Activity without calling setResult, so Camera_Capture_Activity gets
		// no data and stays in the capture state.
		app.run("capture_button", "back");
		assertTrue(shown(R.id.capture_button));
		assertFalse(shown(R.id.camera_imageView));
	}

	@Test
	public void effectsGiveTheirPixels() throws Exception {
		app.run("capture_button", "take_picture_button");
		// Expected pixel (0,0) of operation after each click, in this order; sepia is the last one
		// applied before share saves the file.
		Object[][] effects = {{"bright_button", 255, 255, 255}, {"gama_button", 130, 130, 130},
				{"red_button", 255, 0, 0}, {"green_button", 0, 255, 0},
				{"blue_button", 0, 0, 255}, {"sepia_button", 255, 246, 200}};
		for (Object[] effect : effects) {
			app.click((String) effect[0]);
			assertEquals(effect[0] + "", Color.rgb((int) effect[1], (int) effect[2], (int) effect[3]),
					((Camera_Capture_Activity) app.top()).operation.getPixel(0, 0));
		}
		app.click("share_button");
		int saved = BitmapFactory.decodeFile(Camera_Capture_Activity.filePath).getPixel(0, 0);
		// The decoded file may differ slightly from the bitmap, so only blue is checked, within 2
		// of sepia's 200.
		assertEquals(200, Color.blue(saved), 2);
	}

	@Test
	public void backAndHome() throws Exception {
		// The first back on a fresh start leaves the activity open and the interstitial no longer
		// loaded; only the second back finishes it.
		Camera_Capture_Activity first = (Camera_Capture_Activity) app.run("back").top();
		assertFalse(first.isFinishing());
		assertFalse(first.mInterstitialAd.isLoaded());
		app.click("back");
		assertTrue(first.isFinishing());

		// From the edit state, both back and the home item return to the capture screen and reset
		// activity_open to "capture".
		for (String key : new String[] {"back", "home"}) {
			app.run("capture_button", "take_picture_button", key);
			assertTrue(shown(R.id.capture_button));
			assertEquals("capture", ((Camera_Capture_Activity) app.top()).activity_open);
		}
	}

	@Test
	public void shareDialogSavesThePhoto() throws Exception {
		Camera_Capture_Activity activity = (Camera_Capture_Activity) app.run(SHARE).top();
		File saved = new File(Camera_Capture_Activity.filePath);
		assertEquals("Selfi Share", saved.getParentFile().getName());
		assertEquals(48, BitmapFactory.decodeFile(saved.getPath()).getHeight());
		// The uri the media provider registered by Start gives the first saved photo.
		assertEquals("content://media/external/images/media/1", activity.uri.toString());
		assertTrue(app.window().findViewById(R.id.flickr_button).isShown());

		// With storage unmounted, sharing saves nothing, and the static filePath left by the first
		// run is cleared to null as well.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertNull(((Camera_Capture_Activity) app.run(SHARE).top()).uri);
		assertNull(Camera_Capture_Activity.filePath);
	}

	@Test
	public void facebookSignsInThenPostsThePhoto() throws Exception {
		share("facebook_button");
		// Sign-in starts the Facebook app for a result; Start answers RESULT_OK, the
		// CallbackManager creates a session, and only then is the photo posted.
		assertEquals("com.facebook.katana", app.started.getComponent().getPackageName());
		assertEquals(1, GraphRequest.photos.size());
		// The posted "source" must be the exact bytes of the saved file.
		assertArrayEquals(Files.readAllBytes(new File(Camera_Capture_Activity.filePath).toPath()),
				GraphRequest.photos.get(0).getByteArray("source"));
		assertEquals("Selfi Share", GraphRequest.photos.get(0).getString("message"));
		assertEquals("Successfully posted on facebook", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void canceledFacebookSignInPostsNothing() throws Exception {
		// A cancelled sign-in reaches onCancel, so no session is set and nothing is posted.
		app.answer = Activity.RESULT_CANCELED;
		share("facebook_button");
		assertNull(AccessToken.getCurrentAccessToken());
		assertTrue(GraphRequest.photos.isEmpty());
	}

	@Test
	public void instagram() throws Exception {
		Camera_Capture_Activity activity = share("instagram_button");
		// Without Instagram a "Not Found" dialog shows, and its positive button (android's
		// button1) opens Instagram's market page.
		assertEquals("Not Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		app.click("button1");
		assertEquals("market://details?id=com.instagram.android", app.started.getDataString());
		app.install("com.instagram.android");
		app.click("instagram_button");
		// Once Instagram is installed, the share is a chooser that wraps a send intent aimed at
		// Instagram's package.
		Intent send = app.started.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, app.started.getAction());
		assertEquals("com.instagram.android", send.getPackage());
		assertEquals(activity.uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void googlePlus() throws Exception {
		Camera_Capture_Activity activity = share("google_button");
		assertEquals("Google Plus is not installed", ShadowToast.getTextOfLatestToast());
		app.install("com.google.android.apps.plus");
		app.click("google_button");
		assertEquals("com.google.android.apps.plus", app.started.getPackage());
		assertEquals("Selfi Share", app.started.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(activity.uri, app.started.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void messenger() throws Exception {
		Camera_Capture_Activity activity = share("messenger_button");
		// Without Messenger, the share opens its market page instead of sending.
		assertEquals("market://details?id=com.facebook.orca", app.started.getDataString());
		app.install("com.facebook.orca");
		app.click("messenger_button");
		assertEquals("com.facebook.orca", app.started.getPackage());
		assertEquals(activity.uri, app.started.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(activity.metadata, app.started.getStringExtra("com.facebook.orca.extra.METADATA"));
	}

	@Test
	public void messengerReplyAnswersThePick() throws Exception {
		// Launched with ACTION_PICK, the messenger share answers the caller instead: the activity
		// finishes with uri as its result data.
		Activity activity = app.run(new Intent(Intent.ACTION_PICK).setClass(app.app, Camera_Capture_Activity.class), SHARE).top();
		app.click("messenger_button");
		assertTrue(activity.isFinishing());
		assertEquals(((Camera_Capture_Activity) activity).uri, shadowOf(activity).getResultIntent().getData());
	}

	@Test
	public void picasaAndFlickr() throws Exception {
		// Picasa is installed and Flickr is not, so the two show the sent and the not-installed
		// paths.
		app.install("com.google.android.apps.uploader");
		Camera_Capture_Activity activity = share("picasa_button");
		assertEquals("com.google.android.apps.uploader", app.started.getPackage());
		assertEquals(activity.uri, app.started.getParcelableExtra(Intent.EXTRA_STREAM));
		app.click("flickr_button");
		assertEquals("Flickr is not installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twitterSignsInThenTweetsThePhoto() throws Exception {
		// Start plays the browser against its Twitter server, so the first share goes through
		// LoginActivity, stores the session, then tweets.
		share("twitter_button");
		assertTrue(LoginActivity.isActive(app.app));
		assertEquals("Selfi Share", app.twitter.statuses.get(0));
		assertArrayEquals(Files.readAllBytes(new File(Camera_Capture_Activity.filePath).toPath()), app.twitter.media.get(0));
		// With the session stored, a second share tweets at once and does not open LoginActivity
		// again.
		app.click("share_button");
		app.click("twitter_button");
		assertEquals(2, app.twitter.statuses.size());
		assertEquals(Camera_Capture_Activity.class, app.top().getClass());
	}

	@Test
	public void twitterSignInWithoutVerifierStoresNoSession() throws Exception {
		// deny makes the browser return no verifier, so no session is stored and nothing is
		// tweeted.
		app.deny = true;
		share("twitter_button");
		assertFalse(LoginActivity.isActive(app.app));
		assertTrue(app.twitter.statuses.isEmpty());
	}

	@Test
	public void twitterTokenRefusedLeavesTheAppRunning() throws Exception {
		// A stored token pair that the test expects Twitter to refuse: no tweet is recorded and
		// the activity keeps running.
		LoginActivity.getPreferences(app.app).edit().putString("access_token", "x").putString("access_token_secret", "y").commit();
		share("twitter_button");
		assertTrue(app.twitter.statuses.isEmpty());
		assertFalse(app.top().isFinishing());
	}
}
