/*
 * Describes one item in a panel as a bundle of data-binding observables (a title, an optional view
 * and an alpha) plus a plain type code and a click listener. Setting the title, view or alpha
 * changes the observable field in place, so bound layouts update without rebinding, while type and
 * listener are plain fields that a binding reads only when it is re-evaluated. setTitle and
 * setView return the item, so an item can be built in one chained expression.
 */
package com.hihonor.camera2.ui.container.panel.model;

import android.view.View;

import androidx.databinding.ObservableField;

import com.hihonor.camera.utils.Logger;

/**
 * PanelItemData
 *
 */
public class PanelItemData {

    /**
     * PanelItemData.TYPE_IMAGE
     */
    public static final int TYPE_IMAGE = 0;

    private static final String TAG = PanelItemData.class.getSimpleName();
    /**
     * Defaults to TYPE_IMAGE until setType changes it.
     */
    private int type = TYPE_IMAGE;
    @SuppressWarnings("java:MethodCyclomaticComplexity")
    private ObservableField<View> view = new ObservableField<>(null);
    /**
     * The display text of the setting
     */
    private ObservableField<String> title = new ObservableField<>("");

    @SuppressWarnings("java:MethodCyclomaticComplexity")
    private ObservableField<Float> alpha = new ObservableField<>(1.0f);

    @SuppressWarnings({"java:MethodCyclomaticComplexity", "java:S1450"})
    private View.OnClickListener onClickListener = (view -> {
        Logger.i(TAG, "UiMark ");
    });

    public ObservableField<Float> getAlpha() {
        return alpha;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public ObservableField<String> getTitle() {
        return title;
    }

    /**
     * get image type
     *
     * @return item image type
     */
    public int getType() {
        return type;
    }

    public ObservableField<View> getView() {
        return view;
    }

    public void setAlpha(float alpha) {
        // Updates the existing observable rather than replacing it, so anything bound to getAlpha
        // sees the change.
        this.alpha.set(alpha);
    }

    /**
     * setOnclickListener
     *
     * @param onClickListener onclick listener
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Replaces the field itself, not an observable, so a binding already evaluated keeps the
        // old listener until it re-reads this getter.
        this.onClickListener = onClickListener;
    }

    public PanelItemData setTitle(String title) {
        this.title.set(title);
        return this;
    }

    /**
     * set item type
     *
     * @param type item type
     */
    public void setType(int type) {
        this.type = type;
    }

    public PanelItemData setView(View mView) {
        this.view.set(mView);
        return this;
    }
}
