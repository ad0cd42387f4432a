/*
 * Keeps the authorization settings a native player library needs and passes them to it through
 * JNI. A single shared instance collects values from several places: the app id and key from
 * manifest meta-data, a device id, a token directory, and the user credentials (uid, OEM token,
 * OEM serial). configureSdk reads the platform-derived values once, then configureChecked
 * validates everything and hands it to nativeConfig. Every credential setter, update or restore
 * clears the configured flag, so the next configure call pushes the new values again. The
 * remaining methods are thin wrappers over native queries, plus downloadSong, which checks and
 * serializes a request before calling native download code.
 */
package com.pelmezo.ktv.player.mediaplayer.video;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelmezo.android.stb.util.http.URLConstant;
import com.pelmezo.android.stb.util.interfaces.DownloadListener;
import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.android.stb.util.model.DownloadBean;
import com.pelmezo.ktv.common.biz.bean.ThunderResponse;
import com.pelmezo.ktv.player.helper.DeviceIdentifier;
import com.pelmezo.ktv.player.mediaplayer.config.Config;
import com.pelmezo.ktv.thunderijkplayer.mediaplayer.download.DownloadInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

class ThunderAuth {
    static final String TAG = ThunderAuth.class.getSimpleName();
    /**
     * Set to true only when nativeConfig returns true, and cleared by every credential change. It
     * is volatile so the unlocked fast-path checks see writes made under the class lock.
     */
    public volatile boolean configured = false;
    /**
     * Set only at the end of configureSdk, whatever that configuration returned. configure()
     * refuses to run while it is false.
     */
    public volatile boolean initialized = false;
    public String oemSn = null;
    public String uid = null;
    /**
     * Each prev field lets a restore method roll back one update: after setUid("A") and
     * updateUid("B"), prevUid is "A" and restoreUid() brings uid back to "A".
     */
    public String prevUid = null;
    public String oemToken = null;
    public String prevOemToken = null;
    public String sdkSn = null;
    public String prevOemSn = null;
    public String deviceKey = null;
    public ApplicationInfo appInfo = null;
    public String appId = null;
    /**
     * Stored as UTF-8 bytes by configureSdk and turned back into a String just before
     * nativeConfig.
     */
    public byte[] appKey = null;
    public String deviceId = null;
    public String tokenPath = null;
    public boolean forceVerifySsl = false;
    public String cacertPath = null;
    public static ThunderAuth instance;

    public ThunderAuth() {
    }

    /**
     * Double-checked creation that locks ThunderAuth.class, the same lock the configure methods
     * use.
     */
    public static ThunderAuth getInstance() {
        if (null == instance) {
            synchronized (ThunderAuth.class) {
                if (null == instance) instance = new ThunderAuth();
            }
        }
        return instance;
    }

    //===========java层方法===========
    public void updateOemToken(String value) {
        // Old value saved first so restoreOemToken can return to it; the cleared flag forces the
        // next configure to resend credentials.
        prevOemToken = oemToken;
        oemToken = value;
        configured = false;
    }

    public void updateOemSn(String value) {
        configured = false;
        prevOemSn = oemSn;
        oemSn = value;
    }

    public void updateUid(String value) {
        prevUid = uid;
        uid = value;
        configured = false;
    }

    /**
     * Unlike updateOemSn, this sets prevOemSn to the new value too, so a following restoreOemSn
     * leaves oemSn unchanged.
     */
    public void setOemSn(String value) {
        oemSn = value;
        prevOemSn = oemSn;
        configured = false;
    }

    public void setOemToken(String value) {
        oemToken = value;
        prevOemToken = oemToken;
        configured = false;
    }

    public String getKtvId() {
        return nativeGetKtvID();
    }

    public String getOemType() {
        return nativeGetOemType();
    }

    public String getSrcType() {
        return nativeGetSrcType();
    }

    public String getUploadId() {
        return nativeGetUploadId();
    }

    public String getVersion() {
        return nativeGetVersion();
    }

    /**
     * appId stays null until configureSdk has read it from meta-data.
     */
    public boolean supportsQr() {
        return nativeSupportQr(appId);
    }

    public void restoreOemToken() {
        oemToken = prevOemToken;
        configured = false;
    }

    public void restoreOemSn() {
        oemSn = prevOemSn;
        configured = false;
    }

    public void restoreUid() {
        uid = prevUid;
        configured = false;
    }

    public boolean supportsDownload() {
        return nativeWithDownload();
    }

    /**
     * Public entry for reconfiguring after a credential change; it fails with NOT_INITIALIZED
     * until configureSdk has finished once.
     */
    public PlayerInitInfo.ConfigInfo configure() {
        return configureChecked(true);
    }

    public PlayerInitInfo.ConfigInfo configureSdk(Context context){

        if(null == context){
            Logger.error(TAG, "context must not be null!");
            return PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_DATA_CONTEXT;
        }

        // Unlocked fast path; the same check is repeated under the lock in case another thread
        // finished configuring meanwhile.
        if(configured){
            Logger.warn(TAG, "configure again.");
            return PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_SUCCESS;
        }

        synchronized (ThunderAuth.class) {
            if (configured) {
                Logger.warn(TAG, "configure again.");
                return PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_SUCCESS;
            }

            // 读取meta-data
            PackageManager packageManager = context.getPackageManager();
            try {
                // On NameNotFoundException the trace is printed and appInfo keeps its earlier
                // value, null on first use, which the check below catches.
                appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if(null == appInfo){
                Logger.error(TAG,"retrieve application info failed");
                return PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_DATA_APPLICATION;
            }

            // 应用id
            String appIdValue = appInfo.metaData == null ? null : appInfo.metaData.getString("TD_APP_ID", null);
            if (appIdValue == null) {
                Logger.error(TAG, "meta-data TD_APP_ID not provided!");
                return PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_DATA_APP_ID;
            }
            appId = appIdValue;

            // 应用密钥
            String appKeyText = appInfo.metaData.getString("TD_APP_KEY", null);
            if (appKeyText == null) {
                Logger.error(TAG, "meta-data TD_APP_KEY not provided!");
                return PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_DATA_APP_KEY;
            }
            // A missing key returns early, so appKey is non-null whenever configureChecked(false)
            // is reached from here.
            appKey = appKeyText.getBytes(StandardCharsets.UTF_8);

            // 设备序列号
            // 使用MAC地址作为设备序列号
            deviceId = DeviceIdentifier.getDeviceId(context);
            // A null or empty id from DeviceIdentifier aborts with the MAC error code before any
            // other field is derived from it.
            if (TextUtils.isEmpty(deviceId)) {
                Logger.error(TAG, "failed to retrieve MAC address");
                return PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_DATA_MAC;
            }
            // sdkSn copies the already non-empty deviceId, so the check below always passes here.
            // For example, an id of "abc" gives sdkSn "abc", and deviceId and deviceKey both
            // become "abc_abc".
            sdkSn = deviceId;

            if (!TextUtils.isEmpty(sdkSn)) {
                deviceId += "_" + sdkSn;
            }
            deviceKey = deviceId;

            // getTokenDir relies on appInfo.metaData being non-null, which the TD_APP_ID check
            // above ensures.
            tokenPath = getTokenDir(appInfo, context) + File.separator + ".player.token";
            // 是否强制SSL校验
            forceVerifySsl = appInfo.metaData.getBoolean("FORCE_VERIFY_SSL", false);

            // Any existing file at this path is deleted before the native side is configured with
            // the path.
            cacertPath = context.getCacheDir() + "/.cacert.pem";
            File file = new File(cacertPath);
            if (file.exists()) {
                file.delete();
            }
            // Passes false because initialized is still false at this point; configure() alone
            // would reject the call.
            PlayerInitInfo.ConfigInfo configInfo = configureChecked(false);
            initialized = true;
            return configInfo;
        }
    }

    public boolean hasAuthCache() {
        return nativeCheckAuthCache();
    }

    public boolean needsConfig() {
        return nativeCheckNeedConfig();
    }

    public void setUid(String value) {
        uid = value;
        prevUid = uid;
        configured = false;
    }

    /**
     * Forwards the caller's buffer and wait flag unchanged; the returned ThunderResponse comes
     * straight from native code.
     */
    public ThunderResponse init(byte[] buffer, boolean waitTimeout) {
        return nativeInit(buffer, waitTimeout);
    }

    public boolean checkAuth() {
        return nativeCheckAuth();
    }

    public boolean playLog(String data, String stamp, long begin, long end, int backward, long songId,
                           String source) {
        return nativePlayLog(data, stamp, begin, end, backward, songId, source);
    }

    //===========JNI层方法===========
    private static native boolean nativeConfig(boolean debug, String serverAddress, String appId, String appKey, String deviceId, String tokenPath, String uid, String oemToken, String oemSn, String sdkSn, String version, String httpProxy, boolean httpsUsePort, boolean forceVerifySsl, String cacertPath);

    private static native ThunderResponse nativeInit(byte[] buffer, boolean waitTimeout);

    private static native boolean nativeCheckAuth();

    private static native boolean nativeCheckAuthCache();

    private static native boolean nativeCheckNeedConfig();

    private static native boolean nativePlayLog(String data, String stamp, long begin, long end, int backward, long songId, String source);

    /**
     * The only instance (non-static) native method; it is called solely from downloadSong.
     */
    private native int nativeGetDownloadData(SongDownloader songDownloader, DownloadListener downloadListener, String url, String jsonParam, boolean isTask, byte[] buffer);

    private static native String nativeGetKtvID();

    private static native String nativeGetOemType();

    private static native String nativeGetSrcType();

    private static native String nativeGetUploadId();

    private static native String nativeGetVersion();

    public static native Object[] nativeSearchOrder(int[] orderIds);

    public static native int nativeAddOrder(String order, byte[] data);

    private static native boolean nativeSupportQr(String appId);

    private static native boolean nativeWithDownload();

    /**
     * Chooses the external documents directory unless PLAYER_TOKEN_USE_CACHE_DIR is true or that
     * directory is unavailable. It checks that the directory works by writing a test file and
     * reading it back, and falls back to the app cache directory if the check fails. ai.metaData
     * must be non-null.
     */
    public static String getTokenDir(ApplicationInfo ai, Context context) {
        String tokenPath = null;
        boolean useCacheDir = ai.metaData.getBoolean("PLAYER_TOKEN_USE_CACHE_DIR", false);
        File file = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (file != null && !useCacheDir) {
            String externalDir = file.getAbsolutePath();
            File testFile = new File(externalDir + File.separator + ".test");
            FileInputStream inputStream = null;
            FileOutputStream os = null;
            try {
                // createNewFile returns false when .test already exists, so a leftover test file
                // makes the check fail and the cache directory is used.
                if (testFile.createNewFile()) {
                    Logger.debug(TAG, "create testFile success");
                    os = new FileOutputStream(testFile);
                    // Writes a single byte of value 2. read() returns that byte back, or -1 if the
                    // file is empty, so only a real round trip sets tokenPath.
                    os.write(2);
                    os.close();
                    inputStream = new FileInputStream(testFile);
                    int result = inputStream.read();
                    Logger.debug(TAG, "result = " + result);
                    if (result == 2) {
                        // The test file is removed only on success; on a failed read it is left in
                        // place.
                        testFile.delete();
                        tokenPath = file.getAbsolutePath();
                    }
                } else {
                    Logger.error(TAG, "create testFile failed:" + testFile.getAbsolutePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the output stream in case write threw before the explicit close above;
                // closing an already closed FileOutputStream has no effect.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
            if (tokenPath == null) {
                Logger.error(TAG, "Error! " + externalDir + " is not valid! use cache file.");
            }
        }
        // Reached when the external directory was skipped, unavailable or failed the check. The
        // cache directory is created if it is missing.
        if (tokenPath == null) {
            tokenPath = context.getCacheDir().getAbsolutePath();
            File f = context.getCacheDir();
            if (!f.exists()) {
                f.mkdirs();
            }
        }
        Logger.debug(TAG, "tokenDir: " + tokenPath);
        return tokenPath;
    }


    /**
     * afterSdkInit is true when called from configure() and false from configureSdk. Validation
     * failures return a specific code and leave configured false.
     */
    public final PlayerInitInfo.ConfigInfo configureChecked(boolean afterSdkInit) {
        if(afterSdkInit && !initialized){
            Logger.error(TAG, "configure failed, sdk not initialized.");
            return PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_NOT_INITIALIZED;
        }
        if (configured) {
            Logger.warn(TAG, "configure again.");
            return PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_SUCCESS;
        }
        synchronized (ThunderAuth.class) {
            if (configured) {
                Logger.warn(TAG, "configure again.");
                return PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_SUCCESS;
            }

            if (appId == null) {
                Logger.error(TAG, "meta-data TD_APP_ID not provided!");
                return PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_DATA_APP_ID;
            }
            if (appKey == null) {
                Logger.error(TAG, "meta-data TD_APP_KEY not provided!");
                return PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_DATA_APP_KEY;
            }
            // Rebuilds the key with the platform default charset, matching the UTF-8 bytes on the
            // usual Android default.
            String appKeyStr = new String(appKey);

            // uid must have 1 to 64 characters; a 65-character uid returns INVALID_UID.
            if (TextUtils.isEmpty(uid)) {
                Logger.debug(TAG, "uid not provided!");
                return PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_DATA_UID;
            }
            if (uid.length() > 64) {
                Logger.debug(TAG, "uid is too long!");
                return PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_INVALID_UID;
            }
            // A missing oemToken is only logged; configuration continues and passes it to native
            // code as null or empty.
            if (TextUtils.isEmpty(oemToken)) {
                Logger.debug(TAG, "oemToken not provided!");
            }
            // oemSn has the same 1 to 64 character limit as uid.
            if (TextUtils.isEmpty(oemSn)) {
                Logger.debug(TAG, "oemSn not provided!");
                return PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_DATA_OEM_SN;
            }
            if(oemSn.length() > 64){
                Logger.debug(TAG, "oemSn is too long!");
                return PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_INVALID_OEM_SN;
            }
            // Fixed library version string passed to nativeConfig as its version argument.
            final String libVersion = "6.2.5.06271943";

            // 仅在DEBUG模式下使用 TD_SERVER_ADDR
            final boolean debug = appInfo.metaData.getBoolean("DEBUG", false);
            String url;
            if (debug) {
                url = appInfo.metaData.getString("TD_SERVER_ADDR", null);
                if (url == null) {
                    Logger.error(TAG, "meta-data TD_SERVER_ADDR can't be null");
                    return PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_MISSING_SERVER_ADDRESS;
                }
            } else {
                url = null;
            }
            String httpProxy = Config.getSdkConfig().getHttpProxy();
            final boolean isHttpsUsePort;
            // An empty proxy is passed on as null without enabling port mode. A non-empty proxy
            // calls URLConstant.usePort() and sets httpsUsePort to true.
            if (TextUtils.isEmpty(httpProxy)) {
                httpProxy = null;
                isHttpsUsePort = false;
            } else {
                URLConstant.usePort();
                isHttpsUsePort = true;
            }
            // The app key and OEM token are masked in this log line, but the other values are
            // written as they are.
            Logger.debug("appID: " + appId + " appKey: ***" + " deviceID: " + deviceId + " path: " + tokenPath + " uid: " + uid + " oemToken: ***" + " oemSn: " + oemSn + " sdkSn: " + sdkSn + " vn: " + libVersion + " httpProxy: " + httpProxy + " httpsUsePort: " + isHttpsUsePort +
                    " forceVerifySSL: " + forceVerifySsl + " cacertFilePath: " + cacertPath);
            // The native result becomes the flag directly, so a false result lets later configure
            // calls retry with the same values.
            configured = nativeConfig(debug, url, appId, appKeyStr, deviceId, tokenPath, uid,
                    oemToken, oemSn, sdkSn, libVersion, httpProxy, isHttpsUsePort, forceVerifySsl,
                    cacertPath);
            if (configured) {
                return PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_SUCCESS;
            } else {
                return PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_FAIL;
            }
        }
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Reports failures through resultCallback: -4 for an empty address or a serialization error,
     * -3 when native authorization fails, and -6 when native code returns -5. Any other native
     * result produces no callback here. resultCallback must be non-null on these failure paths.
     */
    public final void downloadSong(SongDownloader songDownloader, DownloadListener downloadListener, String address,
                              DownloadBean downLoadBean, DownloadResultCallback resultCallback) {
        if (TextUtils.isEmpty(address)) {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.code = -4;
            downloadInfo.msg = "The incoming JSON data is incomplete";
            resultCallback.onResult(false, downloadInfo);
        } else if (!nativeCheckAuth()) {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.code = -3;
            downloadInfo.msg = "Authentication failed";
            resultCallback.onResult(false, downloadInfo);
        } else {
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonParam;
            try {
                jsonParam = objectMapper.writeValueAsString(downLoadBean);
            } catch (JsonProcessingException jsonProcessingException) {
                jsonProcessingException.printStackTrace();
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.code = -4;
                downloadInfo.msg = jsonProcessingException.getLocalizedMessage();
                resultCallback.onResult(false, downloadInfo);
                return;
            }
            // A fixed 2048-byte scratch buffer that is handed to the native download call together
            // with the serialized request.
            byte[] buffer = new byte[2048];
            int result = nativeGetDownloadData(songDownloader, downloadListener, address, jsonParam, true, buffer);
            // -5: native side could not find the downloader class or callback method
            if (result == -5) {
                // The native -5 is reported to the callback as code -6.
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.code = -6;
                downloadInfo.msg = "SongDownloader  class or onDownloadData  method not find";
                resultCallback.onResult(false, downloadInfo);
            }
        }
    }
}
