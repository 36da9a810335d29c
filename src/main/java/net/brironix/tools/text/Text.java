package net.brironix.tools.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.tools.Brironix2D3D.Sprite;

/** Draws strings in GL: each string, per size and colour, is rendered once to a texture and kept in a bounded cache. */
public class Text {
	public static boolean initDone;
	private static final int MAX_CACHED = 64;
	/**
	 * The cache, least recently drawn first: key size + " " + colour + " " + string, value the sprite
	 * whose texture[0] holds that string (so a GL stand-in can tell which strings a frame drew).
	 */
	public static final LinkedHashMap<String, Sprite> cache = new LinkedHashMap<String, Sprite>(16, 0.75f, true);
	private static Font labels, others;
	private static GL10 cacheGl;

	/** labelFont draws the labels (colour 3), otherFont the rest. */
	public static void init(Font labelFont, Font otherFont) {
		labels = labelFont;
		others = otherFont;
		initDone = true;
	}

	/** Draws s with its top-left at (x, y) in the 800x480 2D matrix, size in px. */
	public static void draw(GL10 gl, String s, float x, float y, int size, int colour) {
		if (s == null || s.length() == 0) return;
		// A new GL context has lost the textures of the old one.
		if (gl != cacheGl) {
			cache.clear();
			cacheGl = gl;
		}
		String key = size + " " + colour + " " + s;
		Sprite sprite = cache.get(key);
		if (sprite == null) {
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setTypeface((colour == 3 ? labels : others).typeface);
			p.setTextSize(size);
			// Colour 1 the selected row (amber), 3 the labels (light blue), any other white.
			p.setColor(colour == 1 ? 0xffffc030 : colour == 3 ? 0xff70c8ff : 0xffffffff);
			Paint.FontMetricsInt fm = p.getFontMetricsInt();
			// Powers of two, so the texture is drawn one to one.
			int w = Integer.highestOneBit(Math.max((int) Math.ceil(p.measureText(s)), 1) * 2 - 1);
			int h = Integer.highestOneBit(Math.max(fm.descent - fm.ascent, 1) * 2 - 1);
			Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			new Canvas(b).drawText(s, 0, -fm.ascent, p);
			sprite = new Sprite(gl, w, h, b, true, 0, 0, w, h);
			b.recycle();
			cache.put(key, sprite);
			if (cache.size() > MAX_CACHED) {
				Iterator<Map.Entry<String, Sprite>> eldest = cache.entrySet().iterator();
				eldest.next().getValue().destroy();
				eldest.remove();
			}
		}
		sprite.draw(gl, x, y);
	}
}
