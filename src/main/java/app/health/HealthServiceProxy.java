/*
 * Talks to the health device service through its lite device manager and routes device
 * notifications to app listeners. bindDeviceManager gets the manager from an IHealthService,
 * sendDeviceCommand forwards requests through it, and registerListener records which notify ids
 * each listener wants. DeviceNotifyListener receives the service's notifications, copies the
 * subscription list under lock, and for each matching listener turns the payload into an int
 * before calling onStateChange. HealthServiceConnector shares subscriptions and registered,
 * clearing them under lock on disconnect.
 */
package app.health;

import health.sdk.util.HealthLog;
import health.sdk.util.JsonUtil;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.hihonor.fitness.api.DeviceManager;
import com.hihonor.fitness.api.Response;
import com.hihonor.healthservice.IDeviceManagerLite;
import com.hihonor.healthservice.IDeviceNotifyListener;
import com.hihonor.healthservice.IHealthService;

import api.impl.ApiLevelManager;
import api.impl.ServiceClassRegistry;

import app.notify.ChangeNotify;
import app.notify.StateNotify;
import app.notify.ValueHolder;

import device.monitor.ListenerEntry;

import monitor.model.MonitorItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Device Manager Proxy.
 */
public final class HealthServiceProxy {
  public static volatile HealthServiceProxy instance = null;
  /**
   * Null until bindDeviceManager succeeds; sendDeviceCommand returns null while it is unset.
   */
  public IDeviceManagerLite deviceManager;
  public ServiceClassRegistry registry;
  public ApiLevelManager apiConfig;
  public IHealthService service;
  public Context appContext;
  /**
   * Guards subscriptions and registered, both here and in HealthServiceConnector.
   */
  public Object lock = new Object();
  public boolean registered = false;
  public String registeredDeviceId = "default";
  /**
   * Holds ListenerEntry objects, at most one per listener object, because registerListener updates
   * an existing entry instead of adding another.
   */
  public ArrayList subscriptions = new ArrayList<ListenerEntry>();
  public int maxListenerCount = 100;
  public int maxTypeCount = 5;
  public DeviceNotifyListener notifyListener = new DeviceNotifyListener();

  public HealthServiceProxy(Context context) {
    this.appContext = context;
    registry = ServiceClassRegistry.SingletonHolder.INSTANCE;
    apiConfig = ApiLevelManager.getInstance();
  }

  /**
   * Maps each monitor item to the notify id it listens for and skips items it does not recognize,
   * so [ITEM_64, an unmapped item, ITEM_128] gives [16, 13570].
   */
  public static ArrayList toNotifyIds(ArrayList<MonitorItem> items) {
    ArrayList<Integer> notifyIds = new ArrayList<>();
    int id = 0;
    for (MonitorItem item : items) {
      if (item.getValue() == MonitorItem.ITEM_128.getValue()) {
        id = 13570;
      } else if (item.getValue() == MonitorItem.ITEM_256.getValue()) {
        id = 264;
      } else if (item.getValue() == MonitorItem.ITEM_64.getValue()) {
        id = 16;
      } else {
        HealthLog.logError("HealthServiceProxy", "null type");
        continue;
      }
      notifyIds.add(id);
    }
    return notifyIds;
  }

  /**
   * Gets instance.
   *
   * @param context the context
   * @return the instance
   */
  public static HealthServiceProxy getInstance(Context context) {
    // Lazy double-checked singleton; the context from the first call is the one kept, and later
    // contexts are ignored.
    if (instance == null) {
      synchronized (HealthServiceProxy.class) {
        if (instance == null) {
          instance = new HealthServiceProxy(context);
        }
      }
    }
    return instance;
  }

  /**
   * Returns the service's reply, or null when no device manager is bound. On any failure it
   * returns a serialized Response with error code 2001, so callers see the failure as JSON instead
   * of an exception.
   */
  public String sendDeviceCommand(int reqId, String address, String subId) {
    if (deviceManager == null) {
      HealthLog.logWarn("HealthServiceProxy", "null dev manager service");
      return null;
    }

    String response = null;
    try {
      HealthLog.logInfo("HealthServiceProxy", "send dev cmd, reqId=" + reqId);
      response = deviceManager.sendDeviceCmd(address, reqId, subId);
    } catch (RemoteException remoteException) {
      HealthLog.logError("HealthServiceProxy", "sendDeviceCmd RemoteException");
      Response<String> response1 = new Response<String>();
      response1.setErrorCode(2001);
      response = JsonUtil.toJson(response1);
    } catch (Exception e) {
      HealthLog.logError("HealthServiceProxy", "sendDeviceCmd Exception");
      // 捕捉其他错误
      Response<String> response1 = new Response<String>();
      response1.setErrorCode(2001);
      response = JsonUtil.toJson(response1);
    }
    return response;
  }

  /**
   * Stores the service and fetches the binder named by the IWearKitLite descriptor, wrapping it
   * the same way as any AIDL interface. A null service clears the manager, and a null binder also
   * leaves it null; if getInterface throws, the previous manager stays.
   */
  public void bindDeviceManager(IHealthService service) {
    this.service = service;
    if (service == null) {
      this.deviceManager = null;
      return;
    }

    try {
      IBinder manager = service.getInterface("com.hihonor.healthservice.IWearKitLite");
      IDeviceManagerLite lite = null;
      if (manager != null) {
        IInterface localInterface = manager.queryLocalInterface("com.hihonor.healthservice.IDeviceManagerLite");
        lite = localInterface instanceof IDeviceManagerLite
          ? (IDeviceManagerLite) localInterface
          : new IDeviceManagerLite.Stub.Proxy(manager);
      }
      deviceManager = lite;
    } catch (RemoteException remoteException) {
      HealthLog.logError("HealthServiceProxy", "getInterface RemoteException" + remoteException.getMessage());
    } catch (Exception e) {
      HealthLog.logError("HealthServiceProxy", "getInterface Exception:" + e.getMessage());
    }
  }

  /**
   * Listeners are matched by identity under lock. Registering the same listener again replaces its
   * notify ids; for example, a second call with [ITEM_256] leaves it listening only to 264.
   */
  public void registerListener(ArrayList itemList, DeviceManager.DeviceStateListener listener) {
    synchronized (lock) {
      for (Object sub : subscriptions) {
        ListenerEntry entry = (ListenerEntry) sub;
        if (entry.listener == listener) {
          entry.items = toNotifyIds(itemList);
          return;
        }
      }
      // 如果找不到，则创建并添加
      ListenerEntry listenerEntry = new ListenerEntry();
      listenerEntry.items = toNotifyIds(itemList);
      listenerEntry.listener = listener;
      subscriptions.add(listenerEntry);
    }
  }

  public class DeviceNotifyListener extends IDeviceNotifyListener.Stub {
    @Override
    public void onNotify(String address, int notifyId, String jsonData) {
      HealthLog.logInfo("HealthServiceProxy", "mDeviceNotifyListener  notifyType = " + notifyId);
      ArrayList snapshot;
      synchronized (lock) {
        // Copying under lock lets listeners run without holding it, and stops registerListener or
        // a disconnect from changing the list mid-loop.
        snapshot = new ArrayList(subscriptions);
      }
      for (Object obj : snapshot) {
        ListenerEntry subscription = (ListenerEntry) obj;
        if (subscription == null) {
          continue;
        }
        ArrayList items = subscription.items;
        // Only entries that have a listener and whose notify ids include this notifyId are called.
        if (items == null || !items.contains(Integer.valueOf(notifyId)) || subscription.listener ==
          null) {
          continue;
        }

        int notifyInt = 0;
        // 该通知的数据为整数
        if (notifyId == 16) {
          try {
            notifyInt = Integer.parseInt(jsonData);
          } catch (ClassCastException | NumberFormatException e) {
            HealthLog.logError("HealthServiceProxy", e.getMessage());
            continue;
          }
        } else {
          // 传递jsonData进行解析
          HealthLog.logInfo("NotifyManager", "notifyId=" + notifyId);
          HashMap notifyClasses = ServiceClassRegistry.serviceClasses;
          // Looked up by Integer key; an id with no registered class falls back to the class
          // stored under key 0.
          Class notifyClass = (Class) notifyClasses.get(notifyId);
          if (notifyClass == null) {
            HealthLog.logWarn("NotifyManager", "unknown notify Id, use default notify to handle");
            notifyClass = (Class) notifyClasses.get(0);
          }
          ValueHolder notify = null;
          if (notifyClass == null) {
            HealthLog.logWarn("NotifyManager", "not supported notify Id");
          } else if (jsonData != null) {
            try {
              // The holder is created before parsing, so a payload without integer errorCode or
              // type, or with bad data, still yields a holder with no value, which ends as -1
              // below.
              notify = new ValueHolder<>();
              JSONObject object = new JSONObject(jsonData);
              object.getInt("errorCode");
              object.getInt("type");
              // When the class is ValueHolder itself, no data is decoded and the value stays null.
              if (notifyClass != ValueHolder.class) {
                JSONObject data = object.getJSONObject("data");
                notify.setValue(new Gson().fromJson(data.toString(), notifyClass));
              }
            } catch (JSONException | NullPointerException e) {
              HealthLog.logError("NotifyManager", e.getMessage());
            } catch (Exception e) {
              HealthLog.logError("NotifyManager", "jsonToNotify Exception:" + e.getMessage());
            }
          } else {
            HealthLog.logWarn("NotifyManager", "null json string");
          }
          // notify is null only when no class was found or jsonData was null; this listener is
          // then skipped.
          if (notify == null) {
            continue;
          }
          // 获取解析结果
          if (notifyId == 264) {
            if (!(notify.getValue() instanceof ChangeNotify)) {
              notifyInt = -1;
            }
          } else if (notifyId != 13570 || !(notify.getValue() instanceof StateNotify)) {
            notifyInt = -1;
          }
        }

        // Each listener's exception is logged, so the loop still reaches the remaining
        // subscriptions.
        try {
          subscription.listener.onStateChange(address, notifyId, notifyInt);
        } catch (Exception exception) {
          HealthLog.logError("HealthServiceProxy", "DeviceNotifyListener onStateChange Exception:" + exception.getMessage());
        }
      }
    }
  }
}
