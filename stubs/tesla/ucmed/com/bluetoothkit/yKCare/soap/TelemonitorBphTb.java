// Stand-in for the yKCare Bluetooth kit's TelemonitorBphTb: one blood pressure reading.
package tesla.ucmed.com.bluetoothkit.yKCare.soap;

public class TelemonitorBphTb {
    public int systolic;
    public int diastolic;
    public int heartRate;
}
