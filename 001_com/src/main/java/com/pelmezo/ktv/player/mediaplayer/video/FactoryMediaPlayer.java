/*
 * Singleton entry point that loads the native libraries for one of three playback engines, runs
 * SDK authentication on a background pool and creates player wrappers for callers. It also binds
 * the TV/VGA display outputs and switches the QR code and display between TV and VGA. initPlayer
 * must run first: it fixes the engine type, stores the context and loads the libraries, and
 * createPlayer refuses to work until all three are in place. Authentication results come back
 * through a dedicated HandlerThread to the caller's InitPlayerCallback. Shared fields authState
 * and hadInited decide whether a further initPlayer or reInitPlayer may start.
 */
package com.pelmezo.ktv.player.mediaplayer.video;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelmezo.android.stb.util.log.StateLogger;
import com.pelmezo.android.stb.util.api.ThreadUtil;
import com.pelmezo.android.stb.util.download.SnStatus;
import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.ktv.DefaultModuleConfig;
import com.pelmezo.ktv.DefaultModuleListener;
import com.pelmezo.ktv.ErrorReporter;
import com.pelmezo.ktv.GraphicLibLoader;
import com.pelmezo.ktv.IjkLibLoader;
import com.pelmezo.ktv.ModuleManager;
import com.pelmezo.ktv.TvDisplayManager;
import com.pelmezo.ktv.PlayerSession;
import com.pelmezo.ktv.StatusUploader;
import com.pelmezo.ktv.common.biz.bean.ThunderResponse;
import com.pelmezo.ktv.common.biz.bean.ThunderResponse.ThunderResponseCode;
import com.pelmezo.ktv.player.helper.DeviceIdentifier;
import com.pelmezo.ktv.player.mediaplayer.callback.InitPlayerCallback;
import com.pelmezo.ktv.player.mediaplayer.callback.PlayerCreatedCallback;
import com.pelmezo.ktv.player.mediaplayer.callback.VodCallback;
import com.pelmezo.ktv.player.mediaplayer.config.Config;
import com.pelmezo.ktv.player.mediaplayer.video.PlayerInitInfo.ConfigInfo;
import com.pelmezo.ktv.player.mediaplayer.video.PlayerInitInfo.InitCheckInfo;
import com.pelmezo.ktv.player.service.VodService;
import com.pelmezo.ktv.player.utils.DeviceUtils;
import com.pelmezo.ktv.thunderextension.tvlayer.operateqrcode.QrCodeController;
import com.pelmezo.ktv.thunderextension.tvlayer.operateqrcode.QrCodeLogger;
import com.pelmezo.ktv.thunderjni.glvideo.VideoGLSurface;
import com.pelmezo.ktv.thunderjni.media.KTVNativeWindow;
import com.pelmezo.ktv.thunderjni.media.KtvPlayer;
import com.pelmezo.ktv.thunderjni.thunderapi.TDMainConfig;
import com.pelmezo.ktv.thunderjni.thunderapi.TDMainConfigException;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dreamland.DreamLandHelper;

/**
 * 播放器SDK入口类
 * 支持三种播放引擎：IJKPlayer、HisiPlayer、MediaPlayer。
 */
public class FactoryMediaPlayer {
    /**
     * Log tag shared by this class and the static AuthEventHandler.
     */
    private static final String TAG = "FactoryMediaPlayer";

    /**
     * These values are the playerType accepted by initPlayer and loadLibs, and they are compared
     * against currentPlayerType throughout the class.
     */
    public static final int PLAYER_IJK          = 0;
    public static final int PLAYER_HISI         = 1;
    public static final int PLAYER_MEDIA_PLAYER = 2;
    /**
     * -1 means no initPlayer call has fixed an engine yet. The first call that gets past library
     * loading sets it, and later calls with a different type are rejected.
     */
    private        int     currentPlayerType    = -1;

    /**
     * Holds HISI wrappers keyed by the boxed marker given to createPlayer. A marker already
     * present here makes createPlayer refuse a second HISI player, and relaesePlayer removes
     * entries by decoder id.
     */
    private HashMap<Object, Object> hisiPlayer = new HashMap<>();
    private VodCallback mVodCallback;
    private TvDisplayManager tvDisplayManager = null;
    /**
     * Becomes true only for IJK and MediaPlayer, inside initTVDisplayManager. HISI leaves it
     * false.
     */
    private boolean isScreenCast = false;
    /**
     * Set by initPlayer after loadLibs returns without throwing. createPlayer returns null while
     * it is false.
     */
    private boolean isLoadLibSuccess = false;
    /**
     * True only after a first (non-reinit) authentication returned LOCAL_OK. A failed first init
     * resets it, and reInitPlayer refuses to run unless it is true.
     */
    private boolean hadInited = false;

    //---------------------------auth---start--------------------------------------------
    private final static int AUTH_INIT_END = 1;
    /**
     * Values for Message.what, handled by AuthEventHandler.handleMessage.
     */
    private final static int AUTH_INIT_COMPLETE = 2;
    private final static int AUTH_RE_INIT_COMPLETE = 3;
    private final static int AUTH_INIT_ON_ERROR = 4;
    /**
     * initPlayer and reInitPlayer set this to INIT_ING synchronously before handing work to the
     * pool, so an overlapping call is rejected. The background task or a config failure moves it
     * to INIT_END, and clearSn also refuses while it is INIT_ING.
     */
    private AUTH_STATE authState = AUTH_STATE.INIT_UNDO;
    /**
     * Runs the blocking ThunderAuth.init calls submitted by playerAuthInit, at most three at a
     * time.
     */
    private final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);
    /**
     * Created once by startAuthInitHandleThread. Until then sendMessage drops every event, and
     * afterwards callbacks run on the "AuthInitThread" looper rather than the caller's thread.
     */
    private AuthEventHandler mHandler = null;

    /**
     * 把鉴权结果分发给 InitPlayerCallback
     */
    public static class AuthEventHandler extends Handler {

        /**
         * Bound to the looper of the auth HandlerThread, so handleMessage and the
         * InitPlayerCallback methods it calls run there.
         */
        public AuthEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The cast relies on sendMessage below always putting a non-null InitPlayerCallback in
            // obj, since it returns early on null.
            InitPlayerCallback initPlayerCallback = (InitPlayerCallback) msg.obj;
            switch (msg.what) {
                case AUTH_INIT_COMPLETE:
                    Log.d(TAG, "AUTH_INIT_COMPLETE");
                    initPlayerCallback.onComplete();
                    break;
                case AUTH_RE_INIT_COMPLETE:
                    Log.d(TAG, "AUTH_RE_INIT_COMPLETE");
                    initPlayerCallback.reInitComplete();
                    break;
                case AUTH_INIT_ON_ERROR:
                    Log.d(TAG, "AUTH_INIT_ON_ERROR");
                    // The keys must match those written in sendMessage. When no ThunderResponse
                    // was given, getData returns an empty Bundle, so the ints read as 0 and the
                    // message as null.
                    final Bundle data = msg.getData();
                    int responseType = data.getInt("responseType");
                    int responseCode = data.getInt("responseCode");
                    String responseMsg = data.getString("responseMsg");
                    initPlayerCallback.onError(responseType, responseCode, responseMsg);
                    break;
                default:
                    break;
            }
        }

        /**
         * @param what               event
         * @param initPlayerCallback callback impl
         * @param thunderResponse    response
         */
        public void sendMessage(int what, InitPlayerCallback initPlayerCallback, ThunderResponse thunderResponse) {
            // An event for a null callback is dropped without being queued.
            if (initPlayerCallback == null) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = initPlayerCallback;
            // The response fields travel as Bundle extras, so only error messages that carry a
            // ThunderResponse reach onError with real values.
            if (thunderResponse != null) {
                Bundle data = new Bundle();
                data.putInt("responseType", thunderResponse.getResponseType());
                data.putInt("responseCode", thunderResponse.getResponseCode());
                data.putString("responseMsg", thunderResponse.getResponseMsg());
                msg.setData(data);
            }
            sendMessage(msg);
        }
    }

    /**
     * Returns whatever ThunderAuth reports. It is consulted after each auth run to decide whether
     * the QR code and VodService should start.
     */
    private boolean checkAuth() {
        return ThunderAuth.getInstance().checkAuth();
    }

    /**
     * Player SDK init in thread
     */
    private synchronized void playerAuthInit(final InitPlayerCallback initPlayerCallback, boolean isReInit) {
        // The synchronized modifier only covers submitting the task. The actual authentication
        // runs later on the pool, after this method has returned.
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // ThunderAuth.init writes its diagnostic text into this 256-byte buffer. On
                    // failure it is converted to a String and trimmed for the error log.
                    byte[] buffer = new byte[256];
                    ThunderResponse res = ThunderAuth.getInstance().init(buffer, isReInit);
                    boolean isLocalOk = ThunderResponseCode.compareThunderResponse(res, ThunderResponseCode.LOCAL_OK);
                    // Set after init returns, whether or not it succeeded, so a later initPlayer
                    // or reInitPlayer is allowed again.
                    authState = AUTH_STATE.INIT_END;
                    Logger.info(TAG, "playerAuthInit  reInit= " + isReInit + "....isLocalOk=" + isLocalOk);
                    if (isLocalOk) {
                        // A successful auth re-enables the SN that clearSn may have disabled.
                        SnStatus.getInstance().setSnDisable(false);
                        // A reinit reports AUTH_RE_INIT_COMPLETE and leaves hadInited as it was,
                        // which must already be true for reInitPlayer to get here.
                        if (isReInit) {
                            sendMessage(AUTH_RE_INIT_COMPLETE, initPlayerCallback, null);
                        } else {
                            hadInited = true;
                            sendMessage(AUTH_INIT_COMPLETE, initPlayerCallback, null);
                        }
                        // The status upload and error-reporter setup happen only after a LOCAL_OK
                        // result.
                        uploadInitStatus();
                    } else {
                        // A failed reinit restores the previous uid, token and SN and reapplies
                        // the configuration. A failed first init only clears hadInited.
                        if (isReInit) {
                            rollBackConfig();
                        } else {
                            hadInited = false;
                        }
                        Logger.error("check auth error:" + new String(buffer).trim());
                        sendMessage(AUTH_INIT_ON_ERROR, initPlayerCallback, res);
                    }

                    // The QR code and VodService start only when all three checks pass. After a
                    // failed reinit, hadInited is still true from the earlier success, so this
                    // path can still run if checkAuth passes.
                    if (!hadInited || !checkAuth() || !showPhoneController()) {
                        if (!hadInited) {
                            Logger.error(" Auth INIT END ,but init fail");
                        }
                        if (!showPhoneController()) {
                            Logger.info(TAG, " Auth INIT END ,Phone Controller did not need show");
                        }
                        return;
                    }
                    //show qrcode ,start VodService
                    QrCodeController.getInstance().setOemType(ThunderAuth.getInstance().getOemType());
                    VodService.getInstance().start(mContext, mVodCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Decides both whether VodService and the QR code start after auth, and whether stopScreenCast
     * shows the QR code again.
     */
    private boolean showPhoneController() {
        return ThunderAuth.getInstance().supportsQr();
    }

    /**
     * Used only when a reinit fails. It puts back the uid, OEM token and OEM SN through
     * ThunderAuth's restore methods, then calls configureSdk again so the SDK runs with them.
     */
    private void rollBackConfig() {
        ThunderAuth.getInstance().restoreUid();
        ThunderAuth.getInstance().restoreOemToken();
        ThunderAuth.getInstance().restoreOemSn();
        ThunderAuth.getInstance().configureSdk(mContext);
    }

    /**
     * Drops the event and logs it when the callback is null or the handler thread has not been
     * started yet. initPlayer starts the thread before its first call here.
     */
    private void sendMessage(int what, InitPlayerCallback initPlayerCallback, ThunderResponse thunderResponse) {
        if (initPlayerCallback == null || mHandler == null) {
            Logger.error("sendMessage initPlayerCallback=" + initPlayerCallback + "....mHandler=" + mHandler);
            return;
        }
        mHandler.sendMessage(what, initPlayerCallback, thunderResponse);
    }

    //---------------------------auth---end----------------------------------------------

    private String getSrcType() {
        // Passed to StatusUploader and ErrorReporter in uploadInitStatus.
        return ThunderAuth.getInstance().getSrcType();
    }

    private String getKtvID() {
        return ThunderAuth.getInstance().getKtvId();
    }

    /**
     * Player SDK authentication status
     */
    public enum AUTH_STATE {
        /**
         * Lifecycle of one authentication attempt. INIT_UNDO is only the starting value, and each
         * attempt moves INIT_ING to INIT_END.
         */
        INIT_UNDO,
        INIT_ING,
        INIT_END,
    }

    //---------------------------display---start----------------------------------------------
    private Context mContext;
    //Display surface rectangles
    private Rect rectTV = new Rect(0, 0, 0, 0);
    /**
     * Both rectangles stay at 0,0,0,0 until a surface-change callback fills them.
     * addOnSurfaceChangeListener and the screen-cast methods replay these cached values.
     */
    private Rect rectVGA = new Rect(0, 0, 0, 0);
    //Display surface visibility status
    private boolean isTVVisible = true;
    /**
     * Visibility flags cached alongside the rectangles and replayed in the same places.
     */
    private boolean isVGAVisible = true;
    //Display surface change callback
    private SurfaceChangeCallback onSurfaceChangeListener = new SurfaceChangeCallback() {
        // Records the latest TV geometry and visibility, then fans it out to every subscriber.
        // This callback is installed into the marker-0 player and is also invoked directly by
        // stopScreenCast.
        @Override
        public void onTVSurfaceChange(int x, int y, int w, int h, boolean visible) {
            PlayerWrapper.setRect(rectTV, x, y, w, h);
            isTVVisible = visible;

            // Iterating a CopyOnWriteArrayList uses a snapshot, so a listener may add or remove
            // listeners during the loop without a ConcurrentModificationException.
            for (OnSurfaceChangeListener onSurfaceChangeListener : onSurfaceChangeListeners) {
                onSurfaceChangeListener.onTVSurfaceChange(x, y, w, h, visible);
            }
        }

        @Override
        public void onVGASurfaceChange(int x, int y, int w, int h, boolean visible) {
            // The VGA counterpart of the TV callback above. startScreenCast also invokes it.
            PlayerWrapper.setRect(rectVGA, x, y, w, h);
            isVGAVisible = visible;

            for (OnSurfaceChangeListener onSurfaceChangeListener : onSurfaceChangeListeners) {
                onSurfaceChangeListener.onVGASurfaceChange(x, y, w, h, visible);
            }
        }
    };
    /**
     * Subscribers managed by addOnSurfaceChangeListener and removeOnSurfaceChangeListener.
     */
    private CopyOnWriteArrayList<OnSurfaceChangeListener> onSurfaceChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * 初始化显示管理器，并按播放器类型绑定显示
     */
    private void initTVDisplayManager() {
        // IJK and MediaPlayer bind TV and VGA output through TvDisplayManager and report
        // isScreenCast as true. HISI instead sets up DreamLand and the native GL video surface on
        // the UI thread, and leaves isScreenCast false.
        tvDisplayManager = TvDisplayManager.getInstance();
        // The manager is initialised for every engine type before the per-type binding. An unknown
        // type skips the switch and leaves the outputs unbound.
        tvDisplayManager.init(mContext);
        switch (currentPlayerType) {
            case PLAYER_MEDIA_PLAYER:
            case PLAYER_IJK:
                DisplayBinder.bind(tvDisplayManager);
                VgaBinder.bind(tvDisplayManager);
                isScreenCast = true;
                break;
            case PLAYER_HISI:
                ThreadUtil.runOnUIThreadSync(new Runnable() {
                    @Override
                    public void run() {
                        DreamLandHelper.getInstance().init(mContext);
                        VideoGLSurface.native_init();
                    }
                });
                break;
        }
    }
    //---------------------------display---end------------------------------------------------

    /**
     * 加载Native Library
     *
     * @param context    上下文
     * @param playerType 0-ijk 1-hisi 2-mediaPlayer
     */
    public void loadLibs(Context context, int playerType) throws Exception {
        // Any other playerType loads nothing and does not throw, so initPlayer still marks the
        // libraries as loaded.
        switch (playerType) {
            case PLAYER_IJK:
            case PLAYER_MEDIA_PLAYER:
                IjkLibLoader.load();
                break;
            case PLAYER_HISI:
                TDMainConfig.getInstance(context).registerEnv();
                break;
            default:
                break;
        }
    }

    private static FactoryMediaPlayer instance;

    /**
     * Lazily creates the single instance, re-checking under the class lock so that two first
     * callers do not build two instances.
     */
    public static FactoryMediaPlayer getInstance() {
        if (instance == null) {
            synchronized (FactoryMediaPlayer.class) {
                if (instance == null) {
                    instance = new FactoryMediaPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * 应用在前台时显示二维码
     */
    public void showDisplayOnForeground() {
        // Does nothing until initPlayer has stored a context. Unlike showQrCode, it ignores the
        // controller's lock.
        if (mContext != null) {
            if (isForeground(mContext)) {
                QrCodeController.getInstance().show(); //显示二维码
            }
        }
    }

    /**
     * 应用不在前台时隐藏二维码
     */
    public void hideDisplayOnBackground() {
        // Mirror of showDisplayOnForeground: it hides the QR code only while the app is not in the
        // foreground, again without checking the lock.
        if (mContext != null) {
            if (!isForeground(mContext)) {
                QrCodeController.getInstance().hide(); //隐藏二维码
            }
        }
    }

    /**
     * 隐藏二维码
     */
    public void hideQrCode() {
        // While the controller is locked, these calls leave the QR code as it is.
        if (!QrCodeController.getInstance().isLocked()) {
            QrCodeController.getInstance().hide(); //隐藏二维码
        }
    }

    /**
     * 显示二维码
     */
    public void showQrCode() {
        if (!QrCodeController.getInstance().isLocked()) {
            QrCodeController.getInstance().show(); //显示二维码
        }
    }

    public String getUploadId() {
        // Delegates to ThunderAuth.
        return ThunderAuth.getInstance().getUploadId();
    }

    @SuppressWarnings("UnusedDeclaration")
    public boolean clearSn() {
        // Refuses while an auth run is in progress. Otherwise it disables the SN and returns true,
        // and the next successful auth re-enables it.
        if (authState == AUTH_STATE.INIT_ING) {
            Logger.d("Player is doing auth init now,The SN cannot be cleared");
            return false;
        }
        SnStatus.getInstance().setSnDisable(true);
        return true;
    }

    public interface OnVgaCodeChangeListener {

        /**
         * Receives a name and song id. setVgaOperateCodeChangeListener passes implementations on
         * to VodService.
         */
        void onVgaCodeChangeListener(String name, long songId);
    }

    public boolean initPlayer(Context context, int playerType, String uid,
            String oemToken, String oemSn,
            VodCallback mVodCallback, InitPlayerCallback initPlayerCallback) {
        // Same as the full overload with a null qrKey, which is handed to
        // QrCodeController.setQrKey.
        return initPlayer(context, playerType, uid, oemToken, oemSn, null, mVodCallback, initPlayerCallback);
    }

    /**
     * Player SDK 接口初始化入口函数
     *
     * @param context            上下文
     * @param playerType         0-ijk 1-hisi 2-mediaPlayer
     * @param uid                用户唯一标识
     * @param oemToken           OEM token
     * @param oemSn              OEM SN
     * @param qrKey              二维码参数
     * @param mVodCallback       点歌回调
     * @param initPlayerCallback 初始化结果回调
     * @return 是否已开始初始化
     */
    public boolean initPlayer(Context context, int playerType, String uid,
            String oemToken, String oemSn, String qrKey,
            VodCallback mVodCallback, InitPlayerCallback initPlayerCallback) {
        sdkPrintInfo();
        // mContext first holds the application context, which is what the early error paths see.
        // Further down it is replaced by the context passed in.
        this.mContext = context.getApplicationContext();
        StateLogger.logValue(playerType, "playerType is ", TAG);

        this.mVodCallback = mVodCallback;
        // A missing InitPlayerCallback returns false at once. No callback fires, and the handler
        // thread is not started.
        if (initPlayerCallback == null) {
            Logger.error(TAG,
                    InitCheckInfo.TD_INIT_MISSING_INITPLAYERCALLBACK.toString());
            return false;
        }
        //初始化鉴权结果接收器
        startAuthInitHandleThread();

        // From here on, a failure is both returned as false and reported asynchronously through
        // onError on the auth thread.
        if (this.mVodCallback == null) {
            Logger.error(TAG, InitCheckInfo.TD_INIT_MISSING_VODCALLBACK.toString());
            final InitCheckInfo checkInfo = InitCheckInfo.TD_INIT_MISSING_VODCALLBACK;
            sendMessage(AUTH_INIT_ON_ERROR, initPlayerCallback,
                    new ThunderResponse(ThunderResponseCode.RESPONSE_TYPE_LOCAL, checkInfo.getCode(), checkInfo.getMessage()));
            return false;
        }
        try {
            // If loading fails, the engine type is not recorded and isLoadLibSuccess stays false,
            // so createPlayer keeps refusing.
            loadLibs(context, playerType);
            isLoadLibSuccess = true;
        } catch (Exception e) {
            Logger.error(TAG, "exception is " + e.toString());
            final InitCheckInfo checkInfo = InitCheckInfo.TD_INIT_LOAD_SO;
            isLoadLibSuccess = false;
            Logger.error(TAG, checkInfo.toString());
            sendMessage(AUTH_INIT_ON_ERROR, initPlayerCallback,
                    new ThunderResponse(ThunderResponseCode.RESPONSE_TYPE_LOCAL, checkInfo.getCode(), checkInfo.getMessage()));
            return false;
        }
        sdkPrintLibraryVersion();
        // Module, QR controller and qrKey setup happen only after the libraries loaded.
        ModuleManager.getInstance().init(context, new DefaultModuleConfig(), new DefaultModuleListener());
        QrCodeController.getInstance().init(context);
        QrCodeController.getInstance().setQrKey(qrKey);
        this.mContext = context;
        // The first successful call fixes the type. For example, initPlayer with type 0 followed
        // by initPlayer with type 1 reports TD_INIT_ERROR_PLAYER_TYPE. Libraries for the second
        // type have already been loaded by then.
        if (currentPlayerType == -1) {
            currentPlayerType = playerType;
            Config.setCurrentPlayerType(currentPlayerType);
        } else if (currentPlayerType != playerType) {
            final InitCheckInfo checkInfo = InitCheckInfo.TD_INIT_ERROR_PLAYER_TYPE;
            Logger.error(TAG, checkInfo.toString());
            sendMessage(AUTH_INIT_ON_ERROR, initPlayerCallback,
                    new ThunderResponse(ThunderResponseCode.RESPONSE_TYPE_LOCAL, checkInfo.getCode(), checkInfo.getMessage()));
            return false;
        }
        // A second initPlayer during a running auth gets TD_INIT_ING through the callback and a
        // false return.
        if (AUTH_STATE.INIT_ING == authState) {
            Logger.d("Player is doing auth init now");
            final InitCheckInfo checkInfo = InitCheckInfo.TD_INIT_ING;
            sendMessage(AUTH_INIT_ON_ERROR, initPlayerCallback,
                    new ThunderResponse(ThunderResponseCode.RESPONSE_TYPE_LOCAL, checkInfo.getCode(), checkInfo.getMessage()));
            return false;
        }
        // Set before any background work is queued, so the guard above also catches calls that
        // overlap on other threads.
        authState = AUTH_STATE.INIT_ING;

        QrCodeLogger.setDownloadEnabled(DownloadSwitch.isEnabled());
        // Runs display binding and, for HISI, the UI-thread setup on every initPlayer call that
        // gets this far.
        initTVDisplayManager();
        ThunderAuth.getInstance().setUid(uid);
        ThunderAuth.getInstance().setOemToken(oemToken);
        ThunderAuth.getInstance().setOemSn(oemSn);
        // Only the token's presence is logged, masked as "***". The SN is logged as is.
        Logger.debug(TAG, "oemToken:" + (TextUtils.isEmpty(oemToken) ? "" : "***") + " oemSn:" + oemSn);

        // The result only matters when needsConfig is true. Otherwise auth runs regardless of it.
        ConfigInfo configInfo = ThunderAuth.getInstance().configureSdk(mContext);

        SongDownloader.getInstance().config(mContext);

        // When configuration is needed and fails, no background auth runs: the error goes to
        // onError and authState returns to INIT_END.
        if (ThunderAuth.getInstance().needsConfig()) {
            if (configInfo == ConfigInfo.TD_AUTH_CONFIG_SUCCESS) {
                //show qrcode
                QrCodeController.getInstance().setOemType(ThunderAuth.getInstance().getOemType());
                playerAuthInit(initPlayerCallback, false);
            } else {
                authState = AUTH_STATE.INIT_END;
                Logger.error(TAG, configInfo.toString());
                sendMessage(AUTH_INIT_ON_ERROR, initPlayerCallback,
                        new ThunderResponse(ThunderResponseCode.RESPONSE_TYPE_LOCAL, configInfo.code(), configInfo.message()));
            }
        } else {
            playerAuthInit(initPlayerCallback, false);
        }
        // True means auth was started, or that a configuration error was already queued to
        // onError. Callers must watch the callback for the real outcome.
        return true;
    }

    //--------------------------------订阅设备变化相关---

    public interface OnSurfaceChangeListener {

        /**
         * Coordinates and size in the same order as the cached Rect fields, followed by a
         * visibility flag.
         */
        void onTVSurfaceChange(int x, int y, int width, int height, boolean isVisible);

        void onVGASurfaceChange(int x, int y, int width, int height, boolean isVisible);
    }

    /**
     * The new listener is immediately given the cached VGA and then TV geometry, so it starts from
     * the current state before any change arrives.
     */
    public void addOnSurfaceChangeListener(OnSurfaceChangeListener listener) {
        Rect vgaRect = rectVGA;
        listener.onVGASurfaceChange(vgaRect.left, vgaRect.top, vgaRect.width(), vgaRect.height(), isVGAVisible);
        Rect tvRect = rectTV;
        listener.onTVSurfaceChange(tvRect.left, tvRect.top, tvRect.width(), tvRect.height(), isTVVisible);
        onSurfaceChangeListeners.add(listener);
    }

    public void removeOnSurfaceChangeListener(OnSurfaceChangeListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        onSurfaceChangeListeners.remove(listener);
    }

    //--------------------------------订阅设备变化相关---end

    //--------------------------------定点推送相关---

    /**
     * 设置vga定点推送回调
     *
     * @param listener -vga定点推送回调
     */
    public void setVgaOperateCodeChangeListener(OnVgaCodeChangeListener listener) {
        // Forwards the listener to VodService, which delivers the push events.
        VodService.getInstance().setVgaCodeChangeListener(listener);
    }

    //--------------------------------定点推送相关---END

    private boolean isForeground(Context context) {
        // Returns true only when a running process named like this package reports
        // IMPORTANCE_FOREGROUND.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.processName.equals(context.getPackageName()) &&
                    info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Deprecated
    public synchronized IMediaPlayer createPlayer(int marker) {
        return createPlayer(marker, null);
    }

    /**
     * 创建播放器实例，未初始化或参数不合理时返回空值
     *
     * @param marker      播放器序号
     * @param callback    创建失败时回调错误码
     * @param enableCache 是否启用缓存
     * @return iMediaPlayer
     */
    public synchronized IMediaPlayer createPlayer(int marker, PlayerCreatedCallback callback, boolean enableCache) {
        // All three values come from initPlayer. Any one missing means initPlayer was not called
        // or failed before or during library loading.
        if (currentPlayerType == -1 || mContext == null || !isLoadLibSuccess) {
            Logger.error("Error! please invoke initPlayer method! playerType:" + currentPlayerType
                    + ", context:" + mContext + ", isLibLoaded:" + isLoadLibSuccess);
            if (callback != null) {
                final InitCheckInfo checkInfo = InitCheckInfo.TD_CREATE_PLAYER_CONFIRM;
                Logger.error(checkInfo.getMessage());
                callback.onError(checkInfo.getCode(), checkInfo.getMessage());
            }
            return null;
        }
        // HISI allows markers up to 2, each used once. Marker 3 fails with TD_HISI_DECODER_CHECK,
        // and a second marker 1 fails until relaesePlayer removes the first.
        if (currentPlayerType == PLAYER_HISI && (marker > 2 || hisiPlayer.get(marker) != null)) {
            //Only support max 3 decoder with Hisi
            if (callback != null) {
                ConfigInfo configInfo = ConfigInfo.TD_HISI_DECODER_CHECK;
                callback.onError(configInfo.code(), configInfo.message());
            }
            return null;
        }
        // Players are created only once ThunderAuth holds an auth cache, whatever authState says.
        if (!ThunderAuth.getInstance().hasAuthCache()) {
            final InitCheckInfo initCheckInfo = InitCheckInfo.TD_INIT_FAILED;
            Logger.error(initCheckInfo.getMessage());
            if (callback != null) {
                callback.onError(initCheckInfo.getCode(), initCheckInfo.getMessage());
            }
            return null;
        }

        // When the download switch is on, caching is forced on. Otherwise the caller's flag is
        // kept.
        enableCache = DownloadSwitch.isEnabled() ? true : enableCache;

        PlayerWrapper playerEngine = new PlayerWrapper(currentPlayerType, marker, enableCache);
        //set different params according to different currentPlayerType
        if (currentPlayerType == PLAYER_IJK) {
            playerEngine.setCpuOptimize(Config.getIjkConfig().isCPUOptimize());
            if (Config.getIjkConfig().isChangeVolByPcm()) {
                playerEngine.setChangeVolByPcm(Config.getIjkConfig().getMaxDb(), Config.getIjkConfig().getMinDb(), Config.getIjkConfig().getStepDb());
                playerEngine.setChangeVolByPcmEnabled(true);
            } else if (Config.getIjkConfig().isCustomizationVolByPcm()) {
                playerEngine.setCustomVolByPcm(Config.getIjkConfig().isCustomizationVolByPcm(), Config.getIjkConfig().getMinDb());
            }
        }
        // Only wrappers whose engine is a HisiPlayer are recorded, and marker -1 is never
        // recorded.
        cachePlayerStatus(playerEngine, marker);
        //marker 0: initOnSurfaceChangeListener
        if (marker == 0) {
            // Only the marker-0 player gets the shared surface callback. Its initial rectangles
            // are pushed to subscribers as visible.
            initOnSurfaceChangeListener(playerEngine);
        }
        return playerEngine;
    }

    public synchronized IMediaPlayer createPlayer(int marker, PlayerCreatedCallback callback) {
        // Same as the full overload with caching off, unless the download switch forces it on.
        return createPlayer(marker, callback, false);
    }

    public void relaesePlayer(IMediaPlayer mediaPlayer) {
        // Expects a wrapper returned by createPlayer. Null is ignored.
        final PlayerWrapper playerEngine = (PlayerWrapper) mediaPlayer;
        if (playerEngine == null) {
            return;
        }
        // Frees the HISI slot so the same marker can be created again, then releases the engine.
        hisiPlayer.remove(playerEngine.getDecoderID());
        playerEngine.release();
    }

    /**
     * 获取播放歌曲的总时长，仅海思播放器有效
     *
     * @return totalTime
     */
    public long getTotalTime(int player) {
        // Non-HISI engines, and the uninitialised state -1, report 0.
        switch (currentPlayerType) {
            case PLAYER_IJK:
            case PLAYER_MEDIA_PLAYER:
                return 0;
            case PLAYER_HISI:
                return HisiPlayer.getTotalTime(player);
        }
        return 0;
    }

    /**
     * 获取海思通道的实时码流数据
     *
     * @param player 通道名
     * @return
     */
    public long getBitrate(String player) {
        // Returns 0 unless the engine is HISI, in which case HisiPlayer reports the value for the
        // named channel.
        switch (currentPlayerType) {
            case PLAYER_IJK:
            case PLAYER_MEDIA_PLAYER:
                return 0;
            case PLAYER_HISI:
                return HisiPlayer.getBitrate(player);
        }
        return 0;
    }

    /**
     * 设置HDMI静音
     *
     * @param action
     * @return
     */
    public int setHDMIMuted(int action) {
        // Returns 0 without action unless the engine is HISI.
        switch (currentPlayerType) {
            case PLAYER_HISI:
                return HisiPlayer.setHdmiMuted(action);
        }
        return 0;
    }

    /**
     * Print library version
     */
    private void sdkPrintLibraryVersion() {
        // Called only after the libraries loaded, since the version string comes from ThunderAuth.
        Logger.info(TAG, "************ libraries version ************");
        Logger.info(TAG, ThunderAuth.getInstance().getVersion());
        Logger.info(TAG, "*******************************************");
    }

    /**
     * Print sdk version
     */
    public void sdkPrintInfo() {
        // Logged at the very start of initPlayer, before any checks.
        String tag = Config.getVersionName();
        Logger.info(TAG, "*******************************************");
        Logger.info(TAG, "****** SDK_VERSION_NAME:" + tag + " ******");
        Logger.info(TAG, "*******************************************");
    }

    /**
     * 重新鉴权初始化
     *
     * @param uid                此次鉴权的用户唯一标识
     * @param oemToken           OEM token，为空时不替换
     * @param oemSn              OEM SN，为空时不替换
     * @param initPlayerCallback 初始化结果回调
     */
    public void reInitPlayer(String uid,
            String oemToken, String oemSn, InitPlayerCallback initPlayerCallback) {
        // Requires an earlier successful first auth. Errors on this path call initPlayerCallback
        // directly on the caller's thread rather than through the handler.
        if (!hadInited) {
            Logger.error("The last authentication result was false");
            final InitCheckInfo code = InitCheckInfo.TD_INIT_FAILED;
            initPlayerCallback.onError(ThunderResponseCode.RESPONSE_TYPE_LOCAL, code.getCode(), code.getMessage());
            return;
        }
        if (AUTH_STATE.INIT_ING == authState) {
            Logger.d("Player is doing auth init now");
            final InitCheckInfo code = InitCheckInfo.TD_INIT_ING;
            initPlayerCallback.onError(ThunderResponseCode.RESPONSE_TYPE_LOCAL, code.getCode(), code.getMessage());
            return;
        }
        // Claimed before the background task is queued, so overlapping reinit or init calls are
        // rejected.
        authState = AUTH_STATE.INIT_ING;
        // The uid is always replaced. The token and SN are replaced only when non-empty, so
        // reInitPlayer(uid, callback) keeps both.
        ThunderAuth.getInstance().updateUid(uid);
        if (!TextUtils.isEmpty(oemToken)) {
            ThunderAuth.getInstance().updateOemToken(oemToken);
        }
        if (!TextUtils.isEmpty(oemSn)) {
            ThunderAuth.getInstance().updateOemSn(oemSn);
        }
        ConfigInfo configInfo = ThunderAuth.getInstance().configureSdk(mContext);
        //start auth
        if (ThunderAuth.getInstance().needsConfig()) {
            if (configInfo == ConfigInfo.TD_AUTH_CONFIG_SUCCESS) {
                playerAuthInit(initPlayerCallback, true);
            } else {
                // A configuration failure undoes the updated values, ends the attempt and reports
                // the error at once.
                rollBackConfig();
                authState = AUTH_STATE.INIT_END;
                initPlayerCallback.onError(ThunderResponseCode.RESPONSE_TYPE_LOCAL, configInfo.code(), configInfo.message());
            }
        } else {
            playerAuthInit(initPlayerCallback, true);
        }
    }

    public void reInitPlayer(String uid, InitPlayerCallback initPlayerCallback) {
        // Reinit with a new uid while keeping the current OEM token and SN.
        reInitPlayer(uid, null, null, initPlayerCallback);
    }

    public void hideDreamLand() {
        // DreamLand is only set up for HISI in initTVDisplayManager, so the other engines ignore
        // this call.
        if (currentPlayerType == PLAYER_HISI) {
            DreamLandHelper.getInstance().hide();
        }
    }

    public void showDreamLand(String packagePath) {
        if (currentPlayerType == PLAYER_HISI) {
            KTVNativeWindow.getInstance();
            // HISI-only. Calls for other engines are ignored.
            DreamLandHelper.getInstance().show(packagePath);
        }
    }

    public void initBaseGrpaic(Context context, int resolution) {
        // Loads the graphics library, then selects the resolution. A TDMainConfigException is
        // printed and not rethrown.
        try {
            GraphicLibLoader.load();
            TDMainConfig.getInstance(context).selectResolution(resolution);
        } catch (TDMainConfigException e) {
            e.printStackTrace();
        }
    }

    public void releaseBaseGrpaic(Context context) {
        try {
            // Loads the graphics library before releasing the graphic resources. A
            // TDMainConfigException is printed and swallowed.
            GraphicLibLoader.load();
            TDMainConfig.getInstance(context).releaseGraphic();
        } catch (TDMainConfigException e) {
            e.printStackTrace();
        }
    }

    public int startScreenCast() {
        // Both branches hide the TV display and the QR code, disable QR display and push the
        // cached VGA geometry to subscribers. Non-HISI engines return 0, while HISI returns
        // HisiPlayer's result.
        if (currentPlayerType != PLAYER_HISI) {
            hideDisplay();
            QrCodeController.getInstance().hide();
            QrCodeController.getInstance().setDisplayEnabled(false);
            QrCodeLogger.setCurrentScreen("VGA");
            onSurfaceChangeListener.onVGASurfaceChange(rectVGA.left, rectVGA.top, rectVGA.width(), rectVGA.height(), isVGAVisible);

            return 0;
        }

        hideDisplay();
        QrCodeController.getInstance().hide();
        QrCodeController.getInstance().setDisplayEnabled(false);
        QrCodeLogger.setCurrentScreen("VGA");
        onSurfaceChangeListener.onVGASurfaceChange(rectVGA.left, rectVGA.top, rectVGA.width(), rectVGA.height(), isVGAVisible);
        return HisiPlayer.startScreenCast();
    }

    public int startScreenCastTVToVga() {
        // Only HISI supports TV-to-VGA casting. Other engines return 0 without doing anything.
        if (currentPlayerType != PLAYER_HISI) {
            return 0;
        }
        return HisiPlayer.startScreenCastTvToVga();
    }

    public boolean isScreenCast() {
        // Reflects the engine type chosen at init, not whether startScreenCast has been called.
        return this.isScreenCast;
    }

    public int stopScreenCast() {
        // Reverses startScreenCast: it shows the display, re-enables QR display, shows the QR code
        // only when QR is supported, and pushes the cached TV geometry.
        if (currentPlayerType != PLAYER_HISI) {
            showDisplay();
            QrCodeController.getInstance().setDisplayEnabled(true);
            if (showPhoneController()) {
                QrCodeController.getInstance().show();
            } else {
                QrCodeController.getInstance().hide();
            }
            QrCodeLogger.setCurrentScreen("TV");
            onSurfaceChangeListener.onTVSurfaceChange(rectTV.left, rectTV.top, rectTV.width(), rectTV.height(), isTVVisible);
            return 0;
        }
        showDisplay();
        QrCodeController.getInstance().setDisplayEnabled(true);
        if (showPhoneController()) {
            QrCodeController.getInstance().show();
        } else {
            QrCodeController.getInstance().hide();
        }
        QrCodeLogger.setCurrentScreen("TV");
        onSurfaceChangeListener.onTVSurfaceChange(rectTV.left, rectTV.top, rectTV.width(), rectTV.height(), isTVVisible);
        PlayerSession session = HisiPlayer.session;
        // For HISI, the result comes from KtvPlayer.stopScreenCast.
        return KtvPlayer.stopScreenCast();
    }

    public int stopScreenCastTVToVga() {
        // Returns 0 for non-HISI engines.
        if (currentPlayerType != PLAYER_HISI) {
            return 0;
        }
        return HisiPlayer.stopScreenCastTvToVga();

    }

    private void initOnSurfaceChangeListener(PlayerWrapper playerEngine) {
        // Gives the player the shared callback, so its later surface reports update the cached
        // rectangles and reach subscribers. Its current rectangles are replayed with visibility
        // forced to true.
        playerEngine.surfaceCallback = onSurfaceChangeListener;
        Rect tvRect = playerEngine.tvRect;
        onSurfaceChangeListener.onTVSurfaceChange(tvRect.left, tvRect.top, tvRect.width(), tvRect.height(), true);
        Rect vgaRect = playerEngine.vgaRect;
        onSurfaceChangeListener.onVGASurfaceChange(vgaRect.left, vgaRect.top, vgaRect.width(), vgaRect.height(), true);
    }

    private void hideDisplay() {
        // Logs and returns when initPlayer never reached initTVDisplayManager.
        if (tvDisplayManager == null) {
            Logger.error("Error! Please invoke initPlayer method");
            return;
        }
        tvDisplayManager.hideDisplay(); //关闭显示
    }

    private void showDisplay() {
        // Same guard as hideDisplay, for the reverse action.
        if (tvDisplayManager == null) {
            Logger.error("Error! Please invoke initPlayer method");
            return;
        }
        tvDisplayManager.showDisplay(); //打开显示
    }

    public void cachePlayerStatus(IMediaPlayer iMediaPlayer, int marker) {
        // Marker -1 opts out of tracking. Non-HISI wrappers pass through without being stored.
        if (marker == -1) {
            return;
        }

        PlayerWrapper wrapper = (PlayerWrapper) iMediaPlayer;
        if (wrapper.engine instanceof HisiPlayer) {
            hisiPlayer.put(marker, iMediaPlayer);
        }
    }

    private void startAuthInitHandleThread() {
        // The thread is created once and reused for all later init and reinit events.
        if (mHandler == null) {
            HandlerThread handlerThread = new HandlerThread("AuthInitThread");
            handlerThread.start();
            mHandler = new AuthEventHandler(handlerThread.getLooper());
        }
    }

    private void uploadInitStatus() {
        // Called only after a successful auth. It initialises the status uploader, uploads status
        // 0, then sets up error reporting with device and Android ids.
        StatusUploader.getInstance().init(mContext, getSrcType(), getKtvID(), Config.getVersionName(),
                Config.getVersionCode(), currentPlayerType);

        StatusUploader.getInstance().upload(0);

        ErrorReporter.getInstance().init(mContext, getSrcType(), getKtvID(),
                Config.getVersionName(), Config.getVersionCode(), currentPlayerType,
                DeviceIdentifier.getDeviceId(mContext), DeviceUtils.getAndroidId(mContext));
    }
}
