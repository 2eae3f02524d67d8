/*
 * Checks when EyeDetectionSupportUtil.isMultipleFaces reports more than one face. It compares the
 * faces in a capture result's standard statistics with the vendor FACE_RECTS array.
 */
package com.hihonor.camera2.function.eyedetection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.Face;

import camerakeys.CaptureResultKeys2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.TotalCaptureResultBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EyeDetectionSupportUtilTest {
    private static CaptureResult faces(int faceCount, int[] faceRects) {
        // Each face is 8x8, moved 10 pixels to the right per index, with a score of 90, so faces
        // never overlap.
        Face[] faces = new Face[faceCount];
        for (int i = 0; i < faceCount; i++) {
            faces[i] = new Face.Builder().setBounds(new Rect(10 * i, 0, 10 * i + 8, 8)).setScore(90).build();
        }
        TotalCaptureResultBuilder builder = TotalCaptureResultBuilder.newBuilder().set(CaptureResult.STATISTICS_FACES, faces);
        // A null array leaves FACE_RECTS out of the result, which is not the same as an empty
        // array.
        if (faceRects != null) {
            builder.set(CaptureResultKeys2.FACE_RECTS, faceRects);
        }
        return builder.build();
    }

    @Test
    public void onlyOneFaceWithItsOneRectangleCountsAsASingleFace() {
        EyeDetectionSupportUtil util = new EyeDetectionSupportUtil();
        // Only one face paired with exactly four ints (one rectangle) gives false.
        assertFalse(util.isMultipleFaces(faces(1, new int[] {0, 0, 8, 8})));
        assertTrue(util.isMultipleFaces(faces(2, new int[] {0, 0, 8, 8, 10, 0, 18, 8})));
        // One face with eight ints (two rectangles) is still multiple, so the rectangles count as
        // well as the faces.
        assertTrue(util.isMultipleFaces(faces(1, new int[] {0, 0, 8, 8, 10, 0, 18, 8})));
        assertTrue(util.isMultipleFaces(faces(1, null)));
        // Missing rectangles and a null result both give true.
        assertTrue(util.isMultipleFaces(null));
    }
}
