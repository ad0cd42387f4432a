/*
 * Starts a requested song. After verifying sign as the MD5 of appid, userid and time, it picks an
 * action from GlobalValue.ISPLAY. When playing, it compares songid with the first entry of the
 * OrderSongManager snapshot and either replays (code 10) or moves the song up and skips to next
 * (code 2). When not playing, it moves the song in to play and sends 17, which makes TvWebService
 * open PlayerActivity. Commands go out as what==257 messages on the Handler from setHandler, and a
 * request with no parameters instead schedules saveOrderSong on that Handler.
 */
package com.pelmezo.tv.webservice;

import android.os.Handler;

import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.entity.OrderSongBean;
import com.pelmezo.tv.utils.GlobalValue;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.entity.MessageEntity;
import fi.iki.elonen.entity.StatusEntity;
import fi.iki.elonen.router.DefaultStreamHandler;
import fi.iki.elonen.util.MD5;

import java.util.List;
import java.util.Map;

/**
 * 功能描述：开始播放
 */
public class StartPlayHandler extends DefaultStreamHandler {
    public static final String TAG = StartPlayHandler.class.getSimpleName();
    private Handler handler;
    /**
     * Holds the head of the last snapshot taken, and keeps its old value when a later snapshot is
     * null.
     */
    private OrderSongBean orderSongBean;

    @Override
    public String getObject(NanoHTTPD.IHTTPSession session) {
        String result = "error";
        Map<String, String> params = session.getParms();
        if (params.size() > 0) {
            String appId = params.get("appid");
            String userId = params.get("userid");
            // Parsed before the sign check, so a missing or non-numeric songid throws
            // NumberFormatException.
            int songId = Integer.valueOf(params.get("songid"));
            String time = params.get("time");
            String sign = params.get("sign");
            MessageEntity<StatusEntity> message = new MessageEntity<StatusEntity>();
            message.setMsg("success");
            message.setTime(System.currentTimeMillis());
            StringBuilder builder = new StringBuilder();
            builder.append(appId);
            builder.append(userId);
            builder.append(time);
            String secSign = MD5.md5(builder.toString());
            if (secSign.equalsIgnoreCase(sign)) {
                message.setCode(1);
                if (GlobalValue.ISPLAY) {
                    StatusEntity status = new StatusEntity(1, "当前在播放界面,切换播放true");
                    message.setData(status);
                    List<OrderSongBean> frontOrderSongBean = OrderSongManager.obtain().getSongListSnapshot();
                    if (frontOrderSongBean != null) {
                        orderSongBean = frontOrderSongBean.get(0);
                    }

                    int ss = orderSongBean.getSongID();
                    // If the head song has ID 42 and songid is 42, code 10 (replay) is sent; if
                    // songid is 7, moveToPlaySecondWx(7) runs and then code 2 (next) is sent.
                    if (ss == songId) {
                        playcCtrl(10);
                    } else {
                        // The queue is changed before code 2 is posted, and the message is handled
                        // later on the Handler's thread.
                        OrderSongManager.obtain().moveToPlaySecondWx(songId);
                        playcCtrl(2);
                    }

                    result = params.get("callback") != null && !params.get("callback").isEmpty() ? params.get("callback") + "(" + message.toJsonString() + ")" : message.toJsonString();
                } else {
                    StatusEntity status = new StatusEntity(1, "当前未在播放界面,跳转播放true");
                    message.setData(status);
                    OrderSongManager.obtain().moveToPlayBySongWx(songId);
                    // Code 17 is handled in TvWebService by starting PlayerActivity, even when no
                    // listener is set.
                    playcCtrl(17);
                    result = params.get("callback") != null && !params.get("callback").isEmpty() ? params.get("callback") + "(" + message.toJsonString() + ")" : message.toJsonString();
                }

            } else {
                // Unlike the other handlers, this one also sets the envelope code to -1 on a bad
                // sign.
                message.setCode(-1);
                StatusEntity status = new StatusEntity(-1, "播控失败，未知错误false");
                message.setData(status);
                result = params.get("callback") != null && !params.get("callback").isEmpty() ? params.get("callback") + "(" + message.toJsonString() + ")" : message.toJsonString();
            }
        } else if (handler != null) {
            // saveOrderSong is main-thread-only; the request runs on the server's thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    OrderSongManager.obtain().saveOrderSong();
                }
            });
        }
        return result;
    }

    private synchronized void playcCtrl(int ctrlType) {
        if (handler != null) {
            handler.obtainMessage(257, ctrlType).sendToTarget();
        }
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
