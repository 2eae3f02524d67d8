package com.hihonor.camera2.uiservice.widget.ex;

/**
 * For customized RelativeLayout or LinearLayout
 */

public interface TouchInterceptorInterface {
    /**
     * set whether the interceptor is enabled or not
     * @param enabled state
     */
    void setTouchEnabled(boolean enabled);
}
