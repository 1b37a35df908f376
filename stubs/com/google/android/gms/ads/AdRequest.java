// Stand-in for Google Play ads, which no registry here serves: only what the settings screen calls.
package com.google.android.gms.ads;

/** A request for one ad; it carries nothing here. */
public class AdRequest {

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
