/*
 * Holds the process-wide player setup: a lazily created singleton that picks a local or a
 * remote-binding initializer, then drives player initialization through it. The choice is read
 * from multiProcess once, when getInstance first builds the instance, so setMultiProcess must be
 * called before that. getService, init and release delegate to the chosen initializer, and
 * initialize takes parameters from a provider found by ServiceLoader and passes them to initPlayer
 * on that service. bindPlayerService and unbindPlayerService run a separate, non-blocking binding
 * with their own connection, which updates bindStatus and service and reports process start and
 * death to the registered listener.
 */
package com.pelmezo.player.initialize;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.pelmezo.player.IMediaPlayerService;
import com.pelmezo.player.provider.DefaultPlayerParameterProviderImpl;
import com.pelmezo.player.provider.IPlayerParameterProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlayerInitializer {

    private static final String TAG = "MediaPlayerServiceManager";
    /**
     * Read only in the constructor, so changing it after the singleton exists does not change
     * which initializer is used.
     */
    public static final AtomicBoolean multiProcess = new AtomicBoolean(false);
    /**
     * The Holder class defers construction until this first call, so the value of multiProcess at
     * that moment decides the initializer.
     */
    public static synchronized PlayerInitializer getInstance() {
        return Holder.instance;
    }
    public static void setMultiProcess(boolean isMultiProcess) {
        multiProcess.set(isMultiProcess);
    }
    public static final class Holder {
        public static final PlayerInitializer instance = new PlayerInitializer();
    }
    /**
     * 绑定状态：0 默认，1 绑定中，2 已绑定，3 绑定失败，4 服务连接已断开，需要重新绑定
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BindStatus {
    }
    /**
     * Follows the codes documented on BindStatus. It is written by bindPlayerService,
     * unbindPlayerService and the connection callbacks, and only the callbacks hold the instance
     * lock while writing.
     */
    @BindStatus
    public int bindStatus = 0;
    public interface IPlayerProcessStateListener {
        void onPlayerProcessStart();
        void onPlayerProcessDestroy();
    }


    /**
     * Proxy set by this class's own connection callback. getService and initialize do not read it;
     * they go through initializer instead.
     */
    public IMediaPlayerService service;
    public IPlayerProcessStateListener processStateListener;
    /**
     * Set by initialize from the result of initPlayer, and cleared whenever a new bind starts or
     * the status is reset.
     */
    public boolean initialized = false;
    /**
     * Declared as the local type because the remote implementation extends it, so either choice
     * fits the field.
     */
    public final DefaultPlayerInitializerImpl initializer;
    /**
     * Only notifies the listener of process death and leaves bindStatus and service unchanged, so
     * any recovery is up to the listener.
     */
    public final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.d(TAG,"binderDied: 服务进程已死亡");
            if (processStateListener != null){
                Log.d(TAG,"binderDied: 通知监听器服务进程已销毁");
                processStateListener.onPlayerProcessDestroy();
            }
        }
    };
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            synchronized (PlayerInitializer.this) {
                Log.d(TAG,"onServiceConnected: 服务已连接，组件名=" + name);
                try {
                    // The status is set to bound before linkToDeath. If the binder is already dead
                    // and linkToDeath throws, the status still reads 2 with service assigned.
                    bindStatus = 2;
                    service = IMediaPlayerService.Stub.asInterface(binder);
                    binder.linkToDeath(deathRecipient, 0);
                    Log.d(TAG,"onServiceConnected: 服务绑定成功，已注册死亡监听器");
                } catch (RemoteException e) {
                    Log.e(TAG,"onServiceConnected: 服务绑定异常", e);
                }finally {
                    // Placed in finally so the listener hears of the start even when registering
                    // the death recipient failed.
                    if (processStateListener != null){
                        Log.d(TAG,"onServiceConnected: 通知监听器服务进程已启动");
                        processStateListener.onPlayerProcessStart();
                    }
                }

            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (PlayerInitializer.this) {
                Log.d(TAG,"onServiceDisconnected: 服务已断开连接，组件名=" + name);
                // resetServiceStatus overwrites this with 0 right away and clears initialized, so
                // any later check reads 0.
                bindStatus = 4;
                resetServiceStatus();
            }
        }
    };
    public PlayerInitializer() {
        // Chosen once per instance; the field is final, so switching modes needs a different
        // PlayerInitializer.
        if (multiProcess.get()) {
            initializer = new RemotePlayerInitializerImpl();
        } else {
            initializer = new DefaultPlayerInitializerImpl();
        }

    }

    /**
     * Only the first provider the ServiceLoader yields is used. If none is registered, or the
     * first one is null, a fresh default provider is returned instead.
     */
    public static IPlayerParameterProvider findParameterProvider() {
        Log.d(TAG,"findParameterProvider: 开始查找参数提供者");
        ServiceLoader<IPlayerParameterProvider> serviceLoader = ServiceLoader.load(IPlayerParameterProvider.class, IPlayerParameterProvider.class.getClassLoader());
        if (serviceLoader == null) {
            Log.d(TAG,"findParameterProvider: 未找到参数提供者，返回默认实现");
            return new DefaultPlayerParameterProviderImpl();
        }
        Iterator<IPlayerParameterProvider> iterator = serviceLoader.iterator();
        IPlayerParameterProvider params;
        if (iterator.hasNext()) {
            params = iterator.next();
            Log.d(TAG,"findParameterProvider: 找到参数提供者=" + params);
            if (params != null) {
                return params;
            }
        }
        Log.d(TAG,"findParameterProvider: 未找到有效的参数提供者，返回默认实现");
        return new DefaultPlayerParameterProviderImpl();
    }

    /**
     * 开始绑定 Service。该方法将会立即返回结果
     *
     * @param context 上下文
     * @return bindService 方法同步返回的结果
     */
    public boolean bindPlayerService(Context context) {
        // A true result only means the request went out. The proxy arrives later in
        // onServiceConnected, and bindStatus becomes 2 only at that point.
        Log.d(TAG,"bindPlayerService: 当前绑定状态=" + bindStatus);
        if (bindStatus == 2) {
            Log.d(TAG,"bindPlayerService: 服务已绑定，无需重复绑定");
            return true;
        }
        Log.d(TAG,"bindPlayerService: 开始启动服务");
        // The service is started before binding so that it keeps running after the last unbind. A
        // null result means no such service was found, and the status is left as it was.
        Intent startIntent = new Intent();
        startIntent.setClassName(context, "com.pelmezo.player.PlayerRemoteService");
        ComponentName startedService = context.startService(startIntent);
        if (startedService == null) {
            Log.e(TAG,"bindPlayerService: 启动服务失败");
            return false;
        }
        // Marks binding as in progress and drops any earlier initialization, because a new
        // connection needs initialize to run again.
        bindStatus = 1;
        initialized = false;

        Log.d(TAG,"bindPlayerService: 开始绑定服务");
        // The action carries the interface name, while setClassName makes the intent explicit to
        // the same component that was started.
        Intent bindIntent = new Intent(IMediaPlayerService.class.getName());
        bindIntent.setClassName(context, "com.pelmezo.player.PlayerRemoteService");
        // BIND_AUTO_CREATE lets the bind create the service itself if it has stopped in the
        // meantime.
        boolean isBinded = context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (!isBinded) {
            bindStatus = 3;
            Log.e(TAG,"bindPlayerService: 绑定服务失败");
            return false;
        }
        Log.d(TAG,"bindPlayerService: 服务绑定请求已发送");
        return true;
    }
    /**
     * Returns the initializer's service: the local instance after init in single-process mode, or
     * the remote proxy in multi-process mode.
     */
    public IMediaPlayerService getService() {
        if (this.initializer == null) {
            return null;
        }
        return this.initializer.getPlayerService();
    }
    /**
     * Must succeed before initialize; otherwise initialize finds no service and returns false.
     */
    public boolean init(Context context) {
        if (this.initializer == null) {
            return false;
        }
        return initializer.init(context);
    }

    /**
     * Returns to status 0 so the next bindPlayerService call starts a fresh bind.
     */
    private void resetServiceStatus() {
        Log.d(TAG,"resetServiceStatus: 重置服务状态");
        initialized = false;
        bindStatus = 0;
    }

    /**
     * Returns false without touching initialized when no service is available. On RemoteException
     * it returns initialized unchanged from before the call, because the failed assignment from
     * initPlayer never happened, so after an earlier success this yields true.
     */
    public boolean initialize() {
        Log.d(TAG,"initialize: 开始初始化播放器");
        try {
            IMediaPlayerService service = getService();
            if (service == null) {
                Log.e(TAG,"initialize: 服务实例为空，初始化失败");
                return false; // 服务未连接直接返回失败
            }
            // The provider is looked up again on every call rather than cached.
            IPlayerParameterProvider provider = findParameterProvider();
            Log.d(TAG,"initialize: 获取播放器参数");
            initialized = service.initPlayer(provider.getParams());
            Log.d(TAG,"initialize: 播放器初始化" + (initialized ? "成功" : "失败"));
            return initialized;
        } catch (RemoteException e) {
            Log.e(TAG,"initialize: 播放器初始化异常", e);
            return initialized;
        }
    }
    /**
     * Takes the same path as initialize and returns the same value, including on RemoteException.
     */
    public boolean initialize2() {
        Log.d(TAG,"initialize: 开始初始化播放器");
        try {
            IMediaPlayerService service = getService();
            if (service == null) {
                Log.e(TAG,"initialize: 服务实例为空，初始化失败");
                return false; // 服务未连接直接返回失败
            }
            IPlayerParameterProvider provider = findParameterProvider();
            Log.d(TAG,"initialize: 获取播放器参数");
            initialized = service.initPlayer(provider.getParams());
            BaseBundle result = new Bundle();
            result.getInt("code", 0);
            result.getString("msg", "初始化成功");
            Log.d(TAG,"initialize: 播放器初始化" + (initialized ? "成功" : "失败"));
            return initialized;
        } catch (RemoteException e) {
            Log.e(TAG,"initialize: 播放器初始化异常", e);
            return initialized;
        }
    }
    /**
     * 解除 Service 绑定
     */
    public boolean unbindPlayerService(Context context) {
        // Acts only when the status is 2. In any other state, including while binding is in
        // progress, it returns false and leaves the binding as it is. An exception from
        // unbindService also returns false with the status unchanged.
        Log.d(TAG,"unbindPlayerService: 当前绑定状态=" + bindStatus);
        try {
            // An explicit unbind does not trigger onServiceDisconnected, so the status is reset
            // here.
            if (bindStatus == 2) {
                context.unbindService(serviceConnection);
                resetServiceStatus();
                Log.d(TAG,"unbindPlayerService: 服务解除绑定成功");
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG,"unbindPlayerService: 服务解除绑定异常", e);
        }
        return false;
    }
    /**
     * Delegates to the chosen initializer and does not unbind the service bound by
     * bindPlayerService.
     */
    public void release() {
        if (initializer == null) {
            return;
        }
        this.initializer.release();
    }

    /**
     * A listener set after the connection is made misses the start notification that was already
     * sent.
     */
    public void setPlayerProcessStateListener(IPlayerProcessStateListener listener){
        Log.d(TAG,"setPlayerProcessStateListener: 设置进程状态监听器");
        this.processStateListener = listener;
    }
}
