package com.pelmezo.android.stb.util.model;

import io.reactivex.Observable;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface CommonHttpService {
    @HEAD
    Call getHeaders(@Url String url);

    @HEAD
    Observable getHeadersRx(@Url String url);

    @GET
    Observable getHeadersByGetRx(@Url String url);

    @POST
    Observable getAvInfo(@Url String url);

    @HEAD
    Call getFileLength(@Url String url);

    @HEAD
    Observable getFileLengthRx(@Url String url);

    /**
     * The range string is sent verbatim as the HTTP Range header, for example "bytes=0-1023".
     */
    @Streaming
    @GET
    Observable downloadFileRxPartial(@Url String url, @Header("Range") String range);

    @Streaming
    @GET
    Observable downloadFileRx(@Url String url);

    @Streaming
    @GET
    Call downloadFile(@Url String url);
}
