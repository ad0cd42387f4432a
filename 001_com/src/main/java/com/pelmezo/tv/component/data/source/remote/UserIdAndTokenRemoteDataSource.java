/*
 * A singleton source whose one method returns null for any context, so callers must handle a null
 * result.
 */
package com.pelmezo.tv.component.data.source.remote;

import android.content.Context;

import com.pelmezo.tv.component.data.entity.UserIdAndToken;
import com.pelmezo.tv.component.data.source.UserIdAndTokenDataSource;

public class UserIdAndTokenRemoteDataSource implements UserIdAndTokenDataSource{
    /**
     * Created eagerly during class initialization, so getInstance never returns null.
     */
    private static UserIdAndTokenRemoteDataSource INSTANCE = new UserIdAndTokenRemoteDataSource();

    public static UserIdAndTokenRemoteDataSource getInstance(){
        return INSTANCE;
    }

    private UserIdAndTokenRemoteDataSource(){}

    @Override
    public UserIdAndToken getUserIdAndTokenFromContentProvider(Context context) {
        //todo 从 contentProvider 中获取 userId 和 token
        return null;
    }
}
