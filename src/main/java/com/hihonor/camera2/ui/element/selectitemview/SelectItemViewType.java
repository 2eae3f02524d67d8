/*
 * Kinds of select item; only EDIT, CIRCLE, PROGRESS and TOGGLE get their own layout.
 */
package com.hihonor.camera2.ui.element.selectitemview;

public enum SelectItemViewType {
    TYPE_BASE,
    TYPE_NONE,
    TYPE_CIRCLE,
    TYPE_PROGRESS,
    TYPE_EDIT,
    TYPE_TEXT,
    TYPE_LINE,
    TYPE_GRAYED,
    TYPE_TOGGLE
}
