/*
 * Two-way lookup between integer error codes and their message strings, built from one static
 * table.
 */
package error.code;

import android.text.TextUtils;

import health.sdk.util.HealthLog;

import java.util.HashMap;
import java.util.Map;

/** health error code */
public final class WearKitErrorCode {

  /**
   * Every message is distinct, so each message maps back to exactly one code.
   */
  private static HashMap messages;

  static {
    messages = new HashMap();
    messages.put(1, "Generic error");
    messages.put(2, "Health app not exist");
    messages.put(5, "Invalid argument");
    messages.put(12, "Internal error");
    messages.put(13, "REMOTE_SERVICE_FAILED");
    messages.put(401, "Not Support Query");
    messages.put(402, "Query Error");

    messages.put(15, "Health version is low");
    messages.put(16, "Health does not has permission to start");
    messages.put(20, "Service Timeout");
    messages.put(21, "Service is binding");
    messages.put(22, "Service connection failed");
    messages.put(23, "Service connection no permission");
    messages.put(24, "Get health app versionCode failed");
    messages.put(25, "Daemon service result error");
    messages.put(26, "Daemon service data error");
  }

  public static int codeOf(String message) {
    // Empty, null or unknown messages fall back to code 1, the generic error. For example,
    // codeOf("Service Timeout") returns 20.
    if (TextUtils.isEmpty(message) || !messages.containsValue(message)) {
      HealthLog.logError("WearKitErrorCode", message);
      return 1;
    }
    // get cannot fail here because containsValue was checked above.
    Map.Entry<Integer, String> result =
        (Map.Entry<Integer, String>)
            messages.entrySet().stream().filter(new ErrorMessageMatcher(message)).findFirst().get();
    return result.getKey();
  }

  public static String messageOf(int errCode) {
    // Returns null for a code with no entry, such as 3.
    return (String) messages.get(errCode);
  }
}
