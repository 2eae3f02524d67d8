package com.hihonor.camera2.ui.element.selectitemview;

/**
 * Implemented by item views that can be renamed or deleted in place.
 */
public interface EditorInterface {
  /**
   * setEditable
   *
   * @param editable whether the view is editable
   */
  void setEditable(boolean editable);

  /**
   * isEditable
   *
   * @return true if view is editable
   */
  boolean isEditable();

  /**
   * setEditorListener
   *
   * @param listener the listener observer
   */
  void setEditorListener(EditorListener listener);

  /**
   * setEditorStatus
   *
   * @param isEdit whether in edit status
   */
  void setEditorStatus(boolean isEdit);

  /**
   * isInEditingState
   *
   * @return true if view is in editing state
   */
  boolean isInEditingState();

  /**
   * Receives the result of an edit on the item.
   */
  interface EditorListener {
    /**
     * onItemRenamed
     *
     * @param name Rename the item name
     */
    void onItemRenamed(String name);

    /**
     * Called when the item is to be removed.
     */
    void onItemDelete();
  }
}
