package cn.Obrovio.ad.adview.view.detailyView;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.Obrovio.ad.pl.AdUtils;
import cn.Obrovio.ad.pl.ObjectCache;

import java.util.HashMap;

class ImageLoadTask extends AsyncTask<Void, Void, Void> {
    final DetailyView owner;
    int index;

    ImageLoadTask(DetailyView owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    protected Void doInBackground(Void... v) {
        // The cache key is the bare position, e.g. "0" for the first image. A hit skips the
        // network fetch.
        String key = String.valueOf(index);
        Bitmap pic = (Bitmap) ObjectCache.getCached(key);
        if (pic != null) {
            ((HashMap) owner.data.get(index)).put("pic", pic);

        } else {
            Bitmap tmp = AdUtils.getBitmapFromUrl(owner.imageUrls[index]);
            ((HashMap) owner.data.get(index)).put("pic", tmp);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        onImageLoaded(v);
    }

    protected void onImageLoaded(Void v) {
        // Runs on the main thread after the load, so the gallery redraws with the new bitmap.
        owner.galleryAdapter.notifyDataSetChanged();
    }
}
