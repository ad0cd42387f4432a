/*
 * Android Service that runs the phone-control HTTP server. Each onStart stops any running
 * RouterNanoHTTPD, builds a new one on port 8080, maps the URL paths to handler classes and starts
 * it; onDestroy stops it. Route handlers reach the player through the Handler field, whose
 * what==257 messages carry a control code: codes 1 to 5 and 10 go to the PlayerCtrlListener that a
 * bound client sets through MyBinder and addPlayCtrlListener, and 17 opens PlayerActivity.
 */
package com.pelmezo.tv.webservice;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.pelmezo.vlcplayer.PlayerActivity;
import com.pelmezo.vlcplayer.PlayerCtrlListener;

import fi.iki.elonen.router.RouterNanoHTTPD;

import java.io.IOException;

public class TvWebService extends Service {
    public static final String TAG="TvWebService";
    private PlayerCtrlListener playerCtrlListener;

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }
    public class MyBinder extends Binder{
        public TvWebService getService(){
            return TvWebService.this;
        }
    }
    /**
     * Keeps a single listener, so a second call replaces the first, and null stops codes 1 to 5
     * and 10 from being acted on.
     */
    public void addPlayCtrlListener(PlayerCtrlListener listener){
        this.playerCtrlListener=listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d(TAG,"onStart");
        super.onStart(intent, startId);
        // Stopping first lets a repeated start replace the server instead of leaving an old
        // instance on port 8080.
        if(routerNanoHTTPD!=null){
            routerNanoHTTPD.stop();
        }
        routerNanoHTTPD=new RouterNanoHTTPD(8080);
        // Registers the message Handler below with the router; handler classes such as
        // PlayerCtrlHandler send to a Handler they receive through setHandler.
        routerNanoHTTPD.addHandler(handler);
        routerNanoHTTPD.addRoute("/bind", BindHandler.class);
        routerNanoHTTPD.addRoute("/unbind", UnBindHandler.class);
        routerNanoHTTPD.addRoute("/playing", PlayingHandler.class);
        routerNanoHTTPD.addRoute("/orderSong", OrderSongHandler.class);
        routerNanoHTTPD.addRoute("/startPlay", StartPlayHandler.class);
        routerNanoHTTPD.addRoute("/playerCtrl", PlayerCtrlHandler.class);
        routerNanoHTTPD.addRoute("/getOrderSong", GetOrderSongHandler.class);
        routerNanoHTTPD.addRoute("/orderSongTop", OrderSongTopHandler.class);
        routerNanoHTTPD.addRoute("/orderSongDelete", OrderSongDeleteHandler.class);
        routerNanoHTTPD.addRoute("/getRecommendSong", GetRecommendSongHandler.class);
        routerNanoHTTPD.addRoute("/lan", PlayOverLanHandler.class);
        try {
            routerNanoHTTPD.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==257){
                if(playerCtrlListener!=null){
                    switch ((int) msg.obj){
                        case 1:
                            playerCtrlListener.ctrlPlay();
                            break;
                        case 2:
                            playerCtrlListener.ctrlNext();
                            break;
                        case 3:
                            playerCtrlListener.ctrlOriginal();
                            break;
                        case 4:
                            playerCtrlListener.ctrlIncVol();
                            break;
                        case 5:
                                playerCtrlListener.ctrlDecVol();
                            break;
                        case 10:
                            playerCtrlListener.ctrlRePlay();
                            break;
                    }
                }
                // Checked whether or not a listener is set; any code matched by neither switch is
                // ignored.
                switch ((int) msg.obj){
                    case 17:
                        Intent intent = new Intent(TvWebService.this, PlayerActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // a Service context rather than from an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                }
            }
        }
    };
    private RouterNanoHTTPD routerNanoHTTPD;

    @Override
    public void onDestroy() {
        Log.d(TAG,"onDestroy");
        super.onDestroy();
        if(routerNanoHTTPD!=null){
            routerNanoHTTPD.stop();
        }
    }
}
