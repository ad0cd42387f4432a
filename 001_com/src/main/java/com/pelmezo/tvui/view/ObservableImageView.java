/*
 * ImageView that tells registered listeners whenever its image drawable is set, and exposes two
 * ImageDisplayTarget adapters, one for the image and one for the background. Loaders write into
 * the adapters; only the image adapter leads to listener calls, including repeated calls while a
 * fade-in drawable redraws.
 */
package com.pelmezo.tvui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * ImageView that notifies listeners when its image changes and can serve as
 * an image loader target.
 */
public class ObservableImageView extends ImageView {

    public static interface OnImageChangedListener {
        void onImageChanged(ObservableImageView img);
    }

    /**
     * Created lazily on the first add; it may hold duplicates, and each entry is notified once.
     */
    private List<OnImageChangedListener> mListeners;
    private ImageDisplayTarget mImageDisplayTarget;
    private ImageDisplayTarget mBgImageDisplayTarget;

    public ObservableImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableImageView(Context context) {
        super(context);
    }

    public void addOnImageChangedListener(OnImageChangedListener listener) {
        if (mListeners == null) {
                mListeners = new ArrayList<OnImageChangedListener>();
        }
        mListeners.add(listener);
        Log.d("View", "add Listener:" + listener);
    }

    public void removeImageChangedListener(OnImageChangedListener listener) {
        if (mListeners != null) {
            // Removes a single occurrence if one is present.
            mListeners.remove(listener);
            Log.d("View", "add Listener:" + listener);
        }
    }

    private void notifyImageChanged() {
        if (mListeners != null) {
            for (OnImageChangedListener l : mListeners) {
                // Null entries added earlier are skipped, not called.
                if (l != null) {
                    l.onImageChanged(this);
                }
            }
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Notifies after the superclass has applied the drawable, so listeners see the new image.
        notifyImageChanged();
    }

    public ImageDisplayTarget asImageDisplayTarget() {
        // Built once and cached, so every call returns the same adapter instance.
        if (mImageDisplayTarget == null) {
            mImageDisplayTarget = new ImageDisplayTarget() {

                @Override
                public void setDrawable(Drawable drawable) {
                    ObservableImageView.this.setImageDrawable(drawable);
                }

                @Override
                public void setBitmap(Bitmap bmp, boolean fadeIn) {
                    if (!fadeIn) {
                        ObservableImageView.this.setImageBitmap(bmp);
                    } else {
                        // The current drawable becomes the fade placeholder; onRedraw fires on
                        // every draw of the FadeInDrawable, so listeners are notified on each
                        // frame of the fade and on later redraws too.
                        ObservableImageView.this.setImageDrawable(new FadeInDrawable(getResources(),
                                bmp, getDrawable()) {

                            @Override
                            protected void onRedraw() {
                                notifyImageChanged();
                            }

                        });
                    }
                }
            };
        }
        return mImageDisplayTarget;
    }

    public ImageDisplayTarget bgAsImageDisplayTarget() {
        // Cached in the same way as the image adapter.
        if (mBgImageDisplayTarget == null) {
            mBgImageDisplayTarget = new ImageDisplayTarget() {

                @Override
                public void setDrawable(Drawable drawable) {
                    ObservableImageView.this.setBackground(drawable);
                }

                @Override
                public void setBitmap(Bitmap bmp, boolean fadeIn) {
                    // Ignores the fade flag and notifies no listeners, because setBackground does
                    // not go through setImageDrawable.
                    ObservableImageView.this.setBackground(new BitmapDrawable(getResources(), bmp));
                }
            };
        }
        return mBgImageDisplayTarget;
    }
}
