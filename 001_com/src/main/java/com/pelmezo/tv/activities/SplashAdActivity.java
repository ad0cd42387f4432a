/*
 * Shows a splash ad on launch and finishes once the ad is closed, fails, reports it did not load,
 * or is dismissed with back; confirming the ad passes its id to AdSystem.launchApp.
 */
package com.pelmezo.tv.activities;

import android.app.Activity;
import android.os.Bundle;

import com.dalsaria.ad.AdSystem;
import com.dalsaria.ad.listener.AdListener;
import com.dalsaria.ad.type.SplashAd;
import com.pelmezo.tv.R;

/**
 * 启动广告
 */
public class SplashAdActivity extends Activity {
	/**
	 * Makes finish run only once even if several ad callbacks fire.
	 */
	private boolean mJumped;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_ad);
		showAd();
	}

	private void showAd(){
		SplashAd ad = new SplashAd(this);
		ad.setmListener(new AdListener() {
			@Override
			public void onAdOkPressed(String id) {
				AdSystem.launchApp(SplashAdActivity.this, id);
			}

			@Override
			public void onAdCloseed() {
				jump();
			}

			@Override
			public void onAdOpened(final boolean loaded) {
				if (!loaded){
					jump();
				}
			}

			@Override
			public void onAdError(int i, String s) {
				jump();
			}

			@Override
			public void onAdBackPressed() {
				jump();
			}


		});
		ad.open();

	}

	private void jump(){
		if (!mJumped){
			mJumped = true;
			finish();
		}
	}
}
