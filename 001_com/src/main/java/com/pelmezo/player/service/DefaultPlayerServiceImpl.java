/*
 * Routes player control calls, each keyed by an integer play id, to remote IMediaPlayer objects
 * that a service from PlayerInitializer creates. create builds the remote player with an event
 * callback, and the callback forwards numeric event codes to whichever client setClient has
 * registered for that id at the time the event arrives. Nearly every other method looks up the
 * player by id and forwards the call. When no player exists, it returns 0, false or nothing, and
 * it logs and swallows RemoteException. The setDataSource overloads only record a source per id,
 * and prepareAsync sends that source just before preparing. A working sequence is therefore
 * create, setClient, setDataSource and prepareAsync, then start. A binder death drops the id's
 * player entry.
 */
package com.pelmezo.player.service;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.pelmezo.player.IMediaPlayer;
import com.pelmezo.player.IMediaPlayerEvent;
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

import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

public class DefaultPlayerServiceImpl extends BasePlayerService {

    private static final String TAG = "PlayerServiceContractImpl";

    public static final int DEFAULT_PLAYER_ID = 0;

    static {
        Executors.newSingleThreadExecutor(new PlayerThreadFactory(0));
    }

    /**
     * Remote players by play id. create adds an entry, and the death recipient removes it. Every
     * forwarding method treats a missing entry as "no player" and returns its default.
     */
    public final WeakHashMap<Integer, IMediaPlayer> players = new WeakHashMap<>();

    /**
     * Event receivers by play id. The create callback reads this map on every event, so a client
     * registered after create still gets later events.
     */
    public final WeakHashMap<Integer, IPlayerClient> clients = new WeakHashMap<>();

    /**
     * Sources waiting to be sent, by play id. They are written only through setDataSource(int,
     * DataSource) and read only by prepareAsync.
     */
    private final HashMap<Integer, DataSource> dataSources = new HashMap<>();

    private final Handler mProxyHandler = new Handler(Looper.getMainLooper());

    /**
     * The last data source set for any play id. Sources are also recorded per id, and nothing
     * reaches the remote player until prepareAsync reads the source recorded for its id.
     */
    public DataSource dataSource;

    /**
     * Returns true at once if a player is already stored for this id, so repeated calls create no
     * second remote player. It returns false when the service is null, when the remote side
     * returns null, or when any remote call throws RemoteException.
     */
    @Override
    public boolean create(int playId) {
        if (players.containsKey(playId)) {
            return true;
        }
        IMediaPlayerService s = PlayerInitializer.getInstance().getService();
        if (s != null) {
            try {
                IMediaPlayer mediaPlayer = s.createMediaPlayer(playId, new IMediaPlayerEvent.Stub() {
                    @Override
                    public void notify(int msg, int arg1, int arg2) throws RemoteException {
                        // The client is looked up per event rather than captured at create time.
                        // Events that arrive while no client is set are logged and dropped.
                        IPlayerClient client = clients.get(playId);
                        if (client == null) {
                            Log.w(TAG, "notify: 客户端实例为空");
                            Log.d(TAG, "################ msg = " + msg);
                            return;
                        }
                        // Event codes sent by the remote player
                        if (msg == 1 || msg == 6) {
                            // Codes 1 and 6 both report prepared. Any code not listed in this
                            // chain is ignored without a log entry.
                            client.onPrepared();
                        } else if (msg == 2) {
                            client.onCompletion();
                        } else if (msg == 4) {
                            client.onSeekComplete();
                        } else if (msg == 9) {
                            client.onVideoRunning();
                        } else if (msg == 10) {
                            client.onVideoStop();
                            // Code 10 fires two callbacks in this order: first video stop, then
                            // seek complete.
                            client.onSeekComplete();
                        } else if (msg == 3) {
                            // Only arg1 is passed for buffering, and arg2 is discarded. Codes 100
                            // and 200 below pass both arguments.
                            client.onBufferingUpdate(arg1);
                        } else if (msg == 100) {
                            client.onError(arg1, arg2);
                        } else if (msg == 200) {
                            client.onInfo(arg1, arg2);
                        }
                    }
                });
                if (mediaPlayer != null) {
                    // The player is stored only after the death link succeeds. If linkToDeath
                    // throws, the catch returns false and the map stays unchanged. Once the binder
                    // dies, the entry is removed, so later calls fall back to their defaults and a
                    // new create call can build a fresh player for the id.
                    mediaPlayer.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                        @Override
                        public void binderDied() {
                            Log.d(TAG, "binderDied: ");
                            players.remove(playId);
                        }
                    }, 0 /* no flags */);
                    players.put(key(playId), mediaPlayer);
                    return true;
                }
            } catch (RemoteException e) {
                Log.e(TAG, "create: 创建播放器失败", e);
                return false;
            }
        }
        return false;
    }

    @Override
    public void release(int playId) {
        // Release is handed to PlayerManager together with this service. The players, clients and
        // dataSources maps are not changed here.
        PlayerManager.getInstance().release(playId, this);
    }

    @Override
    public int getAudioStreamCount(int playId) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return 0;
            }
            return player.getAudioStreamCount();
        } catch (RemoteException e) {
            Log.e(TAG, "getAudioStreamCount: ", e);
        }
        return 0;
    }

    @Override
    public IPlayerClient getClient(int playId) {
        return clients.get(playId);
    }

    @Override
    public long getCurrentPosition(int playId) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return 0;
            }
            return player.getCurrentPosition();
        } catch (RemoteException e) {
            Log.e(TAG, "getCurrentPosition: ", e);
        }
        return 0;
    }

    @Override
    public long getDuration(int playId) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return 0;
            }
            return player.getDuration();
        } catch (RemoteException e) {
            Log.e(TAG, "getDuration: ", e);
        }
        return 0;
    }

    @Override
    public int getToneValue(int playId) {
        // Answered by the base class and not by the remote player, whereas setToneValue goes to
        // the remote player.
        return super.getToneValue(playId);
    }

    @Override
    public int getVolume(int playId) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return 0;
            }
            return player.getVolume();
        } catch (RemoteException e) {
            Log.e(TAG, "getVolume: ", e);
        }
        return 0;
    }

    @Override
    public boolean isLooping(int playId) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return false;
            }
            return player.isLooping();
        } catch (RemoteException e) {
            Log.e(TAG, "isLooping: ", e);
        }
        return false;
    }

    @Override
    public boolean isMute(int playId) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return false;
            }
            return player.isMute();
        } catch (RemoteException e) {
            Log.e(TAG, "isMute: ", e);
        }
        return false;
    }

    @Override
    public boolean isPaused(int playId) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return false;
            }
            return player.isPaused();
        } catch (RemoteException e) {
            Log.e(TAG, "start: ", e);
        }
        return false;
    }

    @Override
    public boolean isPlaying(int playId) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return false;
            }
            return player.isPlaying();
        } catch (RemoteException e) {
            Log.e(TAG, "start: ", e);
        }
        return false;
    }

    @Override
    public boolean isPlayingAudio(int playId) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return false;
            }
            return player.isPlayingAudio();
        } catch (RemoteException e) {
            Log.e(TAG, "isPlayingAudio: ", e);
        }
        return false;
    }

    @Override
    public boolean isServing(int playId) {
        try {
            IMediaPlayer player = players.get(playId);
            return player != null;
        } catch (Exception e) {
            Log.e(TAG, "start: ", e);
        }
        return false;
    }

    @Override
    public boolean isSongCanChangeAudioChannel(int playId) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return false;
            }
            return player.isSongCanChangeAudioChannel();
        } catch (RemoteException e) {
            Log.e(TAG, "isSongCanChangeAudioChannel: ", e);
        }
        return false;
    }

    @Override
    public boolean isVideoRunning(int playId) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return false;
            }
            return player.isVideoRunning();
        } catch (RemoteException e) {
            Log.e(TAG, "start: ", e);
        }
        return false;
    }

    @Override
    public boolean pause(int playId) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return false;
            }
            return player.pause();
        } catch (RemoteException e) {
            Log.e(TAG, "start: ", e);
        }
        return false;
    }

    @Override
    public void prepareAsync(int playId) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return;
            }
            DataSource dataSource = dataSources.get(playId);
            if (dataSource == null) {
                return;
            }
            sendSource(player, dataSource);
            player.prepareAsync();
        } catch (RemoteException e) {
            Log.e(TAG, "start: ", e);
        }
    }

    @Override
    public void reset(int playId) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return;
            }
            player.reset();
        } catch (RemoteException e) {
            Log.e(TAG, "start: ", e);
        }
    }

    @Override
    public boolean resume(int playId) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return false;
            }
            return player.resume();
        } catch (RemoteException e) {
            Log.e(TAG, "start: ", e);
        }
        return false;
    }

    @Override
    public void seekTo(int playId, float msec) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return;
            }
            player.seekTo(msec);
        } catch (RemoteException e) {
            Log.e(TAG, "seekTo: ", e);
        }
    }

    @Override
    public boolean selectAudioStream(int playId, int index) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return false;
            }
            return player.selectAudioStream(index);
        } catch (RemoteException e) {
            Log.e(TAG, "selectAudioStream: ", e);
        }
        return false;
    }

    @Override
    public void selectTrack(int playId, TrackType type, int index, int second) {
        super.selectTrack(playId, type, index, second);
    }

    @Override
    public boolean setAudioChannelMode(int playId, int mode) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return false;
            }
            return player.setAudioChannelMode(mode);
        } catch (RemoteException e) {
            Log.e(TAG, "setAudioChannelMode: ", e);
        }
        return false;
    }

    @Override
    public void setAudioOutput(int playId, boolean enable) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return;
            }
            player.setAudioOutput(enable);
        } catch (RemoteException e) {
            Log.e(TAG, "setAudioOutput: ", e);
        }
    }

    @Override
    public void setAudioStreamType(int playId, int streamType) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return;
            }
            player.setAudioStreamType(streamType);
        } catch (RemoteException e) {
            Log.e(TAG, "setAudioStreamType: ", e);
        }
    }

    @Override
    public void setClearWhenStop(int playId, boolean clear) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return;
            }
            player.setClearWhenStop(clear);
        } catch (RemoteException e) {
            Log.e(TAG, "setClearWhenStop: ", e);
        }
    }

    @Override
    public void setClient(IPlayerClient client, int playId) {
        Log.d(TAG, "setClient: playId=" + playId + " " + client);
        clients.remove(playId);
        if (client == null) {
            return;
        }
        this.clients.put(key(playId), client);
    }

    @Override
    public void setDataSource(int playId, int type, String path, String accessToken) {

    }

    @Override
    public boolean setLooping(int playId, boolean looping) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return false;
            }
            return player.setLooping(looping);
        } catch (RemoteException e) {
            Log.e(TAG, "setLooping: ", e);
        }
        return false;
    }

    @Override
    public boolean setMute(int playId, boolean mute) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return false;
            }
            return player.setMute(mute);
        } catch (RemoteException e) {
            Log.e(TAG, "setMute: ", e);
        }
        return false;
    }

    @Override
    public void setSurface(int playId, Surface surface) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return;
            }
            player.setSurface(surface);
        } catch (RemoteException e) {
            Log.e(TAG, "setSurface: ", e);
        }
    }

    @Override
    public void setTVWindow(int playId, int left, int top, int width, int height, boolean supportHd, int angle, int isTv) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return;
            }
            player.setTVWindow(left, top, width, height, supportHd, angle, isTv);
        } catch (RemoteException e) {
            Log.e(TAG, "setTVWindow: ", e);
        }
    }

    @Override
    public int setToneValue(int playId, int value) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return 0;
            }
            return player.setToneValue(value);
        } catch (RemoteException e) {
            Log.e(TAG, "setToneValue: ", e);
        }
        return 0;
    }

    @Override
    public void setVGADisplay(int playId, int offsetX, int offsetY, int width, int height, boolean vp, int timing, int psp) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return;
            }
            player.setVGADisplay7k(offsetX, offsetY, width, height, vp, timing, psp);
        } catch (RemoteException e) {
            Log.e(TAG, "setVGADisplay: ", e);
        }
    }

    @Override
    public void setVGAWindow(int playId, int left, int top, int width, int height, boolean supportHd, int angle, int isTv) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return;
            }
            player.setVGAWindow(left, top, width, height, supportHd, angle, isTv);
        } catch (RemoteException e) {
            Log.e(TAG, "setVGAWindow: ", e);
        }
    }

    @Override
    public void setVolume(int playId, int volume) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return;
            }
            player.setVolume(volume);
        } catch (RemoteException e) {
            Log.e(TAG, "setVolume: ", e);
        }
    }

    @Override
    public void start(int playId) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return;
            }
            player.start();
        } catch (RemoteException e) {
            Log.e(TAG, "start: ", e);
        }
    }

    @Override
    public void stop(int playId) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return;
            }
            player.stop();
        } catch (RemoteException e) {
            Log.e(TAG, "stop: ", e);
        }
    }

    @Override
    public void setDataSource(int playId, DataSource dataSource) {
        IMediaPlayer player = players.get(playId);
        if (player == null) {
            return;
        }
        // The source is recorded only while a player exists for this id, and it is stored per id.
        this.dataSource = dataSource;
        dataSources.put(playId, dataSource);
    }

    @Override
    public void setDataSource(int playId, String path) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return;
            }
            // A null or empty path returns before anything is recorded, so any source set earlier
            // for this id stays in place.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            if (path.startsWith("file://")) {
                setDataSource(playId, new FileDataSource(path));
            } else if (path.startsWith("/")) {
                setDataSource(playId, new FileDataSource(path));
            } else if (path.startsWith("http://")) {
                setDataSource(playId, new HttpDataSource(path));
            } else if (path.startsWith("NAS")) {
                setDataSource(playId, new NasDataSource(path));
            } else {
                Log.e(TAG, "setDataSource: not supported dataSource");
            }
        } catch (Exception e) {
            Log.e(TAG, "setDataSource: ", e);
        }
    }

    @Override
    public void setSurface(int playId, SurfaceView surfaceView) {
        try {
            IMediaPlayer player = players.get(playId);
            if (player == null) {
                return;
            }
            // A null view is ignored. Otherwise the Surface is read from the view's holder at call
            // time, so the view must already have its surface.
            if (surfaceView == null) {
                return;
            }
            player.setSurface(surfaceView.getHolder().getSurface());
        } catch (RemoteException e) {
            Log.e(TAG, "setSurface: ", e);
        }
    }

    @Override
    public void setDataSource(int playId, String path, String lyricUrl) {
        IMediaPlayer player = players.get(playId);
        if (player == null) {
            return;
        }
        // The path and lyric URL are recorded here and sent to the remote player by prepareAsync.
        setDataSource(playId, new AudioDataSource(path, lyricUrl));
    }

    @Override
    public void setDataSource(int playId, List<String> lsUrls, List<String> mediaUrls, int[] climaxPoint) {
        IMediaPlayer player = players.get(playId);
        if (player == null) {
            return;
        }
        // The two URL lists and the climax points are handed to ListDataSource as given, and they
        // are sent only when prepareAsync runs for this id.
        setDataSource(playId, new ListDataSource(lsUrls, mediaUrls, climaxPoint));
    }

    @Override
    public void revoke(int playId) {
    }
}
