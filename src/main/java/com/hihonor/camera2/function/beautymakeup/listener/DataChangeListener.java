package com.hihonor.camera2.function.beautymakeup.listener;

import elementdata.CustomUiElement2;

import java.util.List;

/**
 * DataChange Listener Interfaces.
 */
public interface DataChangeListener {
    /**
     * Data List change.
     */
    void onDataListChanged();

    /**
     * Data add.
     *
     * @param position    index
     * @param isChangePos Whether Position is Changed
     */
    void onDataAdded(int position, boolean isChangePos);

    /**
     * Data remove.
     *
     * @param position    index
     * @param isChangePos Whether Position is Changed
     */
    void onDataRemoved(int position, boolean isChangePos);

    /**
     * Data reset.
     *
     * @param resetCount   number of updates
     * @param resetReadPos index of read, or -1
     */
    void onDataReset(int resetCount, int resetReadPos);

    /**
     * resetStatu change.
     *
     * @param position     index
     * @param isResettable Is Reset Btn Enabled
     */
    void onResetStatusChanged(int position, boolean isResettable);

    /**
     * SelectStatu change.
     *
     * @param position     index
     * @param selectStatus selectStatus
     */
    void onSelectStatusChanged(int position, int selectStatus);

    /**
     * PagerItemSelectStatus change.
     *
     * @param position       index
     * @param selectPosition SelectPosition
     */
    void onPagerItemSelectStatusChanged(int position, int selectPosition);

    /**
     * Show Custom UI.
     *
     * @param data the data list
     */
    void showCustomUi(List<CustomUiElement2> data);

    /**
     * hide Effect Bar.
     */
    void onEffectBarHide();

    /**
     * onInoperableBtnSelected
     *
     * @param position select position
     */
    void onInoperableBtnSelected(int position);
}
