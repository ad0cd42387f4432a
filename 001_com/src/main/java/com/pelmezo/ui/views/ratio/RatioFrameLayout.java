/*
 * A FrameLayout whose size is held to a width-to-height ratio. onMeasure hands the work to a
 * delegate, and the delegate calls back through superOnMeasure to run FrameLayout's normal
 * measuring both before and after it fixes the ratio.
 */
package com.pelmezo.ui.views.ratio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 比例客户端
 */
public class RatioFrameLayout extends FrameLayout implements RatioView {

	private RatioMeasureDelegate<RatioFrameLayout> mRatioMeasureDelegate = new RatioMeasureDelegate<RatioFrameLayout>(
			this);

	public RatioFrameLayout(Context context) {
		super(context);
	}

	public RatioFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("WrongCall")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mRatioMeasureDelegate.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setRatio(RatioDatumMode mode, int w, int h) {
		// The new ratio takes effect on the next measure pass. If w or h is zero, the layout keeps
		// its normal size.
		mRatioMeasureDelegate.setMode(mode);
		mRatioMeasureDelegate.setHeightRatio(h);
		mRatioMeasureDelegate.setWidthRatio(w);
	}

	@SuppressLint("WrongCall")
	@Override
	public void superOnMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Exposes FrameLayout's own onMeasure, because calling this.onMeasure here would loop back
		// into the delegate.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onMeasuared(int width, int height) {
		setMeasuredDimension(width, height);
	}

}
