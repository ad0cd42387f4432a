/*
 * Base for three-row screens whose top and bottom bars are fragments created by class name.
 * Subclasses override the four hooks; a null or empty class name makes the factory return null for
 * that bar, and otherwise Fragment.instantiate builds it with the matching args bundle.
 */
package com.pelmezo.tv.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.pelmezo.tv.R;

/**
 * 上,中,下 三栏布局
 *
 */
public class CommonSandwichActivity extends AbsSandwichActivity {

    protected String getTopbarFragmentClass() {
        return null;
    }

    protected String getBottombarFragmentClass() {
        return null;
    }

    protected Bundle getTopbarArgs() {
        return null;
    }

    protected Bundle getBottombarArgs() {
        return null;
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.bg1;
    }

    @Override
    protected Fragment createTopBarFragment() {
        String topbarClassName = getTopbarFragmentClass();
        // TextUtils.isEmpty treats both null and "" as no bar.
        if (TextUtils.isEmpty(topbarClassName)) {
            return null;
        }

        return Fragment.instantiate(this, topbarClassName, getTopbarArgs());
    }

    @Override
    protected Fragment createBottomBarFragment() {
        String bottombarClassName = getBottombarFragmentClass();
        if (TextUtils.isEmpty(bottombarClassName)) {
            return null;
        }

        return Fragment.instantiate(this, bottombarClassName, getBottombarArgs());
    }
}
