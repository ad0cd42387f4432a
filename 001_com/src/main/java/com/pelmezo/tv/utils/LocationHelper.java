/*
 * Obtains one device location through the Baidu location SDK and caches it in a static field that
 * all callers share. requestLocation first tries the copy stored through DataService and only
 * starts the location client if none exists. The listener registered in initLocationClient stops
 * the client, converts and saves any GPS, network or offline fix, then clears the locating flag.
 * Callers of getLocationWaiting block in waitLocation on the class monitor, which requestLocation
 * and setIsLocating(false) notify, while getLocation only reads the cache.
 */
package com.pelmezo.tv.utils;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelmezo.tv.application.DataService;
import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.Location;

/**
 * 百度SDK封装类
 */

public class LocationHelper {
    private LocationHelper() {
    }

    public static final String TAG = LocationHelper.class.getSimpleName();
    /**
     * Handler() binds to the looper of the thread that first loads this class, so the request
     * posted by getLocationWaiting runs there, not on the waiting thread.
     */
    private static Handler sUIHandler = new Handler();
    private static LocationClient sLocationClient;
    /**
     * Volatile so that a fix written by the listener is seen by threads that read it outside the
     * monitor, as getLocation and getLocationWaiting do.
     */
    private static volatile Location sLocation;
    /**
     * Read and written only inside the class monitor; true from client start until the listener
     * receives any result.
     */
    private static boolean sIsLocating;

    public static void requestLocation() {
        // A cached value short-circuits everything, with no storage read and no client start.
        if (sLocation == null) {
            sLocation = readLocalLocation();
            // Wakes threads in waitLocation so they recheck sLocation after the stored value is
            // loaded; if it is still null they wait again.
            synchronized (LocationHelper.class) {
                LocationHelper.class.notifyAll();
            }
            if (sLocation == null) {
                // Prevents a second start while a request is already running.
                if (isLocating()) {
                    android.util.Log.i(TAG, "locating has been started, return");
                } else if (sLocation != null) {
                    android.util.Log.i(TAG, "location has been initialized, return");
                } else {
                    setIsLocating(true);
                    if (sLocationClient == null) {
                        sLocationClient = initLocationClient(TVApplication.getInstance());
                    }
                    // The result arrives asynchronously in onReceiveLocation.
                    sLocationClient.start();
                }
            }
        }
    }

    private static LocationClient initLocationClient(Context appContext) {
        LocationClient locationClient = new LocationClient(appContext);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Coordinates arrive in the bd09ll system, and fromBDLocation copies them unchanged.
        option.setCoorType("bd09ll");
        // Needed for the country, province, city, district and street that fromBDLocation copies.
        option.setIsNeedAddress(true);
        option.setIgnoreKillProcess(false);//防杀
        option.SetIgnoreCacheException(true);
        option.setEnableSimulateGps(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Stopping after the first result makes each start yield one callback; the next
                // requestLocation starts the client again.
                sLocationClient.stop();
                int locationType = bdLocation.getLocType();
                // Any other result type leaves sLocation as it was, so waiters keep blocking until
                // their timeout.
                switch (locationType) {
                    case BDLocation.TypeGpsLocation:
                    case BDLocation.TypeNetWorkLocation:
                    case BDLocation.TypeOffLineLocation:
                        sLocation = fromBDLocation(bdLocation);
                        saveLocalLocation(sLocation);
                        break;
                }
                // Cleared for every result, success or not, which also wakes waiters through
                // setIsLocating.
                setIsLocating(false);
            }
        });
        return locationClient;
    }

    /**
     * Notifies only when clearing, so waitLocation callers wake once a request has finished.
     */
    private static synchronized void setIsLocating(boolean isLocating) {
        sIsLocating = isLocating;
        if (!sIsLocating) {
            LocationHelper.class.notifyAll();
        }
    }

    private static synchronized boolean isLocating() {
        return sIsLocating;
    }

    /**
     * Loops because wait can return with sLocation still null; left shrinks by the elapsed time,
     * so a timeout of 5000 woken after 1200 ms waits 3800 more. A timeout of 0 or less never
     * waits, and an interrupt ends the wait early.
     */
    private static synchronized void waitLocation(long timeout) {
        long left = timeout;
        long start = System.currentTimeMillis();
        while (sLocation == null && left > 0) {
            try {
                LocationHelper.class.wait(left);
                left = timeout - (System.currentTimeMillis() - start);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    public static Location getLocation() {
        return sLocation;
    }

    /**
     * Returns the cache at once when it is set; otherwise posts requestLocation and blocks up to
     * timeout ms, returning null if no fix arrived. If called on sUIHandler's thread, the posted
     * request runs only after the wait ends.
     */
    public static Location getLocationWaiting(long timeout) {
        Location location;
        if (sLocation != null) {
            location = sLocation;
        } else {
            sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestLocation();
                }
            });
            waitLocation(timeout);
            location = sLocation;
        }
        return location;
    }

    private static Location readLocalLocation() {
        return DataService.obtain().getLocation();
    }

    private static void saveLocalLocation(Location location) {
        DataService.obtain().saveOrUpdateLocation(location);
    }


    /**
     * A null input gives null; otherwise copies coordinates and address parts into the app's
     * Location entity.
     */
    private static Location fromBDLocation(BDLocation bdLocation) {
        Location location;
        if (bdLocation == null) {
            location = null;
        } else {
            location = new Location();
            location.setLongtitude(bdLocation.getLongitude());
            location.setLatitude(bdLocation.getLatitude());
            location.setCountry(bdLocation.getCountry());
            location.setProvince(bdLocation.getProvince());
            location.setCity(bdLocation.getCity());
            location.setDistrict(bdLocation.getDistrict());
            location.setStreet(bdLocation.getStreet());
        }
        return location;
    }
}
