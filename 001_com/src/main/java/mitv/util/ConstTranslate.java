/*
 * Turns numeric TV setting ids into readable names for input sources, picture scene modes, colour
 * temperatures, sound effect modes, aspect ratios, 3D modes, digital TV routes, S/PDIF output
 * modes and sound output devices. Each static method is a standalone switch that starts from a
 * fallback string and keeps it when the id matches no case, so callers never get null. No state is
 * shared, and the constructor does nothing.
 */
package mitv.util;

public class ConstTranslate {

    public ConstTranslate() {

    }

    /**
     * Only ids 0-2, 23-25, 28, 34, 35, 42 and 43 are named, and the ids are sparse, so 26 falls
     * back to "UNSUPPORT"; this is the only method whose fallback is not "unknown".
     */
    public static String getInputSourceName(int sourceid) {
        String sourceName = "UNSUPPORT";
        switch (sourceid) {
            case 0:
                sourceName = "VGA";
                break;
            case 1:
                sourceName = "TV";
                break;
            case 2:
                sourceName = "AV";
                break;
            case 23:
                sourceName = "HDMI1";
                break;
            case 24:
                sourceName = "HDMI2";
                break;
            case 25:
                sourceName = "HDMI3";
                break;
            case 28:
                sourceName = "DTMB";
                break;
            case 34:
                sourceName = "STORAGE";
                break;
            case 35:
                sourceName = "KTV";
                break;
            case 42:
                sourceName = "AUX";
                break;
            case 43:
                sourceName = "SPDIFIN";
                break;
        }
        return sourceName;
    }

    /**
     * Cases are listed out of numeric order (6 before 5 and 4), which does not affect matching;
     * ids 0 to 9 are named, and anything else, such as -1 or 10, returns "unknown".
     */
    public static String getSceneModeName(int sceneid) {
        String sceneName = "unknown";
        switch (sceneid) {
            case 0:
                sceneName = "default";
                break;
            case 1:
                sceneName = "user";
                break;
            case 2:
                sceneName = "monitor";
                break;
            case 3:
                sceneName = "movie";
                break;
            case 6:
                sceneName = "sports";
                break;
            case 5:
                sceneName = "picture";
                break;
            case 4:
                sceneName = "game";
                break;
            case 7:
                sceneName = "sony";
                break;
            case 8:
                sceneName = "samsung";
                break;
            case 9:
                sceneName = "sharp";

        }
        return sceneName;
    }

    /**
     * Only 0, 1 and 2 are named, so 3 returns "unknown".
     */
    public static String getColorTempName(int colortempid) {
        String name = "unknown";

        switch (colortempid) {
            case 0:
                name = "cool";
                break;
            case 1:
                name = "standard";
                break;
            case 2:
                name = "warm";

        }
        return name;
    }

    /**
     * Ids 0 to 2 map to normal, movie and news, and any other value gives "unknown".
     */
    public static String getSoundEffectModeName(int sounmodeid) {
        String name = "unknown";

        switch (sounmodeid) {
            case 0:
                name = "normal";
                break;
            case 1:
                name = "movie";
                break;
            case 2:
                name = "news";
        }
        return name;
    }

    /**
     * Ids 1 to 6 are named, listed out of order; 0 has no name here and returns "unknown".
     */
    public static String getAspectRadioName(int radioid) {
        String name = "unknown";

        switch (radioid) {
            case 2:
                name = "scretch to 16:9";
                break;
            case 4:
                name = "appropriate scretch";
                break;
            case 1:
                name = "keep ratio";
                break;
            case 5:
                name = "simple enlargement";
                break;
            case 6:
                name = "overscan enlargement";
                break;
            case 3:
                name = "vendor smart scretch";
        }
        return name;
    }

    /**
     * Id 0 means 3D is off, and 1 to 4 select detection or a specific frame layout; any other id
     * gives "unknown".
     */
    public static String get3DName(int threedid) {
        String name = "unknown";

        switch (threedid) {
            case 0:
                name = "close 3d";
                break;
            case 1:
                name = "auto detect 3d";
                break;
            case 2:
                name = "side by side";
                break;
            case 3:
                name = "top and bottom";
                break;
            case 4:
                name = "frame packing";

        }
        return name;
    }

    public static String getDtvRouteName(int routeid) {
        String name = "unknown";
        switch (routeid) {
            case 0:
                name = "DTMB";
                break;
            case 1:
                name = "DVBC";
                break;
            case 2:
                name = "DVBT";
        }
        return name;
    }

    /**
     * Ids 0 and 1 both mean output is on and differ only in PCM versus non-PCM data; 2 means off.
     */
    public static String getSpdifOutputName(int mode) {
        String name = "unknown";

        switch (mode) {
            case 0:
                name = "on and output pcm";
                break;
            case 1:
                name = "on and output non pcm";
                break;
            case 2:
                name = "off";
        }
        return name;
    }

    /**
     * Ids 0 to 4 are named; the switch lists 2 before 1, which does not change the result.
     */
    public static String getSoundOutputDevice(int deviceid) {
        String name = "unknown";

        switch (deviceid) {
            case 0:
                name = "inner_speaker";
                break;
            case 2:
                name = "mi_soundbar";
                break;
            case 1:
                name = "outer_speaker";
                break;
            case 3:
                name = "hdmi_arc";
                break;
            case 4:
                name = "miport";
        }
        return name;
    }
}
