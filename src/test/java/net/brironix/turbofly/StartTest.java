package net.brironix.turbofly;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;

import cn.Obrovio.ad.adview.view.ObrovioAdView;
import cn.Obrovio.ad.adview.view.AdSdkTest;

import net.brironix.tools.Brironix2D3D;
import net.brironix.tools.BrironixTools;
import net.brironix.tools.audio.RokonAudio;
import net.brironix.tools.audio.RokonMusic;
import net.brironix.turbofly.glsurface.GLSurfaceView;
import net.brironix.turbofly.levels.Tracks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AdServer;
import stubs.GL10Stub;

/** The launcher as a device starts it: the GL view with the banner over it, the splash, then the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartTest {
	private final GL10Stub stub = new GL10Stub();

	/** A new process: nothing built yet, first-start switches. */
	@Before
	@After
	public void newProcess() {
		GLSurfaceView.state = GLSurfaceView.SPLASH_SCREEN;
		GLSurfaceView.menu = null;
		InGame.cockpitView = false;
		InGame.controlMode = 0;
		Brironix2D3D.LOW_END_DEVICE = false;
		BrironixTools.vibrate = true;
		RokonAudio.singleton.unmute();
		RokonMusic.musicOn = true;
		Tracks.nbUnlocked = Tracks.nbShipUnlocked = Tracks.nbTrackUnlocked = 1;
		AdServer.stop();
	}

	@Test
	public void splashThenMainMenuUnderTheBanner() throws Exception {
		AdServer.start();
		TurboFly activity = Robolectric.buildActivity(TurboFly.class).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		GLSurfaceView view = (GLSurfaceView) root.getChildAt(0);
		ObrovioAdView banner = banner(activity);
		Field f = android.opengl.GLSurfaceView.class.getDeclaredField("mRenderer");
		f.setAccessible(true);
		Renderer renderer = (Renderer) f.get(view);
		renderer.onSurfaceCreated(stub.gl, null);
		renderer.onDrawFrame(stub.gl);
		assertEquals(GLSurfaceView.SPLASH_SCREEN, GLSurfaceView.state);
		assertEquals(1, stub.drawn.size());
		renderer.onDrawFrame(stub.gl);
		assertEquals(GLSurfaceView.MENU, GLSurfaceView.state);
		renderer.onDrawFrame(stub.gl);
		assertEquals(asList("RACE CAMPAIGN", "QUICK RACE", "SETTINGS", "ABOUT"), stub.texts());

		// Once the first ad is on screen, the SETTINGS row, touched in screen pixels through the
		// Activity as on a device, then back: the menu answers, the Activity stays.
		for (long end = System.currentTimeMillis() + 10000; banner.getChildCount() == 0 || banner.getHeight() == 0; Thread.sleep(20)) {
			assertTrue("timed out waiting for the ad", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 334, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 334, 0));
		assertEquals(Menu.SETTINGS, GLSurfaceView.menu.getState());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(Menu.MAIN, GLSurfaceView.menu.getState());
		assertFalse(activity.isFinishing());
		AdSdkTest.retire(banner);
	}

	static ObrovioAdView banner(Activity activity) {
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return (ObrovioAdView) root.getChildAt(1);
	}

	@Test
	public void savedSettingsAndUnlocksAreReadBackAtStart() throws Exception {
		BrironixTools.init(Robolectric.buildActivity(Activity.class).get());
		for (String key : new String[] { "cockpitView", "lowEnd" })
			BrironixTools.setValue(key, true);
		for (String key : new String[] { "vibrate", "soundOn", "musicOn" })
			BrironixTools.setValue(key, false);
		BrironixTools.setValue("controlMode", 2);
		BrironixTools.setValue("unlockedtracks", 4);
		BrironixTools.setValue("unlockedships", 2);
		BrironixTools.setValue("unlockedsolotracks", 3);

		AdSdkTest.retire(banner(Robolectric.buildActivity(TurboFly.class).create().get()));
		assertTrue(InGame.cockpitView && Brironix2D3D.LOW_END_DEVICE && RokonAudio.singleton.isMuted());
		assertFalse(BrironixTools.vibrate || RokonMusic.musicOn);
		assertEquals(2, InGame.controlMode);
		assertEquals(asList(4, 2, 3), asList(Tracks.nbUnlocked, Tracks.nbShipUnlocked, Tracks.nbTrackUnlocked));
	}
}
