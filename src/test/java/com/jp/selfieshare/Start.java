/*
 * Keeps the opened activities and the requests that opened them on two stacks, and after every
 * open or click, settle moves the app on until nothing is pending. settle runs the main looper and
 * pops a finishing activity, handing its result to the activity below when it was started for one.
 * It then either opens the next started activity of this app, which repeats the cycle, or records
 * another app's intent in started and, for a for-result start, answers with answer. window and
 * print serve both click and the printed screen.
 */
package com.jp.selfieshare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Deque;

import standin.LegacyMediaProvider;
import standin.TwitterServer;

/**
 * The start: launches the manifest's launcher activity under Robolectric, with the device and
 * Twitter's server stood in for, and prints what its screen shows. -Dinstalled=package,... makes
 * those apps installed; -Dclicks=id,... clicks those views in turn (in the open dialog, else in the
 * top activity; "back" and "home" press those keys), printing the screen after each. Activities of
 * the app that are started are opened, and their results handed back; other apps' are printed and,
 * when started for a result, answer with answer. The tests drive the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * open pushes to both stacks and settle pops from both, so requests.peek() is the request that
	 * opened top().
	 */
	final Deque<Activity> screens = new ArrayDeque<>();
	final Deque<IntentForResult> requests = new ArrayDeque<>();
	final TwitterServer twitter = new TwitterServer();
	/**
	 * The last intent sent to another app, for tests to inspect.
	 */
	Intent started;
	/**
	 * answer is the result code given to other apps' for-result starts; toasts is the toast count
	 * already seen, so only new toasts are printed.
	 */
	int answer = Activity.RESULT_OK, toasts;
	/**
	 * deny makes the browser send the callback URL with no verifier.
	 */
	boolean print, deny;

	public Start() throws IOException {
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Camera 0 faces the front at 270 degrees, so frontCameraId returns 0 and the tests expect
		// captures to come out rotated.
		front.orientation = 270;
		ShadowCamera.addCameraInfo(0, front);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowContentResolver.registerProviderInternal("media", new LegacyMediaProvider());
		// Started here and stopped in stop, which the tests call from their tearDown.
		twitter.use();
	}

	@Test
	public void start() throws Exception {
		print = true;
		// With the property unset, "".split(",") gives [""], which install and click both skip as
		// empty.
		for (String name : System.getProperty("installed", "").split(","))
			install(name);
		run(System.getProperty("clicks", "").split(","));
	}

	@After
	public void stop() {
		twitter.stop();
	}

	void install(String name) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		if (!name.isEmpty())
			shadowOf(app.getPackageManager()).installPackage(info);
	}

	Start run(String... clicks) throws Exception {
		return run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), clicks);
	}

	Start run(Intent launch, String... clicks) throws Exception {
		// requestCode -1 marks the launch, so when it finishes settle delivers its result to
		// nothing.
		open(new IntentForResult(launch, -1, null));
		for (String id : clicks)
			click(id);
		return this;
	}

	Activity top() {
		return screens.peek();
	}

	void click(String id) throws Exception {
		if (id.isEmpty())
			return;
		if (print)
			System.out.println("> " + id);
		// getIdentifier returns 0 for an unknown name; then the android package is tried, so
		// "button1" finds a dialog's positive button.
		int viewId = app.getResources().getIdentifier(id, "id", app.getPackageName());
		if (id.equals("back"))
			top().onBackPressed();
		else if (id.equals("home"))
			top().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		else
			window().findViewById(viewId != 0 ? viewId : app.getResources().getIdentifier(id, "id", "android")).performClick();
		settle();
	}

	void open(IntentForResult request) throws Exception {
		// Only explicit intents reach here: the launch intent, and intents settle opens only when
		// their component is in this app's package; setup runs the activity through to resumed.
		Activity activity = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName())
				.asSubclass(Activity.class), request.intent).setup().get();
		screens.push(activity);
		requests.push(request);
		// web is null for any activity whose layout lacks login_webView, so the browser is played
		// only for the sign-in screen.
		WebView web = activity.findViewById(R.id.login_webView);
		if (web != null && shadowOf(web).getLastLoadedUrl() != null) {
			// Plays the browser: follows the sign-in page and hands its redirect to the WebViewClient.
			HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
			// Without following redirects, the Location header still holds the URL the sign-in
			// page sends the browser to.
			page.setInstanceFollowRedirects(false);
			// The denied URL has no oauth_verifier, so LoginActivity stores nothing and finishes
			// cancelled.
			String redirect = deny ? Camera_Capture_Activity.TWITTER_CALLBACK_URL + "?denied=1" : page.getHeaderField("Location");
			if (print)
				System.out.println("browser: " + page.getResponseCode() + ", sent to " + redirect);
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
		}
		settle();
	}

	void settle() throws Exception {
		// Runs posted tasks such as Graph API callbacks before the state is read.
		shadowOf(Looper.getMainLooper()).idle();
		Activity top = top();
		// Read before any pop, so an activity started by the one now finishing is still handled.
		IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
		if (print && ShadowToast.shownToastCount() > toasts)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		toasts = ShadowToast.shownToastCount();
		if (top.isFinishing()) {
			screens.pop();
			IntentForResult request = requests.pop();
			// Only an activity started for a result hands its result code and data to the activity
			// that is now on top.
			if (request.requestCode >= 0)
				shadowOf(top()).receiveResult(request.intent, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
			else if (print && screens.isEmpty() && next == null)
				System.out.println("the app finished");
		}
		if (next != null && next.intent.getComponent() != null
				&& next.intent.getComponent().getPackageName().equals(app.getPackageName())) {
			open(next);
		} else if (next != null) {
			started = next.intent;
			if (print)
				System.out.println("started: " + started + " " + started.getData() + " " + started.getExtras());
			// startActivity gives requestCode -1, so only for-result starts are answered, with
			// answer and no data.
			if (next.requestCode >= 0)
				shadowOf(top).receiveResult(started, answer, null);
			// Handling the answer can start more, such as the Facebook post after sign-in, so
			// settle runs again.
			settle();
		} else if (print && !screens.isEmpty()) {
			System.out.println("screen: " + top().getClass().getSimpleName());
			print(window().getDecorView(), "  ");
		}
	}

	Window window() {
		Window window = top().getWindow();
		// The last showing dialog whose base context is the top activity wins; with none, clicks
		// go to the activity's own window.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == top())
				window = dialog.getWindow();
		return window;
	}

	void print(View view, String indent) {
		// An invisible view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Only ids from the app's own package are named, so framework views print nothing unless
		// they have text or an image.
		String line = view.getId() > 0 && app.getResources().getResourcePackageName(view.getId()).equals(app.getPackageName())
				? app.getResources().getResourceEntryName(view.getId()) + " " : "";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			line += "\"" + ((TextView) view).getText() + "\"";
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable)
			line += ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth() + "x"
					+ ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getHeight() + " image";
		if (!line.isEmpty())
			System.out.println(indent + line);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
