package com.hihonor.camera2.api.uiservice;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout of a container element for one ui style and orientation: its view layout, the direction
 * its items run in and the layout of its items.
 */
public class LayoutInfo {
    /**
     * The direction in which the items of an element follow one another.
     */
    public enum ElementLocation {
        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT,
        ABOVE_TO_BELOW,
        BELOW_TO_ABOVE
    }

    private ViewLayoutInfo viewLayoutInfo = new ViewLayoutInfo();

    private ElementLocation elementLocation = ElementLocation.LEFT_TO_RIGHT;

    private ElementLocation childElementLocation = ElementLocation.LEFT_TO_RIGHT;

    private boolean isItemViewHorizontalLayout = true;

    private boolean isChildItemViewHorizontalLayout = true;

    private List<ViewGroup.LayoutParams> itemLayoutParams = new ArrayList<>();

    private int layoutDirection = View.LAYOUT_DIRECTION_INHERIT;

    private int rootViewPadding;

    private int sensorOrientation;

    private UiStyle uiStyle = UiStyle.UNKNOWN;

    public ViewLayoutInfo getViewLayoutInfo() {
        return viewLayoutInfo;
    }

    public ElementLocation getElementLocation() {
        return elementLocation;
    }

    /**
     * Set the direction the items follow one another in.
     *
     * @param elementLocation the direction
     * @return this layout info
     */
    public LayoutInfo setElementLocation(ElementLocation elementLocation) {
        this.elementLocation = elementLocation;
        return this;
    }

    public ElementLocation getChildElementLocation() {
        return childElementLocation;
    }

    /**
     * Set the direction the child items follow one another in.
     *
     * @param childElementLocation the direction
     * @return this layout info
     */
    public LayoutInfo setChildElementLocation(ElementLocation childElementLocation) {
        this.childElementLocation = childElementLocation;
        return this;
    }

    public boolean isItemViewIsHorizontalLayout() {
        return isItemViewHorizontalLayout;
    }

    /**
     * Set whether the item views are laid out horizontally.
     *
     * @param isHorizontal true for a horizontal layout
     * @return this layout info
     */
    public LayoutInfo setItemViewIsHorizontalLayout(boolean isHorizontal) {
        this.isItemViewHorizontalLayout = isHorizontal;
        return this;
    }

    public boolean isChildItemViewIsHorizontalLayout() {
        return isChildItemViewHorizontalLayout;
    }

    public List<ViewGroup.LayoutParams> getItemLayoutParams() {
        return itemLayoutParams;
    }

    public int getLayoutDirection() {
        return layoutDirection;
    }

    public int getRootViewPadding() {
        return rootViewPadding;
    }

    public void setRootViewPadding(int rootViewPadding) {
        this.rootViewPadding = rootViewPadding;
    }

    public int getSensorOrientation() {
        return sensorOrientation;
    }

    public UiStyle getUiStyle() {
        return uiStyle;
    }

    @Override
    public String toString() {
        return "LayoutInfo{uiStyle=" + uiStyle + ", elementLocation=" + elementLocation
                + ", childElementLocation=" + childElementLocation + ", viewLayoutInfo=" + viewLayoutInfo + "}";
    }
}
