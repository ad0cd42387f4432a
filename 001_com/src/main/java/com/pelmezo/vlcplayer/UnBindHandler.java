/*
 * A NanoHTTPD router handler whose getObject returns "unbind" for every session; setHandler
 * ignores the Handler it is given.
 */
package com.pelmezo.vlcplayer;

import android.os.Handler;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.router.DefaultStreamHandler;

public class UnBindHandler  extends DefaultStreamHandler {
    @Override
    public String getObject(NanoHTTPD.IHTTPSession session) {
        return "unbind";
    }

    @Override
    public void setHandler(Handler handler) {

    }
}
