/*
 * Root model holding the list of tabs and an update time; buildReverseRefs links each tab back to
 * this object.
 */
package com.pelmezo.tvui.model;

import java.io.Serializable;
import java.util.List;

public class Metro implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<Tab> tabs;

	public long update_time;

	public void setTabs(List<Tab> tabs) {
	    this.tabs = tabs;
	}
	
	public List<Tab> getTabs() {
	    return tabs;
	}

	/**
	 * Call after setTabs; a null list and null tabs are skipped.
	 */
	public void buildReverseRefs() {
        if (tabs != null) {
            for (Tab tab : tabs) {
                if (tab != null) {
                    tab.buildReverseRefs();
                    tab.metro = this;
                }
            }
        }
    }
}
