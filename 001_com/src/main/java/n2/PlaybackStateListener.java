package n2;

public interface PlaybackStateListener {
    void onPauseChanged(boolean isPaused);

    void onMuteChanged(boolean isMuted);
}
