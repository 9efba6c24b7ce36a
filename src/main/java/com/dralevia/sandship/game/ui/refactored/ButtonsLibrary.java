/*
 * Builds the game's reusable scene2d buttons. Static factory methods, at the top and inside each
 * nested class, create preset instances; each picks a ButtonColor style, icons from
 * BaseComponentProvider and InternationalLabels, then adds them to the contentTable or
 * contentStack inherited from BaseButton or straight into the button table. Many buttons keep a
 * label or icon Cell and later swap its actor or rewrite format argument 0 of a label, so callers
 * change text and images in place without rebuilding the layout. PriceButton and
 * HolographicFinishNowButton poll a DynamicValueObtainer about once a second from act().
 * CircularButton cycles through an OrderedMap of TextButtons and reports each change to its
 * listener.
 */
package com.dralevia.sandship.game.ui.refactored;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.buttons.BaseButton;
import com.dralevia.sandship.game.ui.components.buttons.BaseButtonStyles;
import com.dralevia.sandship.game.ui.refactored.pages.market.NumPadDialog;
import com.dralevia.sandship.game.ui.refactored.sorters.SorterType;
import com.dralevia.sandship.game.ui.refactored.util.DynamicValueObtainer;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.internationalization.Translatable;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.transport.SmartDeviceComponentFilter;
import com.dralevia.sandship.runtime.transport.SmartDeviceTemperatureFilter;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.Palette.MainUIColour;
import com.dralevia.sandship.runtime.ui.Palette.Opacity;
import com.dralevia.sandship.runtime.ui.SorterEnum;
import com.dralevia.sandship.runtime.ui.UICatalogue.Regions;

/**
 * Holds no state of its own: every member is a static factory method or a static nested widget
 * class, so instances are created through the factories rather than through this outer class.
 */
public class ButtonsLibrary {

    /**
     * Builds the glossary sort selector, capped at 480 wide. The OrderedMap insertion order is the
     * click cycle: PRICE, the first key, shows at start, and clicks then move PRICE, LEVEL,
     * RARITY, INDUSTRY, TYPE and wrap back to PRICE, skipping any type outside the active set.
     */
    public static CircularButton<TextButton, SorterType> GLOSSARY_SORT_BY_BUTTON() {
        InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE,
                I18NKeys.SORTBY);

        OrderedMap<SorterType, TextButton> map = new OrderedMap<SorterType, TextButton>();

        map.put(SorterType.PRICE, TextButton.BLUE_34(I18NKeys.SORT_PRICE));
        map.put(SorterType.LEVEL, TextButton.BLUE_34(I18NKeys.SORT_LEVEL));
        map.put(SorterType.RARITY, TextButton.BLUE_34(I18NKeys.SORT_RARITY));
        map.put(SorterType.INDUSTRY, TextButton.BLUE_34(I18NKeys.SORT_INDUSTRY));
        map.put(SorterType.TYPE, TextButton.BLUE_34(I18NKeys.SORT_TYPE));


        return new CircularButton<>(label, map, 480);
    }

    /**
     * Inventory variant: the cycle starts at TYPE and runs TYPE, RARITY, PRICE, CAMPAIGN_DATE
     * before wrapping, also capped at 480.
     */
    public static CircularButton<TextButton, SorterType> INVENTORY_SORT_BY_BUTTON() {
        InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE,
                I18NKeys.SORTBY);

        OrderedMap<SorterType, TextButton> map = new OrderedMap<SorterType, TextButton>();

        map.put(SorterType.TYPE, TextButton.BLUE_34(I18NKeys.SORT_TYPE));
        map.put(SorterType.RARITY, TextButton.BLUE_34(I18NKeys.SORT_RARITY));
        map.put(SorterType.PRICE, TextButton.BLUE_34(I18NKeys.SORT_PRICE));
        map.put(SorterType.CAMPAIGN_DATE, TextButton.BLUE_34(I18NKeys.SORT_DATE));

        return new CircularButton<>(label, map, 480);
    }

    /**
     * Only two entries, so each click alternates between TYPE and RARITY. The 404 becomes the
     * width reported by getMaxWidth and the total from which the label's maximum width is derived.
     */
    public static CircularButton<TextButton, SorterType> LEFT_PANEL_COLLECTABLES_SORT_BY_BUTTON() {
        InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE,
                I18NKeys.SORTBY);

        OrderedMap<SorterType, TextButton> map = new OrderedMap<SorterType, TextButton>();

        map.put(SorterType.TYPE, TextButton.BLUE_34(I18NKeys.SORT_TYPE));
        map.put(SorterType.RARITY, TextButton.BLUE_34(I18NKeys.SORT_RARITY));

        return new CircularButton<>(label, map, 404);
    }

    /**
     * Icon-and-label shop tabs with select colouring left on: the icon turns dark orange when
     * checked and white when unchecked, while the label alpha goes between 1.0 and 0.7.
     */
    public static ShopPageModeButton SHOP_BUILDINGS() {
        return new ShopPageModeButton(Regions.Coreui.Icons.ICON_UI_BUILDINGS, I18NKeys.BUILDINGS);
    }

    public static ShopPageModeButton SHOP_DECORATIONS() {
        return new ShopPageModeButton(Regions.Coreui.Icons.ICON_UI_DECORATIONS, I18NKeys.DECORATIONS);
    }

    public static ShopPageModeButton SHOP_TROPHIES() {
        return new ShopPageModeButton(Regions.Coreui.Icons.ICON_UI_TROPHIES, I18NKeys.TROPHIES);
    }

    /**
     * Label-only tab, so the checked state shows only as label alpha.
     */
    public static ShopPageModeButton SHOP_TRANSPORTERS() {
        ShopPageModeButton shopPageModeButton = new ShopPageModeButton(I18NKeys.TRANSPORTERS);
        shopPageModeButton.disableSelectColoring();
        return shopPageModeButton;
    }

    public static ShopPageModeButton SHOP_SPEED_UPS() {
        ShopPageModeButton shopPageModeButton = new ShopPageModeButton(I18NKeys.SPEED_UP);
        shopPageModeButton.disableSelectColoring();
        return shopPageModeButton;
    }

    /**
     * disableSelectColoring runs after the constructor has already tinted the icon white for the
     * unchecked state, so the gem icon stays white whether the tab is checked or not; only the
     * label alpha follows the state.
     */
    public static ShopPageModeButton SHOP_GEMS() {
        ShopPageModeButton shopPageModeButton = new ShopPageModeButton(Regions.Coreui.Icons.ICON_UI_GEM, I18NKeys.GEMS);
        shopPageModeButton.disableSelectColoring();
        return shopPageModeButton;
    }

    public static ShopPageModeButton SHOP_CREDITS() {
        ShopPageModeButton shopPageModeButton = new ShopPageModeButton(Regions.Coreui.Icons.ICON_UI_CREDIT, I18NKeys.CREDITS);
        shopPageModeButton.disableSelectColoring();
        return shopPageModeButton;
    }

    /**
     * Label-only tab; with no icon the checked state is shown only by label alpha 1.0 versus 0.7.
     */
    public static ShopPageModeButton SHOP_SCIENCE() {
        return new ShopPageModeButton(I18NKeys.SHOP_SCIENCE);
    }

    public static ShopPageModeButton SHOP_ARTEFACT() {
        return new ShopPageModeButton(I18NKeys.ARTEFACT);
    }

    public static ShopPageModeButton SHOP_OTHER() {
        return new ShopPageModeButton(I18NKeys.OTHER);
    }


    /**
     * Arrow-only button; the small arrow icon is rotated -90 degrees about its centre here, while
     * the right-hand twin below rotates the same icon by +90.
     */
    public static class GuildNavigateButtonLeft extends BaseButton {
        public GuildNavigateButtonLeft() {
            setStyle(ButtonColor.BTN_BUE_GRADIENT);

            Image icon = new Image(BaseComponentProvider.obtainIcon(Regions.Coreui.Icons.ICON_UI_ARROW_SMALL));
            icon.setScaling(Scaling.fit);
            icon.setOrigin(Align.center);
            icon.rotateBy(-90);

            contentTable.add(icon);
        }
    }

    public static class GuildNavigateButtonRight extends BaseButton {
        public GuildNavigateButtonRight() {
            setStyle(ButtonColor.BTN_BUE_GRADIENT);

            Image icon = new Image(BaseComponentProvider.obtainIcon(Regions.Coreui.Icons.ICON_UI_ARROW_SMALL));
            icon.setScaling(Scaling.fit);
            icon.setOrigin(Align.center);
            icon.rotateBy(90);

            contentTable.add(icon);
        }
    }

    /**
     * Keeps two prebuilt uppercase labels and one cell; makeLabelChange and makeLabelEnter swap
     * which label the cell shows, so switching the text never rebuilds the table. The button
     * starts with the ENTER label in place.
     */
    public static class EditNameButton extends BaseButton {

        public final InternationalLabel changeLabel;
        public final InternationalLabel editLabel;
        private final Cell labelCell;

        public EditNameButton() {
            setStyle(ButtonColor.BTN_BUE_GRADIENT);
            changeLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.CHANGE);
            editLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.ENTER);

            changeLabel.toUpperCase();
            editLabel.toUpperCase();

            // Keeping the cell lets the two methods below replace its actor; whichever label is
            // not in the cell is simply off the stage until swapped back in.
            labelCell = contentTable.add(editLabel);
        }

        public void makeLabelChange() {
            labelCell.setActor(changeLabel);
        }

        public void makeLabelEnter() {
            labelCell.setActor(editLabel);
        }
    }

    /**
     * Same style as EditNameButton, but with a single fixed uppercase CHANGE label and no
     * swapping.
     */
    public static class GuildChangeButton extends BaseButton {
        public GuildChangeButton() {
            setStyle(ButtonColor.BTN_BUE_GRADIENT);
            InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.CHANGE);
            label.toUpperCase();

            contentTable.add(label);
        }
    }

    /**
     * Tab button whose image and number label go straight into the button table, not contentTable,
     * with the number top-aligned in a second cell to the right of the image.
     */
    public static class BuildingColorTabButton extends BaseButton {

        private final Image image;
        private final InternationalLabel tabNumber;

        public BuildingColorTabButton(UIResourceDescriptor descriptor, int index) {
            setStyle(ButtonColor.TRANSPARENT);
            image = new Image(BaseComponentProvider.obtainIcon(descriptor));

            // Starts with 0 as format argument 0; setTabIndex overwrites it with the real index.
            tabNumber = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
            tabNumber.setAlignment(Align.top);

            add(image);
            add(tabNumber).top();
        }

        /**
         * Shows the label and writes index as its argument. clearTabIndex only hides it; a scene2d
         * Table still lays out invisible actors, so the number's cell keeps its space and the
         * image does not shift between the two states.
         */
        public void setTabIndex(int index) {
            tabNumber.setVisible(true);
            tabNumber.updateParamObject(index, 0);
        }

        public void clearTabIndex() {
            tabNumber.setVisible(false);
        }
    }

    /**
     * Transparent button showing only the descriptor's icon, added straight into the button table.
     */
    public static class GuildTabButton extends BaseButton {

        private final Image image;

        public GuildTabButton(UIResourceDescriptor descriptor) {
            setStyle(ButtonColor.TRANSPARENT);
            image = new Image(BaseComponentProvider.obtainIcon(descriptor));

            add(image);
        }
    }

    /**
     * Wide call-to-action button: a 65-unit add-colour icon (56 + 9), a 35-unit gap, then an
     * uppercase bold label, all inside an inner table padded 35 on each side. pad(0) zeroes the
     * button's own padding so these values alone set the spacing.
     */
    public static class GetMoreColorsButton extends BaseButton {
        public static GetMoreColorsButton MAKE() {
            return new GetMoreColorsButton();
        }

        private final InternationalLabel getMoreColorsLabel;

        public GetMoreColorsButton() {
            pad(0);

            setStyle(ButtonColor.MODULAR_BTN_BLUE_R_20_O_100_B_4);

            Table table = new Table();
            Image image = new Image(BaseComponentProvider.obtainIcon(Regions.Coreui.Icons.ICON_UI_ADD_COLOR));
            image.setScaling(Scaling.fit);

            table.add(image).size(56 + 9).padRight(35);

            getMoreColorsLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.GET_MORE_INK);

            getMoreColorsLabel.toUpperCase();

            getMoreColorsLabel.setAlignment(Align.bottom);

            table.add(getMoreColorsLabel);

            contentTable.add(table).padRight(35).padLeft(35);
        }


    }


    /**
     * Image-only buttons sharing the dark brown style; all their layout is done by
     * BaseImageButton.
     */
    public static class PuzzleRowViewButton extends BaseImageButton {
        public PuzzleRowViewButton() {
            super(ButtonColor.MODULAR_BTN_DARK_BROWN_R_20_O_100_B_5, Regions.Coreui.Icons.ICON_UI_EYE);
        }
    }

    public static class PuzzleRowDeleteButton extends BaseImageButton {
        public PuzzleRowDeleteButton() {
            super(ButtonColor.MODULAR_BTN_DARK_BROWN_R_20_O_100_B_5, Regions.Coreui.Icons.ICON_UI_DELETE);
        }
    }

    /**
     * Grey button pairing a label with a check box whose listeners are stripped, so the check box
     * never toggles by itself; its tick comes only from this button's setChecked override.
     */
    public static class TextWithCheckBoxButton extends BaseButton {
        private WidgetsLibrary.CheckBox checkBox;

        public TextWithCheckBoxButton(I18NKeys i18NKeys) {
            setStyle(ButtonColor.GREY);

            pad(18);

            checkBox = WidgetsLibrary.CheckBox.MAKE();
            // Without this the check box would react to touches on its own and could drift out of
            // step with the button's checked state.
            checkBox.clearListeners();

            InternationalLabel internationalLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, i18NKeys);

            contentTable.add(internationalLabel).padLeft(10).padRight(10);
            contentTable.add(checkBox);
        }

        /**
         * Mirrors every setChecked call on the button into the check box, keeping both states
         * equal.
         */
        @Override
        public void setChecked(boolean isChecked) {
            super.setChecked(isChecked);
            checkBox.setChecked(isChecked);
        }

        public static TextWithCheckBoxButton MAKE(I18NKeys i18NKeys) {
            return new TextWithCheckBoxButton(i18NKeys);
        }
    }

    /**
     * Claim button laid out as claim label, 33-unit yik icon and amount label; the constructor is
     * private, so MAKE is the only way to create one.
     */
    public static class YikClaimButton extends BaseButton {

        private final InternationalLabel amountLabel;

        private YikClaimButton() {
            setStyle(ButtonColor.MODULAR_BTN_DARK_BLUE_R_10_O_30_B_4);

            pad(18);

            InternationalLabel internationalLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.CLAIMBUTTONLABEL);
            contentTable.add(internationalLabel).padLeft(10).padRight(10);

            Image icon = new Image(BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_YIK));
            icon.setScaling(Scaling.fit);
            contentTable.add(icon).size(33);

            amountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);

            contentTable.add(amountLabel).padLeft(10).padRight(10);
        }

        /**
         * Replaces the amount shown, which is format argument 0 of the INTEGER_FORMATTING_VALUE
         * label.
         */
        public void setAmount(int amount) {
            amountLabel.updateParamObject(amount, 0);
        }

        public static YikClaimButton MAKE() {
            return new YikClaimButton();
        }
    }


    /**
     * Each factory pairs a brand icon with its palette colour and matching button style; the
     * colour fills a squircle behind the 82-unit icon.
     */
    public static class SocialMediaButton extends BaseButton {
        public static SocialMediaButton MAKE_DISCORD() {
            Image image = new Image(BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_DISCORD));
            return new SocialMediaButton(image, Palette.MainUIColour.DISCORD, BaseButtonStyles.getStyle(ButtonColor.DISCORD));
        }


        public static SocialMediaButton MAKE_REDDIT() {
            Image image = new Image(BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_REDDIT));
            return new SocialMediaButton(image, Palette.MainUIColour.REDDIT, BaseButtonStyles.getStyle(ButtonColor.REDDIT));
        }

        public static SocialMediaButton MAKE_TWITTER() {
            Image image = new Image(BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_TWITTER));
            return new SocialMediaButton(image, Palette.MainUIColour.TWITTER, BaseButtonStyles.getStyle(ButtonColor.TWITTER));
        }

        public static SocialMediaButton MAKE_YOUTUBE() {
            Image image = new Image(BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_YOUTUBE));
            return new SocialMediaButton(image, Palette.MainUIColour.YOUTUBE, BaseButtonStyles.getStyle(ButtonColor.YOUTUBE));
        }

        /**
         * Public, so callers can also build a brand button from any image, colour and style of
         * their own.
         */
        public SocialMediaButton(Image image, Palette.MainUIColour colour, Button.ButtonStyle style) {
            setStyle(style);

            image.setScaling(Scaling.fit);

            Table subTable = new Table();
            subTable.setBackground(BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_100, colour));
            subTable.add(image).size(82);

            // Cell padding order is top, left, bottom, right; the negative values (-5 top, -10 on
            // both sides, 2 bottom) let the coloured squircle extend past the content table's
            // edges on three sides.
            contentTable.add(subTable).grow().pad(-5, -10, 2, -10);
        }
    }


    /**
     * Static button: a 56-unit Discord icon followed by its label, with 18 units of button padding
     * around them.
     */
    public static class DiscordButton extends BaseButton {
        private boolean isGreater = true;

        private Image discordIcon;
        private Image editIcon;

        public DiscordButton() {
            setStyle(ButtonColor.MODULAR_BTN_DARK_BLUE_R_20_O_100_B_5);

            pad(18);

            discordIcon = new Image(BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_DISCORD));
            discordIcon.setScaling(Scaling.fit);

            contentTable.add(discordIcon).size(56);

            InternationalLabel discordLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.DISCORD);

            contentTable.add(discordLabel).padLeft(10).padRight(10);
        }

        public static DiscordButton MAKE() {
            return new DiscordButton();
        }
    }


    /**
     * Delete icon at 70% opacity in a 56-unit cell; no listener is added here, so callers attach
     * the click behaviour.
     */
    public static class MarketDeleteButton extends BaseButton {
        public MarketDeleteButton() {
            setStyle(ButtonColor.MODULAR_BTN_DARK_BROWN_R_20_O_100_B_5);

            Image icon = new Image(BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_DELETE, Palette.Opacity.OPACITY_70));
            icon.setScaling(Scaling.fit);

            contentTable.add(icon).size(56);

            pad(18);
        }

        public static MarketDeleteButton MAKE() {
            return new MarketDeleteButton();
        }
    }


    /**
     * Two-state comparison toggle. isGreater records whether the equal-or-greater icon is on
     * screen; every click swaps icon and flag together, and selectGreater and selectLess set both
     * without a click. The button starts in the greater state.
     */
    public static class SignButton extends BaseButton {
        private boolean isGreater = true;

        private Drawable greaterIconDrawable;
        private Drawable lessIconDrawable;

        private Image icon;

        public SignButton() {
            setStyle(ButtonColor.MODULAR_BTN_DARK_BROWN_R_20_O_100_B_5);

            // Both drawables are fetched once here and reused on every toggle instead of being
            // fetched per click.
            greaterIconDrawable = BaseComponentProvider.obtainIcon(Regions.Coreui.Icons.ICON_UI_EQUAL_OR_GREATER, Palette.Opacity.OPACITY_70);

            lessIconDrawable = BaseComponentProvider.obtainIcon(Regions.Coreui.Icons.ICON_UI_EQUAL_OR_LESS, Palette.Opacity.OPACITY_70);

            icon = new Image(greaterIconDrawable);
            icon.setScaling(Scaling.fit);

            contentTable.add(icon).size(56);

            pad(18);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The icon switches first and the flag flips after, so the flag always names
                    // the icon now on screen: from the greater state, a click shows the
                    // equal-or-less icon and leaves isGreater false.
                    if (isGreater) {
                        icon.setDrawable(lessIconDrawable);
                    } else {
                        icon.setDrawable(greaterIconDrawable);
                    }

                    isGreater = !isGreater;
                }
            });
        }

        public boolean isGreaterSelected() {
            return isGreater;
        }

        public void selectGreater() {
            icon.setDrawable(greaterIconDrawable);
            isGreater = true;
        }

        public void selectLess() {
            icon.setDrawable(lessIconDrawable);
            isGreater = false;
        }

        public static SignButton MAKE() {
            return new SignButton();
        }
    }

    /**
     * Opens the numeric keypad dialog with the stored range and hands the result to
     * resultListener. min and max stay 0 until setRange is called, and a click does nothing while
     * no listener is set.
     */
    public static class NumPadButton extends BaseButton {
        private int max;
        private int min;
        private NumPadDialog.NumPadListener resultListener;

        public NumPadButton() {
            setStyle(ButtonColor.MODULAR_BTN_DARK_BROWN_R_20_O_100_B_5);

            Image icon = new Image(BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_CALCULATOR, Palette.Opacity.OPACITY_70));
            icon.setScaling(Scaling.fit);

            contentTable.add(icon).size(56);

            pad(18);

            addListeners();
        }

        private void addListeners() {
            // Removes every listener already attached to the button, including any added during
            // superclass construction, so the keypad click listener below is the only one left.
            clearListeners();

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // The range and listener are read at click time, so setRange and
                    // setResultListener may be called in either order after construction with the
                    // same effect.
                    if (resultListener != null) {
                        Sandship.API().UIController().Dialogs().showNumPadDialog(resultListener, min, max);
                    }
                }
            });
        }


        public void setRange(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public void setResultListener(NumPadDialog.NumPadListener resultListener) {
            this.resultListener = resultListener;
        }

        public static NumPadButton MAKE() {
            return new NumPadButton();
        }
    }

    /**
     * Video-ad button with icon and uppercase label. The enabled and disabled views swap both the
     * style and the touchability, so a disabled button also ignores touches rather than only
     * looking grey.
     */
    public static class VideoAdButton extends BaseButton {


        public VideoAdButton(I18NKeys i18NKeys) {
            setStyle(ButtonColor.BTN_BUE_GRADIENT_WITHFRAME);

            pad(18);

            Image icon = new Image(BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.UI_ICON_VIDEOADD));
            icon.setScaling(Scaling.fit);

            contentTable.add(icon).size(56);


            InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, i18NKeys);
            label.toUpperCase();

            contentTable.add(label).padLeft(10).padRight(10);
        }

        public static VideoAdButton MAKE(I18NKeys i18NKeys) {
            return new VideoAdButton(i18NKeys);
        }

        public void setEnabledView() {
            setTouchable(Touchable.enabled);
            setStyle(ButtonColor.BTN_BUE_GRADIENT_WITHFRAME);
        }

        public void setDisabledView() {
            setTouchable(Touchable.disabled);
            setStyle(ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4);
        }


    }

    /**
     * Square return tile: contentStack layers a brown squircle holding the sandship icon above the
     * RETURN label, under a light brown frame; contentTable is given a fixed 134 by 134 size.
     */
    public static class ReturnButton extends BaseButton {

        private ReturnButton() {
            pad(0);

            setStyle(ButtonColor.GREY);

            InternationalLabel returnLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.RETURN);
            Image sandshipIcon = new Image(BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_SANDSHIP, Palette.Opacity.OPACITY_100, Palette.MainUIColour.LIGHT_BROWN));
            Image sandshipFrame = new Image(BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20, Palette.Opacity.OPACITY_100, Palette.MainUIColour.LIGHT_BROWN));

            Table iconLabelTable = new Table();
            // Defaults give both rows, icon and label, 23 units of side padding inside the brown
            // background.
            iconLabelTable.defaults().padLeft(23).padRight(23);
            iconLabelTable.background(BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_100, Palette.MainUIColour.BROWN));
            iconLabelTable.add(sandshipIcon).size(84 + 4).padTop(6).row();
            iconLabelTable.add(returnLabel).padBottom(9.82f);

            // The frame is added after iconLabelTable, so it draws on top of it.
            contentStack.add(iconLabelTable);
            contentStack.add(sandshipFrame);

            contentTable.setSize(134, 134);


        }

        public static ReturnButton MAKE() {
            return new ReturnButton();
        }
    }


    /**
     * Market entry tile: an 84-unit market icon at 70% opacity above a centred title, padded 8
     * top, 20 on both sides and 9 at the bottom.
     */
    public static class MarketOpenButton extends BaseButton {


        private MarketOpenButton() {
            pad(0);

            setStyle(ButtonColor.GREY);

            Table table = new Table();

            Image marketImage = new Image(BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_MARKET, Palette.Opacity.OPACITY_70));
            marketImage.setScaling(Scaling.fit);

            table.add(marketImage).size(84).row();

            Label marketLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.MARKET_TITLE);
            marketLabel.setAlignment(Align.center);
            table.add(marketLabel);

            contentTable.add(table).pad(8, 20, 9, 20);


        }

        public static MarketOpenButton MAKE() {
            return new MarketOpenButton();
        }

    }


    /**
     * Skip button whose label sits in a 150-wide cell; the same 150 is passed to
     * setFontScaleForWidth so the text scale is set for the cell it occupies.
     */
    public static class ContractNextSlotButton extends BaseButton {

        private ContractNextSlotButton() {
            setStyle(ButtonColor.MODULAR_BTN_DARK_BLUE_R_20_O_100_B_5);

            InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.SKIP);
            label.setAlignment(Align.center);

            add(label).width(150);

            label.setFontScaleForWidth(150);
        }

        public static ContractNextSlotButton CREATE() {
            return new ContractNextSlotButton();
        }
    }


    /**
     * Table stacking a fraction label above a skip button that grows vertically; both members are
     * private, so callers reach only updateFractionLabel.
     */
    public static class ContractNextSlotButtonWithLabel extends Table {
        private ContractNextSlotButton button;
        private InternationalLabel fractionLabel;

        private ContractNextSlotButtonWithLabel() {
            button = ContractNextSlotButton.CREATE();
            // 0 and 88 are only the starting fraction arguments, shown until updateFractionLabel
            // is first called.
            fractionLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FRACTION, 0, 88);

            add(fractionLabel).row();
            add(button).growY();
        }


        /**
         * Turns a zero-based slot index into the one-based number shown: index 2 with count 5
         * writes 3 into argument 0 and 5 into argument 1.
         */
        void updateFractionLabel(int index, int count) {
            fractionLabel.updateParamObject(index + 1, 0);
            fractionLabel.updateParamObject(count, 1);
        }

        public static ContractNextSlotButtonWithLabel CREATE() {
            return new ContractNextSlotButtonWithLabel();
        }
    }

    /**
     * Upgrade button built on ImageButton with an empty style: a row with a coin icon and a
     * scrollable price label sits over a darker strip carrying the uppercase upgrade label, and a
     * green squircle is painted under everything in drawBackground.
     */
    public static class UpgradeButtonWithGlare extends ImageButton {

        /**
         * One Image shared by every instance; drawBackground moves and resizes it to the current
         * button right before drawing it, which works because buttons are drawn one after another.
         */
        public static final Image greenBackground = new Image(BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Opacity.OPACITY_80, MainUIColour.DARK_GREEN));

        /**
         * Shared static image, not added to any coinTable. A scene2d actor has one parent, so each
         * button builds its own coin icon.
         */
        public static final Image coinIcon = new Image(BaseComponentProvider.obtainIcon(Regions.Coreui.Icons.ICON_UI_CREDIT));

        /**
         * Assigned once in the static block below, when the class is first initialized, and used
         * as the background of every instance's upgrade strip.
         */
        public static final Drawable darkGreenBackground;

        private InternationalLabel moneyLabel;
        private InternationalLabel upgradeLabel;

        private Table coinTable;
        private Table moneyLabelTable;
        private Table upgradeLabelTable;

        private UpgradeButtonWithGlare() {
            super(new ImageButtonStyle());

            // Starts with placeholder text as argument 0; callers replace it through
            // getMoneyLabel.
            moneyLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--value--");
            upgradeLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.UPGRADELABEL);

            getImage().setScaling(Scaling.none);

            coinTable = new Table();
            // An empty growing cell before the coin pushes the coin and price toward the right
            // edge.
            coinTable.add().growX();
            coinTable.add(new Image(BaseComponentProvider.obtainIcon(Regions.Coreui.Icons.ICON_UI_CREDIT))).prefSize(46, 46);

            moneyLabelTable = new Table();
            // Wrapping the price table in a ScrollPane lets a long price scroll inside its cell
            // instead of widening the button; forced scrolling is off on both axes, so scrolling
            // only applies when the content overflows.
            ScrollPane moneyLabelScroll = new ScrollPane(moneyLabelTable);
            moneyLabelScroll.setForceScroll(false, false);


            moneyLabelTable.add(moneyLabel).growX().align(Align.left);
            coinTable.add(moneyLabelScroll).grow();

            // Ends the row holding the ImageButton's own image, which the ImageButton constructor
            // adds, so coinTable and the upgrade strip start on rows below it.
            row();
            upgradeLabelTable = new Table();

            upgradeLabelTable.setBackground(darkGreenBackground);
            upgradeLabelTable.add(upgradeLabel).growX().pad(10, 14, 10, 14);

            upgradeLabel.setCase(BaseLabel.Case.UPPERCASE);
            upgradeLabel.setAlignment(Align.center);

            add(coinTable).grow().padBottom(6).padTop(7).padRight(6);
            row();
            add(upgradeLabelTable).grow().colspan(2);
        }


        /**
         * Draws the regular background first, then the shared green squircle stretched over the
         * whole button at the parent alpha; children are drawn after drawBackground, so the
         * squircle sits beneath all content.
         */
        @Override
        protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
            super.drawBackground(batch, parentAlpha, x, y);

            Image background = greenBackground;

            background.setPosition(x, y);
            background.setSize(getWidth(), getHeight());
            background.draw(batch, parentAlpha);

        }

        public InternationalLabel getMoneyLabel() {
            return moneyLabel;
        }

        public static UpgradeButtonWithGlare CREATE() {
            return new UpgradeButtonWithGlare();
        }

        static {

            // Runs after the two static Image fields above are initialized, following the source
            // order of static initializers.
            darkGreenBackground = BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM, Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK);

        }
    }


    /**
     * Tab button whose up and checked images are the same icon at 40% and 100% opacity, with no
     * pressed image. Two off-stage tables hold the tab backgrounds, a faint black top
     * half-squircle and a solid dark blue one, and drawBackground paints whichever matches the
     * checked state.
     */
    public static class DeviceUpgradeDialogTabButton extends ImageButton {

        private Table unchecked;
        private Table checked;

        private DeviceUpgradeDialogTabButton(Drawable up, Drawable down, Drawable checked) {
            super(up, down, checked);

            unchecked = new Table();
            unchecked.add(new Image(BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_TOP,
                    Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK))).grow();

            this.checked = new Table();
            this.checked.add(new Image(BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_TOP,
                    Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_BLUE))).grow();
        }

        /**
         * The tables are never added as children, so they are positioned and sized by hand on
         * every draw; painting them here puts them under the icon, which is drawn later with the
         * children.
         */
        @Override
        protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
            super.drawBackground(batch, parentAlpha, x, y);

            if (!isChecked()) {
                unchecked.setPosition(x, y);
                unchecked.setSize(getWidth(), getHeight());
                unchecked.draw(batch, parentAlpha);
            } else {
                checked.setPosition(x, y);
                checked.setSize(getWidth(), getHeight());
                checked.draw(batch, parentAlpha);
            }
        }

        public static DeviceUpgradeDialogTabButton CREATE(UIResourceDescriptor descriptor) {
            Drawable up = BaseComponentProvider.obtainIcon(descriptor, Opacity.OPACITY_40);
            Drawable down = null;
            Drawable checked = BaseComponentProvider.obtainIcon(descriptor, Opacity.OPACITY_100);

            return new DeviceUpgradeDialogTabButton(up, down, checked);
        }
    }


    /**
     * Left-side tab: only the unchecked state gets an extra brown half-squircle, whose 7 units of
     * right padding leave a gap on that edge; a checked tab shows just the orange-tinted icon from
     * its style.
     */
    public static class BuildingInfoDialogTabButton extends ImageButton {

        private Table unchecked;

        private BuildingInfoDialogTabButton(Drawable up, Drawable checked) {
            super(up, null, checked);

            {
                unchecked = new Table();
                unchecked.add(new Image(BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_20_LEFT,
                        Palette.Opacity.OPACITY_70, Palette.MainUIColour.BROWN))).padRight(7).grow();
            }
        }

        @Override
        protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
            super.drawBackground(batch, parentAlpha, x, y);

            if (!isChecked()) {
                unchecked.setPosition(x, y);
                unchecked.setSize(getWidth(), getHeight());
                unchecked.draw(batch, parentAlpha);
            }
        }

        /**
         * Unchecked shows the icon at 70% opacity; checked shows the same region tinted dark
         * orange.
         */
        public static BuildingInfoDialogTabButton CREATE(UIResourceDescriptor descriptor) {
            Drawable up = BaseComponentProvider.obtainIcon(descriptor, Opacity.OPACITY_70);
            Drawable checked = BaseComponentProvider.obtainDrawable(descriptor, MainUIColour.DARK_ORANGE.getColourValue());

            return new BuildingInfoDialogTabButton(up, checked);
        }
    }


    /**
     * Round holographic action button built as a Table: a 120 by 120 disc with a centred icon
     * above an uppercase label. The label takes format argument 0, which the STEP variants use for
     * their step number.
     */
    public static class BuildingSpecificButton extends Table {
        private final Image icon;
        private final InternationalLabel buttonTextLabel;

        public InternationalLabel getButtonTextLabel() {
            return buttonTextLabel;
        }

        public Image getIcon() {
            return icon;
        }

        private BuildingSpecificButton(I18NKeys i18NKey, Drawable background, Drawable iconDrawable) {

            TableWithPrefSize<?> BuildingSpecific = new TableWithPrefSize<>();
            // A Table defaults to childrenOnly touchability; enabling it lets listeners on this
            // table receive touches that fall on the table itself, not only on its children.
            setTouchable(Touchable.enabled);
            BuildingSpecific.setPrefSize(120, 120);
            BuildingSpecific.setBackground(background);

            icon = new Image(iconDrawable);
            icon.setScaling(Scaling.fit);
            icon.setOrigin(Align.center);
            BuildingSpecific.add(icon);

            add(BuildingSpecific).row();

            // Argument 0 starts at 0; factories below overwrite it where their key uses a value.
            buttonTextLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, i18NKey, 0);
            buttonTextLabel.toUpperCase();

            add(buttonTextLabel);
        }

        public static BuildingSpecificButton PUZZLE() {
            return new BuildingSpecificButton(I18NKeys.PUZZLES,
                    BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Hologram.YELLOW_HOLOGRAPHIC_CIRCLE_R_88),
                    BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_PUZZLE_CREATE, Palette.MainUIColour.LIGHT_ORANGE));
        }

        public static BuildingSpecificButton PUZZLE_CREATE() {
            return new BuildingSpecificButton(I18NKeys.CREATE,
                    BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Hologram.BLUE_HOLOGRAPHIC_CIRCLE_R_88),
                    BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_PUZZLE_CREATE, Palette.MainUIColour.BLUE));
        }

        public static BuildingSpecificButton PUZZLE_EXIT() {
            return new BuildingSpecificButton(I18NKeys.EXIT,
                    BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Hologram.BLUE_HOLOGRAPHIC_CIRCLE_R_88),
                    BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_PUZZLE_EXIT, Palette.MainUIColour.BLUE));
        }

        public static BuildingSpecificButton PUZZLE_RESIZE() {
            return new BuildingSpecificButton(I18NKeys.RESIZE,
                    BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Hologram.BLUE_HOLOGRAPHIC_CIRCLE_R_88),
                    BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_SET_SIZE, Palette.MainUIColour.BLUE));
        }


        /**
         * Uses the STEP key with argument 2 and the right-pointing puzzle icon.
         */
        public static BuildingSpecificButton PUZZLE_NEXT() {
            BuildingSpecificButton NextButton = new BuildingSpecificButton(I18NKeys.STEP,
                    BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Hologram.BLUE_HOLOGRAPHIC_CIRCLE_R_88),
                    BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_PUZZLE_RIGHT, Palette.MainUIColour.BLUE));

            NextButton.getButtonTextLabel().updateParamObject(2, 0);
            return NextButton;
        }

        /**
         * Same icon as PUZZLE_NEXT, mirrored horizontally by scaleX -1, with argument 1 for the
         * step label.
         */
        public static BuildingSpecificButton PUZZLE_BACK() {

            BuildingSpecificButton BackButton = new BuildingSpecificButton(I18NKeys.STEP,
                    BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Hologram.BLUE_HOLOGRAPHIC_CIRCLE_R_88),
                    BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_PUZZLE_RIGHT, Palette.MainUIColour.BLUE));

            BackButton.getButtonTextLabel().updateParamObject(1, 0);
            BackButton.getIcon().setScaleX(-1);

            return BackButton;
        }

        public static BuildingSpecificButton PUZZLE_SAVE() {
            return new BuildingSpecificButton(I18NKeys.SAVE,
                    BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Hologram.BLUE_HOLOGRAPHIC_CIRCLE_R_88),
                    BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_PUZZLE_SAVE, Palette.MainUIColour.BLUE));
        }

        public static BuildingSpecificButton PUZZLE_RESET() {
            return new BuildingSpecificButton(I18NKeys.DEBUG_UI_BUTTON_RESET,
                    BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Hologram.YELLOW_HOLOGRAPHIC_CIRCLE_R_88),
                    BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_PUZZLE_RESET, Palette.MainUIColour.LIGHT_ORANGE));
        }

        public static BuildingSpecificButton SANDBOX() {
            return new BuildingSpecificButton(I18NKeys.SANDBOX_BUTTON_LABEL,
                    BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Hologram.YELLOW_HOLOGRAPHIC_CIRCLE_R_88),
                    BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_SETUP));
        }

    }

    /**
     * Shop tab button. updateCheckState keeps the visuals in step with the checked flag: label
     * alpha 1.0 when checked and 0.7 otherwise, and, unless disableSelectColoring was called, an
     * icon tint of dark orange or white. It runs from the constructor and from every setChecked
     * call.
     */
    public static class ShopPageModeButton extends BaseButton {

        private Image icon;
        private InternationalLabel label;
        private boolean disableSelectColoring;

        private ShopPageModeButton(UIResourceDescriptor descriptor, I18NKeys i18NKey) {
            setStyle(ButtonColor.MODULAR_BTN_DARK_BLUE_CHECKED_R_20_O_80_B_5);

            Table content = new Table();

            // A null descriptor, passed by the label-only constructor, leaves icon null;
            // updateCheckState checks for that before tinting.
            if (descriptor != null) {
                icon = new Image(BaseComponentProvider.obtainIcon(descriptor));
                icon.setScaling(Scaling.fit);

                content.add(icon).size(56);
            }

            label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, i18NKey);
            label.setAlignment(Align.bottom);
            content.add(label);

            contentTable.add(content).padLeft(43).padRight(43);

            updateCheckState();

        }

        private ShopPageModeButton(I18NKeys i18NKey) {
            this(null, i18NKey);

        }

        @Override
        public void setChecked(boolean isChecked) {
            super.setChecked(isChecked);

            updateCheckState();
        }

        private void updateCheckState() {
            if (isChecked()) {
                // Only the alpha of the label colour is changed, so its RGB stays as the label set
                // it.
                if (icon != null && !disableSelectColoring) icon.setColor(Palette.MainUIColour.DARK_ORANGE.getColourValue());
                label.getColor().a = 1.0f;
            } else {
                if (icon != null && !disableSelectColoring) icon.setColor(Palette.MainUIColour.WHITE.getColourValue());
                label.getColor().a = 0.7f;
            }
        }


        /**
         * Takes effect from the next updateCheckState; the tint already applied to the icon is
         * kept.
         */
        public void disableSelectColoring() {
            disableSelectColoring = true;
        }

    }

    /**
     * Panel button reused for smart device filters: each update method replaces the icon and
     * argument 0 of the inherited TEXT_VALUE label, and updateForNoFilter restores the filter icon
     * and the original name.
     */
    public static class SmartFilterPropertiesButton extends PanelPropertiesButton {

        private SmartFilterPropertiesButton(UIResourceDescriptor descriptor, I18NKeys i18NKey) {
            super(descriptor, i18NKey);
        }

        /**
         * Looks up the filter's target component, casts its model to MaterialModel and shows that
         * material's UI icon at 70% opacity with its display name in upper case.
         */
        public void updateForMaterialFilter(SmartDeviceComponentFilter smartDeviceComponentFilter) {

            ComponentID componentID = smartDeviceComponentFilter.getTargetComponentID();

            MaterialModel modelComponent = (MaterialModel) Sandship.API().Components().engineReference(componentID).modelComponent;

            icon.setDrawable(BaseComponentProvider.obtainIcon(modelComponent.getUiIcon(), Palette.Opacity.OPACITY_70));

            label.updateParamObject(modelComponent.getDisplayName(), 0);
            label.toUpperCase();
            label.wrapIfPossible();
        }

        /**
         * A filter with a maximum shows the equal-or-less icon and the maximum; otherwise it shows
         * equal-or-greater and the minimum. The float is concatenated directly, so a maximum of 40
         * appears as 40.0 followed by the degree sign.
         */
        public void updateForTemperatureFilter(SmartDeviceTemperatureFilter componentFilter) {
            boolean hasMax = componentFilter.hasMaxTemperature();
            float temperatureValue = 0;

            if (hasMax) {
                temperatureValue = componentFilter.getMaxTemp();
            } else {
                temperatureValue = componentFilter.getMinTemp();
            }

            Drawable greater = BaseComponentProvider.obtainIcon(Regions.Coreui.Icons.ICON_UI_EQUAL_OR_GREATER, Palette.Opacity.OPACITY_70);
            Drawable less = BaseComponentProvider.obtainIcon(Regions.Coreui.Icons.ICON_UI_EQUAL_OR_LESS, Palette.Opacity.OPACITY_70);

            icon.setDrawable(hasMax ? less : greater);

            label.updateParamObject(temperatureValue + "°", 0);
            label.wrapIfPossible();
        }

        public void updateForNoFilter() {
            icon.setDrawable(BaseComponentProvider.obtainIcon(Regions.Coreui.Icons.ICON_UI_FILTER, Palette.Opacity.OPACITY_70));

            // originalName is the InternationalString built from the key given at construction, so
            // this returns the text to its starting value.
            label.updateParamObject(originalName, 0);
        }


        public static SmartFilterPropertiesButton SMART_FILTER() {
            return new SmartFilterPropertiesButton(Regions.Coreui.Icons.ICON_UI_FILTER, I18NKeys.SMART_DEVICE_FILTER);
        }
    }


    /**
     * Property button for side panels: a 70%-opacity icon beside a centred bold label at 90%
     * alpha. The label formats TEXT_VALUE with originalName as argument 0, which subclasses
     * overwrite and can put back.
     */
    public static class PanelPropertiesButton extends BaseButton {
        protected final Image icon;
        protected final InternationalString originalName;

        protected final InternationalLabel label;

        private PanelPropertiesButton(UIResourceDescriptor descriptor, I18NKeys i18NKey) {
            setStyle(ButtonColor.MODULAR_BTN_DARK_BLUE_R_10_O_60_B_4);

            // Padding order is top, left, bottom, right: 8, 10, 8 and 5.
            pad(8, 10, 8, 5);

            icon = new Image(BaseComponentProvider.obtainIcon(descriptor, Palette.Opacity.OPACITY_70));
            icon.setScaling(Scaling.fit);

            contentTable.add(icon).size(56);

            originalName = new InternationalString(i18NKey);

            label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, originalName);
            label.getColor().a = 0.9f;
            label.setAlignment(Align.center);

            contentTable.add(label).growX();
        }

        public static PanelPropertiesButton PUZZLE() {
            return new PanelPropertiesButton(Regions.Coreui.Icons.ICON_UI_PUZZLE, I18NKeys.PUZZLE_INITIAL);
        }

    }


    /**
     * Colour picker entry: a 40 by 40 swatch table beside the COLOR label; update repaints the
     * swatch with a squircle in the given palette colour.
     */
    public static class TrophyColorSelectButton extends BaseButton {

        private Table colorTable;
        private InternationalLabel label;

        private TrophyColorSelectButton() {
            setStyle(ButtonColor.MODULAR_BTN_DARK_BLUE_R_10_O_60_B_4);

            pad(0);
            padLeft(10);
            padRight(5);

            colorTable = new Table();
            contentTable.add(colorTable).size(40);

            label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.COLOR);
            label.setAlignment(Align.center);

            contentTable.add(label).growX().center();

        }

        public void update(Palette.MainUIColour colour) {
            colorTable.setBackground(BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, colour));
        }

        public static TrophyColorSelectButton MAKE() {
            return new TrophyColorSelectButton();
        }
    }


    /**
     * Material picker whose single label cell holds either the RECIPE prompt or a material-mapper
     * label for the chosen component ID; update(null) returns to the prompt.
     */
    public static class DeviceMaterialSelectButton extends BaseButton {

        private Image icon;
        private InternationalLabel chooseLabel;
        private InternationalLabel materialMapperLabel;

        private Cell<InternationalLabel> labelCell;

        private InternationalString recipeString;

        private DeviceMaterialSelectButton() {
            setStyle(ButtonColor.MODULAR_BTN_DARK_BLUE_R_10_O_60_B_4);

            pad(0);
            padLeft(10);
            padRight(5);

            icon = new Image();
            icon.setScaling(Scaling.fit);
            contentTable.add(icon).size(56);


            chooseLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--placeholder--");
            chooseLabel.toUpperCase();
            chooseLabel.setAlignment(Align.center);
            chooseLabel.wrapIfPossible();

            // The raw-iron component ID is only a starting argument; update replaces it before
            // this label is ever placed in the cell.
            materialMapperLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.MATERIAL_MAPPER, ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC);
            materialMapperLabel.setAlignment(Align.center);
            materialMapperLabel.wrapIfPossible();

            labelCell = contentTable.add(chooseLabel).growX().center();

            recipeString = new InternationalString(I18NKeys.RECIPE);
            // Runs after labelCell and recipeString exist, since setChooseMode uses both.
            setChooseMode();
        }

        private void setChooseMode() {
            icon.setDrawable(BaseComponentProvider.obtainIcon(Regions.Coreui.Icons.ICON_UI_RECIPE, Palette.Opacity.OPACITY_70));
            chooseLabel.updateParamObject(recipeString, 0);
            labelCell.setActor(chooseLabel);
        }

        public void update(ComponentID value) {
            if (value == null) {
                setChooseMode();
                return;
            }

            // The drawable comes from the UI resource lookup for the component ID rather than from
            // a fixed icon region.
            icon.setDrawable(Sandship.API().UIResources().getDrawableForComponentID(value, Sandship.API().Components(), false));

            materialMapperLabel.updateParamObject(value, 0);

            labelCell.setActor(materialMapperLabel);
        }

        public static DeviceMaterialSelectButton MAKE() {
            return new DeviceMaterialSelectButton();
        }
    }


    /**
     * Recipe picker: shows the first output material's icon and name, and for recipes with more
     * than one output adds the second output's icon and switches the label back to the RECIPE
     * text.
     */
    public static class DeviceRecipeSelectButton extends BaseButton {

        private Image icon;
        private Image icon2;
        private InternationalLabel label;

        private Cell<Image> icon2Cell;

        private InternationalString recipeString;

        private DeviceRecipeSelectButton() {
            setStyle(ButtonColor.MODULAR_BTN_DARK_BLUE_R_10_O_60_B_4);

            pad(0);
            padLeft(10);
            padRight(5);

            icon = new Image();
            icon.setScaling(Scaling.fit);
            contentTable.add(icon).size(56);

            icon2 = new Image();
            icon2.setScaling(Scaling.fit);
            icon2Cell = contentTable.add(icon2).size(56);


            label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--placeholder--");
            label.setAlignment(Align.center);


            contentTable.add(label).growX().center();

            recipeString = new InternationalString(I18NKeys.RECIPE);
            setChooseMode();
        }

        /**
         * Removes the second icon and narrows its cell to 4, leaving a small gap between the first
         * icon and the label; showIcon2 restores the image and the 56 width.
         */
        private void hideIcon2() {
            icon2Cell.setActor(null);
            icon2Cell.width(4);
        }

        private void showIcon2() {
            icon2Cell.setActor(icon2);
            icon2Cell.width(56);
        }

        private void setChooseMode() {
            icon.setDrawable(BaseComponentProvider.obtainIcon(Regions.Coreui.Icons.ICON_UI_RECIPE, Palette.Opacity.OPACITY_70));
            label.updateParamObject(recipeString, 0);
            hideIcon2();
        }

        public void update(ComponentID value) {
            if (value == null) {
                setChooseMode();
                return;
            }

            // The ID must resolve to a MaterialRecipe with at least one output item, since output
            // 0 is read without a size check.
            MaterialRecipe recipeComponent = (MaterialRecipe) Sandship.API().Components().modelReference(value);

            ComponentID material = recipeComponent.outputItems.get(0).material;

            MaterialModel modelComponent = (MaterialModel) Sandship.API().Components().engineReference(material).modelComponent;


            icon.setDrawable(Sandship.API().UIResources().getDrawableForComponentID(material, Sandship.API().Components(), false));

            label.updateParamObject(modelComponent.getDisplayName(), 0);
            label.wrapIfPossible();

            // Example: a two-output recipe shows both material icons and the RECIPE text; a
            // single-output recipe keeps the first material's name and hides the second icon.
            // Outputs after the second are not shown.
            if (recipeComponent.outputItems.size > 1) {
                showIcon2();
                ComponentID material1 = recipeComponent.outputItems.get(1).material;
                MaterialModel materialModel = (MaterialModel) Sandship.API().Components().engineReference(material1).modelComponent;

                icon2.setDrawable(BaseComponentProvider.obtainIcon(materialModel.getUiIcon(), Palette.Opacity.OPACITY_70));

                // Overwrites the display name set above, so multi-output recipes show the generic
                // RECIPE text.
                label.updateParamObject(recipeString, 0);

                label.wrapIfPossible();

            } else {
                hideIcon2();
            }
        }

        public static DeviceRecipeSelectButton MAKE() {
            return new DeviceRecipeSelectButton();
        }
    }

    /**
     * On/off toggle on the holographic red-green style; one 120-unit cell shows the off icon at
     * first, and setChecked swaps in the on icon when checked and back when unchecked.
     */
    public static class ExecutionOnOffButton extends BaseButton {

        Image onIcon;
        Image offIcon;

        private final Cell<Image> cell;

        private ExecutionOnOffButton() {
            setStyle(ButtonColor.HOLOGRAPHIC_CIRCULAR_RED_GREEN);

            onIcon = new Image(BaseComponentProvider.obtainIcon(Regions.Coreui.Icons.ICON_UI_ON, Palette.Opacity.OPACITY_100));
            onIcon.setScaling(Scaling.fit);

            offIcon = new Image(BaseComponentProvider.obtainIcon(Regions.Coreui.Icons.ICON_UI_OFF, Palette.Opacity.OPACITY_100));
            offIcon.setScaling(Scaling.fit);

            cell = contentTable.add(offIcon).size(120).padBottom(8);
        }

        @Override
        public void setChecked(boolean isChecked) {
            super.setChecked(isChecked);

            if (isChecked) {
                cell.setActor(onIcon);
            } else {
                cell.setActor(offIcon);
            }
        }

        public static ExecutionOnOffButton MAKE() {
            return new ExecutionOnOffButton();
        }
    }


    /**
     * Yellow holographic finish-now button whose content is a gem price widget. If an obtainer is
     * set, act polls it about once a second and writes the value into that widget.
     */
    public static class HolographicFinishNowButton extends HolographicButtonWithContainer {


        private static final int UPDATE_INTERVAL = 1;
        private DynamicValueObtainer obtainer;


        private float updateTimer = 0;

        public void setObtainer(DynamicValueObtainer obtainer) {
            this.obtainer = obtainer;
        }

        private HolographicFinishNowButton() {
            // The gem widget, preferred size 174 by 88, becomes the content actor above the
            // UPGRADELABEL text; the button is sized 282 by 192.
            super(HolographicStyle.YELLOW, WidgetsLibrary.IconWithTextWidget.GEM_WITH_BACKGROUND().setPrefSize(174, 88), 282, 192,
                    BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.UPGRADELABEL);
        }

        /**
         * Field initializers run after the superclass constructor returns, so content is already
         * assigned when this cast runs.
         */
        private WidgetsLibrary.IconWithTextWidget iconWithTextWidget = (WidgetsLibrary.IconWithTextWidget) content;


        public void updatePriceValue(int value) {
            iconWithTextWidget.updateText(value);
        }

        /**
         * Accumulates frame time; once it reaches UPDATE_INTERVAL (1 second) the timer resets to 0
         * and update polls the obtainer. Resetting to 0 drops the overshoot, so with 0.4-second
         * frames a poll happens every third frame, at 1.2 seconds.
         */
        @Override
        public void act(float delta) {
            super.act(delta);

            updateTimer += delta;

            if (updateTimer >= UPDATE_INTERVAL) {
                updateTimer = 0;
                update();
            }
        }

        private void update() {
            if (obtainer != null) {
                int dynamicValue = obtainer.getDynamicValue();

                this.updatePriceValue(dynamicValue);
            }
        }


        public static HolographicFinishNowButton BUILDING_FINISH_NOW_BUTTON() {
            return new HolographicFinishNowButton();
        }
    }

    /**
     * Holographic button holding any content actor above a centred label. The constructor
     * parameter named contentTable shadows the inherited field, so the inherited table is reached
     * through this.contentTable while the parameter is the actor placed in its first cell.
     */
    public static class HolographicButtonWithContainer extends BaseButton {

        protected final Actor content;
        protected final InternationalLabel label;

        private HolographicButtonWithContainer(HolographicStyle withStyle, Actor contentTable, int w, int h,
                                               BaseLabel.FontStyle fontStyle, BaseLabel.FontColor fontColor, I18NKeys i18N) {
            content = contentTable;

            defaults().expandX();

            setStyle(withStyle.getColor());

            setSize(w, h);
            label = new InternationalLabel(fontStyle, fontColor, i18N);
            label.setAlignment(Align.center);

            this.contentTable.add(contentTable).prefSize(120, 120 + 1);
            this.contentTable.row();
            this.contentTable.add(label).growX().bottom();
            this.contentTable.padBottom(10);

            pad(12, 38, 12, 38);
        }

        /**
         * Icon variant: wraps the descriptor's white icon in an Image and fixes the size at 206 by
         * 192, narrower than the finish-now button.
         */
        private HolographicButtonWithContainer(HolographicStyle withStyle, UIResourceDescriptor descriptor,
                                               BaseLabel.FontStyle fontStyle, BaseLabel.FontColor fontColor, I18NKeys i18N) {
            this(withStyle,
                    new Image(BaseComponentProvider.obtainIcon(descriptor, Palette.MainUIColour.WHITE)),
                    206, 192,
                    fontStyle, fontColor, i18N);
        }


        /**
         * Maps each holographic style to its ButtonColor; a constant without a case falls through
         * the switch to the exception.
         */
        protected enum HolographicStyle {
            GREEN,
            YELLOW;

            public ButtonColor getColor() {
                switch (this) {
                    case GREEN:
                        return ButtonColor.HOLOGRAPHIC_BTN_GREEN_R_20;
                    case YELLOW:
                        return ButtonColor.HOLOGRAPHIC_BTN_YELLOW_R_20;
                }
                throw new GdxRuntimeException("Someone added a new Holographic style, and didn't implement its style. SHAME!");
            }
        }

        public static HolographicButtonWithContainer BUILDING_INFO_BUTTON() {
            return new HolographicButtonWithContainer(HolographicStyle.YELLOW,
                    Regions.Coreui.Icons.ICON_UI_HOLOGRAPHIC_BUILDING_INFO,
                    BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.PROPERTIES);
        }

        public static HolographicButtonWithContainer BUILDING_UPGRADE_BUTTON() {
            return new HolographicButtonWithContainer(HolographicStyle.GREEN,
                    Regions.Coreui.Icons.ICON_UI_HOLOGRAPHIC_UPGRADE,
                    BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.UPGRADELABEL);
        }

        public static HolographicButtonWithContainer BUILDING_INSIDE_BUTTON() {
            return new HolographicButtonWithContainer(HolographicStyle.YELLOW,
                    Regions.Coreui.Icons.ICON_UI_HOLOGRAPHIC_INSIDE,
                    BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.INSIDE);
        }

        public static HolographicButtonWithContainer BUILDING_COLOR_BUTTON() {
            return new HolographicButtonWithContainer(HolographicStyle.YELLOW,
                    Regions.Coreui.Icons.ICON_UI_HOLOGRAPHIC_BUILDING_COLORING,
                    BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.COLOR);
        }

        public static HolographicButtonWithContainer BUIDLING_OUDSIDE_BUTTON() {
            return new HolographicButtonWithContainer(HolographicStyle.YELLOW,
                    Regions.Coreui.Icons.ICON_UI_HOLOGRAPHIC_INSIDE,
                    BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.OUTSIDE);
        }

    }

    /**
     * Row of page navigation buttons, each growing, with 12 units between them. Index-based
     * accessors follow constructor order, so in the glossary preset 0 is back, 1 home, 2 favourite
     * and 3 forward.
     */
    public static class NavigationButtonsWidget extends TableWithPrefSize<NavigationButtonsWidget> {

        private PageNavigationButton[] buttons;

        private NavigationButtonsWidget(PageNavigationButton... buttons) {
            this.buttons = buttons;

            defaults().space(12);

            for (PageNavigationButton button : buttons) {
                add(button).grow();
            }
        }


        public PageNavigationButton getButtonAt(int i) {
            return buttons[i];
        }

        /**
         * Unlike Actor.addListener, attaches the listener to button i rather than to this table;
         * an index outside the array throws.
         */
        public void addListener(int i, ClickListener clickListener) {
            buttons[i].addListener(clickListener);
        }

        public void setChecked(int i, boolean isChecked) {
            buttons[i].setChecked(isChecked);
        }

        public static NavigationButtonsWidget GLOSSARY_DETAIL_NAVIGATION() {
            return new NavigationButtonsWidget(PageNavigationButton.BACK(),
                    PageNavigationButton.HOME(),
                    PageNavigationButton.FAVORITE(),
                    PageNavigationButton.FORWARD()).setPrefSize(716, 121);
        }

    }

    /**
     * Navigation button whose icon alpha shows the checked state while toggleable: 70% checked,
     * 30% unchecked.
     */
    public static class PageNavigationButton extends BaseButton {

        private boolean toggleable = true;
        private final Image icon;

        private PageNavigationButton(UIResourceDescriptor descriptor, MainUIColour mainUIColour, ButtonColor navigationButtonStyle) {

            setStyle(navigationButtonStyle);

            icon = new Image(BaseComponentProvider.obtainIcon(descriptor, mainUIColour));
            contentTable.add(icon);

            // Field initializers have run, so toggleable is true here and the icon starts at 30%
            // alpha; toggleable(false), applied by the orange factories afterwards, stops later
            // setChecked calls from changing it.
            setChecked(false);
        }

        private PageNavigationButton(UIResourceDescriptor descriptor) {
            this(descriptor, MainUIColour.WHITE, ButtonColor.MODULAR_BTN_BROWN_GRADIENT);
        }

        /**
         * Mirrors the icon horizontally about its centre; the BACK factories use this to reuse the
         * right-pointing arrow.
         */
        public PageNavigationButton flipIcon() {
            icon.setScaleX(-1);
            icon.setOrigin(Align.center);

            return this;
        }

        public PageNavigationButton toggleable(boolean value) {
            toggleable = value;
            return this;
        }

        @Override
        public void setChecked(boolean isChecked) {
            super.setChecked(isChecked);

            if (toggleable) {
                if (isChecked) {
                    icon.getColor().a = Opacity.OPACITY_70.getOpacity();
                } else {
                    icon.getColor().a = Opacity.OPACITY_30.getOpacity();
                }
            }
        }

        public static PageNavigationButton BACK() {
            return new PageNavigationButton(Regions.Coreui.Icons.ICON_UI_NAVIGATION_RIGHT).flipIcon();
        }
        public static PageNavigationButton BACK_ORANGE() {
            return new PageNavigationButton(Regions.Coreui.Icons.ICON_UI_NAVIGATION_RIGHT, MainUIColour.DARK_ORANGE , ButtonColor.MODULAR_BTN_ORANGE_TOP).flipIcon()
                    .toggleable(false);
        }

        public static PageNavigationButton FORWARD() {
            return new PageNavigationButton(Regions.Coreui.Icons.ICON_UI_NAVIGATION_RIGHT);
        }
        public static PageNavigationButton FORWARD_ORANGE() {
            return new PageNavigationButton(Regions.Coreui.Icons.ICON_UI_NAVIGATION_RIGHT, MainUIColour.DARK_ORANGE, ButtonColor.MODULAR_BTN_ORANGE_TOP)
                    .toggleable(false);
        }

        public static PageNavigationButton HOME() {
            return new PageNavigationButton(Regions.Coreui.Icons.ICON_UI_NAVIGATION_HOME);
        }

        public static PageNavigationButton FAVORITE() {
            return new PageNavigationButton(Regions.Coreui.Icons.ICON_UI_FAVORITE);
        }
    }

    /**
     * Green buy button: a 65-unit currency icon next to a large value label whose format argument
     * 0 holds the price.
     */
    public static class ShopBuyButton extends BaseButton {

        private final InternationalLabel valueLabel;

        private ShopBuyButton(UIResourceDescriptor descriptor) {
            pad(0);
            setStyle(ButtonColor.BTN_GREEN);

            Table content = new Table();

            Image figure = new Image(BaseComponentProvider.obtainBackground(descriptor));
            figure.setScaling(Scaling.fit);
            content.add(figure).size(56 + 9);

            valueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
            valueLabel.setAlignment(Align.bottom);
            content.add(valueLabel);

            contentTable.add(content).padLeft(35).padRight(35);
        }

        /**
         * Returns this so the factories can chain it onto construction.
         */
        public ShopBuyButton toUpperCase() {
            valueLabel.toUpperCase();
            return this;
        }

        public void updatePriceValue(int value) {
            valueLabel.updateParamObject(value, 0);
        }


        public static ShopBuyButton COIN() {
            return new ShopBuyButton(Regions.Coreui.Icons.ICON_UI_CREDIT).toUpperCase();
        }

        public static ShopBuyButton GEMS() {
            return new ShopBuyButton(Regions.Coreui.Icons.ICON_UI_GEM).toUpperCase();
        }
    }

    /**
     * Price button laid out as text, icon and value in one row; the two constructors let
     * WAREHOUSE_ITEM_UPGRADE use a 46-unit icon while the others use 65.
     */
    public static class SimpleCenterAlignedPriceButton extends BaseButton {
        private final InternationalLabel textLabel;
        private final InternationalLabel valueLabel;

        private SimpleCenterAlignedPriceButton(ButtonColor color, I18NKeys i18nKey, BaseLabel.FontStyle fontStyle, UIResourceDescriptor icon) {
            this(color, i18nKey, fontStyle, icon, 56 + 9);
        }

        private SimpleCenterAlignedPriceButton(ButtonColor color, I18NKeys i18nKey, BaseLabel.FontStyle fontStyle, UIResourceDescriptor icon, int size) {
            pad(0, 5, 0, 5);

            setStyle(color);

            textLabel = new InternationalLabel(fontStyle, BaseLabel.FontColor.WHITE, i18nKey);
            textLabel.toUpperCase();
            textLabel.setAlignment(Align.bottom);
            contentTable.add(textLabel);

            Image figure = new Image(BaseComponentProvider.obtainBackground(icon));
            figure.setScaling(Scaling.fit);
            contentTable.add(figure).padLeft(5).padRight(5).size(size);

            valueLabel = new InternationalLabel(fontStyle, BaseLabel.FontColor.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
            valueLabel.setAlignment(Align.bottomLeft);
            contentTable.add(valueLabel);
        }


        public static SimpleCenterAlignedPriceButton GEM_FOR_CREDITS(I18NKeys i18NKeys) {
            return new SimpleCenterAlignedPriceButton(ButtonColor.MODULAR_BTN_GREEN_GRADIENT_R_20_O_100_B_4, i18NKeys,
                    BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Regions.Coreui.Icons.ICON_UI_GEM);
        }

        public static SimpleCenterAlignedPriceButton GEM(I18NKeys i18NKeys) {
            return new SimpleCenterAlignedPriceButton(ButtonColor.MODULAR_BTN_ORANGE_R_20_O_100_B_4, i18NKeys,
                    BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Regions.Coreui.Icons.ICON_UI_GEM);
        }

        public static SimpleCenterAlignedPriceButton GEM(I18NKeys i18NKeys, ButtonColor buttonColor) {
            return new SimpleCenterAlignedPriceButton(buttonColor, i18NKeys,
                    BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Regions.Coreui.Icons.ICON_UI_GEM);
        }

        public static SimpleCenterAlignedPriceButton GEM_GREEN_BUTTON(I18NKeys i18NKeys) {
            return new SimpleCenterAlignedPriceButton(ButtonColor.MODULAR_BTN_GREEN_GRADIENT_R_20_O_100_B_4, i18NKeys,
                    BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Regions.Coreui.Icons.ICON_UI_GEM);
        }

        public static SimpleCenterAlignedPriceButton WAREHOUSE_ITEM_UPGRADE(I18NKeys i18NKeys) {
            return new SimpleCenterAlignedPriceButton(ButtonColor.UI_GREEN, i18NKeys,
                    BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Regions.Coreui.Icons.ICON_UI_CREDIT, 46);
        }


        public void updatePriceValue(int value) {
            valueLabel.updateParamObject(value, 0);
        }
    }

    /**
     * Price button with a caption, currency icon and value; a zero price can show the FREE label
     * instead, and when an obtainer is set act refreshes the price about once a second.
     */
    public static class PriceButton extends BaseButton {

        private static final int UPDATE_INTERVAL = 1;
        private DynamicValueObtainer obtainer;

        public void setObtainer(DynamicValueObtainer obtainer) {
            this.obtainer = obtainer;
        }

        private float scaleToWidth = 300;
        private float updateTimer = 0;
        private final InternationalLabel textLabel;
        private final InternationalLabel valueLabel;
        /**
         * Holds either valueLabel or freeLabel, chosen by updatePriceValue.
         */
        private final Cell valueCell;
        private final InternationalLabel freeLabel;

        private PriceButton(ButtonColor color, I18NKeys i18nKey, BaseLabel.FontStyle fontStyle, UIResourceDescriptor icon, int rightPad) {
            pad(0);

            setStyle(color);
            textLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, i18nKey);
            textLabel.setAlignment(Align.bottom);
            // Uses the starting scaleToWidth of 300; setScaleToWidth reapplies the scaling with a
            // new width.
            textLabel.setFontScaleForWidth(scaleToWidth);
            // The caption cell is 40% of this button's width, evaluated at layout time, and
            // right-aligned with rightPad before the icon.
            contentTable.add(textLabel).width(Value.percentWidth(0.4f, this)).right().padRight(rightPad).growX();

            Image figure = new Image(BaseComponentProvider.obtainBackground(icon));
            figure.setScaling(Scaling.fit);
            contentTable.add(figure).size(56 + 9);

            valueLabel = new InternationalLabel(fontStyle, BaseLabel.FontColor.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
            valueLabel.setAlignment(Align.bottomLeft);
            valueCell = contentTable.add(valueLabel);
            valueCell.left().growX().padLeft(20);

            // Built once and kept off stage until updatePriceValue swaps it into valueCell.
            freeLabel = new InternationalLabel(fontStyle, BaseLabel.FontColor.WHITE, I18NKeys.FREE_NO_CONTEXT);
        }

        public void setScaleToWidth(float width) {
            scaleToWidth = width;

            textLabel.setFontScaleForWidth(scaleToWidth);
        }

        private PriceButton(ButtonColor color, I18NKeys i18nKey, UIResourceDescriptor icon, int rightPad) {
            this(color, i18nKey, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, icon, rightPad);
        }

        /**
         * rightPad defaults to 50 when not given.
         */
        private PriceButton(ButtonColor color, I18NKeys i18nKey, UIResourceDescriptor icon) {
            this(color, i18nKey, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, icon, 50);
        }

        public PriceButton toUpperCase() {
            textLabel.toUpperCase();
            return this;
        }


        public static PriceButton CRAFT(I18NKeys i18NKeys) {
            return new PriceButton(ButtonColor.MODULAR_BTN_GREEN_GRADIENT_R_20_O_100_B_4, i18NKeys, Regions.Coreui.Icons.ICON_UI_EVERSTONE).toUpperCase();
        }

        public static PriceButton COIN(I18NKeys i18NKeys) {
            return new PriceButton(ButtonColor.MODULAR_BTN_GREEN_R_20_O_100_B_4, i18NKeys, Regions.Coreui.Icons.ICON_UI_CREDIT).toUpperCase();
        }

        public static PriceButton EVERTSONE(I18NKeys i18NKeys) {
            return new PriceButton(ButtonColor.MODULAR_BTN_GREEN_GRADIENT_R_20_O_100_B_4, i18NKeys, Regions.Coreui.Icons.ICON_UI_EVERSTONE, 0).toUpperCase();
        }

        public static PriceButton COIN_RESEARCH(I18NKeys i18NKeys) {
            return new PriceButton(ButtonColor.MODULAR_BTN_DARK_BLUE_R_10_O_100_B_5, i18NKeys, Regions.Coreui.Icons.ICON_UI_CREDIT).toUpperCase();
        }

        public static PriceButton GEM(I18NKeys i18NKeys) {
            return new PriceButton(ButtonColor.MODULAR_BTN_YELLOW_GRADIENT_R_20_O_100, i18NKeys, Regions.Coreui.Icons.ICON_UI_GEM);
        }

        public static PriceButton GEM_POPUP(I18NKeys i18NKeys) {
            return new PriceButton(ButtonColor.MODULAR_GENERIC_ORANGE, i18NKeys, Regions.Coreui.Icons.ICON_UI_GEM, 24);
        }

        public static PriceButton COIN_BUILDING_INFO(I18NKeys i18NKeys) {
            return new PriceButton(ButtonColor.MODULAR_BTN_GREEN_R_20_O_100_B_4, i18NKeys,
                    BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Regions.Coreui.Icons.ICON_UI_CREDIT, 30).toUpperCase();
        }

        public static PriceButton GEM_BUILDING_INFO(I18NKeys i18NKeys) {
            return new PriceButton(ButtonColor.MODULAR_BTN_ORANGE_R_20_O_100_B_4, i18NKeys,
                    BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Regions.Coreui.Icons.ICON_UI_GEM, 20).toUpperCase();
        }


        /**
         * The one-argument form always allows the FREE label for zero, and it is the form the
         * polling update uses.
         */
        public void updatePriceValue(int price) {
            updatePriceValue(price, true);
        }

        /**
         * A value of 0 with showFreeLabels puts freeLabel in the cell; any other value, or 0 with
         * showFreeLabels false, puts valueLabel back and writes the number, so the latter shows 0.
         */
        public void updatePriceValue(int value, boolean showFreeLabels) {
            if (value == 0 && showFreeLabels) {
                valueCell.setActor(freeLabel);
            } else {
                valueCell.setActor(valueLabel);
                valueLabel.updateParamObject(value, 0);
            }
        }

        /**
         * affordable false paints the value red, and true paints it white. The colour is set on
         * valueLabel even while freeLabel is showing, so it applies once a nonzero value returns.
         */
        public void updatePriceValue(int value, boolean showFreeLabels, boolean affordable) {
            updatePriceValue(value, showFreeLabels);
            if (!affordable) {
                valueLabel.setFontColor(BaseLabel.FontColor.RED);
            } else {
                valueLabel.setFontColor(BaseLabel.FontColor.WHITE);
            }
        }



        /**
         * Same once-a-second polling as HolographicFinishNowButton; each poll goes through
         * updatePriceValue(int), so a polled 0 shows FREE.
         */
        @Override
        public void act(float delta) {
            super.act(delta);

            updateTimer += delta;

            if (updateTimer >= UPDATE_INTERVAL) {
                updateTimer = 0;
                update();
            }
        }

        private void update() {
            if (obtainer != null) {
                int dynamicValue = obtainer.getDynamicValue();

                this.updatePriceValue(dynamicValue);
            }
        }
    }


    /**
     * Icon and value only: the icon cell right-aligns and the value cell left-aligns, and both
     * grow equally, so the pair meets at the button's centre whatever the number's width.
     */
    public static class PriceButtonWithoutText extends BaseButton {
        private final InternationalLabel valueLabel;

        private PriceButtonWithoutText(ButtonColor color, BaseLabel.FontStyle fontStyle, UIResourceDescriptor icon) {
            pad(0);

            setStyle(color);

            contentTable.center();

            Image figure = new Image(BaseComponentProvider.obtainBackground(icon));
            figure.setScaling(Scaling.fit);

            valueLabel = new InternationalLabel(fontStyle, BaseLabel.FontColor.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);

            Cell imageCell = contentTable.add(figure).size(56 + 9);
            contentTable.add(valueLabel).left().growX();

            imageCell.right().growX();
        }

        public static PriceButtonWithoutText GEM_COLOR_SHOP() {
            return new PriceButtonWithoutText(ButtonColor.MODULAR_BTN_BLUE_R_20_O_100_B_4, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Regions.Coreui.Icons.ICON_UI_GEM);
        }

        public void updatePriceValue(int value) {
            valueLabel.updateParamObject(value, 0);
        }
    }


    /**
     * Table wrapping one resize-arrow image; it reports the image's size as its own width and
     * height and rotates only the image.
     */
    public static class InterpolatingResizeButtonRight extends Table {
        private final Image resizeRight;

        public InterpolatingResizeButtonRight() {
            resizeRight = new Image(BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_RESIZE_RIGHT, Palette.Opacity.OPACITY_100));
            resizeRight.setScaling(Scaling.fit);
            add(resizeRight);
        }

        /**
         * Rotation is applied to the image about its centre, not to the table; the origin is
         * recomputed on each call so it follows the image's size after layout.
         */
        @Override
        public void setRotation(float degrees) {
            resizeRight.setOrigin(resizeRight.getWidth() / 2f, resizeRight.getHeight() / 2f);
            resizeRight.setRotation(degrees);
        }

        /**
         * Minimum width is the image's preferred width, so a layout never squeezes the table below
         * the icon.
         */
        @Override
        public float getMinWidth() {
            return resizeRight.getPrefWidth();
        }

        @Override
        public float getWidth() {
            return resizeRight.getWidth();
        }

        @Override
        public float getHeight() {
            return resizeRight.getHeight();
        }
    }

    /**
     * Resize handle that cross-fades from a two-way arrow to a one-way arrow through
     * setTransition, with an option to snap to either end.
     */
    public static class InterpolatingResizeButton extends Table {

        private final Image resizeBoth;
        private final Image resizeRight;
        private boolean discret;


        public InterpolatingResizeButton() {
            resizeBoth = new Image(BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_RESIZE, Opacity.OPACITY_50));
            resizeBoth.setScaling(Scaling.fit);

            resizeRight = new Image(BaseComponentProvider.obtainBackground(Regions.Coreui.Icons.ICON_UI_RESIZE_RIGHT, Opacity.OPACITY_50));
            // Mirrored horizontally; with the origin at its default of 0, the mirrored image draws
            // to the left of its x, which positionChanged compensates for.
            resizeRight.setScaleX(-1f);
            resizeRight.setScaling(Scaling.fit);

            add(resizeBoth);
            // Added with addActor rather than add, so the table's layout does not place this
            // image; positionChanged positions it over the two-way arrow.
            addActor(resizeRight);

            setTransition(0);
        }

        @Override
        protected void positionChanged() {
            super.positionChanged();
            // Shifting x by the image's width makes the mirrored image, which extends leftwards
            // from x, cover the same area as the two-way arrow.
            resizeRight.setX(resizeBoth.getX() + resizeRight.getWidth());
        }

        @Override
        public void setTouchable(Touchable touchable) {
            super.setTouchable(touchable);

            // The null check covers calls made before the images exist, such as during Table's own
            // construction.
            if (resizeBoth != null) {
                resizeBoth.setTouchable(touchable);
                resizeRight.setTouchable(touchable);
            }
        }

        /**
         * Clamps to 0..1 and, in discrete mode, floors, so only 1 shows the one-way arrow.
         * Example: 0.6 gives alpha 0.4 to the two-way arrow and 0.6 to the other; in discrete mode
         * 0.6 floors to 0 and only the two-way arrow shows.
         */
        public void setTransition(float value) {
            value = MathUtils.clamp(value, 0, 1);
            if (discret) {
                value = MathUtils.floor(value);
            }
            resizeBoth.getColor().a = 1.0f - value;
            resizeRight.getColor().a = value;
        }

        /**
         * As in the right-arrow variant, size queries report the image rather than the table.
         */
        @Override
        public float getMinWidth() {
            return resizeBoth.getPrefWidth();
        }

        @Override
        public float getWidth() {
            return resizeBoth.getWidth();
        }

        @Override
        public float getHeight() {
            return resizeBoth.getHeight();
        }

        /**
         * Applies from the next setTransition call; the current alphas stay as they are.
         */
        public void discretize(boolean discret) {
            this.discret = discret;
        }
    }

    /**
     * Label plus one slot that shows one button from an ordered map at a time; a click on the
     * shown button advances to the next active key in map order, wrapping to the first, swaps that
     * key's button in and tells the listener.
     */
    public static class CircularButton<T extends BaseButton, E extends SorterEnum> extends Table {
        public interface CircularButtonListener<E extends SorterEnum> {
            void valueChanged(E value);
        }

        private CircularButtonListener<E> circularButtonListener;
        /**
         * Starts with every map key; updateActiveTypes replaces it with a non-empty set, and next
         * skips keys outside it.
         */
        private ObjectSet<E> activeTypes = new ObjectSet<>();

        private InternationalLabel label;
        OrderedMap<E, T> circularTypeLabelMap;

        private float maxWidth;
        /**
         * Sum of the horizontal padding and spacing, 8 + 7 = 15, subtracted when capping the label
         * width.
         */
        private int paddings;
        private E currentType;

        private final Cell<T> circularCell;

        private CircularButton(InternationalLabel label, OrderedMap<E, T> typeLabelMap, float w) {
            this.label = label;
            this.circularTypeLabelMap = typeLabelMap;
            this.maxWidth = w;

            left();

            Table subTable = new Table();

            padLeft(8);
            paddings += 8;

            defaults().space(7);
            paddings += 7;

            setBackground(BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Opacity.OPACITY_30, MainUIColour.BLACK));

            // One listener instance is shared by every button in the map; only the button
            // currently in the slot is on stage to receive clicks.
            ClickListener clickListener = new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    next();
                }
            };

            // The widest preferred width among the buttons sizes the slot, so swapping buttons
            // does not change the layout width.
            float maxButtonWidth = 0;

            for (int i = 0; i < typeLabelMap.orderedKeys().size; i++) {
                E t = typeLabelMap.orderedKeys().get(i);

                BaseButton button = typeLabelMap.get(t);

                final float prefWidth = button.getPrefWidth();
                if (prefWidth > maxButtonWidth) {
                    maxButtonWidth = prefWidth;
                }

                button.addListener(clickListener);
                activeTypes.add(t);
            }

            // The first key in insertion order is shown at start.
            currentType = typeLabelMap.orderedKeys().first();
            circularCell = subTable.add(typeLabelMap.get(currentType)).grow();
            label.setEllipsis(".");
            label.setAlignment(Align.center);

            // Label width is capped at the total minus slot and paddings: with w 480, a widest
            // button of 200 and paddings 15, the label gets at most 265.
            add(label).maxWidth(w - maxButtonWidth - paddings).grow();
            add(subTable).prefWidth(maxButtonWidth).grow().right();
        }

        public void setCircularButtonListener(CircularButtonListener<E> circularButtonListener) {
            this.circularButtonListener = circularButtonListener;
        }

        /**
         * Reports the width given at construction, so parent layouts treat it as this widget's
         * maximum.
         */
        @Override
        public float getMaxWidth() {
            return maxWidth;
        }

        /**
         * After a normal layout, a label narrower than its preferred width has its cell fixed to
         * that width and the hierarchy invalidated, so the next pass lays out around the shortened
         * label.
         */
        @Override
        public void layout() {
            super.layout();

            if (label.getWidth() < label.getPrefWidth()) {
                getCell(label).width(label.getWidth());
                invalidateHierarchy();
            }
        }

        /**
         * Shows t's button and makes t current without notifying the listener, unlike a click.
         */
        public void setSortType(E t) {
            circularCell.setActor(circularTypeLabelMap.get(t));
            currentType = t;
        }

        /**
         * Advances until a key in activeTypes is found. Example: keys TYPE, RARITY, PRICE,
         * CAMPAIGN_DATE with active {TYPE, PRICE} and TYPE current: RARITY is skipped, and PRICE
         * is shown and reported.
         */
        private void next() {
            E nextValue = getNextValue();
            while (!activeTypes.contains(nextValue)) {
                nextValue = getNextValue();
            }

            setSortType(nextValue);

            if (circularButtonListener != null) {
                circularButtonListener.valueChanged(nextValue);
            }
        }

        /**
         * Moves currentType itself to the key after the current one, wrapping from the last to the
         * first, and returns it; returns null only when currentType is not a key in the map.
         */
        private E getNextValue() {
            for (int i = 0; i < circularTypeLabelMap.orderedKeys().size; i++) {
                final E t = circularTypeLabelMap.orderedKeys().get(i);

                if (t.equals(currentType)) {
                    if (i == circularTypeLabelMap.size - 1) {
                        currentType = circularTypeLabelMap.orderedKeys().first();
                    } else {
                        currentType = circularTypeLabelMap.orderedKeys().get(i + 1);
                    }

                    return currentType;
                }
            }

            return null;
        }

        /**
         * Null or empty sets are ignored, keeping the previous set; the current type stays as it
         * is even if no longer active, and the next click moves on to an active one.
         */
        public void updateActiveTypes(ObjectSet<E> activeTypes) {
            if (activeTypes == null || activeTypes.size <= 0) {
                return;
            }

            this.activeTypes.clear();

            this.activeTypes.addAll(activeTypes);

            layout();
        }
    }

    /**
     * Language row with a hidden check mark and a flag image; when checked it shows the mark and
     * stops taking touches, so the chosen language cannot be pressed again until it is unchecked.
     */
    public static class LanguageButton extends BaseButton {

        private final Table checkmarkTable;
        private boolean transform;
        private float scaleX;
        private float scaleY;


        private LanguageButton(ButtonColor style, UIResourceDescriptor icon) {
            setStyle(style);

            Image image = new Image(BaseComponentProvider.obtainDrawable(icon, Palette.MainUIColour.WHITE.getColourValue()));
            Image checkMark = new Image(BaseComponentProvider.obtainIcon(Regions.Coreui.Icons.ICON_UI_CHECK_BIG, MainUIColour.GREEN));


            checkmarkTable = new Table();
            checkmarkTable.add(checkMark);
            checkmarkTable.setVisible(false);

            contentTable.add(checkmarkTable).width(38).height(38).padLeft(38).left();
            contentTable.add(image).expandX().left().padLeft(35);

            // Overrides the up and checked backgrounds on the style object returned by getStyle:
            // black at 20% unchecked, dark blue at 60% checked.
            Button.ButtonStyle buttonStyle = getStyle();
            buttonStyle.checked = BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Opacity.OPACITY_60, MainUIColour.DARK_BLUE);
            buttonStyle.up = BaseComponentProvider.obtainBackground(Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Opacity.OPACITY_20, MainUIColour.BLACK);

            setTransform(true);
            setOrigin(Align.center);
        }

        /**
         * Replaces the superclass hook with a press animation: touch down saves the scale and
         * transform flag and shrinks to 95% over 0.3 seconds with swing-out; touch up scales back
         * to the saved values and then restores the transform flag.
         */
        @Override
        protected void addDefaultListeners() {

            addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // A disabled button refuses the touch, so this listener gets no touchUp for
                    // it; a non-reactive button keeps normal click handling but skips the
                    // animation.
                    if (isDisabled()) return false;
                    if (!reactive) return super.touchDown(event, x, y, pointer, button);
                    transform = isTransform();
                    // Example: from scale 1.0 the press animates to 0.95, and release returns to
                    // the saved 1.0.
                    scaleX = getScaleX();
                    scaleY = getScaleY();
                    // transform is enabled for the press animation and restored on release
                    setTransform(true);

                    addAction(Actions.scaleTo(getScaleX() * 0.95f, getScaleY() * 0.95f, 0.3f, Interpolation.swingOut));
                    // Origin at the centre so the scaling shrinks toward the middle rather than
                    // the bottom-left corner.
                    setOrigin(getWidth() / 2, getHeight() / 2);
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (isDisabled()) return;
                    super.touchUp(event, x, y, pointer, button);
                    if (!reactive) return;
                    setOrigin(getWidth() / 2, getHeight() / 2);
                    addAction(Actions.sequence(Actions.scaleTo(scaleX, scaleY, 0.3f, Interpolation.swingOut), Actions.run(new Runnable() {
                        public void run() {
                            setTransform(transform);
                        }
                    })));
                }
            });

        }


        @Override
        public void setChecked(boolean isChecked) {
            super.setChecked(isChecked);

            if (isChecked) {
                setTouchable(Touchable.disabled);
            } else {
                setTouchable(Touchable.enabled);
            }

            checkmarkTable.setVisible(isChecked);
        }

        public static LanguageButton LANGUAGE_BUTTON(UIResourceDescriptor icon) {
            return new LanguageButton(ButtonColor.UI_DARK_BLUE_OPACITY_60, icon);
        }
    }

    /**
     * Vote arrow button; the icon is fully opaque when checked and at 50% when not, starting
     * unchecked.
     */
    public static class VoteButton extends BaseButton {
        private final Image icon;

        public VoteButton(ButtonColor style, UIResourceDescriptor descriptor) {
            setStyle(style);

            icon = new Image(BaseComponentProvider.obtainIcon(descriptor, Palette.Opacity.OPACITY_100));
            contentTable.add(icon);

            setChecked(false);
        }

        public static VoteButton UP_LIGHT() {
            return new VoteButton(ButtonColor.MODULAR_HALF_CIRCLE_LIGHT_R10_TOP, Regions.Coreui.Icons.ICON_UI_VOTE_UP);
        }

        public static VoteButton DOWN_LIGHT() {
            return new VoteButton(ButtonColor.MODULAR_HALF_CIRCLE_LIGHT_R10_BOTTOM, Regions.Coreui.Icons.ICON_UI_VOTE_DOWN);
        }

        public static VoteButton UP_DARK() {
            return new VoteButton(ButtonColor.MODULAR_HALF_CIRCLE_DARK_R10_TOP, Regions.Coreui.Icons.ICON_UI_VOTE_UP);
        }

        public static VoteButton DOWN_DARK() {
            return new VoteButton(ButtonColor.MODULAR_HALF_CIRCLE_DARK_R10_BOTTOM, Regions.Coreui.Icons.ICON_UI_VOTE_DOWN);
        }

        @Override
        public void setChecked(boolean isChecked) {
            super.setChecked(isChecked);

            if (isChecked) {
                this.icon.getColor().a = Palette.Opacity.OPACITY_100.getOpacity();
            } else {
                this.icon.getColor().a = Palette.Opacity.OPACITY_50.getOpacity();
            }
        }
    }

    /**
     * Yes/no puzzle rating button: a 120-unit like icon, flipped upside down for NO, next to a
     * large label; the factories then tune cell padding for each orientation.
     */
    public static class PuzzleLikeButton extends BaseButton {

        private Cell<Image> iconCell;
        private Cell<InternationalLabel> labelCell;

        private PuzzleLikeButton(I18NKeys i18NKey, boolean flipped) {
            setStyle(ButtonColor.MODULAR_BTN_BLUE_R_20_O_100_B_4);

            Image icon = new Image(BaseComponentProvider.obtainIcon(Regions.Coreui.Icons.ICON_UI_LIKE, Palette.Opacity.OPACITY_70));
            icon.setScaling(Scaling.fit);
            icon.setOrigin(icon.getWidth() / 2, icon.getHeight() / 2);
            // scaleY -1 about the centre origin set above turns the thumb upside down.
            icon.setScaleY(flipped ? -1 : 1);
            iconCell = add(icon).padLeft(31).size(120);

            InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, i18NKey);
            label.setAlignment(Align.bottomLeft);
            labelCell = add(label).expandY();
        }

        public static PuzzleLikeButton YES() {
            PuzzleLikeButton button = new PuzzleLikeButton(I18NKeys.PUZZLE_BUTTON_YES, false);
            // Padding order is top, left, bottom, right; YES uses 7, 26, 7, 0 and pads the label
            // 26 on the right.
            button.iconCell.pad(7, 26, 7, 0);
            button.labelCell.padRight(26);

            return button;
        }

        public static PuzzleLikeButton NO() {
            PuzzleLikeButton button = new PuzzleLikeButton(I18NKeys.PUZZLE_BUTTON_NO, true);
            // NO shifts the flipped icon down with 14 top and no bottom padding, and uses 31 on
            // the outer sides.
            button.iconCell.pad(14, 31, 0, 0);
            button.labelCell.padRight(31);

            return button;
        }
    }

    /**
     * Booster or craft button with a 56-unit booster icon and a centred label placed straight into
     * the button table.
     */
    public static class CraftingButton extends BaseButton {

        private Cell<InternationalLabel> labelCell;

        private CraftingButton(I18NKeys i18NKey) {
            setStyle(ButtonColor.MODULAR_BTN_DARK_BLUE_R_20_O_80_B_5);

            defaults().space(10);
            {
                padLeft(33);
                padRight(27);
            }

            // Removes every child and cell the table already holds, including anything the
            // superclass added, so the icon and label below are the button's only content.
            clearChildren();

            Image icon = new Image(BaseComponentProvider.obtainIcon(Regions.Coreui.Icons.ICON_UI_BOOSTERS, Palette.Opacity.OPACITY_100));
            icon.setScaling(Scaling.fit);
            icon.setOrigin(icon.getWidth() / 2, icon.getHeight() / 2);
            icon.setAlign(Align.left);
            add(icon).size(56);

            InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, i18NKey);
            label.setAlignment(Align.center);
            labelCell = add(label).growX();
        }

        public static CraftingButton ADD_BOOSTER() {
            CraftingButton craftingButton = new CraftingButton(I18NKeys.ADD_BOOSTER);
            // Adds 50 units of right padding to the label cell, moving its centred text left of
            // the button centre.
            craftingButton.labelCell.padRight(50);

            return craftingButton;
        }

        public static CraftingButton CRAFT() {
            return new CraftingButton(I18NKeys.CRAFT);
        }
    }

    /**
     * Label-only button used across dialogs and as the items of CircularButton. Every constructor
     * makes the label upper case, centred, ellipsized and at the given alpha, and adds it with
     * minWidth 0 so the cell can shrink below the text's width.
     */
    public static class TextButton extends BaseButton {
        protected final InternationalLabel label;

        /**
         * Default form: 44 bold at full opacity; args become the label's format arguments.
         */
        private TextButton(ButtonColor color, I18NKeys string, Object... args) {
            this(color, string, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Opacity.OPACITY_100, args);
        }

        /**
         * Takes an already built InternationalString instead of a key and arguments.
         */
        private TextButton(ButtonColor color, InternationalString string,
                           BaseLabel.FontStyle fontStyle, Opacity opacity) {
            setStyle(color);

            label = new InternationalLabel(fontStyle, BaseLabel.FontColor.WHITE, string);
            label.toUpperCase();
            label.setAlignment(Align.center);
            label.setEllipsis(true);
            label.getColor().a = opacity.getOpacity();

            contentTable.add(label).padLeft(5).padRight(5).grow().minWidth(0);
        }

        /**
         * Puts the font style before the key; used by factories that pass a style but no opacity.
         */
        private TextButton(ButtonColor color, BaseLabel.FontStyle fontStyle, I18NKeys string, Object... args) {
            this(color, string, fontStyle, Opacity.OPACITY_100, args);
        }

        private TextButton(ButtonColor color, I18NKeys string, BaseLabel.FontStyle fontStyle, Opacity opacity, Object... args) {
            setStyle(color);

            label = new InternationalLabel(fontStyle, BaseLabel.FontColor.WHITE, string, args);
            label.toUpperCase();
            label.setAlignment(Align.center);
            label.setEllipsis(true);
            label.getColor().a = opacity.getOpacity();

            contentTable.add(label).padLeft(5).padRight(5).grow().minWidth(0);
        }

        public void setText(InternationalString string) {
            label.updateParamObject(string, 0);
        }

        public static TextButton BLUE_GRADIENT(I18NKeys string, BaseLabel.FontStyle fontStyle) {
            return new TextButton(ButtonColor.BTN_BUE_GRADIENT, string, fontStyle, Opacity.OPACITY_100);
        }

        public static TextButton GREEN(I18NKeys string, Object... args) {
            return new TextButton(ButtonColor.MODULAR_BTN_GREEN_R_20_O_100_B_4, string, args);
        }

        public static TextButton GREEN_GRADIENT(I18NKeys string) {
            return new TextButton(ButtonColor.MODULAR_BTN_GREEN_GRADIENT_R_20_O_100_B_4, string);
        }

        public static TextButton GREEN_30(I18NKeys string) {
            return new TextButton(ButtonColor.MODULAR_BTN_GREEN_R_20_O_100_B_4, string, BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Opacity.OPACITY_100);
        }

        public static TextButton GREEN_34(I18NKeys string) {
            return new TextButton(ButtonColor.MODULAR_BTN_GREEN_R_20_O_100_B_4, string, BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Opacity.OPACITY_100);
        }

        public static TextButton BLUE(I18NKeys string) {
            return new TextButton(ButtonColor.MODULAR_BTN_BLUE_R_20_O_100_B_4, string);
        }

        public static TextButton BLUE_30_BOLD_R_20(I18NKeys string, Object... args) {
            return new TextButton(ButtonColor.MODULAR_BTN_BLUE_R_20_O_100_B_4, string, BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Opacity.OPACITY_100, args);
        }


        public static TextButton BLUE_34(I18NKeys string, Object... args) {
            return new TextButton(ButtonColor.MODULAR_BTN_BLUE_R_20_O_100_B_4, string, BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Opacity.OPACITY_100, args);
        }

        public static TextButton DARK_BLUE_OPACITY(I18NKeys string) {
            return new TextButton(ButtonColor.MODULAR_BTN_DARK_BLUE_R_10_O_30_B_4, string, BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Opacity.OPACITY_100);
        }

        public static TextButton DARK_BLUE_OPACITY_24(I18NKeys string) {
            return new TextButton(ButtonColor.MODULAR_BTN_DARK_BLUE_R_10_O_30_B_4, BaseLabel.FontStyle.NEW_SIZE_24_BOLD, string);
        }

        public static TextButton DARK_BLUE_SIMPLE_BOLD(I18NKeys string) {
            return new TextButton(ButtonColor.UI_DARK_BLUE, BaseLabel.FontStyle.NEW_SIZE_30_BOLD, string);
        }

        public static TextButton DARK_BLUE_SIMPLE_BOLD_24_R_10(I18NKeys string, Object... args) {
            return new TextButton(ButtonColor.UI_DARK_BLUE_10, BaseLabel.FontStyle.NEW_SIZE_24_BOLD, string, args);
        }
        public static TextButton GREEN_SIMPLE_BOLD_24(I18NKeys string, Object... args) {
            return new TextButton(ButtonColor.UI_GREEN, BaseLabel.FontStyle.NEW_SIZE_24_BOLD, string, args);
        }

        public static TextButton DARK_BLUE_SIMPLE(I18NKeys string, BaseLabel.FontStyle fontStyle) {
            return new TextButton(ButtonColor.UI_DARK_BLUE, string, fontStyle, Opacity.OPACITY_100);
        }

        public static TextButton DARK_BLUE_SIMPLE_OPACITY_80(I18NKeys string) {
            return new TextButton(ButtonColor.UI_DARK_BLUE_OPACITY_80, string, BaseLabel.FontStyle.NEW_SIZE_30, Opacity.OPACITY_100);
        }

        public static TextButton DARK_BLUE_R_10(I18NKeys string, BaseLabel.FontStyle fontStyle, Object... args) {
            return new TextButton(ButtonColor.MODULAR_BTN_DARK_BLUE_R_10_O_100_B_5, string, fontStyle, Opacity.OPACITY_100, args);
        }
        public static TextButton DARK_BLUE_R_20(I18NKeys string, BaseLabel.FontStyle fontStyle, Object... args) {
            return new TextButton(ButtonColor.MODULAR_BTN_DARK_BLUE_R_20_O_100_B_5, string, fontStyle, Opacity.OPACITY_100, args);
        }

        public static TextButton DARK_BLUE_R_20(I18NKeys string, BaseLabel.FontStyle fontStyle) {
            return new TextButton(ButtonColor.MODULAR_BTN_DARK_BLUE_R_20_O_100_B_5, string, fontStyle, Opacity.OPACITY_100);
        }
        public static TextButton RED_R_20(I18NKeys string, BaseLabel.FontStyle fontStyle) {
            return new TextButton(ButtonColor.MODULAR_BTN_RED_R_20_O_100_B_5, string, fontStyle, Opacity.OPACITY_100);
        }

        public static TextButton GREY(I18NKeys string, Object... args) {
            return new TextButton(ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, string, BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Opacity.OPACITY_100, args);
        }

        public static TextButton GREY(I18NKeys string, BaseLabel.FontStyle fontStyle) {
            return new TextButton(ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, string, fontStyle, Opacity.OPACITY_100);
        }

        public static TextButton GREY(I18NKeys string, BaseLabel.FontStyle fontStyle, Object... args) {
            return new TextButton(ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4, string, fontStyle, Opacity.OPACITY_100, args);
        }

        /**
         * Shortcut for DARK_BLUE_R_10 in 30 bold.
         */
        public static TextButton DARK_BLUE(I18NKeys string, Object... args) {
            return DARK_BLUE_R_10(string, BaseLabel.FontStyle.NEW_SIZE_30_BOLD, args);
        }

        public static TextButton DARK_BLUE(I18NKeys string, BaseLabel.FontStyle fontStyle) {
            return DARK_BLUE_R_10(string, fontStyle);
        }

        public static TextButton DARK_BLUE_R20(I18NKeys string) {
            return DARK_BLUE_R_20(string, BaseLabel.FontStyle.NEW_SIZE_30_BOLD);
        }

        public static TextButton DARK_BLUE_OPACITY(InternationalString string) {
            return new TextButton(ButtonColor.MODULAR_BTN_DARK_BLUE_R_10_O_30_B_4, string, BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Opacity.OPACITY_70);
        }

        public static TextButton OK() {
            return GREEN(I18NKeys.DIALOG_OK);
        }

        public static TextButton OK_BLUE() {
            return BLUE(I18NKeys.DIALOG_OK);
        }

        public static TextButton OK_SMALL() {
            return new TextButton(ButtonColor.MODULAR_BTN_GREEN_R_20_O_100_B_4, BaseLabel.FontStyle.NEW_SIZE_34_BOLD, I18NKeys.DIALOG_OK);
        }


        public static TextButton OK_GREEN() {
            return new TextButton(ButtonColor.MODULAR_BTN_GREEN_R_20_O_100_B_4, I18NKeys.DIALOG_OK, BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Opacity.OPACITY_100);
        }

        public static TextButton SAVE_AND_EXIT_GREEN() {
            return new TextButton(ButtonColor.MODULAR_BTN_GREEN_R_20_O_100_B_4, I18NKeys.UNDERWELL_SAVE_AND_EXIT, BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Opacity.OPACITY_100);
        }

        public static TextButton CANCEL_BLUE() {
            return new TextButton(ButtonColor.MODULAR_BTN_BLUE_R_20_O_100_B_4, I18NKeys.CANCELBUTTONLABEL, BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Opacity.OPACITY_60);
        }

        public static TextButton CLAIM() {
            return new TextButton(ButtonColor.MODULAR_BTN_GREEN_R_20_O_100_B_4, BaseLabel.FontStyle.NEW_SIZE_30_BOLD, I18NKeys.CLAIMBUTTONLABEL);
        }

        public static TextButton NOTIFY() {
            return new TextButton(ButtonColor.MODULAR_BTN_GREEN_R_20_O_100_B_4, BaseLabel.FontStyle.NEW_SIZE_30_BOLD, I18NKeys.PUZZLE_BUTTON_NOTIFY);

        }

        public static TextButton UPGRADE(I18NKeys i18NKeys) {
            return new TextButton(ButtonColor.MODULAR_BTN_GREEN_GRADIENT_R_20_O_100_B_4, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, i18NKeys);
        }


        public static TextButton DARK_BLUE_DIALOG(I18NKeys i18NKeys, Object... args) {
            return new TextButton(ButtonColor.MODULAR_BTN_DARK_BLUE_R_20_O_80_B_5, BaseLabel.FontStyle.NEW_SIZE_34_BOLD, i18NKeys, args);
        }

        public static TextButton DARK_RED_DIALOG(I18NKeys i18NKeys, Object... args) {
            return new TextButton(ButtonColor.MODULAR_BTN_RED_R_20_O_100_B_5, BaseLabel.FontStyle.NEW_SIZE_34_BOLD, i18NKeys, args);
        }

        public static TextButton GREEN_DIALOG(I18NKeys i18NKeys, Object... args) {
            return new TextButton(ButtonColor.MODULAR_BTN_GREEN_R_20_O_100_B_4, BaseLabel.FontStyle.NEW_SIZE_34_BOLD, i18NKeys, args);
        }


        public static TextButton BLUE_GRADIENT_WITH_BG(I18NKeys i18NKeys) {
            return new TextButton(ButtonColor.MODULAR_BTN_BLUE_GRADIENT_R_20_O_100, i18NKeys);
        }


        public static TextButton GREEN_GRADIENT_WITH_BG(I18NKeys i18NKeys) {
            return new TextButton(ButtonColor.MODULAR_BTN_GREEN_GRADIENT_R_20_O_100, i18NKeys);
        }

        public static TextButton YELLOW_GRADIENT_WITH_BG(I18NKeys i18NKeys) {
            return new TextButton(ButtonColor.MODULAR_BTN_YELLOW_GRADIENT_R_20_O_100, i18NKeys);
        }

        public static TextButton YELLOW_GRADIENT(I18NKeys i18NKeys) {
            return new TextButton(ButtonColor.MODULAR_GENERIC_ORANGE, i18NKeys);
        }

        /**
         * Green button whose TEXT_VALUE label shows o as its only argument.
         */
        public static TextButton TEXT_VALUE(Object o) {
            return GREEN(I18NKeys.TEXT_VALUE, o);
        }


        /**
         * Transparent tab whose text is the given Translatable as argument 0, in regular 30
         * weight.
         */
        public static TextButton FULL_SCREEN_BASIC_TAB(Translatable translatable) {
            return new TextButton(ButtonColor.TRANSPARENT, I18NKeys.TEXT_VALUE, BaseLabel.FontStyle.NEW_SIZE_30, Opacity.OPACITY_100, translatable);
        }

        public static TextButton UPGRADE_DEVICE() {
            return new TextButton(ButtonColor.MODULAR_BTN_GREEN_R_20_O_100_B_4, BaseLabel.FontStyle.NEW_SIZE_30_BOLD, I18NKeys.UPGRADE_DEVICE);
        }

        public static TextButton ORANGE_TRANSPARENT(I18NKeys upgradeLabel) {
            return new TextButton(ButtonColor.MODULAR_BTN_ORANGE_R_20_O_100_B_4, upgradeLabel, BaseLabel.FontStyle.NEW_SIZE_30, Opacity.OPACITY_100);
        }

        public static TextButton SMART_NOTIF_BUTTON(I18NKeys i18NKeys) {
            return new TextButton(ButtonColor.HOLOGRAPHIC_BTN_GREEN_R_10, i18NKeys, BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Opacity.OPACITY_100);
        }

        /**
         * These updateText overloads and setText all write format argument 0 of the label,
         * differing only in the argument's type.
         */
        public void updateText(int value) {
            label.updateParamObject(value, 0);
        }

        public void updateText(String text) {
            label.updateParamObject(text, 0);
        }

        public void updateText(InternationalString text) {
            label.updateParamObject(text, 0);
        }
    }

    /**
     * Button showing one white-tinted image from the descriptor; flip mirrors it horizontally
     * about its centre.
     */
    public static class BaseImageButton extends BaseButton {

        private Image image;

        public BaseImageButton(ButtonColor style, UIResourceDescriptor descriptor) {
            setStyle(style);

            image = new Image(BaseComponentProvider.obtainDrawable(descriptor, Palette.MainUIColour.WHITE.getColourValue()));
            contentTable.add(image);
        }

        public void flip() {
            image.setOrigin(Align.center);
            image.setScaleX(-1);
        }
    }
}
