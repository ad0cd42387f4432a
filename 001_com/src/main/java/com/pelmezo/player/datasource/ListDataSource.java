/*
 * Carries two string lists and an int array of climax points for a source made of several items;
 * the three-argument constructor types it FILE, and url stays null.
 */
package com.pelmezo.player.datasource;

import java.util.List;

public class ListDataSource extends DataSource {
    /**
     * No check ties the lengths of the two lists or the array together.
     */
    public List<String> lsUrls;
    public List<String> mediaUrls;
    public int[] climaxPoint;

    /**
     * The constructors and setters store the caller's own list and array objects, and the getters
     * hand those same objects back, so later changes to them show through here.
     */
    public int[] getClimaxPoint() {
        return this.climaxPoint;
    }

    public List<String> getLsUrls() {
        return this.lsUrls;
    }

    public List<String> getMediaUrls() {
        return this.mediaUrls;
    }

    public void setClimaxPoint(int[] climaxPoint) {
        this.climaxPoint = climaxPoint;
    }

    public void setLsUrls(List<String> lsUrls) {
        this.lsUrls = lsUrls;
    }

    public void setMediaUrls(List<String> mediaUrls) {
        this.mediaUrls = mediaUrls;
    }

    public ListDataSource(Type type, List<String> lsUrls, List<String> mediaUrls, int[] climaxPoint) {
        super(type);
        this.lsUrls = lsUrls;
        this.mediaUrls = mediaUrls;
        this.climaxPoint = climaxPoint;
    }

    public ListDataSource(List<String> lsUrls, List<String> mediaUrls, int[] climaxPoint) {
        super(Type.FILE);
        this.lsUrls = lsUrls;
        this.mediaUrls = mediaUrls;
        this.climaxPoint = climaxPoint;
    }
}
