/*
 * Displays images into ImageDisplayTarget views through Picasso, one request per target at a time.
 * Each request's Picasso Target is kept in mPicassoTargets keyed by its display target: load
 * cancels any earlier entry first, the load callbacks remove the entry when done, and cancel
 * removes and aborts it.
 */
package com.pelmezo.tv.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.pelmezo.tvui.view.ImageDisplayTarget;
import com.pelmezo.tvui.view.ImageLoader;

import java.io.IOException;
import java.util.HashMap;

public class PicassoImageLoader implements ImageLoader {
    /**
     * Created lazily on first call and built from the application context, so no Activity is
     * retained.
     */
    private static PicassoImageLoader sInstance;

    private final Context mContext;
    /**
     * Picasso keeps Targets only weakly, so this map holds each pending one alive until it
     * completes or is cancelled.
     */
    private HashMap<ImageDisplayTarget, Target> mPicassoTargets = new HashMap<>();

    public static PicassoImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PicassoImageLoader(context);
        }
        return sInstance;
    }

    private PicassoImageLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void load(String url, final ImageDisplayTarget target, int defaultResId, int errResId) {
        // Cancelling first stops an older request from landing on this target after the new one.
        cancel(target);
        // An empty path is refused by Picasso; a null one shows the placeholder.
        if ("".equals(url)) {
            if (errResId != 0) {
                target.setDrawable(mContext.getResources().getDrawable(errResId));
            }
            return;
        }
        RequestCreator rc = Picasso.with(mContext).load(url);
        if (defaultResId != 0) {
            rc = rc.placeholder(defaultResId);
        }
        if (errResId != 0) {
            rc = rc.error(errResId);
        }
        Target picassoTarget = new Target() {

            @Override
            public void onPrepareLoad(Drawable placeHolder) {
                if (placeHolder != null) {
                    target.setDrawable(placeHolder);
                }
            }

            @Override
            public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom loadedFrom) {
                mPicassoTargets.remove(target);
                if (bmp != null) {
                    // Second argument is true when the bitmap came from disk or network rather
                    // than the memory cache.
                    target.setBitmap(bmp, loadedFrom != Picasso.LoadedFrom.MEMORY);
                }
            }

            @Override
            public void onBitmapFailed(Drawable err) {
                mPicassoTargets.remove(target);
                if (err != null) {
                    target.setDrawable(err);
                }
            }
        };
        mPicassoTargets.put(target, picassoTarget);
        rc.into(picassoTarget);
    }

    @Override
    public void fetch(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                // get() blocks until the image is loaded, so this must run off the main thread;
                // the returned bitmap is discarded.
                Picasso.with(mContext).load(url).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cancel(ImageDisplayTarget target) {
        Target picassoTarget = mPicassoTargets.remove(target);
        if (picassoTarget != null) {
            Picasso.with(mContext).cancelRequest(picassoTarget);
        }
    }
}
