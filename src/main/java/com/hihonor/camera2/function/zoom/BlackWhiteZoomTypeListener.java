package com.hihonor.camera2.function.zoom;

/**
 * The zoom type listener of the beauty black-and-white mode's zoom: it gives no other type, so the type
 * the zoom function was registered with stays while the mode and lens stay.
 */
final class BlackWhiteZoomTypeListener implements VariableZoomTypeListener {
    @Override
    public ZoomConstant$ZoomType getZoomType(boolean isByMode) {
        return null;
    }
}
