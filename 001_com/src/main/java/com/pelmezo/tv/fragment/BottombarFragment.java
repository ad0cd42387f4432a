/*
 * Bottom bar with three buttons that open the search, code-scan and order/history screens, plus a
 * bubble showing how many songs are ordered. The fragment listens to the OrderSongManager
 * singleton from onCreate to onDestroy, and each change notification refreshes the bubble through
 * updateListCount, which also pops it with a scale animation when the count grows. Arguments made
 * by ArgsBuilder hide single buttons. Key handling only adds a sound on some presses and never
 * consumes an event.
 */
package com.pelmezo.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.activities.ScanCodeActivity;
import com.pelmezo.tv.activities.SearchActivity;
import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.popupwindow.OrderAndHistoryActivity;
import com.pelmezo.tvui.utils.Utils;

public class BottombarFragment extends Fragment implements View.OnClickListener,
		OrderSongManager.OrderSongChangedListener, View.OnKeyListener {
	private View mBtnSearch;
	private View mBtnBind;
	private View mBtnList;
	private TextView mTxtListCountBubble;

	/**
	 * Whether the list button and bubble are shown; updateListCount does nothing while this is
	 * false.
	 */
	private boolean mShowList = true;
	/**
	 * Last count shown, kept so the next update can tell whether the count grew.
	 */
	private int mListCount;
	private Animation mIncreaseAnimation;

	public BottombarFragment() {
		// Built once and reused; updateListCount resets it before each run.
		mIncreaseAnimation = createIncressAnimation();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bottom_bar, container, false);
		mBtnSearch = view.findViewById(R.id.search);
		mBtnBind = view.findViewById(R.id.bind);
		mBtnList = view.findViewById(R.id.list);
		mTxtListCountBubble = (TextView) view.findViewById(R.id.txt_list_count_bubble);
		mBtnSearch.setOnClickListener(this);
		mBtnBind.setOnClickListener(this);
		mBtnList.setOnClickListener(this);

		mBtnSearch.setOnKeyListener(this);
		mBtnBind.setOnKeyListener(this);
		mBtnList.setOnKeyListener(this);

		// Widens the bind button's right padding by 200 pixels beyond what the layout sets.
		int right = mBtnBind.getPaddingRight();
		mBtnBind.setPadding(mBtnBind.getPaddingLeft(), mBtnBind.getPaddingTop(), right + 200,
				mBtnBind.getPaddingBottom());
		// Fills the bubble as soon as the view exists; onActivityCreated repeats this after
		// applying the arguments.
		updateListCount();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrderSongManager.obtain().addOrderSongChangedListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		OrderSongManager.obtain().removeOrderSongChangedListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// A missing key defaults to visible, so a fragment created without arguments shows all
			// three buttons.
			mBtnSearch.setVisibility(args.getBoolean("search", true) ? View.VISIBLE : View.GONE);
			mBtnBind.setVisibility(args.getBoolean("bind", true) ? View.VISIBLE : View.GONE);
			mShowList = args.getBoolean("list", true);
			mBtnList.setVisibility(mShowList ? View.VISIBLE : View.GONE);
			mTxtListCountBubble.setVisibility(!mShowList ? View.GONE : View.VISIBLE);
		}
		if (mShowList) {
			updateListCount();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.bind:
			Intent code_scan_intent = new Intent(getActivity(), ScanCodeActivity.class);
			startActivity(code_scan_intent);
			break;
		case R.id.list:
			Intent order_intent = new Intent(getActivity(), OrderAndHistoryActivity.class);
			startActivity(order_intent);
			break;

		default:
			break;
		}
	}

	private void updateListCount() {
		// The listener can fire before the view exists or while list display is off, so it returns
		// early then.
		if (mTxtListCountBubble == null || !mShowList) return;
		final int count = OrderSongManager.obtain().getOrderCount();
		// Compared before storing, so the animation runs only on growth, such as 3 to 4, not 4 to
		// 3.
		boolean inc = count > mListCount;
		mListCount = count;
		if (count <= 0) {
			mTxtListCountBubble.setVisibility(View.INVISIBLE);
		} else {
			// Text is capped: a count of 1000 shows as 999+.
			if (count <= 999) {
				mTxtListCountBubble.setText(count + "");
			} else {
				mTxtListCountBubble.setText("999+");
			}

			mTxtListCountBubble.setVisibility(View.VISIBLE);
			// Animates only while resumed; updates made when the fragment is not resumed change
			// the text without the pop.
			if (inc && isResumed()) {
				mTxtListCountBubble.clearAnimation();
				mIncreaseAnimation.reset();
				mTxtListCountBubble.startAnimation(mIncreaseAnimation);
			}
		}

	}

	@Override
	public void onOrderSongListChanged() {
		updateListCount();
	}

	/**
	 * Unset fields stay false, unlike the true default used in onActivityCreated, so a builder
	 * must turn on each button it wants shown.
	 */
	public static class ArgsBuilder {
		private boolean showSearch;
		private boolean showBind;
		private boolean showList;

		public ArgsBuilder showSearch(boolean isShow) {
			this.showSearch = isShow;
			return this;
		}

		public ArgsBuilder showBind(boolean isShow) {
			this.showBind = isShow;
			return this;
		}

		public ArgsBuilder showList(boolean isShow) {
			this.showList = isShow;
			return this;
		}

		public Bundle build() {
			Bundle args = new Bundle();
			args.putBoolean("search", showSearch);
			args.putBoolean("bind", showBind);
			args.putBoolean("list", showList);
			return args;
		}
	}

	private Animation createIncressAnimation() {
		// Scales from 1 to 1.5 around the bubble's bottom-right corner; the half-cycle
		// interpolator takes the value up and back down within the 200 ms, so the bubble ends at
		// normal size.
		Animation animation = new ScaleAnimation(1, 1.5f, 1, 1.5f, ScaleAnimation.RELATIVE_TO_SELF,
				1f, ScaleAnimation.RELATIVE_TO_SELF, 1f);
		animation.setDuration(200);
		animation.setInterpolator(new CycleInterpolator(0.5f));
		return animation;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Only key-down events are looked at; returning false everywhere leaves focus moves and
		// clicks to the default handling.
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}

		switch (v.getId()) {
		case R.id.search:
			// Plays a key sound for a left press on search or a right press on list; the event
			// still passes on.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				Utils.playKeySound(getView(), 0);
			}
			break;
		case R.id.list:
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				Utils.playKeySound(getView(), 0);
			}
			break;
		}
		return false;
	}
}
