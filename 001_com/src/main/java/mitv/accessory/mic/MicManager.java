package mitv.accessory.mic;

import android.content.Context;

import mitv.tv.TvContext;

/**
 * Abstract class; the instance always comes from TvContext through getInstance. The STATUS
 * constants are the state values passed to listeners, and the MODE constants are the values
 * getMicManagerWorkMode returns.
 */
public abstract class MicManager {
    /**
     * All the microphones share the same mic volume settings.
     * @see #getMicManagerWorkMode()
     */
    public static final int MICROPHONES_SAME_SETTING_MODE = 0; 
    /**
     * All the microphones have independent mic volume settings. 
     * @see #getMicManagerWorkMode()
     */
    public static final int MICROPHONES_INDEPENDENT_SETTING_MODE = 1;

    /**
     * update the connection status to disconnect, it indicate a mic removed.
     * @see OnMicConnectionChangedListener#onConnectionChanged(Microphone, int).
     */
    public static final int STATUS_DEVICE_DISCONNECT = 0;
    /**
     * update the connection status to connected, it indicate a mic detected.
     * @see OnMicConnectionChangedListener#onConnectionChanged(Microphone, int).
     */
    public static final int STATUS_DEVICE_CONNECTED = 1;
    
    /**
     * Returns null instead of throwing when TvContext cannot supply an implementation, so callers
     * must check for null.
     */
    public static MicManager getInstance(Context context){
        MicManager  manager = null;
        try {
            // The cast is inside the try, so an object of the wrong type also ends as null rather
            // than a ClassCastException.
            manager = ((MicManager)TvContext.getInstance().
                    getInstanceByClass(MicManager.class, context));
        } catch (Exception e) {
            return null;
        }
        return manager;
    }
    
    /**
     * Listens for the microphone state change.
     */
    public interface OnMicConnectionChangedListener {
        /**
         * Called when a microphone's state has changed, eg, removed, etc.
         *
         * @param mic The microphone who has changed.
         * @param state The status of the microphone.
         * @see #STATUS_DEVICE_DISCONNECT
         * @see #STATUS_DEVICE_CONNECTED
         */
        public void onConnectionChanged(Microphone mic, int state);
    }

    /**
     * Query all connected 3rd party microphones.
     *
     * @return An microphone array represents all connected microphones.
     */
    public abstract Microphone[] queryConnectedMics();

    /**
     * Whether microphone feature is supported by device.
     *
     * @return True if microphone feature is supported, false otherwise.
     */
    public abstract boolean isMicFeatureEnabled();

    /**
	 * Get the current Microphone's work mode.
	 * 
	 * @return current work mode.
	 * @see #MICROPHONES_SAME_SETTING_MODE
	 * @see #MICROPHONES_INDEPENDENT_SETTING_MODE
	 */
    public abstract int getMicManagerWorkMode();
    
    /**
     * Add microphone status changed listener.
     *
     * @param listener The callback will be called when activation state changed.
     * @see OnMicConnectionChangedListener#onConnectionChanged
     * @see #removeListener(OnMicConnectionChangedListener)
     */
    public abstract void addListener(OnMicConnectionChangedListener listener);

    /**
     * Remove listener.
     *
     * @param listener The microphone state change listener.
     * @see #addListener(OnMicConnectionChangedListener)
     */
    public abstract void removeListener(OnMicConnectionChangedListener listener);
 
    /**
     * Get the current Microphone's Echo status.
     *
     * @return True if in echo status, false otherwise.
     */
    public abstract boolean getEchoStatus() throws MicManagerSettingException;

    /**
     * Set the current Microphone's Echo status.
     *
     * @param echoFlag A <code>boolean</code> value to indicate open or close Echo feature.
     * @return True if set echo status correctly, false otherwise.
     */
    public abstract boolean setEcho(boolean echoFlag) throws MicManagerSettingException;

    /**
     * Get the current Microphone's Reverb status.
     *
     * @return True if in Reverb status, false otherwise.
     */
    public abstract boolean getReverbStatus() throws MicManagerSettingException;
    
    /**
     * Set the current Microphone's Reverb status.
     *
     * @param Reverb A <code>boolean</code> value to indicate open or close Reverb feature.
     * @return  true if Reverb feature is set correctly, false otherwise.
     */
    public abstract boolean setReverb(boolean Reverb) throws MicManagerSettingException;
    
    /**
     * Get the current Microphone's reverb adjustment feature's value.
     *
     * @return reverb value.
     */
    public abstract int getReverbLevelOfMic() throws MicManagerSettingException;

    /**
     * Set the current Microphone's reverb adjustment feature's value.
     * 
     *
     * @param level reverb value
     * @return True if set reverb level correctly, false otherwise.
     */
    public abstract boolean setReverbLevelOfMic(int level) throws MicManagerSettingException;

    /**
     * Get the current Microphone's tone adjustment feature's value.
     * 
     * @return tone value.
     */
    public abstract int getToneOfMic() throws MicManagerSettingException;

    /**
     * Set the current Microphone's tone adjustment feature's value.
     * 
     *
     * @param tone tone value
     * @return True if set tone correctly, false otherwise.
     */
    public abstract boolean setToneOfMic(int tone) throws MicManagerSettingException;
    
	/**
     * Get the current Microphone's audio volume's value.
	 * 
     * @return The volume value.
     */
    public abstract int getVolumeOfMic() throws MicManagerSettingException;

	/**
     * Set the current Microphone's audio volume's value.
     * 
     * @param value Volume value.
     * @return True if set volume correctly, false otherwise.
     */
    public abstract boolean setVolumeOfMic(int value) throws MicManagerSettingException;

	/**
     * Get the current Accompaniment's audio volume's value.
	 * 
     * @return The volume value.
     */
    public abstract int getVolumeOfAccomp() throws MicManagerSettingException;

	/**
     * Set the current Accompaniment's audio volume's value.
     * 
     * @param volume Volume value.
     * @return True if set volume correctly, false otherwise.
     */
    public abstract boolean setVolumeOfAccomp(int volume) throws MicManagerSettingException;

	/**
     * Get the current FBS feature's status.
	 * 
     * @return True if in FBS status, false otherwise.
     */
    public abstract boolean getFBSStatus() throws MicManagerSettingException;

	/**
     * Set the current FBS feature's status.
     * 
     * @param FBSFlag A <code>boolean</code> value to indicate open or close FBS feature.
     * @return True if set FBS status correctly, false otherwise.
     */
    public abstract boolean setFBS(boolean FBSFlag) throws MicManagerSettingException;
}
