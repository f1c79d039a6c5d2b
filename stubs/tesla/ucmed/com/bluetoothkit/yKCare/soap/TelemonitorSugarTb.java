// Stand-in for the yKCare Bluetooth kit's TelemonitorSugarTb: one blood sugar reading.
package tesla.ucmed.com.bluetoothkit.yKCare.soap;

public class TelemonitorSugarTb {
    public double sugar;
}
