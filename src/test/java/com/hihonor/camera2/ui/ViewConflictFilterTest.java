/*
 * Checks how ViewConflictFilter sets the lite gallery's visibility in its result map. Camera and
 * audio permissions are granted, and the entry type is set through ActivityUtil before the filter
 * loads its conflict params. The gallery is hidden on the phone style and shown on the flip style.
 * From there, the more menu hides it only at orientation 90, the demo micro film hides it while
 * shown, and another entry type hides it once execute runs.
 */
package com.hihonor.camera2.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewConflictFilterTest {
    @Test
    public void theLiteGalleryShowsOnFoldStylesUnlessTheMoreMenuOrADemoFilmCoversIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // the camera opened from its own icon, not by another app
        ActivityUtil.setEntryType(16);
        ViewConflictFilter filter = new ViewConflictFilter();
        // Conflict params are loaded here, after the entry type is set. Later style, orientation
        // and status updates show in getResultMap at once, while an entry type change needs
        // execute.
        filter.setConflictParams();

        filter.setUiStyle(UiStyle.PHONE);
        assertEquals(View.GONE, (int) filter.getResultMap().get(ViewLabel.LITE_GALLERY));
        filter.setUiStyle(UiStyle.FLIP);
        assertEquals(View.VISIBLE, (int) filter.getResultMap().get(ViewLabel.LITE_GALLERY));

        // the more menu covers it only in landscape
        filter.updateViewStatus(ViewLabel.MORE_MENU_AREA, true);
        assertEquals(View.VISIBLE, (int) filter.getResultMap().get(ViewLabel.LITE_GALLERY));
        // With the menu still open, orientation 90 hides the gallery; closing the menu shows it
        // again even in that orientation.
        filter.setOrientation(90);
        assertEquals(View.GONE, (int) filter.getResultMap().get(ViewLabel.LITE_GALLERY));
        filter.updateViewStatus(ViewLabel.MORE_MENU_AREA, false);
        assertEquals(View.VISIBLE, (int) filter.getResultMap().get(ViewLabel.LITE_GALLERY));

        filter.updateFunctionViewStatus(ViewConflictFilter.FUNCTION_VIEW_ID_DEMO_MICRO_FILM, true);
        assertEquals(View.GONE, (int) filter.getResultMap().get(ViewLabel.LITE_GALLERY));
        filter.updateFunctionViewStatus(ViewConflictFilter.FUNCTION_VIEW_ID_DEMO_MICRO_FILM, false);
        assertEquals(View.VISIBLE, (int) filter.getResultMap().get(ViewLabel.LITE_GALLERY));

        // a camera opened by another app shows no gallery
        ActivityUtil.setEntryType(1);
        filter.execute();
        assertEquals(View.GONE, (int) filter.getResultMap().get(ViewLabel.LITE_GALLERY));
        // The entry type is static state in ActivityUtil, so it is set back to 0 before the test
        // ends.
        ActivityUtil.setEntryType(0);
    }
}
