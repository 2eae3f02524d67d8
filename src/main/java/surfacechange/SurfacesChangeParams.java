package surfacechange;

import com.hihonor.camera2.api.cameraservice.HnCallback;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;

/**
 * What a flow asks of a change of the session's surfaces, handed to
 * {@link StartPreviewInterface#applySurfacesChange}.
 */
public class SurfacesChangeParams {
    private HnCallback.HnCaptureSessionStateCallback sessionStateCallback;

    private StartPreviewInterface.StartPreviewType startPreviewType;

    private boolean needStartPreview;

    private boolean recreateSession;

    private boolean needRestart;

    private boolean collaborationMode;

    private boolean dynamicSwitchMode;

    private boolean switchingCamera;

    private boolean waitSurfaceUpdated;

    private boolean deferred;

    private boolean previewRenderByGl;

    private boolean enabled;

    private boolean updateUi;

    private boolean keepPreview;

    private boolean waitFirstFrame;

    public HnCallback.HnCaptureSessionStateCallback getSessionStateCallback() {
        return sessionStateCallback;
    }

    /**
     * Set the callback of the session's state.
     *
     * @param sessionStateCallback the callback of the session's state
     */
    public void setSessionStateCallback(HnCallback.HnCaptureSessionStateCallback sessionStateCallback) {
        this.sessionStateCallback = sessionStateCallback;
    }

    /**
     * Same as {@link #setSessionStateCallback}.
     *
     * @param sessionStateCallback the callback of the session's state
     */
    public void setSessionCallback(HnCallback.HnCaptureSessionStateCallback sessionStateCallback) {
        setSessionStateCallback(sessionStateCallback);
    }

    /**
     * Same as {@link #setSessionStateCallback}.
     *
     * @param sessionStateCallback the callback of the session's state
     */
    public void setCallback(HnCallback.HnCaptureSessionStateCallback sessionStateCallback) {
        setSessionStateCallback(sessionStateCallback);
    }

    public StartPreviewInterface.StartPreviewType getStartPreviewType() {
        return startPreviewType;
    }

    /**
     * Set why preview is started.
     *
     * @param startPreviewType why preview is started
     */
    public void setStartPreviewType(StartPreviewInterface.StartPreviewType startPreviewType) {
        this.startPreviewType = startPreviewType;
    }

    public boolean isNeedStartPreview() {
        return needStartPreview;
    }

    /**
     * Set whether preview starts after the change.
     *
     * @param needStartPreview whether preview starts after the change
     */
    public void setNeedStartPreview(boolean needStartPreview) {
        this.needStartPreview = needStartPreview;
    }

    /**
     * Same as {@link #setNeedStartPreview}.
     *
     * @param needStartPreview whether preview starts after the change
     */
    public void setStartPreview(boolean needStartPreview) {
        setNeedStartPreview(needStartPreview);
    }

    public boolean isRecreateSession() {
        return recreateSession;
    }

    /**
     * Set whether the session is created again.
     *
     * @param recreateSession whether the session is created again
     */
    public void setRecreateSession(boolean recreateSession) {
        this.recreateSession = recreateSession;
    }

    /**
     * Same as {@link #setRecreateSession}.
     *
     * @param recreateSession whether the session is created again
     */
    public void setReconfigureSession(boolean recreateSession) {
        setRecreateSession(recreateSession);
    }

    public boolean isNeedRestart() {
        return needRestart;
    }

    /**
     * Set whether preview restarts.
     *
     * @param needRestart whether preview restarts
     */
    public void setNeedRestart(boolean needRestart) {
        this.needRestart = needRestart;
    }

    public boolean isCollaborationMode() {
        return collaborationMode;
    }

    /**
     * Set whether the fold collaboration mode is on.
     *
     * @param collaborationMode whether the fold collaboration mode is on
     */
    public void setCollaborationMode(boolean collaborationMode) {
        this.collaborationMode = collaborationMode;
    }

    public boolean isDynamicSwitchMode() {
        return dynamicSwitchMode;
    }

    /**
     * Set whether the mode is switched dynamically.
     *
     * @param dynamicSwitchMode whether the mode is switched dynamically
     */
    public void setDynamicSwitchMode(boolean dynamicSwitchMode) {
        this.dynamicSwitchMode = dynamicSwitchMode;
    }

    public boolean isSwitchingCamera() {
        return switchingCamera;
    }

    /**
     * Set whether the camera is being switched.
     *
     * @param switchingCamera whether the camera is being switched
     */
    public void setSwitchingCamera(boolean switchingCamera) {
        this.switchingCamera = switchingCamera;
    }

    public boolean isWaitSurfaceUpdated() {
        return waitSurfaceUpdated;
    }

    /**
     * Set whether to wait for the surfaces to be updated.
     *
     * @param waitSurfaceUpdated whether to wait for the surfaces to be updated
     */
    public void setWaitSurfaceUpdated(boolean waitSurfaceUpdated) {
        this.waitSurfaceUpdated = waitSurfaceUpdated;
    }

    public boolean isDeferred() {
        return deferred;
    }

    /**
     * Set whether the surfaces are deferred.
     *
     * @param deferred whether the surfaces are deferred
     */
    public void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }

    public boolean isPreviewRenderByGl() {
        return previewRenderByGl;
    }

    /**
     * Set whether preview is rendered by GL.
     *
     * @param previewRenderByGl whether preview is rendered by GL
     */
    public void setPreviewRenderByGl(boolean previewRenderByGl) {
        this.previewRenderByGl = previewRenderByGl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set whether the change is enabled.
     *
     * @param enabled whether the change is enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isUpdateUi() {
        return updateUi;
    }

    /**
     * Set whether the ui is updated.
     *
     * @param updateUi whether the ui is updated
     */
    public void setUpdateUi(boolean updateUi) {
        this.updateUi = updateUi;
    }

    public boolean isKeepPreview() {
        return keepPreview;
    }

    /**
     * Set whether preview keeps running during the change.
     *
     * @param keepPreview whether preview keeps running during the change
     */
    public void setKeepPreview(boolean keepPreview) {
        this.keepPreview = keepPreview;
    }

    public boolean isWaitFirstFrame() {
        return waitFirstFrame;
    }

    /**
     * Set whether to wait for the first frame.
     *
     * @param waitFirstFrame whether to wait for the first frame
     */
    public void setWaitFirstFrame(boolean waitFirstFrame) {
        this.waitFirstFrame = waitFirstFrame;
    }
}
