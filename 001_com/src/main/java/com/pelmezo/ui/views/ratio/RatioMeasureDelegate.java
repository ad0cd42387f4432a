/*
 * Measures the view once normally, rescales one side by the stored ratio, then measures again with
 * both sides exact.
 */
package com.pelmezo.ui.views.ratio;

import android.view.View;

/**
 * 比例客户端代理
 */
class RatioMeasureDelegate<T extends View & RatioView> {
	private RatioDatumMode mMode;

	private int mHeightRatio;

	private int mWidthRatio;

	private T mView;

	RatioMeasureDelegate(T view) {
		mView = view;
	}

	void setHeightRatio(int height) {
		this.mHeightRatio = height;
	}

	void setWidthRatio(int width) {
		this.mWidthRatio = width;
	}

	void setMode(RatioDatumMode mode) {
		mMode = mode;
	}

	void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mView.superOnMeasure(widthMeasureSpec, heightMeasureSpec);

		int measuredWidth = mView.getMeasuredWidth();
		int measuredHeight = mView.getMeasuredHeight();

		// A zero in either ratio skips the rescaling, but the exact second pass still runs. A null
		// mode takes the height-based branch.
		if (mWidthRatio != 0 && mHeightRatio != 0) {
			if (mMode == RatioDatumMode.DATUM_WIDTH) {
				// For example, 16:9 with a width of 320 gives a height of 320*9/16 = 180. Integer
				// division truncates.
				measuredHeight = measuredWidth * mHeightRatio / mWidthRatio;
			} else {
				measuredWidth = mWidthRatio * measuredHeight / mHeightRatio;
			}
		}

		// EXACTLY specs make FrameLayout measure its children and set its own size for the
		// adjusted dimensions.
		mView.superOnMeasure(View.MeasureSpec.makeMeasureSpec(measuredWidth,
				View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
				measuredHeight, View.MeasureSpec.EXACTLY));

	}
}
