/*
 * Holds a process-wide table of minimum health versions per feature key, and a lazily created
 * singleton that checks the current health version against that table.
 */
package api.impl;

import java.util.concurrent.ConcurrentHashMap;

import health.sdk.util.HealthLog;

public final class ApiLevelManager {
  /**
   * Minimum health version for each feature key. isSupported looks keys up here only, never in
   * dataVersions.
   */
  public static final ConcurrentHashMap<String, Integer> baseVersions =
      new ConcurrentHashMap<String, Integer>();
  public static final ConcurrentHashMap<String, Integer> dataVersions =
      new ConcurrentHashMap<String, Integer>();
  /**
   * Volatile so that the double-checked locking in getInstance publishes a fully built object.
   */
  public static volatile ApiLevelManager instance;

  /**
   * Starts at -1, so while unset isSupported returns false for every key in baseVersions, since
   * each needs at least 1.
   */
  public int healthVersion = -1;

  static {
    baseVersions.put("device_base", 1);
    baseVersions.put("monitor_base", 1);
    baseVersions.put("connect_base", 1);
    baseVersions.put("alert_base", 2);
    baseVersions.put("daemon_service_base", 3);
    baseVersions.put("watch_face_base", 4);
    dataVersions.put("today_data_base", 1);
  }

  public static ApiLevelManager getInstance() {
    if (instance == null) {
      synchronized (ApiLevelManager.class) {
        if (instance == null) {
          instance = new ApiLevelManager();
        }
      }
    }
    return instance;
  }

  public boolean isSupported(String apiName) {
    if (apiName.isEmpty()) {
      HealthLog.logError("ApiLevelManager", "isSupported failed as apiName is null");
      return false;
    }
    // compare the health version with the required api level
    if (healthVersion >= baseVersions.get(apiName)) {
      return true;
    } else {
      HealthLog.logError("ApiLevelManager", "isSupported failed as health version is low");
    }
    return false;
  }
}
