package n2;

import android.app.Application;
import android.view.Surface;

import com.pelmezo.player.MediaPlayer;
import com.pelmezo.player.datasource.CacheDataSource;
import com.pelmezo.player.state.PlayerStateManager;
import com.pelmezo.player.track.TrackType;

/**
 * The song player: plays a SongMedia through the player library's MediaPlayer (player 0) and
 * reports running, completion, error and stop to SongDownloaderHolder's listeners. Pause, resume
 * and track go through PlayerStateManager, which tells its own listeners.
 */
public class PlayerProcess implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final PlayerProcess instance = new PlayerProcess();

    private MediaPlayer player;
    private SongMedia media;
    private String cacheDir;

    public static PlayerProcess getInstance() {
        return instance;
    }

    /**
     * Creates the player once; the player library must be initialized before.
     */
    public synchronized void init(Application application) {
        if (cacheDir == null) {
            cacheDir = application.getFilesDir().getAbsolutePath();
        }
        if (player == null) {
            player = new MediaPlayer(0);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        }
    }

    /** Where cloud songs are downloaded to. */
    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void setMedia(SongMedia media) {
        this.media = media;
    }

    /** Prepares the song set by setMedia; it starts once prepared. */
    public void play() {
        if (player == null || media == null) {
            return;
        }
        player.setDataSource(new CacheDataSource(media.getSongId(), media.getSongName(), cacheDir));
        player.prepareAsync();
    }

    public void pause() {
        PlayerStateManager.getInstance().setPaused(true);
    }

    public void resume() {
        PlayerStateManager.getInstance().setPaused(false);
    }

    public void stop() {
        if (player == null) {
            return;
        }
        player.stop();
        if (media != null) {
            SongDownloaderHolder.getInstance().onStopped(media);
        }
    }

    public void replay() {
        if (player == null) {
            return;
        }
        player.seekTo(0f);
        if (isPaused()) {
            resume();
        }
    }

    /** Position in ms; the player seeks by percent of the duration. */
    public void seekTo(int position) {
        long duration = getDuration();
        if (player != null && duration > 0) {
            player.seekTo(position * 100f / duration);
        }
    }

    /** Switches between original and accompaniment, with the song's track numbers. */
    public void switchTrack() {
        if (media == null) {
            return;
        }
        PlayerStateManager state = PlayerStateManager.getInstance();
        TrackType next = state.getTrackType() == TrackType.ORIGINAL ? TrackType.ACCOMPANY : TrackType.ORIGINAL;
        state.setTrack(next, media.getAcc(), media.getOrg());
    }

    /** A null surface plays audio only. */
    public void setVideoSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public boolean isVideoRunning() {
        return player != null && player.isVideoRunning();
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isPaused() {
        return player != null && player.isPaused();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        SongDownloaderHolder.getInstance().onRunning(media);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        SongDownloaderHolder.getInstance().onCompletion(media);
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        SongDownloaderHolder.getInstance().onError(media, what, extra);
    }
}
