/*
 * Model for one tile: an id, a name, a click target and UI data, whose JSON keys fastjson maps
 * from "_ui" and "_layout". clone deep-copies the nested Target, UI, Layout, Title and image group
 * but leaves the tab link null. Two tiles are equal, and hash alike, when their ids match, while
 * compareTo orders them by layout position instead.
 */
package com.pelmezo.tvui.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Tile implements Serializable, Comparable<Tile> {
	private static final long serialVersionUID = 5L;

	public int id;

	public String name;
	public Target target;

	@JSONField(name = "_ui")
	public UI ui;

	/**
	 * Package-private back link to the owning tab, read through getTab; clone does not copy it.
	 */
	Tab tab;

	@Override
	public Tile clone() {
		Tile tile = new Tile();
		tile.id = id;
		tile.name = name;
		if (target != null) {
			tile.target = target.clone();
		}
		if (ui != null) {
			tile.ui = ui.clone();
		}

		return tile;
	}

	public static class Target implements Serializable {
		private static final long serialVersionUID = 1L;

		public static enum Type {
			SONG, ALBUM, SONG_SEARCH, ARTIST, ARTIST_LIST, ARTIST_SEARCH, ALBUM_LIST, EVENT, WEBPAGE, UNKNOWN
		}

		public Type type;
		public String params;

		/**
		 * Matches case-insensitively, so "album" becomes ALBUM; a name outside the enum, such as
		 * "video", becomes UNKNOWN, and null leaves type as it was.
		 */
		public void setType(String typeStr) {
			if (typeStr != null) {
				try {
                    type = Enum.valueOf(Type.class, typeStr.toUpperCase());
                } catch (IllegalArgumentException e) {
                    type = Type.UNKNOWN;
                }
			}
		}

		@Override
		public Target clone() {
			Target newTarget = new Target();
			newTarget.type = type;
			newTarget.params = params;
			return newTarget;
		}
	}

	public static class UI implements Serializable {
		private static final long serialVersionUID = 1L;

		public static class Title implements Serializable {
		    private static final long serialVersionUID = 1L;

            public String text;
		    public String text_shadow;

		    @Override
		    public Title clone() {
		        Title title = new Title();
		        title.text = text;
		        title.text_shadow = text_shadow;
		        return title;
		    }

            /**
             * Parses any string Color.parseColor accepts, such as "#FF0000"; empty, null or
             * unparseable input yields Color.TRANSPARENT instead of an exception.
             */
            public int intTextShadow() {
                if (!TextUtils.isEmpty(text_shadow)) {
                    try {
                        return Color.parseColor(text_shadow);
                    } catch (IllegalArgumentException e) {
                    }
                }
                return Color.TRANSPARENT;
            }

            @Override
            public String toString() {
                return "text:" + text + " text_shadow:" + text_shadow;
            }
		}

		public static enum Style {
			NONE, CENTERED, BOTTOM_CENTERED, BOTTOM_RIGHT, CENTERED_IN_SUBRECT
		}

		/**
		 * Stays NONE when the data sets no style.
		 */
		public Style style = Style.NONE;

		public static class Layout implements Serializable {
			private static final long serialVersionUID = 1L;
			public int x, y, w, h;

			@Override
			public Layout clone() {
				Layout layout = new Layout();
				layout.x = x;
				layout.y = y;
				layout.w = w;
				layout.h = h;
				return layout;
			}

			@Override
            public String toString() {
                return "x:" + x + " y:" + y + " w:" + w + " h:" + h;
            }
		}

		@JSONField(name = "_layout")
		public Layout layout;

		public Title title;
		public ImageGroup images;

		@Override
		public UI clone() {
			UI ui = new UI();
			ui.style = style;
			if (layout != null) {
				ui.layout = layout.clone();
			}
			if (title != null) {
			    ui.title = title.clone();
			}
			if (images != null) {
			    ui.images = images.clone();
			}
			return ui;
		}

		@Override
		public String toString() {
			return "style:" + style + " layout:" + layout + " title:" + title + " images：" + images;
		}
	}

	@Override
	public String toString() {
		String repr =  " id:" + id + " name:" + name;
		repr += ( " target=" + target);
		repr += (" ui:" + ui);
		return repr;
	}

	/**
	 * Orders by x, then by y: x 0 against 2 gives -1, and equal x with y 3 against 1 gives 2. A
	 * missing ui or layout on either side returns 0.
	 */
	public int compareTo(Tile another) {
		if (ui == null || another.ui == null) {
			return 0;
		}

		if (ui.layout == null || another.ui.layout == null) {
			return 0;
		}
		if (ui.layout.x > another.ui.layout.x) {
			return 1;
		} else if (ui.layout.x < another.ui.layout.x) {
			return -1;
		} else {
			return (ui.layout.y - another.ui.layout.y);
		}

	}

	@Override
	public boolean equals(Object o) {
		// Only the id is compared, so a clone, or a tile with other content but the same id, is
		// equal.
		if (o == null || !(o instanceof Tile)) {
			return false;
		}
		return (((Tile) o).id == this.id);
	}

	@Override
	public int hashCode() {
		return id;
	}

	public Tab getTab() {
		return tab;
	}
}
