package net.brironix.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.tools.text.Font;
import net.brironix.tools.text.Text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.GL10Stub;

@RunWith(RobolectricTestRunner.class)
public class TextTest {
	/** A race clock draws a new string every second: the cache keeps 64 and frees the textures it drops. */
	@Test
	public void cacheIsBoundedAndFollowsTheGlContext() {
		BrironixTools.init(Robolectric.buildActivity(Activity.class).get());
		Text.init(new Font("font0.ttf"), new Font("font.ttf"));
		Brironix2D3D screen = new Brironix2D3D() {
			public void surfaceCreated(GL10 gl) {
			}

			public void drawFrame(GL10 gl) {
			}
		};
		GL10Stub stub = new GL10Stub();
		for (int s = 0; s <= 64; s++)
			Text.draw(stub.gl, "00:" + s, 0, 0, 24, 0);
		int first = stub.drawn.get(0);
		screen.initGL(stub.gl);
		assertFalse(stub.live.contains(first));
		assertEquals(64, stub.live.size());
		// A rebuilt surface is a new context: the strings are uploaded to it again.
		GL10Stub rebuilt = new GL10Stub();
		Text.draw(rebuilt.gl, "00:64", 0, 0, 24, 0);
		assertTrue(rebuilt.live.contains(rebuilt.drawn.get(0)));
	}
}
