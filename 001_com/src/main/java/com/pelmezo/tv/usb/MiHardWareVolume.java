/*
 * Wraps MicManager behind one lazily built instance that initializes only when Build.MODEL matches
 * the checked model string, ignoring case. getMiTV3SWithInit must run first: it sets the static
 * flag and creates the manager, and callers such as HardwareVolume check isMiTV3SInit before
 * calling getMiTV3S. Queries and setters act only when the mic feature is enabled and the work
 * mode is 0. onResume registers this object for connection changes, reports microphone presence
 * and turns reverb on, and onPause unregisters it.
 */
package com.pelmezo.tv.usb;

import android.content.Context;
import android.os.Build;

import com.pelmezo.tv.utils.Log;

import mitv.accessory.mic.MicManager;
import mitv.accessory.mic.MicManagerSettingException;
import mitv.accessory.mic.Microphone;

public class MiHardWareVolume implements MicManager.OnMicConnectionChangedListener {
    /**
     * Volatile so the flag set by init on one thread is seen by others; nothing resets it to
     * false.
     */
    private static volatile boolean isMiTV3SInit = false;
    private MicManager micManager;
    /**
     * Callback stored by onResume and kept after onPause; onConnectionChanged reports through it.
     */
    private OnMicChangeListener mOnMicChangeListener;

    /**
     * Maps a 0-100 volume to the microphone's dB scale.
     */
    public static int transform100ToMicphone(int in) {
        // 0 gives -20, 50 gives 19 - 20 = -1, and 100 gives 38 - 20 = 18; the cast truncates the
        // product before subtracting.
        return (int) (in * 0.38F) - 20;
    }

    public static boolean isMiTV3SInit() {
        return isMiTV3SInit;
    }

    private static class MiHardWareVolumeHook {
        private static MiHardWareVolume instence = new MiHardWareVolume();
    }


    private MiHardWareVolume() {

    }

    /**
     * Returns null on other models; on a matching model init runs while the flag is false, and the
     * same instance is returned afterwards.
     */
    public static MiHardWareVolume getMiTV3SWithInit(Context context) {
        Log.d("MiHardWareVolume", "getMiTV3SWithInit");
        MiHardWareVolume miHardWareVolume = null;
        if (Build.MODEL.equalsIgnoreCase("MiTV3S")) {
            if (!isMiTV3SInit()) {
                MiHardWareVolumeHook.instence.init(context);
            }
            miHardWareVolume = MiHardWareVolumeHook.instence;
        }
        return miHardWareVolume;
    }

    /**
     * Does not initialize; on a matching model before init, the returned instance still has a null
     * micManager.
     */
    public static MiHardWareVolume getMiTV3S() {
        Log.d("MiHardWareVolume", "getMiTV3S");
        MiHardWareVolume miHardWareVolume = null;
        if (Build.MODEL.equalsIgnoreCase("MiTV3S")) {
            miHardWareVolume = MiHardWareVolumeHook.instence;
        }
        return miHardWareVolume;
    }

    private void init(Context context) {
        isMiTV3SInit = true;
        micManager = MicManager.getInstance(context);
        Log.d("MiHardWareVolume", "MicManager.getInstance(context)");
    }

    /**
     * Work mode 0 is the only mode in which haveMics, getMicsCount and the setters act.
     */
    public boolean isSameSettingMode() {
        Log.d("MiHardWareVolume", "isSameSettingMode:" + (micManager.getMicManagerWorkMode() == 0));
        return (micManager.getMicManagerWorkMode() == 0);
    }

    public boolean isMicFeatureEnabled() {
        Log.d("MiHardWareVolume", "isMicFeatureEnabled:" + micManager.isMicFeatureEnabled());
        return micManager.isMicFeatureEnabled();
    }

    /**
     * True only with the feature enabled, mode 0 and at least one connected microphone; a null
     * array counts as none.
     */
    public boolean haveMics() {
        boolean haveMic = false;
        if (isMicFeatureEnabled() && isSameSettingMode()) {
            Microphone[] mMics = micManager.queryConnectedMics();
            Log.d("MiHardWareVolume", "Microphone[]:" + (mMics == null ? "null" : mMics.length));
            if (mMics != null && mMics.length > 0) {
                haveMic = true;
            }
        }
        return haveMic;
    }

    /**
     * Returns 0 when the feature or mode check fails or the query returns null.
     */
    public int getMicsCount() {
        int micCount = 0;
        if (isMicFeatureEnabled() && isSameSettingMode()) {
            Microphone[] mMics = micManager.queryConnectedMics();
            Log.d("MiHardWareVolume", "Microphone[]:" + (mMics == null ? "null" : mMics.length));
            if (mMics != null) {
                micCount = mMics.length;
            }
        }
        return micCount;
    }


    /**
     * Registers this object, stores the callback, reports current presence at once, then makes
     * sure reverb is on; a null callback skips the report.
     */
    public void onResume(Context context, OnMicChangeListener onMicChangeListener) {
        micManager.addListener(this);
        this.mOnMicChangeListener = onMicChangeListener;
        if (this.mOnMicChangeListener != null)
            this.mOnMicChangeListener.onInit(haveMics());
        checkAndTurnOnReverb();
    }

    public void onPause(Context context) {
        micManager.removeListener(this);
    }

    /**
     * Ignores the microphone and state arguments and re-queries all connected microphones, so the
     * callback always gets overall presence.
     */
    @Override
    public void onConnectionChanged(Microphone microphone, int state) {
        if (mOnMicChangeListener != null)
            this.mOnMicChangeListener.onInit(haveMics());
        Log.d("MiHardWareVolume", "onConnectionChanged: microphone: state" + state);
    }

    /**
     * Enables reverb only when it reads as off; a setting exception is printed, not rethrown.
     */
    public void checkAndTurnOnReverb() {
        try {
            boolean reverbStatus = micManager.getReverbStatus();
            if (!reverbStatus)
                micManager.setReverb(true);
        } catch (MicManagerSettingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The manager's own result is passed on only when the call runs and returns; when gated off or
     * when it throws, true is reported, so true does not prove the level was applied.
     */
    public void setVolumeOfMic(int db, OnSetListener onSetListener) {
        if (micManager != null && isMicFeatureEnabled() && isSameSettingMode()) {
            try {
                boolean result = micManager.setVolumeOfMic(db);
                if (onSetListener != null)
                    onSetListener.onSetted(result);

            } catch (MicManagerSettingException e) {
                e.printStackTrace();
                if (onSetListener != null) onSetListener.onSetted(true);

            }
        } else {
            if (onSetListener != null) onSetListener.onSetted(true);

        }
    }

    /**
     * Same reporting rule as setVolumeOfMic: false only comes from the manager's return value.
     */
    public void setToneOfMic(int tone, OnSetListener onSetListener) {
        if (micManager != null && isMicFeatureEnabled() && isSameSettingMode()) {
            try {
                boolean res = micManager.setToneOfMic(tone);
                if (onSetListener != null) onSetListener.onSetted(res);
            } catch (MicManagerSettingException e) {
                e.printStackTrace();
                if (onSetListener != null) onSetListener.onSetted(true);

            }
        } else {
            if (onSetListener != null) onSetListener.onSetted(true);

        }
    }

    /**
     * Same reporting rule as setVolumeOfMic; level is passed through unchanged.
     */
    public void setReverbLevelOfMic(int level, OnSetListener onSetListener) {
        if (micManager != null && isMicFeatureEnabled() && isSameSettingMode()) {
            try {
                boolean res = micManager.setReverbLevelOfMic(level);
                if (onSetListener != null) onSetListener.onSetted(res);
            } catch (MicManagerSettingException e) {
                e.printStackTrace();
                if (onSetListener != null) onSetListener.onSetted(true);
            }
        } else {
            if (onSetListener != null) onSetListener.onSetted(true);
        }
    }

    public interface OnSetListener {
        void onSetted(boolean result);
    }

    /**
     * Package-private; onInit receives whether any microphone is usable, on resume and on each
     * connection change.
     */
    interface OnMicChangeListener {
        void onInit(boolean haveMic);
    }
}
