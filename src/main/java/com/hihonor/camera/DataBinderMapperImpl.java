/*
 * Maps this module's data-bound layouts to their binding classes, and maps binding variable ids
 * and view tags back to names and layout ids. A request for a binding starts in getDataBinder: the
 * layout resource id is turned into a local number from 1 to 62 through INTERNAL_LAYOUT_ID_LOOKUP,
 * and the number's range picks one of two switch methods. That method checks the root view's tag
 * against the exact expected string and builds the matching binding. getLayoutId and
 * convertBrIdToString answer the reverse questions from two lazily built tables.
 * collectDependencies adds two more mappers that cover layouts outside this module. All tables are
 * static, filled once in static initializers and only read afterwards.
 */
package com.hihonor.camera;

import logging.LogFormatter;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.databinding.BlurLayoutBindingImpl;
import com.hihonor.camera.databinding.BlurLayoutOutBindingImpl;
import com.hihonor.camera.databinding.EffectBarLayoutBindingImpl;
import com.hihonor.camera.databinding.FastFunctionBarLayoutBindingImpl;
import com.hihonor.camera.databinding.FastFunctionViewLayoutBindingImpl;
import com.hihonor.camera.databinding.FooterBarParentLayoutBindingImpl;
import com.hihonor.camera.databinding.FragmentPluginDetailBindingImpl;
import com.hihonor.camera.databinding.FragmentPluginListBindingImpl;
import com.hihonor.camera.databinding.FunctionAreaLayoutBindingImpl;
import com.hihonor.camera.databinding.FunctionBarBgLayoutBindingImpl;
import com.hihonor.camera.databinding.FunctionBarLayoutBindingImpl;
import com.hihonor.camera.databinding.FunctionBarLevel1PanelLayoutBindingImpl;
import com.hihonor.camera.databinding.FunctionBarLevel2BackToggleLayoutBindingImpl;
import com.hihonor.camera.databinding.FunctionBarLevel2PanelLayoutBindingImpl;
import com.hihonor.camera.databinding.FunctionLayoutBindingImpl;
import com.hihonor.camera.databinding.FunctionLayoutExBindingImpl;
import com.hihonor.camera.databinding.FunctionTestTipLayoutBindingImpl;
import com.hihonor.camera.databinding.FunctionToggleButtonLayoutBindingImpl;
import com.hihonor.camera.databinding.FunctionToggleLayoutCloseBindingImpl;
import com.hihonor.camera.databinding.FunctionToggleLayoutOpenBindingImpl;
import com.hihonor.camera.databinding.FunctionToggleViewLayoutBindingImpl;
import com.hihonor.camera.databinding.IndicatorBarParentLayoutBindingImpl;
import com.hihonor.camera.databinding.ItemFlipLayoutImageBindingImpl;
import com.hihonor.camera.databinding.ItemFlipLayoutVideoBindingImpl;
import com.hihonor.camera.databinding.ItemLayoutImageBindingImpl;
import com.hihonor.camera.databinding.ItemLayoutSelectMoreBindingImpl;
import com.hihonor.camera.databinding.ItemLayoutVideoBindingImpl;
import com.hihonor.camera.databinding.ItemLayoutVideoTextureBindingImpl;
import com.hihonor.camera.databinding.LiteGalleryLayoutBindingImpl;
import com.hihonor.camera.databinding.MainViewBaseBindingImpl;
import com.hihonor.camera.databinding.MainViewBindingImpl;
import com.hihonor.camera.databinding.MenuItemGroupTitleBindingImpl;
import com.hihonor.camera.databinding.MenuItemRadioBindingImpl;
import com.hihonor.camera.databinding.MenuItemSingleLineBindingImpl;
import com.hihonor.camera.databinding.ModeEditHolderBindingImpl;
import com.hihonor.camera.databinding.ModeMenuInfoItemBindingImpl;
import com.hihonor.camera.databinding.ModeMenuInfoPageBindingImpl;
import com.hihonor.camera.databinding.MoreMenuLayoutBindingImpl;
import com.hihonor.camera.databinding.NoPhotosOrVideosLayoutBindingImpl;
import com.hihonor.camera.databinding.PanelItemLayoutBindingImpl;
import com.hihonor.camera.databinding.PanelItemLevel2LayoutBindingImpl;
import com.hihonor.camera.databinding.PanelItemUnitLayoutBindingImpl;
import com.hihonor.camera.databinding.PrivacyActivityLayoutBindingImpl;
import com.hihonor.camera.databinding.PrivacyActivityLayoutOobeBindingImpl;
import com.hihonor.camera.databinding.ProMenuLayoutBindingImpl;
import com.hihonor.camera.databinding.ProMenuViewLayoutBindingImpl;
import com.hihonor.camera.databinding.ProModeInfoLayoutBindingImpl;
import com.hihonor.camera.databinding.ProModeParameterItemBindingImpl;
import com.hihonor.camera.databinding.ResolutionDescriptionTextBindingImpl;
import com.hihonor.camera.databinding.ResolutionDescriptionTitleBindingImpl;
import com.hihonor.camera.databinding.SettingMenuGroupTitleBindingImpl;
import com.hihonor.camera.databinding.SettingMenuPageTitleBindingImpl;
import com.hihonor.camera.databinding.StentsLayoutBindingImpl;
import com.hihonor.camera.databinding.SwitchStyleDoubleLineLayoutBindingImpl;
import com.hihonor.camera.databinding.SwitchStyleLayoutBindingImpl;
import com.hihonor.camera.databinding.TabBarLayoutBindingImpl;
import com.hihonor.camera.databinding.TemplatePreviewPictureLayoutBindingImpl;
import com.hihonor.camera.databinding.TimeLapseTipsLayoutBindingImpl;
import com.hihonor.camera.databinding.ToggleImageLayoutBindingImpl;
import com.hihonor.camera.databinding.UserAgreementActivityLayoutBindingImpl;
import com.hihonor.camera.databinding.UserGuideBindingImpl;
import com.hihonor.camera.databinding.WmStyleItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Answers binding requests only for layouts listed in its own tables. For any other layout id it
 * returns null or 0, so the mappers returned by collectDependencies can handle that layout
 * instead.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local layout numbers run from 1 to 62 with no gaps, in alphabetical order of the layout
     * names. 0 is never used, because SparseIntArray.get returns 0 for a key it does not hold, and
     * getDataBinder reads 0 as "not one of this module's layouts".
     */
    private static final int LAYOUT_BLURLAYOUT = 1;

    private static final int LAYOUT_BLURLAYOUTOUT = 2;

    private static final int LAYOUT_EFFECTBARLAYOUT = 3;

    private static final int LAYOUT_FASTFUNCTIONBARLAYOUT = 4;

    private static final int LAYOUT_FASTFUNCTIONVIEWLAYOUT = 5;

    private static final int LAYOUT_FOOTERBARPARENTLAYOUT = 6;

    private static final int LAYOUT_FRAGMENTPLUGINDETAIL = 7;

    private static final int LAYOUT_FRAGMENTPLUGINLIST = 8;

    private static final int LAYOUT_FUNCTIONAREALAYOUT = 9;

    private static final int LAYOUT_FUNCTIONBARBGLAYOUT = 10;

    private static final int LAYOUT_FUNCTIONBARLAYOUT = 11;

    private static final int LAYOUT_FUNCTIONBARLEVEL1PANELLAYOUT = 12;

    private static final int LAYOUT_FUNCTIONBARLEVEL2BACKTOGGLELAYOUT = 13;

    private static final int LAYOUT_FUNCTIONBARLEVEL2PANELLAYOUT = 14;

    private static final int LAYOUT_FUNCTIONLAYOUT = 15;

    private static final int LAYOUT_FUNCTIONLAYOUTEX = 16;

    private static final int LAYOUT_FUNCTIONTESTTIPLAYOUT = 17;

    private static final int LAYOUT_FUNCTIONTOGGLEBUTTONLAYOUT = 18;

    private static final int LAYOUT_FUNCTIONTOGGLELAYOUTCLOSE = 19;

    private static final int LAYOUT_FUNCTIONTOGGLELAYOUTOPEN = 20;

    private static final int LAYOUT_FUNCTIONTOGGLEVIEWLAYOUT = 21;

    private static final int LAYOUT_INDICATORBARPARENTLAYOUT = 22;

    private static final int LAYOUT_ITEMFLIPLAYOUTIMAGE = 23;

    private static final int LAYOUT_ITEMFLIPLAYOUTVIDEO = 24;

    private static final int LAYOUT_ITEMLAYOUTIMAGE = 25;

    private static final int LAYOUT_ITEMLAYOUTSELECTMORE = 26;

    private static final int LAYOUT_ITEMLAYOUTVIDEO = 27;

    private static final int LAYOUT_ITEMLAYOUTVIDEOTEXTURE = 28;

    private static final int LAYOUT_LITEGALLERYLAYOUT = 29;

    /**
     * main_view gets 30 and main_view_base gets 31 because the shorter name sorts first. Each
     * number still has its own switch case and its own exact tag.
     */
    private static final int LAYOUT_MAINVIEW = 30;

    private static final int LAYOUT_MAINVIEWBASE = 31;

    private static final int LAYOUT_MENUITEMGROUPTITLE = 32;

    private static final int LAYOUT_MENUITEMRADIO = 33;

    private static final int LAYOUT_MENUITEMSINGLELINE = 34;

    private static final int LAYOUT_MODEEDITHOLDER = 35;

    private static final int LAYOUT_MODEMENUINFOITEM = 36;

    private static final int LAYOUT_MODEMENUINFOPAGE = 37;

    private static final int LAYOUT_MOREMENULAYOUT = 38;

    private static final int LAYOUT_NOPHOTOSORVIDEOSLAYOUT = 39;

    private static final int LAYOUT_PANELITEMLAYOUT = 40;

    private static final int LAYOUT_PANELITEMLEVEL2LAYOUT = 41;

    private static final int LAYOUT_PANELITEMUNITLAYOUT = 42;

    private static final int LAYOUT_PRIVACYACTIVITYLAYOUT = 43;

    private static final int LAYOUT_PRIVACYACTIVITYLAYOUTOOBE = 44;

    private static final int LAYOUT_PROMENULAYOUT = 45;

    private static final int LAYOUT_PROMENUVIEWLAYOUT = 46;

    private static final int LAYOUT_PROMODEINFOLAYOUT = 47;

    private static final int LAYOUT_PROMODEPARAMETERITEM = 48;

    private static final int LAYOUT_RESOLUTIONDESCRIPTIONTEXT = 49;

    /**
     * 50 is the last number that getDataBinder sends to internalGetViewDataBinding0, since (50 -
     * 1) / 50 = 0.
     */
    private static final int LAYOUT_RESOLUTIONDESCRIPTIONTITLE = 50;

    /**
     * 51 is the first number sent to internalGetViewDataBinding1, since (51 - 1) / 50 = 1.
     */
    private static final int LAYOUT_SETTINGMENUGROUPTITLE = 51;

    private static final int LAYOUT_SETTINGMENUPAGETITLE = 52;

    private static final int LAYOUT_STENTSLAYOUT = 53;

    private static final int LAYOUT_SWITCHSTYLEDOUBLELINELAYOUT = 54;

    private static final int LAYOUT_SWITCHSTYLELAYOUT = 55;

    private static final int LAYOUT_TABBARLAYOUT = 56;

    private static final int LAYOUT_TEMPLATEPREVIEWPICTURELAYOUT = 57;

    private static final int LAYOUT_TIMELAPSETIPSLAYOUT = 58;

    private static final int LAYOUT_TOGGLEIMAGELAYOUT = 59;

    private static final int LAYOUT_USERAGREEMENTACTIVITYLAYOUT = 60;

    private static final int LAYOUT_USERGUIDE = 61;

    /**
     * 62 is the highest local number, so the routing step in getDataBinder only ever produces 0 or
     * 1. A 101st layout would give (101 - 1) / 50 = 2, match neither branch, and fall through to
     * return null.
     */
    private static final int LAYOUT_WMSTYLEITEM = 62;

    /**
     * Maps R.layout resource ids to the local numbers above. The initial capacity of 62 equals the
     * number of put calls in the static block below. SparseIntArray keeps its keys sorted, so each
     * lookup in getDataBinder is a binary search over these 62 ids.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(62);

    static {
        // The order of these puts does not matter, because SparseIntArray sorts by key. If two
        // puts used the same resource id, the later one would replace the earlier one. Each local
        // constant must appear exactly once here, and with the same layout as in the switch case
        // and in LayoutTagLookup.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.blur_layout, LAYOUT_BLURLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.blur_layout_out, LAYOUT_BLURLAYOUTOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.effect_bar_layout, LAYOUT_EFFECTBARLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fast_function_bar_layout, LAYOUT_FASTFUNCTIONBARLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fast_function_view_layout, LAYOUT_FASTFUNCTIONVIEWLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.footer_bar_parent_layout, LAYOUT_FOOTERBARPARENTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_plugin_detail, LAYOUT_FRAGMENTPLUGINDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_plugin_list, LAYOUT_FRAGMENTPLUGINLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.function_area_layout, LAYOUT_FUNCTIONAREALAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.function_bar_bg_layout, LAYOUT_FUNCTIONBARBGLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.function_bar_layout, LAYOUT_FUNCTIONBARLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.function_bar_level1_panel_layout, LAYOUT_FUNCTIONBARLEVEL1PANELLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.function_bar_level2_back_toggle_layout, LAYOUT_FUNCTIONBARLEVEL2BACKTOGGLELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.function_bar_level2_panel_layout, LAYOUT_FUNCTIONBARLEVEL2PANELLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.function_layout, LAYOUT_FUNCTIONLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.function_layout_ex, LAYOUT_FUNCTIONLAYOUTEX);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.function_test_tip_layout, LAYOUT_FUNCTIONTESTTIPLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.function_toggle_button_layout, LAYOUT_FUNCTIONTOGGLEBUTTONLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.function_toggle_layout_close, LAYOUT_FUNCTIONTOGGLELAYOUTCLOSE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.function_toggle_layout_open, LAYOUT_FUNCTIONTOGGLELAYOUTOPEN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.function_toggle_view_layout, LAYOUT_FUNCTIONTOGGLEVIEWLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.indicator_bar_parent_layout, LAYOUT_INDICATORBARPARENTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_flip_layout_image, LAYOUT_ITEMFLIPLAYOUTIMAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_flip_layout_video, LAYOUT_ITEMFLIPLAYOUTVIDEO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_layout_image, LAYOUT_ITEMLAYOUTIMAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_layout_select_more, LAYOUT_ITEMLAYOUTSELECTMORE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_layout_video, LAYOUT_ITEMLAYOUTVIDEO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_layout_video_texture, LAYOUT_ITEMLAYOUTVIDEOTEXTURE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lite_gallery_layout, LAYOUT_LITEGALLERYLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_view, LAYOUT_MAINVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_view_base, LAYOUT_MAINVIEWBASE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu_item_group_title, LAYOUT_MENUITEMGROUPTITLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu_item_radio, LAYOUT_MENUITEMRADIO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu_item_single_line, LAYOUT_MENUITEMSINGLELINE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mode_edit_holder, LAYOUT_MODEEDITHOLDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mode_menu_info_item, LAYOUT_MODEMENUINFOITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mode_menu_info_page, LAYOUT_MODEMENUINFOPAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.more_menu_layout, LAYOUT_MOREMENULAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.no_photos_or_videos_layout, LAYOUT_NOPHOTOSORVIDEOSLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.panel_item_layout, LAYOUT_PANELITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.panel_item_level2_layout, LAYOUT_PANELITEMLEVEL2LAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.panel_item_unit_layout, LAYOUT_PANELITEMUNITLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.privacy_activity_layout, LAYOUT_PRIVACYACTIVITYLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.privacy_activity_layout_oobe, LAYOUT_PRIVACYACTIVITYLAYOUTOOBE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_menu_layout, LAYOUT_PROMENULAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_menu_view_layout, LAYOUT_PROMENUVIEWLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_mode_info_layout, LAYOUT_PROMODEINFOLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pro_mode_parameter_item, LAYOUT_PROMODEPARAMETERITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.resolution_description_text, LAYOUT_RESOLUTIONDESCRIPTIONTEXT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.resolution_description_title, LAYOUT_RESOLUTIONDESCRIPTIONTITLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_menu_group_title, LAYOUT_SETTINGMENUGROUPTITLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_menu_page_title, LAYOUT_SETTINGMENUPAGETITLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.stents_layout, LAYOUT_STENTSLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.switch_style_double_line_layout, LAYOUT_SWITCHSTYLEDOUBLELINELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.switch_style_layout, LAYOUT_SWITCHSTYLELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tab_bar_layout, LAYOUT_TABBARLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.template_preview_picture_layout, LAYOUT_TEMPLATEPREVIEWPICTURELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.time_lapse_tips_layout, LAYOUT_TIMELAPSETIPSLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toggle_image_layout, LAYOUT_TOGGLEIMAGELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_agreement_activity_layout, LAYOUT_USERAGREEMENTACTIVITYLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_guide, LAYOUT_USERGUIDE);
        // This is the last of the 62 entries. A layout that is missing here makes getDataBinder
        // return null even if it has a switch case and a tag entry.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wm_style_item, LAYOUT_WMSTYLEITEM);
    }

    /**
     * Handles local numbers 1 to 50. The caller has already checked that the tag is not null. For
     * example, main_view is local number 30; the tag "layout/main_view_0" builds a
     * MainViewBindingImpl, and any other tag throws. The method returns null only for a number
     * outside 1 to 50, which getDataBinder never passes here.
     */
    private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
            View view, int localizedLayoutId, Object tag) {
        // Every case has the same shape: compare the tag with one exact string, build the binding
        // on a match, otherwise throw. No case falls through to the next one.
        switch (localizedLayoutId) {
            // The expected tag is "layout/" plus the layout name plus "_0". The comparison calls
            // equals on the string literal, so a tag that is not a String simply fails to match
            // instead of causing a ClassCastException.
            case  LAYOUT_BLURLAYOUT: {
                if ("layout/blur_layout_0".equals(tag)) {
                    return new BlurLayoutBindingImpl(component, view);
                }
                // A tag that does not match throws IllegalArgumentException, not a null result.
                // The message includes the received tag, joined through LogFormatter.concat, so a
                // wrong tag can be traced to the view that supplied it.
                throw new IllegalArgumentException(LogFormatter.concat("The tag for blur_layout is invalid. Received: ", tag));
            }
            // blur_layout_out gets its own number (2) apart from blur_layout (1). Because the tag
            // must equal the string exactly, "layout/blur_layout_0" is rejected here even though
            // it is a prefix of the expected value.
            case  LAYOUT_BLURLAYOUTOUT: {
                if ("layout/blur_layout_out_0".equals(tag)) {
                    return new BlurLayoutOutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for blur_layout_out is invalid. Received: ", tag));
            }
            case  LAYOUT_EFFECTBARLAYOUT: {
                if ("layout/effect_bar_layout_0".equals(tag)) {
                    return new EffectBarLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for effect_bar_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_FASTFUNCTIONBARLAYOUT: {
                if ("layout/fast_function_bar_layout_0".equals(tag)) {
                    return new FastFunctionBarLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for fast_function_bar_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_FASTFUNCTIONVIEWLAYOUT: {
                if ("layout/fast_function_view_layout_0".equals(tag)) {
                    return new FastFunctionViewLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for fast_function_view_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_FOOTERBARPARENTLAYOUT: {
                if ("layout/footer_bar_parent_layout_0".equals(tag)) {
                    return new FooterBarParentLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for footer_bar_parent_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_FRAGMENTPLUGINDETAIL: {
                if ("layout/fragment_plugin_detail_0".equals(tag)) {
                    return new FragmentPluginDetailBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for fragment_plugin_detail is invalid. Received: ", tag));
            }
            case  LAYOUT_FRAGMENTPLUGINLIST: {
                if ("layout/fragment_plugin_list_0".equals(tag)) {
                    return new FragmentPluginListBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for fragment_plugin_list is invalid. Received: ", tag));
            }
            case  LAYOUT_FUNCTIONAREALAYOUT: {
                if ("layout/function_area_layout_0".equals(tag)) {
                    return new FunctionAreaLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for function_area_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_FUNCTIONBARBGLAYOUT: {
                if ("layout/function_bar_bg_layout_0".equals(tag)) {
                    return new FunctionBarBgLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for function_bar_bg_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_FUNCTIONBARLAYOUT: {
                if ("layout/function_bar_layout_0".equals(tag)) {
                    return new FunctionBarLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for function_bar_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_FUNCTIONBARLEVEL1PANELLAYOUT: {
                if ("layout/function_bar_level1_panel_layout_0".equals(tag)) {
                    return new FunctionBarLevel1PanelLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for function_bar_level1_panel_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_FUNCTIONBARLEVEL2BACKTOGGLELAYOUT: {
                if ("layout/function_bar_level2_back_toggle_layout_0".equals(tag)) {
                    return new FunctionBarLevel2BackToggleLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for function_bar_level2_back_toggle_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_FUNCTIONBARLEVEL2PANELLAYOUT: {
                if ("layout/function_bar_level2_panel_layout_0".equals(tag)) {
                    return new FunctionBarLevel2PanelLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for function_bar_level2_panel_layout is invalid. Received: ", tag));
            }
            // function_layout (15) and function_layout_ex (16) are separate cases. Each one
            // accepts only its own full tag string, so sharing a prefix never mixes them up.
            case  LAYOUT_FUNCTIONLAYOUT: {
                if ("layout/function_layout_0".equals(tag)) {
                    return new FunctionLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for function_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_FUNCTIONLAYOUTEX: {
                if ("layout/function_layout_ex_0".equals(tag)) {
                    return new FunctionLayoutExBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for function_layout_ex is invalid. Received: ", tag));
            }
            case  LAYOUT_FUNCTIONTESTTIPLAYOUT: {
                if ("layout/function_test_tip_layout_0".equals(tag)) {
                    return new FunctionTestTipLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for function_test_tip_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_FUNCTIONTOGGLEBUTTONLAYOUT: {
                if ("layout/function_toggle_button_layout_0".equals(tag)) {
                    return new FunctionToggleButtonLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for function_toggle_button_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_FUNCTIONTOGGLELAYOUTCLOSE: {
                if ("layout/function_toggle_layout_close_0".equals(tag)) {
                    return new FunctionToggleLayoutCloseBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for function_toggle_layout_close is invalid. Received: ", tag));
            }
            case  LAYOUT_FUNCTIONTOGGLELAYOUTOPEN: {
                if ("layout/function_toggle_layout_open_0".equals(tag)) {
                    return new FunctionToggleLayoutOpenBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for function_toggle_layout_open is invalid. Received: ", tag));
            }
            case  LAYOUT_FUNCTIONTOGGLEVIEWLAYOUT: {
                if ("layout/function_toggle_view_layout_0".equals(tag)) {
                    return new FunctionToggleViewLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for function_toggle_view_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_INDICATORBARPARENTLAYOUT: {
                if ("layout/indicator_bar_parent_layout_0".equals(tag)) {
                    return new IndicatorBarParentLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for indicator_bar_parent_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_ITEMFLIPLAYOUTIMAGE: {
                if ("layout/item_flip_layout_image_0".equals(tag)) {
                    return new ItemFlipLayoutImageBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for item_flip_layout_image is invalid. Received: ", tag));
            }
            case  LAYOUT_ITEMFLIPLAYOUTVIDEO: {
                if ("layout/item_flip_layout_video_0".equals(tag)) {
                    return new ItemFlipLayoutVideoBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for item_flip_layout_video is invalid. Received: ", tag));
            }
            case  LAYOUT_ITEMLAYOUTIMAGE: {
                if ("layout/item_layout_image_0".equals(tag)) {
                    return new ItemLayoutImageBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for item_layout_image is invalid. Received: ", tag));
            }
            case  LAYOUT_ITEMLAYOUTSELECTMORE: {
                if ("layout/item_layout_select_more_0".equals(tag)) {
                    return new ItemLayoutSelectMoreBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for item_layout_select_more is invalid. Received: ", tag));
            }
            // item_layout_video (27) accepts only "layout/item_layout_video_0". The longer
            // item_layout_video_texture tag is handled by case 28 below.
            case  LAYOUT_ITEMLAYOUTVIDEO: {
                if ("layout/item_layout_video_0".equals(tag)) {
                    return new ItemLayoutVideoBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for item_layout_video is invalid. Received: ", tag));
            }
            case  LAYOUT_ITEMLAYOUTVIDEOTEXTURE: {
                if ("layout/item_layout_video_texture_0".equals(tag)) {
                    return new ItemLayoutVideoTextureBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for item_layout_video_texture is invalid. Received: ", tag));
            }
            case  LAYOUT_LITEGALLERYLAYOUT: {
                if ("layout/lite_gallery_layout_0".equals(tag)) {
                    return new LiteGalleryLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for lite_gallery_layout is invalid. Received: ", tag));
            }
            // The view's tag must belong to main_view itself. A root view tagged for
            // main_view_base would reach case 31 only if the layout id passed to getDataBinder
            // were main_view_base.
            case  LAYOUT_MAINVIEW: {
                if ("layout/main_view_0".equals(tag)) {
                    return new MainViewBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for main_view is invalid. Received: ", tag));
            }
            case  LAYOUT_MAINVIEWBASE: {
                if ("layout/main_view_base_0".equals(tag)) {
                    return new MainViewBaseBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for main_view_base is invalid. Received: ", tag));
            }
            case  LAYOUT_MENUITEMGROUPTITLE: {
                if ("layout/menu_item_group_title_0".equals(tag)) {
                    return new MenuItemGroupTitleBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for menu_item_group_title is invalid. Received: ", tag));
            }
            case  LAYOUT_MENUITEMRADIO: {
                if ("layout/menu_item_radio_0".equals(tag)) {
                    return new MenuItemRadioBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for menu_item_radio is invalid. Received: ", tag));
            }
            case  LAYOUT_MENUITEMSINGLELINE: {
                if ("layout/menu_item_single_line_0".equals(tag)) {
                    return new MenuItemSingleLineBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for menu_item_single_line is invalid. Received: ", tag));
            }
            case  LAYOUT_MODEEDITHOLDER: {
                if ("layout/mode_edit_holder_0".equals(tag)) {
                    return new ModeEditHolderBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for mode_edit_holder is invalid. Received: ", tag));
            }
            case  LAYOUT_MODEMENUINFOITEM: {
                if ("layout/mode_menu_info_item_0".equals(tag)) {
                    return new ModeMenuInfoItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for mode_menu_info_item is invalid. Received: ", tag));
            }
            case  LAYOUT_MODEMENUINFOPAGE: {
                if ("layout/mode_menu_info_page_0".equals(tag)) {
                    return new ModeMenuInfoPageBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for mode_menu_info_page is invalid. Received: ", tag));
            }
            case  LAYOUT_MOREMENULAYOUT: {
                if ("layout/more_menu_layout_0".equals(tag)) {
                    return new MoreMenuLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for more_menu_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_NOPHOTOSORVIDEOSLAYOUT: {
                if ("layout/no_photos_or_videos_layout_0".equals(tag)) {
                    return new NoPhotosOrVideosLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for no_photos_or_videos_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_PANELITEMLAYOUT: {
                if ("layout/panel_item_layout_0".equals(tag)) {
                    return new PanelItemLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for panel_item_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_PANELITEMLEVEL2LAYOUT: {
                if ("layout/panel_item_level2_layout_0".equals(tag)) {
                    return new PanelItemLevel2LayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for panel_item_level2_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_PANELITEMUNITLAYOUT: {
                if ("layout/panel_item_unit_layout_0".equals(tag)) {
                    return new PanelItemUnitLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for panel_item_unit_layout is invalid. Received: ", tag));
            }
            // privacy_activity_layout (43) and privacy_activity_layout_oobe (44) each build a
            // different binding class. Which one is used depends only on the layout id and the
            // exact tag.
            case  LAYOUT_PRIVACYACTIVITYLAYOUT: {
                if ("layout/privacy_activity_layout_0".equals(tag)) {
                    return new PrivacyActivityLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for privacy_activity_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_PRIVACYACTIVITYLAYOUTOOBE: {
                if ("layout/privacy_activity_layout_oobe_0".equals(tag)) {
                    return new PrivacyActivityLayoutOobeBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for privacy_activity_layout_oobe is invalid. Received: ", tag));
            }
            // pro_menu_layout (45) and pro_menu_view_layout (46) are different layouts despite the
            // similar names. Their tags differ in the middle of the string, not only at the end.
            case  LAYOUT_PROMENULAYOUT: {
                if ("layout/pro_menu_layout_0".equals(tag)) {
                    return new ProMenuLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for pro_menu_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_PROMENUVIEWLAYOUT: {
                if ("layout/pro_menu_view_layout_0".equals(tag)) {
                    return new ProMenuViewLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for pro_menu_view_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_PROMODEINFOLAYOUT: {
                if ("layout/pro_mode_info_layout_0".equals(tag)) {
                    return new ProModeInfoLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for pro_mode_info_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_PROMODEPARAMETERITEM: {
                if ("layout/pro_mode_parameter_item_0".equals(tag)) {
                    return new ProModeParameterItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for pro_mode_parameter_item is invalid. Received: ", tag));
            }
            case  LAYOUT_RESOLUTIONDESCRIPTIONTEXT: {
                if ("layout/resolution_description_text_0".equals(tag)) {
                    return new ResolutionDescriptionTextBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for resolution_description_text is invalid. Received: ", tag));
            }
            // Case 50 is the last one in this method. Any layout whose local number is 51 or
            // higher must be handled in internalGetViewDataBinding1 instead.
            case  LAYOUT_RESOLUTIONDESCRIPTIONTITLE: {
                if ("layout/resolution_description_title_0".equals(tag)) {
                    return new ResolutionDescriptionTitleBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for resolution_description_title is invalid. Received: ", tag));
            }
        }
        // This is reached only when the number is not between 1 and 50. getDataBinder's routing
        // prevents that, so in practice every call here either returns a binding or throws.
        return null;
    }

    /**
     * Handles local numbers 51 to 62, the remainder after the first group of 50, with the same tag
     * rules as internalGetViewDataBinding0. For example, wm_style_item is 62; (62 - 1) / 50 = 1,
     * so getDataBinder routes it here, and only the tag "layout/wm_style_item_0" is accepted.
     */
    private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
            View view, int localizedLayoutId, Object tag) {
        switch (localizedLayoutId) {
            // 51 is the lowest number this switch handles. A case for 51 placed in the first
            // method would never be reached, because getDataBinder sends 51 here.
            case  LAYOUT_SETTINGMENUGROUPTITLE: {
                if ("layout/setting_menu_group_title_0".equals(tag)) {
                    return new SettingMenuGroupTitleBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for setting_menu_group_title is invalid. Received: ", tag));
            }
            case  LAYOUT_SETTINGMENUPAGETITLE: {
                if ("layout/setting_menu_page_title_0".equals(tag)) {
                    return new SettingMenuPageTitleBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for setting_menu_page_title is invalid. Received: ", tag));
            }
            case  LAYOUT_STENTSLAYOUT: {
                if ("layout/stents_layout_0".equals(tag)) {
                    return new StentsLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for stents_layout is invalid. Received: ", tag));
            }
            // switch_style_double_line_layout (54) and switch_style_layout (55) each accept only
            // their own complete tag, so the two never get each other's binding.
            case  LAYOUT_SWITCHSTYLEDOUBLELINELAYOUT: {
                if ("layout/switch_style_double_line_layout_0".equals(tag)) {
                    return new SwitchStyleDoubleLineLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for switch_style_double_line_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_SWITCHSTYLELAYOUT: {
                if ("layout/switch_style_layout_0".equals(tag)) {
                    return new SwitchStyleLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for switch_style_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_TABBARLAYOUT: {
                if ("layout/tab_bar_layout_0".equals(tag)) {
                    return new TabBarLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for tab_bar_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_TEMPLATEPREVIEWPICTURELAYOUT: {
                if ("layout/template_preview_picture_layout_0".equals(tag)) {
                    return new TemplatePreviewPictureLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for template_preview_picture_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_TIMELAPSETIPSLAYOUT: {
                if ("layout/time_lapse_tips_layout_0".equals(tag)) {
                    return new TimeLapseTipsLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for time_lapse_tips_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_TOGGLEIMAGELAYOUT: {
                if ("layout/toggle_image_layout_0".equals(tag)) {
                    return new ToggleImageLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for toggle_image_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_USERAGREEMENTACTIVITYLAYOUT: {
                if ("layout/user_agreement_activity_layout_0".equals(tag)) {
                    return new UserAgreementActivityLayoutBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for user_agreement_activity_layout is invalid. Received: ", tag));
            }
            case  LAYOUT_USERGUIDE: {
                if ("layout/user_guide_0".equals(tag)) {
                    return new UserGuideBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for user_guide is invalid. Received: ", tag));
            }
            // 62 is the highest case. A new layout numbered 63 needs a case here, an entry in both
            // tables, and a constant, or getDataBinder will return null for it.
            case  LAYOUT_WMSTYLEITEM: {
                if ("layout/wm_style_item_0".equals(tag)) {
                    return new WmStyleItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException(LogFormatter.concat("The tag for wm_style_item is invalid. Received: ", tag));
            }
        }
        // This is reached only for a number outside 51 to 62, which getDataBinder's range check
        // never passes to this method.
        return null;
    }

    /**
     * Returns the other mappers that the data binding runtime also consults, so layouts and
     * variables defined outside this module can be resolved. Each call builds a new list with two
     * new mapper instances.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity is 2 because exactly two mappers are added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        // Adds the mapper from the data binding library's baseAdapters package first, ahead of the
        // module-specific mapper that follows.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        // Adds the mapper of the camera2.api package, which covers that module's own layouts.
        // Those layouts are absent from this class's tables.
        result.add(new com.hihonor.camera2.api.DataBinderMapperImpl());
        return result;
    }

    /**
     * Turns a binding variable id into its name, for example 16 into "uiModel". Any id not in
     * BrIdLookup gives null, because SparseArray.get returns null for a missing key. The first
     * call triggers the initialization of BrIdLookup.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return BrIdLookup.brNamesById.get(localId);
    }

    /**
     * Builds the binding for a single root view. It returns null when the layout is not one of
     * this module's 62 layouts. It throws RuntimeException when the root view has no tag, and
     * IllegalArgumentException when the tag does not match the layout. For example, layout id
     * R.layout.tab_bar_layout maps to 56; (56 - 1) / 50 = 1, so internalGetViewDataBinding1
     * handles it and checks for the tag "layout/tab_bar_layout_0".
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout id that is not in the table gives 0, and that value skips all of the checks
        // below.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // The tag is only read for known layouts. So a view with no tag that belongs to an unknown
        // layout returns null quietly instead of throwing.
        if(localizedLayoutId > 0) {
            // The tag is read once and passed down, so both switch methods compare the same value
            // the null check below saw.
            final Object tag = view.getTag();
            // This null check happens before the helper methods are called, which means they never
            // see a null tag. A missing tag is reported here with a generic RuntimeException
            // rather than the per-layout IllegalArgumentException the helpers throw.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Layouts are dispatched in groups of 50 per lookup method.
            int baseLayout = ((localizedLayoutId - 1) / 50);
            // Numbers 1 to 50 give 0 and go to the first method. Numbers 51 to 62 give 1 and go to
            // the second. The division rounds toward zero, and the minus 1 keeps 50 in group 0:
            // (50 - 1) / 50 = 0, whereas 50 / 50 would be 1.
            if(baseLayout == 0) {
                return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
            } else if(baseLayout == 1) {
                // With 62 as the highest local number, this branch covers every remaining case.
                // Any other result would fall through to the null below.
                return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
            }
        }
        // Returns null for layouts not in INTERNAL_LAYOUT_ID_LOOKUP, so a caller can try the
        // mappers from collectDependencies.
        return null;
    }

    /**
     * The overload for a layout inflated into several root views. It never builds a binding: it
     * always returns null, unless it throws first. It throws only when the array is non-empty, the
     * layout is one of this module's, and the first view has no tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
            int layoutId) {
        // The null and empty checks come before the views[0] access, so a null or empty array
        // returns null rather than throwing. Only the tag of the first view is checked; tags on
        // later views are not looked at.
        if(views != null && views.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0
                && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        // This is reached for every input that did not throw, including known layouts whose first
        // view does have a tag.
        return null;
    }

    /**
     * Turns a view tag string such as "layout/user_guide_0" back into its R.layout resource id. It
     * returns 0 for a null tag or for any tag not in LayoutTagLookup. The first call with a
     * non-null tag triggers the initialization of LayoutTagLookup.
     */
    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 before the map is touched, so a null tag alone never causes
        // LayoutTagLookup to be initialized.
        if(tag == null) {
            return 0;
        }
        // The lookup is an exact string match. A tag with a different suffix or prefix misses and
        // gives 0.
        Integer tmpVal = LayoutTagLookup.layoutIdsByTag.get(tag);
        // The null check is needed before unboxing: returning the Integer directly for an unknown
        // tag would throw NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Holds the names of binding variable ids. As a nested static class, it is initialized only
     * when convertBrIdToString first reads brNamesById, so the 20 strings are not built during the
     * outer class's initialization.
     */
    private static final class BrIdLookup {
        /**
         * The capacity of 20 matches the 20 ids from 0 to 19 put below. The ids are contiguous,
         * and each id maps to exactly one name.
         */
        static final SparseArray<String> brNamesById = new SparseArray<String>(20);
        static {
            // Id 0 is named "_all", so 0 is a valid key here. That differs from
            // INTERNAL_LAYOUT_ID_LOOKUP, where 0 means "absent".
            brNamesById.put(0, "_all");
            brNamesById.put(1, "adapter");
            brNamesById.put(2, "borderViewInfo");
            brNamesById.put(3, "hwresource");
            brNamesById.put(4, "itemData");
            brNamesById.put(5, "itemDataSelectMore");
            brNamesById.put(6, "itemDataVideo");
            brNamesById.put(7, "itemDataVideoTexture");
            brNamesById.put(8, "itemFlipData");
            // The name "lable" is stored exactly as spelled. convertBrIdToString returns this
            // string unchanged for id 9.
            brNamesById.put(9, "lable");
            brNamesById.put(10, "liteGallery");
            brNamesById.put(11, "location");
            brNamesById.put(12, "marginData");
            brNamesById.put(13, "prePicViewInfo");
            brNamesById.put(14, "style");
            brNamesById.put(15, "switchType");
            brNamesById.put(16, "uiModel");
            brNamesById.put(17, "userData");
            brNamesById.put(18, "viewLabel");
            // 19 is the highest id. Anything from 20 upward, or any negative id, gives null from
            // convertBrIdToString.
            brNamesById.put(19, "viewLayoutInfo");
        }
    }

    /**
     * Holds the reverse of the switch tag checks: each tag string accepted by one of the two
     * switch methods maps to the R.layout id of its layout. Being a nested static class, it is
     * built only on the first non-null call to getLayoutId.
     */
    private static final class LayoutTagLookup {
        /**
         * Holds one entry per layout, 62 in all. The tags are the same strings the switch cases
         * compare against, so a tag that getLayoutId resolves is also one that getDataBinder
         * accepts for that layout id.
         */
        static final HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>(62);
        static {
            // Every key has the form "layout/" plus the layout name plus "_0". If two puts used
            // the same tag, the later value would replace the earlier one.
            layoutIdsByTag.put("layout/blur_layout_0", R.layout.blur_layout);
            layoutIdsByTag.put("layout/blur_layout_out_0", R.layout.blur_layout_out);
            layoutIdsByTag.put("layout/effect_bar_layout_0", R.layout.effect_bar_layout);
            layoutIdsByTag.put("layout/fast_function_bar_layout_0", R.layout.fast_function_bar_layout);
            layoutIdsByTag.put("layout/fast_function_view_layout_0", R.layout.fast_function_view_layout);
            layoutIdsByTag.put("layout/footer_bar_parent_layout_0", R.layout.footer_bar_parent_layout);
            layoutIdsByTag.put("layout/fragment_plugin_detail_0", R.layout.fragment_plugin_detail);
            layoutIdsByTag.put("layout/fragment_plugin_list_0", R.layout.fragment_plugin_list);
            layoutIdsByTag.put("layout/function_area_layout_0", R.layout.function_area_layout);
            layoutIdsByTag.put("layout/function_bar_bg_layout_0", R.layout.function_bar_bg_layout);
            layoutIdsByTag.put("layout/function_bar_layout_0", R.layout.function_bar_layout);
            layoutIdsByTag.put("layout/function_bar_level1_panel_layout_0", R.layout.function_bar_level1_panel_layout);
            layoutIdsByTag.put("layout/function_bar_level2_back_toggle_layout_0", R.layout.function_bar_level2_back_toggle_layout);
            layoutIdsByTag.put("layout/function_bar_level2_panel_layout_0", R.layout.function_bar_level2_panel_layout);
            layoutIdsByTag.put("layout/function_layout_0", R.layout.function_layout);
            layoutIdsByTag.put("layout/function_layout_ex_0", R.layout.function_layout_ex);
            layoutIdsByTag.put("layout/function_test_tip_layout_0", R.layout.function_test_tip_layout);
            layoutIdsByTag.put("layout/function_toggle_button_layout_0", R.layout.function_toggle_button_layout);
            layoutIdsByTag.put("layout/function_toggle_layout_close_0", R.layout.function_toggle_layout_close);
            layoutIdsByTag.put("layout/function_toggle_layout_open_0", R.layout.function_toggle_layout_open);
            layoutIdsByTag.put("layout/function_toggle_view_layout_0", R.layout.function_toggle_view_layout);
            layoutIdsByTag.put("layout/indicator_bar_parent_layout_0", R.layout.indicator_bar_parent_layout);
            layoutIdsByTag.put("layout/item_flip_layout_image_0", R.layout.item_flip_layout_image);
            layoutIdsByTag.put("layout/item_flip_layout_video_0", R.layout.item_flip_layout_video);
            layoutIdsByTag.put("layout/item_layout_image_0", R.layout.item_layout_image);
            layoutIdsByTag.put("layout/item_layout_select_more_0", R.layout.item_layout_select_more);
            layoutIdsByTag.put("layout/item_layout_video_0", R.layout.item_layout_video);
            layoutIdsByTag.put("layout/item_layout_video_texture_0", R.layout.item_layout_video_texture);
            layoutIdsByTag.put("layout/lite_gallery_layout_0", R.layout.lite_gallery_layout);
            layoutIdsByTag.put("layout/main_view_0", R.layout.main_view);
            layoutIdsByTag.put("layout/main_view_base_0", R.layout.main_view_base);
            layoutIdsByTag.put("layout/menu_item_group_title_0", R.layout.menu_item_group_title);
            layoutIdsByTag.put("layout/menu_item_radio_0", R.layout.menu_item_radio);
            layoutIdsByTag.put("layout/menu_item_single_line_0", R.layout.menu_item_single_line);
            layoutIdsByTag.put("layout/mode_edit_holder_0", R.layout.mode_edit_holder);
            layoutIdsByTag.put("layout/mode_menu_info_item_0", R.layout.mode_menu_info_item);
            layoutIdsByTag.put("layout/mode_menu_info_page_0", R.layout.mode_menu_info_page);
            layoutIdsByTag.put("layout/more_menu_layout_0", R.layout.more_menu_layout);
            layoutIdsByTag.put("layout/no_photos_or_videos_layout_0", R.layout.no_photos_or_videos_layout);
            layoutIdsByTag.put("layout/panel_item_layout_0", R.layout.panel_item_layout);
            layoutIdsByTag.put("layout/panel_item_level2_layout_0", R.layout.panel_item_level2_layout);
            layoutIdsByTag.put("layout/panel_item_unit_layout_0", R.layout.panel_item_unit_layout);
            layoutIdsByTag.put("layout/privacy_activity_layout_0", R.layout.privacy_activity_layout);
            layoutIdsByTag.put("layout/privacy_activity_layout_oobe_0", R.layout.privacy_activity_layout_oobe);
            layoutIdsByTag.put("layout/pro_menu_layout_0", R.layout.pro_menu_layout);
            layoutIdsByTag.put("layout/pro_menu_view_layout_0", R.layout.pro_menu_view_layout);
            layoutIdsByTag.put("layout/pro_mode_info_layout_0", R.layout.pro_mode_info_layout);
            layoutIdsByTag.put("layout/pro_mode_parameter_item_0", R.layout.pro_mode_parameter_item);
            layoutIdsByTag.put("layout/resolution_description_text_0", R.layout.resolution_description_text);
            layoutIdsByTag.put("layout/resolution_description_title_0", R.layout.resolution_description_title);
            layoutIdsByTag.put("layout/setting_menu_group_title_0", R.layout.setting_menu_group_title);
            layoutIdsByTag.put("layout/setting_menu_page_title_0", R.layout.setting_menu_page_title);
            layoutIdsByTag.put("layout/stents_layout_0", R.layout.stents_layout);
            layoutIdsByTag.put("layout/switch_style_double_line_layout_0", R.layout.switch_style_double_line_layout);
            layoutIdsByTag.put("layout/switch_style_layout_0", R.layout.switch_style_layout);
            layoutIdsByTag.put("layout/tab_bar_layout_0", R.layout.tab_bar_layout);
            layoutIdsByTag.put("layout/template_preview_picture_layout_0", R.layout.template_preview_picture_layout);
            layoutIdsByTag.put("layout/time_lapse_tips_layout_0", R.layout.time_lapse_tips_layout);
            layoutIdsByTag.put("layout/toggle_image_layout_0", R.layout.toggle_image_layout);
            layoutIdsByTag.put("layout/user_agreement_activity_layout_0", R.layout.user_agreement_activity_layout);
            layoutIdsByTag.put("layout/user_guide_0", R.layout.user_guide);
            // This is the last of the 62 tags. A layout missing from this map still binds through
            // getDataBinder, but getLayoutId returns 0 for its tag.
            layoutIdsByTag.put("layout/wm_style_item_0", R.layout.wm_style_item);
        }
    }
}
