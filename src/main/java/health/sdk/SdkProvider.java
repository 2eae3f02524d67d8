/*
 * Returns the process-wide DataManagerImpl, creating it on the first call that passes a non-null
 * context.
 */
package health.sdk;

import android.content.Context;

import api.impl.DataManagerImpl;
import api.impl.DeviceManagerImpl;
import health.sdk.util.HealthLog;

public final class SdkProvider {
  public static DataManagerImpl getDataManager(Context context) {
    if (context == null) {
      HealthLog.logWarn("HealthOpenSDK", "context null");
      return null;
    }
    // Once the instance exists, later calls ignore the context they pass.
    if (DataManagerImpl.instance == null) {
      synchronized (DeviceManagerImpl.class) {
        if (DataManagerImpl.instance == null) {
          DataManagerImpl.instance = new DataManagerImpl(context);
        }
      }
    }
    return DataManagerImpl.instance;
  }
}
