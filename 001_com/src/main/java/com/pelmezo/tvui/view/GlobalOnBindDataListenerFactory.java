/*
 * Static holder for one TileView.Creator; getCreator returns null until setCreator is called.
 */
package com.pelmezo.tvui.view;

public class GlobalOnBindDataListenerFactory {

    private static TileView.Creator sCreator;

    public static void setCreator(TileView.Creator creator) {
        sCreator = creator;
    }

    public static TileView.Creator getCreator() {
        return sCreator;
    }

}
