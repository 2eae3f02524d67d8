package com.hihonor.camera2.ui.gallery.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.databinding.ItemLayoutImageBinding;

import com.hihonor.camera2.ui.gallery.model.ItemData;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /** A small photo row of the strip. */
    private static ItemData row(String title) {
        ItemData item = item(title, title + ".jpg");
        item.setGalleryWidth(12);
        item.setImageRatio(1F);
        return item;
    }

    /** The strip laid out as a screen lays it out, with the adapter's items in it. */
    private static RecyclerView strip(RecyclerViewAdapter adapter) {
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        view.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        view.setAdapter(adapter);
        layout(view);
        return view;
    }

    private static void layout(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 2000);
    }

    /** The titles of the rows the strip shows, top to bottom. */
    private static List<String> shown(RecyclerView view) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            ItemLayoutImageBinding binding = DataBindingUtil.getBinding(view.getChildAt(i));
            titles.add(binding.getItemData().getTitle());
        }
        return titles;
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

    /** A photo inserted below the top without animation shows in the strip, and every listed row stays. */
    @Test
    public void aPhotoInsertedBelowTheTopShowsAndTheRowsAfterItMoveDown() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.notifyDataChanged(new ArrayList<>(Arrays.asList(row("A"), row("B"), row("C"))));
        RecyclerView view = strip(adapter);

        adapter.notifyDataInsert(row("N"), 1, false);
        layout(view);
        view.getItemAnimator().endAnimations();
        layout(view);

        assertEquals(Arrays.asList("A.jpg", "N.jpg", "B.jpg", "C.jpg"), shown(view));
    }

    /** A strip of 53 photos keeps the first 50, and what it tells its observers adds up to the 50 it keeps. */
    @Test
    public void aStripOfMoreThanFiftyPhotosKeepsFiftyAndSaysSo() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(RuntimeEnvironment.getApplication(), null);
        List<ItemData> rows = new ArrayList<>();
        for (int i = 0; i < 53; i++) {
            rows.add(row("P" + i));
        }
        adapter.notifyDataChanged(rows);
        int[] told = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                told[0] -= itemCount;
            }
        });

        adapter.showMaxCount();

        assertEquals(50, adapter.getItemCount());
        assertEquals(50, told[0]);
    }
}
