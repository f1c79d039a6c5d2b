// Stand-in for the yKCare Bluetooth kit's GlobalData: holds the current connection (the connected address), null when none.
package tesla.ucmed.com.bluetoothkit.yKCare;

public class GlobalData {

    private static final GlobalData INSTANCE = new GlobalData();

    public Object connection;

    public static GlobalData getInstance() {
        return INSTANCE;
    }
}
