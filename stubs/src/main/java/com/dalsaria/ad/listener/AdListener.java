/* Stand-in for the dalsaria ad SDK, which no registry serves: the ad listener the app implements. */
package com.dalsaria.ad.listener;

public interface AdListener {
    void onAdOkPressed(String id);

    void onAdCloseed();

    void onAdOpened(boolean loaded);

    void onAdError(int code, String msg);

    void onAdBackPressed();
}
