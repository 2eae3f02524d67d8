package app.health;

import health.sdk.util.HealthLog;

import android.os.RemoteException;

import api.impl.ApiLevelManager;

import com.health.provider.IHealthDataService;
import com.hihonor.fitness.api.DataManager;
import com.hihonor.fitness.constants.WearKitException;

import java.util.List;

/**
 * The type Data service proxy.
 */
public final class DataServiceProxy {

  /**
   * The constant instance.
   */
  public static volatile DataServiceProxy instance;

  public IHealthDataService service;


  /**
   * Get today data.
   *
   * @param typeList           the type list
   * @param healthDataCallback the health data callback
   */
  public void getTodayData(List<Integer> typeList,
    DataManager.HealthDataCallback healthDataCallback) {
    // 检查接口版本
    ApiLevelManager.getInstance();
    boolean supported = false;
    // Any version below the required level throws code 15. This includes -1, the value when the
    // version was never read.
    if (DataServiceConnector.getInstance().serverVersion
      < ApiLevelManager.dataVersions.get("today_data_base").intValue()) {
      HealthLog.logError("ApiLevelManager", "isSupported failed as health version is low");
    } else {
      supported = true;
    }
    if (!supported) {
      HealthLog.logError("DataServiceProxy", "registerManyItem failed as health version is low");
      throw new WearKitException(15);
    }

    // A null list, a null callback and an empty list are all rejected with code 5.
    if (typeList == null || healthDataCallback == null) {
      HealthLog.logError("DataServiceProxy", "typeList or healthDataCallback is null");
      throw new WearKitException(5);
    } else if (typeList.isEmpty()) {
      HealthLog.logError("DataServiceProxy", "typeList content is null");
      throw new WearKitException(5);
    }
    // Unboxes the list, so [1, 5] becomes {1, 5}. A null element throws here, outside the try
    // below.
    int typeListArr[] = typeList.stream().mapToInt(Integer::valueOf).toArray();

    try {
      // A failed call, or a service not yet connected, throws code 13 or 12, which the caller
      // hands to the callback's onFail.
      service.getTodayData(typeListArr, new TodayDataCallbackAdapter(healthDataCallback));
    } catch (RemoteException r) {
      HealthLog.logError("DataServiceProxy", "getTodayData RemoteException:" + r.getMessage());
      throw new WearKitException(13);
    } catch (Exception e) {
      HealthLog.logError("DataServiceProxy", "getTodayData Exception:" + e.getMessage());
      throw new WearKitException(12);
    }
  }
}
