/*
 * Reads a Surface's pixel size through a native call and returns it as a Rect at the origin, or an
 * all-zero Rect when the surface is null or the native result is not exactly two values.
 */
package com.pelmezo.ktv.jni.tools;

import android.graphics.Rect;
import android.view.Surface;

public abstract class NativeWindowHelper {


    private static native int[] GetSurfaceWidthHeight(Surface surface);

    public static Rect getSurfaceRect(Surface surface) {
        Rect rect = new Rect(0, 0, 0, 0);
        if (null == surface) return rect;
        int[] size = GetSurfaceWidthHeight(surface);
        if (null != size && size.length == 2) {
            rect.right = size[0];
            rect.bottom = size[1];
        }
        return rect;
    }
}
