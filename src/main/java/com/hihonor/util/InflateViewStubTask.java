/*
 * Inflates a ViewStub's layout on a background thread, then swaps the new view into the stub's
 * place on the main thread. doInBackground takes the first stub, inflates its layout against the
 * stub's parent without attaching it, copies the inflated id and stores the stub in a view tag.
 * onPostExecute reads that tag back and puts the view at the stub's index with the stub's layout
 * params. It then hands the view to the callback.
 */
package com.hihonor.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.Log;

/**
 * inflate task to load ViewStub in background
 */
public final class InflateViewStubTask extends AsyncTask {

    private static final String logTag = InflateViewStubTask.class.getSimpleName();

    private final LayoutInflater inflater;

    private final OnInflatedCallback callback;

    /**
     * InflateViewStubTask
     *
     * @param inflater LayoutInflater
     * @param callback callback
     */
    public InflateViewStubTask(LayoutInflater inflater, OnInflatedCallback callback) {
        this.inflater = inflater;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        View view = null;
        // The whole argument array is cast, so execute must receive a ViewStub[] as its argument
        // array itself, not loose stubs wrapped in an Object[].
        ViewStub[] viewStubs = (ViewStub[]) params;
        // Only the first stub is used. A null stub, a zero layout resource or a stub whose parent
        // is not a ViewGroup leaves the result null.
        if (viewStubs != null && viewStubs[0] != null) {
            ViewStub viewStub = viewStubs[0];
            Log logBegin = Log.begin(logTag, "inflate " + viewStub);
            int resId = viewStub.getLayoutResource();
            ViewParent viewParent = viewStub.getParent();
            if (resId != 0 && viewParent instanceof ViewGroup) {
                // With attachToRoot false, the parent only supplies the right LayoutParams type;
                // the view is added later on the main thread.
                view = inflater.inflate(resId,
                        (ViewGroup) viewParent, false);
                logBegin.end();
                // Like ViewStub.inflate, the new view takes the stub's inflatedId when one is set,
                // and otherwise keeps the id from its layout.
                if (viewStub.getInflatedId() != View.NO_ID) {
                    view.setId(viewStub.getInflatedId());
                }
                // store view stub
                view.setTag(R.id.tag_view_stub, viewStub);
            }
        }
        return view;
    }

    @Override
    protected final void onPostExecute(Object result) {
        View view = (View) result;
        super.onPostExecute(view);
        // a screen closed while its layout was inflated has let its services go: its callback is not run
        if (inflater.getContext() instanceof Activity && ((Activity) inflater.getContext()).isDestroyed()) {
            return;
        }
        // A null result or a missing tag goes to the warning branch, and the callback does not
        // run.
        Object tag = view != null ? view.getTag(R.id.tag_view_stub) : null;
        if (tag instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) tag;
            Log logBegin = Log.begin(logTag, "onInflated " + viewStub);
            ViewParent viewParent = viewStub.getParent();
            if (viewParent instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) viewParent;
                // The index is read before the stub is removed, so the new view takes exactly the
                // stub's slot. removeViewInLayout does not request a layout; the later addView
                // does.
                int index = parent.indexOfChild(viewStub);
                parent.removeViewInLayout(viewStub);

                // The stub's params were made for this same parent. Without them, addView falls
                // back to the parent's default params.
                ViewGroup.LayoutParams layoutParams = viewStub.getLayoutParams();
                if (layoutParams != null) {
                    parent.addView(view, index, layoutParams);
                } else {
                    parent.addView(view, index);
                }
            }
            // The callback also runs when the stub no longer has a ViewGroup parent, and in that
            // case the view was never added to any parent.
            if (callback != null) {
                callback.onInflated(view);
            }
            logBegin.end();
        } else {
            Logger.w(logTag, "InflateViewStubTask error, tag=" + tag);
        }

    }

    /**
     * Inflate callback
     */
    public interface OnInflatedCallback {

        /**
         * onInflated
         *
         * @param view View
         */
        void onInflated(View view);
    }

}
