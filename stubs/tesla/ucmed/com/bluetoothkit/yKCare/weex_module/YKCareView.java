// Stand-in for the yKCare Bluetooth kit's YKCareView: what the kit reports back (scan results, connection state, readings).
package tesla.ucmed.com.bluetoothkit.yKCare.weex_module;

import java.util.ArrayList;
import java.util.Map;

import tesla.ucmed.com.bluetoothkit.yKCare.DeviceInfo;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorBphTb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorSpo2Tb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorSugarTb;
import tesla.ucmed.com.bluetoothkit.yKCare.soap.TelemonitorTemperatureTb;

public interface YKCareView {
    void scanFoundDevice(ArrayList<DeviceInfo> deviceInfos);

    void scanCompleteDevice(ArrayList<DeviceInfo> deviceInfos);

    void getDeviceInfo(Map<String, String> deviceInfos);

    /** 0 disconnected, 1 connecting, 2 connected. */
    void onConnectStateChanged(int state);

    void onBphReceived(TelemonitorBphTb bph);

    void onSugarReceived(TelemonitorSugarTb sugar);

    void onSpo2Received(TelemonitorSpo2Tb spo2);

    void onTemperatureReceived(TelemonitorTemperatureTb temperature);
}
