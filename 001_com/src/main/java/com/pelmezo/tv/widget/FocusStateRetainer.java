/*
 * A LinearLayout that takes focus as one unit and, when it receives focus, passes it to the child
 * last focused from within or to a default child. When it lacks focus, addFocusables offers only
 * itself, so a search from outside lands on it; requestFocus then redirects to the remembered
 * child, recorded by focusSearch each time a search starts inside it.
 */
package com.pelmezo.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelmezo.tv.R;

import java.util.ArrayList;

/** 
 * FocusStateRetainer
 * 用来在重新获得Focus时, 恢复对其子View的Focus状态
 */
public class FocusStateRetainer extends LinearLayout {
	
	/**
	 * Resource id from styleable index 0; 0 means no default child.
	 */
	private int mDefaultFocusedChildId;
	
	/**
	 * Last view a focus search started from inside this layout.
	 */
	private View mOldFocusdChild;

	public FocusStateRetainer(Context context) {
		this(context, null);
	}

	public FocusStateRetainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FocusStateRetainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FocusStateRetainer, defStyle, 0);
		mDefaultFocusedChildId = a.getResourceId(0, 0);
		a.recycle();
		
		setFocusable(true);
		setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
	}
	
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		final View focusedView;
		// The remembered view is used only while it is still a direct child; a removed or nested
		// view falls through to the default.
		if(mOldFocusdChild != null && mOldFocusdChild.getParent() == this) {
			focusedView = mOldFocusdChild;
		} else {
			if(mDefaultFocusedChildId != 0) {
				focusedView = findViewById(mDefaultFocusedChildId);
			} else {
				focusedView = null;
			}
		}
		// With neither a remembered nor a default child, the layout's normal focus request
		// applies, which with FOCUS_BEFORE_DESCENDANTS lets this layout take focus itself.
		return focusedView != null ?
				focusedView.requestFocus(direction, previouslyFocusedRect) : 
					super.requestFocus(direction, previouslyFocusedRect);
	}
	
	@Override
	public void addFocusables(ArrayList<View> views, int direction,
			int focusableMode) {
		// Children become searchable only once focus is inside; from outside, this layout is the
		// sole candidate.
		if(hasFocus()) {
			super.addFocusables(views, direction, focusableMode);
		} else {
			views.add(this);
		}
	}
	
	@Override
	public ArrayList<View> getFocusables(int direction) {
		return super.getFocusables(direction);
	}
	
	@Override
	public View focusSearch(View focused, int direction) {
		// Called when focus moves from a view within this layout, so the view being left is
		// recorded for a later requestFocus.
		mOldFocusdChild = focused;
		return super.focusSearch(focused, direction);
	}

}
