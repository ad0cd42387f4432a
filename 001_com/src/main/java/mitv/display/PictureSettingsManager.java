/*
 * Declares the picture-quality contract a concrete implementation must fill in, together with the
 * int codes its methods exchange. The methods read and write scene mode, color temperature, hue,
 * saturation, intensity, contrast, sharpness, backlight, HDMI color range, MEMC and several
 * backlight and eye-protection switches. Callers get an implementation through getInstance, which
 * asks the shared TV context for the object registered under this class, and then call the
 * abstract methods on it. Most setters report success as a boolean, while
 * setEyeProtectionModeEnabled and setPQCriterion return nothing. ColorTempratureData carries the
 * six gain and offset channels that getUserColorTempData and setUserColorTempData exchange.
 */
package mitv.display;

import java.util.HashMap;

import mitv.tv.CommonCommand;
import mitv.tv.TvContext;

public abstract class PictureSettingsManager implements CommonCommand {
    public static final String ACTION_BEST_SCENE_MODE_RECOMMENDED = "mitv.display.action.BEST_SCENE_MODE_RECOMMENDED";
    /**
     * Color temperature codes run from COLOR_TEMP_MINI 0 to COLOR_TEMP_MAX 3, so MINI coincides
     * with COOL and MAX coincides with USER.
     */
    public static final int COLOR_TEMP_COOL = 0;
    public static final int COLOR_TEMP_MAX = 3;
    public static final int COLOR_TEMP_MINI = 0;
    public static final int COLOR_TEMP_STANDARD = 1;
    public static final int COLOR_TEMP_USER = 3;
    public static final int COLOR_TEMP_WARM = 2;
    public static final String EXTRA_SCENE_MODE = "mitv.display.extra.SCENE_MODE";
    public static final String EXTRA_SOURCE = "mitv.display.extra.SOURCE";
    /**
     * HDMI color range codes are FULL 0, PART 1 and AUTO 2, with -1 kept for an unknown range.
     */
    public static final int HDMI_COLORRANGE_TYPE_UNKNOWN = -1;
    public static final int HDMI_COLOR_RANGE_TYPE_AUTO = 2;
    public static final int HDMI_COLOR_RANGE_TYPE_FULL = 0;
    public static final int HDMI_COLOR_RANGE_TYPE_PART = 1;
    public static final int INDEX_BACKLIGHT = 5;
    public static final int INDEX_COLORTEMP = 6;
    public static final int INDEX_CONTRAST = 3;
    public static final int INDEX_HUE = 0;
    public static final int INDEX_INTENSITY = 2;
    public static final int INDEX_SATURATION = 1;
    public static final int INDEX_SHARPNESS = 4;
    /**
     * Scene mode codes span SCENE_MODE_MINI 0 to SCENE_MODE_MAX 9. DEFAULT shares 0 with MINI, the
     * last named mode shares 9 with MAX, and -1 marks an unknown mode.
     */
    public static final int SCENE_MODE_DEFAULT = 0;
    public static final int SCENE_MODE_GAME = 4;
    public static final int SCENE_MODE_MAX = 9;
    public static final int SCENE_MODE_MINI = 0;
    public static final int SCENE_MODE_MONITOR = 2;
    public static final int SCENE_MODE_MOVIE = 3;
    public static final int SCENE_MODE_PICTURE = 5;
    public static final int SCENE_MODE_SAMSUNG = 8;
    public static final int SCENE_MODE_SHARP = 9;
    public static final int SCENE_MODE_SONY = 7;
    public static final int SCENE_MODE_SPORTS = 6;
    public static final int SCENE_MODE_UNKNOWN = -1;
    public static final int SCENE_MODE_USER = 1;
    public static final int STREAM_TYPE_WEB = 0;

    /**
     * Plain mutable holder with no validation; every field starts at 0 until a caller or an
     * implementation fills it.
     */
    public static class ColorTempratureData {
        public int blueGain;
        public int blueOffset;
        public int greenGain;
        public int greenOffset;
        public int redGain;
        public int redOffset;

        /**
         * Prints the three gains and then the three offsets, each in red, green, blue order, with
         * a leading space. For example, gains 128, 130, 126 with zero offsets give "
         * Gain(128,130,126) offset(0,0,0)".
         */
        public String toString() {
            return " Gain(" + this.redGain + "," + this.greenGain + "," + this.blueGain + ") offset(" + this.redOffset + "," + this.greenOffset + "," + this.blueOffset + ")";
        }
    }

    /* Returns null when the TV context cannot provide an implementation. */
    public static mitv.display.PictureSettingsManager getInstance() {
        PictureSettingsManager manager = null;
        try {
            // Any exception from the context lookup is swallowed here, including a
            // ClassCastException when the registered object is not a PictureSettingsManager.
            // Callers therefore see only the null result and must check for it before use.
            manager = (PictureSettingsManager) TvContext.getInstance().getInstanceByClass(PictureSettingsManager.class);
        } catch (Exception e) {
        }
        return manager;
    }

    public abstract boolean enableMemc(boolean enable);

    public abstract boolean getAutoColorEnable();

    public abstract int getBacklight();

    public abstract int getColorTemp();

    public abstract int getContrast();

    public abstract int getHdmiColorRange();

    public abstract int getHue();

    public abstract int getIntensity();

    public abstract int getRecommendedBestSceneMode(int source);

    public abstract int getSaturation();

    public abstract int getSceneMode();

    public abstract int getSharpness();

    public abstract ColorTempratureData getUserColorTempData();

    public abstract boolean isAutoBacklightAdjustByEnvironmentEnabled();

    public abstract boolean isDynamicBacklightControlByPictureEnabled();

    public abstract boolean isEyeProtectionModeEnabled();

    public abstract boolean isMemcStateOn();

    public abstract boolean resetPicture();

    public abstract boolean setAllPictureValues(HashMap<Integer, Integer> values);

    public abstract boolean setAutoBacklightAdjustByEnvironmentEnabled(boolean enabled);

    public abstract boolean setAutoColorEnable(boolean enable);

    public abstract boolean setBacklight(int value);

    public abstract boolean setColorTemp(int value);

    public abstract boolean setContrast(int value);

    public abstract boolean setDynamicBacklightControlByPictureEnabled(boolean enabled);

    public abstract void setEyeProtectionModeEnabled(boolean enabled);

    public abstract boolean setHdmiColorRange(int range);

    public abstract boolean setHue(int value);

    public abstract boolean setIntensity(int value);

    public abstract boolean setMemcStateOn(boolean on);

    public abstract void setPQCriterion(int type, int value);

    public abstract boolean setSaturation(int value);

    public abstract boolean setSceneMode(int mode);

    public abstract boolean setSharpness(int value);

    public abstract boolean setUserColorTempData(ColorTempratureData colorTempratureData);
}
