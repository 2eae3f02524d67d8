// Stand-in for the device's UI kit widget com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget: a row
// of text tabs, one selected; a tap selects a tab and tells its listener. Plain text views stand
// for the tabs.

package com.hihonor.uikit.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.uikit.hwunifiedinteract.widget.HwKeyEventDetector;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabWidget extends LinearLayout {
    private final List<HwSubTab> subTabs = new ArrayList<>();

    private int selectedPosition = -1;

    public HwSubTabWidget(Context context) {
        super(context);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected HwKeyEventDetector createKeyEventDetector() {
        return new HwKeyEventDetector(getContext());
    }

    public HwSubTab newSubTab() {
        return new HwSubTab(this);
    }

    public void addSubTab(HwSubTab subTab, boolean setSelected) {
        subTabs.add(subTab);
        TextView tabView = new TextView(getContext());
        tabView.setText(subTab.getText());
        tabView.setGravity(Gravity.CENTER);
        tabView.setOnClickListener(view -> setSubTabSelected(subTabs.indexOf(subTab)));
        addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        if (setSelected) {
            setSubTabSelected(subTabs.size() - 1);
        }
    }

    public void removeAllSubTabs() {
        subTabs.clear();
        removeAllViews();
        selectedPosition = -1;
    }

    public int getSubTabCount() {
        return subTabs.size();
    }

    public TextView getSubTabViewAt(int position) {
        return (TextView) getChildAt(position);
    }

    public int getSelectedSubTabPostion() {
        return selectedPosition;
    }

    /**
     * Selects the tab at position and tells the listeners of the old and the new tab.
     */
    public void setSubTabSelected(int position) {
        if (position < 0 || position >= subTabs.size()) {
            return;
        }
        HwSubTab subTab = subTabs.get(position);
        if (position == selectedPosition) {
            if (subTab.getSubTabListener() != null) {
                subTab.getSubTabListener().onSubTabReselected(subTab, null);
            }
            return;
        }
        int oldPosition = selectedPosition;
        selectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (oldPosition >= 0 && oldPosition < subTabs.size()) {
            HwSubTab oldTab = subTabs.get(oldPosition);
            if (oldTab.getSubTabListener() != null) {
                oldTab.getSubTabListener().onSubTabUnselected(oldTab, null);
            }
        }
        if (subTab.getSubTabListener() != null) {
            subTab.getSubTabListener().onSubTabSelected(subTab, null);
        }
    }

    public void setSubTabScrollingOffsets(int position, float offset) {
    }

    int indexOfSubTab(HwSubTab subTab) {
        return subTabs.indexOf(subTab);
    }
}
