/*
 * Picasso transformation that blurs a bitmap with the RenderScript intrinsic blur, copying the
 * result back into the source bitmap and returning that same object.
 */
package com.evteria.knights.image;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;
import com.evteria.knights.KnightsApp;

/**
 * Blurs the bitmap in place with RenderScript.
 */

public class BlurTransformation implements Transformation {
	private int radius;

	public BlurTransformation(int radius){
		this.radius = radius;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap blurredBitmap = null;
		// A radius below 1 or a null source skips the blur and returns null, not the source.
		if(radius >= 1 && source != null){
			RenderScript rs = RenderScript.create(KnightsApp.getAppContext());
			Allocation input = Allocation.createFromBitmap(rs, source);
			Allocation output = Allocation.createTyped(rs, input.getType());
			ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

			script.setRadius(radius);
			script.setInput(input);
			script.forEach(output);
			// Copying the output allocation into source is what makes the blur in place. A new
			// RenderScript context is created and destroyed on every call.
			output.copyTo(source);
			rs.destroy();
			blurredBitmap = source;
		}
		return blurredBitmap;
	}

	@Override
	public String key() {
		// The radius is part of the key, so results with different radii are cached separately.
		return "VirtualTransform(radius=" + radius + ")";
	}
}
