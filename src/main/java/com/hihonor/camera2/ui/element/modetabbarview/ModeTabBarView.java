/*
 * Shows a horizontal row of mode-name tabs, underlines the selected tab, renders its title in the
 * selected typeface and reports clicks. Calls must come in order: initTabView finds the row
 * container, addToMaterialViewList adds one inflated tab per title, and setDataLists then binds
 * each tab's title and underline view by index on the main thread. A click is first checked
 * against a 600 ms window and mapped to its index in tvTitleList. handleOneTabClick then restyles
 * the tabs, the index is saved through PreferencesUtil and the listener is told. tvTitleList and
 * highlightList are parallel lists, so position i in each belongs to the same tab.
 */
package com.hihonor.camera2.ui.element.modetabbarview;

import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;

import format.StringFormatter;

import filterDirectory.LogMessageBuilder;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.controller.ModeTabBarController;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModeTabBarView extends FrameLayout implements View.OnClickListener {
    /**
     * Minimum gap in milliseconds between two accepted tab clicks; a click that arrives sooner
     * after the last accepted one is ignored.
     */
    private static final long DEFAULT_BUTTUON_CLICK_TIME = 600L;

    private static final int DEFAULT_MODE_INDEX = 0;

    private static final int HIGHLIGHT_INDEX = 1;

    private static final int TEXTVIEW_INDEX = 0;

    private static final String TAG = ModeTabBarView.class.getSimpleName();

    private static final int DOUBLE = 2;

    /**
     * Row container that holds the tabs, set by initTabView; addToMaterialViewList needs it to be
     * set first.
     */
    private LinearLayout titleTabViewsLinearLayout;
    private ModeTabBarController.OnFunctionTabClickListener onFunctionTabClickListener;

    /**
     * Time of the last accepted click, or 0 after onPause so that the next click always passes the
     * window check.
     */
    private long firstClickTime = 0;

    /**
     * Underline views by tab index; entries are added on the main thread by setUpEachMaterialList
     * and cleared by setDataLists.
     */
    private List<View> highlightList = new CopyOnWriteArrayList<>();

    private List<FrameLayout> oneTabViewList = new CopyOnWriteArrayList<>();

    /**
     * Title text views by tab index; onClick uses a view's position here as the tab index.
     */
    private List<TextView> tvTitleList = new CopyOnWriteArrayList<>();


    /**
     * Every tab inflated so far, in the order it was added; the row is rebuilt from this list,
     * which setDataLists does not clear.
     */
    private List<FrameLayout> tabTitleViewList = new CopyOnWriteArrayList<>();

    public ModeTabBarView(@NonNull Context context) {
        super(context);
    }

    public ModeTabBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModeTabBarView(@NonNull Context context, @Nullable AttributeSet attrs,
        @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates one tab item, whose child 0 is the title text view and whose child 1 is the
     * underline view. It sets the title when one is given and applies the normal typeface.
     */
    private FrameLayout generateLinearLayout(String modeString) {
        FrameLayout linearLayout = (FrameLayout) LayoutInflater.from(getContext())
            .inflate(R.layout.mode_tab_bar_view_item, null);
        // The item is inflated without a parent, so it gets explicit wrap-content params here.
        linearLayout.setLayoutParams(
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //get tv
        TextView textView = (TextView) linearLayout.getChildAt(TEXTVIEW_INDEX);
        if (modeString != null) {
            textView.setText(modeString);
        }
        textView.setTypeface(FontProvider.getNormalTypeface());
        // Each title gets its own generated id, because every tab comes from the same layout
        // resource.
        textView.setId(View.generateViewId());
        return linearLayout;
    }

    /**
     * Spacer placed after each tab; its width is the 12dp dimension passed through
     * AppUtil.toBaseDimension, which is why tabs sit at even positions in the row.
     */
    private View generateSpaceView() {
        View view = new View(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(
            AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.super_slowmotion_dp_12)),
            ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setUpEachMaterialList(String title, int i) {
        // The binding runs through HandlerThreadUtil.runOnMainThread, so callers should not expect
        // the lists to be filled as soon as setDataLists returns.
        HandlerThreadUtil.runOnMainThread(() -> {
            LinearLayout editList = findViewById(R.id.mode_bar_view_list);
            FrameLayout titleTabsLinearLayout;
            TextView tvTitle;
            View highlight;
            Logger.d(TAG, LogMessageBuilder.newBuilder("getChildAt").append(editList.getChildAt(DEFAULT_MODE_INDEX)).toString());
            Logger.d(TAG, "setUpEachMaterialList index " + i);
            // each tab is followed by a space view, so tabs sit at even positions
            View tabView = editList.getChildAt(i * DOUBLE);
            // If the row has fewer tabs than titles, this index has nothing to bind and is
            // skipped.
            if (!(tabView instanceof FrameLayout)) {
                return;
            }
            titleTabsLinearLayout = (FrameLayout) tabView;

            View view = titleTabsLinearLayout.getChildAt(TEXTVIEW_INDEX);
            if (view instanceof TextView) {
                tvTitle = (TextView) view;
                // The title view is appended, so its position in the list matches i only when
                // setDataLists has cleared the lists and the tasks run in order.
                tvTitleList.add(tvTitle);
                tvTitle.setText(title);
                tvTitle.setOnClickListener(this);
            }

            highlight = titleTabsLinearLayout.getChildAt(HIGHLIGHT_INDEX);
            // The contains checks stop a tab's views from being stored twice when the same tab is
            // bound again.
            if (!highlightList.contains(highlight)) {
                highlightList.add(highlight);
            }
            if (!oneTabViewList.contains(titleTabsLinearLayout)) {
                oneTabViewList.add(titleTabsLinearLayout);
            }
        });
    }

    /**
     * Appends a tab and then rebuilds the whole row as tab, space, tab, space and so on. For
     * example, three titles give six children, with tabs at 0, 2 and 4.
     */
    public void addToMaterialViewList(String title) {
        Log traceStart = Log.begin(TAG, "addToMaterialViewList");
        FrameLayout titleTabsLinearLayout = generateLinearLayout(title);
        tabTitleViewList.add(titleTabsLinearLayout);
        // The row is cleared first, because each tab view can have only one parent; adding it
        // again without this would throw.
        titleTabViewsLinearLayout.removeAllViews();
        for (FrameLayout frameLayout : tabTitleViewList) {
            titleTabViewsLinearLayout.addView(frameLayout);
            titleTabViewsLinearLayout.addView(generateSpaceView());
        }
        traceStart.end();
    }

    /**
     * Resets every tab to the normal typeface with its underline hidden, then shows the underline
     * under tab i and bolds its title. A negative index is treated as the first tab, and an index
     * past either list makes the call do nothing.
     */
    public void handleOneTabClick(int i) {
        if (i < 0) {
            i = 0;
        }
        // Working on snapshots keeps the size checks and the reads consistent even if setDataLists
        // changes the lists at the same time.
        List<TextView> copyTextViewList = new CopyOnWriteArrayList<>(tvTitleList);
        List<View> copyHighlightList = new CopyOnWriteArrayList<>(highlightList);
        if (copyTextViewList.size() == 0 || copyHighlightList.size() == 0 || i >= copyTextViewList.size()
            || i >= copyHighlightList.size()) {
            return;
        }
        int length = copyHighlightList.size();
        for (int j = 0; j < length; j++) {
            copyTextViewList.get(j).setTypeface(FontProvider.getNormalTypeface());
            if (j < copyHighlightList.size() && copyHighlightList.get(j) != null) {
                copyHighlightList.get(j).setVisibility(View.GONE);
            } else {
                Logger.w(TAG, LogMessageBuilder.newBuilder("handleOneTabClick: ")
                    .append(copyHighlightList.size())
                    .append("i:")
                    .append(j)
                    .toString());
            }
        }
        int height = AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.material_tab_line_7dp_size));
        // The underline is narrower than the title by the 16dp dimension. For example, a 120 px
        // title and a 32 px inset give an 88 px underline.
        int width = copyTextViewList.get(i).getWidth();
        int actualWidth =
            width - AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.material_tab_text_16dp_size));
        // A width of 0 means the title has not been laid out yet, so the fixed underline width
        // dimension is used instead.
        if (width == 0) {
            actualWidth = AppUtil.getDimensionPixelSize(R.dimen.mode_tab_bar_under_line_width);
            StringFormatter.logWithValue("highlight width ", actualWidth, TAG);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(actualWidth, height);
        // Puts the underline at the bottom of the tab, centred under the title.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        copyHighlightList.get(i).setLayoutParams(params);
        copyHighlightList.get(i).setVisibility(View.VISIBLE);
        copyTextViewList.get(i).setTypeface(FontProvider.getSelectedTypeface());
    }

    /**
     * Must run before addToMaterialViewList, because it sets the row container that method adds
     * to.
     */
    public void initTabView() {
        titleTabViewsLinearLayout = findViewById(R.id.mode_bar_view_list);
        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTabViewsLinearLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(@NonNull View view) {
        Logger.i(TAG, "This is onClick ");
        // For example, a click 400 ms after the last accepted one is dropped, while one at 700 ms
        // is handled and restarts the window.
        if (System.currentTimeMillis() - firstClickTime > DEFAULT_BUTTUON_CLICK_TIME) {
            firstClickTime = System.currentTimeMillis();
            Logger.i(TAG, "Tab bar click ");
            // Only title views bound by setUpEachMaterialList react to clicks; the index is the
            // view's position in tvTitleList.
            if (tvTitleList.contains(view)) {
                int index = tvTitleList.indexOf(view);
                handleOneTabClick(index);
                // The selected index is saved as a string so that it can be restored later.
                PreferencesUtil.writeModeTabBarIndex(Integer.toString(index));
                if (onFunctionTabClickListener != null) {
                    onFunctionTabClickListener.onFunctionTabClicked(index);
                }
            }
        }
    }

    /**
     * Clears the debounce so the first click after resuming is never dropped.
     */
    public void onPause() {
        firstClickTime = 0;
    }

    public void setDataLists(List<String> modeNameList) {
        // The lists are emptied before rebinding so the indexes start again at 0. A null list
        // leaves all of them empty, and no tab then responds to clicks.
        tvTitleList.clear();
        highlightList.clear();
        oneTabViewList.clear();
        if (modeNameList == null) {
            Logger.e(TAG, "modeNameList is null");
            return;
        }

        for (int i = 0; i < modeNameList.size(); i++) {
            setUpEachMaterialList(modeNameList.get(i), i);
        }
    }

    public void setOnFunctionTabClickListener(ModeTabBarController.OnFunctionTabClickListener onFunctionTabClickListener) {
        this.onFunctionTabClickListener = onFunctionTabClickListener;
    }
}
