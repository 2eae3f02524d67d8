/*
 * Binds the user agreement layout's inflated views to fields and keeps the inner column's start
 * and end padding in step with a HwResourceModel. Work is marked as bits in mDirtyFlags by three
 * things: invalidateAll, setHwresource, and a change to either of the model's two ObservableFloat
 * values reported through onFieldChange. Each of these leads to a rebind request. executeBindings
 * later takes and clears the bits under the same lock, re-registers the observables it reads and
 * writes only the paddings whose bits were set. Without a model, both paddings are set to zero.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.model.HwResourceModel;

/**
 * {@link UserAgreementActivityLayoutBinding ViewDataBinding} implementation: the text views are
 * found by id, and the padded column (tag binding_1) follows the model's maximum start and end
 * padding, as on the privacy page.
 */
public class UserAgreementActivityLayoutBindingImpl extends UserAgreementActivityLayoutBinding {
    /**
     * No included layouts, so mapBindings has none to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slots 2 to 81 match the order of the
     * view arguments passed to the super constructor. Slots 0 and 1 are not listed because
     * mapBindings finds the root and the column through their binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Changing a slot number here means moving the matching cast in the constructor too, since
        // bindings[n] is read by position.
        sViewsWithIds.put(R.id.privacy_about_header_icon, 2);
        sViewsWithIds.put(R.id.privacy_about_title, 3);
        sViewsWithIds.put(R.id.user_agreement_about_us_context, 4);
        sViewsWithIds.put(R.id.user_agreement_about_us_title, 5);
        sViewsWithIds.put(R.id.user_agreement_access_service_context, 6);
        sViewsWithIds.put(R.id.user_agreement_access_service_title, 7);
        sViewsWithIds.put(R.id.user_agreement_accout_security_context_1, 8);
        sViewsWithIds.put(R.id.user_agreement_accout_security_context_2, 9);
        sViewsWithIds.put(R.id.user_agreement_accout_security_title, 10);
        sViewsWithIds.put(R.id.user_agreement_change_this_agreement_context_1, 11);
        sViewsWithIds.put(R.id.user_agreement_change_this_agreement_context_2, 12);
        sViewsWithIds.put(R.id.user_agreement_change_this_agreement_title, 13);
        sViewsWithIds.put(R.id.user_agreement_contact_us_context_1, 14);
        sViewsWithIds.put(R.id.user_agreement_contact_us_context_2, 15);
        sViewsWithIds.put(R.id.user_agreement_contact_us_title, 16);
        sViewsWithIds.put(R.id.user_agreement_data_collect, 17);
        sViewsWithIds.put(R.id.user_agreement_data_collect_context, 18);
        sViewsWithIds.put(R.id.user_agreement_disclaimer_context_1, 19);
        sViewsWithIds.put(R.id.user_agreement_disclaimer_context_2, 20);
        sViewsWithIds.put(R.id.user_agreement_disclaimer_context_3, 21);
        sViewsWithIds.put(R.id.user_agreement_disclaimer_detail, 22);
        sViewsWithIds.put(R.id.user_agreement_disclaimer_exception, 23);
        sViewsWithIds.put(R.id.user_agreement_disclaimer_scene_1, 24);
        sViewsWithIds.put(R.id.user_agreement_disclaimer_scene_2, 25);
        sViewsWithIds.put(R.id.user_agreement_disclaimer_scene_3, 26);
        sViewsWithIds.put(R.id.user_agreement_disclaimer_scene_4, 27);
        sViewsWithIds.put(R.id.user_agreement_disclaimer_scene_5, 28);
        sViewsWithIds.put(R.id.user_agreement_disclaimer_title, 29);
        sViewsWithIds.put(R.id.user_agreement_honor_suspend_context, 30);
        sViewsWithIds.put(R.id.user_agreement_honor_suspend_exception, 31);
        sViewsWithIds.put(R.id.user_agreement_honor_suspend_scene_1, 32);
        sViewsWithIds.put(R.id.user_agreement_honor_suspend_scene_2, 33);
        sViewsWithIds.put(R.id.user_agreement_honor_suspend_scene_3, 34);
        sViewsWithIds.put(R.id.user_agreement_honor_suspend_scene_4, 35);
        sViewsWithIds.put(R.id.user_agreement_honor_suspend_scene_5, 36);
        sViewsWithIds.put(R.id.user_agreement_honor_suspend_title, 37);
        sViewsWithIds.put(R.id.user_agreement_law_context, 38);
        sViewsWithIds.put(R.id.user_agreement_law_title, 39);
        sViewsWithIds.put(R.id.user_agreement_manage_service, 40);
        sViewsWithIds.put(R.id.user_agreement_manage_service_context, 41);
        sViewsWithIds.put(R.id.user_agreement_other_context_1, 42);
        sViewsWithIds.put(R.id.user_agreement_other_context_2, 43);
        sViewsWithIds.put(R.id.user_agreement_other_context_3, 44);
        sViewsWithIds.put(R.id.user_agreement_other_context_4, 45);
        sViewsWithIds.put(R.id.user_agreement_other_context_5, 46);
        sViewsWithIds.put(R.id.user_agreement_other_title, 47);
        sViewsWithIds.put(R.id.user_agreement_purpose_context, 48);
        sViewsWithIds.put(R.id.user_agreement_purpose_title, 49);
        sViewsWithIds.put(R.id.user_agreement_qualification_context, 50);
        sViewsWithIds.put(R.id.user_agreement_qualification_title, 51);
        sViewsWithIds.put(R.id.user_agreement_service_context, 52);
        sViewsWithIds.put(R.id.user_agreement_service_title, 53);
        sViewsWithIds.put(R.id.user_agreement_suspend_context, 54);
        sViewsWithIds.put(R.id.user_agreement_suspend_title, 55);
        sViewsWithIds.put(R.id.user_agreement_use_honor_context_1, 56);
        sViewsWithIds.put(R.id.user_agreement_use_honor_context_2, 57);
        sViewsWithIds.put(R.id.user_agreement_use_honor_context_3, 58);
        sViewsWithIds.put(R.id.user_agreement_use_honor_title, 59);
        sViewsWithIds.put(R.id.user_agreement_use_rule_brief_context, 60);
        sViewsWithIds.put(R.id.user_agreement_use_rule_not_do_things_like, 61);
        sViewsWithIds.put(R.id.user_agreement_use_rule_title, 62);
        sViewsWithIds.put(R.id.user_agreement_user_rule_things_1, 63);
        sViewsWithIds.put(R.id.user_agreement_user_rule_things_10, 64);
        sViewsWithIds.put(R.id.user_agreement_user_rule_things_11, 65);
        sViewsWithIds.put(R.id.user_agreement_user_rule_things_12, 66);
        sViewsWithIds.put(R.id.user_agreement_user_rule_things_13, 67);
        sViewsWithIds.put(R.id.user_agreement_user_rule_things_14, 68);
        sViewsWithIds.put(R.id.user_agreement_user_rule_things_15, 69);
        sViewsWithIds.put(R.id.user_agreement_user_rule_things_16, 70);
        sViewsWithIds.put(R.id.user_agreement_user_rule_things_17, 71);
        sViewsWithIds.put(R.id.user_agreement_user_rule_things_2, 72);
        sViewsWithIds.put(R.id.user_agreement_user_rule_things_3, 73);
        sViewsWithIds.put(R.id.user_agreement_user_rule_things_4, 74);
        sViewsWithIds.put(R.id.user_agreement_user_rule_things_5, 75);
        sViewsWithIds.put(R.id.user_agreement_user_rule_things_6, 76);
        sViewsWithIds.put(R.id.user_agreement_user_rule_things_7, 77);
        sViewsWithIds.put(R.id.user_agreement_user_rule_things_8, 78);
        sViewsWithIds.put(R.id.user_agreement_user_rule_things_9, 79);
        sViewsWithIds.put(R.id.user_agreement_your_content, 80);
        sViewsWithIds.put(R.id.user_agreement_your_content_context, 81);
    }

    /**
     * Root view from slot 0; no expression targets it.
     */
    @NonNull
    private final RelativeLayout mboundView0;

    /**
     * The column from slot 1, the only view whose start and end padding executeBindings writes.
     */
    @NonNull
    private final LinearLayout mboundView1;

    /**
     * Starts with every bit set, so the binding reports pending work from construction. Bit 0x1
     * marks a changed start float, 0x2 a changed end float, 0x4 a new model and 0x8 a full
     * invalidation.
     */
    private long mDirtyFlags = -1L;

    public UserAgreementActivityLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 82 is the bindings array size, one slot per indexed view from 0 to 81, so it must stay
        // one greater than the highest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 82, sIncludes, sViewsWithIds));
    }

    private UserAgreementActivityLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 follows maxPaddingStart and slot 1 maxPaddingEnd.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TextView) bindings[63]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[68]
            , (android.widget.TextView) bindings[69]
            , (android.widget.TextView) bindings[70]
            , (android.widget.TextView) bindings[71]
            , (android.widget.TextView) bindings[72]
            , (android.widget.TextView) bindings[73]
            , (android.widget.TextView) bindings[74]
            , (android.widget.TextView) bindings[75]
            , (android.widget.TextView) bindings[76]
            , (android.widget.TextView) bindings[77]
            , (android.widget.TextView) bindings[78]
            , (android.widget.TextView) bindings[79]
            , (android.widget.TextView) bindings[80]
            , (android.widget.TextView) bindings[81]
            );
        // The tags that let mapBindings find these views are cleared once the views are held, so
        // getTag on them returns null afterwards.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules the first pass, which applies both paddings even before any model is set; they
        // then come out as zero.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because bit 0x8 alone lies in both masks that
            // executeBindings tests. It already forces both paddings to refresh, so any other
            // pending bits would add nothing.
            mDirtyFlags = 0x8L;
        }
        // Defers the view work to executeBindings instead of binding here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings has taken the bits.
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 3 is the BR id of hwresource.
        if (3 == variableId) {
            setHwresource((HwResourceModel) variable);
            return true;
        }
        // Any other id is not a variable of this layout; returning false tells the caller it was
        // not taken.
        return false;
    }

    @Override
    public void setHwresource(@Nullable HwResourceModel hwresource) {
        // The model field is written outside the lock; only the dirty bits are guarded.
        this.mHwresource = hwresource;
        synchronized (this) {
            // Bit 0x4 lies in both masks. A new model, or null, therefore refreshes both paddings
            // and moves both observable registrations to the new model's floats.
            mDirtyFlags |= 0x4L;
        }
        // Tells listeners on this binding that hwresource changed, before the rebind is requested.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that updateRegistration gave the observable in executeBindings:
        // 0 for the start float, 1 for the end float.
        switch (localFieldId) {
            case 0:
                return onChangeHwresourceMaxPaddingStart((ObservableFloat) object, fieldId);
            case 1:
                return onChangeHwresourceMaxPaddingEnd((ObservableFloat) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeHwresourceMaxPaddingStart(ObservableFloat hwresourceMaxPaddingStart, int fieldId) {
        // fieldId 0 is the all-properties id an ObservableFloat sends when its value is set.
        // Returning true makes the base class request a rebind; any other id is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeHwresourceMaxPaddingEnd(ObservableFloat hwresourceMaxPaddingEnd, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Marks only the end bit, so the next pass leaves the start padding and its
                // registration untouched.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the bits in one locked step means a change arriving while views are
        // being bound sets fresh bits and causes another pass, instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HwResourceModel hwresource = mHwresource;
        // Both stay zero when the model or its float is null, so clearing the model removes the
        // padding.
        float maxPaddingStart = 0.0f;
        float maxPaddingEnd = 0.0f;
        // 0xd: maxPaddingStart changed, a new model, or invalidateAll; 0xe the same for the end.
        if ((dirtyFlags & 0xdL) != 0) {
            ObservableFloat hwresourceMaxPaddingStart = hwresource != null ? hwresource.getMaxPaddingStart() : null;
            // Moves slot 0's listener to the current model's start float, or drops it when that
            // float is null. A set on a previous model's float then no longer marks this binding.
            updateRegistration(0, hwresourceMaxPaddingStart);
            if (hwresourceMaxPaddingStart != null) {
                maxPaddingStart = hwresourceMaxPaddingStart.get();
            }
        }
        // Example: if only the end float changed, dirtyFlags is 0x2. Then 0x2 & 0xd is 0, so the
        // start block is skipped, while 0x2 & 0xe is 0x2, so the end is read and applied.
        if ((dirtyFlags & 0xeL) != 0) {
            ObservableFloat hwresourceMaxPaddingEnd = hwresource != null ? hwresource.getMaxPaddingEnd() : null;
            // Slot 1 is handled like slot 0, following the end float of the current model.
            updateRegistration(1, hwresourceMaxPaddingEnd);
            if (hwresourceMaxPaddingEnd != null) {
                maxPaddingEnd = hwresourceMaxPaddingEnd.get();
            }
        }
        // All reads finish before any view is touched. The adapter sets the relative start padding
        // from the float in pixels and keeps the view's other three paddings as they are.
        if ((dirtyFlags & 0xdL) != 0) {
            ViewBindingAdapter.setPaddingStart(this.mboundView1, maxPaddingStart);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            ViewBindingAdapter.setPaddingEnd(this.mboundView1, maxPaddingEnd);
        }
    }
}
