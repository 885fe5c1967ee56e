/*
 * Centre-crops a bitmap to the width and height given through the setters, first scaling it when
 * either side is not larger than the target. A bitmap already at the target size is returned
 * untouched. Both sizes are 0 until they are set.
 */
package com.evteria.knights.image;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;
import com.evteria.knights.util.BitmapUtils;

public class CropTransformation implements Transformation {

	private int height;
	private int width;

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap resizedBitmap = null;
		int w = source.getWidth();
		int h = source.getHeight();
		if (w != width || h != height) {
			Bitmap scaledBitmap = null;
			try {
				// A plain centre crop is taken only when both sides exceed the target. Otherwise
				// the larger ratio is used, so both sides reach at least the target: a 100x300
				// source cropped to 200x200 gives scale max(2.0, 0.67) = 2.0.
				if (w > width && h > height) {
					resizedBitmap = Bitmap.createBitmap(source, (w - width) / 2, (h - height) / 2, width, height, null, false);
				} else {
					float scale = Math.max((float) width / w, (float) height / h);
					scaledBitmap = BitmapUtils.scaleBitmap(source, scale);
					source = scaledBitmap;
					int sw = scaledBitmap.getWidth();
					int sh = scaledBitmap.getHeight();
					resizedBitmap = Bitmap.createBitmap(scaledBitmap, Math.abs((width - sw) / 2), Math.abs((height - sh) / 2), width, height, null, false);
				}
			} catch (Throwable e) {
				e.printStackTrace();
				resizedBitmap = null;
			}
			if (resizedBitmap != null) {
				// The old bitmap is recycled only when a different bitmap was produced, because
				// createBitmap can return its input unchanged.
				if (resizedBitmap != source) {
					source.recycle();
					source = resizedBitmap;
				}
			}
		}
		return source;
	}

	@Override
	public String key() {
		return "CROP(" + width + "x" + height + ")";
	}
}
