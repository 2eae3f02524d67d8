/*
 * Feeds LiteGalleryData new shots and deletions and reads the list it publishes through its live
 * data. Shots are kept newest first by taken time. Burst frames are skipped. A shot with the same
 * name and taken time but another extension replaces the listed one in place. A deletion removes
 * the shot by unique id. Each change also records an operation code and the index it touched, so
 * the view knows where to update.
 */
package com.hihonor.camera2.ui.gallery.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Looper;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.ui.gallery.view.LiteGalleryViewData;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import environment.CameraEnvironment2;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiteGalleryDataTest {
    /** The camera screen, whose environment holds no UI service yet. */
    private static final class Screen extends ContextWrapper implements BusController {
        /**
         * Wraps the test application so the gallery gets a real context.
         */
        Screen() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public Bus getBus() {
            return null;
        }

        @Override
        public CameraEnvironment getCameraEnvironment() {
            // A fresh environment on every call.
            return new CameraEnvironment2();
        }

        @Override
        public FunctionEnvironmentInterface getFunctionEnvironment() {
            return null;
        }
    }

    /**
     * An item with the given id, title and taken time and a 4 by 3 bitmap.
     */
    private static ItemData item(String id, String title, long taken) {
        ItemData item = new ItemData();
        item.setUniqueId(id);
        item.setTitle(title);
        item.setDataTaken(taken);
        item.setBitmap(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        return item;
    }

    /**
     * Titles in list order, so order and membership are checked together.
     */
    private static List<String> titles(LiteGalleryViewData data) {
        List<String> titles = new ArrayList<>();
        for (ItemData item : data.getItemDataList()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Test
    public void newShotsJoinTheListNewestFirstWithoutBurstFramesOrDuplicatesAndDeletedOnesLeaveIt() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        LiteGalleryData gallery = new LiteGalleryData(new Screen());
        // Runs work the constructor posted to the main looper before any shot arrives.
        shadowOf(Looper.getMainLooper()).idle();

        gallery.onNewLiteDataArrive(item("1", "IMG_1.jpg", 1000L), true);
        gallery.onNewLiteDataArrive(item("2", "IMG_2.jpg", 3000L), false);
        LiteGalleryViewData data = gallery.getLiteGalleryDataLiveData().getValue();
        // Taken at 3000, IMG_2 goes ahead of IMG_1 taken at 1000, even though it arrived later.
        assertEquals(List.of("IMG_2.jpg", "IMG_1.jpg"), titles(data));
        // the view is told where the new item landed
        assertEquals(0, data.getOperationIndex());
        // Operation 1 is recorded for the insertion.
        assertEquals(1, data.getOperation());

        // The BURST frame is not added.
        gallery.onNewLiteDataArrive(item("3", "IMG_3_BURST001.jpg", 4000L), true);
        ItemData reshot = item("4", "IMG_1.heic", 1000L);
        // Same name, IMG_1, and same taken time as a listed shot, but with the heic extension.
        gallery.onNewLiteDataArrive(reshot, true);
        assertEquals(List.of("IMG_2.jpg", "IMG_1.heic"), titles(data));
        // the same shot in another format refreshes the item in place
        assertEquals("4", data.getItemDataList().get(1).getUniqueId().get());
        // The new shot's bitmap replaces the old one.
        assertSame(reshot.getBitmap().get(), data.getItemDataList().get(1).getBitmap().get());

        // a shot deleted elsewhere leaves the list, and the view is told where it was
        gallery.onLiteDataDelete("2");
        // Removal is by unique id, so id 2 takes IMG_2 out of the list.
        assertEquals(List.of("IMG_1.heic"), titles(data));
        // Operation 2 at index 0, where IMG_2 was listed.
        assertEquals(2, data.getOperation());
        assertEquals(0, data.getOperationIndex());
        // Releases what the gallery set up.
        gallery.onDestroy();
    }

    /** A listed shot whose name has no extension does not stop a new shot from joining the list. */
    @Test
    public void aNewShotJoinsAListedOneWhoseNameHasNoExtension() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        LiteGalleryData gallery = new LiteGalleryData(new Screen());
        shadowOf(Looper.getMainLooper()).idle();

        // Neither title has an extension.
        gallery.onNewLiteDataArrive(item("1", "IMG_1", 1000L), true);
        gallery.onNewLiteDataArrive(item("2", "IMG_2", 3000L), true);

        // Both are kept and ordered newest first, as with named files.
        assertEquals(List.of("IMG_2", "IMG_1"), titles(gallery.getLiteGalleryDataLiveData().getValue()));
        gallery.onDestroy();
    }
}
