package net.brironix.turbofly.levels;

import net.brironix.turbofly.R;

public class Tracks {
	public static final int nbTracks = 4;
	public static String[] trackNames = { "DUNE RUN", "FROST RING", "NEON CITY", "ORBIT LOOP" };
	public static int[] trackTexture = { R.drawable.track0, R.drawable.track1, R.drawable.track2, R.drawable.track3 };
	// Environment of each track (InGame.circuitId): sky and ground colours.
	public static int[] trackEnv = { 0, 1, 2, 3 };
	// Bends of each 100 m segment of a lap: negative left, positive right.
	public static int[][] trackBends = {
			{ 0, 0, 1, 1, 0, -2, -2, 0, 0, 2, 1, 0 },
			{ 0, 2, 2, 0, -1, -1, 0, 2, 0, -2, -2, 0 },
			{ 0, -2, 0, 2, 2, -1, 0, 1, -2, -2, 0, 1, 1, 0 },
			{ 0, 2, -2, 2, 0, -2, -2, 1, 1, 0, 2, -1, 0, -2 } };

	// Campaign events. lvlType: 0 normal, 1 pursuit, 2 endurance. lvlScore: top place to
	// reach, lead in tens of metres, or metres to run.
	public static final int nbLvls = 8;
	public static int[] lvlTrack = { 0, 0, 1, 1, 2, 2, 3, 3 };
	public static int[] lvlType = { 0, 1, 2, 0, 1, 2, 0, 1 };
	public static int[] lvlScore = { 3, 30, 1000, 2, 40, 1400, 1, 40 };
	public static int[] lvlBaseship = { 0, 0, 1, 1, 2, 3, 3, 4 };
	public static double[] lvlSpeed = { 1.0, 0.95, 1.0, 1.05, 1.05, 1.1, 1.1, 1.1 };

	// Unlocked events, ships and quick race tracks (first start values; the launcher reads the saved ones).
	public static int nbUnlocked = 1;
	public static int nbShipUnlocked = 1;
	public static int nbTrackUnlocked = 1;

	// Current choice. mode: 0 campaign, 1 quick race.
	public static int mode = 0;
	public static int currentLvl = 0;
	public static int currentTrack = 0;
	public static int currentMode = 0;
	public static int currentBaseship = 0;
	public static double currentLvlSpeed = 1.0;
}
