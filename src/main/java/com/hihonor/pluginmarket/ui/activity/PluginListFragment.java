/*
 * Shows the plugin market list in a RecyclerView and serves as the view side of the plugin list
 * presenter contract. Presenter callbacks are handed to the main thread through MainHandler
 * messages or posts, and the adapter then updates item rows, download progress and status.
 * onResume loads the list and registers a network callback that keeps the offline tip in sync, and
 * onPause unregisters it and drops all pending handler work. A first-access preference decides
 * whether content appears at once or only after item descriptions finish loading. The fragment
 * also shows an agreement footer with two clickable links and a decline button that clears consent
 * and closes the activity; setIsChinaZone and setPresenter must run before the view is created and
 * resumed for the online checks and loading to take effect.
 */
package com.hihonor.pluginmarket.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hihonor.androidlibary.ui.view.MultiSwipeRefreshLayout;
import com.hihonor.camera.R;
import com.hihonor.camera.databinding.FragmentPluginListBinding;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ArUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.pluginmarket.model.PluginInfo;
import com.hihonor.pluginmarket.ui.activity.adapter.PluginItemRecyclerViewAdapter;
import com.hihonor.pluginmarket.ui.contract.PluginListContract;
import com.hihonor.pluginmarket.ui.view.CancelConfirmDialog;
import com.hihonor.pluginmarket.util.NetworkUtil;

import filterDirectory.LogMessageBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the presenter's view and as the pull-to-refresh listener; the presenter is injected
 * through setPresenter rather than created here.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("RCN_REDUNDANT_NULLCHECK_WOULD_HAVE_BEEN_A_NPE")
public class PluginListFragment extends PluginFragmentBase implements PluginListContract.PluginListView,
        SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "PluginListFragment";
    /**
     * Preference key read with default true, so a fresh install counts as first access until
     * refreshPluginDescription writes false.
     */
    private static final String FIRST_ACCESS_PLUGINLIST = "first_access_pluginlist";
    /**
     * Name of the private SharedPreferences file opened in onCreate that holds only the
     * first-access flag.
     */
    private static final String ACCESS = "noRestoredPreferences";

    /**
     * Keys under which bulidBundleByBundleInfo stores each plugin field in the extras of the
     * detail Intent.
     */
    private static final String KEY_COLUMN = "key";
    private static final String PLUGIN_FILE_ID_COLUMN = "pluginFileId";
    private static final String ICON_URL_COLUMN = "iconUrl";
    private static final String TITLE_COLUMN = "title";
    private static final String DEVELOPER_COLUMN = "developer";
    private static final String PRICE_COLUMN = "price";
    private static final String STATUS_COLUMN = "status";
    private static final String PLUGIN_FILE_NAME_COLUMN = "pluginFileName";
    private static final String DOWNLOAD_COLUMN = "downloads";
    private static final String PICTURE_ID_LIST_COLUMN = "pictureIdList";
    private static final String DOWNLOAD_URL_COLUMN = "downloadUrl";
    private static final String DETAIL_COLUMN = "detail";
    private static final String NAME_COLUMN ="name";
    private static final String POSITION_COLUMN ="position";
    private static final String SIZE_COLUMN ="size";
    private static final String VERSION_COLUMN ="version";
    private static final String IS_CHINA_ZONE_COLUMN ="isChinaZone";
    private static final String VERSION_INFO_COLUMN ="versionInfo";
    private static final String PLUGIN_TYPE = "pluginType";

    /**
     * Argument key for the column count; 1 or less gives a vertical list, more gives a grid.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int columnCount = 1;

    /**
     * Null until setPresenter runs; loadPluginList skips the request in that case.
     */
    private PluginListContract.PluginListPresenter pluginListPresenter;

    /**
     * Opened in onCreate, so it is ready before any handler message reaches updatePluginListView
     * or refreshPluginDescription.
     */
    private SharedPreferences preferences = null;

    private PluginItemRecyclerViewAdapter adapter;

    /**
     * Content container, made invisible in onCreateView until list data or the delayed description
     * runnable reveals it.
     */
    private RelativeLayout layout;

    private RecyclerView recyclerView;
    private TextView emptyView;
    private View progressBar;
    /**
     * Pull-to-refresh is disabled in onCreateView; onRefresh and stopRefreshingOnUi drive its
     * spinner.
     */
    private MultiSwipeRefreshLayout refreshLayout;
    /**
     * Bound to the main looper in onCreate; every UI update from presenter callbacks passes
     * through it.
     */
    private MainHandler handler;
    /**
     * Combined with the ArUtil preset check in isPluginMarketOnline to choose between online and
     * offline behavior.
     */
    private boolean isChinaZone;
    private HwResourceModel hwResourceModel;

    /**
     * Offline tip whose visibility is driven by onResume, the network callback and
     * hideNetworkTipsOnUi.
     */
    private TextView networkDisableTips;

    /**
     * Constructor
     */
    public PluginListFragment() {
    }

    /**
     * Stores the column count as an argument, so it survives fragment re-creation and is read back
     * in onCreate.
     */
    public static PluginListFragment newInstance(int columnCount) {
        PluginListFragment fragment = new PluginListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be set before onCreateView, since that method and onResume read it through
     * isPluginMarketOnline.
     */
    public void setIsChinaZone(boolean isChinaZone) {
        this.isChinaZone = isChinaZone;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the resource model that is data-bound into the layout, so bound values follow
        // the new configuration.
        hwResourceModel.update(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created here, before the view exists, so presenter callbacks arriving
        // early still have a target.
        handler = new MainHandler(this);
        if (getArguments() != null) {
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        // The adapter starts with an empty list and exists before onCreateView, where
        // createRecyclerView attaches it; it gets the application context, not the activity.
        adapter = new PluginItemRecyclerViewAdapter(getActivity().getApplicationContext(),
                pluginItemClickListener, new ArrayList<PluginInfo>(0));
        preferences = getActivity().getSharedPreferences(ACCESS, Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through data binding without attaching to the container; the fragment framework
        // attaches the returned root.
        FragmentPluginListBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_plugin_list, container,
                false);

        // A new resource model is built for each created view and bound into it;
        // onConfigurationChanged later updates this same instance.
        hwResourceModel = new HwResourceModel();
        hwResourceModel.update(getActivity());
        binding.setHwresource(hwResourceModel);

        ViewGroup root = (ViewGroup) binding.getRoot();
        refreshLayout = root.findViewById(R.id.swipe_refresh_layout);

        // Passes the content, progress and empty view ids to the refresh layout, which takes them
        // as its scrollable children.
        int[] ids = {
                R.id.plugin_fragment_content,
                R.id.plugin_progress_bar,
                R.id.empty_view
        };
        refreshLayout.setScrollableViewIds(ids);
        emptyView = root.findViewById(R.id.empty_view);
        progressBar = root.findViewById(R.id.plugin_progress_bar);
        refreshLayout.setOnRefreshListener(this);
        // The swipe gesture starts disabled, so refreshes come from this fragment's own lifecycle
        // and callbacks.
        refreshLayout.setEnabled(false);
        Context context = root.getContext();
        createRecyclerView(root, context);
        layout = root.findViewById(R.id.plugin_fragment_content);
        // Kept invisible, not gone, until data or the description-load runnable shows it.
        layout.setVisibility(View.INVISIBLE);
        networkDisableTips = root.findViewById(R.id.network_disable_tips);
        View copyrightLayout = root.findViewById(R.id.copyright_layout);
        initTextView(root, context);
        // The agreement footer appears only in online mode, which depends on setIsChinaZone having
        // run first.
        if (isPluginMarketOnline()) {
            copyrightLayout.setVisibility(View.VISIBLE);
        } else {
            copyrightLayout.setVisibility(View.GONE);
        }

        Button disagreeButton = root.findViewById(R.id.disagree_services_button);
        // The decline button opens a confirmation dialog instead of leaving at once.
        disagreeButton.setOnClickListener(view -> showPrivacyDialogFromView(this, view));
        return root;
    }

    /**
     * Does nothing when the fragment is detached; confirming runs declineAgreementAndFinish,
     * cancelling only dismisses the dialog.
     */
    public static void showPrivacyDialogFromView(PluginListFragment pluginListFragment, View view) {
        Logger.d(TAG, "finish activity");
        FragmentActivity activity = pluginListFragment.getActivity();
        if (activity == null) {
            return;
        }
        CancelConfirmDialog cancelDialog = new CancelConfirmDialog(activity);
        cancelDialog.showPrivacyDialog(activity, () -> declineAgreementAndFinish(activity, cancelDialog),
                cancelDialog::dismissDialog);
    }

    /**
     * Stores a false agreement state in the plugin market preferences file, dismisses the dialog,
     * then finishes the hosting activity.
     */
    public static void declineAgreementAndFinish(Activity activity, CancelConfirmDialog cancelDialog) {
        PreferencesUtil.setPluginMarketAgreeState(activity.getSharedPreferences("plugin_market_shared_preferences", Context.MODE_PRIVATE), false);
        cancelDialog.dismissDialog();
        activity.finish();
    }

    /**
     * Sets the footer text, then turns its %1$s and %2$s placeholders into styled clickable links;
     * a placeholder missing from the string is left untouched.
     */
    private void initTextView(View root, Context context) {
        TextView copyright = root.findViewById(R.id.copyright_text);
        copyright.setText(context.getString(R.string.user_agreement_and_privacy_about));
        SpannableStringBuilder style = new SpannableStringBuilder(copyright.getText());
        ClickableSpan aboutUserAgreementSpan = new AboutUserAgreementClickSpan();
        // The first placeholder is replaced first; setStatementLink looks up each index again on
        // the current text, so the shift caused by this replacement does not affect the second
        // link.
        setStatementLink(style, "%1$s", getContext().getString(R.string.plugin_user_agreement), aboutUserAgreementSpan);
        ClickableSpan aboutPolicySpan = new AboutPolicyClickSpan();
        setStatementLink(style, "%2$s", getContext().getString(R.string.plugin_notification_about), aboutPolicySpan);
        copyright.setText(style);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        copyright.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 监听网络变化
     */
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        // Connectivity callbacks are not delivered on the UI thread, so each method hops to it and
        // checks the network again there before changing views.
        @Override
        public void onAvailable(Network network) {
            Logger.d(TAG, "onAvailable");
            AppUtil.runOnUiThread(() -> {
                if (NetworkUtil.isNetworkAvaliable(getContext())) {
                    // Reloads only if the view exists and the user has agreed; the offline tip is
                    // hidden in the same step.
                    if (networkDisableTips != null && isUserAgree(getActivity())) {
                        loadPluginList();
                        networkDisableTips.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onUnavailable() {
            // Shows the tip only if the network is still unavailable by the time the UI thread
            // runs this.
            AppUtil.runOnUiThread(() -> {
                if (!NetworkUtil.isNetworkAvaliable(getContext())) {
                    if (networkDisableTips != null) {
                        networkDisableTips.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void onLost(Network network) {
            // Losing one network does not show the tip when another connection still counts as
            // available.
            AppUtil.runOnUiThread(() -> {
                if (!NetworkUtil.isNetworkAvaliable(getContext())) {
                    if (networkDisableTips != null) {
                        networkDisableTips.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    };

    /**
     * 网络权限授予后，网络可用时隐藏网络提示
     */
    public void onNetworkPermissionGranted() {
        // Can only hide the tip, never show it, and only once the network check passes.
        AppUtil.runOnUiThread(() -> hideNetworkTipsOnUi(this));
    }

    /**
     * Asks the presenter to fetch data; results return through showPluginList and the other view
     * callbacks.
     */
    private void loadPluginList() {
        Logger.d(TAG, "loadPluginList");
        if (pluginListPresenter != null) {
            pluginListPresenter.startRetrievingData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes every pending message and posted runnable, including delayed
        // description runs and toasts, so no UI work runs while paused.
        MainHandler mainHandler = handler;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Object systemService = activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (systemService instanceof ConnectivityManager) {
            ConnectivityManager connectivityManager = (ConnectivityManager) systemService;
            try {
                // ConnectivityManager throws IllegalArgumentException for a callback that is not
                // registered, which is the case after an offline-mode resume, so the exception is
                // logged and ignored.
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException e) {
                Logger.w(TAG, LogMessageBuilder.newBuilder("unregisterNetworkCallback fail:")
                        .append(CameraUtil.getExceptionMessage(e)).toString());
            }
        }
    }

    @Override
    public void onRefresh() {
        // Drops queued list, progress and status updates before a fresh request, so older results
        // do not land on top of the new ones.
        handler.removeMessages(MainHandler.MSG_UPDATE_PLUGIN_LIST);
        handler.removeMessages(MainHandler.MSG_UPDATE_DOWNLOAD_PROGRESS);
        handler.removeMessages(MainHandler.MSG_UPDATE_PLUGIN_STATUS);

        //检查网络情况
        if (!NetworkUtil.isNetworkAvaliable(getActivity().getApplicationContext())) {
            // Without a network the spinner is stopped right away and no request is made.
            Toast.makeText(getActivity(), getActivity().getApplication().getString(R.string.network_not_avaliable),
                    Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
            return;
        }

        //联网请求数据
        loadPluginList();
    }

    /**
     * Chooses a linear layout for one column or fewer and a grid otherwise; for example,
     * columnCount 3 gives a three-column grid.
     */
    private void createRecyclerView(ViewGroup root, Context context) {
        recyclerView = root.findViewById(R.id.plugin_list);
        if (columnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        }
        // With no item animator, progress and status changes redraw rows in place without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "PluginListFragment onResume");
        /*
         * 1. 检查网络连接情况，并提示，通过注册网络变化的监听
         * 2. 用户已同意协议时加载插件列表
         */
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Online mode loads only after agreement and watches connectivity; offline mode loads
        // right away and hides the tip.
        if (isPluginMarketOnline()) {
            if (isUserAgree(activity)) {
                loadPluginList();
            }
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) activity.getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // Registered on every resume and unregistered in onPause, so registrations stay
                // paired across the lifecycle.
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            }
            if (networkDisableTips == null) {
                return;
            }
            // Sets the tip from the current state, because the callback reports only later
            // changes.
            if (!NetworkUtil.isNetworkAvaliable(getContext())) {
                networkDisableTips.setVisibility(View.VISIBLE);
            } else {
                networkDisableTips.setVisibility(View.GONE);
            }
        } else {
            loadPluginList();
            networkDisableTips.setVisibility(View.GONE);
        }
    }

    private boolean isPluginMarketOnline() {
        // Both the preset check and the zone flag must hold; the zone flag defaults to false until
        // setIsChinaZone runs.
        return ArUtil.isCosplayModePreset() && isChinaZone;
    }

    /**
     * A null activity counts as not agreed; otherwise the stored agreement state is read through
     * the application context.
     */
    private boolean isUserAgree(Activity activity) {
        if (activity == null) {
            return false;
        }
        Context context = activity.getApplicationContext();
        return PreferencesUtil.getPluginMarketAgreeState(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-enables item clicks each time the fragment starts, as the ActivityNotFoundException
        // path in showPluginDetailView also does.
        adapter.setClickFlag(true);
    }

    @Override
    public void setPresenter(PluginListContract.PluginListPresenter presenter) {
        pluginListPresenter = presenter;
    }

    /**
     * May be called off the UI thread; the list travels in the message and showPluginListView
     * applies it on the main looper.
     */
    @Override
    public void showPluginList(List<PluginInfo> pluginList) {
        Message message = Message.obtain(handler, MainHandler.MSG_SHOW_PLUGIN_LIST);
        message.obj = pluginList;
        handler.sendMessage(message);
    }

    /**
     * On first access the empty and progress views and the hidden container stay as they are, and
     * the flag goes to the adapter; content then appears through the description-load runnable.
     * Later visits show it at once.
     */
    private void updatePluginListView(List<PluginInfo> list) {
        boolean isFirstAccess = preferences.getBoolean(FIRST_ACCESS_PLUGINLIST, true);
        if (emptyView != null && !isFirstAccess) {
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        }
        recyclerView.setVisibility(View.VISIBLE);
        adapter.updatePluginList(list, isFirstAccess);
    }

    /**
     * Appends to the adapter's list rather than replacing it, and leaves the container's
     * visibility unchanged.
     */
    private void refreshPluginListView(List<PluginInfo> list) {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        recyclerView.setVisibility(View.VISIBLE);
        adapter.addPluginList(list);
    }

    /**
     * Shows content at once whatever the first-access flag says, and hands the whole list to the
     * adapter.
     */
    private void showPluginListView(List<PluginInfo> pluginList) {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        }
        recyclerView.setVisibility(View.VISIBLE);
        adapter.showPluginList(pluginList);
    }

    @Override
    public void showProgressBar(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on the calling thread directly; it shows the description with the progress view and
     * hides the list.
     */
    @Override
    public void showEmptyView(String description) {
        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setText(description);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorToast(String errorMessage) {
        if (getActivity() == null) {
            return;
        }
        // The toast is posted to the main looper, so onPause's message purge drops it if the
        // fragment pauses first.
        handler.post(() -> showErrorToastOnUi(this, errorMessage));
    }

    public static void showErrorToastOnUi(PluginListFragment pluginListFragment, String errorMessage) {
        Context application = pluginListFragment.getActivity().getApplicationContext();
        Toast.makeText(application, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_BAD_CAST_TO_CONCRETE_COLLECTION")
    @Override
    public void showPluginDetailView(PluginInfo bundleInfo, int position, boolean isChinaZone) {
        if (bundleInfo == null) {
            return;
        }
        if ("cloudPlugin".equals(bundleInfo.getType())) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            Context applicationContext = activity.getApplicationContext();
            if (!NetworkUtil.isNetworkAvaliable(applicationContext)) {
                // The toast is shown with the application context, so it does not depend on the
                // fragment staying attached.
                AppUtil.runOnUiThread(() -> showNetworkUnavailableToast(applicationContext));
                return;
            }
        }
        Intent intent = new Intent();
        Context context = getContext();
        // With no context the Intent has no component, and starting it ends in the catch below.
        if (context != null) {
            intent.setClass(context, PluginDetailActivity.class);
        }
        Bundle bundle = bulidBundleByBundleInfo(bundleInfo, position, isChinaZone);
        intent.putExtras(bundle);
        // NO_HISTORY keeps the detail activity off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The click flag is set back to true so the list accepts taps again after a failed
            // launch.
            adapter.setClickFlag(true);
            Logger.e(TAG, CameraUtil.getExceptionMessage(e));
        }
    }

    /**
     * Copies every plugin field into the extras and adds the list position and zone flag;
     * downloads go in as a string through concatenation, for example 1200 becomes "1200".
     */
    private Bundle bulidBundleByBundleInfo(PluginInfo bundleInfo, int position, boolean isChinaZone) {
        Bundle bundle = new Bundle();
        bundle.putString(PLUGIN_FILE_ID_COLUMN, bundleInfo.getPluginFileId());
        bundle.putString(ICON_URL_COLUMN, bundleInfo.getIconUrl());
        bundle.putString(TITLE_COLUMN, bundleInfo.getTitle());
        bundle.putString(PRICE_COLUMN, bundleInfo.getPrice());
        bundle.putString(DEVELOPER_COLUMN, bundleInfo.getDeveloper());
        bundle.putInt(STATUS_COLUMN, bundleInfo.getStatus());
        bundle.putString(PLUGIN_FILE_NAME_COLUMN, bundleInfo.getPluginFileName());
        bundle.putString(DOWNLOAD_COLUMN, bundleInfo.getDownloads() + "");
        List<String> pictureIdList = bundleInfo.getPictureIdList();
        // Bundle stores only ArrayList string lists, so any other List type leaves this key out.
        if (pictureIdList instanceof ArrayList) {
            bundle.putStringArrayList(PICTURE_ID_LIST_COLUMN, (ArrayList<String>) pictureIdList);
        }
        bundle.putString(DOWNLOAD_URL_COLUMN, bundleInfo.getDownloadPluginFileUrl());
        bundle.putInt(POSITION_COLUMN, position);
        bundle.putString(DETAIL_COLUMN, bundleInfo.getDetail());
        bundle.putString(NAME_COLUMN, bundleInfo.getName());
        bundle.putLong(SIZE_COLUMN, bundleInfo.getFileSize());
        bundle.putString(KEY_COLUMN, bundleInfo.getKey());
        bundle.putLong(VERSION_COLUMN, bundleInfo.getVersion());
        bundle.putBoolean(IS_CHINA_ZONE_COLUMN, isChinaZone);
        bundle.putString(VERSION_INFO_COLUMN, bundleInfo.getVersionInfo());
        bundle.putString(PLUGIN_TYPE, bundleInfo.getType());
        return bundle;
    }

    @Override
    public void updatePluginDownloadProgress(String bundleId, int progress) {
        MainHandler mainHandler = handler;
        if (mainHandler == null) {
            return;
        }
        // The plugin id goes in obj and the percentage in arg2; MainHandler turns obj back into a
        // string.
        Message message = Message.obtain(mainHandler, MainHandler.MSG_UPDATE_DOWNLOAD_PROGRESS);
        message.obj = bundleId;
        message.arg2 = progress;
        handler.sendMessage(message);
    }

    @Override
    public void updatePluginStatus(String pluginId, int status) {
        MainHandler mainHandler = handler;
        if (mainHandler == null) {
            return;
        }
        // Same layout as the progress message: id in obj, status code in arg2.
        Message msg = Message.obtain(mainHandler, MainHandler.MSG_UPDATE_PLUGIN_STATUS);
        msg.obj = pluginId;
        msg.arg2 = status;
        handler.sendMessage(msg);
    }

    @Override
    public void updatePluginDescription(String pluginId, ArrayMap<String, String> pluginImageBitmaps) {
        if (handler == null) {
            return;
        }
        // Posted as a runnable rather than a message, so onRefresh's removeMessages calls do not
        // cancel it, though onPause's full purge does.
        handler.post(() -> refreshPluginDescriptionOnUi(this, pluginId, pluginImageBitmaps));
    }

    private void refreshPluginDescription(String pluginId, ArrayMap<String, String> pluginImageBitmaps) {
        adapter.updatePluginDescription(pluginId, pluginImageBitmaps);
        // The first description refresh marks first access as done, so later list updates in
        // updatePluginListView show content immediately.
        preferences.edit().putBoolean(FIRST_ACCESS_PLUGINLIST, false).apply();
    }

    private void refreshPluginDownloadProgress(String bundleId, int progress) {
        adapter.updatePluginDownloadProgress(bundleId, progress);
    }

    private void refreshPluginStatus(String pluginId, int status) {
        adapter.updatePluginStatus(pluginId, status);
    }

    /**
     * Holds the fragment only through a weak reference, so queued messages do not keep a destroyed
     * fragment in memory.
     */
    private static class MainHandler extends Handler {
        public static final int MSG_UPDATE_PLUGIN_LIST = 0;
        public static final int MSG_UPDATE_PLUGIN_STATUS = 1;
        public static final int MSG_UPDATE_DOWNLOAD_PROGRESS = 2;
        public static final int MSG_ADD_PLUGIN_LIST = 3;
        public static final int MSG_UPDATE_PLUGIN_DESCRIPTION = 4;
        public static final int MSG_SHOW_PLUGIN_LIST = 5;
        private WeakReference<PluginListFragment> weakPluginListFragment;

        MainHandler(PluginListFragment pluginListFragment) {
            super(Looper.getMainLooper());
            this.weakPluginListFragment = new WeakReference<>(pluginListFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped quietly once the fragment has been collected.
            PluginListFragment pluginListFragment = weakPluginListFragment.get();
            if (pluginListFragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_PLUGIN_LIST:
                    pluginListFragment.updatePluginListView((List<PluginInfo>) msg.obj);
                    break;
                case MSG_UPDATE_PLUGIN_STATUS:
                    // Status and progress messages call toString on obj, so they expect a non-null
                    // id.
                    pluginListFragment.refreshPluginStatus(msg.obj.toString(), msg.arg2);
                    break;
                case MSG_UPDATE_DOWNLOAD_PROGRESS:
                    pluginListFragment.refreshPluginDownloadProgress(msg.obj.toString(), msg.arg2);
                    break;
                case MSG_ADD_PLUGIN_LIST:
                    pluginListFragment.refreshPluginListView((List<PluginInfo>) msg.obj);
                    break;
                case MSG_UPDATE_PLUGIN_DESCRIPTION:
                    break;
                case MSG_SHOW_PLUGIN_LIST:
                    pluginListFragment.showPluginListView((List<PluginInfo>) msg.obj);
                    break;
                default:
                    // Any message code outside the handled set is only logged.
                    Logger.e(TAG, "invalid message");
            }
        }
    }

    /**
     * Turns adapter row events into usage reports and presenter calls; each handler expects
     * setPresenter to have run.
     */
    private PluginItemClickListener pluginItemClickListener = new PluginItemClickListener() {
        @Override
        public void onPluginItemClick(@NonNull PluginInfo pluginInfo, int position) {
            Logger.d(TAG, "showPluginDetail");
            ReporterWrap.atLookMoreModeDetailContent(pluginInfo.getName());
            pluginListPresenter.openPluginDetail(pluginInfo, position);
        }

        @Override
        public void onDownloadPluginClick(@NonNull PluginInfo pluginInfo) {
            Logger.d(TAG, "onDownloadPluginClick");
            ReporterWrap.atMoreModeDetailDownload(pluginInfo.getName(), 0);
            pluginListPresenter.loadPluginFile(pluginInfo);
        }

        @Override
        public void onDownloadPluginRes(PluginInfo info) {
            pluginListPresenter.loadPluginResFile(info);
        }

        @Override
        public void onCancelDownloadPlugin(String bundleId, String pluginFileId) {
            Logger.d(TAG, "onCancelDownloadPlugin");
            pluginListPresenter.cancelLoadingPluginFile(bundleId, pluginFileId);
        }

        @Override
        public void onAddPluginClick(String bundleId, String bundleFileName) {
            // Posts status value 2 for this plugin through the handler before the presenter shows
            // the plugin mode, so the row updates on the main looper.
            updatePluginStatus(bundleId, 2);
            ReporterWrap.atMoreModeDetailDownload(bundleId, 1);
            pluginListPresenter.showPluginMode(bundleId, bundleFileName);
        }

        @Override
        public void onPluginItemDescriptionLoadCompleted(int profileSize) {
            Logger.d(TAG, "PluginItemIconLoadCompleted");
            // Stops early when the view is already shown, so repeated completion callbacks do not
            // queue more reveals.
            if (handler == null) {
                return;
            }
            if (layout != null) {
                boolean isVisible = layout.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    return;
                }
            }
            // Runs after profileSize milliseconds on the main looper; for example, 300 reveals the
            // content 300 ms after the last qualifying callback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Resets the adapter's load counter and rebinds all rows before hiding the
                    // progress and empty views and showing the container.
                    adapter.resetLoadCount();
                    adapter.notifyDataSetChanged();
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    if (layout != null) {
                        layout.setVisibility(View.VISIBLE);
                    }
                }
            }, profileSize);
        }
    };

    /**
     * 设置超链接富文本方法
     *
     * @param style 文本
     * @param placeholder %1$s或者%2$s
     * @param agreement 点击的文本内容
     * @param span 点击后的操作
     */
    private void setStatementLink(SpannableStringBuilder style, String placeholder, String agreement, ClickableSpan span) {
        // Returns without change when the text lacks the placeholder or any argument is null.
        if (style == null || placeholder == null || !style.toString().contains(placeholder) || agreement == null) {
            return;
        }
        int start = style.toString().indexOf(placeholder);
        if (start < 0) {
            return;
        }
        // The span covers the inserted text, not the placeholder: with "See %1$s" and "Terms",
        // start is 4, the placeholder's 4 characters are replaced, and end is 4 + 5 = 9.
        int end = start + agreement.length();
        style.replace(start, start + placeholder.length(), agreement);
        // All three spans are exclusive at both ends, so text typed at the edges would not pick up
        // link styling.
        style.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new TextAppearanceSpan(getContext(), R.style.AboutTextAppearance), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color comes from a resource resolved against the fragment's current context.
        int color = ContextCompat.getColor(getContext(), R.color.agreement_color);
        style.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 超链接点击操作类
     */
    public class AboutUserAgreementClickSpan extends ClickableSpan {
        /**
         * Opens the user agreement screen through an explicit component name with a boolean extra;
         * if that activity cannot be found, the error is only logged.
         */
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setClassName("com.hihonor.camera",
                    "com.hihonor.privacy.UserAgreementAboutActivity");
            intent.putExtra("camera_water_privacy", true);

            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, LogMessageBuilder.newBuilder("no browsers found: ")
                        .append(CameraUtil.getExceptionMessage(e)).toString());
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the default link styling except the underline; color and appearance come from
            // the spans set in setStatementLink.
            ds.setUnderlineText(false);
        }
    }

    /**
     * 跳入隐私字符点击操作类
     */
    public class AboutPolicyClickSpan extends ClickableSpan {
        /**
         * Same launch pattern as the user agreement link, aimed at the plugin market privacy
         * screen.
         */
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setClassName("com.hihonor.camera",
                    "com.hihonor.privacy.PluginMarketPrivacyAboutActivity");
            intent.putExtra("camera_water_privacy", true);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, LogMessageBuilder.newBuilder("no browsers found: ")
                        .append(CameraUtil.getExceptionMessage(e)).toString());
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Removes the default underline so this link looks like the other one.
            ds.setUnderlineText(false);
        }
    }

    /**
     * ui刷新插件描述
     */
    public static void refreshPluginDescriptionOnUi(PluginListFragment pluginListFragment, String pluginFileId,
            ArrayMap<String, String> pluginImageBitmaps) {
        // Static entry point for the posted runnable in updatePluginDescription; it forwards to
        // the instance method.
        pluginListFragment.refreshPluginDescription(pluginFileId, pluginImageBitmaps);
    }

    /**
     * Guards against a view that was never created, since setLoading can post this before
     * onCreateView.
     */
    public static void stopRefreshingOnUi(PluginListFragment pluginListFragment) {
        if (pluginListFragment.refreshLayout != null) {
            pluginListFragment.refreshLayout.setRefreshing(false);
        }
    }

    public static void hideNetworkTipsOnUi(PluginListFragment pluginListFragment) {
        if (pluginListFragment.networkDisableTips != null) {
            // Hides the tip only when the network check passes; it never makes the tip visible.
            boolean isNetworkValid = NetworkUtil.isNetworkAvaliable(pluginListFragment.getContext());
            if (isNetworkValid) {
                pluginListFragment.networkDisableTips.setVisibility(View.GONE);
            }
        }
    }

    public static void showNetworkUnavailableToast(Context applicationContext) {
        // Uses the context passed in, so it can run after the fragment detaches.
        Toast.makeText(applicationContext, applicationContext.getString(R.string.network_not_avaliable), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * 判断页面是否有效
     */
    @Override
    public boolean isActive() {
        // Lets the presenter skip view calls once the fragment is no longer attached.
        return isAdded();
    }

    @Override
    public void setLoading(boolean active) {
        // The argument is not read; every call posts a stop of the refresh spinner to the main
        // looper.
        handler.post(() -> stopRefreshingOnUi(this));
    }
}
