package com.pelmezo.tv.http;

import com.alibaba.fastjson.JSON;
import com.pelmezo.tv.entity.HistoryList;
import com.pelmezo.tv.entity.PlayHistorySongBean;

import org.xutils.http.RequestParams;

class HttpRequestParams {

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

    static RequestParams register(String boxinfo, String httpServerUrl, String systemVersion) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/tvapplogin")
                .appendBodyParameter("boxinfo", boxinfo)
                .appendBodyParameter("httpserverurl",httpServerUrl)
                .appendBodyParameter("systemversion", systemVersion)
                .appendBodyParameter("channel","1008");
    }

    static RequestParams checkUpdate(int deviceId, String systemVersion) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getversion")
                .appendBodyParameter("deviceid", deviceId)
                .appendBodyParameter("systemversion",systemVersion)
                .appendBodyParameter("channel","1008");
    }

    static RequestParams getSongUrl(int deviceId,String songId,String videoHight) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getsongurl")
                .appendBodyParameter("deviceid", deviceId)
                .appendBodyParameter("songid",songId)
                .appendBodyParameter("videohight",videoHight);
    }

    static RequestParams searchSong(int deviceId, String query, int singerId, int typeID,
                                    int pageNum, int pageSize) {
        TSRequestParams params = new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/searchsong")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId)
                .appendBodyParameter(ParamName.QUERY, query)
                .appendBodyParameter(ParamName.PAGE_NUM, pageNum)
                .appendBodyParameter(ParamName.PAGE_SIZE, pageSize);
        if (singerId > 0) {
            params.appendBodyParameter(ParamName.SINGER_ID, singerId > 0 ? ("" + singerId) : "0");
        }
        if (typeID > 0) {
            params.appendBodyParameter(ParamName.TYPE_ID, typeID > 0 ? ("" + typeID) : "0");
        }
        return params;
    }

    static RequestParams searchSongT9nStroke(int deviceId, String query,int type,int pageNum, int pageSize) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/othersearch")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId)
                .appendBodyParameter(ParamName.QUERY, query)
                .appendBodyParameter("type",type)
                .appendBodyParameter(ParamName.PAGE_NUM, pageNum)
                .appendBodyParameter(ParamName.PAGE_SIZE, pageSize);
    }

    static RequestParams searchSinger(int deviceId, String query, int typeID, int pageNum, int pageSize) {
        TSRequestParams params = new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/searchsinger")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId)
                .appendBodyParameter(ParamName.QUERY, query)
                .appendBodyParameter(ParamName.PAGE_NUM, pageNum)
                .appendBodyParameter(ParamName.PAGE_SIZE, pageSize);
        if (typeID > 0) {
            params.appendBodyParameter(ParamName.TYPE_ID, typeID > 0 ? ("" + typeID) : "0");
        }
        return params;
    }

    static RequestParams getHostLists(int deviceId ,int listType) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/gethotlist")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId)
                .appendBodyParameter("listtype", listType);
    }

    static RequestParams getHotListSongs(int deviceId,int listId) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/gethotlistsong")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId)
                .appendBodyParameter("listid", listId);
    }

    static RequestParams getImageList(int deviceId,String displayZone) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getimagelist")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId)
                .appendBodyParameter("displayzone",displayZone);
    }



    static RequestParams saveHistoryOrder(PlayHistorySongBean playHistorySongBean)
    {
        RequestParams params = new RequestParams("http://api.tv.songbox.example/tvapp/savehistoryorder");
        params.addHeader("Content-Type","application/json");
        HistoryList saveSongItem = new HistoryList(playHistorySongBean);
        params.setBodyContent(JSON.toJSONString(saveSongItem));
        return params;
    }

    static RequestParams getSongByNo(int deviceId, String songId) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getsonginfo")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId)
                .appendBodyParameter("songid",songId);

    }

    static RequestParams getSingerByNo(int deviceId, int singerId) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getsonginfo")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId)
                .appendBodyParameter("singerid",singerId);
    }

    static RequestParams getHitSongs(int deviceId,int pageNum, int pageSize) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/gethitsong")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId)
                .appendBodyParameter(ParamName.PAGE_NUM, pageNum)
                .appendBodyParameter(ParamName.PAGE_SIZE, pageSize);
    }

    static RequestParams getRecommendSongs(int deviceId) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getrecsong")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId);
    }

    static RequestParams getRecommendSingers(int deviceId) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getrecsinger")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId);
    }

    static RequestParams getSingerList(int deviceId,int listID) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getsingerlist")
                .appendBodyParameter(ParamName.DEVICE_ID, deviceId)
                .appendBodyParameter("listid",listID);
    }
    
    static RequestParams mainPage(int deviceId ,int publishState) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/mainpage")
                .appendBodyParameter(ParamName.DEVICE_ID,deviceId)
                .appendBodyParameter(ParamName.CHANNEL,"1008")
                .appendBodyParameter("publishstate",publishState);
    }

    static RequestParams getAlbumType(int deviceId) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getalbumtype")
                .appendBodyParameter(ParamName.DEVICE_ID,deviceId)
                .appendBodyParameter(ParamName.CHANNEL,"1008");
    }
    static RequestParams getAlbumList(int deviceId,String albumTypeID) {
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getalbumlist")
                .appendBodyParameter(ParamName.DEVICE_ID,deviceId)
                .appendBodyParameter(ParamName.CHANNEL,"1008")
                .appendBodyParameter(ParamName.ALBUM_TYPE_ID,albumTypeID);
    }
    static RequestParams getAlbumSong(int deviceId,String albumID){
        return new TSRequestParamsImpl("http://api.tv.songbox.example/tvapp/getalbumsong")
                .appendBodyParameter(ParamName.DEVICE_ID,deviceId)
                .appendBodyParameter(ParamName.ALBUM_ID,albumID);
    }

}
