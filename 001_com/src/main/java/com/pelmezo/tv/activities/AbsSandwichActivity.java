/*
 * Builds a screen from up to three parts (content, top bar and bottom bar), all attached to the
 * window's content view in that order. For each part a subclass may supply a layout resource, a
 * ready view or a fragment. They are tried in that order and the first one present is used.
 * onCreate first hands the launching intent to readArguments, then sets the background and adds
 * the parts, so subclass hooks can already use intent values. Resume and pause report the start
 * and end of the page to a statistics SDK, keyed by the activity's local class name.
 */
package com.pelmezo.tv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

public abstract class AbsSandwichActivity extends FragmentActivity{
    public static final String TAG_TOPBAR    = "topbar";
    public static final String TAG_BOTTOMBAR = "bottombar";
    public static final String TAG_CONTENT   = "content";

    private ViewGroup mContainer;

    private int mContainerId;

    private FragmentManager mFragmentManager;

    protected Fragment createTopBarFragment(){return null;}
    protected Fragment createBottomBarFragment(){return null;}
    protected Fragment createContentFragment(){return null;}

    protected View createTopBarView(){return null;}
    protected View createBottomBarView(){return null;}
    protected View createContentView(){return null;}

    protected int getTopBarResId(){return 0;}
    protected int getBottomBarResId(){return 0;}
    protected int getContentResId(){return 0;}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any create or get hook, so values read from the intent are ready when the
        // parts are built.
        readArguments(getIntent());

        mContainer = (ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content);
        // With the default of 0, setBackgroundResource removes the background instead of setting
        // one.
        mContainer.setBackgroundResource(getBackgroundResId());
        mContainerId = android.R.id.content;
        mFragmentManager = getSupportFragmentManager();
        addComponents();
    }

    protected int getBackgroundResId() {
        return 0;
    }

    /**
     * For each slot, a nonzero resource id wins, then a non-null view, then a non-null fragment. A
     * slot with none of them adds nothing. Inflated and added views attach at once, while
     * fragments are only queued in the shared transaction.
     */
    private void addComponents() {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment fragment = null;
        View view = null;

        // Add content
        int resId = getContentResId();
        if(resId != 0) {
            // Inflate resource
            LayoutInflater.from(this).inflate(resId, mContainer, true);
        } else {
            view = createContentView();
            if(view != null) {
                mContainer.addView(view);
            } else {
                fragment = createContentFragment();
                if(fragment != null) {
                    // Fragments are added with a fixed tag per slot, so each one can be found
                    // again by tag.
                    ft.add(mContainerId, fragment, TAG_CONTENT);
                }
            }
        }

        resId = getTopBarResId();
        if(resId != 0) {
            // Inflate resource
            LayoutInflater.from(this).inflate(resId, mContainer, true);
        } else {
            view = createTopBarView();
            if(view != null) {
                mContainer.addView(view);
            } else {
                fragment = createTopBarFragment();
                if(fragment != null) {
                    ft.add(mContainerId, fragment, TAG_TOPBAR);
                }
            }
        }

        resId = getBottomBarResId();
        if(resId != 0) {
            // Inflate resource
            LayoutInflater.from(this).inflate(resId, mContainer, true);
        } else {
            view = createBottomBarView();
            if(view != null) {
                mContainer.addView(view);
            } else {
                fragment = createBottomBarFragment();
                if(fragment != null) {
                    ft.add(mContainerId, fragment, TAG_BOTTOMBAR);
                }
            }
        }

        // The transaction is committed even when no fragment was queued. A commit runs
        // asynchronously, so fragment views appear after any directly added views.
        ft.commit();
    }

    protected void readArguments(Intent intent) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the background drawable from the content view when the activity is destroyed.
        mContainer.setBackground(null);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Paired with recordPageEnd in onPause, so each visible period is reported as one page
        // visit.
        MiStatInterface.recordPageStart(this, getLocalClassName());
    }

    @Override
    protected void onPause(){
        super.onPause();
        MiStatInterface.recordPageEnd();
    }
}
