package com.normevel.application;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches pictures off the UI thread and keeps each one by its URL. A fetched picture is set on
 * the view only while the view's tag still names its URL, since list rows reuse their views.
 */
public class ImageLoader {
	/**
	 * Synchronized, since fetch threads write while the UI thread reads.
	 */
	private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	public ImageLoader(Context context) {
	}

	/**
	 * The caller must set the view's tag to url, or a fetched picture is never shown.
	 */
	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// One thread per miss, so two calls for the same URL both fetch it.
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = MyParser.getBitmapFromURL(url);
				// A failed fetch caches nothing and leaves the view as it is, so the next call
				// tries again.
				if (bitmap == null)
					return;
				cache.put(url, bitmap);
				// Runs after the caller's UI work, so a tag set just after this call counts.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (url.equals(imageView.getTag()))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}
}
