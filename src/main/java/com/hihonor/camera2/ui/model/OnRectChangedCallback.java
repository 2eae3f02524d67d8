/*
 * Receives each preview placeholder rectangle as it is computed.
 */
package com.hihonor.camera2.ui.model;

import android.graphics.Rect;

interface OnRectChangedCallback {
    public void onRectChanged(Rect rect);
}
