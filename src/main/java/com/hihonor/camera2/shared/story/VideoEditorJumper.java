/*
 * Sends recorded story clips to an external video editor activity and handles what the editor
 * returns. gotoVideoEditor gathers clip paths, template and layout extras, wraps the clips as
 * FileProvider URIs with read and write grants, registers the result and resume listeners, and
 * starts the editor with request code 102 on the main thread. The result listener dispatches on
 * the returned actionType to reset the project, retake a clip, save, or discard through
 * OnRefreshListener. A retake that arrives once a stored pause time's window has run out is held
 * in pendingReTakeNum and applied on the next resume.
 */
package com.hihonor.camera2.shared.story;

import storyclip.ClipInfo;

import storyclip.ClipManager;

import filterDirectory.LogMessageBuilder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.uiservice.ActivityCallbackInterface;
import com.hihonor.camera2.api.uiservice.ThumbnailControllerInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.shared.story.template.StoryTemplate;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.secure.android.common.intent.SafeIntent;
import com.hihonor.util.FeatureGateUtil;

import java.io.File;
import java.util.ArrayList;

public final class VideoEditorJumper {

    public static final int defaultCode = 0;
    private final Activity activity;
    /**
     * Compose output path taken when the editor is opened. The result listener reads it back for
     * the thumbnail and the media scan.
     */
    private String composeFilename;
    final UiServiceInterface uiService;
    private final ClipManager storyProject;
    private Handler mainHandler;
    private VideoEditorJumper.OnRefreshListener refreshListener;
    /**
     * Clip index waiting for the next onResume; -1 means no retake is pending.
     */
    private int pendingReTakeNum;
    /**
     * Rotation in degrees; multiples of 180 are sent to the editor as portrait.
     */
    private int shotOrientation;
    private final PlatformService platformService;
    private ActivityCallbackInterface.OnActivityResultListener activityResultListener;
    private ActivityCallbackInterface.OnActivityResumeListener activityResumeListener;

    VideoEditorJumper(Activity activity, ClipManager storyProject) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.pendingReTakeNum = -1;
        this.activityResultListener = new ActivityCallbackInterface.OnActivityResultListener() {
            @Override
            public final void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Only results for request code 102 that carry a data intent are handled.
                if (requestCode != 102 || data == null) {
                    return;
                }
                SafeIntent safeIntent = new SafeIntent(data);
                // Missing extras fall back to action 0, which matches no case, and to retake index
                // -1.
                int action = safeIntent.getIntExtra("actionType", 0);
                int retakeNum = safeIntent.getIntExtra("reTakeNum", -1);
                Logger.i("VideoEditorJumper", "onActivityResult actionType=" + action
                        + ", reTakeNum=" + retakeNum);

                switch (action) {
                    // Action 1 resets the project. If a compose path is known, a frame of the
                    // composed video becomes the thumbnail 300 ms later and the file is passed to
                    // the media scanner. The listener then exits the time-axis state.
                    case 1:
                        storyProject.reset();
                        if (composeFilename != null) {
                            // Copied into a local so the delayed lambda uses this result's path
                            // even if composeFilename is replaced before it runs.
                            String composeFileCopy = composeFilename;
                            mainHandler.postDelayed(() -> uiService.updateThumbnail(Util.getVideoFrame(composeFileCopy, null),
                                    ThumbnailControllerInterface.ThumbnailType.VIDEO), 300L);
                            MediaScannerConnection.scanFile(
                                VideoEditorJumper.this.activity,
                                new String[]{
                                        VideoEditorJumper.this.composeFilename
                                },
                                null,
                                (path, uri) -> Logger.d("VideoEditorJumper", "composed file scanned"));
                        }
                        if (refreshListener == null) {
                            return;
                        }
                        refreshListener.onExitTimeAxisStatus();
                        return;
                    // Action 2 resets the project and exits the time-axis state, with no thumbnail
                    // update or scan.
                    case 2:
                        storyProject.reset();
                        if (refreshListener == null) {
                            return;
                        }
                        refreshListener.onExitTimeAxisStatus();
                        break;
                    // Action 3 asks for a retake of clip retakeNum, either now or on the next
                    // resume.
                    case 3:
                        uiService.hideFullScreenView();
                        long nowTime = System.currentTimeMillis();
                        try {
                            // The Long.MAX_VALUE default means no pause time is stored, and in
                            // that case the retake is dropped.
                            String count10M10MinStr = PreferencesUtil.readString("persist_on_awhile",
                                    "pause_time",
                                    String.valueOf(Long.MAX_VALUE));
                            long count10M10Min = Long.valueOf(count10M10MinStr);
                            if (count10M10Min == Long.MAX_VALUE) {
                                return;
                            }
                            // Time left in a 900000 ms window since the stored pause time. Pause
                            // 1000000 and now 1850000 give 900000 - 850000 = 50000, above 200, so
                            // the retake runs now. Now 1899900 gives 100, so the index is kept for
                            // onResume; a window long past gives a negative value and is deferred
                            // the same way.
                            long leftTime = 900000L - (nowTime - count10M10Min);
                            if (leftTime <= 200L) {
                                pendingReTakeNum = retakeNum;
                                return;
                            } else {
                                refreshAndResetTake(VideoEditorJumper.this, retakeNum);
                                return;
                            }
                        } catch (NumberFormatException e) {
                            Logger.w("VideoEditorJumper",
                                    LogMessageBuilder.create(" long parse exception ")
                                            .append(e.getLocalizedMessage()).toString());
                            return;
                        }
                    // Action 4 calls stopWithSave when the feature gate allows it. Otherwise it
                    // writes the photo mode class as the persisted mode for the current camera
                    // entry type.
                    case 4:
                        if (FeatureGateUtil.isStopWithSaveSupported()) {
                            if (refreshListener != null) {
                                refreshListener.stopWithSave();
                            }
                            return;
                        } else {
                            PreferencesUtil.writePersistMode(ActivityUtil.getCameraEntryType(activity),
                                    "com.hihonor.camera2.mode.photo.PhotoMode", false);
                            return;
                        }
                    // Action 5 asks the listener to discard everything.
                    case 5:
                        if (refreshListener != null) {
                            refreshListener.discardAll();
                        }
                        return;
                }
            }
        };
        this.activityResumeListener = new ActivityCallbackInterface.OnActivityResumeListener() {
            @Override
            public final void onResume() {
                // Applies a deferred retake only when a pause time is stored and an index is
                // pending. refreshAndResetTake sets the index back to -1, so it runs once.
                try {
                    long count10M10MinR = Long.valueOf(PreferencesUtil.readString("persist_on_awhile",
                            "pause_time",
                            String.valueOf(Long.MAX_VALUE)));
                    if (count10M10MinR == Long.MAX_VALUE || pendingReTakeNum == -1) {
                        return;
                    }
                    refreshAndResetTake(VideoEditorJumper.this, pendingReTakeNum);
                } catch (NumberFormatException e) {
                    Logger.w("VideoEditorJumper",
                            LogMessageBuilder.create(" long parse exception ")
                                    .append(e.getLocalizedMessage()).toString());
                }
            }
        };
        this.activity = activity;
        this.storyProject = storyProject;
        this.uiService = ActivityUtil.getUiService(activity);
        this.platformService = ActivityUtil.getCameraEnvironment(activity).get(PlatformService.class);
    }

    /**
     * Tells the listener first, if one is set, then retakes clip i in the project and clears any
     * pending retake index.
     */
    static void refreshAndResetTake(VideoEditorJumper videoEditorJumper, int i) {
        VideoEditorJumper.OnRefreshListener listener = videoEditorJumper.refreshListener;
        if(listener != null) {
            listener.onRefresh(i);
        }

        videoEditorJumper.storyProject.retake(i);
        videoEditorJumper.pendingReTakeNum = -1;
    }

    /**
     * videoPreviewSize must hold at least four values: video top margin, axis bottom margin,
     * button bottom margin and main view width, in that order.
     */
    final void gotoVideoEditor(int[] videoPreviewSize, StoryTemplate storyTemplate) {
        this.composeFilename = this.storyProject.getComposeFilename();
        Intent intent = new Intent();
        intent.setClassName("com.hihonor.videoeditor",
                "com.hihonor.videoeditor.cameraclippreview.CameraClipPreviewActivity");
        intent.setAction("com.hihonor.videoeditor.action.CAMERA_CLIP_PREVIEW");
        ArrayList clips = this.storyProject.getClips();
        // Paths are sent in the project's clip order.
        String[] fileNames = new String[clips.size()];
        int index = 0;
        while(index < clips.size()) {
            fileNames[index] = ((ClipInfo) clips.get(index)).getPath();
            ++index;
        }

        intent.putExtra("videoClipPaths", fileNames);
        intent.putExtra("composeFilename", this.composeFilename);
        // A template is identified either by file path or by template id, never both.
        if(storyTemplate.usesTemplatePath()) {
            intent.putExtra("templatePath", storyTemplate.getTemplatePath());
        }
        else {
            intent.putExtra("templateId", storyTemplate.getTemplateInfo().getId());
            Logger.i("VideoEditorJumper", new StringBuilder("gotoVideoEditor set templateId")
                    .append(storyTemplate.getTemplateInfo().getId()).toString());
        }

        // For example, 0 or 180 give "port", while 90 or 270 give "land".
        String templateExtra = this.shotOrientation % 180 == 0 ? "port" : "land";
        intent.putExtra("templateOrientation", templateExtra);
        intent.putExtra("shotOrientation", this.shotOrientation);
        intent.putExtra("videoMarginTop", videoPreviewSize[0]);
        intent.putExtra("axisMarginBottom", videoPreviewSize[1]);
        intent.putExtra("buttonMarginBottom", videoPreviewSize[2]);
        intent.putExtra("mainViewWidth", videoPreviewSize[3]);
        // Fold-display products also get a fixed set of margins for the editor's layouts.
        if(CustomConfigurationUtil.isFoldDispProduct()) {
            intent.putExtra("tahFullVideoMarginLeft", 477);
            intent.putExtra("tahFullAxisMarginRight", 360);
            intent.putExtra("tahFullButtonMarginRight", 78);
            intent.putExtra("tahFullAxisMarginRight_90", 438);
            intent.putExtra("tahFullButtonMarginRight_90", 204);
        }

        // Localized texts are passed in so the editor's refresh and exit dialogs use the camera's
        // strings.
        intent.putExtra("story_mode_clip_refresh_tip",
                this.activity.getString(R.string.story_mode_clip_refresh_tip));
        intent.putExtra("story_mode_clip_refresh_confirm",
                this.activity.getString(R.string.story_mode_clip_refresh_confirm));
        intent.putExtra("story_mode_exit_tip",
                this.activity.getString(R.string.story_mode_draft_tip));
        intent.putExtra("story_mode_exit_draft",
                this.activity.getString(R.string.story_mode_draft_keep));
        intent.putExtra("story_mode_exit_clear",
                this.activity.getString(R.string.story_mode_draft_discard));
        // Built from the first URI that resolves, then extended. A clip whose URI cannot be made
        // is skipped, and if none resolve, clipData stays null.
        ClipData clipData = null;
        index = 0;
        while(index < clips.size()) {
            String clipPath = ((ClipInfo) clips.get(index)).getPath();
            File file = new File(clipPath);
            try {
                Uri uri = FileProvider.getUriForFile(this.activity, ConstantValue.FILE_PROVIDER_AUTHORITY, file);
                if (clipData == null) {
                    clipData = new ClipData("StoryVideo", new String[]{"video/mp4"},
                            new ClipData.Item(uri));
                } else {
                    clipData.addItem(new ClipData.Item(uri));
                }
            } catch (IllegalArgumentException e) {
                Logger.e("VideoEditorJumper", "getClipData:getUriForFile error");
            }

            ++index;
        }

        intent.setClipData(clipData);
        // The read and write grants apply to the ClipData URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Listeners are added on each call; unregisterListeners removes them.
        this.uiService.addOnActivityResultListener(this.activityResultListener);
        this.uiService.addOnActivityResumeListener(this.activityResumeListener);
        ReporterWrap.storyModeCaptureFinished(storyTemplate.getTemplateName());
        // Started on the main thread. If no activity matches the intent, the error is logged and
        // the project is reset, as after a finished edit.
        HandlerThreadUtil.runOnMainThread(() -> {
            try {
                this.activity.startActivityForResult(intent, 102);
                UserActionService service = this.platformService.getService(UserActionService.class);
                // The enter-editor action is sent only when the user action service also
                // implements ActionCallback.
                if (service instanceof UserActionService.ActionCallback) {
                    ((UserActionService.ActionCallback) service)
                            .onAction(UserActionService.UserAction.ACTION_ENTER_VIDEO_EDITOR, null);
                }
            } catch (ActivityNotFoundException e) {
                Logger.e("VideoEditorJumper",
                        LogMessageBuilder.create("start video editor activity failed.")
                                .append(CameraUtil.getExceptionMessage(e)).toString());
                this.storyProject.reset();
            }
        });
    }

    /**
     * Removes both listeners that gotoVideoEditor added; nothing is done when no UI service was
     * found.
     */
    public final void unregisterListeners() {
        ActivityCallbackInterface callbackInterface = this.uiService;
        if(callbackInterface != null) {
            callbackInterface.removeOnActivityResultListener(activityResultListener);
            this.uiService.removeOnActivityResumeListener(activityResumeListener);
        }
    }

    final void setRefreshListener(VideoEditorJumper.OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    final void setShotOrientation(int shotOrientation) {
        this.shotOrientation = shotOrientation;
    }

    /**
     * Callbacks driven by the editor's result. onRefresh gets the retake index before the project
     * retakes it. discardAll serves action 5, stopWithSave serves action 4 when supported, and
     * onExitTimeAxisStatus runs after actions 1 and 2.
     */
    public interface OnRefreshListener {

        void onRefresh(int reTakeNum);

        void discardAll();

        void stopWithSave();

        void onExitTimeAxisStatus();
    }
}
