/*
 * Builds container rectangles for every location in the data's auto-create list in four
 * orientations and stores them in the data's container rect map. Each key is the location name
 * followed by the degrees, so TAB_BAR at 90 is stored under "TAB_BAR90". The tah/full actuator
 * stores each orientation's rect exactly as ContainerRectCreateOperator computes it. The pad
 * actuator instead passes rects through data.convert270 and shifts which orientation's calculation
 * feeds each key.
 */
package com.hihonor.camera2.ui.deviceadapter.tahfullorpad.containerrect;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.TahFullUiData;

/**
 * Container rect actuators
 *
 */
public class Actuators {
    /**
     * Container rect actuator for tah and full form factor
     */
    public static class TahFullRectActuator implements UiSkeleton.Actuator<TahFullUiData> {
        private static final String TAG = "TahFullRectActuator";
        /**
         * Each actuator owns its own operator, and the operator reads all its inputs from the data
         * passed to each call.
         */
        private UiSkeleton.RectCreateOperator operator = new ContainerRectCreateOperator();

        @Override
        public void execute(TahFullUiData data) {
            // A null data object is logged and skipped, so no rects are stored.
            if (data == null) {
                Logger.e(TAG, "execute: input information error");
                return;
            }
            // Map.put replaces any rect already stored under the same key, so running this again
            // overwrites the rects of the listed locations.
            for (Location location : data.getContainerAutoCreateList()) {
                data.getContainerRectMap()
                        .put(location.name() + 0, operator
                                .calculateOrientation0(location, data));
                data.getContainerRectMap()
                        .put(location.name() + 90, operator
                                .calculateOrientation90(location, data));
                data.getContainerRectMap()
                        .put(location.name() + 180, operator
                                .calculateOrientation180(location, data));
                data.getContainerRectMap()
                        .put(location.name() + 270, operator
                                .calculateOrientation270(location, data));
            }
        }
    }

    /**
     * Container rect actuator for pad form factor
     */
    public static class PadRectActuator implements UiSkeleton.Actuator<TahFullUiData> {
        private static final String TAG = "PadRectActuator";
        /**
         * The pad actuator uses the same rect operator as the tah/full actuator; only the key each
         * result is stored under and the convert270 step differ.
         */
        private UiSkeleton.RectCreateOperator operator = new ContainerRectCreateOperator();

        @Override
        public void execute(TahFullUiData data) {
            if (data == null) {
                Logger.e(TAG, "execute: input information error");
                return;
            }
            // For key 0 the earlier orientation wraps around to 270, so the four puts use the
            // results of 270, 0, 90 and 180 in that order.
            for (Location location : data.getContainerAutoCreateList()) {
                // each orientation takes the rect of the previous one, converted by 270 degrees
                data.getContainerRectMap()
                        .put(location.name() + 0,
                                data.convert270(operator.calculateOrientation270(location, data)));
                data.getContainerRectMap()
                        .put(location.name() + 90,
                                data.convert270(operator.calculateOrientation0(location, data)));
                data.getContainerRectMap()
                        .put(location.name() + 180,
                                data.convert270(operator.calculateOrientation90(location, data)));
                data.getContainerRectMap()
                        .put(location.name() + 270,
                                data.convert270(operator.calculateOrientation180(location, data)));
            }
        }
    }
}
