/*
 * Runs one race on the GL thread. drawFrame moves a state machine kept in static fields (4 asks
 * for setup, 1 races, 5 pauses, 2 and 3 end it), steps the physics through update while racing,
 * then draws the road, ships and text overlay. setup builds the player and opponents from
 * VaisseauFactory and Tracks' current choice, sets the goal for the mode and opens the looping
 * engine sound. Each ship's z is metres run along the lap and x its place across the track, and
 * drawRace bends a centre line from the per-segment bends to place road strips and ships on it.
 * Input arrives through the static fields and the touch handlers.
 */
package net.brironix.turbofly;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.tools.Brironix2D3D;
import net.brironix.tools.BrironixTools;
import net.brironix.tools.audio.RokonAudio;
import net.brironix.tools.text.Text;
import net.brironix.turbofly.levels.Tracks;
import net.brironix.turbofly.models.Vaisseau;
import net.brironix.turbofly.models.VaisseauFactory;

public class InGame extends Brironix2D3D {
	// 4 race asked for, 1 racing, 5 paused, 2 race over, 3 race won
	public static int state = 0;
	public static int mode = 0;// 0 normal, 1 pursuit, 2 endurance
	public static int controlMode = 0;// 0 tilt, -1 tilt reversed, 1 touch, 2 keyboard
	public static float lastZ = 0;// tilt
	/**
	 * Set by the touch handlers in touch mode; update divides by 30 and clamps to -1..1, so ±30
	 * means full steer.
	 */
	public static float lastZT = 0;// touch or keys: -30, 0 or 30
	/**
	 * While state is 1, drawFrame turns this into state 5, and update runs only in state 1.
	 */
	public static boolean paused = false;
	public static boolean cockpitView = false;
	/**
	 * Filled by update for the overlay; pos is one plus the number of opponents ahead.
	 */
	public static int pos, minute, second;
	public static int scoreInfini;// metres run
	public static int vaisseau = 0;
	public static int circuitId = 0;
	public static Vaisseau player;
	/**
	 * Null when engine.wav could not be opened, and engine() then does nothing.
	 */
	public static MediaPlayer eng;
	/**
	 * ships holds the player first, then the opponents; drawRace sorts it by z every frame, so the
	 * player need not stay at index 0.
	 */
	static Vaisseau opponents[], ships[];

	public static final int NB_LAPS = 3;
	// Lengths in metres, speeds in metres per 1/60 s.
	static final float SEG = 100, STEP = 10, HALF_WIDTH = 6, CURVE = .003f;
	// Bends push by BEND * bend * v * v, steering counters by STEER * handling * v.
	static final float BEND = .008f, STEER = .16f, ACC = .1f;
	// Endurance: the top speed rises by this much per metre run.
	static final float RISE = .0005f;
	/**
	 * One factor per normal-race opponent: the length of this array is how many rivals a normal
	 * race has.
	 */
	static final float OPPONENT_SPEED[] = { .80f, .85f, .90f, .95f, 1 };
	static final float PURSUIT_SPEED = .8f;
	// Sky then ground colour of each environment.
	static final float ENV[][] = { { .55f, .75f, .95f, .85f, .7f, .4f },
			{ .8f, .9f, 1, .92f, .96f, 1 }, { .05f, .05f, .15f, .15f, .1f, .25f },
			{ 0, 0, 0, .25f, .2f, .3f } };

	private Context mContext;
	private int bends[];
	/**
	 * target is the goal of the mode: worst winning place, lead in metres, or metres to beat;
	 * raceTime counts seconds.
	 */
	private float lapLength, target, raceTime;
	private FloatBuffer road, ground;
	/**
	 * Centre-line points in view space and the heading at each; 40 points at 10 m cover 400 m, and
	 * road is sized from this length.
	 */
	private float cx[] = new float[40], cz[] = new float[40], ch[] = new float[40];

	public InGame(boolean useDepthBuffer, Context context) {
		mContext = context;
	}

	public void surfaceCreated(GL10 gl) {
		// cx.length * 24 bytes gives two vertices of three 4-byte floats per centre-line point; GL
		// needs direct native-order buffers.
		road = ByteBuffer.allocateDirect(cx.length * 24).order(ByteOrder.nativeOrder()).asFloatBuffer();
		ground = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// A quad at y -0.05, just under the road at y 0, from 50 m behind to 800 m ahead and 1600
		// m wide, in triangle-strip order.
		ground.put(new float[] { -800, -.05f, 50, 800, -.05f, 50, -800, -.05f, -800, 800, -.05f, -800 });
		ground.position(0);
	}

	public int getState() {
		return state;
	}

	public void drawFrame(GL10 gl) {
		time();
		// Setup runs here on the GL thread because makeShip takes the GL handle.
		if (state == 4) {
			setup(gl);
			state = 1;
		} else if (state == 1 && paused) {
			state = 5;
		} else if (state == 1) {
			update(delta);
		}
		// The engine plays only while racing and unpaused, so it stops on states 2, 3 and 5.
		engine(state == 1 && !paused);
		float env[] = ENV[circuitId];
		gl.glClearColor(env[0], env[1], env[2], 1f);
		initGL(gl);
		drawRace(gl, env);
		setMatrix2D(gl);
		// Zero-padded time, e.g. minute 3 and second 7 give "03:07".
		Text.draw(gl, (minute < 10 ? "0" : "") + minute + (second < 10 ? ":0" : ":") + second, 24, 20, 28, 0);
		String info;
		if (mode == 0) {
			// Lap is z / lapLength + 1 capped at 3; with 12 segments (1200 m), z 2500 shows lap 3.
			info = "POS " + pos + "/" + (opponents.length + 1) + "   LAP "
					+ Math.min(NB_LAPS, (int) (player.z / lapLength) + 1) + "/" + NB_LAPS;
		} else if (mode == 1) {
			// Negative while the opponent leads.
			info = "GAP " + (int) (player.z - opponents[0].z) + "M / " + (int) target + "M";
		} else {
			info = scoreInfini + "M";
		}
		Text.draw(gl, info, 24, 60, 28, 3);
		if (state == 2 || state == 3) {
			Text.draw(gl, state == 3 ? "YOU WIN! TOUCH TO GO ON" : "RACE OVER. TOUCH TO GO ON", 160, 220, 32, 1);
		} else if (player.reload <= 0) {
			Text.draw(gl, "WEAPON READY", 560, 20, 24, 3);
		}
	}

	private void setup(GL10 gl) {
		bends = Tracks.trackBends[Tracks.currentTrack];
		lapLength = bends.length * SEG;
		player = VaisseauFactory.makeShip(gl, vaisseau);
		// Five opponents in a normal race, one in pursuit, none in endurance.
		opponents = new Vaisseau[mode == 0 ? OPPONENT_SPEED.length : mode == 1 ? 1 : 0];
		for (int i = 0; i < opponents.length; i++) {
			Vaisseau o = VaisseauFactory.makeShip(gl, Tracks.currentBaseship);
			// The opponents start ahead, on both sides; params[3] becomes their cruising speed.
			o.z = mode == 0 ? 10 * (i + 1) : 30;
			o.x = i % 2 == 0 ? .5f : -.5f;
			// makeShip hands out a copy of params, so this scaling leaves the table alone: top
			// speed 2.0, level speed 1.05 and factor 0.8 give 1.68.
			o.params[3] *= Tracks.currentLvlSpeed * (mode == 0 ? OPPONENT_SPEED[i] : PURSUIT_SPEED);
			opponents[i] = o;
		}
		// launchWeapon looks for its target among these rivals.
		player.rivals = opponents;
		ships = new Vaisseau[opponents.length + 1];
		ships[0] = player;
		System.arraycopy(opponents, 0, ships, 1, opponents.length);
		boolean campaign = Tracks.mode == 0;
		// A quick race asks for the top 3, a 400 m lead, or any distance above 0; campaign pursuit
		// multiplies lvlScore by 10, so 30 means 300 m.
		if (mode == 0) target = campaign ? Tracks.lvlScore[Tracks.currentLvl] : 3;
		else if (mode == 1) target = campaign ? Tracks.lvlScore[Tracks.currentLvl] * 10 : 400;
		else target = campaign ? Tracks.lvlScore[Tracks.currentLvl] : 0;
		raceTime = 0;
		minute = second = scoreInfini = 0;
		pos = opponents.length + 1;
		// Clears a touch held from the previous screen so the new race starts straight.
		lastZT = 0;
		if (eng != null) eng.release();
		eng = null;
		MediaPlayer mp = new MediaPlayer();
		try {
			// Any failure in opening or preparing the sound is caught below, and the unused player
			// is released.
			AssetFileDescriptor fd = mContext.getAssets().openFd("engine.wav");
			try {
				mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			} finally {
				fd.close();
			}
			mp.setLooping(true);
			mp.prepare();
			eng = mp;
		} catch (Exception e) {
			// No engine sound then; the race runs on.
			mp.release();
		}
	}

	private void engine(boolean on) {
		if (eng == null) return;
		on = on && !RokonAudio.singleton.isMuted();
		if (on && !eng.isPlaying()) eng.start();
		else if (!on && eng.isPlaying()) eng.pause();
	}

	/**
	 * Segments wrap with the lap: with 12 bends, z 1250 gives segment 12 % 12 = 0.
	 */
	private int bend(float z) {
		return bends[(int) (z / SEG) % bends.length];
	}

	/**
	 * Below top speed the ship gains params[4] * ACC per tick up to top; above it, as when going
	 * off track halves top, it loses 0.02 per tick but not below top.
	 */
	private static void move(Vaisseau s, float top, float d) {
		if (s.v < top) s.v = Math.min(top, s.v + s.params[4] * ACC * d);
		else s.v = Math.max(top, s.v - .02f * d);
		s.z += s.v * d;
	}

	/**
	 * d counts 1/60 s ticks, so d / 60 is seconds.
	 */
	private void update(float d) {
		raceTime += d / 60;
		minute = (int) raceTime / 60;
		second = (int) raceTime % 60;
		Vaisseau p = player;
		float input = controlMode == 1 || controlMode == 2 ? lastZT : lastZ;
		// Steer eases a fifth of the way per tick towards the clamped input: input 30 from steer 0
		// gives 0.2 after one tick.
		p.steer += (Math.max(-1, Math.min(1, input / 30)) - p.steer) * Math.min(1, .2f * d);
		boolean off = Math.abs(p.x) > 1;
		// Off track halves the top speed; in endurance top grows with z, adding 0.5 at 1000 m.
		move(p, (p.params[3] + (mode == 2 ? p.z * RISE : 0)) * (off ? .5f : 1), d);
		// At v 2, full steer with handling 0.25 moves x by 0.25 * 0.16 * 2 = 0.08 per tick,
		// against 2 * 0.008 * 4 = 0.064 from a bend of 2.
		p.x += (p.steer * p.params[1] * STEER * p.v - bend(p.z) * BEND * p.v * p.v) * d;
		// x may go half a track width past either edge.
		p.x = Math.max(-1.5f, Math.min(1.5f, p.x));
		p.angleZ = -p.steer * 20;
		if (p.reload > 0) p.reload -= d;
		pos = 1;
		for (Vaisseau o : opponents) {
			move(o, o.params[3], d);
			if (o.z > p.z) pos++;
		}
		scoreInfini = (int) p.z;
		// Uses x after this tick's move, so the tick that leaves the track ends the run.
		if (mode == 2 && Math.abs(p.x) > 1) {
			// Endurance: leaving the track is the crash that ends the race.
			if (BrironixTools.vibrate) {
				((Vibrator) BrironixTools.activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(400);
			}
			state = scoreInfini > target ? 3 : 2;
		} else if (mode == 0 && p.z >= NB_LAPS * lapLength) {
			// After three laps the race ends; pos at or under target wins.
			state = pos <= target ? 3 : 2;
		} else if (mode == 1 && p.z - opponents[0].z >= target) {
			state = 3;
		} else if (mode == 1 && opponents[0].z >= NB_LAPS * lapLength) {
			state = 2;
		}
	}

	private void drawRace(GL10 gl, float env[]) {
		Vaisseau p = player;
		setMatrix3D(gl);
		// Cockpit sits 1 m up; the chase camera is 3 m up, 9 m back and tilted 12 degrees.
		if (cockpitView) {
			gl.glTranslatef(0, -1, 0);
		} else {
			gl.glRotatef(12, 1, 0, 0);
			gl.glTranslatef(0, -3, -9);
		}
		// Shifts the world so the player stays centred; x times HALF_WIDTH turns -1..1 into
		// metres.
		gl.glTranslatef(-p.x * HALF_WIDTH, 0, 0);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glColor4f(env[3], env[4], env[5], 1);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, ground);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		// The centre line from one step behind the player, bent by the track; stripes stay on the track.
		int n = LOW_END_DEVICE ? 16 : cx.length;
		// Starts 10 to 20 m behind the player on the 10 m grid: z 1234 gives first -14, so point 0
		// is 14 m behind the camera.
		float first = -STEP - p.z % STEP, h = 0;
		cx[0] = 0;
		cz[0] = -first;
		road.position(0);
		for (int k = 0; k < n; k++) {
			if (k > 0) {
				// Heading turns by bend * 0.03 rad per step, e.g. 0.06 rad for a bend of 2.
				h += bend(p.z + first + k * STEP) * CURVE * STEP;
				cx[k] = cx[k - 1] + (float) Math.sin(h) * STEP;
				cz[k] = cz[k - 1] - (float) Math.cos(h) * STEP;
			}
			ch[k] = h;
			// Perpendicular to the heading, so the edges stand 6 m either side of the centre.
			float nx = (float) Math.cos(h) * HALF_WIDTH, nz = (float) Math.sin(h) * HALF_WIDTH;
			road.put(cx[k] - nx).put(0).put(cz[k] - nz).put(cx[k] + nx).put(0).put(cz[k] + nz);
		}
		road.position(0);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, road);
		// Stripe parity follows absolute 10 m steps, so stripes stay fixed to the track as it
		// scrolls.
		int stripe = (int) ((p.z + first) / STEP);
		// Strips are drawn far to near so nearer ones cover farther ones; strip k uses vertices 2k
		// to 2k+3.
		for (int k = n - 2; k >= 0; k--) {
			float c = (stripe + k) % 2 == 0 ? .35f : .45f;
			gl.glColor4f(c, c, c + .03f, 1);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, k * 2, 4);
		}
		// Ships from the farthest to the nearest; no own ship in cockpit view.
		for (int i = 1; i < ships.length; i++) {
			// Insertion sort by z descending, the farthest ahead first.
			for (int j = i; j > 0 && ships[j].z > ships[j - 1].z; j--) {
				Vaisseau s = ships[j];
				ships[j] = ships[j - 1];
				ships[j - 1] = s;
			}
		}
		for (Vaisseau s : ships) {
			// The ship's place along the centre line in steps from point 0; ships before point 0
			// or past the last segment are skipped.
			float d = (s.z - p.z - first) / STEP;
			int k = (int) Math.floor(d);
			if (k < 0 || k >= n - 1 || (s == p && cockpitView)) continue;
			float x = cx[k] + (cx[k + 1] - cx[k]) * (d - k), z = cz[k] + (cz[k + 1] - cz[k]) * (d - k);
			gl.glPushMatrix();
			// Offsets across the road along the normal at that point, 0.4 m above it.
			gl.glTranslatef(x + (float) Math.cos(ch[k]) * s.x * HALF_WIDTH, .4f, z + (float) Math.sin(ch[k]) * s.x * HALF_WIDTH);
			gl.glRotatef((float) Math.toDegrees(-ch[k]), 0, 1, 0);
			s.draw(gl);
			gl.glPopMatrix();
		}
		// Restores textured drawing for the text that follows.
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glColor4f(1, 1, 1, 1);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	public void doTouchDown(float x, float y, Context context) {
		if (state != 1) return;
		// Touch control steers with the left or right half of the screen; otherwise a touch fires.
		if (controlMode == 1) lastZT = x < 400 ? -30 : 30;
		else player.launchWeapon();
	}

	public void doTouchUp(float x, float y, Context context) {
		// Runs in every state, so a release always stops touch steering.
		if (controlMode == 1) lastZT = 0;
	}
}
