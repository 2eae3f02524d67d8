// Stand-in for the device's UI kit interface com.hihonor.uikit.hwsubtab.widget.HwSubTabListener:
// told when a sub tab is selected, unselected or selected again.

package com.hihonor.uikit.hwsubtab.widget;

import androidx.fragment.app.FragmentTransaction;

public interface HwSubTabListener {
    void onSubTabSelected(HwSubTab tab, FragmentTransaction ft);

    void onSubTabUnselected(HwSubTab tab, FragmentTransaction ft);

    void onSubTabReselected(HwSubTab tab, FragmentTransaction ft);
}
