// Stand-in for the health service's binder interface
// com.hihonor.module.device.open.listener.IDeviceStateToThirdAppListener: told of a wearable
// device's state.

package com.hihonor.module.device.open.listener;

import android.os.IInterface;

public interface IDeviceStateToThirdAppListener extends IInterface {
}
