package platform;

import com.hihonor.camera2.api.platform.service.ExecutorBinder;
import com.hihonor.camera2.api.platform.service.VideoRecordExecutor;
import com.hihonor.camera2.api.platform.service.VideoRecordService;

/**
 * The app's video record service: it answers from the video flow that is bound as its executor
 * while a video mode runs (its recording state and duration); with no flow bound nothing records.
 */
public class VideoRecordServiceImpl implements VideoRecordService, ExecutorBinder<VideoRecordExecutor> {
    private volatile VideoRecordExecutor executor;

    @Override
    public void bindExecutor(VideoRecordExecutor videoRecordExecutor) {
        executor = videoRecordExecutor;
    }

    @Override
    public void unbindExecutor() {
        executor = null;
    }

    @Override
    public long getRecodingDuration() {
        VideoRecordExecutor current = executor;
        return current == null ? 0L : current.getRecodingDuration();
    }

    @Override
    public boolean isInRecording() {
        VideoRecordExecutor current = executor;
        return current != null && current.isInRecording();
    }

    @Override
    public boolean isPreProcessOrRecording() {
        VideoRecordExecutor current = executor;
        return current != null && current.isPreProcessOrRecording();
    }
}
