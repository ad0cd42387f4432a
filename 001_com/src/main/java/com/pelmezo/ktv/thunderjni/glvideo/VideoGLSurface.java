/*
 * Drives a native GL renderer through an int handle: setup creates the handle only while it is 0
 * and then initialises it with a path and size, and draw renders it.
 */
package com.pelmezo.ktv.thunderjni.glvideo;

public class VideoGLSurface {
    public int handle = 0;
    public static native void native_init();
    public void setup(String path, int width, int height) {
        if (handle == 0)
            handle = create();
        initGL(handle, path, width, height);
    }

    public void draw() {
        render(handle);
    }

    // Native
    private native int create();

    private native int initGL(int handle, String path, int width, int height);

    private native void render(int handle);
}
