package com.pelmezo.tvui.view;

import com.pelmezo.tvui.model.UserEntry;

/**
 * Receives the entry the clicked UserView was built with.
 */
public interface UserViewOnClickListener {

    /**
     * Click event in a user view;
     * */
    void onUserViewClick(UserEntry entry);
}
