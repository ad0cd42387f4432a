/* Stand-in for the Baidu location SDK, which no registry serves: called members only. start()
 * reports at once, to each registered listener, the location given by the setting "location.stub" (a Java system
 * property): "latitude,longitude,country,province,city,district,street", e.g.
 * -Dlocation.stub=39.91,116.40,China,Beijing,Beijing,Dongcheng,Chang'an Avenue. Without the
 * setting, or with an unreadable one, the report carries no fix (TypeNone). */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String SETTING = "location.stub";
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        BDLocation location = read(System.getProperty(SETTING));
        for (BDLocationListener l : new ArrayList<>(mListeners)) {
            l.onReceiveLocation(location);
        }
    }

    /** Nothing runs between fixes, so there is nothing to stop. */
    public void stop() {
    }

    private static BDLocation read(String setting) {
        BDLocation location = new BDLocation();
        if (setting == null) {
            return location;
        }
        String[] parts = setting.split(",", -1);
        try {
            location.latitude = Double.parseDouble(parts[0].trim());
            location.longitude = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            return location;
        }
        location.country = parts.length > 2 ? parts[2] : null;
        location.province = parts.length > 3 ? parts[3] : null;
        location.city = parts.length > 4 ? parts[4] : null;
        location.district = parts.length > 5 ? parts[5] : null;
        location.street = parts.length > 6 ? parts[6] : null;
        location.locType = BDLocation.TypeNetWorkLocation;
        return location;
    }
}
