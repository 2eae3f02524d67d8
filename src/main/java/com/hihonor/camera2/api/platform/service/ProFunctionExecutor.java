/*
 * Read-only query for the current ProFocusMode: AF_S, AF_C or MF.
 */
package com.hihonor.camera2.api.platform.service;

/**
 * ProFunctionExecutor.
 *
 */
public interface ProFunctionExecutor {
    ProFunctionService.ProFocusMode getFocusMode();
}
