/* Stand-in for the TV maker's platform SDK (mitv), which no registry serves: called members only. */
package mitv.tv;

import android.view.KeyEvent;

public interface HdmiManager extends CommonCommand {
    interface CecStatusListener {
    }

    int getCecDeviceCount(int hdmiSource);

    String getCecDeviceName(int hdmiSource);

    int getEdidVersion(int hdmiSource);

    int getEdidVersion();

    boolean isCecEnabled();

    boolean isOutputPortHdcpEnabled(int hdmiSource);

    boolean sendIrCodeToCecDevice(int keycode);

    boolean sendKeyEvent(KeyEvent key);

    boolean setCecEnabled(boolean enabled);

    boolean setEdidVersion(int version);

    boolean setEdidVersion(int version, int hdmiSource);

    boolean setOutputPortHdcpEnabled(int hdmiSource, boolean enabled);

    void addCecStatusListener(CecStatusListener listener);

    void removeCecStatusListener(CecStatusListener listener);

    boolean getHdmiArcStatus();

    boolean setHdmiArcStatus(boolean enable);

    String getDisplayDeviceName();

    int getDisplayDeviceAVInterfaceType();

    boolean isPeerPowerOn();

    boolean setHdcpInfo(String path, String key1v4, String key2v2);
}
