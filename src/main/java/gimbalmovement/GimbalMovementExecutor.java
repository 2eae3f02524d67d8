/*
 * Drives a connected gimbal from a story segment's plan. init stops any story the gimbal is
 * running. startMovement turns each gimbal_move entry into one path position and sends the whole
 * path in a single call. resetMovement sends a one-point path to the before-shoot position.
 * setOrientation stores the angle that getRotationMode turns into the rotation mode carried by
 * every position sent.
 */
package gimbalmovement;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.gimbal.GimbalAngle;
import com.hihonor.camera2.api.platform.gimbal.GimbalCommandInterface;
import com.hihonor.camera2.api.platform.gimbal.GimbalPathPosition;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.shared.story.executor.MovementExecutor;
import com.hihonor.camera2.shared.story.template.Segment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Camera movement by a connected gimbal: the segment's gimbal plan is sent as story paths. A
 * position is {pitch, roll, yaw}; a gimbal_move entry is {offset, duration, pitch, roll, yaw}.
 */
public final class GimbalMovementExecutor implements MovementExecutor {
    private static final String TAG = "GimbalMovementExecutor";

    private final GimbalCommandInterface gimbalCommand;

    private int orientation;

    public GimbalMovementExecutor(GimbalCommandInterface gimbalCommand) {
        this.gimbalCommand = gimbalCommand;
    }

    @Override
    public void init(Mode mode, SilentCameraCharacteristics cameraCharacteristics) {
        gimbalCommand.stopStory();
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void startMovement(Segment segment) {
        Segment.GimbalPlan plan = segment.getGimbal();
        if (plan == null || plan.getGimbalMove() == null) {
            return;
        }
        List<GimbalPathPosition> path = new ArrayList<>();
        // Every entry must hold five values; a single short entry ends the call before startStory,
        // so the gimbal never receives part of a plan.
        for (List move : plan.getGimbalMove()) {
            if (move.size() < 5) {
                Logger.w(TAG, "gimbal move needs 5 values");
                return;
            }
            // Offset and duration come from the first two values and the angles from the last
            // three; any value that is not a Number becomes 0.
            path.add(new GimbalPathPosition(number(move.get(0)), number(move.get(1)),
                    new GimbalAngle(number(move.get(2)), number(move.get(3)), number(move.get(4))), getRotationMode()));
        }
        gimbalCommand.startStory(path, path.size(), false);
    }

    /**
     * Turns to the position before shooting, within the plan's delay.
     */
    @Override
    public void resetMovement(Segment segment) {
        Segment.GimbalPlan plan = segment.getGimbal();
        double[] position = plan != null ? plan.getGimbalBeforeShootPos() : null;
        if (position == null || position.length < 3) {
            return;
        }
        // An offset of 0 with the plan's delay as duration starts the turn at once and spreads it
        // over the delay.
        gimbalCommand.startStory(Collections.singletonList(new GimbalPathPosition(0, plan.getDelayBeforeShoot(),
                new GimbalAngle(position[0], position[1], position[2]), getRotationMode())), 1, false);
    }

    /**
     * 0 for a portrait shot, 1 for landscape.
     */
    private int getRotationMode() {
        // Orientations 0 and 180 give 0; 90 and 270 give 1.
        return orientation % 180 == 0 ? 0 : 1;
    }

    private static double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }
}
