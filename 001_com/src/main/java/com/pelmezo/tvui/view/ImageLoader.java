/*
 * Contract for loading URLs into display targets, prefetching, and cancelling per target; Creator
 * builds instances.
 */
package com.pelmezo.tvui.view;

/**
 * Defines the behavior of image loader.
 */
public interface ImageLoader {

    void load(String url, ImageDisplayTarget target, int defaultResId, int errResId);

    void fetch(String url);

    void cancel(ImageDisplayTarget target);

    public static interface Creator {
        ImageLoader create();
    }
}
