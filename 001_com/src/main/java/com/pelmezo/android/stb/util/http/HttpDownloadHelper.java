/*
 * Wraps a Retrofit instance built over OkHttp to download files, read file sizes and fetch text as
 * RxJava 2 Observables, and exposes a typed service of type T when a service class is given. Every
 * constructor ends in the three-argument initRetrofit. That method falls back to
 * URLConstant.BASE_URL_TEST, applies the proxy rule, and creates the optional T service and the
 * CommonHttpService that the download methods use. Builders from addCommonParameter carry an
 * interceptor that appends fixed query parameters and stores the latest request and response
 * headers into this instance. Batch downloads turn a URL list into an Observable, map each URL
 * through downloadFile, and collect url-to-path pairs into a map handed to a DataCallback.
 */
package com.pelmezo.android.stb.util.http;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Function;

import io.reactivex.schedulers.Schedulers;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelmezo.android.stb.util.interfaces.DataCallback;
import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.android.stb.util.model.CommonHttpService;
import com.pelmezo.android.stb.util.model.KeyValuePair;
import com.pelmezo.android.stb.util.string.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * 网络下载、请求
 * @param <T> 请求服务接口类型
 */
public class HttpDownloadHelper<T> {


    private static final String TAG = "HttpDownloadHelper";
    private Retrofit retrofit;
    /**
     * Passed to the Jackson converter factory in initRetrofit, so JSON bodies for the service are
     * read with this mapper.
     */
    private ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Written by the addCommonParameter interceptor on every call, so it holds only the most
     * recent request's headers. It stays null for instances built without that interceptor.
     */
    private Headers requestHeaders;
    private Headers responseHeaders;
    /**
     * Null unless a constructor taking a Class<T> was used.
     */
    private T service = null;
    private CommonHttpService commonHttpService;

    /**
     * 初始化要下载的接口地址服务，默认BASE_URL_TEST
      */
    public HttpDownloadHelper() {
        initRetrofit(null);
    }

    /**
     * 初始化要下载的接口地址服务，默认BASE_URL_TEST
     * @param connectTimeout 连接超时时间（秒）
     */
    public HttpDownloadHelper(int connectTimeout) {
        // This constructor and the (String, int, int) one use a plain builder with no interceptor,
        // so both header getters return null for such instances.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        setConnectTimeout(builder, connectTimeout);
        initRetrofit(null, null, builder);
    }

    /**
     * 初始化要下载的接口地址服务，默认BASE_URL_TEST
     * @param connectTimeout 连接超时时间（秒）
     * @param readTimeout 读取响应等徒和下载文件到本地时的超时时间（秒）
     */
    public HttpDownloadHelper(int connectTimeout, int readTimeout) {
        // Keeps the header-recording interceptor; both values are seconds, so (10, 30) gives a 10
        // s connect and a 30 s read timeout.
        OkHttpClient.Builder builder = addCommonParameter(this, null);
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        initRetrofit(null, null, builder);
    }

    /**
     *
     * @param baseUrl 서버 Base URL
     */
    public HttpDownloadHelper(String baseUrl) {
        initRetrofit(baseUrl);
    }

    /**
     *
     * @param baseUrl 서버 Base URL
     * @param connectTimeout 连接超时时间（秒）
     */
    public HttpDownloadHelper(String baseUrl, int connectTimeout) {
        OkHttpClient.Builder builder = addCommonParameter(this, null);
        setConnectTimeout(builder, connectTimeout);
        initRetrofit(baseUrl, null, builder);
    }

    /**
     *
     * @param baseUrl 서버 Base URL
     * @param connectTimeout 连接超时时间（秒）
     * @param readTimeout 读取响应等徒和下载文件到本地时的超时时间（秒）
     */
    public HttpDownloadHelper(String baseUrl, int connectTimeout, int readTimeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        initRetrofit(baseUrl, null, builder);
    }

    /**
     * 初始化要下载的接口地址服务
     * @param baseUrl 서버 Base URL
     * @param tClass
     */
    public HttpDownloadHelper(String baseUrl, Class<T> tClass) {
        initRetrofit(baseUrl, tClass);
    }

    /**
     * 初始化要下载的接口地址服务
     * @param baseUrl 서버 Base URL
     * @param tClass
     * @param params 每个接口的公共参数
     */
    public HttpDownloadHelper(String baseUrl, Class<T> tClass, HashMap<String, String> params) {
        OkHttpClient.Builder builder = addCommonParameter(this, params);
        initRetrofit(baseUrl, tClass, builder);
    }

    /**
     * 追加通用参数，并记录请求头和响应头(Headers)
     * @param helper
     * @param params
     */
    public static OkHttpClient.Builder addCommonParameter(HttpDownloadHelper helper, HashMap<String, String> params) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (params != null) {
                    HttpUrl.Builder httpBuilder = request.url().newBuilder();
                    // Entries are appended as query parameters in map iteration order; {"k": "v"}
                    // turns "/list?a=1" into "/list?a=1&k=v", and same-named existing parameters
                    // remain.
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // 给每个请求追加公共参数（根据服务器需要，可将参数追加到url内，或者通过header传可）
                        httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                    HttpUrl url = httpBuilder.build();
                    request = request.newBuilder().url(url).build();
                }
                // Headers are read after the URL rewrite, so they describe the request actually
                // sent; concurrent calls overwrite each other's values.
                helper.requestHeaders = request.headers();
                Response response = chain.proceed(request);
                helper.responseHeaders = response.headers();
                return response;
            }
        });
        return builder;

    }

    private void initRetrofit(String baseUrl, Class<T> tClass) {
        OkHttpClient.Builder builder = addCommonParameter(this, null);
        initRetrofit(baseUrl, tClass, builder);
    }

    private void initRetrofit(String baseUrl) {
        OkHttpClient.Builder builder = addCommonParameter(this, null);
        initRetrofit(baseUrl, null, builder);
    }

    /**
     * A null builder is ignored; the timeout is in seconds.
     */
    private void setConnectTimeout(OkHttpClient.Builder builder, int connectTimeout) {
        if (builder == null) {
            return;
        }
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
    }

    private void initRetrofit(String baseUrl, Class<T> tClass, OkHttpClient.Builder builder) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        String url = baseUrl;
        if (url == null) {
            url = URLConstant.BASE_URL_TEST;
        }
        // With proxy use switched off, Proxy.NO_PROXY makes every request of this client bypass
        // any system proxy.
        if (!URLConstant.isUseProxy()) {
            builder.proxy(Proxy.NO_PROXY);
        }
        // Each call builds a new client and its own three-thread callback pool.
        retrofit = retrofitBuilder.baseUrl(url)
                .client(builder.build())
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // 回调使用3个线程的线程池
                .callbackExecutor(Executors.newFixedThreadPool(3)).build();

        // 创建接口通用实体类
        if (tClass != null) {
            service = retrofit.create(tClass);
        }

        // Created whether or not tClass is given, because downloadFile, getFileLength and
        // downloadAsString all go through it.
        commonHttpService = retrofit.create(CommonHttpService.class);
    }

    /**
     * 写文件
     * @param responseBody 响应体
     * @param file 写入的文件
     * @return 操作是否成功，true代表成功
     */
    public static boolean write2File(ResponseBody responseBody, File file) {
        if (responseBody == null) {
            Logger.error(TAG, "write2File responseBody is null");
            return false;
        }
        if (file == null) {
            Logger.error(TAG, "write2File file is null");
            return false;
        }

        boolean result = false;
        // The body stream is read to its end in 1024-byte chunks; current counts the bytes written
        // and is logged only on success.
        InputStream in = responseBody.byteStream();
        responseBody.contentLength();
        long current = 0;

        OutputStream out = null;
        try {
            // FileOutputStream truncates, so an existing file is overwritten rather than appended.
            // On any IOException the partial file is deleted.
            out = new FileOutputStream(file);
            int length;
            byte[] buffer = new byte[1024];
            while ((length = in.read(buffer)) != -1) {
                current += length;
                out.write(buffer, 0, length);
            }
            Logger.debug(TAG, "current length:" + current);
            result = true;
        } catch (FileNotFoundException e) {
            file.delete();
            e.printStackTrace();
            Logger.error(TAG, "file not found!");
        } catch (IOException e) {
            file.delete();
            e.printStackTrace();
            Logger.error(TAG, "io exception!");
        } finally {
            // 关闭流
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 创建下载文件的observable
     * @param mDownloadList 下载文件地址列表
     * @return
     */
    private Observable createDownloadObservable(List<String> mDownloadList) {
        // Emits every URL in list order and then completes, once per subscription; an empty list
        // completes at once, and the list is read at subscribe time.
        Observable<String> mObservable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // 将要下载的多个文件链接加入到observable中
                for (int i = 0; i < mDownloadList.size(); i++) {
                    emitter.onNext(mDownloadList.get(i));
                }
                emitter.onComplete();
            }
        });
        return mObservable;
    }

    /**
     * 创建下载文件的observable
     * @param mDownloadList 下载文件地址列表
     * @return
     */
    private Observable createDownloadObservable(String[] mDownloadList) {
        // Same as the list version, reading the array at subscribe time.
        Observable<String> mObservable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // 将要下载的多个文件链接加入到observable中
                for (int i = 0; i < mDownloadList.length; i++) {
                    emitter.onNext(mDownloadList[i]);
                }
                emitter.onComplete();
            }
        });
        return mObservable;
    }

    /**
     * 根据创建的obsrevable进行真正的下载
     * @param observable 真正的下载请求包装，目前是observable对象
     * @param parentPath 待下载文件的本地存储路径
     * @param callback 下载文件完毕的回调信息
     */
    private void download(Observable observable, String parentPath, DataCallback<HashMap<String, String>> callback) {
        Logger.debug(TAG, "download list parentPath:" + parentPath);
        final HashMap<String, String> filePaths = new HashMap<>();
        // flatMap starts a download for each URL without waiting for the previous one, so results
        // arrive in completion order, not list order.
        observable.flatMap(new Function<String, ObservableSource<KeyValuePair<String, String>>>() {
            @Override
            public ObservableSource<KeyValuePair<String, String>> apply(String url) {
                // A URL is skipped only if an earlier result for it has already been stored by
                // onNext; the placeholder pair has a null key, which onNext drops.
                if (filePaths.get(url) != null) {
                    return downloadFile((String) null, null);
                } else {
                    return downloadFile(parentPath, url);
                }
            }
        }).subscribeOn(Schedulers.io())
          .subscribe(new Observer<KeyValuePair<String, String>>() {
            @Override
            public void onSubscribe(Disposable d) { }

            @Override
            public void onNext(KeyValuePair<String, String> pair) {
                String key = pair.getKey();
                String value = pair.getValue();
                // Failed downloads carry a key but no path, so they are left out of the map, and a
                // caller sees failure as a missing URL.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    filePaths.put(key, value);
                    Logger.info(TAG, "onNext url:" + key + ", path : " + value);
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error ends the whole stream, so onComplete is not called; the callback gets
                // the paths downloaded so far.
                Logger.info(TAG, "onError " + e.toString());
                e.printStackTrace();
                if (callback != null) {
                    callback.onDataCallBack(filePaths);
                }
            }

            @Override
            public void onComplete() {
                // The map holds one entry per saved URL; an empty map means nothing was saved or
                // the list was empty.
                if (callback != null) {
                    callback.onDataCallBack(filePaths);
                }
            }
        });
    }

    /**
     * 下载多个文件
     * @param mDownloadList 文件下载的Url的列表
     * @param parentPath 本地存储文件的路径
     * @param callback 下载文件完毕的回调
     */
    public void download(List<String> mDownloadList, String parentPath, DataCallback<HashMap<String, String>> callback) {
        // 创建下载文件的observable对象
        Observable observable = createDownloadObservable(mDownloadList);
        // 真正的下载逻辑
        download(observable, parentPath, callback);
    }

    /**
     * 下载多个文件
     * @param mDownloadList 文件下载的Url的列表
     * @param parentPath 本地存储文件的路径
     * @param callback 下载文件完毕的回调
     */
    public void download(String[] mDownloadList, String parentPath, DataCallback<HashMap<String, String>> callback) {
        // 创建下载文件的observable对象
        Observable observable = createDownloadObservable(mDownloadList);
        // 真正的下载逻辑
        download(observable, parentPath, callback);
    }

    /**
     * Nothing is downloaded until the caller subscribes, and each subscription downloads the whole
     * list again. Duplicates are not filtered, and failed items arrive as pairs whose value is
     * null.
     */
    public Observable download(List<String> mDownloadList, String parentPath) {
        Logger.debug(TAG, "download list parentPath:" + parentPath);
        return createDownloadObservable(mDownloadList).flatMap(new Function<String, Observable<KeyValuePair<String, String>>>() {
            @Override
            public Observable<KeyValuePair<String, String>> apply(String url) {
                return downloadFile(parentPath, url);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 下载一个文件
     * @param parentPath 本地存储的路径
     * @param url 待下载的文件
     * @return
     */
    public Observable downloadFile(String parentPath, String url) {
        final String fileName = StringUtil.getUrlFileName(url);
        final KeyValuePair<String, String> pair = new KeyValuePair<>();
        pair.setKey(url);
        // A null path or URL yields a pair keyed by the URL with a null value, and no request is
        // made.
        if (parentPath == null || url == null) {
            return Observable.just(pair);
        }
        return commonHttpService.downloadFileRx(url).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .map(new Function<ResponseBody, KeyValuePair<String, String>>() {
                    @Override
                    public KeyValuePair<String, String> apply(ResponseBody responseBody) {
                        if(responseBody == null) {
                            return pair;
                        }
                        File dir = new File(parentPath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The file name comes from the URL, so two URLs ending in the same name
                        // write the same file, and the later one overwrites it.
                        boolean result = write2File(responseBody, new File(parentPath, fileName));
                        if (!result) {
                            return pair;
                        }
                        // Joined with "/": parentPath "/data/x" and name "a.png" give
                        // "/data/x/a.png".
                        pair.setValue(parentPath + "/" + fileName);
                        return pair;
                    }
                });
    }

    /**
     * Saves to an explicit file; the key and value are set only on success, so a failure yields a
     * pair with both null, unlike the other overload, which keeps the URL key.
     */
    public Observable downloadFile(File targetFile, String url) {
        final KeyValuePair<String, String> pair = new KeyValuePair<>();
        if (url == null) {
            return Observable.just(pair);
        }
        return commonHttpService.downloadFileRx(url).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .map(new Function<ResponseBody, KeyValuePair<String, String>>() {
                    @Override
                    public KeyValuePair<String, String> apply(ResponseBody responseBody) throws Exception {
                        if(responseBody == null) {
                            return pair;
                        }
                        File parent = targetFile.getParentFile();
                        if (!parent.exists()) {
                            // The mkdirs result is not checked; if the directory is still missing,
                            // write2File fails and the empty pair is returned.
                            parent.mkdirs();
                        }
                        boolean result = write2File(responseBody, targetFile);
                        if (!result) {
                            return pair;
                        }
                        pair.setKey(url);
                        pair.setValue(targetFile.getAbsolutePath());
                        return pair;
                    }
                });
    }

    /**
     * 获取指定文件的大小
     * @param url
     * @return
     */
    public Observable getFileLength(String url) {
        // url must not be null because startsWith is called first; -1 means the size is unknown.
        final KeyValuePair<String, Long> pair = new KeyValuePair<>(url, (long) -1);
        // Strings starting with "/" are treated as local paths and measured with File.length()
        // without network access; a missing file keeps -1.
        if (url.startsWith("/")) {
            return Observable.just(url).map(new Function<String, KeyValuePair<String, Long>>() {
                @Override
                public KeyValuePair<String, Long> apply(String filePath) throws Exception {
                    File f = new File(filePath);
                    if (f.exists()) {
                        pair.setValue(f.length());
                    }
                    return pair;
                }
            });
        } else {
            return commonHttpService.getFileLengthRx(url).map(new Function<retrofit2.Response, KeyValuePair<String, Long>>() {
                @Override
                public KeyValuePair<String, Long> apply(retrofit2.Response handlerResponse) {
                    // Only a 200 response counts, and a missing or empty Content-Length keeps -1.
                    // A header of "1048576" gives 1048576. A non-numeric value makes parseLong
                    // throw NumberFormatException, which reaches subscribers as onError.
                    if (handlerResponse != null && handlerResponse.code() == 200) {
                        String contentLength = handlerResponse.headers().get("Content-Length");
                        if (TextUtils.isEmpty(contentLength)) {
                            return pair;
                        }
                        Logger.debug(TAG, "contentLength:" + contentLength);
                        long length = Long.parseLong(contentLength);
                        pair.setValue(length);
                        return pair;
                    }
                    return pair;
                }
            });
        }

    }

    public Observable downloadAsString(String targetUrl) {
        // A null or empty URL yields a single "" without any request.
        if (TextUtils.isEmpty(targetUrl)) {
            return Observable.just("");
        }
        return commonHttpService.downloadFileRx(targetUrl).subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, String>() {
            @Override
            public String apply(ResponseBody responseBody) throws Exception {
                if (responseBody == null) {
                    return "";
                }
                // string() reads the whole body into memory and closes it; text is decoded with
                // the Content-Type charset, UTF-8 if none is given.
                return responseBody.string();
            }
        });
    }

    public CommonHttpService getCommonHttpService() {
        return commonHttpService;
    }

    public T getService() {
        return service;
    }

    /**
     * Null until a request has passed through the interceptor; see the field comments.
     */
    public Headers getRequestHeaders() {
        return requestHeaders;
    }

    public Headers getResponseHeaders() {
        return responseHeaders;
    }
}
