/*
 * Fixed set of five user menu entries, each pairing a title string resource with a background
 * drawable resource; getTitle resolves the title text through a Context.
 */
package com.pelmezo.tvui.model;

import android.content.Context;

import com.pelmezo.tvui.R;

public enum UserEntry {

    FAVORITE(R.string.user_entry_favorite, R.drawable.user_favorate),
    HISTORY(R.string.user_entry_history, R.drawable.user_history),
    SONGLIST(R.string.user_entry_songlist, R.drawable.user_songlist),
    HELP(R.string.user_entry_help, R.drawable.user_connection),
    FEEDBACK(R.string.user_entry_feedback, R.drawable.user_feedback);

    private int mTitleResId;
    private int mBgResId;

    private UserEntry(int titleResId, int bgResId) {
        mTitleResId = titleResId;
        mBgResId = bgResId;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public int getBgResId() {
        return mBgResId;
    }

    /**
     * Needs a Context because the constructor stores only resource ids, not the text.
     */
    public String getTitle(Context c){
        return c.getString(mTitleResId);
    }

}
