package com.hihonor.camera2.ui.element;

import android.graphics.drawable.Drawable;

/**
 * hint view.
 *
 */
public interface ExtendableHintView {
    /**
     * add item.
     *
     * @param drawable drawable
     * @param hintText hintText
     */
    void addItem(Drawable drawable, String hintText);

    /**
     * reset.
     */
    void reset();
}
