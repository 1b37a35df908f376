/*
 * Adapts the wallpaper Renderer to the libGDX Screen lifecycle: it builds an Executor with a
 * Renderer over it, forwards show and render, and refits the shared viewport and camera on resize.
 */
package com.obvario.screens;

import com.obvario.template.Main;
import com.obvario.workers.Executor;
import com.obvario.workers.Renderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

public class WallpaperScreen implements Screen{
	
	private Executor executor;
	private Renderer renderer;

	
	public WallpaperScreen(){
		executor = new Executor();
		renderer = new Renderer(executor);
	}
	
	@Override
	public void show () {
		renderer.show();
	}

	@Override
	public void render (float delta) {
		if (Main.mainScreen != null) {
			// Maps Main.xPixelOffset to a horizontal scroll target: offset 0 gives x 256, and an
			// offset of half the screen width gives x 0.
			Renderer.scrollPosition.set(-Main.xPixelOffset * 512.0F / Gdx.graphics.getWidth() + 256.0F, 256.0F, 0);
		}
			
		renderer.render(delta);
		
	}
	
	@Override
	public void pause () {		
	}

	@Override
	public void resume () {
	}

	@Override
	public void resize (int width, int height) {
		Renderer.viewport.update(width, height);
		// Recentres the camera on the resized viewport.
		Renderer.camera.position.set(Renderer.camera.viewportWidth / 2, Renderer.camera.viewportHeight / 2, 0);
	}

	@Override
	public void hide () {		
	}
	
	public void dispose(){
	}
	
}
