package net.brironix.tools;

import java.util.HashMap;

import net.brironix.tools.Brironix2D3D.Sprite;

/** The named sprites of a screen. */
public class Sprites {
	private final HashMap<String, Sprite> byName = new HashMap<String, Sprite>();

	public void put(String name, Sprite s) {
		byName.put(name, s);
	}

	public Sprite get(String name) {
		return byName.get(name);
	}

	/** Loads a drawable as a w x h sprite placed at (x, y); b2 has no use here. */
	public void create(String name, int resId, int x, int y, int w, int h, boolean alpha, boolean b2) {
		Sprite s = new Sprite(Brironix2D3D.gl, w, h, BrironixTools.activity.getResources().openRawResource(resId), alpha);
		s.x = x;
		s.y = y;
		put(name, s);
	}

	public void drawSprite(String name) {
		get(name).drawSprite(Brironix2D3D.gl);
	}

	/** This sprite's state animates: it slides in when its state is set to 1. */
	public void handleAnim(Sprite s) {
		s.animated = true;
	}
}
