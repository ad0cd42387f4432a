/*
 * Builds the request for each app-server call as a TSRequestParams, with one static factory per
 * endpoint. Each factory creates a TSRequestParamsImpl with the endpoint address and chains
 * appendBodyParameter calls, so the fields travel in the request body. saveHistoryOrder is the
 * exception and sends a JSON body instead. The class and its members are package-private, so only
 * code in the http package can build these requests, and nothing is sent from here.
 */
package com.pelmezo.tv.http;

import com.alibaba.fastjson.JSON;
import com.pelmezo.tv.entity.HistoryList;
import com.pelmezo.tv.entity.PlayHistorySongBean;

import org.xutils.http.RequestParams;

class HttpRequestParams {

    /**
     * These are the shared body-field keys, but several factories spell keys inline, such as
     * listid, songid and displayzone, so changing a constant here does not affect those.
     */
    static class ParamName {
        static final String DEVICE_ID = "deviceid";
        static final String SYS_VERSION = "systemversion";
        static final String QUERY = "query";
        static final String PAGE_NUM = "pagenum";
        static final String PAGE_SIZE = "pagesize";
        static final String TYPE_ID = "typeid";   //歌曲类型
        static final String SINGER_ID = "singerid";
        static final String SIGNATURE = "sign";
        static final String TIME_STAMP = "time";
        static final String CHANNEL = "channel";
        static final String ALBUM_TYPE_ID = "albumtypeid";
        static final String ALBUM_ID = "albumid";
    }

    /**
     * Sends the box information, the server address string and the system version; the same
     * channel value also goes out from checkUpdate, mainPage, getAlbumType and getAlbumList but
     * from no other call.
     */
    static TSRequestParams register(String boxinfo, String httpServerUrl, String systemVersion) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/tvapplogin")
                .appendBodyParameter("boxinfo", boxinfo)
                .appendBodyParameter("httpserverurl",httpServerUrl)
                .appendBodyParameter("systemversion", systemVersion)
                .appendBodyParameter("channel","1008");
    }

    static TSRequestParams checkUpdate(int deviceId, String systemVersion) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getversion")
                .appendBodyParameter("deviceid", deviceId)
                .appendBodyParameter("systemversion",systemVersion)
                .appendBodyParameter("channel","1008");
    }

    /**
     * The videoHight argument is sent under the key videohight.
     */
    static TSRequestParams getSongUrl(int deviceId,String songId,String videoHight) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getsongurl")
                .appendBodyParameter("deviceid", deviceId)
                .appendBodyParameter("songid",songId)
                .appendBodyParameter("videohight",videoHight);
    }

    static TSRequestParams searchSong(int deviceId, String query, int singerId, int typeID,
                                    int pageNum, int pageSize) {
        TSRequestParams params = new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/searchsong")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId)
                .appendBodyParameter(ParamName.QUERY, query)
                .appendBodyParameter(ParamName.PAGE_NUM, pageNum)
                .appendBodyParameter(ParamName.PAGE_SIZE, pageSize);
        // The singer and type filters are optional: a value of 0 or below leaves the field out
        // entirely, and a positive id is sent as a string, so typeID 3 adds typeid "3".
        if (singerId > 0) {
            params.appendBodyParameter(ParamName.SINGER_ID, singerId > 0 ? ("" + singerId) : "0");
        }
        if (typeID > 0) {
            params.appendBodyParameter(ParamName.TYPE_ID, typeID > 0 ? ("" + typeID) : "0");
        }
        return params;
    }

    /**
     * Unlike searchSong, this always sends a type field as a plain int and has no singer filter.
     */
    static TSRequestParams searchSongT9nStroke(int deviceId, String query,int type,int pageNum, int pageSize) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/othersearch")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId)
                .appendBodyParameter(ParamName.QUERY, query)
                .appendBodyParameter("type",type)
                .appendBodyParameter(ParamName.PAGE_NUM, pageNum)
                .appendBodyParameter(ParamName.PAGE_SIZE, pageSize);
    }

    static TSRequestParams searchSinger(int deviceId, String query, int typeID, int pageNum, int pageSize) {
        TSRequestParams params = new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/searchsinger")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId)
                .appendBodyParameter(ParamName.QUERY, query)
                .appendBodyParameter(ParamName.PAGE_NUM, pageNum)
                .appendBodyParameter(ParamName.PAGE_SIZE, pageSize);
        // Uses the same optional type filter as searchSong, so only a positive id is sent.
        if (typeID > 0) {
            params.appendBodyParameter(ParamName.TYPE_ID, typeID > 0 ? ("" + typeID) : "0");
        }
        return params;
    }

    /**
     * Sends only the device id and the list type, with no paging fields.
     */
    static TSRequestParams getHostLists(int deviceId ,int listType) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/gethotlist")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId)
                .appendBodyParameter("listtype", listType);
    }

    static TSRequestParams getHotListSongs(int deviceId,int listId) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/gethotlistsong")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId)
                .appendBodyParameter("listid", listId);
    }

    static TSRequestParams getImageList(int deviceId,String displayZone) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getimagelist")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId)
                .appendBodyParameter("displayzone",displayZone);
    }



    /**
     * Unlike the other factories, this appends no device id itself. The whole body is the fastjson
     * serialization of a HistoryList built from the bean, and the Content-Type header marks it as
     * JSON.
     */
    static TSRequestParams saveHistoryOrder(PlayHistorySongBean playHistorySongBean)
    {
        TSRequestParams params = new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/savehistoryorder");
        params.addHeader("Content-Type","application/json");
        HistoryList saveSongItem = new HistoryList(playHistorySongBean);
        params.setBodyContent(JSON.toJSONString(saveSongItem));
        return params;
    }

    static TSRequestParams getSongByNo(int deviceId, String songId) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getsonginfo")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId)
                .appendBodyParameter("songid",songId);

    }

    /**
     * Targets the same song-info endpoint as getSongByNo and differs only in sending singerid
     * instead of songid.
     */
    static TSRequestParams getSingerByNo(int deviceId, int singerId) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getsonginfo")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId)
                .appendBodyParameter("singerid",singerId);
    }

    /**
     * pagenum and pagesize are sent as given, with no defaults or bounds applied here.
     */
    static TSRequestParams getHitSongs(int deviceId,int pageNum, int pageSize) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/gethitsong")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId)
                .appendBodyParameter(ParamName.PAGE_NUM, pageNum)
                .appendBodyParameter(ParamName.PAGE_SIZE, pageSize);
    }

    /**
     * The recommended songs and singers calls take only the device id.
     */
    static TSRequestParams getRecommendSongs(int deviceId) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getrecsong")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId);
    }

    static TSRequestParams getRecommendSingers(int deviceId) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getrecsinger")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId);
    }

    static TSRequestParams getSingerList(int deviceId,int listID) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getsingerlist")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId)
                .appendBodyParameter("listid",listID);
    }
    
    /**
     * publishState is sent under publishstate, alongside the channel value.
     */
    static TSRequestParams mainPage(int deviceId ,int publishState) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/mainpage")
                .appendBodyParameter(ParamName.DEVICE_ID,deviceId)
                .appendBodyParameter(ParamName.CHANNEL,"1008")
                .appendBodyParameter("publishstate",publishState);
    }

    static TSRequestParams getAlbumType(int deviceId) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getalbumtype")
                .appendBodyParameter(ParamName.DEVICE_ID,deviceId)
                .appendBodyParameter(ParamName.CHANNEL,"1008");
    }
    /**
     * Album type and album ids are strings here, unlike the int ids used for singers and lists.
     */
    static TSRequestParams getAlbumList(int deviceId,String albumTypeID) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getalbumlist")
                .appendBodyParameter(ParamName.DEVICE_ID,deviceId)
                .appendBodyParameter(ParamName.CHANNEL,"1008")
                .appendBodyParameter(ParamName.ALBUM_TYPE_ID,albumTypeID);
    }
    static TSRequestParams getAlbumSong(int deviceId,String albumID){
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getalbumsong")
                .appendBodyParameter(ParamName.DEVICE_ID,deviceId)
                .appendBodyParameter(ParamName.ALBUM_ID,albumID);
    }

}
