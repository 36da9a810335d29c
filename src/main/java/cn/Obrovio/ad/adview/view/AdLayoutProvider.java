/*
 * Supplies the layout an ad is drawn into for a given context, and frees that layout before a new
 * provider takes over.
 */
package cn.Obrovio.ad.adview.view;

import android.content.Context;

public interface AdLayoutProvider {

	AdLayout getAdLayout(Context ctx);

    void release();

}
