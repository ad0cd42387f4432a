/*
 * Static helpers that mask the pixels already drawn in the current layer to a rounded rectangle or
 * an oval. They draw a white shape in a layer that is multiplied onto those pixels. Callers should
 * draw into their own saved layer first, as RoundCornerImageView does.
 */
package com.pelmezo.ui.views.shaped;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * 画椭圆的
 */
public class ShapedViewHelper {
	private static final Paint WHITE_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

	static {
		WHITE_PAINT.setColor(Color.WHITE);
		WHITE_PAINT.setStyle(Paint.Style.FILL);
	}

	private static final Paint MULTIPLY_PAINT = new Paint();
	static {
		// Multiply keeps the colour under opaque white and multiplies alpha, so pixels outside the
		// shape become transparent.
		MULTIPLY_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
	}

	static void drawRoundCorner(Canvas canvas, int width, int height,
			float radiusX, float radiusY) {
		// Restoring this layer blends the white shape with what was drawn before, using
		// MULTIPLY_PAINT.
		canvas.saveLayer(0, 0, width, height, MULTIPLY_PAINT,
				Canvas.ALL_SAVE_FLAG);

		canvas.drawRoundRect(new RectF(0, 0, width, height), radiusX, radiusY,
				WHITE_PAINT);

		canvas.restore();
	}

	static void drawRound(Canvas canvas, int top, int left, int width,
			int height) {

		canvas.saveLayer(left, top, left + width, top + height, MULTIPLY_PAINT,
				Canvas.ALL_SAVE_FLAG);

		canvas.drawOval(new RectF(left, top, left + width, top + height),
				WHITE_PAINT);

		canvas.restore();
	}
}
