/*
 * Drives an animated sky scene that reacts to device tilt, keeping its textures, sprites,
 * animations and motion state in static fields and advancing them on each call. checkSettings
 * copies preferences into fields and, when Main.bPreferencesChanged is set, runs caseLoad.
 * caseLoad swaps the sky texture through GraphicLoader.assetManager, rebuilds the mirrored edge
 * sprites and picks the mask and cloud tint. getActualDeviceOrientation reads the accelerometer
 * and screen rotation, getGravity smooths those readings into fGravity, and setSprite turns
 * fGravity into a parallax offset for each sprite that the per-frame set methods place.
 * createAnimations must run before setAnimations, setBird and setBatterfly, and caseLoad needs
 * sClouds filled and tBackground_1_0 set before it runs.
 */
package com.obvario.workers;

import com.obvario.loaders.GraphicLoader;
import com.obvario.template.Main;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Most state is static, so every instance shares one scene; the instance fields hold the
 * preference flags read by checkSettings and the camera scroll state.
 */
public class Executor {

    //--------------------------------------------------------- Gravity
    public static float[] fGravity = new float[3];
    //--------------------------------------------------------- OrientationFactor
    public static int  iOrientationFactor = 2;
    //--------------------------------------------------------- Clouds
    public static int  iCloudsCount       = 6;
    //--------------------------------------------------------- Ballons
    public static int  iBallonsCount      = 3;
    //--------------------------------------------------------- Batterfly
    public static int  iBatterflyCount    = 8;
    //-------------------------------------------------------------------------
    public static float[] fCloudX = new float[iCloudsCount*2];
    //-------------------------------------------------------------------------
    public boolean bMusic;
    //-------------------------------------------------------------------------
    public static float[] fBallonX = new float[] {
        0, 30, 80};
    /**
     * caseLoad sets this to true for sky ids "9", "10" and "11" and to false for every other id.
     */
    public  static boolean bNight       = false;
//-------------------------------------------------------------------------
    public  static float fBirdX_0       = 0;
    public  static boolean bBirdNeedReverse = false;
//-------------------------------------------------------------------------
    public  static float fEagleX_0      = 0;
    public  static boolean bEagleNeedReverse = false;
//-------------------------------------------------------------------------
    public static int iCloudsSpeed;
    public static int iStars;
    public static int iStarFall;
//-------------------------------------------------------------------------
    public  static Texture[] tClouds    = new Texture[8];
    public  static Sprite[] sClouds     = new Sprite[iCloudsCount * 2];
//-------------------------------------------------------------------------
    public  static Texture tBird;
    public  static Sprite sBird;
    public  static Animation<TextureRegion> animBird;
    /**
     * Only the first iBallonsCount (3) of these 8 slots are used by setBallons.
     */
    public  static Texture[] tBallons   = new Texture[8];
    public  static Sprite[] sBallons    = new Sprite[8];
//-------------------------------------------------------------------------
    Boolean bClouds;
    Boolean bBird;
    Boolean bEagle;
    Boolean bTree;
    Boolean bBalloons;
    Boolean bBatterfly;
    Boolean bRainbow;
    Boolean bOnOffAutoTime;
    Boolean bSetCustomScrolling;
    boolean bPortrait = true;
//-------------------------------------------------------------------------
    public  static Texture[] tBatterfly = new Texture[iBatterflyCount];
    public  static Sprite[] sBatterfly  = new Sprite[iBatterflyCount];
    public  static Animation<TextureRegion>[] animBatterfly = new Animation[iBatterflyCount];
    public  static float[] fBatterflyX  = new float[iBatterflyCount];
    public  static float[] fBatterflyY  = new float[iBatterflyCount];
    public  static boolean[] bBatterflyNeedReverse = new boolean[iBatterflyCount];
    /**
     * One value in 0..1 per butterfly, drawn in createAnimations; it sets the start x, base
     * height, wave amplitude and speed of that butterfly.
     */
    public  static float[] fBatterflyRandom  = new float[iBatterflyCount];
//-------------------------------------------------------------------------
    public  static Texture tEagle;
    public  static Sprite sEagle;
    public  static Animation<TextureRegion> animEagle;
//-------------------------------------------------------------------------
    public static float[] fBackround_sX = new float[8];
    public static float[] fBackround_sY = new float[8];
    public static float[] fBackround_0_0_sX = new float[8];
    public static float[] fBackround_0_0_sY = new float[8];
    public static float[] fBackround_1_0_sX = new float[8];
    public static float[] fBackround_1_0_sY = new float[8];
    public static float[] fBackround_3_0_sX = new float[8];
    public static float[] fBackround_3_0_sY = new float[8];
    public static float[] fBackround_3_1_sX = new float[8];
    public static float[] fBackround_3_1_sY = new float[8];
    public static float[] fBackround_4_0_sX = new float[8];
    public static float[] fBackround_4_0_sY = new float[8];
//-------------------------------------------------------------------------
    public  static float R0 = .7f;
    public  static float G0 = .75f;
    public  static float B0 = 1f;
    public  static float fSBBrightness = .0f;
    public  static float fSBContrast = 1f;
    public  static float fCameraShift = 3f;
    /**
     * Camera step per setCustomScrolling call, in scene units; set from the sScrollSpeed
     * preference.
     */
    public  static int iXScrollSpeed = 32;
    public  static float fShiftScroll    = 256f;

    public  static Texture tBackground;
    public  static Texture tBackground_0_0;
    public  static Texture tBackground_1_0;
    public  static Texture tBackground_2_0;
    public  static Texture tBackground_2_0_0;
    public  static Texture tBackground_2_0_1;
    public  static Texture tBackground_3_0;
    public  static Texture tBackground_3_1;
    public  static Texture tBackground_4_0;
    public static Texture tRainbow_0;
    public static Texture tRainbow;
    public  static Texture tPerseids;
    public  static Texture tStarBright;
    public  static Texture tTree_0;
    public  static Texture tMask;
//-------------------------------------------------------------------------
    public  static Sprite sBackground;
    public  static Sprite sBackground_0_0;
    public  static Sprite sBackground_1_0;
    public  static Sprite sBackground_2_0;
    public  static Sprite sBackground_2_0_0;
    public  static Sprite sBackground_2_0_1;
    public  static Sprite sBackground_3_0;
    public  static Sprite sBackground_3_1;
    public  static Sprite sBackground_4_0;
    public static Sprite sRainbow_0;
    public static Sprite sRainbow;
    public  static Sprite sPerseids;
    public  static Sprite sTree_0;
    public  static Sprite sMask;
//-------------------------------------------------------------------------
    public  static Sprite[] sBackgroundRegions;
    public  static Sprite[] sBackground_0_0_Regions;
    public  static Sprite[] sBackground_1_0_Regions;
    public  static Sprite[] sBackground_3_0_Regions;
    public  static Sprite[] sBackground_3_1_Regions;
    public  static Sprite[] sBackground_4_0_Regions;
//-------------------------------------------------------------------------
    String sCurrentCase;
    /**
     * Null until the first caseLoad; afterwards it names the sky texture to unload when the id
     * changes.
     */
    String sPreviousCase;
    /**
     * Written by getCurrentTime so that it can compare the imageList value before and after its
     * update.
     */
    public  static String sCurrentImageSelected = "";
    public  static String sPreviousImageSelected = "";
//-------------------------------------------------------------------------
    String sScrollSpeed;
//-------------------------------------------------------------------------
    public  static int iAnimationStarsCount = 60;
    public  static Animation<TextureRegion>[] animStars = new Animation[iAnimationStarsCount];
    public  static Sprite[] sAnimStars   = new Sprite[iAnimationStarsCount];
    public  static float[] fAnimStarsX   = new float[iAnimationStarsCount];
    public  static float[] fAnimStarsY   = new float[iAnimationStarsCount];
    public  static float[] fAnimStarsSize  = new float[iAnimationStarsCount];
//-------------------------------------------------------------------------
    public  static int iAnimationFallStarsCount = 60;
    public  static Animation<TextureRegion>[] animFallStars    = new Animation[iAnimationFallStarsCount];
    public  static Sprite[] sAnimFallStars      = new Sprite[iAnimationFallStarsCount];
    public  static float[] fAnimFallStarsX      = new float[iAnimationFallStarsCount];
    public  static float[] fAnimFallStarsY      = new float[iAnimationFallStarsCount];
    public  static float[] fAnimFallStarsSize     = new float[iAnimationFallStarsCount];
//-------------------------------------------------------------------------
    public  static float fMaskR     = 0;
    public  static float fMaskB     = 0;
    public  static float fMaskG     = 0;
    public  static float fMaskA     = 0;
//-------------------------------------------------------------------------

    public  Calendar now;
    float fXAxis;
    float fYAxis;
    /**
     * Smoothing weight for getGravity: each update keeps 90% of the old value and takes 10% of the
     * new reading.
     */
    final float fAlpha   = .900f;
    //--------------------------------------------------------------------- Scroll
    int iXold = 512;
    int iXnew = 512;
    int iX    = 512;

    /**
     * Reads every preference on each call, but reloads the sky only when Main.bPreferencesChanged
     * is set, then clears that flag so the reload happens once per change.
     */
    public void checkSettings() {

        bClouds = Renderer.preferences.getBoolean("cbClouds", true);
        bBird = Renderer.preferences.getBoolean("cbBird", true);
        bBird = false;
        bEagle = Renderer.preferences.getBoolean("cbEagle", true);
        iCloudsSpeed = Renderer.preferences.getInteger("sbCloudsSpeed", 3);
        // The stored level is scaled by 6, so the default 5 gives 30.
        iStars      = Renderer.preferences.getInteger("sbStars",5) * 6;
        iStarFall   = Renderer.preferences.getInteger("sbStarFall", 5) * 6;

        bBalloons = Renderer.preferences.getBoolean("cbBalloons", true);
        bBird = false;

        bBatterfly = Renderer.preferences.getBoolean("cbBatterflies", true);
        bBatterfly = false;

        bRainbow = Renderer.preferences.getBoolean("cbRainbow", true);
        bRainbow = false;

        bOnOffAutoTime = Renderer.preferences.getBoolean("cbOnOffAutoTime", true);

        bSetCustomScrolling = Renderer.preferences.getBoolean("cbSetCustomScrolling", true);

        sScrollSpeed = Renderer.preferences.getString("imageListScrollSpeed", "1");

        // Default "11" is one of the three ids for which caseLoad sets bNight.
        sCurrentCase = Renderer.preferences.getString("imageList","11");

        // getCurrentTime also raises this flag, so an automatic time-of-day switch reaches
        // caseLoad through the next checkSettings call.
        if( true == Main.bPreferencesChanged ) {
            caseLoad();
            Main.bPreferencesChanged = false;
        }
    }

    /**
     * Loads the sky texture for sCurrentCase, releases the previous one, rebuilds the sky and
     * layer 1_0 mirror sprites, and sets bNight, the mask colour and the cloud tint for the id.
     */
    public void  caseLoad ()
    {
        // Loading a loaded asset again only raises its reference count, so the unload below would
        // leave it loaded.
        if (!GraphicLoader.assetManager.isLoaded("gfx/sky_" + sCurrentCase + ".jpg")) {
            GraphicLoader.assetManager.load("gfx/sky_" + sCurrentCase + ".jpg", Texture.class);
        }
        // Blocks until the queued texture is loaded, so the get below finds it.
        GraphicLoader.assetManager.finishLoading();

        // The old texture is unloaded only when the id changed; with the same id, unloading would
        // release the texture that is fetched and used just below.
        if ( sPreviousCase != null ) {
            if (!sCurrentCase.equals(sPreviousCase)) {
                if ( true == GraphicLoader.assetManager.isLoaded("gfx/sky_" + sPreviousCase + ".jpg") )
                {
                    GraphicLoader.assetManager.unload("gfx/sky_" + sPreviousCase + ".jpg");
                }
            }
        }
        tBackground = GraphicLoader.assetManager.get("gfx/sky_"+ sCurrentCase + ".jpg", Texture.class);

        sBackground = new Sprite(tBackground);
        // The sky is treated as a 620 by 384 scene with 720-pixel side strips and 484-pixel top
        // and bottom strips; layer 1_0 is rebuilt too, so tBackground_1_0 must already be set.
        sBackgroundRegions = getTextureMirror(tBackground, fBackround_sX, fBackround_sY, 620, 384, 720, 484);
        sBackground_1_0_Regions = getTextureMirror(tBackground_1_0, fBackround_1_0_sX, fBackround_1_0_sY, 576, 400, 600, 500);

        if (sCurrentCase.equals("9") || sCurrentCase.equals("10") || sCurrentCase.equals("11")) {
            bNight = true;
        } else {
            bNight = false;
        }

        // Each known id sets the overlay mask and tints all 12 cloud sprites; for example "10"
        // gives a black mask at alpha 0.65 and near-black blue clouds, while "4" gives no mask and
        // almost white clouds.
        switch (sCurrentCase)  {
            case "0":
                fMaskR = 0;
                fMaskG = 0;
                fMaskB = 0;
                fMaskA = 0.25f;
                // setColor is called on each of the 12 slots, so all of sClouds must hold sprites
                // before caseLoad runs.
                for( int i = 0; i < iCloudsCount*2; i++ ) {
                    sClouds[i].setColor(0.4f, 0.65f, 1f, 1f);
                }
                break;
            case "1":
                fMaskR = 0;
                fMaskG = 0;
                fMaskB = 0;
                fMaskA = 0.1f;
                for( int i = 0; i < iCloudsCount*2; i++ ) {
                    sClouds[i].setColor(0.4f, 0.55f, 0.9f, 1f);
                }
                break;
            case "2":
                fMaskR = 1;
                fMaskG = 1;
                fMaskB = 0.2f;
                fMaskA = 0.025f;
                for( int i = 0; i < iCloudsCount*2; i++ ) {
                    sClouds[i].setColor(0.2f, 0.4f, 0.7f, 1f);
                }
                break;
            case "3":
                fMaskR = 1;
                fMaskG = 1;
                fMaskB = 0.2f;
                fMaskA = 0.05f;
                for( int i = 0; i < iCloudsCount*2; i++ ) {
                    sClouds[i].setColor(0.2f, 0.4f, 0.7f, 1f);
                }
                break;
            case "4":
                fMaskR = 0f;
                fMaskG = 0f;
                fMaskB = 0f;
                fMaskA = 0.0f;
                for( int i = 0; i < iCloudsCount*2; i++ ) {
                    sClouds[i].setColor(0.95f, 0.95f, 1f, 1f);
                }
                break;
            case "5":
                fMaskR = 0.9f;
                fMaskG = 0.9f;
                fMaskB = 0.5f;
                fMaskA = 0.05f;
                for( int i = 0; i < iCloudsCount*2; i++ ) {
                    sClouds[i].setColor(0.9f, 0.95f, 1f, 1f);
                }
                break;
            case "6":
                fMaskR = 1f;
                fMaskG = 0.6f;
                fMaskB = 0.2f;
                fMaskA = 0.1f;
                for( int i = 0; i < iCloudsCount*2; i++ ) {
                    sClouds[i].setColor(0.95f, 0.8f, 0.7f, 1f);
                }
                break;
            case "7":
                fMaskR = 1f;
                fMaskG = 0.5f;
                fMaskB = 0.2f;
                fMaskA = 0.15f;
                for( int i = 0; i < iCloudsCount*2; i++ ) {
                    sClouds[i].setColor(0.95f, 0.55f, 0.35f, 1f);
                }
                break;
            case "8":
                fMaskR = 1f;
                fMaskG = 0.3f;
                fMaskB = 0.2f;
                fMaskA = 0.15f;
                for( int i = 0; i < iCloudsCount*2; i++ ) {
                    sClouds[i].setColor(0.95f, 0.45f, 0.3f, 1f);
                }
                break;
            case "9":
                fMaskR = 0f;
                fMaskG = 0f;
                fMaskB = 0f;
                fMaskA = 0.55f;
                for( int i = 0; i < iCloudsCount*2; i++ ) {
                    sClouds[i].setColor(0.05f, 0.15f, 0.25f, 1f);
                }
                break;
            case "10":
                fMaskR = 0f;
                fMaskG = 0f;
                fMaskB = 0f;
                fMaskA = 0.65f;
                for( int i = 0; i < iCloudsCount*2; i++ ) {
                    sClouds[i].setColor(0f, 0f, 0.1f, 1f);
                }
                break;
            case "11":
                fMaskR = 0f;
                fMaskG = 0f;
                fMaskB = 0f;
                fMaskA = 0.55f;
                for( int i = 0; i < iCloudsCount*2; i++ ) {
                    sClouds[i].setColor(0.25f, 0f, 0.25f, 1f);
                }
                break;
            // Unknown ids leave the mask values and cloud tints from the previous call.
            default:
                break;
        }
        // Stored after loading so that the next call knows which texture to unload.
        sPreviousCase = sCurrentCase;
    }

    /**
     * Cuts eight edge pieces from the texture and flips them so that each piece mirrors the image
     * across the edge it lies on: 0 and 1 are the left and right strips, 2 and 3 the strips at
     * texture rows 0 and h-iBaseY, and 4 to 7 the four corners flipped both ways.
     */
    public Sprite[] getTextureMirror(Texture tTexture, float[] fX, float[] fY, float fSizeX, float fSizeY, int iSideX, int iBaseY) {

        // Pixels per scene unit; for example, a 1240-pixel-wide texture with fSizeX 620 gives 2.
        float sSX = tTexture.getWidth() / fSizeX;
        float sSY = tTexture.getHeight() / fSizeY;

        Sprite[] sTexture = new Sprite[8];

        int w = tTexture.getWidth();
        int h = tTexture.getHeight();

        // iSideX and iBaseY are pixel sizes measured in from the texture edges, so they are
        // expected to be no larger than the texture width and height.
        sTexture[0] = new Sprite(new TextureRegion(tTexture, 0, 0, iSideX, h));
        sTexture[1] = new Sprite(new TextureRegion(tTexture, w-iSideX, 0, iSideX, h));
        sTexture[2] = new Sprite(new TextureRegion(tTexture, 0, 0, w, iBaseY));
        sTexture[3] = new Sprite(new TextureRegion(tTexture, 0, h-iBaseY, w, iBaseY));
        sTexture[4] = new Sprite(new TextureRegion(tTexture, 0, 0, iSideX, iBaseY));
        sTexture[5] = new Sprite(new TextureRegion(tTexture, w-iSideX, 0, iSideX, iBaseY));
        sTexture[6] = new Sprite(new TextureRegion(tTexture, 0, h-iBaseY, iSideX, iBaseY));
        sTexture[7] = new Sprite(new TextureRegion(tTexture, w-iSideX, h-iBaseY, iSideX, iBaseY));

        sTexture[0].flip(true, false);
        sTexture[1].flip(true, false);
        sTexture[2].flip(false, true);
        sTexture[3].flip(false, true);
        sTexture[4].flip(true, true);
        sTexture[5].flip(true, true);
        sTexture[6].flip(true, true);
        sTexture[7].flip(true, true);

        // Converts each piece from pixels to scene units and writes the result into the caller's
        // arrays; with the scale of 2 from the example above, a 720-pixel strip becomes 360 units
        // wide.
        for( int i=0; i<8; i++ ) {
            fX[i] = sTexture[i].getWidth() / sSX;
            fY[i] = sTexture[i].getHeight() / sSY;
        }
        return sTexture;
    }

    /**
     * Places the eight mirror pieces around an fSizeX by fSizeY image whose corner is at (sSX,
     * sSY): pieces with a negative offset sit left of or below it, pieces at fSizeX or fSizeY sit
     * right of or above it, and all use the same parallax shifts.
     */
    public void setSpriteMirror(Sprite[] sImage,
                                Texture tTexture,
                                float[] fX, float[] fY,
                                float fSizeX, float fSizeY,
                                float sSX, float sSY,
                                float shiftX, float shiftY) {
        // Here sSX and sSY are the image's position, not the pixel scale used in getTextureMirror;
        // setSprite takes size first and position second.
        setSprite(sImage[0], fX[0], fY[0], 0f - fX[0] + sSX, 0f + sSY, shiftX, shiftY);
        setSprite(sImage[1], fX[1], fY[1], fSizeX + sSX, 0f + sSY, shiftX, shiftY);
        setSprite(sImage[2], fX[2], fY[2], 0f + sSX, fSizeY + sSY, shiftX, shiftY);
        setSprite(sImage[4], fX[4], fY[4], 0f - fX[4] + sSX, fSizeY + sSY, shiftX, shiftY);
        setSprite(sImage[5], fX[5], fY[5], fSizeX + sSX, fSizeY + sSY, shiftX, shiftY);
        setSprite(sImage[3], fX[3], fY[3], 0f + sSX, 0f - fY[3] + sSY, shiftX, shiftY);
        setSprite(sImage[6], fX[6], fY[6], 0f - fX[6] + sSX, 0f - fY[6] + sSY, shiftX, shiftY);
        setSprite(sImage[7], fX[7], fY[7], fSizeX + sSX, 0f - fY[7] + sSY, shiftX, shiftY);
    }

    /**
     * Places a sprite at base position (sSX, sSY) of size fX by fY, moved by the clamped tilt
     * times shiftX and shiftY, with x and width scaled by iOrientationFactor.
     */
    public void setSprite(Sprite sSprite, float fX, float fY, float sSX, float sSY, float shiftX, float shiftY) {
        // The clamp writes back into fGravity, so getGravity also continues from the clamped
        // value.
        if (fGravity[0] > 10) {
            fGravity[0] = 10;
        } else if (fGravity[0] < -10) {
            fGravity[0] = -10;
        }
        if (fGravity[1] > 10) {
            fGravity[1] = 10;
        } else if (fGravity[1] < -10) {
            fGravity[1] = -10;
        }
        // Example in portrait (factor 2): base x 100, tilt x 3 and shiftX 2.5 give x = 200 +
        // 3*2.5*2 = 215; a sprite with shift 0, such as a butterfly, ignores tilt.
        sSprite.setPosition((iOrientationFactor*sSX) + fGravity[0] * shiftX * iOrientationFactor, fGravity[1] * shiftY + sSY);
        sSprite.setSize(iOrientationFactor*fX, fY);
    }

    //--------------------------------------------------------- getGravity
    public void getGravity(){
        fGravity[0] = fGravity[0] * fAlpha + fXAxis * (1f - fAlpha);
        fGravity[1] = fGravity[1] * fAlpha + fYAxis * (1f - fAlpha);
    }
//----------------------------------------------------------------------------- getActualDeviceOrientation
    public void getActualDeviceOrientation() {
        fXAxis = Gdx.input.getAccelerometerX();
        fYAxis = Gdx.input.getAccelerometerY();
        // A rotation value other than the four cases keeps the raw axes and leaves bPortrait, the
        // camera and iOrientationFactor as they were.
        switch (Gdx.input.getRotation()) {
            case 0:
                bPortrait = true;
                Renderer.camera.position.set(Renderer.scrollPosition);
                iOrientationFactor = 2;
                break;
            case 90:
                bPortrait = false;
                fXAxis = -Gdx.input.getAccelerometerY();
                fYAxis = Gdx.input.getAccelerometerX();
                // Landscape centres the camera on the viewport instead of the scroll position, and
                // factor 1 keeps sprites at their base width.
                Renderer.camera.position.set(Renderer.camera.viewportWidth / 2, Renderer.camera.viewportHeight / 2, 1f);
                iOrientationFactor = 1;
                break;
            case 180:
                bPortrait = true;
                fXAxis = -Gdx.input.getAccelerometerX();
                fYAxis = -Gdx.input.getAccelerometerY();
                Renderer.camera.position.set(Renderer.scrollPosition);
                iOrientationFactor = 2;
                break;
            case 270:
                bPortrait = false;
                fXAxis = Gdx.input.getAccelerometerY();
                fYAxis = -Gdx.input.getAccelerometerX();
                Renderer.camera.position.set(Renderer.camera.viewportWidth / 2, Renderer.camera.viewportHeight / 2, 1f);
                iOrientationFactor = 1;
                break;
        }
    }
    
    /**
     * Splits the sheet into an iAnimColumns by iAnimRows grid, orders the frames row by row and
     * plays each for 1/fAnimSpeed seconds; the bird sheet, 11 by 2 at speed 18, loops 22 frames in
     * about 1.22 seconds.
     */
    public Animation<TextureRegion> createAnimation(Texture tAnimTexture, int iAnimColumns, int iAnimRows, float fAnimSpeed)
    {
//-----------------------------------------------------


        TextureRegion[][] tmpFrames = TextureRegion.split(tAnimTexture,
                                                          tAnimTexture.getWidth() / iAnimColumns,
                                                          tAnimTexture.getHeight() / iAnimRows);

        // Integer division in the split drops any leftover pixels, so the frame count is exactly
        // columns times rows.
        TextureRegion[] animationFrames = new TextureRegion[iAnimColumns * iAnimRows];

        int index = 0;

        for( int i=0; i<iAnimRows; i++ )
        {
            for( int j=0; j<iAnimColumns; j++ )
            {
                animationFrames[index++] = tmpFrames[i][j];
            }
        }
//------------------------------------------------------------------------------
        return new Animation<>(1f/fAnimSpeed, animationFrames);
    }

    /**
     * Builds a twinkle sequence of 38 frames: frame 0 held 25 times, then frames 1 to 7 and back
     * down through 6 to 1; the sheet needs at least 8 frames, which the 4 by 2 star sheet gives.
     */
    public Animation<TextureRegion> createStarsAnimation(Texture tAnimTexture, int iAnimColumns, int iAnimRows, float fAnimSpeed)
    {
//-----------------------------------------------------
        TextureRegion[][] tmpFrames = TextureRegion.split(tAnimTexture,
                tAnimTexture.getWidth() / iAnimColumns,
                tAnimTexture.getHeight() / iAnimRows);

        TextureRegion[] animationFrames = new TextureRegion[iAnimColumns * iAnimRows];

        int index = 0;

        for( int i=0; i<iAnimRows; i++ )
        {
            for( int j=0; j<iAnimColumns; j++ )
            {
                animationFrames[index++] = tmpFrames[i][j];
            }
        }
//------------------------------------------------------------------------------
        return new Animation<>(1f/fAnimSpeed, animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                                                           animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                                                           animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                                                           animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                                                           animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                                                           animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                                            animationFrames[0], animationFrames[1], animationFrames[2], animationFrames[3],
                                                           animationFrames[4], animationFrames[5], animationFrames[6], animationFrames[7],
                                                           animationFrames[6], animationFrames[5], animationFrames[4], animationFrames[3],
                                                           animationFrames[2], animationFrames[1]);
    }

    /**
     * Builds a 79-frame sequence: frame 0 held 60 times, then frames 1 to 19 once each; the sheet
     * needs at least 20 frames, which the 4 by 5 sheet used by createAnimations gives.
     */
    public Animation<TextureRegion> createFallStarsAnimation(Texture tAnimTexture, int iAnimColumns, int iAnimRows, float fAnimSpeed)
    {
//-----------------------------------------------------
        TextureRegion[][] tmpFrames = TextureRegion.split(tAnimTexture,
                tAnimTexture.getWidth() / iAnimColumns,
                tAnimTexture.getHeight() / iAnimRows);

        TextureRegion[] animationFrames = new TextureRegion[iAnimColumns * iAnimRows];

        int index = 0;

        for( int i=0; i<iAnimRows; i++ )
        {
            for( int j=0; j<iAnimColumns; j++ )
            {
                animationFrames[index++] = tmpFrames[i][j];
            }
        }
//------------------------------------------------------------------------------
        return new Animation<>(1f/fAnimSpeed, animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                animationFrames[0], animationFrames[0], animationFrames[0], animationFrames[0],
                animationFrames[1], animationFrames[2], animationFrames[3], animationFrames[4],
                animationFrames[5], animationFrames[6], animationFrames[7], animationFrames[8],
                animationFrames[9], animationFrames[10],animationFrames[11],animationFrames[12],
                animationFrames[13],animationFrames[14],animationFrames[15],animationFrames[16],
                animationFrames[17],animationFrames[18],animationFrames[19]);
    }

    /**
     * Builds every animation and draws the random star layout; tBird, tEagle, each tBatterfly
     * entry, tStarBright and tPerseids must be loaded first.
     */
    public void createAnimations() {
         animBird = createAnimation(tBird, 11, 2, 18);
         // 6 by 6 frames at 24 per second give the eagle a 1.5-second loop.
         animEagle = createAnimation(tEagle, 6, 6, 24);

            // Each butterfly gets a flap rate of 50..82 fps from one random value and draws another
            // for the flight path. The first direction is set to the outbound leg.
            for (int ii = 0; ii < iBatterflyCount; ii++) {
                animBatterfly[ii] = createAnimation(tBatterfly[ii], 5, 4, 50 + (int) (Math.random() * 32));
                fBatterflyRandom[ii] = (float) Math.random();
                bBatterflyNeedReverse[ii] = true;
            }

        // Star positions are fractions of the 620-unit scene: x from 0.1 to 0.9, y from 0.05 to
        // 0.75, size from 0.5 to 1.0, twinkle speed from 6 to 14.
        for( int i=0; i<iAnimationStarsCount; i++ ) {
            fAnimStarsX[i] = (float)Math.random()*0.8f+0.1f;
            fAnimStarsY[i] = (float)Math.random()*0.7f+0.05f;
            fAnimStarsSize[i] = (float)Math.random()*0.5f+0.5f;
            animStars[i] = createStarsAnimation(tStarBright, 4, 2, 6+(float)(8*Math.random()));
        }

        for( int i=0; i<iAnimationFallStarsCount; i++ ) {
            // Falling stars may start slightly off either side, since x ranges from -0.1 to 1.1.
            fAnimFallStarsX[i] = (float)Math.random()*1.2f-0.1f;
            fAnimFallStarsY[i] = (float)Math.random()*0.7f+0.05f;
            fAnimFallStarsSize[i] = (float)Math.random()*0.5f+0.5f;
            animFallStars[i] = createFallStarsAnimation(tPerseids, 4, 5, 16+(float)(10*Math.random()));
        }
    }

    /**
     * Makes fresh star sprites from the current key frames on each call and places them; a star
     * with x fraction 0.5 and size 0.75 lands at base x 310 with a 7.5-unit square.
     */
    public void setAnimations(){
        for( int i=0; i<iAnimationStarsCount; i++ ) {
            sAnimStars[i] = new Sprite(animStars[i].getKeyFrame(Renderer.elapsedTime, true));
            sAnimStars[i].setColor(R0, G0, B0, 1f);
            setSprite(sAnimStars[i], 10*fAnimStarsSize[i] , 10*fAnimStarsSize[i], 620*fAnimStarsX[i], 620*fAnimStarsY[i], 7.5f, 7.5f);
        }

        for( int i=0; i<iAnimationFallStarsCount; i++ ) {
            sAnimFallStars[i] = new Sprite(animFallStars[i].getKeyFrame(Renderer.elapsedTime, true));
            sAnimFallStars[i].setColor(R0, G0, B0, 1f);
            setSprite(sAnimFallStars[i], 20*fAnimFallStarsSize[i] , 20*fAnimFallStarsSize[i], 620*fAnimFallStarsX[i], 620*fAnimFallStarsY[i], 7.5f, 7.5f);
        }
    }

    /**
     * Moves both cloud rows by their own speeds and wraps each cloud; every cloud's base x runs
     * from -550 to 550 before it wraps back.
     */
    public void setClouds() {
        if (true == bClouds) {
            for (int i = 0; i < iCloudsCount; i++) {
                // For row one, the base x is 200i - 150 plus the offset, and the offset wraps from
                // 700 - 200i to -(200i + 400); for i = 0 at speed 3 the step is 0.15 and the base
                // x runs from -550 to 550. The float offset takes the double step through the
                // compound assignment.
                setSprite(sClouds[i], 300 - i * 40 , 200 - i * 25, i * 200 - 150 + (fCloudX[i] += (0.05f - 0.005*i)*iCloudsSpeed), 360 - i * 40, 3.75f+i*0.75f, 2.5f+i*0.5f);
                // Both sides are multiplied by the same positive factor, so the factor does not
                // change the outcome.
                if (fCloudX[i]* iOrientationFactor >= (700 - i * 200)* iOrientationFactor) {
                    fCloudX[i] = -(i * 200 + 400);
                }
            }

            for (int i = 0; i < iCloudsCount; i++) {
                // Row two uses base x -550 - 200i plus an offset that wraps from 200i + 1100 to
                // 200i, which again spans -550 to 550.
                setSprite(sClouds[iCloudsCount+i], 300 - i * 40 , 200 - i * 25, -550 - i * 200 + (fCloudX[iCloudsCount+i] += (0.06f -0.008*i)*iCloudsSpeed), 335 - i * 30, 3.75f+i*0.75f, 2.5f+i*0.5f);
                if (fCloudX[iCloudsCount+i]* iOrientationFactor >= (i * 200 + 1100)* iOrientationFactor) {
                    fCloudX[iCloudsCount+i] = i * 200 + 0;
                }
            }
        }
    }
    /**
     * Each butterfly follows a sine path and moves between base x about -110 and 620, turning at
     * either end; a fresh sprite is made each call, so flip(true, false) mirrors it only while it
     * moves left.
     */
    public void setBatterfly() {
        if (true == bBatterfly) {
            for (int ii = 0; ii < iBatterflyCount; ii++) {
                sBatterfly[ii] = new Sprite(animBatterfly[ii].getKeyFrame(Renderer.elapsedTime, true));

                // When the first branch sets the reverse flag, the second branch also runs in the
                // same call and moves the butterfly back by one step.
                if (bBatterflyNeedReverse[ii] == false) {
                    setSprite(sBatterfly[ii], 15, 30,
                            620 * fBatterflyRandom[ii] +
                                    (fBatterflyX[ii] -= 0.4f + fBatterflyRandom[ii] * 0.5f + 0.025f * ii),
                            40f + 100f * fBatterflyRandom[ii] +
                                    (40f + 20f * fBatterflyRandom[ii]) * (float) Math.sin(fBatterflyX[ii] * 0.025 + 0.15 * ii)
                             , 0, 0);
                    sBatterfly[ii].flip(true, false);
                    // With the 620r start term, an offset of -110 - 620r puts the base x at -110.
                    if (fBatterflyX[ii] <= -110 - 620*fBatterflyRandom[ii]) {
                        bBatterflyNeedReverse[ii] = true;
                    }
                }
                if (bBatterflyNeedReverse[ii] == true) {
                    setSprite(sBatterfly[ii], 15, 30,
                            620 * fBatterflyRandom[ii] +
                                    (fBatterflyX[ii] += 0.4f + fBatterflyRandom[ii] * 0.5f + 0.025f * ii),
                            40f + 100f * fBatterflyRandom[ii] +
                                    (40f + 20f * fBatterflyRandom[ii]) * (float) Math.sin(fBatterflyX[ii] * 0.025 + 0.15 * ii)
                             , 0, 0);
                    sBatterfly[ii].flip(false, false);
                    // An offset of 620 - 620r puts the base x at 620.
                    if (fBatterflyX[ii] >= 620 - 620 * fBatterflyRandom[ii]) {
                        bBatterflyNeedReverse[ii] = false;
                    }
                }
            }
        }
    }

    /**
     * Advances each balloon right along a gentle sine and wraps it; balloon 0 runs from -128 to
     * 640, and each later balloon starts 30 further left and wraps 30 sooner.
     */
    public void setBallons(){
        if (true == bBalloons) {
            for (int i = 0; i < iBallonsCount; i++) {
                // The step 0.055 + 0.005i is a double, and the compound assignment casts the sum
                // back to float.
                setSprite(sBallons[i], 12, 14, fBallonX[i] += (0.055f + 0.005*i), 340 + i * 20 + (15 + i * 3) * (float) Math.sin((0.025 + 0.002*i) * fBallonX[i] + 0), 2.5f, 2.5f);
                if (fBallonX[i]* iOrientationFactor >= (640 - i * 30)* iOrientationFactor) {
                    fBallonX[i] = -(i * 30 + 128);
                }
            }
        }

    }
    /**
     * Moves the bird between x -110 and 620 at 0.35 per call around height 285, and the eagle
     * between -256 and 768 at 0.65 per call around height 335; a turn runs both branches in the
     * same call.
     */
    public void setBird(){
        if (true == bBird) {
            sBird = new Sprite(animBird.getKeyFrame(Renderer.elapsedTime, true));

            if (bBirdNeedReverse == false) {
                setSprite(sBird,
                          13,
                          26,
                          fBirdX_0 -= 0.35f,
                          285 + 15 * (float) Math.sin(0.025 * fBirdX_0 + 0),
                          1.5f,
                          1.5f);
                // The bird is mirrored while moving right, while the eagle is mirrored while
                // moving left.
                sBird.flip(false, false);

                if (fBirdX_0 <= -110) {
                    bBirdNeedReverse = true;
                }
            }
            if (bBirdNeedReverse == true) {
                setSprite(sBird,
                        13,
                        26,
                        fBirdX_0 += 0.35f,
                        285 + 15 * (float) Math.sin(0.025 * fBirdX_0 + 0),
                        1.5f,
                        1.5f);
                sBird.flip(true, false);

                if (fBirdX_0 >= 620) {
                    bBirdNeedReverse = false;
                }
            }
        }
        if (true == bEagle) {
            sEagle = new Sprite(animEagle.getKeyFrame(Renderer.elapsedTime, true));

            if (false == bEagleNeedReverse) {
                setSprite(sEagle,
                        23,
                        26,
                        fEagleX_0 -= 0.65f,
                        335 + 7.5f * (float) Math.sin(0.015 * fEagleX_0 + 0),
                        2,
                        2);
                sEagle.flip(true, false);

                if (fEagleX_0 <= -256) {
                    bEagleNeedReverse = true;
                }
            }
            if (true == bEagleNeedReverse) {
                setSprite(sEagle,
                        23,
                        26,
                        fEagleX_0 += 0.65f,
                        335 + 7.5f * (float) Math.sin(0.015 * fEagleX_0 + 0),
                        2,
                        2);
                sEagle.flip(false, false);

                if (fEagleX_0 >= 768) {
                    bEagleNeedReverse = false;
                }
            }
        }
    }

    /**
     * With auto time on, picks the sky id from local minutes since midnight and stores it in
     * imageList: "2" from 292 (04:52), "5" from 658 (10:58), "8" from 1062 (17:42), and "9" from
     * 1305 (21:45) until 292.
     */
    public void getCurrentTime(){
        if (true == bOnOffAutoTime) {
            now = Calendar.getInstance(TimeZone.getDefault());
            int H = now.get(Calendar.HOUR_OF_DAY);
            int M = now.get(Calendar.MINUTE);

            // Example: 18:30 gives 18*60 + 30 = 1110, which falls in the 1062..1305 range and
            // selects "8".
            final int HM = H * 60 + M;

            sPreviousImageSelected = Renderer.preferences.getString("imageList");

            if (HM >= 292 && HM < 658) {
                Renderer.preferences.putString("imageList", "2");
                Renderer.preferences.flush();
                Main.bPreferencesChanged = true;

            } else if (HM >= 658 && HM < 1062) {
                Renderer.preferences.putString("imageList", "5");
                Renderer.preferences.flush();
                Main.bPreferencesChanged = true;
            } else if (HM >= 1062 && HM < 1305) {
                Renderer.preferences.putString("imageList", "8");
                Renderer.preferences.flush();
                Main.bPreferencesChanged = true;
            } else if (HM >= 1305 || HM < 292) {
                Renderer.preferences.putString("imageList", "9");
                Renderer.preferences.flush();
                Main.bPreferencesChanged = true;
            }
            sCurrentImageSelected = Renderer.preferences.getString("imageList");
            if (!sPreviousImageSelected.equals(sCurrentImageSelected)) {
                Main.bPreferencesChanged = true;
            }
        }
    }

    /**
     * Maps the scroll speed setting to a step size, clamps the target, and moves the camera x
     * toward it by one step per call, snapping onto the target instead of overshooting.
     */
    public void setCustomScrolling() {
        switch (sScrollSpeed) {
            case "0":
                iXScrollSpeed = 16;
                fShiftScroll = 128;
                break;
            case "1":
                iXScrollSpeed = 32;
                fShiftScroll = 256;
                break;
            case "2":
                iXScrollSpeed = 64;
                fShiftScroll = 512;
                break;
            default:
                break;
        }

        // The target is limited to 256..768 in portrait (factor 2); in landscape (factor 1) both
        // bounds are 256.
        if (iXnew >= iOrientationFactor*512-256) {
            iXnew = iOrientationFactor*512-256;
        }
        if (iXnew <= 256) {
            iXnew = 256;
        }

        // Example: moving from 512 to 768 at step 32 takes 8 calls; iXold then takes the target so
        // that no further steps are made.
        if (iXold < iXnew) {
            iX += iXScrollSpeed;
            if (iX >= iXnew) {
                iX = iXnew;
            }
        } else if (iXold > iXnew) {
            iX -= iXScrollSpeed;
            if (iX <= iXnew) {
                iX = iXnew;
            }
        }
        if (iX == iXnew) {
            iXold = iXnew;
        }
        // The camera sits at z 193 and looks at z 192, so it faces down the negative z axis.
        Renderer.camera.position.set(iX, 256f, 193f);
        Renderer.camera.lookAt(iX, 256f, 192f);
    }

    /**
     * Rotates the camera by tilt times fX degrees about the y axis and tilt times -fY degrees
     * about the x axis; tilt is clamped to ±10 in setSprite, so fX 0.5 gives at most 5 degrees.
     */
    public void setRotateCamera(float fX, float fY) {
        // Camera.rotate turns the camera's current direction, so the angles add to whatever
        // orientation it already has; the lookAt call in setCustomScrolling sets the direction
        // afresh.
        Renderer.camera.rotate(new Vector3(0,1,0), fGravity[0] * fX);
        Renderer.camera.rotate(new Vector3(1,0,0), -(fGravity[1] * fY));
    }
}
