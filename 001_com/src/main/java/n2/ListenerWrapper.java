package n2;

/**
 * Marks a listener of all the player's events (playback, pause/mute and track).
 */
public interface ListenerWrapper {
}
