package com.obvario.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.obvario.template.Main;

/**
 * Desktop start: stands in for the phone's wallpaper host (AndroidLauncher) and runs Main in a
 * portrait window of libGDX's LWJGL3 backend. A horizontal mouse drag is a fling.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Hills and Sky Live Wallpaper");
		config.setWindowedMode(360, 640);
		config.disableAudio(true);
		// The Lwjgl3Application constructor runs the render loop and returns only when the window
		// closes, so tests start this on a thread of its own.
		new Lwjgl3Application(new Main(), config);
	}
}
