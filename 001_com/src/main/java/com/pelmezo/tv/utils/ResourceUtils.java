package com.pelmezo.tv.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Android 资源利用帮助类
 */

public class ResourceUtils {

    private ResourceUtils() {

    }

    /**
     * Returns a drawable object associated with a particular resource ID.
     * <p>
     * Starting from {@link android.os.Build.VERSION_CODES#LOLLIPOP}, the
     * returned drawable will be styled for the specified theme.
     * </p>
     *
     * @param context An app on which to get drawable.
     * @param id      The id of the raw resource
     *                drawable to retrieve.
     * @return Drawable An object that can be used to draw this resource.
     */
    public static Drawable getDrawable(Context context, int id) {
        // On Lollipop and later, uses the overload that takes a Theme and passes null, so no theme
        // is applied. Older releases only have the one-argument form.
        Resources resources = context.getResources();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return resources.getDrawable(id, null);
        }

        return resources.getDrawable(id);
    }

    /**
     * Returns a color associated with a particular resource ID
     * <p>
     * Starting from Build.VERSION_CODES.M, the returned color will be
     * styled for the specified Theme.
     *
     * @param resource The resource ID of the color value
     * @return Returns a single color value in the form 0xAARRGGBB.
     * @throws Resources.NotFoundException if the given ID does not exist.
     */
    public static int getColor(Context context, final int resource) {
        // Same choice as getDrawable: the theme-aware overload with a null theme on newer
        // releases, the single-argument call otherwise.
        Resources resources = context.getResources();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return resources.getColor(resource, null);
        }
        return resources.getColor(resource);
    }
}
