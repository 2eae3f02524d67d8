/*
 * Callback interface with one method that receives a `Uri`.
 */
package com.hihonor.camera2.functionbase;

import android.net.Uri;

public interface OnUriGeneratedCallback {
    void onUriGenerated(Uri uri);
}
