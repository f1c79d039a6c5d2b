// Stand-in for the yKCare Bluetooth kit's TelemonitorSpo2Tb: one blood oxygen (SpO2) reading with heart rate.
package tesla.ucmed.com.bluetoothkit.yKCare.soap;

public class TelemonitorSpo2Tb {
    public int spo2;
    public int heartRate;
}
