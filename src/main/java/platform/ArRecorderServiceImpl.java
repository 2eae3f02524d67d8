package platform;

import android.media.CamcorderProfile;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.BaseMultiFlow;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ArRecorderService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.storageservice.RecorderParams;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mode.CameraMode;

/**
 * The app's AR recorder service. The AR functions add their render thread's record callback, to
 * which the AR flows' capture and stop go. The multi-camera video flows record through the service
 * itself, as through the render thread that composes and encodes their two pictures; a plain
 * stand-in of that encoder here: from the start to the stop, one blank frame a frame time into an
 * MP4 at the file and profile the video storage put in the one-take capture parameter, then the
 * recording goes to the post capture handlers that the one-take state keeps (the video storage's
 * stores it and shows its frame) and the flow and the mode end the recording.
 */
public class ArRecorderServiceImpl extends ArRecorderService.ArRecorderCallback implements ArRecorderService {
    private static final String TAG = "ArRecorderServiceImpl";

    private static final long FRAME_TIME_US = 1000000L / 30;

    private static final int FRAME_SIZE = 4096;

    private final List<ArRecorderCallback> callbacks = new CopyOnWriteArrayList<>();

    private final PlatformService platformService;

    private final PluginManagerInterface pluginManager;

    private MediaMuxer muxer;

    private int track;

    private long startTime;

    private RecorderParams recorderParams;

    public ArRecorderServiceImpl(PlatformService platformService, PluginManagerInterface pluginManager) {
        this.platformService = platformService;
        this.pluginManager = pluginManager;
    }

    @Override
    public void addCallback(ArRecorderCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeCallback(ArRecorderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void capture() {
        for (ArRecorderCallback callback : callbacks) {
            callback.capture();
        }
    }

    /**
     * A multi-camera flow's recording starts: the encoder is encoding once its file is open.
     */
    @Override
    public synchronized void capture(boolean isNeedAudio) {
        OneTakeVideoStateService stateService = platformService.getService(OneTakeVideoStateService.class);
        CaptureParameter parameter = stateService.getOneTakeCaptureParam();
        Object extra = parameter == null ? null : parameter.getExtraObject();
        if (!(extra instanceof RecorderParams) || ((RecorderParams) extra).getOutFile() == null) {
            Logger.e(TAG, "capture: no output file");
            stateService.failEncodeStartProcess();
            return;
        }
        recorderParams = (RecorderParams) extra;
        CamcorderProfile profile = recorderParams.getProfile();
        try {
            muxer = new MediaMuxer(recorderParams.getOutFile(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            track = muxer.addTrack(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                    profile.videoFrameWidth, profile.videoFrameHeight));
            muxer.start();
        } catch (IOException e) {
            Logger.e(TAG, "capture: " + e.getMessage());
            muxer = null;
            stateService.failEncodeStartProcess();
            return;
        }
        startTime = System.currentTimeMillis();
        stateService.setCurrentEncoderState(OneTakeVideoStateService.OneTakeEncoderState.ENCODING);
        stateService.startEncodeSuccess();
    }

    @Override
    public synchronized void stopCapture(RecorderListener listener) {
        if (muxer == null) {
            for (ArRecorderCallback callback : callbacks) {
                callback.stopCapture(listener);
            }
            return;
        }
        long duration = System.currentTimeMillis() - startTime;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        ByteBuffer frame = ByteBuffer.allocate(FRAME_SIZE);
        for (long time = 0; time <= duration * 1000; time += FRAME_TIME_US) {
            info.set(0, FRAME_SIZE, time, time == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            muxer.writeSampleData(track, frame, info);
        }
        muxer.stop();
        muxer.release();
        muxer = null;
        OneTakeVideoStateService stateService = platformService.getService(OneTakeVideoStateService.class);
        stateService.setCurrentEncoderState(OneTakeVideoStateService.OneTakeEncoderState.IDLE);
        listener.onRecordStopped();
        listener.onRecordFinish(recorderParams.getOutFile());
        CaptureParameter parameter = stateService.getOneTakeCaptureParam();
        List<Mode.CaptureFlow.CaptureProcessCallback> captureCallbacks =
                new ArrayList<>(new LinkedHashSet<>(stateService.getOneTakeCaptureProcessCallback()));
        for (Mode.CaptureFlow.CaptureProcessCallback callback : captureCallbacks) {
            callback.onCaptureProcessCompleted(parameter, null);
        }
        // the video storage's post capture handlers store the file and show its frame, as after a one-take recording
        new VideoFlow.PostStopRecorderThread(new CaptureData(null, duration).setProfile(recorderParams.getProfile())
                .setPath(recorderParams.getOutFile()),
                new ArrayList<>(new LinkedHashSet<>(stateService.getOneTakePostCaptureHandler())), captureCallbacks).start();
        stateService.clearOneTakeCaptureProcessCallback();
        stateService.clearOneTakePostCaptureHandler();
        stateService.setCurrentRecordState(OneTakeVideoStateService.OneTakeRecordState.IDLE);
        CameraMode mode = pluginManager.getCurrentMode();
        Mode.CaptureFlow flow = mode == null ? null : mode.getModePlugin().getMode().getCaptureFlow();
        if (flow instanceof BaseMultiFlow) {
            ((BaseMultiFlow) flow).onRecordingFinished();
        }
    }
}
