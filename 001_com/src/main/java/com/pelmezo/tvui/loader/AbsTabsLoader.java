/*
 * Abstract support-library loader that produces a Metro; LOADER_ID gives it one fixed loader id.
 */
package com.pelmezo.tvui.loader;

import android.content.Context;
import android.support.v4.content.Loader;

import com.pelmezo.tvui.model.Metro;

public abstract class AbsTabsLoader extends Loader<Metro> {

    public static final int LOADER_ID = 1025;

    public AbsTabsLoader(Context ctx) {
        super(ctx);
    }

}
