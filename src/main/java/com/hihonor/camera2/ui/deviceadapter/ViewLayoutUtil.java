/*
 * Builds constraint lists for ViewLayoutInfo objects. Each align method appends
 * ConstraintCondition triples to the info's own condition list, calls cloneConstraintCondition and
 * returns that same info; updateCondition instead clears the list first and makes no clone call.
 * Horizontal codes 6 and 7 are swapped whenever isRtl holds for the label, so one call serves both
 * layout directions. The set, setHorizontal and updateCondition0/90/180/270 entry points look up
 * per-orientation entries in a UiData map, rebuild each entry's start layout constraints against a
 * parent id, and set one margin from half the difference between the panel width and the entry's
 * width.
 */
package com.hihonor.camera2.ui.deviceadapter;

import uiinfo.UiInfoProvider;

import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo.ConstraintCondition;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.utils.AppUtil;

import java.util.List;

public class ViewLayoutUtil {
    public ViewLayoutUtil() {
    }

    /**
     * Adds three conditions: the pair 6/6 to anchorViewId, the pair 7/7 to constrainedViewId
     * (under RTL each pair takes the other code), and (3, anchorViewSide, 4), which places the
     * side argument in the slot where the other conditions take a view id. Existing entries are
     * kept, so repeated calls accumulate conditions.
     */
    public static ViewLayoutInfo alignBottomOfView(ViewLabel viewLabel, ViewLayoutInfo viewLayoutInfo,
                                                   int anchorViewId, int anchorViewSide, int constrainedViewId, int constrainedViewSide) {
        List<ConstraintCondition> alignConstraintConditionList = viewLayoutInfo.getConditionList();
        // leftSide and rightSide always come out equal, so the first condition is 6/6 in LTR and
        // 7/7 under RTL.
        int leftSide = isRtl(viewLabel) ? 7 : 6;
        int rightSide = isRtl(viewLabel) ? 7 : 6;
        alignConstraintConditionList.add(new ConstraintCondition(leftSide, anchorViewId, rightSide));
        leftSide = isRtl(viewLabel) ? 6 : 7;
        rightSide = isRtl(viewLabel) ? 6 : 7;
        alignConstraintConditionList.add(new ConstraintCondition(leftSide, constrainedViewId, rightSide));
        alignConstraintConditionList.add(new ConstraintCondition(3, anchorViewSide, 4));
        viewLayoutInfo.cloneConstraintCondition();
        return viewLayoutInfo;
    }

    /**
     * The single horizontal condition mixes codes against constrainedViewId: (7, id, 6) in LTR and
     * (6, id, 7) under RTL. It is followed by 3/3 to anchorViewSide and 4/4 to
     * constrainedViewSide.
     */
    public static ViewLayoutInfo alignLeftOfView(ViewLabel viewLabel, ViewLayoutInfo viewLayoutInfo,
                                                 int anchorViewId, int anchorViewSide, int constrainedViewId, int constrainedViewSide) {
        List<ConstraintCondition> alignConstraintConditionList = viewLayoutInfo.getConditionList();
        int leftSide = isRtl(viewLabel) ? 6 : 7;
        int rightSide = isRtl(viewLabel) ? 7 : 6;
        alignConstraintConditionList.add(new ConstraintCondition(leftSide, constrainedViewId, rightSide));
        alignConstraintConditionList.add(new ConstraintCondition(3, anchorViewSide, 3));
        alignConstraintConditionList.add(new ConstraintCondition(4, constrainedViewSide, 4));
        viewLayoutInfo.cloneConstraintCondition();
        return viewLayoutInfo;
    }

    /**
     * Same vertical pair as alignLeftOfView, but the horizontal condition targets anchorViewId
     * with the codes reversed: (6, id, 7) in LTR and (7, id, 6) under RTL.
     */
    public static ViewLayoutInfo alignRightOfView(ViewLabel viewLabel, ViewLayoutInfo viewLayoutInfo,
                                                  int anchorViewId, int anchorViewSide, int constrainedViewId, int constrainedViewSide) {
        List<ConstraintCondition> alignConstraintConditionList = viewLayoutInfo.getConditionList();
        int leftSide = isRtl(viewLabel) ? 7 : 6;
        int rightSide = isRtl(viewLabel) ? 6 : 7;
        alignConstraintConditionList.add(new ConstraintCondition(leftSide, anchorViewId, rightSide));
        alignConstraintConditionList.add(new ConstraintCondition(3, anchorViewSide, 3));
        alignConstraintConditionList.add(new ConstraintCondition(4, constrainedViewSide, 4));
        viewLayoutInfo.cloneConstraintCondition();
        return viewLayoutInfo;
    }

    /**
     * Same two horizontal pairs as alignBottomOfView, but the vertical condition is (4,
     * constrainedViewSide, 3), the reverse code order of that method's (3, anchorViewSide, 4).
     */
    public static ViewLayoutInfo alignTopOfView(ViewLabel viewLabel, ViewLayoutInfo viewLayoutInfo,
                                                int anchorViewId, int anchorViewSide, int constrainedViewId, int constrainedViewSide) {
        List<ConstraintCondition> alignConstraintConditionList = viewLayoutInfo.getConditionList();
        int leftSide = isRtl(viewLabel) ? 7 : 6;
        int rightSide = isRtl(viewLabel) ? 7 : 6;
        alignConstraintConditionList.add(new ConstraintCondition(leftSide, anchorViewId, rightSide));
        leftSide = isRtl(viewLabel) ? 6 : 7;
        rightSide = isRtl(viewLabel) ? 6 : 7;
        alignConstraintConditionList.add(new ConstraintCondition(leftSide, constrainedViewId, rightSide));
        alignConstraintConditionList.add(new ConstraintCondition(4, constrainedViewSide, 3));
        viewLayoutInfo.cloneConstraintCondition();
        return viewLayoutInfo;
    }

    /**
     * Pins all four codes to one view. Under RTL the two horizontal pairs come out in the opposite
     * order (7/7 then 6/6), so the resulting set of conditions is the same in both directions.
     */
    public static ViewLayoutInfo alignView(ViewLabel viewLabel, ViewLayoutInfo viewLayoutInfo, int viewId) {
        List<ConstraintCondition> alignConstraintConditionList = viewLayoutInfo.getConditionList();
        int startSide = isRtl(viewLabel) ? 7 : 6;
        int endSide = isRtl(viewLabel) ? 7 : 6;
        alignConstraintConditionList.add(new ConstraintCondition(startSide, viewId, endSide));
        startSide = isRtl(viewLabel) ? 6 : 7;
        endSide = isRtl(viewLabel) ? 6 : 7;
        alignConstraintConditionList.add(new ConstraintCondition(startSide, viewId, endSide));
        alignConstraintConditionList.add(new ConstraintCondition(3, viewId, 3));
        alignConstraintConditionList.add(new ConstraintCondition(4, viewId, 4));
        viewLayoutInfo.cloneConstraintCondition();
        return viewLayoutInfo;
    }

    /**
     * Appends the same conditions that updateCondition builds, but keeps existing entries and
     * calls cloneConstraintCondition afterwards. Example: startAnchor 5 and topAnchor 8 in LTR add
     * (6, viewId, 6) and then (4, viewId, 4).
     */
    public static ViewLayoutInfo alignView(ViewLabel viewLabel, ViewLayoutInfo viewLayoutInfo, int viewId, int startAnchor, int topAnchor) {
        List<ConstraintCondition> alignConstraintConditionList = viewLayoutInfo.getConditionList();
        // 5 constrains only the start side, 7 only the end side, anything else both
        switch(startAnchor) {
            case 5:
                alignConstraintConditionList.add(constraintConditionLeft(viewLabel, viewId));
                break;
            case 7:
                alignConstraintConditionList.add(constraintConditionRight(viewLabel, viewId));
                break;
            default:
                alignConstraintConditionList.add(constraintConditionLeft(viewLabel, viewId));
                alignConstraintConditionList.add(constraintConditionRight(viewLabel, viewId));
        }

        // 6 constrains only the top, 8 only the bottom, anything else both
        switch(topAnchor) {
            case 6:
                alignConstraintConditionList.add(constraintConditionTop(viewId));
                break;
            case 8:
                alignConstraintConditionList.add(constraintConditionBottom(viewId));
                break;
            default:
                alignConstraintConditionList.add(constraintConditionTop(viewId));
                alignConstraintConditionList.add(constraintConditionBottom(viewId));
        }

        viewLayoutInfo.cloneConstraintCondition();
        return viewLayoutInfo;
    }

    /**
     * Like alignBottomOfView, but with two vertical conditions instead of one: 3/3 to
     * anchorViewSide and 4/4 to constrainedViewSide.
     */
    public static ViewLayoutInfo alignView(ViewLabel viewLabel, ViewLayoutInfo viewLayoutInfo,
                                           int anchorViewId, int anchorViewSide, int constrainedViewId, int constrainedViewSide) {
        List<ConstraintCondition> alignConstraintConditionList = viewLayoutInfo.getConditionList();
        int leftSide = isRtl(viewLabel) ? 7 : 6;
        int rightSide = isRtl(viewLabel) ? 7 : 6;
        alignConstraintConditionList.add(new ConstraintCondition(leftSide, anchorViewId, rightSide));
        leftSide = isRtl(viewLabel) ? 6 : 7;
        rightSide = isRtl(viewLabel) ? 6 : 7;
        alignConstraintConditionList.add(new ConstraintCondition(leftSide, constrainedViewId, rightSide));
        alignConstraintConditionList.add(new ConstraintCondition(3, anchorViewSide, 3));
        alignConstraintConditionList.add(new ConstraintCondition(4, constrainedViewSide, 4));
        viewLayoutInfo.cloneConstraintCondition();
        return viewLayoutInfo;
    }

    /**
     * Same conditions as the six-argument alignView, minus the 3/3 condition.
     */
    public static ViewLayoutInfo alignViewBottom(ViewLabel viewLabel, ViewLayoutInfo viewLayoutInfo,
                                                 int anchorViewId, int anchorViewSide, int constrainedViewId, int constrainedViewSide) {
        List<ConstraintCondition> alignConstraintConditionList = viewLayoutInfo.getConditionList();
        int leftSide = isRtl(viewLabel) ? 7 : 6;
        int rightSide = isRtl(viewLabel) ? 7 : 6;
        alignConstraintConditionList.add(new ConstraintCondition(leftSide, anchorViewId, rightSide));
        leftSide = isRtl(viewLabel) ? 6 : 7;
        rightSide = isRtl(viewLabel) ? 6 : 7;
        alignConstraintConditionList.add(new ConstraintCondition(leftSide, constrainedViewId, rightSide));
        alignConstraintConditionList.add(new ConstraintCondition(4, constrainedViewSide, 4));
        viewLayoutInfo.cloneConstraintCondition();
        return viewLayoutInfo;
    }

    /**
     * Direction-independent: codes 6 and 7 are not swapped here, whatever the layout direction or
     * label.
     */
    public static ViewLayoutInfo alignViewBottom(ViewLayoutInfo viewLayoutInfo, int viewId) {
        List<ConstraintCondition> alignConstraintConditionList = viewLayoutInfo.getConditionList();
        alignConstraintConditionList.add(new ConstraintCondition(6, viewId, 6));
        alignConstraintConditionList.add(new ConstraintCondition(7, viewId, 7));
        alignConstraintConditionList.add(new ConstraintCondition(4, viewId, 4));
        viewLayoutInfo.cloneConstraintCondition();
        return viewLayoutInfo;
    }

    /**
     * startSide and endSide always come out equal, giving 6/6 in LTR and 7/7 under RTL, the same
     * condition that constraintConditionLeft builds.
     */
    public static ViewLayoutInfo alignViewLeft(ViewLabel viewLabel, ViewLayoutInfo viewLayoutInfo, int viewId) {
        List<ConstraintCondition> alignConstraintConditionList = viewLayoutInfo.getConditionList();
        int startSide = isRtl(viewLabel) ? 7 : 6;
        int endSide = !isRtl(viewLabel) ? 6 : 7;
        alignConstraintConditionList.add(new ConstraintCondition(startSide, viewId, endSide));
        alignConstraintConditionList.add(new ConstraintCondition(3, viewId, 3));
        alignConstraintConditionList.add(new ConstraintCondition(4, viewId, 4));
        viewLayoutInfo.cloneConstraintCondition();
        return viewLayoutInfo;
    }

    /**
     * Adds one mixed horizontal condition, (6, anchorViewId, 7) in LTR or (7, anchorViewId, 6)
     * under RTL, plus (3, anchorViewSide, 4).
     */
    public static ViewLayoutInfo alignViewLeftAndTop(ViewLabel viewLabel, ViewLayoutInfo viewLayoutInfo, int anchorViewId, int anchorViewSide) {
        List<ConstraintCondition> alignConstraintConditionList = viewLayoutInfo.getConditionList();
        int leftSide = isRtl(viewLabel) ? 7 : 6;
        int rightSide = isRtl(viewLabel) ? 6 : 7;
        alignConstraintConditionList.add(new ConstraintCondition(leftSide, anchorViewId, rightSide));
        alignConstraintConditionList.add(new ConstraintCondition(3, anchorViewSide, 4));
        viewLayoutInfo.cloneConstraintCondition();
        return viewLayoutInfo;
    }

    /**
     * Uses the opposite horizontal pair to alignViewLeft: 7/7 in LTR and 6/6 under RTL, matching
     * constraintConditionRight.
     */
    public static ViewLayoutInfo alignViewRight(ViewLabel viewLabel, ViewLayoutInfo viewLayoutInfo, int viewId) {
        List<ConstraintCondition> alignConstraintConditionList = viewLayoutInfo.getConditionList();
        int startSide = isRtl(viewLabel) ? 6 : 7;
        int endSide = !isRtl(viewLabel) ? 7 : 6;
        alignConstraintConditionList.add(new ConstraintCondition(startSide, viewId, endSide));
        alignConstraintConditionList.add(new ConstraintCondition(3, viewId, 3));
        alignConstraintConditionList.add(new ConstraintCondition(4, viewId, 4));
        viewLayoutInfo.cloneConstraintCondition();
        return viewLayoutInfo;
    }

    /**
     * Reverse of alignViewLeftAndTop: (7, anchorViewId, 6) in LTR or (6, anchorViewId, 7) under
     * RTL, and (4, anchorViewSide, 3).
     */
    public static ViewLayoutInfo alignViewRightAndBottom(ViewLabel viewLabel, ViewLayoutInfo viewLayoutInfo, int anchorViewId, int anchorViewSide) {
        List<ConstraintCondition> alignConstraintConditionList = viewLayoutInfo.getConditionList();
        int leftSide = isRtl(viewLabel) ? 6 : 7;
        int rightSide = isRtl(viewLabel) ? 7 : 6;
        alignConstraintConditionList.add(new ConstraintCondition(leftSide, anchorViewId, rightSide));
        alignConstraintConditionList.add(new ConstraintCondition(4, anchorViewSide, 3));
        viewLayoutInfo.cloneConstraintCondition();
        return viewLayoutInfo;
    }

    /**
     * Like alignViewBottom(info, viewId), but with 3/3 as the vertical condition; there is no RTL
     * swap.
     */
    public static ViewLayoutInfo alignViewTop(ViewLayoutInfo viewLayoutInfo, int viewId) {
        List<ConstraintCondition> alignConstraintConditionList = viewLayoutInfo.getConditionList();
        alignConstraintConditionList.add(new ConstraintCondition(6, viewId, 6));
        alignConstraintConditionList.add(new ConstraintCondition(7, viewId, 7));
        alignConstraintConditionList.add(new ConstraintCondition(3, viewId, 3));
        viewLayoutInfo.cloneConstraintCondition();
        return viewLayoutInfo;
    }

    /**
     * Neither this helper nor constraintConditionTop consults isRtl, because codes 3 and 4 are
     * never swapped.
     */
    private static ConstraintCondition constraintConditionBottom(int bottomId) {
        return new ConstraintCondition(4, bottomId, 4);
    }

    /**
     * Both code arguments resolve to the same value, 6 in LTR or 7 under RTL;
     * constraintConditionRight yields the other code for the same direction.
     */
    private static ConstraintCondition constraintConditionLeft(ViewLabel viewLabel, int leftId) {
        return new ConstraintCondition(isRtl(viewLabel) ? 7 : 6, leftId, !isRtl(viewLabel) ? 6 : 7);
    }

    /**
     * Returns 7/7 in LTR and 6/6 under RTL, always the opposite of constraintConditionLeft.
     */
    private static ConstraintCondition constraintConditionRight(ViewLabel viewLabel, int rightId) {
        return new ConstraintCondition(isRtl(viewLabel) ? 6 : 7, rightId, !isRtl(viewLabel) ? 7 : 6);
    }

    private static ConstraintCondition constraintConditionTop(int topId) {
        return new ConstraintCondition(3, topId, 3);
    }

    /**
     * Swapping needs both conditions to hold, so a label absent from Config.VIEW_DIRECTION keeps
     * the LTR codes even when the app context is laid out right to left.
     */
    private static boolean isRtl(ViewLabel viewLabel) {
        return Config.VIEW_DIRECTION.contains(viewLabel) && DevkitUiUtil.isLayoutDirectionRtl(AppUtil.getContext());
    }

    /**
     * Rewrites the start layout of each orientation entry that exists for viewLabel; each update
     * method skips its orientation through its own containsKey check.
     */
    public static void set(UiData uiData, ViewLabel viewLabel, int parentId) {
        updateCondition0(uiData, viewLabel, parentId);
        updateCondition180(uiData, viewLabel, parentId);
        updateCondition90(uiData, viewLabel, parentId);
        updateCondition270(uiData, viewLabel, parentId);
    }

    /**
     * Touches only the 90 and 270 entries and leaves the 0 and 180 layouts as they were.
     */
    public static void setHorizontal(UiData uiData, ViewLabel viewLabel, int parentId) {
        updateCondition90(uiData, viewLabel, parentId);
        updateCondition270(uiData, viewLabel, parentId);
    }

    /**
     * Clears the list before adding, so any earlier constraints on this info are dropped; unlike
     * alignView, it does not call cloneConstraintCondition.
     */
    public static ViewLayoutInfo updateCondition(ViewLabel viewLabel, ViewLayoutInfo viewLayoutInfo, int viewId, int startAnchor, int topAnchor) {
        List<ConstraintCondition> alignConstraintConditionList = viewLayoutInfo.getConditionList();
        alignConstraintConditionList.clear();
        // 5 constrains only the start side, 7 only the end side, anything else both
        switch(startAnchor) {
            case 5:
                alignConstraintConditionList.add(constraintConditionLeft(viewLabel, viewId));
                break;
            case 7:
                alignConstraintConditionList.add(constraintConditionRight(viewLabel, viewId));
                break;
            default:
                alignConstraintConditionList.add(constraintConditionLeft(viewLabel, viewId));
                alignConstraintConditionList.add(constraintConditionRight(viewLabel, viewId));
        }

        // 6 constrains only the top, 8 only the bottom, anything else both
        switch(topAnchor) {
            case 6:
                alignConstraintConditionList.add(constraintConditionTop(viewId));
                break;
            case 8:
                alignConstraintConditionList.add(constraintConditionBottom(viewId));
                break;
            default:
                alignConstraintConditionList.add(constraintConditionTop(viewId));
                alignConstraintConditionList.add(constraintConditionBottom(viewId));
        }

        return viewLayoutInfo;
    }

    public static void updateCondition0(UiData uiData, ViewLabel viewLabel, int parentId) {
        // The key is built from the label and orientation 0; without a matching map entry the
        // method changes nothing.
        String mapKey = UiInfoProvider.buildLayoutKey(viewLabel, new StringBuilder(), 0);
        if (uiData.getViewLayoutInfoMap().containsKey(mapKey)) {
            // Half the difference between the panel width and the entry's width. For example, a
            // width 40 smaller than PANEL_VIEW_WIDTH_TAH_FULL gives 20, an odd difference loses
            // its remainder to integer division, and a view wider than the panel gives a negative
            // margin.
            int offset = (UiDesignData.PANEL_VIEW_WIDTH_TAH_FULL - uiData.getViewLayoutInfoMap().get(mapKey).getWidth().get()) / 2;
            ViewLayoutInfo viewLayoutInfo = uiData.getViewLayoutInfoMap().get(mapKey).getStartViewLayoutInfo().get();
            // The width is read from the map entry, but the constraints and margin go to that
            // entry's start layout info. That info is rebuilt with the start side and bottom
            // against parentId, replacing whatever conditions it had, and the offset becomes its
            // left margin.
            updateCondition(viewLabel, viewLayoutInfo, parentId, 5, 8);
            viewLayoutInfo.setMarginLeft(offset);
        }

    }

    public static void updateCondition180(UiData uiData, ViewLabel viewLabel, int parentId) {
        // The same lookup as updateCondition0, keyed on orientation 180.
        String mapKey = UiInfoProvider.buildLayoutKey(viewLabel, new StringBuilder(), 180);
        if (uiData.getViewLayoutInfoMap().containsKey(mapKey)) {
            int offset = (UiDesignData.PANEL_VIEW_WIDTH_TAH_FULL - uiData.getViewLayoutInfoMap().get(mapKey).getWidth().get()) / 2;
            ViewLayoutInfo viewLayoutInfo = uiData.getViewLayoutInfoMap().get(mapKey).getStartViewLayoutInfo().get();
            // At 180 the pairing flips to the end side and the top, and the offset becomes the
            // right margin.
            updateCondition(viewLabel, viewLayoutInfo, parentId, 7, 6);
            viewLayoutInfo.setMarginRight(offset);
        }

    }

    public static void updateCondition270(UiData uiData, ViewLabel viewLabel, int parentId) {
        // Keyed on orientation 270; this orientation and 90 share the reduced offset formula.
        String mapKey = UiInfoProvider.buildLayoutKey(viewLabel, new StringBuilder(), 270);
        if (uiData.getViewLayoutInfoMap().containsKey(mapKey)) {
            // Example: a width 40 short of the panel width yields 20 minus
            // FUNCTION_TOGGLE_VISION_DIFF_HEIGHT_AND_WIDTH.
            int offset = (UiDesignData.PANEL_VIEW_WIDTH_TAH_FULL - uiData.getViewLayoutInfoMap().get(mapKey).getWidth().get()) / 2 - UiDesignData.FUNCTION_TOGGLE_VISION_DIFF_HEIGHT_AND_WIDTH;
            ViewLayoutInfo viewLayoutInfo = uiData.getViewLayoutInfoMap().get(mapKey).getStartViewLayoutInfo().get();
            // Constrains the start side and the top, with the reduced offset as the top margin.
            updateCondition(viewLabel, viewLayoutInfo, parentId, 5, 6);
            viewLayoutInfo.setMarginTop(offset);
        }

    }

    public static void updateCondition90(UiData uiData, ViewLabel viewLabel, int parentId) {
        // Keyed on orientation 90, the counterpart of the 270 entry.
        String mapKey = UiInfoProvider.buildLayoutKey(viewLabel, new StringBuilder(), 90);
        if (uiData.getViewLayoutInfoMap().containsKey(mapKey)) {
            int offset = (UiDesignData.PANEL_VIEW_WIDTH_TAH_FULL - uiData.getViewLayoutInfoMap().get(mapKey).getWidth().get()) / 2 - UiDesignData.FUNCTION_TOGGLE_VISION_DIFF_HEIGHT_AND_WIDTH;
            ViewLayoutInfo viewLayoutInfo = uiData.getViewLayoutInfoMap().get(mapKey).getStartViewLayoutInfo().get();
            // Constrains the end side and the bottom, with the same reduced offset applied as the
            // bottom margin instead of the top.
            updateCondition(viewLabel, viewLayoutInfo, parentId, 7, 8);
            viewLayoutInfo.setMarginBottom(offset);
        }

    }
}
