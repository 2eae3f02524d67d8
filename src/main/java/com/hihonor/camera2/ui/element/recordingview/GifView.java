/*
 * A RelativeLayout that inflates the gif_view layout into itself and hands out its child views:
 * save and exit buttons, a text field, a GifVideoView and a shadow TextView. inflateView must run
 * before any getter or listener setter, because they all look views up through relativeLayout,
 * which stays null until then. setExitButtonListener wires the exit click and also attaches the
 * length-limiting TextWatcher to the text field. That watcher trims and truncates input by a
 * weighted character count and reports each edit to CameraActivity as user interaction.
 */
package com.hihonor.camera2.ui.element.recordingview;

import logging.DebugLogger;

import filterDirectory.LogMessageBuilder;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.utils.Logger;

/**
 * Gif view
 */

public class GifView extends RelativeLayout {
    private static final String TAG = GifView.class.getSimpleName();
    /**
     * Characters from ' ' to 'z' inclusive cost one unit each in the length check; every other
     * char costs TWO_CHAR_LENGTH units.
     */
    private static final int MAX_CHAR_ASCLL = 'z';
    private static final int MIN_CHAR_ASCLL = ' ';
    /**
     * Text may total at most 14 units: 14 letters fit, but a 15th letter makes the count 15 and is
     * cut off; 7 characters outside the range total 14, and an 8th pushes the count to 16 and is
     * cut.
     */
    private static final int MAX_NUM_LENGTH = 14;
    private static final int TWO_CHAR_LENGTH = 2;
    private static final float SHADOW_LAYER_RADIUS = 1.5f;
    private static final int SHADOW_LAYER_COLOR = -16777216;

    private static final int EXIT_DELAY_TIME = 100;

    Context cameraContext;
    RelativeLayout relativeLayout;
    private TextWatcher watcher;

    public GifView(@NonNull Context context) {
        super(context);
        this.cameraContext = context;
        // ViewGroups skip onDraw by default; this turns drawing on for each constructor path.
        setWillNotDraw(false);
    }

    public GifView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.cameraContext = context;
        setWillNotDraw(false);
    }

    public GifView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.cameraContext = context;
        setWillNotDraw(false);
    }

    /**
     * add watcher to EditText
     * @param editText text field whose length is limited
     */
    private void addWatcher(final EditText editText) {
        // Only the first non-null field ever gets a watcher; later calls return early, even for a
        // different EditText.
        if (watcher != null || null == editText) {
            return;
        }
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = editText.getText();
                if (editable == null) {
                    return;
                }
                // Counting and truncation use the trimmed text, so a truncated result loses
                // leading and trailing spaces.
                String oldString = editable.toString().trim();
                int charCount = 0;
                for (int i = 0; i < oldString.length(); i++) {
                    char c = oldString.charAt(i);
                    if (c >= MIN_CHAR_ASCLL && c <= MAX_CHAR_ASCLL) {
                        charCount += 1;
                    } else {
                        charCount += TWO_CHAR_LENGTH;
                    }

                    if (charCount > MAX_NUM_LENGTH) {
                        // A supplementary character is two chars that both fall outside the range,
                        // so it costs 4 units; if the limit is crossed on its low half, the cut
                        // moves back before the high half so no lone surrogate is left.
                        int end = (i > 0 && Character.isLowSurrogate(c)
                                && Character.isHighSurrogate(oldString.charAt(i - 1))) ? i - 1 : i;
                        String newString = oldString.substring(0, end);
                        // setText re-enters onTextChanged, but the shortened string stays within
                        // 14 units, so the nested pass ends without another setText.
                        editText.setText(newString);

                        //set the cursor in the end
                        editText.setSelection(newString.length());
                        break;
                    }
                }
                // Runs on every text change, not only when text is cut.
                if (cameraContext != null && cameraContext instanceof CameraActivity) {
                    ((CameraActivity) cameraContext).onUserInteraction();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        editText.addTextChangedListener(watcher);

    }

    /**
     * get save button
     */
    public Button getButton() {
        // Throws a NullPointerException if inflateView has not set relativeLayout yet.
        return relativeLayout.findViewById(R.id.gif_save);
    }

    /**
     * get EditText view
     */
    public EditText getEditText() {
        EditText editText = relativeLayout.findViewById(R.id.gif_edit_text);
        if (editText == null) {
            return editText;
        }
        // The shadow and the visibility below are reapplied on every call, not just the first.
        editText.setShadowLayer(SHADOW_LAYER_RADIUS, 0f, 0f, SHADOW_LAYER_COLOR);

        boolean isSecureCamera = false;
        if (cameraContext instanceof CameraActivity) {
            isSecureCamera = ((CameraActivity) cameraContext).isSecureCameraIntent();
        }
        DebugLogger.logBooleanValue("isSecureCamera = ", isSecureCamera, TAG);
        // In a secure camera intent the text field is hidden rather than removed.
        if (isSecureCamera) {
            editText.setVisibility(View.GONE);
        } else {
            editText.setVisibility(View.VISIBLE);
        }

        return editText;
    }

    /**
     * get exit button
     */
    public ImageButton getExitButton() {
        return relativeLayout.findViewById(R.id.gif_view_exit_button);
    }

    /**
     * get GifVideoView
     */
    public GifVideoView getGifVideoView() {
        return relativeLayout.findViewById(R.id.gif_video_view);
    }

    /**
     * get shadow view
     */
    public TextView getShadowView() {
        return relativeLayout.findViewById(R.id.shadow_View);
    }

    /**
     * hide IME
     */
    public void hideInput() {
        Object obj = cameraContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (obj instanceof InputMethodManager) {
            InputMethodManager imm = (InputMethodManager) obj;
            // Uses this view's window token, so the keyboard is hidden only while the view is
            // attached.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * inflate GifView
     */
    public void inflateView() {
        Object obj = cameraContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (obj instanceof LayoutInflater) {
            LayoutInflater layoutInflater = (LayoutInflater) obj;
            // With attachToRoot true, inflate returns the root, which is this GifView itself, so
            // relativeLayout ends up referring to this view.
            View view = layoutInflater.inflate(R.layout.gif_view, this, true);
            if (view instanceof RelativeLayout) {
                relativeLayout = (RelativeLayout) view;
            }
        }
        androidx.appcompat.widget.LogAndDimensionHelper.appendAndLog(LogMessageBuilder.builderOf("inflate gifView menu, view "),
                relativeLayout == null ? "null" : "not null", TAG);
    }

    /**
     * set listener for exit button
     * @param exitCallback run shortly after the exit button is clicked
     */
    public void setExitButtonListener(final Runnable exitCallback) {
        View view = null;
        if (relativeLayout != null) {
            view = relativeLayout.findViewById(R.id.gif_view_exit_button);
        }

        if (view == null) {
            Logger.d(TAG, "viewPageExitButton is null");
            return;
        }
        view.setOnClickListener(view1 -> {
            Logger.d(TAG, "gif view onExit");
            // The exit callback runs 100 ms after the click through this view's handler, not right
            // away.
            postDelayed(exitCallback, EXIT_DELAY_TIME);
        });

        // getEditText also reapplies the shadow and the secure-camera visibility before the
        // watcher is added.
        EditText editText = getEditText();
        addWatcher(editText);
        editText.setOnClickListener(view12 -> {

        });
    }

    /**
     * Save button listener
     * @param saveCallback posted when the save button is clicked
     */
    public void setSaveButtonListener(final Runnable saveCallback) {
        Button button = relativeLayout.findViewById(R.id.gif_save);
        if (button != null) {
            button.setOnClickListener(view1 -> {
                // post defers the save callback to a later pass of the UI message queue instead of
                // running it inside the click.
                post(saveCallback);

            });
        } else {
            Logger.w(TAG, "saveButton is null");
        }
    }
}
