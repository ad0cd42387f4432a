/*
 * Wraps one core media player in a binder interface so that a client in another process can drive
 * it, and sends the core player's events back through the client's callback as an integer event
 * code plus two integer arguments. Construction either asks the factory for a core player or takes
 * one that is passed in, then registers one listener per core event; every listener funnels into
 * notifyClient, which catches RemoteException so a failed remote call never leaves a listener by
 * that path. Each remote command first checks for a null core player and returns a neutral value
 * (0, false, an empty string or an empty array) instead of throwing. Most commands forward their
 * arguments unchanged, while track selection, the cloud source and the list source add their own
 * steps. disconnect detaches the listeners under the instance lock, and release hands the core
 * player back to the factory.
 */
package com.pelmezo.player;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.pelmezo.android.stb.util.model.DownloadBean;
import com.pelmezo.ktv.player.mediaplayer.callback.PlayerCreatedCallback;
import com.pelmezo.ktv.player.mediaplayer.video.FactoryMediaPlayer;
import com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer.OnAudioCompleteListener;
import com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer.OnBufferingUpdateListener;
import com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer.OnCacheDownloadListener;
import com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer.OnCompletionListener;
import com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer.OnErrorListener;
import com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer.OnInfoListener;
import com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer.OnPreparedListener;
import com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer.OnSeekCompleteListener;
import com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer.OnVideoRunningListener;
import com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer.OnVideoStoppedListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one client-facing player; playerId, clientCallback and mediaPlayer are fixed
 * at construction and never reassigned, so every method and listener sees the same core player and
 * callback for the whole life of the object.
 */
public class MediaPlayerImpl extends IMediaPlayer.Stub {
    private static final String TAG = "MediaPlayerImpl";
    /**
     * Used both as the filler for unused event arguments and as the fallback return for numeric
     * getters when no core player exists; for the long getters it widens to 0L.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Compared against 0 in setAudioTrack, where only this player may switch tracks; elsewhere it
     * only appears in logs and is passed to the factory when the core player is created.
     */
    public final int                    playerId;
    /**
     * Every event leaves through this callback. It is dereferenced in notifyClient without a null
     * check, so it must be non-null or the first event throws a NullPointerException that
     * notifyClient does not catch.
     */
    public final IMediaPlayerEvent      clientCallback;
    /**
     * Null only when the factory constructor's createPlayer call returned null; the other
     * constructor calls listen at once, which dereferences it, so a null player there fails
     * construction instead of producing a null field.
     */
    public final com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer mediaPlayer;

    /**
     * Assigns playerId and clientCallback before anything that can notify, because both the
     * creation-error callback and the null-result branch call notifyClient, which reads
     * clientCallback.
     */
    public MediaPlayerImpl(MediaPlayerServiceImpl service, long pid, int playerId, IMediaPlayerEvent callback) {
        this.playerId       = playerId;
        this.clientCallback = callback;

        Log.d(TAG, "MediaPlayerImpl: 播放器实例初始化: 进程ID=" + pid + " 播放器ID=" + playerId + " 客户端回调=" + callback);

        // 创建播放器创建回调
        PlayerCreatedCallback onCreateCallback = new PlayerCreatedCallback() {
            // Reports a creation failure that the factory signals through the callback, as opposed
            // to a null return; the factory's own error number becomes arg1 of event 100 and arg2
            // is 0.
            @Override
            public void onError(int error, String errorMsg) {
                Log.d(TAG, "onError: 播放器创建错误回调: 错误码=" + error + " 错误信息=" + errorMsg);
                // Event 100 is shared with runtime errors from the core player's error listener,
                // so the client cannot tell a creation failure from a playback error by the event
                // code alone, only by its arguments.
                notifyClient(100, error, DEFAULT_VALUE);
            }
        };

        // 创建核心播放器实例
        Log.d(TAG, "MediaPlayerImpl: 开始创建核心播放器实例: 播放器ID=" + playerId);
        // Passes the creation callback so that a failure can be reported asynchronously as well as
        // by the null return checked just below.
        mediaPlayer = FactoryMediaPlayer.getInstance().createPlayer(playerId, onCreateCallback);
        // On a null result the final field stays null, which is why every remote method begins
        // with a null check and returns a neutral value.
        if (mediaPlayer == null) {
            Log.e(TAG, "MediaPlayerImpl: 核心播放器创建失败: 播放器ID=" + playerId);
            // 通知错误
            notifyClient(100, -1, DEFAULT_VALUE);
            // Returning here skips listen, which would otherwise dereference the null player; the
            // client has already received event 100 with arg1 -1 and arg2 0.
            return;
        }

        Log.d(TAG, "MediaPlayerImpl: 核心播放器创建成功: 播放器ID=" + playerId + "，开始注册事件监听器");
        // Runs only once a core player exists, so listeners are always registered before the
        // client can issue any command on a working instance.
        listen();
    }

    /**
     * Wraps a core player that the caller has built, without the factory.
     */
    public MediaPlayerImpl(int playerId, IMediaPlayerEvent callback, com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer player) {
        // The player must be non-null, because listen is called at once and calls setters on it;
        // unlike the factory path, no creation-error event is sent here.
        this.playerId       = playerId;
        this.clientCallback = callback;
        this.mediaPlayer    = player;
        listen();
    }

    /**
     * Registers the listeners that forward the core player's events to the client.
     */
    private void listen() {

        // 异步准备完成
        mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
            // Event codes that reach the client: 1 prepared, 2 playback completed, 3 buffering
            // update, 4 seek completed, 7 audio completed, 9 video running, 10 video stopped, 100
            // error, 200 info. Codes without data send 0 for both arguments.
            @Override
            public void onPrepared(com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer _mediaPlayer) {
                Log.d(TAG, "onPrepared: 播放器准备完成事件: 播放器ID=" + playerId);
                // Sent after an earlier prepareAsync call completes, so a client should wait for
                // code 1 before calling start if it depends on the core player being prepared.
                notifyClient(1, DEFAULT_VALUE, DEFAULT_VALUE);
            }
        });

        // 播放完成
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer _mediaPlayer) {
                Log.d(TAG, "onCompletion: 播放完成事件: 播放器ID=" + playerId);
                // Code 2 is for the end of playback as reported by the completion listener; the
                // separate audio-completion listener uses code 7 below.
                notifyClient(2, DEFAULT_VALUE, DEFAULT_VALUE);
            }
        });

        // 音频播放完成
        mediaPlayer.setOnAudioCompleteListener(new OnAudioCompleteListener() {
            @Override
            public void onAudioComplete(com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer _mediaPlayer) {
                Log.d(TAG, "onAudioComplete: 音频播放完成事件: 播放器ID=" + playerId);
                notifyClient(7, DEFAULT_VALUE, DEFAULT_VALUE);
            }
        });

        // 错误监听器
        mediaPlayer.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer _mediaPlayer, int error_type, int error_code) {
                Log.d(TAG, "onError: 播放器错误事件: 错误类型=" + error_type + " 错误代码=" + error_code + " 播放器ID=" + playerId);
                // The core player's error type goes out as arg1 and its error code as arg2; for
                // example, a type 3 with code -5 reaches the client as notify(100, 3, -5).
                notifyClient(100, error_type, error_code);
                // Always returns true after forwarding, whatever the error, so the core player is
                // told the error was handled by this listener.
                return true;
            }
        });

        // 视频开始运行
        mediaPlayer.setOnVideoRunningListener(new OnVideoRunningListener() {
            @Override
            public void onVideoRunning(com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer _mediaPlayer) {
                Log.d(TAG, "onVideoRunning: 视频开始运行事件: 播放器ID=" + playerId);
                notifyClient(9, DEFAULT_VALUE, DEFAULT_VALUE);
            }
        });

        // 视频停止运行
        mediaPlayer.setOnVideoStoppedListener(new OnVideoStoppedListener() {
            @Override
            public void onVideoStopped(com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer _mediaPlayer) {
                Log.d(TAG, "onVideoStopped: 视频停止事件: 播放器ID=" + playerId);
                notifyClient(10, DEFAULT_VALUE, DEFAULT_VALUE);
            }
        });

        // 信息和提示
        mediaPlayer.setOnInfoListener(new OnInfoListener() {
            @Override
            public void onInfo(com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer _mediaPlayer, int i1, int i2) {
                Log.d(TAG, "onInfo: 播放器信息事件: 参数1=" + i1 + " 参数2=" + i2 + " 播放器ID=" + playerId);
                // Both info values pass through unchanged, i1 as arg1 and i2 as arg2, under a
                // single client code of 200.
                notifyClient(200, i1, i2);
            }
        });

        // 跳转完成
        mediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer mp) {
                Log.d(TAG, "onSeekComplete: 跳转完成事件: 播放器ID=" + playerId);
                notifyClient(4, DEFAULT_VALUE, DEFAULT_VALUE);
            }
        });

        // 缓冲区更新
        mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer _mediaPlayer, int percent) {
                // The buffering percent travels as arg1; unlike the other listeners this one does
                // not log, and each update produces one remote call.
                notifyClient(3, percent, DEFAULT_VALUE);
            }
        });

        // 缓存下载完成
        mediaPlayer.setOnCacheDownloadListener(new OnCacheDownloadListener() {
            @Override
            public void onCacheFileDownloaded(String path, String songName, int res) {
                // Nothing from a cache download reaches the client; the path, song name and result
                // only appear in the log.
                Log.d(TAG, "onCacheFileDownloaded: 缓存文件下载完成事件: 参数1=" + path + " 参数2=" + songName + " 参数3=" + res);
            }
        });

        // Ten listeners are registered above, and disconnect clears the same ten by passing null
        // to each setter.
        Log.d(TAG, "MediaPlayerImpl: 播放器事件监听器注册完成: 播放器ID=" + playerId);
    }

    /**
     * 通知客户端事件
     */
    public final void notifyClient(int eventCode, int arg1, int arg2) {
        // Delivery is a single remote call; a RemoteException is logged and the event is dropped,
        // so no retry happens and the core player's listener returns normally. Other runtime
        // exceptions from the callback are not caught here.
        try {
            clientCallback.notify(eventCode, arg1, arg2);
        } catch (RemoteException e) {
            Log.e(TAG, "notifyClient: 通知客户端失败: 事件类型=" + eventCode + " 错误码=" + arg1 + " 参数=" + arg2 + " 异常信息=" + e.getMessage(), e);
        }
    }

    /**
     * Only detaches listeners so that no further events are sent to a client that has gone; the
     * core player itself is returned to the factory only by release.
     */
    @Override
    public void disconnect() throws RemoteException {
        Log.d(TAG, "disconnect: 断开播放器连接: 播放器ID=" + playerId);

        // Holds the instance lock while clearing, so two concurrent disconnect calls run their
        // clearing one after the other.
        synchronized (this) {
            Log.d(TAG, "onDisconnect: 执行断开连接: 客户端已断开连接，开始释放播放器资源");

            try {
                if (mediaPlayer != null) {
                    Log.d(TAG, "onDisconnect: 开始清除播放器监听器");
                    // Setting each listener to null stops the forwarding into notifyClient; any
                    // exception from these setters is caught below, so disconnect itself does not
                    // fail from this block.
                    mediaPlayer.setOnErrorListener(null);
                    mediaPlayer.setOnPreparedListener(null);
                    mediaPlayer.setOnCompletionListener(null);
                    mediaPlayer.setOnVideoRunningListener(null);
                    mediaPlayer.setOnVideoStoppedListener(null);
                    mediaPlayer.setOnAudioCompleteListener(null);
                    mediaPlayer.setOnCacheDownloadListener(null);
                    mediaPlayer.setOnSeekCompleteListener(null);
                    mediaPlayer.setOnInfoListener(null);
                    mediaPlayer.setOnBufferingUpdateListener(null);

                    Log.d(TAG, "onDisconnect: 清除播放器监听器完成");
                } else {
                    Log.d(TAG, "onDisconnect: 播放器实例为空，无需清除监听器");
                }
            } catch (Exception e) {
                // A failure part-way leaves the listeners after the failing setter still
                // registered, since the remaining setters are skipped once the exception is
                // thrown.
                Log.e(TAG, "onDisconnect: 释放播放器资源时发生异常: " + e.getMessage(), e);
            }
        }
    }

    @Override
    public String getAudioLyrics() throws RemoteException {
        Log.d(TAG, "getAudioLyrics: 获取音频歌词: 播放器ID=" + playerId);
        if (mediaPlayer == null) {
            Log.d(TAG, "getAudioLyrics: 获取音频歌词失败: 播放器实例为空");
            return "";
        }
        // A null player yields an empty string, but a null returned by the core player is passed
        // through as null; the log line handles that case by printing 0 as the length.
        String lryicString = mediaPlayer.getLyricString();
        Log.d(TAG, "getAudioLyrics: 获取音频歌词成功: 长度=" + (lryicString != null ? lryicString.length() : DEFAULT_VALUE));
        return lryicString;
    }

    @Override
    public byte[] getAudioLyricsByte() throws RemoteException {
        Log.d(TAG, "getAudioLyricsByte: 获取音频歌词字节数组: 播放器ID=" + playerId);
        if (mediaPlayer == null) {
            Log.d(TAG, "getAudioLyricsByte: 获取音频歌词字节数组失败: 播放器实例为空");
            return new byte[DEFAULT_VALUE];
        }
        // Same pattern as the string form: an empty array when there is no player, but a null
        // array from the core player is returned as is.
        byte[] bytes = mediaPlayer.getAudioLyrics();
        Log.d(TAG, "getAudioLyricsByte: 获取音频歌词字节数组成功: 字节数量=" + (bytes != null ? bytes.length : DEFAULT_VALUE));
        return bytes;
    }

    @Override
    public int getAudioStreamCount() throws RemoteException {
        Log.d(TAG, "getAudioStreamCount: 获取音频流数量: 播放器ID=" + playerId);
        if (mediaPlayer == null) {
            Log.d(TAG, "getAudioStreamCount: 获取音频流数量失败: 播放器实例为空");
            return DEFAULT_VALUE;
        }
        // This count also drives setAudioTrack, where a value of exactly 2 selects a stream and
        // any other value sets a channel mode.
        int count = mediaPlayer.getAudioStreamCount();
        Log.d(TAG, "getAudioStreamCount: 获取音频流数量成功: 数量=" + count);
        return count;
    }

    @Override
    public long getCurrentPosition() throws RemoteException {
        if (mediaPlayer == null) {
            Log.d(TAG, "getCurrentPosition: 获取当前播放位置失败: 播放器实例为空");
            return DEFAULT_VALUE;
        }
        // The int fallback above widens to 0L; this getter and getDuration do not log on success.
        return mediaPlayer.getCurPosition();
    }

    @Override
    public int getDecoderId() throws RemoteException {
        Log.d(TAG, "getDecoderId: 获取解码器ID: 播放器ID=" + playerId);
        if (mediaPlayer == null) {
            Log.d(TAG, "getDecoderId: 获取解码器ID失败: 播放器实例为空");
            return DEFAULT_VALUE;
        }
        int decoderId = mediaPlayer.getDecoderID();
        Log.d(TAG, "getDecoderId: 获取解码器ID成功: 解码器ID=" + decoderId);
        return decoderId;
    }

    @Override
    public long getDuration() throws RemoteException {
        if (mediaPlayer == null) {
            Log.d(TAG, "getDuration: 获取媒体总时长失败: 播放器实例为空");
            return DEFAULT_VALUE;
        }
        return mediaPlayer.getDuration();
    }

    @Override
    public int getPlayId() throws RemoteException {
        if (mediaPlayer == null) {
            Log.d(TAG, "getPlayId: 获取播放器ID失败: 播放器实例为空");
            return DEFAULT_VALUE;
        }
        // Returns the ID reported by the core player rather than the playerId field, so the two
        // come from different sources.
        int id = mediaPlayer.getPlayerID();
        Log.d(TAG, "getPlayId: 获取播放器ID成功: 返回ID=" + id);
        return id;
    }

    @Override
    public String getPlayingSongServerIp() throws RemoteException {
        Log.d(TAG, "getPlayingSongServerIp: 获取正在播放歌曲的服务器IP: 播放器ID=" + playerId);
        if (mediaPlayer == null) {
            Log.d(TAG, "getPlayingSongServerIp: 获取服务器IP失败: 播放器实例为空");
            return "";
        }
        String ip = mediaPlayer.getPlayingSongServerIp();
        Log.d(TAG, "getPlayingSongServerIp: 获取服务器IP成功: IP=" + ip);
        return ip;
    }

    @Override
    public int getVolume() throws RemoteException {
        if (mediaPlayer == null) {
            Log.d(TAG, "getVolume: 获取播放音量失败: 播放器实例为空");
            return DEFAULT_VALUE;
        }
        int volume = mediaPlayer.getVolume();
        Log.d(TAG, "getVolume: 获取播放音量成功: 当前音量=" + volume);
        return volume;
    }

    @Override
    public void hideDreamLand() throws RemoteException {
        Log.d(TAG, "hideDreamLand: 隐藏幻境: 播放器ID=" + playerId);
        if (mediaPlayer == null) {
            Log.d(TAG, "hideDreamLand: 隐藏幻境失败: 播放器实例为空");
            return;
        }
        mediaPlayer.hideDreamLand();
        Log.d(TAG, "hideDreamLand: 隐藏幻境命令已执行");
    }

    @Override
    public boolean isLooping() throws RemoteException {
        Log.d(TAG, "isLooping: 检查是否循环播放: 播放器ID=" + playerId);
        if (mediaPlayer == null) {
            Log.d(TAG, "isLooping: 检查循环播放状态失败: 播放器实例为空");
            return false;
        }
        // Reads the loop flag from the core player through getIsLoop, which pairs with setIsLoop
        // used by setLooping.
        boolean looping = mediaPlayer.getIsLoop();
        Log.d(TAG, "isLooping: 检查循环播放状态结果: " + (looping ? "循环播放中" : "非循环播放"));
        return looping;
    }

    @Override
    public boolean isMute() throws RemoteException {
        Log.d(TAG, "isMute: 检查是否静音: 播放器ID=" + playerId);
        if (mediaPlayer == null) {
            Log.d(TAG, "isMute: 检查静音状态失败: 播放器实例为空");
            return false;
        }
        boolean mute = mediaPlayer.isMute();
        Log.d(TAG, "isMute: 检查静音状态结果: " + (mute ? "已静音" : "未静音"));
        return mute;
    }

    @Override
    public boolean isPaused() throws RemoteException {
        if (mediaPlayer == null) {
            Log.d(TAG, "isPaused: 检查暂停状态失败: 播放器实例为空");
            return false;
        }
        boolean paused = mediaPlayer.isPaused();
        Log.d(TAG, "isPaused: 检查暂停状态结果: " + (paused ? "已暂停" : "未暂停"));
        return paused;
    }

    @Override
    public boolean isPlaying() throws RemoteException {
        if (mediaPlayer == null) {
            Log.d(TAG, "isPlaying: 检查播放状态失败: 播放器实例为空");
            return false;
        }
        return mediaPlayer.isPlaying();
    }

    @Override
    public boolean isPlayingAudio() throws RemoteException {
        Log.d(TAG, "isPlayingAudio: 检查是否播放音频: 播放器ID=" + playerId);
        if (mediaPlayer == null) {
            Log.d(TAG, "isPlayingAudio: 检查音频播放状态失败: 播放器实例为空");
            return false;
        }
        boolean playingAudio = mediaPlayer.isPlayingAudio();
        Log.d(TAG, "isPlayingAudio: 检查音频播放状态结果: " + (playingAudio ? "音频播放中" : "音频未播放"));
        return playingAudio;
    }

    @Override
    public boolean isSongCanChangeAudioChannel() throws RemoteException {
        Log.d(TAG, "isSongCanChangeAudioChannel: 检查歌曲是否可以切换音频通道: 播放器ID=" + playerId);
        if (mediaPlayer == null) {
            Log.d(TAG, "isSongCanChangeAudioChannel: 检查音频通道切换状态失败: 播放器实例为空");
            return false;
        }
        boolean canChange = mediaPlayer.isSongCanChangeAudioChannel();
        Log.d(TAG, "isSongCanChangeAudioChannel: 检查音频通道切换状态结果: " + (canChange ? "可切换" : "不可切换"));
        return canChange;
    }

    @Override
    public boolean isVideoRunning() throws RemoteException {
        Log.d(TAG, "isVideoRunning: 检查视频是否运行: 播放器ID=" + playerId);
        if (mediaPlayer == null) {
            Log.d(TAG, "isVideoRunning: 检查视频运行状态失败: 播放器实例为空");
            return false;
        }
        boolean videoRunning = mediaPlayer.isVideoRunning();
        Log.d(TAG, "isVideoRunning: 检查视频运行状态结果: " + (videoRunning ? "视频运行中" : "视频未运行"));
        return videoRunning;
    }

    @Override
    public boolean pause() throws RemoteException {
        if (mediaPlayer == null) {
            Log.d(TAG, "pause: 暂停播放失败: 播放器实例为空");
            return false;
        }
        // The core player's own success flag is returned to the client, unlike resume, which
        // reports success regardless.
        boolean result = mediaPlayer.pause();
        Log.d(TAG, "pause: 暂停播放命令已执行: 结果=" + (result ? "成功" : "失败"));
        return result;
    }

    @Override
    public void prepareAsync() throws RemoteException {
        if (mediaPlayer == null) {
            Log.d(TAG, "prepareAsync: 异步准备播放失败: 播放器实例为空");
            return;
        }
        // Returns as soon as the request is handed over; completion arrives later as event 1
        // through the prepared listener, or as event 100 on error.
        mediaPlayer.prepareAsync();
        Log.d(TAG, "prepareAsync: 异步准备播放请求已发送");
    }

    @Override
    public void release() throws RemoteException {
        Log.d(TAG, "release: 释放播放器 播放器ID=" + playerId);
        if (mediaPlayer == null) {
            Log.d(TAG, "release: 播放器实例为空");
            return;
        }
        // Hands the core player to the factory under the factory's method name as it stands; the
        // mediaPlayer field still holds the reference afterwards, so later calls are not stopped
        // by the null checks.
        FactoryMediaPlayer.getInstance().relaesePlayer(mediaPlayer);
    }

    @Override
    public void reset() throws RemoteException {
        Log.d(TAG, "reset: 重置播放器: 播放器ID=" + playerId);
        if (mediaPlayer == null) {
            Log.d(TAG, "reset: 重置播放器失败: 播放器实例为空");
            return;
        }
        mediaPlayer.reset();
        Log.d(TAG, "reset: 重置播放器命令已执行");
    }

    @Override
    public boolean resume() throws RemoteException {
        if (mediaPlayer == null) {
            Log.d(TAG, "resume: 恢复播放失败: 播放器实例为空");
            return false;
        }
        // 默认返回true
        mediaPlayer.resume();
        Log.d(TAG, "resume: 恢复播放命令已执行");
        return true;
    }

    @Override
    public void seekTo(float position) throws RemoteException {
        Log.d(TAG, "seekTo: 跳转到指定位置: 播放器ID=" + playerId + " 百分比=" + position);
        if (mediaPlayer == null) {
            Log.d(TAG, "seekTo: 跳转到指定位置失败: 播放器实例为空");
            return;
        }
        // The float passes to seek unchanged, and completion is reported asynchronously as event
        // 4.
        mediaPlayer.seek(position);
        Log.d(TAG, "seekTo: 跳转到指定位置命令已执行");
    }

    @Override
    public boolean selectAudioStream(int streamIndex) throws RemoteException {
        Log.d(TAG, "selectAudioStream: 选择音频流: 播放器ID=" + playerId + " 音频流索引=" + streamIndex);
        if (mediaPlayer == null) {
            Log.d(TAG, "selectAudioStream: 选择音频流失败: 播放器实例为空");
            return false;
        }
        // Returns the core player's success flag; setAudioTrack calls the same method directly and
        // discards the result.
        boolean result = mediaPlayer.selectAudioStream(streamIndex);
        Log.d(TAG, "selectAudioStream: 选择音频流结果: " + (result ? "成功" : "失败"));
        return result;
    }

    @Override
    public boolean setAudioChannelMode(int mode) throws RemoteException {
        Log.d(TAG, "setAudioChannelMode: 设置音频通道模式: 播放器ID=" + playerId + " 通道模式=" + mode);
        if (mediaPlayer == null) {
            Log.d(TAG, "setAudioChannelMode: 设置音频通道模式失败: 播放器实例为空");
            return false;
        }
        // Returns the core player's result; setAudioTrack also uses this path when the stream
        // count is anything but 2.
        boolean result = mediaPlayer.setAudioChannelMode(mode);
        Log.d(TAG, "setAudioChannelMode: 设置音频通道模式结果: " + (result ? "成功" : "失败"));
        return result;
    }

    @Override
    public void setAudioOutput(boolean isPassThrough) throws RemoteException {
        Log.d(TAG, "setAudioOutput: 设置音频输出模式: 播放器ID=" + playerId + " 透传模式=" + isPassThrough);
        if (mediaPlayer == null) {
            Log.d(TAG, "setAudioOutput: 设置音频输出模式失败: 播放器实例为空");
            return;
        }
        Log.w(TAG, "setAudioOutput: 设置音频输出模式: 功能不支持");
    }

    @Override
    public void setAudioStreamType(int streamType) throws RemoteException {
        Log.d(TAG, "setAudioStreamType: 设置音频流类型: 播放器ID=" + playerId + " 流类型=" + streamType);
        if (mediaPlayer == null) {
            Log.d(TAG, "setAudioStreamType: 设置音频流类型失败: 播放器实例为空");
            return;
        }
        // The stream type is forwarded as a raw int with no range check here.
        mediaPlayer.setAudioStreamType(streamType);
        Log.d(TAG, "setAudioStreamType: 设置音频流类型命令已执行");
    }

    @Override
    public void setAudioTrack(int track) throws RemoteException {
        Log.d(TAG, "setAudioTrack: 设置音轨: 播放器ID=" + playerId + " 音轨索引=" + track);
        if (mediaPlayer == null) {
            Log.d(TAG, "setAudioTrack: 设置音轨失败: 播放器实例为空");
            return;
        }

        // 只有主播放器(ID=0)支持设置音轨
        if (playerId != 0) {
            Log.d(TAG, "setAudioTrack: 设置音轨失败: 仅支持主播放器(ID=0)设置音轨");
            return;
        }

        // 获取音频流数量
        int streamCount = mediaPlayer.getAudioStreamCount();
        Log.d(TAG, "setAudioTrack: 获取音频流数量: 数量=" + streamCount);

        // 根据音频流数量选择不同的操作
        if (streamCount == 2) {
            // 双音轨情况下，使用selectAudioStream选择音频流
            Log.d(TAG, "setAudioTrack: 检测到双音轨，执行音频流选择操作");
            mediaPlayer.selectAudioStream(track);
        } else {
            // 单音轨情况下，使用setAudioChannelMode设置音频通道模式
            Log.d(TAG, "setAudioTrack: 检测到单音轨，执行音频通道模式设置操作");
            mediaPlayer.setAudioChannelMode(track);
        }

        Log.d(TAG, "setAudioTrack: 设置音轨命令已执行");
    }

    @Override
    public void setClearWhenStop(boolean isClearWhenStop) throws RemoteException {
        Log.d(TAG, "setClearWhenStop: 设置停止时是否清除画面: 播放器ID=" + playerId + " 清除状态=" + isClearWhenStop);
        if (mediaPlayer == null) {
            Log.d(TAG, "setClearWhenStop: 设置停止清除画面失败: 播放器实例为空");
            return;
        }
        // The flag is stored by the core player and takes effect when playback is stopped; this
        // method only forwards it.
        mediaPlayer.setClearWhenStop(isClearWhenStop);
        Log.d(TAG, "setClearWhenStop: 设置停止清除画面命令已执行");
    }

    @Override
    public void setCloudDataSource(int songId, String songName, String downLoadPath, String desired_resolution, boolean hevc, boolean play_with_download) throws RemoteException {
        Log.d(TAG, "setCloudDataSource: 设置转播数据源: 播放器ID=" + playerId + " songId=" + songId + " songName=" + songName + " cachePath=" + downLoadPath + " resolution=" + desired_resolution + " download=" + play_with_download);
        if (mediaPlayer == null) {
            Log.d(TAG, "setCloudDataSource: 设置转播数据源失败: 播放器实例为空");
            return;
        }

        try {
            // The song ID is turned into a string twice, once as the bean's second argument and
            // once as the musicno value, so both carry the same text.
            DownloadBean downloadBean = new DownloadBean(songName, String.valueOf(songId), downLoadPath);
            // The download flag is set on the bean after construction, because the constructor
            // shown takes only the name, ID string and path.
            downloadBean.playWithDownload = play_with_download;
            String videoMd5 = String.valueOf(songId);

            String extraParam;
            // Example: songId 123, hevc true and resolution "1080p" give a JSON object with
            // musicno "123", ish265 "1", resolution "1080p" and ls "0"; with hevc false, ish265 is
            // "0". The ls field is always "0".
            JSONObject jsonObject = new JSONObject();
            try {
                // 必要参数
                jsonObject.put("musicno", videoMd5);
                String use265 = hevc ? "1" : "0";

                jsonObject.put("ish265", use265);
                jsonObject.put("resolution", desired_resolution);
                jsonObject.put("ls", "0");

            } catch (JSONException e) {
                // A JSON failure is printed, not rethrown, so setDataSource below still runs with
                // whatever fields were put before the failure.
                e.printStackTrace();
            }
            extraParam = jsonObject.toString();
            // The JSON text and the bean travel together to a two-argument setDataSource overload,
            // distinct from the URL overloads used elsewhere.
            mediaPlayer.setDataSource(extraParam, downloadBean);
        } catch (Exception e) {
            // Any exception from the bean, the JSON or the core player is only logged; the client
            // receives no return value and no event from this path.
            Log.e(TAG, "setCloudDataSource: ", e);
        }
    }

    @Override
    public void setDataSource(String url, String platUrl) throws RemoteException {
        Log.d(TAG, "setDataSourceVideo: 设置数据源(视频+背景): 播放器ID=" + playerId + " 视频URL=" + url + " 背景URL=" + platUrl);
        if (mediaPlayer == null) {
            Log.d(TAG, "setDataSourceVideo: 设置数据源失败: 播放器实例为空");
            return;
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either takes the single-URL
        // overload; any other value uses the two-URL overload with url first and platUrl second.
        if (TextUtils.isEmpty(platUrl)) {
            // 只有一个视频资源,没有背景资源
            mediaPlayer.setDataSource(url);
        } else {
            // 有两个资源,一个背景一个视频
            mediaPlayer.setDataSource(url, platUrl);
        }
        Log.d(TAG, "setDataSourceVideo: 设置数据源成功");
    }

    @Override
    public void setListDataSource(List<String> urls1, List<String> urls2, int[] playIndex) throws RemoteException {
        Log.d(TAG, "setListDataSource: 设置数据源(列表): 播放器ID=" + playerId + " LS-URL数量=" + (urls1 != null ? urls1.size() : DEFAULT_VALUE)
                + " 媒体URL数量=" + (urls2 != null ? urls2.size() : DEFAULT_VALUE));

        if (mediaPlayer == null) {
            Log.d(TAG, "setListDataSource: 设置数据源失败: 播放器实例为空");
            return;
        }

        // Only both lists being null stops the call; if one is null or empty the core player gets
        // an empty list in its place.
        if (urls1 == null && urls2 == null) {
            Log.d(TAG, "setListDataSource: 设置数据源失败: 数据源列表为空");
            return;
        }

        // Fresh ArrayLists are built from the incoming lists, so the core player receives lists
        // separate from those passed in over the binder.
        ArrayList<String> lsUrls = new ArrayList<>();
        ArrayList<String> mediaUrls = new ArrayList<>();

        if (urls1 != null && !urls1.isEmpty()) {
            lsUrls.addAll(urls1);
            Log.d(TAG, "setListDataSource: 添加LS-URL列表: 数量=" + urls1.size());
        }
        if (urls2 != null && !urls2.isEmpty()) {
            mediaUrls.addAll(urls2);
            Log.d(TAG, "setListDataSource: 添加媒体URL列表: 数量=" + urls2.size());
        }

        // Example: urls1 null and urls2 with three entries pass an empty first list and a
        // three-entry second list; playIndex is forwarded unchanged, including when it is null.
        mediaPlayer.setDataSource(lsUrls, mediaUrls, playIndex);
        Log.d(TAG, "setListDataSource: 设置数据源成功");
    }

    @Override
    public boolean setLooping(boolean isLooping) throws RemoteException {
        Log.d(TAG, "setLooping: 设置循环播放: 播放器ID=" + playerId + " 循环状态=" + isLooping);
        if (mediaPlayer == null) {
            Log.d(TAG, "setLooping: 设置循环播放失败: 播放器实例为空");
            return false;
        }
        // Returns the core player's result from setIsLoop; isLooping reads the flag back through
        // getIsLoop.
        boolean result = mediaPlayer.setIsLoop(isLooping);
        Log.d(TAG, "setLooping: 设置循环播放结果: " + (result ? "成功" : "失败"));
        return result;
    }

    @Override
    public boolean setMute(boolean isMute) throws RemoteException {
        Log.d(TAG, "setMute: 设置静音状态: 播放器ID=" + playerId + " 静音状态=" + isMute);
        if (mediaPlayer == null) {
            Log.d(TAG, "setMute: 设置静音状态失败: 播放器实例为空");
            return false;
        }
        // The core player's result is returned directly; isMute reads the state back from the same
        // core player.
        boolean result = mediaPlayer.setMute(isMute);
        Log.d(TAG, "setMute: 设置静音状态结果: " + (result ? "成功" : "失败"));
        return result;
    }

    @Override
    public void setRelayDataSource(int port, String addr, String path) throws RemoteException {
        Log.d(TAG, "setRelayDataSource: 设置数据源(网络地址): 播放器ID=" + playerId + " 端口=" + port + " IP地址=" + addr);
        if (mediaPlayer == null) {
            Log.d(TAG, "setRelayDataSource: 设置数据源失败: 播放器实例为空");
            return;
        }
        // The port and address go to a two-argument setDataSource overload of the core player;
        // only these two values are handed over.
        mediaPlayer.setDataSource(port, addr);
        Log.d(TAG, "setRelayDataSource: 设置数据源成功");
    }

    @Override
    public void setSurface(Surface surface) throws RemoteException {
        Log.d(TAG, "setSurface: 设置播放Surface: 播放器ID=" + playerId + " Surface对象=" + surface);
        if (mediaPlayer == null) {
            Log.d(TAG, "setSurface: 设置播放Surface失败: 播放器实例为空");
            return;
        }
        // The surface is forwarded as received, including null, since there is no check on it
        // here.
        mediaPlayer.setSurface(surface);
        Log.d(TAG, "setSurface: 设置播放Surface命令已执行");
    }

    @Override
    public void setTVWindow(int x, int y, int w, int h, boolean visibility, int show_level_type, int degrees) throws RemoteException {
        Log.d(TAG, "setTVWindow: 设置TV窗口: 播放器ID=" + playerId + " 位置X=" + x + " 位置Y=" + y + " 宽度=" + w + " 高度=" + h
                + " 可见性=" + visibility + " 层级=" + show_level_type + " 旋转角度=" + degrees);
        if (mediaPlayer == null) {
            Log.d(TAG, "setTVWindow: 设置TV窗口失败: 播放器实例为空");
            return;
        }
        // All seven window values are forwarded unchanged with no range checks; the VGA variants
        // below use the same argument layout.
        mediaPlayer.setTVWindow(x, y, w, h, visibility, show_level_type, degrees);
        Log.d(TAG, "setTVWindow: 设置TV窗口成功");
    }

    @Override
    public int setToneValue(int toneValue) throws RemoteException {
        Log.d(TAG, "setToneValue: 设置音调值: 播放器ID=" + playerId + " 音调值=" + toneValue);
        if (mediaPlayer == null) {
            Log.d(TAG, "setToneValue: 设置音调值失败: 播放器实例为空");
            return DEFAULT_VALUE;
        }

        // The core player's response is not used; the method echoes the input, so setToneValue(3)
        // returns 3 whenever a player exists and 0 when none does.
        mediaPlayer.setToneValue(toneValue);
        Log.d(TAG, "setToneValue: 设置音调值成功: 音调值=" + toneValue);
        return toneValue;
    }

    @Override
    public void setVGADisplay7k(int x, int y, int w, int h, boolean visibility, int show_level_type, int degrees) throws RemoteException {
        Log.d(TAG, "setVGADisplay7k: 设置7K系列VGA显示: 播放器ID=" + playerId + " 位置X=" + x + " 位置Y=" + y + " 宽度=" + w + " 高度=" + h
                + " 可见性=" + visibility + " 层级=" + show_level_type + " 旋转角度=" + degrees);
        if (mediaPlayer == null) {
            Log.d(TAG, "setVGADisplay7k: 设置7K系列VGA显示失败: 播放器实例为空");
            return;
        }

        // This forwards to the same core setVGAWindow call as setVGAWindow below, with identical
        // arguments; only the log text differs.
        mediaPlayer.setVGAWindow(x, y, w, h, visibility, show_level_type, degrees);
        Log.d(TAG, "setVGADisplay7k: 设置7K系列VGA显示命令已执行");
    }

    @Override
    public void setVGAWindow(int x, int y, int w, int h, boolean visibility, int show_level_type, int degrees) throws RemoteException {
        Log.d(TAG, "setVGAWindow: 设置VGA窗口: 播放器ID=" + playerId + " 位置X=" + x + " 位置Y=" + y + " 宽度=" + w + " 高度=" + h
                + " 可见性=" + visibility + " 层级=" + show_level_type + " 旋转角度=" + degrees);
        if (mediaPlayer == null) {
            Log.d(TAG, "setVGAWindow: 设置VGA窗口失败: 播放器实例为空");
            return;
        }

        mediaPlayer.setVGAWindow(x, y, w, h, visibility, show_level_type, degrees);
        Log.d(TAG, "setVGAWindow: 设置VGA窗口成功");
    }

    @Override
    public void setVolume(int value) throws RemoteException {
        Log.d(TAG, "setVolume: 设置播放音量: 播放器ID=" + playerId + " 音量值=" + value);
        if (mediaPlayer == null) {
            Log.e(TAG, "setVolume: 设置播放音量失败: 播放器实例为空");
            return;
        }
        // The value is forwarded with no clamping here; getVolume reads the level back from the
        // core player.
        mediaPlayer.setVolume(value);
        Log.d(TAG, "setVolume: 设置播放音量成功");
    }

    @Override
    public void showDreamLand(String json) throws RemoteException {
        Log.d(TAG, "showDreamLand: 显示幻境: 播放器ID=" + playerId + " 配置JSON=" + json);
        if (mediaPlayer == null) {
            Log.d(TAG, "showDreamLand: 显示幻境失败: 播放器实例为空");
            return;
        }
        // An empty or null JSON string is refused before reaching the core player, and the refusal
        // is only logged.
        if (TextUtils.isEmpty(json)) {
            Log.w(TAG, "showDreamLand: 显示幻境失败: json为空");
            return;
        }
        mediaPlayer.showDreamLand(json);
        Log.d(TAG, "showDreamLand: 显示幻境命令已执行");
    }

    @Override
    public void start() throws RemoteException {
        if (mediaPlayer == null) {
            Log.d(TAG, "start: 开始播放失败: 播放器实例为空");
            return;
        }
        // Does not itself prepare; the expected order is a setDataSource variant, then
        // prepareAsync, then start once event 1 arrives.
        mediaPlayer.start();
        Log.d(TAG, "start: 开始播放命令已执行");
    }

    @Override
    public void stop() throws RemoteException {
        if (mediaPlayer == null) {
            Log.d(TAG, "stop: 停止播放失败: 播放器实例为空");
            return;
        }
        // Stopping keeps the core player and its listeners in place, so a later data source and
        // prepare can reuse this instance.
        mediaPlayer.stop();
        Log.d(TAG, "stop: 停止播放命令已执行");
    }
}
