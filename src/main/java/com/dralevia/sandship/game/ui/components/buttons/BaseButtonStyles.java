/*
 * Builds the button looks and hands them out by ButtonColor, keeping them all in one shared map.
 * The first getStyle call creates the single instance, whose constructor runs initStyleMap; that
 * calls one builder method per key and stores the result, and every later call only reads the map.
 * Each builder starts from uniformStyle and fills some of up, checked, down and disabled. The
 * drawables come either from Sandship.API().UIResources() by catalogue region, or from
 * BaseComponentProvider.obtainBackground with a shape, an optional opacity and a palette colour,
 * often stacked as a fill plus a frame in a LayeredDrawable. dispose clears the map and drops the
 * instance, so the next getStyle rebuilds every style from scratch, and ui2TabStyle uses the
 * nested OffsetDrawable to shift its checked and down backgrounds.
 */
package com.dralevia.sandship.game.ui.components.buttons;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.util.LayeredDrawable;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

/**
 * Callers never construct this class: they go through the static getStyle and dispose pair, and
 * everything else is reached only from the private constructor.
 */
public class BaseButtonStyles {

    /**
     * Null before the first getStyle call and again after dispose; non-null between them. It is
     * the only state shared across calls, and it holds the whole style table.
     */
    private static BaseButtonStyles instance;
    /**
     * Keys are ButtonColor values and values are the style objects the builders return. getStyle
     * returns the stored reference itself, so every button that asks for the same key shares one
     * BaseButtonStyle. Changing a field on a returned style changes it for all of them until
     * dispose forces a rebuild.
     */
    private ObjectMap<BaseButton.ButtonColor, BaseButton.BaseButtonStyle> styleMap;

    /**
     * Lazily creates the instance, then looks the key up. A ButtonColor that initStyleMap never
     * put returns null, because ObjectMap.get yields null for absent keys, so callers holding such
     * a key get no style rather than an exception. For example, the first call with TAB builds the
     * full table, and a second call with TAB returns the same object without touching UIResources
     * again.
     */
    public static BaseButton.BaseButtonStyle getStyle(BaseButton.ButtonColor color) {
        // Every resource lookup in the builders runs inside this branch, during the first call
        // after start-up or after dispose. Whatever UIResources and BaseComponentProvider return
        // at that moment is what later callers get.
        if(instance == null) {
            instance = new BaseButtonStyles();
        }
        return instance.styleMap.get(color);
    }
    /**
     * Private, so the only way to build the table is through getStyle; the map is complete before
     * any style can be read.
     */
    private BaseButtonStyles() {
        initStyleMap();
    }

    /**
     * Assigns a fresh map and then runs each builder once, in the order listed. ObjectMap.put
     * overwrites an existing key, so if a key were put twice only its last style would remain. To
     * add a look, write a builder and put it here under its ButtonColor; otherwise getStyle
     * returns null for that key.
     */
    private void initStyleMap() {
        styleMap = new ObjectMap<>();
        // The TAB key maps to uiTabStyle, which is separate from the UI_2_TAB and UI_2_TAB_TOP
        // entries below; those use ui2TabStyle and ui2TabTopStyle.
        styleMap.put(BaseButton.ButtonColor.TAB, uiTabStyle());
        styleMap.put(BaseButton.ButtonColor.MATERIAL_ITEM, itemStyle());
        styleMap.put(BaseButton.ButtonColor.BASIC_ITEM, basicItemStyle());
        styleMap.put(BaseButton.ButtonColor.FOLDER, folderStyle());
        styleMap.put(BaseButton.ButtonColor.BASIC_WHITE, basicWhite());
        styleMap.put(BaseButton.ButtonColor.UI_2_TAB, ui2TabStyle());
        styleMap.put(BaseButton.ButtonColor.UI_2_TAB_TOP, ui2TabTopStyle());
        styleMap.put(BaseButton.ButtonColor.UI_2_GREY, ui2GreyStyle());
        styleMap.put(BaseButton.ButtonColor.UI_2_LIGHT_GREY, ui2LightGreyStyle());
        styleMap.put(BaseButton.ButtonColor.UI_2_DISABLED_THIN, ui2DisabledThinStyle());
        styleMap.put(BaseButton.ButtonColor.UI_2_GREEN, ui2GreenStyle());
        styleMap.put(BaseButton.ButtonColor.UI_2_RED, ui2RedStyle());
        styleMap.put(BaseButton.ButtonColor.UI_2_RED_THIN, ui2RedThinStyle());
        styleMap.put(BaseButton.ButtonColor.UI_2_GREEN_THIN, ui2GreenThinStyle());
        styleMap.put(BaseButton.ButtonColor.UI_2_GREEN_TRANSPARENT, ui2GreenTransparentStyle());
        styleMap.put(BaseButton.ButtonColor.UI_2_BROWN, ui2BrownStyle());
        styleMap.put(BaseButton.ButtonColor.UI_2_BLUE, ui2BlueStyle());
        styleMap.put(BaseButton.ButtonColor.UI_2_BLUE_ACTIVE, ui2BlueActiveStyle());
        styleMap.put(BaseButton.ButtonColor.UI_2_BLUE_THIN, ui2BlueThinStyle());
        styleMap.put(BaseButton.ButtonColor.UI_2_BLUE_ACTIVE, ui2BlueActiveStyle());
        styleMap.put(BaseButton.ButtonColor.UI_2_GREY_TOGGLABLE, ui2GreyTogglable());
        styleMap.put(BaseButton.ButtonColor.UI_2_BLUE_TOGGLABLE, ui2BlueTogglable());
        styleMap.put(BaseButton.ButtonColor.UI_2_YELLOW, ui2YellowStyle());
        styleMap.put(BaseButton.ButtonColor.UI_2_ORANGE_BUILDING, ui2OrangeBuildingStyle());
        styleMap.put(BaseButton.ButtonColor.UI_2_GREEN_BUILDING, ui2GreenBuildingStyle());
        styleMap.put(BaseButton.ButtonColor.UI_2_GREY_BUILDING, ui2GreyBuildingStyle());
        styleMap.put(BaseButton.ButtonColor.UI_YELLOW_CLOSE, uiYellowCloseStyle());
        styleMap.put(BaseButton.ButtonColor.GREEN_PLUS_RIGHT, greenPlusRightStyle());
        styleMap.put(BaseButton.ButtonColor.GREEN_PLUS_LEFT, greenPlusLeftStyle());
        styleMap.put(BaseButton.ButtonColor.YELLOW_STROKE_GRADIENT, yellowStrokeGradientStyle());
        styleMap.put(BaseButton.ButtonColor.GREY_SLOT, greySlot());
        styleMap.put(BaseButton.ButtonColor.UI_DARK_BLUE, uiDarkBlue());
        styleMap.put(BaseButton.ButtonColor.UI_DARK_BLUE_10, uiDarkBlue_10());
        styleMap.put(BaseButton.ButtonColor.UI_GREEN, uiGreen());
        styleMap.put(BaseButton.ButtonColor.UI_YELLOW, uiYellow());
        styleMap.put(BaseButton.ButtonColor.UI_DARK_BLUE_OPACITY_60, uiDarkBlueOpacity60());
        styleMap.put(BaseButton.ButtonColor.UI_DARK_BLUE_OPACITY_80, uiDarkBlueOpacity80());
        styleMap.put(BaseButton.ButtonColor.UI_WHITE_OPACITY_10, uiWhiteOpacity10());
        // MODULAR_GENERIC_ORANGE is filled by modularGenericOrange, whose drawable is the
        // GENERIC_YELLOW_BUTTON region.
        styleMap.put(BaseButton.ButtonColor.MODULAR_GENERIC_ORANGE, modularGenericOrange());
        styleMap.put(BaseButton.ButtonColor.MODULAR_GENERIC_GREEN, modularGenericGreen());
        // These three gradient keys use builders that each place a DARK_BROWN R_20 squircle under
        // one of the generic button regions and set a border offset of 10.
        styleMap.put(BaseButton.ButtonColor.MODULAR_BTN_GREEN_GRADIENT_R_20_O_100, modularBtnGreenGradientR20O100());
        styleMap.put(BaseButton.ButtonColor.MODULAR_BTN_BLUE_GRADIENT_R_20_O_100, modularBtnBlueGradientR20O100());
        styleMap.put(BaseButton.ButtonColor.MODULAR_BTN_YELLOW_GRADIENT_R_20_O_100, modularBtnYellowGradientR20O100());
        // GREY is filled by greyBtn, which layers a BROWN fill under a LIGHT_BROWN frame. Those
        // are the same drawables as MODULAR_BTN_DARK_BROWN_R_20_O_100_B_5 further down, but each
        // key gets its own style object.
        styleMap.put(BaseButton.ButtonColor.GREY, greyBtn());
        styleMap.put(BaseButton.ButtonColor.UI_3_BLUE, ui3BlueStyle());
        styleMap.put(BaseButton.ButtonColor.UI_3_RED, ui3RedStyle());
        // UI_3_INTERACTION_BUTTON is served by ui3YellowStyle, which sets both up and checked.
        styleMap.put(BaseButton.ButtonColor.UI_3_INTERACTION_BUTTON, ui3YellowStyle());
        // TRANSPARENT maps to a style with no drawables assigned at all.
        styleMap.put(BaseButton.ButtonColor.TRANSPARENT, uiTransparentStyle());
        styleMap.put(BaseButton.ButtonColor.MODULAR_BTN_GREEN_R_20_O_100_B_4, modularBtnGreenR20O100B4());
        styleMap.put(BaseButton.ButtonColor.MODULAR_BTN_GREEN_GRADIENT_R_20_O_100_B_4, modularBtnGreenGradientR20O100B4());
        styleMap.put(BaseButton.ButtonColor.MODULAR_BTN_ORANGE_R_20_O_100_B_4, modularBtnOrangeR20O100B4());
        styleMap.put(BaseButton.ButtonColor.MODULAR_BTN_BLUE_R_20_O_100_B_4, modularBtnBlueR20O100B4());
        styleMap.put(BaseButton.ButtonColor.MODULAR_BTN_DARK_BLUE_R_10_O_30_B_4, modularBtnDarkBlueR10O30B4());
        styleMap.put(BaseButton.ButtonColor.MODULAR_BTN_DARK_BLUE_R_10_O_60_B_4, modularBtnDarkBlueR10O60B4());
        styleMap.put(BaseButton.ButtonColor.MODULAR_BTN_DARK_BLUE_R_10_O_100_B_5, modularBtnDarkBlueR10O100B5());
        styleMap.put(BaseButton.ButtonColor.MODULAR_BTN_DARK_BLUE_R_20_O_100_B_5, modularBtnDarkBlueR20O100B5());
        styleMap.put(BaseButton.ButtonColor.MODULAR_BTN_DARK_BLUE_R_20_O_80_B_5, modularBtnDarkBlueR20O80B5());
        styleMap.put(BaseButton.ButtonColor.MODULAR_BTN_DARK_BLUE_CHECKED_R_20_O_80_B_5, modularBtnDarkBlueCheckedR20O80B5());
        styleMap.put(BaseButton.ButtonColor.MODULAR_BTN_BROWN_GRADIENT, modularBtnBrownGradient());
        styleMap.put(BaseButton.ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, modularBtnDarkGreyR10O30B4());
        styleMap.put(BaseButton.ButtonColor.MODULAR_BTN_ORANGE_TOP, modularBtnOrangeTop());
        styleMap.put(BaseButton.ButtonColor.BTN_GREEN, greenBtn());
        styleMap.put(BaseButton.ButtonColor.MODULAR_BTN_DARK_BROWN_R_20_O_100_B_5, modularBtnDarkBrownR20O100B5());
        styleMap.put(BaseButton.ButtonColor.MODULAR_BTN_RED_R_20_O_100_B_5, modularBtnRedR20O100B5());
        styleMap.put(BaseButton.ButtonColor.MODULAR_BTN_RED_R_10_O_100_B_5, modularBtnRedR10O100B5());
        // The half-squircle and circle keys below all use R_10 shapes. MODULAR_CIRCLE_LIGHT_R10 is
        // filled by modulatCircleDarkR10, which is a BLACK fill at OPACITY_40.
        styleMap.put(BaseButton.ButtonColor.MODULAR_HALF_CIRCLE_LIGHT_R10_BOTTOM, modulatHalfCircleLightR10Bottom());
        styleMap.put(BaseButton.ButtonColor.MODULAR_CIRCLE_LIGHT_R10, modulatCircleDarkR10());
        styleMap.put(BaseButton.ButtonColor.MODULAR_HALF_CIRCLE_LIGHT_R10_TOP, modulatHalfCircleLightR10Top());
        styleMap.put(BaseButton.ButtonColor.MODULAR_HALF_CIRCLE_DARK_R10_BOTTOM, modulatHalfCircleDarkR10Bottom());
        styleMap.put(BaseButton.ButtonColor.MODULAR_HALF_CIRCLE_DARK_R10_TOP, modulatHalfCircleDarkR10Top());
        styleMap.put(BaseButton.ButtonColor.HOLOGRAPHIC_BTN_GREEN_R_20, holographicBtnGreenR20());
        styleMap.put(BaseButton.ButtonColor.HOLOGRAPHIC_BTN_GREEN_R_10, holographicBtnGreenR10());
        styleMap.put(BaseButton.ButtonColor.HOLOGRAPHIC_BTN_YELLOW_R_20, holographicBtnYellow());
        styleMap.put(BaseButton.ButtonColor.HOLOGRAPHIC_CIRCULAR_RED_GREEN, holographicCircularRedGreen());
        // BTN_BUE_GRADIENT uses gradientBlue, which draws the INFO_BUTTON region. The WITHFRAME
        // key on the next line uses btnBlueGradient, which draws GENERIC_BLUE_BUTTON.
        styleMap.put(BaseButton.ButtonColor.BTN_BUE_GRADIENT, gradientBlue());
        styleMap.put(BaseButton.ButtonColor.BTN_BUE_GRADIENT_WITHFRAME, btnBlueGradient());
        // HP_ICON and the four social keys below all use obtainBackground-based drawables rather
        // than direct UIResources lookups.
        styleMap.put(BaseButton.ButtonColor.HP_ICON, hpLikeStyle());
        styleMap.put(BaseButton.ButtonColor.DISCORD, discordStle());
        styleMap.put(BaseButton.ButtonColor.REDDIT, redditStyle());
        styleMap.put(BaseButton.ButtonColor.TWITTER, twitterStyle());
        styleMap.put(BaseButton.ButtonColor.YOUTUBE, youtubeStyle());

    }

    /**
     * Every builder gets its starting object here, so each key receives a distinct BaseButtonStyle
     * with no drawables set. A default added to this method would reach every style in the table,
     * including TRANSPARENT, which returns this object unchanged.
     */
    protected BaseButton.BaseButtonStyle uniformStyle(){
        return new BaseButton.BaseButtonStyle();
    }

    /**
     * Sets up and checked from two separate getDrawable calls on the same catalogue entry. down
     * and disabled stay unset.
     */
    protected BaseButton.BaseButtonStyle uiTabStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        style.checked = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }

    /**
     * The same up and checked pattern as uiTabStyle, registered under MATERIAL_ITEM.
     */
    protected BaseButton.BaseButtonStyle itemStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        style.checked = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }

    /**
     * The only builder that sets disabled. up comes from getDrawable, while disabled comes from
     * createDrawable with the extra arguments 1f, 1f, 1f, 0.5f.
     */
    protected BaseButton.BaseButtonStyle basicItemStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        style.disabled = Sandship.API().UIResources().createDrawable(UICatalogue.Regions.Missing.MISSING, 1f, 1f, 1f, 0.5f);
        return style;
    }

    /**
     * folderStyle and basicWhite are private and the other builders are protected, but all of them
     * are reached only through initStyleMap.
     */
    private BaseButton.BaseButtonStyle folderStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }
    private BaseButton.BaseButtonStyle basicWhite() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }
    /**
     * Like most UI_2 builders, this sets only up from a single catalogue lookup, so checked, down
     * and disabled stay unset.
     */
    protected BaseButton.BaseButtonStyle ui2GreyStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }
    /**
     * up is a LayeredDrawable of two R_10 shapes. The first argument is the filled squircle in
     * LIGHT_BLUE at OPACITY_60, and the second is the frame squircle in LIGHT_BLUE through the
     * overload that takes no opacity argument.
     */
    protected BaseButton.BaseButtonStyle ui2LightGreyStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        LayeredDrawable layer1 = new LayeredDrawable(
                BaseComponentProvider
                        .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                                Palette.Opacity.OPACITY_60,
                                Palette.MainUIColour.LIGHT_BLUE),
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10,
                        Palette.MainUIColour.LIGHT_BLUE)
        );

        style.up = layer1;
        return style;
    }

    /**
     * Sets both up and checked, like ui3YellowStyle, while ui3RedStyle below sets only up.
     */
    protected BaseButton.BaseButtonStyle ui3BlueStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up =Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        style.checked =Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }

    protected BaseButton.BaseButtonStyle ui3RedStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }

    protected BaseButton.BaseButtonStyle ui3YellowStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up =Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        style.checked =Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }

    /**
     * A single up lookup; the thin and disabled variants differ from ui2GreenStyle only in which
     * key they are stored under.
     */
    protected BaseButton.BaseButtonStyle ui2DisabledThinStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }
    protected BaseButton.BaseButtonStyle ui2GreenStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }


    protected BaseButton.BaseButtonStyle ui2GreenThinStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }

    protected BaseButton.BaseButtonStyle ui2GreenTransparentStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }



    protected BaseButton.BaseButtonStyle ui2RedStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }


    protected BaseButton.BaseButtonStyle ui2RedThinStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }
    /**
     * ui2BrownStyle through ui2GreyBuildingStyle share one shape: a fresh style with only up
     * filled from getDrawable.
     */
    protected BaseButton.BaseButtonStyle ui2BrownStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }
    protected BaseButton.BaseButtonStyle ui2BlueStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }
    protected BaseButton.BaseButtonStyle ui2BlueActiveStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }
    protected BaseButton.BaseButtonStyle ui2YellowStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }
    protected BaseButton.BaseButtonStyle ui2OrangeBuildingStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }
    protected BaseButton.BaseButtonStyle ui2GreenBuildingStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }
    protected BaseButton.BaseButtonStyle ui2GreyBuildingStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }

    /**
     * Uses getDrawable directly, whereas its left-hand counterpart below builds the drawable from
     * a TextureRegion.
     */
    protected BaseButton.BaseButtonStyle greenPlusRightStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up =  Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }

    /**
     * Rather than asking for a ready drawable, this calls createRegion with the flags true and
     * false and wraps the returned TextureRegion in a new TextureRegionDrawable, which becomes up.
     */
    protected BaseButton.BaseButtonStyle greenPlusLeftStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        TextureRegion textureRegion = Sandship.API().UIResources().createRegion(UICatalogue.Regions.Missing.MISSING, true, false);
        style.up = new TextureRegionDrawable(textureRegion);
        return style;
    }

    /**
     * Both states use the ICON_UI_HP region. up uses the single-argument overload, and checked
     * passes LIGHT_RED as a colour, so the two states differ only in that colour argument.
     */
    protected BaseButton.BaseButtonStyle hpLikeStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_HP);
        style.checked = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_HP,
                Palette.MainUIColour.LIGHT_RED);
        return style;
    }

    /**
     * discordStle, redditStyle, twitterStyle and youtubeStyle are identical apart from the
     * MainUIColour constant: an R_20 squircle at OPACITY_50 as up only. A further brand button
     * would follow the same three-argument call.
     */
    protected BaseButton.BaseButtonStyle discordStle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                Palette.Opacity.OPACITY_50, Palette.MainUIColour.DISCORD);
        return style;
    }

    protected BaseButton.BaseButtonStyle redditStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                Palette.Opacity.OPACITY_50, Palette.MainUIColour.REDDIT);
        return style;
    }

    protected BaseButton.BaseButtonStyle twitterStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                Palette.Opacity.OPACITY_50, Palette.MainUIColour.TWITTER);
        return style;
    }

    protected BaseButton.BaseButtonStyle youtubeStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                Palette.Opacity.OPACITY_50, Palette.MainUIColour.YOUTUBE);
        return style;
    }

    /**
     * A single up lookup with no checked or down state.
     */
    protected BaseButton.BaseButtonStyle yellowStrokeGradientStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up =  Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }



    protected BaseButton.BaseButtonStyle ui2BlueThinStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }

    /**
     * checked and down are wrapped in OffsetDrawable with an offset of 11, while up is not. For a
     * tab laid out at x 100 with width 200, up fills 100 to 300, and pressing or selecting it
     * draws from 111 with width 189. The right edge stays at 300 and only the left edge moves.
     */
    protected BaseButton.BaseButtonStyle ui2TabStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        // checked and down are two separate OffsetDrawable objects, each wrapping its own
        // getDrawable result, so neither shares an instance with the other.
        style.checked = new OffsetDrawable(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING), 11);
        style.down = new OffsetDrawable(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING), 11);
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }

    /**
     * Unlike ui2TabStyle, the top tab has no checked or down drawable, so nothing shifts when it
     * is selected.
     */
    protected BaseButton.BaseButtonStyle ui2TabTopStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }


    protected BaseButton.BaseButtonStyle uiYellowCloseStyle() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }



    /**
     * Returns the bare style with every drawable field unset; any look it has must come from what
     * the button draws itself.
     */
    protected BaseButton.BaseButtonStyle uiTransparentStyle() {
        return uniformStyle();
    }



    /**
     * Sets up and checked from two separate getDrawable calls on the same catalogue entry.
     */
    protected BaseButton.BaseButtonStyle ui2GreyTogglable() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up =  Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        style.checked =  Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }

    /**
     * up stacks a DARK_BLUE R_20 fill under a LIGHT_BLUE R_20 frame, the same pair as
     * modularBtnBlueR20O100B4. checked is a single DARK_BROWN squircle at OPACITY_40 with no frame
     * layer.
     */
    protected BaseButton.BaseButtonStyle ui2BlueTogglable() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        LayeredDrawable up = new LayeredDrawable(
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                        Palette.MainUIColour.DARK_BLUE),
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20,
                        Palette.MainUIColour.LIGHT_BLUE)
        );

        // Built as a plain Drawable rather than a LayeredDrawable, so in the checked state only
        // the translucent brown fill is drawn.
        Drawable checked = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                Palette.Opacity.OPACITY_40, Palette.MainUIColour.DARK_BROWN);

        style.up = up;
        style.checked = checked;

        return style;
    }


    /**
     * uiDarkBlue and uiDarkBlue_10 differ only in the shape: the R_20 squircle here and the R_10
     * squircle below, both DARK_BLUE at OPACITY_100.
     */
    protected BaseButton.BaseButtonStyle uiDarkBlue() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                        Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_BLUE);
        return style;
    }

    protected BaseButton.BaseButtonStyle uiDarkBlue_10() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                        Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_BLUE);
        return style;
    }

    /**
     * uiGreen uses the DARK_GREEN palette entry at full opacity on the R_20 squircle.
     */
    protected BaseButton.BaseButtonStyle uiGreen() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                        Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_GREEN);
        return style;
    }




    /**
     * uiYellow takes its colour from DARK_ORANGE, on the same R_20 squircle at OPACITY_100.
     */
    protected BaseButton.BaseButtonStyle uiYellow() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                        Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_ORANGE);
        return style;
    }


    /**
     * The 60 and 80 variants below repeat uiDarkBlue with only the Opacity constant changed.
     */
    protected BaseButton.BaseButtonStyle uiDarkBlueOpacity60() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                        Palette.Opacity.OPACITY_60, Palette.MainUIColour.DARK_BLUE);
        return style;
    }

    protected BaseButton.BaseButtonStyle uiDarkBlueOpacity80() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                        Palette.Opacity.OPACITY_80, Palette.MainUIColour.DARK_BLUE);
        return style;
    }


    /**
     * A WHITE R_20 squircle at OPACITY_10, single layer, up only.
     */
    protected BaseButton.BaseButtonStyle uiWhiteOpacity10() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                        Palette.Opacity.OPACITY_10, Palette.MainUIColour.WHITE);
        return style;
    }




    /**
     * A single up lookup registered under GREY_SLOT.
     */
    protected BaseButton.BaseButtonStyle greySlot() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
        return style;
    }


    /**
     * The fill is DARK_GREEN and the frame is LIGHT_GREEN, both R_20 and both through the
     * two-argument overload with no opacity. The style is created after the layers here, which
     * only changes evaluation order, since uniformStyle reads nothing.
     */
    protected BaseButton.BaseButtonStyle modularBtnGreenR20O100B4() {
        LayeredDrawable layer1 = new LayeredDrawable(
                BaseComponentProvider
                        .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                                Palette.MainUIColour.DARK_GREEN),
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20,
                        Palette.MainUIColour.LIGHT_GREEN)
        );
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = layer1;
        return style;
    }

    /**
     * Uses the GENERIC_GREEN_BUTTON region with a WHITE colour argument as a single layer.
     * modularGenericGreen uses the same region through the single-argument overload.
     */
    protected BaseButton.BaseButtonStyle modularBtnGreenGradientR20O100B4() {
        Drawable drawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.GENERIC_GREEN_BUTTON, Palette.MainUIColour.WHITE);
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = drawable;
        return style;
    }

    /**
     * The same layering as the green variant, with a DARK_ORANGE fill under a LIGHT_ORANGE frame.
     */
    protected BaseButton.BaseButtonStyle modularBtnOrangeR20O100B4() {
        LayeredDrawable layer1 = new LayeredDrawable(
                BaseComponentProvider
                        .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                                Palette.MainUIColour.DARK_ORANGE),
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20,
                        Palette.MainUIColour.LIGHT_ORANGE)
        );
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = layer1;
        return style;
    }

    /**
     * A DARK_BLUE fill under a LIGHT_BLUE frame on R_20 shapes, with no opacity argument on either
     * layer.
     */
    protected BaseButton.BaseButtonStyle modularBtnBlueR20O100B4() {
        LayeredDrawable layer1 = new LayeredDrawable(
                BaseComponentProvider
                        .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                                Palette.MainUIColour.DARK_BLUE),
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20,
                        Palette.MainUIColour.LIGHT_BLUE)
        );
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = layer1;
        return style;
    }

    /**
     * Both layers are R_10 shapes and both pass OPACITY_30: the fill in DARK_BLUE and the frame in
     * LIGHT_BLUE, so the frame is as faint as the fill.
     */
    protected BaseButton.BaseButtonStyle modularBtnDarkBlueR10O30B4() {
        LayeredDrawable layer1 = new LayeredDrawable(
                BaseComponentProvider
                        .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                                Palette.Opacity.OPACITY_30,
                                Palette.MainUIColour.DARK_BLUE),
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10,
                        Palette.Opacity.OPACITY_30,
                        Palette.MainUIColour.LIGHT_BLUE)
        );
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = layer1;
        return style;
    }

    /**
     * Both fill and frame are GREY at OPACITY_30 on R_10 shapes; it is the only modular builder
     * here whose two layers share a colour.
     */
    protected BaseButton.BaseButtonStyle modularBtnDarkGreyR10O30B4() {
        LayeredDrawable layer1 = new LayeredDrawable(
                BaseComponentProvider
                        .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                                Palette.Opacity.OPACITY_30,
                                Palette.MainUIColour.GREY),
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10,
                        Palette.Opacity.OPACITY_30,
                        Palette.MainUIColour.GREY)
        );
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = layer1;
        return style;
    }

    /**
     * The same as modularBtnDarkBlueR10O30B4 except that both layers use OPACITY_60.
     */
    protected BaseButton.BaseButtonStyle modularBtnDarkBlueR10O60B4() {
        LayeredDrawable layer1 = new LayeredDrawable(
                BaseComponentProvider
                        .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                                Palette.Opacity.OPACITY_60,
                                Palette.MainUIColour.DARK_BLUE),
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10,
                        Palette.Opacity.OPACITY_60,
                        Palette.MainUIColour.LIGHT_BLUE)
        );
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = layer1;
        return style;
    }

    /**
     * The fill passes OPACITY_100 explicitly while the LIGHT_BLUE frame uses the overload without
     * opacity; both are R_10 shapes.
     */
    protected BaseButton.BaseButtonStyle modularBtnDarkBlueR10O100B5() {
        LayeredDrawable layer1 = new LayeredDrawable(
                BaseComponentProvider
                        .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                                Palette.Opacity.OPACITY_100,
                                Palette.MainUIColour.DARK_BLUE),
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10,
                        Palette.MainUIColour.LIGHT_BLUE)
        );
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = layer1;
        return style;
    }

    /**
     * The R_20 counterpart of the previous builder: the same colours and opacity arguments, with
     * the larger squircle and frame shapes.
     */
    protected BaseButton.BaseButtonStyle modularBtnDarkBlueR20O100B5() {
        LayeredDrawable layer1 = new LayeredDrawable(
                BaseComponentProvider
                        .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                                Palette.Opacity.OPACITY_100,
                                Palette.MainUIColour.DARK_BLUE),
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20,
                        Palette.MainUIColour.LIGHT_BLUE)
        );
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = layer1;
        return style;
    }

    /**
     * A RED fill at OPACITY_100 under a LIGHT_RED frame on R_20 shapes; modularBtnRedR10O100B5
     * below is the R_10 version.
     */
    protected BaseButton.BaseButtonStyle modularBtnRedR20O100B5() {
        LayeredDrawable layer1 = new LayeredDrawable(
                BaseComponentProvider
                        .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                                Palette.Opacity.OPACITY_100,
                                Palette.MainUIColour.RED),
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20,
                        Palette.MainUIColour.LIGHT_RED)
        );
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = layer1;
        return style;
    }

    protected BaseButton.BaseButtonStyle modularBtnRedR10O100B5() {
        LayeredDrawable layer1 = new LayeredDrawable(
                BaseComponentProvider
                        .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                                Palette.Opacity.OPACITY_100,
                                Palette.MainUIColour.RED),
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10,
                        Palette.MainUIColour.LIGHT_RED)
        );
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = layer1;
        return style;
    }

    /**
     * A toggle look on the bottom half-squircle of R_10. up is WHITE at OPACITY_20 and checked is
     * RED at OPACITY_40, so selecting it swaps both colour and opacity.
     */
    protected BaseButton.BaseButtonStyle modulatHalfCircleLightR10Bottom() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM,
                        Palette.Opacity.OPACITY_20,
                        Palette.MainUIColour.WHITE);
        style.checked = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM,
                        Palette.Opacity.OPACITY_40,
                        Palette.MainUIColour.RED);
        return style;
    }

    /**
     * The top half-squircle twin of the previous builder, except that checked is GREEN at
     * OPACITY_40 instead of RED.
     */
    protected BaseButton.BaseButtonStyle modulatHalfCircleLightR10Top() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_TOP,
                        Palette.Opacity.OPACITY_20,
                        Palette.MainUIColour.WHITE);
        style.checked = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_TOP,
                        Palette.Opacity.OPACITY_40,
                        Palette.MainUIColour.GREEN);
        return style;
    }

    /**
     * A darker bottom half: up is BLACK at OPACITY_40 and checked is RED at OPACITY_40, so only
     * the colour changes when it is toggled.
     */
    protected BaseButton.BaseButtonStyle modulatHalfCircleDarkR10Bottom() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM,
                        Palette.Opacity.OPACITY_40,
                        Palette.MainUIColour.BLACK);
        style.checked = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM,
                        Palette.Opacity.OPACITY_40,
                        Palette.MainUIColour.RED);
        return style;
    }

    /**
     * Uses the full R_10 squircle rather than a half shape, BLACK at OPACITY_40, with no checked
     * drawable; toggling it shows no separate checked look.
     */
    protected BaseButton.BaseButtonStyle modulatCircleDarkR10() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                        Palette.Opacity.OPACITY_40,
                        Palette.MainUIColour.BLACK);
        return style;
    }

    /**
     * up is BLACK at OPACITY_40, and checked switches to DARK_GREEN at OPACITY_100 on the same top
     * half shape.
     */
    protected BaseButton.BaseButtonStyle modulatHalfCircleDarkR10Top() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_TOP,
                        Palette.Opacity.OPACITY_40,
                        Palette.MainUIColour.BLACK);
        style.checked = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_TOP,
                        Palette.Opacity.OPACITY_100,
                        Palette.MainUIColour.DARK_GREEN);
        return style;
    }


    /**
     * Selecting this button adds the LIGHT_BLUE frame and raises the fill from OPACITY_50 to
     * OPACITY_80. The checked drawable is the framed LayeredDrawable, while up is a single
     * unframed layer.
     */
    protected BaseButton.BaseButtonStyle modularBtnDarkBlueCheckedR20O80B5() {
        LayeredDrawable checked = new LayeredDrawable(
                BaseComponentProvider
                        .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                                Palette.Opacity.OPACITY_80,
                                Palette.MainUIColour.DARK_BLUE),
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20,
                        Palette.MainUIColour.LIGHT_BLUE)
        );

        // Both up and the checked fill use the R_20 squircle, so the fill keeps its outline
        // between states and only the opacity and frame differ.
        Drawable up =BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                        Palette.Opacity.OPACITY_50,
                        Palette.MainUIColour.DARK_BLUE);



        BaseButton.BaseButtonStyle style = uniformStyle();
        style.checked = checked;
        style.up = up;
        return style;
    }

    /**
     * Same layers as modularBtnBlueR20O100B4, but the dark blue fill is at 80% with a light blue frame.
     */
    private BaseButton.BaseButtonStyle modularBtnDarkBlueR20O80B5() {
        // The frame layer uses the overload without an opacity argument, so only the fill carries
        // the 80 setting.
        LayeredDrawable layer1 = new LayeredDrawable(
                BaseComponentProvider
                        .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                                Palette.Opacity.OPACITY_80,
                                Palette.MainUIColour.DARK_BLUE),
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20,
                        Palette.MainUIColour.LIGHT_BLUE)
        );
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = layer1;
        return style;
    }

    /**
     * A BROWN fill under a LIGHT_BROWN frame, the same calls as greyBtn; the two keys still get
     * separate drawable and style objects.
     */
    private BaseButton.BaseButtonStyle modularBtnDarkBrownR20O100B5() {
        LayeredDrawable layer1 = new LayeredDrawable(
                BaseComponentProvider
                        .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                                Palette.MainUIColour.BROWN),
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20,
                        Palette.MainUIColour.LIGHT_BROWN)
        );
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = layer1;
        return style;
    }

    /**
     * A single NAVIGATION_BUTTON region through the one-argument overload, up only.
     */
    protected BaseButton.BaseButtonStyle modularBtnBrownGradient() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.NAVIGATION_BUTTON);
        return style;
    }

    /**
     * The top half-squircle at R_20, DARK_ORANGE at OPACITY_30, up only.
     */
    protected BaseButton.BaseButtonStyle modularBtnOrangeTop() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_20_TOP,
                        Palette.Opacity.OPACITY_30,
                        Palette.MainUIColour.DARK_ORANGE);
        return style;
    }

    /**
     * greenBtn draws the SHOP_BUY_BUTTON region as up and is stored under BTN_GREEN.
     */
    protected BaseButton.BaseButtonStyle greenBtn() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.SHOP_BUY_BUTTON);
        return style;
    }

    /**
     * holographicBtnYellow and holographicBtnGreenR20 read from the Buttons catalogue, while
     * holographicBtnGreenR10 reads from the Hologram catalogue.
     */
    protected BaseButton.BaseButtonStyle holographicBtnYellow() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.YELLOW_HOLOGRAPHIC_BUTTON_R_20);
        return style;
    }

    protected BaseButton.BaseButtonStyle holographicBtnGreenR10() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Hologram.GREEN_HOLOGRAPHIC_SQUARE_R_10);
        return style;
    }

    protected BaseButton.BaseButtonStyle holographicBtnGreenR20() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.GREEN_HOLOGRAPHIC_BUTTON_R_20);
        return style;
    }

    /**
     * The only obtainBackground-based builder whose two states use different regions:
     * RIGHT_MENU_SLOT_OFF as up and RIGHT_MENU_SLOT_ON as checked.
     */
    protected BaseButton.BaseButtonStyle holographicCircularRedGreen() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.RIGHT_MENU_SLOT_OFF);
        style.checked = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.RIGHT_MENU_SLOT_ON);
        return style;
    }





    /**
     * modularGenericOrange and modularGenericGreen each draw one generic button region with no
     * colour argument.
     */
    protected BaseButton.BaseButtonStyle modularGenericOrange() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.GENERIC_YELLOW_BUTTON);
        return style;
    }

    protected BaseButton.BaseButtonStyle modularGenericGreen() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.GENERIC_GREEN_BUTTON);
        return style;
    }




    /**
     * gradientBlue draws INFO_BUTTON and btnBlueGradient draws GENERIC_BLUE_BUTTON, both single
     * regions as up.
     */
    protected BaseButton.BaseButtonStyle gradientBlue() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up =  BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.INFO_BUTTON);
        return style;
    }

    protected BaseButton.BaseButtonStyle btnBlueGradient() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up =  BaseComponentProvider
                .obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.GENERIC_BLUE_BUTTON);
        return style;
    }

    /**
     * The same BROWN fill and LIGHT_BROWN frame as modularBtnDarkBrownR20O100B5, stored under the
     * GREY key.
     */
    protected BaseButton.BaseButtonStyle greyBtn() {
        BaseButton.BaseButtonStyle style = uniformStyle();
        LayeredDrawable up = new LayeredDrawable(
                BaseComponentProvider
                        .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                                Palette.MainUIColour.BROWN),
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20,
                        Palette.MainUIColour.LIGHT_BROWN)
        );

        style.up = up;
        return style;
    }

    /**
     * The base layer is a DARK_BROWN R_20 squircle and the top layer is the GENERIC_BLUE_BUTTON
     * region without a colour argument.
     */
    protected BaseButton.BaseButtonStyle modularBtnBlueGradientR20O100() {
        LayeredDrawable layer1 = new LayeredDrawable(
                BaseComponentProvider
                        .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                                Palette.MainUIColour.DARK_BROWN),
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.GENERIC_BLUE_BUTTON)
        );

        // This and the two gradient builders below are the only places that call setBorderOffset,
        // each with 10, after the layers are built and before the drawable is assigned to up.
        layer1.setBorderOffset(10);

        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = layer1;
        return style;
    }

    /**
     * The same structure as the blue gradient, with GENERIC_YELLOW_BUTTON as the top layer.
     */
    protected BaseButton.BaseButtonStyle modularBtnYellowGradientR20O100() {
        LayeredDrawable layer1 = new LayeredDrawable(
                BaseComponentProvider
                        .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                                Palette.MainUIColour.DARK_BROWN),
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.GENERIC_YELLOW_BUTTON)
        );

        layer1.setBorderOffset(10);

        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = layer1;
        return style;
    }

    /**
     * The same structure again, with GENERIC_GREEN_BUTTON on top of the DARK_BROWN squircle.
     */
    protected BaseButton.BaseButtonStyle modularBtnGreenGradientR20O100() {
        LayeredDrawable layer1 = new LayeredDrawable(
                BaseComponentProvider
                        .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                                Palette.MainUIColour.DARK_BROWN),
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.GENERIC_GREEN_BUTTON)
        );

        layer1.setBorderOffset(10);

        BaseButton.BaseButtonStyle style = uniformStyle();
        style.up = layer1;
        return style;
    }



    /**
     * Safe to call before any getStyle or more than once; the null check skips clearing when there
     * is no instance. Styles already handed out stay referenced by their buttons. The next
     * getStyle builds new objects, so buttons styled before and after a dispose do not share style
     * instances.
     */
    public static void dispose() {
        if(instance != null) {
            // Empties the map before dropping the reference, so any holder of the old map sees it
            // empty.
            instance.styleMap.clear();
        }
        // Resetting to null is what makes the next getStyle run the constructor and every builder
        // again.
        instance = null;


    }

    // Draws the wrapped drawable shifted right by leftOffset, shrinking its width by the same amount.
    private static class OffsetDrawable extends BaseDrawable {
        /**
         * Set once in the constructor; every draw call is forwarded to it with adjusted bounds.
         */
        private final Drawable drawable;
        /**
         * Never changed after construction. ui2TabStyle passes 11.
         */
        private int leftOffset;

        /**
         * Because the class extends BaseDrawable without copying the wrapped drawable's sizes, its
         * min width, min height and padding stay at BaseDrawable's defaults of zero.
         */
        public OffsetDrawable (Drawable drawable, int leftOffset) {
            this.drawable = drawable;
            this.leftOffset = leftOffset;
        }

        @Override
        public void draw (Batch batch, float x, float y, float width, float height) {
            // With width 200 and an offset of 11, the wrapped drawable gets width 189 starting 11
            // units right. For a width under 11 the passed width is negative, for example 5
            // becomes -6. The y position and height pass through unchanged.
            this.drawable.draw(batch, x + leftOffset, y, width - leftOffset, height);
        }
    }

}
