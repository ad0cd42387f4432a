/*
 * Keeps an in-memory map from user id to sign for later checks; save, delete and verifyUserMsg
 * synchronize on the instance, and the map is created on the first save.
 */
package fi.iki.elonen.util;

import java.util.HashMap;
import java.util.Map;

public class VerifyUtils {
	
	public static VerifyUtils verifyUtils;
	
	public static VerifyUtils getInstance() {
		if (null == verifyUtils) {
			synchronized (VerifyUtils.class) {
				verifyUtils = new VerifyUtils();
			}
		}
		return verifyUtils;
	}
	
	private Map<String, String> map;//maps user id to sign
    private static final String SIGN = "sign";

    /**
     * 存储资源
     */
	public synchronized void save(String mUserId, String mSign) {
		if (map == null) {
			map = new HashMap<String, String>();
		}
		// Saving again for a user replaces the previous sign.
		map.put(mUserId, mSign);
	}
	/**
	 * 删除指定用户的资源
	 */
	public synchronized void delete(String mUserId) {
		if (map != null) {
			map.remove(mUserId);
		}
	}
	/**
	 * 验证用户的签名是否与已存储的一致
	 */
	public synchronized boolean verifyUserMsg(String mUserId, String mSign) {
		if (map != null) {
			// An unknown user fails even when mSign is null.
			if (null != map.get(mUserId) && map.get(mUserId).equals(mSign)) {
				return true;
			}
		}
		return false;
	}
}
