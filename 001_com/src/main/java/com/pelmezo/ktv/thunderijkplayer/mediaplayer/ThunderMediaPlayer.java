/*
 * Wraps a set of per-source-type players behind one playback object, drives them through shared
 * state objects, and reports player events to listeners on its own handler thread. A data source
 * picks a player from a map keyed by source type, binds it into every state object and copies
 * stored settings onto it. Source type 7 first fetches download info on a worker thread and only
 * then picks the real player. The atomic eventID is both the lock for most control calls and a
 * generation counter: setDataSource, reset and stop bump it, and late download replies carrying an
 * older id are dropped. Events flow from notify* methods, as posted messages, into
 * PlayerMessageHandler, which calls the matching doOn* listener method, while isStopping
 * suppresses posts during stop; an optional GL render view takes over surfaces and frames.
 */
package com.pelmezo.ktv.thunderijkplayer.mediaplayer;

import com.pelmezo.android.stb.util.log.StateLogger;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.Keep;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.android.stb.util.model.DownloadBean;
import com.pelmezo.android.stb.util.model.SurfaceFrameInfo;
import com.pelmezo.android.stb.util.string.StringUtil;
import com.pelmezo.ktv.GlRenderView;
import com.pelmezo.ktv.MediaPlayStateCompleted;
import com.pelmezo.ktv.MediaPlayStateIdle;
import com.pelmezo.ktv.MediaPlayStateInitialized;
import com.pelmezo.ktv.MediaPlayStatePaused;
import com.pelmezo.ktv.MediaPlayStatePrepared;
import com.pelmezo.ktv.MediaPlayStatePreparing;
import com.pelmezo.ktv.MediaPlayStateStarted;
import com.pelmezo.ktv.MediaPlayStateStopped;
import com.pelmezo.ktv.MediaPlayState;
import com.pelmezo.ktv.OnBufferingUpdateListener;
import com.pelmezo.ktv.OnCompletionListener;
import com.pelmezo.ktv.OnPreparedListener;
import com.pelmezo.ktv.OnRunningListener;
import com.pelmezo.ktv.OnSeekCompleteListener;
import com.pelmezo.ktv.OnStopListener;
import com.pelmezo.ktv.TvDisplayManager;
import com.pelmezo.ktv.ErrorReporter;
import com.pelmezo.ktv.ErrorMessageMap;
import com.pelmezo.ktv.FixedChannelPlayer;
import com.pelmezo.ktv.AudioChannelPlayer;
import com.pelmezo.ktv.LyricPlayer;
import com.pelmezo.ktv.ThunderPlayerBase;
import com.pelmezo.ktv.common.biz.bean.ThunderResponse;
import com.pelmezo.ktv.thunderijkplayer.mediaplayer.download.DownloadInfo;
import com.pelmezo.ktv.thunderstream.MediaUrl;

import mediasource.DownloadInfoCallback;
import mediasource.SourceTypeResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

@Keep
public class ThunderMediaPlayer extends ThunderPlayerBase {

    private static final String TAG = "ThunderMediaPlayer";

    /**
     * The notify* methods post these same numbers as literals, and handleMessage switches on the
     * literals, so constants, posts and switch must stay in step.
     */
    public static final int EVENT_ON_PREPARED = 1;
    public static final int EVENT_ON_RUNNING = 2;
    public static final int EVENT_ON_STOPED = 3;
    public static final int EVENT_ON_COMPLETE = 4;
    public static final int EVENT_ON_ERROR = 5;
    public static final int EVENT_ON_SEEKCOMPLETE = 6;
    public static final int EVENT_ON_BUFFERUPDATE = 7;
    public static final int EVENT_ON_INFO = 8;

    /**
     * One past the highest event code; removeAllEvents loops from 1 up to but not including 9,
     * covering codes 1 to 8.
     */
    public static final int EVENT_NUM = 9;

    /**
     * Bound to its own HandlerThread in initHandler, so listener callbacks arrive on that thread,
     * not on the thread that raised the event.
     */
    private PlayerMessageHandler handler;
    /**
     * Sent as the extra code when download info succeeds with code 200 but carries no URL.
     */
    public static final int MEDIA_ERROR_SONG_REMOVED = -10001;


    /**
     * Set by start and cleared by the first doOnRunning, so only the first running event after
     * each start reaches onRunningListener; later info code 3 events are only logged.
     */
    public boolean isFirstRunning;

    /**
     * Player index; only id 0 syncs its audio channel into an AudioChannelPlayer in initIjkPlayer.
     */
    int id = -1;

    /**
     * Both a lock and a generation counter. setDataSource, reset and stop increment it, and
     * onDownloadInfoGet ignores any reply whose DownloadBean id differs from the current value.
     * Example: setDataSource stamps id 5, stop moves the counter to 6, and the late reply for 5 is
     * dropped.
     */
    private final AtomicLong eventID = new AtomicLong(0L);
    /**
     * Generation at the last prepareAsync call, starting at 0. When a download reply's id equals
     * it, prepare was already requested for that source, so onDownloadInfoGet calls prepareAsync
     * itself.
     */
    private long prepareId = eventID.get();

    /**
     * Non-null only when the constructor flag is true; every surface, frame and clear call checks
     * it and otherwise falls back to the base class or does nothing.
     */
    private GlRenderView glView = null;
    /**
     * Package-private; handed to the selected player instead of the caller's surface when the GL
     * view exists.
     */
    Surface textureSurface = null;

    /**
     * Maps source type to its player; a type with no entry makes setDataSourceImmediate report
     * error (-1, -1).
     */
    private HashMap<Integer, ThunderPlayerBase> iThunderPlayerHashMap = new HashMap();

    /**
     * One instance per state, created once in initPlayState and reused; setCurMediaPlayState swaps
     * which one is current, and setPlayStateiThunderPlayer rebinds all of them to the selected
     * player.
     */
    private MediaPlayStateIdle mediaPlayStateIdle = null;
    private MediaPlayStateInitialized mediaPlayStateInitialized = null;
    private MediaPlayStatePreparing mediaPlayStatePreparing = null;
    private MediaPlayStatePrepared mediaPlayStatePrepared = null;
    private MediaPlayStateStarted mediaPlayStateStarted = null;
    private MediaPlayStatePaused mediaPlayStatePaused = null;
    private MediaPlayStateCompleted mediaPlayStateCompleted = null;
    private MediaPlayStateStopped mediaPlayStateStoped = null;

    /**
     * Server address of the playing song; reset to empty when completion or stop is delivered to a
     * listener.
     */
    private String currentSourceServerIp = "";
    /**
     * True only while stop runs; notify* methods check it under its own lock and drop events, so
     * nothing is queued between purging the queue and stopping the player.
     */
    private final AtomicBoolean isStopping = new AtomicBoolean(false);

    /**
     * Last value returned by the base setTone, kept for getToneValue.
     */
    private int toneValue = 0;

    /**
     * i becomes the player id and z enables the GL render view. The handler thread and state
     * objects are built before any player exists, and the idle state becomes current.
     */
    public ThunderMediaPlayer(int i, boolean z) {
        id = i;
        audioChannel = 0;
        initHandler();

        initPlayState();

        if (z) {
            glView = new GlRenderView();
            glView.setSurfaceCallback(new SurfaceCallback(this));
            glView.start();
        }

        // players by source type; type 4 shares the type 0 player
        ThunderPlayerBase player = ThunderPlayerBase.createThunderPlayer(0, false);
        iThunderPlayerHashMap.put(0, player);
        iThunderPlayerHashMap.put(1, ThunderPlayerBase.createThunderPlayer(1, false));
        iThunderPlayerHashMap.put(2, ThunderPlayerBase.createThunderPlayer(2, false));
        // Types 0, 1, 2, 3, 4, 6 and 8 get entries; 5 and 7 do not, so a source still typed 5 or 7
        // when setDataSourceImmediate runs is rejected.
        iThunderPlayerHashMap.put(8, ThunderPlayerBase.createThunderPlayer(8, false));
        iThunderPlayerHashMap.put(3, ThunderPlayerBase.createThunderPlayer(3, false));
        iThunderPlayerHashMap.put(6, ThunderPlayerBase.createThunderPlayer(6, false));
        iThunderPlayerHashMap.put(4, player);
    }

    /**
     * Handler code 7, forwarding the percent read back from the message bundle.
     */
    private void doOnBufferUpdate(int i) {
        if (this.onBufferingUpdateListener != null) {
            this.onBufferingUpdateListener.onBufferingUpdate(this, i);
        }
    }

    /**
     * Handler code 4: clears the GL surface, then tells the listener; the server address is reset
     * only when a listener exists.
     */
    private void doOnCompletion() {
        if (this.glView != null) {
            this.glView.clearSurface(true);
        }
        Logger.debug(getName(), "doOnCompletion: " + this.onCompletionListener);
        if (this.onCompletionListener != null) {
            this.onCompletionListener.onCompletion(this);
            setCurrentSourceServerIp("");
        }
    }

    /**
     * Handler code 5: the error is reported to ErrorReporter and the surface cleared before the
     * listener runs, even when no listener is set.
     */
    private void doOnError(int what, int extra) {
        Logger.debug(getName(), "doOnError: " + this.onErrorListener + " what:" + what + " extra code:" + extra);

        // 上报错误统计
        reportError(what,extra);

        if (this.glView != null) {
            this.glView.clearSurface(true);
        }
        if (this.onErrorListener != null) {
            this.onErrorListener.onError(this, what, extra);
        }
    }

    /**
     * Handler code 8. Info code 3 calls clearSurface with false where completion, error and stop
     * pass true, and doInfo has already queued a running event for the same code.
     */
    private void doOnInfo(int what, int extra, String msg) {
        Logger.debug(getName(), " doOnInfo: what:" + what + ", extra:" + extra);
        if (what == 3) {
            if (this.glView != null) {
                this.glView.clearSurface(false);
            }
        }
        if (this.mInfoListener != null) {
            this.mInfoListener.onInfo(this, what, extra, msg);
        }
    }

    /**
     * Handler code 1; the audio channel is synced only when a prepared listener is set.
     */
    private void doOnPrepared() {
        Logger.debug(getName(), "doOnPrepared: " + this.onPreparedListener);
        if (this.onPreparedListener != null) {
            initIjkPlayer();
            this.onPreparedListener.onPrepared(this);
        }
    }

    private void doOnRunning() {
        Logger.debug(getName(), "doOnRunning: " + this.onRunningListener);
        if (this.onRunningListener != null) {
            if (this.isFirstRunning) {
                this.isFirstRunning = false;
                this.onRunningListener.onRunning(this);
            } else {
                Logger.debug(getName(), "doOnRunning isFirstRunning: false ");
            }
        }
    }

    private void doOnSeekCompletion() {
        Logger.debug(getName(), "doOnSeekCompletion: " + this.onSeekCompleteListener);
        if (this.onSeekCompleteListener != null) {
            this.onSeekCompleteListener.onSeekComplete(this);
        }
    }

    /**
     * Handler code 3, posted only by notifyStopped, which skips the isStopping check.
     */
    private void doOnStop() {
        Logger.debug(getName(), "doOnStop: " + this.onStopListener);
        if (this.onStopListener != null) {
            this.onStopListener.onStop(this);
            setCurrentSourceServerIp("");
        }
    }

    /**
     * Builds the report from the current source's URL and its file name; with no source or an
     * empty URL both strings stay empty. what and extra are sent as decimal text, e.g. -90001
     * becomes "-90001".
     */
    private void reportError(int what, int extra) {
        String urlFileName = "";
        String url = "";
        if (this.mediaSource != null) {
            MediaUrl mediaUrl = this.mediaSource.getMediaUrl();
            url = mediaUrl != null ? mediaUrl.getUrl() : "";
            if (!TextUtils.isEmpty(url)) {
                urlFileName = StringUtil.getUrlFileName(url);
            } else {
                url = "";
            }
        }
        ErrorReporter.getInstance().report(urlFileName, url, "" + what, "" + extra, "", "");
    }

    /**
     * One static Jackson mapper shared by all instances, used to parse both the download context
     * and the reply JSON.
     */
    static ObjectMapper objectMapper = new ObjectMapper();

    @Override
    public void addSurfaceFrame(SurfaceFrameInfo surfaceFrameInfo) {
        if (this.glView != null) {
            this.glView.addFrame(surfaceFrameInfo, false);
        }
    }

    @Override
    public void changeBGVideo(String path) {
        // Held under eventID like the other control calls so it cannot interleave with stop, reset
        // or a data source change.
        synchronized (this.eventID) {
            super.changeBGVideo(path);
        }
    }

    /**
     * With the GL view the frames live in the view; otherwise the base class handles them.
     */
    @Override
    public void clearFramesSurfaces() {
        if (this.glView != null) {
            this.glView.clearFrames();
        } else {
            super.clearFramesSurfaces();
        }
    }

    /**
     * Event entry points: they post messages or change state, and listeners are reached later on
     * the handler thread.
     */
    public void doBufferUpdate(int i) {
        notifyBufferUpdate(i);
    }

    /**
     * Switches to the completed state and runs its enter under the same lock.
     */
    public void doComplete() {
        synchronized (this.eventID) {
            setCurMediaPlayState(getMediaPlayStateCompleted());
        }
    }

    /**
     * stop runs first, which bumps eventID, purges the queue and lowers isStopping, so the error
     * is queued after the purge and is not dropped.
     */
    public void doError(int what, int extra) {
        synchronized (this.eventID) {
            stop();
            notifyError(what, extra);
        }
    }

    /**
     * Info code 3 also queues a running event ahead of the info event.
     */
    public void doInfo(int what, int extra, String msg) {
        if (what == 3) {
            notifyRunning();
        }
        notifyOnInfo(what, extra, msg);
    }

    public void doPrepare() {
        synchronized (this.eventID) {
            setCurMediaPlayState(getMediaPlayStatePrepared());
        }
    }

    public void doSeekComplete() {
        notifySeekComplete();
    }

    @Override
    public long getCurrentPosition() {
        synchronized (this.eventID) {
            return super.getCurrentPosition();
        }
    }

    @Override
    public long getDuration() {
        synchronized (this.eventID) {
            return super.getDuration();
        }
    }

    /**
     * Exposes the lock and counter so other code can synchronize on the same object.
     */
    public AtomicLong getEventID() {
        return this.eventID;
    }

    /**
     * Reads lyrics from the player bound to the current state; null when there is no state, no
     * bound player, or the player is not a LyricPlayer.
     */
    public byte[] getLyricBytes() {
        ThunderPlayerBase player;
        if (iThunderPlayer == null) {
            return null;
        }
        player = iThunderPlayer.iThunderPlayer;

        if (player == null){
            return null;
        }

        if (player instanceof LyricPlayer) {
            LyricPlayer ply = (LyricPlayer) player;
            return ply.getLyricBytes();
        } else {
            return null;
        }
    }

    /**
     * Same lookup as getLyricBytes, returning the text form.
     */
    public String getLyrics() {

        ThunderPlayerBase player;
        if (iThunderPlayer == null) {
            return null;
        }
        player = iThunderPlayer.iThunderPlayer;

        if (player == null){
            return null;
        }

        if (player instanceof LyricPlayer) {
            LyricPlayer ply = (LyricPlayer) player;
            return ply.getLyrics();
        } else {
            return null;
        }
    }

    /**
     * Each getter returns the single state instance built in initPlayState.
     */
    public MediaPlayStateCompleted getMediaPlayStateCompleted() {
        return this.mediaPlayStateCompleted;
    }

    public MediaPlayStateIdle getMediaPlayStateIdle() {
        return this.mediaPlayStateIdle;
    }

    public MediaPlayStateInitialized getMediaPlayStateInitialized() {
        return this.mediaPlayStateInitialized;
    }

    public MediaPlayStatePaused getMediaPlayStatePaused() {
        return this.mediaPlayStatePaused;
    }

    public MediaPlayStatePrepared getMediaPlayStatePrepared() {
        return this.mediaPlayStatePrepared;
    }

    public MediaPlayStatePreparing getMediaPlayStatePreparing() {
        return this.mediaPlayStatePreparing;
    }

    public MediaPlayStateStarted getMediaPlayStateStarted() {
        return this.mediaPlayStateStarted;
    }

    public MediaPlayStateStopped getMediaPlayStateStoped() {
        return this.mediaPlayStateStoped;
    }

    @Override
    public String getName() {
        return StateLogger.build(new StringBuilder("ThunderMediaPlayer {"), id, "}");
    }

    public String getPlayingSongServerIp() {
        return this.currentSourceServerIp;
    }


    /**
     * Returns a fresh empty list without the GL view, never null.
     */
    @Override
    public List<SurfaceFrameInfo> getSurfaceFrameList() {
        if (this.glView != null) {
            return this.glView.getFrameList();
        }
        return new ArrayList();
    }

    public int getToneValue() {
        return this.toneValue;
    }

    /**
     * Returns the stored channel, not a value read back from the player.
     */
    @Override
    public int getAudioChannelStatus() {
        return audioChannel;
    }

    /**
     * Only player id 0 syncs; it looks up the map by the current source type and acts only if that
     * entry's bound player is an AudioChannelPlayer.
     */
    private void initIjkPlayer() {
        if (id != 0) {
            return;
        }
        ThunderPlayerBase iPlayer = iThunderPlayerHashMap.get(mediaSource.sourceType);
        if (iPlayer != null && (iPlayer.iThunderPlayer instanceof AudioChannelPlayer)) {
            initIjkPlayerAudioChannel((AudioChannelPlayer) iPlayer.iThunderPlayer);
        }
    }

    /**
     * Writes the stored channel only when the player reports a different one.
     */
    private void initIjkPlayerAudioChannel(AudioChannelPlayer player) {
        int audioChannelStatus = player.getAudioChannelStatus();
        int i = this.audioChannel;
        if (audioChannelStatus != i) {
            player.setAudioChannel(i);
        }
    }

    /**
     * getLooper waits until the started thread has its looper, so the handler is bound to that
     * thread.
     */
    private void initHandler() {
        HandlerThread handlerThread = new HandlerThread("ThunderMediaPlayer");
        handlerThread.start();

        handler = new PlayerMessageHandler(handlerThread.getLooper());
    }

    /**
     * Each state receives this player; the idle state is made current directly, without calling
     * its enter.
     */
    private void initPlayState() {
        this.mediaPlayStateIdle = new MediaPlayStateIdle(this);
        this.mediaPlayStateInitialized = new MediaPlayStateInitialized(this);
        this.mediaPlayStatePreparing = new MediaPlayStatePreparing(this);
        this.mediaPlayStatePrepared = new MediaPlayStatePrepared(this);
        this.mediaPlayStateStarted = new MediaPlayStateStarted(this);
        this.mediaPlayStatePaused = new MediaPlayStatePaused(this);
        this.mediaPlayStateCompleted = new MediaPlayStateCompleted(this);
        this.mediaPlayStateStoped = new MediaPlayStateStopped(this);
        this.iThunderPlayer = this.mediaPlayStateIdle;
    }

    /**
     * True when the bound player is a LyricPlayer or FixedChannelPlayer, false when nothing is
     * bound.
     */
    public boolean isPlayAudio() {
        ThunderPlayerBase innerPlayer;
        ThunderPlayerBase iPlayer;
        iPlayer = iThunderPlayer;
        if (iPlayer == null){
            return false;
        }
        innerPlayer = iPlayer.iThunderPlayer;
        if (innerPlayer == null) {
            return false;
        }

        return innerPlayer instanceof LyricPlayer || innerPlayer instanceof FixedChannelPlayer;
    }

    @Override
    public boolean isPlaying() {
        boolean z;
        synchronized (this.eventID) {
            z = super.isPlaying();
        }
        return z;
    }

    /**
     * Posts code 7 with the percent in a bundle; the other notify* methods follow the same
     * check-then-post pattern under the isStopping lock.
     */
    public void notifyBufferUpdate(int i) {
        synchronized (isStopping) {
            if (!isStopping.get()) {
                Message obtainMessage = this.handler.obtainMessage(7);
                Bundle bundle = new Bundle();
                bundle.putInt("percent", i);
                obtainMessage.setData(bundle);
                this.handler.sendMessage(obtainMessage);
            } else {
                Logger.debug(TAG, "stopping on notifyBufferUpdate, return");
            }
        }
    }

    public void notifyComplete() {
        synchronized (isStopping) {
            if (!isStopping.get()) {
                this.handler.sendEmptyMessage(4);
            } else {
                Logger.debug(TAG, "stopping on notifyComplete, return");
            }
        }
    }

    /**
     * Bundle keys what and extra are read back by handleMessage case 5.
     */
    public void notifyError(int i, int i2) {
        synchronized (isStopping) {
            if (!isStopping.get()) {
                Message obtainMessage = this.handler.obtainMessage(5);
                Bundle bundle = new Bundle();
                bundle.putInt("what", i);
                bundle.putInt("extra", i2);
                obtainMessage.setData(bundle);
                this.handler.sendMessage(obtainMessage);
            } else {
                Logger.debug(TAG, "stopping on notifyError, return");
            }
        }
    }

    /**
     * msg may be null; it is stored in the bundle and handed back unchanged.
     */
    public void notifyOnInfo(int i, int i2, String str) {
        synchronized (isStopping) {
            if (!isStopping.get()) {
                Message obtainMessage = this.handler.obtainMessage(8);
                Bundle bundle = new Bundle();
                bundle.putInt("what", i);
                bundle.putInt("extra", i2);
                bundle.putString("msg", str);
                obtainMessage.setData(bundle);
                this.handler.sendMessage(obtainMessage);
            } else {
                Logger.debug(TAG, "stopping on notifyOnInfo, return");
            }
        }
    }

    public void notifyPrepared() {
        synchronized (isStopping) {
            if (!isStopping.get()) {
                this.handler.sendEmptyMessage(1);
            } else {
                Logger.debug(TAG, "stopping on notifyPrepared, return");
            }
        }
    }

    @Override
    public void notifyRefreshSurface() {
        if (this.glView != null) {
            this.glView.refresh();
        }
    }

    public void notifyRunning() {
        synchronized (isStopping) {
            if (!isStopping.get()) {
                this.handler.sendEmptyMessage(2);
            } else {
                Logger.debug(TAG, "stopping on notifyRunning, return");
            }
        }
    }

    public void notifySeekComplete() {
        synchronized (isStopping) {
            if (!isStopping.get()) {
                this.handler.sendEmptyMessage(6);
            } else {
                Logger.debug(TAG, "stopping on notifySeekComplete, return");
            }
        }
    }

    /**
     * Unlike the other notify methods this posts even while stopping, and a queued stop is removed
     * only if removeAllEvents runs after it.
     */
    public void notifyStopped() {
        Logger.d("do stop");
        this.handler.sendEmptyMessage(3);
    }

    /**
     * Reply handler for the download-info request started by setDataSource for type 7. ctxString
     * is the DownloadBean JSON carrying the generation id. Any parse failure, including a bad
     * ctxString, reaches the catch, which reports (-90001, 0).
     */
    public void onDownloadInfoGet(String taskID, String ctxString, byte[] respData, ThunderResponse respInfo) {
        try {
            DownloadBean callBackData = this.objectMapper.readValue(ctxString, DownloadBean.class);
            synchronized (this.eventID) {
                // Stale reply: stop, reset or a newer data source has moved eventID on.
                if (callBackData.id != this.eventID.get()) {
                    return;
                }

                // The body is decoded with the platform default charset and trimmed before the
                // empty check.
                String str = new String(respData).trim();
                // An empty body or a non-LOCAL_OK response is reported with what set to the
                // response type minus 90001 and extra set to the response code.
                if (TextUtils.isEmpty(str) || !ThunderResponse.ThunderResponseCode.compareThunderResponse(respInfo, ThunderResponse.ThunderResponseCode.LOCAL_OK)) {
                    String str2 = errorMap.get(Integer.valueOf(respInfo.getResponseCode()));
                    if (TextUtils.isEmpty(str2)) {

                    }
                    Logger.debug(getName(), "get download info error");
                    notifyError(respInfo.getResponseType() - 90001, respInfo.getResponseCode());
                } else {
                    DownloadInfo downloadInfo = this.objectMapper.readValue(str, DownloadInfo.class);
                    if (Logger.getLogLevel() == 999) {
                        Logger.debug(TAG, "get DownloadInfo  ==> " + downloadInfo.toString());
                    }
                    // Server code 200 means success and is rewritten to 0 before use; any other
                    // code becomes the extra of error -90001.
                    if (downloadInfo.getCode() == 200) {
                        downloadInfo.setCode(0);

                        if (!TextUtils.isEmpty(downloadInfo.url)) {
                            // Replaces the type 7 placeholder with the type resolved from the real
                            // URL, so the map lookup below picks the real player.
                            mediaSource.sourceType = SourceTypeResolver.resolve(downloadInfo.url);

                            DownloadInfoCallback newMediaSource;
                            // playWithDownload keeps the same source object and starts its
                            // download with the cache listener; otherwise a fresh source is built
                            // from the URL and resolved type.
                            if (callBackData.playWithDownload) {
                                mediaSource.download(downloadInfo.url,callBackData,onCacheDownloadListener);
                                newMediaSource = this.mediaSource;
                            } else {
                                mediaSource = new DownloadInfoCallback(downloadInfo.url, mediaSource.sourceType);
                                newMediaSource = this.mediaSource;
                            }
                            setDataSourceImmediate(newMediaSource);

                            // Auto-prepare only if prepareAsync already ran for this generation;
                            // if not, the caller's later prepareAsync finds a resolved type and
                            // prepares normally. Example: setDataSource stamps 5, prepareAsync
                            // stores 5, and the reply for 5 prepares here.
                            if (callBackData.id == prepareId) {
                                prepareAsync();
                            }
                        } else {
                            // A success with no URL is treated as a removed song.
                            notifyError(-90001, MEDIA_ERROR_SONG_REMOVED);
                        }
                    } else {
                        Logger.debug(getName(), "download server error code:" + downloadInfo.getCode() + ", msg:" + downloadInfo.getMsg());
                        notifyError(-90001, downloadInfo.getCode());
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            notifyError(-90001, 0);
        }
    }

    @Override
    public boolean pause() {
        boolean pause;
        synchronized (this.eventID) {
            pause = super.pause();
        }
        return pause;
    }

    /**
     * Records this generation in prepareId even when the real prepare is deferred, so
     * onDownloadInfoGet knows to prepare later; clear-on-stop and buffer size go to the GL view
     * first.
     */
    @Override
    public void prepareAsync() {
        synchronized (this.eventID) {
            this.prepareId = this.eventID.get();
            setClearWhenStop(this.isClearWhenStop);
            setDefaultBufferSize(this.bufWidth, this.bufHeight);

            // type 7 is prepared once its download info has arrived
            if(null != mediaSource && mediaSource.sourceType != 7) {
                setAudioStreamType(this.audioStreamType);
                super.prepareAsync();
            }
        }
    }

    @Override
    public void removeSurfaceFrame(SurfaceFrameInfo surfaceFrameInfo) {
        if (this.glView != null) {
            this.glView.removeFrame(surfaceFrameInfo);
        }
    }

    /**
     * Bumps the generation first so a pending download reply is dropped, then resets and clears
     * the GL surface.
     */
    @Override
    public void reset() {
        synchronized (this.eventID) {
            this.eventID.getAndIncrement();
            super.reset();
            if (this.glView != null) {
                this.glView.clearSurface(true);
            }
        }
    }

    @Override
    public void resume() {
        synchronized (this.eventID) {
            super.resume();
        }
    }

    @Override
    public void seek(long seekTime) {
        synchronized (eventID) {
            super.seek(seekTime);
        }
    }

    /**
     * Only the GL view takes the flag here; the selected player receives isClearWhenStop in
     * setDataSourceImmediate.
     */
    @Override
    public void setClearWhenStop(boolean isClear) {
        if (this.glView != null) {
            this.glView.setClearWhenStop(isClear);
        }
    }

    /**
     * Logs old and new state names, makes the new state current, then calls its enter; callers in
     * this class hold eventID.
     */
    public void setCurMediaPlayState(MediaPlayState mediaPlayState) {
        Logger.debug(TAG, "change MediaPlayState : " + this.iThunderPlayer.getName() + "---> " + mediaPlayState.getName());
        this.iThunderPlayer = mediaPlayState;
        mediaPlayState.enter();
    }

    public void setCurrentSourceServerIp(String str) {
        this.currentSourceServerIp = str;
    }

    /**
     * Every call starts a new generation and stores the source first so prepareAsync sees it. Type
     * 7 stamps that id on the bean and fetches download info on a new thread, replying through
     * onDownloadInfoGet; other types pick a player at once.
     */
    @Override
    public void setDataSource(DownloadInfoCallback mediaSource) {
        synchronized (this.eventID) {
            this.mediaSource = mediaSource;
            long incrementAndGet = this.eventID.incrementAndGet();
            if (mediaSource.sourceType == 7) {
                DownloadBean downloadBean = mediaSource.getDownloadBean();
                downloadBean.id = incrementAndGet;
                new Thread(new DownloadInfoTask(this, downloadBean, mediaSource)).start();
            } else {
                setDataSourceImmediate(mediaSource);
            }
        }
    }

    @Override
    public void setDefaultBufferSize(int mWidth, int mHeight) {
        if (this.glView != null) {
            this.glView.setBufferSize(mWidth, mHeight);
        }
    }

    /**
     * Static, so one value applies to every instance; it takes effect at the next
     * setDataSourceImmediate that selects a FixedChannelPlayer.
     */
    private static int audioFixedChannelMode = 0;
    public static void setAudioFixedChannelMode(int value){
        audioFixedChannelMode = value;
    }

    /**
     * Picks the player for sourceType, binds it into all states, then pushes stored settings and
     * the source through the current state object. Surface choice: the GL texture surface if the
     * view exists, else the single surface when no frame surfaces are set, else the frame list.
     */
    private void setDataSourceImmediate(DownloadInfoCallback mediaSource)
    {
        ThunderPlayerBase iPlayer = iThunderPlayerHashMap.get(mediaSource.sourceType);
        if (iPlayer == null) {
            Logger.error(TAG, "player: not support type" + mediaSource.sourceType);
            notifyError(-1, -1);
            return;
        } else {
            // Clears the display manager before switching players.
            TvDisplayManager.getInstance().clear();
            setPlayStateiThunderPlayer(iPlayer);

            if(iPlayer instanceof FixedChannelPlayer){
                ((FixedChannelPlayer)iPlayer).setAudioFixedChannelMode(audioFixedChannelMode);
            }
            iThunderPlayer.setVolume(volume);
            iThunderPlayer.setVideoDelayTime(videoDelayTime);
            iThunderPlayer.setAudioRemoteSampleRate(audioRemoteSampleRate);
            iThunderPlayer.setTinyAlsaOpen(isTinyAlsaOpen);
            iThunderPlayer.setDataSource(mediaSource);
            if (this.glView != null) {
                this.iThunderPlayer.setSurface(this.textureSurface);
            } else if (this.mSurfaces == null || this.mSurfaces.size() <= 0) {
                this.iThunderPlayer.setSurface(this.surface);
            } else {
                this.iThunderPlayer.setFramesSurfaces(this.mSurfaces);
            }
            iThunderPlayer.setClearWhenStop(this.isClearWhenStop);
            iThunderPlayer.setNIOAudioCallback(this.openNIOAudioCallback, this.nioAudioCallback);
            iThunderPlayer.setSpeed(this.speed);
        }
    }

    /**
     * Every state gets the same player, so the target stays the same whichever state becomes
     * current.
     */
    private void setPlayStateiThunderPlayer(ThunderPlayerBase iThunderPlayer) {
        this.mediaPlayStateIdle.bindPlayer(iThunderPlayer);
        this.mediaPlayStateInitialized.bindPlayer(iThunderPlayer);
        this.mediaPlayStatePreparing.bindPlayer(iThunderPlayer);
        this.mediaPlayStatePrepared.bindPlayer(iThunderPlayer);
        this.mediaPlayStateStarted.bindPlayer(iThunderPlayer);
        this.mediaPlayStatePaused.bindPlayer(iThunderPlayer);
        this.mediaPlayStateCompleted.bindPlayer(iThunderPlayer);
        this.mediaPlayStateStoped.bindPlayer(iThunderPlayer);
    }

    @Override
    public void setFramesSurfaces(List<SurfaceFrameInfo> list) {
        if (this.glView != null) {
            this.glView.setFrames(list);
        } else {
            super.setFramesSurfaces(list);
        }
    }

    /**
     * Listener setters only store the listener; it is read on the handler thread when an event is
     * delivered.
     */
    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        Logger.debug(getName(), "setOnBufferingUpdateListener");
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        Logger.debug(getName(), "OnCompletionListener");
        this.onCompletionListener = onCompletionListener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        Logger.debug(getName(), "setOnPreparedListener");
        this.onPreparedListener = onPreparedListener;
    }

    @Override
    public void setOnRunningListener(OnRunningListener onRunningListener) {
        Logger.debug(getName(), "OnRunningListener");
        this.onRunningListener = onRunningListener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        this.onSeekCompleteListener = onSeekCompleteListener;
    }

    @Override
    public void setOnStopListener(OnStopListener onStopListener) {
        Logger.debug(getName(), "onStopListener");
        this.onStopListener = onStopListener;
    }

    /**
     * With the GL view, a different previous second surface is removed from the view first, and a
     * null argument just removes it. The false flag marks it as non-primary, where setSurface
     * passes true.
     */
    @Override
    public void setSecondSurface(Surface secondSurface, SurfaceHolder holder) {
        synchronized (this.eventID) {
            if (this.glView == null) {
                super.setSecondSurface(secondSurface, holder);
            } else {
                if (this.mSecondSurface != null && this.mSecondSurface != secondSurface) {
                    this.glView.removeSurface(this.mSecondSurface);
                    this.mSecondSurface = null;
                }
                if (secondSurface != null) {
                    this.mSecondSurface = secondSurface;
                    this.glView.setSurface(secondSurface, false);
                }
            }
        }
    }

    /**
     * Same replacement rule as setSecondSurface for the main surface; without the GL view the base
     * class handles it.
     */
    @Override
    public void setSurface(Surface surface) {
        synchronized (this.eventID) {
            if (this.glView == null) {
                super.setSurface(surface);
            } else {
                if (this.surface != null && this.surface != surface) {
                    this.glView.removeSurface(this.surface);
                    this.surface = null;
                }
                if (surface != null) {
                    this.surface = surface;
                    this.glView.setSurface(surface, true);
                }
            }
        }
    }

    /**
     * Stores whatever the base returns, which may differ from i.
     */
    @Override
    public int setTone(int i) {
        synchronized (this.eventID) {
            return this.toneValue = super.setTone(i);
        }
    }

    @Override
    public void setVolume(int volume) {
        synchronized (this.eventID) {
            super.setVolume(volume);
        }
    }

    /**
     * Re-arms the first-running flag before starting so the next info code 3 reaches
     * onRunningListener.
     */
    @Override
    public void start() {
        synchronized (this.eventID) {
            this.isFirstRunning = true;
            super.start();
        }
    }

    /**
     * Order matters: bump the generation to drop pending download replies, raise isStopping under
     * its lock so no notify* is mid-post, purge queued events, clear the URL's data source, stop
     * the player, then lower the flag and clear the GL surface. Events raised during super.stop
     * are dropped.
     */
    @Override
    public void stop() {
        synchronized (this.eventID) {
            this.eventID.getAndIncrement();
            synchronized (this.isStopping) {
                isStopping.set(true);
            }
            this.handler.removeAllEvents();

            if (this.mediaSource != null) {
                if (this.mediaSource.getMediaUrl() != null) {
                    this.mediaSource.getMediaUrl().clearDataSource();
                }
            }
            super.stop();
            this.isStopping.set(false);
            if (this.glView != null) {
                this.glView.clearSurface(true);
            }
        }
    }

    /**
     * Runs on the handler thread; data holds the bundle of the message being handled and is only
     * touched there.
     */
    public class PlayerMessageHandler extends Handler {
        public Bundle data;

        public PlayerMessageHandler(Looper looper) {
            super(looper);
        }

        /**
         * Removes codes 1 to 8, a queued stop event included.
         */
        public void removeAllEvents() {
            for (int i = 1; i < 9; i++) {
                removeMessages(i);
            }
        }

        /**
         * Maps each code to its doOn* method and ignores unknown codes; an exception from a
         * listener is printed and swallowed so it does not escape the handler thread's loop.
         */
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            try {
                switch (message.what) {
                    case 1:
                        ThunderMediaPlayer.this.doOnPrepared();
                        return;
                    case 2:
                        ThunderMediaPlayer.this.doOnRunning();
                        return;
                    case 3:
                        ThunderMediaPlayer.this.doOnStop();
                        return;
                    case 4:
                        ThunderMediaPlayer.this.doOnCompletion();
                        return;
                    case 5:
                        this.data = message.getData();
                        ThunderMediaPlayer.this.doOnError(this.data.getInt("what"), this.data.getInt("extra"));
                        return;
                    case 6:
                        ThunderMediaPlayer.this.doOnSeekCompletion();
                        return;
                    case 7:
                        this.data = message.getData();
                        ThunderMediaPlayer.this.doOnBufferUpdate(this.data.getInt("percent"));
                        return;
                    case 8:
                        this.data = message.getData();
                        ThunderMediaPlayer.this.doOnInfo(this.data.getInt("what"), this.data.getInt("extra"), this.data.getString("msg"));
                        return;
                    default:
                        return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static {
        // Error text by code -1 to -4; the field declared below has no initializer, so the value
        // assigned here stays.
        HashMap errorMap = new ErrorMessageMap();
        errorMap.put(-1, "ERROR NETWORK");
        errorMap.put(-2, "ERROR SERVICE");
        errorMap.put(-3, "ERROR AUTH FAILED");
        errorMap.put(-4, "ERROR ILLEGAL ARGUMENTS");
        ThunderMediaPlayer.errorMap = errorMap;
    }

    private static HashMap<Integer, String> errorMap;
}
