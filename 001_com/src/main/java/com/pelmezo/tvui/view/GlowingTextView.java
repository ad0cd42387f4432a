/*
 * TextView that paints eight blurred shadow copies of its text around the glyphs before the normal
 * text, which gives a glow. Radius, color, offset and focus tracking come from XML attributes and
 * setters; the glow shows only while mGlowingOn is true, set directly or kept in step with focus.
 * drawShadow reuses one paint and caches the text's left edge until the text changes.
 */
package com.pelmezo.tvui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelmezo.tvui.R;

/**
 * Draws text with a glowing shadow.
 */
public class GlowingTextView extends TextView {
    private static final float DEFAULT_RADIUS = 25f;
    private static final int DEFAULT_OFFSET = 5;

    private final Paint mStrokePaint = new Paint();

    /**
     * Starts false, so no glow is drawn until setGlowingOn or focus tracking turns it on.
     */
    private boolean mGlowingOn;
    private float mRadius;
    private int mColor;
    private int mDrawOffset;
    private boolean mGlowingOnFocusd;

    private final Rect mTextBounds = new Rect();

    public GlowingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute defaults: radius 25, white, offset 5 pixels, focus tracking off.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GlowingTextView, 0, 0);
        mRadius = a.getFloat(R.styleable.GlowingTextView_glowingRadius, DEFAULT_RADIUS);
        mColor = a.getColor(R.styleable.GlowingTextView_glowingColor, Color.WHITE);
        mDrawOffset = a.getDimensionPixelOffset(R.styleable.GlowingTextView_drawOffset, DEFAULT_OFFSET);
        mGlowingOnFocusd = a.getBoolean(R.styleable.GlowingTextView_glowingOnFocus, false);
        a.recycle();

        setupPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of 0 or less skips every shadow, and only the plain text is drawn.
        if (mRadius > 0 && mGlowingOn) {
            final String text = super.getText().toString();
            final TextPaint textPaint = super.getPaint();
            textPaint.getTextBounds(text, 0, text.length(), mTextBounds);

            final int height = this.getHeight(); // text view height
            final int baseLine = this.getBaseline(); // baseline of the text
            mTextBounds.bottom -= (height + (int)this.getTextSize()) / 2 - baseLine;
            final float drawOffset = mDrawOffset;
            // Diagonal shadows shift by this on both axes: an offset of 5 gives about 7.07 each
            // way.
            final float diag = (float) Math.hypot(drawOffset, drawOffset);

            drawShadow(canvas, text, 0, drawOffset);
            drawShadow(canvas, text, 0, -drawOffset);
            drawShadow(canvas, text, drawOffset, 0);
            drawShadow(canvas, text, -drawOffset, 0);

            drawShadow(canvas, text, diag, diag);
            drawShadow(canvas, text, -diag, -diag);
            drawShadow(canvas, text, diag, -diag);
            drawShadow(canvas, text, -diag, diag);
        }

        // draw the standard View for the background and middle text
        super.onDraw(canvas);
    }

    /**
     * Sets the glowing radius.
     */
    public void setGlowingRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    /**
     * Sets the glowing color.
     */
    public void setGlowingColor(int color) {
        mColor = color;
        invalidate();
    }

    public void setGlowingOn(boolean on) {
        mGlowingOn = on;
        invalidate();
    }

    /**
     * Turning tracking on syncs the glow to the current focus at once; turning it off leaves the
     * glow state as it is.
     */
    public void setGlowingOnFocusd(boolean glowingOnFocus) {
        mGlowingOnFocusd = glowingOnFocus;
        if (mGlowingOnFocusd) {
            setGlowingOn(hasFocus());
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Makes drawShadow measure the left edge again for the new text.
        mTotalPaddingLeft = -1;
    }

    /**
     * Draws the text as a shadow with (@param dx, @param dy) offset on
     * @param canvas, using the current glowing radius and color.
     */
    private void drawShadow(Canvas canvas, String text, float dx, float dy) {
        // Each call replaces the shadow layer on the shared paint, so the eight calls run one
        // after another, each with its own dx and dy.
        mStrokePaint.setShadowLayer(mRadius, dx, dy, mColor);
        mStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        final int textX;
        // The left edge is cached the first time a layout exists, and again after the text
        // changes. Until then padding alone is used and nothing is cached.
        if (mTotalPaddingLeft < 0) {
            Layout layout = this.getLayout();
            if (layout != null) {
                // Example: total padding 10 and a first line starting 20 pixels in give a textX of
                // 30.
                textX = this.getTotalPaddingLeft() + (int) layout.getLineLeft(0);
                mTotalPaddingLeft = textX;
            } else {
                textX = this.getTotalPaddingLeft();
            }
        } else {
            textX = mTotalPaddingLeft;
        }
        // Drawn on the view's baseline with the glow paint; super.onDraw then paints the normal
        // text over the middle.
        canvas.drawText(text, textX, this.getBaseline(), mStrokePaint);
    }

    /**
     * -1 means the left edge is not cached yet.
     */
    int mTotalPaddingLeft = -1;

    /**
     * Initializes the paint used to draw the glow.
     */
    private final void setupPaint() {
        // Ensures onDraw is called so the shadows get painted.
        setWillNotDraw(false);

        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.FILL);
        mStrokePaint.setColor(mColor);
        // Size, flags and typeface are copied once here, so the glow uses the text style that was
        // in effect at construction.
        mStrokePaint.setTextSize(super.getTextSize());
        mStrokePaint.setFlags(super.getPaintFlags());
        mStrokePaint.setTypeface(super.getTypeface());
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Focus changes refresh drawable state, so this keeps the glow in step with isFocused
        // while tracking is on.
        if (mGlowingOnFocusd) {
            setGlowingOn(isFocused());
        }
    }

}
