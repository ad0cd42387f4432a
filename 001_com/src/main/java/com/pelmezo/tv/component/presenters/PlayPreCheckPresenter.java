/*
 * Reads the user id and token and reports the result to the view. getUserIdAndToken queues a job
 * on the io executor. If the view is active, that job reads a UserIdAndToken through the
 * repository's content-provider method using the given Context, then delivers either the value or
 * an error to the view callback. The constructor links presenter and view through setPresenter, so
 * both arguments must be non-null.
 */
package com.pelmezo.tv.component.presenters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.pelmezo.tv.component.data.entity.UserIdAndToken;
import com.pelmezo.tv.component.data.repository.UserIdAndTokenRepository;
import com.pelmezo.tv.component.executor.ExecutorProvider;
import com.pelmezo.tv.component.executor.work.WorkRunnable;

/**
 * 准备数据和环境
 * 包括：
 *  用户ID和鉴权
 */
public class PlayPreCheckPresenter extends PlayPreCheckContract.Presenter {
    private UserIdAndTokenRepository userIdAndTokenRepository;
    private PlayPreCheckContract.ViewCallBack viewCallBack;

    public PlayPreCheckPresenter(@NonNull UserIdAndTokenRepository userIdAndTokenRepository, @NonNull PlayPreCheckContract.ViewCallBack viewCallBack) {
        this.userIdAndTokenRepository = userIdAndTokenRepository;
        this.viewCallBack = viewCallBack;
        this.viewCallBack.setPresenter(this);
    }

    @Override
    public void getUserIdAndToken(final Context context) {
        // Kept as a final local so the anonymous jobs below can log under the same tag.
        final String LOG_TAG="PlayPreCheckPresenter";

        Log.i(LOG_TAG,"getUserIdAndToken - getUserIdAndToken");
        ExecutorProvider.provide().io().execute(new WorkRunnable() {
            @Override
            public int work() {
                Log.i(LOG_TAG,"getUserIdAndToken - getUserIdAndToken work");
                // Activity is checked once, on the io job, before the read. If the view is
                // inactive, nothing is read and no callback fires.
                if(viewCallBack.isActive()){
                    final UserIdAndToken userIdAndToken=userIdAndTokenRepository.getUserIdAndTokenFromContentProvider(context);
                    // A null result is the only error signal, and it leads to
                    // onUserIdAndTokenGetErr with no code or message.
                    if(userIdAndToken!=null){
                        Log.i(LOG_TAG,"getUserIdAndToken - viewCallBack.onUserIdAndTokenGetted(userIdAndToken)");
                        // When true, delivery is posted through the ui executor. When false, the
                        // view is called directly from the thread running this io job.
                        if(isCallBackOnUiThread()){
                            ExecutorProvider.provide().ui().execute(new WorkRunnable() {
                                @Override
                                public int work() {
                                    viewCallBack.onUserIdAndTokenGetted(userIdAndToken);
                                    return 0;
                                }
                            });
                        }else {
                            viewCallBack.onUserIdAndTokenGetted(userIdAndToken);
                        }
                    }else{
                        Log.i(LOG_TAG,"getUserIdAndToken - viewCallBack.onUserIdAndTokenGetErr()");
                        // The error path always posts through the ui executor, regardless of
                        // isCallBackOnUiThread().
                        ExecutorProvider.provide().ui().execute(new WorkRunnable() {
                            @Override
                            public int work() {
                                viewCallBack.onUserIdAndTokenGetErr();
                                return 0;
                            }
                        });
                    }
                }
                return 0;
            }
        });
    }
}
