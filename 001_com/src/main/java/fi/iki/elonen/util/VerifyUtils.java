/*
 * Keeps one shared map from user id to sign: save adds or replaces an entry, delete removes it,
 * and verifyUserMsg checks a sign against it. The map is created by the first save, so before then
 * delete does nothing and every check fails.
 */
package fi.iki.elonen.util;

import java.util.HashMap;
import java.util.Map;

public class VerifyUtils {

    private Map<String, String> map;
    public static VerifyUtils verifyUtils = null;
    private static final String SIGN = "sign";

    public static VerifyUtils getInstance() {
        if (verifyUtils == null) {
            synchronized (VerifyUtils.class) {
                verifyUtils = new VerifyUtils();
            }
        }
        return verifyUtils;
    }

    public void save(String userId, String sign) {
        if (map == null)
            map = new HashMap<>();
        map.put(userId, sign);
    }

    public void delete(String userId) {
        if (map != null)
            map.remove(userId);
    }

    public boolean verifyUserMsg(String userId, String sign) {
        // A stored sign compared with a null or different sign gives false.
        if (map != null && map.get(userId) != null && map.get(userId).equals(sign))
            return true;
        return false;
    }

}
