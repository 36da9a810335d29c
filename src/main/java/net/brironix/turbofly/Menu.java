/*
 * Draws the game's menu screens every frame and turns touch and back events into page changes,
 * saved settings and the start of a race. The current page, the highlighted row and the best-score
 * text are static, so they survive a rebuilt surface. surfaceCreated must run before drawFrame or
 * any touch handling, because it builds every sprite and ship those use and then reapplies the
 * saved page. doTouchDown picks a row from the finger position, and doTouchUp acts on that row for
 * the current page. loadLevelInfo points Tracks at a level or track and formats the score that
 * drawFrame shows, and launchGame hands control to the game view.
 */
package net.brironix.turbofly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.tools.Brironix2D3D;
import net.brironix.tools.BrironixTools;
import net.brironix.tools.audio.RokonAudio;
import net.brironix.tools.audio.RokonMusic;
import net.brironix.tools.text.Font;
import net.brironix.tools.text.Text;
import net.brironix.turbofly.glsurface.GLSurfaceView;
import net.brironix.turbofly.levels.Tracks;
import net.brironix.turbofly.models.Vaisseau;
import net.brironix.turbofly.models.VaisseauFactory;

/**
 * The page codes are also row indexes into menus, so every code used with setState must stay below
 * menus.length, which is 16.
 */
public class Menu extends Brironix2D3D {
	public static final int MAIN = 1;
	public static final int LEVELS = 2;
	public static final int OPTIONS = 3;
	public static final int VAISSEAUX = 4;
	public static final int CREDITS = 5;
	public static final int SETTINGS = 6;
	public static final int RACETYPE = 7;
	public static final int CAREER = 10;
	public static final int GARAGE = 11;
	public static final int EPREUVE = 12;
	public static final int MESSAGE = 13;
	public static final int SETTINGSSON = 14;
	public static final int SETTINGSCONTROL = 15;

	/**
	 * Sizes the vaisseaux array and caps the ship index when the ship page steps right.
	 */
	public static final int nbVaisseaux = 5;
	private static Vaisseau vaisseaux[];
	private static String lScore = null;
	private static int nbShipUnlocked = 5;
	private static InGame game = null;
	private static int state = MAIN;
	/**
	 * Filled by updateBest, which derives the ship count from the saved event count.
	 */
	public static int nbUnlocked[] = new int[2];// [0] = nb events,[1] = nb
												// ships
	private static int bestmin = 0;
	private static int bestsec = 0;
	/**
	 * Advanced each frame by drawFrame and wrapped at 65536 so the float never grows without
	 * bound.
	 */
	static float dec = 0;
	/**
	 * i is also the loop counter for the ship-building loop in surfaceCreated.
	 */
	static int i, j, dec2;
	static int size = 64;
	/**
	 * Forms part of the preference key for the best time read in updateBest.
	 */
	public static int levelMode = 1;
	/**
	 * Each row holds up to four button labels for the page with that index, and drawFrame skips
	 * empty strings. Rows 6 and 14 are filled at runtime by majSettingsTexts.
	 */
	private static String[][] menus = {
			{},// LOADING
			{ "RACE CAMPAIGN", "QUICK RACE", "SETTINGS", "ABOUT" }, // MENU
																	// PRINCIPAL
			{ "", "", "", "SELECT TRACK" },// LEVELS
			{},
			{ "", "", "", "       SELECT" },// VAISSEAUX
			{ "", "", "", "" },// 5
			{ "", "", "", "" },// 6
			{ "NORMAL RACE", "PURSUIT", "ENDURANCE MODE", "" },// MODE DE JEU
			{ "", "", "", "" },// 8
			{ "", "", "", "" },// 9
			{ "", "", "", "SELECT EVENT" },// 10- EPREUVES
			{ "", "", "", "" },// 11//GARAGE
			{ "", "", "", "" },// 12//EPREUVE
			{ "", "", "", "" },// 13
			{ "", "", "", "" },// 14
			{ "TILT CONTROL", "TILT CONTROL, REVERSED", "TOUCH SCREEN",
					"KEYBOARD" }// 15- Settings control
	};
	/**
	 * -1 means no row is selected, 0 to 3 are the label rows, and 6 is the bottom-right area.
	 * drawFrame highlights the label whose index matches.
	 */
	static int selectedButon = 0;
	static int nbCrosses = 20;
	static int[] xCrosses = new int[nbCrosses];
	static float[] yCrosses = new float[nbCrosses];
	/**
	 * Background sprites that fall down the screen. The first two are cut from one bitmap, and the
	 * rest reuse those two textures at larger sizes.
	 */
	private static Sprite cross[] = new Sprite[nbCrosses];
	GLSurfaceView GLSV;
	private Sprite lock;
	private Sprite fond, bas, haut;
	private Sprite vcap;
	private Sprite circuit;
	/**
	 * Replaced by the context passed to each doTouchUp, so later dialogs use the latest activity.
	 */
	private Context mContext;

	public Menu(boolean _use_depth_buffer, Context context) {
		mContext = context;
	}

	public void drawFrame(GL10 gl) {
		Menu.gl = gl;
		size = 320;
		// Steps the shared frame timer, which updates delta and milli, the values used below for
		// motion and blinking.
		time();
		dec += delta * 2;
		dec = dec % 65536;
		gl.glClearColor(0, 0, 0, 1f);
		initGL(gl);
		setMatrix2D(gl);
		fond.draw(gl, 0, 104);
		// Each cross falls at (10 + i * 6) * delta * 0.25, so index 0 moves at 2.5 * delta and
		// index 19 at 31 * delta. Past y 480 it restarts at the top, at a random x from -200 to
		// 799.
		for (int i = 0; i < nbCrosses; i++) {
			cross[i].draw(gl, xCrosses[i], yCrosses[i]);
			yCrosses[i] += (10 + i * 6) * delta * 0.25;
			if (yCrosses[i] > 480) {
				xCrosses[i] = (int) (Math.random() * 1000) - 200;
				yCrosses[i] = 0;
			}
		}
		haut.drawSprite(gl);
		// Labels sit at y = 158 + 80 * i, giving 158, 238, 318 and 398, the same bands doTouchDown
		// maps with (y - 134) / 80. The length check is needed because rows 0 and 3 are empty
		// arrays.
		for (int i = 0; i < 4; i++) {
			if (state < menus.length && i < menus[state].length
					&& menus[state][i] != null && !menus[state][i].equals("")) {
				Text.draw(gl, menus[state][i], 48, 158 + 80 * i, 32,
						selectedButon == i ? 1 : 0);
			}
		}
		if (state == MAIN) {
			sprites.drawSprite("bas");
		} else if (state == CREDITS) {
			Text.draw(gl, "CREATED AND DEVELOPED BY", 48, 140,22,3);
			Text.draw(gl, "MUSIC BY", 48, 220,22,3);
			Text.draw(gl, "MENU MUSIC BY", 48, 300,22,3);
			Text.draw(gl, "SPECIAL THANKS TO", 48, 380,22,3);
			Text.draw(gl, "JOHN DOE - EXAMPLE GAMES", 100, 178,22,0);
			Text.draw(gl, "Jane Roe", 300, 218,22,0);
			Text.draw(gl, "music.example/artist", 100, 258,22,0);
			Text.draw(gl, "Sam Poe", 420, 298,22,0);
			Text.draw(gl, "tunes.example", 100, 338,22,0);
			Text.draw(gl, "ALEX SAMPLE", 100, 418,22,0);
			sprites.drawSprite("bas");
		} else if (state == CAREER) {
			// A texture id of -1 means the preview must be loaded. loadLevelInfo sets it after
			// destroying the old texture, so the new level's track appears on the next frame.
			if (circuit.texture[0] == -1) {
				circuit.texture[0] = loadTexture(Tracks.trackTexture[Tracks.lvlTrack[Tracks.currentLvl]]);
			}
			circuit.draw(gl, 127, 190);
			if (Tracks.currentLvl > 0) {
				sprites.drawSprite("left");
			}
			// While the shown level is below the last unlocked one, the right arrow appears only
			// while milli exceeds 500, so it blinks. At or past that level it stays steady, and it
			// is hidden on the last level.
			if (milli > 500 || Tracks.currentLvl >= Tracks.nbUnlocked - 1) {
				if (Tracks.currentLvl < Tracks.nbLvls - 1) {
					sprites.drawSprite("right");
				}
			}
			// A locked level shows the lock only while milli exceeds 500.
			if (Tracks.currentLvl >= Tracks.nbUnlocked) {
				if (milli > 500) {
					sprites.drawSprite("lock");
				}
			}
			int s = 40;
			int x = 450;
			// Level numbers are shown 1-based.
			String lvl = "" + (Tracks.currentLvl + 1) + ".";
			Text.draw(gl, lvl, 48, 150 + s * 0, 24,1);
			String name = Tracks.trackNames[Tracks.lvlTrack[Tracks.currentLvl]];
			Text.draw(gl, name, 120, 150 + s * 0, 24,3);
			Text.draw(gl, "BEST SCORE:", x, 290 + s * 0, 24,1);
			Text.draw(gl, lScore, x, 290 + s * 1, 24,3);
			// The level type picks the goal text. A pursuit target is lvlScore times 10 metres, so
			// 40 shows "400M".
			if (Tracks.lvlType[Tracks.currentLvl] == 0) {// NORMAL
				Text.draw(gl, "NORMAL RACE", x, 160 + s * 0, 24,1);
				Text.draw(gl, "TO WIN, FINISH", x, 160 + s * 1, 20,3);
				String t = "IN THE TOP";
				t += " " + Tracks.lvlScore[Tracks.currentLvl];
				Text.draw(gl, t, x, 150 + s * 2, 20,3);
			} else if (Tracks.lvlType[Tracks.currentLvl] == 1) { // PURSUIT
				Text.draw(gl, "PURSUIT", x, 160 + s * 0, 24,1);
				Text.draw(gl, "OUTRUN YOUR", x, 160 + s * 1, 20,3);
				String t = "OPPONENT BY ";
				t += Tracks.lvlScore[Tracks.currentLvl] * 10;
				t += "M";
				Text.draw(gl, t, x, 150 + s * 2, 18,3);
			} else if (Tracks.lvlType[Tracks.currentLvl] == 2) {
				Text.draw(gl, "ENDURANCE", x, 160 + s * 0, 24,1);
				Text.draw(gl, "DON'T CRASH FOR", x, 160 + s * 1, 20,3);
				String t = "";
				t += "" + Tracks.lvlScore[Tracks.currentLvl];
				t += "M OR MORE";
				Text.draw(gl, t, x, 150 + s * 2, 20,3);
			}
		} else if (state == VAISSEAUX) {
			// The ship preview needs depth testing and the 3D matrix. Both are undone before the
			// 2D arrows and bars are drawn.
			gl.glEnable(GL10.GL_DEPTH_TEST);
			setMatrix3D(gl);
			int s = 90;
			int x = 450;
			// The ship rocks around 230, 30 and 0 degrees by up to 5, 3 and 12 degrees. dy swings
			// by up to 8000 with a period of about 3.8 seconds.
			vaisseaux[InGame.vaisseau].angleX = (float) (230 + Math
					.cos(1 + System.currentTimeMillis() / 2000.) * 5);
			vaisseaux[InGame.vaisseau].angleY = (float) (30 + Math.cos(2 + System
					.currentTimeMillis() / 1500.) * 3);
			vaisseaux[InGame.vaisseau].angleZ = (float) (Math
					.cos(2 + System.currentTimeMillis() / 1500.) * 12);
			vaisseaux[InGame.vaisseau].dy = (int) (Math
					.cos(System.currentTimeMillis() / 600.) * 8000);
			vaisseaux[InGame.vaisseau].draw(gl);
			gl.glDisable(GL10.GL_DEPTH_TEST);

			setMatrix2D(gl);
			if (InGame.vaisseau > 0) {
				sprites.drawSprite("left");
			}
			// Uses the same blink and lock rules as the career page, but counted against
			// Tracks.nbShipUnlocked.
			if (milli > 500 || InGame.vaisseau >= Tracks.nbShipUnlocked - 1) {
				if (InGame.vaisseau < 4) {
					sprites.drawSprite("right");
				}
			}
			if (InGame.vaisseau >= Tracks.nbShipUnlocked) {
				if (milli > 500) {
					sprites.drawSprite("lock");
				}
			}
			Text.draw(gl, "MAX SPEED", x, 138 + s * 0, 24, 3);
			vcap.draw(gl, x + 0, 138 + s * 0 + 40);
			// Each stat is a row of 8-pixel blocks, with the count equal to the parameter times
			// its scale. A params[3] of 2.0 gives 30 speed blocks. Acceleration uses params[4]
			// times 160, and handling uses params[1] times 100.
			for (int i = 0; i < vaisseaux[InGame.vaisseau].params[3] * 15; i++) {// speed
				vcap.drawAgain(gl, x + i * 8, 138 + s * 0 + 40);
			}
			Text.draw(gl, "ACCELERATION", x, 138 + s * 1, 24, 3);
			vcap.draw(gl, x + 0, 138 + s * 1 + 40);
			for (int i = 0; i < vaisseaux[InGame.vaisseau].params[4] * 160; i++) {
				vcap.drawAgain(gl, x + i * 8, 138 + s * 1 + 40);
			}
			Text.draw(gl, "HANDLING", x, 138 + s * 2, 24, 3);
			vcap.draw(gl, x + 0, 138 + s * 2 + 40);
			for (int i = 0; i < vaisseaux[InGame.vaisseau].params[1] * 100; i++) {
				vcap.drawAgain(gl, x + i * 8, 138 + s * 2 + 40);
			}
		} else if (state == LEVELS) {
			// Quick race indexes tracks directly by Tracks.currentTrack instead of going through a
			// career level.
			if (circuit.texture[0] == -1) {
				circuit.texture[0] = loadTexture(Tracks.trackTexture[Tracks.currentTrack]);
			}
			circuit.draw(gl, 127, 190);
			if (Tracks.currentTrack > 0) {
				sprites.drawSprite("left");
			}
			if (milli > 500 || Tracks.currentTrack >= Tracks.nbTrackUnlocked - 1) {
				if (Tracks.currentTrack < Tracks.nbTracks - 1) {
					sprites.drawSprite("right");
				}
			}
			if (Tracks.currentTrack >= Tracks.nbTrackUnlocked) {
				if (milli > 500) {
					sprites.drawSprite("lock");
				}
			}
			int s = 40;
			int x = 450;
			String lvl = "";
			lvl += "" + (Tracks.currentTrack + 1);
			lvl += ".";
			Text.draw(gl, lvl, 48, 150 + s * 0, 24,1);
			String name = Tracks.trackNames[Tracks.currentTrack];
			Text.draw(gl, name, 120, 150 + s * 0, 24,3);
			Text.draw(gl, "BEST SCORE:", x, 290 + s * 0, 24,1);
			Text.draw(gl, lScore, x, 290 + s * 1, 24,3);
			// Quick race goals are fixed texts, not per-level values.
			if (Tracks.currentMode == 0) {// NORMAL
				Text.draw(gl, "NORMAL RACE", x, 160 + s * 0, 24,1);
				Text.draw(gl, "TO WIN, FINISH",x, 160 + s * 1, 20,3);
				String t = "IN THE TOP 3";
				Text.draw(gl, t, x, 150 + s * 2, 20,3);
			} else if (Tracks.currentMode == 1) { // PURSUIT
				Text.draw(gl, "PURSUIT", x, 160 + s * 0, 24,1);
				Text.draw(gl, "OUTRUN YOUR", x, 160 + s * 1, 20,3);
				String t = "OPPONENT BY ";
				t += "400";// en metres
				t += "M";
				Text.draw(gl, t, x, 150 + s * 2, 18,3);
			} else if (Tracks.currentMode == 2) {
				Text.draw(gl, "ENDURANCE", x, 160 + s * 0, 24,1);
				Text.draw(gl, "DON'T CRASH AND", x, 160 + s * 1, 20,3);
				String t = "";
				t += "SPEED UP FOREVER";
				Text.draw(gl, t, x, 150 + s * 2, 20,3);
			}
		}
	}

	public int getState() {
		return state;
	}

	/**
	 * Reads saved progress, treating a missing value as 1 event. Unlocked ships are (events + 1) /
	 * 3, capped at nbVaisseaux, so 7 events unlock 8 / 3 = 2 ships. A missing best time reads as
	 * 99.
	 */
	public void updateBest() {
		nbUnlocked[0] = BrironixTools.getIntValue("prog1", 1);// level
		nbUnlocked[1] = Math.min((nbUnlocked[0] + 1) / 3, nbVaisseaux);// vaisseaux
		bestmin = BrironixTools.getIntValue("best" + levelMode + "min" + InGame.circuitId,99);
		bestsec = BrironixTools.getIntValue("best" + levelMode + "sec" + InGame.circuitId,99);
	}

	/**
	 * Rebuilds every GL resource, since textures belong to the GL context of the new surface.
	 */
	public void surfaceCreated(GL10 gl) {

		// Fonts are loaded once per process, not once per surface.
		if (!Text.initDone) {
			Text.init(new Font("font0.ttf"), new Font("font.ttf"));
		}
		vcap = new Sprite(gl, 8, 32,
				mContext.getResources().openRawResource(R.drawable.vcap), true);
		fond = new Sprite(gl, 800, 376, mContext.getResources().openRawResource(
				R.drawable.fond));
		haut = new Sprite(gl, 800, 116, mContext.getResources().openRawResource(
				R.drawable.menu), true);
		sprites.put("fond", fond);
		sprites.put("top", haut);
		sprites.handleAnim(haut);
		// These sprites are registered by name so drawFrame can draw them with drawSprite.
		sprites.create("bas", R.drawable.byosaris, 496, 400, 256, 32, true,
				true);
		sprites.create("right", R.drawable.right, 370, 202, 64, 64, true, true);
		sprites.create("left", R.drawable.left, 70, 202, 64, 64, true, true);
		sprites.create("lock", R.drawable.lock, 203, 210, 96, 96, true, true);
		lock = sprites.get("lock");
		bas = sprites.get("bas");
		haut.state = 1;

		// The preview starts with the first career level's image, but its texture id is set to -1
		// so the first frame loads the level actually shown.
		circuit = new Sprite(gl, 220, 140,
				mContext.getResources()
						.openRawResource(Tracks.trackTexture[Tracks.lvlTrack[0]]), true);
		circuit.texture[0] = -1;
		// Decodes the cross image as ARGB_8888. When getConfig returns null, the decoded format
		// has no Config value, so it is copied into ARGB_8888 before being used as a texture.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inDither = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		InputStream is = mContext.getResources().openRawResource(R.drawable.cross);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
		try {
			is.close();
		} catch (IOException e) {
		}
		if (bitmap.getConfig() == null)
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		// The two base crosses are cut from the 32 by 32 cells at x 0 and x 32. Cross i then
		// reuses the texture of cross i % 2 at 16 + 6 * i pixels, so cross 19 is 130 pixels.
		cross[0] = new Sprite(gl, 16, 16, bitmap, true, 0, 0, 32, 32);
		cross[1] = new Sprite(gl, 22, 22, bitmap, true, 32, 0, 32, 32);
		for (int i = 2; i < nbCrosses; i++)
			cross[i] = new Sprite(gl, 16 + i * 6, 16 + i * 6, cross[i % 2].texture[0], true);
		for (int i = 0; i < nbCrosses; i++) {
			xCrosses[i] = (int) (Math.random() * 1000) - 200;
			yCrosses[i] = (int) (Math.random() * 480);
		}
		// setState skips its work when the state is unchanged. Forcing state to MAIN first makes it
		// reapply the saved state after a surface rebuild, resetting the title animation and
		// selection.
		int s = state;
		state = MAIN;
		setState(s);
		// The ships are built after the page is restored, but drawFrame needs them before it can
		// show the ship page.
		vaisseaux = new Vaisseau[nbVaisseaux];
		VaisseauFactory.loadShips(gl, mContext);
		for (i = 0; i < nbVaisseaux; i++) {
			vaisseaux[i] = VaisseauFactory.makeShip(gl, i);
		}
	}

	/**
	 * In the left half, y from 134 to 454 maps to rows 0 to 3 through (y - 134) / 80, so y = 300
	 * gives 166 / 80 = 2. The bottom-right block gives 6, which matches no label. A touch at
	 * exactly x = 512 selects nothing.
	 */
	public void doTouchDown(float x, float y, Context cx) {
		selectedButon = -1;
		if (x < 512 && y > 134 && y < 454) selectedButon = (int) ((y - 134) / 80);
		if (x > 512 && y > 374 && y < 454) selectedButon = 6;
	}

	/**
	 * Writes the labels for pages 6 and 14 from the current flags. It must run after every toggle,
	 * or the labels show stale values.
	 */
	public void majSettingsTexts() {
		menus[6][0] = "SOUND & VIBRATION";
		menus[6][2] = "SET CONTROL MODE";
		if (InGame.cockpitView) {
			menus[6][1] = "COCKPIT VIEW [X]";
		} else {
			menus[6][1] = "COCKPIT VIEW [ ]";
		}
		if (RokonAudio.singleton.isMuted()) menus[14][0] = "SOUND : OFF";
		else menus[14][0] = "SOUND : ON";
		if (RokonMusic.musicOn) menus[14][1] = "MUSIC : ON";
		else menus[14][1] = "MUSIC : OFF";
		if (BrironixTools.vibrate) menus[14][2] = "VIBRATIONS : ON";
		else menus[14][2] = "VIBRATIONS : OFF";
		if (LOW_END_DEVICE) menus[6][3] = "GRAPHICS : LOW";
		else menus[6][3] = "GRAPHICS : HIGH";
	}

	/**
	 * Acts on the row stored by doTouchDown. The ship, career and track pages also test raw
	 * coordinates for their arrow areas.
	 */
	public void doTouchUp(float x, float y, Context cx) {
		mContext = cx;

		if (game == null) game = GLSurfaceView.inGame;
		if (state == SETTINGS) {
			if (selectedButon == 2) {
				setState(SETTINGSCONTROL);
			} else if (selectedButon == 0) {
				setState(SETTINGSSON);
			} else if (selectedButon == 1) {
				InGame.cockpitView = !InGame.cockpitView;
				BrironixTools.setValue("cockpitView", InGame.cockpitView);
			} else if (selectedButon == 3) {// Low-End Device
				if (LOW_END_DEVICE) LOW_END_DEVICE = false;
				else LOW_END_DEVICE = true;
				BrironixTools.setValue("lowEnd", LOW_END_DEVICE);
			}

			majSettingsTexts();
		} else if (state == SETTINGSSON) {
			if (selectedButon == 2) {// turn vibration on/off
				BrironixTools.vibrate = !BrironixTools.vibrate;
				BrironixTools.setValue("vibrate", BrironixTools.vibrate);
			} else if (selectedButon == 0) {
				if (RokonAudio.singleton.isMuted()) RokonAudio.singleton.unmute();
				else RokonAudio.singleton.mute();
				// Saves the state after the toggle, not the tap itself.
				BrironixTools.setValue("soundOn", !RokonAudio.singleton.isMuted());
			} else if (selectedButon == 1) {
				if (RokonMusic.musicOn) {
					RokonMusic.musicOn = false;
					RokonMusic.stop();
				} else {
					RokonMusic.musicOn = true;
					RokonMusic.play("oldschool.mid", true);
				}
				BrironixTools.setValue("musicOn", RokonMusic.musicOn);
			}
			majSettingsTexts();

		} else if (state != MAIN
				&& !(state == CREDITS && x > 416 && y > 352)) {
			if (state == RACETYPE) {
				// Only rows 0 to 2 are race types. Row 3 is empty and is ignored, like a missed
				// tap.
				if (selectedButon < 0 || selectedButon >= 3) return;
				Tracks.currentMode = selectedButon;
				setState(VAISSEAUX);
			} else if (state == CREDITS) {
				setState(MAIN);
			} else if (state == VAISSEAUX) {
				// The left arrow area is x below 180, and the right is x from 270 to 530. Both
				// need y between 170 and 305.
				if (x < 180 && y > 170
						&& y < 305 && InGame.vaisseau > 0) {
					InGame.vaisseau--;
				} else if (x > 270 && x < 530
						&& y > 170 && y < 305
						&& InGame.vaisseau < nbVaisseaux - 1) {
					InGame.vaisseau++;
				} else if (selectedButon == 3) {
					if (InGame.vaisseau >= Tracks.nbShipUnlocked) {
						AlertDialog.Builder builder = new AlertDialog.Builder(cx);
						builder.setMessage("This ship is not unlocked yet! To unlock it, complete some events.").setPositiveButton("Ok", null).show();
					} else {
						// Quick race goes on to the track page. Career copies the level's type,
						// track, base ship, speed and environment into the current settings and
						// starts the race at once.
						if (Tracks.mode == 1) {
							loadLevelInfo(Tracks.currentTrack);
							setState(LEVELS);
						}
						else if (Tracks.mode == 0) {
							Tracks.currentMode = Tracks.lvlType[Tracks.currentLvl];
							Tracks.currentTrack = Tracks.lvlTrack[Tracks.currentLvl];
							Tracks.currentBaseship = Tracks.lvlBaseship[Tracks.currentLvl];
							Tracks.currentLvlSpeed = Tracks.lvlSpeed[Tracks.currentLvl];
							InGame.circuitId = Tracks.trackEnv[Tracks.lvlTrack[Tracks.currentLvl]];
							launchGame(Tracks.currentMode);
						}
					}
				}
			} else if (state == CAREER) {
				if (x < 180 && y > 170
						&& y < 305 && Tracks.currentLvl > 0) {
					// Going through loadLevelInfo changes the level and also refreshes the preview
					// and best score.
					loadLevelInfo(Tracks.currentLvl - 1);
				} else if (x > 270 && x < 530
						&& y > 170 && y < 305
						&& Tracks.currentLvl < Tracks.nbLvls - 1) {
					loadLevelInfo(Tracks.currentLvl + 1);
				} else if (selectedButon == 3) {
					if (Tracks.currentLvl >= Tracks.nbUnlocked) {
						AlertDialog.Builder builder = new AlertDialog.Builder(cx);
						builder.setMessage("This event is locked! To unlock it, complete all previous events.").setPositiveButton("Ok", null).show();
					} else {
						// Preselects the level's base ship on the ship page.
						InGame.vaisseau = Tracks.lvlBaseship[Tracks.currentLvl];
						setState(VAISSEAUX);
					}
				}
			} else if (state == LEVELS) {
				if (x < 180 && y > 170
						&& y < 305 && Tracks.currentTrack > 0) {
					loadLevelInfo(Tracks.currentTrack - 1);
				} else if (x > 270 && x < 530
						&& y > 170 && y < 305
						&& Tracks.currentTrack < Tracks.nbTracks - 1) {
					loadLevelInfo(Tracks.currentTrack + 1);
				} else if (selectedButon == 3) {
					if (Tracks.currentTrack >= Tracks.nbTrackUnlocked) {
						AlertDialog.Builder builder = new AlertDialog.Builder(cx);
						builder.setMessage("This track is locked. You need to unlock it in the campaign!").setPositiveButton("Ok", null).show();
					} else {
						// Quick race uses the ship the player chose and a fixed speed factor of
						// 1.05.
						Tracks.currentBaseship = InGame.vaisseau;
						Tracks.currentLvlSpeed = 1.05;
						InGame.circuitId = Tracks.trackEnv[Tracks.currentTrack];
						launchGame(Tracks.currentMode);
					}
				}
			} else if (state == SETTINGSCONTROL) {
				// Rows 0 to 3 map to control modes 0, -1, 1 and 2. setState(SETTINGSCONTROL) maps
				// them back to preselect the saved mode.
				if (selectedButon >= 0 && selectedButon < 4) {
					if (selectedButon == 0) {
						InGame.controlMode = 0;
					} else if (selectedButon == 1) {
						InGame.controlMode = -1;
					} else if (selectedButon == 2) {
						InGame.controlMode = 1;
					} else if (selectedButon == 3) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setMessage("Your control mode is set to Keyboard:\n\nTo turn left, press: Q, A, or <-\nTo turn right, press: P, W, Z or ->\nTo use weapon, press: Enter or Space").setTitle("Information").setPositiveButton("Ok", null).show();
						InGame.controlMode = 2;
					}
					BrironixTools.setValue("controlMode", InGame.controlMode);
					setState(SETTINGS);
				}
			}

		} else {
			// The bottom-right corner opens a web page and exits the app. The row checks below
			// still run afterwards.
			if (x > 416 && y > 352) {
				Intent i = new Intent("android.intent.action.VIEW", Uri.parse("http://www.game-studio.example"));
				((Activity) cx).startActivity(i);
				BrironixTools.exit();
			}
			if (selectedButon == 3) {
				setState(CREDITS);
			} else if (selectedButon == 2) {
				setState(SETTINGS);
			} else if (selectedButon == 1) {// quick race
				Tracks.mode = 1;
				setState(RACETYPE);
			} else if (selectedButon == 0) {
				Tracks.mode = 0;
				// Career opens on the last unlocked level, clamped to the last level. With 3
				// unlocked of 10, it opens index 2.
				Tracks.currentLvl = Math.min(Tracks.nbUnlocked - 1, Tracks.nbLvls - 1);
				loadLevelInfo(Tracks.currentLvl);
				setState(CAREER);
			}

		}
	}

	/**
	 * Only sets flags. The switch to the game happens when GLSurfaceView next reads its state as
	 * GAME.
	 */
	private void launchGame(int mode) {
		RokonMusic.stop();
		InGame.state = 4;
		InGame.mode = mode;
		GLSurfaceView.state = GLSurfaceView.GAME;
	}

	/**
	 * The selection is always cleared, and the settings labels are refreshed even when the page
	 * does not change. Only a real change resets the title animation. For the control page, any
	 * mode other than 0, -1 or 1 preselects row 3.
	 */
	public void setState(int _state) {
		selectedButon = -1;
		if (_state == SETTINGS || _state == SETTINGSSON) {
			majSettingsTexts();
		}
		if (_state != state) {
			haut.state = 1;
			state = _state;
			if (_state == SETTINGSCONTROL) {
				if (InGame.controlMode == 0) {
					selectedButon = 0;
				} else if (InGame.controlMode == -1) {
					selectedButon = 1;
				} else if (InGame.controlMode == 1) {
					selectedButon = 2;
				} else {
					selectedButon = 3;
				}
			}
		}
	}

	/**
	 * glTranslatex takes 16.16 fixed-point values, so the first shift is 0, -2.5 and -2 units.
	 * That places the ship preview beside the stat bars.
	 */
	public void setMatrix3D(GL10 gl) {
		super.setMatrix3D(gl);
		gl.glTranslatex(0, -163840, -131072);
		gl.glRotatef(-170, 1, 0, 0);
		gl.glTranslatex(-101580, -111411, 72089);
	}

	/**
	 * Maps the back key to the parent page. From the ship page the parent depends on Tracks.mode,
	 * and from the main page the app exits.
	 */
	public void doBack() {
		if (state == MAIN) {
			BrironixTools.exit(1000);
		} else if (state == LEVELS) {
			setState(VAISSEAUX);
		} else if (state == VAISSEAUX) {
			if (Tracks.mode == 1) setState(MAIN);
			else if (Tracks.mode == 0) setState(CAREER);
		} else if (state == RACETYPE) {
			setState(MAIN);
		} else if (state == SETTINGSSON) {
			setState(SETTINGS);
		} else if (state == SETTINGSCONTROL) {
			setState(SETTINGS);
		} else {
			setState(MAIN);
		}
	}

	/**
	 * Restarts the looping menu music from the beginning and stops the engine sound if a race ran
	 * before.
	 */
	public void load() {
		RokonMusic.stop();
		RokonMusic.play("oldschool.mid", true);
		if (InGame.eng != null)
			InGame.eng.stop();
	}

	/**
	 * lvl is a career level index when Tracks.mode is 0 and a track index otherwise. The score key
	 * is "best" + track + "m" + mode, so track 2 in mode 0 reads "best2m0", and -1 means no score
	 * is saved yet.
	 */
	public void loadLevelInfo(int lvl) {
		String s = "best";
		int track;
		if (Tracks.mode == 0) {
			Tracks.currentLvl = lvl;
			Tracks.currentMode = Tracks.lvlType[Tracks.currentLvl];
			track = Tracks.lvlTrack[Tracks.currentLvl];
		} else {
			Tracks.currentTrack = lvl;
			track = Tracks.currentTrack;
		}
		// Frees the old preview texture and marks it with -1 for drawFrame to reload lazily.
		circuit.destroy();
		circuit.texture[0] = -1;
		s += track;
		s += "m";
		int amount = BrironixTools.getIntValue(s + Tracks.currentMode, -1);
		lScore = "";
		if (amount == -1) {
			lScore += "NOT DONE YET";
		} else {
			if (Tracks.currentMode == 2) {// ENDURANCE MODE
				lScore += "" + amount;
			} else {
				// Race times are stored in seconds and shown as mm:ss, so 125 becomes "02:05".
				// Endurance shows the raw number.
				if (amount / 60 < 10) lScore += "0";
				lScore += "" + (amount / 60);
				lScore += ":";
				if (amount % 60 < 10) lScore += "0";
				lScore += "" + (amount % 60);
			}
		}

	}

}
