/*
 * Relays a remote player command. After checking sign against the MD5 of appid, userid and time,
 * it posts ctrltype as a what==257 message to the Handler given through setHandler, and
 * TvWebService turns that message into PlayerCtrlListener calls. The command is sent only while
 * GlobalValue.ISPLAY is true; otherwise status -2 comes back. Replies are JSON, or JSONP when
 * callback is set.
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
 *@Description:播放控制
 */
public class PlayerCtrlHandler extends DefaultStreamHandler {
    public static final String TAG=PlayerCtrlHandler.class.getSimpleName();
    private Handler handler;
    @Override
    public String getObject(NanoHTTPD.IHTTPSession session) {
        String result = "error";
        Map<String,String> params = session.getParms();
        if (params.size() > 0) {
            String appId = params.get("appid");
            String userId = params.get("userid");
            // Parsed before the sign check, so a missing or non-numeric ctrltype throws
            // NumberFormatException.
            int ctrlType=Integer.valueOf(params.get("ctrltype"));
            String time = params.get("time");
            String sign = params.get("sign");
            MessageEntity<StatusEntity> message=new MessageEntity<StatusEntity>();
            // The envelope code is 0 on every path; the outcome is in the StatusEntity code, which
            // is 1 when the command is sent and -2 when it is refused.
            message.setCode(0);
            message.setMsg("success");
            message.setTime(System.currentTimeMillis());
            StringBuilder builder = new StringBuilder();
            builder.append(appId);
            builder.append(userId);
            builder.append(time);
            String secSign = MD5.md5(builder.toString());
            if (secSign.equalsIgnoreCase(sign)){
                if(GlobalValue.ISPLAY){
                    // Success is reported as soon as the message is queued, not when the player
                    // acts on it.
                    playcCtrl(ctrlType);
                    StatusEntity status=new StatusEntity(1,"播控操作成功");
                    message.setData(status);
                    result=params.get("callback")!=null&&!params.get("callback").isEmpty()?params.get("callback")+"("+message.toJsonString()+")":message.toJsonString();
                }else{
                    StatusEntity status=new StatusEntity(-2,"播控失败,当前未在播放界面");
                    message.setData(status);
                    result=params.get("callback")!=null&&!params.get("callback").isEmpty()?params.get("callback")+"("+message.toJsonString()+")":message.toJsonString();
                }
            }else{
                StatusEntity status=new StatusEntity(-2,"播控失败，未知错误");
                message.setData(status);
                result=params.get("callback")!=null&&!params.get("callback").isEmpty()?params.get("callback")+"("+message.toJsonString()+")":message.toJsonString();
            }
        }
        return result;
    }

    /**
     * With no Handler set, the command is dropped while the reply still says success; ctrlType
     * travels boxed as an Integer in msg.obj.
     */
    private synchronized void playcCtrl(int ctrlType){
        if (handler != null) {
            handler.obtainMessage(257,ctrlType).sendToTarget();
        }
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
