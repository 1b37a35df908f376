// Stand-in for Google Play ads, which no registry here serves: only what the settings screen calls.
package com.google.android.gms.ads;

/** Told when an ad has loaded and when a shown ad is closed. */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
