/*
 * Provides a sampled decode that shrinks large pictures before they take up memory, and a
 * conversion from any Drawable to a Bitmap.
 */
package com.eldero.greenfamily.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers.
 */
public class ImageUtil {

	/**
	 * Decodes a picture from a stream, scaled down by a power of two so that it is not much larger
	 * than height x width. Null when it can't be read.
	 */
	public static Bitmap compressImageFrombyte(InputStream inputStream,
			int height, int width) throws IOException {
		// The data is decoded twice, once for bounds and once for pixels, and a stream cannot be
		// rewound, so it is read fully into memory first.
		byte[] data = readBytes(inputStream);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sampleSize = 1;
		// A non-positive target skips scaling. Halving continues while either side would still
		// reach its target: 4000 wide by 3000 high with height 800 and width 600 goes to 2, then
		// 4, and decodes as 1000x750. Unreadable data leaves bounds at -1, so the final decode
		// returns null.
		if (height > 0 && width > 0) {
			while (options.outHeight / (sampleSize * 2) >= height
					|| options.outWidth / (sampleSize * 2) >= width) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	/** 把Drawable画成Bitmap */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable
				&& ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1 and are drawn at 1x1. setBounds also changes
		// the drawable's own bounds.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
