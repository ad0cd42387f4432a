/*
 * Declares abstract subwoofer control: connecting, volume and cut-off frequency get, set and reset
 * with their ranges, an equalizer command, line GPIO switching and the connection line type.
 * getInstance fetches the implementation from TvContext by class and Context.
 */
package mitv.subwoofer;

import android.content.Context;

import mitv.tv.CommonCommand;
import mitv.tv.TvContext;

public abstract class SubwooferManager implements CommonCommand {

    /**
     * The -1 unknown value sits outside the 0 and 1 line types, so it cannot be mistaken for
     * either of them.
     */
    public static final int CONNECTION_LINE_TYPE_UNKNOWN = -1;
    public static final int CONNECTION_LINE_TYPE_AUDIO_LINE = 0;
    public static final int CONNECTION_LINE_TYPE_BLUETOOTH = 1;
    public static final int CMD_ID_DSP_EQUALIZER_REDUCE_BASS = 1;
    public static SubwooferManager getInstance(Context context) {
        SubwooferManager manager = null;
        // An exception from the lookup or the cast leaves manager null, and null is then what
        // getInstance returns.
        try {
            manager = (SubwooferManager) TvContext.getInstance().getInstanceByClass(SubwooferManager.class, context);
        } catch (Exception e) {
        }

        return manager;
    }

    public abstract boolean connect();

    public abstract boolean disconnect();

    public abstract boolean isConnected();

    public abstract boolean setLineGpioOnOff(int type);

    public abstract boolean setEqualizerByCmd(int cmd);

    public abstract boolean resetCutOffFrequency();

    public abstract boolean resetVolume();

    public abstract String getVersion();

    public abstract int getVolume();

    public abstract boolean setVolume(int value);

    public abstract int getCutOffFrequency();

    public abstract boolean setCutOffFrequency(int value);

    public abstract int[] getCutOffFrequencyRange();

    public abstract int[] getVolumeRange();

    public abstract int getConnectLineType();
}
