/*
 * Starts the desktop wallpaper once for the whole class and checks what its frames draw. Each
 * check is posted to the render thread through onRenderThread, which swaps Gdx.input for a proxy.
 * That proxy answers the event time, the accelerometer and the rotation from this class's fields.
 * Frames are drawn by calling render directly. settings writes Config the way the settings screen
 * does and flags a reload, and the checks then read the statics of Executor and Renderer and
 * pixels of the framebuffer.
 */
package com.obvario.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.input.GestureDetector;
import com.obvario.loaders.GraphicLoader;
import com.obvario.preferences.Config;
import com.obvario.template.Main;
import com.obvario.workers.Executor;
import com.obvario.workers.Renderer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The wallpaper as the desktop start runs it (LWJGL3 under Xvfb). Each check runs on the render
 * thread and draws its frames through Main, with the sensors and event times of a phone given by
 * a stand-in Input.
 */
public class WallpaperTest {

	/**
	 * The tests set these values and the proxy Input returns them while frames are drawn.
	 */
	private static Thread host;
	private static volatile long eventTime;
	private static volatile float accelerometerX;
	private static volatile float accelerometerY;
	private static volatile int rotation;

	/**
	 * Works like Runnable but may throw, so checked exceptions and failed asserts reach the
	 * FutureTask.
	 */
	interface Check {
		void run() throws Exception;
	}

	@BeforeClass
	public static void startWallpaper() throws Exception {
		// libGDX keeps the desktop "preferences" store under user.home
		System.setProperty("user.home", Files.createTempDirectory("wallpaper-home").toString());
		// Lwjgl3Application keeps running its loop until the window closes, so the launcher gets
		// its own thread.
		host = new Thread(() -> DesktopLauncher.main(new String[0]));
		host.start();
		long deadline = System.currentTimeMillis() + 60000;
		// A non-null background sprite means the first frame has been drawn; after 60 s the class
		// fails.
		while (Executor.sBackground == null) {
			assertTrue("the wallpaper did not draw its first frame", System.currentTimeMillis() < deadline);
			Thread.sleep(50);
		}
	}

	@AfterClass
	public static void stopWallpaper() throws Exception {
		// Ending the app lets the launcher's main return; the join waits at most 30 s.
		Gdx.app.exit();
		host.join(30000);
	}

	@Before
	public void levelPhone() throws Exception {
		onRenderThread(() -> {
			accelerometerX = 0;
			accelerometerY = 0;
			rotation = 0;
			// Gravity holds the smoothed tilt, so without this reset one test's tilt would carry
			// into the next.
			Executor.fGravity[0] = 0;
			Executor.fGravity[1] = 0;
		});
	}

	/** Runs the check on the render thread with the phone's input in place. */
	private static void onRenderThread(Check check) throws Exception {
		FutureTask<Void> task = new FutureTask<>(() -> {
			Input real = Gdx.input;
			Gdx.input = phoneInput(real);
			try {
				check.run();
			} finally {
				Gdx.input = real;
			}
			return null;
		});
		// The task runs on the render thread between frames while this thread waits up to 120 s.
		Gdx.app.postRunnable(task);
		try {
			task.get(120, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			// Unwraps the cause so that JUnit reports an AssertionError as a failure and not as an
			// ExecutionException.
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw (Exception) e.getCause();
		}
	}

	private static Input phoneInput(Input real) {
		// A dynamic proxy over Input: the four methods named below answer from the fields, and
		// every other call goes to the real input.
		return (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] {Input.class},
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getCurrentEventTime":
						return eventTime;
					case "getAccelerometerX":
						return accelerometerX;
					case "getAccelerometerY":
						return accelerometerY;
					case "getRotation":
						return rotation;
					default:
						return method.invoke(real, args);
					}
				});
	}

	private static void frames(int count) {
		for (int i = 0; i < count; i++) {
			// Each call draws one whole frame at once, inside the posted task and apart from the
			// window's own loop.
			Gdx.app.getApplicationListener().render();
		}
	}

	/** Saves the settings as the settings screen does: into Config, saved, reload flagged. */
	private static void settings(Runnable change) {
		// Loading first makes the change apply on top of the stored values; the flag makes the
		// next frame take them up.
		Config.load();
		change.run();
		Config.save();
		Main.bPreferencesChanged = true;
	}

	/** A sky picked by hand, with no cloud in front of it. */
	private static void manualSkyWithoutClouds(String sky) {
		settings(() -> {
			Config.cbOnOffAutoTime = false;
			Config.cbClouds = false;
			Config.imageList = sky;
		});
	}

	private static void assertColour(int rgb, int x, int y) {
		// getPixel gives RGBA8888, so the unsigned shift drops alpha and leaves 0xRRGGBB. Each
		// channel may differ by up to 23, for example an expected 228 blue still passes at 210.
		Pixmap pixmap = Pixmap.createFromFrameBuffer(x, y, 1, 1);
		int pixel = pixmap.getPixel(0, 0) >>> 8;
		pixmap.dispose();
		for (int shift = 0; shift <= 16; shift += 8) {
			int expected = (rgb >> shift) & 0xff;
			int actual = (pixel >> shift) & 0xff;
			assertTrue(String.format("pixel %06x, expected about %06x", pixel, rgb), Math.abs(expected - actual) < 24);
		}
	}

	private static void assertSky(String sky) {
		// A sky counts as shown only when it is stored, its texture is loaded and that same
		// texture is on the background sprite.
		assertEquals(sky, Renderer.preferences.getString("imageList"));
		assertTrue(GraphicLoader.assetManager.isLoaded("gfx/sky_" + sky + ".jpg"));
		assertSame(GraphicLoader.assetManager.get("gfx/sky_" + sky + ".jpg"), Executor.sBackground.getTexture());
	}

	@Test
	public void theSceneDrawsFromTheAssets() throws Exception {
		onRenderThread(() -> {
			manualSkyWithoutClouds("5");
			frames(2);
			assertSky("5");
			for (String asset : new String[] {"background_1_0.png", "eagle_0_0.png", "bird_0_0.png", "perseids.png",
					"star_bright.png", "rainbow_0.png", "mask_main.png", "cloud_5.png", "ballon_2_0.png",
					"batterfly_7_0.png"}) {
				assertTrue(asset, GraphicLoader.assetManager.isLoaded("gfx/" + asset));
			}
			int width = Gdx.graphics.getBackBufferWidth();
			int height = Gdx.graphics.getBackBufferHeight();
			assertColour(0x48cae4, width / 2, height / 2);
			// A tenth of the height counts from the bottom, because the framebuffer is read in
			// OpenGL's bottom-left coordinates.
			assertColour(0x40916c, width / 2, height / 10);
		});
	}

	@Test
	public void aNewSkyReplacesTheOldOneAndTheOptionsShowOrHideTheirLayers() throws Exception {
		onRenderThread(() -> {
			manualSkyWithoutClouds("5");
			frames(1);
			settings(() -> Config.imageList = "8");
			frames(1);
			assertSky("8");
			// Changing the sky must unload the texture of the previous one.
			assertFalse("the old sky is unloaded", GraphicLoader.assetManager.isLoaded("gfx/sky_5.jpg"));
			assertEquals(0.15f, Executor.fMaskA, 0);
			assertFalse(Executor.bNight);
			assertColour(0xe76f51, Gdx.graphics.getBackBufferWidth() / 2, Gdx.graphics.getBackBufferHeight() / 2);
			settings(() -> Config.imageList = "9");
			frames(1);
			assertSky("9");
			assertTrue(Executor.bNight);
			assertEquals(0.55f, Executor.fMaskA, 0);

			settings(() -> {
				Config.cbClouds = false;
				Config.cbBalloons = false;
				Config.cbEagle = false;
			});
			frames(1);
			// With clouds, balloons and the eagle off, their positions must stay the same over
			// five frames, and they must move again once the options are back on.
			float cloud = Executor.fCloudX[0], balloon = Executor.fBallonX[0], eagle = Executor.fEagleX_0;
			frames(5);
			assertEquals(cloud, Executor.fCloudX[0], 0);
			assertEquals(balloon, Executor.fBallonX[0], 0);
			assertEquals(eagle, Executor.fEagleX_0, 0);

			settings(() -> {
				Config.cbClouds = true;
				Config.cbBalloons = true;
				Config.cbEagle = true;
			});
			frames(5);
			assertNotEquals(cloud, Executor.fCloudX[0], 0);
			assertNotEquals(balloon, Executor.fBallonX[0], 0);
			assertNotEquals(eagle, Executor.fEagleX_0, 0);
		});
	}

	/** A zone in which the local time now is hour:minute and half a minute. */
	private static TimeZone zoneWhereItIs(int hour, int minute) {
		long day = 24 * 3600000L;
		// now is the time of day in UTC, in milliseconds.
		long now = System.currentTimeMillis() % day;
		// The offset moves UTC to hour:minute:30. The half minute keeps the minute from changing
		// while the frames run.
		long offset = Math.floorMod(hour * 3600000L + minute * 60000L + 30000L - now, day);
		// Offsets over 12 h become negative. For example, at 01:00 UTC a target of 21:44:30 gives
		// 20:44:30 and becomes −3:15:30.
		return new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "local");
	}

	@Test
	public void automaticTimePicksTheSkyFromTheClock() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		try {
			onRenderThread(() -> {
				settings(() -> Config.cbOnOffAutoTime = true);
				// The times come in pairs on each side of a change of sky: 4:52 starts sky 2,
				// 10:58 sky 5, 17:42 sky 8 and 21:45 sky 9.
				int[][] times = {{4, 51}, {4, 52}, {10, 57}, {10, 58}, {17, 41}, {17, 42}, {21, 44}, {21, 45}};
				String[] skies = {"9", "2", "2", "5", "5", "8", "8", "9"};
				for (int i = 0; i < times.length; i++) {
					TimeZone.setDefault(zoneWhereItIs(times[i][0], times[i][1]));
					assertEquals(times[i][1], Calendar.getInstance().get(Calendar.MINUTE));
					frames(2);
					assertSky(skies[i]);
				}

				settings(() -> {
					Config.cbOnOffAutoTime = false;
					Config.imageList = "5";
				});
				frames(2);
				assertSky("5");
			});
		} finally {
			// TimeZone.setDefault changes the whole JVM, so the old zone comes back even if a
			// check fails.
			TimeZone.setDefault(zone);
		}
	}

	private static void fling(float fromX, float toX) {
		GestureDetector detector = (GestureDetector) Gdx.input.getInputProcessor();
		// GestureDetector takes its times from Gdx.input.getCurrentEventTime, which the proxy
		// answers from eventTime in nanoseconds. So this gesture covers 200 px in 100 ms.
		long start = System.nanoTime();
		eventTime = start;
		detector.touchDown(fromX, 300, 0, 0);
		eventTime = start + 50000000L;
		detector.touchDragged((fromX + toX) / 2, 300, 0);
		eventTime = start + 100000000L;
		detector.touchUp(toX, 300, 0, 0);
	}

	@Test
	public void flingsAndThePageOffsetScrollTheView() throws Exception {
		onRenderThread(() -> {
			String[] speeds = {"0", "1", "2"};
			// For speeds 0, 1 and 2, each fling is expected to move the view by 128, 256 or 512
			// px, and the first frame by an eighth of that.
			int[] steps = {128, 256, 512};
			int[] eases = {16, 32, 64};
			for (int i = 0; i < speeds.length; i++) {
				String speed = speeds[i];
				settings(() -> {
					Config.cbSetCustomScrolling = true;
					Config.imageListScrollSpeed = speed;
				});
				frames(1);
				// Four flings to the right push the view as far left as it can go, where the
				// camera stops at x 256.
				for (int j = 0; j < 4; j++) {
					fling(100, 300);
				}
				frames(40);
				assertEquals("the view stops at its left edge", 256, Renderer.camera.position.x, 0);

				fling(300, 100);
				frames(1);
				// At speed 0, one fling to the left moves the camera to 272 after one frame and to
				// 384 after 40.
				assertEquals(256 + eases[i], Renderer.camera.position.x, 0);
				frames(40);
				assertEquals(256 + steps[i], Renderer.camera.position.x, 0);
			}

			AndroidWallpaperListener launcher = (AndroidWallpaperListener) Gdx.app.getApplicationListener();
			int width = Gdx.graphics.getWidth();
			// xPixelOffset of −width/2 is the middle page. With custom scrolling on, the camera
			// stays at 768, where the last fling left it.
			launcher.offsetChange(0.5f, 0, 0.25f, 0, -width / 2, 0);
			frames(1);
			assertEquals("custom scrolling ignores the page offset", 768, Renderer.camera.position.x, 0);

			settings(() -> Config.cbSetCustomScrolling = false);
			frames(1);
			// Without custom scrolling the camera follows the page offset: 512 for the middle page
			// and 768 for the last.
			assertEquals(512, Renderer.camera.position.x, 0.5f);
			launcher.offsetChange(1, 0, 0.25f, 0, -width, 0);
			frames(1);
			assertEquals(768, Renderer.camera.position.x, 0.5f);
		});
	}

	@Test
	public void tiltShiftsTheLayersAndRotationGivesLandscape() throws Exception {
		onRenderThread(() -> {
			settings(() -> Config.cbSetCustomScrolling = false);
			((AndroidWallpaperListener) Gdx.app.getApplicationListener()).offsetChange(0.5f, 0, 0.25f, 0,
					-Gdx.graphics.getWidth() / 2, 0);
			frames(1);
			// At the middle page the sky starts at x −128.
			assertEquals(-128, Executor.sBackground.getX(), 0.01f);
			assertEquals(512, Renderer.camera.position.x, 0.5f);

			accelerometerX = 5;
			// A hundred frames let the smoothed gravity reach the tilt of 5. The sky then moves by
			// 5 × 3.5 × 2 = 35, the camera by 5 × 3 × 2 = 30, and the near hills stay put.
			frames(100);
			assertEquals(5, Executor.fGravity[0], 0.01f);
			assertEquals("the sky moves with the tilt", -128 + 5 * 3.5f * 2, Executor.sBackground.getX(), 0.1f);
			assertEquals("the near hills stay", -64, Executor.sBackground_1_0.getX(), 0.01f);
			assertEquals(512 - 5 * 3 * 2, Renderer.camera.position.x, 0.5f);
			assertTrue("the camera turns", Math.abs(Renderer.camera.direction.x) > 0.1f);

			// A rotation of 90 is landscape: the factor drops to 1, the sky is half as wide (620)
			// and the camera goes back to 256.
			rotation = 90;
			frames(100);
			assertEquals(1, Executor.iOrientationFactor);
			assertEquals(256, Renderer.camera.position.x, 0);
			assertEquals(620, Executor.sBackground.getWidth(), 0);
			assertEquals("in landscape the phone's x is the scene's y", 5, Executor.fGravity[1], 0.01f);
			assertEquals(200 + 5 * 3.5f, Executor.sBackground.getY(), 0.1f);

			rotation = 0;
			frames(1);
			// One frame in portrait is enough to bring back factor 2 and the full 1240 width.
			assertEquals(2, Executor.iOrientationFactor);
			assertEquals(1240, Executor.sBackground.getWidth(), 0);
		});
	}
}
