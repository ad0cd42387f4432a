package n2;

/**
 * Playback events of the song player.
 */
public interface PlayerEventListener {
    void onPlayerRunning(SongMedia media);

    void onPlayerCompletion(SongMedia media);

    void onPlayerError(SongMedia media, int what, int code);

    void onPlayerStopped(SongMedia media);
}
