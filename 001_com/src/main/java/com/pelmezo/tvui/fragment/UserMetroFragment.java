/*
 * Fills the user page that MetroTabsFragment always adds last, with one UserView per UserEntry
 * value, each added with the metro_tile_gap spacing.
 */
package com.pelmezo.tvui.fragment;

import android.view.View;

import com.pelmezo.tvui.R;
import com.pelmezo.tvui.model.UserEntry;
import com.pelmezo.tvui.view.UserView;

public class UserMetroFragment extends MetroFragment {

	@Override
	protected void initViews() {
		for (UserEntry userEntry : UserEntry.values()) {
			UserView userView = new UserView(getContext(), userEntry);
			addView((View)userView, 0, 0, getResources().getDimensionPixelSize(R.dimen.metro_tile_gap));
		}
	}

}
