// Stand-in for AltBeacon's BeaconManager (the library is not served; beacon scanning is a device).
// It keeps the ranged regions and notifiers and connects its consumers. No radio: each scan period
// it reports to the notifiers the beacons that the system property "stub.beacons" puts in range
// ("uuid:major:minor:rssi:meters", comma-separated), those of each ranged region.
package org.altbeacon.beacon;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BeaconManager {
    private static BeaconManager instance;

    private final Context context;
    private final Set<RangeNotifier> rangeNotifiers = new CopyOnWriteArraySet<>();
    private final Set<Region> rangedRegions = new CopyOnWriteArraySet<>();
    private final Set<BeaconConsumer> consumers = new CopyOnWriteArraySet<>();
    private long foregroundScanPeriod = 1100;
    private long backgroundBetweenScanPeriod = 300000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scan = this::rangeBeacons;

    private BeaconManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        if (instance == null) {
            instance = new BeaconManager(context);
        }
        return instance;
    }

    public void setForegroundScanPeriod(long millis) {
        foregroundScanPeriod = millis;
    }

    /**
     * The value is stored but never read. Scans repeat every foreground scan period, with none of
     * the library's separate background timing.
     */
    public void setBackgroundBetweenScanPeriod(long millis) {
        backgroundBetweenScanPeriod = millis;
    }

    /** Whether Bluetooth is on; throws when the device has no Bluetooth. */
    public boolean checkAvailability() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null || manager.getAdapter() == null) {
            // The library throws its BleNotAvailableException here and checks for the Bluetooth LE
            // system feature. This stub throws a plain RuntimeException and checks only for a
            // Bluetooth adapter.
            throw new RuntimeException("Bluetooth LE not supported by this device");
        }
        return manager.getAdapter().isEnabled();
    }

    /** The consumer is told on the main thread that ranging can start. */
    public void bind(BeaconConsumer consumer) {
        if (consumers.add(consumer)) {
            // No beacon service is bound, unlike in the library. The connect callback is simply
            // posted to the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (consumers.contains(consumer)) consumer.onBeaconServiceConnect();
            });
        }
    }

    public boolean isBound(BeaconConsumer consumer) {
        return consumers.contains(consumer);
    }

    public void unbind(BeaconConsumer consumer) {
        consumers.remove(consumer);
        if (consumers.isEmpty()) {
            rangedRegions.clear();
        }
    }

    public void addRangeNotifier(RangeNotifier notifier) {
        rangeNotifiers.add(notifier);
    }

    public void removeAllRangeNotifiers() {
        rangeNotifiers.clear();
    }

    public Collection<Region> getRangedRegions() {
        return Collections.unmodifiableSet(rangedRegions);
    }

    public void startRangingBeaconsInRegion(Region region) throws RemoteException {
        if (consumers.isEmpty()) {
            throw new RemoteException("The BeaconManager is not bound to a consumer");
        }
        rangedRegions.add(region);
        handler.removeCallbacks(scan);
        handler.postDelayed(scan, foregroundScanPeriod);
    }

    private void rangeBeacons() {
        for (Region region : rangedRegions) {
            List<Beacon> inRange = new ArrayList<>();
            for (String spec : System.getProperty("stub.beacons", "").split(",")) {
                String[] p = spec.trim().split(":");
                if (p.length < 5) continue;
                Beacon beacon = new Beacon(Identifier.parse(p[0]), Identifier.parse(p[1]), Identifier.parse(p[2]),
                        Integer.parseInt(p[3]), Double.parseDouble(p[4]));
                if (matches(region.getId1(), beacon.getId1()) && matches(region.getId2(), beacon.getId2())
                        && matches(region.getId3(), beacon.getId3())) {
                    inRange.add(beacon);
                }
            }
            for (RangeNotifier notifier : rangeNotifiers) {
                notifier.didRangeBeaconsInRegion(inRange, region);
            }
        }
        if (!rangedRegions.isEmpty()) handler.postDelayed(scan, foregroundScanPeriod);
    }

    private static boolean matches(Identifier regionId, Identifier beaconId) {
        return regionId == null || regionId.equals(beaconId);
    }

    public void stopRangingBeaconsInRegion(Region region) throws RemoteException {
        if (consumers.isEmpty()) {
            throw new RemoteException("The BeaconManager is not bound to a consumer");
        }
        rangedRegions.remove(region);
    }
}
