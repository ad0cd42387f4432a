/*
 * Creates a TextureView inside a caller-supplied parent and keeps one SurfaceTexture and its
 * Surface alive across detach and re-attach. The first texture reported available becomes the
 * shared Surface, and the callback hears about it once. Because the listener refuses to let the
 * view release the texture, the next attachViewToParent can hand the same texture to a fresh
 * TextureView. The holder must call releaseSurface to free both objects. The parent is held only
 * weakly.
 */
package com.pelmezo.ktv.player.utils;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class TextureViewUtil {

    private final TextureView.SurfaceTextureListener surfaceTextureListener = new  TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Only the first texture is adopted; later reports are ignored while one is held, so
            // onSurfaceCreate fires once until releaseSurface clears the field.
            if(mSurfaceTexture == null) {
                mSurfaceTexture = surface;
                mSurface = new Surface(surface);
                if(null != callback){
                    callback.onSurfaceCreate(mSurface);
                }
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            if(null != callback){
                callback.onSurfaceChanged(mSurface, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false tells TextureView not to release the SurfaceTexture itself, which
            // keeps it reusable for the next attached view and leaves freeing it to
            // releaseSurface.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    protected Surface mSurface;
    protected SurfaceTexture mSurfaceTexture = null;
    protected TextureView mTextureView;
    protected WeakReference<ViewGroup> mGroup = null;

    public interface Callback {
        void onSurfaceCreate(Surface surface);
        void onSurfaceChanged(Surface surface, int width, int height);
    }
    protected Callback callback = null;

    private void setListener() {
        mTextureView.setSurfaceTextureListener(surfaceTextureListener);
    }

    public TextureView attachViewToParent(ViewGroup viewGroup, int index) {
        // Removes any previously attached view first, so this helper owns at most one TextureView
        // at a time.
        detachViewFromParent();
        mTextureView = new TextureView(viewGroup.getContext());

        // Reusing the kept texture lets the existing Surface continue to be rendered into without
        // creating a new one.
        if (mSurfaceTexture != null) {
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }

        mGroup = new WeakReference<>(viewGroup);
        setListener();

        viewGroup.addView(mTextureView, index);
        return mTextureView;
    }

    public TextureView attachViewToParent(ViewGroup viewGroup) {
        // Index -1 makes ViewGroup.addView append the view after the existing children.
        return attachViewToParent(viewGroup, -1);
    }

    public void detachViewFromParent() {
        if (mTextureView != null && mGroup != null) {
            ViewGroup viewGroup = mGroup.get();
            if (viewGroup != null) {
                viewGroup.removeView(mTextureView);
            }
            // Cleared even when the weakly held parent was already collected, so a later detach
            // does nothing.
            mTextureView = null;
        }
    }
    public Surface getSurface(){
        return mSurface;
    }
    /**
     * After this, the next texture reported available is adopted again and onSurfaceCreate fires
     * anew.
     */
    public void releaseSurface(){
        if(mSurfaceTexture != null){
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if(mSurface != null){
            mSurface.release();
            mSurface = null;
        }
    }

    /**
     * A callback set after the surface already exists gets no onSurfaceCreate for it; read
     * getSurface instead.
     */
    public void setCallback(Callback aCallback){
        callback = aCallback;
    }
}
