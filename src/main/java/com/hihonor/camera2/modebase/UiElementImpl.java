/*
 * Holds a UI element's rank, location, view, title and child view, all fixed at construction, plus
 * an optional child dialog builder that starts null and can be replaced.
 */
package com.hihonor.camera2.modebase;

import android.app.AlertDialog;
import android.view.View;

import com.hihonor.camera2.api.uicontroller.Location;
import com.hihonor.camera2.api.uicontroller.UiElement;

public class UiElementImpl extends UiElement {
    /**
     * The only field that can change; getChildDialog returns null until setChildDialog assigns a
     * builder.
     */
    private AlertDialog.Builder childDialog = null;
    private final int rank;
    private final Location location;
    private final View view;
    private final String title;
    private final View childView;

    public UiElementImpl(int rank, Location location, View view, String title, View childView) {
        this.rank = rank;
        this.location = location;
        this.view = view;
        this.title = title;
        this.childView = childView;
    }

    @Override
    public AlertDialog.Builder getChildDialog() {
        return childDialog;
    }

    @Override
    public View getChildView() {
        return childView;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public int getRank() {
        return rank;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setChildDialog(AlertDialog.Builder childDialog) {
        this.childDialog = childDialog;
    }
}
