/*
 * Supplies a picture-settings manager whose operations all leave the display untouched and report
 * a fixed result. Setters return false, numeric getters return -1 and boolean queries return
 * false. The colour-temperature getter returns null, and the two void setters do nothing. One
 * shared instance is created lazily through getInstance and handed back on every later call.
 */
package mitv.internal;

import java.util.HashMap;

import mitv.display.PictureSettingsManager;
import mitv.tv.TvContext;

public class PictureSettingsManagerDefaultImpl extends PictureSettingsManager {
    /**
     * Shared by every getInstance call; stays null until the first successful construction.
     */
    private static PictureSettingsManagerDefaultImpl instance;

    protected PictureSettingsManagerDefaultImpl() {
    }

    /**
     * The TvContext argument is not used. If the constructor throws, the exception is swallowed
     * and null is returned, and the next call tries to construct again.
     */
    public static PictureSettingsManagerDefaultImpl getInstance(TvContext tvContext) {
        if (instance == null) {
            try {
                instance = new PictureSettingsManagerDefaultImpl();
            } catch (Exception e) {
            }
        }
        return instance;
    }

    /**
     * Setters here report failure with false, so callers see that nothing was applied; getters
     * answer -1, which callers can take as no known value.
     */
    public boolean setSceneMode(int mode) {
        return false;
    }

    public int getSceneMode() {
        return -1;
    }

    public int getRecommendedBestSceneMode(int tvsourcetype) {
        return -1;
    }

    public boolean setHue(int value) {
        return false;
    }

    public int getHue() {
        return -1;
    }

    public boolean setSaturation(int value) {
        return false;
    }

    public int getSaturation() {
        return -1;
    }

    public boolean setIntensity(int value) {
        return false;
    }

    public int getIntensity() {
        return -1;
    }

    public boolean setContrast(int value) {
        return false;
    }

    public int getContrast() {
        return -1;
    }

    public boolean setSharpness(int value) {
        return false;
    }

    public int getSharpness() {
        return -1;
    }

    public boolean resetPicture() {
        return false;
    }

    /**
     * The map is not read, so an empty or null map gives the same false.
     */
    public boolean setAllPictureValues(HashMap<Integer, Integer> hashMap) {
        return false;
    }

    public boolean setBacklight(int value) {
        return false;
    }

    public int getBacklight() {
        return -1;
    }

    public boolean setColorTemp(int value) {
        return false;
    }

    public int getColorTemp() {
        return -1;
    }

    public boolean setUserColorTempData(ColorTempratureData data) {
        return false;
    }

    /**
     * Returns null, so callers must check before reading any colour-temperature fields.
     */
    public ColorTempratureData getUserColorTempData() {
        return null;
    }

    public boolean setAutoColorEnable(boolean enable) {
        return false;
    }

    public boolean getAutoColorEnable() {
        return false;
    }

    public boolean setMemcStateOn(boolean on) {
        return false;
    }

    public boolean enableMemc(boolean set) {
        return false;
    }

    public boolean isMemcStateOn() {
        return false;
    }

    public boolean setDynamicBacklightControlByPictureEnabled(boolean bEnabled) {
        return false;
    }

    public boolean isDynamicBacklightControlByPictureEnabled() {
        return false;
    }

    public boolean setAutoBacklightAdjustByEnvironmentEnabled(boolean bEnabled) {
        return false;
    }

    public boolean isAutoBacklightAdjustByEnvironmentEnabled() {
        return false;
    }

    /**
     * Has no effect for any type or parameter.
     */
    public void setPQCriterion(int type, int parameter) {
    }

    public void setEyeProtectionModeEnabled(boolean enable) {
    }

    public boolean isEyeProtectionModeEnabled() {
        return false;
    }

    public boolean setHdmiColorRange(int colorrang) {
        return false;
    }

    public boolean setCommonCommand(String command, String... args) {
        return false;
    }

    @Override // mitv.display.PictureSettingsManager
    public int getHdmiColorRange() {
        return -1;
    }
}
