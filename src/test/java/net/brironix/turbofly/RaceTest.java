/*
 * Plays whole races through the surface view's touch, key and sensor entry points. Robolectric's
 * clock moves by a fixed step before each frame, so game time repeats exactly. Setup builds the
 * splash renderer with one event, one ship and one track unlocked and draws two frames. The main
 * menu is then set, and the helpers walk its rows into a campaign event or a quick race. race()
 * draws frames until InGame.state is 2 or 3, the end states, and can steer by the current control
 * mode. Results are read from the dialog and from the values saved through BrironixTools.
 */
package net.brironix.turbofly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;

import net.brironix.tools.BrironixTools;
import net.brironix.tools.audio.RokonAudio;
import net.brironix.turbofly.glsurface.GLSurfaceView;
import net.brironix.turbofly.levels.Tracks;
import net.brironix.turbofly.models.Vaisseau;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.GL10Stub;

// The toolkit's frame clock (SystemClock) follows Robolectric's clock, so frames get a set delta.
@RunWith(RobolectricTestRunner.class)
public class RaceTest {
	private Activity activity;
	private GLSurfaceView view;
	private SplashScreen renderer;
	private GL10Stub stub = new GL10Stub();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		BrironixTools.init(activity);
		BrironixTools.vibrate = true;
		RokonAudio.singleton.unmute();
		// Every media player reports a 1000 ms duration and no preparation delay, so the engine
		// sound can play; a test later swaps in a provider that returns null.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// A chained assignment: one event, one ship and one track unlocked at the start of each
		// test.
		Tracks.nbUnlocked = Tracks.nbShipUnlocked = Tracks.nbTrackUnlocked = 1;
		Tracks.currentTrack = 0;
		InGame.vaisseau = 0;
		view = new GLSurfaceView(activity, 800, 480);
		GLSurfaceView.state = GLSurfaceView.SPLASH_SCREEN;
		// The renderer starts in the splash state and is given two frames before the menu is set
		// to main.
		renderer = new SplashScreen(false, activity, view);
		renderer.onSurfaceCreated(stub.gl, null);
		frames(2);
		GLSurfaceView.menu.setState(Menu.MAIN);
	}

	// 67 ms a frame: delta 4.
	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(67));
			renderer.onDrawFrame(stub.gl);
		}
	}

	private void touch(int action, float x, float y) {
		// Down time, event time and meta state are zero; only the action and the position vary.
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void key(int code, boolean down) {
		KeyEvent e = new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, code);
		if (down) view.onKeyDown(code, e);
		else view.onKeyUp(code, e);
	}

	private void menuRow(int row) {
		tap(100, 174 + 80 * row);
	}

	private void campaign() {
		// Row 1 opens the campaign; row 4 then selects the event shown and after that its ship,
		// which starts the race.
		menuRow(0);
		menuRow(3);// event
		menuRow(3);// its ship
		assertEquals(GLSurfaceView.GAME, GLSurfaceView.state);
	}

	private void quickRace(int mode) {
		menuRow(1);
		// mode is the row on the mode screen: 0 normal, 1 pursuit, 2 endurance.
		menuRow(mode);
		menuRow(3);// ship
		menuRow(3);// track
		// State 4 is where a race sits right after the track is chosen; one frame later it is 1.
		assertEquals(4, InGame.state);
	}

	// Until the race ends; the driver steers back to the middle of the track, the way the control mode does it.
	private void race(boolean driven, boolean shoot) {
		// At most 3000 frames, about 201 s of game time at 67 ms each, so a race that never ends
		// fails its assertions instead of hanging.
		for (int i = 0; i < 3000 && InGame.state != 2 && InGame.state != 3; i++) {
			if (driven && InGame.state == 1) {
				float x = InGame.player.x;
				// Left of -0.25 gives 1 (turn right), right of 0.25 gives -1 (turn left), and
				// inside the band it goes straight.
				int dir = x < -.25f ? 1 : x > .25f ? -1 : 0;
				if (InGame.controlMode == 2) {
					// Both keys are sent every frame, each down or up, so a turn ends as soon as
					// the ship is back in the band; with shoot on, Enter is pressed each frame as
					// well.
					key(KeyEvent.KEYCODE_DPAD_LEFT, dir < 0);
					key(KeyEvent.KEYCODE_DPAD_RIGHT, dir > 0);
					if (shoot) key(KeyEvent.KEYCODE_ENTER, true);
				} else if (InGame.controlMode == 1) {
					// Touch mode: holding at x 600 turns right and at x 200 turns left; a release
					// goes straight.
					touch(dir == 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_DOWN, 400 + dir * 200, 240);
				} else {
					// Tilt mode: the third orientation value is -20 to turn right and 20 to turn
					// left.
					view.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] { 0, 0, -20 * dir });
				}
			}
			frames(1);
		}
	}

	// The result dialog, shown on the next touch.
	private String result() {
		tap(400, 240);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void campaignEventWonSavesRecordAndUnlocksNext() {
		InGame.controlMode = 1;
		campaign();
		frames(1);
		assertEquals(1, InGame.state);
		// The player starts at position 6 and, steered, finishes second.
		assertEquals(6, InGame.pos);
		race(true, false);
		assertEquals(3, InGame.state);
		assertEquals(2, InGame.pos);
		String msg = result();
		assertTrue(msg, msg.contains("NEW PERSONNAL RECORD!\nYour position: 2\nNew event unlocked!"));
		// The record is saved in whole seconds; in these tests the key is best, the track, m, then
		// the mode.
		assertEquals(InGame.minute * 60 + InGame.second, BrironixTools.getIntValue("best0m0", -1));
		assertEquals(2, BrironixTools.getIntValue("unlockedtracks", 1));
		// Continue returns to the menu, and the engine sound stops with the race.
		click(AlertDialog.BUTTON_NEGATIVE);// Continue
		assertEquals(GLSurfaceView.MENU, GLSurfaceView.state);
		assertFalse(InGame.eng.isPlaying());
		frames(1);
		assertTrue(stub.texts().contains(String.format("%02d:%02d", InGame.minute, InGame.second)));

		// The next event (pursuit), not driven: the opponent runs away, nothing is unlocked.
		tap(400, 240);// right arrow
		// Select the event, then its ship.
		menuRow(3);
		menuRow(3);
		assertEquals(1, InGame.mode);
		race(false, false);
		assertEquals(2, InGame.state);
		assertTrue(result().startsWith("You lost"));
		assertEquals(2, Tracks.nbUnlocked);
		// Losing saves no record: the key is absent, so the default comes back.
		assertEquals(-1, BrironixTools.getIntValue("best0m1", -1));
	}

	@Test
	public void quickPursuitWithKeysWeaponAndPause() {
		// Keyboard mode, so race() steers with the arrow keys and fires with Enter.
		InGame.controlMode = 2;
		quickRace(1);
		frames(10);
		// rivals[0] is the opponent this pursuit chases.
		Vaisseau opponent = InGame.player.rivals[0];
		assertTrue(InGame.eng.isPlaying());
		// The weapon halves the speed of the opponent ahead, then reloads.
		float v = opponent.v;
		key(KeyEvent.KEYCODE_ENTER, true);
		assertEquals(v / 2, opponent.v, 1e-4);
		// A second press at once leaves the speed at half, not a quarter, so the weapon cannot
		// fire again straight away.
		key(KeyEvent.KEYCODE_SPACE, true);
		assertEquals(v / 2, opponent.v, 1e-4);

		float z = InGame.player.z;
		// Back pauses the race: after three frames the state is 5, the player has not moved and
		// the engine is silent.
		key(KeyEvent.KEYCODE_BACK, true);
		frames(3);
		assertEquals(5, InGame.state);
		assertEquals(z, InGame.player.z, 0);
		assertFalse(InGame.eng.isPlaying());
		click(AlertDialog.BUTTON_NEGATIVE);// Resume game
		assertEquals(1, InGame.state);
		frames(1);
		assertTrue(InGame.player.z > z);
		assertTrue(InGame.eng.isPlaying());

		race(true, true);
		assertEquals(3, InGame.state);
		// The pursuit ends won with a lead of at least 400 over the opponent, matching the goal
		// shown on the track screen.
		assertTrue(InGame.player.z - opponent.z >= 400);
		String msg = result();
		assertTrue(msg, msg.contains("Your time: "));
		assertEquals(InGame.minute * 60 + InGame.second, BrironixTools.getIntValue("best0m1", -1));
		click(AlertDialog.BUTTON_NEGATIVE);

		// A normal race left to the bends runs off the track: last place, no record.
		GLSurfaceView.menu.setState(Menu.MAIN);
		quickRace(0);
		race(false, false);
		assertEquals(2, InGame.state);
		// Unsteered, the player ends in position 6.
		assertEquals(6, InGame.pos);
		assertTrue(result().startsWith("You lost"));
		assertEquals(-1, BrironixTools.getIntValue("best0m0", -1));
	}

	@Test
	public void enduranceEndsInACrash() {
		InGame.controlMode = 0;
		// Tilt steering keeps the ship on track until a crash ends the endurance run with state 3.
		quickRace(2);
		race(true, false);
		int run = InGame.scoreInfini;
		assertEquals(3, InGame.state);
		// The crash vibrates for 400 ms, since vibration was switched on in setup.
		assertEquals(400, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(result().contains("Your score: " + run));
		assertEquals(run, BrironixTools.getIntValue("best0m2", -1));
		click(AlertDialog.BUTTON_NEGATIVE);

		// Campaign event 3 (endurance, 1000 m), its ship unlocked by the saved counts; not driven, it crashes early.
		Tracks.nbUnlocked = 3;
		Tracks.nbShipUnlocked = 2;
		GLSurfaceView.menu.setState(Menu.MAIN);
		// A level reading clears the last tilt the driver sent, so the unsteered run does not keep
		// turning.
		view.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] { 0, 0, 0 });
		campaign();
		race(false, false);
		assertEquals(2, InGame.state);
		// The unsteered score stays below both the event's 1000 and the steered run.
		assertTrue(InGame.scoreInfini < 1000 && InGame.scoreInfini < run);
		assertTrue(result().startsWith("You lost"));
		assertEquals(3, Tracks.nbUnlocked);
	}

	@Test
	public void pauseLeadsBackToMenuAndSoundNeverStopsTheRace() {
		RokonAudio.singleton.mute();
		quickRace(2);
		frames(5);
		// With audio muted the engine does not play, though the race goes on.
		assertFalse(InGame.eng.isPlaying());
		key(KeyEvent.KEYCODE_BACK, true);
		click(AlertDialog.BUTTON_POSITIVE);// Back to menu
		assertEquals(GLSurfaceView.MENU, GLSurfaceView.state);

		// No player for the engine sound: the race runs without it.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
		GLSurfaceView.menu.setState(Menu.MAIN);
		quickRace(2);
		frames(5);
		// With no engine player the field stays null, yet the ship still moves forward over five
		// frames.
		assertNull(InGame.eng);
		assertTrue(InGame.player.z > 0);
	}
}
