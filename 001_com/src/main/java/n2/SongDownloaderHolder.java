package n2;

import android.content.Context;
import android.text.TextUtils;

import com.pelmezo.ktv.player.mediaplayer.video.SongDownloader;
import com.pelmezo.player.plugin.FlutterPlayerParameterProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of the song player's events and tells them what PlayerProcess reports.
 */
public class SongDownloaderHolder {
    private static final SongDownloaderHolder instance = new SongDownloaderHolder();

    private final List<PlayerEventListener> runningListeners = new CopyOnWriteArrayList<>();
    private final List<PlayerEventListener> completionListeners = new CopyOnWriteArrayList<>();
    private final List<PlayerEventListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<PlayerEventListener> stopListeners = new CopyOnWriteArrayList<>();

    public static SongDownloaderHolder getInstance() {
        return instance;
    }

    /**
     * Sets up the song downloader for a user: the user id goes to the player's parameters, and
     * with a context the SDK's downloader is configured.
     */
    public static void initSong(Context context, String userId) {
        if (!TextUtils.isEmpty(userId)) {
            FlutterPlayerParameterProvider.setUserId(userId);
        }
        if (context != null) {
            SongDownloader.getInstance().config(context);
        }
    }

    public void addOnPlayerRunningEvent(PlayerEventListener listener) {
        runningListeners.add(listener);
    }

    public void removeOnPlayerRunningEvent(PlayerEventListener listener) {
        runningListeners.remove(listener);
    }

    public void addOnPlayerCompletionEvent(PlayerEventListener listener) {
        completionListeners.add(listener);
    }

    public void removeOnPlayerCompletionEvent(PlayerEventListener listener) {
        completionListeners.remove(listener);
    }

    public void addOnPlayerErrorEvent(PlayerEventListener listener) {
        errorListeners.add(listener);
    }

    public void removeOnPlayerErrorEvent(PlayerEventListener listener) {
        errorListeners.remove(listener);
    }

    public void addOnPlayerStopEvent(PlayerEventListener listener) {
        stopListeners.add(listener);
    }

    public void removeOnPlayerStopEvent(PlayerEventListener listener) {
        stopListeners.remove(listener);
    }

    void onRunning(SongMedia media) {
        for (PlayerEventListener l : runningListeners) l.onPlayerRunning(media);
    }

    void onCompletion(SongMedia media) {
        for (PlayerEventListener l : completionListeners) l.onPlayerCompletion(media);
    }

    void onError(SongMedia media, int what, int code) {
        for (PlayerEventListener l : errorListeners) l.onPlayerError(media, what, code);
    }

    void onStopped(SongMedia media) {
        for (PlayerEventListener l : stopListeners) l.onPlayerStopped(media);
    }
}
