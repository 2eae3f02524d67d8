/*
 * Checks that ImageFeatureVector and TextFeatureVector keep every field through both a
 * toBundle/fromBundle round trip and a Parcel round trip, and how fromBundle behaves on a null or
 * empty Bundle.
 */
package com.hihonor.mcs.intelligence.vision.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeatureVectorTest {
    /**
     * Writes the value, rewinds to the start for reading, and recycles the parcel in finally even
     * if creation throws.
     */
    private static <T> T throughParcel(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void imageVectorKeepsItsValuesThroughBundleAndParcel() {
        ImageFeatureVector sent = new ImageFeatureVector("v2", new float[] {0.5f, -1f}, 0.25f, 3f);
        // The same checks run on both copies, so the Bundle path and the Parcel path must agree
        // field by field.
        for (ImageFeatureVector got : new ImageFeatureVector[] {ImageFeatureVector.fromBundle(sent.toBundle()),
            throughParcel(sent, ImageFeatureVector.CREATOR)}) {
            assertEquals("v2", got.getModelVersion());
            assertArrayEquals(new float[] {0.5f, -1f}, got.getFeatureVector(), 0f);
            assertEquals(0.25f, got.getAlpha(), 0f);
            assertEquals(3f, got.getBeta(), 0f);
        }
        // A null Bundle still yields an object, whose feature vector is null.
        assertNull(ImageFeatureVector.fromBundle(null).getFeatureVector());
    }

    @Test
    public void textVectorKeepsItsValuesThroughBundleAndParcel() {
        // The null original vector must come back null through both paths.
        TextFeatureVector sent = new TextFeatureVector("t1", new float[] {1f}, new float[] {2f, 3f}, null);
        for (TextFeatureVector got : new TextFeatureVector[] {TextFeatureVector.fromBundle(sent.toBundle()),
            throughParcel(sent, TextFeatureVector.CREATOR)}) {
            assertEquals("t1", got.getModelVersion());
            assertArrayEquals(new float[] {1f}, got.getBaseFeatureVector(), 0f);
            assertArrayEquals(new float[] {2f, 3f}, got.getFtFeatureVector(), 0f);
            assertNull(got.getOriFeatureVector());
        }
        Bundle empty = new Bundle();
        // An empty Bundle likewise yields an object with a null model version.
        assertNull(TextFeatureVector.fromBundle(empty).getModelVersion());
    }
}
