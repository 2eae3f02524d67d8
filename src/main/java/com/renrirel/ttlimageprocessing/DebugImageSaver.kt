/*
 * Declares one operation that hands an Android Bitmap to an implementation for saving.
 */
package com.renrirel.ttlimageprocessing

import android.graphics.Bitmap

interface DebugImageSaver {
    fun saveBitmap(bitmap: Bitmap)
}
