/*
 * Sets up the application process: statistics and ad SDKs, the xUtils framework, logging, a crash
 * handler, a location request, the device ID and hardware volume, in that order. The device ID is
 * first read from DataService. If it is negative, a login request is sent with a hashed box
 * identifier, the SDK level and a local server URL. A returned "deviceid" is stored in a volatile
 * field and persisted. Other code reads the ID through static getters. getDeviceIDWait posts
 * initData to the UI handler, then blocks on a lock until setDeviceID notifies with a positive ID
 * or the timeout runs out.
 */
package com.pelmezo.tv.application;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.dalsaria.ad.AdSystem;
import com.pelmezo.tv.entity.Param;
import com.pelmezo.tv.http.HttpService;
import com.pelmezo.tv.http.IHttpCallback;
import com.pelmezo.tv.usb.HardwareVolume;
import com.pelmezo.tv.usb.MiHardWareVolume;
import com.pelmezo.tv.utils.Commons;
import com.pelmezo.tv.utils.LocationHelper;
import com.pelmezo.tv.utils.LoggerUtil;
import com.pelmezo.tv.utils.NetworkUtil;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.UUID;

import org.xutils.x;

public class TVApplication extends Application {
    private static final String TAG = "TVApplication";
    /**
     * Sentinel for a device ID that is not yet known; any negative value makes initData start a
     * login request.
     */
    public static final int UNINIT_DEVICEID = -1;
    private static TVApplication sApplication = null;
    /**
     * Written only under mDeviceIDLock, while volatile lets getDeviceID read it from any thread
     * without taking the lock.
     */
    private volatile int deviceID = UNINIT_DEVICEID;
    /**
     * Monitor object for wait and notifyAll on the device ID; a zero-length array serves only as a
     * lock.
     */
    private Object mDeviceIDLock = new byte[0];
    /**
     * Created in the instance initializer, so it is bound to the looper of the thread that
     * constructs the application, which on Android is the main thread.
     */
    private Handler mUIHandler;
    /**
     * Stops a second login request while one is pending; every callback outcome clears it.
     */
    private boolean mRequestingDeviceData;

    {
        mUIHandler = new Handler();
    }

    public static TVApplication getInstance() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initMiState();
        AdSystem.getInstance(this).init("AD_APP_KEY_PLACEHOLDER",
                "AD_APP_SECRET_PLACEHOLDER", "1008");
        AdSystem.setLogState(true);
        // The static getters reach this instance from here on.
        sApplication = this;
        x.Ext.init(this);
        LoggerUtil.initLogger(this);

        // Logs the trace, then hands the exception to the earlier default handler.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Printing into an in-memory stream captures the full trace, including causes, as
                // one string for the logger.
                ex.printStackTrace(new PrintStream(stream, true));
                LoggerUtil.error(TAG, stream.toString());

                ex.printStackTrace();
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, ex);
                } else {
                    // There is no earlier handler to delegate to, so the process ends itself; exit
                    // code 10 is used only if killProcess has not already ended it.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(10);
                }
            }
        });

        LocationHelper.requestLocation();

        // The login request is asynchronous, so onCreate continues to hardware volume setup
        // without waiting for an ID.
        initData();
        initHardwareVolume();
    }

    /**
     * 小米状态统计初始化
     */
    private void initMiState() {
        // Statistics credentials and channel come from manifest meta-data entries.
        String APPID = Commons.getMetaValue(this, "MI_APPID");
        String APPKEY = Commons.getMetaValue(this, "MI_APPKEY");
        String CHANNEL = Commons.getMetaValue(this, "MI_CHANNEL");

        MiStatInterface.initialize(this, APPID, APPKEY, CHANNEL);
        MiStatInterface.enableExceptionCatcher(true);//异常捕捉
    }

    public void initHardwareVolume() {
        MiHardWareVolume.getMiTV3SWithInit(this);  //小米TV3s 硬件调音
        // HardwareVolume.obtain runs on its own thread so onCreate is not blocked; any exception
        // is printed and dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HardwareVolume.obtain(getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void initData() {
        // The persisted ID seeds the field first; only a negative result leads to a network login.
        setDeviceID(DataService.obtain().getDeviceID());
        if (getDeviceID() < 0) {
            if (!mRequestingDeviceData) {
                mRequestingDeviceData = true;
                // The hardware serial is used, or a random UUID when it is empty or "unknown". The
                // UUID fallback gives a different identifier on each run.
                String boxInfo = Build.SERIAL;
                if (Commons.isNull(boxInfo) || "unknown".equals(boxInfo)) {
                    boxInfo = UUID.randomUUID().toString();
                }
                // Only the MD5 hash of the identifier is sent and logged.
                boxInfo = Commons.getMD5(boxInfo, "utf-8");

                Log.e(TAG, "android.os.Build.SERIAL = " + boxInfo);
                int sdk = android.os.Build.VERSION.SDK_INT;
                Log.e(TAG, "android.os.Build.VERSION.SDK_INT = " + sdk);
                String release = android.os.Build.VERSION.RELEASE;
                Log.e(TAG, "android.os.Build.VERSION.RELEASE = " + release);
                String myIP = NetworkUtil.getLocalIpAddress();
                String localServerUrl = "http://" + myIP + ":" + 8080;

                HttpService.tvAppLogin(boxInfo, localServerUrl, sdk + "", new IHttpCallback<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> result) {
                        // Cleared first, so a later call can retry even if the result cannot be
                        // parsed.
                        mRequestingDeviceData = false;
                        Log.e(TAG, "result : " + result);
                        try {
                            // Only a non-empty "deviceid" is applied. "42" sets 42, wakes waiters
                            // and is persisted. A non-numeric value throws NumberFormatException,
                            // which is printed, and the ID and stored param stay unchanged.
                            String idStr = result.get("deviceid");
                            if (!Commons.isNull(idStr)) {
                                setDeviceID(Integer.parseInt(idStr));
                                DataService.obtain().saveOrUpdateParam(Param.ParamType.DEVICE_ID, idStr);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mRequestingDeviceData = false;
                        Log.e(TAG, "tvAppLogin onError", throwable);
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onFailed(int errCode, String msg) {
                        // A failed reply only clears the flag; the ID stays negative, so waiters
                        // run until their timeout.
                        mRequestingDeviceData = false;
                    }
                });
            }
        }
    }

    /**
     * Waiters are notified only for positive IDs; writing zero or a negative value wakes no one.
     */
    private void setDeviceID(int id) {
        synchronized (mDeviceIDLock) {
            deviceID = id;
            if (deviceID > 0) {
                mDeviceIDLock.notifyAll();
            }
        }
    }

    /**
     * Non-blocking; can return UNINIT_DEVICEID.
     */
    public static int getDeviceID() {
        return sApplication.instanceGetDeviceID();
    }

    /**
     * Blocks up to timeOut milliseconds. From the main thread, the posted initData can run only
     * after this returns.
     */
    public static int getDeviceIDWait(int timeOut) {
        return sApplication.instanceGetDeviceIDWait(timeOut);
    }

    private int instanceGetDeviceID() {
        return deviceID;
    }

    private int instanceGetDeviceIDWait(int timeOutMillis) {
        // A positive ID returns at once without a new request.
        if (deviceID <= 0) {
            // Posted rather than called, so initData runs on the handler's thread.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });
            // A negative timeout becomes 0; the loop is then skipped and the current ID is
            // returned immediately.
            if (timeOutMillis < 0) {
                timeOutMillis = 0;
            }
            long startTime = System.currentTimeMillis();
            long remainTime = timeOutMillis;
            synchronized (mDeviceIDLock) {
                // Remaining time is recomputed after each wake-up, including spurious ones; with a
                // 3000 ms timeout and a wake at 1200 ms, it waits 1800 ms more.
                while (deviceID < 0 && remainTime > 0) {
                    try {
                        mDeviceIDLock.wait(remainTime);
                        remainTime = timeOutMillis - (System.currentTimeMillis() - startTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }

                return deviceID;
            }
        } else {
            return deviceID;
        }
    }
}
