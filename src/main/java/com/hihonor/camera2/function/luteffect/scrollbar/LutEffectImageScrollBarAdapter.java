/*
 * Backs a horizontal picker of LUT effect thumbnails, tracking the selected effect value, the
 * previous value and the selected position. initData loads the items and the persisted value.
 * setValueByPosition, setValueByKey or setValue change the selection, persist it, notify the
 * scroll-bar listener and post a refresh of the selected mark. In movie mode it also drives demo
 * video playback through PlayerCallBack and shows or hides a per-item selected mark. Orientation
 * events arrive from the bus and flow through RotateHelper into onRotationChanged, which
 * re-rotates bound item views. The constructor registers bus and animator listeners that only
 * destroy removes, so destroy must be called when the adapter is dropped.
 */
package com.hihonor.camera2.function.luteffect.scrollbar;

import format.StringFormatter;

import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import lutitem.LutValueResolver;
import lutitem.VideoSurface;


import logging.LogFormatter;

import util.KeyJoiner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.commonui.RotatableImageView;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.luteffect.player.PlayerCallBack;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.util.AnimatorManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public final class LutEffectImageScrollBarAdapter extends RecyclerView.Adapter {
    public static final int initialPosition = 0;
    /**
     * Item size in pixels from dimension resources, read once in the static block; rotateItemView
     * swaps width and height for sideways movie-mode orientations.
     */
    private static final int itemHeight;
    private static final int itemWidth;
    private OnScrollBarChangedListener changedListener;
    private final Bus bus;
    private final RotateHelper rotateHelper;
    private final FunctionEnvironmentInterface functionEnvironment;
    private final PlayerCallBack playerCallBack;
    private final String modeName;
    private final LutEffectImageScrollBar.Persister persister;
    private final Context context;
    private boolean skipDemoVideo = false;
    /**
     * Written through the synchronized setCurrentItemPosition; onBindViewHolder also resyncs it to
     * the position bound for the current value.
     */
    private int currentPosition = 0;
    /**
     * currentDegree is the degree last delivered by RotateHelper and is reapplied on bind;
     * realDegree is the raw orientation from the latest event and is what movie mode rotates by.
     */
    private volatile int currentDegree;
    private volatile int realDegree;
    private String currentValue;
    /**
     * Starts empty rather than null because onBindViewHolder calls previousValue.equals.
     */
    private String previousValue = "";
    private OnItemClickListener itemClickListener;
    /**
     * Backing storage that loadItems refills; after loading, items points at this same list.
     */
    private final ArrayList sourceItems = new ArrayList(10);
    /**
     * Maps an adapter position (boxed Integer) to the holder currently bound there, so marks can
     * be toggled without rebinding.
     */
    private final LinkedHashMap holderMap = new LinkedHashMap(16);
    /**
     * Volatile so a list reference swapped by loadItems is seen by other threads reading the
     * adapter.
     */
    private volatile List<VideoSurface> items = new ArrayList(10);

    public LutEffectImageScrollBarAdapter(Context context, FunctionEnvironmentInterface functionEnvironment,
                                    LutEffectImageScrollBar.Persister persister, PlayerCallBack playerCallBack) {
        this.context = context;
        this.persister = persister;
        this.playerCallBack = playerCallBack;
        this.modeName = functionEnvironment.getMode().getModeName();
        this.functionEnvironment = functionEnvironment;
        this.bus = functionEnvironment.getBus();
        // Subscribes onOrientationChanged; destroy unregisters it.
        this.bus.register(this);
        // RotateHelper reports settled degrees back into onRotationChanged for this adapter.
        this.rotateHelper = new RotateHelper(degree -> onRotationChanged(this, degree));
        // Applies the orientation already in effect, since no event may arrive until the device
        // turns again.
        HandlerThreadUtil.runOnMainThread(() -> refreshOrientation(this));
        // AnimatorManager is shared, so this end listener stays attached until destroy clears it.
        AnimatorManager.getInstance().setEndListener(() -> commitValueAndUpdatePlayer(this));
    }

    static {
        itemWidth = AppUtil.getDimensionPixelSize(R.dimen.movie_lut_effect_item_width);
        itemHeight = AppUtil.getDimensionPixelSize(R.dimen.movie_lut_effect_item_height);
    }

    /**
     * Rotates every bound holder on each step, then resyncs position, rebinds and shows the bar
     * only on right-angle multiples: 180 gives 180 % 360 = 180 and 180 % 90 = 0, so it resyncs,
     * while 45 does not. A negative -90 also passes, because -90 % 90 is 0 in Java.
     */
    public static void onRotationChanged(LutEffectImageScrollBarAdapter lutEffectImageScrollBarAdapter, int currentDegree) {
        lutEffectImageScrollBarAdapter.currentDegree = currentDegree;
        Iterator it = lutEffectImageScrollBarAdapter.holderMap.values().iterator();
        while (it.hasNext()) {
            lutEffectImageScrollBarAdapter.rotateItemView((ItemViewHolder) it.next(), currentDegree);
        }
        if (((currentDegree % 360) % 90) == 0) {
            lutEffectImageScrollBarAdapter.setCurrentItemPosition(lutEffectImageScrollBarAdapter.getPositionByValue(lutEffectImageScrollBarAdapter.currentValue));
            lutEffectImageScrollBarAdapter.notifyDataSetChanged();
            OnScrollBarChangedListener onScrollBarChangedListener = lutEffectImageScrollBarAdapter.changedListener;
            if (onScrollBarChangedListener != null) {
                onScrollBarChangedListener.onScrollBarShown(true);
            }
        }
    }

    /**
     * Static wrapper so setValue can post the refresh as a runnable.
     */
    public static void refreshVideoPlayer(LutEffectImageScrollBarAdapter lutEffectImageScrollBarAdapter) {
        lutEffectImageScrollBarAdapter.updateVideoPlayer();
    }

    /**
     * Runs when an animation ends: previousValue catches up with currentValue, so
     * updateVideoPlayer finds both at the same position and leaves the mark on the current item
     * only.
     */
    public static void commitValueAndUpdatePlayer(LutEffectImageScrollBarAdapter lutEffectImageScrollBarAdapter) {
        lutEffectImageScrollBarAdapter.previousValue = lutEffectImageScrollBarAdapter.currentValue;
        lutEffectImageScrollBarAdapter.updateVideoPlayer();
    }

    /**
     * Reads the current orientation from the activity bus and feeds it through
     * onOrientationChanged as if an event had arrived, then rebinds; with a null context only the
     * rebind happens.
     */
    public static void refreshOrientation(LutEffectImageScrollBarAdapter lutEffectImageScrollBarAdapter) {
        Context objectContext = lutEffectImageScrollBarAdapter.context;
        if (objectContext != null) {
            lutEffectImageScrollBarAdapter.onOrientationChanged(RotationUtil.getStickerOrientationEvent(ActivityUtil.getBus(objectContext)));
        }
        lutEffectImageScrollBarAdapter.notifyDataSetChanged();
    }

    /**
     * A null list is ignored and the old items stay. Otherwise the persisted value becomes both
     * current and previous, so no transition is pending, and the position is resolved against the
     * new list, falling back to 0 if the value is absent.
     */
    private void loadItems(ArrayList<VideoSurface> videoSurfaces) {
        if (videoSurfaces == null) {
            return;
        }
        String currentLutValue = persister.read();
        previousValue = currentLutValue;
        currentValue = currentLutValue;
        ReporterWrap.getSettingStatus().setLutValue(currentValue);
        sourceItems.clear();
        sourceItems.addAll(videoSurfaces);
        items = sourceItems;
        setCurrentItemPosition(getPositionByValue(currentValue));
    }

    public final synchronized void setCurrentItemPosition(int position) {
        currentPosition = position;
    }

    /**
     * In movie mode the rotation argument is ignored and realDegree is used; 90 and 270 swap, so
     * an event of 90 rotates the image to 270 and the item becomes itemHeight wide and itemWidth
     * tall. Other modes use rotation % 360 directly.
     */
    private void rotateItemView(ItemViewHolder viewHolder, int rotation) {
        ViewGroup.LayoutParams layoutParams;
        int rotation1 = rotation % 360;
        if (CameraUtil.isMovieMode(modeName)) {
            // degree keeps the unreduced value, while realDegree is stored reduced: 450 becomes 90
            // here, so degree turns into 270.
            int degree = realDegree;
            realDegree = degree % 360;
            if (realDegree == 90) {
                degree = 270;
            } else if (realDegree == 270) {
                degree = 90;
            } else {
                LogFormatter.logValue("Current mRealdegree is ", degree, "LutEffectImageScrollBarAdapter");
            }
            // Rotations are only touched when they differ, avoiding redundant view invalidation on
            // every bind.
            if (viewHolder.imageView.getRotation() != (float) degree) {
                viewHolder.imageView.setRotation((float) degree);
                if (viewHolder.selectedMark != null) {
                    // Under right-to-left layout the mark is turned an extra half turn, e.g. 270
                    // becomes (270 + 180) % 360 = 90.
                    viewHolder.selectedMark.setRotation(AppUtil.isLayoutDirectionRtl() ? (degree + 180) % 360 : degree);
                }
            }
            // Sideways orientations swap the item's width and height
            if (degree == 90 || degree == 270) {
                viewHolder.itemView.getLayoutParams().width = itemHeight;
                layoutParams = viewHolder.itemView.getLayoutParams();
                layoutParams.height = itemWidth;
            } else {
                viewHolder.itemView.getLayoutParams().width = itemWidth;
                layoutParams = viewHolder.itemView.getLayoutParams();
                layoutParams.height = itemHeight;
            }
        } else if (viewHolder.imageView instanceof RotatableImageView) {
            ((RotatableImageView) viewHolder.imageView).setOrientation(rotation1);
        } else {
            viewHolder.imageView.setRotation((float) rotation1);
        }
    }

    /**
     * Linear scan returning the first item whose config value equals the argument. A null or
     * unknown value, or an empty list, yields 0, so callers get a usable index but may silently
     * select the first item.
     */
    private int getPositionByValue(String value) {
        int listSize = items.size();
        for (int i = 0; i < listSize; i++) {
            if (LutValueResolver.getConfig(items.get(i)).getValue().equals(value)) {
                return i;
            }
        }
        Logger.e("LutEffectImageScrollBarAdapter", "can not find position, return default position, listSize=" + listSize + " key=" + value);
        return 0;
    }

    /**
     * Called from setValueByPosition before setValue, so currentValue still holds the old
     * selection here. Re-picking the selected item starts its demo only when nothing is playing
     * and it has video. Picking a different item acts only while a video plays: it hides the
     * player if the new item has no video, otherwise switches to it.
     */
    private void playLutVideo(VideoSurface item, boolean playFromPreview) {
        String key = LutValueResolver.getConfig(item).getValue();
        if (currentValue.equals(key)) {
            if (playerCallBack == null || playerCallBack.isVideoPlaying() || !LutValueResolver.getConfig(item).hasVideo()) {
                return;
            }
        } else if (playerCallBack == null || !playerCallBack.isVideoPlaying()) {
            return;
        } else {
            if (!LutValueResolver.getConfig(item).hasVideo()) {
                playerCallBack.hideVideo();
                return;
            }
        }
        // The reporting flag is the inverse of playFromPreview, so a player slide reports false.
        ReporterWrap.atLutVideoPlay(modeName, key, !playFromPreview);
        showVideo(item);
    }

    private void showVideo(VideoSurface item) {
        playerCallBack.showVideo(item);
    }

    /**
     * Shows the mark at the alpha given by the primary-content alpha dimension; the int argument
     * does not change the result.
     */
    private static void showMarkWithAlpha(ImageView imageView, int flag) {
        imageView.setAlpha(AppUtil.getFloatValue(R.dimen.magic_primary_content_alpha));
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Movie mode only, and skipped for an empty list so items.get cannot fail. While no video
     * plays, the mark leaves the previous value's item, e.g. previous at 2 and current at 5 hides
     * 2. The current item then shows the mark only if it has video and demo videos are not
     * skipped.
     */
    private void updateVideoPlayer() {
        if (!CameraUtil.isMovieMode(modeName) || items.isEmpty()) {
            return;
        }
        if (playerCallBack == null || !playerCallBack.isVideoPlaying()) {
            int preValuePosition = getPositionByValue(previousValue);
            if (preValuePosition != currentPosition) {
                hideSelectedMark(preValuePosition);
            }
            VideoSurface item = items.get(currentPosition);
            if (item == null)  {
                Logger.e("LutEffectImageScrollBarAdapter", "updateViewPlayer, item is null");
                return;
            }
            if (LutValueResolver.getConfig(item).hasVideo() && !skipDemoVideo) {
                showSelectedMark(currentPosition);
            } else {
                hideSelectedMark(currentPosition);
            }
        }
    }

    /**
     * Undoes both registrations made in the constructor; without it the bus and the shared
     * AnimatorManager keep calling into this adapter.
     */
    public final void destroy() {
        if (bus != null) {
            bus.unregister(this);
        }
        AnimatorManager.getInstance().setEndListener(null);
    }

    public final String getCurrentEffectValue() {
        return currentValue;
    }

    /**
     * Logs every call, which includes each call from setValueByPosition.
     */
    public final synchronized int getCurrentItemPosition() {
        Logger.i("LutEffectImageScrollBarAdapter", "getCurrentPosition currentPosition = " + currentPosition);
        return currentPosition;
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Returns -1 when the list is empty, otherwise the default type.
        return items.size() <= 0 ? -1 : super.getItemViewType(position);
    }

    /**
     * Returns null only for an empty list; an out-of-range position on a non-empty list is not
     * checked here.
     */
    public final VideoSurface getItem(int position) {
        return items.isEmpty() ? null : items.get(position);
    }

    /**
     * Does nothing if no holder is currently bound at that position.
     */
    public final void hideSelectedMark(int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holderMap.get(position);
        if (viewHolder != null) {
            viewHolder.selectedMark.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The argument must be an ArrayList because of the cast. Items load on the calling thread
     * while the rebind is posted to the UI thread.
     */
    public final void initData(List<VideoSurface> videoSurfaces) {
        loadItems((ArrayList) videoSurfaces);
        AppUtil.runOnUiThread(this::notifyDataSetChanged);
    }

    /**
     * Only acts while no video is playing and the item has video; the mark is hidden because the
     * video itself now shows the selection. The position is not range-checked.
     */
    public final void playDemoVideo(int position) {
        if (playerCallBack != null && !playerCallBack.isVideoPlaying()) {
            VideoSurface item = items.get(position);
            if (item == null)  {
                Logger.e("LutEffectImageScrollBarAdapter", "playDemoVideo, item is null");
                return;
            }
            if (LutValueResolver.getConfig(item).hasVideo()) {
                playLutVideo(item, false);
                hideSelectedMark(position);
            }
        }
    }

    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public final void setSkipDemoVideo(boolean skipDemoVideo) {
        this.skipDemoVideo = skipDemoVideo;
    }

    /**
     * Unknown keys resolve to position 0. The boolean is passed on as setValueByPosition's
     * playVideo flag.
     */
    public final void setValueByKey(String value, boolean persist, SourceType sourceType) {
        setValueByPosition(getPositionByValue(value), persist, sourceType);
    }

    /**
     * Order matters: the position is set before playLutVideo, and setValue runs last so
     * playLutVideo still compares against the old value. setValue always persists; its callback
     * flag is true for USER_CLICK and PLAYER_SLIDE and false for AI_RECOMMEND.
     */
    public final void setValueByPosition(int position, boolean playVideo, SourceType sourceType) {
        LogFormatter.logValue("setValueByPosition position = ", position, "LutEffectImageScrollBarAdapter");
        if (position < 0 || position >= items.size()) {
            Logger.e("LutEffectImageScrollBarAdapter", StringFormatter.concat("setValueByPosition failed, position=", position, " listSize=").append(items.size()).toString());
            return;
        }
        // AI recommendations vibrate even when they land on the already-selected position.
        if (sourceType == SourceType.AI_RECOMMEND || getCurrentItemPosition() != position) {
            VibrateUtil.doMaterialSelectVibrator();
        }
        VideoSurface item = items.get(position);
        if (item == null)  {
            Logger.e("LutEffectImageScrollBarAdapter", "setValueByPosition, item is null");
            return;
        }
        setCurrentItemPosition(position);
        if (playVideo && CameraUtil.isMovieMode(modeName)) {
            playLutVideo(item, sourceType == SourceType.PLAYER_SLIDE);
        }
        setValue(LutValueResolver.getConfig(item).getValue(), true, sourceType == SourceType.USER_CLICK || sourceType == SourceType.PLAYER_SLIDE);
    }

    /**
     * Binds thumbnail, description and mark. For the item holding the current value in movie mode,
     * the mark shows at the alpha from showMarkWithAlpha when nothing plays and the item has
     * video, and stays hidden otherwise. Other movie-mode items are hidden. The bound position
     * then becomes currentPosition.
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder viewHolderItem = (ItemViewHolder) viewHolder;
        VideoSurface item = items.get(position);
        if (item == null) {
            Logger.e("LutEffectImageScrollBarAdapter", "onBindViewHolder failed, item is null, position：" + position);
            return;
        } else {
            setContentDescriptionByPosition(position, viewHolderItem);
        }
        String val = LutValueResolver.getConfig(item).getValue();
        if (CameraUtil.isMovieMode(modeName)) {
            viewHolderItem.imageView.setImageDrawable(LutValueResolver.getConfig(item).getMovieThumbnail());
        } else {
            // Outside movie mode the original filter uses a fixed drawable instead of its config
            // thumbnail.
            if (CaptureParameter.FILTER_ORIGINAL.equals(val)) {
                viewHolderItem.imageView.setImageResource(R.drawable.original_filter);
            } else {
                viewHolderItem.imageView.setImageDrawable(LutValueResolver.getConfig(item).getThumbnail());
            }
        }
        if (val != null && val.equals(currentValue)) {
            if (CameraUtil.isMovieMode(modeName) && playerCallBack != null && !playerCallBack.isVideoPlaying()) {
                if (previousValue.equals(currentValue)) {
                    if (LutValueResolver.getConfig(item).hasVideo()) {
                        showMarkWithAlpha(viewHolderItem.selectedMark, 0);
                    } else {
                        viewHolderItem.selectedMark.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (LutValueResolver.getConfig(item).hasVideo()) {
                        showMarkWithAlpha(viewHolderItem.selectedMark, 100);
                    } else {
                        viewHolderItem.selectedMark.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (CameraUtil.isMovieMode(modeName)) {
                viewHolderItem.selectedMark.setVisibility(View.INVISIBLE);
            }
            setCurrentItemPosition(position);
        } else if (CameraUtil.isMovieMode(modeName)) {
            if (val != null && val.equals(previousValue)) {
                viewHolderItem.selectedMark.setVisibility(View.INVISIBLE);
            } else {
                viewHolderItem.selectedMark.setVisibility(View.INVISIBLE);
            }
        }
        // Reapplies the latest degree, since recycled holders may carry a stale rotation.
        rotateItemView(viewHolderItem, currentDegree);
        // Entries exist only for positions whose holder is still bound to them. showSelectedMark
        // and hideSelectedMark do nothing for other positions.
        holderMap.values().remove(viewHolderItem);
        holderMap.put(position, viewHolderItem);
    }

    /**
     * Movie mode inflates the landscape item layout with a selected mark; other modes use the
     * portrait layout.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        Logger.d("LutEffectImageScrollBarAdapter", "onCreateViewHolder...");
        View v;
        if (CameraUtil.isMovieMode(modeName)) {
            v = LayoutInflater.from(group.getContext()).inflate(R.layout.movie_lut_effect_item_content, group, false);
        } else {
            v = LayoutInflater.from(group.getContext()).inflate(R.layout.pro_lut_effect_bar_item_portrait, group, false);
        }
        ItemViewHolder itemViewHolder = new ItemViewHolder(v, modeName);
        v.setOnClickListener(view -> {
            // The position is read at click time, and clicks on holders with no adapter position
            // (-1) are dropped.
            int position = itemViewHolder.getAdapterPosition();
            if (itemClickListener != null && position >= 0) {
                itemClickListener.onItemClick(view, position);
                if (AppUtil.isInScreenReadMode()) {
                    VideoSurface item = items.get(position);
                    // The accessibility label resource id comes from the item's resource map under
                    // "thumbnail_desc" and is announced with the button suffix format and the
                    // selected text.
                    int label = (Integer) LutValueResolver.getResourceMap(item.getResourceKey()).get("thumbnail_desc");
                    view.announceForAccessibility(
                            String.format(Locale.ENGLISH,
                                    AppUtil.getString(R.string.accessibility_button_suffix),
                                    AppUtil.getString(label)) +
                                    AppUtil.getString(R.string.accessibility_selected));
                }
            }
        });
        return itemViewHolder;
    }

    /**
     * Sets the item's name string as the content description; out-of-range positions and null
     * items are logged and skipped.
     */
    private void setContentDescriptionByPosition(int position, ItemViewHolder viewHolder) {
        if (position < 0 || position >= items.size()) {
            Logger.e("LutEffectImageScrollBarAdapter", StringFormatter.concat("setContentDescriptionByPosition failed, position=", position, " listSize=").append(items.size()).toString());
            return;
        }
        VideoSurface item = items.get(position);
        if (item == null)  {
            Logger.e("LutEffectImageScrollBarAdapter", "setContentDescriptionByPosition, item is null");
            return;
        }
        viewHolder.itemView.setContentDescription(context.getString(item.getNameResId()));
    }

    /**
     * realDegree is stored before RotateHelper is told, so the onRotationChanged callback and
     * rotateItemView see the new value. The HDR feature value is only logged. The second argument
     * to setRotation is true unless the event came from a register call.
     */
    @Subscribe(sticky = false)
    public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        String videoHdrTenValue;
        int orient = event.getOrientationChanged();
        videoHdrTenValue = functionEnvironment.getUiService().getFeatureValue(FeatureId.VIDEO_HDR_TEN, null);
        Logger.i("LutEffectImageScrollBarAdapter", StringFormatter.concat("executeRotate, orientation:", orient, ", current degree:").append(currentDegree).append(", mode:").append(modeName).append(", videoHdrTenValue").append(videoHdrTenValue).toString());
        realDegree = orient;
        AnimatorManager.getInstance().setRotation(orient);
        rotateHelper.setRotation(orient, !event.isProducedByRegisterCall());
    }

    /**
     * Same bookkeeping and persistence as setValue, but it neither notifies the listener, reports,
     * nor refreshes the player. previousValue only moves when a current value already exists.
     */
    public final void updateValue(String value, boolean persist) {
        if (value == null) {
            Logger.d("LutEffectImageScrollBarAdapter", "setValue value is null, return.");
            return;
        }
        String str = this.currentValue;
        if (str != null) {
            this.previousValue = str;
        }
        this.currentValue = value;
        setCurrentItemPosition(getPositionByValue(value));
        if (persist) {
            persister.persist(value);
        }
    }

    /**
     * callCb is forwarded to the scroll-bar listener. The player refresh is posted to the UI
     * thread, so it reads whatever selection holds when it runs.
     */
    public final void setValue(String value, boolean persist, boolean callCb) {
        if (value == null) {
            Logger.d("LutEffectImageScrollBarAdapter", "setValue value is null, return.");
            return;
        }
        String str = this.currentValue;
        if (str != null) {
            this.previousValue = str;
        }
        this.currentValue = value;
        setCurrentItemPosition(getPositionByValue(value));
        if (persist) {
            persister.persist(value);
        }
        ControllerLogger.log(KeyJoiner.join("setValue:", value, " position:"), currentPosition, "LutEffectImageScrollBarAdapter");
        OnScrollBarChangedListener onScrollBarChangedListener = this.changedListener;
        if (onScrollBarChangedListener != null) {
            onScrollBarChangedListener.onScrollBarValueChanged(value, callCb);
        }
        ReporterWrap.atSpecificLutVideoClick(this.modeName, value);
        AppUtil.runOnUiThread(() -> refreshVideoPlayer(this));
    }

    /**
     * Does nothing if no holder is currently bound at that position.
     */
    public final void showSelectedMark(int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holderMap.get(position);
        if (viewHolder != null) {
            viewHolder.selectedMark.setVisibility(View.VISIBLE);
        }
    }

    public final void setOnScrollBarChangedListener(OnScrollBarChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    /**
     * selectedMark is only looked up for the movie layout; in other modes it stays null.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private ImageView selectedMark;

        public ItemViewHolder(View view, String modeName) {
            super(view);
            if (CameraUtil.isMovieMode(modeName)) {
                this.imageView = view.findViewById(R.id.lut_effect_bar_item_image_view_landscape);
                this.selectedMark = view.findViewById(R.id.lut_effect_bar_item_selected_player);
            } else {
                this.imageView = view.findViewById(R.id.lut_effect_bar_item_image_view_portrait);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Chooses side effects in setValueByPosition: AI_RECOMMEND always vibrates, PLAYER_SLIDE marks
     * playback as coming from the preview, and USER_CLICK and PLAYER_SLIDE set the listener
     * callback flag.
     */
    public enum SourceType {
        PLAYER_SLIDE,
        USER_CLICK,
        AI_RECOMMEND
    }
}
