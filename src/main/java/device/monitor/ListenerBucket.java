/*
 * Per-device table of state listeners keyed by monitor code, pre-filled with an empty list for
 * each value in MonitorComponent.supportedItemCodes. MonitorComponent holds lock around each read
 * and write of these lists.
 */
package device.monitor;

import com.hihonor.fitness.api.DeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ListenerBucket {
  public HashMap<Integer, List<DeviceManager.DeviceStateListener>> listenersByItem =
      new HashMap<Integer, List<DeviceManager.DeviceStateListener>>();
  public Object lock = new Object();

  public ListenerBucket() {
    synchronized (lock) {
      for (Integer item : MonitorComponent.supportedItemCodes.values()) {
        listenersByItem.put(item, new ArrayList());
      }
    }
  }
}
