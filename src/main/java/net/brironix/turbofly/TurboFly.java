/*
 * Reads the saved settings into static fields of InGame, Brironix2D3D, BrironixTools, the audio
 * classes and Tracks before any view is built, so the race and menus start with them. It then
 * builds a GL view the size of the display, starts its splash, and lays a banner 50 dp high over
 * the top of it in a FrameLayout. onResume and onPause tie the view and its orientation-sensor
 * listener to the Activity's lifecycle, and key events go to the view before the Activity.
 */
package net.brironix.turbofly;

import android.app.Activity;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import cn.Obrovio.ad.adview.view.ObrovioAdManager;
import cn.Obrovio.ad.adview.view.ObrovioAdView;
import cn.Obrovio.ad.pl.AdUtils;

import net.brironix.tools.Brironix2D3D;
import net.brironix.tools.BrironixTools;
import net.brironix.tools.audio.RokonAudio;
import net.brironix.tools.audio.RokonMusic;
import net.brironix.turbofly.glsurface.GLSurfaceView;
import net.brironix.turbofly.levels.Tracks;

/** The launcher: reads the saved settings back, then shows the GL view with the ad banner over it. */
public class TurboFly extends Activity {
	private GLSurfaceView glView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BrironixTools.init(this);
		// On first start getIntValue returns the given defaults; control mode and unlock counts
		// default to their current static values.
		InGame.cockpitView = BrironixTools.getIntValue("cockpitView", 0) == 1;
		Brironix2D3D.LOW_END_DEVICE = BrironixTools.getIntValue("lowEnd", 0) == 1;
		InGame.controlMode = BrironixTools.getIntValue("controlMode", InGame.controlMode);
		BrironixTools.vibrate = BrironixTools.getIntValue("vibrate", 1) == 1;
		if (BrironixTools.getIntValue("soundOn", 1) == 1) RokonAudio.singleton.unmute();
		else RokonAudio.singleton.mute();
		RokonMusic.musicOn = BrironixTools.getIntValue("musicOn", 1) == 1;
		Tracks.nbUnlocked = BrironixTools.getIntValue("unlockedtracks", Tracks.nbUnlocked);
		Tracks.nbShipUnlocked = BrironixTools.getIntValue("unlockedships", Tracks.nbShipUnlocked);
		Tracks.nbTrackUnlocked = BrironixTools.getIntValue("unlockedsolotracks", Tracks.nbTrackUnlocked);

		Display display = getWindowManager().getDefaultDisplay();
		// The view gets the display's pixel size.
		glView = new GLSurfaceView(this, display.getWidth(), display.getHeight());
		glView.initSplash();
		FrameLayout root = new FrameLayout(this);
		root.addView(glView);
		// The ad pid comes from a string resource and is set before the banner is built.
		ObrovioAdManager.setPid(getString(R.string.ad_pid));
		// A banner's height at the top: the rest of the screen stays the game's.
		root.addView(new ObrovioAdView(this), new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
				AdUtils.dipToPx(this, 50), Gravity.TOP));
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The view resumes before sensor events start reaching it.
		glView.onResume();
		((SensorManager) getSystemService(SENSOR_SERVICE)).registerListener(glView,
				SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(glView);
		glView.onPause();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The view answers back itself (pause dialog, previous screen): the Activity must not finish on it.
		return glView.onKeyDown(keyCode, event) || keyCode == KeyEvent.KEYCODE_BACK
				|| super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return glView.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}
}
