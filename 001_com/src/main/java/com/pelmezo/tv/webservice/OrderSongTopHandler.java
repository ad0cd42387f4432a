/*
 * Handles a request to move a queued song up: it checks that sign equals the MD5 of appid, userid
 * and time joined together, then asks OrderSongManager to move the song at songindex and replies
 * with a status JSON, wrapped as JSONP when a callback is given. While GlobalValue.ISPLAY is true
 * the song goes to second place through moveToSecond; otherwise it goes to the top through
 * moveToTop.
 */
package com.pelmezo.tv.webservice;

import android.os.Handler;

import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.utils.GlobalValue;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.entity.MessageEntity;
import fi.iki.elonen.entity.StatusEntity;
import fi.iki.elonen.router.DefaultStreamHandler;
import fi.iki.elonen.util.MD5;

import java.util.Map;

/**
 * 功能描述：置顶
 */
public class OrderSongTopHandler extends DefaultStreamHandler {
    public static final String TAG=OrderSongTopHandler.class.getSimpleName();
    /**
     * Replaced by a new object on every call to getObject before it is used, so it carries nothing
     * from one request to the next.
     */
    private MessageEntity<StatusEntity> message;

    @Override
    public void setHandler(Handler handler) {

    }

    @Override
    public String getObject(NanoHTTPD.IHTTPSession session) {
        // Returned as plain text only when the request has no parameters at all.
        String result = "置顶失败";
        Map<String,String> params = session.getParms();
        if (params.size() > 0) {
            String appId = params.get("appid");
            String userId = params.get("userid");
            // Parsed before the sign check, so a missing or non-numeric songindex throws
            // NumberFormatException.
            int songIndex=Integer.valueOf(params.get("songindex"));
            String time = params.get("time");
            String sign = params.get("sign");
            // A missing appid, userid or time is appended as the text "null", so the digest still
            // gets computed.
            StringBuilder builder = new StringBuilder();
            builder.append(appId);
            builder.append(userId);
            builder.append(time);
            String secSign = MD5.md5(builder.toString());
            message=new MessageEntity<StatusEntity>();
            message.setCode(1);
            message.setMsg("success");
            // The digest may be sent in either letter case; a null sign fails the comparison.
            if (secSign.equalsIgnoreCase(sign)){
                if(GlobalValue.ISPLAY){
                    // During playback an index of 1 or less is refused: songindex 3 is moved to
                    // second place, while songindex 1 gets status -1.
                    if(songIndex>1){
                        OrderSongManager.obtain().moveToSecond(songIndex);
                        StatusEntity status=new StatusEntity(1,"置顶成功");
                        message.setData(status);
                        message.setTime(System.currentTimeMillis());
                        // When callback is non-empty the reply is JSONP, so callback=cb gives
                        // cb({...}); otherwise it is the bare JSON.
                        result=params.get("callback")!=null&&!params.get("callback").isEmpty()?params.get("callback")+"("+message.toJsonString()+")":message.toJsonString();
                    }else{
                        StatusEntity status=new StatusEntity(-1,"已在最顶了...");
                        message.setData(status);
                        message.setTime(System.currentTimeMillis());
                        result=params.get("callback")!=null&&!params.get("callback").isEmpty()?params.get("callback")+"("+message.toJsonString()+")":message.toJsonString();
                    }
                }else {
                    // No range check is made on this path: any index, including 0 or 1, is passed
                    // to moveToTop.
                    OrderSongManager.obtain().moveToTop(songIndex);
                    StatusEntity status = new StatusEntity(1, "置顶成功");
                    message.setData(status);
                    message.setTime(System.currentTimeMillis());
                    result = params.get("callback") != null && !params.get("callback").isEmpty() ? params.get("callback") + "(" + message.toJsonString() + ")" : message.toJsonString();
                }

            }else{
                // On a bad sign the envelope keeps code 1 and msg success; only the StatusEntity
                // carries -1.
                StatusEntity status=new StatusEntity(-1,"置顶失败error");
                message.setData(status);
                message.setTime(System.currentTimeMillis());
                result=params.get("callback")!=null&&!params.get("callback").isEmpty()?params.get("callback")+"("+message.toJsonString()+")":message.toJsonString();
            }
        }
        return result;
    }
}
