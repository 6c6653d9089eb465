/*
 * An Android bound service that delivers beacon and Bluetooth LE detections to subscribed AsRadar
 * objects. On creation it binds to the AltBeacon BeaconManager; once connected, a range notifier
 * forwards the beacons of each region to the radar tracking that region. Alongside this, a raw BLE
 * scan filtered on one radar's UUID is wrapped in an RxJava Flowable, sampled once a second and
 * fanned out to every subscribed radar whose region UUID matches. Both paths read one shared set
 * of radars, which the start and stop methods add to and remove from while notifying each radar of
 * state changes.
 */
package com.prirero.android.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.appscripts.core.context.AsBeaconsManager;
import com.prirero.android.appscripts.core.model.AsRadar;
import com.prirero.android.bluetooth.RangedBleDevice;
import com.prirero.android.listeners.BeaconsServiceCallBack;
import com.prirero.android.utils.PrireRoLog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;

import timber.log.Timber;

public class BeaconsDispatcherService extends Service implements BeaconConsumer {

    /**
     * The location request asks for updates every 10 s and accepts them at most every 5 s.
     */
    private static final long FASTEST_LOCATION_UPDATE_INTERVAL_IN_MILLIS = 5000;
    private static final long LOCATION_UPDATE_INTERVAL_IN_MILLIS = 10000;
    protected static final String TAG = BeaconsDispatcherService.class.getSimpleName();

    private final PrireRoApplication prireRoApplication = PrireRoApplication.getInstance();

    protected BeaconManager beaconManager;

    private final IBinder localBinder = new LocalBinder();

    /**
     * Radars currently receiving results from either the ranging path or the BLE path. The add,
     * remove and BLE fan-out operations lock on this set.
     */
    HashSet<AsRadar> subscribedRadars = new HashSet<>();

    /**
     * Obtained from the application context when the instance is constructed. It is null-checked
     * before a BLE scan starts or stops.
     */
    private BluetoothManager bluetoothManager = (BluetoothManager) prireRoApplication.getSystemService(Context.BLUETOOTH_SERVICE);

    /**
     * Cold stream rebuilt by initBleScanCallback for each BLE scan. rangedDevicesSubscription
     * holds the active scan so stopBleScan can end it.
     */
    private Flowable<RangedBleDevice> rangedBleDevices;
    private Disposable rangedDevicesSubscription;
    private boolean bluetoothStarted;


    /**
     * Tell all registered radars that a BleDevice has been detected
     *
     * @param bleDevice RangedBleDevice
     */
    private void notifyNewDevice(RangedBleDevice bleDevice) {
        // Matches on the region's first identifier as a UUID. Every radar whose region UUID equals
        // the device's UUID is notified, including several radars that share one UUID.
        synchronized (subscribedRadars) {
            for (AsRadar asRadar : subscribedRadars) {
                if (asRadar.getTrackedRegion().getId1().toUuid().equals(bleDevice.getUuid())) {
                    asRadar.notifyRangedBle(bleDevice);
                }
            }
        }
    }

    /**
     * Sets 5 s foreground scan periods and 50 s between background scans. If checkAvailability
     * returns false or any runtime exception is thrown, the error goes to AsBeaconsManager and the
     * service stops itself. On success, onBeaconServiceConnect follows once binding completes.
     */
    protected void bindToBeaconService() {

        try {
            beaconManager = BeaconManager.getInstanceForApplication(this);
            beaconManager.setForegroundScanPeriod(TimeUnit.SECONDS.toMillis(5));
            beaconManager.setBackgroundBetweenScanPeriod(TimeUnit.SECONDS.toMillis(50));

            if (beaconManager.checkAvailability()) {
                beaconManager.bind(this);
            } else {
                AsBeaconsManager.onInitializationError("Unable to start: likely Bluetooth is off");
                stopSelf();
            }

        } catch (RuntimeException er) {
            AsBeaconsManager.onInitializationError(er);
            stopSelf();
        }
    }

    /**
     * Asks Play services whether the device location settings satisfy a balanced-power request.
     * Results arrive asynchronously: success only logs, a resolvable failure is sent as a local
     * broadcast, and an unfixable state shows a long toast. Any other status code is ignored.
     */
    @VisibleForTesting
    public void displayLocationSettingsRequestIfNeeded() {

        SettingsClient client = LocationServices.getSettingsClient(this.prireRoApplication);

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(LOCATION_UPDATE_INTERVAL_IN_MILLIS);
        locationRequest.setFastestInterval(FASTEST_LOCATION_UPDATE_INTERVAL_IN_MILLIS);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> task = client
                .checkLocationSettings(builder.build());

        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                showInformationLog("BLE location settings is satisfied.");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                ApiException apiException = (ApiException) e;
                switch (apiException.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Timber.w("BLE Location settings is not satisfied. Attempting to upgrade location settings");

                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        // Receivers must listen for this action name and read the
                        // "ResolvableApiException" extra to start the resolution.
                        Intent resolvableApiExceptionIntent = new Intent("PrireRo#LocationSettingsRequired");
                        resolvableApiExceptionIntent.putExtra("ResolvableApiException", resolvable);
                        LocalBroadcastManager.getInstance(prireRoApplication).sendBroadcast(resolvableApiExceptionIntent);

                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be " +
                                "fixed here. Fix in Settings.";
                        Toast.makeText(prireRoApplication, errorMessage, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    @VisibleForTesting
    public UUID getAsRadarUuid(AsRadar asRadar) {
        return asRadar.getTrackedRegion().getId1().toUuid();
    }

    @VisibleForTesting
    public void initBleScanCallback(UUID uuid) {

        // The scan starts only at subscribe time: the create body calls startLeScan filtered to
        // the single UUID, and disposal stops that same callback. LATEST backpressure keeps only
        // the newest undelivered device, and sample emits the latest device in each one-second
        // window. For example, 30 advertisements within one second reach notifyNewDevice as one.
        rangedBleDevices = Flowable
                .<RangedBleDevice>create(emitter -> {

                    final UUID[] UUIS = {uuid};
                    final BluetoothAdapter adapter = bluetoothManager.getAdapter();

                    BluetoothAdapter.LeScanCallback bleListener = (bluetoothDevice, rssi, bytes) -> {
                        // The RangedBleDevice carries the scan's filter UUID, not one read from
                        // the advertisement, so notifyNewDevice compares radars against this
                        // filter value.
                        RangedBleDevice rangedBleDevice = new RangedBleDevice(uuid, bluetoothDevice, rssi);
                        emitter.onNext(rangedBleDevice);
                    };

                    adapter.startLeScan(UUIS, bleListener);

                    emitter.setDisposable(Disposables.fromAction(() -> adapter.stopLeScan(bleListener)));
                }, BackpressureStrategy.LATEST)
                .sample(1, TimeUnit.SECONDS);
    }

    @Override
    public void onBeaconServiceConnect() {
        // Finds the first subscribed radar whose tracked region equals the ranged region and
        // forwards the beacons to it. Beacons from regions with no subscriber are dropped.
        beaconManager.addRangeNotifier((beacons, region) -> {
            AsRadar asRadar = null;
            for (AsRadar subscribedRadar : subscribedRadars) {
                if (subscribedRadar.getTrackedRegion().equals(region)) {
                    asRadar = subscribedRadar;
                    break;
                }
            }

            if (asRadar != null) {
                asRadar.notifyRangedBeacons(beacons);
            }
        });

        // AsBeaconsManager is told the service is fully initialized only when ServiceManager
        // reports its connection, not at this point.
        ServiceManager.getInstance().addServiceConnectedCallBack(new BeaconsServiceCallBack() {
            @Override
            public void onServiceConnected() {
                AsBeaconsManager.onBeaconServiceFullyInitialized();
            }
        });

    }

    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bindToBeaconService();
    }

    @Override
    public void onDestroy() {
        PrireRoLog.i(TAG, "finishing BeaconsDispatcherService");
        stopBleScan();
        if (beaconManager.isBound(this)) {
            beaconManager.unbind(this);
        }
        beaconManager.removeAllRangeNotifiers();
        super.onDestroy();
        AsBeaconsManager.onBeaconServiceReleased();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PrireRoLog.i(TAG, "starting BeaconsDispatcherService");
        // With START_NOT_STICKY, the system does not recreate the service after its process is
        // killed until it is started again.
        return START_NOT_STICKY;
    }

    protected void releaseResourcesAndStopSelf() {

        // A RemoteException for one region is logged and the loop continues with the remaining
        // regions.
        for (Region region : beaconManager.getRangedRegions()) {
            try {
                beaconManager.stopRangingBeaconsInRegion(region);
            } catch (RemoteException e) {
                PrireRoLog.e(TAG, "Unable to stop leaking 'Radar': " + region);
            }
        }

        beaconManager.unbind(this);
        beaconManager.removeAllRangeNotifiers();

        // When bluetoothStarted is set, it disables the adapter and registers a receiver that
        // unregisters itself once the adapter reports STATE_OFF.
        if (bluetoothStarted) {
            if (bluetoothManager.getAdapter().disable()) {
                BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                            if (state == BluetoothAdapter.STATE_OFF) {
                                prireRoApplication.unregisterReceiver(this);
                            }
                        }
                    }
                };
                prireRoApplication.registerReceiver(broadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            } else {
                PrireRoLog.e(TAG, "Unable Stop BLE");
            }
        }

        stopSelf();
    }

    @VisibleForTesting
    public void setBeaconManager(BeaconManager beaconManager) {
        this.beaconManager = beaconManager;
    }

    @VisibleForTesting
    public void setBluetoothManager(BluetoothManager bluetoothManager) {
        this.bluetoothManager = bluetoothManager;
    }

    @VisibleForTesting
    public void setSubscribedRadars(HashSet<AsRadar> subscribedRadars) {
        this.subscribedRadars = subscribedRadars;
    }

    @VisibleForTesting
    public void showInformationLog(String message) {
        Timber.i(message);
    }

    @VisibleForTesting
    public void startBleScan() {
        // Subscribing runs the Flowable's create body, which starts the LE scan.
        // initBleScanCallback must run first, because rangedBleDevices is null until then. Errors
        // are logged and end the stream.
        rangedDevicesSubscription = rangedBleDevices.subscribe(this::notifyNewDevice, Timber::e);
    }

    /**
     * Validates its inputs, then replaces any running BLE scan with one filtered on this radar's
     * UUID, disposing the old subscription before building the new one. Only one BLE scan runs at
     * a time: earlier radars stay subscribed but receive devices only if their UUID matches the
     * new filter.
     */
    public void startBluetoothLowEnergyScan(AsRadar asRadar) {

        if (asRadar == null) {
            throw new RuntimeException("AsRadar is NULL!");
        }

        if (bluetoothManager == null) {
            throw new RuntimeException("BluetoothManager is NULL!");
        }

        if (asRadar.getTrackedRegion() == null) {
            throw new RuntimeException("TrackedRegion is NULL!");
        }

        displayLocationSettingsRequestIfNeeded();

        stopBleScan();

        subscribeRadar(asRadar);

        initBleScanCallback(getAsRadarUuid(asRadar));

        startBleScan();

        asRadar.notifyStarted();
    }

    /**
     * Returns without notifying when the region is already being ranged, so this call does not
     * subscribe a second radar with an equal region. On RemoteException the radar gets the error
     * and is not subscribed.
     */
    public void startRangingRadar(AsRadar asRadar) {

        Region trackedRegion = asRadar.getTrackedRegion();

        if (beaconManager.getRangedRegions().contains(trackedRegion)) {
            return;
        }

        try {

            beaconManager.startRangingBeaconsInRegion(trackedRegion);
            subscribeRadar(asRadar);
            asRadar.notifyStarted();

        } catch (RemoteException e) {
            asRadar.notifyError(e);
        }
    }

    @VisibleForTesting
    public void stopBleScan() {
        if (rangedDevicesSubscription != null) {
            rangedDevicesSubscription.dispose();
        }
    }

    /**
     * Unsubscribes and notifies the radar, then stops the BLE scan even if other radars remain
     * subscribed.
     */
    public void stopBluetoothLowEnergyScan(AsRadar asRadar) {

        if (asRadar == null) {
            throw new RuntimeException("AsRadar is NULL!");
        }

        if (bluetoothManager == null) {
            throw new RuntimeException("BluetoothManager is NULL!");
        }

        unsubscribeRadar(asRadar);
        asRadar.notifyStopped();

        stopBleScan();
    }

    /**
     * Ranging stops first. Unsubscription and notifyStopped run only if that succeeds; otherwise
     * the radar receives notifyError.
     */
    public void stopRangingRadar(AsRadar asRadar) {

        Region trackedRegion = asRadar.getTrackedRegion();

        try {

            beaconManager.stopRangingBeaconsInRegion(trackedRegion);
            unsubscribeRadar(asRadar);
            asRadar.notifyStopped();

        } catch (RemoteException e) {
            asRadar.notifyError(e);
        }
    }

    @VisibleForTesting
    public void subscribeRadar(AsRadar asRadar) {
        synchronized (subscribedRadars) {
            subscribedRadars.add(asRadar);
        }
    }

    /**
     * Returns true only if the radar was in the set.
     */
    @VisibleForTesting
    public boolean unsubscribeRadar(AsRadar asRadar) {
        synchronized (subscribedRadars) {
            return subscribedRadars.remove(asRadar);
        }
    }

    /**
     * Gives bound in-process clients the service instance. getService is package-private, so only
     * callers in this package can reach it.
     */
    public class LocalBinder extends Binder {
        BeaconsDispatcherService getService() {
            return BeaconsDispatcherService.this;
        }
    }
}
