package net.brironix.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Base of the game's GL screens: the renderer callbacks, frame timing, the 2D/3D matrices and textured sprites. */
public abstract class Brironix2D3D implements android.opengl.GLSurfaceView.Renderer {
	public static int width, height;
	public static GL10 gl;
	public static boolean LOW_END_DEVICE;
	/** Time since the last frame, in 1/60 s units, capped at 4. */
	public static float delta;
	/** Milliseconds of the current second. */
	public static int milli;
	private static long lastTime;
	/** Texture names freed off the GL thread, deleted by the next initGL. */
	private static final ArrayList<Integer> trash = new ArrayList<Integer>();
	/** A unit square, as two triangles in a strip: vertices and texture coordinates alike. */
	private static final FloatBuffer QUAD = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
	static {
		QUAD.put(new float[] { 0, 0, 0, 1, 1, 0, 1, 1 }).position(0);
	}

	protected Sprites sprites = new Sprites();

	public Brironix2D3D() {
	}

	public abstract void surfaceCreated(GL10 gl);

	public abstract void drawFrame(GL10 gl);

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Brironix2D3D.gl = gl;
		surfaceCreated(gl);
	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {
		gl.glViewport(0, 0, w, h);
	}

	public void onDrawFrame(GL10 gl) {
		Brironix2D3D.gl = gl;
		drawFrame(gl);
	}

	public void time() {
		long now = SystemClock.uptimeMillis();
		delta = lastTime == 0 ? 1 : Math.min((now - lastTime) * 0.06f, 4);
		lastTime = now;
		milli = (int) (now % 1000);
	}

	public void initGL(GL10 gl) {
		synchronized (trash) {
			for (int t : trash)
				gl.glDeleteTextures(1, new int[] { t }, 0);
			trash.clear();
		}
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glColor4f(1, 1, 1, 1);
	}

	public void setMatrix2D(GL10 gl) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, 800, 480, 0, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	public void setMatrix3D(GL10 gl) {
		// 45 degrees of vertical field, near plane 0.1, far plane 1000.
		float aspect = height > 0 ? (float) width / height : 800 / 480f;
		float top = 0.1f * (float) Math.tan(Math.PI / 8);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glFrustumf(-top * aspect, top * aspect, -top, top, 0.1f, 1000);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	public int loadTexture(int resId) {
		return upload(gl, decode(BrironixTools.activity.getResources().openRawResource(resId)));
	}

	private static Bitmap decode(InputStream in) {
		Bitmap b = BitmapFactory.decodeStream(in);
		try {
			in.close();
		} catch (IOException e) {
		}
		return b;
	}

	/** Uploads a bitmap as RGBA bytes, stretched to powers of two as GL ES 1.x asks; returns the texture name. */
	private static int upload(GL10 gl, Bitmap b) {
		int w = Integer.highestOneBit(b.getWidth() * 2 - 1), h = Integer.highestOneBit(b.getHeight() * 2 - 1);
		if (w != b.getWidth() || h != b.getHeight())
			b = Bitmap.createScaledBitmap(b, w, h, true);
		int[] px = new int[w * h];
		b.getPixels(px, 0, w, 0, 0, w, h);
		ByteBuffer buf = ByteBuffer.allocateDirect(w * h * 4);
		for (int p : px)
			buf.put((byte) (p >> 16)).put((byte) (p >> 8)).put((byte) p).put((byte) (p >>> 24));
		buf.position(0);
		int[] t = new int[1];
		gl.glGenTextures(1, t, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, t[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, w, h, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);
		return t[0];
	}

	/** A textured rectangle, w x h in the 800x480 2D matrix. */
	public static class Sprite {
		/** texture[0]: GL name; -1 means reload on the next frame (done by the caller). */
		public int[] texture = new int[1];
		/** Animation state: 0 still, 1 restart the slide-in, 2 sliding. */
		public int state;
		int x, y;
		boolean animated;
		private final int w, h;
		private final boolean alpha;
		private float slide;

		public Sprite(GL10 gl, int w, int h, InputStream in) {
			this(gl, w, h, in, false);
		}

		public Sprite(GL10 gl, int w, int h, InputStream in, boolean alpha) {
			this(gl, w, h, upload(gl, decode(in)), alpha);
		}

		/** A cell (srcX, srcY, srcW, srcH) of a bitmap. */
		public Sprite(GL10 gl, int w, int h, Bitmap bmp, boolean alpha, int srcX, int srcY, int srcW, int srcH) {
			this(gl, w, h, upload(gl, Bitmap.createBitmap(bmp, srcX, srcY, srcW, srcH)), alpha);
		}

		/** Shares an existing texture. */
		public Sprite(GL10 gl, int w, int h, int texture, boolean alpha) {
			this.w = w;
			this.h = h;
			this.alpha = alpha;
			this.texture[0] = texture;
		}

		public void draw(GL10 gl, float x, float y) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
			drawAgain(gl, x, y);
		}

		public void drawAgain(GL10 gl, float x, float y) {
			if (alpha) gl.glEnable(GL10.GL_BLEND);
			else gl.glDisable(GL10.GL_BLEND);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, QUAD);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, QUAD);
			gl.glPushMatrix();
			gl.glTranslatef(x, y, 0);
			gl.glScalef(w, h, 1);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			gl.glPopMatrix();
		}

		public void drawSprite(GL10 gl) {
			if (animated && state != 0) {
				// The slide-in: from one height above its place, down 8 px a frame.
				if (state == 1) {
					slide = h;
					state = 2;
				}
				slide = Math.max(slide - 8 * delta, 0);
				if (slide == 0) state = 0;
			}
			draw(gl, x, y - slide);
		}

		/** Frees its texture, on the GL thread at the next initGL. */
		public void destroy() {
			if (texture[0] > 0) {
				synchronized (trash) {
					trash.add(texture[0]);
				}
			}
		}
	}
}
