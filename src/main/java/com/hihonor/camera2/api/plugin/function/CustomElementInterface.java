package com.hihonor.camera2.api.plugin.function;

import android.content.Context;
import android.view.View;

/**
 * CustomElementInterface An interface that describes the creation of UI elements
 *
 */
public interface CustomElementInterface extends UiElementInterface {
    /**
     * get View
     *
     * @return View
     */
    View getView();

    /**
     * get Child View
     *
     * @return childView
     */
    View getChildView();

    /**
     * if view need to update
     *
     * @return needUpdate
     */
    boolean isNeedUpdateChildView();

    /**
     * if renderView need to update
     *
     * @return needUpdate
     */
    boolean isNeedUpdateRenderViewState();

    /**
     * get childTitleString
     *
     * @param context context
     * @return childTitleString
     */
    String getChildTitleString(Context context);

    /**
     * get onview click listener
     *
     * @return onview click listener
     */
    View.OnClickListener getOnViewClickListener();

    /**
     * get render view listener
     *
     * @return render view listener
     */
    RenderViewListener getRenderViewListener();
}
