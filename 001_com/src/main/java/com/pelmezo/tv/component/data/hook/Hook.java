/*
 * Generic holder for one bait and one fish. isBaitHanged throws HookException instead of returning
 * false when no bait is set.
 */
package com.pelmezo.tv.component.data.hook;

import com.pelmezo.tv.component.exception.HookException;

public final class Hook<Bait, Fish> {
    private Bait bait;
    private Fish fish;

    public void hang(Bait bait) {
        this.bait = bait;
    }

    public boolean isBaitHanged() throws Exception {
        if (bait == null) {
            throw new HookException("do not hang the bait");
        } else {
            return true;
        }
    }

    public void bittenBy(Fish fish) {
        this.fish = fish;
    }

}
