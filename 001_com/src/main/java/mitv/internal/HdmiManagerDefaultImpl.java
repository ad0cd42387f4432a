/*
 * HdmiManager that supports no HDMI, CEC, EDID, HDCP or ARC feature: queries return -1, null or
 * false, setters report false, and listener registration does nothing. sendKeyEvent is the only
 * method with logic. It forwards an initial key press to sendIrCodeToCecDevice, which returns
 * false here, so in this class it returns false in every case.
 */
package mitv.internal;

import android.os.Build;
import android.view.KeyEvent;

import mitv.tv.HdmiManager;

public class HdmiManagerDefaultImpl implements HdmiManager {
    @Override
    public int getCecDeviceCount(int hdmiSource) {
        return -1;
    }

    @Override
    public String getCecDeviceName(int hdmiSource) {
        return null;
    }

    @Override
    @Deprecated
    public int getEdidVersion(int hdmiSource) {
        return -1;
    }

    @Override
    public int getEdidVersion() {
        return -1;
    }

    @Override
    public boolean isCecEnabled() {
        return false;
    }

    @Override
    public boolean isOutputPortHdcpEnabled(int hdmiSource) {
        return false;
    }

    @Override
    public boolean sendIrCodeToCecDevice(int keycode) {
        return false;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent key) {
        // From SDK 23 on, no key is forwarded and the result is false.
        if (Build.VERSION.SDK_INT < 23) {
            // Only the first ACTION_DOWN is forwarded. Key-up events and auto-repeats (repeatCount
            // 1, 2, and so on) while a key is held are dropped.
            if (key.getAction() == KeyEvent.ACTION_DOWN && key.getRepeatCount() == 0) {
                return sendIrCodeToCecDevice(key.getKeyCode());
            }
        }
        return false;
    }

    @Override
    public boolean setCecEnabled(boolean enabled) {
        return false;
    }

    @Override
    @Deprecated
    public boolean setEdidVersion(int version) {
        return false;
    }

    @Override
    public boolean setEdidVersion(int version, int hdmiSource) {
        return false;
    }

    @Override
    public boolean setOutputPortHdcpEnabled(int hdmiSource, boolean enabled) {
        return false;
    }

    @Override
    public void addCecStatusListener(CecStatusListener listener) {

    }

    @Override
    public void removeCecStatusListener(CecStatusListener listener) {

    }

    /**
     * No command is recognised, so this always returns false.
     */
    @Override
    public boolean setCommonCommand(String command, String... args) {
        return false;
    }

    @Override
    public boolean getHdmiArcStatus() {
        return false;
    }

    @Override
    public boolean setHdmiArcStatus(boolean enable) {
        return false;
    }

    @Override
    public String getDisplayDeviceName() {
        return null;
    }

    @Override
    public int getDisplayDeviceAVInterfaceType() {
        return -1;
    }

    @Override
    public boolean isPeerPowerOn() {
        return false;
    }

    @Override
    public boolean setHdcpInfo(String path, String key1v4, String key2v2) {
        return false;
    }
}
