/*
 * Handles a bind request for the embedded HTTP server. It checks a signature built from appid,
 * userid and time, and stores the sender's id, name and picture as the bound user. It answers with
 * a JSON status message, wrapped as JSONP when a callback parameter is given.
 */
package com.pelmezo.tv.webservice;

import android.os.Handler;
import android.text.TextUtils;

import com.pelmezo.tv.entity.UserBindEntity;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.entity.MessageEntity;
import fi.iki.elonen.entity.StatusEntity;
import fi.iki.elonen.router.DefaultStreamHandler;
import fi.iki.elonen.util.MD5;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BindHandler extends DefaultStreamHandler {

    public static final String TAG = BindHandler.class.getSimpleName();

    @Override
    public void setHandler(Handler handler) {

    }

    @Override
    public String getObject(NanoHTTPD.IHTTPSession mSession) {
        String mResponse = "";
        Map<String, String> mReceived = mSession.getParms();

        if (mReceived.size() > 0) {
            String mAppid = mReceived.get("appid");
            String mUserid = mReceived.get("userid");
            String mTimestamp = mReceived.get("time");
            String mSign = mReceived.get("sign");
            String mUserpic = mReceived.get("userpic");
            String mUsername = mReceived.get("username");

            MessageEntity<StatusEntity> message = new MessageEntity<StatusEntity>();
            message.setCode(0);
            message.setMsg("success");
            message.setTime(System.currentTimeMillis());

            StringBuilder mSb = new StringBuilder();
            // StringBuilder turns missing parameters into the text "null". For example, appid "a",
            // no userid and time "1" give "anull1" before hashing.
            mSb.append(mAppid)
                    .append(mUserid)
                    .append(mTimestamp);
            String signStr = MD5.md5(mSb.toString());

            if (signStr.equalsIgnoreCase(mSign)) {
                // A matching signature reports success even when one of these fields is missing.
                // The bind list is set only when all three are present.
                if (mUserid != null && mUsername != null && mUserpic != null) {
                    UserBindEntity bindEntity = new UserBindEntity();
                    bindEntity.setUserid(mUserid);
                    bindEntity.setUsername(mUsername);
                    bindEntity.setUserpic(mUserpic);

                    List<UserBindEntity> list = new ArrayList<UserBindEntity>();
                    list.add(bindEntity);

                    UserBindEntity.setUserBindEntity(list);
                }

                StatusEntity status = new StatusEntity(1, "绑定成功");
                message.setData(status);

                // With callback "cb" the reply is cb({...}). An empty or absent callback returns
                // the bare JSON.
                mResponse = !TextUtils.isEmpty(mReceived.get("callback")) ? mReceived.get("callback") + "(" + message.toJsonString() + ")" : message.toJsonString();
            } else {
                StatusEntity status = new StatusEntity(-2, "绑定失败，未知错误");
                message.setData(status);

                mResponse = !TextUtils.isEmpty(mReceived.get("callback")) ? mReceived.get("callback") + "(" + message.toJsonString() + ")" : message.toJsonString();
            }

        } else {
            // With no parameters at all, the reply is the plain text error, not JSON.
            mResponse = "error";
        }
        return mResponse;
    }


}
