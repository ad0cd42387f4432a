package com.pelmezo.tvui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.pelmezo.tvui.R;
import com.pelmezo.tvui.model.Tab;
import com.pelmezo.tvui.model.Tile;
import com.pelmezo.tvui.view.TileView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One page of the home screen: the tiles of the Tab in argument "tab", placed on a grid of square
 * cells (a tile's layout x, y, w, h count cells) inside a horizontal scroll view. Each tile is
 * tagged with its row under R.integer.tag_view_postion, so the host knows the top row.
 */
public class MetroFragment extends Fragment {

	private HorizontalScrollView mScrollView;
	private FrameLayout mMetroLayout;
	private final List<View> mViews = new ArrayList<View>();
	private int mCell;
	private int mRight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.metrofragment, container, false);
		mScrollView = (HorizontalScrollView) root.findViewById(R.id.horizontalScrollView);
		mMetroLayout = (FrameLayout) root.findViewById(R.id.metrolayout);
		mCell = getResources().getDimensionPixelSize(R.dimen.metro_tile_normal_size);
		mViews.clear();
		mRight = 0;
		initViews();
		return root;
	}

	/**
	 * Adds one TileView per tile of the tab, in screen order.
	 */
	protected void initViews() {
		Tab tab = getArguments() == null ? null : (Tab) getArguments().getSerializable("tab");
		if (tab == null || tab.getTiles() == null) {
			return;
		}
		int gap = getResources().getDimensionPixelSize(R.dimen.metro_tile_gap);
		List<Tile> tiles = new ArrayList<Tile>(tab.getTiles());
		Collections.sort(tiles);
		for (Tile tile : tiles) {
			if (tile == null || tile.ui == null || tile.ui.layout == null) {
				continue;
			}
			Tile.UI.Layout l = tile.ui.layout;
			// 0: tall (1x2), 1: wide (2x1), 2: any other size
			int viewType = (l.w == 1 && l.h == 2) ? 0 : (l.w == 2 && l.h == 1) ? 1 : 2;
			TileView tileView = new TileView(getContext(), viewType).bindData(tile);
			place(tileView, l.x * (mCell + gap), l.y * (mCell + gap),
					l.w * mCell + (l.w - 1) * gap, l.h * mCell + (l.h - 1) * gap, l.y);
		}
	}

	/**
	 * Adds v on the top row, to the right of the views added so far and gap pixels from them.
	 * A width or height of 0 takes one cell.
	 */
	protected void addView(View v, int width, int height, int gap) {
		int left = mViews.isEmpty() ? 0 : mRight + gap;
		place(v, left, 0, width > 0 ? width : mCell, height > 0 ? height : mCell, 0);
	}

	private void place(View v, int left, int top, int width, int height, int row) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
		lp.leftMargin = left;
		lp.topMargin = top;
		v.setFocusable(true);
		v.setTag(R.integer.tag_view_postion, row);
		mMetroLayout.addView(v, lp);
		mViews.add(v);
		mRight = Math.max(mRight, left + width);
	}

	/**
	 * Focuses the first view (leftmost, top) and scrolls to the left end.
	 */
	public void focusMoveToLeft() {
		if (!mViews.isEmpty()) {
			scrollToLeft(false);
			mViews.get(0).requestFocus();
		}
	}

	/**
	 * Focuses the last view (rightmost) and scrolls to the right end.
	 */
	public void focusMoveToRight() {
		if (!mViews.isEmpty()) {
			scrollToRight(false);
			mViews.get(mViews.size() - 1).requestFocus();
		}
	}

	public void scrollToLeft(boolean smooth) {
		if (mScrollView == null) return;
		if (smooth) {
			mScrollView.smoothScrollTo(0, 0);
		} else {
			mScrollView.scrollTo(0, 0);
		}
	}

	public void scrollToRight(boolean smooth) {
		if (mScrollView == null) return;
		int x = Math.max(0, mMetroLayout.getWidth() - mScrollView.getWidth());
		if (smooth) {
			mScrollView.smoothScrollTo(x, 0);
		} else {
			mScrollView.scrollTo(x, 0);
		}
	}
}
