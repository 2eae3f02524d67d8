/*
 * Base option view for a menu row that draws a small lock-status dot, flips the lock status on
 * long press, and turns the dot with device orientation. initView stores the two menu
 * configurations from a Runnable passed to HandlerThreadUtil.runOnHandlerUnique on the main-looper
 * initHandler. onDraw and onLongClick both read the lock status of the level-2 selected option. A
 * long press then pushes the parent option's value back through level1Configuration.changeValue.
 * Orientation events come from the bus registered in onAttachedToWindow and go through
 * setViewLayout into RotateHelper, which calls back into applyRotateDegree and triggers a redraw.
 */
package com.hihonor.camera2.ui.menu.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.constant.LockStatus;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.camera2.utils.Util;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public abstract class AbstractOptionView extends LinearLayout implements OptionView, View.OnLongClickListener {
    private static final String TAG = AbstractOptionView.class.getSimpleName();

    /**
     * Halves the width and height to find the view centre, and halves the star angle in
     * getStarPath.
     */
    private static final int DIVIDE_VALUE = 2;

    /**
     * Star point angle in degrees, converted with degree2Radian.
     */
    private static final int DEFAULT_DEGREE = 36;

    /**
     * Alpha applied by update when a disabled configuration is gray.
     */
    private static final float TRANSLUCENT_ALPHA = 0.5f;

    private static final int DOUBLE_VALUE = 2;

    /**
     * Dot offsets in dp from the view centre: 11.5dp right and 14dp up, with a 1.5dp radius; they
     * are converted to pixels on every draw.
     */
    protected static final float DOT_MARGIN_LEFT_OFFSET = 11.5f;

    protected static final float DOT_MARGIN_TOP_OFFSET = 14f;

    protected static final float DOT_RADIUS = 1.5f;

    /**
     * The alpha byte is zero, but drawLockStatus calls setAlpha(lockStatusAlpha) after setColor,
     * so a LOCKABLE dot is still drawn as opaque white (0xFFFFFFFF).
     */
    protected static final int UN_LOCKED_COLOR = 0x00FFFFFF;

    protected static final int UN_LOCKED_ALPHA = 0xFF;

    protected static final int LOCKED_ALPHA = 0xF3;

    protected final LayoutInflater inflater;

    /**
     * Must be assigned, normally in createView, before initView runs initLayout or before
     * updateSuffDescription runs, because both dereference it.
     */
    protected LinearLayout layoutMenuItem;

    /**
     * Chooses the dot colour set in initView: the product theme colour when true, otherwise
     * UN_LOCKED_COLOR.
     */
    protected boolean isDotActive = false;

    protected Handler initHandler = new Handler(Looper.getMainLooper());

    protected Handler updateHandler = new Handler(Looper.getMainLooper());

    /**
     * Wraps the subclass updateUi so it can be posted as a Runnable to a Handler.
     */
    protected Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateUi();
        }
    };

    /**
     * Set only when initView receives two non-null configurations; onLongClick searches it for the
     * option that owns level2Configuration.
     */
    private MenuConfiguration level1Configuration;

    /**
     * While this is null, onDraw, onLongClick and update all return early.
     */
    protected OptionConfiguration level2Configuration;

    protected VisibilityChangeListener onLevel2ConfigurationVisibilityChangeListener;

    protected Paint dotPaint;

    private Bus bus;

    private Path path;

    /**
     * Written by the RotateHelper callback and used by drawLockStatus to rotate the canvas about
     * the view centre.
     */
    private int currentRotateDegree;

    /**
     * Applied to dotPaint on every draw, replacing the alpha byte of whichever colour was set.
     */
    private int lockStatusAlpha = UN_LOCKED_ALPHA;

    /**
     * Keeps registration on the bus to one per attach; it is cleared on detach so that reattaching
     * registers again.
     */
    private boolean isHasRegister = false;

    /**
     * Starts at 0, so the first event with orientation 0 is ignored by setViewLayout.
     */
    private int currentOrientation = 0;

    private final RotateHelper rotateHelper;

    private OrientationChangeListener orientationChangeListener = new OrientationChangeListener();

    public AbstractOptionView(Context context) {
        this(context, null);
    }

    public AbstractOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractOptionView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * createView runs inside the superclass constructor chain, before subclass field initializers
     * and before rotateHelper exists, so it must not trigger setViewLayout; dotPaint is already
     * configured at that point.
     */
    public AbstractOptionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.inflater = LayoutInflater.from(context);
        dotPaint = new Paint();
        dotPaint.setColor(UN_LOCKED_COLOR);
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeJoin(Paint.Join.ROUND);
        dotPaint.setStrokeCap(Paint.Cap.ROUND);
        // Adds a 2px blurred shadow, 0x99 alpha black, centred under the dot so it stays visible
        // on light backgrounds.
        dotPaint.setShadowLayer(2.0f, 0.0f, 0.0f, 0x99000000);
        // LinearLayout skips onDraw by default; without this line the lock dot would never be
        // painted.
        setWillNotDraw(false);
        createView();
        setGravity(Gravity.CENTER);

        rotateHelper = new RotateHelper(this::applyRotateDegree);
    }

    /**
     * RotateHelper callback; stores the degree and requests a redraw, with no other layout change.
     */
    private void applyRotateDegree(int rotateDegree) {
        this.currentRotateDegree = rotateDegree;
        invalidate();
    }

    abstract void createView();

    protected int getTextColor(boolean isEnable) {
        if (isEnable) {
            return getContext().getColor(R.color.magic_camera_activated);
        }
        return getContext().getColor(R.color.color_tint_anti_supported);
    }

    /**
     * Weight 1 with wrap_content makes sibling items share the row's spare width equally.
     */
    protected void initLayout() {
        LinearLayout.LayoutParams layoutMenuItemParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        layoutMenuItem.setLayoutParams(layoutMenuItemParams);
    }

    /**
     * For example, 36 degrees gives 36 * π / 180 ≈ 0.628 radians.
     */
    private float degree2Radian(int degree) {
        return (float) (degree * Math.PI / 180);
    }

    /**
     * Dot centre example: for a 100x101px view, centerX = 50 + px(11.5dp) and centerY = 50 -
     * px(14dp), using integer division. The canvas is rotated about the view centre, so the dot
     * circles that centre as the orientation changes, and save/restore keep the rotation away from
     * later drawing.
     */
    private void drawLockStatus(Canvas canvas) {
        dotPaint.setAlpha(lockStatusAlpha);
        int marginLeft = AppUtil.dpToPixel(DOT_MARGIN_LEFT_OFFSET);
        float centerX = getWidth() / DIVIDE_VALUE + marginLeft;
        float centerY = getHeight() / DIVIDE_VALUE - AppUtil.dpToPixel(DOT_MARGIN_TOP_OFFSET);
        canvas.save();
        canvas.rotate(currentRotateDegree, getWidth() * 0.5f, getHeight() * 0.5f);
        canvas.drawCircle(centerX, centerY, AppUtil.dpToPixel(DOT_RADIUS), dotPaint);
        canvas.restore();
    }

    /**
     * Builds a ten-vertex closed star outline of outer size r = 3dp. The inner length is R =
     * r·sin(18°)/cos(36°) ≈ 0.309r/0.809 ≈ 0.382r. The anchor uses the same 11.5dp/14dp offsets as
     * the dot, and the path is stored in the path field on every call.
     */
    private Path getStarPath() {
        float r = Util.dpToPixel(3f, getContext());
        final float angle = degree2Radian(DEFAULT_DEGREE);
        final float R = (float) (r * Math.sin(angle / DIVIDE_VALUE) / Math.cos(angle));
        path = new Path();
        final int marginLeft = Util.dpToPixel(11.5f, getContext());
        final float centerX = getWidth() / DIVIDE_VALUE + marginLeft;
        final float centerY = getHeight() / DIVIDE_VALUE - Util.dpToPixel(14f, getContext());
        path.moveTo((float) (r * Math.cos(angle / DIVIDE_VALUE)) + centerX, centerY);
        path.lineTo((float) (r * Math.cos(angle / DIVIDE_VALUE) + R * Math.sin(angle)) + centerX,
                (float) (r - r * Math.sin(angle / DIVIDE_VALUE)) + centerY);
        path.lineTo((float) (r * Math.cos(angle / DIVIDE_VALUE) * DOUBLE_VALUE) + centerX,
                (float) (r - r * Math.sin(angle / DIVIDE_VALUE)) + centerY);
        path.lineTo((float) (r * Math.cos(angle / DIVIDE_VALUE) + R * Math.cos(angle / DIVIDE_VALUE)) + centerX,
                (float) (r + R * Math.sin(angle / DIVIDE_VALUE)) + centerY);
        path.lineTo((float) (r * Math.cos(angle / DIVIDE_VALUE) + r * Math.sin(angle)) + centerX,
                (float) (r + r * Math.cos(angle)) + centerY);
        path.lineTo((float) (r * Math.cos(angle / DIVIDE_VALUE)) + centerX, r + R + centerY);
        path.lineTo((float) (r * Math.cos(angle / DIVIDE_VALUE) - r * Math.sin(angle)) + centerX,
                (float) (r + r * Math.cos(angle)) + centerY);
        path.lineTo((float) (r * Math.cos(angle / DIVIDE_VALUE) - R * Math.cos(angle / DIVIDE_VALUE)) + centerX,
                (float) (r + R * Math.sin(angle / DIVIDE_VALUE)) + centerY);
        path.lineTo(centerX, (float) (r - r * Math.sin(angle / DIVIDE_VALUE)) + centerY);
        path.lineTo((float) (r * Math.cos(angle / DIVIDE_VALUE) - R * Math.sin(angle)) + centerX,
                (float) (r - r * Math.sin(angle / DIVIDE_VALUE)) + centerY);
        path.close();
        return path;
    }

    /**
     * The bus is fetched once and only when the context implements BusController; otherwise it
     * stays null.
     */
    private void initTheBus() {
        final Context context = getContext();
        if (bus == null && context instanceof BusController) {
            BusController busController = (BusController) context;
            bus = busController.getBus();
        }
    }

    @Override
    public void initView(MenuConfiguration level1, MenuConfiguration level2) {
        HandlerThreadUtil.runOnHandlerUnique(initHandler, new Runnable() {
            @Override
            public void run() {
                // level1 is stored before the type check, so a level2 that is not an
                // OptionConfiguration still replaces level1Configuration while leaving
                // level2Configuration unchanged.
                if (level1 == null || level2 == null) {
                    return;
                }
                level1Configuration = level1;
                if (!(level2 instanceof OptionConfiguration)) {
                    return;
                }
                level2Configuration = (OptionConfiguration) level2;
                dotPaint.setColor(isDotActive ? UiUtil.getProductThemeColor() : UN_LOCKED_COLOR);
                initLayout();
                invalidate();
                // The long-press handler is installed only after a usable level-2 configuration is
                // in place.
                setOnLongClickListener(AbstractOptionView.this);
            }
        }, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requires the context to be a BusController, since bus is dereferenced here. The current
        // orientation is applied first so the dot starts at the right angle, and only then does
        // the listener subscribe.
        if (!isHasRegister) {
            initTheBus();
            orientationChangeListener.onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
            bus.register(orientationChangeListener);
            isHasRegister = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering lets the bus drop its reference to this view's listener after detach.
        if (isHasRegister) {
            if (this.bus != null) {
                bus.unregister(orientationChangeListener);
            }
            isHasRegister = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only LOCKABLE (white dot) and LOCKED (theme-coloured dot) are drawn; every other status
        // draws nothing.
        if (level2Configuration == null) {
            return;
        }
        final LockStatus lockStatus = level2Configuration.getSelectedOption().getLockStatus();
        if (LockStatus.LOCKABLE.equals(lockStatus)) {
            dotPaint.setColor(UN_LOCKED_COLOR);
            drawLockStatus(canvas);
        } else if (LockStatus.LOCKED.equals(lockStatus)) {
            dotPaint.setColor(UiUtil.getProductThemeColor());
            drawLockStatus(canvas);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (level2Configuration == null) {
            return true;
        }
        LockStatus lockStatusNew;
        final LockStatus lockStatus = level2Configuration.getSelectedOption().getLockStatus();
        if (LockStatus.LOCKABLE.equals(lockStatus)) {
            lockStatusNew = LockStatus.LOCKED;
        } else if (LockStatus.LOCKED.equals(lockStatus)) {
            lockStatusNew = LockStatus.LOCKABLE;
        } else {
            lockStatusNew = LockStatus.UNLOCKABLE;
        }
        // The new status is stored before the parent search, so it persists even when no parent
        // option is found and nothing is redrawn.
        level2Configuration.getSelectedOption().setLockStatus(lockStatusNew);
        OptionConfiguration.Option optionTemp = null;
        if (level1Configuration instanceof OptionConfiguration) {
            OptionConfiguration option1 = (OptionConfiguration) level1Configuration;
            for (OptionConfiguration.Option option : option1.getOptions()) {
                // Reference comparison: only the option whose next-level configuration is this
                // exact object matches.
                if (level2Configuration != option.getNextLevelConfiguration()) {
                    continue;
                }
                optionTemp = option;
                break;
            }
        }
        if (optionTemp == null) {
            return true;
        }
        invalidate();
        // Re-applying the parent option's value lets level 1 react to the new lock status, and the
        // accessibility text is then rebuilt for that status.
        level1Configuration.changeValue(optionTemp.getValue());
        updateSuffDescription();
        return true;
    }

    @Override
    public void setOnLevel2ConfigurationVisibilityChangeListener(VisibilityChangeListener listener) {
        onLevel2ConfigurationVisibilityChangeListener = listener;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
    }

    public void setViewLayout(@NonNull GlobalChangeEvent.OrientationChanged event) {
        // -1 is skipped, and so is a repeated orientation. The second argument is false only for
        // the reading taken at register time in onAttachedToWindow.
        if (event.getOrientationChanged() == -1) {
            return;
        }
        if (event.getOrientationChanged() == currentOrientation) {
            return;
        }
        currentOrientation = event.getOrientationChanged();
        rotateHelper.setRotation(currentOrientation, !event.isProducedByRegisterCall());
        invalidate();
    }

    @Override
    public void update() {
        // When enabled, the view returns to full opacity. When disabled, it is greyed only if
        // isGray, but the level-2 view is hidden and the listener is told false either way.
        if (level2Configuration == null) {
            return;
        }
        if (level2Configuration.isEnabled()) {
            setAlpha(1);
            setEnabled(true);
        } else {
            if (level2Configuration.isGray()) {
                setAlpha(TRANSLUCENT_ALPHA);
                setEnabled(false);
                setChooseState(false);
            }
            if (level2Configuration.getView() != null) {
                level2Configuration.getView().setVisibility(GONE);
            }
            if (onLevel2ConfigurationVisibilityChangeListener != null) {
                onLevel2ConfigurationVisibilityChangeListener.onVisibilityChanged(false);
            }
        }
        // The redraw goes through runOnMainThread so update can be called from another thread.
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * update sub desc.
     */
    protected void updateSuffDescription() {
        // desc and lockStatus are captured now, so the delegate reports them until this method
        // runs again, as onLongClick does after each toggle.
        final String desc = level2Configuration.getSelectedOption().getDesc();
        final LockStatus lockStatus = level2Configuration.getSelectedOption().getLockStatus();
        layoutMenuItem.setLongClickable(true);
        layoutMenuItem.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK,
                        AppUtil.getString(R.string.accessibility_proMenuItem_click_suffix)));
                // An empty or null description, or UNLOCKABLE, removes the long-click action and
                // turns off long-clicking.
                if (desc == null || desc.isEmpty() || lockStatus == LockStatus.UNLOCKABLE) {
                    info.removeAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_LONG_CLICK, null));
                    layoutMenuItem.setLongClickable(false);
                    return;
                }
                // For example, desc "ISO 100" gives "ISO", inserted into the lock wording when
                // LOCKABLE and into the unlock wording for any other status.
                String[] strings = desc.split(" ");
                String description = String.format(Locale.ENGLISH, AppUtil.getString(lockStatus == LockStatus.LOCKABLE ?
                        R.string.accessibility_proMenuItem_long_click_lock_suffix :
                        R.string.accessibility_proMenuItem_long_click_unlock_suffix), strings[0]);
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_LONG_CLICK, description));
                layoutMenuItem.setLongClickable(true);
            }
        });
    }

    abstract void updateUi();

    /**
     * A non-static inner class, so a bus event can reach this view's setViewLayout.
     */
    public class OrientationChangeListener {

        @Subscribe(sticky = false)
        public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientationChangedEvent) {
            setViewLayout(orientationChangedEvent);
        }
    }


}
