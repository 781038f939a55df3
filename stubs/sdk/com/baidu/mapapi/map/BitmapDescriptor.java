// Stand-in for the Baidu map SDK: a marker image, here a drawable resource decoded when drawn.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
	private final int resourceId;
	private Bitmap bitmap;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	Bitmap load(Resources resources) {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(resources, resourceId);
		}
		return bitmap;
	}
}
