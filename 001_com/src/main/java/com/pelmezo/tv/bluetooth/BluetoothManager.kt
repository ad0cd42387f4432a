/*
 * Reports which bonded Bluetooth devices count as connected and picks one MAC address from them.
 * Both public methods read the lazily resolved adapter, walk its bonded devices and ask
 * isDeviceConnected about each one. getDeviceName supplies names only when the runtime permission
 * allows. isDeviceConnected first calls isConnected through reflection, then falls back to audio
 * routing and bond state. Each method catches and logs its own failures, so callers get an empty
 * or partial list, or null, instead of an exception.
 */
package com.pelmezo.tv.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.pelmezo.tv.utils.AppLogger

/**
 * 蓝牙设备管理工具类
 * 提供获取当前连接蓝牙设备MAC地址的功能
 */
class BluetoothManager(private val context: Context) {
    
    companion object {
        private const val TAG = "BluetoothManager"
        /**
         * These helpers tag each entry with TAG and the method name passed in, which defaults to
         * "unknown"; debug entries also get an emoji prefix.
         */
        private fun debug(message: String, methodName: String = "unknown") {
            AppLogger.debug(TAG, "🔵 $message", methodName)
        }
        private fun error(message: String, methodName: String = "unknown") {
            AppLogger.error(TAG, message, methodName)
        }
        private fun info(message: String, methodName: String = "unknown") {
            AppLogger.info(TAG, message, methodName)
        }
    }
    
    /**
     * This is resolved on first access and then cached. The safe cast leaves it null when the
     * system service is missing, and the adapter below is then null as well.
     */
    private val bluetoothManager: android.bluetooth.BluetoothManager? by lazy {
        context.getSystemService(Context.BLUETOOTH_SERVICE) as? android.bluetooth.BluetoothManager
    }
    
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        bluetoothManager?.adapter
    }

    
    /**
     * 获取所有已配对的蓝牙设备信息
     */
    fun getAllPairedDevicesInfo(): List<String> {
        // Whatever has been built so far is returned, even when an exception stops the loop
        // partway through.
        val deviceInfoList = mutableListOf<String>()
        
        try {
            // A missing adapter or missing permissions gives an empty list rather than an error.
            val adapter = bluetoothAdapter ?: return deviceInfoList
            
            if (!hasBluetoothPermissions()) {
                return deviceInfoList
            }
            
            val pairedDevices = adapter.bondedDevices
            
            pairedDevices?.forEach { device ->
                val deviceInfo = "${getDeviceName(device) ?: "Unknown"} (${device.address}) - Connected: ${isDeviceConnected(device)}"
                deviceInfoList.add(deviceInfo)
            }
            
        } catch (e: Exception) {
            error("获取已配对设备信息异常: ${e.message}", methodName = "getAllPairedDevicesInfo")
        }
        
        return deviceInfoList
    }
    
    /**
     * 检查蓝牙权限
     */
    private fun hasBluetoothPermissions(): Boolean {
        // API 31 and above need both BLUETOOTH_CONNECT and BLUETOOTH_SCAN. Older levels need
        // BLUETOOTH and BLUETOOTH_ADMIN. Any one missing makes this false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED
        }
    }
    
    /**
     * 检查设备是否已连接
     */
    private fun isDeviceConnected(device: BluetoothDevice): Boolean {
        return try {
            // On API 31 and above, without BLUETOOTH_CONNECT this returns false at once, so none of
            // the fallbacks below run.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
            
            // 尝试使用反射检查连接状态
            try {
                // isConnected is looked up at runtime on the device's class, and its value becomes
                // the result of this try. If the lookup, the call or the Boolean cast throws, the
                // catch below takes over.
                val method = device.javaClass.getMethod("isConnected")
                val isConnected = method.invoke(device) as Boolean
                debug("设备 ${getDeviceName(device)} 连接状态（反射）: $isConnected", methodName = "isDeviceConnected")
                isConnected
            } catch (e: Exception) {
                debug("反射检查连接状态失败: ${e.message}", methodName = "isDeviceConnected")
                
                // 回退：检查蓝牙音频是否开启
                try {
                    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    // These flags describe the audio routing of the whole system, not this device.
                    // So while either one is on, every bonded device checked here is reported as
                    // connected.
                    val isA2dpOn = audioManager.isBluetoothA2dpOn
                    val isScoOn = audioManager.isBluetoothScoOn
                    
                    if (isA2dpOn || isScoOn) {
                        debug("检测到蓝牙音频连接，设备可能已连接: ${getDeviceName(device)}", methodName = "isDeviceConnected")
                        // 如果音频设备开启了，且设备已配对，则认为可能已连接
                        return device.bondState == BluetoothDevice.BOND_BONDED
                    }
                } catch (audioEx: Exception) {
                    debug("AudioManager检查失败: ${audioEx.message}", methodName = "isDeviceConnected")
                }
                
                // 最后回退：假设已配对的设备可能是连接的
                val isPossiblyConnected = device.bondState == BluetoothDevice.BOND_BONDED
                debug("设备 ${getDeviceName(device)} 配对状态: $isPossiblyConnected", methodName = "isDeviceConnected")
                isPossiblyConnected
            }
        } catch (e: Exception) {
            error("检查设备连接状态异常: ${e.message}", methodName = "isDeviceConnected")
            false
        }
    }
    
    /**
     * 获取设备名称（仅在有权限时获取）
     */
    private fun getDeviceName(device: BluetoothDevice): String? {
        return try {
            // Below API 31 the name is read without a runtime check. A SecurityException from the
            // platform still maps to null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                device.name
            } else {
                null
            }
        } catch (e: SecurityException) {
            null
        }
    }
    
    /**
     * 获取连接蓝牙设备的MAC地址（仅从已连接的设备中查找）
     * @param deviceName 目标设备名称，如果为null则返回第一个连接的设备
     * @return 连接中的蓝牙设备MAC地址，如果未找到返回null
     */
    fun getConnectedBluetoothMacAddress(deviceName: String? = null): String? {
        // Returns null when the adapter is missing, Bluetooth is off, no device counts as
        // connected, or an exception is caught.
        debug("开始获取当前连接的蓝牙设备MAC地址", methodName = "getConnectedBluetoothMacAddress")
        
        try {
            val adapter = bluetoothAdapter
            if (adapter == null) {
                error("蓝牙适配器不可用", methodName = "getConnectedBluetoothMacAddress")
                return null
            }
            
            if (!adapter.isEnabled) {
                error("蓝牙未启用", methodName = "getConnectedBluetoothMacAddress")
                return null
            }
            
            // 获取当前连接的蓝牙设备
            val connectedDevices = getConnectedBluetoothDevices(adapter)
            if (connectedDevices.isEmpty()) {
                debug("没有当前连接的蓝牙设备", methodName = "getConnectedBluetoothMacAddress")
                return null
            }
            
            // 只有一个连接的设备时，直接返回它
            if (connectedDevices.size == 1) {
                // With exactly one connected device, its address is returned even if deviceName
                // names a different device.
                val firstDevice = connectedDevices.first()
                info("找到当前连接的蓝牙设备: ${getDeviceName(firstDevice)} -> ${firstDevice.address}", methodName = "getConnectedBluetoothMacAddress")
                return firstDevice.address
            }
            
            // 查找匹配设备名称的连接设备
            if (deviceName != null) {
                // Names are compared ignoring case, and the first match in iteration order wins.
                // For connected devices named "Remote" and "Speaker", deviceName "speaker" returns
                // the second device's address. "Headset" matches nothing and falls through to the
                // first device.
                for (device in connectedDevices) {
                    try {
                        val name = getDeviceName(device)
                        debug("检查连接的设备: $name (${device.address})", methodName = "getConnectedBluetoothMacAddress")
                        
                        if (name != null && name.equals(deviceName, ignoreCase = true)) {
                            info("找到匹配的连接蓝牙设备: $name -> ${device.address}", methodName = "getConnectedBluetoothMacAddress")
                            return device.address
                        }
                    } catch (e: SecurityException) {
                        error("获取设备信息时权限异常: ${e.message}", methodName = "getConnectedBluetoothMacAddress")
                    }
                }
            }
            
            // 如果没有找到匹配的设备名称，返回第一个连接的设备作为备选
            val firstDevice = connectedDevices.first()
            // This is also reached when deviceName is null. Which device comes "first" follows the
            // iteration order of the adapter's bonded set.
            val deviceName = getDeviceName(firstDevice)
            info("未找到匹配设备名称，返回第一个连接设备: $deviceName -> ${firstDevice.address}", methodName = "getConnectedBluetoothMacAddress")
            
            return firstDevice.address
            
        } catch (e: Exception) {
            error("获取当前连接蓝牙MAC地址异常: ${e.message}", methodName = "getConnectedBluetoothMacAddress")
        }
        
        return null
    }
    
    /**
     * 获取所有当前连接的蓝牙设备列表
     */
    private fun getConnectedBluetoothDevices(adapter: BluetoothAdapter): List<BluetoothDevice> {
        val connectedDevices = mutableListOf<BluetoothDevice>()
        
        try {
            // 检查蓝牙连接权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                // Only BLUETOOTH_CONNECT is checked here, unlike hasBluetoothPermissions. Without
                // it on API 31+, the empty list makes the caller report that no device is
                // connected.
                error("缺少BLUETOOTH_CONNECT权限", methodName = "getConnectedBluetoothDevices")
                return connectedDevices
            }
            
            // 获取所有已配对的设备
            val pairedDevices = adapter.bondedDevices
            
            if (pairedDevices != null) {
                // isDeviceConnected decides for each device separately, so its reflection and
                // fallbacks run once per bonded device and each run writes its own debug entries.
                for (device in pairedDevices) {
                    // 检查每个设备的连接状态
                    if (isDeviceConnected(device)) {
                        connectedDevices.add(device)
                        debug("发现连接的设备: ${getDeviceName(device)} (${device.address})", methodName = "getConnectedBluetoothDevices")
                    }
                }
            }
            
            debug("总共找到 ${connectedDevices.size} 个连接的蓝牙设备", methodName = "getConnectedBluetoothDevices")
            
        } catch (e: Exception) {
            error("获取连接的蓝牙设备异常: ${e.message}", methodName = "getConnectedBluetoothDevices")
        }
        
        return connectedDevices
    }
    
}
