/*
 * Gathers helpers for dp conversion, screen size, dimming an activity behind a popup, downloading
 * an icon into a view, and reading and writing one private SharedPreferences file. The setters and
 * getters all open that file by name, so any key written by setSharePreferences is read back by
 * the matching getter. The saved coin info is parsed from one of those string keys. The download
 * runs on its own thread and posts the decoded bitmap to the main thread.
 */
package com.belnemex.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belnemex.gamesdk.log.Log;
import com.belnemex.gamesdk.net.model.CoinInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Screen sizes, popup dimming, icon download and the SDK's one preference store.
 */
public class ImageUtils {
	private static final String TAG = "ImageUtils";
	private static final String PREFERENCES = "belnemex_sdk";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static void setSharePreferences(Context context, String key, String value) {
		// apply writes to disk asynchronously; reads in the same process see the new value at
		// once.
		preferences(context).edit().putString(key, value).apply();
	}

	public static void setSharePreferences(Context context, String key, int value) {
		preferences(context).edit().putInt(key, value).apply();
	}

	/** An unset key gives "". */
	public static String getStringKeyForValue(Context context, String key) {
		return preferences(context).getString(key, "");
	}

	/** An unset key gives -1. */
	public static int getIntKeyForValue(Context context, String key) {
		// -1 marks an unset key, so a stored -1 reads the same as no value.
		return preferences(context).getInt(key, -1);
	}

	/** The coin info the server gave at init; never null, empty until the server answered. */
	public static CoinInfo getCoinInfoFromSharePreferences(Context context) {
		try {
			// An unset key gives "", which JSONObject rejects, so until the coin info is saved
			// this falls to a CoinInfo whose fields are all empty strings.
			return new CoinInfo(new JSONObject(getStringKeyForValue(context, "belnemex_coin_info")));
		} catch (JSONException e) {
			return new CoinInfo(new JSONObject());
		}
	}

	public static int dip2px(Context context, int dp) {
		// Same round-to-nearest as Util.DensityUtil.dip2px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private static DisplayMetrics metrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	public static int getScreenWidth(Activity activity) {
		return metrics(activity).widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		return metrics(activity).heightPixels;
	}

	/** Dims the activity's window while the popup shows. */
	public static void setBackGroundAlpha(PopupWindow popupWindow, final Activity activity) {
		// 0.5 half-dims the whole window; the dismiss listener restores full opacity and replaces
		// any listener set earlier on this popup.
		setWindowAlpha(activity, 0.5f);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(activity, 1f);
			}
		});
	}

	private static void setWindowAlpha(Activity activity, float alpha) {
		// The changed attributes take effect only once written back with setAttributes.
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
	}

	/**
	 * Downloads the icon into <external storage>/BelnemexDownload/fileName, where the list reads it
	 * back next time, and shows it in the view.
	 */
	public static void downLoadAndSetBitmap(int position, final ImageView imageView, ViewGroup parent,
			final String fileName, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// mkdirs creates BelnemexDownload when missing and does nothing when it exists.
				File file = new File(Environment.getExternalStorageDirectory(), "BelnemexDownload/" + fileName);
				file.getParentFile().mkdirs();
				try {
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					// Stops when read returns -1 at end of stream.
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
				} catch (IOException e) {
					Log.e(TAG, "icon download failed: " + e);
					// On failure the view keeps whatever image it had.
					return;
				}
				// decodeFile returns null for a file it cannot decode, and setImageBitmap(null)
				// then shows no image.
				final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				// Views may only be changed on the main thread, so the bitmap is posted there.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}
}
