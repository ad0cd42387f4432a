package com.pelmezo.tvui.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Defines the interface for the loaded image to display.
 */
public interface ImageDisplayTarget {

    void setDrawable(Drawable drawable);

    /**
     * animate asks for a fade-in. A target may ignore it, as the background target does.
     */
    void setBitmap(Bitmap bmp, boolean animate);
}
