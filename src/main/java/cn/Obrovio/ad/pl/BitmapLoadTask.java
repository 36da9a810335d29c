package cn.Obrovio.ad.pl;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.Obrovio.ad.adview.view.Interface.BitmapCallback;

/**
 * Loads the picture at a URL and hands it to the callback on the main thread.
 */
public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

	private BitmapCallback callback;

	public BitmapLoadTask(BitmapCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		return AdUtils.getBitmapFromUrl(urls[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		callback.onBitmapLoaded(bitmap);
	}
}
