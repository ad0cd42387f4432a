package com.pelmezo.android.stb.util.model;

import rx.RxSource;

import retrofit2.Call;

import http.HttpGet;
import http.HttpHead;
import http.Header;
import http.HttpPost;
import http.Streaming;
import http.Url;

public interface CommonHttpService {
    @HttpHead
    Call getHeaders(@Url String url);

    @HttpHead
    RxSource getHeadersRx(@Url String url);

    @HttpGet
    RxSource getHeadersByGetRx(@Url String url);

    @HttpPost
    RxSource getAvInfo(@Url String url);

    @HttpHead
    Call getFileLength(@Url String url);

    @HttpHead
    RxSource getFileLengthRx(@Url String url);

    /**
     * The range string is sent verbatim as the HTTP Range header, for example "bytes=0-1023".
     */
    @Streaming
    @HttpGet
    RxSource downloadFileRxPartial(@Url String url, @Header("Range") String range);

    @Streaming
    @HttpGet
    RxSource downloadFileRx(@Url String url);

    @Streaming
    @HttpGet
    Call downloadFile(@Url String url);
}
