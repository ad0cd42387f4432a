/*
 * Draws its children normally and then again mirrored below them, faded by a gradient, and grows
 * its measured height to hold the mirrored band. onMeasure records the content height and derives
 * the reflection height from the depth. dispatchDraw builds the flip matrix and fade paint once
 * and rebuilds them after a height change. Hardware drawing is turned off unless the device model
 * matches the list.
 */
package com.pelmezo.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ReflectionView extends FrameLayout {

    /**
     * 反射高度占View自身高度比例
     */
    private static final float DEFAULT_REFLECTION_DEPTH = 0.5f;
    /**
     * 反射部分与View本身间隔距离
     */
    private static final int DEFAULT_REFLECTION_GAP = 0;
    /**
     * 反射效果开始时候的透明度
     */
    private static final float DEFAULT_REFLECTION_ALPHA = 0.8f;

    /**
     * Prefixes of Build.MODEL for which the hardware layer is kept.
     */
    private static final  String[] HARDWARE_ACCELERATE_WHITE_LIST = {"MiTV", "Mi"};

    private float mReflectionDepth = DEFAULT_REFLECTION_DEPTH;
    private int mReflectionGap = DEFAULT_REFLECTION_GAP;
    private float mReflectionAlpha = DEFAULT_REFLECTION_ALPHA;

    private int mOriginHeight;
    private final Matrix mFlipMatrix = new Matrix();
    private final Paint mFadePaint = new Paint();
    private int mReflectionHeight;
    /**
     * Cleared when the height changes so the matrix and gradient are rebuilt at the next draw.
     */
    private boolean mDrawingInitialized;

    public ReflectionView(Context context) {
        super(context);
        if (!hardwareAccelerateOK()) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        setAddStatesFromChildren(true);
    }

    public ReflectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!hardwareAccelerateOK()) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        setAddStatesFromChildren(true);
    }

    public ReflectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setReflectionDepth(float reflectionDepth) {
        mReflectionDepth = reflectionDepth;
        // Clamps the depth to the range 0 to 1.
        mReflectionDepth = mReflectionDepth < 0.0f ? 0.0f : mReflectionDepth;
        mReflectionDepth = mReflectionDepth > 1.0f ? 1.0f : mReflectionDepth;
    }

    public void setReflectionGap(int reflectionGap) {
        mReflectionGap = reflectionGap;
    }

    public void setReflectionAlpha(float reflectionAlpha) {
        mReflectionAlpha = reflectionAlpha;
    }

    public float getReflectionAlpha() {
        return mReflectionAlpha;
    }

    public float getReflectionDepth() {
        return mReflectionDepth;
    }

    public int getReflectionGap() {
        return mReflectionGap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mOriginHeight = getMeasuredHeight();
        // Example: content height 200, depth 0.5, gap 10 gives a reflection of 100 and a measured
        // height of 310.
        mReflectionHeight = (int) (mReflectionDepth * mOriginHeight);
        int targetHeight = mOriginHeight + mReflectionGap + mReflectionHeight;
        setMeasuredDimension(getMeasuredWidth(), targetHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h != oldh) {
            mDrawingInitialized = false;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!mDrawingInitialized) {
            // Mirrors about the middle of the gap; the x shifts cancel. Example: height 200 and
            // gap 10 map y 0 to 410 and y 200 to 210.
            mFlipMatrix.setScale(1, -1);
            mFlipMatrix.preTranslate(getWidth() / 2, -mOriginHeight - mReflectionGap / 2);
            mFlipMatrix.postTranslate(-getWidth() / 2, mOriginHeight + mReflectionGap / 2);
            // DST_IN keeps the layer's pixels scaled by the paint's alpha. The gradient runs from
            // opaque at the top of the reflection to transparent at the bottom.
            mFadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            mFadePaint.setShader(new LinearGradient(0, mOriginHeight + mReflectionGap, 0, getHeight(),
                    0xffffffff, 0x00ffffff, Shader.TileMode.REPEAT));
            mDrawingInitialized = true;
        }
        super.dispatchDraw(canvas);

        // The mirrored content goes into an offscreen layer, so the fade acts only on it and not
        // on the children already drawn.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.save();
        canvas.concat(mFlipMatrix);
        super.dispatchDraw(canvas);
        canvas.restore();
        // Scales the paint by the reflection alpha, e.g. 0.8 gives 204, and never lets it go below
        // 1.
        mFadePaint.setAlpha(Math.max((int) (mReflectionAlpha * 255), 0x01));
        canvas.drawRect(0, mOriginHeight + mReflectionGap, getWidth(), getHeight(), mFadePaint);

        // Restores the saved layer, which composites the faded reflection onto the canvas.
        canvas.restore();
    }

    private boolean hardwareAccelerateOK() {
        boolean accelerate = false;
        String model = Build.MODEL;
        for (String whiteModel : HARDWARE_ACCELERATE_WHITE_LIST) {
            if (model.startsWith(whiteModel)) {
                accelerate = true;
                break;
            }
        }
        return accelerate;
    }
}
