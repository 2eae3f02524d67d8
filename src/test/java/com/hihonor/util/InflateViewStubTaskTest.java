/*
 * Checks InflateViewStubTask by calling its two steps directly on the test thread. doInBackground
 * inflates the given stub's layout and returns the view, or null. onPostExecute puts that view in
 * the stub's place and hands it to the callback. A null result leaves the callback uncalled and
 * the stub where it was.
 */
package com.hihonor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InflateViewStubTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theInflatedViewTakesTheStubsSlotIdAndLayoutAndIsHandedToTheCallback() {
        FrameLayout parent = new FrameLayout(context);
        // The stub sits between two text views, at index 1, with 40 by 30 params, so the
        // replacement's slot and params can be checked.
        parent.addView(new TextView(context));
        ViewStub stub = new ViewStub(context, R.layout.divider);
        stub.setInflatedId(R.id.tag_view_stub);
        parent.addView(stub, new FrameLayout.LayoutParams(40, 30));
        parent.addView(new TextView(context));
        List<View> inflated = new ArrayList<>();
        InflateViewStubTask task = new InflateViewStubTask(LayoutInflater.from(context), inflated::add);

        // The steps are called directly rather than through an executor, so the test stays
        // synchronous.
        View view = (View) task.doInBackground(new ViewStub[]{stub});
        task.onPostExecute(view);

        assertEquals(1, inflated.size());
        assertSame(view, parent.getChildAt(1));
        // The view takes index 1 and the child count stays 3, so the stub was replaced rather than
        // having a view added beside it.
        assertEquals(3, parent.getChildCount());
        // The inflated view takes the stub's inflated id, and it is tagged with the stub under
        // that same key.
        assertEquals(R.id.tag_view_stub, view.getId());
        assertEquals(40, view.getLayoutParams().width);
        assertSame(stub, view.getTag(R.id.tag_view_stub));
    }

    @Test
    public void aStubWithoutParentOrLayoutInflatesNothingAndTheCallbackStaysSilent() {
        List<View> inflated = new ArrayList<>();
        InflateViewStubTask task = new InflateViewStubTask(LayoutInflater.from(context), inflated::add);
        FrameLayout parent = new FrameLayout(context);
        ViewStub noLayout = new ViewStub(context);
        parent.addView(noLayout);

        // A stub without a parent gives null, and a stub with no layout resource gives null even
        // when it has a parent.
        assertNull(task.doInBackground(new ViewStub[]{new ViewStub(context, R.layout.divider)}));
        assertNull(task.doInBackground(new ViewStub[]{noLayout}));
        task.onPostExecute(null);

        assertEquals(0, inflated.size());
        // With a null result the empty stub stays in its parent at index 0.
        assertSame(noLayout, parent.getChildAt(0));
    }
}
