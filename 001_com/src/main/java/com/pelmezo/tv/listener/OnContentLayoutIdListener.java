/*
 * Single-method callback that returns an int naming a child layout.
 */
package com.pelmezo.tv.listener;

/**
 * 子布局回调函数
 */
public interface OnContentLayoutIdListener
{
    int onContentLayoutId();
}
