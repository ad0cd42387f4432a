/*
 * Gives callers per-player control of a remote media player by keeping each remote IMediaPlayer
 * proxy in players under its player id. create gets the proxy from the service held by
 * PlayerInitializer. It also attaches a PlayerEventCallback that routes events to the client
 * stored in clients, and a PlayerDeathRecipient that drops the entry when the remote side dies.
 * Nearly every other method looks up the proxy, returns early with nothing, false or 0 when none
 * exists, forwards the call and logs a RemoteException. The setDataSource methods only record a
 * source, and prepareAsync sends it, so the usual order is create, setClient, setDataSource,
 * prepareAsync, start.
 */
package com.pelmezo.player.service;

import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.pelmezo.player.IMediaPlayer;
import com.pelmezo.player.IMediaPlayerService;
import com.pelmezo.player.contract.IPlayerClient;
import com.pelmezo.player.datasource.AudioDataSource;
import com.pelmezo.player.datasource.DataSource;
import com.pelmezo.player.datasource.FileDataSource;
import com.pelmezo.player.datasource.HttpDataSource;
import com.pelmezo.player.datasource.ListDataSource;
import com.pelmezo.player.datasource.NasDataSource;
import com.pelmezo.player.initialize.PlayerInitializer;
import com.pelmezo.player.manager.PlayerManager;
import com.pelmezo.player.track.TrackType;

import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThunderPlayerServiceImpl extends BasePlayerService {
    public static final int DEFAULT_PLAYER_ID = 0;
    private static final ExecutorService THREAD_POOL = Executors.newSingleThreadExecutor(new PlayerThreadFactory(Thread.MIN_PRIORITY));
    /**
     * Holds the last source chosen by a setDataSource call; it is one field for every player id,
     * so the latest successful call wins and prepareAsync sends it to whichever player is being
     * prepared.
     */
    public DataSource dataSource;
    /**
     * Remote player proxies by player id, filled by create and emptied by PlayerDeathRecipient; a
     * missing entry makes the control methods return early.
     */
    public final WeakHashMap<Integer, IMediaPlayer> players = new WeakHashMap<>();
    /**
     * Clients by player id, written through setClient and read by PlayerEventCallback on each
     * event.
     */
    public final WeakHashMap<Integer, IPlayerClient> clients = new WeakHashMap<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public boolean create(int playerId) {
        // An id that already has a proxy reports success without creating a second remote player
        // or callback, so repeated create calls do not duplicate players.
        if (players.containsKey(playerId)) {
            return true;
        }

        try {
            IMediaPlayerService mediaPlayerService = PlayerInitializer.getInstance().getService();
            // Without a service from PlayerInitializer no player can be made, so the caller gets
            // false and players is left unchanged.
            if (mediaPlayerService == null) {
                return false;
            }

            // The callback carries this service and the id so that remote events are routed to the
            // client stored for the same id.
            IInterface player = mediaPlayerService.createMediaPlayer(playerId, new PlayerEventCallback(this, playerId));
            if (player == null) {
                return false;
            }

            // The death recipient is linked before the proxy is stored, so a binder that is
            // already dead throws RemoteException here, create returns false and no dead proxy is
            // cached.
            player.asBinder().linkToDeath(new PlayerDeathRecipient(this, playerId), 0);
            // 将MediaPlayer放到本地缓存中
            players.put(key(playerId), (IMediaPlayer) player);

        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "create: 创建播放器失败", e);
            return false;
        }
        return true;
    }

    @Override
    public void setSurface(int playerId, final SurfaceView view) {
        try {
            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return;
            }
            // A null view is ignored rather than clearing the current surface; otherwise the
            // view's holder supplies the Surface given to the remote player.
            if (view == null) {
                return;
            }
            player.setSurface(view.getHolder().getSurface());
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "setSurface: ", e);
        }
    }

    @Override
    public void setSurface(int playerId, final Surface surface) {
        try {
            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return;
            }

            // Unlike the SurfaceView overload, this one has no null check, so the surface is
            // forwarded as is.
            player.setSurface(surface);
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "setSurface: ", e);
        }
    }

    @Override
    public void setVGAWindow(int playerId, final int left, final int top, final int right, final int bottom, final boolean append, final int width_scale, final int height_scale) {
        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return;
            }
            // The rectangle, append flag and scale factors are forwarded unchanged; no bounds are
            // checked on this side.
            player.setVGAWindow(left, top, right, bottom, append, width_scale, height_scale);
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "setVGAWindow: ", e);
        }
    }

    @Override
    public void setVGADisplay(int playerId, final int left, final int top, final int right, final int bottom, final boolean append, final int width_scale, final int height_scale) {
        // 设置视频窗口显示位置和大小
        try {
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return;
            }
            // The display settings go to the remote setVGADisplay7k call, with the same argument
            // order as setVGAWindow.
            player.setVGADisplay7k(left, top, right, bottom, append, width_scale, height_scale);
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "setVGADisplay: ", e);
        }
    }

    @Override
    public void setTVWindow(int playerId, final int left, final int top, final int right, final int bottom, final boolean append, final int width_scale, final int height_scale) {
        try {
            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return;
            }

            // Forwarded unchanged, in the same form as the VGA window call.
            player.setTVWindow(left, top, right, bottom, append, width_scale, height_scale);
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "setTVWindow: ", e);
        }
    }

    @Override
    public void setDataSource(int playerId, int type, String url, String info) {}

    @Override
    public void setDataSource(int playerId, final DataSource dataSource) {
        // 参数检查
        IMediaPlayer player = players.get(playerId);
        if (player == null) {
            return;
        }
        // The source is kept only when a proxy exists for the id, but it goes into the shared
        // field rather than being tied to that player.
        this.dataSource = dataSource;
    }

    @Override
    public void setDataSource(int playerId, final String url, final String info) {
        // 参数检查
        IMediaPlayer player = players.get(playerId);
        if (player == null) {
            return;
        }
        // The url and info pair is wrapped as an AudioDataSource; nothing reaches the player until
        // prepareAsync.
        dataSource = new AudioDataSource(url, info);
    }

    @Override
    public void setDataSource(int playerId, final List<String> ls, final List<String> url, final int[] stime) {
        // 参数检查
        IMediaPlayer player = players.get(playerId);
        if (player == null) {
            return;
        }

        // The two string lists and the int array go to ListDataSource as given; their lengths are
        // not compared here.
        dataSource = new ListDataSource(ls, url, stime);
    }

    @Override
    public void setDataSource(final int playerId, final String url) {
        try {
            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return;
            }

            // A null or empty url returns early and keeps whatever source was set before.
            if (TextUtils.isEmpty(url)) {
                return;
            }

            if (url.startsWith("file://")) {
                dataSource = new FileDataSource(url);
            }else if (url.startsWith("/")) {
                dataSource = new FileDataSource(url);
            } else if (url.startsWith("http://")) {
                dataSource = new HttpDataSource(url);
            } else if (url.startsWith("NAS")) {
                dataSource = new NasDataSource(url);
            } else {
                // An unmatched url leaves the previous source in place, so a later prepareAsync
                // sends that older source.
                Log.e("PlayerServiceContractImpl", "setDataSource: not supported dataSource");
            }
        } catch (Exception e) {
            // Any exception while building a source is logged; the assignment never happens, so
            // dataSource keeps its earlier value.
            Log.e("PlayerServiceContractImpl", "setDataSource: ", e);
        }
    }

    @Override
    public void prepareAsync(int playerId) {

        // 参数检查
        try {
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return;
            }

            // Without a source the remote player is not contacted at all and nothing is prepared.
            if (dataSource == null) {
                return;
            }

            // The source is sent first so the remote player has its input before preparation
            // starts.
            sendSource(player, dataSource);

            // This is called even when sendSource knew no branch for the source. In that case no
            // source is sent beforehand.
            player.prepareAsync();
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "start: ", e);
        }
    }

    @Override
    public boolean isServing(int playerId) {
        boolean result = false;

        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return false;
            }

            // Reports only whether a proxy is cached for the id; no remote call is made to check
            // the player.
            result = true;
        } catch (Exception e) {
            Log.e("PlayerServiceContractImpl", "start: ", e);
        }

        return result;
    }

    @Override
    public void revoke(int playerId) {}

    @Override
    public void release(int playerId) {
        // Teardown is handed to PlayerManager together with this service, which decides what
        // happens to the entries in players and clients.
        PlayerManager.getInstance().release(playerId, this);
    }

    @Override
    public void start(int playerId) {
        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return;
            }
            // A failure of the remote start is only logged, and the caller gets no result.
            player.start();
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "start: ", e);
        }
    }

    @Override
    public boolean pause(int playerId) {
        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return false;
            }

            // Returns the remote result; false also covers a missing proxy and a RemoteException,
            // so the caller cannot tell those cases apart.
            return player.pause();
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "start: ", e);
        }
        return false;
    }

    @Override
    public boolean resume(int playerId) {
        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return false;
            }

            // Same contract as pause: the remote result, or false when there is no proxy or the
            // call fails.
            return player.resume();
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "start: ", e);
        }
        return false;
    }

    @Override
    public void stop(int playerId) {
        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return;
            }

            player.stop();
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "stop: ", e);
        }
    }

    @Override
    public void reset(int playerId) {
        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return;
            }

            // Differs from stop only in the remote call made; both return early when there is no
            // proxy.
            player.reset();
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "start: ", e);
        }
    }

    @Override
    public boolean isPaused(int playerId) {

        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return false;
            }

            return player.isPaused();
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "start: ", e);
        }
        return false;
    }

    @Override
    public boolean isPlaying(int playerId) {
        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return false;
            }

            // A false result can mean not playing, no proxy for the id or a failed remote call.
            return player.isPlaying();
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "start: ", e);
        }
        return false;
    }

    @Override
    public boolean isMute(int playerId) {
        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return false;
            }

            return player.isMute();
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "isMute: ", e);
        }
        return false;
    }

    @Override
    public boolean setMute(int playerId, boolean value) {
        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return false;
            }

            // The remote player's own boolean is passed back; false is also what a missing proxy
            // or a failure yields.
            return player.setMute(value);

        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "setMute: ", e);
        }
        return false;
    }

    @Override
    public boolean isSongCanChangeAudioChannel(int playerId) {
        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return false;
            }

            // Answers from the remote player; false when the id has no proxy or the call fails.
            return player.isSongCanChangeAudioChannel();
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "isSongCanChangeAudioChannel: ", e);
        }
        return false;
    }

    @Override
    public boolean isVideoRunning(int playerId) {
        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return false;
            }

            // Returns false both for a stopped video and for an unreachable player.
            return player.isVideoRunning();
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "start: ", e);
        }
        return false;
    }

    @Override
    public boolean isPlayingAudio(int playerId) {

        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return false;
            }

            // Same fallback as the other queries: false for a missing proxy or a RemoteException.
            return player.isPlayingAudio();
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "isPlayingAudio: ", e);
        }
        return false;
    }

    @Override
    public void seekTo(int playerId, final float msec) {
        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return;
            }
            // The position is passed on as a float; completion is reported later through the
            // client's onSeekComplete by way of PlayerEventCallback.
            player.seekTo(msec);
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "seekTo: ", e);
        }

    }

    @Override
    public boolean isLooping(int playerId) {
        try {
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return false;
            }
            return player.isLooping();
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "isLooping: ", e);
        }
        return false;
    }

    @Override
    public boolean setLooping(int playerId, boolean looping) {
        try {
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return false;
            }

            // Returns the remote player's answer to the looping request, or false on a missing
            // proxy or failure.
            return player.setLooping(looping);
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "setLooping: ", e);
        }

        return false;
    }

    @Override
    public long getDuration(int playerId) {
        try {
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return 0;
            }

            // 0 is returned both for a missing proxy and for a failed call, so it cannot be told
            // apart from a real zero duration.
            return player.getDuration();
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "getDuration: ", e);
        }
        return 0;
    }

    @Override
    public long getCurrentPosition(int playerId) {
        try {
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return 0;
            }
            // Like getDuration, falls back to 0 when the id has no proxy or the remote call fails.
            return player.getCurrentPosition();
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "getCurrentPosition: ", e);
        }
        return 0;
    }

    @Override
    public IPlayerClient getClient(int playerId) {
        // Null when no client was set for the id or it was cleared by setClient(null).
        return clients.get(playerId);
    }

    @Override
    public void setClient(final IPlayerClient client, int playerId) {
        Log.d("PlayerServiceContractImpl", "setClient: playId=" + playerId + " " + client);
        // The old client is removed first, so a null client clears the slot and
        // PlayerEventCallback then drops events for this id.
        clients.remove(playerId);
        if (client == null) {
            return;
        }
        // Stored under key(playerId), the same key form create uses for players.
        clients.put(key(playerId), client);
    }

    @Override
    public void setAudioOutput(int playerId, final boolean hasAudio) {
        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return;
            }

            // Forwards the audio output flag; a missing proxy makes this a no-op.
            player.setAudioOutput(hasAudio);
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "setAudioOutput: ", e);
        }

    }

    @Override
    public void setAudioStreamType(int playerId, final int type) {
        try {
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return;
            }
            // The stream type is passed through as an int without checking it here.
            player.setAudioStreamType(type);
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "setAudioStreamType: ", e);
        }
    }

    @Override
    public int getAudioStreamCount(int playerId) {
        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return 0;
            }

            // 0 means no proxy, a failed call or a real count of zero; selectTrack relies on this
            // count.
            return player.getAudioStreamCount();
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "getAudioStreamCount: ", e);
        }
        return 0;
    }

    @Override
    public int getVolume(int playerId) {
        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return 0;
            }

            // The volume comes from the remote player, with 0 as the fallback for a missing proxy
            // or a failure.
            return player.getVolume();
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "getVolume: ", e);
        }
        return 0;
    }

    @Override
    public void setVolume(int playerId, final int volume) {

        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return;
            }
            // The value is forwarded without range checks.
            player.setVolume(volume);
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "setVolume: ", e);
        }
    }

    @Override
    public int setToneValue(int playerId, final int i) {

        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return 0;
            }
            // Returns whatever int the remote player reports, or 0 when there is no proxy or the
            // call fails.
            return player.setToneValue(i);
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "setToneValue: ", e);
        }

        return 0;
    }

    @Override
    public int getToneValue(int playerId) {
        // The tone is read through the base class, not from the remote player that setToneValue
        // writes to.
        return super.getToneValue(playerId);
    }

    @Override
    public boolean selectAudioStream(int playerId, final int streamId) {
        try {
            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return false;
            }
            // Returns the remote result for the stream id, or false on a missing proxy or failure.
            return player.selectAudioStream(streamId);
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "selectAudioStream: ", e);
        }
        return false;
    }

    @Override
    public boolean setAudioChannelMode(int playerId, final int channelMode) {
        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return false;
            }
            // Returns the remote result for the mode, or false on a missing proxy or failure.
            return player.setAudioChannelMode(channelMode);
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "setAudioChannelMode: ", e);
        }
        return false;
    }

    @Override
    public void selectTrack(int playerId, final TrackType trackType, final int accompanyTrack, final int originalTrack) {
        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return;
            }
            // When the remote player reports exactly two audio streams, the chosen id selects a
            // stream; any other count passes the same id as a channel mode. For example, ACCOMPANY
            // with accompanyTrack 1 and originalTrack 0 calls selectAudioStream(1) when the count
            // is 2 and setAudioChannelMode(1) when it is 1. The boolean results of both calls are
            // ignored.
            if (player.getAudioStreamCount() == 2) {
                // Any TrackType other than ACCOMPANY picks originalTrack.
                player.selectAudioStream(trackType == TrackType.ACCOMPANY ? accompanyTrack : originalTrack);
            } else {
                player.setAudioChannelMode(trackType == TrackType.ACCOMPANY ? accompanyTrack : originalTrack);
            }
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "selectTrack: ", e);
        }
    }

    @Override
    public void setClearWhenStop(int playerId, final boolean clearLastFrame) {
        try {

            // 参数检查
            IMediaPlayer player = players.get(playerId);
            if (player == null) {
                return;
            }
            // Forwards whether the last frame is cleared on stop; a missing proxy makes this a
            // no-op.
            player.setClearWhenStop(clearLastFrame);
        } catch (RemoteException e) {
            Log.e("PlayerServiceContractImpl", "setClearWhenStop: ", e);
        }
    }

}
