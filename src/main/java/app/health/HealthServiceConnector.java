/*
 * Binds to the health device service and records whether the connection succeeded. On connect it
 * wraps the binder as an IHealthService and gives it to proxy, which fetches the device manager.
 * It then links a death recipient, stores a version read through the proxy in ApiLevelManager,
 * sets connectionState and wakes threads waiting on notifyLock. Any failure during connect resets
 * the state and unbinds. A disconnect empties the monitor listener registries and proxy
 * subscriptions before clearing the service; context and proxy must be set before binding.
 */
package app.health;

import health.sdk.util.HealthLog;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.hihonor.fitness.api.DeviceManager;
import com.hihonor.fitness.api.Response;
import com.hihonor.healthservice.IHealthService;

import api.impl.ApiLevelManager;

import device.monitor.ListenerBucket;
import device.monitor.MonitorComponent;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * The type Health service connector.
 */
public final class HealthServiceConnector {

  public static volatile HealthServiceConnector instance = null;
  /**
   * health device service引用
   */
  public volatile IHealthService service;
  /**
   * Used by unbindService; when it is null, nothing is unbound.
   */
  public Context context;
  public HealthServiceProxy proxy;
  public final Object stateLock = new Object();
  public final Object notifyLock = new Object();
  /**
   * Set to 2 after a successful connect, 3 after a SecurityException during connect, and 0 after
   * any other connect failure or a disconnect; it changes only under notifyLock.
   */
  public int connectionState = 0;
  /**
   * Only drops service when the remote process dies; connectionState and the proxy's device
   * manager are not changed here.
   */
  public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
    @Override
    public void binderDied() {
      HealthLog.logInfo("HealthServiceBinder", "binderDied enter");
      if (service != null) {
        try {
          service.asBinder().unlinkToDeath(deathRecipient, 0);
        } catch (Exception e) {
          HealthLog.logError("HealthServiceBinder", "unBinderLinkToDeath error");
        }
        service = null;
      }
    }
  };

  /**
   * 获取设备服务 binder对应的serviceConnection
   */
  public ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
      HealthLog.logInfo("HealthServiceBinder", "onServiceConnected");
      try {
        IHealthService connectedService;
        if (binder == null) {
          connectedService = null;
        } else {
          IInterface localInterface = binder.queryLocalInterface("com.hihonor.healthservice.IHealthService");
          connectedService = localInterface instanceof IHealthService
            ? (IHealthService) localInterface
            : new IHealthService.Stub.Proxy(binder);
        }
        service = connectedService;
        // 更新Proxy内部服务
        proxy.bindDeviceManager(service);

        // proxy.bindDeviceManager must run before fetchVersion, because the version request goes
        // through the device manager it sets up; with no manager, the version becomes -1.
        linkDeathRecipient(HealthServiceConnector.this);
        // 记录服务版本
        ApiLevelManager.getInstance().healthVersion = fetchVersion(HealthServiceConnector.this);

        synchronized (notifyLock) {
          // The state changes before notifyAll, so a waiting thread reads 2 as soon as it wakes.
          connectionState = 2;
          notifyLock.notifyAll();
          HealthLog.logInfo("HealthServiceBinder", "onServiceConnected notifyAll");
        }
        // Only the success path returns here. Both catch paths fall through to clear service and
        // unbind, so a failed connect leaves no binding behind.
        return;
      } catch (SecurityException e) {
        // A SecurityException is recorded as state 3, so waiters can tell it apart from other
        // failures, which set 0.
        HealthLog.logError("HealthServiceBinder", "onServiceConnected SecurityException");
        synchronized (notifyLock) {
          connectionState = 3;
          notifyLock.notifyAll();
          HealthLog.logInfo("HealthServiceBinder", "onServiceConnected SecurityException notifyAll");
        }
      } catch (Exception e) {
        HealthLog.logError("HealthServiceBinder", "onServiceConnected error" + e.getMessage());
        synchronized (notifyLock) {
          connectionState = 0;
          notifyLock.notifyAll();
          HealthLog.logInfo("HealthServiceBinder", "onServiceConnected Exception notifyAll");
        }
        // 更新Proxy内部服务
        proxy.bindDeviceManager(null);
        unlinkDeathRecipient();
      }
      service = null;
      unbindService(HealthServiceConnector.this);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
      HealthLog.logInfo("HealthServiceBinder", "onServiceDisconnected");
      // Every device registry in MonitorComponent is emptied, each bucket under its own lock, so
      // no listener stays registered against the lost connection.
      if (MonitorComponent.instance != null) {
        MonitorComponent monitor = MonitorComponent.instance;
        HealthLog.logDebug("MonitorComponent", "clearRegisterItem begin");
        for (Map.Entry<String, ListenerBucket> entry : monitor.deviceRegistries.entrySet()) {
          ListenerBucket bucket = entry.getValue();
          HealthLog.logDebug("DeviceSubscriber", "clearSubscribe");
          synchronized (bucket.lock) {
            for (Map.Entry<Integer, List<DeviceManager.DeviceStateListener>> listenerEntry
              : bucket.listenersByItem.entrySet()) {
              listenerEntry.getValue().clear();
            }
            bucket.listenersByItem.clear();
          }
        }
        monitor.deviceRegistries.clear();
        HealthLog.logDebug("MonitorComponent", "clearRegisterItem end");
      }
      unlinkDeathRecipient();
      // subscriptions is emptied under proxy.lock, the lock onNotify holds while copying it, so no
      // dispatch sees a half-cleared list.
      synchronized (proxy.lock) {
        proxy.registered = false;
        proxy.subscriptions.clear();
      }
      // 更新Proxy内部服务
      proxy.bindDeviceManager(null);
      service = null;
      synchronized (notifyLock) {
        connectionState = 0;
        HealthLog.logInfo("HealthServiceBinder", "onServiceConnected, notifyAll");
        notifyLock.notifyAll();
      }
    }
  };

  public void unlinkDeathRecipient() {
    if (service != null) {
      try {
        service.asBinder().unlinkToDeath(deathRecipient, 0);
      } catch (Exception e) {
        HealthLog.logError("HealthServiceBinder", "unBinderLinkToDeath error");
      }
    }
  }

  /**
   * A static helper that takes the connector explicitly. Unbinding a connection that is not
   * registered throws IllegalArgumentException, which is logged.
   */
  public static void unbindService(HealthServiceConnector instance) {
    try {
      if (instance.context != null) {
        instance.context.unbindService(instance.serviceConnection);
      }
    } catch (IllegalArgumentException | NoSuchElementException ex) {
      HealthLog.logError("HealthServiceBinder", "unbindService error");
    } catch (Exception e) {
      HealthLog.logError("HealthServiceBinder", "unbindService Exception:" + e.getMessage());
    }
  }

  /**
   * Failures, including a null service, are logged rather than thrown, so the connect path goes on
   * to fetch the version.
   */
  public static void linkDeathRecipient(HealthServiceConnector instance) {
    try {
      instance.service.asBinder().linkToDeath(instance.deathRecipient, 0);
    } catch (Exception e) {
      HealthLog.logError("HealthServiceBinder", "binderLinkToDeath exception");
    }
  }

  /**
   * Sends request 256769 through proxy and parses the reply as a Response. The data field is read
   * as text and parsed as a double, then cast, so "3.0" becomes 3. Returns -1 when there is no
   * device manager, the reply is empty or unparsable, or there is no data.
   */
  public static int fetchVersion(HealthServiceConnector instance) {
    HealthServiceProxy serviceProxy = instance.proxy;
    HealthLog.logInfo("HealthServiceProxy", "reqId=" + 256769);
    String json = serviceProxy.sendDeviceCommand(256769, null, null);
    if (json != null && !json.isEmpty()) {
      Response response = null;
      try {
        response = new Gson().fromJson(json, Response.class);
      } catch (JsonSyntaxException e) {
        HealthLog.logWarn("com.hihonor.fitness.utils.JsonUtil", "failed to parse json string");
      }
      if (response != null && response.getData() != null) {
        return (int) Double.parseDouble(response.getData().toString());
      }
    }
    return -1;
  }
}
