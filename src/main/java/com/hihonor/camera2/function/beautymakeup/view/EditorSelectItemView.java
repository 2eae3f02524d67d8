/*
 * Draws one selectable item tile that can also be renamed and deleted while an editor mode is on.
 * Three flags drive what is visible: selected shows the progress ring, editing shows the delete
 * button and an opaque label background, and editable lets the selection mask appear. initView
 * must run before the other members, because it looks up the child views they use. The static
 * helpers run as dialog and click callbacks. Rename and delete go through confirmation dialogs and
 * report to the EditorListener only when confirmed.
 */
package com.hihonor.camera2.function.beautymakeup.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.hihonor.camera.R;
import com.hihonor.camera2.commonui.DialogUtil;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.ui.element.selectitemview.AbstractSelectItemView;
import com.hihonor.camera2.ui.element.selectitemview.EditorInterface;
import com.hihonor.camera2.ui.element.selectitemview.SelectInterface;
import com.hihonor.camera2.ui.element.selectitemview.VibratorInterface;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.uikit.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

@SuppressLint("ViewConstructor")
public class EditorSelectItemView extends AbstractSelectItemView
        implements SelectInterface, EditorInterface, VibratorInterface {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Background and icon tints in matching order; applyColorScheme reads the same position from
     * both lists.
     */
    private static final List<Integer> BG_COLORS = Arrays.asList(
            R.color.custom_item_bg_color_0,
            R.color.custom_item_bg_color_1,
            R.color.custom_item_bg_color_2,
            R.color.custom_item_bg_color_3,
            R.color.custom_item_bg_color_4);
    private static final List<Integer> ICON_COLORS = Arrays.asList(
            R.color.custom_item_icon_color_0,
            R.color.custom_item_icon_color_1,
            R.color.custom_item_icon_color_2,
            R.color.custom_item_icon_color_3,
            R.color.custom_item_icon_color_4);
    private FunctionalImageView deleteView;
    private LinearLayout backgroundLayout;
    private HwImageView progressView;
    private FunctionalImageView maskView;
    private LinearLayout maskLayout;
    private EditorInterface.EditorListener editorListener;
    /**
     * Latest text typed in the rename dialog, copied in by the field's TextWatcher and applied
     * only on confirm.
     */
    private String newText;
    /**
     * The label as it was when the rename dialog opened, restored by revertText on cancel or
     * dismiss.
     */
    private String originalText;
    private boolean editing = false;
    private boolean selected = false;
    private boolean editable = false;

    /**
     * The message puts the current label into the confirm string. The no-op cancel runnable is
     * passed in both the second and third runnable slots, so both only close the dialog. The same
     * colorMap goes to the dialog setup and to the dialog wrapper's bind.
     */
    public static void showDeleteDialog(EditorSelectItemView view) {
        Runnable confirm = () -> confirmDelete(view);
        // Cancelling only closes the dialog.
        Runnable cancel = () -> { };
        AlertDialog.Builder builder = new AlertDialog.Builder(view.context);
        String message = String.format(Locale.ROOT, view.context.getString(R.string.dialog_delete_confirm),
                view.itemTextView.getText().toString());
        String title = view.context.getString(R.string.dialog_vlog_delete);
        HashMap<Integer, Integer> colorMap = new HashMap<>();
        colorMap.put(-1, AppUtil.getColor(R.color.magic_badge_red));
        DialogUtil.ResStringWrap resStringWrap = new DialogUtil.ResStringWrap(
                title, view.context.getString(R.string.dialog_cancel), message, colorMap);
        DialogUtil.DialogRunnableWrap wrap = new DialogUtil.DialogRunnableWrap(confirm, cancel, cancel, null, builder);
        AlertDialog dialog = DialogUtil.initDialog(view.context, resStringWrap, 0, wrap, 0);
        ActivityUtil.getUiService(view.context)
                .getDialogWrapper()
                .bind(dialog, null, true, colorMap);
    }

    /**
     * The label changes and the listener is told only here; editorListener must be set before the
     * user confirms, as it is not null-checked.
     */
    public static void confirmRename(EditorSelectItemView view) {
        view.itemTextView.setText(view.newText);
        view.editorListener.onItemRenamed(view.newText);
    }

    /**
     * Tapping the label area opens the rename dialog only while editing; otherwise the tap is
     * ignored.
     */
    public static void onEditClick(EditorSelectItemView view) {
        if (!view.editing) {
            return;
        }
        view.showRenameDialog(view.context);
    }

    public static void revertText(EditorSelectItemView view) {
        view.itemTextView.setText(view.originalText);
    }

    public static void confirmDelete(EditorSelectItemView view) {
        view.editorListener.onItemDelete();
    }

    /**
     * EditorSelectItemView
     *
     * @param context context
     * @param attrs attrs
     */
    public EditorSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any missing piece, such as a null context, a different root layout or no HwEditText, makes
     * the method return without showing a dialog.
     */
    private void showRenameDialog(Context context) {
        Optional<HwEditText> optional;
        if (context != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.editor_text_linear, null);
            if (view instanceof LinearLayout) {
                LinearLayout linear = (LinearLayout) view;
                View editTextView = linear.findViewById(R.id.editText_content);
                if (editTextView instanceof HwEditText) {
                    optional = Optional.of((HwEditText) editTextView);
                    // The field is detached from its inflated parent because Android lets a view
                    // have only one parent, and the dialog adds it as its own content.
                    linear.removeView(editTextView);
                } else {
                    optional = Optional.empty();
                }
            } else {
                optional = Optional.empty();
            }
        } else {
            optional = Optional.empty();
        }
        HwEditText editText = optional.orElse(null);
        if (editText == null) {
            return;
        }
        editText.setTextColor(context.getColor(R.color.magic_camera_card_bg));
        editText.setSingleLine(); // 限制为单行
        editText.setHorizontallyScrolling(true); // 启用水平滚动
        editText.addTextChangedListener(
                new TextWatcher() {
                    @Override // android.text.TextWatcher
                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {}

                    @Override // android.text.TextWatcher
                    public void onTextChanged(
                            CharSequence s, int start, int before, int count) {}

                    @Override // android.text.TextWatcher
                    public void afterTextChanged(Editable s) {
                        newText = s.toString();
                    }
                });
        originalText = itemTextView.getText().toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Runnable confirm = () -> confirmRename(this);
        Runnable cancel = () -> revertText(this);
        DialogUtil.DialogRunnableWrap wrap = new DialogUtil.DialogRunnableWrap(confirm, cancel, cancel, null, builder);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.alter_dialog_padding_left_right);
        DialogUtil.PaddingParamWrap paddingWrap = new DialogUtil.PaddingParamWrap(padding, 0, padding, 0);
        AlertDialog dialog = DialogUtil.initDialogWithPaddingParam(
                context, new DialogUtil.ResWrap(R.string.dialog_confirm, R.string.dialog_cancel, 0,
                        R.string.dialog_rename_title, 0),
                wrap, paddingWrap, editText, shownDialog -> {
                    // The keyboard opens on the name field as soon as the dialog shows.
                    editText.requestFocus();
                    InputMethodManager inputMethodManager = context.getSystemService(InputMethodManager.class);
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
        // The text is set after the watcher is registered, so newText starts as the current label
        // and confirming without edits keeps the same name.
        editText.setText(itemTextView.getText());
        editText.selectAll();
        ActivityUtil.getUiService(context).getDialogWrapper().bind(dialog, null, true);
    }

    @Override // com.hihonor.camera2.ui.element.selectitemview.EditorInterface
    public final boolean isInEditingState() {
        return editing;
    }

    @Override // com.hihonor.camera2.ui.element.selectitemview.EditorInterface
    public final boolean isEditable() {
        return editable;
    }

    @Override // com.hihonor.camera2.ui.element.selectitemview.EditorInterface
    public final void setEditorListener(EditorInterface.EditorListener listener) {
        editorListener = listener;
    }

    /**
     * Turning editing on shows the mask for a selected item. Turning it off leaves the mask's
     * visibility as it was.
     */
    @Override // com.hihonor.camera2.ui.element.selectitemview.EditorInterface
    public final void setEditable(boolean isEditable) {
        editable = isEditable;
        if (!isEditable) {
            return;
        }
        maskLayout.setVisibility(selected ? 0 : 8);
    }

    @Override // com.hihonor.camera2.ui.element.selectitemview.EditorInterface
    public final void setEditorStatus(boolean isEditing) {
        editing = isEditing;
        if (isEditing) {
            itemTextView.getBackground().setAlpha(255);
            deleteView.setVisibility(0);
            if (!selected) {
                return;
            }
            maskLayout.setVisibility(8);
            return;
        }
        itemTextView.getBackground().setAlpha(0);
        deleteView.setVisibility(8);
        if (!selected) {
            return;
        }
        maskLayout.setVisibility(0);
    }

    @Override // com.hihonor.camera2.ui.element.selectitemview.VibratorInterface
    public final void doVibrator() {
        if (!selected || editable) {
            VibrateUtil.doClick();
        }
    }

    @Override
    public void initView() {
        super.initView();
        deleteView = findViewById(R.id.delete_view);
        backgroundLayout = findViewById(R.id.item_background);
        progressView = findViewById(R.id.progress_view);
        maskLayout = findViewById(R.id.item_mask_background);
        maskView = findViewById(R.id.iv_mask_item_view);
        // Auto-mirroring lets the mask icon flip with the layout direction set on the next line.
        maskView.getDrawable().setAutoMirrored(true);
        maskView.setLayoutDirection(3);
        ((LinearLayout) findViewById(R.id.text_view_zone_layout))
                .setOnClickListener(view -> onEditClick(this));
        deleteView.setOnClickListener(view -> showDeleteDialog(this));
    }

    @Override // com.hihonor.camera2.ui.element.selectitemview.AbstractSelectItemView
    protected void setDefaultItemViewParams() {
        super.setDefaultItemViewParams();
        ViewGroup.LayoutParams params = backgroundLayout.getLayoutParams();
        int backgroundSize = BACKGROUND_LAYOUT_SIZE;
        params.height = backgroundSize;
        params.width = backgroundSize;
        backgroundLayout.setLayoutParams(params);
        ViewGroup.LayoutParams params2 = maskLayout.getLayoutParams();
        int maskSize = BACKGROUND_LAYOUT_SIZE;
        params2.height = maskSize;
        params2.width = maskSize;
        maskLayout.setLayoutParams(params2);
        ViewGroup.LayoutParams params3 = progressView.getLayoutParams();
        int progressSize = BACKGROUND_LAYOUT_SIZE;
        params3.height = progressSize;
        params3.width = progressSize;
        progressView.setLayoutParams(params3);
        ViewGroup.LayoutParams params4 = maskView.getLayoutParams();
        int iconSize = ICON_SIZE;
        params4.height = iconSize;
        params4.width = iconSize;
        maskView.setLayoutParams(params4);
        progressView.setImageResource(R.drawable.select_item_view_progress_circle);
    }

    @Override // com.hihonor.camera2.ui.element.selectitemview.AbstractSelectItemView
    protected void setFlipItemViewParams() {
        super.setFlipItemViewParams();
        ViewGroup.LayoutParams params = backgroundLayout.getLayoutParams();
        int backgroundSize = FLIP_BACKGROUND_LAYOUT_SIZE;
        params.height = backgroundSize;
        params.width = backgroundSize;
        backgroundLayout.setLayoutParams(params);
        ViewGroup.LayoutParams params2 = maskLayout.getLayoutParams();
        int maskSize = FLIP_BACKGROUND_LAYOUT_SIZE;
        params2.height = maskSize;
        params2.width = maskSize;
        maskLayout.setLayoutParams(params2);
        ViewGroup.LayoutParams params3 = progressView.getLayoutParams();
        int progressSize = FLIP_BACKGROUND_LAYOUT_SIZE;
        params3.height = progressSize;
        params3.width = progressSize;
        progressView.setLayoutParams(params3);
        ViewGroup.LayoutParams params4 = maskView.getLayoutParams();
        int iconSize = FLIP_ICON_SIZE;
        params4.height = iconSize;
        params4.width = iconSize;
        maskView.setLayoutParams(params4);
        progressView.setImageResource(R.drawable.flip_select_item_view_progress_circle);
    }

    @Override // com.hihonor.camera2.ui.element.selectitemview.SelectInterface
    public final void setSelectStatus(boolean isSelect) {
        selected = isSelect;
        if (!editing && editable) {
            maskLayout.setVisibility(isSelect ? 0 : 8);
        }
        progressView.setVisibility(selected ? 0 : 8);
    }

    @Override // com.hihonor.camera2.ui.element.selectitemview.AbstractSelectItemView
    public final AbstractSelectItemView setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            itemTextView.setText(title);
            setContentDescription(title);
        }
        return super.setTitle(title);
    }

    @Override // com.hihonor.camera2.ui.element.selectitemview.AbstractSelectItemView
    public final AbstractSelectItemView setTitle(int resId) {
        itemTextView.getBackground().setAlpha(0);
        return this;
    }

    /**
     * 按索引为单元应用对应的色彩
     *
     * @param index 色彩索引，从50开始
     */
    public final void applyColorScheme(int index) {
        // Indexes start at 50, so 52 maps to position 2 in both color lists, and anything above 54
        // returns without changing colors.
        int value = index - 50;
        if (value > 4) {
            return;
        }
        Drawable textIcon = itemImageView.getDrawable();
        Drawable iconSrc = changeDrawableColor(textIcon, ICON_COLORS.get(value));
        itemImageView.setImageDrawable(iconSrc);
        // The background is reloaded from resources and tinted, while the icon tint is applied to
        // the drawable already on the image view.
        Drawable bg = ContextCompat.getDrawable(context, R.drawable.select_item_view_custom_bg);
        Drawable lineBg = changeDrawableColor(bg, BG_COLORS.get(value));
        backgroundLayout.setBackground(lineBg);
        requestLayout();
    }
}
