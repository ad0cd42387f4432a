/*
 * Returns the current ordered-song list as a paged JSON message after checking the request
 * signature. The reply is wrapped in JSONP when a callback is supplied.
 */
package com.pelmezo.tv.webservice;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.entity.OrderSongBean;
import com.pelmezo.tv.entity.Page;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.entity.MessageEntity;
import fi.iki.elonen.router.DefaultStreamHandler;
import fi.iki.elonen.util.MD5;

import java.util.List;
import java.util.Map;

public class GetOrderSongHandler extends DefaultStreamHandler {

    public static final String TAG = GetOrderSongHandler.class.getSimpleName();

    @Override
    public void setHandler(Handler handler) {

    }

    private MessageEntity<Page<OrderSongBean>> message;
    /**
     * One Page instance serves every request. A signature failure therefore sends whatever total
     * and list an earlier successful request left in it, with status -2.
     */
    Page<OrderSongBean> page = new Page<OrderSongBean>();

    @Override
    public String getObject(NanoHTTPD.IHTTPSession mSession) {

        String mResponse = "";
        Map<String, String> mReceived = mSession.getParms();
        if (mReceived.size() > 0) {
            String mAppid = mReceived.get("appid");
            String mUserid = mReceived.get("userid");
            String mTimestamp = mReceived.get("time");
            String mSign = mReceived.get("sign");

            StringBuilder mSb = new StringBuilder();
            mSb.append(mAppid)
                    .append(mUserid)
                    .append(mTimestamp);
            // The signature is the MD5 helper's digest of appid, userid and time joined together,
            // compared case-insensitively with sign.
            String signStr = MD5.md5(mSb.toString());
            Log.e(TAG,mAppid);
            message = new MessageEntity<Page<OrderSongBean>>();
            // Message code stays 1 in both branches. The outcome is carried by the page's status
            // code, 1 or -2.
            message.setCode(1);
            message.setMsg("success");
            message.setTime(System.currentTimeMillis());

            if (signStr.equalsIgnoreCase(mSign)) {

                List<OrderSongBean> list = OrderSongManager.obtain().getSongListSnapshot();

                page.setStatusCode(1);
                // totalNum is the list's size, so three ordered songs give 3.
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
            // An empty parameter map yields a plain text message instead of JSON.
            mResponse = "获取已点歌单失败";
        }
        return mResponse;
    }

}
