package com.pelmezo.tvui.model;

import java.io.Serializable;
import java.util.List;

/**
 * One tab of the home page: its title and its tiles. Metro sets the back reference.
 */
public class Tab implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private List<Tile> tiles;

	/**
	 * Back reference to the owning Metro, set by Metro.buildReverseRefs.
	 */
	Metro metro;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Tile> getTiles() {
		return tiles;
	}

	public void setTiles(List<Tile> tiles) {
		this.tiles = tiles;
	}

	/**
	 * Sets each tile's back reference to this tab, skipping null tiles.
	 */
	public void buildReverseRefs() {
		if (tiles != null) {
			for (Tile tile : tiles) {
				if (tile != null) {
					tile.tab = this;
				}
			}
		}
	}
}
