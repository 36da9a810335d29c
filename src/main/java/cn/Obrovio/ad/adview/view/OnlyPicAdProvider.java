/*
 * Hands out one picture-only layout per provider, created on the first request and reused after
 * that. release frees it, first creating one from the last context if none exists.
 */
package cn.Obrovio.ad.adview.view;

import android.content.Context;

public class OnlyPicAdProvider implements AdLayoutProvider {
	private Context context;

	public OnlyPicAdProvider() {
	}

	private AdLayoutWithOnlyPic adLayoutWithOnlyPic = null;

	@Override
	public AdLayout getAdLayout(Context ctx) {
		this.context=ctx;
		if (null == adLayoutWithOnlyPic) {
			adLayoutWithOnlyPic = new AdLayoutWithOnlyPic(ctx);
		}
		return adLayoutWithOnlyPic;
	}

	@Override
	public void release() {
		if (adLayoutWithOnlyPic == null) {
			adLayoutWithOnlyPic = new AdLayoutWithOnlyPic(context);
		}
		adLayoutWithOnlyPic.free();
	}

}
