/*
 * Supplies a surround-dongle manager that talks to no device and answers each call with a fixed
 * value. Most queries give null arrays, false or 0, and most commands return false to show nothing
 * was done. The speaker channel-order query and the two work-mode setters return true instead. A
 * single instance is created lazily by getInstance and reused.
 */
package mitv.internal;

import android.content.Context;

import mitv.surrounddongle.SurroundDongleManager;
import mitv.tv.TvContext;

public class SurroundDongleManagerDefaultImpl extends SurroundDongleManager {
    /**
     * Holds the one instance returned by every getInstance call once construction has succeeded.
     */
    private static SurroundDongleManagerDefaultImpl mInstance;

    protected SurroundDongleManagerDefaultImpl() {
    }

    /**
     * Neither the TvContext nor the Context argument is used. A failing constructor leaves
     * mInstance null, so null is returned and the next call retries.
     */
    public static SurroundDongleManagerDefaultImpl getInstance(TvContext tvContext, Context context) {
        if (mInstance == null) {
            try {
                mInstance = new SurroundDongleManagerDefaultImpl();
            } catch (Exception e) {
            }
        }
        return mInstance;
    }

    /**
     * The index argument is ignored by this and every other method that takes one; any index,
     * including a negative one, gives the same answer.
     */
    public String getVersion(int index) {
        return null;
    }

    public boolean isConnected(int index) {
        return false;
    }

    public boolean connect(int index) {
        return false;
    }

    public boolean disconnect(int index) {
        return false;
    }

    /**
     * Array-returning queries here give null rather than an empty array, so callers must test for
     * null before reading length or elements.
     */
    public int[] getCurrentConnectedRemoteClientDevice(int index) {
        return null;
    }

    public int[] getCurrentConnectedHostDevice() {
        return null;
    }

    public int getDeviceNameByID(int deviceId) {
        return 0;
    }

    public boolean isPaired(int index) {
        return false;
    }

    public boolean Pair(int index) {
        return false;
    }

    public boolean dissever(int index) {
        return false;
    }

    public int[] getCurrentPairedRemoteClientDevice(int index) {
        return null;
    }

    public boolean setRemoteClientBalance(int index, int balance) {
        return false;
    }

    public int[] getRemoteClientBalance(int index) {
        return null;
    }

    public boolean setRemoteClientChannelMask(int index, int[] chnArray) {
        return false;
    }

    public int[] getRemoteClientChannelMask(int index) {
        return null;
    }

    public boolean setRemoteClientReverb(int index, int level) {
        return false;
    }

    public int[] getRemoteClientReverb(int index) {
        return null;
    }

    public int[] getVolume(int index) {
        return null;
    }

    public boolean setVolume(int index, int db) {
        return false;
    }

    public boolean setCommonCommand(String command, String... args) {
        return false;
    }

    public boolean resetSettings(int index) {
        return false;
    }

    /**
     * Returns true for any index while swapSurroundSpeakerChOrder returns false, so the order
     * reads as positive and a swap request still reports failure.
     */
    public boolean isSurroundSpeakerChOrderPositive(int index) {
        return true;
    }

    public boolean swapSurroundSpeakerChOrder(int index, boolean sync) {
        return false;
    }

    public boolean startDeviceOta(int index, String path, int mode) {
        return false;
    }

    public int getDongleWorkMode(int index) {
        return 0;
    }

    /**
     * Both work-mode changers return true although getDongleWorkMode keeps returning 0, so a
     * caller that switches and then reads back sees the mode unchanged.
     */
    public boolean switchDongleWorkMode(int index) {
        return true;
    }

    public boolean setDongleWorkMode(int index, int mode) {
        return true;
    }

    public int[] getVolumeOfMic(int index) {
        return null;
    }

    public boolean setVolumeOfMic(int index, int db) {
        return false;
    }

    public int[] getVolumeOfAccomp(int index) {
        return null;
    }

    public boolean setVolumeOfAccomp(int index, int db) {
        return false;
    }

    public int[] getToneOfMic(int index) {
        return null;
    }

    public boolean setToneOfMic(int index, int tone) {
        return false;
    }

    public boolean getReverbStatus(int index) {
        return false;
    }

    public boolean setReverb(int index, boolean enable) {
        return false;
    }

    public boolean getEchoStatus(int index) {
        return false;
    }

    public boolean setEcho(int index, boolean enable) {
        return false;
    }

    public boolean getFBSStatus(int index) {
        return false;
    }

    public boolean setFBS(int index, boolean enable) {
        return false;
    }

    public int[] getReverbLevelOfMic(int index) {
        return null;
    }

    public boolean setReverbLevelOfMic(int index, int reverbLevel) {
        return false;
    }
}
