/*
 * Lets the pro menu view take part in on-screen move arbitration as a Moveable with priority 1
 * that asks others to move but never moves itself, since moveBasedOn is empty; its screen rect is
 * null until setView supplies a view, and refresh forwards to the refresher if one is set.
 */
package com.hihonor.camera2.ui.container;

import android.graphics.Rect;
import android.view.View;

import com.hihonor.camera2.api.uicontroller.Moveable;
import com.hihonor.camera2.commonui.DevkitUiUtil;

import java.util.List;

public class ProMenuMoveController implements Moveable {

    private View proMenu;
    private Refresher refresher;

    @Override
    public int getMovePriority() {
        return 1;
    }

    @Override
    public Rect getShownRect() {
        return proMenu != null ? DevkitUiUtil.getLocationOnScreen(proMenu) : null;
    }

    @Override
    public void moveBasedOn(List<Rect> list) {
    }

    public void refresh() {
        if (refresher != null) {
            refresher.refresh();
        }
    }

    @Override
    public void setRefresher(Refresher target) {
        this.refresher = target;
    }

    public void setView(View view) {
        this.proMenu = view;
    }

    @Override
    public boolean shouldMoveOthers() {
        return true;
    }
}
