/*
 * Static helpers shared across the SDK: logging under one tag, dip-to-pixel rounding, pictures
 * read from the app's assets, bytes fetched by a plain HTTP GET, Base64 icons turned into bitmaps,
 * and an install intent for a downloaded APK. I/O failures are logged and returned as null, so
 * callers test for null instead of catching. loadPicture is the only network reader here, and
 * HttpEngine reads its JSON answers through it too.
 */
package cn.Obrovio.ad.pl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Static helpers of the SDK: log, sizes, pictures from the assets or the network, APK install.
 */
public class AdUtils {

	private static final String TAG = "Obrovio";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 3 dip
		// at density 1.5 gives 4.5 + 0.5 = 5, where a plain cast would give 4.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// Picture under the app's assets, e.g. "obrovio/line.png"; null if missing
	public static Bitmap getAssetBitmap(Context context, String name) {
		try {
			InputStream is = context.getAssets().open(name);
			try {
				// decodeStream also gives null for bytes that are not an image, so null here does
				// not always mean the asset is missing.
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			log("no asset " + name);
			return null;
		}
	}

	public static Drawable getAssetDrawable(Context context, String name) {
		Bitmap bitmap = getAssetBitmap(context, name);
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	// Body of a plain GET; null when the request fails
	public static byte[] loadPicture(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A timeout throws a SocketTimeoutException, which is an IOException, so a slow server
			// also ends in null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
			// For an error status such as 404, getInputStream throws instead of returning the
			// error body, so only a successful response yields bytes.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			is.close();
			return out.toByteArray();
		} catch (IOException e) {
			log("GET " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on both the success and the failure path, so the connection is released
				// either way.
				conn.disconnect();
			}
		}
	}

	public static Bitmap toBitmap(byte[] data) {
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static Bitmap getBitmapFromUrl(String url) {
		return toBitmap(loadPicture(url));
	}

	// A push carries its icon as Base64 text
	public static Bitmap decodeBitmap(String iconStr) {
		if (iconStr == null || iconStr.length() == 0) {
			return null;
		}
		try {
			// Base64.decode throws IllegalArgumentException on malformed text, which is caught
			// below; bytes that decode but are not an image give null from toBitmap.
			return toBitmap(Base64.decode(iconStr, Base64.DEFAULT));
		} catch (IllegalArgumentException e) {
			log("bad icon: " + e);
			return null;
		}
	}

	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// This flag is needed because the context may not be an Activity, and starting an activity
		// from a non-Activity context without it throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
