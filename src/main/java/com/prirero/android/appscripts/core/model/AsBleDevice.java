/*
 * Holds a snapshot of one scanned Bluetooth LE device for scripts. initialize copies its values
 * once, and the getters return those copies, which are null and zero before then.
 */
package com.prirero.android.appscripts.core.model;

import com.prirero.android.appscripts.core.context.JsAwareObject;
import com.prirero.android.bluetooth.RangedBleDevice;

/**
 * Script view of one Bluetooth LE device seen by a radar's scan: uuid, address, name and rssi.
 */
public class AsBleDevice extends JsAwareObject {

    private static final long serialVersionUID = 4180473020183735112L;

    private String uuid;
    private String address;
    private String name;
    private int rssi;

    /**
     * The address and name come from the platform BluetoothDevice; the name can be null when the
     * device has none.
     */
    public void initialize(RangedBleDevice device) {
        uuid = device.getUuid().toString();
        address = device.getBluetoothDevice().getAddress();
        name = device.getBluetoothDevice().getName();
        rssi = device.getRssi();
    }

    public String getUuid() {
        return uuid;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }
}
