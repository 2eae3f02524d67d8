/*
 * Hides the views that the UI controller reports as overlapping a frame rectangle in one or more
 * locations, and shows them again later. hideOverlappedViews first restores the previous batch,
 * then collects, hides and tracks the new views in overlappedViews. restoreHiddenViews makes every
 * tracked view visible and empties the list. Each hidden OverlappedView gets a visibility
 * listener; when it reports a visibility other than VISIBLE it drops out of tracking, so a later
 * restore leaves it alone. init must supply the controller before hiding can collect anything.
 */
package com.hihonor.camera2.ui.utils.processor;

import android.graphics.Rect;
import android.view.View;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.element.OverlappedView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** OverlapBetweenLocationProcessor */
public class OverlapBetweenLocationProcessor {

    private static final String TAG = OverlapBetweenLocationProcessor.class.getSimpleName();
    private UiController uiController;

    private List<View> overlappedViews = new ArrayList<>(10);

    /**
     * RemoveOverlapView ViewIfNeeded
     *
     * @param view view
     * @param overlappedViewsIterator overlappedViewsIterator
     * @param visibility visibility
     */
    public static void removeOverlappedView(
            View view, Iterator<View> overlappedViewsIterator, int visibility) {
        removeOverlappedViewIfNeeded(view, overlappedViewsIterator, visibility);
    }

    /**
     * Keeps the entry when the reported visibility is VISIBLE; any other value removes it at the
     * iterator's current position and detaches the listener. The view is cast, so it must be an
     * OverlappedView, and the iterator must have just returned it.
     */
    private static void removeOverlappedViewIfNeeded(
            View view, Iterator<View> overlappedViewsIterator, int visibility) {
        if (visibility == View.VISIBLE) {
            return;
        }
        Logger.d(TAG, "overlappedViews remove " + view);
        overlappedViewsIterator.remove();
        ((OverlappedView) view).setOnSetVisibilityListener(null);
    }

    /**
     * hide OverlapView s
     *
     * @param frameOverlayLocation frameOverlayLocation
     * @param locations locations
     */
    public void hideOverlappedViews(Rect frameOverlayLocation, Location... locations) {
        // must restore last before save overlapViews
        restoreHiddenViews();

        // Without a controller nothing is collected, and because the restore above emptied the
        // list, the loop below does nothing.
        if (null != uiController) {
            for (Location location : locations) {
                overlappedViews.addAll(
                        uiController.getOverlappedViewsIn(location, frameOverlayLocation));
            }
        }

        // Each view's listener removes its own entry through an iterator positioned on that view.
        Iterator<View> overlappedViewsIterator = overlappedViews.iterator();
        while (overlappedViewsIterator.hasNext()) {
            View view = overlappedViewsIterator.next();
            // The listener is detached before hiding so its callback cannot remove entries while
            // this iterator walks the list; it is attached again right after.
            if (view instanceof OverlappedView) {
                ((OverlappedView) view).setOnSetVisibilityListener(null);
            }
            view.setVisibility(View.INVISIBLE);
            if (view instanceof OverlappedView) {
                ((OverlappedView) view)
                        .setOnSetVisibilityListener(
                                visibility -> {
                                    // Matches by identity and stops at the first hit; if a restore
                                    // has already cleared the list, nothing is found.
                                    Iterator<View> viewIterator = overlappedViews.iterator();
                                    while (viewIterator.hasNext()) {
                                        if (viewIterator.next() == view) {
                                            removeOverlappedView(view, viewIterator, visibility);
                                            break;
                                        }
                                    }
                                });
            }
        }
        Logger.d(
                TAG,
                " hideOverlappedViews "
                        + Integer.toHexString(this.hashCode())
                        + " overlappedViews: "
                        + overlappedViews.size());
    }

    /**
     * init
     *
     * @param uiController uiController
     */
    public void init(UiController uiController) {
        this.uiController = uiController;
    }

    /** restore Hidden Views */
    public void restoreHiddenViews() {
        Logger.d(
                TAG,
                "restoreHiddenViews "
                        + Integer.toHexString(this.hashCode())
                        + " overlappedViews: "
                        + overlappedViews.size());

        // Listeners are cleared first so restoring visibility runs no callback while the list is
        // iterated and then cleared.
        for (View view : overlappedViews) {
            if (view instanceof OverlappedView) {
                ((OverlappedView) view).setOnSetVisibilityListener(null);
            }
            view.setVisibility(View.VISIBLE);
        }
        overlappedViews.clear();
    }
}
