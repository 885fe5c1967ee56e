/*
 * Crops a bitmap to the centred square of its shorter side and paints that square as an
 * anti-aliased circle into a new ARGB_8888 bitmap, recycling the source.
 */
package com.evteria.knights.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleCropTransformation implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {

		int width = Math.min(source.getWidth(), source.getHeight());
		// dx and dy centre the square. For example, a 200x100 source gives width 100, dx 50 and dy
		// 0, so the shader is shifted left by 50 pixels.
		int dx = (source.getWidth() - width) / 2;
		int dy = (source.getHeight() - width) / 2;

		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setTranslate(-dx, -dy);
		shader.setLocalMatrix(matrix);

		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);

		Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		RectF rect = new RectF(0.0f, 0.0f, width, width);
		canvas.drawOval(rect, paint);

		// The source is recycled because a different bitmap is returned, so callers must not use
		// it afterwards.
		source.recycle();

		return bitmap;
	}

	@Override
	public String key() {
		return "circleImageTransformation";
	}
}
