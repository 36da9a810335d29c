package net.brironix.tools.text;

import android.graphics.Typeface;

import net.brironix.tools.BrironixTools;

/** A TrueType font from the assets. */
public class Font {
	final Typeface typeface;

	public Font(String asset) {
		typeface = Typeface.createFromAsset(BrironixTools.activity.getAssets(), asset);
	}
}
