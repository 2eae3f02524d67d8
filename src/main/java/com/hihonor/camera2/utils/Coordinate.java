/*
 * Declares a converter that maps points and rectangles between picture, preview, screen, driver
 * and UI coordinates, including dual-video variants, and takes display rotation changes.
 * Registered StateChangeListener instances are told when the driver-to-UI matrix changes or when
 * initialization completes.
 */
package com.hihonor.camera2.utils;

import android.graphics.Point;
import android.graphics.Rect;

public interface Coordinate {

    void addStateListener(StateChangeListener listener);

    void removeStateListener(StateChangeListener listener);

    void onDisplayRotationChanged(int rotation);

    Point pictureToPreview(Point picOriginal);

    Point pictureToScreen(Point picCenter);

    Point driverToUi(Point point);

    Rect driverToUi(Rect origin);

    Rect dualVideoDriverToUi(Rect origin, boolean isSwitchMode);

    Point uiToDriver(Point point);

    Rect uiToDriver(Rect origin);

    Rect dualVideoPointToDriver(Point point);

    int getDualVideoOperateBuilder(Point point);

    boolean isInitialized();

    interface StateChangeListener {

        void onDriverUiMatrixChanged();

        void onDriverUiMatrixChangedFromZoomBar();

        void onInitialized();
    }
}
