/*
 * Empty parameter object serialized as the payload of device commands.
 */
package monitor.model;

public final class MonitorPlaceholder {
  //无需专门参数
}
