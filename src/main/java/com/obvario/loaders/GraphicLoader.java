/*
 * Queues a fixed list of PNG textures plus three counted series (clouds, balloons, butterflies) in
 * a libGDX AssetManager, blocks until they are loaded, then stores the textures in static fields
 * of Executor and wraps them in sprites. Call load first: createTextures reads from the manager,
 * and createSprites reads the texture fields that createTextures fills. Executor's arrays must
 * already be sized, and sClouds needs twice iCloudsCount slots.
 */
package com.obvario.loaders;

import com.obvario.workers.Executor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class GraphicLoader {

	/**
	 * Stays null until load runs, so calling createTextures or dispose before load throws a
	 * NullPointerException.
	 */
	public static AssetManager assetManager;

	public static void load() {

		assetManager = new AssetManager();

		assetManager.load("gfx/background_1_0.png", Texture.class);
		assetManager.load("gfx/eagle_0_0.png", Texture.class);
		assetManager.load("gfx/bird_0_0.png", Texture.class);
		assetManager.load("gfx/perseids.png", Texture.class);
		assetManager.load("gfx/star_bright.png", Texture.class);
		assetManager.load("gfx/rainbow_0.png", Texture.class);
		assetManager.load("gfx/mask_main.png", Texture.class);
		
		// The index is part of the file name, so an iCloudsCount of 3 queues cloud_0.png to
		// cloud_2.png.
		for(int i = 0; i < Executor.iCloudsCount; i++)
			assetManager.load("gfx/cloud_" + i + ".png", Texture.class);
		
		for(int i = 0; i < Executor.iBallonsCount; i++)
			assetManager.load("gfx/ballon_" + i + "_0.png", Texture.class);
		
		for(int i = 0; i < Executor.iBatterflyCount; i++)
			assetManager.load("gfx/batterfly_" + i + "_0.png", Texture.class);
		
		// Blocks until every queued asset is loaded, because get throws for an asset that is not
		// loaded yet.
		assetManager.finishLoading();
		
		createTextures();
		createSprites();
	}

	public static void createSprites() {
		
		Executor.sBackground_1_0 = new Sprite(Executor.tBackground_1_0);
		Executor.sBird = new Sprite(Executor.tBird);
		Executor.sEagle = new Sprite(Executor.tEagle);
		Executor.sPerseids = new Sprite(Executor.tPerseids);
		Executor.sRainbow = new Sprite(Executor.tRainbow);
		Executor.sMask = new Sprite(Executor.tMask);

		for(int i = 0; i < Executor.iCloudsCount; i++)
			Executor.sClouds[i] = new Sprite(Executor.tClouds[i]);
		// second half of the cloud sprites: the same textures in reverse order, flipped
		for(int i = 0; i < Executor.iCloudsCount; i++) {
			// With iCloudsCount 3, slots 3, 4 and 5 take tClouds[2], [1] and [0].
			Executor.sClouds[Executor.iCloudsCount + i] = new Sprite(Executor.tClouds[Executor.iCloudsCount - 1 - i]);
			Executor.sClouds[Executor.iCloudsCount + i].setFlip(true, true);
		}
		for(int i = 0; i < Executor.iBallonsCount; i++)
			Executor.sBallons[i] = new Sprite(Executor.tBallons[i]);
		
		for(int i = 0; i < Executor.iBatterflyCount; i++)
			Executor.sBatterfly[i] = new Sprite(Executor.tBatterfly[i]);
	}

	public static void createTextures() {
		
		// Each name must match the string given to load exactly, or get finds no asset.
		Executor.tBackground_1_0 = assetManager.get("gfx/background_1_0.png");
		Executor.tBird = assetManager.get("gfx/bird_0_0.png");
		Executor.tEagle = assetManager.get("gfx/eagle_0_0.png");
		Executor.tPerseids = assetManager.get("gfx/perseids.png");
		Executor.tStarBright = assetManager.get("gfx/star_bright.png");
		Executor.tRainbow = assetManager.get("gfx/rainbow_0.png");
		Executor.tMask = assetManager.get("gfx/mask_main.png");

		for(int i = 0; i < Executor.iCloudsCount; i++)
			Executor.tClouds[i] = assetManager.get("gfx/cloud_" + i + ".png");

		for(int i = 0; i < Executor.iBallonsCount; i++)
			Executor.tBallons[i] = assetManager.get("gfx/ballon_" + i + "_0.png");
		
		for(int i = 0; i < Executor.iBatterflyCount; i++)
			Executor.tBatterfly[i] = assetManager.get("gfx/batterfly_" + i + "_0.png");
	}

	public static void dispose() {
		// dispose unloads and disposes every texture and stops the loader's thread, so the sprites
		// built on them in Executor must not be drawn after this.
		assetManager.dispose();
	}
}
