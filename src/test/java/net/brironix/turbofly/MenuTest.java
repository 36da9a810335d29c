/*
 * Drives the menu renderer screen by screen without a device. Each test draws a frame into the GL
 * stub and reads back the strings it drew. A tap is a touch down and up at one point, followed by
 * a new frame. Game state such as the current level, the control mode and the saved switches is
 * static and shared between tests, so a second setup method resets it both before and after each
 * test. Dialogs are read from Robolectric's latest alert dialog, and delayed actions run when the
 * main looper is advanced.
 */
package net.brironix.turbofly;

import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.List;

import net.brironix.tools.Brironix2D3D;
import net.brironix.tools.Brironix2D3D.Sprite;
import net.brironix.tools.BrironixTools;
import net.brironix.tools.audio.RokonAudio;
import net.brironix.tools.audio.RokonMusic;
import net.brironix.tools.text.Text;
import net.brironix.turbofly.glsurface.GLSurfaceView;
import net.brironix.turbofly.levels.Tracks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.GL10Stub;

/** The menu screens, drawn against the GL stand-in and touched at 800x480 coordinates (rows at y 174 + 80 * i). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Shared by every draw in a test, so its record of drawn textures and live textures grows
	 * across frames.
	 */
	private final GL10Stub stub = new GL10Stub();
	private Activity activity;
	private Menu menu;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		BrironixTools.init(activity);
		menu = new Menu(false, activity);
		menu.onSurfaceCreated(stub.gl, null);
		menu.setState(Menu.MAIN);
		// The surface's static state is set to the menu as well, because the tests check that it
		// switches to the game.
		GLSurfaceView.state = GLSurfaceView.MENU;
	}

	/** The switches that the settings test turns, at their first-start values. */
	@Before
	@After
	public void resetSwitches() {
		// Running both before and after keeps a failed test's changes out of the next one, since
		// these fields are static.
		InGame.cockpitView = false;
		Brironix2D3D.LOW_END_DEVICE = false;
		RokonAudio.singleton.unmute();
		RokonMusic.musicOn = true;
		BrironixTools.vibrate = true;
	}

	/**
	 * Draws one frame and returns the strings the stub reports for it.
	 */
	private List<String> frame() {
		menu.onDrawFrame(stub.gl);
		return stub.texts();
	}

	/**
	 * Down and up at the same point, then a frame, so the screen that results can be checked at
	 * once.
	 */
	private List<String> tap(float x, float y) {
		menu.doTouchDown(x, y, activity);
		menu.doTouchUp(x, y, activity);
		return frame();
	}

	/**
	 * Reads the first texture id of a private sprite field, to compare with the ids the stub drew
	 * or still holds live.
	 */
	private int texture(String sprite) throws Exception {
		Field f = Menu.class.getDeclaredField(sprite);
		f.setAccessible(true);
		return ((Sprite) f.get(menu)).texture[0];
	}

	private static String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void mainMenuRowsAndBackKey() throws Exception {
		// fond, haut and bas are the names of sprite fields whose textures must also be drawn on
		// the main menu.
		assertEquals(asList("RACE CAMPAIGN", "QUICK RACE", "SETTINGS", "ABOUT"), frame());
		assertTrue(stub.drawn.containsAll(asList(texture("fond"), texture("haut"), texture("bas"))));
		// y 334 is the third row, Settings.
		tap(100, 334);
		assertEquals(Menu.SETTINGS, menu.getState());
		menu.doBack();
		assertEquals(Menu.MAIN, menu.getState());
		// Back on the main menu quits, a second later.
		menu.doBack();
		// The quit runs one second after the second back: at 999 ms the activity is not yet
		// finishing, and one more millisecond makes it finish.
		shadowOf(Looper.getMainLooper()).idleFor(999, MILLISECONDS);
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(1, MILLISECONDS);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuKeyAsksBeforeQuitting() {
		// The menu key goes through the surface view, not the menu, and asks for confirmation
		// instead of quitting.
		new GLSurfaceView(activity, 800, 480).onKeyDown(KeyEvent.KEYCODE_MENU,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals("Do you want to quit?", dialog());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The first idle runs what the click queued; the second moves one second on, so the
		// delayed finish runs.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(1000, MILLISECONDS);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void studioLinkOpensTheSiteAndQuits() {
		// (600, 420) lies to the right of the rows; the same tap starts a view intent and finishes
		// the activity.
		tap(600, 420);
		Intent site = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.game-studio.example", site.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void campaignBrowsesEventsRefusesLockedOnesAndStartsTheRace() throws Exception {
		// Two events unlocked: index 1 can be chosen, index 2 is locked.
		Tracks.nbUnlocked = 2;
		Tracks.nbShipUnlocked = 5;
		tap(100, 174);
		assertEquals(Menu.CAREER, menu.getState());
		// currentLvl is zero-based: index 1 is shown as "2." and takes its track from lvlTrack[1].
		assertEquals(1, Tracks.currentLvl);
		assertTrue(frame().containsAll(asList("2.", Tracks.trackNames[Tracks.lvlTrack[1]], "BEST SCORE:", "NOT DONE YET")));
		// The preview marked -1 is loaded again on the next frame, and the old texture freed.
		int preview = texture("circuit");
		assertTrue(stub.drawn.contains(preview));
		// (400, 240) steps to the next event, which swaps the preview sprite.
		tap(400, 240);
		assertEquals(2, Tracks.currentLvl);
		assertTrue(stub.drawn.contains(texture("circuit")));
		assertFalse(stub.live.contains(preview));
		tap(100, 414);
		assertEquals("This event is locked! To unlock it, complete all previous events.", dialog());
		// (100, 240) steps back to index 1, which can be selected.
		tap(100, 240);
		tap(100, 414);
		assertEquals(Menu.VAISSEAUX, menu.getState());
		// A campaign event sets its own ship, the lvlBaseship entry for the event.
		assertEquals(Tracks.lvlBaseship[1], InGame.vaisseau);
		assertTrue(frame().containsAll(asList("MAX SPEED", "ACCELERATION", "HANDLING", "       SELECT")));
		// Selecting the ship starts the race with the event's mode and track.
		tap(100, 414);
		assertEquals(GLSurfaceView.GAME, GLSurfaceView.state);
		assertEquals(Tracks.lvlType[1], InGame.mode);
		assertEquals(Tracks.lvlTrack[1], Tracks.currentTrack);
	}

	@Test
	public void quickRaceChoosesModeShipAndTrack() {
		// Only ship 0 and track 0 are open, so stepping to the next of either is refused.
		Tracks.nbShipUnlocked = 1;
		Tracks.nbTrackUnlocked = 1;
		InGame.vaisseau = 0;
		Tracks.currentTrack = 0;
		// The mode screen's second row, pursuit, is mode 1, as checked at the end.
		tap(100, 254);
		assertEquals(asList("NORMAL RACE", "PURSUIT", "ENDURANCE MODE"), frame());
		tap(100, 254);
		assertEquals(Menu.VAISSEAUX, menu.getState());
		tap(400, 240);
		tap(100, 414);
		assertEquals("This ship is not unlocked yet! To unlock it, complete some events.", dialog());
		tap(100, 240);
		tap(100, 414);
		assertEquals(Menu.LEVELS, menu.getState());
		// The track screen shows the chosen mode and its goal.
		assertTrue(frame().containsAll(asList("SELECT TRACK", "1.", Tracks.trackNames[0], "PURSUIT", "OPPONENT BY 400M")));
		tap(400, 240);
		tap(100, 414);
		assertEquals("This track is locked. You need to unlock it in the campaign!", dialog());
		tap(100, 240);
		tap(100, 414);
		assertEquals(GLSurfaceView.GAME, GLSurfaceView.state);
		assertEquals(1, InGame.mode);
		assertEquals(1.05, Tracks.currentLvlSpeed, 0);
	}

	@Test
	public void settingsToggleShowTheirLabelsAndAreKept() {
		tap(100, 334);
		// The labels start from the values the reset set: cockpit off, graphics high.
		assertEquals(asList("SOUND & VIBRATION", "COCKPIT VIEW [ ]", "SET CONTROL MODE", "GRAPHICS : HIGH"), frame());
		tap(100, 254);
		// tap returns the frame drawn after the touch, so the new label is seen without an extra
		// frame.
		assertEquals(asList("SOUND & VIBRATION", "COCKPIT VIEW [X]", "SET CONTROL MODE", "GRAPHICS : LOW"), tap(100, 414));
		// Row 1 opens the sound submenu, whose three rows switch sound, music and vibration.
		tap(100, 174);
		assertEquals(asList("SOUND : ON", "MUSIC : ON", "VIBRATIONS : ON"), frame());
		tap(100, 174);
		tap(100, 254);
		assertEquals(asList("SOUND : OFF", "MUSIC : OFF", "VIBRATIONS : OFF"), tap(100, 334));
		// Back from the submenu returns to settings, not to the main menu.
		menu.doBack();
		assertEquals(Menu.SETTINGS, menu.getState());
		// Read back at the next start.
		BrironixTools.init(Robolectric.buildActivity(Activity.class).get());
		for (String on : new String[] { "cockpitView", "lowEnd" })
			assertEquals(1, BrironixTools.getIntValue(on, -1));
		for (String off : new String[] { "soundOn", "musicOn", "vibrate" })
			assertEquals(0, BrironixTools.getIntValue(off, -1));
	}

	@Test
	public void controlModesAreSavedAndKeyboardExplained() {
		// Mode 0 is tilt, the first row, so that row is drawn as preselected.
		InGame.controlMode = 0;
		menu.setState(Menu.SETTINGS);
		tap(100, 334);
		assertEquals(Menu.SETTINGSCONTROL, menu.getState());
		assertEquals(asList("TILT CONTROL", "TILT CONTROL, REVERSED", "TOUCH SCREEN", "KEYBOARD"), frame());
		// The current mode's row is preselected (colour 1).
		assertTrue(Text.cache.containsKey("32 1 TILT CONTROL"));
		// The fourth row, keyboard, opens an information dialog and returns to settings.
		tap(100, 414);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Information", shadowOf(info).getTitle().toString());
		assertTrue(dialog().startsWith("Your control mode is set to Keyboard"));
		assertEquals(Menu.SETTINGS, menu.getState());
		// Rows 1 to 3 set modes 0, -1 and 1, so reversed tilt is stored as -1 and touch as 1; the
		// last one, 1, is the value saved.
		int[] rowModes = { 0, -1, 1 };
		for (int row = 0; row < 3; row++) {
			tap(100, 334);
			tap(100, 174 + 80 * row);
			assertEquals(rowModes[row], InGame.controlMode);
		}
		assertEquals(1, BrironixTools.getIntValue("controlMode", -9));
	}

	@Test
	public void aboutScreenShowsTheCreditsAndReturns() throws Exception {
		// Row 4 is About.
		tap(100, 414);
		assertEquals(Menu.CREDITS, menu.getState());
		assertTrue(frame().containsAll(asList("CREATED AND DEVELOPED BY", "MUSIC BY", "MENU MUSIC BY",
				"SPECIAL THANKS TO", "JOHN DOE - EXAMPLE GAMES", "ALEX SAMPLE")));
		assertTrue(stub.drawn.contains(texture("bas")));
		// A tap at (100, 200) leaves the credits for the main menu.
		tap(100, 200);
		assertEquals(Menu.MAIN, menu.getState());
	}
}
