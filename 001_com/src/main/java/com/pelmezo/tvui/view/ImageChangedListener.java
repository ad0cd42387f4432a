/*
 * Callback that receives the ImageView whose image has changed.
 */
package com.pelmezo.tvui.view;

import android.widget.ImageView;

public interface ImageChangedListener {

    void onImageChanged(ImageView img);

}
