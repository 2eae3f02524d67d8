/*
 * Implements the device API on top of the health service binding from ServiceBinderBase. The
 * subscription path binds, checks monitor_base through the HealthServiceProxy's own config and
 * validates arguments and listener limits. It then registers a device notify listener for the
 * device if needed, and hands the de-duplicated items to MonitorComponent, recording the listener
 * on the proxy only when that succeeds. The query path binds, checks the level through
 * ApiLevelManager, sends the item's flag as a device command and turns the parsed reply into a
 * response.
 */
package api.impl;

import android.content.Context;
import android.os.RemoteException;

import app.health.HealthServiceProxy;
import app.health.ResponseHelper;
import com.hihonor.fitness.api.Device;
import com.hihonor.fitness.api.DeviceManager;
import com.hihonor.fitness.api.Response;
import com.hihonor.fitness.api.ServiceConnectionListener;
import com.hihonor.fitness.constants.WearKitException;
import device.monitor.MonitorComponent;
import health.sdk.util.HealthLog;
import monitor.model.MonitorItem;
import monitor.model.MonitorResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class DeviceManagerImpl extends ServiceBinderBase
    implements DeviceManager {

  protected DeviceManagerImpl() {
    super(null);
  }

  @Override
  public int connect(Context context, ServiceConnectionListener connectionListener) {
    HealthLog.logInfo("DeviceManagerImpl", "connect begin");
    throw new NullPointerException();
  }

  @Override
  public int disConnect() {
    HealthLog.logInfo("DeviceManagerImpl", "disConnect begin");
    throw new NullPointerException();
  }

  @Override
  public Response<Integer> getServiceApiLevel() {
    HealthLog.logInfo("DeviceManagerImpl", "getServiceApiLevel begin");
    new Response<Integer>();
    throw new NullPointerException();
  }

  @Override
  public Response<List<Device>> getConnectedDevices() {
    HealthLog.logInfo("DeviceManagerImpl", "getConnectedDevices begin");
    throw new NullPointerException();
  }

  @Override
  public boolean subscribeDeviceState(DeviceStateListener deviceStateListener) {
    HealthLog.logInfo("DeviceManagerImpl", "subscribeDeviceState device connect state begin");
    throw new NullPointerException();
  }

  @Override
  public boolean unsubscribeDeviceState(DeviceStateListener deviceStateListener) {
    HealthLog.logInfo("DeviceManagerImpl", "unsubscribeDeviceState begin");
    throw new NullPointerException();
  }

  @Override
  public boolean subscribeDeviceState(
      String devId, List<MonitorItem> list, DeviceStateListener deviceStateListener) {
    HealthLog.logInfo("DeviceManagerImpl", "subscribeDeviceState begin types:" + list);
    // isSub stays false. Every early exit returns it, so any failure before the MonitorComponent
    // call reports false.
    boolean isSub = false;
    try {
      // A binding failure is only logged. The caller gets false, not the error code.
      bindHealthService();
    } catch (WearKitException mwe) {
      HealthLog.logError("DeviceManagerImpl", "subscribeDeviceState exception:" + mwe.getErrorCode());
      return false;
    }
    HealthServiceProxy healthService = HealthServiceProxy.getInstance(appContext);
    // Uses the proxy's apiConfig rather than the ApiLevelManager singleton that queryDeviceState
    // consults.
    if (!healthService.apiConfig.isSupported("monitor_base")) {
      HealthLog.logError("HealthServiceProxy", "registerManyItem failed as health version is low");
      return isSub;
    }
    // validate the arguments and the listener limits
    boolean isValid;
    if (healthService.deviceManager == null) {
      HealthLog.logWarn("HealthServiceProxy", "null dev manager service");
      isValid = false;
    } else if (list == null) {
      HealthLog.logWarn("HealthServiceProxy", "null types");
      isValid = false;
    } else if (deviceStateListener == null) {
      HealthLog.logWarn("HealthServiceProxy", "null deviceStateListener");
      isValid = false;
    } else if (healthService.subscriptions.size() >= healthService.maxListenerCount) {
      HealthLog.logError("HealthServiceProxy", "max_list in false");
      isValid = false;
    } else if (list.size() < healthService.maxTypeCount) {
      isValid = true;
    } else {
      HealthLog.logError("HealthServiceProxy", "max_list_type in false");
      isValid = false;
    }
    if (!isValid) {
      return isSub;
    }
    try {
      // The proxy's lock serializes notify-listener registration and item registration across
      // callers. Only one device is tracked: a call for a different devId registers the notify
      // listener again and replaces registeredDeviceId. For example, after registering for "A", a
      // call for "B" registers again and stores "B". While registered is false the equals call is
      // skipped, so a null registeredDeviceId is not dereferenced.
      synchronized (healthService.lock) {
        // register the device notify listener when not yet done for this device
        if (!healthService.registered || !healthService.registeredDeviceId.equals(devId)) {
          HealthLog.logError(
              "HealthServiceProxy", "registerDeviceNotifyListener in subscribeDeviceState");
          // A nonzero return from the remote registration counts as failure, and nothing is
          // recorded.
          if (healthService.deviceManager.registerDeviceNotifyListener(
                  healthService.appContext.getPackageName(), devId, healthService.notifyListener)
              != 0) {
            HealthLog.logError("HealthServiceProxy", "registerDeviceNotifyListener in false");
            return isSub;
          }
          healthService.registeredDeviceId = devId;
          healthService.registered = true;
        }
        // MonitorItem has a private constructor and no equals override, so duplicates are the same
        // constant and collapse by identity. The resulting list follows the HashSet's order, not
        // the caller's.
        HashSet<MonitorItem> uniqueTypes = new HashSet<>(list);
        ArrayList<MonitorItem> types = new ArrayList<>(uniqueTypes);
        boolean registered =
            MonitorComponent.getInstance(healthService.appContext)
                .registerItems(devId, types, deviceStateListener);
        if (registered) {
          // The proxy records the listener only after MonitorComponent has reported success.
          healthService.registerListener(types, deviceStateListener);
        }
        return registered;
      }
    } catch (RemoteException e) {
      HealthLog.logError("HealthServiceProxy", "subscribeDeviceState RemoteException:" + e.getMessage());
    } catch (Exception e) {
      // Any other exception is logged and yields false, including the WearKitException that
      // registerItems throws on an unparsable reply.
      HealthLog.logError("HealthServiceProxy", "subscribeDeviceState Exception:" + e.getMessage());
    }
    return isSub;
  }

  @Override
  public Response<Integer> queryDeviceState(String devId, int type) {
    HealthLog.logInfo("DeviceManagerImpl", "queryDeviceState begin type:" + type);

    Response<Integer> response = new Response<>();
    try {
      bindHealthService();
      response.setSuccess(false);
    } catch (WearKitException mwe) {
      HealthLog.logError("DeviceManagerImpl", "queryDeviceState exception:" + mwe.getErrorCode());

      Response<Integer> r = new Response<>();
      // A bind error comes back as a failed response carrying the exception's code.
      return r.setUpError(mwe.getErrorCode());
    }
    MonitorComponent monitor = MonitorComponent.getInstance(appContext);
    Response<Integer> result;
    // Fails with 15, the code WearKitErrorCode describes as a low health version.
    if (!ApiLevelManager.getInstance().isSupported("monitor_base")) {
      HealthLog.logError("MonitorComponent", "queryStatus failed as health version is low");
      result = new Response<Integer>().setUpError(15);
    } else {
      result = new Response<>();
      int errorCode;
      if (devId == null) {
        // A null devId is reported as 5, the invalid-argument code.
        errorCode = 5;
      } else {
        HealthLog.logDebug("MonitorComponent", "queryStatus begin:" + type);
        // itemFlags holds only the values of ITEM_64 and ITEM_128, so ITEM_256 or any other type
        // ends with 401. For example, type 128 maps to flag 128 and is sent with command 4.
        if (MonitorComponent.itemFlags.containsKey(type)) {
          // The device reply is parsed as a MonitorResponse. An unparsable reply gives null and
          // code 12.
          Response queryResponse =
              ResponseHelper.parseResponse(
                  MonitorResponse.class,
                  monitor.sendDeviceCommand(MonitorComponent.itemFlags.get(type), 4, devId));
          if (queryResponse == null) {
            HealthLog.logError("MonitorComponent", "queryStatus convert json error");
            errorCode = 12;
          } else if (queryResponse.isSuccess() && queryResponse.getData() != null) {
            // Success needs both the success flag and non-null data. The value returned is always
            // 0, not anything read from the reply.
            result.setSuccess(queryResponse.isSuccess());
            result.setData(0);
            return result;
          } else {
            HealthLog.logError("MonitorComponent", "queryStatus failed");
            errorCode = 402;
          }
        } else {
          HealthLog.logError("MonitorComponent", "query not support item:" + type);
          errorCode = 401;
        }
      }
      // Every error branch ends here with its chosen code.
      result = result.setUpError(errorCode);
    }
    return result;
  }

  @Override
  public int startAlert(String devId) {
    HealthLog.logInfo("DeviceManagerImpl", "startAlert begin");
    try {
      bindHealthService();
    } catch (WearKitException mwe) {
      HealthLog.logError("DeviceManagerImpl", "startAlert exception:" + mwe.getErrorCode());
      return mwe.getErrorCode();
    }
    throw new NullPointerException();
  }

  @Override
  public int stopAlert(String devId) {
    HealthLog.logInfo("DeviceManagerImpl", "stopAlert begin");
    try {
      bindHealthService();
    } catch (WearKitException mwe) {
      HealthLog.logError("DeviceManagerImpl", "stopAlert exception:" + mwe.getErrorCode());
      return mwe.getErrorCode();
    }
    throw new NullPointerException();
  }

  @Override
  public int registerAlertListener(String devId, AlertExecutionListener alertExecutionListener) {
    HealthLog.logInfo("DeviceManagerImpl", "registerAlertListener begin");
    try {
      bindHealthService();
    } catch (WearKitException mwe) {
      HealthLog.logError("DeviceManagerImpl", "registerAlertListener exception:" + mwe.getErrorCode());
      return mwe.getErrorCode();
    }
    throw new NullPointerException();
  }

  @Override
  public int unregisterAlertListener(String devId, AlertExecutionListener
      alertExecutionListener) {
    HealthLog.logInfo("DeviceManagerImpl", "unregisterAlertListener begin");
    try {
      bindHealthService();
    } catch (WearKitException mwe) {
      HealthLog.logError("DeviceManagerImpl", "unregisterAlertListener exception:" + mwe.getErrorCode());
      return mwe.getErrorCode();
    }
    throw new NullPointerException();
  }
}
