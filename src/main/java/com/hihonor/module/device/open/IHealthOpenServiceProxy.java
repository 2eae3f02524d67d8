/*
 * Binder interface that only exposes a raw IBinder.
 */
package com.hihonor.module.device.open;

import android.os.IBinder;
import android.os.IInterface;

public interface IHealthOpenServiceProxy extends IInterface {
    IBinder getBinder();
}
