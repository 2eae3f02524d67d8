/*
 * Extends a UiElement with a custom view, an optional child view and title, a click listener for
 * the custom view, a render listener, and two flags that say whether the child view or the render
 * view state needs updating. Every setter stores its value and returns this, so an element is
 * built in one chain. Getters return the stored values without checks: unset references stay null
 * and unset flags stay false.
 */
package com.hihonor.camera2.api.plugin.function.impl;

import android.content.Context;
import android.view.View;

import com.hihonor.camera2.api.plugin.function.CustomElementInterface;
import com.hihonor.camera2.api.plugin.function.RenderViewListener;

public class CustomUiElement extends UiElement implements CustomElementInterface {
    private View view;
    private View childView;
    private String childTitle;
    private View.OnClickListener customViewClickListener;
    private RenderViewListener renderViewListener;
    private boolean isNeedUpdateChildView;
    private boolean isNeedUpdateRenderViewState;

    @Override
    public View getView() {
        return view;
    }

    public CustomUiElement setView(View view) {
        this.view = view;
        return this;
    }

    @Override
    public View getChildView() {
        return childView;
    }

    public CustomUiElement setChildView(View childView) {
        this.childView = childView;
        return this;
    }

    @Override
    public String getChildTitleString(Context context) {
        // Ignores context and returns the stored title, or null when none was set.
        return childTitle != null ? childTitle : null;
    }

    public CustomUiElement setChildTitle(String childTitle) {
        this.childTitle = childTitle;
        return this;
    }

    @Override
    public View.OnClickListener getOnViewClickListener() {
        return customViewClickListener;
    }

    /**
     * The listener stored here is the one getOnViewClickListener returns.
     */
    public CustomUiElement setCustomViewOnClickListener(View.OnClickListener listener) {
        this.customViewClickListener = listener;
        return this;
    }

    @Override
    public RenderViewListener getRenderViewListener() {
        return renderViewListener;
    }

    public CustomUiElement setRenderViewListener(RenderViewListener renderViewListener) {
        this.renderViewListener = renderViewListener;
        return this;
    }

    @Override
    public boolean isNeedUpdateChildView() {
        return isNeedUpdateChildView;
    }

    public CustomUiElement setIsNeedUpdateChildView(boolean needUpdateChild) {
        this.isNeedUpdateChildView = needUpdateChild;
        return this;
    }

    @Override
    public boolean isNeedUpdateRenderViewState() {
        return isNeedUpdateRenderViewState;
    }

    public CustomUiElement setIsNeedUpdateRenderViewState(boolean needUpdateRenderViewState) {
        this.isNeedUpdateRenderViewState = needUpdateRenderViewState;
        return this;
    }
}
