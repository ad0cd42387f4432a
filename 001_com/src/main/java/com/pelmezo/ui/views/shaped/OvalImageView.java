package com.pelmezo.ui.views.shaped;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 椭圆图片控件: the image masked to the oval inscribed in the view.
 */
public class OvalImageView extends ImageView {

	public OvalImageView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public OvalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		ShapedViewHelper.drawRound(canvas, 0, 0, getWidth(), getHeight());
		canvas.restore();
	}
}
