package com.pelmezo.ktv;

import android.view.Surface;

import com.pelmezo.android.stb.util.model.SurfaceFrameInfo;
import com.pelmezo.ktv.thunderijkplayer.mediaplayer.SurfaceCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GL renderer that draws the decoded video into the output surfaces and frame
 * windows. The renderer is not rebuilt: this keeps the surfaces, frames and settings it is
 * given, and draws nothing.
 */
public class GlRenderView {
    private static boolean checkDrawTime;
    private static boolean printFPS;
    private static boolean drawPBuffer;

    private final List<SurfaceFrameInfo> frames = new ArrayList<>();
    private final List<Surface> surfaces = new ArrayList<>();
    private SurfaceCallback surfaceCallback;
    private boolean clearWhenStop;
    private int bufferWidth;
    private int bufferHeight;

    public static void setCheckDrawTime(boolean enable) {
        checkDrawTime = enable;
    }

    public static void setPrintFPS(boolean enable) {
        printFPS = enable;
    }

    public static void setDrawPBuffer(boolean enable) {
        drawPBuffer = enable;
    }

    public void setSurfaceCallback(SurfaceCallback callback) {
        surfaceCallback = callback;
    }

    public void start() {
    }

    public void clearSurface(boolean clear) {
    }

    public synchronized void addFrame(SurfaceFrameInfo frame, boolean refresh) {
        frames.add(frame);
    }

    public synchronized void removeFrame(SurfaceFrameInfo frame) {
        frames.remove(frame);
    }

    public synchronized void clearFrames() {
        frames.clear();
    }

    public synchronized List<SurfaceFrameInfo> getFrameList() {
        return new ArrayList<>(frames);
    }

    public synchronized void setFrames(List<SurfaceFrameInfo> list) {
        frames.clear();
        if (list != null) {
            frames.addAll(list);
        }
    }

    public void refresh() {
    }

    public void setClearWhenStop(boolean clear) {
        clearWhenStop = clear;
    }

    public void setBufferSize(int width, int height) {
        bufferWidth = width;
        bufferHeight = height;
    }

    public synchronized void setSurface(Surface surface, boolean primary) {
        if (!surfaces.contains(surface)) {
            surfaces.add(surface);
        }
    }

    public synchronized void removeSurface(Surface surface) {
        surfaces.remove(surface);
    }
}
