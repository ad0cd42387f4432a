/*
 * Retrofit service in which every call takes the full request URL through @Url. It offers HEAD
 * probes for headers and file length, a GET alternative for reading headers, a POST for getAvInfo,
 * and streamed GET downloads in both Call and RxJava Observable forms.
 */
package com.pelmezo.android.stb.util.model;

import io.reactivex.Observable;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface CommonHttpService {
    @HEAD
    Call<Void> getHeaders(@Url String url);

    @HEAD
    Observable<Response<Void>> getHeadersRx(@Url String url);

    @GET
    Observable<Response<ResponseBody>> getHeadersByGetRx(@Url String url);

    @POST
    Observable<ResponseBody> getAvInfo(@Url String url);

    @HEAD
    Call<Void> getFileLength(@Url String url);

    @HEAD
    Observable<Response<Void>> getFileLengthRx(@Url String url);

    @Streaming
    @GET
    Observable<ResponseBody> downloadFileRxPartial(@Url String url, @Header("Range") String range);

    @Streaming
    @GET
    Observable<ResponseBody> downloadFileRx(@Url String url);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
