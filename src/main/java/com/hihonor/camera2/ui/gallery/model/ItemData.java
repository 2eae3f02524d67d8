/*
 * Holds the observable state of one gallery thumbnail (file path or bitmap, media type,
 * orientations, aspect ratio, gallery width, layout direction) and supplies static data-binding
 * adapters that turn those values into a Glide load, view sizes, a view rotation, a fade-in and
 * the padding of a delete button. Setters such as setOrientation, setImageRatio and
 * setGalleryWidth only update ObservableFields, so relayout happens when bound adapters are re-run
 * with the new values. A click runs the per-instance listener: it drops the click while video is
 * recording or a capture is processing, reports the action, then opens the gallery with a
 * MediaStore URI from getPictureUri plus the item's id. Subclasses can override getPictureUri to
 * choose the collection differently.
 */
package com.hihonor.camera2.ui.gallery.model;

import format.StringFormatter;

import support.LogMessageBuilder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.signature.ObjectKey;
import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.BaseFlow;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.platform.service.VideoRecordService;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.UriUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.util.AnimatorExpendUtil;

public class ItemData {
    public static final int FRAME_LAYOUT_SIZE_TOLERANCE = 2;
    public static final int BUTTON_SIZE = AppUtil.getDimensionPixelSize(
            R.dimen.stents_lite_gallery_selsct_more_width);
    public static final int DEFAULT_BUTTON_SIZE = AppUtil.getDimensionPixelSize(
            R.dimen.stents_switch_screen_button_size);
    public static final int BUTTON_SMALL_MARGIN = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_vertical_middle);
    /**
     * Type value for the "select more" entry; it is not one of the TYPE_* cases, so
     * ItemData.getPictureUri returns null for it and checkIsSelectMoreItem reports its clicks.
     */
    public static final int SELECT_MORE = 2;
    /**
     * Values stored in localHalfScreen; only UPPER_HALF_SCREEN is compared against, in
     * setDeleteContentLayout.
     */
    public static final int UPPER_HALF_SCREEN = 0;
    public static final int LOWER_HALF_SCREEN = 1;
    private static final String TAG = ItemData.class.getSimpleName();
    /**
     * Cap in pixels on each side of the Glide override size, applied after loadBitmap doubles the
     * view size.
     */
    private static final int LOAD_BITMAP_MAX_SIZE = 20000;
    private static final long ANIMATION_DURATION_TIME = 400;
    /**
     * Media type codes read by getPictureUri; images and flip images map to the image collection,
     * videos and flip videos to the video collection.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_FLIP_VIDEO = 3;
    public static final int TYPE_FLIP_IMAGE = 4;
    /**
     * Device orientation in degrees; setOrientation and the layout adapters test only for 90 and
     * 270 as landscape.
     */
    public ObservableField<Integer> orientation = new ObservableField<>(0);
    public ObservableField<String> path = new ObservableField<>();
    protected String mimeType;
    /**
     * Appended to the MediaStore collection URI on click; the uniqueId binding adapter hides the
     * thumbnail while this is empty.
     */
    private ObservableField<String> uniqueId = new ObservableField<>();
    private int type = TYPE_IMAGE;
    private int image = R.drawable.ic_hncamera_preview_adjust_1_regular;
    private ObservableField<Bitmap> bitmap = new ObservableField<>();
    private ObservableField<Integer> bitmapOrientation = new ObservableField<>(0);
    private ObservableField<Boolean> isHaveBigImage = new ObservableField<>(true);
    private ObservableField<Integer> viewWidth = new ObservableField<>(1);
    private ObservableField<Integer> viewHeight = new ObservableField<>(1);
    /**
     * Set by setOrientation to 0 only in landscape with a real horizontal switch, else 1; feeds
     * the button sizing in setDeleteContentLayout.
     */
    private ObservableField<Integer> localHalfScreen = new ObservableField<>(1);
    /**
     * Used as width divided by height: with no rotation a vertical item gets height = width /
     * ratio.
     */
    private ObservableField<Float> imageRatio = new ObservableField<>(1F);
    private ObservableField<Integer> contentRatio = new ObservableField<>(0);
    /**
     * Starts at the design default and is recomputed by setOrientation on square-fold and
     * inward-fold products.
     */
    private ObservableField<Integer> galleryWidth =
            new ObservableField<>(UiDesignData.getGalleryWidth());
    /**
     * When true, the layout adapters treat the gallery width value as the item's height and derive
     * the width from the ratio.
     */
    private ObservableField<Boolean> horizontal = new ObservableField<>(false);
    private String title;
    private String hash;
    private long dataTaken;
    /**
     * Built per instance and captures this, so each item navigates with its own id and type;
     * setClickListenerGoToGallery can replace it.
     */
    private View.OnClickListener clickListenerGoToGallery = v -> onGalleryClick(v, this);
    protected static final String IMAGE = "image/";
    protected static final String VIDEO = "video/";

    /**
     * Static bridge so a listener or binding expression can start navigation for a given item.
     */
    public static void onGalleryClick(View v, ItemData itemData) {
        itemData.navigateToGallery(v);
    }

    /**
     * True only when the current mode's capture flow is a BaseFlow reporting processing; any other
     * flow counts as not processing.
     */
    private boolean isInCaptureProcessing(FunctionEnvironmentInterface env) {
        Mode.CaptureFlow flow = env.getMode().getCaptureFlow();
        return flow instanceof BaseFlow && ((BaseFlow) flow).isInCaptureProcessing();
    }

    /**
     * Either a one-take recording (including paused) or a regular recording in pre-process or
     * progress blocks navigation; both services are dereferenced directly, so both must be
     * registered.
     */
    private boolean isVideoRecording(FunctionEnvironmentInterface env) {
        OneTakeVideoStateService oneTakeVideoState
                = env.getPlatformService().getService(OneTakeVideoStateService.class);
        VideoRecordService videoService
                = env.getPlatformService().getService(VideoRecordService.class);
        return oneTakeVideoState.isVideoRecordingOrPause()
                || videoService.isPreProcessOrRecording();
    }

    /**
     * Steps run in a fixed order: busy guard, read extras, report the click, build the URI, open
     * the gallery, then report a select-more click.
     */
    private void navigateToGallery(View v) {
        Logger.i(TAG, "click to gallery " + uniqueId.get() + " path " + path.get());
        Context context = v.getContext();
        final FunctionEnvironmentInterface functionEnvironment =
                ActivityUtil.getUiService(context).getFunctionEnvironment();
        // A null function environment skips the busy check entirely, so the click proceeds.
        if (functionEnvironment != null
                && (isVideoRecording(functionEnvironment)
                || isInCaptureProcessing(functionEnvironment))) {
            Logger.d(TAG, "video recording, ignore click");
            return;
        }
        Bundle extras = ActivityUtil.getCameraEnvironment(context).get(Bundle.class);
        Uri pictureUri = getPictureUri();
        // The click is reported before the URI is checked, so it is reported even when no
        // navigation follows.
        final Object action = ActivityUtil.getCameraEnvironment(context).get(PlatformService.class)
                .getService(UserActionService.class);
        if (action instanceof UserActionService.ActionCallback) {
            ((UserActionService.ActionCallback) action).onAction(
                    UserActionService.UserAction.ACTION_CLICK_LITE_GALLERY, true);
        }
        String transUri = uniqueId.get();
        // A null collection URI (type with no mapping) skips navigation, but checkIsSelectMoreItem
        // still runs below.
        if (pictureUri != null) {
            if (TextUtils.isEmpty(transUri)) {
                // An item without an id falls back to an id derived from its title; if that is
                // also empty, nothing is opened.
                transUri = UriUtil.getTempUniqueId(title);
            }
            if (!TextUtils.isEmpty(transUri)) {
                // For example, an image item with id "42" yields the external images content URI
                // with "/42" appended.
                Uri uri = Uri.withAppendedPath(pictureUri, transUri);
                // The view carries the target URI string as its tag while it is handed to
                // transToGallery.
                v.setTag(uri.toString());
                Util.transToGallery(context, extras, uri, v);
            }
        }
        checkIsSelectMoreItem();
    }

    private void checkIsSelectMoreItem() {
        if (getType() == SELECT_MORE) {
            ReporterWrap.clickLiteGalleryDataToShowMore();
        }
    }

    public void setUiStyle(UiStyle uiStyle) {

    }

    public void setUiType(UiType uiType) {

    }

    public ObservableField<Integer> getLocalHalfScreen() {
        return localHalfScreen;
    }

    /**
     * Replaces the field object itself rather than its value, so anything still holding the
     * previous field keeps reading that one.
     */
    public void setLocalHalfScreen(ObservableField<Integer> localHalfScreen) {
        this.localHalfScreen = localHalfScreen;
    }

    public ObservableField<String> getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId.set(uniqueId);
    }

    /**
     * Stores the orientation, then on square-fold products forces vertical layout and picks the
     * gallery width; on inward-fold products picks width and direction by UI style; finally sets
     * localHalfScreen. If both product checks were true, the inward-fold values would win because
     * they are applied second.
     */
    public void setOrientation(int orientation) {
        this.orientation.set(orientation);
        UiDataModel model = UiDataModel.getInstance();
        if (CustomConfigurationUtil.isFoldProdSquare()) {
            setHorizontal(false);
            // Landscape uses the TAH_FULL_STENTS lite-gallery layout width only when the UI type
            // is TAH_FULL and the real horizontal switch is off; every other case keeps the design
            // default width.
            setGalleryWidth(orientation == 90
                    || orientation == 270
                    ? model.getUiInfo().uiType != UiType.TAH_FULL
                    || model.getTahFullStentsUiData().isRealHorizontalSwitch()
                    ? UiDesignData.getGalleryWidth()
                    : (int) model.geUiData(UiStyle.TAH_FULL_STENTS).
                    getViewLayoutInfo(ViewLabel.LITE_GALLERY, orientation).getWidth().get()
                    : UiDesignData.getGalleryWidth());
        }
        if (CustomConfigurationUtil.isInwardFoldProductV()) {
            if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP) {
                setGalleryWidth(UiDesignData.getGalleryWidth());
                setHorizontal(false);
            } else {
                // In horizontal mode the adapters read galleryWidth as the item height, so a
                // gallery height dimension is stored here, the small-rect variant on small
                // screens.
                setGalleryWidth(LogMessageBuilder.isSmallScreen()
                        ? UiDesignData.getSmallRectGalleryHeight() : UiDesignData.getGalleryHeight());
                setHorizontal(true);
            }
        }
        // localHalfScreen becomes UPPER_HALF_SCREEN only in landscape with the real horizontal
        // switch on; portrait always gets 1.
        if (orientation == 90
                || orientation == 270) {
            if (model.getTahFullStentsUiData().isRealHorizontalSwitch()) {
                localHalfScreen.set(0);
            } else {
                localHalfScreen.set(1);
            }
        } else {
            localHalfScreen.set(1);
        }
    }

    public ObservableField<Bitmap> getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap.set(bitmap);
    }

    public ObservableField<Integer> getOrientation() {
        return orientation;
    }

    public ObservableField<String> getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path.set(path);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDataTaken(long dataTaken) {
        this.dataTaken = dataTaken;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setIsHaveBigImage(boolean flag) {
        isHaveBigImage.set(flag);
    }

    public ObservableField<Boolean> getIsHaveBigImage() {
        return isHaveBigImage;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth.set(viewWidth);
    }

    /**
     * Like setLocalHalfScreen, swaps the field object instead of setting its value.
     */
    public void setViewHeight(ObservableField<Integer> viewHeight) {
        this.viewHeight = viewHeight;
    }

    public ObservableField<Integer> getViewWidth() {
        return viewWidth;
    }

    public ObservableField<Integer> getViewHeight() {
        return viewHeight;
    }

    public void stopPlayingVideo() {
    }

    /**
     * Computes the on-screen item size from width, ratio and rotations, then asks Glide for twice
     * that size. Example, vertical, rotation 0, width 100, ratio 0.75, content rotation 0: height
     * = 100 / 0.75 = 133, width 100, so the request is 200 x 266. The signature combines path and
     * bitmap orientation, so a new orientation forces a reload of the same path; a null path
     * contributes the text "null".
     */
    @BindingAdapter(requireAll = false, value = {"loadBitmap",
            "loadImagePath", "bitmapOrientation", "loadRotation",
            "loadGalleryWidth", "loadImageRatio", "loadContentRotation", "loadHorizontal"})
    public static void loadBitmap(HwImageView imageView, Bitmap bitmap,
                                  String path, int bitmapOrientation, int rotation,
                                  int width, float ratio, int contentRotation, boolean horizontal) {
        boolean isLandscape = rotation == 90
                || rotation == 270;
        // The modulo maps 450 to 90, but a negative angle stays negative and is not treated as a
        // quarter turn.
        contentRotation = contentRotation % 360;
        boolean isReverseContent = contentRotation == 90
                || contentRotation == 270;
        float ratioRadio = ratio;
        // Content turned a quarter turn has its width and height exchanged, so the ratio is
        // inverted; a zero ratio is left as is and each division below uses 1 in its place.
        if (isReverseContent && ratioRadio != 0) {
            ratioRadio = 1 / ratioRadio;
        }
        int viewWidth;
        int viewHeight;
        if (horizontal) {
            viewHeight = width;
            viewWidth = (int) (isLandscape
                    ? width / (ratioRadio != 0 ? ratioRadio : 1F) : width * ratioRadio);
        } else {
            viewHeight = (int) (isLandscape
                    ? width * ratioRadio : width / (ratioRadio != 0 ? ratioRadio : 1F));
            viewWidth = width;
        }
        // Doubling then capping at LOAD_BITMAP_MAX_SIZE bounds the decoded size for very wide or
        // zero-ratio cases.
        viewWidth *= 2;
        viewWidth = Math.min(viewWidth, LOAD_BITMAP_MAX_SIZE);
        viewHeight *= 2;
        viewHeight = Math.min(viewHeight, LOAD_BITMAP_MAX_SIZE);
        RequestBuilder<Drawable> requestBuilder;
        Context context = imageView.getContext();
        // The bitmap is loaded only when there is no path; otherwise the path takes priority and
        // the bitmap argument is ignored.
        if (TextUtils.isEmpty(path)) {
            requestBuilder = Glide.with(context).load(bitmap)
                    .signature(new ObjectKey(path + bitmapOrientation));
        } else {
            requestBuilder = Glide.with(context).load(path)
                    .signature(new ObjectKey(path + bitmapOrientation));
        }

        // The current drawable is the placeholder, so the old picture stays visible during the
        // load; FIT_XY then stretches the result to the view bounds.
        requestBuilder.override(viewWidth, viewHeight)
                .placeholder(imageView.getDrawable()).into(imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * An empty id makes the thumbnail fully transparent; a later non-empty id fades it in only if
     * it was fully transparent, otherwise it is simply made opaque.
     */
    @BindingAdapter("uniqueId")
    public static void loadBitmap(HwImageView imageView, String uniqueId) {
        if (TextUtils.isEmpty(uniqueId)) {
            imageView.setAlpha(0F);
        } else {
            if (imageView.getAlpha() == 0F) {
                AnimatorExpendUtil.fadeIn(imageView, ANIMATION_DURATION_TIME, 0,
                        new AnimatorExpendUtil.AnimatorEndListener() {
                            @Override
                            public void onEnd() {
                                // Forces full opacity when the fade finishes.
                                imageView.setAlpha(1F);
                            }
                        });
            } else {
                imageView.setAlpha(1F);
            }
        }
    }

    /**
     * Acts only on RelativeLayout params. Item height is computed as in the vertical case of
     * loadBitmap; the horizontal flag is not considered here. Portrait, 180 degrees or the upper
     * half use DEFAULT_BUTTON_SIZE, other landscape cases BUTTON_SIZE.
     */
    @BindingAdapter({"deleteRotation", "localHalfScreen", "deleteGalleryWidth", "deleteImageRatio",
            "deleteContentRotation"})
    public static void setDeleteContentLayout(View view, int rotation, int localHalfScreen,
                                              int width, float ratio, int contentRatio) {
        ViewGroup.LayoutParams rlParams = view.getLayoutParams();
        if (rlParams instanceof RelativeLayout.LayoutParams) {
            final boolean isLandScape = rotation == 90
                    || rotation == 270;
            contentRatio = contentRatio % 360;
            boolean isReverseContentRotation =
                    contentRatio == 90
                            || contentRatio == 270;
            if (isReverseContentRotation && ratio != 0) {
                ratio = 1 / ratio;
            }
            final int viewHeight = (int) (isLandScape
                    ? width * ratio : width / (ratio != 0 ? ratio : 1F));
            final int buttonMarginSmall = BUTTON_SMALL_MARGIN;
            int buttonSize;
            int margin = buttonMarginSmall;
            if (localHalfScreen == UPPER_HALF_SCREEN
                    || rotation == 0
                    || 180 == rotation) {
                buttonSize = DEFAULT_BUTTON_SIZE;
                ((RelativeLayout.LayoutParams) rlParams).height = buttonSize;
                ((RelativeLayout.LayoutParams) rlParams).width = buttonSize;
                // When the item is shorter than the button, padding shrinks to centre the button's
                // inner area. Example: button 40, small margin 8, height 30 gives (30 - 24) / 2 =
                // 3; height 20 gives -2.
                if (viewHeight < buttonSize) {
                    margin = (viewHeight - (buttonSize - 2 * buttonMarginSmall)) / 2;
                }
            } else {
                buttonSize = BUTTON_SIZE;
                ((RelativeLayout.LayoutParams) rlParams).height = buttonSize;
                ((RelativeLayout.LayoutParams) rlParams).width = buttonSize;
                if (viewHeight < buttonSize) {
                    margin = (viewHeight - (buttonSize - 2 * buttonMarginSmall)) / 2;
                }
            }
            // A negative margin means the inner area cannot fit, so the button is hidden and
            // padding is clamped to 0.
            if (margin < 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            margin = Math.max(0, margin);
            view.setPadding(margin, margin, margin, margin);
            view.setLayoutParams(rlParams);
        }
    }

    public ObservableField<Float> getImageRatio() {
        return imageRatio;
    }

    public void setImageRatio(float imageRatio) {
        this.imageRatio.set(imageRatio);
    }

    public ObservableField<Integer> getContentRatio() {
        return contentRatio;
    }

    public void setContentRatio(int contentRatio) {
        StringFormatter.log("setContentRatio:UiMark contentRatio: ",
                contentRatio, TAG);
        this.contentRatio.set(contentRatio);
    }

    public View.OnClickListener getClickListenerGoToGallery() {
        return clickListenerGoToGallery;
    }

    public void setClickListenerGoToGallery(View.OnClickListener clickListenerGoToGallery) {
        this.clickListenerGoToGallery = clickListenerGoToGallery;
    }

    /**
     * Sizes the item's holder view. Example, vertical, portrait, width 100, ratio 0.5, no content
     * rotation: width 98, height 98 / 0.5 = 196. In landscape the ratio multiplies instead, and a
     * zero ratio there yields a zero dimension because only divisions are guarded.
     */
    @BindingAdapter({"setRotation", "galleryWidth", "imageRatio",
            "contentRotation", "galleryHorizontal"})
    public static void setGalleryItemHolderLayout(View view, int deviceRotation, int width,
                                                  float imageRatio,
                                                  int contentRotation, boolean horizontal) {
        boolean swapWidthHeight =
                deviceRotation == 90
                        || deviceRotation == 270;
        contentRotation = contentRotation % 360;
        boolean isReverseContentRotation = contentRotation == 90
                || contentRotation == 270;
        if (isReverseContentRotation && imageRatio != 0) {
            imageRatio = 1 / imageRatio;
        }
        ViewGroup.LayoutParams layoutParams;
        if (horizontal) {
            layoutParams = view.getLayoutParams();
            // define layout height = width;
            layoutParams.height = width;
            // define layout width = width / ratio
            // (if swapWidthHeight is true)
            layoutParams.width = (int) (swapWidthHeight
                    ? width / (imageRatio != 0 ? imageRatio : 1F) : width * imageRatio);
        } else {
            int vWidth = width - 2;
            layoutParams = view.getLayoutParams();
            layoutParams.width = vWidth;
            layoutParams.height = (int) (swapWidthHeight
                    ? vWidth * imageRatio : vWidth / (imageRatio != 0 ? imageRatio : 1F));
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Rotates the content view against the device (90 becomes 270 and 270 becomes 90; other angles
     * pass unchanged) and sizes it before rotation. Example, vertical, device 90, width 100, ratio
     * 0.75: height 100 and width 75, which after the 270 degree rotation appears 100 wide and 75
     * tall.
     */
    @BindingAdapter({"setContentRotation", "galleryContentWidth", "imageContentRatio",
            "contentDataRotation", "contentHorizontal"})
    public static void setItemContentLayout(View view, int deviceRotation, int width,
                                            float imageRatio, int contentRotation,
                                            boolean horizontal) {
        float rotationAngle = deviceRotation;
        if (deviceRotation == 90) {
            rotationAngle = 270;
        } else if (deviceRotation == 270) {
            rotationAngle = 90;
        }
        view.setRotation(rotationAngle);
        boolean swapWidthHeight =
                deviceRotation == 90
                        || deviceRotation == 270;
        contentRotation = contentRotation % 360;
        boolean isReverseContentRotation = contentRotation == 90
                || contentRotation == 270;
        if (isReverseContentRotation && imageRatio != 0f) {
            imageRatio = 1f / imageRatio;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // define layout width = width
        // define layout height = width / ratio
        // (if horizontal is false and swapWidthHeight is false)
        if (horizontal) {
            if (swapWidthHeight) {
                // A zero ratio is replaced by 1 only in the branches that divide; the multiplying
                // branches keep it and give zero width.
                imageRatio = imageRatio == 0 ? 1 : imageRatio;
                layoutParams.width = width;
                layoutParams.height = (int) (width / imageRatio);
            } else {
                layoutParams.height = width;
                layoutParams.width = (int) (width * imageRatio);
            }
        } else {
            if (!swapWidthHeight) {
                imageRatio = imageRatio == 0 ? 1 : imageRatio;
                layoutParams.width = width;
                layoutParams.height = (int) (width / imageRatio);
            } else {
                layoutParams.height = width;
                layoutParams.width = (int) (width * imageRatio);
            }
        }
        view.setLayoutParams(layoutParams);
    }

    public ObservableField<Integer> getGalleryWidth() {
        return galleryWidth;
    }

    public void setGalleryWidth(int galleryWidth) {
        this.galleryWidth.set(galleryWidth);
    }

    public ObservableField<Boolean> getHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal.set(horizontal);
    }

    public void setBitmapOrientation(Integer bitmapOrientation) {
        this.bitmapOrientation.set(bitmapOrientation);
    }

    public ObservableField<Integer> getBitmapOrientation() {
        return bitmapOrientation;
    }

    public long getDataTaken() {
        return dataTaken;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * Chooses the MediaStore collection from type; any other type, including SELECT_MORE, returns
     * null, and navigateToGallery then skips opening the gallery.
     */
    protected Uri getPictureUri() {
        Uri pictureUri = null;
        switch (type) {
            case TYPE_IMAGE:
            case TYPE_FLIP_IMAGE:
                pictureUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
            case TYPE_VIDEO:
            case TYPE_FLIP_VIDEO:
                pictureUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            default:
                Logger.d(TAG, "getPictureUri: Ignore this case.");
                break;
        }
        return pictureUri;
    }
}
