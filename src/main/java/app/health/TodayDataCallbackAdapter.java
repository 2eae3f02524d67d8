/*
 * Adapts the service's today-data callback to the app's DataManager.HealthDataCallback, passing
 * each result on unchanged.
 */
package app.health;

import health.sdk.util.HealthLog;

import android.os.Bundle;

import com.health.provider.HealthDataTodayCallback;
import com.hihonor.fitness.api.DataManager;

public final class TodayDataCallbackAdapter extends HealthDataTodayCallback.Stub {

  /**
   * The Callback.
   */
  private final DataManager.HealthDataCallback callback;

  /**
   * Instantiates a new Today data callback adapter.
   *
   * @param callback the callback
   */
  public TodayDataCallbackAdapter(DataManager.HealthDataCallback callback) {
    this.callback = callback;
  }

  /**
   * Exceptions from the app callback are logged rather than thrown back into the binder call that
   * delivered the result.
   */
  @Override
  public void onFail(int errorCode, String errorString) {
    try {
      // 回调调用
      callback.onFail(errorCode, errorString);
    } catch (Exception e) {
      HealthLog.logError("DataServiceProxy", "getTodayData onFail Exception:" + e.getMessage());
    }
  }

  /**
   * The success path is guarded the same way, and its Bundle is passed through as received.
   */
  @Override
  public void onSuccess(Bundle bundle) {
    try {
      // 回调调用
      callback.onSuccess(bundle);
    } catch (Exception e) {
      HealthLog.logError("DataServiceProxy", "getTodayData onSuccess Exception:" + e.getMessage());
    }
  }
}
