/* Stand-in for the TV maker's platform SDK (mitv), which no registry serves: called members only. */
package mitv.sound;

public class SoundRecorder {
    public interface OnRecordSoundStatusChangeListener {
    }
}
