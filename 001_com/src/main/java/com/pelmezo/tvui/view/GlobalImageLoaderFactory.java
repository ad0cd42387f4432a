/*
 * Process-wide holder for the image loader creator; both accessors synchronize on the class.
 */
package com.pelmezo.tvui.view;

public class GlobalImageLoaderFactory {
    private static final ImageLoader DUMMY_LOADER = new ImageLoader() {

        @Override
        public void load(String url, ImageDisplayTarget target, int defaultResId, int errResId) {
        }

        @Override
        public void fetch(String url) {
        }

        @Override
        public void cancel(ImageDisplayTarget target) {
        }
    };

    private static final ImageLoader.Creator DUMMY_CREATOR = new ImageLoader.Creator() {

        @Override
        public ImageLoader create() {
            return DUMMY_LOADER;
        }
    };

    private static ImageLoader.Creator sCreator;

    public static synchronized void setCreator(ImageLoader.Creator creator) {
        sCreator = creator;
    }

    /**
     * Falls back to a creator whose loader ignores every load, fetch and cancel call, so callers
     * get a non-null creator before setCreator runs or after it is given null.
     */
    public static synchronized ImageLoader.Creator getCreator() {
        return sCreator != null ? sCreator : DUMMY_CREATOR;
    }
}
