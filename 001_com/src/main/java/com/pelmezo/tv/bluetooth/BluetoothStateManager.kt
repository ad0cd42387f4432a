/*
 * Tracks whether any Bluetooth device is connected and pushes changes to Flutter through an
 * EventChannel sink. startListening registers a receiver for ACL connect and disconnect events and
 * for the adapter turning on or off, then runs a first check. Each event leads to
 * updateBluetoothConnectionState, which queries again through checkBluetoothConnectionState and
 * sends a map only when the result differs from the cached isBluetoothConnected flag. setEventSink
 * must be set for anything to reach Flutter, and stopListening unregisters the receivers and
 * clears the sink.
 */
package com.pelmezo.tv.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import androidx.core.app.ActivityCompat
import com.pelmezo.tv.utils.AppLogger
import io.flutter.plugin.common.EventChannel

/**
 * 蓝牙连接状态管理器
 */
class BluetoothStateManager(private val context: Context) {
    
    companion object {
        private const val TAG = "BluetoothStateManager"
        /**
         * Aliases of the platform actions, so the receiver's when branches and the IntentFilter
         * match on the same values.
         */
        private const val ACTION_ACL_CONNECTED = BluetoothDevice.ACTION_ACL_CONNECTED
        private const val ACTION_ACL_DISCONNECTED = BluetoothDevice.ACTION_ACL_DISCONNECTED

        /**
         * Adds a marker prefix to debug messages; the method name is "unknown" when the caller
         * passes none.
         */
        private fun debug(message: String, method: String = "unknown") {
            AppLogger.debug(TAG, "🔵 $message", method)
        }

        private fun error(message: String, method: String = "unknown") {
            AppLogger.error(TAG, message, method)
        }

        private fun info(message: String, method: String = "unknown") {
            AppLogger.info(TAG, message, method)
        }
    }
    
    /**
     * Source of the connected-device address that checkBluetoothConnectionState relies on.
     */
    private val bluetoothManager = BluetoothManager(context)
    
    
    // 当前蓝牙连接状态
    private var isBluetoothConnected = false

    // 事件通道用于向Flutter发送状态变化
    private var eventSink: EventChannel.EventSink? = null

    // 广播接收器

    private var bluetoothStateReceiver: BroadcastReceiver? = null

    private var audioStateReceiver: BroadcastReceiver? = null

    // 音频管理器

    private val audioManager: AudioManager by lazy {
        // Resolved from the context on first access.
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
    
    /**
     * 检查蓝牙连接状态
     */
    private fun checkBluetoothConnectionState(): Boolean {
        // Returns true only when the default adapter exists, is enabled and the manager gives a
        // non-null connected address. For example, an enabled adapter with a null address gives
        // false, and any exception is logged and also counts as disconnected.
        return try {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
                // 检查是否有已连接的蓝牙设备
                val connectedDevice = bluetoothManager.getConnectedBluetoothMacAddress()
                if (connectedDevice != null) {
                    debug("发现连接的蓝牙设备: $connectedDevice", "checkBluetoothConnectionState")
                    return true
                }
                
                debug("未发现连接的蓝牙设备", "checkBluetoothConnectionState")
                false
            } else {
                debug("蓝牙适配器未启用或不可用", "checkBluetoothConnectionState")
                false
            }
        } catch (e: Exception) {
            error("检查蓝牙连接状态异常: ${e.message}", "checkBluetoothConnectionState")
            false
        }
    }
    
    /**
     * 获取设备名称（处理权限问题）
     */
    private fun getDeviceName(device: BluetoothDevice): String {
        return try {
            // The name is read only when BLUETOOTH_CONNECT is granted; otherwise, or on a
            // SecurityException, a placeholder string is returned. The result is used only in log
            // text.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                device.name ?: "Unknown Device"
            } else {
                "Unknown Device (No Permission)"
            }
        } catch (e: SecurityException) {
            "Unknown Device (Security Exception)"
        }
    }
    
    /**
     * 注册音频状态监听 - 跳过
     */
    private fun registerAudioStateReceiver() {
        debug("跳过音频状态监听，仅依赖设备连接状态", "registerAudioStateReceiver")
    }
    
    
    
    /**
     * 注册蓝牙状态广播接收器
     */
    private fun registerBluetoothStateReceiver() {
        // Registered without a Handler, so onReceive runs on the main thread; every branch ends in
        // a state update.
        bluetoothStateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    ACTION_ACL_CONNECTED -> {
                        // Connect events that carry no device extra are ignored.
                        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                        device?.let {
                            val deviceName = getDeviceName(it)
                            info("蓝牙设备连接: $deviceName (${it.address})", "onReceive")
                            updateBluetoothConnectionState()
                        }
                    }
                    ACTION_ACL_DISCONNECTED -> {
                        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                        device?.let {
                            val deviceName = getDeviceName(it)
                            info("蓝牙设备断开: $deviceName (${it.address})", "onReceive")
                            // 立即强制更新状态为断开
                            if (isBluetoothConnected) {
                                isBluetoothConnected = false
                                info("强制设置蓝牙状态为断开", "onReceive")
                                sendBluetoothConnectionState(false)
                            }
                            
                            // 延迟再次检查状态
                            Handler(Looper.getMainLooper()).postDelayed({
                                updateBluetoothConnectionState()
                            }, 500) // 延迟500ms再次检查
                        }
                    }
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        // Defaults to ERROR, and intermediate states such as turning on or off
                        // match no branch, so they are ignored.
                        val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                        when (state) {
                            BluetoothAdapter.STATE_ON -> {
                                info("蓝牙已开启", "onReceive")
                                updateBluetoothConnectionState()
                            }
                            BluetoothAdapter.STATE_OFF -> {
                                info("蓝牙已关闭", "onReceive")
                                updateBluetoothConnectionState()
                            }
                        }
                    }
                }
            }
        }
        
        val filter = IntentFilter().apply {
            addAction(ACTION_ACL_CONNECTED)
            addAction(ACTION_ACL_DISCONNECTED)
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        }
        
        // The reference is kept so that stopListening can unregister this receiver.
        context.registerReceiver(bluetoothStateReceiver, filter)
        debug("蓝牙状态广播接收器已注册", "registerBluetoothStateReceiver")
    }
    
    /**
     * 更新蓝牙连接状态并发送给Flutter
     */
    private fun updateBluetoothConnectionState() {
        // Edge-triggered. For example, with the cache false and a check returning true, the cache
        // becomes true and one event is sent; later checks that return true send nothing.
        val wasConnected = isBluetoothConnected
        val isNowConnected = checkBluetoothConnectionState()
        
        debug("状态检查: 之前=$wasConnected, 当前=$isNowConnected", "updateBluetoothConnectionState")
        
        if (wasConnected != isNowConnected) {
            isBluetoothConnected = isNowConnected
            info("蓝牙连接状态改变: $wasConnected -> $isNowConnected", "updateBluetoothConnectionState")
            sendBluetoothConnectionState(isNowConnected)
        } else {
            debug("蓝牙状态无变化，保持: $isNowConnected", "updateBluetoothConnectionState")
        }
    }
    
    /**
     * 发送蓝牙连接状态到Flutter
     */
    private fun sendBluetoothConnectionState(isConnected: Boolean) {
        // With no sink, nothing is sent or logged, but callers have already updated the cache, so
        // this change is not resent once a sink is set.
        eventSink?.let {
            // Payload keys are isConnected and timestamp, the latter in milliseconds since the
            // epoch.
            it.success(
                mapOf(
                    "isConnected" to isConnected,
                    "timestamp" to System.currentTimeMillis().toLong()
                )
            )
            info("已发送蓝牙状态到Flutter: ${if (isConnected) "已连接" else "已断开"}", "sendBluetoothConnectionState")
        }
    }
    
    /**
     * 获取当前蓝牙连接状态
     */
    fun getCurrentBluetoothConnectionState(): Boolean {
        // A fresh query that neither updates the cache nor sends an event.
        return checkBluetoothConnectionState()
    }
    
    /**
     * 设置事件接收器
     */
    fun setEventSink(eventSink: EventChannel.EventSink?) {
        // Passing null stops events; the cache keeps changing while listening.
        this.eventSink = eventSink
    }
    
    /**
     * 开始监听蓝牙状态
     */
    fun startListening() {
        debug("开始监听蓝牙连接状态", "startListening")
        // The receiver is registered before the first check. Because the cache starts false, that
        // check sends an event only when a device is already connected.
        registerBluetoothStateReceiver()
        
        // 立即检查当前状态，变化时发送
        updateBluetoothConnectionState()
    }
    
    /**
     * 停止监听蓝牙状态
     */
    fun stopListening() {
        debug("停止监听蓝牙连接状态", "stopListening")

        try {
            // Both unregisters share one try, so an exception from the first skips the second, and
            // the error is only logged.
            bluetoothStateReceiver?.let {
                context.unregisterReceiver(it)
                bluetoothStateReceiver = null
            }

            audioStateReceiver?.let {
                context.unregisterReceiver(it)
                audioStateReceiver = null
            }
        } catch (e: Exception) {
            error("停止监听时发生异常: ${e.message}", "stopListening")
        }

        // Outside the try, so the sink is cleared even when unregistering fails.
        eventSink = null
    }
}
