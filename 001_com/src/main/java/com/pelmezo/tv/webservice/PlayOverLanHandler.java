/*
 * Takes the ip query parameter, passes it to PlayOverLANHelper.config and replies in plain text,
 * without any sign check.
 */
package com.pelmezo.tv.webservice;

import android.os.Handler;

import com.pelmezo.tv.utils.PlayOverLANHelper;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.router.DefaultStreamHandler;

import java.util.Map;

/**
 * @Description: 局域网播放地址配置
 */
public class PlayOverLanHandler extends DefaultStreamHandler {
    @Override
    public void setHandler(Handler handler) {

    }

    @Override
    public String getObject(NanoHTTPD.IHTTPSession session) {
        Map<String,String> params = session.getParms();
        String  ip = params.get("ip");
        // Only a missing ip is rejected; an empty or malformed value is passed on unchanged.
        if(null == ip) {
            return "ip must not be null";
        }

        PlayOverLANHelper.config(ip);
        return "succeed";
    }
}
