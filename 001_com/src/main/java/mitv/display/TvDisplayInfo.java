/*
 * Defines codes for panel size, surface shape and panel maker, yet every query here returns a
 * fixed value. Size, maker and surface return -1, the matching UNKNOWN code; is4KDisplay returns
 * false and the 3D attribute returns 0.
 */
package mitv.display;

public class TvDisplayInfo {
    /**
     * Size codes are indexes 0 to 10 in ascending inch order, not inch counts, so 5 is the 55-inch
     * code.
     */
    public static final int TV_DISPLAY_INCHSIZE_40 = 0;
    public static final int TV_DISPLAY_INCHSIZE_43 = 1;
    public static final int TV_DISPLAY_INCHSIZE_47 = 2;
    public static final int TV_DISPLAY_INCHSIZE_48 = 3;
    public static final int TV_DISPLAY_INCHSIZE_49 = 4;
    public static final int TV_DISPLAY_INCHSIZE_55 = 5;
    public static final int TV_DISPLAY_INCHSIZE_60 = 6;
    public static final int TV_DISPLAY_INCHSIZE_65 = 7;
    public static final int TV_DISPLAY_INCHSIZE_70 = 8;
    public static final int TV_DISPLAY_INCHSIZE_75 = 9;
    public static final int TV_DISPLAY_INCHSIZE_80 = 10;
    public static final int TV_DISPLAY_INCHSIZE_UNKNOWN = -1;
    public static final int TV_DISPLAY_SURFACE_CURVE = 1;
    public static final int TV_DISPLAY_SURFACE_FLAT = 0;
    public static final int TV_DISPLAY_SURFACE_UNKNOWN = -1;
    public static final int TV_DISPLAY_VENDOR_AUO = 2;
    public static final int TV_DISPLAY_VENDOR_COST = 3;
    public static final int TV_DISPLAY_VENDOR_LG = 0;
    public static final int TV_DISPLAY_VENDOR_SAMSUNG = 1;
    public static final int TV_DISPLAY_VENDOR_UNKNOWN = -1;

    public int getDisplayInchSize() {
        return -1;
    }

    public int getDisplayVendor() {
        return -1;
    }

    public boolean is4KDisplay() {
        return false;
    }

    /**
     * The value 0 has no named constant in this class.
     */
    public int getDisplay3DAttribute() {
        return 0;
    }

    public int getDisplaySurfaceType() {
        return -1;
    }
}
