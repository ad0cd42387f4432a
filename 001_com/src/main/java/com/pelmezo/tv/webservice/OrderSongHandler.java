/*
 * Adds a song to the ordered list on a signed request. It collects the IDs of songs already
 * ordered and looks up the requested songid through HttpService with the device ID. It then adds
 * the first match to OrderSongManager unless that ID is already present. Results go back as JSON
 * status messages, JSONP-wrapped when a callback is supplied. Some failures fall through to a
 * plain text reply instead.
 */
package com.pelmezo.tv.webservice;

import android.os.Handler;
import android.text.TextUtils;

import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.OrderSongBean;
import com.pelmezo.tv.entity.Page;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.http.HttpResult;
import com.pelmezo.tv.http.HttpService;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.entity.MessageEntity;
import fi.iki.elonen.entity.StatusEntity;
import fi.iki.elonen.router.DefaultStreamHandler;
import fi.iki.elonen.util.MD5;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * \* Description:加入列表
 */
public class OrderSongHandler extends DefaultStreamHandler {

    public static final String TAG = OrderSongHandler.class.getSimpleName();

    @Override
    public void setHandler(Handler handler) {
    }

    private MessageEntity<StatusEntity> message;
    /**
     * Used only as scratch text in the loop below. After a request it holds the last ordered ID.
     */
    private String getOrderSongID;

    @Override
    public String getObject(NanoHTTPD.IHTTPSession mSession) {
        // Returned unchanged as plain text when the lookup gives no page or an empty list, since
        // those paths skip every JSON branch.
        String mResponse = "点歌失败";
        Map<String, String> mReceived = mSession.getParms();

        List<OrderSongBean> list = OrderSongManager.obtain().getSongListSnapshot();
        List<String> orderSongIdList = new ArrayList<>();
        // The IDs are turned into text so they can be compared with the songid parameter. The
        // match is exact, so "42" finds song 42 but "042" does not.
        for (OrderSongBean bean : list) {
            int orderSongID = bean.getSongID();
            getOrderSongID = String.valueOf(orderSongID);
            orderSongIdList.add(getOrderSongID);
        }

        if (mReceived.size() > 0) {
            String mAppId = mReceived.get("appid");
            String mUserId = mReceived.get("userid");
            String mSongId = mReceived.get("songid");
            String mTimeStamp = mReceived.get("time");
            String mSign = mReceived.get("sign");

            StringBuilder mSB = new StringBuilder();
            mSB.append(mAppId)
                    .append(mUserId)
                    .append(mTimeStamp);
            String signStr = MD5.md5(mSB.toString());
            message = new MessageEntity<StatusEntity>();
             /*状态码，1，成功；-1，失败*/

            message.setCode(1);
            message.setMsg("success");

            if (signStr.equalsIgnoreCase(mSign)) {
                try {
                    // Any exception from the lookup or the steps below, such as a null entity
                    // list, is caught and reported as status -1.
                    HttpResult<Page<SongBean>> synchGetSongByNo = HttpService.synchGetSongByNo(TVApplication.getDeviceID(), mSongId);
                    Page<SongBean> data = synchGetSongByNo.getData();
                    if (data != null) {
                        List<SongBean> songList = data.getEntityList();

                        if (songList.size() > 0) {
                            // Only the first song of the returned page is added. Further matches
                            // are ignored.
                            SongBean songBean = songList.get(0);

                            // Duplicate check: with ordered IDs ["101","205"], songid "205" gives
                            // status -1 and the list is left as it is.
                            boolean containSong = orderSongIdList.contains(mSongId);
                            if (containSong) {
                                StatusEntity status = new StatusEntity(-1, "已在歌单中");
                                message.setData(status);
                                message.setTime(System.currentTimeMillis());
                                mResponse = !TextUtils.isEmpty(mReceived.get("callback")) ? mReceived.get("callback") + "(" + message.toJsonString() + ")" : message.toJsonString();
                                return mResponse;

                            } else {
                                OrderSongManager.obtain().addSong(songBean);
                            }
                            // Reached only after addSong, since the duplicate branch returns
                            // first.
                            message.setTime(System.currentTimeMillis());
                            StatusEntity status = new StatusEntity(1, "加入已点成功");
                            message.setData(status);
                            mResponse = !TextUtils.isEmpty(mReceived.get("callback")) ? mReceived.get("callback") + "(" + message.toJsonString() + ")" : message.toJsonString();
                            return mResponse;
                        }
                    }
                } catch (Exception e) {
                    StatusEntity status = new StatusEntity(-1, "点歌失败");
                    message.setData(status);
                    message.setTime(System.currentTimeMillis());
                    mResponse = !TextUtils.isEmpty(mReceived.get("callback")) ? mReceived.get("callback") + "(" + message.toJsonString() + ")" : message.toJsonString();
                }
            } else {
                // On a signature mismatch the reply is status -1 and no lookup is made.
                StatusEntity status = new StatusEntity(-1, "点歌失败");
                message.setData(status);
                message.setTime(System.currentTimeMillis());
                mResponse = !TextUtils.isEmpty(mReceived.get("callback")) ? mReceived.get("callback") + "(" + message.toJsonString() + ")" : message.toJsonString();
            }
        } else {
            mResponse = "点歌失败";
        }
        return mResponse;
    }
}
