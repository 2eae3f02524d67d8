package com.hihonor.camera2.api.uicontroller;

import android.app.AlertDialog;
import android.view.View;

/**
 * UiElement
 */
public abstract class UiElement {

    /**
     * Get corresponding location.
     *
     * @return will return null if consumed
     */
    public abstract Location getLocation();

    /**
     * Get rank.
     *
     * @return the rank of this element
     * @ps: rank means the priority of the element. elements with higher rank consume event before others while other
     * {@link UiElement} with same errcode has the same probability of consuming events. The same rank expresses that the
     * only difference between the elements is the GroupName
     */
    public abstract int getRank();

    /**
     * Get view entity.
     *
     * @return the view entity for this UiElement
     */
    public abstract View getView();

    /**
     * Get child view.
     *
     * @return the child view for this UiElement
     */
    public abstract View getChildView();

    /**
     * Get build entity.
     *
     * @return the build entity for this UiElement
     */
    public abstract AlertDialog.Builder getChildDialog();

    /**
     * Set child dialog.
     *
     * @param childDialog childDialog
     */
    public abstract void setChildDialog(AlertDialog.Builder childDialog);

    /**
     * Usage ：used to report the title informationt.
     *
     * @return the title
     */
    public abstract String getTitle();
}
