/*
 * Runs PreviewActivity under Robolectric and checks its logo and button labels, what the
 * set-wallpaper button starts, and where the link buttons go. handledBy registers a handler for an
 * intent, and the tests add or remove handlers to choose which intents succeed. PreferencesTest
 * uses handledBy and view as well.
 */
package com.obvario.valleyofflowers.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

	private Application application;
	private PreviewActivity activity;

	@Before
	public void setUp() {
		application = RuntimeEnvironment.getApplication();
		// an intent that nothing handles throws, as on a phone
		shadowOf(application).checkActivities(true);
		activity = Robolectric.setupActivity(PreviewActivity.class);
	}

	/** Makes an app on the phone handle the intent, as a store or browser would. */
	static void handledBy(Intent intent) {
		// All handlers share the package name "handler", which lets the fallback test remove them
		// by that name.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "handler";
		info.activityInfo.name = "handler.Handler";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	static Intent view(String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	@Test
	public void opensWithTheLogoAndFourButtons() {
		ImageView logo = activity.findViewById(R.id.imageView);
		assertEquals(R.drawable.acs_512_512, shadowOf(logo.getDrawable()).getCreatedFromResId());
		assertEquals("Set wallpaper", ((Button) activity.findViewById(R.id.btnSetLWP)).getText().toString());
		assertEquals("Rate this app", ((Button) activity.findViewById(R.id.btnRareApp)).getText().toString());
		assertEquals("Get the Pro version", ((Button) activity.findViewById(R.id.btnGetProVersion)).getText().toString());
		assertEquals("Other wallpapers", ((Button) activity.findViewById(R.id.btnGetOthersLWP)).getText().toString());
	}

	@Test
	public void setWallpaperOpensThePreviewOfThisWallpaper() {
		// When the live wallpaper preview is handled, it starts with request code 1 and names this
		// app's AndroidLauncher as the wallpaper, and no toast is shown.
		handledBy(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER));
		activity.findViewById(R.id.btnSetLWP).performClick();

		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.getAction());
		assertEquals(1, started.requestCode);
		assertEquals(new ComponentName("com.obvario.valleyofflowers.free", "com.obvario.valleyofflowers.free.AndroidLauncher"),
				started.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void setWallpaperFallsBackToTheChooserThenToAMessage() {
		// When only the chooser is handled, the chooser starts and a toast names the wallpaper to
		// pick.
		handledBy(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
		activity.findViewById(R.id.btnSetLWP).performClick();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		assertEquals("Choose this wallpaper from the list: Hills and Sky Live Wallpaper", ShadowToast.getTextOfLatestToast());

		// With no handler left, nothing starts and the toast reports the failure.
		shadowOf(application.getPackageManager()).removeResolveInfosForIntent(
				new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), "handler");
		activity.findViewById(R.id.btnSetLWP).performClick();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals("Could not set wallpaper", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linksOpenTheStoreAppOrElseTheWebPage() {
		// The logo image also works as a link, the last of the four.
		int[] buttons = {R.id.btnRareApp, R.id.btnGetProVersion, R.id.btnGetOthersLWP, R.id.imageView};
		String[] apps = {"market://details?id=com.obvario.valleyofflowers.free",
				"market://details?id=com.obvario.valleyofflowers.pro",
				"market://search?q=pub:ExamplePublisher",
				"fb://page/000000000000000"};
		String[] pages = {"http://play.google.com/store/apps/details?id=com.obvario.valleyofflowers.free",
				"http://play.google.com/store/apps/details?id=com.obvario.valleyofflowers.pro",
				"http://play.google.com/store/apps/search?q=pub:ExamplePublisher",
				"http://www.facebook.com/ExamplePublisher"};
		for (int i = 0; i < buttons.length; i++) {
			// Each button opens the web page while only the page is handled. Once the app link is
			// handled too, it opens the app link, and the null check shows that one click started
			// one activity.
			handledBy(view(pages[i]));
			activity.findViewById(buttons[i]).performClick();
			assertEquals(pages[i], shadowOf(activity).getNextStartedActivity().getDataString());

			handledBy(view(apps[i]));
			activity.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(apps[i], started.getDataString());
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}
}
