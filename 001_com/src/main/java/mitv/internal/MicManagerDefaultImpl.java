/*
 * MicManager for devices without microphone support. It reports the feature as disabled, work mode
 * 0 and no connected mics, and returns 0 from the volume, tone and reverb-level getters. Status
 * getters and all setters return false, and listener methods store nothing. None of the methods
 * throws MicManagerSettingException, although most declare it. getInstance lazily creates and
 * caches one shared instance and ignores both of its arguments.
 */
package mitv.internal;

import android.content.Context;

import mitv.accessory.mic.MicManager;
import mitv.accessory.mic.MicManagerSettingException;
import mitv.accessory.mic.Microphone;
import mitv.tv.TvContext;

public class MicManagerDefaultImpl extends MicManager {

    /**
     * Shared instance. It stays null if construction throws.
     */
    private static MicManagerDefaultImpl instance;

    protected MicManagerDefaultImpl() {

    }

    public static MicManagerDefaultImpl getInstance(TvContext tvContext, final Context context) {
        if (instance == null) {
            try {
                instance = new MicManagerDefaultImpl();
            } catch (final Exception e) {

            }
        }
        return instance;
    }

    @Override
    public void addListener(final OnMicConnectionChangedListener listener) {
    }

    @Override
    public void removeListener(final OnMicConnectionChangedListener listener) {
    }

    @Override
    public boolean isMicFeatureEnabled() {
        // Callers that check this first see the feature as unavailable.
        return false;
    }

    @Override
    public int getMicManagerWorkMode() {
        return 0;
    }

    @Override
    public Microphone[] queryConnectedMics() {
        // Returns null rather than an empty array, so callers must check for null before
        // iterating.
        return null;
    }

    @Override
    public int getVolumeOfMic() throws MicManagerSettingException {
        // Declared to throw, but always returns 0.
        return 0;
    }

    @Override
    public boolean setVolumeOfMic(final int volume) throws MicManagerSettingException {
        // The volume is discarded, so getVolumeOfMic keeps returning 0.
        return false;
    }

    @Override
    public int getVolumeOfAccomp() throws MicManagerSettingException {
        return 0;
    }

    @Override
    public boolean setVolumeOfAccomp(final int volume) throws MicManagerSettingException {
        return false;
    }

    @Override
    public int getToneOfMic() throws MicManagerSettingException {
        return 0;
    }

    @Override
    public boolean setToneOfMic(final int value) throws MicManagerSettingException {
        return false;
    }

    @Override
    public boolean getReverbStatus() throws MicManagerSettingException {
        return false;
    }

    @Override
    public boolean setReverb(final boolean enable) throws MicManagerSettingException {
        // Nothing is stored, so getReverbStatus stays false whatever is passed.
        return false;
    }

    @Override
    public boolean getEchoStatus() throws MicManagerSettingException {
        return false;
    }

    @Override
    public boolean setEcho(final boolean enable) throws MicManagerSettingException {
        return false;
    }

    @Override
    public boolean getFBSStatus() throws MicManagerSettingException {
        return false;
    }

    @Override
    public boolean setFBS(final boolean enable) throws MicManagerSettingException {
        return false;
    }

    @Override
    public int getReverbLevelOfMic() throws MicManagerSettingException {
        return 0;
    }

    @Override
    public boolean setReverbLevelOfMic(final int value) throws MicManagerSettingException {
        // The level is dropped and getReverbLevelOfMic still returns 0.
        return false;
    }
}
