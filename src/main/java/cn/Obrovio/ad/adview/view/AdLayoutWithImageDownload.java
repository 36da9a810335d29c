/*
 * AdLayout subclass adding only a context constructor; it builds no child views and keeps the base
 * behavior.
 */
package cn.Obrovio.ad.adview.view;

import android.content.Context;

public class AdLayoutWithImageDownload extends AdLayout{
	public AdLayoutWithImageDownload(Context context) {
		super(context);
	}
}
