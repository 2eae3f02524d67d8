package com.hihonor.healthservice;

import android.os.IInterface;

/**
 * IFileRequestCallback
 *
 */
public interface IFileRequestCallback extends IInterface {
}
