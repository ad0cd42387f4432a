/*
 * Finds one USB device by its vendor and product id, asks the user for permission, then opens and
 * claims the device's interface. It sends volume and mixer levels to the device through HidOp; on
 * models where MiHardWareVolume initializes, the same settings also go to that helper's microphone
 * manager. A single instance is built on the first obtain call, and its constructor registers
 * mUsbReceiver, scans the bus and requests permission. The permission broadcast then drives
 * openDevice, assignEndpoint and i2cInit in that order, while attach and detach broadcasts rescan
 * or tear down. State changes are written to the "isNotDevice" cache and are passed to the
 * OnFocusableListener when one is set.
 */
package com.pelmezo.tv.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.pelmezo.tv.hidops.HidOp;
import com.pelmezo.tv.utils.CacheUtils;
import com.pelmezo.tv.utils.Log;

import java.util.HashMap;
import java.util.Iterator;

public class HardwareVolume {

    protected static final String TAG = "HardwareVolume";

    /**
     * Own action used for the permission PendingIntent; mUsbReceiver matches this same string to
     * pick up the system's answer.
     */
    private static final String ACTION_USB_PERMISSION = "com.pelmezo.tvktv.USB_PERMISSION";
    /**
     * Same strings as UsbManager's attach and detach constants registered in the constructor;
     * mUsbReceiver compares against these.
     */
    private static final String ACTION_USB_INSERT = "android.hardware.usb.action.USB_DEVICE_ATTACHED";
    private static final String ACTION_USB_OUT = "android.hardware.usb.action.USB_DEVICE_DETACHED";

    private HidOp mHidOp = null;
    private UsbManager mUsgManager;
    /**
     * Set only after a permitted open and a successful claimInterface; while non-null,
     * setMicrophoneVolume and setMixVolume write to the device.
     */
    private UsbDeviceConnection mDeviceConnection;

    private UsbInterface mInterface;
    /**
     * Static and replaced on every obtain call, so the constructor and every later cache write use
     * whichever context was passed last.
     */
    private static Context mContext;
    private int mIntfIndex = 0;

    private UsbDevice mUsgDevice;
    /**
     * Endpoint 0 of the claimed interface, set by assignEndpoint and handed to i2cInit, setMixer
     * and hidRead.
     */
    private UsbEndpoint epIn;

    /**
     * Hold the last volume and mixer byte sent; the start values are replaced by the first set
     * call on the HID path.
     */
    private byte mVol = 0x1f;
    private byte mTmp = 0x37;

    /**
     * The listener can arrive after construction, so events before that only update the cache.
     */
    public void setFocusableListener(OnFocusableListener focusableListener) {
        this.focusableListener = focusableListener;
    }

    private OnFocusableListener focusableListener = null;

    /**
     * The one vendor/product pair that enumerateDevice and mUsbReceiver look for; any other USB
     * device is ignored.
     */
    private final int VendorID = 3190;
    private final int ProductID = 5663;
    /**
     * Values stored under the "isNotDevice" cache key: "1" when the device or microphones are
     * usable, "2" when none is found or it was detached, "3" when USB permission is missing or
     * denied.
     */
    private final String normal = "1";
    private final String usgDeviceNull = "2";
    private final String deviceNoPermissions = "3";

    /**
     * Holder class: the JVM builds the instance on first access, which obtain only triggers after
     * storing the context, so the constructor can read mContext.
     */
    private static class hardwareVolume {
        private static HardwareVolume hardwareVolume = new HardwareVolume();
    }

    /**
     * Runs once per process; a null context at that first obtain fails at getSystemService.
     */
    private HardwareVolume() {
        mHidOp = new HidOp();
        mUsgManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction("android.hardware.usb.action.USB_STATE");
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // The receiver is registered before permissionIntent runs, so the asynchronous permission
        // result below is not missed.
        // From Android 13 a receiver of an app's own action must say whether others may send it.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mUsbReceiver, filter);
        }
        // enumerateDevice must run first because findInterface reads the mUsgDevice it sets; with
        // no match both leave their fields null and the cache gets "2".
        enumerateDevice();
        findInterface();
        try {
            if (mUsgDevice == null) {
                CacheUtils.setCache("isNotDevice", usgDeviceNull, mContext);
                Log.i(TAG, "mUsgDevice Null ||");
            } else {
                CacheUtils.setCache("isNotDevice", normal, mContext);
                Log.i(TAG, "mUsgDevice Bu is not empty ||");
                // Only asks for permission here; the device is opened later, when the broadcast
                // comes back granted.
                permissionIntent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Initializes the microphone-manager path on a matching model whether or not a USB device
        // was found; the returned instance is not kept.
        MiHardWareVolume.getMiTV3SWithInit(mContext);

    }

    /**
     * Only the first call constructs the instance; later calls just swap the stored context and
     * return the same object.
     */
    public static HardwareVolume obtain(Context context) {
        mContext = context;
        return hardwareVolume.hardwareVolume;
    }

    private void permissionIntent() {
        // Mutable, so the system can add the device and the answer; explicit, as Android 14 asks.
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName());
        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_MUTABLE);
        // The system answers asynchronously with ACTION_USB_PERMISSION, carrying EXTRA_DEVICE and
        // EXTRA_PERMISSION_GRANTED, which mUsbReceiver handles.
        mUsgManager.requestPermission(mUsgDevice, mPermissionIntent);
    }

    /**
     * enumerate all connected USB device on bus
     */

    private void enumerateDevice() {
        Log.i(TAG, "enumerateDevice....  mUsgManager:" + mUsgManager);
        if (mUsgManager != null) {
            HashMap<String, UsbDevice> deviceList = mUsgManager.getDeviceList();
            Iterator<UsbDevice> deviceIterator;
            if (!deviceList.isEmpty()) {
                deviceIterator = deviceList.values().iterator();
                while (deviceIterator.hasNext()) {
                    UsbDevice _device = deviceIterator.next();
                    Log.d(TAG, "DeviceInfo: " + _device.getVendorId() + " , " + _device.getProductId());
                    // With several matches the last one in the map's iteration order wins; with
                    // none, mUsgDevice keeps its previous value.
                    if ((_device.getVendorId() == VendorID) && (_device.getProductId() == ProductID)) {
                        mUsgDevice = _device;
                    }
                }
            }
        }
    }

    private void findInterface() {
        if (mUsgDevice != null) {
            Log.d(TAG, "interfaceCounts : " + mUsgDevice.getInterfaceCount());
            for (int i = 0; i < mUsgDevice.getInterfaceCount(); i++) {
                UsbInterface intf = mUsgDevice.getInterface(i);
                // Takes the first interface with class 3, subclass 0 and protocol 0; if none
                // matches, mInterface and mIntfIndex keep their earlier values.
                if (intf.getInterfaceClass() == 3 && intf.getInterfaceSubclass() == 0 && intf.getInterfaceProtocol() == 0) {
                    mInterface = intf;
                    mIntfIndex = i;
                    return;
                }
            }

        }
    }

    /**
     * Acts only on the microphone-manager path; the callback runs now and on every later
     * connection change, writes "1" or "2" and passes haveMic with isFirst true to the listener.
     */
    public void onResume(Context context) {
        if (MiHardWareVolume.isMiTV3SInit()) {
            MiHardWareVolume miHardWareVolume = MiHardWareVolume.getMiTV3S();
            miHardWareVolume.onResume(context, new MiHardWareVolume.OnMicChangeListener() {
                @Override
                public void onInit(boolean haveMic) {
                    if (haveMic) {
                        CacheUtils.setCache("isNotDevice", normal, mContext);
                        if (focusableListener != null)
                            focusableListener.setDeviceFocusable(haveMic, true);

                    } else {
                        CacheUtils.setCache("isNotDevice", usgDeviceNull, mContext);
                        if (focusableListener != null)
                            focusableListener.setDeviceFocusable(haveMic, true);

                    }
                }
            });
        }
    }

    /**
     * Stops connection-change callbacks started by onResume; does nothing when the microphone
     * manager was never initialized.
     */
    public void onPause(Context context) {
        if (MiHardWareVolume.isMiTV3SInit()) {
            MiHardWareVolume miHardWareVolume = MiHardWareVolume.getMiTV3S();
            miHardWareVolume.onPause(context);
        }
    }

    /**
     * When the microphone manager is initialized, the USB connection is not opened here, so within
     * this method the two paths never both run.
     */
    public void openDevice() {

        if (MiHardWareVolume.isMiTV3SInit()) {
            MiHardWareVolume miHardWareVolume = MiHardWareVolume.getMiTV3S();
            boolean haveMics = miHardWareVolume.haveMics();
            Log.i(TAG, "getMicIdCount.....    getMicIdCount:" + haveMics);
            if (haveMics) {
                CacheUtils.setCache("isNotDevice", normal, mContext);
                // Only a positive result reaches the listener; with no microphones just the cache
                // is set to "2".
                if (focusableListener != null) focusableListener.setDeviceFocusable(true, true);
            } else {
                CacheUtils.setCache("isNotDevice", usgDeviceNull, mContext);

            }
        } else {
            Log.i(TAG, "openDevice.....    mInterface:" + mInterface);
            // With no matching interface nothing happens and no cache value is written.
            if (mInterface != null) {
                UsbDeviceConnection conn = null;
                if (mUsgManager.hasPermission(mUsgDevice)) {
                    conn = mUsgManager.openDevice(mUsgDevice);
                    // The cache is set to "1" only when a listener exists, but the device is
                    // opened either way.
                    if (focusableListener != null) {
                        CacheUtils.setCache("isNotDevice", normal, mContext);
                        focusableListener.setDeviceFocusable(true, true);
                    }

                    Log.i(TAG, "Device Open yes Permission...");
                    // Passing true lets Android detach a kernel driver holding the interface; on
                    // failure the connection is closed and mDeviceConnection keeps its previous
                    // value.
                    if (conn != null && conn.claimInterface(mInterface, true)) {
                        Log.i(TAG, "openDevice.....   mDeviceConnection");
                        mDeviceConnection = conn;
                    } else {
                        Log.i(TAG, "openDevice.....   mDeviceConnection  is  not  null");
                        if (conn != null) conn.close();
                    }
                } else {
                    if (focusableListener != null) {
                        CacheUtils.setCache("isNotDevice", deviceNoPermissions, mContext);
                        // focusable false with isFirst false marks the permission case, unlike
                        // detach, which passes isFirst true.
                        focusableListener.setDeviceFocusable(false, false);
                    }
                    Log.i(TAG, "Device Open Failed, No Permission...");
                }
            }
        }


    }

    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        // Reused across broadcasts and refreshed from UsbManager on each attach or detach.
        HashMap<String, UsbDevice> deviceList = null;

        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "BroadcastReceiver.....     action:" + action);
            if (ACTION_USB_PERMISSION.equals(action)) {
                // Serializes this block against other entries on the same receiver object, so
                // openDevice through i2cInit don't interleave.
                synchronized (this) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        // A grant without a device extra does nothing.
                        if (device != null) {
                            // Order matters: openDevice sets mDeviceConnection and assignEndpoint
                            // sets epIn, both passed to i2cInit; any exception from i2cInit is
                            // only printed.
                            openDevice();
                            assignEndpoint();
                            try {
                                mHidOp.i2cInit(mDeviceConnection, epIn);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A denial writes "3" but does not notify the listener.
                        CacheUtils.setCache("isNotDevice", deviceNoPermissions, mContext);
                        Log.i(TAG, "permission denied for device " + device);
                    }
                }
            } else if (action.equals(ACTION_USB_INSERT)) {
                deviceList = mUsgManager.getDeviceList();
                Iterator<UsbDevice> deviceIterator;
                UsbDevice device;
                if (!deviceList.isEmpty()) {
                    deviceIterator = deviceList.values().iterator();
                    while (deviceIterator.hasNext()) {
                        device = deviceIterator.next();
                        Log.i(TAG, "插入 mUsgDevice:" + mUsgDevice + ",VendorId:" + device.getVendorId());
                        if ((device.getVendorId() == VendorID) && (device.getProductId() == ProductID)) {
                            Log.i(TAG, "插入 mUsgDevice:" + mUsgDevice + ",VendorId:" + device.getVendorId());
                            // Reports state before rescanning: "1" and a listener call if a
                            // connection is already open, otherwise "3" until the permission
                            // answer arrives.
                            if (mDeviceConnection != null) {
                                if (focusableListener != null) {
                                    CacheUtils.setCache("isNotDevice", normal, mContext);
                                    focusableListener.setDeviceFocusable(true, true);
                                }
                            } else {
                                CacheUtils.setCache("isNotDevice", deviceNoPermissions, mContext);
                            }
                            // Rescans and re-requests permission for each matching device in the
                            // list, so the next permission answer reopens the device.
                            enumerateDevice();
                            findInterface();
                            permissionIntent();
                        }
                    }
                }
            } else if (action.equals(ACTION_USB_OUT)) {
                // The detach intent's device is not read; the list is rescanned and teardown
                // happens only if no matching device remains.
                boolean isNot = true;

                deviceList = mUsgManager.getDeviceList();
                Iterator<UsbDevice> deviceIterator;
                UsbDevice device;
                if (!deviceList.isEmpty()) {
                    deviceIterator = deviceList.values().iterator();
                    while (deviceIterator.hasNext()) {
                        device = deviceIterator.next();
                        if ((device.getVendorId() == VendorID) && (device.getProductId() == ProductID)) {
                            isNot = false;

                        }
                    }
                }
                if (isNot) {
                    Log.i(TAG, "小米电视USB麦克风设备分离...");
                    // onDestroy clears references only when a connection exists; the cache and
                    // listener are updated either way.
                    onDestroy();
                    CacheUtils.setCache("isNotDevice", usgDeviceNull, mContext);
                    if (focusableListener != null) focusableListener.setDeviceFocusable(false, true);
                }

                Log.i(TAG, "小米电视USB设备分离...");
            }
        }
    };

    /**
     * Takes endpoint 0 without checking its direction; returns early and leaves epIn unchanged
     * when there is no interface or it has no endpoints.
     */
    public void assignEndpoint() {
        if (mInterface == null) {
            Log.d(TAG, "interface null error");
            return;
        }
        if (mInterface.getEndpointCount() < 1) {
            Log.d(TAG, "get Interface Endpoint Error");
            return;
        }

        Log.d(TAG, "interface endpoints count = " + mInterface.getEndpointCount());
        if (mInterface.getEndpoint(0) != null) {// in endpoint
            epIn = mInterface.getEndpoint(0);
            Log.d(TAG, "endpoint type = " + epIn.getType());
        }
    }

    /**
     * Applies the level on both paths independently: on the HID path when connected, and on the
     * microphone manager when initialized, after converting from 0-100.
     */
    public void setMicrophoneVolume(int MicrophoneVolume) {
        int tmp;
        if ((null != mDeviceConnection) && (null != mUsgDevice)) {
            /** Volume ------- */
            mVol = (byte) MicrophoneVolume;
            // mVol holds the argument cast to byte, which keeps the low 8 bits: 100 stays 100, 300
            // becomes 44.
            mHidOp.setPlaybackVol(mDeviceConnection, mVol);
            // The read-back value is only logged.
            tmp = mHidOp.hidRead(mDeviceConnection, epIn, (short) 0x283);

            Log.i(TAG, "setMicrophoneVolume btnVolAdd" + " tmp :" + tmp + ", mVol:" + mVol);
        } else {
            Log.i(TAG, "setMicrophoneVolume DeviceConnection and mUsgDevice Equal to null.." + mDeviceConnection + ",mUsgDevice:" + mUsgDevice);
        }

        if (MiHardWareVolume.isMiTV3SInit()) {
            // For example 50 becomes (int) 19.0 - 20 = -1 before it reaches setVolumeOfMic.
            int finalMicrophoneVolume = MiHardWareVolume.transform100ToMicphone(MicrophoneVolume);
            MiHardWareVolume hardWareVolume = MiHardWareVolume.getMiTV3S();
            Log.i("MiHardWareVolume", "setMicrophoneVolume-MIC:   setVolumeOfMic:" + finalMicrophoneVolume + "db  ");
            hardWareVolume.setVolumeOfMic(finalMicrophoneVolume, new MiHardWareVolume.OnSetListener() {
                @Override
                public void onSetted(boolean result) {
                    Log.i("MiHardWareVolume", "setMicrophoneVolume-MIC:   setVolumeOfMic:" + finalMicrophoneVolume + "db  result:" + result);
                }
            });
        }
    }

    /**
     * Same two-path pattern as setMicrophoneVolume, but the microphone manager gets the raw value
     * unchanged as its reverb level.
     */
    public void setMixVolume(int MixVolume) {
        /** MIX ------ */
        int rc;
        if ((null != mDeviceConnection) && (null != mUsgDevice)) {
            // Same byte cast as the volume path: values above 255 wrap to their low 8 bits.
            mTmp = (byte) MixVolume;
            mHidOp.setMixer(mDeviceConnection, epIn, mTmp);
            rc = mHidOp.hidRead(mDeviceConnection, epIn, (short) 0);
            Log.i(TAG, "setMixVolume return value :" + rc + ", mTmp:" + mTmp);
        } else {
            Log.i(TAG, "setMixVolume DeviceConnection and mUsgDevice Equal to null.." + mDeviceConnection + ",mUsgDevice:" + mUsgDevice);
        }


        if (MiHardWareVolume.isMiTV3SInit()) {
            MiHardWareVolume hardWareVolume = MiHardWareVolume.getMiTV3S();
            hardWareVolume.setReverbLevelOfMic(MixVolume, new MiHardWareVolume.OnSetListener() {
                @Override
                public void onSetted(boolean result) {
                    Log.i("MiHardWareVolume", "setRemoteClientReverb-MIC:   setRemoteClientReverb:" + MixVolume + "  result:" + result);
                }
            });
        }
    }

    /**
     * Tone has no HID counterpart, so without the microphone manager this call does nothing.
     */
    public void setToneVolume(int toneVolume) {
        /** ToneVolume ------ */
        if (MiHardWareVolume.isMiTV3SInit()) {
            MiHardWareVolume hardWareVolume = MiHardWareVolume.getMiTV3S();
            hardWareVolume.setToneOfMic(toneVolume, new MiHardWareVolume.OnSetListener() {
                @Override
                public void onSetted(boolean result) {
                    Log.i("MiHardWareVolume", "setToneOfMic-MIC:   setRemoteClientReverb:" + toneVolume + "  result:" + result);
                }
            });
        }
    }


    /**
     * Drops the device, interface, endpoint and connection references so the set calls skip the
     * HID path; nothing changes when no connection is held.
     */
    public void onDestroy() {
        if (null != mDeviceConnection) {
            mDeviceConnection = null;
            epIn = null;
            mInterface = null;
            mUsgDevice = null;
        }
    }

    /**
     * Callers pass true/true when usable, false/false when permission is missing, and false/true
     * after detach.
     */
    public interface OnFocusableListener {
        void setDeviceFocusable(boolean focusable, boolean isFirst);
    }
}
