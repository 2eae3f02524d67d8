package com.hihonor.camera2.ui.gallery.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.hihonor.camera2.ui.gallery.model.ItemData;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerViewAdapterTest {
    private static ItemData item(String id, String title) {
        ItemData item = new ItemData();
        item.setUniqueId(id);
        item.setTitle(title);
        return item;
    }

    /**
     * A listed photo, then a new item of another id without a title: it is inserted before the listed photo, which
     * keeps its id. Before the mend the empty title counted as the same item and overwrote the listed row.
     */
    @Test
    public void aNewItemWithoutATitleIsInsertedBesideTheListedOne() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(RuntimeEnvironment.getApplication(), null);
        ItemData listed = item("1", "IMG_1.jpg");
        adapter.notifyDataChanged(new ArrayList<>(Arrays.asList(listed)));

        adapter.notifyDataInsert(item("2", ""), 0, true);

        assertEquals(2, adapter.getItemCount());
        assertEquals("2", adapter.getItemDataList().get(0).getUniqueId().get());
        assertEquals("1", listed.getUniqueId().get());
        assertEquals("IMG_1.jpg", listed.getTitle());
    }

    /** A listed photo whose name has no extension does not stop a new photo from joining the list. */
    @Test
    public void aNewPhotoJoinsAListedOneWhoseNameHasNoExtension() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.notifyDataChanged(new ArrayList<>(Arrays.asList(item("1", "IMG_1"))));

        adapter.notifyDataInsert(item("2", "IMG_2"), 0, true);

        assertEquals(2, adapter.getItemCount());
        assertEquals("IMG_2", adapter.getItemDataList().get(0).getTitle());
    }
}
