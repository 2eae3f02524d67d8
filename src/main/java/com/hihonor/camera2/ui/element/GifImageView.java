/*
 * Plays an animated GIF named by a styled attribute, drawing it with android.graphics.Movie scaled
 * to fit the measure spec. init reads the resource id, decodes the Movie and takes the intrinsic
 * size from a Bitmap decoded from the same stream. onMeasure turns that size into a uniform scale,
 * and onDraw draws the current frame and invalidates, so drawing repeats for as long as a Movie is
 * present. Without a decodable resource, the view behaves as a plain ImageView.
 */
package com.hihonor.camera2.ui.element;

import styleable.AttrStyleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.MathUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * GifImageView Description:
 * This view is used to display gif picture
 *
 * <p>GifImageView对gif格式进行适配和显示
 */
public class GifImageView extends ImageView {
    /**
     * Fallback loop length in milliseconds for a Movie whose reported duration is 0.
     */
    private static final int DURATION = 1000;
    private static final String TAG = GifImageView.class.getSimpleName();
    /**
     * elapsedRealtime at the start of the current loop, where 0 means the next frame starts a new
     * loop.
     */
    private long movieStart = 0;
    private Movie movie;
    private int imageWidth;
    private int imageHeight;
    private int measuredGifWidth;
    private int measuredGifHeight;
    /**
     * Uniform factor from onMeasure that is applied to the canvas when drawing. It stays 0 until
     * the view is measured with a Movie.
     */
    private float scale;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private int getResourceId(TypedArray typedArray) {
        try {
            // Reads TypedArray's private mValue field by reflection and returns the resourceId of
            // the TypedValue it holds. Any failure, or a value of another type, yields 0, which
            // init treats as no GIF.
            Field mValueField = TypedArray.class.getDeclaredField("mValue");
            mValueField.setAccessible(true);
            Object value = mValueField.get(typedArray);
            if (value instanceof TypedValue) {
                return ((TypedValue) value).resourceId;
            }
        } catch (NoSuchFieldException | SecurityException | IllegalArgumentException
                | IllegalAccessException e) {
            Logger.e(TAG, "getResourceId failed."
                    + CameraUtil.getExceptionMessage(e));
        } catch (Exception e) {
            Logger.e(TAG, "getResourceId failed."
                    + CameraUtil.getExceptionMessage(e));
        }
        return 0;
    }

    private void init(Context context, AttributeSet attrs) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                AttrStyleables.GIF_IMAGE_VIEW);
        int resourceId = getResourceId(typedArray);
        if (resourceId != 0) {
            InputStream inputStream = getResources().openRawResource(resourceId);
            movie = Movie.decodeStream(inputStream);
            if (movie != null) {
                try {
                    // Rewinds the stream that Movie.decodeStream consumed, so BitmapFactory can
                    // decode the first frame from the start. A failed reset is only logged.
                    inputStream.reset();
                } catch (IOException e) {
                    Logger.e(TAG, "inputstream reset failed.");
                }
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                // The bitmap is needed only for its width and height, so it is recycled right
                // away.
                bitmap.recycle();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.e(TAG, "inputStream close failed.");
                }
            }
        }
        if (typedArray != null) {
            typedArray.recycle();
        }
    }


    private boolean playMovie(Canvas canvas) {
        // Frame time is the time since the loop start, modulo the duration. For example, a start
        // of 5000, a current time of 7300 and a duration of 1000 give setTime(300).
        long currentTime = SystemClock.elapsedRealtime();
        if (movieStart == 0) {
            movieStart = currentTime;
        }
        int duration = movie.duration();
        if (duration == 0) {
            duration = DURATION;
        }
        movie.setTime((int) ((currentTime - movieStart) % duration));
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Once a full duration has passed since movieStart, it is reset to 0 and the method
        // returns true, so the next call restarts timing from its own time. In the example above,
        // 2300 >= 1000 triggers this.
        if ((currentTime - movieStart) >= duration) {
            movieStart = 0;
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
        } else {
            playMovie(canvas);
            // Requests the next frame at once, so a view with a Movie keeps redrawing while it is
            // drawn.
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (movie != null) {
            // Each ratio is the image size over the available size, or 1 when that dimension is
            // UNSPECIFIED, and the larger ratio decides the scale so that both sides fit. For
            // example, a 400x200 image in a 200x200 spec gives ratios 2 and 1, a scale of 0.5 and
            // a 200x100 view.
            float scaleWidth = 1.0f;
            float scaleHeight = 1.0f;
            if (View.MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                scaleWidth = (imageWidth / (float) mWidth);
            }
            if (View.MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int mHeight = View.MeasureSpec.getSize(heightMeasureSpec);
                scaleHeight = (imageHeight / (float) mHeight);
            }
            float max = MathUtil.max(scaleHeight, scaleWidth);
            // A larger ratio of 0, as when both sides are specified and the image size is 0x0,
            // keeps the scale at 1.
            scale = max != 0 ? 1.0f / max : 1.0f;
            measuredGifWidth = (int) (imageWidth * scale);
            measuredGifHeight = (int) (imageHeight * scale);
            setMeasuredDimension(measuredGifWidth, measuredGifHeight);
        }
    }
}
