package com.pelmezo.player.initialize;

import android.content.Context;
import android.util.Log;

import com.pelmezo.player.IMediaPlayerService;
import com.pelmezo.player.MediaPlayerServiceImpl;

/**
 * 本地服务初始化实现类
 * - 直接实例化 MediaPlayerServiceImpl
 * - 无 AIDL 绑定/跨进程通信
 * - 无异步任务
 */
public class DefaultPlayerInitializerImpl implements IPlayerInitializer {
    private static final String TAG = "DefaultPlayerInitializer";
    /**
     * 本地 Service 实例（直接实例化，非 AIDL Stub）
     */
    public MediaPlayerServiceImpl playerService;



    /**
     * 本地模式获取 Service 实例（直接返回本地对象）
     *
     * @return IMediaPlayerService 接口实例（实际为 MediaPlayerServiceImpl）
     */
    @Override
    public IMediaPlayerService getPlayerService() {
        // Returns null until init has succeeded and again after release; callers must check, as
        // this only logs.
        if (playerService == null) {
            Log.e(TAG, "getPlayerService: 服务实例为空");
        }
        return playerService;
    }


    /**
     * 初始化本地 Service 实例（同步操作，无跨进程延迟）
     *
     * @param context 上下文
     * @return 初始化是否成功
     */
    @Override
    public boolean init(Context context) {
        // A null context fails without creating or discarding an instance.
        if (context == null) {
            Log.w(TAG, "init: context is null");
            return false;
        }
        // 避免重复实例化
        if (playerService == null) {
            playerService = new MediaPlayerServiceImpl(context);
        }
        Log.d(TAG, "init: " + playerService);

        // Always true once past the null check, since the field was set just above.
        return playerService != null;
    }

    /**
     * 释放本地 Service 实例（置空，无跨进程通信）
     */
    @Override
    public void release() {
        // 本地模式：直接置空实例（无 Binder 死亡监听）
        Log.d(TAG, "release: ");
        // This only drops the reference; a later init creates a new MediaPlayerServiceImpl.
        if (playerService != null) {

            playerService = null;
        }


    }
}
