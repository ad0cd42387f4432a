/*
 * Base for screens that share one layout with a subtitle on the left and a tab label on the right;
 * subclasses supply the tab icon, the default tab text and an optional content layout that is
 * inflated into a ViewStub. onCreate finds the views and then fills them, using the subtitle read
 * from the intent extra.
 */
package com.pelmezo.tv.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewStub;
import android.widget.TextView;

import com.pelmezo.tv.R;

/**
 * 带左标题和右tab的页面的基类书
 */
public abstract class SubTitleAcitivy extends BaseSubActivity {

	public static class Args extends BaseSubActivity.Args {
		public static final String SUB_TITLE = "sub_title";
	}

	protected abstract String getDefaultTabText();
	protected abstract int getTabIconResId();

	/**
	 * The default of 0, or any value not above 0, leaves the stub uninflated.
	 */
	protected int getSubContentResId(){
		return 0;
	}

	/**
	 * Final so every subclass uses the shared frame and places its own layout through
	 * getSubContentResId.
	 */
	protected final int getContentResId(){
		return R.layout.activity_sub_title;
	}

	@Override
	protected void readArguments(Intent intent) {
		super.readArguments(intent);
		mSubTitle = intent.getStringExtra(Args.SUB_TITLE);
	}

	private TextView mTxtTab;
	private TextView mTxtSubTitle;
	private String mSubTitle;
	private ViewStub mStub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		initViews();
	}


	private void findViews(){
		mTxtTab = (TextView) findViewById(R.id.tab);
		mTxtSubTitle = (TextView) findViewById(R.id.subtitle);
		mStub = (ViewStub) findViewById(R.id.content_stub);
	}

	private void initViews(){
		mTxtSubTitle.setText(mSubTitle);

		int res = getTabIconResId();
		// A resource id of 0 leaves the tab without an icon.
		if (res != 0) {
			Drawable tabIcon;
			// getDrawable with a theme argument exists from API 21; older versions use the
			// one-argument form.
			if (Build.VERSION.SDK_INT >= 21){
				tabIcon = getResources().getDrawable(res, null);
			}else {
				tabIcon = getResources().getDrawable(res);
			}
			if (tabIcon != null) {
				// Bounds must be set by hand because setCompoundDrawables draws with the
				// drawable's current bounds, unlike the intrinsic-bounds variant.
				tabIcon.setBounds(0, 0, tabIcon.getIntrinsicWidth(), tabIcon.getIntrinsicHeight());
				mTxtTab.setCompoundDrawables(tabIcon, null, null, null);
			}
		}

		String defaultTabText = getDefaultTabText();
		// A null or empty default text keeps the text from the layout.
		if (!TextUtils.isEmpty(defaultTabText)){
			mTxtTab.setText(defaultTabText);
		}

		final int contentRes = getSubContentResId();
		if (contentRes>0){
			mStub.setLayoutResource(contentRes);
			mStub.inflate();
		}
	}


	protected void setTabText(CharSequence text){
		mTxtTab.setText(text);
	}

	public String getSubTitle(){
		return mSubTitle;
	}

}
