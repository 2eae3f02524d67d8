/*
 * Binds to the health data service and tracks whether it is connected. onServiceConnected turns
 * the binder into an IHealthDataService, hands it to dataServiceProxy, links a death recipient and
 * reads the service version into serverVersion. It then sets binding and connected under
 * notifyLock and wakes waiting threads, and only after that informs connectionListener.
 * onServiceDisconnected and unbindService clear the service both here and in the proxy, then
 * report a disconnect. dataServiceProxy must be set before the first callback or unbind, because
 * those paths use it without a null check.
 */
package app.health;

import health.sdk.util.HealthLog;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.health.provider.IHealthDataService;
import com.hihonor.fitness.api.ServiceConnectionListener;

import java.util.NoSuchElementException;

/**
 * The type Data service connector.
 */
public final class DataServiceConnector {

  /**
   * The constant instance.
   */
  public static volatile DataServiceConnector instance = null;

  /**
   * The State lock.
   */
  public final Object stateLock = new Object();
  /**
   * The Notify lock.
   */
  public final Object notifyLock = new Object();
  /**
   * health data 服务实例.
   */
  public IHealthDataService service;
  /**
   * health data connection listener.
   */
  public ServiceConnectionListener connectionListener;
  /**
   * The Connected.
   */
  public boolean connected;
  /**
   * Whether an unbind is in progress.
   */
  public boolean unbinding = false;
  /**
   * Whether a bind is waiting for its connection.
   */
  public boolean binding = false;
  /**
   * The health data service version, -1 if unknown.
   */
  public int serverVersion = -1;
  /**
   * Receives each new or cleared service reference, so getTodayData calls go to the current
   * binder; it must be non-null before any connection callback fires.
   */
  public DataServiceProxy dataServiceProxy;
  /**
   * Runs when the remote process dies. It detaches itself and drops service, but leaves connected,
   * binding and dataServiceProxy.service unchanged.
   */
  public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
    @Override
    public void binderDied() {
      HealthLog.logInfo("DataServiceBinder", "binderDied enter");
      if (service != null) {
        try {
          // Unlinking a recipient that is not linked throws NoSuchElementException; that and
          // IllegalArgumentException are logged, not rethrown.
          service.asBinder().unlinkToDeath(deathRecipient, 0);
        } catch (IllegalArgumentException | NoSuchElementException ex) {
          HealthLog.logError("DataServiceBinder", "unlinkToDeath Exception:" + ex.getMessage());
        } catch (Exception e) {
          HealthLog.logError("DataServiceBinder", "unlinkToDeath Exception:" + e.getMessage());
        }
        service = null;
      }
    }
  };
  /**
   * health data servie connection.
   */
  public ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName className, IBinder iBinder) {
      HealthLog.logInfo("DataServiceBinder", "mDataServiceConnection");
      try {
        IHealthDataService connectedService;
        if (iBinder == null) {
          connectedService = null;
        } else {
          // In the same process, queryLocalInterface returns the service object itself; otherwise
          // the binder is wrapped in the AIDL proxy, which forwards calls across processes.
          IInterface localInterface = iBinder.queryLocalInterface("com.health.provider.IHealthDataService");
          connectedService = localInterface instanceof IHealthDataService
            ? (IHealthDataService) localInterface
            : new IHealthDataService.Stub.Proxy(iBinder);
        }
        service = connectedService;
      } catch (Exception ex) {
        HealthLog.logInfo("DataServiceBinder", "onServiceConnected binder Exception:" + ex.getMessage());
      }
      // 更新Proxy内部服务
      dataServiceProxy.service = service;
      if (dataServiceProxy.service == null) {
        HealthLog.logWarn("DataServiceProxy", "null health data service");
      }
      // 注册死亡监听
      try {
        service.asBinder().linkToDeath(deathRecipient, 0);
      } catch (RemoteException r) {
        HealthLog.logError("DataServiceBinder", "binderLinkToDeath RemoteException:" + r.getMessage());
      } catch (Exception e) {
        HealthLog.logError("DataServiceBinder", "binderLinkToDeath Exception:" + e.getMessage());
      }
      // 获取服务版本
      if (service != null) {
        try {
          String data = service.getHealthDataVersion();
          if (data != null) {
            // The version arrives as decimal text, so "12" becomes 12. A null or non-numeric reply
            // leaves serverVersion at its earlier value, -1 before any success; DataServiceProxy
            // compares this value with its today_data_base minimum.
            serverVersion = Integer.parseInt(data);
          }
        } catch (NumberFormatException | RemoteException e) {
          HealthLog.logError("DataServiceBinder", "get serverVersionCode failed version");
        } catch (Exception e1) {
          HealthLog.logError("DataServiceBinder", "get serverVersionCode Exception:" + e1.getMessage());
        }
      }
      // 服务连接成功，唤醒等待线程
      synchronized (notifyLock) {
        // Both flags change under notifyLock, so a thread woken by notifyAll already sees
        // connected true and binding cleared.
        binding = false;
        connected = true;
        HealthLog.logInfo("DataServiceBinder", "onServiceConnected, notifyAll");
        notifyLock.notifyAll();
      }
      // The listener runs outside notifyLock, so its work cannot hold up threads waiting on that
      // lock; anything it throws is logged.
      if (connectionListener != null) {
        try {
          connectionListener.onServiceConnect();
        } catch (Exception e) {
          HealthLog.logError("DataServiceBinder", "onServiceConnected error");
        }
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
      // 更新Proxy内部服务
      dataServiceProxy.service = null;
      HealthLog.logWarn("DataServiceProxy", "null health data service");
      // 服务不可用，更新本地服务，注销死亡监听
      service = null;
      unlinkDeathRecipient();
      // 服务连接断开，唤醒等待线程
      synchronized (notifyLock) {
        binding = false;
        connected = false;
        HealthLog.logInfo("DataServiceBinder", "onServiceConnected, notifyAll");
        notifyLock.notifyAll();
      }
      if (connectionListener != null) {
        try {
          connectionListener.onServiceDisconnect();
        } catch (Exception e) {
          HealthLog.logError("DataServiceBinder", "onServiceDisconnected error");
        }
      }
    }
  };

  /**
   * Detaches the death recipient from the current binder. A null service makes this a no-op, and
   * any unlink failure is only logged.
   */
  public void unlinkDeathRecipient() {
    if (service != null) {
      try {
        service.asBinder().unlinkToDeath(deathRecipient, 0);
      } catch (IllegalArgumentException | NoSuchElementException ex) {
        HealthLog.logError("DataServiceBinder", "binderUnlinkToDeath Exception:" + ex.getMessage());
      } catch (Exception e) {
        HealthLog.logError("DataServiceBinder", "binderUnlinkToDeathData Exception:" + e.getMessage());
      }
    }
  }

  /**
   * Gets instance.
   *
   * @return the instance
   */
  public static DataServiceConnector getInstance() {
    // Double-checked creation: the volatile read skips locking once the instance exists, and the
    // second check inside the lock stops two threads from each building one.
    if (instance == null) {
      synchronized (HealthServiceConnector.class) {
        if (instance == null) {
          instance = new DataServiceConnector();
        }
      }
    }
    return instance;
  }

  /**
   * Unbind service.
   */
  public void unbindService(Context context) {
    // 防止重复解绑
    synchronized (stateLock) {
      // The unbinding flag is tested and set under stateLock, so a call that overlaps a running
      // unbind returns at once.
      if (unbinding) {
        return;
      }
      unbinding = true;
    }
    // A bind still waiting for its connection is unbound too. If there was never a connection or a
    // bind, only the state reset below runs and context.unbindService is not called.
    if (connected || binding) {
      unlinkDeathRecipient();
      if (context != null) {
        try {
          if (serviceConnection != null) {
            // context.unbindService throws if this connection is no longer registered; the error
            // is logged and local state is still cleared.
            context.unbindService(serviceConnection);
          }
        } catch (Exception e) {
          HealthLog.logError("DataServiceBinder", "unbindWearService Exception:" + e.getMessage());
        }
      }
      // 更新Proxy内部服务
      dataServiceProxy.service = null;
      HealthLog.logWarn("DataServiceProxy", "null health data service");
      service = null;

      // Reported here because Android does not call onServiceDisconnected for an unbind the client
      // starts itself.
      if (connectionListener != null) {
        try {
          connectionListener.onServiceDisconnect();
        } catch (Exception e) {
          HealthLog.logError("DataServiceBinder", "unbindWearService error");
        }
      }
    }
    // 重置连接状态
    synchronized (notifyLock) {
      // unbinding is released only after connected is reset, so a later unbind starts from a
      // cleared state.
      unbinding = false;
      connected = false;
    }
  }
}
