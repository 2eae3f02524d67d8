/*
 * Gives each API implementation the application context and two blocking binders for remote
 * services. bindDataService and bindHealthService each guard against concurrent binds with a state
 * value under a lock, and call bindService. They then wait up to 5000 ms on a notify lock for the
 * connection callback, resetting that state on the failure paths before throwing a
 * WearKitException with a specific code. Both work on process-wide connector singletons, so every
 * subclass instance shares one binding.
 */
package api.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import app.health.DataServiceConnector;
import app.health.DataServiceProxy;
import app.health.HealthServiceConnector;
import app.health.HealthServiceProxy;
import com.hihonor.fitness.constants.WearKitException;
import health.sdk.util.HealthLog;

import java.util.ArrayList;
import java.util.List;

public class ServiceBinderBase {
  public Context appContext;

  public ServiceBinderBase(Context context) {
    // The application context outlives any single component, which matters because it is handed to
    // process-wide singletons. The constructor also creates the HealthServiceProxy and
    // ApiLevelManager singletons eagerly.
    this.appContext = context.getApplicationContext();
    // init services
    HealthServiceProxy.getInstance(appContext);
    ApiLevelManager.getInstance();
  }

  public final void bindDataService() {
    DataServiceConnector connector = DataServiceConnector.getInstance();
    Context context = this.appContext;
    // Fast path without locks: an existing service object means an earlier bind completed.
    if (connector.service != null) {
      HealthLog.logInfo("DataServiceBinder", "service already bind");
      return;
    }
    synchronized (connector.stateLock) {
      // A second caller arriving while a bind is in progress fails at once with 21 instead of
      // waiting.
      if (connector.binding) {
        throw new WearKitException(21);
      }
      connector.binding = true;
    }
    if (DataServiceProxy.instance == null) {
      synchronized (DataServiceProxy.class) {
        if (DataServiceProxy.instance == null) {
          DataServiceProxy.instance = new DataServiceProxy();
        }
      }
    }
    connector.dataServiceProxy = DataServiceProxy.instance;
    Intent intent = new Intent("com.hihonor.health.action.HEALTH_TODAY_DATA_SERVICE");
    intent.setPackage("com.hihonor.health");
    synchronized (connector.notifyLock) {
      // Rechecked under notifyLock in case service was set after the unlocked check above.
      if (connector.service != null) {
        connector.binding = false;
        return;
      }
      // Cleared before bindService so that the check below sees only a connection reported for
      // this bind.
      connector.connected = false;
      if (!context.bindService(intent, connector.serviceConnection, Context.BIND_AUTO_CREATE)) {
        // The platform holds even a failed binding until it is unbound.
        try {
          context.unbindService(connector.serviceConnection);
        } catch (IllegalArgumentException e) {
          HealthLog.logError("DataServiceBinder", "unbindService error");
        }
        connector.binding = false;
        throw new WearKitException(16);
      }
      if (!connector.connected) {
        // wait for the service connection callback
        try {
          HealthLog.logInfo("DataServiceBinder", "bindHealthDataService begin wait");
          // wait releases notifyLock while waiting. It returns on a notify or after 5000 ms, which
          // is why connected is checked again afterwards.
          connector.notifyLock.wait(5000L);
          if (!connector.connected) {
            connector.binding = false;
            throw new WearKitException(20);
          }
        } catch (IllegalStateException e) {
          connector.binding = false;
          throw WearKitException.fromIllegalState(e);
        } catch (InterruptedException e) {
          connector.binding = false;
          throw new WearKitException(16);
        } catch (Exception e) {
          connector.binding = false;
          throw new WearKitException(12);
        }
      }
    }
  }

  public final void bindHealthService() {
    if (HealthServiceConnector.instance == null) {
      synchronized (HealthServiceConnector.class) {
        if (HealthServiceConnector.instance == null) {
          HealthServiceConnector.instance = new HealthServiceConnector();
        }
      }
    }
    HealthServiceConnector connector = HealthServiceConnector.instance;
    Context context = this.appContext;
    // A null context returns without binding and without an error.
    if (context == null) {
      HealthLog.logInfo("HealthServiceBinder", "context is null");
      return;
    }
    connector.context = context;
    synchronized (connector.stateLock) {
      int state = connector.connectionState;
      // With connectionState 2 the call returns at once. With 1 another bind is running and the
      // call fails with 21. Otherwise the state becomes 1 and this call performs the bind.
      if (state == 2) {
        return;
      }
      if (state == 1) {
        throw new WearKitException(21);
      }
      connector.connectionState = 1;
    }
    connector.proxy = HealthServiceProxy.getInstance(context);
    Intent intent = new Intent("com.hihonor.healthservice.action.MAIN");
    PackageManager packageManager = context.getPackageManager();
    ArrayList<String> packageNames = new ArrayList<>();
    if (packageManager != null) {
      // When no service resolves the intent, the state is reset to 0 so a later call can retry,
      // and 2 is thrown.
      List<ResolveInfo> resolveInfos = packageManager.queryIntentServices(intent, 0);
      if (resolveInfos == null || resolveInfos.isEmpty()) {
        synchronized (connector.notifyLock) {
          connector.connectionState = 0;
        }
        throw new WearKitException(2);
      }
      for (ResolveInfo info : resolveInfos) {
        packageNames.add(info.serviceInfo.packageName);
      }
    }
    // Binds only when the health app package is among the resolving services. Otherwise, including
    // when there is no PackageManager, the state is reset and the method returns without error.
    if (!packageNames.isEmpty() && packageNames.contains("com.hihonor.health")) {
      intent.setPackage("com.hihonor.health");
      synchronized (connector.notifyLock) {
        if (!context.bindService(intent, connector.serviceConnection, Context.BIND_AUTO_CREATE)) {
          // The platform holds even a failed binding until it is unbound.
          HealthServiceConnector.unbindService(connector);
          connector.connectionState = 0;
          throw new WearKitException(16);
        }
        // Waits only if the callback has not already moved the state off 1.
        if (connector.connectionState == 1) {
          // wait for the service connection callback
          try {
            HealthLog.logInfo("HealthServiceBinder", "bindWearService begin wait");
            connector.notifyLock.wait(5000L);
          } catch (IllegalStateException e) {
            connector.connectionState = 0;
            throw WearKitException.fromIllegalState(e);
          } catch (InterruptedException e) {
            connector.connectionState = 0;
            throw new WearKitException(16);
          } catch (Exception e) {
            connector.connectionState = 0;
            throw new WearKitException(12);
          }
        }
        // After the wait the state decides the outcome. 0 throws 22, 1 means no callback arrived
        // and throws 20, 3 throws 23, and 2 returns normally.
        int state = connector.connectionState;
        if (state == 0) {
          throw new WearKitException(22);
        }
        if (state == 1) {
          connector.connectionState = 0;
          throw new WearKitException(20);
        }
        if (state == 3) {
          connector.connectionState = 0;
          throw new WearKitException(23);
        }
      }
    } else {
      HealthLog.logWarn("HealthServiceBinder", "health app uninstall");
      connector.connectionState = 0;
    }
  }
}
