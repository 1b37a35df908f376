package com.obvario.valleyofflowers.free;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.obvario.template.Main;

/**
 * The live wallpaper service: runs Main, with touch events for flings and the accelerometer for tilt.
 */
public class AndroidLauncher extends AndroidLiveWallpaperService {

	@Override
	public void onCreateApplication() {
		super.onCreateApplication();
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = true;
		// Without this a live wallpaper gets no touch events, so flings would never reach the
		// gesture detector.
		config.getTouchEventsForLiveWallpaper = true;
		initialize(new Main(), config);
	}
}
