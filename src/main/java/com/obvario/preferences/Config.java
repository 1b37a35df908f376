/*
 * Keeps the wallpaper settings as static fields mirrored to a libGDX Preferences store named
 * "preferences". load() copies each stored value into its field and falls back to a default when
 * the key is absent. save() writes every field back and flushes. The settings activity calls
 * load() once, then save() after each change it accepts. The Boolean and Integer fields stay null
 * until load() runs, so calling save() first would fail when it unboxes them.
 */
package com.obvario.preferences;

import com.obvario.workers.Renderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Config {
	
	public static String	imageList;
	public static String imageListScrollSpeed = "1";
	/**
	 * Created when the class is first used, so Gdx.app must already exist at that moment or the
	 * static initializer fails.
	 */
	public static final Preferences 	preferences			= Gdx.app.getPreferences("preferences");
	
	
	
	public static Boolean cbClouds;
	public static Boolean cbEagle;
	public static Boolean cbBird;
	public static Boolean cbBatterflies;
	public static Boolean cbRainbow;
	public static Boolean cbBalloons;
	
	public static Integer sbCloudsSpeed;
	public static Integer sbStars;
	public static Integer sbStarFall;
	public static Boolean cbOnOffAutoTime;
	public static Boolean cbSetCustomScrolling = true;
	
	public static void load() {
		if (preferences.contains("imageList") 
				&& preferences.contains("cbClouds")
				&& preferences.contains("cbBalloons")
				&& preferences.contains("cbOnOffAutoTime") 
				&& preferences.contains("cbEagle")
				&& preferences.contains("cbBird")
				&& preferences.contains("cbSetCustomScrolling")
				&& preferences.contains("imageListScrollSpeed ")
				&& !preferences.contains("cbBatterflies")) {}
		
		// The background is kept as the text of a list index; "5" is the default.
		imageList					    = 	preferences.getString("imageList", "5");
		// These values are read through Renderer.preferences rather than the field above; each
		// default applies only when its key is missing.
		sbStars							=	Renderer.preferences.getInteger("sbStars", 5);
		sbCloudsSpeed					=	Renderer.preferences.getInteger("sbCloudsSpeed", 3);
		sbStarFall						=	Renderer.preferences.getInteger("sbStarFall", 5);
		cbClouds						=	Renderer.preferences.getBoolean("cbClouds", true);
		cbEagle							=	Renderer.preferences.getBoolean("cbEagle", true);
		cbBird							=	Renderer.preferences.getBoolean("cbBird", true);
		cbBatterflies					=	Renderer.preferences.getBoolean("cbBatterflies", true);
		cbRainbow						=	Renderer.preferences.getBoolean("cbRainbow", true);
		cbBalloons						=	Renderer.preferences.getBoolean("cbBalloons", true);
		cbOnOffAutoTime					=	Renderer.preferences.getBoolean("cbOnOffAutoTime", true);
		cbSetCustomScrolling			=	preferences.getBoolean("cbSetCustomScrolling", true);
		imageListScrollSpeed 			=	preferences.getString("imageListScrollSpeed", "1");
		
	}
	
	public static void save() {
		preferences.putString("imageList", imageList);
		preferences.putBoolean("cbEagle", cbEagle);
		preferences.putBoolean("cbBird", cbBird);
		preferences.putBoolean("cbClouds", cbClouds);
		preferences.putBoolean("cbBatterflies", cbBatterflies);
		preferences.putBoolean("cbRainbow", cbRainbow);
		preferences.putBoolean("cbBalloons", cbBalloons);
		preferences.putBoolean("cbOnOffAutoTime", cbOnOffAutoTime);
		preferences.putInteger("sbStars", sbStars);
		preferences.putInteger("sbCloudsSpeed", sbCloudsSpeed);
		preferences.putInteger("sbStarFall", sbStarFall);
		
		preferences.putString("imageListScrollSpeed", imageListScrollSpeed);
		preferences.putBoolean("cbSetCustomScrolling", cbSetCustomScrolling);
			// The put calls only stage values; nothing is persisted until flush().
			preferences.flush();
	}
	
}
