/*
 * Fallback ConfigurationManager that answers most queries with nothing: null, -1, 0, an empty
 * string or false. Only getDisplayPanel3DType and getProductCategory compute a value, both from
 * boot system properties and both only when Utils.isTvProductFromCharacters holds. getInstance
 * lazily creates one shared instance and ignores its TvContext. A failed construction leaves the
 * cached instance null.
 */
package mitv.internal;

import android.os.SystemProperties;

import mitv.common.ConfigurationManager;
import mitv.display.Resolution;
import mitv.tv.TvContext;
import mitv.util.Utils;

public class ConfigurationManagerDefaultImpl extends ConfigurationManager {

    /**
     * Shared instance, created on the first getInstance call and returned afterwards.
     */
    private static ConfigurationManagerDefaultImpl instance;

    protected ConfigurationManagerDefaultImpl() {

    }

    public static ConfigurationManagerDefaultImpl getInstance(TvContext context) {
        if (instance == null) {
            try {
                instance = new ConfigurationManagerDefaultImpl();
            } catch (Exception e) {

            }
        }
        return instance;
    }

    @Override
    public String getTvSolutionProvider() {
        return null;
    }

    @Override
    public String getChipsetProvider() {
        return null;
    }

    @Override
    public String getProductTypeString(int type) {
        return null;
    }

    @Override
    public int getProductTypeCode() {
        return -1;
    }

    @Override
    public int getProductType() {
        return -1;
    }

    @Override
    public int getDisplayPanel3DType() {
        if (Utils.isTvProductFromCharacters()) {
            // The property defaults to 0. A value outside 0 to 3 is ignored, e.g. 5 gives 0 and 2
            // gives 2. Non-TV products always get 0.
            int panel_3d_attribute = SystemProperties.getInt("ro.boot.mi.panel_3d_attribute", 0);
            if (panel_3d_attribute >= 0 && panel_3d_attribute <= 3) {
                return panel_3d_attribute;

            }
        }
        // default 0
        return 0;
    }

    @Override
    public int getProductCategory() {
        int type;
        // A TV product whose panel_buildin is exactly "true" gives 1, and any other value,
        // including the "false" default or "TRUE", gives 3. A non-TV product gives 2.
        if (Utils.isTvProductFromCharacters()) {
            String panelsubtype = SystemProperties.get("ro.boot.mi.panel_buildin", "false");
            if ("true".equals(panelsubtype)) {
                type = 1;
            } else {
                type = 3;
            }
        } else {
            type = 2;
        }
        return type;
    }

    @Override
    public String getMacAddress(int connectionDeviceId) {
        return null;
    }

    @Override
    public String getProductUniqueMacAddress() {
        return null;
    }

    @Override
    public int[] queryAllSources() {
        return null;
    }

    @Override
    public int getHdmiPort(int source) {
        return -1;
    }

    @Override
    public int[] queryAllSceneModes(int source) {
        return null;
    }

    @Override
    public int[] queryAllColorTempModes() {
        return null;
    }

    @Override
    public int[] queryAllSoundEffectModes() {
        return null;
    }

    @Override
    public int[] queryAllEqualizerBaseSettingsIds() {
        return null;
    }

    @Override
    public float queryPictureAttrRange(int item) {
        return 0;
    }

    @Override
    public int[] queryAllAspectRatios(int source) {
        return null;
    }

    @Override
    public int[] queryAll3DFormats() {
        return null;
    }

    @Override
    public Resolution[] queryAvailableResolutions() {
        return null;
    }

    @Override
    public boolean isHdmiArcSupported() {
        return false;
    }

    @Override
    public PlayerParameterPair[] getPlayerParameters(int source) {
        return null;
    }

    /**
     * Returns an empty string, where the other string queries here return null.
     */
    @Override
    public String getPlayerDataSourceConfig(int source, String... extra_settings) {
        return "";
    }

    @Override
    public FreqRange getSourceFreqRange(int source) {
        return null;
    }

    @Override
    public boolean setCommonCommand(String command, String... args) {
        // Accepts no command and always reports false.
        return false;
    }
}
