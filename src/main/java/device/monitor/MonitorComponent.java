/*
 * Tracks, per device, which listeners watch which monitor codes, and sends subscribe and query
 * commands through the shared HealthServiceProxy. registerItems maps the requested items to
 * monitor codes and checks whether any code has no listener yet. If one does, it sends a single
 * subscribe command whose mask covers every code already listened to plus the new ones. Listeners
 * are stored only when that command succeeds or when none was needed. Buckets live in
 * deviceRegistries and are created the first time a device is used.
 */
package device.monitor;

import android.content.Context;

import app.health.ResponseHelper;
import base.component.ComponentBase;
import com.hihonor.fitness.api.DeviceManager;
import com.hihonor.fitness.api.Response;
import com.hihonor.fitness.constants.WearKitException;
import health.sdk.util.HealthLog;
import health.sdk.util.JsonUtil;
import monitor.model.MonitorItem;
import monitor.model.MonitorPlaceholder;
import monitor.model.MonitorResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MonitorComponent extends ComponentBase {
  /**
   * Maps an item value to the flag used by queryDeviceState. Only ITEM_64 and ITEM_128 can be
   * queried.
   */
  public static final ConcurrentHashMap<Integer, Integer> itemFlags =
      new ConcurrentHashMap<Integer, Integer>();

  /**
   * Maps an item value to the monitor code used for subscription. ITEM_256 maps to 16, so codes
   * can differ from item values, and they are OR-ed together into one mask.
   */
  public static final ConcurrentHashMap<Integer, Integer> supportedItemCodes =
      new ConcurrentHashMap<Integer, Integer>();

  public ConcurrentHashMap<String, ListenerBucket> deviceRegistries =
      new ConcurrentHashMap<String, ListenerBucket>();
  public static volatile MonitorComponent instance;

  static {
    // Populate the static maps
    itemFlags.put(MonitorItem.ITEM_64.getValue(), 64);
    itemFlags.put(MonitorItem.ITEM_128.getValue(), 128);
    supportedItemCodes.put(MonitorItem.ITEM_64.getValue(), 64);
    supportedItemCodes.put(MonitorItem.ITEM_128.getValue(), 128);
    supportedItemCodes.put(MonitorItem.ITEM_256.getValue(), 16);
  }

  public MonitorComponent(Context context) {
    super(context);
  }

  public static MonitorComponent getInstance(Context context) {
    if (instance == null) {
      synchronized (MonitorComponent.class) {
        if (instance == null) {
          instance = new MonitorComponent(context);
        }
      }
    }
    return instance;
  }

  public String sendDeviceCommand(int item, int command, String devId) {
    HealthLog.logDebug("MonitorComponent", "sendDeviceCmd item:" + item + " cmd" + command);
    MonitorPlaceholder param = new MonitorPlaceholder();
    appContext.getPackageName();
    // request id carries the command in its low bits
    int reqId = command | 0x7d200;
    HealthLog.logInfo("HealthServiceProxy", "reqId=" + reqId);
    String paramJson = JsonUtil.toJson(param);
    return service.sendDeviceCommand(reqId, devId, paramJson);
  }

  public boolean registerItems(
      String devId, ArrayList<MonitorItem> items, DeviceManager.DeviceStateListener listener) {
    if (devId == null) {
      HealthLog.logError("MonitorComponent", "device id is null");
      return false;
    }
    boolean isSub = false;
    // 1.find current register-status of this device
    if (!deviceRegistries.containsKey(devId)) {
      ListenerBucket bucket = new ListenerBucket();
      deviceRegistries.putIfAbsent(devId, bucket);
    }
    // putIfAbsent means two first registrations for the same device end up sharing whichever
    // bucket was stored first.
    ListenerBucket bucket = deviceRegistries.get(devId);
    // 2.validate if item-list contains already registered custom items
    int needAddItems = 0;
    ArrayList<Integer> itemList = new ArrayList<Integer>();
    for (MonitorItem item : items) {
      // Items without a monitor code are skipped and do not fail the call. If all are skipped,
      // nothing is sent and the call still returns true.
      if (!supportedItemCodes.containsKey(item.getValue())) {
        // skip unsupported items
        HealthLog.logError(
            "MonitorComponent", "in registerManyItem. not support item:" + item.getValue());
        continue;
      }
      // map the item value to its monitor code
      int actualItem = supportedItemCodes.get(item.getValue());
      itemList.add(actualItem);
      // serialized access to bucket item
      synchronized (bucket.lock) {
        List<DeviceManager.DeviceStateListener> listeners = bucket.listenersByItem.get(actualItem);
        // A code needs subscribing only when no listener holds it yet. For example, requesting 64
        // and 16 while 64 already has a listener gives needAddItems 16.
        boolean singleNeed = listeners.size() <= 0;
        if (singleNeed) {
          // fill need-flag if listener is empty
          needAddItems |= actualItem;
        }
      }
    }
    // 3.send sub command
    if (needAddItems > 0) {
      // collect items that already have listeners in bucket
      int totalNeedAddItems = 0;
      // The command carries the full set, not just the new codes. Continuing the example,
      // listeners on 64 plus the new 16 send mask 80.
      synchronized (bucket.lock) {
        Iterator<Map.Entry<Integer, List<DeviceManager.DeviceStateListener>>> iterator =
            bucket.listenersByItem.entrySet().iterator();
        while (iterator.hasNext()) {
          Map.Entry<Integer, List<DeviceManager.DeviceStateListener>> entry = iterator.next();
          if (entry.getValue().size() > 0) {
            totalNeedAddItems |= entry.getKey();
          }
        }
      }
      totalNeedAddItems |= needAddItems;
      String cmdJsonResp = sendDeviceCommand(totalNeedAddItems, 1, devId);
      Response response = ResponseHelper.parseResponse(MonitorResponse.class, cmdJsonResp);
      // An unparsable reply throws 12 before any listener is stored.
      if (response == null) {
        HealthLog.logError(
            "MonitorComponent", "register convert json error jsonResp:" + cmdJsonResp);
        throw new WearKitException(12);
      }
      // A failed command leaves every bucket unchanged and returns false.
      isSub = response.isSuccess();
    } else {
      // always consider register success if no need-subscribe item exist
      isSub = true;
    }
    // 4.store device-to-listener relation if send success
    if (isSub) {
      // Adds the listener under each requested code, including codes that already had listeners. A
      // listener registered twice for one code therefore appears twice.
      for (int item : itemList) {
        // atomic access to bucket item
        synchronized (bucket.lock) {
          List<DeviceManager.DeviceStateListener> addlisteners = bucket.listenersByItem.get(item);
          addlisteners.add(listener);
        }
      }
    }
    return isSub;
  }
}
