/*
 * Draws a highlight drawable over the selected item of a sibling AdapterView and slides it between
 * items. On the first layout it finds the first AdapterView among its siblings and wraps that
 * view's item-selected listener and, depending on attributes, its focus listener and its adapter,
 * always still calling the wrapped originals. Selection events call selectView, which computes a
 * target rectangle in this view's coordinates and either jumps there or starts SelectorAnimation
 * to move from the previous rectangle. onDraw paints mSelector at mSelectorRect, and when that
 * rectangle is empty it asks selectView to place it from the current selection.
 */
package com.pelmezo.tv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.pelmezo.tv.R;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 为同级的AdapterView提供一个高亮显示的选择器
 */
public class AddOnSelector extends View {
	
	/**
	 * Set on the first onLayout; onDraw, selectView and the listeners dereference it, so they rely
	 * on that layout having run.
	 */
	private AdapterView<Adapter> mAdapterView;
	/**
	 * 是否只在AdapterView得到focus时才绘制Selector
	 */
	private boolean mFocusRequired;
	
	/**
	 * Becomes true when the AdapterView gains focus and false only in onNothingSelected while it
	 * lacks focus; while false, with focus required, each item selection clears the selector right
	 * after placing it.
	 */
	private boolean mAdapterViewGainFocusFlag;
	
	/**
	 * 是否必须item focus时才绘制Selector
	 */
	private boolean mItemFocusRequired;
	
	/**
	 * 选择器
	 */
	private Drawable mSelector;
	/**
	 * 设置选择框的padding属性
	 */
	private int mSelectorPaddingLeft, mSelectorPaddingRight, mSelectorPaddingTop, mSelectorPaddingBottom;
	/**
	 * 选择框动画
	 */
	private Animation mMoveAnimation;
	/**
	 * 移动动画持续时间
	 */
	private int mMoveDuration = 100;//ms

	/**
	 * Start and end of the current move, both in this view's coordinates; selectView copies the
	 * previous target here before building a new one.
	 */
	private Rect mOldRect;
	private Rect mTargetRect;
	
	/**
	 * Bounds actually drawn: equal to mTargetRect after a jump, or interpolated between mOldRect
	 * and mTargetRect on each animation frame.
	 */
	private Rect mSelectorRect;
	/**
	 * 上一次被选中的View
	 */
	private View mPreviousSelectedView;
	
	public AddOnSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Styleable index 0 is the drawable, 1 to 4 are left, right, top and bottom padding, 5 the
		// duration, 6 and 7 the two focus flags.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AddOnSelector, 0, 0);
		mSelector = a.getDrawable(0);
		// The drawable's own padding is negated so the frame grows outward; with padding 8, an
		// item whose left edge is at 100 gets a selector left edge at 92.
		if(mSelector != null) {
			Rect padding = new Rect();
			if(mSelector.getPadding(padding)) {
				mSelectorPaddingLeft = -padding.left;
				mSelectorPaddingRight = -padding.right;
				mSelectorPaddingTop = -padding.top;
				mSelectorPaddingBottom = -padding.bottom;
			}
		} 
		// Explicit padding attributes win; the drawable-derived values only serve as defaults.
		mSelectorPaddingBottom = a.getDimensionPixelSize(4, mSelectorPaddingBottom);
		mSelectorPaddingTop = a.getDimensionPixelSize(3, mSelectorPaddingTop);
		mSelectorPaddingRight = a.getDimensionPixelSize(2, mSelectorPaddingRight);
		mSelectorPaddingLeft = a.getDimensionPixelSize(1, mSelectorPaddingLeft);
		// The default of 200 replaces the field initializer of 100 whenever this constructor runs.
		mMoveDuration = a.getInt(5, 200);
		mFocusRequired = a.getBoolean(6, true);
		mItemFocusRequired = a.getBoolean(7, false);
		a.recycle();
		
		//view本身绘制的开关, 否则onDraw不会被调用.
		setWillNotDraw(false);
	}

	public void setSelector(Drawable selector) {
		this.mSelector = selector;
	}
	
	/**
	 * Values are added to left and top and subtracted from right and bottom, so negative values
	 * enlarge the frame; nothing is invalidated here.
	 */
	public void setSelectorPadding(int left, int right, int top, int bottom) {
		this.mSelectorPaddingBottom = bottom;
		this.mSelectorPaddingLeft = left;
		this.mSelectorPaddingRight = right;
		this.mSelectorPaddingTop = top;
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Setup runs once: the parent must be a ViewGroup with at least two children, and the
		// first AdapterView child is taken.
		if(mAdapterView == null) {
			final ViewGroup parent = (ViewGroup) this.getParent();
			final int childCount = parent.getChildCount();
			if(childCount >= 2) {
				for(int i = 0; i < childCount; i ++) {
					final View child = parent.getChildAt(i);
					if(child instanceof AdapterView) {
						@SuppressWarnings("unchecked")
						AdapterView<Adapter> v = (AdapterView<Adapter>) child;
						mAdapterView = v;
						break;
					}
				}
			}
			if(mAdapterView == null) {
				throw new IllegalStateException("AddOnSelector must have an AdapterView sibling");
			} else {
				//为AdapterView包装onItemSelectedListener, 在其后调用该AddOnSelector.
				final AdapterView.OnItemSelectedListener originListener = mAdapterView.getOnItemSelectedListener();
				mAdapterView.setOnItemSelectedListener(new WrapperOnItemSelectedListener(originListener));
				//建立AdapterView 的OnFocusChangedListener 包装
				if(mFocusRequired) {
					OnFocusChangeListener originFocusListener = mAdapterView.getOnFocusChangeListener();
					mAdapterView.setOnFocusChangeListener(new WrapperOnFocusChangedListener(originFocusListener));
				}
				//建立WrapperItemOnFocusChangedListener
				if(mItemFocusRequired) {
					// Only the adapter present at this first layout is proxied; the proxy exposes
					// ListAdapter and hooks getView.
					Adapter ad = mAdapterView.getAdapter();
					if(ad != null) {
						Class<?>[] interfaces = new Class<?>[] {
							ListAdapter.class
						};
						ClassLoader cl = ad.getClass().getClassLoader();
						Adapter proxyAdapter = (Adapter) Proxy.newProxyInstance(cl, interfaces,
								new AdapterInvocationHandler(ad));
						mAdapterView.setAdapter(proxyAdapter);
					}
				}
			}//end of mAdapterView == null
		}
		super.onLayout(changed, l, t, r, b);
	}
	
	/**
	 * 选择某个View, 并通知AddOnSelector进行位移或者消失处理
	 * @param v
	 */
	private void selectView(final View v) {
		// A null view is ignored; otherwise the previous target becomes the start rectangle and a
		// new target is built from the item's bounds plus padding.
		if(v != null) {
			mOldRect = mTargetRect;
			mTargetRect = new Rect();
			mTargetRect.left = v.getLeft() + mSelectorPaddingLeft;
			mTargetRect.right = v.getRight() - mSelectorPaddingRight;
			mTargetRect.top = v.getTop() + mSelectorPaddingTop;
			mTargetRect.bottom = v.getBottom() - mSelectorPaddingBottom;
			// Item bounds are relative to the AdapterView; shifting by the AdapterView's position
			// minus this view's position (both share a parent) moves them into this view's
			// coordinates, e.g. AdapterView left 40 and this left 0 shift by 40.
			mTargetRect.offset(mAdapterView.getLeft() - this.getLeft(), mAdapterView.getTop() - this.getTop());
			
			// An unchanged target needs neither a jump nor an animation.
			if(!mTargetRect.equals(mOldRect)) {
				if(mSelectorRect == null) {
					mSelectorRect = new Rect();
				}
				//如果没有预先的绘制区域, 直接绘制
				if(mOldRect == null || mOldRect.isEmpty()) {
					// With no earlier position, such as after clear, the selector jumps to the
					// target without animating.
					clearAnimation();
					mSelectorRect.set(mTargetRect);
					postInvalidate();
				} else {
					// With focus required and the AdapterView unfocused, no animation starts and
					// mSelectorRect keeps its old bounds.
					if(!mFocusRequired || mAdapterView.isFocused()) {
						// A single animation object is reused; cancel and reset restart it from
						// the new mOldRect.
						if(mMoveAnimation != null) {
							//取消并重置已有的动画
							mMoveAnimation.cancel();
							mMoveAnimation.reset();
						} else {
							mMoveAnimation = new SelectorAnimation();
							mMoveAnimation.setDuration(mMoveDuration);
							mMoveAnimation.setInterpolator(new LinearInterpolator());
						}
						this.startAnimation(mMoveAnimation);
					}
				}
			}
		}
	}
	
	/**
	 * Emptying all three rectangles makes the next selectView jump instead of animating, and the
	 * next onDraw re-place the selector.
	 */
	private void clear() {
		if(mMoveAnimation != null) {
			mMoveAnimation.cancel();
			mMoveAnimation.reset();
		}
		if(mSelectorRect != null) {
			mSelectorRect.setEmpty();
		}
		if(mTargetRect != null) {
			mTargetRect.setEmpty();
		}
		if(mOldRect != null) {
			mOldRect.setEmpty();
		}
		this.invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// With focus required, nothing is drawn while the AdapterView is unfocused.
		if(mFocusRequired && !mAdapterView.isFocused()) {
			return;
		}
		if(mSelector != null) {
			if(mSelectorRect != null && !mSelectorRect.isEmpty()) {
				mSelector.setBounds(mSelectorRect);
				mSelector.draw(canvas);
			} else {
				// An empty rectangle means no placement yet, so the current selection seeds it;
				// selectView posts an invalidate and the drawable appears next frame.
				selectView(mAdapterView.getSelectedView());
			}
		}
	}
	
	/**********************************************一些包装类******************************************/
	/**
	 * 位移selector的动画类
	 *
	 */
	class SelectorAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation transformation) {
			
			if(mSelectorRect == null) {
				mSelectorRect = new Rect();
			}
			// Linear blend per edge: old left 0, target left 200 and interpolatedTime 0.25 give
			// 50.
			mSelectorRect.left = (int) ((mTargetRect.left - mOldRect.left) * interpolatedTime + mOldRect.left);
			mSelectorRect.right = (int) ((mTargetRect.right - mOldRect.right) * interpolatedTime + mOldRect.right);
			mSelectorRect.top = (int) ((mTargetRect.top - mOldRect.top) * interpolatedTime + mOldRect.top);
			mSelectorRect.bottom = (int) ((mTargetRect.bottom - mOldRect.bottom) * interpolatedTime + mOldRect.bottom);
			
			AddOnSelector.this.invalidate();
		}
		
	}
	
	/**
	 * Reselects on focus gain only when the selection still matches the view remembered at focus
	 * loss, or when none was remembered.
	 */
	private Runnable mReSelectRunnabel = new Runnable() {

		@Override
		public void run() {
			View v = mAdapterView.getSelectedView();
			if(v != null && (v == mPreviousSelectedView || mPreviousSelectedView == null)) {
				selectView(v);
			}
		}
		
	};
	
	/**
	 * 当AdapterView get focus时, 重新选择相应的View
	 *
	 */
	class WrapperOnFocusChangedListener implements OnFocusChangeListener {

		OnFocusChangeListener wrappedOnFocusChangedListener;
		
		
		public WrapperOnFocusChangedListener(OnFocusChangeListener originListener) {
			wrappedOnFocusChangedListener = originListener;
		}


		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus) {
				// Remembered so the reselect runnable can tell whether the selection changed while
				// unfocused.
				mPreviousSelectedView = mAdapterView.getSelectedView();
				AddOnSelector.this.clear();
			} else {
				mAdapterViewGainFocusFlag = true;
				// Posted so the reselect runs on a later pass of the UI thread, after this focus
				// callback returns.
				AddOnSelector.this.post(mReSelectRunnabel);
			}
			
			if(wrappedOnFocusChangedListener != null) {
				wrappedOnFocusChangedListener.onFocusChange(v, hasFocus);
			}
		}
		
	}
	
	/**
	 * 包装AdapterView的onItemSelectedListener
	 *
	 */
	class WrapperOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		AdapterView.OnItemSelectedListener wrappedListener;
		
		public WrapperOnItemSelectedListener(AdapterView.OnItemSelectedListener originListener) {
			wrappedListener = originListener;
		}
		
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			mPreviousSelectedView = view;
			selectView(view);
			if(mFocusRequired) {
				//AdapterView还未获得过focus时, 清除selector
				if(!mAdapterViewGainFocusFlag) {
					// The selector was placed just before; this hides it until the AdapterView has
					// gained focus.
					clear();
				}
			}
			if(wrappedListener != null) {
				wrappedListener.onItemSelected(parent, view, position, id);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			AddOnSelector.this.clear();
			if(mFocusRequired && !mAdapterView.hasFocus()) {
				// The flag is reset only when the AdapterView lacks focus.
				mAdapterViewGainFocusFlag = false;
			}
			if(wrappedListener != null) {
				wrappedListener.onNothingSelected(parent);
			}
		}
		
	}
	
	/**
	 * Forwards every call to the wrapped adapter, wrapping each view that getView returns with an
	 * item focus listener.
	 */
	class AdapterInvocationHandler implements InvocationHandler {
		Adapter wrappedAdapter;

		public AdapterInvocationHandler(Adapter adapter) {
			wrappedAdapter = adapter;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String methodName = method.getName();
			if("getView".equals(methodName)) {
				View v = (View) method.invoke(wrappedAdapter, args);
				final OnFocusChangeListener originListener = v.getOnFocusChangeListener();
				// The instanceof test keeps a recycled item view from being wrapped a second time.
				if(originListener == null || !(originListener instanceof WrapperItemOnFocusChangedListener)) {
					v.setOnFocusChangeListener(new WrapperItemOnFocusChangedListener(originListener));
				}
				return v;
			} else {
				return method.invoke(wrappedAdapter, args);
			}
		}
	}
	
	/**
	 * Posted on item focus loss so the check sees where focus went: if it moved to another item
	 * the AdapterView still has focus and the selector stays; if it left the list the selector is
	 * hidden.
	 */
	private Runnable checkFocusRunnable = new Runnable() {

		@Override
		public void run() {
			if(!mAdapterView.hasFocus()) {
				AddOnSelector.this.setVisibility(INVISIBLE);
			}
		}
		
	};
	
	class WrapperItemOnFocusChangedListener implements OnFocusChangeListener {

		OnFocusChangeListener wrappedListener;
		
		public WrapperItemOnFocusChangedListener(OnFocusChangeListener wrapperListener) {
			this.wrappedListener = wrapperListener;
		}
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Any item gaining focus makes a hidden selector visible again.
			if(hasFocus) {
				if(AddOnSelector.this.getVisibility() == INVISIBLE) {
					AddOnSelector.this.setVisibility(VISIBLE);
				}
			} else {
				AddOnSelector.this.post(checkFocusRunnable);
			}
			
			if(wrappedListener != null) {
				wrappedListener.onFocusChange(v, hasFocus);
			}
		}
		
	}
}
