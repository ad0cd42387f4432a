/*
 * Shows one user entry as a clickable panel, with its title text and background taken from the
 * UserEntry. Clicks pass through a single static listener, which calls the entry's listener
 * obtained from OnClickListenerFactory.
 */
package com.pelmezo.tvui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelmezo.tvui.R;
import com.pelmezo.tvui.model.UserEntry;

public class UserView extends FrameLayout {

    /**
     * Shared by every UserView and only set on them, so the cast holds; it does nothing when the
     * factory supplied no listener.
     */
    private static final OnClickListener sGlobalOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            UserView self = (UserView) v;
            if(self.mUserViewOnClickListener != null){
                self.mUserViewOnClickListener.onUserViewClick(self.mUserEntry);
            }
        }
    };

    private UserEntry mUserEntry;
    private UserViewOnClickListener mUserViewOnClickListener;

    public UserView(Context context, UserEntry entry) {
        super(context);
        mUserEntry = entry;
        LayoutInflater.from(context).inflate(R.layout.userview, this, true);
        // initUI runs after inflation because it looks up the title view in the inflated layout.
        initUI();
        init();
    }

    private void init() {
        OnClickListenerFactory.Creator creator = OnClickListenerFactory.getsCreator();
        if(creator != null){
            mUserViewOnClickListener= creator.createUserViewOnClickListener();
        }
        setOnClickListener(sGlobalOnClickListener);
    }

    private void initUI() {
        TextView txtTitle = (TextView) findViewById(R.id.title);
        txtTitle.setText(mUserEntry.getTitleResId());
        setBackgroundResource(mUserEntry.getBgResId());
    }

    @Override
    public void getFocusedRect(Rect r) {
        super.getFocusedRect(r);
        // Shifts the focus rectangle 100 px left without resizing it, e.g. (0,0,300,200) becomes
        // (-100,0,200,200).
        r.offset(-100, 0);
    }

}
