/*
 * Runs a libGDX scene. show() creates the sprite batch, registers this object as its own gesture
 * listener, builds the camera and viewport, then loads graphics and has the Executor create its
 * animations. Each render() call adds to the elapsed time, lets the Executor refresh settings and
 * orientation, places and rotates the camera, updates every sprite through the Executor, and then
 * draws them back to front in one batch. Camera, batch, viewport and elapsedTime are public
 * statics shared by all instances, and render() needs show() to have run first because it uses
 * camera and batch. Horizontal flings move the Executor's scroll target.
 */
package com.obvario.workers;

import com.obvario.loaders.GraphicLoader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Calendar;

public class Renderer implements GestureDetector.GestureListener
{
    /**
     * Only its x is read here, as the base of the camera's x position in portrait mode.
     */
    public static Vector3 scrollPosition                                = new Vector3();
    private Executor executor;
    private ShapeRenderer shapeRenderer;
    public static Camera	camera;
                public static SpriteBatch batch;
    public static Viewport viewport;
                public static float	elapsedTime;
    GestureDetector gestureDetector;

    /**
     * Fetched when the class is initialised, so Gdx.app must already exist before Renderer is
     * first used.
     */
    public static final Preferences preferences                         = Gdx.app.getPreferences("preferences");
    Calendar now;

    public Renderer(Executor executor)
    {
        this.executor = executor;
    }

        public void show ()
        {
                  batch = new SpriteBatch();
                  gestureDetector = new GestureDetector(this);
                  Gdx.input.setInputProcessor(gestureDetector);

                  setCameraSettings();

                  GraphicLoader.load();
                  executor.createAnimations();
        }

        public void render (float delta)
        {
            // Adds the Gdx frame delta, not the delta parameter, to give the total seconds since
            // start.
            elapsedTime += Gdx.graphics.getDeltaTime();

            executor.checkSettings();
            executor.getActualDeviceOrientation();

            // in portrait the camera follows the scroll position, shifted by the device tilt
            if ( executor.bPortrait )
            {
               if ( !executor.bSetCustomScrolling )
               {
                    // Tilt offset example: scroll x 300, fGravity[0] 2, fCameraShift -10 and
                    // factor 1 give 300 - 2*10*1 = 280. Math.abs drops the sign of the shift, so
                    // the direction comes only from gravity and the orientation factor.
                    camera.position.set(scrollPosition.x - Executor.fGravity[0] * Math.abs(Executor.fCameraShift) * Executor.iOrientationFactor,256,193);
            	    // The look target uses the same x and y and sits one unit further along -z, so
            	    // the view direction stays fixed and only the camera position moves.
            	    camera.lookAt(scrollPosition.x - Executor.fGravity[0] * Math.abs(Executor.fCameraShift) * Executor.iOrientationFactor,256,192);
               }
               else executor.setCustomScrolling();
            }
            else
            {
                // With an orientation factor of 1 the camera sits at x 256; with -1 it sits at
                // -256.
                camera.position.set(Executor.iOrientationFactor*256, 256, 193);
                camera.lookAt(Executor.iOrientationFactor*256, 256, 192);
            }

            // Rotation comes after positioning and before camera.update(), so the combined matrix
            // passed to the batch includes both.
            executor.setRotateCamera(Executor.iOrientationFactor * 1.2f,1.2f);
                        camera.update();
                        batch.setProjectionMatrix(camera.combined);
                        
                        Gdx.gl.glClearColor(0, 0, 0, 1);
                        // The coverage buffer bit is cleared only when the buffer format reports
                        // coverage sampling; otherwise 0 adds nothing to the mask.
                        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling?GL20.GL_COVERAGE_BUFFER_BIT_NV:0));
                        Gdx.gl.glEnable(GL20.GL_BLEND);
            executor.setAnimations();
            executor.getGravity();
            executor.setBird();
            executor.setClouds();
            executor.setBallons();
            	    executor.setBatterfly();
            executor.setSprite(Executor.sRainbow,240,170, 140, 250, 1.5f, 1.5f);

            executor.setSprite(Executor.sBackground_1_0,576,400,-32,0, 0, 0);
            // Each layer and its mirrored regions get the same numeric arguments, so the two stay
            // lined up.
            executor.setSpriteMirror(Executor.sBackground_1_0_Regions, Executor.tBackground_1_0, Executor.fBackround_1_0_sX, Executor.fBackround_1_0_sY,576,400,-32,0, 0, 0);

            executor.setSprite(Executor.sBackground,620,384,-64,200, 3.5f, 3.5f);
            executor.setSpriteMirror(Executor.sBackgroundRegions, Executor.tBackground, Executor.fBackround_sX, Executor.fBackround_sY,620,384,-64,200, 3.5f, 3.5f);

                        executor.setSprite(Executor.sMask, 770,770,-150,-150, 0, 0);
            // The mask colour, including alpha, is set from the Executor's fMask values on every
            // frame.
            Executor.sMask.setColor(Executor.fMaskR,Executor.fMaskG,Executor.fMaskB,Executor.fMaskA);

            executor.getCurrentTime();

            // Draw order gives the layering: sky background, its regions, night stars, clouds,
            // balloons, rainbow, then foreground, birds, butterflies and finally the mask over
            // everything.
            batch.begin();
    	    Executor.sBackground.draw(batch);

    	    // Assumes sBackgroundRegions holds at least 8 sprites.
    	    for (int i=0;i<8;i++) Executor.sBackgroundRegions[i].draw(batch);

            if (Executor.bNight)
            {
	    	for (int i=0;i<Executor.iStars;i++) Executor.sAnimStars[i].draw(batch);
		for (int i=0;i<Executor.iStarFall;i++) Executor.sAnimFallStars[i].draw(batch);
            }
            // Draws twice iCloudsCount cloud sprites.
            if (executor.bClouds) for (int i=0;i< (Executor.iCloudsCount*2);i++) Executor.sClouds[i].draw(batch);
            if (executor.bBalloons) for (int i=0;i< Executor.iBallonsCount;i++) Executor.sBallons[i].draw(batch);
            if (!Executor.bNight && executor.bRainbow) Executor.sRainbow.draw(batch);

                        Executor.sBackground_1_0.draw(batch);
            // Only foreground regions 1, 3, 7, 0 and 6 are drawn, in that order.
            Executor.sBackground_1_0_Regions[1].draw(batch);
            Executor.sBackground_1_0_Regions[3].draw(batch);
            Executor.sBackground_1_0_Regions[7].draw(batch);
            Executor.sBackground_1_0_Regions[0].draw(batch);
            Executor.sBackground_1_0_Regions[6].draw(batch);

            if (executor.bEagle) Executor.sEagle.draw(batch);
            if (executor.bBird)  Executor.sBird.draw(batch);
            if (!Executor.bNight && executor.bBatterfly) for (int i=0;i< Executor.iBatterflyCount;i++) Executor.sBatterfly[i].draw(batch);

            Executor.sMask.draw(batch);
	
            		batch.end();
        }
        
        public void setCameraSettings()
        {
            // A 90-degree field of view; the StretchViewport below maps a 512 by 512 world onto
            // the screen.
            camera = new PerspectiveCamera(90,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
            
            camera.position.set(512f, 256f, 257f);
            camera.lookAt(512,256,256);
            camera.near = 0.1f;
            camera.far = 1024f;
            
            viewport = new StretchViewport(512f, 512f, camera);
            viewport.apply();
            
            // create a ShapeRenderer and provide it with the camera
            shapeRenderer = new ShapeRenderer();
            shapeRenderer.setProjectionMatrix(camera.combined);
        }

    /**
     * This callback and the other gesture callbacks that return false leave the event unhandled.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }
    
    @Override
    public boolean tap(float x, float y, int count, int button) {
        return false;
    }    

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        // shift left right flings
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
           if ( velocityX > 0 )
           {
                 executor.iXold=executor.iXnew;
                 // A rightward fling lowers iXnew by fShiftScroll, cut to an int: iXnew 100 with
                 // shift 64.5 gives 35. The previous value is kept in iXold.
                 executor.iXnew = (int)(executor.iXnew - Executor.fShiftScroll);
           }
           else
           {
                  executor.iXold=executor.iXnew;
                  executor.iXnew = (int)(executor.iXnew + Executor.fShiftScroll);
           }
        }
        // Returns true even for vertical flings, so every fling counts as handled.
        return true;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {
    }
}
