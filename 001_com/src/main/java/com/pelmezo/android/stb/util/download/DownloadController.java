/*
 * Tracks downloads through three static maps shared by every instance: a stop flag and params per
 * download id, the controller registered for each params object, and a pause flag per id. The
 * constructor registers an id and its params, and needStop and isPause report the flags by id.
 * stop() raises the flag and waits up to 300 ms for clearById, which drops all three entries and
 * wakes the waiter. Progress events reach the caller through getDownloadListener, which forwards
 * to whatever listener is currently set.
 */
package com.pelmezo.android.stb.util.download;

import android.os.SystemClock;
import android.util.Pair;

import com.pelmezo.android.stb.util.interfaces.DownloadListener;
import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.android.stb.util.model.DownloadBean;
import com.pelmezo.android.stb.util.model.DownloadParams;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadController implements IDownloadController{
    public static final String                          TAG = "DownloadController";
    private static final HashMap<Long, Pair<AtomicBoolean, DownloadParams>> STOP_MAP = new HashMap<>();
    private static final HashMap<DownloadParams, DownloadController> DOWNLOAD_MAP = new HashMap<>();
    private static final HashMap<Long, Boolean> PAUSE_MAP = new HashMap<>();
    private static DownloadParams               playingParams;
    private DownloadParams params;
    private long                                id = 0;
    private DownloadListener listener = null;

    /**
     * Forwards each callback to the current value of listener, so setListener can change the
     * receiver after this object has been handed out; while listener is null, events are dropped.
     */
    private final DownloadListener downloadListener = new DownloadListener(){

        @Override
        public void onDownloaded(String id, String param, String param2, int param3){
            if(listener != null) {
                listener.onDownloaded(id, param, param2, param3);
            }
        }

        @Override
        public void onFail(String id, int param, int param2, String param3){

            if(listener != null) {
                listener.onFail(id, param, param2, param3);
            }
        }

        @Override
        public void onProgress(String id, int param){

            if(listener != null) {
                listener.onProgress(id, param);
            }
        }

        @Override
        public void onStart(String id, String param, String param2, long param3){
            if(listener != null) {
                listener.onStart(id, param, param2, param3);
            }
        }
    };

    public static void clearById(long id){

        synchronized(STOP_MAP){
            Pair<AtomicBoolean, DownloadParams> map = STOP_MAP.get(id);
            if(map != null){
                DownloadController c = DOWNLOAD_MAP.get(map.second);
                // Removes the params mapping only when it still points at a controller with this
                // id, so a newer controller registered for equal params keeps its entry.
                if(c != null && c.id == id){
                    DOWNLOAD_MAP.remove(map.second);
                }
            }
            STOP_MAP.remove(id);
            // Wakes any stop() call waiting on this monitor so it returns before its 300 ms
            // timeout.
            STOP_MAP.notifyAll();
            PAUSE_MAP.remove(id);
        }
    }

    public DownloadController(DownloadBean bean, DownloadParams params, DownloadListener l){

        this.id = bean.id;
        this.params = params;
        synchronized(STOP_MAP){
            STOP_MAP.put(this.id, new Pair<>(new AtomicBoolean(false), params));
            if(params != null) {
                // A later controller with equal params, by DownloadParams equals and hashCode,
                // replaces the earlier one here, while the earlier id keeps its STOP_MAP entry.
                DOWNLOAD_MAP.put(params, this);
            }
        }
        listener = l;
    }


    public static DownloadController getDownloadController(DownloadParams params){
        if(params == null){
            return null;
        }
        DownloadController controller =  DOWNLOAD_MAP.get(params);
        return controller;
    }


    public static DownloadParams getPlayingParams(){
        return playingParams;
    }

    public static boolean isPause(long id){
        Boolean map = PAUSE_MAP.get(id);
        boolean b = false;
        if(map != null){
            b = map;
        }
        return b;
    }

    public static boolean needStop(long id){

        synchronized(STOP_MAP){
            Pair<AtomicBoolean, DownloadParams> map = STOP_MAP.get(id);
            if(map != null){
                return map.first.get();
            }
        }
        // Ids never registered or already cleared count as stopped, so isDownloading is false for
        // them.
        return true;
    }

    public static void setPlayingParams(DownloadParams params){
        playingParams = params;
    }

    public DownloadListener getDownloadListener(){
        return downloadListener;
    }

    public boolean isDownloading(){
        return !needStop(id);
    }

    @Override
    public void pause(){

        PAUSE_MAP.put(this.id, true);
    }

    @Override
    public void resume(){
        PAUSE_MAP.remove(this.id);
    }

    public void setListener(DownloadListener l){
        listener = l;
    }

    @Override
    public void stop(){
        synchronized(STOP_MAP){
            Pair<AtomicBoolean, DownloadParams> map = STOP_MAP.get(id);
            if(map != null){
                map.first.set(true);
                STOP_MAP.put(id, map);
                long start = SystemClock.uptimeMillis();
                try{
                    // wait releases the STOP_MAP lock, letting clearById run and notify; otherwise
                    // it returns after 300 ms and stop() ends even if nothing cleared the id.
                    STOP_MAP.wait(300);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
                Logger.debug(TAG, "wait pass:" + (SystemClock.uptimeMillis() - start));
            }
        }
    }
}
