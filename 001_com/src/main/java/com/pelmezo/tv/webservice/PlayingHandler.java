/*
 * Reports whether the player is showing: a valid sign (MD5 of appid, userid and time) together
 * with GlobalValue.ISPLAY true gives status 1, anything else gives -2, and both carry the ISPLAY
 * value as text.
 */
package com.pelmezo.tv.webservice;

import android.os.Handler;

import com.pelmezo.tv.utils.GlobalValue;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.entity.MessageEntity;
import fi.iki.elonen.entity.StatusEntity;
import fi.iki.elonen.router.DefaultStreamHandler;
import fi.iki.elonen.util.MD5;

import java.util.Map;

/**
 * @Description: 判断是否处于播放状态
 */
public class PlayingHandler extends DefaultStreamHandler {
    @Override
    public void setHandler(Handler handler) {

    }

    @Override
    public String getObject(NanoHTTPD.IHTTPSession session) {
        // Returned as plain text only when no parameters are sent.
        String result = "播控失败";
        Map<String,String> params = session.getParms();
        if (params.size() > 0) {
            String appId = params.get("appid");
            String userId = params.get("userid");
            String time = params.get("time");
            String sign = params.get("sign");
            MessageEntity<StatusEntity> message=new MessageEntity<StatusEntity>();
            message.setCode(1);
            message.setMsg("success");
            message.setTime(System.currentTimeMillis());
            StringBuilder builder = new StringBuilder();
            builder.append(appId);
            builder.append(userId);
            builder.append(time);
            String secSign = MD5.md5(builder.toString());
            // A bad sign and not playing both land in the -2 branch, but the status text still
            // holds ISPLAY, so a bad sign during playback gives -2 with "true".
            if (secSign.equalsIgnoreCase(sign) && GlobalValue.ISPLAY){
                StatusEntity status=new StatusEntity(1,""+GlobalValue.ISPLAY);
                message.setData(status);
                // The reply is wrapped as callback(...) JSONP when a non-empty callback is given.
                result=params.get("callback")!=null&&!params.get("callback").isEmpty()?params.get("callback")+"("+message.toJsonString()+")":message.toJsonString();
            }else{
                StatusEntity status=new StatusEntity(-2,""+GlobalValue.ISPLAY);
                message.setData(status);
                result=params.get("callback")!=null&&!params.get("callback").isEmpty()?params.get("callback")+"("+message.toJsonString()+")":message.toJsonString();
            }
        }
        return result;
    }
}
