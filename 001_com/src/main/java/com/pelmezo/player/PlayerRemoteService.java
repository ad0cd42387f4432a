package com.pelmezo.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 远程播放器服务（继承自Android原生Service）
 * 作用：通过AIDL接口对外提供跨进程的媒体播放器能力，供其他进程的客户端调用
 */
public class PlayerRemoteService extends Service {

    private static final String TAG = "PlayerRemoteService";

    /** 服务启动次数计数器（记录服务总启动次数，用于日志统计） */
    public long mStartId = 0;

    /** 媒体播放器服务核心实现类（封装播放器创建、管理等核心逻辑，服务的Binder桥接对象） */
    public MediaPlayerServiceImpl playerService;

    /**
     * 服务绑定方法（客户端通过bindService()绑定服务时触发）
     * 流程：设置异常处理器 → 解析绑定意图 → 初始化/复用播放器服务对象 → 返回Binder对象
     * @param intent 客户端绑定服务的意图（包含服务请求的Action等信息）
     * @return IBinder 远程服务的核心Binder对象（用于客户端与服务通信）
     */
    @Override
    public IBinder onBind(Intent intent) {
        // 设置全局默认未捕获异常处理器
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != mExceptionHander) {
            mPreviousHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(mExceptionHander);
        // The handler is process-wide and is installed on every bind. It replaces whatever
        // default handler was set before and passes errors on to it.
        Log.d(TAG, "服务绑定开始，设置全局异常处理器");

        // 获取客户端绑定意图中携带的Action（用于标识客户端请求的服务类型）
        String action = intent.getAction();
        IBinder binder = null;

        // A null binder is returned when the action is missing or unknown, so such a client gets
        // no connection.
        if (action != null) {
            Log.d(TAG, "服务绑定操作，请求Action = " + action);
            // 匹配请求的Action与媒体播放器服务的Action（此处为IMediaPlayerService类名）
            if (action.equals(IMediaPlayerService.class.getName())) {
                Log.d(TAG, "请求绑定媒体播放器服务(IMediaPlayerService)");
                // All clients that bind with the IMediaPlayerService action share this one
                // instance. That includes its initialized flag and initLatch, so one client's
                // initPlayer affects the others.
                synchronized (this) { // 同步锁：避免多线程绑定导致的重复实例化
                    if (playerService == null) {
                        // 首次绑定：创建媒体播放器服务核心实现类实例（传入当前Service上下文）
                        Log.d(TAG, "首次创建媒体播放器服务实例(MediaPlayerServiceImpl)");
                        // The constructor keeps only the application context, so the instance does
                        // not hold this Service.
                        playerService = new MediaPlayerServiceImpl(this);
                    } else {
                        // 非首次绑定：复用已创建的实例
                        Log.d(TAG, "复用已有媒体播放器服务实例");
                    }
                }
                // 获取媒体播放器服务的Binder对象（供客户端通过Binder通信）
                binder = playerService.asBinder();
                Log.d(TAG, "媒体播放器服务绑定完成，返回Binder对象");
            } else {
                // 未知的服务Action
                Log.w(TAG, "未知的服务绑定Action，无法处理: " + action);
            }
        } else {
            // Action为空（客户端请求无效）
            Log.e(TAG, "服务绑定失败：Action为空");
        }
        return binder;
    }

    /**
     * 服务销毁方法（服务被停止时触发）
     * 作用：仅记录服务销毁日志
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "播放器服务被销毁，释放相关资源");
    }

    /**
     * 服务启动命令方法（客户端通过startService()启动服务时触发）
     * 作用：统计服务启动次数
     * @param intent 启动服务的意图
     * @param flags 启动标识（如START_FLAG_REDELIVERY/START_FLAG_RETRY）
     * @param startId 服务启动的唯一标识（用于管理多次启动请求）
     * @return int 服务重启策略（此处返回super的默认值）
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 累加服务启动次数并输出日志
        Log.d(TAG, "播放器服务启动，累计启动次数 = " + (++mStartId) + "，本次startId = " + startId);
        // mStartId is an instance field, so the count starts again from zero whenever the service
        // object is recreated.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 服务解绑方法（所有客户端解绑服务时触发）
     * @param intent 解绑服务的意图
     * @return boolean 是否接受rebind()（true=允许客户端重新绑定，false=拒绝）
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // 解绑时无需特殊处理，返回super默认值
        Log.d(TAG, "所有客户端已解绑播放器服务，服务进入空闲状态");
        // Returning the default false means onRebind is never called for clients that bind again
        // later.
        return super.onUnbind(intent);
    }

    /**
     * 全局未捕获异常处理器（整个服务生命周期使用）
     * 作用：捕获未处理异常并交由服务记录详细日志
     */
    private volatile Thread.UncaughtExceptionHandler mPreviousHandler;

    public final Thread.UncaughtExceptionHandler mExceptionHander = new Thread.UncaughtExceptionHandler() {
        /**
         * 未捕获异常回调方法
         * @param thread 发生异常的线程
         * @param e 导致异常的Throwable对象（异常/错误）
         */
        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            // The handler logs, then passes the error to the previously installed default handler.
            PlayerRemoteService.this.uncaughtException(thread, e);
            Thread.UncaughtExceptionHandler previous = mPreviousHandler;
            if (previous != null) {
                previous.uncaughtException(thread, e);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        }
    };

    /**
     * 记录未捕获异常的详细信息（线程名、线程ID、异常类型、异常详情）
     * @param thread 发生异常的线程
     * @param e 导致异常的Throwable对象
     */
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e(TAG, "播放器服务发生未捕获异常！" +
                "线程: " + thread.getName() + "(" + thread.getId() + ")" +
                "，异常类型: " + e.getClass().getName() +
                "，异常信息: " + e.getMessage(), e);
    }
}
