/*
 * Holds the hull mesh shared by every ship and the per-ship parameter and colour rows. loadShips
 * must fill the mesh before any ship draws, and makeShip builds ship i from row i.
 */
package net.brironix.turbofly.models;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class VaisseauFactory {
	// The shared hull: a wedge of four triangles, nose towards -z.
	static FloatBuffer mesh;
	// params of each ship, see Vaisseau.params
	private static final float[][] PARAMS = {
			{ 120, .20f, .5f, 1.6f, .10f },
			{ 110, .22f, .5f, 1.8f, .12f },
			{ 100, .25f, .5f, 2.0f, .14f },
			{ 90, .28f, .5f, 2.2f, .16f },
			{ 80, .32f, .5f, 2.4f, .18f } };
	private static final float[][] COLORS = {
			{ .2f, .5f, 1 }, { 1, .2f, .2f }, { .2f, .9f, .3f }, { 1, .85f, .1f }, { .7f, .3f, 1 } };

	public static void loadShips(GL10 gl, Context context) {
		// Nose at -z, two rear corners and a raised top; twelve vertices of three 4-byte floats
		// fill 144 bytes.
		float n[] = { 0, 0, -1 }, l[] = { -.6f, 0, .6f }, r[] = { .6f, 0, .6f }, t[] = { 0, .35f, .4f };
		float faces[][] = { n, t, l, n, r, t, l, t, r, n, l, r };
		mesh = ByteBuffer.allocateDirect(faces.length * 12).order(ByteOrder.nativeOrder()).asFloatBuffer();
		for (float[] p : faces) mesh.put(p);
		mesh.position(0);
	}

	public static Vaisseau makeShip(GL10 gl, int i) {
		// params is copied because InGame scales params[3]; the colour row is shared. i must be 0
		// to 4.
		return new Vaisseau(PARAMS[i].clone(), COLORS[i]);
	}
}
