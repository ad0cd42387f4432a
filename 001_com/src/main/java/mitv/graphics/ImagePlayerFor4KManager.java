package mitv.graphics;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import mitv.tv.CommonCommand;
import mitv.tv.TvContext;

/**
* Image player is used to decode and play images from an image path or URL
*/
public abstract class ImagePlayerFor4KManager implements CommonCommand {

		/**
		 * Resolves the implementation registered with TvContext for this class.
		 */
		public static ImagePlayerFor4KManager getInstance(Context context) {

				ImagePlayerFor4KManager manager = null;
				try {
					// Any exception, including a ClassCastException from a registered class that
					// does not extend this one, is swallowed. Callers must therefore check for
					// null.
					manager = (ImagePlayerFor4KManager) TvContext.getInstance().getInstanceByClass(ImagePlayerFor4KManager.class, context);
				} catch (Exception e) {

				}
				return manager;
		}

		/**
		 * Set a surface as a display layer.
		 */
		public abstract void setDisplay(SurfaceHolder sh);

		/**
		 * Set sample size and surface window size.
		 * Width and height must be aligned as 2^n.
		 *
		 * @param sampleSize sample size
		 * @param surfaceW surface width
		 * @param surfaceH surface height
		 *
		 * @return 0: Success.
		 *       -1: Failed.
		 */
		public abstract int setSampleSurfaceSize(int sampleSize, int surfaceW, int surfaceH);

		/**
		 * Sets the data source (URL) to use.
		 * url                     The URL of the data source to use.
		 *
		 * return 0: Success.
		 *       -1: Failed.
		 */
		public abstract int setDataSourceURL(String url);

		/**
		 * Sets the data source (file path) to use.
		 * path                    The absolute or relative path of the data source file.
		 * return -1 Failed
		 *         0 Success
		 */
		public abstract int setDataSource(String path);

		/**
		 * Sets the data source (file uri) to use.
		 * uri The Uri as the data source.
		 * return -1 Failed
		 *         0 Success
		 */
		public abstract int setDataSource(Uri uri);

		/**
		 * Set image rotate angle.
		 *
		 * @param degrees Rotate angle(0 - 360)
		 * @param autoCrop Automatically crop the rotated image to prevent the appearance of black borders on the left and right sides
		 * @return 0: Success
		 *         -1: Failed
		 */
		public abstract int setRotate(float degrees, int autoCrop);

		/**
		 * Set image scale size.
		 *
		 * @param sx horizontal scale factor
		 * @param sy vertical scale factor
		 * @param autoCrop Automatically crop the part of the scaled image beyond the boundaries
		 * @return 0: Success
		 *         -1: Failed
		 */
		public abstract int setScale(float sx, float sy, int autoCrop);

		/**
		 * Set image rotate angle and scale size.
		 *
		 * @param degrees Rotate angle(0 - 360)
		 * @param sx horizontal scale factor
		 * @param sy vertical scale factor
		 * @param autoCrop Automatically crop the part of the scaled image beyond the boundaries
		 * @return 0: Success
		 *         -1: Failed
		 */
		public abstract int setRotateScale(float degrees, float sx, float sy, int autoCrop);

		/**
		 * Crop image a part of display.
		 *
		 * @param x x coordinate of top left of crop region
		 * @param y y coordinate of top left of crop region
		 * @param width crop region width
		 * @param height crop region height
		 * @return 0: Success
		 *         -1: Failed
		 */
		public abstract int setCropRect(int x, int y, int width, int height);

		/**
		 * Start decode and show image buffer to display.
		 *
		 * @param aRotation aRotation
		 * @return 0: Success
		 *         -1: Failed
		 */
		public abstract int start(int aRotation);

		/**
		 * Start to decode image.
		 *
		 * @param aRotation aRotation
		 * @return 0: Success
		 *         -1: Failed.
		 */
		public abstract int prepare(int aRotation);

		/**
		 * Show image buffer to display.
		 *
		 * @return 0: Success
		 *         -1: Failed.
		 */
		public abstract int show();

		/**
		 * Stop decode image.
		 *
		 * @return 0: Success.
		 *       -1: Failed.
		 */
		public abstract int release();
}
