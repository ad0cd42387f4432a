/*
 * Singleton repository for the user ID and token. It holds a local and a remote data source given
 * on the first getInstance call. Its lookup reads through the local source from a content provider
 * with the caller's context.
 */
package com.pelmezo.tv.component.data.repository;

import android.content.Context;

import com.pelmezo.tv.component.data.entity.UserIdAndToken;
import com.pelmezo.tv.component.data.source.UserIdAndTokenDataSource;

public class UserIdAndTokenRepository implements UserIdAndTokenDataSource {
    private static UserIdAndTokenRepository INSTANCE = null;
    private UserIdAndTokenDataSource localDataSource;
    private UserIdAndTokenDataSource remoteDataSource;

    /**
     * Later calls ignore their arguments and return the first instance.
     */
    public static synchronized UserIdAndTokenRepository getInstance(UserIdAndTokenDataSource loginPasslocalDataSource, UserIdAndTokenDataSource loginPassremoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new UserIdAndTokenRepository(loginPasslocalDataSource, loginPassremoteDataSource);
        }
        return INSTANCE;
    }

    // Prevent direct instantiation.
    private UserIdAndTokenRepository(UserIdAndTokenDataSource loginPassLocalDataSource, UserIdAndTokenDataSource loginPassRemoteDataSource) {
        this.localDataSource = loginPassLocalDataSource;
        this.remoteDataSource = loginPassRemoteDataSource;
    }

    @Override
    public synchronized UserIdAndToken getUserIdAndTokenFromContentProvider(Context context) {
        // Synchronized on the repository, so concurrent lookups run one at a time.
        return localDataSource.getUserIdAndTokenFromContentProvider(context);
    }

}
