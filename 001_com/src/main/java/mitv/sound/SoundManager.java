package mitv.sound;

import android.media.audiofx.Equalizer;

import mitv.tv.CommonCommand;
import mitv.tv.TvContext;

/**
 * Abstract API whose concrete instance is looked up through TvContext by class. Unlike the network
 * and subwoofer managers, this lookup takes no Context.
 */
public abstract class SoundManager implements CommonCommand {

    /**
     * Get the instance of the SoundManager
     */
    public static SoundManager getInstance() {
        SoundManager manager = null;
        try {
            // Every exception from the lookup is swallowed and null is returned, so callers must
            // null-check. Each call repeats the lookup, since nothing is cached here.
            manager = (SoundManager) TvContext.getInstance().getInstanceByClass(SoundManager.class);
        } catch (Exception e) {
        }

        return manager;
    }

    /**
     * The channel for sound output, should be one of {@link #SOUND_OUTPUT_INTERNAL},
     * {@link #SOUND_OUTPUT_EXTERNAL_1}, {@link #SOUND_OUTPUT_EXTERNAL_2}.
     */
    @Deprecated
    public static final int SOUND_OUTPUT_INTERNAL = 0x00;

    /**
     * The channel for sound output, should be one of {@link #SOUND_OUTPUT_INTERNAL},
     * {@link #SOUND_OUTPUT_EXTERNAL_1}, {@link #SOUND_OUTPUT_EXTERNAL_2}.
     */
    @Deprecated
    public static final int SOUND_OUTPUT_EXTERNAL_1 = 0x01;

    /**
     * The channel for sound output, should be one of {@link #SOUND_OUTPUT_INTERNAL},
     * {@link #SOUND_OUTPUT_EXTERNAL_1}, {@link #SOUND_OUTPUT_EXTERNAL_2}.
     */
    @Deprecated
    public static final int SOUND_OUTPUT_EXTERNAL_2 = 0x02;

    /**
     * The output device for sound output, should be one of {@link #SOUND_OUTPUT_DEVICE_INTERNAL_SPEAKER},
     * {@link #SOUND_OUTPUT_DEVICE_EXTERNAL_SPEAKER}, {@link #SOUND_OUTPUT_DEVICE_EXTERNAL_MISOUNDBAR}.
     * {@link #SOUND_OUTPUT_DEVICE_EXTERNAL_BY_HDMI_ARC}.
     */
    public static final int SOUND_OUTPUT_DEVICE_INTERNAL_SPEAKER = 0x00;

    /**
     * The output device for sound output
     */
    public static final int SOUND_OUTPUT_DEVICE_EXTERNAL_SPEAKER = 0x01;

    /**
     * The output device for sound output
     */
    public static final int SOUND_OUTPUT_DEVICE_EXTERNAL_MISOUNDBAR = 0x02;

    /**
     * The output device for sound output
     */
    public static final int SOUND_OUTPUT_DEVICE_EXTERNAL_BY_HDMI_ARC = 0x03;

    /**
     * The output device for sound output
     */
    public static final int SOUND_OUTPUT_DEVICE_EXTERNAL_BY_MI_PORT = 0x04;

    /**
     * Invalid output device
     */
    public static final int SOUND_OUTPUT_DEVICE_UNKNOWN = -1;


    /**
     * For change the Dolby Digital Amp from internal speaker to MiBar
     */
    @Deprecated
    public static final int DOLBY_AMP_INTERNAL_SPK = 0x00;

    /**
     *  For change the Dolby Digital Amp from internal speaker to MiBar
     */
    @Deprecated
    public static final int DOLBY_AMP_MIBAR = 0x01;

    /**
     * The pcm data should be output by Digital output
     */
    public static final int DIGITAL_OUT_MODE_PCM = 0x00;

    /**
     * The non pcm data only should be output by Digital output
     */
    public static final int DIGITAL_OUT_MODE_NONPCM = 0X01;

    /**
     * The Digital output should be turning off automatically
     */
    public static final int DIGITAL_OUT_MODE_OFF = 0X02;

    /**
     * The Digital output mode is unknown
     */
    public static final int DIGITAL_OUT_MODE_UNKNOWN = -1;


    /**
     * The sound effect mode should be {@link #SOUND_EFFECT_DOLBY_MUSIC},
     * {@link #SOUND_EFFECT_DOLBY_MOVIE}, {@link #SOUND_EFFECT_DOLBY_OFF},
     * {@link #SOUND_EFFECT_DOLBY_CUSTOMIZED}, {@link #SOUND_EFFECT_DOLBY_SMART}.
     *
     */
    public static final int SOUND_EFFECT_MODE_MINI = 0;

    /**
     * MINI and MAX span the Dolby effect values 0 through 4: music 0, movie 1, off 2, the
     * deprecated customized 3 and smart 4. Unknown (-1) and the customized start value (100) lie
     * outside this span.
     */
    public static final int SOUND_EFFECT_MODE_MAX = 4;


    public static final int SOUND_EFFECT_DOLBY_MUSIC = 0;
    public static final int SOUND_EFFECT_DOLBY_MOVIE = 1;
    public static final int SOUND_EFFECT_DOLBY_OFF = 2;
    public static final int SOUND_EFFECT_DOLBY_UNKNOWN = -1;
    /**
     * Smart takes 4 because 3 already belongs to the deprecated SOUND_EFFECT_DOLBY_CUSTOMIZED. Do
     * not give 3 a new meaning while that constant remains.
     */
    public static final int SOUND_EFFECT_DOLBY_SMART = 4;

    /**
     * Preset of EQ - Music
     */
    public static final int SOUND_EQ_PRESET_MUSIC = 0;

    /**
     * Preset of EQ - Movie
     */
    public static final int SOUND_EQ_PRESET_MOVIE = 1;

    /**
     * Preset of EQ - Open
     */
    public static final int SOUND_EQ_PRESET_OPEN = 2;

    /**
     * Preset of EQ - Fullness
     */
    public static final int SOUND_EQ_PRESET_FULLNESS = 3;

    /**
     * Preset of EQ - Clear
     */
    public static final int SOUND_EQ_PRESET_CLEAR = 4;

    /**
     * Preset of EQ - Customized
     */
    public static final int SOUND_EQ_PRESET_CUSTOMIZED = 100;

    /**
     * Preset of EQ - Unknown
     */
    public static final int SOUND_EQ_PRESET_UNKNOWN = -1;

    /**
     * Indicate that the sound effect may be customized on the application layer
     */
    public static final int SOUND_EFFECT_DOLBY_CUSTOMIZED_START = 100;

    /**
     * The two literals are joined at compile time into
     * "mitv.sound.action.SOUND_OUTPUT_DEVICE_CHANGED". Anything that matches on this string
     * depends on the exact text.
     */
    public static final String ACTION_SOUND_OUTPUT_DEVICE_CHANGED = "mitv.sound"
            + ".action.SOUND_OUTPUT_DEVICE_CHANGED";

    /**
     * Joined at compile time into "mitv.sound.extra.SOUND_OUTPUT_DEVICE". It shares the
     * "mitv.sound" prefix with the action above.
     */
    public static final String EXTRA_SOUND_OUTPUT_DEVICE= "mitv.sound"
            + ".extra.SOUND_OUTPUT_DEVICE";

    /**
     * These deprecated action and extra names differ from the newer pair only by the missing
     * _DEVICE part. A slip in the name silently targets the other pair.
     */
    @Deprecated
    public static final String ACTION_SOUND_OUTPUT_CHANGED = "mitv.sound"
            + ".action.SOUND_OUTPUT_CHANGED";

    @Deprecated
    public static final String EXTRA_SOUND_OUTPUT = "mitv.sound"
            + ".extra.SOUND_OUTPUT";

    // The deprecated values for setSpdifOutMode()
    @Deprecated
    public static final int SPDIF_OUT_MODE_PCM = 0x00;
    @Deprecated
    public static final int SPDIF_OUT_MODE_NONPCM = 0X01;
    /**
     * The SPDIF out modes share PCM 0 and NONPCM 1 with the DIGITAL_OUT_MODE values, but auto is 3
     * while DIGITAL_OUT_MODE_OFF is 2. Value 2 is unused in this set and 3 has no digital out
     * counterpart, so values cannot be passed across unchanged.
     */
    @Deprecated
    public static final int SPDIF_OUT_MODE_AUTO = 0X03;
    @Deprecated
    public static final int SPDIF_OUT_MODE_UNKNOWN = -1;

    // The deprecated spdif output values
    @Deprecated
    public static final int SPDIF_OUTPUT_PCM = 0x00;
    @Deprecated
    public static final int SPDIF_OUTPUT_NONPCM = 0X01;
    /**
     * In this SPDIF output set, 2 means off, matching DIGITAL_OUT_MODE_OFF rather than any
     * SPDIF_OUT_MODE value.
     */
    @Deprecated
    public static final int SPDIF_OUTPUT_OFF = 0X02;

    // The sound effect mode should be {@link #SOUND_EFFECT_MODE_DEFAULT},
    // {@link #SOUND_EFFECT_MODE_MOVIE}, {@link #SOUND_EFFECT_MODE_NEWS}.
    @Deprecated
    public static final int SOUND_EFFECT_MODE_DEFAULT = 0;
    /**
     * These deprecated modes 0, 1 and 2 overlap SOUND_EFFECT_DOLBY_MUSIC, MOVIE and OFF. A stored
     * int therefore does not say which set it came from.
     */
    @Deprecated
    public static final int SOUND_EFFECT_MODE_MOVIE = 1;
    @Deprecated
    public static final int SOUND_EFFECT_MODE_NEWS = 2;
    /**
     * Customized is 3 here, while SOUND_EQ_PRESET_CUSTOMIZED and
     * SOUND_EFFECT_DOLBY_CUSTOMIZED_START are both 100. The two customized markers are not
     * interchangeable.
     */
    @Deprecated
    public static final int SOUND_EFFECT_DOLBY_CUSTOMIZED = 3;

    /**
     * Add for audio type
     */
    public static final int AUDIO_TYPE_UNKNOWN = -1;
    /**
     * Audio type codes are neither contiguous nor grouped by name: AAC is 3, AC3_PLUS is 4, HEAAC
     * is 16 and AAC_V2 is 17. Compare against the constants rather than testing a numeric range.
     */
    public static final int AUDIO_TYPE_MPEG = 0;
    public static final int AUDIO_TYPE_AC3 = 1;
    public static final int AUDIO_TYPE_AC3_PLUS = 4;
    public static final int AUDIO_TYPE_AAC = 3;
    public static final int AUDIO_TYPE_AAC_PLUS = 5;
    public static final int AUDIO_TYPE_AAC_V2 = 17;
    public static final int AUDIO_TYPE_AAC_V4 = 18;
    public static final int AUDIO_TYPE_HEAAC = 16;
    public static final int AUDIO_TYPE_HEAAC_V2 = 19;
    public static final int AUDIO_TYPE_HEAAC_V4 = 20;

    /**
     * Set the preferred speaker delay in order to align the speaker
     *
     * @param 	delay
     * 			Delay in milliseconds
     * @return	boolean true on success, false otherwise
     */
    public abstract boolean setSpeakerDelay(int delay);

    /**
     * Must be called after done all the tv start up settings.
     * Set all the settings about input source of TV. Just like setDrcEnabled
     */
    public abstract void applyCurrentSettings();

    /**
     * Set the digital out mode
     *
     * @param   outputDevice
     *          Currently useless, should equals {@link SoundManager#SOUND_OUTPUT_DEVICE_EXTERNAL_SPEAKER}
     * @param   mode
     *          The digital out mode
     *          {@link #DIGITAL_OUT_MODE_PCM}
     *          {@link #DIGITAL_OUT_MODE_NONPCM}
     *          {@link #DIGITAL_OUT_MODE_OFF}
     *
     * @return	boolean
     *          Returns true on success
     *          Returns false on fail
     */
    public abstract boolean setDigitalOutMode(int outputDevice, int mode);

    /**
     * Get the current digital out mode
     * @param   outputDevice
     *          Currently useless, should equals {@link SoundManager#SOUND_OUTPUT_DEVICE_EXTERNAL_SPEAKER}
     *
     * @return	int
     *          The digital out mode
     *          {@link #DIGITAL_OUT_MODE_PCM}
     *          {@link #DIGITAL_OUT_MODE_NONPCM}
     *          {@link #DIGITAL_OUT_MODE_OFF}
     *          or {@link #DIGITAL_OUT_MODE_UNKNOWN} if invalid state
     */
    public abstract int getDigitalOutMode(int outputDevice);


    /*
     * ==================================================================================
     * MI SOUND EFFECT
     * ==================================================================================
     */
    /**
     * Set the sound EQ preset mode
     *
     * @param   presetId
     *          {@link #SOUND_EQ_PRESET_MUSIC}
     *          {@link #SOUND_EQ_PRESET_MOVIE}
     *          {@link #SOUND_EQ_PRESET_OPEN}
     *          {@link #SOUND_EQ_PRESET_FULLNESS}
     *          {@link #SOUND_EQ_PRESET_CLEAR}
     *          {@link #SOUND_EQ_PRESET_CUSTOMIZED}
     * @return  true on success, false otherwise
     */
    public abstract boolean setSoundEffectMode(int presetId);

    /**
     * Get the sound effect mode
     *
     * @return
     *          The Sound Effect mode
     *          {@link #SOUND_EQ_PRESET_MUSIC}
     *          {@link #SOUND_EQ_PRESET_MOVIE}
     *          {@link #SOUND_EQ_PRESET_OPEN}
     *          {@link #SOUND_EQ_PRESET_FULLNESS}
     *          {@link #SOUND_EQ_PRESET_CLEAR}
     *          {@link #SOUND_EQ_PRESET_CUSTOMIZED}
     *          {@link #SOUND_EQ_PRESET_UNKNOWN} if invalid state
     */
    public abstract int getSoundEffectMode();

    /**
     * Get the base equalizer settings. The settings are used to recover from the Customized EQ settings
     * If the EQ settings is customized, we should recover the audio effect settings by using some algorithm
     *
     * @param 	system
     * 			The UI smart tv system
     * @return	Equalizer.Settings
     * 			The Equalizer settings, contains the band levels and band index
     *	@see Equalizer.Settings
     */
    public abstract Equalizer.Settings getBaseEqualizerSettings(int system);

    /**
     * Get the customized equalizer settings. The settings are used to recover from the Customized EQ settings if need update EQ
     *
     * @param 	system
     * 			The UI smart tv system
     * @return	Equalizer.Settings
     *  		The Equalizer settings, contains the band levels and band index
     * @see Equalizer.Settings
     */
    public abstract Equalizer.Settings getCustomizedEqualizerSettings(int system);

    /**
     * Applies the customized equalizer settings. It will be used when the AudioEffect obj is newly constructed
     *
     * @return	Equalizer.Settings
     * 			The Equalizer settings, contains the band levels and band index if setting is applied
     *         	Return null if setting is not applied
     * @see Equalizer.Settings
     */
    public abstract Equalizer.Settings getAppliedCustomizedEqualizerSettings();

    /**
     * Set the Equalizer settings
     *
     * @param 	setting
     * 			The Equalizer.Settings type, Contains the band levels and band index
     * @return	true on success, false otherwise
     * @see Equalizer.Settings
     */
    public abstract boolean setEqualizerSettings(Equalizer.Settings setting);

    /**
     * Get the Equalizer settings
     *
     * @return	Equalizer.Settings
     * 			The Equalizer settings. Contains the band levels and band index
     * @see Equalizer.Settings
     */
    @Deprecated
    public abstract Equalizer.Settings getEqualizerSettings(int system);

    /**
     * Get the Equalizer band level range
     * @return Integer array
     *
     */
    public abstract int[] getEqualizerBandLevelRange();

    /**
     * Disable the internal sound speaker.
     * This method should to be called whenever the MI-Barspeaker connect/disconnect
     *
     * @param 	turnon
     * 			If get an connect status of MI-Bar speaker, please enable the status
     * 			If the status has not changed, please don't call this method
     * @return	true on success, false otherwise
     */
    @Deprecated
    public abstract boolean setExternalAmpState(boolean turnon);

    @Deprecated
    public abstract boolean setExternalAmpStateWithoutBroadcast(boolean turnon);

    @Deprecated
    public abstract boolean getExternalAmpState();

    /**
     * Set the MI-Bar speaker's playback sound moude
     *
     * @param 	mode
     * @return	true on success, false otherwise
     *
     */
    @Deprecated
    public abstract boolean setDolbyAmpType(int mode);

    /**
     * Get the Mi-Bar speaker's playback sound mode
     *
     * @return
     */
    @Deprecated
    public abstract int getDolbyAmpType();

    /**
     * Get Virtual Surround Sound status
     *
     * @return	true set, false otherwise
     */
    @Deprecated
    public abstract boolean getVirtualSurround();

    /**
     * Enable Virtual Surround Sound
     *
     * @param enabled
     * @return	true on success, false otherwise
     */
    @Deprecated
    public abstract boolean setVirtualSurround(boolean enabled);

    /**
     * Reset the audio settings as default value
     *
     */
    @Deprecated
    public abstract boolean resetSound();


    /**
     * Enable or disable DRC
     *
     */
    public abstract void setDrcEnabled(boolean enabled);

    /**
     * Whether DRC is enabled
     * @return
     */

    public abstract boolean isDrcEnabled();


    public abstract boolean resetSoundSettings();

    /**
     * Check whether if the AUX output is enable
     *
     * @return 	true on aux output is on, false otherwise
     *
     */
    public abstract boolean isAuxOutOn() throws SoundStateException;

    /**
     * Enable the AUX output
     *
     * @param 	value
     * 			Set true to enable the AUX output, false otherwise. 
     * @return	true is success, false otherwise
     */
    public abstract boolean setAuxOutOn(boolean value) throws SoundStateException;

    /**
     * Check whether the digital output is on
     *
     * @return 	true if digital output is on, false otherwise
     */
    public abstract boolean isDigitalOutOn() throws SoundStateException;


    /**
     * Set to use DTS-HD
     * 
     * @param 	enabled
     * 			Set the value to enable DTS-HD or not if true, otherwise false
     * @return	true on success, false otherwise
     * DTS is not activated by default. 
     * This method should be called before setInputSource(..) if you need to enable it
     */
    public abstract boolean setDtsHdEnabled(boolean enabled);

    /**
     * @return 	Whether the DTS-HD is enabled or not
     */
    public abstract boolean isDtsHdEnabled();

    /**
     * @return Whether the TV model support DTS-HD feature
     */
    public abstract boolean isDtsSupported();

    /**
     * @return Whether the Dolby Audio decoder is supported
     *
     */
    public abstract boolean isDolbySupported();


    /**
     * @return Whether the Dolby Audio Plus is supported
     *
     */
    public abstract boolean isDolbyPlusSupported();

    /**
     * Set the output device for arc audio stream or No.3 dev audio stream
     *
     * @param 	index
     * 			The output device index, it should be one of  {@link #SOUND_OUTPUT_INTERNAL},
     * 			{@link #SOUND_OUTPUT_EXTERNAL_1}, {@link #SOUND_OUTPUT_EXTERNAL_2}.
     * @return	true on success, false otherwise
     *
     */
    public abstract boolean setOutputDevice(int index);

    public abstract boolean setOutputDeviceWithoutBroadcast(int index);

    /**
     * This should be called by the specific home application.
     * Enable PowerOn Voice
     *
     * @param 	enabled
     * 			Set the value to enable PowerOn Voice or not if true, otherwise false
     */
    @Deprecated
    public abstract void setTurnOnVoiceEnabled(boolean enabled);

    /**
     * Whether enabled PowerOn Voice
     *
     * @return	true if PowerOn Voice is enalbed, otherwise false
     *
     */
    @Deprecated
    public abstract boolean isTurnOnVoiceEnabled();

    /**
     * This should be called by the specific home application.
     * Enable PowerOn Voice
     *
     * @param 	enabled
     * 			Set the value to enable PowerOn Voice or not if true, otherwise false
     */
    public abstract void setPowerOnVoiceEnabled(boolean enabled);
    /**
     * Whether enabled PowerOn Voice
     *
     * @return	true if PowerOn Voice is enabled, otherwise false
     *
     */
    public abstract boolean isPowerOnVoiceEnabled();


    /**
     * Start the sound recording process, get the raw data blocks by calling the getSoundData method
     *
     * @return	true on success, false otherwise
     */
    public abstract boolean startRecordSound(SoundRecorder recorder, int sampleRate, SoundRecorder.OnRecordSoundStatusChangeListener listener);

    /**
     * Stop the sound recording process.
     *
     */
    public abstract boolean stopRecordSound(SoundRecorder recorder);

    @Deprecated
    public abstract int getSpdifOutMode();
    /**
     * Set the current sound spdif out mode
     *
     * @param 	mode
     * 			Type of the spdif out mode, should be one of {@link #SPDIF_OUT_MODE_PCM},
     * 			{@link #SPDIF_OUT_MODE_NONPCM}, {@link #SPDIF_OUT_MODE_AUTO}.
     * @return	true on success, false otherwise
     *
     */
    @Deprecated
    public abstract boolean setSpdifOutMode(int mode);

    /**
     * Get the current spdif state.
     * @return
     */
    @Deprecated
    public abstract int getSpdifState();

    /**
     * Set spdif status
     * @param state
     * @return
     */
    @Deprecated
    public abstract boolean setSpdifState(int state);

    /**
     * Get the Spdif out status
     * @return
     * Status of the spdif out,sets true, otherwise off state
     */
    @Deprecated
    public abstract boolean isSpdifOutOn() throws SoundStateException;

    /**
     * Enable the Spdif out
     *
     * @param value true to turn the spdif out on, false otherwise
     * @return Success on true, otherwise false
     */
    @Deprecated
    public abstract boolean setSpdifOutOn(boolean value) throws SoundStateException;

    public abstract int getOutputDevice();

}
