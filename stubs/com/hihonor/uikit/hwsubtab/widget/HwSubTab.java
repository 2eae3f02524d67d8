// Stand-in for the device's UI kit class com.hihonor.uikit.hwsubtab.widget.HwSubTab: one tab of an
// HwSubTabWidget, with its text and listener.

package com.hihonor.uikit.hwsubtab.widget;

public class HwSubTab {
    private final HwSubTabWidget widget;

    private CharSequence text;

    private HwSubTabListener subTabListener;

    HwSubTab(HwSubTabWidget widget) {
        this.widget = widget;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    CharSequence getText() {
        return text;
    }

    public void setSubTabListener(HwSubTabListener listener) {
        this.subTabListener = listener;
    }

    HwSubTabListener getSubTabListener() {
        return subTabListener;
    }

    /**
     * The tab's place in its widget, or -1 when it is not added.
     */
    public int getPosition() {
        return widget.indexOfSubTab(this);
    }
}
