/*
 * Plain pair of a listener and the item codes it covers.
 */
package device.monitor;

import com.hihonor.fitness.api.DeviceManager;

import java.util.ArrayList;

public final class ListenerEntry {

  public ArrayList<Integer> items;

  public DeviceManager.DeviceStateListener listener;
}
