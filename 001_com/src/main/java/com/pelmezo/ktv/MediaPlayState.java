package com.pelmezo.ktv;

import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.ktv.thunderijkplayer.mediaplayer.ThunderMediaPlayer;

import mediasource.DownloadInfoCallback;

/**
 * One state of a ThunderMediaPlayer. Calls that the state allows go on to the bound engine and
 * move the player to the next state; the others are refused with a log line. Engine events come
 * back through the listeners set in bindPlayer.
 */
public abstract class MediaPlayState extends ThunderPlayerBase {
    protected final ThunderMediaPlayer player;

    protected MediaPlayState(ThunderMediaPlayer player) {
        this.player = player;
    }

    /**
     * Runs right after the player has made this state current.
     */
    public void enter() {
    }

    public void bindPlayer(ThunderPlayerBase engine) {
        this.iThunderPlayer = engine;
        engine.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(ThunderPlayerBase p) {
                player.doPrepare();
            }
        });
        engine.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(ThunderPlayerBase p) {
                player.doComplete();
            }
        });
        engine.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(ThunderPlayerBase p, int what, int extra) {
                player.doError(what, extra);
                return true;
            }
        });
        engine.setOnInfoListener(new OnInfoListener() {
            @Override
            public void onInfo(ThunderPlayerBase p, int what, int extra, String msg) {
                player.doInfo(what, extra, msg);
            }
        });
        engine.setOnSeekCompleteListener(new OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(ThunderPlayerBase p) {
                player.doSeekComplete();
            }
        });
        engine.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(ThunderPlayerBase p, int percent) {
                player.doBufferUpdate(percent);
            }
        });
    }

    protected void refuse(String call) {
        Logger.warn(player.getName(), call + " refused in state " + getName());
    }

    protected void moveTo(MediaPlayState next) {
        player.setCurMediaPlayState(next);
    }

    /**
     * A new source is taken in every state; the engine drops the old one.
     */
    @Override
    public void setDataSource(DownloadInfoCallback source) {
        super.setDataSource(source);
        moveTo(player.getMediaPlayStateInitialized());
    }

    @Override
    public void prepareAsync() {
        refuse("prepareAsync");
    }

    @Override
    public void start() {
        refuse("start");
    }

    @Override
    public boolean pause() {
        refuse("pause");
        return false;
    }

    @Override
    public void resume() {
        refuse("resume");
    }

    @Override
    public void seek(long time) {
        refuse("seek");
    }

    @Override
    public void stop() {
        super.stop();
        moveTo(player.getMediaPlayStateStoped());
    }

    @Override
    public void reset() {
        super.reset();
        moveTo(player.getMediaPlayStateIdle());
    }
}
