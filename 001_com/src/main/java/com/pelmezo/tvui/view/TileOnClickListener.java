/*
 * Callback invoked with the clicked tile view and its tile model.
 */
package com.pelmezo.tvui.view;

import com.pelmezo.tvui.model.Tile;

public interface TileOnClickListener {

    public void onTileClick(TileView v, Tile tile);

}
