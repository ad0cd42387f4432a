/*
 * Map of image strings keyed by "background", "foreground" and "icon", with a getter for each key,
 * a copy method and a readable string form.
 */
package com.pelmezo.tvui.model;

import java.io.Serializable;
import java.util.HashMap;

public class ImageGroup extends HashMap<String, String> implements Serializable {
    private static final long serialVersionUID = 5L;

    public String background() {
        return get("background");
    }
    
    public String foreground() {
        return get("foreground");
    }
    
    public String icon() {
        return get("icon");
    }
    

    /**
     * Copies only the three known keys, so any other entry is dropped, and an absent key comes
     * back as a key mapped to null.
     */
    @Override
    public ImageGroup clone() {
        ImageGroup item = new ImageGroup();
        item.put("background", background());
        item.put("foreground", foreground());
        item.put("icon", icon());
        return item;
    }

    @Override
    public String toString() {
        String repr = "ImageGroup: \t";
        repr += ("background=" + background());
        repr += (" \tforeground=" + foreground());
        repr += (" \ticon=" + icon());
        return repr;
    }
}
