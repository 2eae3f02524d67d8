/*
 * Plays both ends of the plugin service. A local Stub stands in for the camera, and a Proxy built
 * over that same Stub stands in for the market, so each call is packed into a Parcel, sent through
 * the Binder's transact and unpacked again. The test then checks that every string, null and
 * boolean answer comes through that round trip unchanged.
 */
package com.hihonor.pluginmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IPluginServiceTest {
    /** The camera's side: answers for the one plugin mode it knows. */
    private static final class Camera extends IPluginService.Stub {
        private static final String FOOD = "com.hihonor.camera2.mode.food.FoodMode";

        @Override
        public String getPluginTitle(String file) {
            return FOOD.equals(file) ? "Food" : null;
        }

        @Override
        public String getPluginBrief(String file) {
            return "brief " + file;
        }

        @Override
        public String getPluginDescription(String file) {
            return "description " + file;
        }

        @Override
        public String getPluginDeveloper() {
            return "camera";
        }

        @Override
        public String getPluginVersion(String fileName, String file) {
            return fileName + "@" + file;
        }

        @Override
        public boolean isPluginSupported(String file) {
            return FOOD.equals(file);
        }

        @Override
        public boolean isDmSupport() {
            return true;
        }

        @Override
        public boolean isPluginModeVisible(String file) {
            return false;
        }
    }

    @Test
    public void pluginMarketReadsTheCamerasAnswersThroughTheBinder() throws Exception {
        Camera camera = new Camera();
        // asInterface on a Binder in the same process returns the local object itself, so the
        // Proxy below has to be built by hand to go through marshalling.
        assertSame(camera, IPluginService.Stub.asInterface(camera));
        IPluginService market = new IPluginService.Stub.Proxy(camera);
        assertEquals("Food", market.getPluginTitle(Camera.FOOD));
        assertNull(market.getPluginTitle("other"));
        assertEquals("brief x", market.getPluginBrief("x"));
        assertEquals("description x", market.getPluginDescription("x"));
        assertEquals("camera", market.getPluginDeveloper());
        assertEquals("food.apk@" + Camera.FOOD, market.getPluginVersion("food.apk", Camera.FOOD));
        assertTrue(market.isPluginSupported(Camera.FOOD));
        assertFalse(market.isPluginSupported("other"));
        assertTrue(market.isDmSupport());
        assertFalse(market.isPluginModeVisible(Camera.FOOD));
    }
}
