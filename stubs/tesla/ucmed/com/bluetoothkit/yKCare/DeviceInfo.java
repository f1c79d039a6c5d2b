// Stand-in for the yKCare Bluetooth kit's DeviceInfo: a found device's name and address.
package tesla.ucmed.com.bluetoothkit.yKCare;

public class DeviceInfo {

    public String name;
    public String address;

    public DeviceInfo(String name, String address) {
        this.name = name;
        this.address = address;
    }

    @Override
    public String toString() {
        return "DeviceInfo{name=" + name + ", address=" + address + "}";
    }
}
