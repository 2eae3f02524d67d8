/*
 * Exposes one mutable zoom value as a float property.
 */
package com.hihonor.camera2.api.platform.service

interface TransferZoomSwitchService{

    /**
     * Transfer zoom value
     */
    var transferZoomValue: Float

}
