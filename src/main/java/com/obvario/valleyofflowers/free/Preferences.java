/*
 * Runs the Android settings screen over the shared preferences file named "preferences" and
 * mirrors every accepted change into Config. onPostCreate inflates the preference XML, calls
 * Config.load(), and syncs list values, icons and enabled states from Config. It then registers
 * this activity as change and click listener and starts loading an interstitial ad.
 * onPreferenceChange copies the new value into Config, calls Config.save() and raises
 * Main.bPreferencesChanged. onPreferenceClick opens store or social pages and sets bIsUrl, which
 * makes the next onPause skip the ad.
 */
package com.obvario.valleyofflowers.free;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.obvario.preferences.Config;
import com.obvario.template.Main;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Preferences extends PreferenceActivity implements Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener {

	private Uri uri;
	private Intent intent;
	private ImageListPreference imageList;
	private ImageListPreference imageListScrollSpeed;
	private Preference RateApp;
	private Preference GetApp0;
	private Preference GetApp1;
	private Preference GetApp2;	
	private Preference GetPro;
	private Preference NewApp;
	private Preference FB;
	private SeekBarPreference sbCloudsSpeed;
	private SeekBarPreference sbStars;
	private SeekBarPreference sbStarFall;
	private CheckBoxPreference cbOnOffAutoTime;
	private CheckBoxPreference cbEagle;
	private CheckBoxPreference cbBird;
	private CheckBoxPreference cbBatterflies;
	private CheckBoxPreference cbClouds;
	private CheckBoxPreference cbRainbow;
	private CheckBoxPreference cbBalloons;
	private CheckBoxPreference cbSetCustomScrolling;
	/**
	 * Holds the last list value as text so it can be compared against the allowed backgrounds.
	 */
	private String sValue;

	/**
	 * Set by every click and cleared by the next onPause; while it is set, that pause shows no ad,
	 * since opening a link pauses this activity.
	 */
	private boolean bIsUrl = false;
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The file name and mode must be set before the XML is inflated, so the widgets read and
		// write the same store name that Config opens.
		getPreferenceManager().setSharedPreferencesName("preferences");
		getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
		addPreferencesFromResource(R.xml.preferences);

		// Must come before the syncing below, which reads Config fields that are null until load()
		// runs.
		Config.load();

		imageList = (ImageListPreference) findPreference("imageList"); 
		// Config.imageList holds an index as text: "5" selects the sixth entry, and a non-numeric
		// value would throw NumberFormatException.
		imageList.setValueIndex(Integer.valueOf(Config.imageList));
		imageList.setSummary(imageList.getEntry()); 
		// Picks the drawable named ic_sky_ plus the current value, for example ic_sky_5.
		selectIcon(imageList, "ic_sky_");
		imageList.setOnPreferenceChangeListener(this);
		
		imageListScrollSpeed = (ImageListPreference) findPreference("imageListScrollSpeed");
		imageListScrollSpeed.setValueIndex(Integer.valueOf(Config.imageListScrollSpeed));
		imageListScrollSpeed.setSummary(imageListScrollSpeed.getEntry());
		selectIcon(imageListScrollSpeed, "scrollingspeed");
		imageListScrollSpeed.setOnPreferenceChangeListener(this);

		RateApp = findPreference("keyRateApp");
		RateApp.setOnPreferenceClickListener(this);
		GetPro = findPreference("keyGetPro");
		GetPro.setOnPreferenceClickListener(this);
		GetApp0 = findPreference("keyGetApp0");
		GetApp0.setOnPreferenceClickListener(this);
		NewApp = findPreference("keyGetNew");
		NewApp.setOnPreferenceClickListener(this);
		FB = findPreference("keyFB");
		FB.setOnPreferenceClickListener(this);

		sbCloudsSpeed = (SeekBarPreference) findPreference("sbCloudsSpeed");
		sbCloudsSpeed.setOnPreferenceChangeListener(this);
		// The cloud speed slider is usable only while clouds are on; the cbClouds branch of
		// onPreferenceChange keeps this in step.
		sbCloudsSpeed.setEnabled(Config.cbClouds);

		sbStars = (SeekBarPreference) findPreference("sbStars");
		sbStars.setOnPreferenceChangeListener(this);
		// Stars, star fall, bird, butterflies, rainbow and balloons are disabled unconditionally
		// here, so their Config values keep whatever load() read.
		sbStars.setEnabled(false);
		  sbStarFall = (SeekBarPreference) findPreference("sbStarFall");
		  sbStarFall.setOnPreferenceChangeListener(this);
		  sbStarFall.setEnabled(false);

		cbOnOffAutoTime = (CheckBoxPreference) findPreference("cbOnOffAutoTime");
		cbOnOffAutoTime.setOnPreferenceChangeListener(this);

		cbEagle = (CheckBoxPreference) findPreference("cbEagle");
		cbEagle.setOnPreferenceChangeListener(this);
		cbBird = (CheckBoxPreference) findPreference("cbBird");
		cbBird.setOnPreferenceChangeListener(this);
		cbBird.setEnabled(false);
		cbBatterflies = (CheckBoxPreference) findPreference("cbBatterflies");
		cbBatterflies.setOnPreferenceChangeListener(this);
		cbBatterflies.setEnabled(false);
		cbRainbow = (CheckBoxPreference) findPreference("cbRainbow");
		cbRainbow.setOnPreferenceChangeListener(this);
		cbRainbow.setEnabled(false);
		cbClouds = (CheckBoxPreference) findPreference("cbClouds");
		cbClouds.setOnPreferenceChangeListener(this);
		cbBalloons = (CheckBoxPreference) findPreference("cbBalloons");
		cbBalloons.setOnPreferenceChangeListener(this);
		cbBalloons.setEnabled(false);

		cbSetCustomScrolling = (CheckBoxPreference) findPreference("cbSetCustomScrolling");
		cbSetCustomScrolling.setOnPreferenceChangeListener(this);
		
	      // Create the interstitial.
	      interstitialAd = new InterstitialAd(this);
	      // The ad unit id has to be set before loadAd is called.
	      interstitialAd.setAdUnitId(AD_UNIT_ID_INTERSTITIAL);

	      // Create ad listener.
	      interstitialAd.setAdListener(new AdListener() {
	         @Override
	         public void onAdLoaded() {
	         }

	         @Override
	         public void onAdClosed() {
	         }
	      });
	      
		 // Begin loading your interstitial.
		 AdRequest interstitialRequest = new AdRequest.Builder().build();
		 // The first load starts here; onPause shows the ad once it has loaded.
		 interstitialAd.loadAd(interstitialRequest);
		
	}
	
	private InterstitialAd interstitialAd;
	private static final String AD_UNIT_ID_BANNER = "";
	private static final String AD_UNIT_ID_INTERSTITIAL = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
	/**
	 * Shows the long toast used when a background outside the accepted set is chosen.
	 */
	private void toastAvailableInPro() {
	    String toastMsg = getResources().getString(R.string.toastAvailableInPro);	 
	    Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object
			newValue) {
		// Runs on every change before dispatch and reads the checkbox as it was, so a toggle of
		// cbSetCustomScrolling itself takes effect only in its own branch further down.
		if (cbSetCustomScrolling.isChecked()) {
				imageListScrollSpeed.setEnabled(true);
			}
			else if (!cbSetCustomScrolling.isChecked()){
				imageListScrollSpeed.setEnabled(false);
			}
		
		if (preference == imageList) { 
			sValue = newValue.toString();
			// Only backgrounds "2", "5", "8" and "9" are accepted. Any other value shows the toast
			// and falls through to the final return false, so the list keeps its old value; for
			// example, choosing "3" toasts and returns false.
			if (sValue.equals("2") || sValue.equals("5") || sValue.equals("8")
					|| sValue.equals("9")) {
				Config.imageList = newValue.toString();
				imageList.setValueIndex(Integer.valueOf(Config.imageList));
				imageList.setSummary(imageList.getEntry());
				selectIcon(imageList, "ic_sky_");
				// Choosing a background by hand switches automatic time off, both in Config before
				// saving and in the checkbox. setChecked does not fire the change listener, so
				// this list stays enabled.
				Config.cbOnOffAutoTime = false;
				Config.save();
				Main.bPreferencesChanged = true;
				cbOnOffAutoTime.setChecked(false);
				// Returning true lets the framework store the value in the shared preferences file
				// as well.
				return true;
			}
			else {
				toastAvailableInPro();
			}
		}
		
		if (preference == imageListScrollSpeed) {
			sValue = newValue.toString();
			// Any scroll speed value is accepted and then parsed as a list index on the next line.
			Config.imageListScrollSpeed = newValue.toString();
			imageListScrollSpeed.setValueIndex(Integer.valueOf(Config.imageListScrollSpeed));
			imageListScrollSpeed.setSummary(imageListScrollSpeed.getEntry());
			selectIcon(imageListScrollSpeed, "scrollingspeed");
			Config.save();
			Main.bPreferencesChanged = true;
			return true;
		} else if (preference == sbStarFall) {
			// The cast requires the slider to report an Integer; any other type throws
			// ClassCastException.
			Config.sbStarFall = (Integer) newValue;
			Config.save();
			Main.bPreferencesChanged = true;
			return true;
		} else if (preference == sbCloudsSpeed) {
			Config.sbCloudsSpeed = (Integer) newValue;
			Config.save();
			Main.bPreferencesChanged = true;
			return true;
		} else if (preference == sbStars) {
			Config.sbStars = (Integer) newValue;
			Config.save();
			Main.bPreferencesChanged = true;
			return true;
		} else if (preference == cbOnOffAutoTime) {
			Config.cbOnOffAutoTime = (Boolean) newValue;
			cbOnOffAutoTime.setChecked(Config.cbOnOffAutoTime);
			Config.save();
			Main.bPreferencesChanged = true;
			// Automatic time on locks the manual background list; off unlocks it.
			if (Config.cbOnOffAutoTime) {
				imageList.setEnabled(false);
			} else {
				imageList.setEnabled(true);
			}
			return true;
		} else if (preference == cbClouds) {
			Config.cbClouds = (Boolean) newValue;
			cbClouds.setChecked(Config.cbClouds);
			Config.save();
			Main.bPreferencesChanged = true;
			// Cloud speed can be changed only while clouds are shown.
			if (Config.cbClouds) {
				sbCloudsSpeed.setEnabled(true);
			} else {
				sbCloudsSpeed.setEnabled(false);
			}
			return true;
		} else if (preference == cbBalloons) {
			Config.cbBalloons = (Boolean) newValue;
			cbBalloons.setChecked(Config.cbBalloons);
			Config.save();
			Main.bPreferencesChanged = true;
			return true;
		} else if (preference == cbEagle) {
			Config.cbEagle = (Boolean) newValue;
			cbEagle.setChecked(Config.cbEagle);
			Config.save();
			Main.bPreferencesChanged = true;
			return true;
		} else if (preference == cbBird) {
			Config.cbBird = (Boolean) newValue;
			cbBird.setChecked(Config.cbBird);
			Config.save();
			Main.bPreferencesChanged = true;
			return true;
		} else if (preference == cbBatterflies) {
			Config.cbBatterflies = (Boolean) newValue;
			cbBatterflies.setChecked(Config.cbBatterflies);
			Config.save();
			Main.bPreferencesChanged = true;
			return true;
		} else if (preference == cbRainbow) {
			Config.cbRainbow = (Boolean) newValue;
			cbRainbow.setChecked(Config.cbRainbow);
			Config.save();
			Main.bPreferencesChanged = true;
			return true;
		} else if (preference == cbSetCustomScrolling) {
			Config.cbSetCustomScrolling = (Boolean) newValue;
			cbSetCustomScrolling.setChecked(Config.cbSetCustomScrolling);
			Config.save();
			Main.bPreferencesChanged = true;
			if (cbSetCustomScrolling.isChecked()) {
				imageListScrollSpeed.setEnabled(true);
				}
			else if (!cbSetCustomScrolling.isChecked()){
				imageListScrollSpeed.setEnabled(false);
				Main.bPreferencesChanged = true;
				return true;
				}
		}
		
		// Reached for rejected backgrounds and for any preference not handled above; false tells
		// the framework not to store the new value.
		return false;
	}

	@Override
	public boolean onPreferenceClick(final Preference preference) {
		// Set before the match, so leaving for the store or browser does not trigger the ad in
		// onPause.
		bIsUrl = true;
		if (preference == RateApp) {
			// The market scheme is tried first; when no app handles it, ActivityNotFoundException
			// switches to the store's web page.
			uri = Uri.parse("market://details?id=" + "com.obvario.valleyofflowers.free");
			intent =  new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ "com.obvario.valleyofflowers.free")));
			}
		return true;
		} else if (preference == GetPro) {
			
			uri = Uri.parse("market://details?id=" + "com.obvario.valleyofflowers.pro");
			intent =  new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + "com.obvario.valleyofflowers.pro")));
			}
			return true;
		} else if (preference == GetApp0) {
			uri = Uri.parse("market://details?id=" + "com.obvario.mountainspring.free");
			intent =  new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + "com.obvario.mountainspring.free")));
			}
			return true;
		} else if (preference == NewApp) {
			// Opens a store search for the publisher's apps, again with a web fallback.
			uri = Uri.parse("market://search?q=pub:ExamplePublisher");
			intent =  new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/search?q=pub:ExamplePublisher")));
			}
			return true;
		} else if (preference == FB) {
			uri = Uri.parse("http://facebook.com/ExamplePublisher");
			try {
				// The app page link is tried inside the try, and any Exception falls back to the
				// web page.
				intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + "000000000000000"));
				startActivity(intent);
			} catch (Exception e) {
				startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://www.facebook.com/ExamplePublisher")));
			}
			return true;
		}
		// Unhandled preferences report the click as not consumed.
		return false;
	}

	
	/**
	 * Selects the correct line icon for ImageListPreference so it's corresponding to the
	 * current selected preference. 
	 * 
	 * The name of the drawable is the suffix parameter followed by the current value.  
	 * 
	 */
	public void selectIcon(ImageListPreference lp, String suffix) {
	    // For example, suffix "scrollingspeed" and value "1" give "scrollingspeed1"; getIdentifier
	    // returns 0 when no drawable has that name.
	    final String iconName = suffix + lp.getValue();
	    int resId = getResources().getIdentifier(iconName, "drawable", getPackageName());
	    lp.setIcon(resId);
	}

	   /** Called when leaving the activity */
	@Override
	protected void onPause() {
		// A pending link click uses up this pause without showing an ad.
		if (bIsUrl) {
			bIsUrl = false;
		}
		else {
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A loaded ad is shown; otherwise a fresh request is made so a later pause
						// can show one.
						if (interstitialAd.isLoaded()) {
							interstitialAd.show();
						}
						else {
							AdRequest interstitialRequest = new AdRequest.Builder().build();
							interstitialAd.loadAd(interstitialRequest);
						}
					}
				});
			}
			catch (Exception e) {
			}
		}
		// super.onPause() runs on both paths, after the ad handling.
		super.onPause();
	}	
}
