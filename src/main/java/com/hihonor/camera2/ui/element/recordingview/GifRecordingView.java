package com.hihonor.camera2.ui.element.recordingview;

import filterDirectory.LogMessageBuilder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LogAppender;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

/**
 * Recording button overlay whose image is an animated progress ring. inflateView must run first to
 * inflate the layout, find the button and align the layout with the shutter button. After that,
 * gifStart builds a 90dp GifCircleDrawable in the DM or standard colour, sets it on the button and
 * starts its sweep.
 */
public class GifRecordingView extends RelativeLayout {
    private static final String TAG = GifRecordingView.class.getSimpleName();
    private static final float GIF_BUTTON_WIDTH = 90.0f;
    Context context;
    RelativeLayout relativeLayout;
    private ImageView gifRecordingButton;
    private RelativeLayout gifguideshutterLayout;
    private int maxWidth;
    private int color;

    public GifRecordingView(@NonNull Context context) {
        super(context);
        this.context = context;
        // A ViewGroup skips its own drawing by default, and this call turns that drawing back on.
        setWillNotDraw(false);
    }

    public GifRecordingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setWillNotDraw(false);
    }

    public GifRecordingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setWillNotDraw(false);
    }

    public void gifStart() {
        Logger.d(TAG, "gif start");
        // The ring's square side is 90dp in pixels; the drawable uses it for both the outer and
        // the inner arc bounds.
        maxWidth = AppUtil.dpToPixel(GIF_BUTTON_WIDTH);
        if (CustomConfigurationUtil.isDmSupported()) {
            color = context.getColor(R.color.gif_button_recording_dm);
        } else {
            color = context.getColor(R.color.gif_button_recording_ge);
        }
        GifCircleDrawable gifCircleDrawable = new GifCircleDrawable(maxWidth, color);
        // gifRecordingButton is only set by inflateView, so that method has to run first.
        gifRecordingButton.setImageDrawable(gifCircleDrawable);
        gifCircleDrawable.start(0, 0);
    }

    public void inflateView() {
        Object layoutInflaterService = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflaterService instanceof LayoutInflater) {
            LayoutInflater inflater = (LayoutInflater) layoutInflaterService;
            // With attachToRoot true, inflate returns the root, which is this view, so
            // relativeLayout ends up referring to this view itself.
            View decorView = inflater.inflate(R.layout.gif_recording_view, this, true);
            if (decorView instanceof RelativeLayout) {
                relativeLayout = (RelativeLayout) decorView;
            }
        }
        LogAppender.appendAndLog(LogMessageBuilder.newBuilder("inflate gifrecordingview menu, view "),
            relativeLayout == null ? "null" : "not null", TAG);
        // If no inflater service was available, nothing was inflated, so the child lookups and the
        // shutter alignment are skipped.
        if (relativeLayout == null) {
            return;
        }
        gifRecordingButton = relativeLayout.findViewById(R.id.gif_recording_button);
        gifguideshutterLayout = relativeLayout.findViewById(R.id.gif_recording_button_layout);
        // The button layout's bottom is aligned with the shutter button, with false passed as the
        // second option.
        DevkitUiUtil.alignBottomToShutterButton(gifguideshutterLayout, false);
    }
}
