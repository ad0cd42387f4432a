/*
 * Feeds Bluetooth state events to a Flutter EventChannel by handing its sink to a
 * BluetoothStateManager. onListen builds a new manager, gives it the sink and starts it. onCancel
 * stops that manager and clears the field, so a later onListen starts with a fresh instance.
 */
package com.pelmezo.tv.bluetooth

import android.content.Context
import com.pelmezo.tv.utils.AppLogger
import io.flutter.plugin.common.EventChannel

/**
 * 蓝牙状态EventChannel处理器
 * 
 * 实现Flutter与Android之间的蓝牙状态事件流
 */
class BluetoothStateEventChannelHandler(
    private val context: Context
) : EventChannel.StreamHandler {
    
    companion object {
        private const val TAG = "BluetoothStateEventChannelHandler"
        
        private fun debug(message: String, methodName: String = "unknown") {
            AppLogger.debug(TAG, "🔵 $message", methodName)
        }
    }
    
    /**
     * Holds the manager between onListen and onCancel. It is null while no Flutter listener is
     * active.
     */
    private var bluetoothStateManager: BluetoothStateManager? = null
    
    /**
     * 开始监听蓝牙状态变化
     * 这是Flutter调用的方法
     */
    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        debug("Flutter开始监听蓝牙状态", methodName = "onListen")
        
        // 创建蓝牙状态管理器
        bluetoothStateManager = BluetoothStateManager(context).apply {
            // 设置事件通道
            setEventSink(events)
            
            // 开始监听
            startListening()
        }
    }
    
    /**
     * 停止监听蓝牙状态变化
     */
    override fun onCancel(arguments: Any?) {
        debug("Flutter停止监听蓝牙状态", methodName = "onCancel")
        
        bluetoothStateManager?.apply {
            stopListening()
        }
        bluetoothStateManager = null
    }
}
