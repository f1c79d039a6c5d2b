// Stand-in for the yKCare Bluetooth kit's yKCare_BlueTooth: scan reports the adapter's bonded devices, connect/release report states; readings come only from whoever drives the view.
// Like a device, it answers on the main thread's queue, after the call has returned.
package tesla.ucmed.com.bluetoothkit.yKCare.weex_module;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Set;

import tesla.ucmed.com.bluetoothkit.yKCare.DeviceInfo;
import tesla.ucmed.com.bluetoothkit.yKCare.GlobalData;

public class yKCare_BlueTooth {

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    public final Context context;
    public final YKCareView view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public yKCare_BlueTooth(Context context, YKCareView view) {
        this.context = context;
        this.view = view;
    }

    public void startScan() {
        final ArrayList<DeviceInfo> devices = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            Set<BluetoothDevice> bonded = null;
            try {
                bonded = adapter.getBondedDevices();
            } catch (SecurityException e) {
                // no Bluetooth permission: nothing can be listed
            }
            if (bonded != null) {
                for (BluetoothDevice device : bonded) {
                    String name = null;
                    try {
                        name = device.getName();
                    } catch (SecurityException e) {
                        // name unreadable without permission; the address is enough
                    }
                    devices.add(new DeviceInfo(name, device.getAddress()));
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.scanFoundDevice(devices);
                view.scanCompleteDevice(devices);
            }
        });
    }

    public void connect(String address) {
        postState(STATE_CONNECTING);
        GlobalData.getInstance().connection = address;
        postState(STATE_CONNECTED);
    }

    public void release() {
        GlobalData.getInstance().connection = null;
        postState(STATE_DISCONNECTED);
    }

    private void postState(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.onConnectStateChanged(state);
            }
        });
    }
}
