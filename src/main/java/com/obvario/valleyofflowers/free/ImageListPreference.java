package com.obvario.valleyofflowers.free;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * List preference of the settings screen; its icon shows the chosen entry (see Preferences.selectIcon).
 */
public class ImageListPreference extends ListPreference {

	/**
	 * The two-argument constructor is the one that inflation from preference XML calls.
	 */
	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
