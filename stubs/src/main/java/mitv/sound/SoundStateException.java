/* Stand-in for the TV maker's platform SDK (mitv), which no registry serves: called members only. */
package mitv.sound;

public class SoundStateException extends Exception {
    public SoundStateException(String message) {
        super(message);
    }
}
