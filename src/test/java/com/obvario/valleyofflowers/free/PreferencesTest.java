/*
 * Runs the settings screen under Robolectric and checks what its listeners do: the values written
 * to the libGDX store that Config shares, the summaries, icons and enabled state of the
 * preferences, Main.bPreferencesChanged, toasts, and the activities started for links. The
 * listeners are called directly, so their return value shows whether a value is taken. setUp sets
 * Gdx.app to a live wallpaper built on the service, because the screen needs it.
 */
package com.obvario.valleyofflowers.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaper;
import com.google.android.gms.ads.InterstitialAd;
import com.obvario.preferences.Config;
import com.obvario.template.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	private com.badlogic.gdx.Preferences store;

	@Before
	public void setUp() {
		// the settings screen runs beside the wallpaper, whose service makes Gdx.app
		AndroidLauncher service = Robolectric.buildService(AndroidLauncher.class).create().get();
		Gdx.app = new AndroidLiveWallpaper(service);
		// the store that Config and the wallpaper share; it is made once per test JVM
		store = Config.preferences;
	}

	private Preferences open() {
		return Robolectric.setupActivity(Preferences.class);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Preference> T find(Preferences screen, String key) {
		return (T) screen.findPreference(key);
	}

	/** What the screen does with a value the user picks. */
	private static boolean change(Preference preference, Object newValue) {
		// A true result means the preference keeps the value; false means it is refused.
		return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, newValue);
	}

	private static int iconOf(Preference preference) {
		// An icon is told apart by the resource id it was made from.
		return shadowOf(preference.getIcon()).getCreatedFromResId();
	}

	@Test
	public void opensShowingTheStoredValues() {
		store.putString("imageList", "8");
		store.putString("imageListScrollSpeed", "2");
		// The values are flushed before the screen opens, so it shows them when it is made.
		store.flush();
		Preferences screen = open();

		ImageListPreference imageList = find(screen, "imageList");
		assertEquals("8", imageList.getValue());
		assertEquals("Evening", imageList.getSummary().toString());
		assertEquals(R.drawable.ic_sky_8, iconOf(imageList));
		ImageListPreference speed = find(screen, "imageListScrollSpeed");
		assertEquals("2", speed.getValue());
		assertEquals("Fast", speed.getSummary().toString());
		assertEquals(R.drawable.scrollingspeed2, iconOf(speed));
	}

	@Test
	public void freeSkiesAreTakenAndTheOthersRefused() {
		Preferences screen = open();
		ImageListPreference imageList = find(screen, "imageList");
		CheckBoxPreference autoTime = find(screen, "cbOnOffAutoTime");

		// Each sky checked here is taken, stored, flags a reload and turns automatic time off.
		for (String sky : new String[] {"2", "5", "8", "9"}) {
			change(autoTime, true);
			// The flag is cleared so that only this change can set it again.
			Main.bPreferencesChanged = false;
			assertTrue(change(imageList, sky));
			assertEquals(sky, store.getString("imageList"));
			assertEquals(sky, imageList.getValue());
			assertTrue(Main.bPreferencesChanged);
			assertFalse(autoTime.isChecked());
			// a sky chosen by hand turns automatic time off, and the next saved change keeps it off
			change(find(screen, "cbEagle"), true);
			assertFalse(store.getBoolean("cbOnOffAutoTime"));
		}
		assertEquals("Night", imageList.getSummary().toString());
		assertEquals(R.drawable.ic_sky_9, iconOf(imageList));

		Main.bPreferencesChanged = false;
		// Sky 3 is refused with a toast: the store and the list keep 9 and no reload is flagged.
		assertFalse(change(imageList, "3"));
		assertEquals("Available in the Pro version", ShadowToast.getTextOfLatestToast());
		assertEquals("9", store.getString("imageList"));
		assertEquals("9", imageList.getValue());
		assertFalse(Main.bPreferencesChanged);
	}

	@Test
	public void scrollSpeedIsSavedAndTheCustomScrollingBoxEnablesIt() {
		Preferences screen = open();
		ImageListPreference speed = find(screen, "imageListScrollSpeed");
		CheckBoxPreference customScrolling = find(screen, "cbSetCustomScrolling");

		Main.bPreferencesChanged = false;
		assertTrue(change(speed, "0"));
		assertEquals("0", store.getString("imageListScrollSpeed"));
		assertEquals("Slow", speed.getSummary().toString());
		assertEquals(R.drawable.scrollingspeed0, iconOf(speed));
		assertTrue(Main.bPreferencesChanged);

		// Clearing the custom scrolling box disables the speed list, and ticking it enables the
		// list again.
		change(customScrolling, false);
		assertFalse(customScrolling.isChecked());
		assertFalse(speed.isEnabled());
		assertFalse(store.getBoolean("cbSetCustomScrolling"));

		change(customScrolling, true);
		assertTrue(customScrolling.isChecked());
		assertTrue(speed.isEnabled());
		assertTrue(store.getBoolean("cbSetCustomScrolling"));
	}

	@Test
	public void optionsAreSavedAndTheProOnesShownDisabled() {
		Preferences screen = open();
		CheckBoxPreference clouds = find(screen, "cbClouds");
		SeekBarPreference cloudsSpeed = find(screen, "sbCloudsSpeed");
		ImageListPreference imageList = find(screen, "imageList");

		change(clouds, false);
		assertFalse(store.getBoolean("cbClouds"));
		// The clouds speed slider is enabled only while clouds are on.
		assertFalse(cloudsSpeed.isEnabled());
		change(clouds, true);
		assertTrue(store.getBoolean("cbClouds"));
		assertTrue(cloudsSpeed.isEnabled());

		for (String key : new String[] {"cbEagle", "cbBalloons"}) {
			change(find(screen, key), false);
			assertFalse(key, store.getBoolean(key, true));
			assertFalse(key, ((CheckBoxPreference) find(screen, key)).isChecked());
		}

		change(find(screen, "cbOnOffAutoTime"), true);
		assertTrue(store.getBoolean("cbOnOffAutoTime"));
		// With automatic time on, the sky list is disabled.
		assertFalse(imageList.isEnabled());
		change(find(screen, "cbOnOffAutoTime"), false);
		assertTrue(imageList.isEnabled());

		// These options are expected to show disabled.
		for (String key : new String[] {"sbStars", "sbStarFall", "cbBird", "cbBatterflies", "cbRainbow"}) {
			assertFalse(key, find(screen, key).isEnabled());
		}
	}

	@Test
	public void slidersReportIntegersAndKeepTheAcceptedValue() {
		Preferences screen = open();
		SeekBarPreference cloudsSpeed = find(screen, "sbCloudsSpeed");
		// getView builds the row and binds it, so the bar's range and progress are those set in
		// onBindView.
		SeekBar bar = (SeekBar) ((LinearLayout) cloudsSpeed.getView(null, null)).getChildAt(1);
		// clouds speed runs from 1 to 10, so progress 6 is 7
		assertEquals(9, bar.getMax());
		assertEquals(2, bar.getProgress());

		Main.bPreferencesChanged = false;
		// setProgress reaches onProgressChanged, which calls the screen's listener; that listener
		// stores 7, updates Config and flags a reload.
		bar.setProgress(6);
		assertEquals(7, store.getInteger("sbCloudsSpeed"));
		assertEquals(Integer.valueOf(7), Config.sbCloudsSpeed);
		assertTrue(Main.bPreferencesChanged);

		// Once a listener refuses, the bar goes back to 6 and the stored value stays 7.
		cloudsSpeed.setOnPreferenceChangeListener((preference, newValue) -> false);
		bar.setProgress(1);
		assertEquals(6, bar.getProgress());
		assertEquals(7, screen.getPreferenceManager().getSharedPreferences().getInt("sbCloudsSpeed", 0));
	}

	@Test
	public void linksOpenTheStoreAppOrElseTheWebPage() {
		Preferences screen = open();
		// With activity checks on, starting an intent that nothing handles throws. So which
		// handlers are registered decides which link can open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		String[] keys = {"keyRateApp", "keyGetPro", "keyGetApp0", "keyGetNew", "keyFB"};
		String[] apps = {"market://details?id=com.obvario.valleyofflowers.free",
				"market://details?id=com.obvario.valleyofflowers.pro",
				"market://details?id=com.obvario.mountainspring.free",
				"market://search?q=pub:ExamplePublisher",
				"fb://page/000000000000000"};
		String[] pages = {"http://play.google.com/store/apps/details?id=com.obvario.valleyofflowers.free",
				"http://play.google.com/store/apps/details?id=com.obvario.valleyofflowers.pro",
				"http://play.google.com/store/apps/details?id=com.obvario.mountainspring.free",
				"http://play.google.com/store/apps/search?q=pub:ExamplePublisher",
				"http://www.facebook.com/ExamplePublisher"};
		for (int i = 0; i < keys.length; i++) {
			Preference link = find(screen, keys[i]);
			// With only the web page handled, a click opens the page.
			PreviewActivityTest.handledBy(PreviewActivityTest.view(pages[i]));
			assertTrue(link.getOnPreferenceClickListener().onPreferenceClick(link));
			assertEquals(pages[i], shadowOf(screen).getNextStartedActivity().getDataString());

			// Once the app link is handled too, the app link opens. The web handler is still
			// registered, so the app link is tried first, and the null check shows that only one
			// activity started.
			PreviewActivityTest.handledBy(PreviewActivityTest.view(apps[i]));
			link.getOnPreferenceClickListener().onPreferenceClick(link);
			assertEquals(apps[i], shadowOf(screen).getNextStartedActivity().getDataString());
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
	}

	@Test
	public void leavingShowsTheLoadedAdOrElseLoadsOne() throws Exception {
		ActivityController<Preferences> controller = Robolectric.buildActivity(Preferences.class).setup();
		// The ad is a private field, so it is read by reflection.
		Field field = Preferences.class.getDeclaredField("interstitialAd");
		field.setAccessible(true);
		InterstitialAd ad = (InterstitialAd) field.get(controller.get());
		assertTrue(ad.isLoaded());

		// The ad class used here closes a shown ad at once, so leaving the screen shows the loaded
		// ad and it is loaded no more.
		controller.pause();
		assertFalse("the loaded ad was shown and closed", ad.isLoaded());
		// When the screen is left with no ad loaded, a new one is loaded.
		controller.resume().pause();
		assertTrue("the next ad was loaded", ad.isLoaded());

		controller.resume();
		Preference rate = controller.get().findPreference("keyRateApp");
		// Leaving for a link keeps the ad loaded; the next plain leave shows it.
		rate.getOnPreferenceClickListener().onPreferenceClick(rate);
		controller.pause();
		assertTrue("leaving for a link shows no ad", ad.isLoaded());
		controller.resume().pause();
		assertFalse(ad.isLoaded());
	}
}
