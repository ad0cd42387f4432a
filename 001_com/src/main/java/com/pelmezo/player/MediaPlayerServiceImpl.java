/*
 * Exposes, over Binder, the player creation and initialization calls, turning the factory's
 * asynchronous initialization into a blocking call. initPlayer hands its parameters to the
 * FactoryMediaPlayer singleton and waits on initLatch. The InitPlayerCallback methods set the
 * shared initialized flag and release the latch. createMediaPlayer builds a MediaPlayerImpl only
 * while that flag is true, so clients must get true from initPlayer before creating players.
 * mVodCallback is handed to the factory on first initialization and only logs song-request events.
 */
package com.pelmezo.player;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.pelmezo.ktv.player.mediaplayer.callback.InitPlayerCallback;
import com.pelmezo.ktv.player.mediaplayer.callback.VodCallback;
import com.pelmezo.ktv.player.mediaplayer.config.Config;
import com.pelmezo.ktv.player.mediaplayer.listener.VodListener;
import com.pelmezo.ktv.player.mediaplayer.video.FactoryMediaPlayer;
import com.pelmezo.ktv.player.vod.VodReponseAction;
import com.pelmezo.ktv.player.vod.VodRequestAction;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 媒体播放器服务实现类，继承自IMediaPlayerService.Stub（AIDL Binder桥接类）
 * 职责：对外提供播放器创建、初始化的远程调用接口，管理播放器核心资源（上下文、初始化状态、同步锁）
 */
public class MediaPlayerServiceImpl extends IMediaPlayerService.Stub {

    /**
     * Shared by the service and both callback objects, so all their log lines carry this tag.
     */
    private static final String TAG = "IMediaPlayerService";

    /** 支持的最大播放器通道数（最多创建3个播放器实例） */
    public static final int PLAYER_CHANNEL_COUNT = 3;

    /** 播放器初始化状态标记（原子布尔类型，确保多线程环境下状态的可见性与原子性） */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    /** 应用上下文，用于初始化播放器依赖资源 */
    public final Context appContext;

    /** 播放器初始化同步锁（倒计时锁存器，控制初始化流程的线程等待与释放） */
    public CountDownLatch initLatch;

    /**
     * 服务构造函数
     * 初始化播放器服务所需的核心资源，完成基础环境配置
     * @param context 创建服务实例的外部上下文
     */
    public MediaPlayerServiceImpl(Context context) {
        // 获取应用全局上下文
        appContext = context.getApplicationContext();
        Log.d(TAG, "MediaPlayerServiceImpl: 服务创建，上下文初始化完成");
    }

    /**
     * 创建媒体播放器实例（远程调用接口）
     * 流程：参数校验 → 初始化状态校验 → 播放器ID合法性校验 → 创建播放器实例
     * @param id 播放器唯一ID（取值范围：0-2，对应最多3个播放器通道）
     * @param observer 跨进程回调接口
     * @return IMediaPlayer 播放器实例跨进程Binder接口（创建失败返回null）
     */
    @Override
    public IMediaPlayer createMediaPlayer(int id, IMediaPlayerEvent observer) throws RemoteException {
        // 获取调用此接口的客户端进程ID（用于日志记录和播放器实例标识）
        long pid = Binder.getCallingPid();

        // 日志记录：开始处理创建播放器请求
        Log.d(TAG, "createMediaPlayer: 请求创建播放器 - 播放器ID=" + id + ", 进程ID=" + pid);

        // 校验1：客户端回调对象是否为空
        if (observer == null) {
            // The observer is the only channel for reporting the failure to the client, so a null
            // one just gets a null return with no notification.
            Log.e(TAG, "createMediaPlayer: 创建失败 - 客户端回调对象为空");
            return null;
        }

        // 校验2：播放器服务是否完成初始化（未初始化则提示客户端先调用initPlayer）
        if (!initialized.get()) {
            // The flag is false before the first successful initPlayer, after an onError, and
            // while a re-initialization is running, because the re-init path clears it before
            // starting.
            Log.e(TAG, "createMediaPlayer: 创建失败 - 播放器服务未初始化，请先调用initPlayer()");
            // 通过客户端回调通知创建失败
            observer.notify(100, 0, 0);
            // The client is told of the failure through notify(100, 0, 0) and receives no player;
            // the same event is sent for a bad ID below.
            return null;
        }

        // 校验3：播放器ID合法性（必须为0或小于通道数的正数，避免越界）
        if (!(id >= 0 && id < PLAYER_CHANNEL_COUNT)) {
            // With PLAYER_CHANNEL_COUNT = 3, IDs 0, 1 and 2 pass, while -1 or 3 are refused here.
            Log.e(TAG, "createMediaPlayer: 创建失败 - 非法播放器ID，必须为0或小于" + PLAYER_CHANNEL_COUNT + "的正数");
            observer.notify(100, 0, 0);
            return null;
        }

        // 核心逻辑：创建播放器实例（传入当前服务实例、进程ID、播放器ID、客户端回调）
        IMediaPlayer instance = new MediaPlayerImpl(this, pid, id, observer);

        // 日志记录：创建成功
        Log.d(TAG, "createMediaPlayer: 成功创建播放器 - 播放器ID=" + id + ", 进程ID=" + pid);
        // Each accepted call builds a new MediaPlayerImpl, and nothing here checks whether that ID
        // is already in use by another caller.
        return instance;
    }

    /**
     * 初始化播放器环境（远程调用接口）
     * 流程：解析配置参数 → 初始化播放器核心 → 加载资源/配置屏幕 → 等待初始化完成
     * @param params 初始化参数（包含设备类型、播放器类型、SN、分辨率等配置）
     * @return boolean 初始化结果（true=成功，false=失败）
     */
    @Override
    public synchronized boolean initPlayer(Bundle params) throws RemoteException {
        // 日志记录：开始播放器初始化流程
        Log.d(TAG, "initPlayer: 开始初始化播放器环境，当前初始化状态=" + initialized.get());

        // --------------------------
        // 第一步：解析初始化参数（从Bundle中提取所有配置项）
        // --------------------------
        // 设备类型
        int deviceType = params.getInt("key_device_type", 0);
        Log.d(TAG, "initPlayer: deviceType=" + deviceType);
        // The device type and log level reach the SDK config before initialization is attempted,
        // so they stay applied even if initialization later fails.
        Config.getSdkConfig().setDeviceType(deviceType);

        // 播放器类型
        int lp = params.getInt("key_player_type", 0);
        // 设备全局唯一标识（SN）
        String sn = params.getString("key_device_sn", "");
        // OEM令牌
        String ot = params.getString("key_oem_token", "");
        // OEM序列号
        String os = params.getString("key_oem_sn", "");
        // 图形显示分辨率（0=不初始化图形分辨率）
        int rs = params.getInt("key_resolution", 0);
        // 设备IP地址
        String dip = params.getString("key_device_ip", "");
        // 日志级别（SDK日志输出级别）
        int logLevel = params.getInt("key_log_level", 5);
        // OEM令牌属于敏感信息，日志中仅输出掩码
        Log.d(TAG, "initPlayer: 参数解析 - 播放器类型=" + lp + ", 设备SN=" + sn + ", 分辨率=" + rs + ", 设备IP=" + dip + ", 日志级别=" + logLevel
                + " oemToken=" + (ot == null || ot.isEmpty() ? "" : "***") + " oemSn=" + os);

        // 配置SDK日志级别（根据传入参数设置）
        Config.getSdkConfig().setLogLevel(logLevel);

        // --------------------------
        // 第二步：处理屏幕显示逻辑
        // --------------------------
        boolean shouldShowTvScreen = params.getBoolean("key_show_tv_screen", false);
        // Read now but used only inside onComplete, which captures this local along with rs and
        // dip.
        Log.d(TAG, "initPlayer: 是否显示TV屏幕=" + shouldShowTvScreen);

        // --------------------------
        // 第三步：定义初始化回调（处理异步初始化结果）
        // --------------------------
        InitPlayerCallback callback = new InitPlayerCallback() {
            // Runs when the re-init path finishes; like onComplete it sets the flag back to true,
            // but it skips the graphics and screen steps.
            @Override
            public void reInitComplete() {
                // 日志记录：重新初始化完成
                Log.d(TAG, "initPlayer.reInitComplete: 播放器重新初始化成功");
                MediaPlayerServiceImpl.this.initialized.set(true);
                Log.d(TAG, "initPlayer.reInitComplete: 重新初始化完成，释放同步锁");
                // The callback reads the initLatch field when it fires, so it counts down
                // whichever latch the latest initPlayer call created.
                initLatch.countDown();
            }

            /**
             * 初始化错误回调（播放器初始化失败时触发）
             * @param type 错误类型
             * @param errorCode 错误码
             * @param errorMsg 错误信息
             */
            @Override
            public void onError(int type, int errorCode, String errorMsg) {
                Log.e(TAG, "initPlayer.onError: 播放器初始化失败 - 错误类型=" + type + ", 错误码=" + errorCode + ", 错误信息=" + errorMsg);
                // Leaves the flag false so that the blocked initPlayer returns false and
                // createMediaPlayer keeps refusing requests.
                MediaPlayerServiceImpl.this.initialized.set(false);
                Log.d(TAG, "initPlayer.onError: 初始化失败，释放同步锁");
                initLatch.countDown();
            }

            /**
             * 初始化完成回调（播放器初始化成功时触发）
             * 逻辑：初始化基础图形资源 → 配置TV屏幕 → 记录设备IP → 释放同步锁
             */
            @Override
            public void onComplete() {
                // 日志记录：初始化完成
                Log.d(TAG, "initPlayer.onComplete: 播放器核心初始化成功");
                // The flag is set before the graphics and screen steps, but initPlayer's caller
                // resumes only at the countDown below, after those steps.
                MediaPlayerServiceImpl.this.initialized.set(true);

                // 子步骤1：初始化基础图形资源（根据参数配置的分辨率）
                if (rs != 0) {
                    // A resolution of 0, which is also the default when the key is missing, skips
                    // graphics setup entirely.
                    Log.d(TAG, "initPlayer.onComplete: 初始化图形分辨率=" + rs);
                    FactoryMediaPlayer.getInstance().initBaseGrpaic(appContext, rs);
                }

                // 子步骤2：配置TV屏幕（如果需要显示在电视上）
                if (shouldShowTvScreen) {
                    Log.d(TAG, "initPlayer.onComplete: 显示TV屏幕，停止屏幕投射");
                    // Called only when the key_show_tv_screen flag was passed as true.
                    FactoryMediaPlayer.getInstance().stopScreenCast();
                }

                // 子步骤3：记录设备IP地址（仅输出日志）
                Log.d(TAG, "initPlayer.onComplete: 设置设备IP=" + dip);

                // 子步骤4：释放同步锁（通知等待初始化的线程，初始化完成）
                Log.d(TAG, "initPlayer.onComplete: 初始化完成，释放同步锁");
                // Any one of the three callback methods must run for the await in initPlayer to
                // return, because that await has no timeout.
                initLatch.countDown();
            }
        };

        // --------------------------
        // 第四步：初始化同步锁（创建计数为1的锁存器）
        // --------------------------
        // CountDownLatch用于阻塞调用线程，等待播放器初始化完成（异步流程的同步控制）
        initLatch = new CountDownLatch(1);

        // --------------------------
        // 第五步：执行初始化逻辑（判断是首次初始化还是重新初始化）
        // --------------------------
        // 情况1：已初始化（second/higher调用）→ 执行重新初始化
        if (initialized.compareAndSet(true, false)) {
            // compareAndSet switches true to false in one step, so an already initialized service
            // is marked uninitialized for the whole re-init. Callers already inside
            // createMediaPlayer still see the old state, but new calls are refused until a
            // callback sets the flag again.
            Log.d(TAG, "initPlayer: 播放器已初始化，跳过初始化流程");
            // 调用播放器工厂的重初始化方法，传入配置参数和回调
            FactoryMediaPlayer.getInstance().reInitPlayer(sn, ot, os, callback);
        }
        // 情况2：首次初始化 → 执行完整初始化流程
        else {
            Log.d(TAG, "initPlayer: 创建初始化同步锁，开始异步初始化流程");
            // Only this first-time path passes the context, player type and mVodCallback; re-init
            // passes just the SN and OEM values.
            FactoryMediaPlayer player = FactoryMediaPlayer.getInstance(); // 获取播放器工厂单例实例
            // 调用播放器工厂的初始化方法，传入上下文、播放器类型、SN、OEM信息、点歌回调、初始化回调
            boolean result = player.initPlayer(appContext, lp, sn, ot, os, mVodCallback, callback);
            // A false result means the factory did not start, so no callback will count the latch
            // down. Returning here avoids blocking forever, and the flag stays false.
            if (!result) {
                Log.e(TAG, "initPlayer: 播放器初始化失败，无法进入初始化流程");
                return false; // 初始化请求提交失败，直接返回false
            }
        }

        // --------------------------
        // 第六步：等待初始化同步锁释放（阻塞调用线程，等待异步初始化完成）
        // --------------------------
        try {
            // The latch is created before either factory call, so a callback that fires
            // synchronously inside that call still finds it and releases this wait.
            Log.d(TAG, "initPlayer: 等待播放器初始化完成...");
            // 调用线程阻塞，直到initLatch计数变为0（播放器初始化完成）
            initLatch.await();
            // Because initPlayer is synchronized, a second initPlayer call waits until this one
            // returns, while createMediaPlayer can still run meanwhile.
            Log.d(TAG, "initPlayer: 播放器初始化等待结束，初始化状态=" + initialized.get());
        } catch (Exception e) {
            // 初始化等待过程中发生异常（如线程中断）
            Log.e(TAG, "initPlayer: 等待初始化过程中发生异常", e);
        }

        // 返回最终初始化结果
        return initialized.get();
    }

    /**
     * 点歌回调实现类（VodCallback接口实现，处理点歌相关事件）
     */
    public final VodCallback mVodCallback = new VodCallback() {

        /**
         * 点歌操作请求回调（客户端发起点歌/切歌等操作时触发）
         * @param vodRequestAction 点歌请求操作对象
         */
        @Override
        public void onAction(VodRequestAction vodRequestAction) {
            // A null request is only logged and produces no response.
            if (vodRequestAction != null) {
                // 日志记录：收到点歌操作请求，输出操作类型
                Log.i(TAG, "mVodCallback.onAction: 收到点歌操作请求，操作类型=" + vodRequestAction.getAction());
                // The response starts empty; each known action code below gives it response code 1
                // and the same action value as the request.
                VodReponseAction vodReponseAction = new VodReponseAction();

                // 根据操作类型执行不同的处理逻辑
                switch (vodRequestAction.getAction()) {
                    // Codes 0 to 7 are handled case by case, and any other code falls to default,
                    // which leaves the response unset.
                    case 0:
                        // 操作0：添加歌曲
                        Log.i(TAG, "mVodCallback.onAction: 点歌操作成功 - 添加歌曲");
                        vodReponseAction.setResponseCode(1);
                        vodReponseAction.setAction(0);
                        break;
                    case 1:
                        // 操作1：获取已点列表
                        Log.i(TAG, "mVodCallback.onAction: 点歌操作成功 - 获取已点列表");
                        vodReponseAction.setResponseCode(1);
                        vodReponseAction.setAction(1);
                        break;
                    case 2:
                        // 操作2：切歌
                        Log.i(TAG, "mVodCallback.onAction: 点歌操作成功 - 切歌");
                        vodReponseAction.setResponseCode(1);
                        vodReponseAction.setAction(2);
                        break;
                    case 3:
                        // 操作3：重播
                        Log.i(TAG, "mVodCallback.onAction: 点歌操作成功 - 重播");
                        vodReponseAction.setResponseCode(1);
                        vodReponseAction.setAction(3);
                        break;
                    case 4:
                        // 操作4：原伴唱切换
                        Log.i(TAG, "mVodCallback.onAction: 点歌操作成功 - 原伴唱切换");
                        vodReponseAction.setResponseCode(1);
                        vodReponseAction.setAction(4);
                        break;
                    case 5:
                        // 操作5：歌曲播放状态切换
                        Log.i(TAG, "mVodCallback.onAction: 点歌操作成功 - 歌曲播放状态切换");
                        vodReponseAction.setResponseCode(1);
                        vodReponseAction.setAction(5);
                        break;
                    case 6:
                        // 操作6：音量调高
                        Log.i(TAG, "mVodCallback.onAction: 点歌操作成功 - 音量调高");
                        vodReponseAction.setResponseCode(1);
                        vodReponseAction.setAction(6);
                        break;
                    case 7:
                        // 操作7：音量调低
                        Log.i(TAG, "mVodCallback.onAction: 点歌操作成功 - 音量调低");
                        vodReponseAction.setResponseCode(1);
                        vodReponseAction.setAction(7);
                        break;
                    default:
                        // 未知操作类型，记录警告日志
                        Log.w(TAG, "mVodCallback.onAction: 未知的点歌操作类型: " + vodRequestAction.getAction());
                        // An unknown code, for example 8, gets only a warning, and processing ends
                        // there.
                        break;
                }

            } else {
                // 日志记录：收到空的点歌请求（异常情况）
                Log.w(TAG, "mVodCallback.onAction: 收到空的点歌操作请求");
            }
        }

        /**
         * 点歌操作完成回调（点歌操作执行完毕后触发）
         * @param vodReponseAction 点歌响应操作对象（包含操作结果、执行码等）
         */
        @Override
        public void onActionComplete(VodReponseAction vodReponseAction) {
            // 日志记录：点歌操作完成，输出响应码和操作类型
            Log.i(TAG, "mVodCallback.onActionComplete: 点歌操作完成，响应码="
                    + (vodReponseAction != null ? vodReponseAction.getResponseCode() : "null")
                    + ", 操作类型=" + (vodReponseAction != null ? vodReponseAction.getAction() : "null"));
        }

        /**
         * 点歌模块启动完成回调
         * @param vodListener 点歌监听器
         */
        @Override
        public void onStartUpComplete(VodListener vodListener) {
            // 日志记录：手机点歌启动完成
            Log.i(TAG, "mVodCallback.onStartUpComplete: 手机点歌启动完成");
        }
    };
}
