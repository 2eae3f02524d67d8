package sceneview;

/**
 * The result of a video scene detection as the scene detect view shows it; it carries whether the
 * view is shown again to restore an earlier state.
 */
public class SceneDetectViewHolder {
    private boolean restoreState;

    public void setRestoreState(boolean restoreState) {
        this.restoreState = restoreState;
    }

    public boolean isRestoreState() {
        return restoreState;
    }
}
