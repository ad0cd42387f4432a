/*
 * Image player that accepts every call without doing anything: each operation returns 0, which the
 * parent documents as success. setDisplay ignores the surface and setCommonCommand returns false.
 * getInstance lazily creates and caches one shared instance and ignores both of its arguments.
 */
package mitv.internal;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import mitv.graphics.ImagePlayerFor4KManager;
import mitv.tv.TvContext;

public class ImagePlayerFor4KManagerDefaultImpl extends ImagePlayerFor4KManager {

    /**
     * Single shared instance. It stays null if construction throws.
     */
    private static ImagePlayerFor4KManagerDefaultImpl mInstance;

    protected ImagePlayerFor4KManagerDefaultImpl() {

    }

    public static ImagePlayerFor4KManagerDefaultImpl getInstance(TvContext tvContext,
            Context context) {
        if (mInstance == null) {
            try {
                mInstance = new ImagePlayerFor4KManagerDefaultImpl();

            } catch (Exception e) {

            }
        }
        return mInstance;
    }

    @Override
    public int setSampleSurfaceSize(int sampleSize, int surfaceW, int surfaceH) {
        // Reports success without checking that the sizes are powers of two.
        return 0;
    }

    @Override
    public int setDataSourceURL(String url) {
        // No source is stored, so later start, prepare and show calls have nothing to decode yet
        // still return 0.
        return 0;
    }

    @Override
    public int setDataSource(String path) {
        return 0;
    }

    @Override
    public int setDataSource(Uri uri) {
        return 0;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public int setRotate(float degrees, int autoCrop) {
        return 0;
    }

    @Override
    public int setScale(float sx, float sy, int autoCrop) {
        return 0;
    }

    @Override
    public int setRotateScale(float degrees, float sx, float sy, int autoCrop) {
        return 0;
    }

    @Override
    public int setCropRect(int x, int y, int width, int height) {
        return 0;
    }

    @Override
    public int start(int aRotation) {
        return 0;
    }

    @Override
    public int prepare(int aRotation) {
        return 0;
    }

    @Override
    public int show() {
        return 0;
    }

    @Override
    public int release() {
        return 0;
    }

    @Override
    public boolean setCommonCommand(String command, String... args) {
        // Unlike the other methods, which return 0, this reports false for every command.
        return false;
    }

}
