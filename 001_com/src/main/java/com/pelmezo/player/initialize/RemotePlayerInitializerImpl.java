/*
 * Binds to a service component and blocks the calling thread until the connection arrives or 10
 * seconds pass, then exposes the resulting IMediaPlayerService proxy. init starts the service,
 * creates a one-shot latch, issues bindService and waits. The connection callbacks store the
 * proxy, set bindStatus and count the latch down, which wakes init. The death recipient registered
 * on connect resets bindStatus to 0 so the next init binds again. getPlayerService returns the
 * proxy from the binding rather than the local instance held by the parent.
 */
package com.pelmezo.player.initialize;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.pelmezo.player.IMediaPlayerService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Service 连接初始化类
 */
public class RemotePlayerInitializerImpl extends DefaultPlayerInitializerImpl {
    public static final String TAG = "RemotePlayerInitializer";
    /**
     * 绑定状态：0 默认，1 绑定中，2 已绑定，3 绑定失败，4 服务连接已断开，需要重新绑定
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BindStatus {
    }
    /**
     * Separate from the field of the same name in PlayerInitializer; it is set by init and by the
     * callbacks here.
     */
    @BindStatus
    public int bindStatus = 0;
    public IMediaPlayerService remoteService;

    /**
     * Recreated for each bind attempt in init, so each init waits on its own latch with a count of
     * one.
     */
    public CountDownLatch connectLatch;
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Android delivers this callback on the main thread, so init must be waiting on
            // another thread for the latch to be released before the timeout.
            synchronized (RemotePlayerInitializerImpl.this) {
                Log.d(TAG,"onServiceConnected: 服务已连接，组件名=" + name);
                try {
                    bindStatus = 2;
                    remoteService = IMediaPlayerService.Stub.asInterface(binder);
                    binder.linkToDeath(deathRecipient, 0);
                    Log.d(TAG,"onServiceConnected: 服务绑定成功，已注册死亡监听器");
                    // Reached only if linkToDeath succeeded. If it throws, the latch is not
                    // released, and init waits out the 10-second timeout and then returns false.
                    connectLatch.countDown();
                } catch (Exception e) {
                    Log.e(TAG,"onServiceConnected: 服务绑定异常", e);
                }
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (RemotePlayerInitializerImpl.this) {
                Log.d(TAG,"onServiceDisconnected: 服务已断开连接，组件名=" + name);
                // resetServiceStatus overwrites this with 0 right away.
                bindStatus = 4;
                remoteService = null;
                resetServiceStatus();
                // Releasing the latch here wakes a waiting init, which then sees remoteService as
                // null and returns false.
                connectLatch.countDown();
            }
        }
    };
    /**
     * Registered on every successful connection. On process death it only resets bindStatus to 0
     * so the next init binds again; remoteService is cleared only by onServiceDisconnected.
     */
    public final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.d(TAG,"binderDied: 服务进程已死亡");
            resetServiceStatus();
        }
    };

    private void resetServiceStatus() {
        Log.d(TAG, "resetServiceStatus: 重置服务状态");
        bindStatus = 0;
    }

    /**
     * Returns the proxy from the binding, not the parent's playerService, so the parent's init is
     * never needed in this mode.
     */
    @Override
    public IMediaPlayerService getPlayerService() {

        if (remoteService == null) {
            Log.e(TAG, "getPlayerService: 服务实例为空，当前绑定状态=" + bindStatus + "，初始化状态=" + false);
        }
        return remoteService;
    }

    /**
     * 开始绑定 Service。该方法将会阻塞等待绑定结果（最多 10 秒）
     *
     * @param context Context
     * @return 绑定结果
     */
    @Override
    public boolean init(Context context) {
        if (context == null) {
            return false;
        }
        context.getApplicationContext();
        // An existing binding skips the whole start, bind and wait sequence.
        if (bindStatus == 2) {
            Log.d(TAG,"bindPlayerService: 服务已绑定，无需重复绑定");
            return true;
        }
        Log.d(TAG,"bindPlayerService: 开始启动服务");
        Intent startIntent = new Intent();
        startIntent.setClassName(context, "com.pelmezo.player.PlayerRemoteService");
        // Started first because the bind below passes flags 0 rather than BIND_AUTO_CREATE, and
        // such a bind does not create the service. A null result means the component could not be
        // found.
        ComponentName startedService = context.startService(startIntent);
        if (startedService == null) {
            Log.e(TAG,"bindPlayerService: 启动服务失败");
            return false;
        }
        bindStatus = 1;

        // Created before bindService so that a callback arriving quickly always finds the latch in
        // place.
        connectLatch = new CountDownLatch(1);

        Log.d(TAG,"bindPlayerService: 开始绑定服务");
        Intent bindIntent = new Intent(IMediaPlayerService.class.getName());
        bindIntent.setClassName(context, "com.pelmezo.player.PlayerRemoteService");
        boolean isBinded = context.bindService(bindIntent, serviceConnection, 0);
        if (!isBinded) {
            bindStatus = 3;
            Log.e(TAG,"bindPlayerService: 绑定服务失败");
            return false;
        }
        Log.d(TAG,"bindPlayerService: 服务绑定请求已发送");
        try {
            // Blocks for up to 10 seconds. On a timeout or an interrupt it returns false, and
            // bindStatus stays 1 unless a callback has changed it since.
            boolean connected = connectLatch.await(10, TimeUnit.SECONDS);
            if (!connected) {
                Log.w(TAG, "init: 服务绑定超时");
                return false;
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "init: ", e);
            return false;
        }
        Log.d(TAG, "init: " + remoteService);
        // True only when the connected callback stored a proxy; a disconnect that released the
        // latch leaves it null.
        return remoteService != null;
    }

    @Override
    public void release() {
        // Clears only the parent's playerService; the binding, remoteService and bindStatus stay
        // as they are.
        super.release();
    }


}
