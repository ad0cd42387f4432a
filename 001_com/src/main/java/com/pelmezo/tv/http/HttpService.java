/*
 * Static entry points for the app's server calls. Each method gets its request parameters from
 * HttpRequestParams and wraps the caller's IHttpCallback in a TSTypedCallback. That callback's
 * TypeReference tells xUtils which HttpResult<T> shape to parse the JSON reply into. The method
 * then posts asynchronously and returns the Cancelable. List calls that need page bookkeeping put
 * a PagedHttpCallBack between the two, so the Page the caller receives carries the page number and
 * size that were requested. The two synch methods use no callback: they block the current thread
 * and return the parsed envelope, or null when anything throws.
 */
package com.pelmezo.tv.http;

import com.alibaba.fastjson.TypeReference;
import com.pelmezo.tv.entity.AlbumList;
import com.pelmezo.tv.entity.AlbumType;
import com.pelmezo.tv.entity.AppVersion;
import com.pelmezo.tv.entity.HitSongIssue;
import com.pelmezo.tv.entity.HotChart;
import com.pelmezo.tv.entity.Image;
import com.pelmezo.tv.entity.Page;
import com.pelmezo.tv.entity.PlayHistorySongBean;
import com.pelmezo.tv.entity.SingerBean;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tvui.model.Metro;

import java.lang.reflect.Type;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpService {
    /**
     * Values for the searchType argument of searchSongT9nStroke: 1 selects stroke input, 2 selects
     * T9 keypad input.
     */
    public static class SearchType {
        public static final int STROKE = 1;
        public static final int T9 = 2;
    }

    //注册平台
    public static Callback.Cancelable tvAppLogin(String boxInfo, String httpServerUrl, String versionName, final IHttpCallback<Map<String, String>> callback) {
        // TSRequestParams instances are built with TSParamsBuilder, so their signing goes through
        // that builder.
        TSRequestParams params = HttpRequestParams.register(boxInfo,httpServerUrl, versionName);
        // The empty anonymous subclass is what lets TypeReference keep the full generic type
        // HttpResult<Map<String, String>>. A class literal would drop the type arguments, and the
        // data could not be parsed into the declared map type.
        Callback.TypedCallback<HttpResult<Map<String, String>>> tCallBack = new TSTypedCallback<Map<String, String>>(callback, new TypeReference<HttpResult<Map<String, String>>>() {
        });
        // post returns at once. The outcome reaches callback through TSTypedCallback, where only a
        // code of 1 counts as success.
        return x.http().post(params, tCallBack);
    }


    public static Callback.Cancelable getVersion(int allocatedBoxID, String netVersion, final IHttpCallback<AppVersion> callback) {
        // Same pattern as registration, with the data part parsed into an AppVersion.
        TSRequestParams params = HttpRequestParams.checkUpdate(allocatedBoxID, netVersion);
        Callback.TypedCallback<HttpResult<AppVersion>> tCallBack = new TSTypedCallback<AppVersion>(callback, new TypeReference<HttpResult<AppVersion>>() {
        });
        return x.http().post(params, tCallBack);
    }

    public static Callback.Cancelable getSongUrl(int allocatedBoxID, String number, String videoPrior, final IHttpCallback<Map<String, String>> callback) {
        TSRequestParams params = HttpRequestParams.getSongUrl(allocatedBoxID, number, videoPrior);
        Callback.TypedCallback<HttpResult<Map<String, String>>> tCallBack = new TSTypedCallback<Map<String, String>>(callback, new TypeReference<HttpResult<Map<String, String>>>() {
        });
        return x.http().post(params, tCallBack);
    }

    public static Callback.Cancelable searchSong(int allocatedBoxID, String keyWords, int singerID, int typeID,
                                        int pageNo, int pageSize, final IHttpCallback<Page<SongBean>> callback) {
        // A null keyword becomes the empty string, so the request always carries a keyword value.
        if (keyWords == null) {
            keyWords = "";
        }
        // After this wrapping, a successful Page has its page number and size overwritten with the
        // requested values, for example pageNo 3 and pageSize 20, whatever the reply held.
        IHttpCallback<Page<SongBean>> hCallback = new PagedHttpCallBack<SongBean>(pageSize, pageNo, callback);
        TSRequestParams params = HttpRequestParams.searchSong(allocatedBoxID, keyWords, singerID, typeID, pageNo, pageSize);
        // TSTypedCallback calls the wrapper, not callback directly, so the stamping is done before
        // the caller sees the page.
        Callback.TypedCallback<HttpResult<Page<SongBean>>> tcallBack = new TSTypedCallback<Page<SongBean>>(hCallback, new TypeReference<HttpResult<Page<SongBean>>>() {
        });
        return x.http().post(params, tcallBack);
    }

    //笔画搜歌
    public static Callback.Cancelable searchSongT9nStroke(int allocatedBoxID, String keyWords, int searchType,
                                                 int pageNo, int pageSize, final IHttpCallback<Page<SongBean>> callback) {
        if (keyWords == null) {
            keyWords = "";
        }
        IHttpCallback<Page<SongBean>> hCallback = new PagedHttpCallBack<SongBean>(pageSize, pageNo, callback);


        // searchType is expected to be one of the SearchType constants.
        TSRequestParams params = HttpRequestParams.searchSongT9nStroke(allocatedBoxID, keyWords, searchType, pageNo, pageSize);
        Callback.TypedCallback<HttpResult<Page<SongBean>>> tcallBack = new TSTypedCallback<Page<SongBean>>(hCallback, new TypeReference<HttpResult<Page<SongBean>>>() {
        });
        return x.http().post(params, tcallBack);
    }

    //搜歌手
    public static Callback.Cancelable searchSinger(int allocatedBoxID, String keyWords, int typeID, int pageNo, int pageSize, final IHttpCallback<Page<SingerBean>> callback) {
        if (keyWords == null) {
            keyWords = "";
        }
        IHttpCallback<Page<SingerBean>> hCallback = new PagedHttpCallBack<SingerBean>(pageSize, pageNo, callback);
        TSRequestParams params = HttpRequestParams.searchSinger(allocatedBoxID, keyWords, typeID, pageNo, pageSize);
        Callback.TypedCallback<HttpResult<Page<SingerBean>>> tcallBack = new TSTypedCallback<Page<SingerBean>>(hCallback, new TypeReference<HttpResult<Page<SingerBean>>>() {
        });
        return x.http().post(params, tcallBack);
    }

    public static Callback.Cancelable getHotList(int allocatedBoxID, int listType, final IHttpCallback<Page<HotChart>> callback) {
        // Hot lists are requested without paging, so 0 and 0 are stamped and the Page handed on
        // reports page 0 with size 0.
        IHttpCallback<Page<HotChart>> hCallback = new PagedHttpCallBack<HotChart>(0, 0, callback);
        TSRequestParams params = HttpRequestParams.getHostLists(allocatedBoxID, listType);
        Callback.TypedCallback<HttpResult<Page<HotChart>>> tcallBack = new TSTypedCallback<Page<HotChart>>(hCallback, new TypeReference<HttpResult<Page<HotChart>>>() {
        });
        return x.http().post(params, tcallBack);
    }

    public static Callback.Cancelable getHotListSong(int allocatedBoxID, int hostListID, final IHttpCallback<Page<SongBean>> callback) {
        // Same 0 and 0 stamping as getHotList.
        IHttpCallback<Page<SongBean>> hCallback = new PagedHttpCallBack<SongBean>(0, 0, callback);
        TSRequestParams params = HttpRequestParams.getHotListSongs(allocatedBoxID, hostListID);
        Callback.TypedCallback<HttpResult<Page<SongBean>>> tcallBack = new TSTypedCallback<Page<SongBean>>(hCallback, new TypeReference<HttpResult<Page<SongBean>>>() {
        });
        return x.http().post(params, tcallBack);
    }


    public static Callback.Cancelable getImageList(int allocatedBoxID, String displayZone, final IHttpCallback<Page<Image>> callback) {
        // Images are also fetched unpaged and stamped as page 0, size 0.
        IHttpCallback<Page<Image>> hCallback = new PagedHttpCallBack<Image>(0, 0, callback);
        TSRequestParams params = HttpRequestParams.getImageList(allocatedBoxID, displayZone);
        Callback.TypedCallback<HttpResult<Page<Image>>> tcallBack = new TSTypedCallback<Page<Image>>(hCallback, new TypeReference<HttpResult<Page<Image>>>() {
        });
        return x.http().post(params, tcallBack);
    }

    //保存点歌历史记录
    public static Callback.Cancelable saveHistoryOrder(PlayHistorySongBean playHistorySongBean, final IHttpCallback<String> callback) {
        // The data part of this reply is read as a plain String.
        TSRequestParams params = HttpRequestParams.saveHistoryOrder(playHistorySongBean);
        Callback.TypedCallback<HttpResult<String>> tcallBack = new TSTypedCallback<String>(callback, new TypeReference<HttpResult<String>>() {
        });
        return x.http().post(params, tcallBack);
    }

    public static Callback.Cancelable getSongByNo(int allocatedBoxID, String songNo, final IHttpCallback<Page<SongBean>> callback) {

        // Asynchronous form of the lookup that synchGetSongByNo performs blocking.
        IHttpCallback<Page<SongBean>> hCallback = new PagedHttpCallBack<SongBean>(0, 0, callback);
        TSRequestParams params = HttpRequestParams.getSongByNo(allocatedBoxID, songNo);
        Callback.TypedCallback<HttpResult<Page<SongBean>>> tcallBack = new TSTypedCallback<Page<SongBean>>(hCallback, new TypeReference<HttpResult<Page<SongBean>>>() {
        });
        return x.http().post(params, tcallBack);
    }


    /**
     * 同步获取，不会有onSuccess回调，在当前线程执行，执行完后直接返回数据
     */
    public static HttpResult<Page<SongBean>> synchGetSongByNo(int allocatedBoxID, String songNo) {
        // ret stays null if postSync throws, so callers must null-check it. A non-null result can
        // still carry a failure code, because the envelope is returned without its code being
        // checked.
        HttpResult<Page<SongBean>> ret = null;
        try {
            // 直接执行请求
            ret = postSync(HttpRequestParams.getSongByNo(allocatedBoxID, songNo), new TypeReference<HttpResult<Page<SongBean>>>() {
            }.getType());
        } catch (Throwable e) {
            // The error is only printed; the null return is the only signal the caller gets.
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Blocking counterpart of getRecommendSongs. It uses the same parameters and the same
     * null-on-error handling as synchGetSongByNo.
     */
    public static HttpResult<Page<SongBean>> synchGetRecommendedSongByNo(int allocatedBoxID) {
        HttpResult<Page<SongBean>> ret = null;
        try {
            // 直接执行请求
            ret = postSync(HttpRequestParams.getRecommendSongs(allocatedBoxID), new TypeReference<HttpResult<Page<SongBean>>>() {
            }.getType());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * xUtils' postSync takes only a Class; a generic result type goes through requestSync with a
     * TypedCallback that names it.
     */
    private static <T> T postSync(RequestParams params, final Type type) throws Throwable {
        // requestSync runs the request on the calling thread and returns the parsed value itself,
        // so the callback methods below can stay empty. On Android this network call has to be
        // made off the main thread.
        return x.http().requestSync(HttpMethod.POST, params, new Callback.TypedCallback<T>() {
            @Override
            public Type getLoadType() {
                // The caller's type alone decides how the reply JSON is parsed into T.
                return type;
            }

            @Override
            public void onSuccess(T result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public static Callback.Cancelable getSingerById(int allocatedBoxID, int singerID, final IHttpCallback<Page<SingerBean>> callback) {
        // Lookup by singer ID, stamped as page 0 with size 0.
        IHttpCallback<Page<SingerBean>> hCallback = new PagedHttpCallBack<SingerBean>(0, 0, callback);
        TSRequestParams params = HttpRequestParams.getSingerByNo(allocatedBoxID, singerID);
        Callback.TypedCallback<HttpResult<Page<SingerBean>>> tcallBack = new TSTypedCallback<Page<SingerBean>>(hCallback, new TypeReference<HttpResult<Page<SingerBean>>>() {
        });
        return x.http().post(params, tcallBack);
    }

    public static Callback.Cancelable getHitSongs(int allocatedBoxID, int pageNo, int pageSize, final IHttpCallback<Page<HitSongIssue>> callback) {
        TSRequestParams params = HttpRequestParams.getHitSongs(allocatedBoxID, pageNo, pageSize);
        // The callback is passed straight through, so the page fields in the result are whatever
        // parsing set, not pageNo and pageSize.
        Callback.TypedCallback<HttpResult<Page<HitSongIssue>>> tcallBack = new TSTypedCallback<Page<HitSongIssue>>(callback, new TypeReference<HttpResult<Page<HitSongIssue>>>() {
        });
        return x.http().post(params, tcallBack);
    }

    public static Callback.Cancelable getRecommendSongs(int allocatedBoxID, final IHttpCallback<Page<SongBean>> callback) {
        TSRequestParams params = HttpRequestParams.getRecommendSongs(allocatedBoxID);
        // No PagedHttpCallBack here either, so the Page arrives exactly as parsed.
        Callback.TypedCallback<HttpResult<Page<SongBean>>> tcallBack = new TSTypedCallback<Page<SongBean>>(callback, new TypeReference<HttpResult<Page<SongBean>>>() {
        });
        return x.http().post(params, tcallBack);

    }

    public static Callback.Cancelable getRecommendSingers(int allocatedBoxID, final IHttpCallback<Page<SingerBean>> callback) {
        // Recommended singers come back as a parsed Page with no page stamping.
        TSRequestParams params = HttpRequestParams.getRecommendSingers(allocatedBoxID);
        Callback.TypedCallback<HttpResult<Page<SingerBean>>> tcallBack = new TSTypedCallback<Page<SingerBean>>(callback, new TypeReference<HttpResult<Page<SingerBean>>>() {
        });
        return x.http().post(params, tcallBack);
    }

    public static Callback.Cancelable getSingerList(int allocatedBoxID, int listID, final IHttpCallback<Page<SingerBean>> callback) {
        // listID is forwarded to the params builder, and the Page is passed on as parsed.
        TSRequestParams params = HttpRequestParams.getSingerList(allocatedBoxID, listID);
        Callback.TypedCallback<HttpResult<Page<SingerBean>>> tcallBack = new TSTypedCallback<Page<SingerBean>>(callback, new TypeReference<HttpResult<Page<SingerBean>>>() {
        });
        return x.http().post(params, tcallBack);
    }


    /**
     * Home screen data arrives as a Metro object inside the usual HttpResult envelope, so code 1
     * still means success.
     */
    public static Callback.Cancelable mainPage(int allocatedBoxID, int publishState, final IHttpCallback<Metro> callback) {
        TSRequestParams params = HttpRequestParams.mainPage(allocatedBoxID, publishState);
        Callback.TypedCallback<HttpResult<Metro>> tcallBack = new TSTypedCallback<Metro>(callback, new TypeReference<HttpResult<Metro>>() {
        });
        return x.http().post(params, tcallBack);
    }


    public static Callback.Cancelable getAlbumType(int allocatedBoxID,String channel, final IHttpCallback<Page<AlbumType>> callback) {
        // Only allocatedBoxID is passed to the params builder.
        TSRequestParams params = HttpRequestParams.getAlbumType(allocatedBoxID);
        Callback.TypedCallback<HttpResult<Page<AlbumType>>> tcallBack = new TSTypedCallback<Page<AlbumType>>(callback, new TypeReference<HttpResult<Page<AlbumType>>>() {
        });
        return x.http().post(params, tcallBack);
    }


    public static Callback.Cancelable getAlbumList(int allocatedBoxID,String albumTypeID, final IHttpCallback<Page<AlbumList>> callback) {
        // albumTypeID is forwarded as a string, and the reply is an unstamped Page of AlbumList.
        TSRequestParams params = HttpRequestParams.getAlbumList(allocatedBoxID,albumTypeID);
        Callback.TypedCallback<HttpResult<Page<AlbumList>>> tcallBack = new TSTypedCallback<Page<AlbumList>>(callback, new TypeReference<HttpResult<Page<AlbumList>>>() {
        });
        return x.http().post(params, tcallBack);
    }


    public static Callback.Cancelable getAlbumSong(int allocatedBoxID,String musicAlbumID, final IHttpCallback<Page<SongBean>> callback) {
        // Songs of one album, identified by the musicAlbumID string, returned as parsed.
        TSRequestParams params = HttpRequestParams.getAlbumSong(allocatedBoxID,musicAlbumID);
        Callback.TypedCallback<HttpResult<Page<SongBean>>> tcallBack = new TSTypedCallback<Page<SongBean>>(callback, new TypeReference<HttpResult<Page<SongBean>>>() {
        });
        return x.http().post(params, tcallBack);
    }


}
