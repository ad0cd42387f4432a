/*
 * Removes a song from the ordered list by its position when a signed request asks for it. The
 * outcome depends on GlobalValue.ISPLAY: while playing, position 0 or below is refused, and
 * otherwise the index goes to OrderSongManager.removeSong. Every outcome after parsing, including
 * a signature mismatch, is sent as a JSON status message, JSONP-wrapped when a callback is
 * supplied.
 */
package com.pelmezo.tv.webservice;

import android.os.Handler;
import android.text.TextUtils;

import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.utils.GlobalValue;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.entity.MessageEntity;
import fi.iki.elonen.entity.StatusEntity;
import fi.iki.elonen.router.DefaultStreamHandler;
import fi.iki.elonen.util.MD5;

import java.util.Map;

public class OrderSongDeleteHandler extends DefaultStreamHandler {

    public static final String TAG = OrderSongDeleteHandler.class.getSimpleName();

    @Override
    public void setHandler(Handler handler) {
    }

    private MessageEntity<StatusEntity> message;

    @Override
    public String getObject(NanoHTTPD.IHTTPSession mSession) {
        String mResponse = "";
        Map<String, String> mReceived = mSession.getParms();
        if (mReceived.size() > 0) {
            String mAppid = mReceived.get("appid");
            String mUserid = mReceived.get("userid");
            // songindex must be present and numeric. Otherwise Integer.valueOf throws here, before
            // the signature is checked.
            int mSongIndex = Integer.valueOf(mReceived.get("songindex"));//已点歌单中的索引
            String mTimestamp = mReceived.get("time");
            String mSign = mReceived.get("sign");

            StringBuilder mSb = new StringBuilder();
            mSb.append(mAppid)
                    .append(mUserid)
                    .append(mTimestamp);
            String signStr = MD5.md5(mSb.toString());
            message = new MessageEntity<StatusEntity>();
             /*状态码，1，成功；-1，失败*/

            message.setCode(1);
            message.setMsg("success");

            if (signStr.equalsIgnoreCase(mSign)) {
                if (GlobalValue.ISPLAY) {
                    // While playing, index 0 counts as the current song and is refused. songindex
                    // "0" returns status -1, while "2" removes the entry at 2. Negative values are
                    // refused the same way.
                    if (mSongIndex > 0) {
                        OrderSongManager.obtain().removeSong(mSongIndex);
                        StatusEntity status = new StatusEntity(1, "删除成功");
                        message.setData(status);
                        message.setTime(System.currentTimeMillis());
                        mResponse = !TextUtils.isEmpty(mReceived.get("callback")) ? mReceived.get("callback") + "(" + message.toJsonString() + ")" : message.toJsonString();

                    } else {
                        StatusEntity status = new StatusEntity(-1, "当前正在播放");
                        message.setData(status);
                        message.setTime(System.currentTimeMillis());
                        mResponse = !TextUtils.isEmpty(mReceived.get("callback")) ? mReceived.get("callback") + "(" + message.toJsonString() + ")" : message.toJsonString();
                    }
                } else {
                    // When nothing is playing, this branch has no lower-bound check, so index 0 is
                    // removed like any other.
                    OrderSongManager.obtain().removeSong(mSongIndex);
                    StatusEntity status = new StatusEntity(1, "删除成功");
                    message.setData(status);
                    message.setTime(System.currentTimeMillis());
                    mResponse = !TextUtils.isEmpty(mReceived.get("callback")) ? mReceived.get("callback") + "(" + message.toJsonString() + ")" : message.toJsonString();
                }
            } else {
                // A signature mismatch reports -1 without touching the list.
                StatusEntity status = new StatusEntity(-1, "删除error");
                message.setData(status);
                message.setTime(System.currentTimeMillis());
                mResponse = !TextUtils.isEmpty(mReceived.get("callback")) ? mReceived.get("callback") + "(" + message.toJsonString() + ")" : message.toJsonString();
            }
        } else {
            // An empty parameter map gives a plain text reply, not JSON.
            mResponse = "删除失败";
        }
        return mResponse;
    }
}
