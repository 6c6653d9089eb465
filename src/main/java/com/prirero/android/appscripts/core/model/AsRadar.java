/*
 * Script-facing radar that tracks one beacon region and forwards scan results to script listeners
 * grouped by event. initializeTrackedRegion must run before start. It sets the region, which alone
 * defines equals and hashCode, and whether BLE scanning is used. start and stop ask the beacon
 * dispatcher service, when present, to range this radar and optionally scan BLE. Results arrive
 * through notifyRangedBeacons and notifyRangedBle, which queue tasks on the event loop. Those
 * tasks call the handle methods, which wrap results as script objects for RANGE listeners and
 * route failures to ERROR listeners.
 */
package com.prirero.android.appscripts.core.model;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.appscripts.core.JsObjectAdapter;
import com.prirero.android.appscripts.core.context.JsAwareObject;
import com.prirero.android.appscripts.core.jscallback.AsFunctionListener;
import com.prirero.android.appscripts.core.jscallback.pending.AsPendingListener;
import com.prirero.android.bluetooth.RangedBleDevice;
import com.prirero.android.services.ServiceManager;
import com.prirero.android.utils.PrireRoLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.joda.time.LocalTime;

public class AsRadar extends JsAwareObject {

  private static final long serialVersionUID = 6114801890112915085L;
  private static final String TAG = "AsRadar";

  /**
   * The constructor puts one set here for each BeaconEvent, so get never returns null. The sets
   * are backed by ConcurrentHashMap, so listeners can be added or removed while a notification
   * iterates.
   */
  private final HashMap<BeaconEvent, Set<AsPendingListener>> eventListeners = new HashMap<>();
  private Region trackedRegion;
  /**
   * Read by both start and stop, so a BLE scan is stopped only when it was enabled at
   * initialization.
   */
  private boolean scanningBtleEnabled;

  public AsRadar() {
    for (BeaconEvent event : BeaconEvent.values()) {
      eventListeners.put(event, Collections.newSetFromMap(new ConcurrentHashMap<>()));
    }
  }

  private void startBeaconRadar() {
    final ServiceManager serviceManager = ServiceManager.getInstance();
    // Both lookups are checked, so start does nothing when the service manager or dispatcher is
    // not available.
    if (serviceManager != null && serviceManager.getBeaconsDispatcherService() != null) {
      serviceManager.getBeaconsDispatcherService().startRangingRadar(this);
    }
  }

  private void startBleRadar() {
    final ServiceManager serviceManager = ServiceManager.getInstance();
    if (serviceManager != null && serviceManager.getBeaconsDispatcherService() != null) {
      if (scanningBtleEnabled) {
        serviceManager.getBeaconsDispatcherService().startBluetoothLowEnergyScan(this);
      }
    }
  }

  private void stopBeaconRadar() {
    final ServiceManager serviceManager = ServiceManager.getInstance();
    if (serviceManager != null && serviceManager.getBeaconsDispatcherService() != null) {
      serviceManager.getBeaconsDispatcherService().stopRangingRadar(this);
    }
  }

  private void stopBleRadar() {
    final ServiceManager serviceManager = ServiceManager.getInstance();
    if (serviceManager != null && serviceManager.getBeaconsDispatcherService() != null) {
      if (scanningBtleEnabled) {
        serviceManager.getBeaconsDispatcherService().stopBluetoothLowEnergyScan(this);
      }
    }
  }

  /**
   * Returns the pending listener's id, which removeEventListener takes. An unknown event name maps
   * to UNDEFINED and is rejected.
   */
  public String addEventListener(final String event, @NonNull final AsFunctionListener function) {
    BeaconEvent asEvent = BeaconEvent.fromEventString(event);
    if (asEvent == BeaconEvent.UNDEFINED) {
      throw new IllegalArgumentException("Unknown event: " + event);
    }
    // @NonNull is not enforced at runtime, hence the explicit check.
    if (function == null) {
      throw new IllegalArgumentException("function is required");
    }
    final AsPendingListener listener = toPendingListener(function);
    eventListeners.get(asEvent).add(listener);
    return listener.getId();
  }

  /**
   * Each beacon becomes a script-side AsBeacon through the JS engine. The adapters, not the
   * AsBeacon objects, reach RANGE listeners as one list. Any exception is logged and sent to ERROR
   * listeners instead of propagating.
   */
  public void handleRangedBeacons(final Collection<Beacon> beacons) throws Exception {
    try {
      List<Object> beaconList = new ArrayList<>(beacons.size());
      for (Beacon beacon : beacons) {
        JsObjectAdapter jsObjectAdapter = getJsEngine().newObject(AsBeacon.class);
        AsBeacon asBeacon = (AsBeacon) jsObjectAdapter.getAdaptee();
        asBeacon.initialize(beacon);

        beaconList.add(jsObjectAdapter);
      }

      // The id list is built only when app logs are shown. For example, two beacons with id2
      // values A and B log "Ranged beacons: 2, A, B : " followed by the time.
      if (PrireRoLog.isShowAppLogs()) {
        final StringBuilder sb = new StringBuilder();
        for (Beacon beacon : beacons) {
          sb.append(", ").append(beacon.getId2());
        }
        PrireRoLog.i(TAG, "Ranged beacons: " + beacons.size() + sb.toString() + " : " + LocalTime.now());
      }

      notifyEventListeners(BeaconEvent.RANGE, beaconList);
    } catch (Exception ex) {
      PrireRoLog.e(TAG, "Unable to pass in range beacons to radar's listeners: " + this, ex);
      notifyError(ex);
    }
  }

  public void handleRangedBle(final RangedBleDevice bleDevice) throws Exception {
    try {
      if (PrireRoLog.isShowAppLogs()) {
        PrireRoLog.i(TAG, "Ranged BLE: " + bleDevice + " " + LocalTime.now());
      }

      JsObjectAdapter jsObjectAdapter = getJsEngine().newObject(AsBleDevice.class);
      AsBleDevice asBleDevice = (AsBleDevice) jsObjectAdapter.getAdaptee();
      asBleDevice.initialize(bleDevice);

      // Unlike beacons, each BLE device triggers RANGE listeners on its own, as a single adapter
      // rather than a list.
      notifyEventListeners(BeaconEvent.RANGE, jsObjectAdapter);
    } catch (Exception ex) {
      PrireRoLog.e(TAG, "Unable to pass in range BLE device to radar's listeners: " + this, ex);
      notifyError(ex);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires an exact class match, so a subclass instance never equals an AsRadar. Two radars
    // with no region set compare equal.
    if (o == null || AsRadar.class != o.getClass()) return false;

    AsRadar asRadar = (AsRadar) o;

    return Objects.equals(trackedRegion, asRadar.trackedRegion);

  }

  public Region getTrackedRegion() {
    return trackedRegion;
  }

  @NonNull
  @VisibleForTesting
  public String getTrackedUuid() {
    // Returns the radar id given to initializeTrackedRegion, not the uuid. It throws
    // NullPointerException before a region is set.
    return getTrackedRegion().getUniqueId();
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(trackedRegion);
  }

  public void initializeTrackedRegion(String uniqueRadarId, final String uuid, Boolean shouldMonitorBtle) throws IllegalAccessException {
    if (uniqueRadarId == null) throw new IllegalAccessException("RadarId is NULL!");
    if (uuid == null) throw new IllegalAccessException("BeaconUuid is NULL!");
    if (shouldMonitorBtle == null) throw new IllegalAccessException("ShouldMonitorBtle is NULL!");

    // Only the first identifier, the parsed uuid, is matched; the two null identifiers act as
    // wildcards.
    trackedRegion = new Region(uniqueRadarId, Identifier.parse(uuid), null, null);
    scanningBtleEnabled = shouldMonitorBtle;
  }

  public void notifyError(final Object errorObject) {
    notifyEventListeners(BeaconEvent.ERROR, errorObject);
  }

  /**
   * Listeners run on the calling thread. Iteration over the concurrent set follows no defined
   * order, not the order of adding.
   */
  protected void notifyEventListeners(BeaconEvent event, final Object value) {
    for (AsPendingListener eventListener : eventListeners.get(event)) {
      eventListener.trigger(value);
    }
  }

  public void notifyRangedBeacons(final Collection<Beacon> beacons) {
    // The collection is not copied here; the task reads it later on the event loop.
    AsExecutorProvider.getInstance().executeOnEventLoop(new NotifyRangedBeaconsTask(this, beacons));
  }

  public void notifyRangedBle(final RangedBleDevice bleDevice) {
    AsExecutorProvider.getInstance().executeOnEventLoop(new NotifyRangedBleTask(this, bleDevice));
  }

  public void notifyStarted() {
    // START and STOP listeners receive null as their value.
    notifyEventListeners(BeaconEvent.START, null);
  }

  public void notifyStopped() {
    notifyEventListeners(BeaconEvent.STOP, null);
  }

  public boolean removeAllEventListeners() {
    // Empties each set but keeps the keys, so addEventListener still works afterwards.
    for (Set<AsPendingListener> queue : eventListeners.values()) {
      queue.clear();
    }
    return true;
  }

  /**
   * Returns true whether or not a listener with that id was found.
   */
  public boolean removeEventListener(final String id) {
    // only the first listener with a matching id is removed
    outer:
    for (Set<AsPendingListener> queue : eventListeners.values()) {
      for (AsPendingListener listener : queue) {
        if (listener.getId().equals(id)) {
          // Removing during iteration is allowed because the set is backed by a ConcurrentHashMap.
          // The labeled break ends both loops.
          queue.remove(listener);
          break outer;
        }
      }
    }
    return true;
  }

  public void start() {
    // attempt to start both radar services if they're initialized
    startBeaconRadar();
    // Ranging is requested before BLE scanning; the BLE step is skipped when scanningBtleEnabled
    // is false.
    startBleRadar();
  }

  public void stop() {
    // attempt to stop both radar services if they're initialized
    stopBeaconRadar();
    stopBleRadar();
  }

  @Override
  public String toString() {
    // Includes the whole listener map, so the error logs in the handle methods print every
    // registered listener.
    return "AsRadar{" +
        "eventListeners=" + eventListeners +
        ", trackedRegion=" + trackedRegion +
        ", scanningBtleEnabled=" + scanningBtleEnabled +
        '}';
  }
}
