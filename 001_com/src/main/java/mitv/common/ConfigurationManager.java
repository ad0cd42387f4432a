package mitv.common;

import android.os.Parcel;
import android.util.Log;

import mitv.display.Resolution;
import mitv.tv.CommonCommand;
import mitv.tv.TvContext;

/**
 * Abstract class; the instance comes from TvContext. Feature keys are plain string constants.
 */
public abstract class ConfigurationManager implements CommonCommand {

    /**
     * Features
     */
    // Support HDMI 4K UHD format
    public static final String FEATURE_DISPLAY_4K = "mitv.display.4k";

    // Support HDMI V2.0
    public static final String FEATURE_HDMI_V20 = "mitv.hardware.hdmi.v20";

    // Support 4K media play-back
    public static final String FEATURE_MEDIA_4K = "mitv.media.4k";

    // Support 3D display.
    public static final String FEATURE_PANEL_3D = " mitv.panel.3d";

    // 3D video to 2D converter
    public static final String FEATURE_VIDEO_3DTO2D = "mitv.video.3dto2d";

    // Ethernet is ready
    public static final String FEATURE_NETWORK_ETHERNET_PORT = "mitv.hardware.ethernet";

    // PPPOE is enabled
    public static final String FEATURE_NETWORK_PPPOE = "mitv.network.pppoe";

    // Softap is implemented
    public static final String FEATURE_NETWORK_SOFTAP = "mitv.network.softap";

    // Ethernet WOL is supported
    public static final String FEATURE_WOL_ETHERNET = "mitv.network.wol.ethernet";

    // WiFi WOL is supported
    public static final String FEATURE_WOL_WIFI = "mitv.network.wol.wifi";

    // System suspend is disabled
    public static final String FEATURE_DISABLE_SYSTEM_SUSPEND = "mitv.disable.system.suspend";

    // Support eye-shield display
    public static final String FEATURE_DISPLAY_EYESHIELD = "mitv.display.eyeshield";

    // The setting application needs dynamic dpi
    public static final String FEATURE_DYNAMIC_DPI = "mitv.display.dynamic_dpi";

    // The MEMC feature is supported
    public static final String FEATURE_DISPLAY_MEMC = "mitv.hardware.memc";

    /* The backlight sensor is available */
    public static final String FEATURE_SETTINGS_BACKLIGHT_SENSOR = "mitv.settings.backlight.sensor";

    /* The backlight DBC feature is available */
    public static final String FEATURE_SETTINGS_BACKLIGHT_DBC = "mitv.settings.backlight.dbc";

    // Bluetooth Remote Control binding way is unique.
    public static final String FEATURE_BTRC_UNIQUE_BIND = "mitv.hardware.btrc.unique.bind";

    // Bluetooth Remote Control is supported by default
    public static final String FEATURE_BTRC_DEFAULT = "mitv.hardware.btrc.default";

    // Voice Remote Control is supported
    public static final String FEATURE_VOICERC_COMPATIBLE = "mitv.hardware.voicerc.compatible";
    /**
     * Pairs with FEATURE_VOICERC_COMPATIBLE, in the same way as the compatible and default keys
     * for sound bar and subwoofer.
     */
    public static final String FEATURE_VOICERC_DEFAULT = "mitv.hardware.voicerc.default";

    // Sound bar is supported
    public static final String FEATURE_SOUNDBAR_COMPATIBLE = "mitv.hardware.soundbar.compatible";

    // Use sound bar by default
    public static final String FEATURE_SOUNDBAR_DEFAULT = "mitv.hardware.soundbar.default";

    // Loostone Karaok module is available
    public static final String FEATURE_LOOSTONE_KARAOK = "mitv.loostone.karaok";

    // Sound USB dongle is available
    public static final String FEATURE_SOUND_USB_DONGLE = "mitv.sound.usbdongle";

    // Subwoofer is supported
    public static final String FEATURE_SUBWOOFER_COMPATIBLE = "mitv.hardware.subwoofer.compatible";

    // Use Subwoofer by default
    public static final String FEATURE_SUBWOOFER_DEFAULT = "mitv.hardware.subwoofer.default";

    // Support SD card slot
    public static final String FEATURE_SDCARD_SLOT = "mitv.hardware.sdcard.slot";

    // Support USB host slot
    public static final String FEATURE_USB_HOST_SLOT = "mitv.hardware.usb.host.slot";

    // TV supports xiaba touch sensor
    public static final String FEATURE_TOUCH_XIABA = "mitv.hardware.touch.xiaba";

    // Support install apk from udisk
    public static final String FEATURE_UDISK_INSTALL_APK = "mitv.udisk.install.apk";

    /**
     * Returns null on any failure, including a wrong type from TvContext, because the cast is
     * inside the try.
     */
    static public ConfigurationManager getInstance(){
        try{
            return (ConfigurationManager)TvContext.getInstance().getInstanceByClass(ConfigurationManager.class);
        }catch(Exception r){
            return null;
        }
    }

    /**
     * Always returns Log.VERBOSE, whatever was passed to setMitvLogFilter.
     */
    public static int getMitvLogFilter() {
        // FIXME hard code return value
        return Log.VERBOSE;
    }

    /**
     * Ignores level and always returns false.
     */
    public static boolean setMitvLogFilter(int level) {
        // FIXME hard code return value
        return false;
    }

    // Maps a log level letter to its numeric level, 1000 for silent
    private static int convertLogLevel(String loglevel)
    {
        // Letters that are not recognised, including "V", keep this VERBOSE default.
        int level = Log.VERBOSE;
        // Matching ignores case, so "e" maps like "E". A null argument throws
        // NullPointerException.
        String tmp = loglevel.toUpperCase();
        if ("F".equals(tmp)) {
            level = Log.ASSERT;
        } else if ("E".equals(tmp)) {
            level = Log.ERROR;
        } else if ("W".equals(tmp)) {
            level = Log.WARN;
        } else if ("I".equals(tmp)) {
            level = Log.INFO;
        } else if ("D".equals(tmp)) {
            level = Log.DEBUG;
        } else if ("S".equals(tmp)) {
            // 1000 is above every android.util.Log level (VERBOSE 2 through ASSERT 7), so silent
            // ranks above all of them.
            level = 1000;
        }
        return level;
    }

    /**
     * Maps numbers back to letters using the Log constant values. For example, 3 gives "D", 1000
     * gives "S" and 0 gives "NOT_SUPPORT".
     */
    private static String convertLogLevel(int level)
    {
        return level == 2 ? "V" :
               level == 3 ? "D" :
               level == 4 ? "I" :
               level == 6 ? "R" :
               level == 5 ? "W" :
               level == 7 ? "F" :
               level == 1000 ? "S" :"NOT_SUPPORT";
    }

    /**
     * This is an inner class, not a static one, so code outside needs an enclosing instance to
     * create it, as in manager.new PlayerParameterPair().
     */
    public class PlayerParameterPair {
        public int key;
        public Parcel value;
    }

    /**
     * Inner class like PlayerParameterPair. getSourceFreqRange returns it, holding the lower and
     * upper bounds.
     */
    public class FreqRange {
        public int lowFreq;
        public int highFreq;
    }

    public abstract String getTvSolutionProvider();

    public abstract String getChipsetProvider();

    public abstract int getDisplayPanel3DType();

    public abstract int getProductCategory();

    public abstract int getProductType();

    public abstract String getProductTypeString(int forType);

    public abstract int getProductTypeCode();

    public abstract String getProductUniqueMacAddress();

    public abstract int getHdmiPort(int deviceId);

    public abstract boolean isHdmiArcSupported();

    public abstract PlayerParameterPair[] getPlayerParameters(int config_type);

    /*
     * This method is used for get some player data source configuration. 
     * Player will call this api with config_type and some parameters that needed for get config data source.
     */
    public abstract String getPlayerDataSourceConfig(int config_type,
            String ... params);

    public abstract String getMacAddress(int resourceid);

    public abstract int[] queryAllSources();

    public abstract int[] queryAllSoundEffectModes();

    public abstract int[] queryAllColorTempModes();

    public abstract float queryPictureAttrRange(int judgeWhich);

    public abstract Resolution[] queryAvailableResolutions();

    public abstract int[] queryAll3DFormats();

    public abstract int[] queryAllAspectRatios(int source);

    public abstract FreqRange getSourceFreqRange(int source);

    public abstract int[] queryAllEqualizerBaseSettingsIds();

    public abstract int[] queryAllSceneModes(int sceneID);
}
