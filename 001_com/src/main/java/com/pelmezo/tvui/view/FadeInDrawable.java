package com.pelmezo.tvui.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * This Drawable temporarily draws a placeholder drawable before fading in its
 * own result drawn as a bitmap.
 */
public class FadeInDrawable extends BitmapDrawable {

	/**
	 * Length of the fade in milliseconds.
	 */
	private static final float FADE_DURATION = 200f; // i.e. 0.2 second
	private boolean mAnimating = true;
	/**
	 * The alpha the caller asked for. Fade frames scale it, and it is restored after each frame.
	 */
	private int mAlpha = 0xFF;
	private long mStartTime;
	private Drawable mPlaceHolder;

	public FadeInDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/**
	 * If not null, draws the @placeHolder until animation completes, then
	 * stops drawing anything but what's in @main.
	 */
	public FadeInDrawable(Resources res, Bitmap main, Drawable placeHolder) {
		this(res, main);
		mPlaceHolder = placeHolder;
	}

	@Override
	public void setAlpha(int alpha) {
		// The placeholder follows the same alpha, so both layers fade together when the caller
		// changes it.
		mAlpha = alpha;
		if (mPlaceHolder != null) {
			mPlaceHolder.setAlpha(alpha);
		}
		super.setAlpha(alpha);
	}

	@Override
	public void draw(Canvas canvas) {
		if (!mAnimating) {
			super.draw(canvas);
			onRedraw();
		} else {
			float normalized;
			// A start time of 0 means this is the first draw, so the fade begins on the first
			// visible frame and not at construction.
			if (mStartTime == 0) {
				// First time draw called, start animation.
				mStartTime = System.currentTimeMillis();
				normalized = 0f;
			} else {
				normalized = (float) (System.currentTimeMillis() - mStartTime) / FADE_DURATION;
			}

			// After 200 ms the placeholder is released and never drawn again.
			if (normalized >= 1f) {
				// Animation finished.
				mPlaceHolder = null;
				mAnimating = false;
				super.draw(canvas);
				onRedraw();
			} else {
				if (mPlaceHolder != null) {
					mPlaceHolder.draw(canvas);
				}
				// For example, 100 ms into the fade gives normalized 0.5, so a full alpha of 255
				// draws at 127.
				super.setAlpha((int) (mAlpha * normalized));
				super.draw(canvas);
				super.setAlpha(mAlpha);

				onRedraw();

				// draw again as we are animating
				if(Build.VERSION.SDK_INT <= 10) {
					invalidateSelf();
				}
			}
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		if (mPlaceHolder != null) {
			mPlaceHolder.setColorFilter(cf);
		}
		super.setColorFilter(cf);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		if (mPlaceHolder != null) {
			mPlaceHolder.setBounds(bounds);
		}
		super.onBoundsChange(bounds);
	}

	/**
	 * Called after every draw, including every fade frame.
	 */
	protected void onRedraw() {
		// default impl does nothing
	}
}
