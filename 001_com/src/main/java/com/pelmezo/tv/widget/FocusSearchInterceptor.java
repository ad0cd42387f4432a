/*
 * A FrameLayout that lets an outside searcher choose the next focus when the normal search inside
 * it finds nothing or leaves it.
 */
package com.pelmezo.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FocusSearchInterceptor extends FrameLayout {
	
	private InterceptingFocusSearcher mInterceptingFocusSearcher;

	public FocusSearchInterceptor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public FocusSearchInterceptor(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public void setInterceptingFocusSearcher(InterceptingFocusSearcher searcher) {
		this.mInterceptingFocusSearcher = searcher;
	}
	
	@Override
	public View focusSearch(View focused, int direction) {
		View v = super.focusSearch(focused, direction);
		// The searcher is consulted only for a null result or one outside this layout, and only if
		// it accepts the direction; otherwise the normal result stands.
		if(v == null || !isMyDescendant(v)) {
			if(mInterceptingFocusSearcher != null &&
					mInterceptingFocusSearcher.interceptOnDirection(this, direction)) {
				v = mInterceptingFocusSearcher.searchNextFocus(this, focused, direction);
			}
		}
		return v;
	}
	
	/**
	 * Walks up the parent chain; the view itself counts, and reaching a null parent or one that is
	 * not a View gives false.
	 */
	private boolean isMyDescendant(final View v) {
		View parent = v;
		while(parent != this) {
			try {
				parent = (View) parent.getParent();
			} catch (ClassCastException e) {
				return false;
			}
			if(parent == null) {
				return false;
			}
		}
		return true;
	}
	
	public static interface InterceptingFocusSearcher {
		
		boolean interceptOnDirection(View interceptor, int direction);
		
		View searchNextFocus(View interceptor, View focused, int direction);
	}
}
