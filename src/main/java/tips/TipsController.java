package tips;

import android.view.View;
import android.widget.TextView;

import com.hihonor.camera.R;

/**
 * The kids camera's tip line: shows that a picture can't be saved yet (the gallery's storage is
 * not ready) for three seconds, then hides again.
 */
public class TipsController {
    private static final long SHOW_TIME_MS = 3000L;

    private final TextView tipsView;

    private final Runnable hideTips;

    public TipsController(TextView tipsView) {
        this.tipsView = tipsView;
        this.hideTips = () -> tipsView.setVisibility(View.GONE);
    }

    public void showTips() {
        if (tipsView == null) {
            return;
        }
        tipsView.removeCallbacks(hideTips);
        tipsView.setText(R.string.qcamera_storage_not_ready);
        tipsView.setVisibility(View.VISIBLE);
        tipsView.postDelayed(hideTips, SHOW_TIME_MS);
    }
}
