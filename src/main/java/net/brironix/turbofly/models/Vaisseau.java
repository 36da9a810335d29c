package net.brironix.turbofly.models;

import javax.microedition.khronos.opengles.GL10;

public class Vaisseau {
	// A shot reaches the first rival ahead within this many metres.
	public static final float WEAPON_RANGE = 200;
	// [0] reload time (1/60 s), [1] handling, [2] speed kept by a ship that is hit,
	// [3] top speed (m per 1/60 s), [4] acceleration
	public float params[];
	public float angleX, angleY, angleZ;
	public int dy;// 16.16 fixed point
	public float color[];
	// Race state: metres run, place across the track (-1..1 on the track), speed, steering
	public float z, x, v, steer, reload;
	public Vaisseau rivals[];

	public Vaisseau(float[] params, float[] color) {
		this.params = params;
		this.color = color;
	}

	public void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatex(0, dy, 0);
		gl.glRotatef(angleX, 1, 0, 0);
		gl.glRotatef(angleY, 0, 1, 0);
		gl.glRotatef(angleZ, 0, 0, 1);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, VaisseauFactory.mesh);
		// One plain solid, each face a little darker than the one before.
		for (int f = 0; f < 4; f++) {
			float s = 1 - f * 0.2f;
			gl.glColor4f(color[0] * s, color[1] * s, color[2] * s, 1);
			gl.glDrawArrays(GL10.GL_TRIANGLES, f * 3, 3);
		}
		gl.glColor4f(1, 1, 1, 1);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glPopMatrix();
	}

	public void launchWeapon() {
		if (reload > 0 || rivals == null) return;
		reload = params[0];
		Vaisseau target = null;
		for (Vaisseau r : rivals) {
			if (r.z > z && r.z - z < WEAPON_RANGE && (target == null || r.z < target.z)) target = r;
		}
		if (target != null) target.v *= params[2];
	}
}
