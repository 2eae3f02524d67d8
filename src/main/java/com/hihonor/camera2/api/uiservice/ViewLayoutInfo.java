/*
 * Holds the observable layout values for one camera UI control and applies them to real views
 * through data-binding adapters. Layout code fills an instance with margins, size, alignment,
 * alpha, scale, icon, UI style and orientation, and the adapters read those fields to rewrite
 * RelativeLayout rules, ConstraintLayout constraints and margins, gravity, the image and its
 * rotation. Visibility is derived from two inputs, an action state and a conflict state, and
 * conflict changes spread to linked start and end instances. Margins and a Rect can be converted
 * both ways against the main view size, which the conversion calls store on the instance.
 */
package com.hihonor.camera2.api.uiservice;

import logging.DebugLogger;

import settings.DebugValueLogger;

import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;

import java.util.LinkedList;
import java.util.List;

public class ViewLayoutInfo implements Cloneable {

    private static final String TAG = "ViewLayoutInfo";
    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_90 = 90;
    public static final int ORIENTATION_180 = 180;
    public static final int ORIENTATION_270 = 270;
    public static final int ORIENTATION_360 = 360;

    public static final int MASK = -10000;

    /**
     * Main view size recorded by transitionMarginValue and updateRectMargin; transitionRect reads
     * it, so it is zero until one of those has run.
     */
    private int mainViewWidth;
    private int mainViewHeight;

    /**
     * Shared by every instance; alignEx subtracts each instance's marginValue from it to get a top
     * or bottom margin.
     */
    public static int viewHeight = 0;

    /**
     * Plain holder for four margin values; note the constructor takes them as left, top, right,
     * bottom, which differs from the field order.
     */
    public static class Margins {
        public int top;
        public int left;
        public int bottom;
        public int right;

        public Margins(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * One constraint edge: the view's side startSide is connected to side endSide of the view with
     * id endID, exactly as passed to ConstraintSet.connect.
     */
    public static class ConstraintCondition {
        public int startSide;
        public int endID;
        public int endSide;

        public ConstraintCondition(int startSide, int endID, int endSide) {
            this.startSide = startSide;
            this.endID = endID;
            this.endSide = endSide;
        }
    }

    private ObservableField<Integer> marginTop = new ObservableField<>(0);
    private ObservableField<Integer> marginLeft = new ObservableField<>(0);
    private ObservableField<Integer> marginBottom = new ObservableField<>(0);
    private ObservableField<Integer> marginRight = new ObservableField<>(0);
    /**
     * Offset subtracted from viewHeight in alignEx; not used by the other adapters.
     */
    private ObservableField<Integer> marginValue = new ObservableField<>(0);
    private ObservableField<Integer> paddingBottom = new ObservableField<>(0);
    private ObservableField<Integer> width = new ObservableField<>(0);
    private ObservableField<Integer> height = new ObservableField<>(0);
    /**
     * Used in two ways: as a RelativeLayout rule verb in align, and as an image resource in setBg.
     */
    private ObservableField<Integer> diyValue = new ObservableField<>(0);
    private ObservableField<Float> diyFloatValue = new ObservableField<>(0.0f);

    /**
     * Both links start out pointing at this instance, which means not linked; setConflictVisible
     * and cloneConstraintCondition skip a link that still equals this.
     */
    private ObservableField<ViewLayoutInfo> startViewLayoutInfo = new ObservableField<>(this);
    private ObservableField<ViewLayoutInfo> endViewLayoutInfo = new ObservableField<>(this);

    private ObservableField<Integer> alignHorizontal = new ObservableField<>(RelativeLayout.ALIGN_PARENT_LEFT);
    private ObservableField<Integer> alignVertical = new ObservableField<>(RelativeLayout.ALIGN_PARENT_TOP);
    private ObservableField<Integer> layoutDirection = new ObservableField<>(View.LAYOUT_DIRECTION_INHERIT);
    private ObservableField<Integer> gravity = new ObservableField<>(Gravity.TOP | Gravity.LEFT);
    private ObservableField<Float> alpha = new ObservableField<>(1.0f);
    private ObservableField<Float> scale = new ObservableField<>(1.0f);

    /**
     * Effective visibility, written only by updateVisible; 0 is View.VISIBLE.
     */
    private ObservableField<Integer> visible = new ObservableField<>(0);

    private ObservableField<Integer> iconId = new ObservableField<>(0); //图标id

    /**
     * When non-empty, alignView builds the constraints from these entries and ignores the
     * horizontal and vertical alignment values.
     */
    private List<ConstraintCondition> conditionList = new LinkedList<>();

    private int conflictVisible = 0x0; //标识UI冲突可见性

    private int actionVisible = 0x0;    //标识控件正常显隐属性

    private UiStyle uiStyle = UiStyle.UNKNOWN;      //根据UI模式和横竖屏区分Layout

    private int orientation;    //屏幕方向

    /**
     * Position on the main view in pixels; setRect and updateRectMargin store the passed Rect
     * itself, so later changes to that object show here.
     */
    private Rect rect = new Rect();

    private String key;

    public ViewLayoutInfo() {
    }

    /**
     * Sets only the size; margins stay 0 and alignment stays top-left.
     */
    public ViewLayoutInfo(int width, int height) {
        this.width.set(width);
        this.height.set(height);
    }

    @Override
    public String toString() {
        return "ViewLayoutInfo{" + "mainViewWidth=" + mainViewWidth + ", mainViewHeight="
                + mainViewHeight + ", marginTop=" + marginTop.get() + ", marginLeft=" + marginLeft.get() + ", marginBottom="
                + marginBottom.get() + ", marginRight=" + marginRight.get() + ", width=" + width.get() + ", height="
                + height.get() + ", alignHorizontal=" + alignHorizontal.get() + ", alignVertical="
                + alignVertical.get() + ", gravity=" + gravity.get() + ", alpha=" + alpha.get() + ", visible="
                + visible.get() + ", conflictVisible=" + conflictVisible + ", actionVisible=" + actionVisible
                + ", uiStyle="
                + uiStyle + ", orientation=" + orientation + ", rect=" + rect + ", key='" + key + '\'' + '}';
    }

    /**
     * For RelativeLayout parents, clears the positioning rules an earlier binding could have left,
     * since addRule does not remove conflicting rules, then adds the horizontal rule and either
     * one vertical rule or one anchored rule; ConstraintLayout parents go to alignView, and any
     * other parent is left untouched.
     */
    @BindingAdapter("alignInfo")
    public static void align(View view, ViewLayoutInfo info) {
        int ah = info.getAlignHorizontal().get();
        int av = info.getAlignVertical().get();
        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            DebugLogger.removeRules(params,
                    RelativeLayout.ALIGN_TOP,
                    RelativeLayout.ALIGN_BOTTOM,
                    RelativeLayout.ALIGN_PARENT_LEFT,
                    RelativeLayout.ALIGN_PARENT_RIGHT);

            DebugLogger.removeRules(params,
                    RelativeLayout.ALIGN_PARENT_START,
                    RelativeLayout.ALIGN_PARENT_END,
                    RelativeLayout.ALIGN_PARENT_TOP,
                    RelativeLayout.ALIGN_PARENT_BOTTOM);

            DebugLogger.removeRules(params,
                    RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.CENTER_HORIZONTAL,
                    RelativeLayout.CENTER_VERTICAL,
                    RelativeLayout.ABOVE);

            DebugLogger.removeRules(params,
                    RelativeLayout.BELOW,
                    RelativeLayout.LEFT_OF,
                    RelativeLayout.RIGHT_OF,
                    RelativeLayout.ALIGN_LEFT);

            DebugLogger.removeRules(params,
                    RelativeLayout.ALIGN_RIGHT,
                    RelativeLayout.ALIGN_START,
                    RelativeLayout.ALIGN_END,
                    RelativeLayout.START_OF);
            // These two are cleared directly, after the four grouped calls above.
            params.removeRule(RelativeLayout.END_OF);
            params.removeRule(RelativeLayout.ALIGN_BASELINE);
            // The horizontal value is used as the rule verb itself, for example ALIGN_PARENT_LEFT.
            params.addRule(ah);

            // Only when both icon id and diyValue are non-zero, diyValue is the rule verb and the
            // icon id is the anchor view id, and the vertical alignment is not added; if either is
            // 0 the plain vertical rule is used.
            if (info.getIconId().get() != 0 && info.getDiyValue().get() != 0) {
                params.addRule(info.getDiyValue().get(), info.getIconId().get());
            } else {
                params.addRule(av);
            }
        } else if (view.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            // Constraint layouts take the full path: constraints, margins, size, scale, alpha and
            // direction.
            ViewLayoutInfo.alignView(view, info, (ConstraintLayout.LayoutParams) view.getLayoutParams());
        }
    }

    /**
     * Sets only the vertical placement of a RelativeLayout child from the shared viewHeight; other
     * parent types are ignored.
     */
    @BindingAdapter("alignInfoEx")
    public static void alignEx(View view, ViewLayoutInfo info) {
        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            DebugLogger.removeRules(params,
                    RelativeLayout.ALIGN_PARENT_LEFT,
                    RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.ALIGN_PARENT_START,
                    RelativeLayout.ALIGN_PARENT_END);
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // PHONE always pins to the top; for example viewHeight 2000 and marginValue 300 give a
            // top margin of 1700.
            if (info.getUiStyle().equals(UiStyle.PHONE)) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.setMargins(0, viewHeight - info.getMarginValue().get(), 0, 0);
            } else if (info.getUiStyle().equals(UiStyle.TAH_FULL_STENTS)) {
                // TAH_FULL_STENTS pins to the top at 0 degrees and to the bottom at 180; at other
                // orientations the parent rules just cleared are not replaced and the margins are
                // left as they were.
                if (info.getOrientation() == ViewLayoutInfo.ORIENTATION_0) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.setMargins(0, viewHeight - info.getMarginValue().get(), 0, 0);
                } else if (info.getOrientation() == ViewLayoutInfo.ORIENTATION_180) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.setMargins(0, 0, 0, viewHeight - info.getMarginValue().get());
                }
            }
        }

    }

    /**
     * Rebuilds this view's constraints in a copy of the parent's current ConstraintSet and then
     * writes margins, size and visual properties straight to the params.
     */
    private static void alignView(View view, ViewLayoutInfo info, ConstraintLayout.LayoutParams params) {
        int ah = info.getAlignHorizontal().get();
        int av = info.getAlignVertical().get();
        ConstraintSet constraintSet = null;
        boolean isRtl;
        ViewGroup viewGroup = null;
        if (view.getParent() instanceof ViewGroup) {
            viewGroup = (ViewGroup) view.getParent();
        }
        // Constraints are applied only when the direct parent is a ConstraintLayout; margins and
        // size below are set either way.
        if (viewGroup instanceof ConstraintLayout) {
            ConstraintLayout constraintLayout = (ConstraintLayout) viewGroup;
            constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            // Clearing first drops every old constraint on this view, so only the ones connected
            // below remain.
            constraintSet.clear(view.getId());
            // Explicit conditions win; otherwise the alignment values are mapped to parent edges,
            // taking the parent's RTL direction into account.
            if (info.getConditionList().size() > 0) {
                createConstraintSetFormCondition(view, info, constraintSet);
            } else {
                isRtl = viewGroup.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                createConstraintSet(view, constraintSet, ah, av, isRtl);
            }
            // applyTo writes the whole cloned set back, including the unchanged constraints of
            // sibling views.
            constraintSet.applyTo(constraintLayout);
        }

        params.setMargins(info.getMarginLeft().get(),
                info.getMarginTop().get(),
                info.getMarginRight().get(),
                info.getMarginBottom().get());

        // Left and right margins are stored as physical sides, so in RTL they are swapped onto
        // start and end; for example left 10 and right 30 give start 30 and end 10.
        if (viewGroup != null && viewGroup.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            params.setMarginStart(info.getMarginRight().get());
            params.setMarginEnd(info.getMarginLeft().get());
        } else {
            params.setMarginStart(info.getMarginLeft().get());
            params.setMarginEnd(info.getMarginRight().get());
        }

        // Width and height are raw pixel values from the info, so 0 gives a zero size, not wrap or
        // match.
        params.width = info.getWidth().get();
        params.height = info.getHeight().get();
        view.setScaleX(info.getScale().get());
        view.setScaleY(info.getScale().get());
        view.setAlpha(info.getAlpha().get());
        view.setLayoutDirection(info.getLayoutDirection().get());
    }

    /**
     * Replaces all constraints of the view with the given list, when the view sits in a
     * ConstraintLayout.
     */
    @BindingAdapter("constraint")
    public static void constraintAlign(View view, List<ConstraintCondition> conditions) {
        if (view.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            ConstraintSet constraintSet = null;
            if (viewGroup instanceof ConstraintLayout) {
                ConstraintLayout constraintLayout = (ConstraintLayout) viewGroup;
                constraintSet = new ConstraintSet();
                constraintSet.clone(constraintLayout);
                constraintSet.clear(view.getId());
                for (ViewLayoutInfo.ConstraintCondition condition : conditions) {
                    constraintSet.connect(view.getId(),
                            condition.startSide,
                            condition.endID,
                            condition.endSide);
                }
                constraintSet.applyTo(constraintLayout);
            }
        }
    }

    /**
     * Maps RelativeLayout parent-alignment verbs onto parent constraints; any other value centres
     * the view on that axis by connecting both opposite edges.
     */
    private static void createConstraintSet(View view, ConstraintSet constraintSet, int ah, int av, boolean isRtl) {

        switch (ah) {
            case RelativeLayout.ALIGN_PARENT_LEFT:
                // In RTL the physical left is the end side, so ALIGN_PARENT_LEFT binds END to the
                // parent END there.
                if (!isRtl) {
                    constraintSet.connect(view.getId(),
                            ConstraintSet.START,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.START);
                } else {
                    constraintSet.connect(view.getId(),
                            ConstraintSet.END,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.END);
                }
                break;
            case RelativeLayout.ALIGN_PARENT_RIGHT:
                if (isRtl) {
                    constraintSet.connect(view.getId(),
                            ConstraintSet.START,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.START);
                } else {
                    constraintSet.connect(view.getId(),
                            ConstraintSet.END,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.END);
                }
                break;
            // Any other horizontal value, such as CENTER_HORIZONTAL, binds both start and end,
            // which centres the view.
            default:
                constraintSet.connect(view.getId(),
                        ConstraintSet.START,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.START);
                constraintSet.connect(view.getId(),
                        ConstraintSet.END,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.END);
        }

        // Vertical needs no RTL handling; values other than top or bottom centre the view
        // vertically.
        switch (av) {
            case RelativeLayout.ALIGN_PARENT_TOP:
                constraintSet.connect(view.getId(),
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP);
                break;
            case RelativeLayout.ALIGN_PARENT_BOTTOM:
                constraintSet.connect(view.getId(),
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM);
                break;
            default:
                constraintSet.connect(view.getId(),
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP);
                constraintSet.connect(view.getId(),
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM);
        }

    }

    /**
     * Connects each stored condition in list order; the caller has already cleared the view's old
     * constraints.
     */
    private static void createConstraintSetFormCondition(View view, ViewLayoutInfo info, ConstraintSet constraintSet) {
        for (ViewLayoutInfo.ConstraintCondition condition : info.getConditionList()) {
            constraintSet.connect(view.getId(),
                    condition.startSide,
                    condition.endID,
                    condition.endSide);
        }

    }

    /**
     * Used as the gravity of a FrameLayout child; for other parent types the value is ignored.
     */
    @BindingAdapter("layoutGravity")
    public static void layoutGravity(View view, int resId) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = resId;
        }
    }

    /**
     * Same as layoutGravity but for LinearLayout children, and it logs each value it receives.
     */
    @BindingAdapter("gravityHolo")
    public static void gravityHolo(View view, int gravity) {
        Log.i(TAG, "UiMark gravity:" + gravity);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = gravity;
        }
    }

    /**
     * Picks one of two images for a background view.
     */
    @BindingAdapter({"setBg", "setPreviewArea", "setFunctionBar"})
    public static void setBg(ImageView view, ViewLayoutInfo viewLayoutInfo, ViewLayoutInfo previewArea, ViewLayoutInfo functionBar) {
        int resId;
        // The diyValue image is used only when the style is none of PHONE, FLIP or FLIP_STENTS, is
        // not TAH_FULL_STENTS at 0 or 180 degrees, and the preview rect does not fully contain the
        // function bar rect; for example TAH_FULL_STENTS at 90 degrees with the bar outside the
        // preview gives diyValue.
        if (viewLayoutInfo.getUiStyle() != UiStyle.PHONE
                && viewLayoutInfo.getUiStyle() != UiStyle.FLIP
                && viewLayoutInfo.getUiStyle() != UiStyle.FLIP_STENTS
                && !(viewLayoutInfo.getUiStyle() == UiStyle.TAH_FULL_STENTS && (viewLayoutInfo.getOrientation() == ViewLayoutInfo.ORIENTATION_0 || viewLayoutInfo.getOrientation() == ViewLayoutInfo.ORIENTATION_180))
                && !previewArea.rect.contains(functionBar.rect)) {
            resId = viewLayoutInfo.getDiyValue().get();
        } else {
            resId = viewLayoutInfo.getIconId().get();
        }
        view.setImageResource(resId);
    }

    /**
     * Sets the icon and turns it against the device orientation so it stays upright.
     */
    @BindingAdapter("setImageScr")
    public static void setImageScr(ImageView view, ViewLayoutInfo viewLayoutInfo) {
        int resId = viewLayoutInfo.getIconId().get();
        // Icon id 0 means no icon; the current image and rotation are left unchanged.
        if (resId == 0) {
            return;
        }
        view.setImageDrawable(view.getContext().getDrawable(resId));

        float rotation = 0;
        if (viewLayoutInfo.getUiStyle() == UiStyle.PHONE
                || viewLayoutInfo.getUiStyle() == UiStyle.FLIP_STENTS) {
            //这些样式下不旋转图标
        } else {
            //其他样式按方向旋转，90 与 270 互换
            rotation = viewLayoutInfo.getOrientation();
            // 90 and 270 are swapped because the view rotation counters the device turn; 0 and 180
            // are used as they are, and every other value is kept and logged.
            switch (viewLayoutInfo.getOrientation()) {
                case ViewLayoutInfo.ORIENTATION_90:
                    rotation = ViewLayoutInfo.ORIENTATION_270;
                    break;
                case ViewLayoutInfo.ORIENTATION_270:
                    rotation = ViewLayoutInfo.ORIENTATION_90;
                    break;
                default:
                    DebugValueLogger.log("setImageScr: orientation ", viewLayoutInfo.getOrientation(), TAG);
            }
        }
        view.setRotation(rotation);
    }

    public Rect getRect() {
        return rect;
    }

    /**
     * Returns this so calls can be chained; the margins are not updated until
     * transitionMarginValue runs.
     */
    public ViewLayoutInfo setRect(Rect rect) {
        this.rect = rect;
        return this;
    }

    public ObservableField<Integer> getMarginTop() {
        return marginTop;
    }

    public ViewLayoutInfo setMarginTop(int marginTop) {
        this.marginTop.set(marginTop);
        return this;
    }

    public ObservableField<Integer> getMarginValue() {
        return marginValue;
    }
    /**
     * Unlike most setters here it returns nothing, so it cannot be chained.
     */
    public void setMarginValue(int marginValue) {
        this.marginValue .set(marginValue);
    }

    public ObservableField<Integer> getMarginLeft() {
        return marginLeft;
    }

    public ViewLayoutInfo setMarginLeft(int marginLeft) {
        this.marginLeft.set(marginLeft);
        return this;
    }

    public ObservableField<Integer> getMarginBottom() {
        return marginBottom;
    }

    public ViewLayoutInfo setMarginBottom(int marginBottom) {
        this.marginBottom.set(marginBottom);
        return this;
    }

    public ObservableField<Integer> getMarginRight() {
        return marginRight;
    }

    public ViewLayoutInfo setMarginRight(int marginRight) {
        this.marginRight.set(marginRight);
        return this;
    }


    public ObservableField<Integer> getPaddingBottom() {
        return paddingBottom;
    }

    public ViewLayoutInfo setPaddingBottom(int paddingBottom) {
        this.paddingBottom.set(paddingBottom);
        return this;
    }

    public ObservableField<Integer> getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width.set(width);
    }

    public ObservableField<Integer> getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height.set(height);
    }

    public ObservableField<Integer> getDiyValue() {
        return diyValue;
    }

    public void setDiyValue(int diyValue) {
        this.diyValue.set(diyValue);
    }

    public ObservableField<Float> getDiyFloatValue() {
        return diyFloatValue;
    }

    public void setDiyFloatValue(Float diyFloatValue) {
        this.diyFloatValue.set(diyFloatValue);
    }

    public ObservableField<ViewLayoutInfo> getStartViewLayoutInfo() {
        return startViewLayoutInfo;
    }

    public ObservableField<ViewLayoutInfo> getEndViewLayoutInfo() {
        return endViewLayoutInfo;
    }

    /**
     * Sets width and height together and returns this for chaining.
     */
    public ViewLayoutInfo setSize(int width, int height) {
        this.width.set(width);
        this.height.set(height);
        return this;
    }

    /**
     * Sets all four physical margins, in the same order as View margins: left, top, right, bottom.
     */
    public ViewLayoutInfo setMargins(int left, int top, int right, int bottom) {
        this.marginLeft.set(left);
        this.marginTop.set(top);
        this.marginRight.set(right);
        this.marginBottom.set(bottom);

        return this;
    }

    public ObservableField<Integer> getAlignHorizontal() {
        return alignHorizontal;
    }

    public void setAlignHorizontal(int alignHorizontal) {
        this.alignHorizontal.set(alignHorizontal);
    }

    public ObservableField<Integer> getAlignVertical() {
        return alignVertical;
    }

    public void setAlignVertical(int alignVertical) {
        this.alignVertical.set(alignVertical);
    }

    public ObservableField<Integer> getLayoutDirection() {
        return layoutDirection;
    }

    public ObservableField<Integer> getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity.set(gravity);
    }

    public ObservableField<Float> getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha.set(alpha);
    }

    public ObservableField<Float> getScale() {
        return scale;
    }

    public ObservableField<Integer> getVisible() {
        return visible;
    }

    public ObservableField<Integer> getIconId() {
        return iconId;
    }

    public void setIconId(int resId) {
        this.iconId.set(resId);
    }

    public UiStyle getUiStyle() {
        return uiStyle;
    }

    public void setUiStyle(UiStyle uiStyle) {
        this.uiStyle = uiStyle;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public ViewLayoutInfo setKey(String key) {
        this.key = key;

        return this;
    }

    public String getKey() {
        return key;
    }

    /**
     * Routes through setActionVisible, so a conflict state of GONE still hides the control.
     */
    public ViewLayoutInfo setVisible(int visible) {
        setActionVisible(visible);
        updateVisible();
        return this;
    }

    /**
     * Takes RelativeLayout verbs; align uses them as rules and createConstraintSet maps them to
     * constraints.
     */
    public ViewLayoutInfo setAlign(int ah, int av) {
        alignHorizontal.set(ah);
        alignVertical.set(av);
        return this;
    }

    public List<ConstraintCondition> getConditionList() {
        return conditionList;
    }

    public int getActionVisible() {
        return actionVisible;
    }

    /**
     * Records the visibility the control would normally have and recomputes the effective value.
     */
    public ViewLayoutInfo setActionVisible(int visible) {
        this.actionVisible = visible;
        updateVisible();
        return this;
    }

    /**
     * The conflict state is also pushed down to the linked start and end instances, so a pair or
     * chain of controls is hidden together.
     */
    public ViewLayoutInfo setConflictVisible(int visible) {
        this.conflictVisible = visible;
        updateVisible();
        // An unlinked side still points at this instance and is skipped.
        if (startViewLayoutInfo.get() != this) {
            startViewLayoutInfo.get().setConflictVisible(visible);
        }
        if (endViewLayoutInfo.get() != this) {
            endViewLayoutInfo.get().setConflictVisible(visible);
        }
        return this;
    }

    /**
     * Only a conflict state of View.GONE overrides; any other conflict value, including INVISIBLE,
     * lets the action state through.
     */
    public void updateVisible() {
        if (conflictVisible == View.GONE) {
            visible.set(View.GONE);
        } else {
            visible.set(actionVisible);
        }
    }

    public int getConflictVisible() {
        return conflictVisible;
    }

    /**
     * Copies size, gravity, diyValue, style, orientation, icon, alignment and margins from the
     * given instance into this one; alpha, scale, visibility, rect, key, links and conditions are
     * not copied.
     */
    public ViewLayoutInfo clone(ViewLayoutInfo r) {
        setWidth(r.getWidth().get());
        setHeight(r.getHeight().get());
        setGravity(r.gravity.get());
        int diy = r.getDiyValue().get();
        setDiyValue(diy);
        setUiStyle(r.getUiStyle());
        setOrientation(r.getOrientation());
        setIconId(r.getIconId().get());
        setAlign(r.getAlignHorizontal().get(), r.getAlignVertical().get());
        cloneMargin(r);
        return this;
    }

    /**
     * Copies the four physical margins only.
     */
    public void cloneMargin(ViewLayoutInfo r) {
        setMargins(r.getMarginLeft().get(), r.getMarginTop().get(), r.getMarginRight().get(), r.getMarginBottom().get());
    }

    /**
     * Appends this instance's conditions to each linked instance's list without removing any;
     * calling it twice adds the same entries twice.
     */
    public ViewLayoutInfo cloneConstraintCondition() {
        if (endViewLayoutInfo.get() != this) {
            endViewLayoutInfo.get().getConditionList().addAll(getConditionList());
        }
        if (startViewLayoutInfo.get() != this) {
            startViewLayoutInfo.get().getConditionList().addAll(getConditionList());
        }
        return this;

    }

    /**
     * Converts margins back to a Rect using the main view size last stored on this instance.
     */
    public Rect transitionRect() {

        // For example a 1080-wide main view with left 40 and right 40 margins gives left 40 and
        // right 1040.
        return new Rect(getMarginLeft().get(), getMarginTop().get(), mainViewWidth - getMarginRight().get(), mainViewHeight - getMarginBottom().get());
    }


    /**
     * Turns the stored rect into margins and size relative to the given main view size, and stores
     * that size for transitionRect.
     */
    public ViewLayoutInfo transitionMarginValue(int mainViewWidth, int mainViewHeight) {
        this.mainViewWidth = mainViewWidth;
        this.mainViewHeight = mainViewHeight;
        setMarginLeft(rect.left);
        setMarginTop(rect.top);
        // For example rect (40, 100, 1040, 700) in 1080 by 1920 gives margins 40, 100, 40, 1220
        // and size 1000 by 600; transitionRect then returns the same rect.
        setMarginRight(mainViewWidth - rect.right);
        setMarginBottom(mainViewHeight - rect.bottom);
        setWidth(rect.width());
        setHeight(rect.height());
        return this;
    }

    /**
     * Replaces the rect and re-derives only the margins that are already non-zero, so a side kept
     * at 0 stays 0 while width and height always follow the new rect.
     */
    public ViewLayoutInfo updateRectMargin(Rect r, int mainViewWidth, int mainViewHeight) {
        this.mainViewWidth = mainViewWidth;
        this.mainViewHeight = mainViewHeight;
        // The Rect object is stored itself, not copied.
        rect = r;
        // For example left 0 and right 20 with a new rect right of 1000 in a 1080-wide view give
        // right 80 and left still 0.
        if (getMarginLeft().get() != 0) {
            setMarginLeft(rect.left);
        }
        if (getMarginRight().get() != 0) {
            setMarginRight(mainViewWidth - rect.right);
        }

        if (getMarginBottom().get() != 0) {
            setMarginBottom(mainViewHeight - rect.bottom);
        }
        if (getMarginTop().get() != 0) {
            setMarginTop(rect.top);
        }
        setWidth(rect.width());
        setHeight(rect.height());
        return this;
    }
}
