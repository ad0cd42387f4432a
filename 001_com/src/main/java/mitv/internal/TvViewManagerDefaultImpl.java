/*
 * Supplies a TV view manager whose methods return fixed values, except registration, which accepts
 * a view only by its runtime class.
 */
package mitv.internal;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;

import mitv.tv.TvViewManager;

public class TvViewManagerDefaultImpl implements TvViewManager {
    public Bitmap screenCapture(int width, int height) {
        return null;
    }

    public boolean setCommonCommand(String cmd, String... args) {
        return false;
    }

    public boolean setPicAspectRatio(int mode) {
        return false;
    }

    public int getPicAspectRatio() {
        return 0;
    }

    public void setVolumeIndex(int volumeIndex) {
    }

    public VideoInfo getVideoInfo() {
        return null;
    }

    public boolean startPcModeAutoTune() {
        return false;
    }

    /**
     * Compares the exact runtime class name, so subclasses are rejected. Below API 23 only
     * SurfaceView passes and from 23 only TvView passes, so a SurfaceView on API 28 returns false.
     * A null view throws NullPointerException.
     */
    public boolean registerMainTvView(View view, Object tvCallback) {
        Log.i("zjzj", "tvview is from " + view.getClass().getName());
        return (Build.VERSION.SDK_INT < 23 && "android.view.SurfaceView".equals(view.getClass().getName())) || (Build.VERSION.SDK_INT >= 23 && "android.media.tv.TvView".equals(view.getClass().getName()));
    }

    public boolean unregisterTvView(View view) {
        return true;
    }
}
