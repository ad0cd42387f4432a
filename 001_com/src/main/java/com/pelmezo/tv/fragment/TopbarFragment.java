/*
 * Draws the top bar: a title or the app name in its place, and a clock that is shown or hidden.
 * onCreateView finds the three views. onActivityCreated, which runs after it, applies the "title"
 * and "showClock" arguments that ArgsBuilder writes. Without arguments it shows the app name and
 * hides the clock.
 */
package com.pelmezo.tv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmezo.tv.R;

public class TopbarFragment extends Fragment {
    private TextView mTxtTitle;
    private View mViewAppName;
    private View mViewClock;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topbar, container, false);
        mViewAppName = view.findViewById(R.id.txt_app_name);

        mTxtTitle = (TextView) view.findViewById(R.id.txt_title);

        mViewClock = view.findViewById(R.id.txt_clock);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments, the fragment falls back to no title, which shows the app name, and a
        // hidden clock.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString("title");
            setTitle(title);
            // getBoolean returns false for a missing key, so the clock stays hidden unless it was
            // asked for.
            boolean showClock = bundle.getBoolean("showClock");
            if(showClock)
                mViewClock.setVisibility(View.VISIBLE);
            else
                mViewClock.setVisibility(View.INVISIBLE);
        } else {
            setTitle(null);
            mViewClock.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only one of the app name and the title is visible at a time. Null or "" shows the app name,
     * while any other text shows the title. INVISIBLE keeps the hidden view's space in the layout.
     * The views are found in onCreateView, so this must not be called before it.
     */
    public void setTitle(String title){
        mTxtTitle.setText(title);
        if (TextUtils.isEmpty(title)) {
            mViewAppName.setVisibility(View.VISIBLE);
            mTxtTitle.setVisibility(View.INVISIBLE);
        } else {
            mViewAppName.setVisibility(View.INVISIBLE);
            mTxtTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the argument Bundle under the same keys that onActivityCreated reads. Unset fields
     * stay null and false, which means no title and no clock.
     */
    public static class ArgsBuilder {
        private String title;
        private boolean showClock;

        public ArgsBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ArgsBuilder showClock(boolean show) {
            this.showClock = show;
            return this;
        }

        public Bundle build() {
            Bundle bundle = new Bundle();
            // A null title is stored as is and read back as null, so the app name is shown.
            bundle.putString("title", title);
            bundle.putBoolean("showClock", showClock);
            return bundle;
        }

    }
}
