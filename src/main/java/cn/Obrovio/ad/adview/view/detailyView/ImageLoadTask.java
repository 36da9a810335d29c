/*
 * Loads one carousel picture in the background. It takes the bitmap from ObjectCache using the
 * index as a string key, or otherwise downloads it from the URL at that index. When done, it
 * stores the result under "pic" in that index's map and refreshes the gallery.
 */
package cn.Obrovio.ad.adview.view.detailyView;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.Obrovio.ad.pl.AdUtils;
import cn.Obrovio.ad.pl.ObjectCache;

import java.util.HashMap;

class ImageLoadTask extends AsyncTask<Void, Void, Void> {
    final DetailyView owner;
    int index;
    // Loaded off the main thread, put into the shared map on it.
    Bitmap loaded;

    ImageLoadTask(DetailyView owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    protected Void doInBackground(Void... v) {
        // The cache key is only the position, for example "2" for the third picture, not the URL.
        String key = String.valueOf(index);
        Bitmap pic = (Bitmap) ObjectCache.getCached(key);
        if (pic != null) {
            loaded = pic;

        } else {
            loaded = AdUtils.getBitmapFromUrl(owner.imageUrls[index]);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        onImageLoaded(v);
    }

    protected void onImageLoaded(Void v) {
        ((HashMap) owner.data.get(index)).put("pic", loaded);
        owner.galleryAdapter.notifyDataSetChanged();
    }
}
