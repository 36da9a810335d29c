package cn.Obrovio.ad.pl;

import android.os.Environment;

/**
 * Where the SDK keeps its files.
 */
public class CachePaths {

	// On the external storage, where the package installer can read the APKs
	public static final String downloadDir = Environment
			.getExternalStorageDirectory().getPath() + "/Download/";
}
