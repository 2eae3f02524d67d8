package tips;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.utils.ActivityUtil;

/**
 * The name of the item a scroll bar has selected, shown as the camera's tip text: over the preview
 * as the tip text, below it as the bottom tip. The tip follows the bar: it goes while the bar
 * hides and comes back when the bar shows again.
 */
public final class ItemTipsView {
    private final Context context;

    private TipsPlatformService tipsService;

    private String text;

    private boolean shown;

    private boolean barHiding;

    private boolean inPreviewArea = true;

    private boolean tipOnTheLeft;

    public ItemTipsView(Context context) {
        this.context = context;
    }

    /**
     * Looks up the tips service of the camera the context belongs to.
     */
    public void initView() {
        getTipsService();
    }

    public void showTips(String text) {
        this.text = text;
        shown = true;
        if (!barHiding) {
            display();
        }
    }

    public void hideTips() {
        shown = false;
        clear();
    }

    public void onShowAnimatorStart() {
        barHiding = false;
        if (shown) {
            display();
        }
    }

    public void onHideAnimatorStart() {
        barHiding = true;
        clear();
    }

    /**
     * Whether the bar lies over the preview; a shown tip moves to the matching place.
     */
    public void setInPreviewArea(boolean inPreviewArea) {
        if (this.inPreviewArea == inPreviewArea) {
            return;
        }
        clear();
        this.inPreviewArea = inPreviewArea;
        updateTipView();
    }

    /**
     * The side of the bar the tip belongs to; the tips service places the text itself.
     */
    public void setTipOnTheLeft(boolean tipOnTheLeft) {
        this.tipOnTheLeft = tipOnTheLeft;
    }

    /**
     * Shows the tip again, as it is now, when it is meant to be seen.
     */
    public void updateTipView() {
        if (shown && !barHiding) {
            display();
        }
    }

    private void display() {
        TipsPlatformService service = getTipsService();
        if (service == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (inPreviewArea) {
            service.showTipText(text);
        } else {
            service.showBottomTextTip(text);
        }
    }

    private void clear() {
        TipsPlatformService service = getTipsService();
        if (service == null) {
            return;
        }
        if (inPreviewArea) {
            service.hideTipText();
        } else {
            service.hideBottomTextTip();
        }
    }

    private TipsPlatformService getTipsService() {
        if (tipsService == null) {
            CameraEnvironment environment = ActivityUtil.getCameraEnvironment(context);
            PlatformService platformService = environment == null ? null : environment.get(PlatformService.class);
            tipsService = platformService == null ? null : platformService.getService(TipsPlatformService.class);
        }
        return tipsService;
    }
}
