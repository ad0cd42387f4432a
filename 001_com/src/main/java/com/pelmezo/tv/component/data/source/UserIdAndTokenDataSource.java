/*
 * Declares how a user id and token are obtained, given an Android Context.
 */
package com.pelmezo.tv.component.data.source;

import android.content.Context;

import com.pelmezo.tv.component.data.entity.UserIdAndToken;

public interface UserIdAndTokenDataSource {
    UserIdAndToken getUserIdAndTokenFromContentProvider(Context context);
}
