package com.hihonor.camera.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera2.ui.model.HwResourceModel;

/**
 * Binding base for R.layout.user_guide, whose root is the guide layout. It holds the hwresource
 * variable that UiModelManager.bindModel hands to the guide.
 */
public abstract class UserGuideBinding extends ViewDataBinding {
    @Bindable
    protected HwResourceModel mHwresource;

    protected UserGuideBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setHwresource(@Nullable HwResourceModel hwresource);
}
