/*
 * Shows one plugin's detail page: icon, title, version, size, update time, developer, description,
 * a horizontal list of screenshots, and a download button whose label and colour follow the
 * plugin's status code. onCreate builds pluginDetailInfo, either from the plugin loader by name or
 * from the fragment arguments. onCreateView inflates and fills the views, and onResume asks the
 * presenter to load pictures, drawables and listeners. Presenter callbacks arrive through the
 * update* methods, which only queue Messages for MainHandler on the main looper; the handler then
 * calls the matching refresh* method to change the views. When the info has no icon URL, a
 * progress layout covers the page until the loader delivers detail info, and then the page is
 * redrawn from the loader's record.
 */
package com.hihonor.pluginmarket.ui.activity;

import pluginloader.PluginLoader;

import bundle.BundleArgs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.hihonor.camera.R;
import com.hihonor.camera.databinding.FragmentPluginDetailBinding;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.pluginmarket.model.PluginInfo;
import com.hihonor.pluginmarket.model.cloud.DetailPluginInfo;
import com.hihonor.pluginmarket.ui.activity.adapter.GridViewItemRecycleViewAdapter;
import com.hihonor.pluginmarket.ui.contract.PluginDetailContract;
import com.hihonor.pluginmarket.ui.view.GridViewItemSpaceDecoration;
import com.hihonor.pluginmarket.util.FileUtils;
import com.hihonor.pluginmarket.util.LocalizeUtil;
import com.hihonor.pluginmarket.util.PluginMarketConstant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE")
public class PluginDetailFragment extends PluginFragmentBase implements PluginDetailContract.PluginDetailView {
    private static final String TAG = "PluginDetailFragment";

    private static final String GLIDE_TAG = "GLIDE";

    /**
     * Argument keys read by initPlugin and onCreate; each one names a single field copied into
     * pluginDetailInfo.
     */
    private static final String KEY_COLUMN = "key";

    private static final String NAME_COLUMN = "name";

    private static final String ICON_URL_COLUMN = "iconUrl";

    private static final String TITLE_COLUMN = "title";

    private static final String STATUS_COLUMN = "status";

    private static final String PLUGIN_FILE_NAME_COLUMN = "pluginFileName";

    private static final String DETAIL_COLUMN = "detail";

    private static final String PICTURE_ID_LIST_COLUMN = "pictureIdList";

    private static final String DOWNLOAD_URL_COLUMN = "downloadUrl";

    private static final String DEVELOPER_COLUMN = "developer";

    private static final String DOWNLOAD_COLUMN = "downloads";

    private static final String SIZE_COLUMN = "size";

    private static final String VERSION_COLUMN = "version";

    private static final String VERSION_INFO_COLUMN = "versionInfo";

    private static final String PLUGIN_FILE_ID_COLUMN = "pluginFileId";

    /**
     * Shown in the version row whenever the info's version text is empty.
     */
    private static final String DEFAULT_VERSION_INFO = "1.0.0";

    /**
     * Matched as substrings of the default locale's toString by isSimplifiedChinese.
     */
    private static final String STRING_ZH_CN = "zh_CN";

    private static final String STRING_ZH_SG = "zh_SG";

    /**
     * Picture ids containing this substring are kept only under the two simplified Chinese locales
     * and are dropped under every other locale; see filterPictureIdList.
     */
    private static final String STRING_CN = "CN";

    private static final String STRING_SPACE = " ";

    private static final String STRING_INCLINED_BAR = "/";

    /**
     * getSizeDescription appends the download count only when the icon URL contains this
     * substring.
     */
    private static final String STRING_HTTP = "http";

    private static final int DEFAULT_STRING_BUILDER_CAPACITY = 16;

    /**
     * Divisor that turns a stored progress value into the fraction LocalizeUtil formats; for
     * example, 42 becomes 0.42.
     */
    private static final int PERCENT_NUMBER = 100;

    /**
     * Assigned to the host activity as the last step of onCreate. onCreateView, onResume and
     * showErrorToast do nothing useful while it is null.
     */
    private Context context;

    private MainHandler handler;

    /**
     * detailView and progressBarLayout are toggled as a pair: the spinner is shown and the detail
     * hidden in handleWithoutIconUrl, and the reverse happens in refreshViewOnUiThread.
     */
    private RelativeLayout detailView;

    private RelativeLayout progressBarLayout;

    private PluginDetailContract.PluginDetailPresenter pluginDetailPresenter;

    // 当前整个页面展示的插件的信息
    private PluginInfo pluginDetailInfo;

    private View contentView;

    private ImageView imageIcon;

    private HwResourceModel hwResourceModel;

    private Button downloadButton;

    private RecyclerView recyclerView;

    /**
     * Locale-filtered picture ids, passed to the presenter on every onResume.
     */
    private List<String> pluginPictureIdList;

    private ImageView cancelDownloadImageView;

    private LinearLayout cancelDownloadContainer;

    /**
     * Created with empty lists in onCreate and filled only by handler messages carrying URLs or
     * drawables.
     */
    private GridViewItemRecycleViewAdapter adapter;

    /**
     * Acts only while the stored status is 5 and passes the download URL to identify the transfer
     * to cancel; any other status is logged and ignored.
     */
    private final View.OnClickListener cancelDownloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger.debug(TAG, "current status is {}", pluginDetailInfo.getStatus());
            if (pluginDetailInfo.getStatus() != 5) {
                return;
            }

            pluginDetailPresenter.cancelLoadingPluginFile(pluginDetailInfo.getDownloadPluginFileUrl());
        }
    };

    /**
     * Status 6 switches the button to the installing label with status 2 and asks the presenter to
     * show the plugin mode. Statuses 0, 3 and 10 start loading the file. Any other status returns
     * before anything is reported.
     */
    private final View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            VibrateUtil.doClick();
            int mode = 0;
            if (pluginDetailInfo.getStatus() == 6) {
                // This goes through the handler, so pluginDetailInfo's status changes only after
                // this click returns and the message is processed.
                updatePluginStatus(context.getString(R.string.plugin_status_installing), 2);
                pluginDetailPresenter.showPluginMode(pluginDetailInfo.getName(), pluginDetailInfo.getDownloadPluginFileUrl());
                mode = 1;
            } else if (pluginDetailInfo.getStatus() != 0
                    && pluginDetailInfo.getStatus() != 3
                    && pluginDetailInfo.getStatus() != 10) {
                Logger.d(TAG, "plugin status is " + pluginDetailInfo.getStatus());
                return;
            } else {
                pluginDetailPresenter.loadPluginFile(pluginDetailInfo);
            }
            // Reached only by the two acting branches. For example, status 6 reports mode 1 and
            // status 3 reports mode 0.
            ReporterWrap.atMoreModeDetailContentDownload(pluginDetailInfo.getName(), mode);

        }
    };

    /**
     * A single static Glide listener that only logs failures. Returning false from both callbacks
     * lets Glide go on to hand the error or the resource to the target in the usual way.
     */
    private static RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            Logger.d(GLIDE_TAG, String.format(Locale.ROOT, "onException(%s, %s, %s, %s)",
                    e, model, target, isFirstResource), e);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                       boolean isFirstResource) {
            return false;
        }
    };

    /**
     * Bound to the main looper, so the refresh* methods touch views on the UI thread whichever
     * thread the presenter calls update* from. It holds the fragment through a WeakReference, so
     * queued messages do not keep the fragment reachable.
     */
    private static class MainHandler extends Handler {
        public static final int MSG_UPDATE_PLUGIN_PICTURE_LIST = 0x0000;

        public static final int MSG_UPDATE_DOWNLOAD_PROGRESS = 0x0002;

        public static final int MSG_UPDATE_PLUGIN_DRAWABLES = 0x0003;

        public static final int MSG_UPDATE_PLUGIN_STATUS = 0x0001;

        private WeakReference<PluginDetailFragment> weakPluginListFragment;

        MainHandler(PluginDetailFragment fragment) {
            super(Looper.getMainLooper());
            this.weakPluginListFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            final PluginDetailFragment fragment = weakPluginListFragment.get();
            switch (message.what) {
                case MSG_UPDATE_PLUGIN_PICTURE_LIST:
                    // The unchecked casts rely on each update* method putting the matching type in
                    // obj: a string list here and a drawable list for the drawables message.
                    fragment.refreshPluginPictureUrlList((List<String>) message.obj);
                    break;
                case MSG_UPDATE_PLUGIN_STATUS:
                    // arg1 carries the new status code and obj carries the label text built by the
                    // caller.
                    fragment.refreshPluginStatus(message.obj.toString(), message.arg1);
                    break;
                case MSG_UPDATE_DOWNLOAD_PROGRESS:
                    fragment.refreshPluginDownloadProgress(message.arg1);
                    break;
                case MSG_UPDATE_PLUGIN_DRAWABLES:
                    fragment.refreshPluginPictureDrawableList((List<Drawable>) message.obj);
                    break;
                default:
                    Logger.e(TAG, "invalid message");
            }
        }
    }

    // Called by the runnable posted from refreshView()
    public static void onRefreshViewRequested(PluginDetailFragment pluginDetailFragment) {
        pluginDetailFragment.refreshViewOnUiThread();
    }

    // Called by the callback passed in handleWithoutIconUrl()
    public static void onDetailInfoLoaded(PluginDetailFragment pluginDetailFragment, DetailPluginInfo data) {
        pluginDetailFragment.handleDetailInfo(data);
    }

    /**
     * Keeps ids by whether they contain "CN". Under zh_CN or zh_SG only the ids containing it are
     * kept; under any other locale only the rest are kept. For example, [a_CN, a_EN] gives [a_CN]
     * under zh_CN and [a_EN] under en_US. Callers pass only non-null, non-empty lists.
     */
    private List<String> filterPictureIdList(List<String> pictureIdList) {
        List<String> filteredIdList = new ArrayList<>(10);

        if (isSimplifiedChinese()) {
            for (String pictureId : pictureIdList) {
                if (pictureId.contains(STRING_CN)) {
                    filteredIdList.add(pictureId);
                }
            }
        } else {
            for (String pictureId : pictureIdList) {
                if (!pictureId.contains(STRING_CN)) {
                    filteredIdList.add(pictureId);
                }
            }
        }
        return filteredIdList;
    }

    /**
     * Joins two fixed resource strings with a space. The result is empty only when there is no
     * info object.
     */
    private String getPluginDeveloperDescription() {
        String developer = "";
        if (pluginDetailInfo != null) {
            String developerTag = context.getString(R.string.capture_mode_developer);
            String developerAuthTag = context.getString(R.string.plugin_authenticated_description);
            developer = developerTag + STRING_SPACE + developerAuthTag;
        }
        return developer;

    }

    /**
     * Builds new options for each request: centre crop, no disk cache and no animation.
     */
    private RequestOptions getRequestOptions() {
        return new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate();
    }

    /**
     * Each call makes a new target that puts the loaded drawable into imageIcon; a null resource
     * leaves the current image in place.
     */
    private SimpleTarget<Drawable> getSimpleTarget() {
        return new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (resource != null) {
                    imageIcon.setImageDrawable(resource);
                }
            }
        };
    }

    /**
     * Starts with the file size as converted by FileUtils. When the icon URL contains "http", it
     * appends "/", the localized download count, a space and the plural download label, giving
     * "<size>/<count> <label>". The icon URL must be non-null; initView calls this only for
     * non-empty URLs.
     */
    private StringBuilder getSizeDescription() {
        StringBuilder sizeDescription = new StringBuilder(DEFAULT_STRING_BUILDER_CAPACITY);
        int downloadCount = pluginDetailInfo.getDownloads();
        sizeDescription.append(FileUtils.convertKbToMb(pluginDetailInfo.getFileSize(), context));
        if (pluginDetailInfo.getIconUrl().contains(STRING_HTTP)) {
            sizeDescription.append(STRING_INCLINED_BAR);
            sizeDescription.append(LocalizeUtil.getLocalizeNumber(downloadCount));
            sizeDescription.append(STRING_SPACE);
            sizeDescription.append(context.getResources().getQuantityString(R.plurals.plugin_count_downloads, downloadCount));
        }
        return sizeDescription;
    }

    /**
     * Acts only when the icon URL is empty. It hides the detail behind the progress bar, takes the
     * icon drawable from the loader's record for the plugin name, and asks the loader for detail
     * info. With a non-empty URL, initView has already started the Glide icon load.
     */
    private void handleWithoutIconUrl() {
        if (!TextUtils.isEmpty(pluginDetailInfo.getIconUrl())) {
            // do nothing
        } else {
            progressBarLayout.setVisibility(View.VISIBLE);
            detailView.setVisibility(View.INVISIBLE);
            pluginDetailInfo.setIconDrawable(PluginLoader.getInstance(context.getApplicationContext()).getPluginInfo(pluginDetailInfo.getName()).getIconDrawable());
            // The callback forwards through onDetailInfoLoaded to handleDetailInfo, which replaces
            // the info and schedules a redraw.
            PluginLoader.requestDetailInfo(data -> onDetailInfoLoaded(this, data), pluginDetailInfo.getName());
        }
    }

    /**
     * Used when camera plugin support is off. String fields are copied only when the key is
     * present, so a missing key keeps PluginInfo's own value. Status, size and version are set
     * unconditionally.
     */
    private void initPlugin(@NonNull BundleArgs bundleArgs) {
        if (null != bundleArgs.getString(ICON_URL_COLUMN)) {
            pluginDetailInfo.setIconUrl(bundleArgs.getString(ICON_URL_COLUMN));
            Logger.debug(TAG, "pluginInfo.iconUrl is = {}", pluginDetailInfo.getIconUrl());
        }
        if (null != bundleArgs.getString(TITLE_COLUMN)) {
            pluginDetailInfo.setTitle(bundleArgs.getString(TITLE_COLUMN));
        }
        pluginDetailInfo.setStatus(bundleArgs.getInt(STATUS_COLUMN));
        if (null != bundleArgs.getString(PLUGIN_FILE_NAME_COLUMN)) {
            pluginDetailInfo.setPluginFileName(bundleArgs.getString(PLUGIN_FILE_NAME_COLUMN));
        }
        if (null != bundleArgs.getString(DETAIL_COLUMN)) {
            pluginDetailInfo.setDetail(bundleArgs.getString(DETAIL_COLUMN));
        }

        // Reset first, so missing or empty ids leave an empty list.
        pluginPictureIdList = new ArrayList<>(10);
        List<String> pictureIdList = bundleArgs.getStringList(PICTURE_ID_LIST_COLUMN);
        if ((null != pictureIdList) && (pictureIdList.size() > 0)) {
            pluginPictureIdList = filterPictureIdList(pictureIdList);
        }

        if (null != bundleArgs.getString(DOWNLOAD_URL_COLUMN)) {
            pluginDetailInfo.setDownloadPluginFileUrl(bundleArgs.getString(DOWNLOAD_URL_COLUMN));
        }
        if (null != bundleArgs.getString(NAME_COLUMN)) {
            pluginDetailInfo.setName(bundleArgs.getString(NAME_COLUMN));
        }
        pluginDetailInfo.setFileSize(bundleArgs.getLong(SIZE_COLUMN));

        if (null != bundleArgs.getString(DEVELOPER_COLUMN)) {
            pluginDetailInfo.setDeveloper(bundleArgs.getString(DEVELOPER_COLUMN));
        }
        if (null != bundleArgs.getString(KEY_COLUMN)) {
            pluginDetailInfo.setKey(bundleArgs.getString(KEY_COLUMN));
        }

        if (null != bundleArgs.getString(VERSION_INFO_COLUMN)) {
            pluginDetailInfo.setVersionInfo(bundleArgs.getString(VERSION_INFO_COLUMN));
        }

        pluginDetailInfo.setVersion(bundleArgs.getLong(VERSION_COLUMN));

        if (null != bundleArgs.getString(PLUGIN_FILE_ID_COLUMN)) {
            pluginDetailInfo.setPluginFileId(bundleArgs.getString(PLUGIN_FILE_ID_COLUMN));
        }
    }

    /**
     * Looks views up in contentView, so it must run after inflation in onCreateView. Title, price
     * and the detail rows are set right away. The icon and the size line are filled only when an
     * icon URL exists; otherwise the size text stays empty and handleWithoutIconUrl supplies the
     * icon later.
     */
    private void initView() {
        progressBarLayout = contentView.findViewById(R.id.progress_bar_layout);
        detailView = contentView.findViewById(R.id.detail_view);
        imageIcon = contentView.findViewById(R.id.plugin_detail_icon);
        TextView title = contentView.findViewById(R.id.plugin_detail_title);
        title.setText(pluginDetailInfo.getDisplayTitle(context));
        TextView price = contentView.findViewById(R.id.plugin_price);
        if (context != null) {
            price.setText(context.getString(R.string.plugin_price_free));
        }

        setDetailView(contentView);
        cancelDownloadImageView = contentView.findViewById(R.id.cancel_download_button);
        cancelDownloadContainer = contentView.findViewById(R.id.cancel_download_container);
        cancelDownloadImageView.setOnClickListener(cancelDownloadClickListener);

        downloadButton = contentView.findViewById(R.id.download_button);
        recyclerView = contentView.findViewById(R.id.picture_list);
        StringBuilder sizeDescription = new StringBuilder();
        if (!TextUtils.isEmpty(pluginDetailInfo.getIconUrl())) {
            sizeDescription = getSizeDescription();

            RequestOptions options = getRequestOptions();

            // Loaded with the application context; the result goes straight into imageIcon through
            // a new SimpleTarget.
            Glide.with(getActivity().getApplicationContext())
                    .load(pluginDetailInfo.getIconUrl())
                    .listener(requestListener)
                    .apply(options)
                    .into(getSimpleTarget());
        }
        TextView size = contentView.findViewById(R.id.plugin_detail_file_info);
        size.setText(sizeDescription);
    }

    /**
     * Matches by substring of Locale.getDefault().toString(). For example, "zh_CN_#Hans" matches
     * and "zh_TW" does not.
     */
    private boolean isSimplifiedChinese() {
        String language = Locale.getDefault().toString();
        Logger.debug(TAG, "language is {}", language);
        return ((!TextUtils.isEmpty(language) && language.contains(STRING_ZH_CN))
                || (!TextUtils.isEmpty(language) && language.contains(STRING_ZH_SG)));
    }

    /**
     * Refreshes the resource model that onCreateView bound to the layout, so the bound values
     * follow the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hwResourceModel.update(getActivity());
    }

    /**
     * Builds pluginDetailInfo before any view exists. With camera plugin support, the info comes
     * from the loader by the name argument, and for non-cloud types the picture ids and the
     * download count are added. Otherwise initPlugin fills a new PluginInfo from the arguments.
     * context is assigned last, so it is still null for anything that runs earlier in this method.
     */
    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else, so presenter callbacks find a handler.
        handler = new MainHandler(this);
        pluginDetailInfo = new PluginInfo();
        if (getArguments() == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                SecurityUtil.safeFinishActivity(activity);
                return;
            }
        }
        pluginPictureIdList = new ArrayList<>(10);

        BundleArgs argData = new BundleArgs(this.getArguments());
        String pluginName = argData.getString(NAME_COLUMN);

        if (AppUtil.isCameraPluginSupport()) {
            pluginDetailInfo = PluginLoader.getInstance(getActivity().getApplicationContext()).getPluginInfo(pluginName);
            // Cloud plugins skip the picture filtering and the download count here.
            if (!"cloudPlugin".equals(pluginDetailInfo.getType())) {
                List<String> pictureIdList = pluginDetailInfo.getPictureIdList();
                Logger.debug(TAG, "picture list is {}", pictureIdList);
                if ((null != pictureIdList) && (pictureIdList.size() > 0)) {
                    pluginPictureIdList = filterPictureIdList(pictureIdList);
                }
                Logger.debug(TAG, "pluginPictureIdList is {}", pluginPictureIdList);
                try {
                    // A missing or non-numeric downloads argument throws NumberFormatException,
                    // which is logged and leaves the loader's count unchanged.
                    int downloads = Integer.parseInt(argData.getString(DOWNLOAD_COLUMN));
                    pluginDetailInfo.setDownloads(downloads);
                } catch (NumberFormatException e) {
                    Logger.e(TAG, "parse int error with "
                            + CameraUtil.getExceptionMessage(e));
                }
            }
        } else {
            initPlugin(argData);
        }

        // Starts with empty lists; the content arrives later through handler messages.
        adapter = new GridViewItemRecycleViewAdapter(getActivity().getApplicationContext(),
                new ArrayList<>(0), new ArrayList<>(0));
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (this.context == null) {
            Logger.e(TAG, "context is null in onCreateView");
            return null;
        }
        FragmentPluginDetailBinding fragmentView = DataBindingUtil.inflate(inflater,
                R.layout.fragment_plugin_detail, container, false);
        hwResourceModel = new HwResourceModel();
        hwResourceModel.update(getActivity());
        fragmentView.setHwresource(hwResourceModel);
        contentView = fragmentView.getRoot();

        initView();
        int color = Color.WHITE;
        String showContent = PluginMarketConstant.getShowContent(pluginDetailInfo.getStatus(), this.context);
        switch (pluginDetailInfo.getStatus()) {
            case 6:
                color = this.context.getColor(R.color.magic_color_bg_dark);
                break;
            case 5:
                // For example, a stored progress of 37 becomes 0.37 and is shown as a localized
                // percentage.
                showContent = LocalizeUtil.getPercentString(
                    pluginDetailInfo.getDownloadProgress() * 1.0 / PERCENT_NUMBER);
                showDownloadProgressView();
                break;
            case 7:
                downloadButton.setEnabled(false);
                color = getContext().getColor(R.color.magic_camera_activated_alpha);
                break;
            case 10:
                color = getContext().getColor(R.color.retry_color);
                break;
            default:
                Logger.d(TAG, "nothing to do with " + pluginDetailInfo.getStatus());
        }
        if (CustomConfigurationUtil.isHighTextContrastEnable(getContext())) {
            color = getContext().getColor(R.color.magic_text_primary_inverse);
        }
        downloadButton.setText(showContent);
        downloadButton.setTextColor(color);
        downloadButton.setOnClickListener(downloadClickListener);
        // The screenshots scroll horizontally, with spacing taken from a dimension resource.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridViewItemSpaceDecoration(
                context.getResources().getDimensionPixelSize(R.dimen.plugin_picture_space)));
        recyclerView.setAdapter(adapter);
        return contentView;
    }

    /**
     * Drops every queued message and posted runnable, so none of them reaches the fragment after
     * it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Drops pending picture-list, progress and status messages. Drawable-list messages and posted
     * runnables stay queued.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeMessages(MainHandler.MSG_UPDATE_PLUGIN_PICTURE_LIST);
        handler.removeMessages(MainHandler.MSG_UPDATE_DOWNLOAD_PROGRESS);
        handler.removeMessages(MainHandler.MSG_UPDATE_PLUGIN_STATUS);
    }

    /**
     * Runs on every resume, so the presenter reloads pictures and drawables and re-creates the
     * detail listener each time the page returns. Data retrieval starts only for non-cloud
     * plugins. The no-icon check is handed to the main thread after these calls.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (context == null) {
            Logger.e(TAG, "context is null in onResume");
            return;
        }
        Logger.d(TAG, "onResume");
        if (pluginDetailPresenter != null) {
            pluginDetailPresenter.loadPluginPictureList(pluginPictureIdList);
        }
        if (pluginDetailPresenter != null) {
            pluginDetailPresenter.loadPluginDrawableList();
        }
        if (pluginDetailPresenter != null) {
            pluginDetailPresenter.createDetailListener(pluginDetailInfo.getName());
        }
        if ((pluginDetailPresenter != null) && (!"cloudPlugin".equals(pluginDetailInfo.getType()))) {
            pluginDetailPresenter.startRetrievingData();
        }

        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                handleWithoutIconUrl();
            }
        });

    }

    /**
     * Until this is called, onResume skips every presenter call.
     */
    @Override
    public void setPresenter(PluginDetailContract.PluginDetailPresenter presenter) {

        this.pluginDetailPresenter = presenter;
    }

    /**
     * Show and hide both post to the handler, so either may be called from any thread. The null
     * check on the container covers calls made before initView has looked it up.
     */
    @Override
    public void showDownloadProgressView() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (cancelDownloadContainer != null) {
                    cancelDownloadContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void hideDownloadProgressView() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelDownloadContainer != null) {
                    cancelDownloadContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Skipped when context is null. The toast is built with the application context on the main
     * looper.
     */
    @Override
    public void showErrorToast(String message) {
        if (context != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Context applicationContext = context.getApplicationContext();
                    Toast toast = Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }

    /**
     * Replaces the whole info object. Only the title and the detail fields are redrawn, on the UI
     * thread, and only once a view exists; the button text and colour keep their previous state.
     */
    @Override
    public void updateDetail(PluginInfo pluginInfo) {
        this.pluginDetailInfo = pluginInfo;

        AppUtil.runOnUiThread(() -> {
            if (contentView != null) {
                TextView title = contentView.findViewById(R.id.plugin_detail_title);
                title.setText(this.pluginDetailInfo.getDisplayTitle(context));
                setDetailView(contentView);
            }
        });
    }

    /**
     * Replaces pluginDetailInfo with the loader's record for the current plugin name, then
     * schedules a redraw. Without an attached activity it returns and does neither.
     */
    private void handleDetailInfo(DetailPluginInfo data) {
        Context activity = getActivity();
        if (activity == null) {
            Logger.e(TAG, "activity is null");
            return;
        }
        Context applicationContext = activity.getApplicationContext();
        if (applicationContext == null) {
            Logger.e(TAG, "context is null");
            return;
        }
        pluginDetailInfo = PluginLoader.getInstance(applicationContext).getPluginInfo(pluginDetailInfo.getName());
        refreshView();
    }

    /**
     * Moves to the UI thread through the static onRefreshViewRequested trampoline.
     */
    private void refreshView() {
        AppUtil.runOnUiThread(() -> onRefreshViewRequested(this));
    }

    /**
     * Redraws the detail rows, loads the refreshed info's icon drawable through Glide, asks the
     * presenter for screenshot drawables, and then swaps the spinner for the detail view.
     */
    private void refreshViewOnUiThread() {
        Logger.d(TAG, "refresh View");
        setDetailView(contentView);
        Context activity = getActivity();
        if (activity == null) {
            Logger.e(TAG, "activity is null");
            return;
        }
        Context applicationContext = activity.getApplicationContext();
        if (applicationContext == null) {
            Logger.e(TAG, "context is null");
            return;
        }
        RequestOptions options = getRequestOptions();
        Glide.with(applicationContext)
                .load(pluginDetailInfo.getIconDrawable())
                .listener(requestListener)
                .apply(options)
                .into(getSimpleTarget());

        if (pluginDetailPresenter != null) {
            pluginDetailPresenter.loadPluginDrawableList();
        }
        // Ends the wait that handleWithoutIconUrl started.
        progressBarLayout.setVisibility(View.GONE);
        detailView.setVisibility(View.VISIBLE);
    }

    /**
     * Formats a millisecond time as a numeric date that includes the year. An input of exactly 1
     * is replaced by the current time. setDetailView passes the info's version number here, so
     * that value is read as a timestamp.
     */
    public String getPluginUpdateTime(long updateTime) {
        long time = updateTime;
        if (updateTime == 1) {
            time = System.currentTimeMillis();
        }
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE
                | DateUtils.FORMAT_SHOW_YEAR;
        return DateUtils.formatDateTime(getContext(), time, flags);
    }

    /**
     * Reports whether the fragment is attached, using isAdded.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }

    /**
     * Fills the version, size, update time, developer and description rows from pluginDetailInfo.
     * A null view is logged and skipped, which covers calls made before onCreateView. The version
     * text falls back to 1.0.0 when empty.
     */
    private void setDetailView(View view) {
        if (view == null) {
            Logger.e(TAG, "content view is null");
            return;
        }
        TextView version = view.findViewById(R.id.plugin_version);
        version.setText(TextUtils.isEmpty(pluginDetailInfo.getVersionInfo()) ? DEFAULT_VERSION_INFO : pluginDetailInfo.getVersionInfo());
        TextView size = view.findViewById(R.id.plugin_size);
        size.setText(FileUtils.convertKbToMb(pluginDetailInfo.getFileSize(), context));
        TextView updateTime = view.findViewById(R.id.plugin_update_time);
        Logger.d(TAG, "pluginInfo getVersion = " + pluginDetailInfo.getVersion());
        Logger.d(TAG, "set updata time = " + getPluginUpdateTime(pluginDetailInfo.getVersion()));
        updateTime.setText(getPluginUpdateTime(pluginDetailInfo.getVersion()));
        TextView developer = view.findViewById(R.id.plugin_developer);
        developer.setText(getPluginDeveloperDescription());
        TextView detailIntro = view.findViewById(R.id.plugin_detail_introduce);
        detailIntro.setText(pluginDetailInfo.getDetail());
    }

    /**
     * Each update* method only queues a Message. The fragment's state and views change later, on
     * the main looper, in the matching refresh* method.
     */
    @Override
    public void updatePluginPictureUrlList(List<String> pluginPictureIdList) {
        if (handler == null) {
            return;
        }
        Message message = Message.obtain(handler, MainHandler.MSG_UPDATE_PLUGIN_PICTURE_LIST);
        message.obj = pluginPictureIdList;
        handler.sendMessage(message);
    }

    @Override
    public void updatePluginDownloadProgress(int downloadProgress) {
        if (handler == null) {
            return;
        }
        Message message = Message.obtain(handler, MainHandler.MSG_UPDATE_DOWNLOAD_PROGRESS);
        message.arg1 = downloadProgress;
        handler.sendMessage(message);
    }

    @Override
    public void updatePluginPictureDrawableList() {
        if (handler == null) {
            return;
        }
        Message message = Message.obtain(handler, MainHandler.MSG_UPDATE_PLUGIN_DRAWABLES);
        // The drawable list is read from pluginDetailInfo when the message is sent; the caller
        // does not pass it.
        message.obj = pluginDetailInfo.getDetailDrawables();
        handler.sendMessage(message);
    }

    @Override
    public void updatePluginStatus(String resultState, int status) {
        if (handler == null) {
            return;
        }
        Message message = Message.obtain(handler, MainHandler.MSG_UPDATE_PLUGIN_STATUS);
        message.arg1 = status;
        message.obj = resultState;
        handler.sendMessage(message);
    }

    /**
     * Ignores progress unless the stored status is 5. Once a status message moves the status
     * elsewhere, late progress messages no longer overwrite the button label.
     */
    private void refreshPluginDownloadProgress(int downloadProgress) {
        Logger.d(TAG, "refresh plugin download progress");
        if (pluginDetailInfo.getStatus() != 5) {
            return;
        }

        String percentString = LocalizeUtil.getPercentString(downloadProgress * 1.0 / PERCENT_NUMBER);
        downloadButton.setText(percentString);
    }

    private void refreshPluginPictureDrawableList(List<Drawable> pluginPictureDrawableList) {
        // Hands the drawables to the adapter; the adapter decides how they are drawn.
        adapter.updatePluginDrawableList(pluginPictureDrawableList);
    }

    /**
     * 刷新列表
     *
     * @param urlList List<String>
     */
    private void refreshPluginPictureUrlList(List<String> urlList) {
        // Hands the URLs to the adapter, which keeps its own copy of the list state.
        adapter.updatePluginList(urlList);
    }

    /**
     * 刷新按钮状态
     *
     * @param resultState String
     * @param status      int
     */
    private void refreshPluginStatus(String resultState, int status) {
        Logger.d(TAG, "refresh plugin status");
        // Stored first, so the click listeners and later progress messages see the new status.
        pluginDetailInfo.setStatus(status);
        int color = Color.WHITE;
        StringBuilder showContent = new StringBuilder(DEFAULT_STRING_BUILDER_CAPACITY);
        showContent.append(resultState);
        // Status 0 appends the file size to the label, 7 disables the button, and 10 uses the
        // retry colour. High contrast then overrides whichever colour was chosen.
        switch (status) {
            case 0:
                showContent.append(STRING_SPACE);
                showContent.append(FileUtils.convertKbToMb(pluginDetailInfo.getFileSize(), this.context));
                break;

            case 7:
                downloadButton.setEnabled(false);
                color = getContext().getColor(R.color.magic_camera_activated_alpha);
                break;

            case 10:
                downloadButton.setTextColor(Color.RED);
                color = getContext().getColor(R.color.retry_color);
                break;
            default:
                Logger.d(TAG, "arg is " + status);
        }
        if (CustomConfigurationUtil.isHighTextContrastEnable(getContext())) {
            color = getContext().getColor(R.color.magic_text_primary_inverse);
        }
        // The label and colour are applied last, after the switch and the contrast check have
        // settled them.
        downloadButton.setText(showContent);
        downloadButton.setTextColor(color);
    }

}
