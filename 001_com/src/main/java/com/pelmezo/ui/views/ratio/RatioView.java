/*
 * Callbacks a view exposes so the delegate can run its measuring.
 */
package com.pelmezo.ui.views.ratio;

/**
 * 比例效果处理
 */
interface RatioView {
	void onMeasuared(int width, int height);

	void superOnMeasure(int widthMeasureSpec, int heightMeasureSpec);

	void setRatio(RatioDatumMode mode, int w, int h);
}
