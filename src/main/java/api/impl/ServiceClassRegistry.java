/*
 * Static registry mapping integer keys to notify and value-holder classes, filled once when the
 * class loads.
 */
package api.impl;

import java.util.HashMap;

import app.notify.ChangeNotify;
import app.notify.EmptyNotify;
import app.notify.StateNotify;
import app.notify.ValueHolder;

public final class ServiceClassRegistry {
  public static final HashMap serviceClasses;

  static {
    serviceClasses = new HashMap();

    serviceClasses.put(0, ValueHolder.class);
    serviceClasses.put(264, ChangeNotify.class);
    serviceClasses.put(13570, StateNotify.class);
    serviceClasses.put(325, EmptyNotify.class);
  }

  /**
   * INSTANCE is created when SingletonHolder is first initialized, which the JVM does once.
   */
  public static final class SingletonHolder {
    public static final ServiceClassRegistry INSTANCE = new ServiceClassRegistry();
  }

}
