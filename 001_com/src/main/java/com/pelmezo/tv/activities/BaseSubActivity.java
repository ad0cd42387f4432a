/*
 * Configures secondary screens for its CommonSandwichActivity parent. It names a TopbarFragment
 * titled from the intent's "topbar_title" extra with the clock hidden, and a BottombarFragment
 * showing bind and list but not search. It also supplies the bg2 background drawable.
 */
package com.pelmezo.tv.activities;

import android.content.Intent;
import android.os.Bundle;

import com.pelmezo.tv.R;
import com.pelmezo.tv.fragment.BottombarFragment;
import com.pelmezo.tv.fragment.TopbarFragment;

public class BaseSubActivity extends CommonSandwichActivity {
    public static class Args {
        public static final String TOPBAR_TITLE = "topbar_title";
    }

    @Override
    protected void readArguments(Intent intent) {
        super.readArguments(intent);
    }

    @Override
    protected String getTopbarFragmentClass() {
        return TopbarFragment.class.getName();
    }

    @Override
    protected Bundle getTopbarArgs() {
        // Null when the extra is missing. AlbumActivity sets this key when it opens the album song
        // screen.
        String mDisplayText = getIntent().getStringExtra(Args.TOPBAR_TITLE);
        return new TopbarFragment.ArgsBuilder()
                .setTitle(mDisplayText)
                .showClock(false)
                .build();
    }

    @Override
    protected String getBottombarFragmentClass() {
        return BottombarFragment.class.getName();
    }

    @Override
    protected Bundle getBottombarArgs() {
        return new BottombarFragment.ArgsBuilder()
                .showBind(true)
                .showList(true)
                .showSearch(false)
                .build();
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.bg2;
    }
}
