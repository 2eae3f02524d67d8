package com.hihonor.healthservice;

import android.os.IInterface;

/**
 * IDeviceResponseCallback
 *
 */
public interface IDeviceResponseCallback extends IInterface {
}
