package com.pelmezo.tv.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.pelmezo.player.plugin.DartSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Bluetooth event stream tells connect and disconnect on ACL broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothStateTest {
    @Test
    public void aclBroadcastsBecomeConnectionEvents() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        List<Object> events = new CopyOnWriteArrayList<>();
        BluetoothStateEventChannelHandler handler = new BluetoothStateEventChannelHandler(app);
        handler.onListen(null, events::add);
        assertEquals(0, events.size());

        shadowOf(device).setConnected(true);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        DartSide.idle(10);
        shadowOf(device).setConnected(false);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        DartSide.idle(600);
        assertEquals(2, events.size());
        assertEquals(true, ((Map<?, ?>) events.get(0)).get("isConnected"));
        assertEquals(false, ((Map<?, ?>) events.get(1)).get("isConnected"));
        handler.onCancel(null);
    }
}
