/* Stand-in for the dalsaria ad SDK, which no registry serves (ad services are not rebuilt):
 * called members only. open() reports the splash ad opened (an empty ad) and closes it after
 * SHOW_MILLIS. */
package com.dalsaria.ad.type;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalsaria.ad.listener.AdListener;

public class SplashAd {
    public static final long SHOW_MILLIS = 3000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mListener;

    public SplashAd(Context context) {
    }

    public void setmListener(AdListener listener) {
        mListener = listener;
    }

    public void open() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdOpened(true);
                }
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdCloseed();
                }
            }
        }, SHOW_MILLIS);
    }
}
