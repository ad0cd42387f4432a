package com.pelmezo.tv.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.Looper;
import android.os.Parcelable;

import com.pelmezo.tv.utils.CacheUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import mitv.accessory.mic.MicManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The USB karaoke microphone: found, permitted or refused, and its registers set. */
@RunWith(RobolectricTestRunner.class)
public class HardwareVolumeTest {
    private static final String ACTION_USB_PERMISSION = "com.pelmezo.tvktv.USB_PERMISSION";

    private static UsbDevice microphone() {
        UsbEndpoint in = new UsbEndpoint(0x81, 3 /* interrupt */, 8, 1);
        UsbInterface hid = new UsbInterface(0, 0, "hid", 3, 0, 0);
        hid.setEndpoints(new Parcelable[]{in});
        UsbConfiguration config = new UsbConfiguration(1, "c", 0x80, 50);
        config.setInterfaces(new Parcelable[]{hid});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 3190, 5663, 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[]{config}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }

    /** Sends what the system sends once the user has answered the permission dialog. */
    private static void answerPermission(Context app, UsbDevice device, boolean granted) {
        app.sendBroadcast(new Intent(ACTION_USB_PERMISSION).setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void attachedMicWithPermissionTakesTheVolumesAndARefusalIsRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UsbDevice device = microphone();
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        final List<String> told = new ArrayList<>();
        HardwareVolume.obtain(app);
        // The process-wide instance may belong to an earlier test's application: build this one's.
        HardwareVolume volume = ReflectionHelpers.callConstructor(HardwareVolume.class);
        volume.setFocusableListener((focusable, isFirst) -> told.add(focusable + " " + isFirst));
        assertEquals("found", "1", CacheUtils.getCache("isNotDevice", app));

        answerPermission(app, device, true);
        assertEquals("1", CacheUtils.getCache("isNotDevice", app));
        assertEquals("[true true]", told.toString());

        volume.setMicrophoneVolume(50);
        volume.setMixVolume(20);
        // Each register read asks the device through a 4-byte report: 0x60, address low, high, 0x10.
        UsbDeviceConnection connection = ReflectionHelpers.getField(volume, "mDeviceConnection");
        InputStream reports = shadowOf(connection).getOutgoingDataStream();
        List<Integer> read = new ArrayList<>();
        while (reports.available() >= 4) {
            byte[] r = new byte[4];
            reports.read(r);
            read.add((r[1] & 0xff) | (r[2] & 0xff) << 8);
        }
        // i2c init, the microphone volume read-back, then the mixer write over i2c.
        assertEquals("[256, 643, 272, 8, 11, 0]", read.toString());

        answerPermission(app, device, false);
        assertEquals("3", CacheUtils.getCache("isNotDevice", app));
        assertNotNull(MicManager.getInstance(app));
    }
}
