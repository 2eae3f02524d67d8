/*
 * Checks the state a template item returns to when edit mode ends after its download failed. The
 * adapter, built for the cosplay template feature with a fresh Bus, holds a single item; a failure
 * is reported at position 0, edit mode is left, and the item is expected to offer the download
 * icon again.
 */
package com.hihonor.camera2.ui.menu.item.scrollbar;

import static org.junit.Assert.assertEquals;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RotateOptionImageScrollBarAdapterMendTest {
    @Test
    public void aTemplateWhoseDownloadFailedStillOffersTheDownloadAfterLeavingEditMode() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        RotateOptionImageScrollBarAdapter adapter = new RotateOptionImageScrollBarAdapter(
                RuntimeEnvironment.getApplication(), new Bus(), FeatureId.COSPLAY_TEMPLATE);
        RotateOptionImageScrollBarAdapter.Item item =
                new RotateOptionImageScrollBarAdapter.Item("dance", "Dance", null, null);
        List<RotateOptionImageScrollBarAdapter.Item> items = new ArrayList<>();
        items.add(item);
        adapter.setData(items);
        adapter.onItemDownloadFailed(0);
        adapter.onExitEditMode();
        assertEquals(RotateOptionImageScrollBarAdapter.ItemStateType.DOWNLOAD_ICON, item.getItemState());
    }
}
