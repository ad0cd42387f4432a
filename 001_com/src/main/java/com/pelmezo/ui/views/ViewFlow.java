/*
 * Shows adapter views as a horizontal carousel of reflected, rotated items around a centre slot.
 * setVisibleCount creates visibleCount + 2 containers, and each frame getChildStaticTransformation
 * places each one using Camera and per-slot tables of offset, rotation, pivot and reflection
 * alpha. A container's fixed real index maps to a logic slot through mItemOffset, and a slot maps
 * to an adapter position through mCurPosition, so a switch shifts both and reloads only the
 * container that wraps from one hidden end to the other. The animations only drive mMoveOffset or
 * mEnterOrExitProgress, and mState picks the placement and drawing-order rules.
 */
package com.pelmezo.ui.views;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

public class ViewFlow extends FrameLayout {

    /**
     * Shared by every container to composite its offscreen layer in dispatchDraw.
     */
    private static final Paint ANTIALIAS_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Side slots turn by (180 - angle) / 2 degrees, so the default 120 gives 30 degrees; entry and
     * exit use this constant directly rather than mWingsAngle.
     */
    private static final float DEFAULT_WINGS_ANGLE = 120.0f;
    /**
     * Fractions of the child width: the outermost visible slot sits 0.5 widths to the side, and
     * the hidden end slots sit 0.7 widths back.
     */
    private static final float DEFAULT_MAX_VIEW_OFFSET_X = 0.5f;
    private static final float DEFAULT_MAX_VIEW_OFFSET_Z = 0.7f;
    private static final float DEFAULT_REFLECTION_DEPTH = 0.3f;
    private static final float DEFAULT_REFLECTION_ALPHA_MIN = 0.2f;
    private static final float DEFAULT_REFLECTION_ALPHA_MAX = 0.8f;
    private static final int DEFAULT_REFLECTION_GAP = 0;
    private static final float DEFAULT_Y_PIVOT = 0.5f;
    private static final int DEFAULT_SWITCH_DURATION = 800;
    private static final int DEFAULT_ENTER_DURATION = 2000;
    private static final int DEFAULT_EXIT_DURATION = 2000;
    /**
     * Share of the whole entry or exit that a single view's own motion takes.
     */
    private static final float DEFAULT_ONE_VIEW_ENTER_DURATION_RATIO = 0.4f;
    private static final float DEFAULT_ONE_VIEW_EXIT_DURATION_RATIO = 0.4f;

    /**
     * Once mMoveOffset passes half a step either way, the stacking switches to that of the layout
     * being moved toward.
     */
    private static final float SWITCH_DRAWING_ORDER_OFFSET = 0.5f;

    /**
     * BY_PARENT derives the child width from this view's width; BY_CHILEDREN derives this view's
     * width from the first child's width.
     */
    public enum WidthMeasureMode {
        BY_PARENT,
        BY_CHILEDREN,
    }

    /**
     * onItemUnselected fires just before a switch starts and onItemSelected when it ends, or when
     * entry finishes for position 0; the view is null when its container holds no child.
     */
    public interface OnItemChangedListener {
        public void onItemSelected(View itemView, int itemPosition);

        public void onItemUnselected(View itemView, int itemPosition);
    }

    /**
     * getView fills a container for a position; recycleView receives a view taken out of a
     * container, with the position it was showing.
     */
    public static abstract class ViewFlowAdapter {
        public abstract int getCount();

        public abstract View getView(int position);

        public abstract void recycleView(View view, int position);
    }

    /**
     * OFF_SCREEN goes to ENTERING then READY; READY goes to MOVING and back on next or prev, or to
     * EXTING and then OFF_SCREEN.
     */
    enum State {
        OFF_SCREEN, MOVING, READY, ENTERING, EXTING;
    }

    // attributes
    private float mWingsAngle = DEFAULT_WINGS_ANGLE;

    private float mMaxViewOffsetX = DEFAULT_MAX_VIEW_OFFSET_X;

    private float mMaxViewOffsetZ = DEFAULT_MAX_VIEW_OFFSET_Z;

    private float mReflectionDepth = DEFAULT_REFLECTION_DEPTH;

    private float mReflectionAlphaMin = DEFAULT_REFLECTION_ALPHA_MIN;

    private float mReflectionAlphaMax = DEFAULT_REFLECTION_ALPHA_MAX;

    private int mReflectionGap = DEFAULT_REFLECTION_GAP;

    private float mYPivot = DEFAULT_Y_PIVOT;

    private int mSwitchDuration = DEFAULT_SWITCH_DURATION;

    private WidthMeasureMode mWidthMeasureMode = WidthMeasureMode.BY_CHILEDREN;

    private int mEnterDuration = DEFAULT_ENTER_DURATION;

    private int mExitDuration = DEFAULT_EXIT_DURATION;

    /**
     * Always odd; the middle one is the selected item.
     */
    private int mVisibleCount;

    private ViewFlowAdapter mAdapter;

    private boolean mViewLoaded;

    // views positioning
    private int mCurPosition;

    /**
     * Real container r shows slot (mItemOffset + r) mod mChildCount, so shifting this value moves
     * content between slots without moving views.
     */
    private int mItemOffset;

    /**
     * Zero until setVisibleCount runs, which guards the reflection setters and onMeasure.
     */
    private int mChildCount;

    /**
     * Switch progress from -1 to 1; negative moves toward next, and 0 is rest.
     */
    private float mMoveOffset;

    // lifecycle
    private State mState = State.OFF_SCREEN;

    // touch
    private int mTouchSlop;

    private float mDownX;

    // state
    private int mChildWidth;

    /**
     * Lets setAdapter defer loading to onAttachedToWindow.
     */
    private boolean mAttachedToWindow;

    // internal routines
    private Runnable mLoadViewRunnable = new Runnable() {

        @Override
        public void run() {
            // Reloads the containers for position 0 and, if the adapter had items, plays the entry
            // animation and then reports position 0 as selected.
            loadViews();
            mCurPosition = 0;
            mItemOffset = 0;
            // Zeroing the offset puts each container exactly on its table slot before entry
            // begins.
            mMoveOffset = 0;
            if (mViewLoaded) {
                // Starts only from OFF_SCREEN, the initial state, which ExitAnimation also
                // restores before running this.
                doEntryAnimation(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (mOnItemChangedListener != null) {
                            mOnItemChangedListener.onItemSelected(getViewAtPosition(0), 0);
                        }
                    }
                });
            }
        }
    };

    // graphics compute
    private Camera mCamera;

    // states
    private float[] mPivotTable;

    /**
     * Indexed by logic slot, offsets and pivots in pixels and rotation in degrees; built by
     * generateTansformationTables.
     */
    private float[] mOffsetXTable;

    private float[] mOffsetZTable;

    private float[] mRotateYTable;

    private float[] mReflectionAlphaTable;

    /**
     * Indexed [side][distance from centre][0 start, 1 end], as fractions of the overall progress;
     * side 0 is the left half.
     */
    private float[][][] mEnterDurationRatioTable;

    private float[][][] mExitDurationRatioTable;

    /**
     * Three rows of logic slots in draw order, last drawn on top: row 1 is the resting layout, and
     * rows 0 and 2 are used past half a switch toward next or prev.
     */
    private int[][] mDrawingOrderTable;

    /**
     * Written per child during ENTERING and reused unchanged in OFF_SCREEN, so they hold whatever
     * the last child drawn left there.
     */
    private float mEnterOffsetX;

    private float mEnterOffsetZ = 0;

    private float mEnterPivot;

    private float mEnterRotateY = -DEFAULT_WINGS_ANGLE;

    private final float mEnterReflectionAlpha = DEFAULT_REFLECTION_ALPHA_MAX;

    private final Interpolator mEnterInterpolator = new DecelerateInterpolator();

    private float mExitOffsetX;

    private float mExitOffsetZ = 0;

    private float mExitPivot;

    private float mExitRotateY = DEFAULT_WINGS_ANGLE;

    private final float mExitReflectionAlpha = DEFAULT_REFLECTION_ALPHA_MAX;

    private final Interpolator mExitInterpolator = new DecelerateInterpolator();

    /**
     * Linear 0 to 1 progress of the running entry or exit animation.
     */
    private float mEnterOrExitProgress;

    private float mOneViewEnterDurationRatio = DEFAULT_ONE_VIEW_ENTER_DURATION_RATIO;

    private float mOneViewExitDurationRatio = DEFAULT_ONE_VIEW_EXIT_DURATION_RATIO;

    // animations
    private SwitchAnimation mNextAnimation;

    private SwitchAnimation mPrevAnimation;

    private EntryAnimation mEntryAnimation;

    private ExitAnimation mExitAnimation;

    // cbs
    private OnItemChangedListener mOnItemChangedListener;

    public ViewFlow(Context context) {
        super(context);
        init();
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Makes the framework ask getChildDrawingOrder for the stacking order.
        setChildrenDrawingOrderEnabled(true);
        // Makes the framework ask getChildStaticTransformation for each child on every draw, which
        // is where all placement happens.
        setStaticTransformationsEnabled(true);
        setChildrenDrawnWithCacheEnabled(true);
        mItemOffset = 0;
        mCurPosition = 0;
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        // A horizontal drag past this many pixels is intercepted from the children.
        mTouchSlop = viewConfiguration.getScaledTouchSlop();
    }

    /**
     * Clamps to 0..1 and sets both ratios; the slices change only when generateTansformationTables
     * next runs.
     */
    public void tweakOneViewEnterOrExitDuration(float dur) {
        if (dur > 1) {
            dur = 1;
        }
        if (dur < 0) {
            dur = 0;
        }
        mOneViewEnterDurationRatio = dur;
        mOneViewExitDurationRatio = dur;
    }

    /**
     * Must run once, before an adapter is loaded, since loading fills only the containers that
     * exist.
     */
    public void setVisibleCount(int visibleCount) {
        if (visibleCount % 2 == 0) {
            throw new IllegalArgumentException("visible count must be odd");
        }
        this.mVisibleCount = visibleCount;
        // One hidden slot on each side holds the view that slides in; 5 visible gives 7 slots with
        // the centre at slot 3.
        mChildCount = visibleCount + 2;
        for (int i = 0; i < mChildCount; i++) {
            ViewFlowItemContainer container = new ViewFlowItemContainer(getContext());
            container.setReflectionDepth(this.mReflectionDepth);
            container.setReflectionGap(this.mReflectionGap);
            container.setDrawingCacheEnabled(true);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            // The tag is the fixed real index that getChildStaticTransformation maps to a slot.
            container.setTag(i);
            addView(container, lp);
        }
        generateDrawingOrderTable();
        // Returns early until a measure pass has set mChildWidth.
        generateTansformationTables();
    }

    public int getVisibleCount() {
        return mVisibleCount;
    }

    /**
     * Only the field changes; it takes effect when the tables are next built.
     */
    public void setWingsAngle(float wingsAngle) {
        this.mWingsAngle = wingsAngle;
    }

    public float getWingsAngle() {
        return mWingsAngle;
    }

    /**
     * Also used directly by onMeasure to size children or this view.
     */
    public void setMaxViewOffsetX(float maxViewOffsetX) {
        mMaxViewOffsetX = maxViewOffsetX;
    }

    public float getMaxViewOffsetX() {
        return mMaxViewOffsetX;
    }

    public void setMaxViewOffsetZ(float maxViewOffsetZ) {
        mMaxViewOffsetZ = maxViewOffsetZ;
    }

    public float getMaxViewOffsetZ() {
        return mMaxViewOffsetZ;
    }

    /**
     * Children are invalidated too, so each container is transformed and drawn again for the new
     * progress.
     */
    void setEnterOrExitProgress(float progress) {
        mEnterOrExitProgress = progress;
        for (int i = 0; i < mChildCount; i++) {
            getChildAt(i).invalidate();
        }
        invalidate();
    }

    void move(float offset) {
        mMoveOffset = offset;
        for (int i = 0; i < mChildCount; i++) {
            getChildAt(i).invalidate();
        }
        invalidate();
    }

    /**
     * Updates existing containers; containers made later by setVisibleCount read the field.
     */
    public void setReflectionDepth(float depth) {
        mReflectionDepth = depth;
        if (mChildCount > 0) {
            for (int i = 0; i < mChildCount; i++) {
                ((ViewFlowItemContainer) getChildAt(i)).setReflectionDepth(mReflectionDepth);
            }
        }
    }

    public void setReflectionGap(int gap) {
        mReflectionGap = gap;
        if (mChildCount > 0) {
            for (int i = 0; i < mChildCount; i++) {
                ((ViewFlowItemContainer) getChildAt(i)).setReflectionGap(mReflectionGap);
            }
        }
    }

    /**
     * Read when the tables are next built.
     */
    public void setReflectionAlphaMin(float alpha) {
        this.mReflectionAlphaMin = alpha;
    }

    public void setReflectionAlphaMax(float alpha) {
        this.mReflectionAlphaMax = alpha;
    }

    /**
     * When detached, loading waits for onAttachedToWindow.
     */
    public void setAdapter(ViewFlowAdapter adapter) {
        this.mAdapter = adapter;
        if (mAttachedToWindow) {
            invalidItems();
        }
    }

    public ViewFlowAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemChangedListener(OnItemChangedListener mOnItemChangedListener) {
        this.mOnItemChangedListener = mOnItemChangedListener;
    }

    public OnItemChangedListener getOnItemChangedListener() {
        return mOnItemChangedListener;
    }

    public void setWidthMeasureMode(WidthMeasureMode mWidthMeasureMode) {
        this.mWidthMeasureMode = mWidthMeasureMode;
    }

    public WidthMeasureMode getWidthMeasureMode() {
        return mWidthMeasureMode;
    }

    /**
     * Read only when the switch animation is first created, so later changes do not reach an
     * existing one.
     */
    public void setSwitchDuration(int mSwitchDuration) {
        this.mSwitchDuration = mSwitchDuration;
    }

    public int getSwitchDuration() {
        return mSwitchDuration;
    }

    /**
     * Re-read every time the entry animation starts.
     */
    public void setEnterDuration(int mEnterDuration) {
        this.mEnterDuration = mEnterDuration;
    }

    public int getEnterDuration() {
        return mEnterDuration;
    }

    public void setExitDuration(int mExitDuration) {
        this.mExitDuration = mExitDuration;
    }

    public int getExitDuration() {
        return mExitDuration;
    }

    /**
     * Finishes a switch toward next: the centre moves up one position and slot 0's container wraps
     * to the last slot to show the position entering on the right.
     */
    private void onNext() {
        int oldPos = logicIndex2Position(0);
        mCurPosition = positiveMod(mCurPosition + 1, mAdapter.getCount());
        // Lowering the offset moves every container down one slot, so the container that was at
        // slot 0 is now at the last slot.
        mItemOffset--;
        if (mOnItemChangedListener != null) {
            mOnItemChangedListener.onItemSelected(getViewAtPosition(mCurPosition), mCurPosition);
        }
        // With the shifted mapping, the resting layout matches the fully moved frame just drawn,
        // so nothing jumps.
        move(0);
        int newPos = logicIndex2Position(mChildCount - 1);
        // With 5 slots and 10 items at position 0, oldPos is 8 and newPos is 3, so the view is
        // swapped; with 5 items both are 3 and the view stays.
        if (newPos != oldPos) {
            ViewFlowItemContainer container = (ViewFlowItemContainer) getChildAt(logic2RealIndex(mChildCount - 1));
            if (container.getChildCount() > 0) {
                View v = container.getChildAt(0);
                container.removeAllViews();
                mAdapter.recycleView(v, oldPos);
            }
            View v = mAdapter.getView(newPos);
            container.addView(v);
        }
    }

    /**
     * Mirror of onNext: with 5 slots and 10 items at position 0, the last slot's view for 2 is
     * recycled and slot 0 loads 7.
     */
    private void onPrev() {
        int oldPos = logicIndex2Position(mChildCount - 1);
        mCurPosition = positiveMod(mCurPosition - 1, mAdapter.getCount());
        mItemOffset++;
        if (mOnItemChangedListener != null) {
            mOnItemChangedListener.onItemSelected(getViewAtPosition(mCurPosition), mCurPosition);
        }
        move(0);
        int newPos = logicIndex2Position(0);
        if (newPos != oldPos) {
            ViewFlowItemContainer container = (ViewFlowItemContainer) getChildAt(logic2RealIndex(0));
            if (container.getChildCount() > 0) {
                View v = container.getChildAt(0);
                container.removeAllViews();
                mAdapter.recycleView(v, oldPos);
            }
            View v = mAdapter.getView(newPos);
            container.addView(v);
        }
    }

    /**
     * Matches position only within the mChildCount positions around mCurPosition, since the slot
     * is taken mod mChildCount; callers pass mCurPosition.
     */
    private View getViewAtPosition(int position) {
        ViewGroup v = (ViewGroup) getChildAt(logic2RealIndex(position2LogicIndex(position)));
        return (v != null && v.getChildCount() > 0) ? v.getChildAt(0) : null;
    }

    /**
     * Ignored unless READY, so switches cannot overlap; direction -1 slides content left.
     */
    public void next() {
        if (mState == State.READY) {
            mState = State.MOVING;
            if (mNextAnimation == null) {
                mNextAnimation = new SwitchAnimation(-1);
                mNextAnimation.setDuration(mSwitchDuration);
                mNextAnimation.setInterpolator(new DecelerateInterpolator());
            } else {
                mNextAnimation.reset();
            }
            if (mOnItemChangedListener != null) {
                // Fires with the old centre before it moves.
                mOnItemChangedListener.onItemUnselected(getViewAtPosition(mCurPosition), mCurPosition);
            }
            startAnimation(mNextAnimation);
        }
    }

    public void prev() {
        if (mState == State.READY) {
            mState = State.MOVING;
            if (mPrevAnimation == null) {
                mPrevAnimation = new SwitchAnimation(1);
                // No interpolator is set here, so prev keeps the Animation default rather than the
                // decelerating one used by next.
                mPrevAnimation.setDuration(mSwitchDuration);
            } else {
                mPrevAnimation.reset();
            }
            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onItemUnselected(getViewAtPosition(mCurPosition), mCurPosition);
            }
            startAnimation(mPrevAnimation);
        }
    }

    /**
     * Slot 0 is mChildCount / 2 places before the centre: with 5 slots, position 0 and 10 items,
     * slots 0 to 4 show 8, 9, 0, 1, 2.
     */
    private int logicIndex2Position(int logicIndex) {
        if (mAdapter == null) {
            return 0;
        }
        int count = mAdapter.getCount();
        return positiveMod(mCurPosition - mChildCount / 2 + logicIndex, count);
    }

    /**
     * Inverse of logicIndex2Position, but wrapped mod mChildCount rather than the item count.
     */
    private int position2LogicIndex(int position) {
        if (mAdapter == null) {
            return 0;
        }
        return positiveMod(position - mCurPosition + mChildCount / 2, mChildCount);
    }

    /**
     * Inverse of real2LogicIndex: with offset -1 and 5 slots, slot 4 is real 0 and real 0 is slot
     * 4.
     */
    private int logic2RealIndex(int logicIndex) {
        return positiveMod((logicIndex - mItemOffset), mChildCount);
    }

    private int real2LogicIndex(int realIndex) {
        return positiveMod((mItemOffset + realIndex), mChildCount);
    }

    /**
     * Keeps results in 0..mod-1 for negative input: -1 mod 5 gives 4.
     */
    private static int positiveMod(int in, int mod) {
        return ((in % mod) + mod) % mod;
    }

    /**
     * For 5 slots the rows are 0,1,4,2,3 then 0,4,1,3,2 then 4,3,0,2,1: outer slots first, and the
     * slot nearest the centre after the move last.
     */
    private void generateDrawingOrderTable() {
        mDrawingOrderTable = new int[3][mChildCount];
        for (int i = 0; i < mChildCount / 2; i++) {
            mDrawingOrderTable[0][i * 2 + 1] = i + 1;
            mDrawingOrderTable[0][i * 2 + 2] = mChildCount - 1 - i;

            mDrawingOrderTable[1][i * 2] = i;
            mDrawingOrderTable[1][i * 2 + 1] = mChildCount - 1 - i;

            mDrawingOrderTable[2][i * 2 + 1] = mChildCount - 2 - i;
            mDrawingOrderTable[2][i * 2 + 2] = i;
        }
        mDrawingOrderTable[0][0] = 0;
        mDrawingOrderTable[1][mChildCount - 1] = mChildCount / 2;
        mDrawingOrderTable[2][0] = mChildCount - 1;
    }

    private void generateTansformationTables() {
        // Needs both setVisibleCount and a measure pass.
        if (mChildCount == 0 || mChildWidth == 0) {
            return;
        }
        mOffsetXTable = new float[mChildCount];
        mOffsetZTable = new float[mChildCount];
        mRotateYTable = new float[mChildCount];
        mPivotTable = new float[mChildCount];
        mReflectionAlphaTable = new float[mChildCount];
        // Hidden end slots sit unrotated, set back by the maximum depth, with no reflection.
        mOffsetXTable[0] = mOffsetXTable[mChildCount - 1] = 0;
        mOffsetZTable[0] = mOffsetZTable[mChildCount - 1] = mMaxViewOffsetZ * mChildWidth;
        mRotateYTable[0] = mRotateYTable[mChildCount - 1] = 0;
        mPivotTable[0] = 0;
        mPivotTable[mChildCount - 1] = mChildWidth;
        mReflectionAlphaTable[0] = mReflectionAlphaTable[mChildCount - 1] = 0;
        // Visible slots on one side; 7 slots give step 2.
        int step = (mChildCount - 2) / 2;
        for (int i = 1; i < mChildCount / 2; i++) {
            // Linear toward the centre: width 400 and maxX 0.5 give -200 and -100 for slots 1 and
            // 2, and +100 and +200 on the right.
            mOffsetXTable[i] = -(step - (i - 1)) * mMaxViewOffsetX * mChildWidth / step;
            mOffsetXTable[mChildCount - 1 - i] = (step - (i - 1)) * mMaxViewOffsetX * mChildWidth
                    / step;
            mOffsetZTable[i] = (step - (i - 1)) * mMaxViewOffsetZ * mChildWidth / step;
            mOffsetZTable[mChildCount - 1 - i] = (step - (i - 1)) * mMaxViewOffsetZ * mChildWidth
                    / step;
            // Left side turns positive, right side negative, pivoting on its outer edge.
            mRotateYTable[i] = (180 - mWingsAngle) / 2;
            mRotateYTable[mChildCount - 1 - i] = -(180 - mWingsAngle) / 2;
            mPivotTable[i] = 0;
            mPivotTable[mChildCount - 1 - i] = mChildWidth;
            // Grows from the minimum at the outermost slot: with step 2, slot 1 gets 0.2 and slot
            // 2 gets 0.5.
            mReflectionAlphaTable[i] = mReflectionAlphaMin + (mReflectionAlphaMax - mReflectionAlphaMin) * (i - 1) / step;
            mReflectionAlphaTable[mChildCount - 1 - i] = mReflectionAlphaTable[i];
        }
        mOffsetXTable[mChildCount / 2] = 0;
        mOffsetZTable[mChildCount / 2] = 0;
        mRotateYTable[mChildCount / 2] = 0;
        mPivotTable[mChildCount / 2] = 0.5f * mChildWidth;
        mReflectionAlphaTable[mChildCount / 2] = mReflectionAlphaMax;

        // how much the time slices of neighbouring views overlap
        float overlap = mOneViewEnterDurationRatio - (1f - mOneViewEnterDurationRatio) / (mChildCount / 2);
        // The ratio minus overlap equals (1 - ratio) / (mChildCount / 2), the spacing of slice
        // starts, so the last slice ends at 1. With ratio 0.4 and 7 slots, overlap is 0.2 and side
        // 1 runs from 0 to 0.4 up to 0.6 to 1.0.
        mEnterDurationRatioTable = new float[2][mChildCount / 2 + 1][2];
        for (int i = 0; i < mEnterDurationRatioTable[0].length; i++) {
            mEnterDurationRatioTable[1][i][0] = (mOneViewEnterDurationRatio - overlap) * i;
            mEnterDurationRatioTable[1][i][1] = mEnterDurationRatioTable[1][i][0]
                    + mOneViewEnterDurationRatio;
            // Side 0 starts one overlap later with shorter slices: 0.2 to 0.4 up to 0.8 to 1.0.
            mEnterDurationRatioTable[0][i][0] = (mOneViewEnterDurationRatio - overlap) * i + overlap;
            mEnterDurationRatioTable[0][i][1] = mEnterDurationRatioTable[0][i][0]
                    + (mOneViewEnterDurationRatio - overlap);
        }
        // Built from the same overlap, which is computed from the entry ratio.
        mExitDurationRatioTable = new float[2][mChildCount / 2 + 1][2];
        for (int i = 0; i < mExitDurationRatioTable[0].length; i++) {
            mExitDurationRatioTable[0][i][0] = (mOneViewExitDurationRatio - overlap) * i;
            mExitDurationRatioTable[0][i][1] = mExitDurationRatioTable[0][i][0]
                    + mOneViewExitDurationRatio;
            mExitDurationRatioTable[1][i][0] = (mOneViewExitDurationRatio - overlap) * i;
            mExitDurationRatioTable[1][i][1] = mExitDurationRatioTable[1][i][0]
                    + (mOneViewExitDurationRatio - overlap);
        }
        Log.d("e", "e");
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        final int ori = (Integer) child.getTag();
        int logicIndex = real2LogicIndex(ori);

        if (mCamera == null) {
            mCamera = new Camera();
        }
        mCamera.save();

        float offsetX = 0, offsetZ = 0, rotateY = 0;
        // Rotation pivots vertically at mYPivot of the child height, the middle by default.
        float pivotX = 0, pivotY = child.getHeight() * mYPivot;
        float reflectionAlpha = 0;
        // selects the left (0) or right (1) half of the duration ratio tables
        int side = 0;
        float durationRatio = 0;
        switch (mState) {
        case OFF_SCREEN:
            offsetX = mEnterOffsetX;
            offsetZ = mEnterOffsetZ;
            rotateY = mEnterRotateY;
            pivotX = mEnterPivot;
            reflectionAlpha = mEnterReflectionAlpha;
            break;
        case MOVING:
        case READY:
            // Moving toward next blends toward slot - 1: with tables [-100, 0] at slots 2 and 3,
            // offset -0.25 puts slot 3 at -25; slot 0 wraps to the last slot and is hidden.
            if (mMoveOffset < 0) {
                offsetX = mOffsetXTable[logicIndex] + (mOffsetXTable[positiveMod(logicIndex - 1, mChildCount)] - mOffsetXTable[logicIndex])
                        * (-mMoveOffset);
                offsetZ = mOffsetZTable[logicIndex] + (mOffsetZTable[positiveMod(logicIndex - 1, mChildCount)] - mOffsetZTable[logicIndex])
                        * (-mMoveOffset);
                rotateY = mRotateYTable[logicIndex] + (mRotateYTable[positiveMod(logicIndex - 1, mChildCount)] - mRotateYTable[logicIndex])
                        * (-mMoveOffset);
                pivotX = mPivotTable[logicIndex] + (mPivotTable[positiveMod(logicIndex - 1, mChildCount)] - mPivotTable[logicIndex]) * (-mMoveOffset);
                reflectionAlpha = mReflectionAlphaTable[logicIndex] + (mReflectionAlphaTable[positiveMod(logicIndex - 1, mChildCount)] - mReflectionAlphaTable[logicIndex]) * (-mMoveOffset);
            } else if (mMoveOffset == 0) {
                offsetX = mOffsetXTable[logicIndex];
                offsetZ = mOffsetZTable[logicIndex];
                rotateY = mRotateYTable[logicIndex];
                pivotX = mPivotTable[logicIndex];
                reflectionAlpha = mReflectionAlphaTable[logicIndex];
            } else {
                offsetX = mOffsetXTable[logicIndex] + (mOffsetXTable[positiveMod(logicIndex + 1, mChildCount)] - mOffsetXTable[logicIndex])
                        * mMoveOffset;
                offsetZ = mOffsetZTable[logicIndex] + (mOffsetZTable[positiveMod(logicIndex + 1, mChildCount)] - mOffsetZTable[logicIndex])
                        * mMoveOffset;
                rotateY = mRotateYTable[logicIndex] + (mRotateYTable[positiveMod(logicIndex + 1, mChildCount)] - mRotateYTable[logicIndex])
                        * mMoveOffset;
                pivotX = mPivotTable[logicIndex] + (mPivotTable[positiveMod(logicIndex + 1, mChildCount)] - mPivotTable[logicIndex]) * (mMoveOffset);
                reflectionAlpha = mReflectionAlphaTable[logicIndex] + (mReflectionAlphaTable[positiveMod(logicIndex + 1, mChildCount)] - mReflectionAlphaTable[logicIndex]) * (mMoveOffset);
            }
            break;
        case ENTERING:
            // Left slots start one slot nearer the centre; the centre and right slots start beyond
            // the right edge, turned away.
            if (logicIndex < mChildCount / 2) {
                mEnterOffsetX = mOffsetXTable[logicIndex + 1];
                mEnterRotateY = mRotateYTable[logicIndex + 1];
                mEnterOffsetZ = mOffsetZTable[logicIndex + 1];
                mEnterPivot = 0;
                side = 0;
            } else {
                // reset the offset x to equal the next visible item
                mEnterOffsetX = mChildWidth * mMaxViewOffsetX;
                mEnterOffsetZ = 0;
                mEnterPivot = mChildWidth;
                mEnterRotateY = -DEFAULT_WINGS_ANGLE;
                side = 1;
            }
            // The distance from the centre selects the slice, so the centre enters first and outer
            // slots follow.
            int enterIndex = logicIndex2EnterIndex(logicIndex);
            // Clamped so a view waits before its slice and stays put after it: with ratio 0.4 and
            // 7 slots at progress 0.3, the centre is at 0.75 and slot 2 is at 0.
            durationRatio = Math.min(Math.max(overall2OneViewEnterProgress(enterIndex, side, mEnterOrExitProgress), 0.f), 1.0f);
            durationRatio = mEnterInterpolator.getInterpolation(durationRatio);
            offsetX = mEnterOffsetX + (mOffsetXTable[logicIndex] - mEnterOffsetX) * durationRatio;
            offsetZ = mEnterOffsetZ + (mOffsetZTable[logicIndex] - mEnterOffsetZ) * durationRatio;
            rotateY = mEnterRotateY
                    + (mRotateYTable[logicIndex] - mEnterRotateY) * durationRatio;
            pivotX = mEnterPivot + (mPivotTable[logicIndex] - mEnterPivot) * durationRatio;
            reflectionAlpha = mEnterReflectionAlpha + (mReflectionAlphaTable[logicIndex] - mEnterReflectionAlpha) * durationRatio;
            break;
        case EXTING:
            // The centre and left slots leave past the left edge; right slots slide one slot
            // toward the centre.
            if (logicIndex <= mChildCount / 2) {
                // reset the offset x equals to the previous visible item
                mExitPivot = 0;
                mExitOffsetZ = 0;
                mExitOffsetX = -mChildWidth * mMaxViewOffsetX;
                mExitRotateY = DEFAULT_WINGS_ANGLE;
                side = 0;
            } else {
                mExitPivot = mChildWidth;
                mExitOffsetZ = mOffsetZTable[logicIndex - 1];
                mExitOffsetX = mOffsetXTable[logicIndex - 1];
                mExitRotateY = mRotateYTable[logicIndex - 1];
                side = 1;
            }
            // The outer slots get index 0 and leave first; the centre gets mChildCount / 2 and
            // leaves last.
            int exitIndex = logicIndex2ExitIndex(logicIndex);
            durationRatio = Math.min(Math.max(overall2OneViewExitProgress(exitIndex, side, mEnterOrExitProgress), 0.f), 1.0f);
            durationRatio = mExitInterpolator.getInterpolation(durationRatio);
            offsetX = mOffsetXTable[logicIndex] + (mExitOffsetX - mOffsetXTable[logicIndex]) * durationRatio;
            offsetZ = mOffsetZTable[logicIndex] + (mExitOffsetZ - mOffsetZTable[logicIndex]) * durationRatio;
            rotateY = mRotateYTable[logicIndex]
                    + (mExitRotateY - mRotateYTable[logicIndex]) * durationRatio;
            pivotX = mPivotTable[logicIndex] + (mExitPivot - mPivotTable[logicIndex]) * durationRatio;
            reflectionAlpha = mReflectionAlphaTable[logicIndex] + (mExitReflectionAlpha - mReflectionAlphaTable[logicIndex]) * durationRatio;
            break;
        }

        // Offsets and rotation are applied about the origin.
        mCamera.translate(offsetX, 0, offsetZ);
        mCamera.rotateY(rotateY);
        mCamera.getMatrix(t.getMatrix());
        // These two shifts make the transform act around the pivot point.
        t.getMatrix().preTranslate(-pivotX, -pivotY);
        t.getMatrix().postTranslate(pivotX, pivotY);
        mCamera.restore();

        float alpha = 1;

        // handle at two ends
        if (logicIndex == 0) {
            // Slot 0 shows only while moving toward prev, fading in with the offset.
            if (mMoveOffset <= 0) {
                alpha = 0;
            } else {
                alpha = mMoveOffset;
            }
        } else if (logicIndex == mChildCount - 1) {
            // The last slot shows only while moving toward next.
            if (mMoveOffset >= 0) {
                alpha = 0;
            } else {
                alpha = -mMoveOffset;
            }
        } else if (logicIndex == 1) {
            // Slot 1 fades out moving toward next: offset -0.3 gives alpha 0.7.
            if (mMoveOffset < 0) {
                alpha = 1f + mMoveOffset;
            }
        } else if (logicIndex == mChildCount - 2) {
            if (mMoveOffset > 0) {
                alpha = 1f - mMoveOffset;
            }
        }

        // Keeps a view hidden until its entry slice begins.
        if (mState == State.ENTERING && durationRatio == 0) {
            alpha = 0;
        }
        // Hides a view once its exit slice is done.
        if (mState == State.EXTING && durationRatio == 1) {
            alpha = 0;
        }

        if (mState == State.OFF_SCREEN) {
            alpha = 0;
        }
        t.setAlpha(alpha);
        ((ViewFlowItemContainer) child).setReflectionAlpha(reflectionAlpha);
        return true;
    }

    /**
     * Acts only as a frame clock: it leaves its Transformation untouched and drives the progress.
     */
    class EntryAnimation extends Animation {

        Runnable mRunOnEnd;

        private boolean mEnd;

        @Override
        public void reset() {
            super.reset();
            mEnd = false;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // mEnd makes the end steps run once, even if time 1 is applied again.
            if (!mEnd) {
                setEnterOrExitProgress(interpolatedTime);
                if (interpolatedTime == 1) {
                    mEnd = true;
                    // READY is set before the callback so it can start a switch or an exit.
                    mState = State.READY;
                    if (mRunOnEnd != null) {
                        mRunOnEnd.run();
                    }
                }
            }
        }
    }

    class ExitAnimation extends Animation {

        Runnable mRunOnEnd;

        private boolean mEnd;

        @Override
        public void reset() {
            super.reset();
            mEnd = false;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (!mEnd) {
                setEnterOrExitProgress(interpolatedTime);
                if (interpolatedTime == 1) {
                    mEnd = true;
                    // OFF_SCREEN is set before the callback, so the reload callback can start
                    // entry.
                    mState = State.OFF_SCREEN;
                    if (mRunOnEnd != null) {
                        mRunOnEnd.run();
                    }
                }
            }
        }
    }

    class SwitchAnimation extends Animation {

        private boolean mEnd;
        private int mDir;

        @Override
        public void reset() {
            super.reset();
            mEnd = false;
        }

        public SwitchAnimation(int dir) {
            if (dir >= 0) {
                mDir = 1;
            } else {
                mDir = -1;
            }
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (!mEnd) {
                // Sweeps mMoveOffset from 0 to -1 for next or to 1 for prev.
                move(mDir * interpolatedTime);
                if (interpolatedTime == 1) {
                    if (mDir < 0) {
                        onNext();
                    } else {
                        onPrev();
                    }
                    // The state is still MOVING while onNext or onPrev notifies the listener, so a
                    // next or prev called from onItemSelected is ignored.
                    mState = State.READY;
                    mEnd = true;
                }
            }
        }
    }

    /**
     * Holds at most one adapter view and draws it through an offscreen layer; setVisibleCount
     * turns the drawing cache back on after construction.
     */
    class ViewFlowItemContainer extends ReflectionView {

        public ViewFlowItemContainer(Context context) {
            super(context);
            setDrawingCacheEnabled(false);
        }

        @Override
        public void addView(View child, int index, ViewGroup.LayoutParams params) {
            if (getChildCount() > 0) {
                throw new IllegalStateException("only one child can be added");
            }
            super.addView(child, index, params);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Children are drawn into a separate layer composited with the shared antialiasing
            // paint.
            canvas.saveLayer(0, 0, getWidth(), getHeight(), ANTIALIAS_PAINT, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedToWindow = true;
        if (mAdapter != null) {
            invalidItems();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttachedToWindow = false;
    }

    /**
     * Reloads from the adapter: after the exit animation when views are already loaded, otherwise
     * at once. If loaded views are not READY, doExitAnimation does nothing and no reload happens.
     */
    public void invalidItems() {
        if (mViewLoaded) {
            doExitAnimation(mLoadViewRunnable);
        } else {
            mLoadViewRunnable.run();
        }
    }

    public void doExitAnimation(Runnable runOnEnd) {
        // Ignored unless READY.
        if (mState == State.READY) {
            mState = State.EXTING;
            if (mExitAnimation == null) {
                mExitAnimation = new ExitAnimation();
                mExitAnimation.setDuration(mExitDuration);
                mExitAnimation.setInterpolator(new LinearInterpolator());
            } else {
                mExitAnimation.reset();
                // Duration is re-read so setExitDuration affects later exits.
                mExitAnimation.setDuration(mExitDuration);
            }
            mExitAnimation.mRunOnEnd = runOnEnd;
            startAnimation(mExitAnimation);
        }
    }

    public void doEntryAnimation(Runnable runOnEnd) {
        // Ignored unless OFF_SCREEN.
        if (mState == State.OFF_SCREEN) {
            mState = State.ENTERING;
            if (mEntryAnimation == null) {
                mEntryAnimation = new EntryAnimation();
                mEntryAnimation.setDuration(mEnterDuration);
                mEntryAnimation.setInterpolator(new LinearInterpolator());
            } else {
                mEntryAnimation.reset();
                mEntryAnimation.setDuration(mEnterDuration);
            }
            mEntryAnimation.mRunOnEnd = runOnEnd;
            startAnimation(mEntryAnimation);
        }
    }

    /**
     * With no adapter or no items, the containers are emptied without recycling and mViewLoaded
     * becomes false. Otherwise every view is recycled at its current position before any new one
     * is requested, and the new views are loaded for a window reset to position 0.
     */
    private void loadViews() {
        final int childCount = getChildCount();
        if (mAdapter == null || mAdapter.getCount() == 0) {
            for (int i = 0; i < childCount; i++) {
                ((ViewGroup) getChildAt(i)).removeAllViews();
            }
            mViewLoaded = false;
            return;
        }
        // remove
        for (int i = 0; i < childCount; i++) {
            ViewGroup container = (ViewGroup) getChildAt(i);
            if (container.getChildCount() > 0) {
                View child = container.getChildAt(0);
                container.removeView(child);
                // Each view is recycled at the position it showed under the old centre and offset,
                // read before they are reset below.
                mAdapter.recycleView(child, logicIndex2Position(real2LogicIndex(i)));
            }
        }
        mCurPosition = 0;
        mItemOffset = 0;
        // add
        for (int i = 0; i < childCount; i++) {
            View v = mAdapter.getView(logicIndex2Position(real2LogicIndex(i)));
            ViewGroup container = (ViewGroup) getChildAt(i);
            container.addView(v);
        }
        mViewLoaded = true;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int logicIndex;
        if (mState == State.ENTERING || mState == State.EXTING) {
            logicIndex = mDrawingOrderTable[1][i];
        } else if (mMoveOffset < -SWITCH_DRAWING_ORDER_OFFSET) {
            logicIndex = mDrawingOrderTable[0][i];
        } else if (mMoveOffset < SWITCH_DRAWING_ORDER_OFFSET) {
            logicIndex = mDrawingOrderTable[1][i];
        } else {
            logicIndex = mDrawingOrderTable[2][i];
        }
        return logic2RealIndex(logicIndex);
    }

    /**
     * Distance from the centre slot: with 7 slots, slot 3 gives 0, and slots 1 and 5 give 2.
     */
    private int logicIndex2EnterIndex(int logicIndex) {
        return (logicIndex == mChildCount / 2) ? 0
                : (logicIndex < mChildCount / 2) ? (mChildCount / 2 - logicIndex) : (logicIndex
                        - mChildCount / 2);
    }

    /**
     * Local progress = (overall - start) / (end - start): the slice 0.4 to 0.6 at overall 0.5
     * gives 0.5, before clamping.
     */
    private float overall2OneViewEnterProgress(int enterIndex, int side, float overallProgress) {
        return (overallProgress - mEnterDurationRatioTable[side][enterIndex][0])
                / (mEnterDurationRatioTable[side][enterIndex][1] - mEnterDurationRatioTable[side][enterIndex][0]);
    }

    private float overall2OneViewExitProgress(int exitIndex, int side, float overallProgress) {
        return (overallProgress - mExitDurationRatioTable[side][exitIndex][0])
                / (mExitDurationRatioTable[side][exitIndex][1] - mExitDurationRatioTable[side][exitIndex][0]);
    }

    /**
     * Reverses the order, so the outermost slots leave first.
     */
    private int logicIndex2ExitIndex(int logicIndex) {
        return mChildCount / 2 - logicIndex2EnterIndex(logicIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        switch (mWidthMeasureMode) {
        case BY_PARENT:
            int width = getMeasuredWidth();
            // Width 800 with maxX 0.5 gives children 400 wide.
            int newChildWidth = (int) (width / (1 + 2 * mMaxViewOffsetX));
            for (int i = 0; i < mChildCount; i++) {
                getChildAt(i).getLayoutParams().width = newChildWidth;
            }
            // Measures again so the children take the width just set.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (mChildCount > 0) {
                mChildWidth = getChildAt(0).getMeasuredWidth();
                generateTansformationTables();
            }
            break;
        case BY_CHILEDREN:
            if (mChildCount == 0) {
                break;
            }
            final int valueChildWidth = getChildAt(0).getMeasuredWidth();
            // A 400 wide child with maxX 0.5 makes this view 800 wide; height stays as FrameLayout
            // measured.
            final int valueWidth = (int) (valueChildWidth * (1 + 2 * mMaxViewOffsetX));
            setMeasuredDimension(valueWidth, getMeasuredHeight());
            if (mChildCount > 0) {
                mChildWidth = valueChildWidth;
                generateTansformationTables();
            }
            break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            return false;
        case MotionEvent.ACTION_MOVE:
            final float moveX = Math.abs(ev.getX() - mDownX);
            if (moveX > mTouchSlop) {
                return true;
            }
            return false;
        }
        return false;
    }
}
