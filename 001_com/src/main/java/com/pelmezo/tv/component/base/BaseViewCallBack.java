/*
 * View contract: accepts its presenter and reports whether it is still active.
 */
package com.pelmezo.tv.component.base;

public interface BaseViewCallBack<T extends BasePresenter> {

    boolean isActive();

    void setPresenter(T presenter);
}
