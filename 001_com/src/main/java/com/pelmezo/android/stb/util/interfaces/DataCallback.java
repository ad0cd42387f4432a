package com.pelmezo.android.stb.util.interfaces;

public interface DataCallback<T> {
    void onDataCallBack(T data);
}
