/*
 * Serves recommended songs for this device. Each request first fetches them through HttpService
 * using the device ID, then checks the request signature. It answers with a paged JSON message,
 * JSONP-wrapped when a callback is given.
 */
package com.pelmezo.tv.webservice;

import android.os.Handler;
import android.text.TextUtils;

import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.Page;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.http.HttpResult;
import com.pelmezo.tv.http.HttpService;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.entity.MessageEntity;
import fi.iki.elonen.router.DefaultStreamHandler;
import fi.iki.elonen.util.MD5;

import java.util.List;
import java.util.Map;

/**
 * \* 网络接口
 * \*
 */
public class GetRecommendSongHandler extends DefaultStreamHandler {

    public static final String TAG = GetRecommendSongHandler.class.getSimpleName();

    @Override
    public void setHandler(Handler handler) {

    }

    private MessageEntity<Page<SongBean>> message;
    /**
     * Reused across requests. On a signature mismatch only the status code changes, so any list
     * from an earlier success stays in it.
     */
    private Page<SongBean> page = new Page<SongBean>();

    @Override
    public String getObject(NanoHTTPD.IHTTPSession mSession) {
        String mResponse = "";
        Map<String, String> mReceived = mSession.getParms();
        // The remote call is made on every request before the parameters are examined, so even
        // requests rejected later trigger it.
        HttpResult<Page<SongBean>> synchGetRecommendedSongs = HttpService.synchGetRecommendedSongByNo(TVApplication.getDeviceID());
        Page<SongBean> data = synchGetRecommendedSongs.getData();
        List<SongBean> list = data == null ? null : data.getEntityList();

        // The request needs both a non-empty parameter map and a non-null page from the server.
        // Otherwise the reply is the plain text error.
        if (mReceived.size() > 0 && data != null) {
            String mAppid = mReceived.get("appid");
            String mUserId = mReceived.get("userid");
            String mTimestamp = mReceived.get("time");
            String mSign = mReceived.get("sign");

            StringBuilder mSb = new StringBuilder();
            mSb.append(mAppid)
                    .append(mUserId)
                    .append(mTimestamp);
            String signStr = MD5.md5(mSb.toString());

            message = new MessageEntity<Page<SongBean>>();
            // Code 1 in both branches. The page status, 1 or -2, tells the caller whether the
            // signature matched.
            message.setCode(1);
            message.setMsg("success");
            message.setTime(System.currentTimeMillis());

            if (signStr.equalsIgnoreCase(mSign)) {

                page.setStatusCode(1);
                page.setTotalNum(list.size());
                page.setEntityList(list);
                message.setData(page);

                mResponse = !TextUtils.isEmpty(mReceived.get("callback")) ? mReceived.get("callback") + "(" + message.toJsonString() + ")" : message.toJsonString();
            } else {
                page.setStatusCode(-2);//状态码错误
                message.setData(page);

                mResponse = !TextUtils.isEmpty(mReceived.get("callback")) ? mReceived.get("callback") + "(" + message.toJsonString() + ")" : message.toJsonString();
            }
        } else {
            mResponse = "error";
        }

        return mResponse;
    }
}
