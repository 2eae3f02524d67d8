package monitor.model;

/**
 * Only these three instances exist, so identity equality matches value equality, which HashSet
 * deduplication relies on.
 */
public final class MonitorItem {

  public static final MonitorItem ITEM_64 = new MonitorItem(64);

  public static final MonitorItem ITEM_128 = new MonitorItem(128);

  public static final MonitorItem ITEM_256 = new MonitorItem(256);

  private int value;

  // Private constructor to prevent instantiation from outside
  private MonitorItem(int value) {
    this.value = value;
  }

  // Public access to the numeric value
  public int getValue() {
    return value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
