/*
 * Holds typed references to one image view and many text views of the user agreement screen, plus
 * a HwResourceModel variable that the layout can read through data binding. Callers get an
 * instance in one of two ways. The inflate overloads build a new view tree from
 * R.layout.user_agreement_activity_layout, and the bind overloads wrap a tree that already exists.
 * Both routes end in ViewDataBinding helpers. Because this class is abstract, the object they
 * return is always a subclass instance, and that subclass fills every view field through the
 * protected constructor here. The model is stored through the abstract setter after creation and
 * read back through the getter.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.model.HwResourceModel;

/**
 * Instances come only from subclasses, and the static factory methods below are the entry points
 * callers use. The returned object exposes each view as a field, so callers need no findViewById
 * lookups for these views.
 */
public abstract class UserAgreementActivityLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView privacyAboutHeaderIcon;

  /**
   * Like the other view fields, this is public, so callers can change text or visibility directly.
   * They can do this in addition to any expressions the layout evaluates against the bound model.
   */
  @NonNull
  public final TextView privacyAboutTitle;

  @NonNull
  public final TextView userAgreementAboutUsContext;

  @NonNull
  public final TextView userAgreementAboutUsTitle;

  @NonNull
  public final TextView userAgreementAccessServiceContext;

  @NonNull
  public final TextView userAgreementAccessServiceTitle;

  @NonNull
  public final TextView userAgreementAccoutSecurityContext1;

  @NonNull
  public final TextView userAgreementAccoutSecurityContext2;

  @NonNull
  public final TextView userAgreementAccoutSecurityTitle;

  @NonNull
  public final TextView userAgreementChangeThisAgreementContext1;

  @NonNull
  public final TextView userAgreementChangeThisAgreementContext2;

  @NonNull
  public final TextView userAgreementChangeThisAgreementTitle;

  @NonNull
  public final TextView userAgreementContactUsContext1;

  @NonNull
  public final TextView userAgreementContactUsContext2;

  @NonNull
  public final TextView userAgreementContactUsTitle;

  @NonNull
  public final TextView userAgreementDataCollect;

  @NonNull
  public final TextView userAgreementDataCollectContext;

  @NonNull
  public final TextView userAgreementDisclaimerContext1;

  @NonNull
  public final TextView userAgreementDisclaimerContext2;

  @NonNull
  public final TextView userAgreementDisclaimerContext3;

  @NonNull
  public final TextView userAgreementDisclaimerDetail;

  @NonNull
  public final TextView userAgreementDisclaimerException;

  @NonNull
  public final TextView userAgreementDisclaimerScene1;

  @NonNull
  public final TextView userAgreementDisclaimerScene2;

  @NonNull
  public final TextView userAgreementDisclaimerScene3;

  @NonNull
  public final TextView userAgreementDisclaimerScene4;

  @NonNull
  public final TextView userAgreementDisclaimerScene5;

  @NonNull
  public final TextView userAgreementDisclaimerTitle;

  @NonNull
  public final TextView userAgreementHonorSuspendContext;

  @NonNull
  public final TextView userAgreementHonorSuspendException;

  @NonNull
  public final TextView userAgreementHonorSuspendScene1;

  @NonNull
  public final TextView userAgreementHonorSuspendScene2;

  @NonNull
  public final TextView userAgreementHonorSuspendScene3;

  @NonNull
  public final TextView userAgreementHonorSuspendScene4;

  @NonNull
  public final TextView userAgreementHonorSuspendScene5;

  @NonNull
  public final TextView userAgreementHonorSuspendTitle;

  @NonNull
  public final TextView userAgreementLawContext;

  @NonNull
  public final TextView userAgreementLawTitle;

  @NonNull
  public final TextView userAgreementManageService;

  @NonNull
  public final TextView userAgreementManageServiceContext;

  @NonNull
  public final TextView userAgreementOtherContext1;

  @NonNull
  public final TextView userAgreementOtherContext2;

  @NonNull
  public final TextView userAgreementOtherContext3;

  @NonNull
  public final TextView userAgreementOtherContext4;

  @NonNull
  public final TextView userAgreementOtherContext5;

  @NonNull
  public final TextView userAgreementOtherTitle;

  @NonNull
  public final TextView userAgreementPurposeContext;

  @NonNull
  public final TextView userAgreementPurposeTitle;

  @NonNull
  public final TextView userAgreementQualificationContext;

  @NonNull
  public final TextView userAgreementQualificationTitle;

  @NonNull
  public final TextView userAgreementServiceContext;

  @NonNull
  public final TextView userAgreementServiceTitle;

  @NonNull
  public final TextView userAgreementSuspendContext;

  @NonNull
  public final TextView userAgreementSuspendTitle;

  @NonNull
  public final TextView userAgreementUseHonorContext1;

  @NonNull
  public final TextView userAgreementUseHonorContext2;

  @NonNull
  public final TextView userAgreementUseHonorContext3;

  @NonNull
  public final TextView userAgreementUseHonorTitle;

  @NonNull
  public final TextView userAgreementUseRuleBriefContext;

  @NonNull
  public final TextView userAgreementUseRuleNotDoThingsLike;

  @NonNull
  public final TextView userAgreementUseRuleTitle;

  /**
   * The numbered rule items are declared in string order, so Things10 through Things17 sit between
   * Things1 and Things2. Field order has no effect at run time. The constructor parameters,
   * however, follow the same order and are matched by position.
   */
  @NonNull
  public final TextView userAgreementUserRuleThings1;

  @NonNull
  public final TextView userAgreementUserRuleThings10;

  @NonNull
  public final TextView userAgreementUserRuleThings11;

  @NonNull
  public final TextView userAgreementUserRuleThings12;

  @NonNull
  public final TextView userAgreementUserRuleThings13;

  @NonNull
  public final TextView userAgreementUserRuleThings14;

  @NonNull
  public final TextView userAgreementUserRuleThings15;

  @NonNull
  public final TextView userAgreementUserRuleThings16;

  @NonNull
  public final TextView userAgreementUserRuleThings17;

  @NonNull
  public final TextView userAgreementUserRuleThings2;

  @NonNull
  public final TextView userAgreementUserRuleThings3;

  @NonNull
  public final TextView userAgreementUserRuleThings4;

  @NonNull
  public final TextView userAgreementUserRuleThings5;

  @NonNull
  public final TextView userAgreementUserRuleThings6;

  @NonNull
  public final TextView userAgreementUserRuleThings7;

  @NonNull
  public final TextView userAgreementUserRuleThings8;

  @NonNull
  public final TextView userAgreementUserRuleThings9;

  @NonNull
  public final TextView userAgreementYourContent;

  @NonNull
  public final TextView userAgreementYourContentContext;

  @Bindable
  protected HwResourceModel mHwresource;

  /**
   * Nearly all parameters share the type TextView and are matched by position. Passing two of them
   * in swapped order still compiles but wires each field to the other's view. Any caller must
   * therefore list them in exactly this order, for example userAgreementUserRuleThings10 directly
   * after userAgreementUserRuleThings1 and before userAgreementUserRuleThings11.
   */
  protected UserAgreementActivityLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView privacyAboutHeaderIcon, TextView privacyAboutTitle,
      TextView userAgreementAboutUsContext, TextView userAgreementAboutUsTitle,
      TextView userAgreementAccessServiceContext, TextView userAgreementAccessServiceTitle,
      TextView userAgreementAccoutSecurityContext1, TextView userAgreementAccoutSecurityContext2,
      TextView userAgreementAccoutSecurityTitle,
      TextView userAgreementChangeThisAgreementContext1,
      TextView userAgreementChangeThisAgreementContext2,
      TextView userAgreementChangeThisAgreementTitle, TextView userAgreementContactUsContext1,
      TextView userAgreementContactUsContext2, TextView userAgreementContactUsTitle,
      TextView userAgreementDataCollect, TextView userAgreementDataCollectContext,
      TextView userAgreementDisclaimerContext1, TextView userAgreementDisclaimerContext2,
      TextView userAgreementDisclaimerContext3, TextView userAgreementDisclaimerDetail,
      TextView userAgreementDisclaimerException, TextView userAgreementDisclaimerScene1,
      TextView userAgreementDisclaimerScene2, TextView userAgreementDisclaimerScene3,
      TextView userAgreementDisclaimerScene4, TextView userAgreementDisclaimerScene5,
      TextView userAgreementDisclaimerTitle, TextView userAgreementHonorSuspendContext,
      TextView userAgreementHonorSuspendException, TextView userAgreementHonorSuspendScene1,
      TextView userAgreementHonorSuspendScene2, TextView userAgreementHonorSuspendScene3,
      TextView userAgreementHonorSuspendScene4, TextView userAgreementHonorSuspendScene5,
      TextView userAgreementHonorSuspendTitle, TextView userAgreementLawContext,
      TextView userAgreementLawTitle, TextView userAgreementManageService,
      TextView userAgreementManageServiceContext, TextView userAgreementOtherContext1,
      TextView userAgreementOtherContext2, TextView userAgreementOtherContext3,
      TextView userAgreementOtherContext4, TextView userAgreementOtherContext5,
      TextView userAgreementOtherTitle, TextView userAgreementPurposeContext,
      TextView userAgreementPurposeTitle, TextView userAgreementQualificationContext,
      TextView userAgreementQualificationTitle, TextView userAgreementServiceContext,
      TextView userAgreementServiceTitle, TextView userAgreementSuspendContext,
      TextView userAgreementSuspendTitle, TextView userAgreementUseHonorContext1,
      TextView userAgreementUseHonorContext2, TextView userAgreementUseHonorContext3,
      TextView userAgreementUseHonorTitle, TextView userAgreementUseRuleBriefContext,
      TextView userAgreementUseRuleNotDoThingsLike, TextView userAgreementUseRuleTitle,
      TextView userAgreementUserRuleThings1, TextView userAgreementUserRuleThings10,
      TextView userAgreementUserRuleThings11, TextView userAgreementUserRuleThings12,
      TextView userAgreementUserRuleThings13, TextView userAgreementUserRuleThings14,
      TextView userAgreementUserRuleThings15, TextView userAgreementUserRuleThings16,
      TextView userAgreementUserRuleThings17, TextView userAgreementUserRuleThings2,
      TextView userAgreementUserRuleThings3, TextView userAgreementUserRuleThings4,
      TextView userAgreementUserRuleThings5, TextView userAgreementUserRuleThings6,
      TextView userAgreementUserRuleThings7, TextView userAgreementUserRuleThings8,
      TextView userAgreementUserRuleThings9, TextView userAgreementYourContent,
      TextView userAgreementYourContentContext) {
    // Java requires the superclass to be built first. The superclass records the root view and the
    // binding component, and sizes its table of observed local fields from _localFieldCount. That
    // count has to match the number of observable fields the subclass watches.
    super(_bindingComponent, _root, _localFieldCount);
    // These are plain reference copies with no validation, so a null argument would leave the
    // matching field null despite its @NonNull annotation.
    this.privacyAboutHeaderIcon = privacyAboutHeaderIcon;
    this.privacyAboutTitle = privacyAboutTitle;
    this.userAgreementAboutUsContext = userAgreementAboutUsContext;
    this.userAgreementAboutUsTitle = userAgreementAboutUsTitle;
    this.userAgreementAccessServiceContext = userAgreementAccessServiceContext;
    this.userAgreementAccessServiceTitle = userAgreementAccessServiceTitle;
    this.userAgreementAccoutSecurityContext1 = userAgreementAccoutSecurityContext1;
    this.userAgreementAccoutSecurityContext2 = userAgreementAccoutSecurityContext2;
    this.userAgreementAccoutSecurityTitle = userAgreementAccoutSecurityTitle;
    this.userAgreementChangeThisAgreementContext1 = userAgreementChangeThisAgreementContext1;
    this.userAgreementChangeThisAgreementContext2 = userAgreementChangeThisAgreementContext2;
    this.userAgreementChangeThisAgreementTitle = userAgreementChangeThisAgreementTitle;
    this.userAgreementContactUsContext1 = userAgreementContactUsContext1;
    this.userAgreementContactUsContext2 = userAgreementContactUsContext2;
    this.userAgreementContactUsTitle = userAgreementContactUsTitle;
    this.userAgreementDataCollect = userAgreementDataCollect;
    this.userAgreementDataCollectContext = userAgreementDataCollectContext;
    this.userAgreementDisclaimerContext1 = userAgreementDisclaimerContext1;
    this.userAgreementDisclaimerContext2 = userAgreementDisclaimerContext2;
    this.userAgreementDisclaimerContext3 = userAgreementDisclaimerContext3;
    this.userAgreementDisclaimerDetail = userAgreementDisclaimerDetail;
    this.userAgreementDisclaimerException = userAgreementDisclaimerException;
    this.userAgreementDisclaimerScene1 = userAgreementDisclaimerScene1;
    this.userAgreementDisclaimerScene2 = userAgreementDisclaimerScene2;
    this.userAgreementDisclaimerScene3 = userAgreementDisclaimerScene3;
    this.userAgreementDisclaimerScene4 = userAgreementDisclaimerScene4;
    this.userAgreementDisclaimerScene5 = userAgreementDisclaimerScene5;
    this.userAgreementDisclaimerTitle = userAgreementDisclaimerTitle;
    this.userAgreementHonorSuspendContext = userAgreementHonorSuspendContext;
    this.userAgreementHonorSuspendException = userAgreementHonorSuspendException;
    this.userAgreementHonorSuspendScene1 = userAgreementHonorSuspendScene1;
    this.userAgreementHonorSuspendScene2 = userAgreementHonorSuspendScene2;
    this.userAgreementHonorSuspendScene3 = userAgreementHonorSuspendScene3;
    this.userAgreementHonorSuspendScene4 = userAgreementHonorSuspendScene4;
    this.userAgreementHonorSuspendScene5 = userAgreementHonorSuspendScene5;
    this.userAgreementHonorSuspendTitle = userAgreementHonorSuspendTitle;
    this.userAgreementLawContext = userAgreementLawContext;
    this.userAgreementLawTitle = userAgreementLawTitle;
    this.userAgreementManageService = userAgreementManageService;
    this.userAgreementManageServiceContext = userAgreementManageServiceContext;
    this.userAgreementOtherContext1 = userAgreementOtherContext1;
    this.userAgreementOtherContext2 = userAgreementOtherContext2;
    this.userAgreementOtherContext3 = userAgreementOtherContext3;
    this.userAgreementOtherContext4 = userAgreementOtherContext4;
    this.userAgreementOtherContext5 = userAgreementOtherContext5;
    this.userAgreementOtherTitle = userAgreementOtherTitle;
    this.userAgreementPurposeContext = userAgreementPurposeContext;
    this.userAgreementPurposeTitle = userAgreementPurposeTitle;
    this.userAgreementQualificationContext = userAgreementQualificationContext;
    this.userAgreementQualificationTitle = userAgreementQualificationTitle;
    this.userAgreementServiceContext = userAgreementServiceContext;
    this.userAgreementServiceTitle = userAgreementServiceTitle;
    this.userAgreementSuspendContext = userAgreementSuspendContext;
    this.userAgreementSuspendTitle = userAgreementSuspendTitle;
    this.userAgreementUseHonorContext1 = userAgreementUseHonorContext1;
    this.userAgreementUseHonorContext2 = userAgreementUseHonorContext2;
    this.userAgreementUseHonorContext3 = userAgreementUseHonorContext3;
    this.userAgreementUseHonorTitle = userAgreementUseHonorTitle;
    this.userAgreementUseRuleBriefContext = userAgreementUseRuleBriefContext;
    this.userAgreementUseRuleNotDoThingsLike = userAgreementUseRuleNotDoThingsLike;
    this.userAgreementUseRuleTitle = userAgreementUseRuleTitle;
    this.userAgreementUserRuleThings1 = userAgreementUserRuleThings1;
    this.userAgreementUserRuleThings10 = userAgreementUserRuleThings10;
    this.userAgreementUserRuleThings11 = userAgreementUserRuleThings11;
    this.userAgreementUserRuleThings12 = userAgreementUserRuleThings12;
    this.userAgreementUserRuleThings13 = userAgreementUserRuleThings13;
    this.userAgreementUserRuleThings14 = userAgreementUserRuleThings14;
    this.userAgreementUserRuleThings15 = userAgreementUserRuleThings15;
    this.userAgreementUserRuleThings16 = userAgreementUserRuleThings16;
    this.userAgreementUserRuleThings17 = userAgreementUserRuleThings17;
    this.userAgreementUserRuleThings2 = userAgreementUserRuleThings2;
    this.userAgreementUserRuleThings3 = userAgreementUserRuleThings3;
    this.userAgreementUserRuleThings4 = userAgreementUserRuleThings4;
    this.userAgreementUserRuleThings5 = userAgreementUserRuleThings5;
    this.userAgreementUserRuleThings6 = userAgreementUserRuleThings6;
    this.userAgreementUserRuleThings7 = userAgreementUserRuleThings7;
    this.userAgreementUserRuleThings8 = userAgreementUserRuleThings8;
    this.userAgreementUserRuleThings9 = userAgreementUserRuleThings9;
    this.userAgreementYourContent = userAgreementYourContent;
    this.userAgreementYourContentContext = userAgreementYourContentContext;
  }

  /**
   * Returns whatever was last stored in mHwresource, or null if nothing has been set yet. No
   * binding work happens here.
   */
  @Nullable
  public HwResourceModel getHwresource() {
    return mHwresource;
  }

  /**
   * Left abstract so the subclass decides how storing a value in mHwresource updates the views
   * that depend on it. The annotation allows null as an argument.
   */
  public abstract void setHwresource(@Nullable HwResourceModel hwresource);

  /**
   * Convenience overload that uses the process-wide default binding component. With attachToRoot
   * true, the inflated tree is added to root. With false, root only supplies layout parameters, as
   * with LayoutInflater.inflate.
   */
  @NonNull
  public static UserAgreementActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent can return null when no default has been registered, and the
    // four-argument overload accepts null for component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to inflateInternal with this layout's resource id. The returned binding therefore
   * always belongs to user_agreement_activity_layout, whatever component object is passed.
   */
  @Deprecated
  @NonNull
  public static UserAgreementActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument gives the result this class's type, so no cast is needed here,
    // unlike the bind path below.
    return ViewDataBinding.<UserAgreementActivityLayoutBinding>inflateInternal(inflater, R.layout.user_agreement_activity_layout, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the returned root view is not attached anywhere. It also has no
   * parent-derived layout parameters until a caller adds it to a container.
   */
  @NonNull
  public static UserAgreementActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the two-argument overload with the default component, which may be null as noted
    // above.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static UserAgreementActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root combined with false for attachToRoot means no parent is consulted at all during
    // inflation.
    return ViewDataBinding.<UserAgreementActivityLayoutBinding>inflateInternal(inflater, R.layout.user_agreement_activity_layout, null, false, component);
  }

  /**
   * Wraps a view tree already inflated from this layout instead of inflating a new one. It uses
   * the default component just as the inflate overloads do.
   */
  public static UserAgreementActivityLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the one-argument form, but the caller chooses the binding component that is passed
   * through to the ViewDataBinding helper.
   */
  @Deprecated
  public static UserAgreementActivityLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls ViewDataBinding's static bind helper with this layout's id, then casts the result to
    // this class. The cast holds when view is the root of a user_agreement_activity_layout tree.
    return (UserAgreementActivityLayoutBinding)bind(component, view, R.layout.user_agreement_activity_layout);
  }
}
