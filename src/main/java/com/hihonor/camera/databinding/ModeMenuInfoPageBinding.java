/*
 * Abstract binding for the mode_menu_info_page layout. It exposes the page container, the
 * orientation layout, the title row with its back image and title text, and the fling list,
 * together with the hwresource model variable. The static inflate and bind helpers hand the layout
 * id to ViewDataBinding to create or attach the concrete binding, using the default
 * DataBindingComponent unless one is supplied.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.commonui.CustomFlingListView;
import com.hihonor.camera2.ui.container.modeswitch.view.modeinfo.ModeMenuInfoPage;
import com.hihonor.camera2.ui.element.OrientationLinearLayout;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public abstract class ModeMenuInfoPageBinding extends ViewDataBinding {

    /**
     * Written only through setHwresource in a subclass; it stays null until a model is set.
     */
    @Bindable
    protected HwResourceModel mHwresource;
    /**
     * The view fields are final and fixed at construction, so each binding stays tied to the one
     * layout instance it was created from.
     */
    @NonNull
    public final HwImageView btnModeMenuInformationBack;
    @NonNull
    public final HwTextView btnModeMenuInformationTitle;
    @NonNull
    public final ModeMenuInfoPage layoutModeMenuInformation;
    @NonNull
    public final OrientationLinearLayout modeInfoOrientationLayout;
    @NonNull
    public final LinearLayout modeInfoTitle;
    @NonNull
    public final CustomFlingListView modeMenuInformationList;

    /**
     * The views are handed in already resolved; this constructor passes the local observable count
     * to ViewDataBinding and then only stores them.
     */
    protected ModeMenuInfoPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
        HwImageView btnModeMenuInformationBack, HwTextView btnModeMenuInformationTitle,
        ModeMenuInfoPage layoutModeMenuInformation,
        OrientationLinearLayout modeInfoOrientationLayout, LinearLayout modeInfoTitle,
        CustomFlingListView modeMenuInformationList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnModeMenuInformationBack = btnModeMenuInformationBack;
        this.btnModeMenuInformationTitle = btnModeMenuInformationTitle;
        this.layoutModeMenuInformation = layoutModeMenuInformation;
        this.modeInfoOrientationLayout = modeInfoOrientationLayout;
        this.modeInfoTitle = modeInfoTitle;
        this.modeMenuInformationList = modeMenuInformationList;
    }

    /**
     * Subclasses decide how a new model, or null, is applied to the views.
     */
    public abstract void setHwresource(@Nullable HwResourceModel hwresource);

    @Nullable
    public HwResourceModel getHwresource() {
        return mHwresource;
    }

    /**
     * These default-component overloads delegate to the deprecated forms below, which perform the
     * inflation.
     */
    @NonNull
    public static ModeMenuInfoPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ModeMenuInfoPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ModeMenuInfoPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, a non-null root only supplies layout params and the page is not
        // added to it.
        return ViewDataBinding.inflateInternal(inflater, R.layout.mode_menu_info_page, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ModeMenuInfoPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null root and attachToRoot false, the page is created detached and without parent
        // layout params.
        return ViewDataBinding.inflateInternal(inflater, R.layout.mode_menu_info_page, null, false, component);
    }

    /**
     * For a view already inflated from mode_menu_info_page; the layout id selects which binding
     * class is created for it.
     */
    public static ModeMenuInfoPageBinding bind(@NonNull View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ModeMenuInfoPageBinding bind(@NonNull View root,
            @Nullable Object component) {
        return ViewDataBinding.bind(component, root, R.layout.mode_menu_info_page);
    }
}
