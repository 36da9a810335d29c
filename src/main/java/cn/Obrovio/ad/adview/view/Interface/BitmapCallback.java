/*
 * Callback for code that receives a bitmap once its loading finishes.
 */
package cn.Obrovio.ad.adview.view.Interface;

import android.graphics.Bitmap;

/**
 * bitmap载入回调
 *
 */
public interface BitmapCallback {


    /**
     * PushAppView implements this to show an app icon once BitmapLoadTask has finished loading it.
     */
    public void onBitmapLoaded(Bitmap bm);


}
