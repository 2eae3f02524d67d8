/*
 * Predicate matching a map entry whose string value equals expectedValue. WearKitErrorCode uses it
 * to find a code from its message.
 */
package error.code;

import java.util.Map;
import java.util.function.Predicate;

public final class ErrorMessageMatcher implements Predicate<Map.Entry<Integer, String>> {
  public final String expectedValue;

  public ErrorMessageMatcher(String expectedValue) {
    this.expectedValue = expectedValue;
  }

  @Override
  public boolean test(Map.Entry<Integer, String> entry) {
    return entry.getValue().equals(expectedValue);
  }
}
