/*
 * Hands out one DateFormater per pattern, built on first request and then reused from a concurrent
 * map. Android detection runs once at class load. On Android a Java formatter is kept if
 * formatting the current date gives non-null, and the Android one is used otherwise. Elsewhere the
 * Java formatter is always used.
 */
package darks.log.utils;

import darks.log.utils.time.AndroidDateFormater;
import darks.log.utils.time.DateFormater;
import darks.log.utils.time.JavaDateFormater;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TimeUtils {
	  
	private volatile static boolean androidFlag = false;
	private static ConcurrentMap<String, DateFormater> formatter;
	static {
		androidFlag = EnvUtils.isAndroidEnv();
		formatter = new ConcurrentHashMap<String, DateFormater>();
	}
	
	public static DateFormater getFormatter(String pattern) {
		DateFormater df = formatter.get(pattern);
		if (df == null) {
			synchronized (pattern) {
				// Checked again under the lock so a caller that waited on the same pattern object
				// does not overwrite a formatter just stored.
				df = formatter.get(pattern);
				if (df == null) {
					if (androidFlag) {
						df = getAndroidDateFormater(pattern);
					} else {
						df = new JavaDateFormater(pattern);
					}
					formatter.put(pattern, df);
				}
			}
		}
		return df;
	}
	
	// Prefers the Java formatter and falls back to the Android one if it fails
	private static DateFormater getAndroidDateFormater(String pattern ) {
		DateFormater formater;
		try {
			formater = new JavaDateFormater(pattern);
			String date = formater.format(new Date());
			if (date != null) {
				return formater;
			}
		} catch (Exception e) {
		}
		formater = new AndroidDateFormater(pattern);
		return formater;
	}
	
}
