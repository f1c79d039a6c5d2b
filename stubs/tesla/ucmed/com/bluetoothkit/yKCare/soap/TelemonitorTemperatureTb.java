// Stand-in for the yKCare Bluetooth kit's TelemonitorTemperatureTb: one body temperature reading.
package tesla.ucmed.com.bluetoothkit.yKCare.soap;

public class TelemonitorTemperatureTb {
    public double temperature;
}
