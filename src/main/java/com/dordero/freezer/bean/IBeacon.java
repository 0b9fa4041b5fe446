package com.dordero.freezer.bean;

/**
 * A BLE beacon seen by a scan (built by CommonUtil.fromScanData). distance is in metres.
 */
public class IBeacon {
    private String name;
    private String bluetoothAddress;
    private double distance;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * The same device seen again is the same beacon, whatever its distance now.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof IBeacon) {
            String address = ((IBeacon) o).bluetoothAddress;
            return bluetoothAddress == null ? address == null : bluetoothAddress.equals(address);
        }
        return false;
    }
}
