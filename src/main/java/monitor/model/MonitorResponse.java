/*
 * Target type for parsing device replies. toString returns a fixed string.
 */
package monitor.model;

public final class MonitorResponse {

  @Override
  public String toString() {
    return "MonitorResponse{subType=0, itemType=0, value=0, devId='null'}";
  }
}
