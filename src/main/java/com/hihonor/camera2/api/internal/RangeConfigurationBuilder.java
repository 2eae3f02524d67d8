package com.hihonor.camera2.api.internal;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.RangeConfiguration;
import com.hihonor.camera2.api.uicontroller.Location;
import com.hihonor.camera2.api.uicontroller.ZoomChoice;

import java.util.List;

/**
 * RangeConfiguration 的构建器
 *
 */
public class RangeConfigurationBuilder extends ConfigurationBuilderBase {
    private MenuConfigurationService menuConfigurationService;
    protected boolean isAlwaysShow;

    protected MenuConfiguration.ValueChangedListener valueChangedListener;
    protected RangeConfiguration.ShownValueListener shownValueListener;
    protected RangeConfiguration.AnimationChangedListener animationChangedListener;
    /**
     * Passed straight to the RangeConfigurationImpl constructor; stays 0 if rank is never called.
     */
    private int rank = 0;

    protected String defaultValue;
    protected String valueDescription;
    protected String minusString;
    protected String plusString;
    protected String minusDescription;
    protected String plusDescription;
    protected String seekBarMinValue;
    protected String seekBarMaxValue;
    protected String seekBarMidValue;
    protected String seekBarSubMidValue;
    protected String seekBarThirdMidValue;
    protected String seekBarStepValue;
    protected String seekBarDiffValue;
    protected String extraInfo;
    /**
     * Applies to every built configuration unless persistType is called, including when it is
     * called with null.
     */
    protected String persistType = "persist_forever";
    /**
     * Bars fade by default; seekBarFadeAbility(false) is needed to keep one shown.
     */
    protected boolean isSeekBarFadeAble = true;
    protected boolean isSeekBarLevelVisible;
    protected boolean isSeekBarTipVisible;
    protected boolean isStretchByWidth;
    protected boolean isValueVisible;
    protected Drawable seekBarProgressDrawable;
    protected Drawable seekBarThumbDrawable;
    protected Drawable seekBarMinusDrawable;
    protected Drawable seekBarPlusDrawable;
    /**
     * This non-zero default reaches every built configuration unless seekBarMinMaxUiType overrides
     * it.
     */
    protected int seekBarMinMaxUiType = 2;
    protected int valueDescriptionType;
    protected String title;
    protected List<ZoomChoice> choiceRatio;
    private List<ZoomChoice> defaultQuickChoices;

    protected Drawable seekBarActiveThumbDrawable;
    protected boolean isShowCustTitle;
    /**
     * Only opticalZoomBar passes this on. The other build methods ignore it, so its true default
     * matters only for optical zoom bars.
     */
    boolean isNeedStopUpMid = true;

    /**
     * create new RangeConfigurationBuilder
     *
     * @return builder
     */
    public static RangeConfigurationBuilder builder() {
        // Each call returns a fresh builder with the defaults above. Fields that are never set
        // reach the configuration as null, false or 0.
        return new RangeConfigurationBuilder();
    }

    /**
     * set rank
     *
     * @param rank 排序
     * @return build
     */
    public RangeConfigurationBuilder rank(int rank) {
        this.rank = rank;
        return this;
    }

    /**
     * set name
     *
     * @param name 名称
     * @return build
     */
    public RangeConfigurationBuilder name(String name) {
        this.name = name;
        return this;
    }

    /**
     * set title
     *
     * @param title 标题
     * @return build
     */
    public RangeConfigurationBuilder title(String title) {
        this.title = title;
        return this;
    }

    /**
     * set extraInfo
     *
     * @param extraInfo 额外信息
     * @return builder
     */
    public RangeConfigurationBuilder extraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    /**
     * set Preferences
     *
     * @param preferences 缓存设置
     * @return builder
     */
    public RangeConfigurationBuilder preferences(SharedPreferences preferences) {
        // preferences, name, supportedCamera, supportedEntryType, currentEntryType and
        // isDistinguishMode are not declared here; they live in ConfigurationBuilderBase.
        this.preferences = preferences;
        return this;
    }

    /**
     * set PersistType
     *
     * @param persistType 持久化类型
     * @return builder
     */
    public RangeConfigurationBuilder persistType(String persistType) {
        this.persistType = persistType;
        return this;
    }

    // 侦听器

    /**
     * set optionChangeListener
     *
     * @param valueChangedListener 选项更改侦听器
     * @return builder
     */
    public RangeConfigurationBuilder optionChangeListener(MenuConfiguration.ValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
        return this;
    }

    /**
     * set shownValueListener
     *
     * @param shownValueListener 当正在显示值或值被隐藏时通知的侦听器
     * @return builder
     */
    public RangeConfigurationBuilder shownValueListener(RangeConfiguration.ShownValueListener shownValueListener) {
        this.shownValueListener = shownValueListener;
        return this;
    }

    /**
     * set animationChangedListener
     *
     * @param animationChangedListener 动画变化监听
     * @return builder
     */
    public RangeConfigurationBuilder animationChangedListener(
        RangeConfiguration.AnimationChangedListener animationChangedListener) {
        this.animationChangedListener = animationChangedListener;
        return this;
    }

    // property setter

    /**
     * set supportedCamera: the available camera to this menu item
     *
     * @param supportedCamera 哪些camera是可用的这个设置
     * @return builder base
     */
    public RangeConfigurationBuilder supportedCamera(int supportedCamera) {
        this.supportedCamera = supportedCamera;
        return this;
    }

    /**
     * set supportedEntryType
     *
     * @param supportedEntryType 拍摄模式
     * @return builder base
     */
    public RangeConfigurationBuilder supportedEntryType(int supportedEntryType) {
        this.supportedEntryType = supportedEntryType;
        return this;
    }

    /**
     * set defaultValue
     *
     * @param defaultValue 默认值
     * @return builder
     */
    public RangeConfigurationBuilder defaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    /**
     * set currentEntryType
     *
     * @param currentEntryType 拍摄模式
     * @return builder base
     */
    public RangeConfigurationBuilder currentEntryType(int currentEntryType) {
        this.currentEntryType = currentEntryType;
        return this;
    }

    /**
     * set seekBarMinSize
     *
     * @param seekBarMinValue 最小值
     * @return builder
     */
    public RangeConfigurationBuilder seekBarMinValue(String seekBarMinValue) {
        this.seekBarMinValue = seekBarMinValue;
        return this;
    }

    /**
     * set seekBarMidSize
     *
     * @param seekBarMidValue 中间值
     * @return builder
     */
    public RangeConfigurationBuilder seekBarMidValue(String seekBarMidValue) {
        this.seekBarMidValue = seekBarMidValue;
        return this;
    }

    /**
     * set seekBarSubMidValue
     *
     * @param seekBarSubMidValue 辅助中间值
     * @return builder
     */
    public RangeConfigurationBuilder seekBarSubMidValue(String seekBarSubMidValue) {
        this.seekBarSubMidValue = seekBarSubMidValue;
        return this;
    }

    /**
     * set seekBarThirdMidValue
     *
     * @param seekBarThirdMidValue 第三中间值
     * @return builder
     */
    public RangeConfigurationBuilder seekBarThirdMidValue(String seekBarThirdMidValue) {
        this.seekBarThirdMidValue = seekBarThirdMidValue;
        return this;
    }

    /**
     * set seekBarMaxSize
     *
     * @param seekBarMaxValue 最大值
     * @return builder
     */
    public RangeConfigurationBuilder seekBarMaxValue(String seekBarMaxValue) {
        this.seekBarMaxValue = seekBarMaxValue;
        return this;
    }

    /**
     * set seekBarStepSize
     *
     * @param seekBarStepValue 两两之间的跨度
     * @return builder base
     */
    public RangeConfigurationBuilder seekBarStepValue(String seekBarStepValue) {
        this.seekBarStepValue = seekBarStepValue;
        return this;
    }

    /**
     * set seekBarDifferenceValue
     *
     * @param seekBarDiffValue 相邻之间的差
     * @return builder base
     */
    public RangeConfigurationBuilder seekBarDiffValue(String seekBarDiffValue) {
        this.seekBarDiffValue = seekBarDiffValue;
        return this;
    }

    /**
     * set seekBarProgressDrawable
     *
     * @param seekBarProgressDrawable 进度条 Drawable
     * @return builder base
     */
    public RangeConfigurationBuilder seekBarProgressDrawable(Drawable seekBarProgressDrawable) {
        this.seekBarProgressDrawable = seekBarProgressDrawable;
        return this;
    }

    /**
     * set seekBarMinusDrawable
     *
     * @param seekBarMinusDrawable Drawable背景
     * @return builder base
     */
    public RangeConfigurationBuilder seekBarMinusDrawable(Drawable seekBarMinusDrawable) {
        this.seekBarMinusDrawable = seekBarMinusDrawable;
        return this;
    }

    /**
     * set seekBarPlusDrawable
     *
     * @param seekBarPlusDrawable Drawable背景
     * @return builder base
     */
    public RangeConfigurationBuilder seekBarPlusDrawable(Drawable seekBarPlusDrawable) {
        this.seekBarPlusDrawable = seekBarPlusDrawable;
        return this;
    }

    /**
     * set minusString
     *
     * @param minusString 减号一侧的文本
     * @return builder base
     */
    public RangeConfigurationBuilder minusString(String minusString) {
        this.minusString = minusString;
        return this;
    }

    /**
     * set plusString
     *
     * @param plusString 加号一侧的文本
     * @return builder base
     */
    public RangeConfigurationBuilder plusString(String plusString) {
        this.plusString = plusString;
        return this;
    }

    /**
     * set minusDescription
     *
     * @param minusDescription 减号一侧的描述
     * @return builder base
     */
    public RangeConfigurationBuilder minusDescription(String minusDescription) {
        this.minusDescription = minusDescription;
        return this;
    }

    /**
     * set plusDescription
     *
     * @param plusDescription 加号一侧的描述
     * @return builder base
     */
    public RangeConfigurationBuilder plusDescription(String plusDescription) {
        this.plusDescription = plusDescription;
        return this;
    }

    /**
     * set valueDescription
     *
     * @param valueDescription 数值描述
     * @return builder base
     */
    public RangeConfigurationBuilder valueDescription(String valueDescription) {
        this.valueDescription = valueDescription;
        return this;
    }

    /**
     * set seekBarThumbDrawable
     *
     * @param seekBarThumbDrawable 进度条上的滑块
     * @return builder base
     */
    public RangeConfigurationBuilder seekBarThumbDrawable(Drawable seekBarThumbDrawable) {
        this.seekBarThumbDrawable = seekBarThumbDrawable;
        return this;
    }

    /**
     * set seekBarMinMaxValueType
     *
     * @param uiType 最小/最大值的 UI 类型
     * @return builder base
     */
    public RangeConfigurationBuilder seekBarMinMaxUiType(int uiType) {
        this.seekBarMinMaxUiType = uiType;
        return this;
    }

    /**
     * set isSeekBarTipVisible
     *
     * @param visible 是否显示提示
     * @return builder
     */
    public RangeConfigurationBuilder seekBarTipVisibility(boolean visible) {
        this.isSeekBarTipVisible = visible;
        return this;
    }

    /**
     * set isSeekBarLevelVisible
     *
     * @param visible 是否显示刻度
     * @return builder
     */
    public RangeConfigurationBuilder seekBarLevelVisibility(boolean visible) {
        this.isSeekBarLevelVisible = visible;
        return this;
    }

    /**
     * set isSeekBarFadeAble
     *
     * @param fadeAble 是否自动隐藏 true：自动隐藏 false：不隐藏（常亮）
     * @return builder
     */
    public RangeConfigurationBuilder seekBarFadeAbility(boolean fadeAble) {
        this.isSeekBarFadeAble = fadeAble;
        return this;
    }

    /**
     * set stretch by width
     *
     * @param stretchByWidth true: bar宽全屏
     * @return builder
     */
    public RangeConfigurationBuilder stretchByWidth(boolean stretchByWidth) {
        this.isStretchByWidth = stretchByWidth;
        return this;
    }

    /**
     * set value visible
     *
     * @param valueVisible 是否要显示数字
     * @return builder
     */
    public RangeConfigurationBuilder valueVisible(boolean valueVisible) {
        this.isValueVisible = valueVisible;
        return this;
    }

    /**
     * set valueDescriptionType
     *
     * @param valueDescriptionType 数值描述的显示类型
     * @return builder base
     */
    public RangeConfigurationBuilder valueDescriptionType(int valueDescriptionType) {
        this.valueDescriptionType = valueDescriptionType;
        return this;
    }
    // other

    /**
     * set distinguishMode
     *
     * @param distinguishMode 是否区分模式
     * @return builder
     */
    public RangeConfigurationBuilder distinguishMode(boolean distinguishMode) {
        this.isDistinguishMode = distinguishMode;
        return this;
    }

    /**
     * Forwarded through setIsAlwaysShow by every build method.
     */
    public RangeConfigurationBuilder alwaysShow(boolean isAlwaysShow) {
        this.isAlwaysShow = isAlwaysShow;
        return this;
    }

    /**
     * set menuConfigurationService
     *
     * @param menuConfigurationService 配置服务
     * @return builder
     */
    public RangeConfigurationBuilder menuConfigurationService(
        MenuConfigurationService menuConfigurationService) {
        this.menuConfigurationService = menuConfigurationService;
        return this;
    }

    /**
     * set needStopUpMid
     *
     * @param isNeedStopUpMid 是否需要停在中间值
     * @return builder
     */
    public RangeConfigurationBuilder needStopUpMid(boolean isNeedStopUpMid) {
        this.isNeedStopUpMid = isNeedStopUpMid;
        return this;
    }

    /**
     * set showCustTitle
     *
     * @param isShowCustTitle 是否显示自定义标题
     * @return builder
     */
    public RangeConfigurationBuilder showCustTitle(boolean isShowCustTitle) {
        this.isShowCustTitle = isShowCustTitle;
        return this;
    }

    /**
     * Only horizontalSeekBar and opticalZoomBar apply this list; seekBar drops it.
     */
    public RangeConfigurationBuilder setChoiceRatio(List<ZoomChoice> choiceRatio) {
        this.choiceRatio = choiceRatio;
        return this;
    }

    /**
     * Only opticalZoomBar applies these choices.
     */
    public RangeConfigurationBuilder setDefaultQuickChoices(List<ZoomChoice> choices) {
        defaultQuickChoices = choices;
        return this;
    }

    /**
     * seekBarActiveThumbDrawable
     *
     * @param seekBarActiveThumbDrawable 激活状态下的滑块
     * @return builder base
     */
    public RangeConfigurationBuilder seekBarActiveThumbDrawable(Drawable seekBarActiveThumbDrawable) {
        // This drawable goes into the RangeConfigurationImpl constructor rather than through a
        // setter, so it must be set before any build method is called, like every other field.
        this.seekBarActiveThumbDrawable = seekBarActiveThumbDrawable;
        return this;
    }

    /**
     * Shared setup for all three build methods. Every value is copied onto the configuration
     * before refreshValue runs, so refreshValue sees the preferences, persist type, default value
     * and listeners already in place. Moving it earlier would let it run against unset fields.
     */
    private RangeConfigurationImpl setRangeConfigurationImpl(RangeConfigurationImpl configuration) {
        configuration.setName(name);
        configuration.setExtraInfo(extraInfo);
        configuration.setPersistType(persistType);

        configuration.setSupportedCamera(supportedCamera);
        configuration.setSupportedEntryType(supportedEntryType);
        configuration.setDistinguishMode(isDistinguishMode);
        configuration.setCurrentEntryType(currentEntryType);
        configuration.setPreferences(preferences);
        configuration.setTitle(title);
        configuration.changeDefaultValue(defaultValue);
        configuration.setValueChangedListener(valueChangedListener);
        configuration.setAnimationChangedListener(animationChangedListener);
        configuration.setShownValueListener(shownValueListener);
        configuration.setSeekBarMinSize(seekBarMinValue);
        configuration.setSeekBarMidSize(seekBarMidValue);
        configuration.setSeekBarMaxSize(seekBarMaxValue);
        configuration.setSeekBarStepValue(seekBarStepValue);
        configuration.setSeekBarDiffValue(seekBarDiffValue);
        configuration.setSeekBarProgressDrawable(seekBarProgressDrawable);
        configuration.setSeekBarMinusDrawable(seekBarMinusDrawable);
        configuration.setSeekBarPlusDrawable(seekBarPlusDrawable);
        configuration.setMinusString(minusString);
        configuration.setPlusString(plusString);
        configuration.setMinusDescription(minusDescription);
        configuration.setPlusDescription(plusDescription);
        configuration.setValueDescription(valueDescription);
        configuration.setValueDescriptionType(valueDescriptionType);
        configuration.setSeekBarThumbDrawable(seekBarThumbDrawable);
        configuration.setSeekBarMinMaxUiType(seekBarMinMaxUiType);
        configuration.setSeekBarTipVisibility(isSeekBarTipVisible);
        configuration.setSeekBarLevelVisibility(isSeekBarLevelVisible);
        configuration.setSeekBarFadeAbility(isSeekBarFadeAble);
        configuration.setStretchByWidth(isStretchByWidth);
        configuration.setMenuConfigurationService(menuConfigurationService);
        configuration.setValueVisible(isValueVisible);
        configuration.setIsAlwaysShow(isAlwaysShow);

        // Must stay the last step: both listeners and the default value have to be set before the
        // value is refreshed.
        configuration.refreshValue();
        return configuration;
    }

    /**
     * The caller picks the type, unlike seekBar and opticalZoomBar, which fix it. The stop-at-mid
     * flag and the default quick choices are not applied here.
     */
    public RangeConfiguration horizontalSeekBar(Location location, RangeConfiguration.Type type) {
        // A new configuration is created on every call, so one builder can produce several
        // configurations. Each takes the builder's field values at the moment of the call.
        RangeConfigurationImpl rangeConfiguration =
            setRangeConfigurationImpl(
                new RangeConfigurationImpl(
                    rank, location, type, seekBarActiveThumbDrawable));
        // Here updateSelection runs before the choice ratio and custom-title flag are applied.
        // opticalZoomBar calls it only after all of its extra setters.
        rangeConfiguration.updateSelection(false);
        rangeConfiguration.setChoiceRatio(choiceRatio);
        rangeConfiguration.showCustTitle(isShowCustTitle);
        return rangeConfiguration;
    }

    /**
     * The plain bar applies only the shared setup. The choice ratio, custom title, stop-at-mid
     * flag and default quick choices are all left unset.
     */
    public RangeConfiguration seekBar(Location location) {
        RangeConfigurationImpl rangeConfiguration =
            setRangeConfigurationImpl(
                new RangeConfigurationImpl(
                    rank, location, RangeConfiguration.Type.SEEK_BAR_ITEM, seekBarActiveThumbDrawable));
        rangeConfiguration.updateSelection(false);
        return rangeConfiguration;
    }

    /**
     * Applies the most settings of the three build methods: the stop-at-mid flag, the choice
     * ratio, the custom title and the default quick choices.
     */
    public RangeConfiguration opticalZoomBar(Location location) {
        RangeConfigurationImpl rangeConfiguration =
            setRangeConfigurationImpl(
                new RangeConfigurationImpl(
                    rank, location, RangeConfiguration.Type.OPTICAL_ZOOM_BAR_ITEM, seekBarActiveThumbDrawable));
        rangeConfiguration.setNeedStopUpMid(isNeedStopUpMid);
        rangeConfiguration.setChoiceRatio(choiceRatio);
        rangeConfiguration.showCustTitle(isShowCustTitle);
        rangeConfiguration.setDefaultQuickChoices(defaultQuickChoices);
        // Called after every extra setter, so the selection update sees the choice ratio and quick
        // choices already set.
        rangeConfiguration.updateSelection(false);
        return rangeConfiguration;
    }
}
