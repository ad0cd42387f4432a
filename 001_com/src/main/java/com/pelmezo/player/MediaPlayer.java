/*
 * Wraps a player that runs behind IPlayerService as a listener-style media player object. The
 * constructor asks the PlayerManager singleton for a service bound to a numeric player id, and
 * passes itself in as the IPlayerClient that will receive events. Each control or query call
 * forwards to that service with the stored id. When no service was obtained, or the service
 * throws, the call logs and returns 0 or false, or does nothing. Events come in through the
 * IPlayerClient callbacks and are re-posted to the main thread, where the listener set through the
 * matching setter is read and invoked. reset() drops pending posts and clears the listeners.
 */
package com.pelmezo.player;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.pelmezo.player.contract.IPlayerClient;
import com.pelmezo.player.contract.IPlayerService;
import com.pelmezo.player.datasource.DataSource;
import com.pelmezo.player.manager.PlayerManager;
import com.pelmezo.player.track.TrackType;

import java.util.List;

public class MediaPlayer implements IPlayerClient {
    private static final String TAG = "MediaPlayer";

    /**
     * Bound to the main looper, so listener code runs on the main thread whatever thread the
     * service reports events on. It belongs to this instance alone, so reset() clearing its queue
     * affects only this player's pending events.
     */
    public final Handler handler;
    /**
     * Null when PlayerManager returned no service for this id. It is final, so such a player stays
     * inert: every forwarding method checks it first and falls back to its default. To retry,
     * construct a new MediaPlayer.
     */
    public final IPlayerService playerService;
    /**
     * Sent as the first argument of every service call made by the forwarding methods. The
     * exceptions are isServing and revoke, which forward their own parameter instead.
     */
    public final int playerId;

    public MediaPlayer () {
        // Delegates with player id 0.
        this(0);
    }

    public MediaPlayer (int id) {
        playerId = id;
        // Taking the main looper explicitly means the constructor may run on any thread, even one
        // without a looper of its own.
        handler = new Handler(Looper.getMainLooper());
        // Registers this object as the client for the id, so the service can call back onPrepared,
        // onError and the rest. A null result is only logged below, so construction does not fail
        // because of it.
        playerService = PlayerManager.getInstance().acquire(id, this);

        if (playerService == null) {
            Log.e(TAG, "MediaPlayer: *** playerService is null ***");
        }
        Log.d(TAG, "MediaPlayer: playerService=" + playerService);
    }

    /******************************************************************
     **                                                              **
     **  IPlayerClient implement                                     **
     **                                                              **
     *****************************************************************/
    @Override
    public int getAudioStreamCount() {
        // This is the pattern the forwarding methods below share. A null service gives the neutral
        // value, and any exception from the service call is logged and mapped to that same value.
        // So a return of 0 here cannot be told apart from a failure.
        try {
            if (playerService == null) {
                Log.w(TAG, "getAudioStreamCount: playerService is null");
                return 0;
            }
            return playerService.getAudioStreamCount(playerId);
        } catch (Exception e) {
            Log.e(TAG, "getAudioStreamCount: ", e);
            return 0;
        }
    }

    /**
     * Returns 0 for no service or a failed call as well as for a real position of 0. Units are
     * whatever the service reports.
     */
    @Override
    public long getCurrentPosition() {
        try {
            if (playerService == null) {
                Log.w(TAG, "getCurrentPosition: playerService is null");
                return 0;
            }
            return playerService.getCurrentPosition(playerId);
        } catch (Exception e) {
            Log.e(TAG, "getCurrentPosition: ", e);
            return 0;
        }
    }

    /**
     * As with the position, 0 here also covers a missing service and a thrown exception.
     */
    @Override
    public long getDuration() {
        try {
            if (playerService == null) {
                Log.w(TAG, "getDuration: playerService is null");
                return 0;
            }
            return playerService.getDuration(playerId);
        } catch (Exception e) {
            Log.e(TAG, "getDuration: ", e);
            return 0;
        }
    }

    /**
     * Needs no service; it returns the id fixed at construction, which is 0 for the no-argument
     * constructor.
     */
    @Override
    public int getPlayerId() {
        return playerId;
    }

    /**
     * Falls back to 0 when there is no service or the call throws.
     */
    @Override
    public int getToneValue() {
        try {
            if (playerService == null) {
                Log.w(TAG, "getToneValue: playerService is null");
                return 0;
            }
            return playerService.getToneValue(playerId);
        } catch (Exception e) {
            Log.e(TAG, "getToneValue: ", e);
            return 0;
        }
    }

    /**
     * Falls back to 0 when there is no service or the call throws, the same value a muted-to-zero
     * volume would give.
     */
    @Override
    public int getVolume() {
        try {
            if (playerService == null) {
                Log.w(TAG, "getVolume: playerService is null");
                return 0;
            }
            return playerService.getVolume(playerId);
        } catch (Exception e) {
            Log.e(TAG, "getVolume: ", e);
            return 0;
        }
    }

    /**
     * Falls back to false on no service or failure, so a player without a service never reports
     * looping.
     */
    @Override
    public boolean isLooping() {
        try {
            if (playerService == null) {
                Log.w(TAG, "isLooping: playerService is null");
                return false;
            }
            return playerService.isLooping(playerId);
        } catch (Exception e) {
            Log.e(TAG, "isLooping: ", e);
            return false;
        }
    }

    /**
     * Falls back to false on no service or failure.
     */
    @Override
    public boolean isMute() {
        try {
            if (playerService == null) {
                Log.w(TAG, "isMute: playerService is null");
                return false;
            }
            return playerService.isMute(playerId);
        } catch (Exception e) {
            Log.e(TAG, "isMute: ", e);
            return false;
        }
    }

    /**
     * With no service this and isPlaying() both return false, so the player reports itself as
     * neither paused nor playing.
     */
    @Override
    public boolean isPaused() {
        try {
            if (playerService == null) {
                Log.w(TAG, "isPaused: playerService is null");
                return false;
            }
            return playerService.isPaused(playerId);
        } catch (Exception e) {
            Log.e(TAG, "isPaused: ", e);
            return false;
        }
    }

    /**
     * Falls back to false on no service or failure.
     */
    @Override
    public boolean isPlaying() {
        try {
            if (playerService == null) {
                Log.w(TAG, "isPlaying: playerService is null");
                return false;
            }
            return playerService.isPlaying(playerId);
        } catch (Exception e) {
            Log.e(TAG, "isPlaying: ", e);
            return false;
        }
    }

    /**
     * Falls back to false on no service or failure.
     */
    @Override
    public boolean isPlayingAudio() {
        try {
            if (playerService == null) {
                Log.w(TAG, "isPlayingAudio: playerService is null");
                return false;
            }
            return playerService.isPlayingAudio(playerId);
        } catch (Exception e) {
            Log.e(TAG, "isPlayingAudio: ", e);
            return false;
        }
    }

    /**
     * Unlike the other queries this has no try/catch. A null service yields false through the
     * short-circuit, but an exception thrown by the service's isPlaying reaches the caller.
     * Otherwise it gives the same answer as isPlaying().
     */
    @Override
    public boolean isPlayingSong() {
        return (playerService != null && playerService.isPlaying(playerId));
    }

    /**
     * The parameter shadows the playerId field, so the service is asked about the id passed in,
     * which need not be this instance's id.
     */
    @Override
    public boolean isServing(int playerId) {
         try {
            if (playerService == null) {
                Log.w(TAG, "isServing: playerService is null");
                return false;
            }
            return playerService.isServing(playerId);
        } catch (Exception e) {
            Log.e(TAG, "isServing: ", e);
            return false;
        }
    }

    /**
     * Falls back to false on no service or failure.
     */
    @Override
    public boolean isSongCanChangeAudioChannel() {
        try {
            if (playerService == null) {
                Log.w(TAG, "isSongCanChangeAudioChannel: playerService is null");
                return false;
            }
            return playerService.isSongCanChangeAudioChannel(playerId);
        } catch (Exception e) {
            Log.e(TAG, "isSongCanChangeAudioChannel: ", e);
            return false;
        }
    }

    /**
     * Falls back to false on no service or failure. The running state is also reported as an event
     * through onVideoRunning().
     */
    @Override
    public boolean isVideoRunning() {
        try {
            if (playerService == null) {
                Log.w(TAG, "isVideoRunning: playerService is null");
                return false;
            }
            return playerService.isVideoRunning(playerId);
        } catch (Exception e) {
            Log.e(TAG, "isVideoRunning: ", e);
            return false;
        }
    }

    /**
     * Returns the service's result. False also covers a missing service and a logged exception.
     */
    @Override
    public boolean pause() {
        try {
            if (playerService == null) {
                Log.w(TAG, "pause: playerService is null");
                return false;
            }
            return playerService.pause(playerId);
        } catch (Exception e) {
            Log.e(TAG, "pause: ", e);
            return false;
        }
    }

    /**
     * Returns at once. Readiness is reported later through onPrepared(), which checks for a
     * listener at event time, so the OnPreparedListener must be set before the event arrives or it
     * is missed.
     */
    @Override
    public void prepareAsync() {
        try {
            if (playerService == null) {
                Log.w(TAG, "prepareAsync: playerService is null");
                return;
            }
            playerService.prepareAsync(playerId);
        } catch (Exception e) {
            Log.e(TAG, "prepareAsync: ", e);
        }
    }

    /**
     * Only forwards to the service. Unlike reset(), it leaves the listeners and any already posted
     * callbacks in place, so queued events can still reach them.
     */
    @Override
    public void release() {
        try {
            if (playerService == null) {
                Log.w(TAG, "release: playerService is null");
                return;
            }
            playerService.release(playerId);
        } catch (Exception e) {
            Log.e(TAG, "release: ", e);
        }
    }

    /**
     * The finally block runs on every path, including the early return when there is no service
     * and after a logged exception. Local listener state is therefore always cleared.
     */
    @Override
    public void reset() {
        try {
            if (playerService == null) {
                Log.w(TAG, "reset: playerService is null");
                return;
            }
            playerService.reset(playerId);
        } catch (Exception e) {
            Log.e(TAG, "reset: ", e);
        } finally {
            // A null token matches everything, so every runnable queued on this handler is
            // dropped, including listener posts that have not run yet.
            handler.removeCallbacksAndMessages(null);
            // Clearing the fields also covers a post that slips in after the queue is emptied:
            // each runnable re-reads its field and skips a null listener.
            mOnPreparedListener = null;
            mOnCompletionListener = null;
            mOnErrorListener = null;
            mOnInfoListener = null;
            mOnBufferingUpdateListener = null;
            mOnVideoRunningListener = null;
            mOnRevokedListener = null;
            mOnSeekCompleteListener = null;
            mOnVideoStopListener = null;
        }
    }

    /**
     * Returns the service's result, with false for a missing service or a failure.
     */
    @Override
    public boolean resume() {
        try {
            if (playerService == null) {
                Log.w(TAG, "resume: playerService is null");
                return false;
            }
            return playerService.resume(playerId);
        } catch (Exception e) {
            Log.e(TAG, "resume: ", e);
            return false;
        }
    }

    /**
     * The parameter shadows the playerId field, so the id passed in is what the service revokes,
     * not necessarily this instance's.
     */
    @Override
    public void revoke(int playerId) {
        try {
            if (playerService == null) {
                Log.w(TAG, "revoke: playerService is null");
                return;
            }
            playerService.revoke(playerId);
        } catch (Exception e) {
            Log.e(TAG, "revoke: ", e);
        }
    }

    /**
     * The float position is forwarded unchanged. Completion arrives through onSeekComplete().
     */
    @Override
    public void seekTo(float position) {
        try {
            if (playerService == null) {
                Log.w(TAG, "seekTo: playerService is null");
                return;
            }
            playerService.seekTo(playerId , position);
        } catch (Exception e) {
            Log.e(TAG, "seekTo: ", e);
        }
    }

    /**
     * The index is not range-checked here. An out-of-range value is whatever the service makes of
     * it, and a thrown exception becomes false.
     */
    @Override
    public boolean selectAudioStream(int index) {
         try {
            if (playerService == null) {
                Log.w(TAG, "selectAudioStream: playerService is null");
                return false;
            }
            return playerService.selectAudioStream(playerId, index);
        } catch (Exception e) {
            Log.e(TAG, "selectAudioStream: ", e);
            return false;
        }
    }

    /**
     * The type, start and count are forwarded with no validation in this class.
     */
    @Override
    public void selectTrack(TrackType type, int start, int count) {
        try {
            if (playerService == null) {
                Log.w(TAG, "selectTrack: playerService is null");
                return;
            }
            playerService.selectTrack(playerId, type, start, count);
        } catch (Exception e) {
            Log.e(TAG, "selectTrack: ", e);
        }
    }

    /**
     * The mode value is passed through unchecked. The result is false for a missing service or a
     * failure.
     */
    @Override
    public boolean setAudioChannelMode(int mode) {
         try {
            if (playerService == null) {
                Log.w(TAG, "setAudioChannelMode: playerService is null");
                return false;
            }
            return playerService.setAudioChannelMode(playerId, mode);
        } catch (Exception e) {
            Log.e(TAG, "setAudioChannelMode: ", e);
            return false;
        }
    }

    /**
     * Forwards the flag unchanged; does nothing without a service.
     */
    @Override
    public void setAudioOutput(boolean enable) {
        try {
            if (playerService == null) {
                Log.w(TAG, "setAudioOutput: playerService is null");
                return;
            }
            playerService.setAudioOutput(playerId, enable);
        } catch (Exception e) {
            Log.e(TAG, "setAudioOutput: ", e);
        }
    }

    /**
     * Forwards the stream type unchanged; does nothing without a service.
     */
    @Override
    public void setAudioStreamType(int streamType) {
        try {
            if (playerService == null) {
                Log.w(TAG, "setAudioStreamType: playerService is null");
                return;
            }
            playerService.setAudioStreamType(playerId, streamType);
        } catch (Exception e) {
            Log.e(TAG, "setAudioStreamType: ", e);
        }
    }

    /**
     * Forwards the flag unchanged; does nothing without a service.
     */
    @Override
    public void setClearWhenStop(boolean stop) {
        try {
            if (playerService == null) {
                Log.w(TAG, "setClearWhenStop: playerService is null");
                return;
            }
            playerService.setClearWhenStop(playerId, stop);
        } catch (Exception e) {
            Log.e(TAG, "setClearWhenStop: ", e);
        }
    }

    /**
     * This is one of five setDataSource overloads, and each only forwards its arguments. Any
     * required order relative to prepareAsync() and start() is enforced, if at all, by the
     * service.
     */
    @Override
    public void setDataSource(String url, String proxy) {
        try {
            if (playerService == null) {
                Log.w(TAG, "setDataSource: playerService is null");
                return;
            }
            playerService.setDataSource(playerId, url, proxy);
        } catch (Exception e) {
            Log.e(TAG, "setDataSource: ", e);
        }
    }

    /**
     * Returns the service's result, with false for a missing service or a failure.
     */
    @Override
    public boolean setLooping(boolean looping) {
        try {
            if (playerService == null) {
                Log.w(TAG, "setLooping: playerService is null");
                return false;
            }
            return playerService.setLooping(playerId, looping);
        } catch (Exception e) {
            Log.e(TAG, "setLooping: ", e);
            return false;
        }
    }

    /**
     * Returns the service's result, with false for a missing service or a failure.
     */
    @Override
    public boolean setMute(boolean mute) {
        try {
            if (playerService == null) {
                Log.w(TAG, "setMute: playerService is null");
                return false;
            }
            return playerService.setMute(playerId, mute);
        } catch (Exception e) {
            Log.e(TAG, "setMute: ", e);
            return false;
        }
    }

    /**
     * The overload is picked at compile time from the argument type. A bare setSurface(null)
     * therefore does not compile, because SurfaceView and Surface are unrelated types; the null
     * must be cast.
     */
    @Override
    public void setSurface(SurfaceView surfaceview) {
        try {
            if (playerService == null) {
                Log.w(TAG, "setSurface: playerService is null");
                return;
            }
            playerService.setSurface(playerId, surfaceview);
        } catch (Exception e) {
            Log.e(TAG, "setSurface: ", e);
        }
    }

    /**
     * Forwards the Surface unchanged; does nothing without a service.
     */
    @Override
    public void setSurface(Surface surface) {
        try {
            if (playerService == null) {
                Log.w(TAG, "setSurface: playerService is null");
                return;
            }
            playerService.setSurface(playerId, surface);
        } catch (Exception e) {
            Log.e(TAG, "setSurface: ", e);
        }
    }

    /**
     * The seven geometry arguments go to the service in order, with the id prepended.
     * setVGADisplay and setVGAWindow have the same shape, so calling the wrong one still compiles.
     */
    @Override
    public void setTVWindow(int x, int y, int width, int height, boolean rotate, int cropW, int cropH) {
        try {
            if (playerService == null) {
                Log.w(TAG, "setTVWindow: playerService is null");
                return;
            }
            playerService.setTVWindow(playerId, x, y, width, height, rotate, cropW, cropH);
        } catch (Exception e) {
            Log.e(TAG, "setTVWindow: ", e);
        }
    }

    /**
     * Returns the service's int, or 0 when there is no service or the call throws.
     */
    @Override
    public int setToneValue(int value) {
        try {
            if (playerService == null) {
                Log.w(TAG, "setToneValue: playerService is null");
                return 0;
            }
            return playerService.setToneValue(playerId, value);
        } catch (Exception e) {
            Log.e(TAG, "setToneValue: ", e);
            return 0;
        }
    }

    /**
     * Same argument order as setTVWindow, forwarded to a different service method.
     */
    @Override
    public void setVGADisplay(int x, int y, int width, int height, boolean rotate, int cropW, int cropH) {
        try {
            if (playerService == null) {
                Log.w(TAG, "setVGADisplay: playerService is null");
                return;
            }
            playerService.setVGADisplay(playerId, x, y, width, height, rotate, cropW, cropH);
        } catch (Exception e) {
            Log.e(TAG, "setVGADisplay: ", e);
        }
    }

    /**
     * Same argument order as setTVWindow, forwarded to a different service method.
     */
    @Override
    public void setVGAWindow(int x, int y, int width, int height, boolean rotate, int cropW, int cropH) {
        try {
            if (playerService == null) {
                Log.w(TAG, "setVGAWindow: playerService is null");
                return;
            }
            playerService.setVGAWindow(playerId, x, y, width, height, rotate, cropW, cropH);
        } catch (Exception e) {
            Log.e(TAG, "setVGAWindow: ", e);
        }
    }

    /**
     * No clamping here; the value goes to the service as given.
     */
    @Override
    public void setVolume(int volume) {
        try {
            if (playerService == null) {
                Log.w(TAG, "setVolume: playerService is null");
                return;
            }
            playerService.setVolume(playerId, volume);
        } catch (Exception e) {
            Log.e(TAG, "setVolume: ", e);
        }
    }

    /**
     * Forwards to the service; does nothing without a service.
     */
    @Override
    public void start() {
        try {
            if (playerService == null) {
                Log.w(TAG, "start: playerService is null");
                return;
            }
            playerService.start(playerId);
        } catch (Exception e) {
            Log.e(TAG, "start: ", e);
        }
    }

    /**
     * Forwards to the service; does nothing without a service.
     */
    @Override
    public void stop() {
        try {
            if (playerService == null) {
                Log.w(TAG, "stop: playerService is null");
                return;
            }
            playerService.stop(playerId);
        } catch (Exception e) {
            Log.e(TAG, "stop: ", e);
        }
    }

    /**
     * Takes a URL without a proxy.
     */
    @Override
    public void setDataSource(String url) {
        try {
            if (playerService == null) {
                Log.w(TAG, "setDataSource: playerService is null");
                return;
            }
            playerService.setDataSource(playerId, url);
        } catch (Exception e) {
            Log.e(TAG, "setDataSource: ", e);
        }
    }

    /**
     * The three collections go to the service as given. Their lengths are not checked against each
     * other here.
     */
    @Override
    public void setDataSource(List<String> urlList, List<String> proxyList, int[] extraList) {
        try {
            if (playerService == null) {
                Log.w(TAG, "setDataSource: playerService is null");
                return;
            }
            playerService.setDataSource(playerId, urlList, proxyList, extraList);
        } catch (Exception e) {
            Log.e(TAG, "setDataSource: ", e);
        }
    }

    /**
     * Adds a stream type ahead of the URL and proxy.
     */
    @Override
    public void setDataSource(int streamType, String url, String proxy) {
        try {
            if (playerService == null) {
                Log.w(TAG, "setDataSource: playerService is null");
                return;
            }
            playerService.setDataSource(playerId, streamType, url, proxy);
        } catch (Exception e) {
            Log.e(TAG, "setDataSource: ", e);
        }
    }

    /**
     * Forwards the DataSource object unchanged.
     */
    @Override
    public void setDataSource(DataSource dataSource) {
        try {
            if (playerService == null) {
                Log.w(TAG, "setDataSource: playerService is null");
                return;
            }
            playerService.setDataSource(playerId, dataSource);
        } catch (Exception e) {
            Log.e(TAG, "setDataSource: ", e);
        }
    }

    /**
     * The service may call this off the main thread. The check below only saves an empty post; the
     * listener is read again inside run(). So a listener replaced before the post runs is the one
     * that gets the event, and one set to null gets nothing.
     */
    @Override
    public void onPrepared() {
        Log.d(TAG, "onPrepared: ");
        // Only this callback and onVideoRunning log a warning for a missing listener; the other
        // callbacks return silently.
        if (mOnPreparedListener == null) {
            Log.w(TAG, "onPrepared: mOnPreparedListener is null");
            return;
        }

        // Posting instead of calling directly keeps listener code on the main thread and out of
        // the service's call stack.
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnPreparedListener listener = mOnPreparedListener;
                if (listener != null) {
                    listener.onPrepared(MediaPlayer.this);
                }
            }
        });
    }

    /**
     * Follows the same post-and-re-read pattern as onPrepared(). With no listener it returns
     * without logging a warning.
     */
    @Override
    public void onCompletion() {
        Log.d(TAG, "onCompletion: ");
        if (mOnCompletionListener == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                OnCompletionListener listener = mOnCompletionListener;
                if (listener != null) {
                    listener.onCompletion(MediaPlayer.this);
                }
            }
        });
    }

    /**
     * The progress parameter is effectively final, so the runnable can capture it; it reaches the
     * listener as percent. Unlike the other events, this one is not logged.
     */
    @Override
    public void onBufferingUpdate(int progress) {
        if (mOnBufferingUpdateListener == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                OnBufferingUpdateListener listener = mOnBufferingUpdateListener;
                if (listener != null) {
                    listener.onBufferingUpdate(MediaPlayer.this, progress);
                }
            }
        });
    }

    /**
     * Logs before the listener check, so errors show in the log even when no listener is set. The
     * what and extra codes are passed through unchanged.
     */
    @Override
    public void onError(int what, int extra) {
        Log.d(TAG, "onError: what=" + what + " extra=" + extra);
        if (mOnErrorListener == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                OnErrorListener listener = mOnErrorListener;
                if (listener != null) {
                    listener.onError(MediaPlayer.this, what, extra);
                }
            }
        });
    }

    /**
     * Logs before the listener check. The what and extra codes reach the listener unchanged.
     */
    @Override
    public void onInfo(int what, int extra) {
        Log.d(TAG, "onInfo: what=" + what + " extra=" + extra);
        if (mOnInfoListener == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                onInfoListener listener = mOnInfoListener;
                if (listener != null) {
                    listener.onInfo(MediaPlayer.this, what, extra);
                }
            }
        });
    }

    /**
     * Delivered to OnVideoRunningListener through the same post-and-re-read pattern as
     * onPrepared().
     */
    @Override
    public void onVideoRunning() {
        Log.d(TAG, "onVideoRunning: ");
        if (mOnVideoRunningListener == null) {
            Log.w(TAG, "onVideoRunning: mOnVideoRunningListener is null");
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                OnVideoRunningListener listener = mOnVideoRunningListener;
                if (listener != null) {
                    listener.onVideoRunning(MediaPlayer.this);
                }
            }
        });
    }

    /**
     * Routes to the mOnVideoStopListener field, whose type is OnVideoStoppedListener and whose
     * method is onVideoStopped.
     */
    @Override
    public void onVideoStop() {
        Log.d(TAG, "onVideoStop: ");
        if (mOnVideoStopListener == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                OnVideoStoppedListener listener = mOnVideoStopListener;
                if (listener != null) {
                    listener.onVideoStopped(MediaPlayer.this);
                }
            }
        });
    }

    /**
     * Delivered through the same post-and-re-read pattern as onPrepared().
     */
    @Override
    public void onSeekComplete() {
        Log.d(TAG, "onSeekComplete: ");
        if (mOnSeekCompleteListener == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                onSeekCompleteListener listener = mOnSeekCompleteListener;
                if (listener != null) {
                    listener.onSeekComplete(MediaPlayer.this);
                }
            }
        });
    }

    /**
     * Only notifies the OnRevokedListener. playerService is final and stays set, so later calls
     * still go to the same service.
     */
    @Override
    public void onServiceRevoked() {
        Log.d(TAG, "onServiceRevoked: ");
        if (mOnRevokedListener == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                OnRevokedListener listener = mOnRevokedListener;
                if (listener != null) {
                    listener.onRevoked(MediaPlayer.this);
                }
            }
        });
    }

    /**
     * Public fields written by the setters below and read inside the posted runnables. reset()
     * sets the listener fields that the callbacks deliver to back to null.
     */
    public OnPreparedListener mOnPreparedListener;
    public OnCompletionListener mOnCompletionListener;
    public OnErrorListener mOnErrorListener;
    public onInfoListener mOnInfoListener;
    public OnBufferingUpdateListener mOnBufferingUpdateListener;
    public onSeekCompleteListener mOnSeekCompleteListener;
    public OnVideoRunningListener mOnVideoRunningListener;
    public OnVideoStoppedListener mOnVideoStopListener;
    public OnRevokedListener mOnRevokedListener;
    public OnRecordPlaybackCompleteListener mOnRecordPlaybackCompleteListener;

    /**
     * Each listener interface receives this MediaPlayer as its first argument.
     */
    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    /**
     * The percent value is the progress number passed to onBufferingUpdate().
     */
    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    /**
     * Nested interfaces are implicitly static, so the static keyword here changes nothing.
     */
    public static interface OnRecordPlaybackCompleteListener {
        void onRecordPlayComplete(MediaPlayer mp);
    }

    /**
     * The lower-case name is the one the field and the setter use.
     */
    public interface onSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface onInfoListener {
        void onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnErrorListener {
        void onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnVideoRunningListener {
        void onVideoRunning(MediaPlayer mp);
    }

    public interface OnVideoStoppedListener {
        void onVideoStopped(MediaPlayer mp);
    }

    public interface OnRevokedListener {
        void onRevoked(MediaPlayer mp);
    }

    /**
     * The setters are plain assignments. An event already posted still reaches a listener set
     * before the runnable runs, because run() reads the field at that moment.
     */
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(onInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnSeekCompleteListener(onSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnVideoRunningListener(OnVideoRunningListener listener) {
        mOnVideoRunningListener = listener;
    }

    /**
     * Stores the listener that onVideoStop() calls through onVideoStopped.
     */
    public void setOnVideoStopListener(OnVideoStoppedListener listener) {
        mOnVideoStopListener = listener;
    }

    public void setOnRecordPlaybackCompleteListener(OnRecordPlaybackCompleteListener listener) {
        mOnRecordPlaybackCompleteListener = listener;
    }

    /**
     * Stores the listener that onServiceRevoked() calls through onRevoked.
     */
    public void setOnRevokedListener(OnRevokedListener listener) {
        mOnRevokedListener = listener;
    }

}
