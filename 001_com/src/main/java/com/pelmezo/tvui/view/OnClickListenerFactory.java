/*
 * Static, synchronized holder for a Creator that builds tile and user-view click listeners;
 * getsCreator returns null until setCreator is called.
 */
package com.pelmezo.tvui.view;

public class OnClickListenerFactory {

    public static interface Creator {
        TileOnClickListener createTileOnClickListener();
        UserViewOnClickListener createUserViewOnClickListener();
    }

    private static Creator sCreator;

    public static synchronized void setCreator(Creator creator) {
        sCreator = creator;
    }

    public static synchronized Creator getsCreator() {
        return sCreator;
    }

}
