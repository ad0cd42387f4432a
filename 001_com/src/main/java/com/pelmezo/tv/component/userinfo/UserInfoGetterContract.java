/*
 * Pairs a presenter that requests a user id and token from a Context with a view callback that is
 * told of either success or failure.
 */
package com.pelmezo.tv.component.userinfo;

import android.content.Context;

import com.pelmezo.tv.component.data.entity.UserIdAndToken;

public interface UserInfoGetterContract {

    interface Presenter {
        void getUserIdAndToken(Context context);
    }

    interface ViewCallBack {
        void onUserIdAndTokenGetted(UserIdAndToken userIdAndToken);

        void onUserIdAndTokenGetErr();
    }

}
