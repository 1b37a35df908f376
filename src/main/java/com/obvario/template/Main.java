package com.obvario.template;

import com.obvario.loaders.GraphicLoader;
import com.obvario.screens.WallpaperScreen;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;

/**
 * The wallpaper's libGDX game: shows the WallpaperScreen and takes the home screen's page offset.
 */
public class Main extends Game implements AndroidWallpaperListener {

	public static WallpaperScreen mainScreen;
	/**
	 * Set only by offsetChange; the view follows it when custom scrolling is off.
	 */
	public static int xPixelOffset;
	/** Starts set, because the first frame draws the sky that only Executor.caseLoad makes. */
	public static boolean bPreferencesChanged = true;

	@Override
	public void create() {
		mainScreen = new WallpaperScreen();
		setScreen(mainScreen);
	}

	@Override
	public void dispose() {
		super.dispose();
		// The loader's assets are static and outlive any screen, so they are freed here, after
		// Game has hidden the current screen.
		GraphicLoader.dispose();
	}

	@Override
	public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {
		// Only the pixel offset is kept; the fractional offsets and steps are dropped.
		Main.xPixelOffset = xPixelOffset;
	}

	@Override
	public void previewStateChange(boolean isPreview) {
	}

	@Override
	public void iconDropped(int x, int y) {
	}
}
