/*
 * Implements the data API over the today-data service bound by ServiceBinderBase, and reports
 * failures as codes instead of exceptions. connect stores the listener on the shared
 * DataServiceConnector before binding. getServiceApiLevel binds and then reads the connector's
 * server version, and getTodaySportData binds and then forwards to the shared DataServiceProxy. A
 * WearKitException yields its own code, and a SecurityException yields 21.
 */
package api.impl;

import android.content.Context;

import app.health.DataServiceConnector;
import app.health.DataServiceProxy;
import com.hihonor.fitness.api.DataManager;
import com.hihonor.fitness.api.Response;
import com.hihonor.fitness.api.ServiceConnectionListener;
import com.hihonor.fitness.constants.WearKitException;
import health.sdk.util.HealthLog;

import java.util.List;

public final class DataManagerImpl extends ServiceBinderBase implements DataManager {
  /**
   * Set by SdkProvider.getDataManager, which creates it on first use.
   */
  public volatile static DataManagerImpl instance;

  public DataManagerImpl(Context context) {
    super(context);
  }

  @Override
  public int connect(Context context, ServiceConnectionListener connectionListener) {
    try {
        DataServiceConnector connector = DataServiceConnector.getInstance();
        // The connector is shared, so a later connect replaces this listener for every caller.
        connector.connectionListener = connectionListener;
        bindDataService();
    } catch (WearKitException mwe) {
      return mwe.getErrorCode();
    } catch (SecurityException se) {
      // This is the same code that bindDataService throws while another bind is still running.
      return 21;
    }
    return 0;
  }

  @Override
  public int disConnect() {
    try {
      DataServiceConnector connector = DataServiceConnector.getInstance();
      connector.unbindService(appContext);
    } catch (WearKitException mwe) {
      return mwe.getErrorCode();
    } catch (SecurityException se) {
      return 21;
    }
    return 0;
  }

  @Override
  public Response<Integer> getServiceApiLevel() {
    int errorCode = 0;
    Response<Integer> response = new Response<Integer>();
    try {
      bindDataService();
      DataServiceConnector connector = DataServiceConnector.getInstance();
      // Read only after bindDataService has returned without throwing.
      response.setData(connector.serverVersion);
      response.setSuccess(true);
      return response;
    } catch (WearKitException mwe) {
      errorCode = mwe.getErrorCode();
    } catch (SecurityException se) {
      errorCode = 21;
    }
    return response.setUpError(errorCode);
  }

  @Override
  public void getTodaySportData(
      List<Integer> dataTypes,
      HealthDataCallback healthDataCallback) {
    int errorInternal = 0;
    int errorCode = 0;
    String errorMsg = "";
    try {
      bindDataService();
      // bindDataService returns early without creating the proxy when the service is already
      // bound, so the proxy is created here if needed.
      if (DataServiceProxy.instance == null) {
        synchronized (DataServiceProxy.class) {
          if (DataServiceProxy.instance == null) {
            DataServiceProxy.instance = new DataServiceProxy();
          }
        }
      }
      DataServiceProxy dataServiceProxy = DataServiceProxy.instance;
      dataServiceProxy.getTodayData(dataTypes, healthDataCallback);
    } catch (WearKitException mwe) {
      errorCode = mwe.getErrorCode();
      errorMsg = mwe.getMessage();
      errorInternal = 1;
      HealthLog.logError("DataManagerImpl", "getTodaySportData errorCode:" + errorCode);
    } catch (SecurityException se) {
      errorCode = 21;
      errorMsg = se.getMessage();
      errorInternal = 1;
      HealthLog.logError("DataManagerImpl", "getTodaySportData errorCode:" + errorCode);
    }
    // Errors go to onFail, not to the caller. With a null callback they are only logged.
    if ((errorInternal != 0) && (healthDataCallback != null)) {
      try {
        healthDataCallback.onFail(errorCode, errorMsg);
      } catch (Exception e) {
        // An exception thrown from the caller's onFail is logged and swallowed.
        HealthLog.logError("DataManagerImpl", "onFail Exception:" + e.getMessage());
      }
    }
  }

}
