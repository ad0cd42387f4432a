/*
 * Answers every request on its route with the plain text "unbind", ignoring all parameters and the
 * Handler.
 */
package com.pelmezo.tv.webservice;

import android.os.Handler;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.router.DefaultStreamHandler;

/**
 *@Description:解绑
 */
public class UnBindHandler extends DefaultStreamHandler {
    @Override
    public void setHandler(Handler handler) {

    }

    @Override
    public String getObject(NanoHTTPD.IHTTPSession session) {
        return "unbind";
    }
}
