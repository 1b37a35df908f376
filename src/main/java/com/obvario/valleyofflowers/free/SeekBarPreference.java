/*
 * Stores an int setting as a seek bar whose progress is offset by the minimum: progress p means
 * value p + min, so the bar runs from 0 to max − min. onSetInitialValue loads or defaults the
 * value and persists it. onBindView sets the bar from that value each time the view is bound.
 * onProgressChanged asks the change listener, then either persists the new value or puts the bar
 * back.
 */
package com.obvario.valleyofflowers.free;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Keeps an int between android:min and android:max, shown as a seek bar under the title. Each new
 * value goes to the change listener as an Integer and is kept when the listener accepts it.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final int mMinValue;
	private final int mMaxValue;
	private int mCurrentValue;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without android:min and android:max in the XML, the range is 0 to 10.
		mMinValue = attrs.getAttributeIntValue(ANDROID_NS, "min", 0);
		mMaxValue = attrs.getAttributeIntValue(ANDROID_NS, "max", 10);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		// The title row goes first, so the bar is child 1, which onBindView relies on.
		layout.addView(super.onCreateView(parent));
		layout.addView(new SeekBar(getContext()));
		return layout;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		SeekBar seekBar = (SeekBar) ((ViewGroup) view).getChildAt(1);
		// The listener is detached while the bar is set up, so setMax and setProgress don't reach
		// the change listener or persist anything.
		seekBar.setOnSeekBarChangeListener(null);
		seekBar.setMax(mMaxValue - mMinValue);
		seekBar.setProgress(mCurrentValue - mMinValue);
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, mMinValue);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// With a range of 1 to 10 and a stored 3, the bar shows progress 2 of 9.
		mCurrentValue = restoreValue ? getPersistedInt(mMinValue) : (Integer) defaultValue;
		persistInt(mCurrentValue);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int newValue = progress + mMinValue;
		// Putting the bar back on a refusal fires this method again with the current value, and
		// this return stops that second call.
		if (newValue == mCurrentValue) {
			return;
		}
		if (callChangeListener(newValue)) {
			mCurrentValue = newValue;
			persistInt(newValue);
		} else {
			seekBar.setProgress(mCurrentValue - mMinValue);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
