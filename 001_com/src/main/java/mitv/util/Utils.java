/*
 * Reads and writes small text files by path, and checks the build characteristics property to tell
 * a TV from a box. File errors are logged rather than thrown.
 */
package mitv.util;

import android.os.SystemProperties;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Utils {
	private static final String TAG = "MiTv-Utils";

    /**
     * Joins all lines with "\n" and drops any final line break; a missing or unreadable file is
     * logged and yields whatever was read so far, or "" if nothing was read.
     */
    public static String catEntry(String entry) {
        BufferedReader br = null;
        String rts = "";
        try {
			br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(entry)), 512);

			String readEntry = null;
			while ((readEntry = br.readLine()) != null) {
				if (rts.length() > 0) {
					rts += "\n";
				}
				rts += readEntry;
			}
		} catch (Exception e) {
			Log.e(TAG, "read data exception for " + entry, e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e1) {
				}
			}
		}
		return rts;
	}


    /**
     * Writes rts with the platform default charset and replaces any earlier file content; it
     * always returns 0, and errors appear only in the log.
     */
    public static int echoEntry(String entry, String rts) {
        OutputStreamWriter osw = null;
        try {
            osw = new OutputStreamWriter(new FileOutputStream(entry));
            osw.write(rts, 0, rts.length());
		} catch (Exception e) {
            Log.e(TAG, "final write data to file " + entry + " execetpion="
					+ e);
		} finally {
            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException e1) {
                }
            }
        }
		return 0;
	}

    /**
     * A value of "tv" returns true, while "tv,stb" or "mbx,tv" returns false; the "none" default
     * for an unset property contains no "tv", so it also returns false.
     */
    public static boolean isTvProductFromCharacters() {
        String characters = SystemProperties.get("ro.build.characteristics", "none");

        boolean isstb = characters.indexOf("stb") > -1 ? true : false;
        boolean ismbx = characters.indexOf("mbx") > -1 ? true : false;
        boolean istv = characters.indexOf("tv") > -1 ? true : false;

        /**
         * stb / mbx means a box; only a tv characteristic without them counts as a TV
         */
        if (!istv || (istv && (ismbx || isstb))) {
            return false;
        }
        return true;
    }
}
