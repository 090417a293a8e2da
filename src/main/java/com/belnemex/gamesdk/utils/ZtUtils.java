/*
 * Writes a bitmap as a full-quality PNG into the public pictures directory under a
 * millisecond-stamped name, then broadcasts a media-scan intent so the gallery lists it.
 */
package com.belnemex.gamesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.belnemex.gamesdk.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZtUtils {

	/** Saves the picture as a PNG in the public pictures folder and tells the gallery. */
	public static void saveImageToGallery(Context context, Bitmap bitmap) {
		// A null bitmap returns before any directory or file is touched.
		if (bitmap == null) {
			return;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File file = new File(dir, "belnemex_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			Log.e("ZtUtils", "saveImageToGallery: " + e);
			// Returning here skips the scan broadcast, so a failed write is never announced.
			return;
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}
}
