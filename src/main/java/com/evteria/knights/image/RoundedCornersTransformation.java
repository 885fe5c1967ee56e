/*
 * Draws a bitmap into a new ARGB_8888 bitmap of the same size with rounded corners of a given
 * radius, then recycles the source. A bit mask picks which corners are rounded; the others are
 * painted back square from the same shader.
 */
package com.evteria.knights.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedCornersTransformation implements Transformation {
	private int radius;
	/**
	 * Bit mask of rounded corners: 1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right. For
	 * example, 3 gives notRoundedCorners 12, so only the two bottom corners are squared.
	 */
	private int corners;
	/**
	 * Recomputed from the source size on every transform.
	 */
	private RectF bounds;



	public RoundedCornersTransformation(int radius, int corners) {
		this.radius = radius;
		this.corners = corners;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		bounds = new RectF(0, 0, width, height);
		canvas.drawRoundRect(bounds, radius, radius, paint);
		// Corners whose bit is not set in the mask are painted back as square corners
		int notRoundedCorners = corners ^ 0xf;
		if ((notRoundedCorners & 1) != 0) {
			// Each square patch uses the same shader, so it refills the corner with the source
			// pixels that the rounded rectangle cut away.
			canvas.drawRect(0, 0, radius, radius, paint);
		}
		if ((notRoundedCorners & 2) != 0) {
			canvas.drawRect(bounds.right - radius, 0, bounds.right, radius, paint);
		}
		if ((notRoundedCorners & 4) != 0) {
			canvas.drawRect(0, bounds.bottom - radius, radius, bounds.bottom, paint);
		}
		if ((notRoundedCorners & 8) != 0) {
			canvas.drawRect(bounds.right - radius, bounds.bottom - radius, bounds.right, bounds.bottom, paint);
		}
		source.recycle();
		return output;
	}

	@Override
	public String key() {
		// The radius and the mask are both in the key, so each combination is cached separately.
		return "circleImageTransformation(radius=" + radius + ", corners=" + corners + ")";
	}
}
