package com.pelmezo.ktv.player.vod;

/**
 * An order from the phone remote: 0 add song, 1 ordered list, 2 next, 3 replay, 4 original or
 * accompaniment, 5 play or pause, 6 volume up, 7 volume down.
 */
public class VodRequestAction {
    private int action;

    public VodRequestAction(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
