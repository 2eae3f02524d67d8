/*
 * Builds and places the introduction view for a plugin camera mode. The constructor keeps a mode
 * store and a host, and uses the host's context, cast to an Activity, and its UI service to build
 * the delegate once. showIntroduce reads the store's introduce attribute and acts only when it is
 * non-null: it builds a double-choice view with two labels from string resources and adds it to
 * the host's tip area. hideIntroduce removes the most recently built view from that area.
 */
package com.hihonor.camera2.plugin.external.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.pluginsdk.constant.EpModeAttrs;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.DevkitUiUtil;

public final class EpUiAdapter {
  private pluginui.IntroduceDelegate delegate = null;
  private View introduceView;

  private final modestore.ModeStore modeStore;

  private final cameramode.CameraModeContext host;

  public EpUiAdapter(@NonNull modestore.ModeStore modeStore,
      @NonNull cameramode.CameraModeContext host) {
    this.modeStore = modeStore;
    this.host = host;
    delegate = new pluginui.IntroduceDelegate((Activity) host.getContext(),
        host.getUiService());
  }

  public final void showIntroduce() {
    EpModeAttrs.Introduce introduce = modeStore.getAttribute(EpModeAttrs.introduce);
    if (introduce != null) {
      Context themeContext = host.getContext();
      // Two null icons pair with the disable and enable labels, in that order, for the DOUBLE
      // layout.
      introduceView = DevkitUiUtil
          .getCommonIntroduceView(themeContext,
              new Drawable[]{null, null}, new String[]{
                  themeContext.getString(R.string.introduce_disable),
                  themeContext.getString(R.string.introduce_enable)},
              new String[]{null}, DevkitUiUtil.ModeIntroduceType.DOUBLE);
      // The tag gives the view a fixed label, whichever showIntroduce call built it.
      introduceView.setTag("view_tag_mode_introduce");
      host.getUiService()
          .addViewIn(introduceView, Location.TIP_AREA);
    }
  }

  public final void hideIntroduce() {
    // Does nothing when showIntroduce never built a view, for example when the store had no
    // introduce attribute.
    if (introduceView != null) {
      host.getUiService()
          .removeViewIn(introduceView, Location.TIP_AREA);
    }
  }


  final pluginui.IntroduceDelegate getDelegate() {
    return delegate;
  }

  public interface CaptureResultDisplayer {
    void displayResult(@NonNull Bitmap result);
  }
}
