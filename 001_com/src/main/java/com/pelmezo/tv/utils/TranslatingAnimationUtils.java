/*
 * Slides a keyboard panel and a page container horizontally by the keyboard width. loadAnimation
 * makes the keyboard visible, moves both views from -keyboardwidth to their laid-out position and
 * returns true. closeAnimation slides the page in from +keyboardwidth, slides the keyboard out to
 * the left, sets it GONE and returns false. The caller can keep the returned value as its open
 * state.
 */
package com.pelmezo.tv.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;

public class TranslatingAnimationUtils {

    public TranslatingAnimationUtils() {
        super();
    }

    /**
     * isStart true sets duration 0, so the keyboard appears already in place; otherwise the slide
     * takes 600 ms.
     */
    public static  boolean loadAnimation(Context ctx,boolean isStart,View containViewPage, View containKeyboard,int keyboardwidth) {
        boolean isopenCheck=false;
        containKeyboard.setVisibility(View.VISIBLE);
        // Starts keyboardwidth pixels to the left and ends at offset 0, and setFillAfter holds
        // that end state.
        TranslateAnimation translateAnimation = new TranslateAnimation(-keyboardwidth, 0, 0, 0);
        if (isStart) {
            translateAnimation.setDuration(0);
        } else {
            translateAnimation.setDuration(600);
        }
        translateAnimation.setFillAfter(true);

        TranslateAnimation kTranslateAnimation = new TranslateAnimation(-keyboardwidth, 0, 0, 0);
        if (isStart) {
            kTranslateAnimation.setDuration(0);
        } else {
            kTranslateAnimation.setDuration(600);
        }
        kTranslateAnimation.setFillAfter(true);
        containViewPage.startAnimation(translateAnimation);
        containKeyboard.startAnimation(kTranslateAnimation);
        isopenCheck=true;
        System.out.println("打开键盘动画执行..... ");
        return isopenCheck;
	}

    public static boolean closeAnimation(Context ctx, View containViewPage,View containKeyboard,int keyboardwidth) {
        boolean isopenCheck=false;
        TranslateAnimation translateAnimation = new TranslateAnimation(keyboardwidth, 0, 0, 0);
        translateAnimation.setDuration(600);
        translateAnimation.setFillAfter(true);
        // Both views start their slides together, and each lasts 600 ms.
        containViewPage.setAnimation(translateAnimation);

        TranslateAnimation kTranslateAnimation = new TranslateAnimation(0, -keyboardwidth, 0, 0);
        kTranslateAnimation.setDuration(600);
        containKeyboard.setAnimation(kTranslateAnimation);
        containViewPage.startAnimation(translateAnimation);
        containKeyboard.startAnimation(kTranslateAnimation);
        containKeyboard.setVisibility(View.GONE);
        isopenCheck=false;
        System.out.println("关闭键盘动画执行.....  ");
        return isopenCheck;

    }
}
