/*
 * Relative layout that shows a scrolling list explaining pro-mode parameters. The list has fixed
 * rows with an icon, title and message, rows added according to device capability, and extra
 * icon-and-message rows that callers add and clear. onFinishInflate looks up the title bar, back
 * button and list and attaches a ProModeParameterAdapter; bindAdapter re-attaches it and adjusts
 * title bar margins. Show and hide are forwarded to a fling-capable list, and in screen-reader
 * mode the title takes focus when shown. setMeteringTypes can swap the metering description, which
 * the adapter applies while building rows.
 */
package com.hihonor.camera2.function.pro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.commonui.CustomFlingListView;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.element.ExtendableHintView;
import com.hihonor.camera2.ui.element.OrientationLinearLayout;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import capability.CapabilityUtil;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;

public class ProModeTipsView extends RelativeLayout implements ExtendableHintView {
    private LinearLayout titleLayout;
    private ProModeParameterAdapter adapter;
    private ListView infoList;

    /**
     * constructor
     *
     * @param context context
     * @param attr attribute
     */
    public ProModeTipsView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Does nothing if the title layout or list was not found, so it is only useful after
     * inflation.
     */
    public final void bindAdapter() {
        if (titleLayout != null && infoList != null) {
            infoList.setAdapter(adapter);
            UiUtil.setMarginAndHeightForFoldDisplayTitlebar(titleLayout);
        }
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        titleLayout = (LinearLayout) findViewById(R.id.layout_pro_mode_info_title);
        View backImageView = findViewById(R.id.btn_pro_mode_info_back);
        // The back button is used without a null check, so the inflated layout must contain it.
        backImageView.setContentDescription(getContext().getString(R.string.accessibility_inrformation_back));
        infoList = (ListView) findViewById(R.id.pro_mode_info_list);
        // setMeteringTypes and addApertureItem null-check this adapter, but addItem and reset do
        // not, so those two expect inflation to have finished.
        adapter = new ProModeParameterAdapter(getContext());
        if (titleLayout != null && infoList != null) {
            infoList.setAdapter(adapter);
        }
        OrientationLinearLayout orientationLinearLayout = (OrientationLinearLayout) findViewById(
        R.id.pro_mode_info_orientation_layout);
        orientationLinearLayout.setIsFullscreenRotate(true);
    }

    /**
     * Acts only when the list is a CustomFlingListView: VISIBLE calls onShow and, in screen-reader
     * mode, moves focus to the title; any other visibility calls onHide.
     */
    @Override
    protected final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            if (infoList instanceof CustomFlingListView) {
                CustomFlingListView flingListView = (CustomFlingListView) infoList;
                flingListView.onShow();
                if (AppUtil.isInScreenReadMode()) {
                    HwTextView titleTextView = (HwTextView) findViewById(R.id.btn_pro_mode_info_title);
                    // The title is made focusable in both modes first, since requestFocus does not
                    // move focus to a view that cannot take it.
                    titleTextView.setFocusable(true);
                    titleTextView.setFocusableInTouchMode(true);
                    titleTextView.requestFocus();
                }
            }
        } else if (infoList instanceof CustomFlingListView) {
            CustomFlingListView flingListView =  (CustomFlingListView) infoList;
            flingListView.onHide();
        }
    }

    public final void setMeteringTypes(String[] supportedTypes) {
        if (adapter != null) {
            adapter.setMeteringTypes(supportedTypes);
        }
    }

    /**
     * Extra rows are keyed by drawable, so adding the same drawable again replaces its message
     * instead of adding a row; the list refreshes at once.
     */
    @Override
    public final void addItem(Drawable icon, String message) {
        adapter.addItem(icon, message);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears only the extra rows; fixed rows, capability rows, the aperture row and any swapped
     * metering message stay.
     */
    @Override
    public final void reset() {
        adapter.reset();
        adapter.notifyDataSetChanged();
    }

    /**
     * add aperture item
     */
    public final void addApertureItem() {
        if (adapter != null) {
            adapter.addApertureItem();
        }
    }

    /**
     * Row i below titles.size() comes from the three parallel lists, and later rows come from
     * extraItems.
     */
    private static final class ProModeParameterAdapter extends BaseAdapter implements ExtendableHintView {
        private final Context context;
        /**
         * titles, messages and icons are parallel, each holding resource ids, and index i in all
         * three describes one row; every insert must touch all three at the same index.
         */
        private ArrayList titles;
        private ArrayList messages;
        private ArrayList icons;
        /**
         * HashMap iteration order is unspecified, so extra rows do not necessarily appear in the
         * order they were added.
         */
        private HashMap extraItems;
        /**
         * Formatted once by LocalizeUtil and substituted into every fixed message in getView.
         */
        private String percentText;
        /**
         * Null until setMeteringTypes is called, in which case the metering message keeps its
         * default.
         */
        private String[] meteringTypes;

        /**
         * Starts with seven fixed rows, then appends raw, jpgl, jpg, log and lut rows according to
         * back-camera capability and configuration. For example, raw support without a usable jpgl
         * size gives nine rows: the seven, then raw, then jpg.
         */
        ProModeParameterAdapter(Context context) {
            percentText = LocalizeUtil.getPercentString(0.025, 1);
            titles = new ArrayList(Arrays.asList(new Integer[]{
                    R.string.promode_parameter_metering_title,
                    R.string.promode_parameter_iso_title,
                    R.string.promode_parameter_shutter_title,
                    R.string.promode_parameter_exposure_compensation_title,
                    R.string.promode_parameter_focus_title,
                    R.string.promode_parameter_white_balance_title,
                    R.string.promode_parameter_lock_icon_title}));
            messages = new ArrayList(Arrays.asList(new Integer[]{
                    R.string.promode_parameter_metering_msg,
                    R.string.promode_parameter_iso_msg,
                    R.string.promode_parameter_shutter_msg,
                    R.string.promode_parameter_exposure_compensation_msg,
                    R.string.promode_parameter_focus_msg,
                    R.string.promode_parameter_white_balance_msg,
                    R.string.promode_parameter_lock_icon_msg}));
            icons = new ArrayList(Arrays.asList(new Integer[]{
                    R.drawable.camera_icsvg_hncamera_pro_metering_multi_field,
                    R.drawable.camera_icsvg_hncamera_pro_info_iso,
                    R.drawable.camera_icsvg_hncamera_pro_info_s,
                    R.drawable.camera_icsvg_hncamera_pro_info_ev,
                    R.drawable.camera_icsvg_hncamera_pro_info_af,
                    R.drawable.camera_icsvg_hncamera_pro_info_wb,
                    R.drawable.ic_camera_procamera_tips_lockpoint}));
            extraItems = new HashMap(16);
            this.context = context;

            boolean isRawSupported = CameraUtil.isRawSupport(CameraUtil.getBackCameraCharacteristics());
            boolean isJpegLSupported = false;
            // Scans the back camera's JPEG sizes and stops at the first one that
            // CapabilityUtil.isJpegLSize accepts by its string form.
            Iterator supportedJpegSizes = CapabilityUtil
                    .getSupportedJpegSizes(CameraUtil.getBackCameraCharacteristics()).iterator();
            while (supportedJpegSizes.hasNext()) {
                if (CapabilityUtil.isJpegLSize(((Size) supportedJpegSizes.next()).toString())) {
                    isJpegLSupported = true;
                    break;
                }
            }

            boolean isJpegLDisable = CameraUtil.isJpglDisable();
            if (isRawSupported) {
                titles.add(Integer.valueOf(R.string.promode_parameter_raw_title));
                messages.add(Integer.valueOf(R.string.promode_parameter_raw_msg));
                icons.add(Integer.valueOf(R.drawable.camera_icsvg_hncamera_pro_raw));
            }

            if (isJpegLSupported && !isJpegLDisable) {
                titles.add(Integer.valueOf(R.string.promode_parameter_jpgl_title));
                messages.add(Integer.valueOf(R.string.promode_parameter_jpgl_msg));
                icons.add(Integer.valueOf(R.drawable.ic_camera_jpg_l_big));
            }

            // The jpg row is added whenever a raw row or an enabled jpgl row was added, and it
            // always comes after them.
            if (isRawSupported || (isJpegLSupported && !isJpegLDisable)) {
                titles.add(Integer.valueOf(R.string.promode_parameter_jpg_title));
                messages.add(Integer.valueOf(R.string.promode_parameter_jpg_msg));
                icons.add(Integer.valueOf(R.drawable.camera_icsvg_hncamera_pro_jpg));
            }

            // Display the Log in Introduction if you supports Log mode.
            if (CameraUtil.isSupportLogVideoRecord()) {
                titles.add(Integer.valueOf(R.string.promode_parameter_log_title));
                messages.add(Integer.valueOf(R.string.promode_parameter_log_msg));
                icons.add(Integer.valueOf(R.drawable.camera_icsvg_hncamera_log));
            }

            // Display the Lut mode in Introduction if you supports Lut mode.
            if (CustomConfigurationUtil.isMovieModeSupported()) {
                titles.add(Integer.valueOf(R.string.promode_parameter_lut_title));
                messages.add(Integer.valueOf(R.string.promode_parameter_lut_msg));
                // The icon is chosen once at construction from the bold-font setting at that
                // moment.
                icons.add(Integer.valueOf(FontProvider.isBoldFont()
                        ? R.drawable.hncamera_lut_on_bold : R.drawable.hncamera_lut_on_regular));
            }
        }

        /**
         * Inserts at index 2 in all three lists, between the ISO and shutter rows, shifting every
         * later row down by one.
         */
        public final void addApertureItem() {
            titles.add(2, R.string.aperture_title);
            messages.add(2, R.string.promode_parameter_a_msg);
            icons.add(2, R.drawable.camera_icsvg_hncamera_pro_info_a);
        }

        /**
         * add Item
         *
         * @param icon icon
         * @param message message
         */
        public final void addItem(Drawable icon, String message) {
            extraItems.put(icon, message);
        }

        /**
         * Only stored here; getView applies it.
         */
        public final void setMeteringTypes(String[] supportedTypes) {
            meteringTypes = supportedTypes;
        }

        @Override
        public final int getCount() {
            // For example, nine fixed rows and two extra rows give a count of 11.
            return titles.size() + extraItems.size();
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        /**
         * New rows are inflated and tagged with a holder; a recycled view whose tag is not a
         * holder is returned without binding.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ParameterViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.pro_mode_parameter_item,
                        null);
                UiModelManager.getInstance(context).bindModel(convertView, HwResourceModel.class);
                viewHolder = new ParameterViewHolder();
                viewHolder.setIconView((HwImageView) convertView
                        .findViewById(R.id.pro_mode_parameter_icon_imageview));
                viewHolder.setTitleView((HwTextView) convertView
                        .findViewById(R.id.pro_mode_parameter_tip_title));
                viewHolder.setMessageView((HwTextView) convertView
                        .findViewById(R.id.pro_mode_parameter_tip_msg));
                convertView.setTag(viewHolder);
            } else {
                Object object = convertView.getTag();
                viewHolder = (object instanceof ParameterViewHolder)
                        ? (ParameterViewHolder) object : null;
            }

            // When exactly two metering types are given and they include the strings "2" and "3",
            // message 0 is swapped. The check on messages.get(0) makes the swap happen only once,
            // and it still finds the metering row after an aperture insert at index 2.
            if (meteringTypes != null && meteringTypes.length == 2
                    && ((Integer) messages.get(0)).intValue()
                    == R.string.promode_parameter_metering_msg) {
                List<String> valueList = new ArrayList<>(10);
                for (String type : meteringTypes) {
                    valueList.add(type);
                }
                if (valueList.contains(String.valueOf(2))
                        && valueList.contains(String.valueOf(3))) {
                    messages.set(0, R.string.promode_parameter_metering_support_two_type);
                }
            }
            if (viewHolder == null) {
                return convertView;
            }
            // For example, with nine fixed rows, position 10 maps to extra entry 1.
            if (position < icons.size()) {
                // A zero icon id clears the image, so a recycled row does not keep an earlier
                // icon.
                if (((Integer) icons.get(position)).intValue() != 0) {
                    viewHolder.getIconView().setImageDrawable(AppUtil.getContext()
                            .getDrawable(((Integer) icons.get(position)).intValue()));
                } else {
                    viewHolder.getIconView().setImageDrawable(null);
                }
                viewHolder.getTitleView().setText(((Integer) titles.get(position)).intValue());
                String message = LocalizeUtil.getLocalizeString(AppUtil.getString(
                        ((Integer) messages.get(position)).intValue()), percentText);
                viewHolder.getMessageView().setText(message);
            } else {
                // Extra items follow the fixed items
                Object itemObject = extraItems.entrySet().toArray()[position - icons.size()];
                Map.Entry item = (itemObject instanceof Map.Entry) ? (Map.Entry) itemObject : null;
                if (item != null) {
                    viewHolder.getIconView().setImageDrawable((Drawable) item.getKey());
                    // Extra rows have no title, and the text is cleared so a recycled row does not
                    // keep an earlier title.
                    viewHolder.getTitleView().setText("");
                    viewHolder.getMessageView().setText((CharSequence) item.getValue());
                }
            }
            return convertView;
        }

        @Override
        public final void reset() {
            extraItems.clear();
        }

        /**
         * Holds a row's three child views so that each inflated row looks them up only once.
         */
        static final class ParameterViewHolder {
            private HwImageView iconView;
            private HwTextView titleView;
            private HwTextView messageView;

            public final HwImageView getIconView() {
                return iconView;
            }

            public final HwTextView getMessageView() {
                return messageView;
            }

            public final HwTextView getTitleView() {
                return titleView;
            }

            public final void setIconView(HwImageView imageview) {
                iconView = imageview;
            }

            public final void setMessageView(HwTextView textView) {
                messageView = textView;
            }

            public final void setTitleView(HwTextView textView) {
                titleView = textView;
            }
        }
    }
}
