/*
 * Describes one video output mode by an int id from 0 to 20, with its width, height, refresh rate,
 * scan type and display name. The public constructor validates the id with checkId. Only when the
 * id is accepted does it fill the fields from five parallel lookup methods keyed by the same id,
 * so those tables must be kept in step when an id is added or changed. An id outside 0..20 leaves
 * the object at its field defaults and not marked supported. The recommended and supported flags
 * are public fields that callers may change later, and the getters, toString and equals read the
 * stored fields rather than recomputing them from the id.
 */
package mitv.display;

public class Resolution {
    /**
     * Ids are not ordered by size or rate: 720p at 60 Hz is 4 while 720p at 50 Hz is 5, and ids 15
     * and 16 sit between the 4K ids 14 and 17.
     */
    public static final int RESOLUTION_ID_1080I50HZ = 10;
    public static final int RESOLUTION_ID_1080I60HZ = 9;
    public static final int RESOLUTION_ID_1080P24HZ = 8;
    public static final int RESOLUTION_ID_1080P50HZ = 7;
    public static final int RESOLUTION_ID_1080P60HZ = 6;
    public static final int RESOLUTION_ID_480CVBS30HZ = 16;
    public static final int RESOLUTION_ID_480I60HZ = 0;
    public static final int RESOLUTION_ID_480P60HZ = 1;
    public static final int RESOLUTION_ID_4K2K24HZ = 11;
    public static final int RESOLUTION_ID_4K2K25HZ = 12;
    public static final int RESOLUTION_ID_4K2K30HZ = 13;
    public static final int RESOLUTION_ID_4K2KP50HZ420 = 17;
    public static final int RESOLUTION_ID_4K2KP50HZ444 = 19;
    public static final int RESOLUTION_ID_4K2KP60HZ420 = 18;
    public static final int RESOLUTION_ID_4K2KP60HZ444 = 20;
    public static final int RESOLUTION_ID_4K2KSMPTE24HZ = 14;
    public static final int RESOLUTION_ID_576CVBS25HZ = 15;
    public static final int RESOLUTION_ID_576I50HZ = 2;
    public static final int RESOLUTION_ID_576P50HZ = 3;
    public static final int RESOLUTION_ID_720P50HZ = 5;
    public static final int RESOLUTION_ID_720P60HZ = 4;
    public static final int RESOLUTION_ID_UNKNOWN = -1;
    public int mHeight = 0;
    public boolean mIsProgressive;
    public boolean mIsRecommended;
    public boolean mIsSupported;
    public int mRefreshRate = 0;
    public String mResolutionName = "";
    /**
     * The defaults describe an unknown mode: id -1, zero size and rate, an empty name and all
     * three flags false. Objects built with a rejected id keep exactly these values.
     */
    public int mResolutionId = RESOLUTION_ID_UNKNOWN;
    public int mWidth = 0;

    private Resolution(String displayName, int w, int h, int refreshRate, boolean isProgressive) {
    }

    /**
     * For example, id 6 yields 1920x1080 at 60 Hz, progressive, named "1080P60HZ", supported and
     * not recommended. Id 21 yields an object with id -1 and mIsSupported false, so callers should
     * check isSurpported or getResolutionId before using the size.
     */
    public Resolution(int resolutionId) {
        if (checkId(resolutionId)) {
            this.mResolutionId = resolutionId;
            this.mWidth = parseWidth(this.mResolutionId);
            this.mHeight = parseHeight(this.mResolutionId);
            this.mRefreshRate = parseRefreshRate(this.mResolutionId);
            this.mResolutionName = parseResolutionName(this.mResolutionId);
            this.mIsProgressive = parseIsProgressive(this.mResolutionId);
            // The recommended flag is always false after construction; any recommendation has to
            // be set on the public field afterwards.
            this.mIsRecommended = false;
            // Supported is set true here only because the id passed checkId, so it reflects that
            // the id is known to this class.
            this.mIsSupported = true;
        }
    }

    /**
     * Accepts exactly the ids 0 through 20, which is the same set every parse method handles, so
     * an accepted id never reaches their fallback returns.
     */
    private boolean checkId(int resolutionId) {
        return resolutionId == 0 || resolutionId == 1 || resolutionId == 2 || resolutionId == 3 || resolutionId == 4 || resolutionId == 5 || resolutionId == 6 || resolutionId == 7 || resolutionId == 8 || resolutionId == 9 || resolutionId == 10 || resolutionId == 11 || resolutionId == 12 || resolutionId == 13 || resolutionId == 14 || resolutionId == 15 || resolutionId == 16 || resolutionId == 17 || resolutionId == 18 || resolutionId == 19 || resolutionId == 20;
    }

    /**
     * Names follow the constant names except in a few cases. Ids 15 and 16 produce "576I25HZ" and
     * "480I30HZ", ids 17 and 18 drop the 420 suffix, and ids 19 and 20 keep 444. An unknown id
     * gives null, but the constructor never passes one, so mResolutionName stays "" for rejected
     * ids.
     */
    private String parseResolutionName(int resolutionId) {
        if (resolutionId == 0) {
            return "480I60HZ";
        }
        if (resolutionId == 1) {
            return "480P60HZ";
        }
        if (resolutionId == 2) {
            return "576I50HZ";
        }
        if (resolutionId == 3) {
            return "576P50HZ";
        }
        if (resolutionId == 4) {
            return "720P60HZ";
        }
        if (resolutionId == 5) {
            return "720P50HZ";
        }
        if (resolutionId == 6) {
            return "1080P60HZ";
        }
        if (resolutionId == 7) {
            return "1080P50HZ";
        }
        if (resolutionId == 8) {
            return "1080P24HZ";
        }
        if (resolutionId == 9) {
            return "1080I60HZ";
        }
        if (resolutionId == 10) {
            return "1080I50HZ";
        }
        if (resolutionId == 11) {
            return "4K2K24HZ";
        }
        if (resolutionId == 12) {
            return "4K2K25HZ";
        }
        if (resolutionId == 13) {
            return "4K2K30HZ";
        }
        if (resolutionId == 14) {
            return "4K2KSMPTE24HZ";
        }
        if (resolutionId == 15) {
            return "576I25HZ";
        }
        if (resolutionId == 16) {
            return "480I30HZ";
        }
        if (resolutionId == 17) {
            return "4K2KP50HZ";
        }
        if (resolutionId == 18) {
            return "4K2KP60HZ";
        }
        if (resolutionId == 19) {
            return "4K2KP50HZ444";
        }
        if (resolutionId == 20) {
            return "4K2KP60HZ444";
        }
        return null;
    }

    /**
     * Only ids 0, 2, 9, 10, 15 and 16 are interlaced. Every other accepted id is progressive, and
     * an unknown id falls back to false.
     */
    private boolean parseIsProgressive(int resolutionId) {
        if (resolutionId == 0) {
            return false;
        }
        if (resolutionId == 1) {
            return true;
        }
        if (resolutionId == 2) {
            return false;
        }
        if (resolutionId == 3) {
            return true;
        }
        if (resolutionId == 4) {
            return true;
        }
        if (resolutionId == 5) {
            return true;
        }
        if (resolutionId == 6) {
            return true;
        }
        if (resolutionId == 7) {
            return true;
        }
        if (resolutionId == 8) {
            return true;
        }
        if (resolutionId == 9) {
            return false;
        }
        if (resolutionId == 10) {
            return false;
        }
        if (resolutionId == 11) {
            return true;
        }
        if (resolutionId == 12) {
            return true;
        }
        if (resolutionId == 13) {
            return true;
        }
        if (resolutionId == 14) {
            return true;
        }
        if (resolutionId == 15) {
            return false;
        }
        if (resolutionId == 16) {
            return false;
        }
        if (resolutionId == 17) {
            return true;
        }
        if (resolutionId == 18) {
            return true;
        }
        if (resolutionId == 19) {
            return true;
        }
        if (resolutionId == 20) {
            return true;
        }
        return false;
    }

    /**
     * Rates are whole hertz: 24 for ids 8, 11 and 14, 25 for ids 12 and 15, and 30 for ids 13 and
     * 16. A return of 0 marks an unknown id.
     */
    private int parseRefreshRate(int resolutionId) {
        if (resolutionId == 0) {
            return 60;
        }
        if (resolutionId == 1) {
            return 60;
        }
        if (resolutionId == 2) {
            return 50;
        }
        if (resolutionId == 3) {
            return 50;
        }
        if (resolutionId == 4) {
            return 60;
        }
        if (resolutionId == 5) {
            return 50;
        }
        if (resolutionId == 6) {
            return 60;
        }
        if (resolutionId == 7) {
            return 50;
        }
        if (resolutionId == 8) {
            return 24;
        }
        if (resolutionId == 9) {
            return 60;
        }
        if (resolutionId == 10) {
            return 50;
        }
        if (resolutionId == 11) {
            return 24;
        }
        if (resolutionId == 12) {
            return 25;
        }
        if (resolutionId == 13) {
            return 30;
        }
        if (resolutionId == 14) {
            return 24;
        }
        if (resolutionId == 15) {
            return 25;
        }
        if (resolutionId == 16) {
            return 30;
        }
        if (resolutionId == 17) {
            return 50;
        }
        if (resolutionId == 18) {
            return 60;
        }
        if (resolutionId == 19) {
            return 50;
        }
        if (resolutionId == 20) {
            return 60;
        }
        return 0;
    }

    /**
     * Ids 0-3, 15 and 16 are all 720 wide. The 4K ids are 3840 wide except id 14, which is 4096.
     */
    private int parseWidth(int resolutionId) {
        if (resolutionId == 0) {
            return 720;
        }
        if (resolutionId == 1) {
            return 720;
        }
        if (resolutionId == 2) {
            return 720;
        }
        if (resolutionId == 3) {
            return 720;
        }
        if (resolutionId == 4) {
            return 1280;
        }
        if (resolutionId == 5) {
            return 1280;
        }
        if (resolutionId == 6) {
            return 1920;
        }
        if (resolutionId == 7) {
            return 1920;
        }
        if (resolutionId == 8) {
            return 1920;
        }
        if (resolutionId == 9) {
            return 1920;
        }
        if (resolutionId == 10) {
            return 1920;
        }
        if (resolutionId == 11) {
            return 3840;
        }
        if (resolutionId == 12) {
            return 3840;
        }
        if (resolutionId == 13) {
            return 3840;
        }
        if (resolutionId == 14) {
            return 4096;
        }
        if (resolutionId == 15) {
            return 720;
        }
        if (resolutionId == 16) {
            return 720;
        }
        if (resolutionId == 17) {
            return 3840;
        }
        if (resolutionId == 18) {
            return 3840;
        }
        if (resolutionId == 19) {
            return 3840;
        }
        if (resolutionId == 20) {
            return 3840;
        }
        return 0;
    }

    /**
     * Heights pair with parseWidth, so id 14 is 4096x2160 and ids 17-20 are 3840x2160. Ids 17 and
     * 19, and likewise 18 and 20, therefore share size, rate and scan type and differ only in id
     * and name.
     */
    private int parseHeight(int resolutionId) {
        if (resolutionId == 0) {
            return 480;
        }
        if (resolutionId == 1) {
            return 480;
        }
        if (resolutionId == 2) {
            return 576;
        }
        if (resolutionId == 3) {
            return 576;
        }
        if (resolutionId == 4) {
            return 720;
        }
        if (resolutionId == 5) {
            return 720;
        }
        if (resolutionId == 6) {
            return 1080;
        }
        if (resolutionId == 7) {
            return 1080;
        }
        if (resolutionId == 8) {
            return 1080;
        }
        if (resolutionId == 9) {
            return 1080;
        }
        if (resolutionId == 10) {
            return 1080;
        }
        if (resolutionId == 11) {
            return 2160;
        }
        if (resolutionId == 12) {
            return 2160;
        }
        if (resolutionId == 13) {
            return 2160;
        }
        if (resolutionId == 14) {
            return 2160;
        }
        if (resolutionId == 15) {
            return 576;
        }
        if (resolutionId == 16) {
            return 480;
        }
        if (resolutionId == 17) {
            return 2160;
        }
        if (resolutionId == 18) {
            return 2160;
        }
        if (resolutionId == 19) {
            return 2160;
        }
        if (resolutionId == 20) {
            return 2160;
        }
        return 0;
    }

    public int getResolutionId() {
        return this.mResolutionId;
    }

    public int getWidth() {
        return this.mWidth;
    }

    public int getHeight() {
        return this.mHeight;
    }

    public int getRefreshRate() {
        return this.mRefreshRate;
    }

    public String getResolutionName() {
        return this.mResolutionName;
    }

    public boolean isProgressive() {
        return this.mIsProgressive;
    }

    public boolean isRecommended() {
        return this.mIsRecommended;
    }

    /**
     * Returns the stored flag, which the constructor set from checkId unless a caller has since
     * overwritten the public field.
     */
    public boolean isSurpported() {
        return this.mIsSupported;
    }

    /**
     * Shows p or i for the scan type. Id 6 prints "resolution [6-1080P60HZ, 1920x1080p@60Hz, *:
     * false, true]" and a rejected id prints "resolution [-1-, 0x0i@0Hz, *: false, false]".
     */
    public String toString() {
        String prg = this.mIsProgressive ? "p" : "i";
        return "resolution [" + this.mResolutionId + "-" + this.mResolutionName + ", " + this.mWidth + "x" + this.mHeight + prg + "@" + this.mRefreshRate + "Hz, *: " + this.mIsRecommended + ", " + this.mIsSupported + "]";
    }

    /**
     * Compares id, width, height, refresh rate and scan type, but not the name or the two flags.
     * Two objects with the same id therefore compare equal even if only one is marked recommended.
     * Any other case, including a non-Resolution argument, falls back to identity through
     * super.equals.
     */
    public boolean equals(Object obj) {
        if (obj instanceof Resolution) {
            Resolution that = (Resolution) obj;
            if (this.mResolutionId == that.mResolutionId && this.mWidth == that.mWidth && this.mHeight == that.mHeight && this.mRefreshRate == that.mRefreshRate && this.mIsProgressive == that.mIsProgressive) {
                return true;
            }
        }
        return super.equals(obj);
    }
}
