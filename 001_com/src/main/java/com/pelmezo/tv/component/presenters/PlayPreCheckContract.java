/*
 * Fits the user-info contract into the base pattern: the view adds BaseViewCallBack typed to this
 * Presenter, and the presenter is a BasePresenter implementing getUserIdAndToken.
 */
package com.pelmezo.tv.component.presenters;

import com.pelmezo.tv.component.base.BasePresenter;
import com.pelmezo.tv.component.base.BaseViewCallBack;
import com.pelmezo.tv.component.userinfo.UserInfoGetterContract;

public interface PlayPreCheckContract {
    interface ViewCallBack extends BaseViewCallBack<Presenter>, UserInfoGetterContract.ViewCallBack{

    }

    abstract class Presenter extends BasePresenter implements UserInfoGetterContract.Presenter{
        
    }
}
