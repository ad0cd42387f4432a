/*
 * An ImageView that clips its drawing to a rounded rectangle. onDraw draws the image into an
 * offscreen layer, ShapedViewHelper masks the corners, and restoring the layer composites the
 * result. The radii come from the radius attribute when the view is inflated with attributes.
 */
package com.pelmezo.ui.views.shaped;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelmezo.ui.views.utils.Attribute;
import com.pelmezo.ui.views.utils.AttributesHelper;

/**
 * 圆角图片控件
 */
public class RoundCornerImageView extends ImageView {

	/**
	 * Both radii read the same radius attribute, in pixels. The one-argument constructor keeps the
	 * initial 10.
	 */
	@Attribute(name = "radius", defaultDimenValue = 10)
	private float mRadiusX = 10;

	@Attribute(name = "radius", defaultDimenValue = 10)
	private float mRadiusY = 10;

	public RoundCornerImageView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		AttributesHelper.initAttributes(context, attrs, defStyleAttr, this);
		setWillNotDraw(false);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setRadius(float rX, float rY) {
		mRadiusX = rX;
		mRadiusY = rY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With a zero radius the image is drawn plainly, with no layer.
		if (mRadiusX == 0 || mRadiusY == 0) {
			super.onDraw(canvas);
			return;
		}
		// This private layer keeps the mask's cleared corners to the image's pixels, so the mask
		// does not reach what lies beneath the view.
		canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
				Canvas.ALL_SAVE_FLAG);

		super.onDraw(canvas);
		ShapedViewHelper.drawRoundCorner(canvas, getWidth(), getHeight(),
				mRadiusX, mRadiusY);

		canvas.restore();
	}
}
