/*
 * Registers a scanner activity with a DETECT intent filter in the host's package manager, opens
 * the camera activity, and taps the last mode title to bring up the more-menu pager. It pages to
 * the end, taps the scan tile found by its visible text, and checks the one intent started for a
 * result. It then removes the scanner, taps again, and expects no start and a running activity
 * before tearing the controller down.
 */
package com.hihonor.camera2.controller.startpreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.controller.ShadowAppSupport;
import com.hihonor.camera.controller.Viewfinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

/** The document scan tile of the more menu, by touch, hands off to the scanner app where one is installed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "accessories.docscan"})
public class DocScanEntryTest {
    @Test
    public void theMoreMenuTileByTouchStartsTheScannerOnceForItsResultAndNothingWithoutOne() {
        ComponentName scanner = new ComponentName("com.hihonor.docscan", "com.hihonor.docscan.DetectActivity");
        ShadowPackageManager packages = shadowOf(Viewfinder.host().getPackageManager());
        // The scanner exists only through these two calls; without the filter, the action intent
        // has no activity to resolve to.
        packages.addActivityIfNotPresent(scanner);
        packages.addIntentFilterForActivity(scanner, filter());
        // With activity checking on, Robolectric's startActivity throws for an intent that
        // resolves to no known activity.
        shadowOf(Viewfinder.host()).checkActivities(true);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        ViewGroup titles = activity.findViewById(R.id.mode_switcher_titles);
        // The last mode title opens the more menu, and the wait holds until the pager exists with
        // at least one page.
        Viewfinder.touch(activity, titles.getChildAt(titles.getChildCount() - 1), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> {
            ViewPager shown = activity.findViewById(R.id.more_menu_viewpager);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() > 0;
        });
        ViewPager pages = activity.findViewById(R.id.more_menu_viewpager);
        // Jumps straight to the last page without smooth scrolling, which is where the scan tile
        // is expected.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        String title = activity.getString(R.string.capture_mode_scan_document);
        Viewfinder.waitFor(() -> find(root, title) != null);
        // The title text view need not be clickable itself, so the tap goes to its nearest
        // clickable ancestor.
        Viewfinder.touch(activity, clickable(find(root, title)), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        // getNextStartedActivityForResult removes the intent it returns, so the null from the
        // second call proves the scanner was started only once.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.hihonor.docscan.action.DETECT", started.intent.getAction());
        assertEquals("DOC_SCAN", started.intent.getStringExtra("scanMode"));
        assertEquals("cameramoremode", started.intent.getStringExtra("channel"));
        // The result must come back under request code 104.
        assertEquals(104, started.requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // With the scanner gone, a tap must start nothing and must not finish the camera activity.
        packages.removeActivity(scanner);
        Viewfinder.touch(activity, clickable(find(root, title)), 0.5f, 0.5f);
        // One second of looper time lets any delayed work run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    // Matches the DETECT action. CATEGORY_DEFAULT is needed because startActivity adds that
    // category to implicit intents.
    private static IntentFilter filter() {
        IntentFilter filter = new IntentFilter("com.hihonor.docscan.action.DETECT");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    // Returns the view itself if it is clickable, otherwise the nearest clickable ancestor, or
    // null if there is none.
    private static View clickable(View view) {
        View v = view;
        while (v != null && !v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    // Depth-first, checking a view before its children, and returns the first match in child
    // order. contentEquals compares the characters, so styled text matches too.
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
