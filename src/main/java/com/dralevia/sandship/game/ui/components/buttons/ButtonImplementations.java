/*
 * Defines the game's concrete scene2d buttons and selectable widgets as static nested classes,
 * nearly all built on BaseButton. Each constructor picks a ButtonColor style, then fills the
 * inherited contentTable with labels, icons or stacked layers fetched through
 * Sandship.API().UIResources(). Many classes fix their layout size by overriding getPrefWidth and
 * getPrefHeight with constants. Buttons whose content changes after construction keep their labels
 * or images as fields, then either update a label parameter in place or clear and rebuild
 * contentTable. Shared bases group the families: GenericTextButton for a centred localized label,
 * LeftPanelTabButton for two-icon tabs swapped on check, AbstractButton for style and title
 * supplied by subclass hooks, and BuildingOptionsButton for a fixed-size square wrapping an
 * ImageButton.
 */
package com.dralevia.sandship.game.ui.components.buttons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.player.PlayerController;
import com.dralevia.sandship.game.ui.components.dialogs.BaseDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.widgets.SelectableWidget;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.CostWithExperience;
import com.dralevia.sandship.runtime.components.properties.ShipUpgradeCost;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.resources.UIResources;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

/**
 * Container only: every member is a static nested class, so instances need no outer object, and
 * nested classes can read each other's private fields, as BuildingUpgradeButton does with
 * ImageButton.image.
 */
public class ButtonImplementations {

    /**
     * Holographic yellow button showing only the inactive blueprint icon, with a preferred size
     * fixed at 115 wide by 75 high.
     */
    public static class TextEditButton extends BaseButton {

        public TextEditButton() {
            setStyle(ButtonColor.HOLOGRAPHIC_BTN_YELLOW_R_20);
            Image image = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_BLUEPRINT_INACTIVE));
            // Scaling.fit keeps the icon's aspect ratio while shrinking or growing it to the cell
            // size the layout gives.
            image.setScaling(Scaling.fit);
            contentTable.add(image);
        }

        @Override
        public float getPrefHeight() {
            return 75;
        }

        @Override
        public float getPrefWidth() {
            return 115;
        }
    }

    /**
     * The puzzle dialog variants only preset the colour, font and localization key, which pass up
     * through DialogOkayButton or DialogCancelButton to GenericTextButton.
     */
    public static class PuzzleClaimButton extends DialogOkayButton {
        public PuzzleClaimButton() {
            super(ButtonColor.UI_2_GREEN, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.CLAIMBUTTONLABEL);
        }
    }

    public static class PuzzleOkButton extends DialogOkayButton {
        public PuzzleOkButton() {
            super(ButtonColor.UI_2_GREEN, BaseLabel.FontStyle.NEW_SIZE_44_BOLD, I18NKeys.DIALOG_OK);
        }
    }

    public static class PuzzleCancelButton extends DialogCancelButton {
        public PuzzleCancelButton() {
            super(ButtonColor.UI_2_BROWN, BaseLabel.FontStyle.NEW_SIZE_34, I18NKeys.CANCELBUTTONLABEL);
        }

    }

    /**
     * Skip extends the plain GenericTextButton rather than a dialog base, with the same brown
     * style and size 34 font as cancel.
     */
    public static class PuzzleSkipButton extends GenericTextButton {
        public PuzzleSkipButton() {
            super(ButtonColor.UI_2_BROWN, BaseLabel.FontStyle.NEW_SIZE_34, I18NKeys.SKIP);
        }
    }


    public static class LikePuzzleButton extends BaseButton {

        public LikePuzzleButton() {
            // Removing the button's own padding lets the puzzle icon, capped at 55 by 45, sit
            // centred in the 130 by 90 preferred area.
            pad(0);
            setStyle(ButtonColor.UI_2_BLUE);
            Image image = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_PUZZLE));
            image.setScaling(Scaling.fit);
            contentTable.add(image).size(55, 45);

        }

        @Override
        public float getPrefHeight() {
            return 90;
        }

        @Override
        public float getPrefWidth() {
            return 130;
        }

    }

    /**
     * Thin style with the long timer key; the text can be refreshed through the inherited
     * updateFirstParam, which rewrites parameter 0 of the label.
     */
    public static class EpisodeTimerButton extends GenericTextButton {

        public EpisodeTimerButton() {
            super(ButtonColor.UI_2_DISABLED_THIN, BaseLabel.FontStyle.NEW_SIZE_24, I18NKeys.TIMER_LONG);
        }
    }

    public static class EpisodeStartButton extends GenericTextButton {

        public EpisodeStartButton() {
            super(ButtonColor.UI_2_GREEN_THIN, BaseLabel.FontStyle.NEW_SIZE_30, I18NKeys.START);
            // Extra bottom padding shrinks the content area from below, so the label that
            // GenericTextButton places at the top of its cell sits higher on the thin style.
            this.padBottom(8);
        }
    }

    /**
     * Consumable variant: it overrides set to read a ConsumableModel instead of branching on
     * material or device, so isMaterial and isDevice stay false on these widgets.
     */
    public static class ConsumableWidgetWithText extends SimpleMaterialOrDeviceWidgetWithText {

        @Override
        public void set(ComponentID componentID) {
            this.componentID = componentID;
            setStyle(ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4);

            // The cast throws ClassCastException if the id resolves to any other model type,
            // unlike the parent's explicit GdxRuntimeException.
            ConsumableModel model = (ConsumableModel) Sandship.API().Components().modelReference(this.componentID);
            InternationalLabel label;
            Drawable drawable;
            // The icon comes from BaseComponentProvider.obtainIcon with the model's UI icon, and
            // the label formats the consumable's name through the TEXT_VALUE key.
            drawable = BaseComponentProvider.obtainIcon(model.getUiIcon());
            label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, model.getConsumableName());

            image = new Image(drawable);
            image.setScaling(Scaling.fit);

            label.wrapIfPossible();

            // Same two-cell layout as the parent: a 115 square icon, then a 180 wide wrapped label
            // that takes the spare width.
            contentTable.add(image).size(115).padLeft(3);
            contentTable.add(label).width(180).pad(13).expandX();

        }
    }

    /**
     * Selectable list entry for a material or network device. set resolves the component, chooses
     * the icon and label by model type and builds a two-cell row; selection maps onto the button's
     * checked state.
     */
    public static class SimpleMaterialOrDeviceWidgetWithText extends BaseButton implements SelectableWidget<ComponentID> {

        /**
         * Stays null until set is called, so getComponentID and getObject return null before then.
         */
        protected ComponentID componentID;
        protected Image image;
        public ComponentID getComponentID() {
            return componentID;
        }

        public Image getImage() {
            return image;
        }

        /**
         * These flags record which branch set took; they start false, and the shown code only ever
         * assigns them true.
         */
        private boolean isMaterial;
        private boolean isDevice;

        public boolean isMaterial() {
            return isMaterial;
        }

        public boolean isDevice() {
            return isDevice;
        }

        /**
         * Must be called after construction to fill the content. An id whose model is neither
         * MaterialModel nor NetworkItemModel throws before anything is added to contentTable.
         */
        public void set(ComponentID componentID) {
            this.componentID = componentID;
            setStyle(ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4);

            EngineComponent engineReference = Sandship.API().Components().engineReference(componentID);
            InternationalLabel label;
            Drawable drawable;
            if (engineReference.getModelComponent() instanceof MaterialModel) {
                // Material icons are looked up from the engine component itself, passing whether
                // the id carries no metadata; the label uses the MATERIAL_MAPPER key with the id
                // as its parameter.
                drawable = Sandship.API().UIResources().getDrawable(engineReference, componentID.getMetaData() == null);
                label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.MATERIAL_MAPPER, componentID);
                isMaterial = true;
            } else if (engineReference.getModelComponent() instanceof NetworkItemModel) {
                // Devices take their icon descriptor and display name straight from the
                // NetworkItemModel, and their label uses a non-bold size 30 font.
                drawable = Sandship.API().UIResources().getDrawable(((NetworkItemModel) engineReference.getModelComponent()).getUiIcon());
                InternationalString displayName = ((NetworkItemModel) engineReference.getModelComponent()).getDisplayName();
                label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, displayName);
                isDevice = true;
            } else {
                throw new GdxRuntimeException("Not a material or a device. Dont use this widget");
            }

            image = new Image(drawable);
            image.setScaling(Scaling.fit);

            // Wrapping matters because the label cell below is fixed at 180 wide, so long names
            // break onto more lines instead of widening the widget.
            label.wrapIfPossible();

            contentTable.add(image).size(115).padLeft(3);
            contentTable.add(label).width(180).pad(13).expandX();

        }

        /**
         * SelectableWidget selection is the inherited checked state, so selecting switches the
         * button to its checked look and isSelected reads that state back.
         */
        @Override
        public void setSelected(boolean selected) {
            setChecked(selected);
        }

        @Override
        public boolean isSelected() {
            return isChecked();
        }

        @Override
        public ComponentID getObject() {
            return componentID;
        }

        /**
         * The widget is itself the Table that gets placed in a layout.
         */
        @Override
        public Table getActor() {
            return this;
        }

        /**
         * Fixed at 327 by 127. The content width is 3 left pad, plus the 115 icon, plus 13 pad,
         * 180 label and 13 pad, giving 324.
         */
        @Override
        public float getPrefHeight() {
            return 127;
        }

        @Override
        public float getPrefWidth() {
            return 327;
        }
    }

    /**
     * Square item slot: an icon with an optional lock badge and temp badge layered over it, each
     * badge hidden until its setter turns it on.
     */
    public static class BasicSquareIconButton extends BaseButton {

        private final Image iconImage;

        private Image lockIcon;
        private Image tempImage;

        public Image getIconImage() {
            return iconImage;
        }

        public BasicSquareIconButton(UIResourceDescriptor iconImageDescriptor) {
            pad(0);

            setStyle(ButtonColor.BASIC_ITEM);

            // A null descriptor gives an Image with no drawable, so nothing is drawn in the icon
            // layer until a drawable is set through getIconImage.
            iconImage = new Image(iconImageDescriptor != null ? Sandship.API().UIResources().getDrawable(iconImageDescriptor) : null);
            iconImage.setScaling(Scaling.fit);

            // Lock
            Table lockTable = new Table();
            // The lock sits at the bottom-right, and the negative right pad lets it hang 5 units
            // past the icon edge.
            lockTable.right().bottom();
            lockIcon = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_LOCK));
            lockIcon.setScaling(Scaling.fit);
            lockTable.add(lockIcon).padBottom(5f).padRight(-5f).height(46);

            Table tempTable = new Table();
            // The temp badge anchors top-left, and the negative pads shift it 9 units up and left
            // beyond the icon cell.
            tempTable.top().left();
            tempImage = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING));
            tempImage.setScaling(Scaling.fit);
            tempTable.add(tempImage).padLeft(-9).padTop(-9);

            // Stack draws its children in order, so the lock and temp layers paint over the icon;
            // the whole stack is 111 square with 10 padding.
            contentTable.stack(iconImage, lockTable, tempTable).pad(10f).size(111);

            // Both badges start hidden; setLocked and setTempIcon only toggle visibility and never
            // rebuild the layout.
            tempImage.setVisible(false);
            lockIcon.setVisible(false);

        }

        public void setLocked(boolean locked) {
            lockIcon.setVisible(locked);
        }

        public void setTempIcon(boolean isTemp) {
            tempImage.setVisible(isTemp);
        }
    }


    /**
     * Left panel tabs in this group pass the same descriptor for the active and passive icons, so
     * checking one swaps between two identical images.
     */
    public static class LeftPanelCollectablesButton extends LeftPanelTabButton {

        public LeftPanelCollectablesButton() {
            super(UICatalogue.Regions.Missing.MISSING, UICatalogue.Regions.Missing.MISSING);
        }
    }

    public static class LeftPanelBlueprintsButton extends LeftPanelTabButton {

        public LeftPanelBlueprintsButton() {
            super(UICatalogue.Regions.Coreui.Icons.ICON_UI_BLUEPRINT, UICatalogue.Regions.Coreui.Icons.ICON_UI_BLUEPRINT);
        }
    }

    public static class LeftPanelBuildingsButton extends LeftPanelTabButton {

        public LeftPanelBuildingsButton() {
            super(UICatalogue.Regions.Missing.MISSING, UICatalogue.Regions.Missing.MISSING);
        }
    }

    public static class LeftPanelDevicesButton extends LeftPanelTabButton {

        public LeftPanelDevicesButton() {
            super(UICatalogue.Regions.Missing.MISSING, UICatalogue.Regions.Missing.MISSING);
        }
    }

    public static class LeftPanelWarehouseButton extends LeftPanelTabButton {

        public LeftPanelWarehouseButton() {
            super(UICatalogue.Regions.Missing.MISSING, UICatalogue.Regions.Missing.MISSING);
        }
    }

    /**
     * Resize control in the top tab style that reports itself as checked regardless of clicks and
     * is smaller than the regular tabs, at 118 by 109.
     */
    public static class LeftPanelResizeButton extends LeftPanelTabButton {

        public LeftPanelResizeButton() {
            // The base constructor has already sized the actor using this class's overridden
            // preferred size, because getPrefWidth and getPrefHeight dispatch virtually; setStyle
            // then replaces the tab style.
            super(UICatalogue.Regions.Coreui.Icons.ICON_UI_RESIZE, UICatalogue.Regions.Coreui.Icons.ICON_UI_RESIZE);
            setStyle(ButtonColor.UI_2_TAB_TOP);
        }

        @Override
        public float getPrefHeight() {
            return 109;
        }

        @Override
        public float getPrefWidth() {
            return 118;
        }

        @Override
        public boolean isChecked() {
            return true;
        }
    }

    /**
     * Side tab holding one arrow icon. flip switches its drawable between the left and right
     * variants; the tab starts checked and shows the right drawable.
     */
    public static class LeftPanelArrowButton extends BaseButton {
        private final Drawable leftIconDrawable;
        private final Drawable rightIconDrawable;
        private final Image image;
        private Cell imageCell;

        public LeftPanelArrowButton() {
            setChecked(true);
            setStyle(ButtonColor.UI_2_TAB);

            UIResources resources = Sandship.API().UIResources();
            leftIconDrawable = resources.getDrawable(UICatalogue.Regions.Missing.MISSING);
            rightIconDrawable = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING);
            image = new Image(rightIconDrawable);
            // Scaling.none draws the arrow at its native size inside the growing cell.
            image.setScaling(Scaling.none);

            imageCell = contentTable.add(image).grow().padLeft(20);
            // The actor size is set to 100 by 125 here, while layouts that read preferred size see
            // 100 by 170.
            setSize(100, 125);
        }

        /**
         * true shows the right drawable and false the left; the same Image and cell are reused
         * either way.
         */
        public void flip(boolean toRight) {
            if (toRight) {
                image.setDrawable(rightIconDrawable);
            } else {
                image.setDrawable(leftIconDrawable);
            }
        }

        @Override
        public void setTouchable(Touchable touchable) {
            super.setTouchable(touchable);
        }

        @Override
        public float getPrefHeight() {
            return 170;
        }

        @Override
        public float getPrefWidth() {
            return 100;
        }
    }


    /**
     * Base for left panel tabs. Two icons share one stacked cell, and setChecked shows exactly one
     * of them, so the checked tab shows its active icon.
     */
    public abstract static class LeftPanelTabButton extends BaseButton {

        Image activeIcon;
        Image passiveIcon;

        public LeftPanelTabButton(UIResourceDescriptor activeIconDescriptor, UIResourceDescriptor passiveIconDescriptor) {
            setStyle(ButtonColor.UI_2_TAB);

            activeIcon = new Image(Sandship.API().UIResources().getDrawable(activeIconDescriptor));
            activeIcon.setScaling(Scaling.none);

            passiveIcon = new Image(Sandship.API().UIResources().getDrawable(passiveIconDescriptor));
            passiveIcon.setScaling(Scaling.none);

            // Both icons are visible in the stack until setChecked is first called, because the
            // constructor sets no visibility.
            contentTable.stack(activeIcon, passiveIcon)
                    .grow().padLeft(20).padBottom(10);

            // Because getPrefWidth and getPrefHeight can be overridden, each subclass is sized to
            // its own values here; the default is 117 by 166.
            setSize(getPrefWidth(), getPrefHeight());
            reactive = false;
        }

        /**
         * A checked tab shows the active icon and stops receiving touch, so a click cannot uncheck
         * it; unchecking restores touch and the passive icon. super.setChecked runs first, so the
         * inherited checked state is updated before the icons change.
         */
        @Override
        public void setChecked(boolean checked) {
            super.setChecked(checked);
            if (checked) {
                activeIcon.setVisible(true);
                passiveIcon.setVisible(false);
                setTouchable(Touchable.disabled);
            } else {
                activeIcon.setVisible(false);
                passiveIcon.setVisible(true);
                setTouchable(Touchable.enabled);
            }
        }

        @Override
        public float getPrefHeight() {
            return 166;
        }

        @Override
        public float getPrefWidth() {
            return 117;
        }
    }


    /**
     * Toggle-style text button whose label text is a literal passed as the TEXT_VALUE parameter;
     * it keeps no state beyond the label.
     */
    public static class PowerBankOutput extends BaseButton {
        private InternationalLabel label;

        public PowerBankOutput() {
            setStyle(ButtonColor.UI_2_GREY_TOGGLABLE);
            // left() aligns the content to the left, and growX lets the label fill the width,
            // keeping 3 units of right padding.
            contentTable.left();
            label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "OUTPUT");

            contentTable.add(label).padRight(3).growX();
        }

    }

    /**
     * Same layout as PowerBankOutput, with "INPUT" as the label's parameter.
     */
    public static class PowerBankInput extends BaseButton {
        private InternationalLabel label;

        public PowerBankInput() {
            setStyle(ButtonColor.UI_2_GREY_TOGGLABLE);
            contentTable.left();
            label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "INPUT");

            contentTable.add(label).padRight(3).growX();
        }
    }

    /**
     * Light grey button with a centred, bold label shown in upper case.
     */
    public static class EditPatternButton extends BaseButton {

        private InternationalLabel label;

        public EditPatternButton() {
            setStyle(ButtonColor.UI_2_LIGHT_GREY);
            contentTable.center();
            label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.EDIT_PATTERN);
            label.toUpperCase();
            label.setAlignment(Align.center);
            contentTable.add(label).growX();
        }
    }

    /**
     * Base for plain text buttons: it applies the style, then adds a white, centred, localized
     * label that fills the content and aligns to the top of its cell. Any extras become the
     * label's format parameters.
     */
    public static class GenericTextButton extends BaseButton {

        private InternationalLabel label;

        public InternationalLabel getLabel() {
            return label;
        }

        public GenericTextButton(ButtonColor buttonColor, BaseLabel.FontStyle fontStyle, I18NKeys keys, Object... extras) {
            setStyle(buttonColor);
            label = new InternationalLabel(fontStyle, BaseLabel.FontColor.WHITE, keys, extras);
            label.setAlignment(Align.center);
            contentTable.add(label).grow().top();
        }

        /**
         * Replaces parameter 0 of the label; a button built with extras 3 gets 7 in its place
         * after updateFirstParam(7).
         */
        public void updateFirstParam(Object param) {
            label.updateParamObject(param, 0);
        }
    }

    /**
     * Shows two colour swatches that overlap diagonally; both colours are fixed at construction.
     */
    public static class SwapPatternColorButton extends BaseButton {
        public SwapPatternColorButton(Palette.MainUIColour firstPattern, Palette.MainUIColour secondPattern) {
            setStyle(ButtonColor.MODULAR_BTN_DARK_BLUE_R_20_O_80_B_5);

            Table table = new Table();

            // First color swatch
            Table firstColorTable = new Table();
            Drawable firstCircleBackground = BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    firstPattern);
            firstColorTable.setBackground(firstCircleBackground);

            // Second color swatch
            Table secondColorTable = new Table();
            Drawable secondCircleBackground = BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    secondPattern);
            secondColorTable.setBackground(secondCircleBackground);

            Table firstColorTableExt = new Table();
            Table secondColorTableExt = new Table();

            // The bottom pad raises the first swatch by 32 and the left pad pushes the second
            // right by 32, so in the stack they overlap, with the first up and to the left.
            firstColorTableExt.add(firstColorTable).size(44).padBottom(32);
            secondColorTableExt.add(secondColorTable).size(44).padLeft(32);

            Table stackTable = new Table();

            // The second swatch goes into the stack first, so the first swatch is drawn on top of
            // it.
            stackTable.stack(secondColorTableExt, firstColorTableExt).grow();

            // Uneven padding (top 20, left 10, bottom 10, right 24) places the pair within the
            // button.
            table.add(stackTable).pad(20, 10, 10, 24);

            contentTable.add(table).grow();
        }
    }

    /**
     * Toggle button showing an eraser icon; 34 padding on each side of the 56 icon gives a content
     * size of 124 square.
     */
    public static class EditPatternEraserButton extends BaseButton {
        public EditPatternEraserButton() {
            setStyle(ButtonColor.UI_2_BLUE_TOGGLABLE);

            Table bgTable = new Table();

            Image eraserImage = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_ERASER));
            eraserImage.setScaling(Scaling.fit);

            bgTable.add(eraserImage).pad(34).size(56);

            contentTable.add(bgTable).grow();
        }
    }


    /**
     * Toggle button with the symmetry icon; HORIZONTAL turns it by 90 degrees, and VERTICAL leaves
     * it as drawn.
     */
    public static class MirrorButton extends BaseButton {

        public enum ButtonType {
            HORIZONTAL, VERTICAL
        }

        public MirrorButton(ButtonType buttonType) {
            setStyle(ButtonColor.UI_2_BLUE_TOGGLABLE);

            Image image = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_SYMMETRY));
            image.setScaling(Scaling.fit);

            if (buttonType == ButtonType.HORIZONTAL) {
                image.setOrigin(Align.center);
                image.rotateBy(90);
            }

            contentTable.add(image).size(56);
        }
    }

    /**
     * Toggle with a colour swatch and a pipe icon. LEFT_PIPE puts the pipe on the left over a
     * black swatch; RIGHT_PIPE puts it on the right, turned 180 degrees, over a white swatch.
     */
    public static class EditPatternColorButton extends BaseButton {

        public enum ButtonType {
            LEFT_PIPE, RIGHT_PIPE
        }

        public EditPatternColorButton(ButtonType buttonType) {
            setStyle(ButtonColor.UI_2_BLUE_TOGGLABLE);

            Table table = new Table();

            Palette.MainUIColour color = null;

            Table pipeTable = new Table();

            Image pipeImage = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_PIPE));
            pipeImage.setScaling(Scaling.fit);

            if (buttonType == ButtonType.LEFT_PIPE) {
                pipeTable.left();
                color = Palette.MainUIColour.BLACK;
            } else if (buttonType == ButtonType.RIGHT_PIPE) {
                pipeTable.right();
                color = Palette.MainUIColour.WHITE;

                pipeImage.setOrigin(Align.center);
                pipeImage.rotateBy(180);
            }

            pipeTable.add(pipeImage).size(25, 27).pad(5);

            // Color swatch
            Table circleTable = new Table();
            Drawable circleBackground = BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    color);
            circleTable.setBackground(circleBackground);

            table.add(circleTable).size(44);

            // The swatch table goes first in the stack, so the pipe icon draws above it.
            contentTable.stack(table, pipeTable).grow();
        }
    }

    /**
     * Confirm button. The no-argument form uses the green gradient style with the DIALOG_OK key;
     * the three-argument form lets callers pick the style, font and key.
     */
    public static class DialogOkayButton extends GenericTextButton {
        public DialogOkayButton(ButtonColor buttonColor, BaseLabel.FontStyle fontStyle, I18NKeys key) {
            super(buttonColor, fontStyle, key);
        }

        public DialogOkayButton() {
            super(ButtonColor.MODULAR_BTN_GREEN_GRADIENT_R_20_O_100_B_4, BaseLabel.FontStyle.NEW_SIZE_30, I18NKeys.DIALOG_OK);
        }
    }

    /**
     * Same pattern for cancel, defaulting to the orange style and the DIALOG_CANCEL key.
     */
    public static class DialogCancelButton extends GenericTextButton {
        public DialogCancelButton(ButtonColor buttonColor, BaseLabel.FontStyle fontStyle, I18NKeys key) {
            super(buttonColor, fontStyle, key);
        }

        public DialogCancelButton() {
            super(ButtonColor.MODULAR_BTN_ORANGE_R_20_O_100_B_4, BaseLabel.FontStyle.NEW_SIZE_30, I18NKeys.DIALOG_CANCEL);
        }

    }

    /**
     * Yellow button showing only the alert sign text, centred and filling the button.
     */
    public static class ImportantButton extends BaseButton {

        private InternationalLabel alertLabel;

        public ImportantButton() {
            setStyle(ButtonColor.UI_2_YELLOW);

            alertLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.ALERT_SIGN);
            alertLabel.setAlignment(Align.center);

            contentTable.add(alertLabel).grow();
        }

    }

    /**
     * Dark grey close button, 157 by 92, with a fitted close icon.
     */
    public static class ExitButton extends BaseButton {
        private BaseDialog dialog;

        public void setDialog(BaseDialog dialog) {
            this.dialog = dialog;
        }

        public ExitButton() {

            setStyle(ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4);
            // setSize reads the overridden preferred size, so the actor starts at 157 by 92 before
            // any layout.
            setSize(getPrefWidth(), getPrefHeight());
            Image closeImage = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_CLOSE));
            closeImage.setScaling(Scaling.fit);
            contentTable.add(closeImage);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                }
            });

        }

        @Override
        public float getPrefHeight() {
            return 92;
        }

        @Override
        public float getPrefWidth() {
            return 157;
        }
    }

    /**
     * Compact thin blue button with the info sign text, preferred size 51 by 44.
     */
    public static class InfoSmallButton extends BaseButton {

        public InfoSmallButton() {
            setStyle(ButtonColor.UI_2_BLUE_THIN);

            InternationalLabel infoLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.INFO_SIGN);

            contentTable.add(infoLabel);
        }

        @Override
        public float getPrefHeight() {
            return 44;
        }

        @Override
        public float getPrefWidth() {
            return 51;
        }
    }

    /**
     * Shows one of three prebuilt labels depending on whether the player can upgrade the ship. The
     * constructor shows the upgrade label, and validateUpgradeButton must be called to reflect the
     * current player state.
     */
    public static class ShipUpgradeButton extends BaseButton {

        private final InternationalLabel shipUpgradeLevel;
        private final InternationalLabel shipNextUpgradeLevel;
        private final InternationalLabel shipNextUpgradeNotFoundLevel;

        public ShipUpgradeButton() {
            setStyle(ButtonColor.MODULAR_BTN_GREEN_GRADIENT_R_20_O_100_B_4);

            shipUpgradeLevel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.WHITE, I18NKeys.SHIP_UPGRADE);
            // Parameter 0 starts at 0 and is replaced with the next level's required level
            // whenever this label is chosen.
            shipNextUpgradeLevel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.WHITE,
                    I18NKeys.SHIP_UPGRADE_NEXT_LEVEL, 0);
            shipNextUpgradeNotFoundLevel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.WHITE,
                    I18NKeys.SHIP_UPGRADE_NEXT_NOT_FOUND);

            contentTable.add(shipUpgradeLevel);
        }

        /**
         * Clears contentTable and adds exactly one label. If an upgrade is possible the button is
         * enabled; otherwise it is disabled and shows why. Example: at ship level 4, with no cost
         * entry for 5, or with 5 at or above MAX_SHIP_LVL, the not-found label appears; if the
         * entry exists and 5 is below the cap, the label shows that entry's required level.
         */
        public void validateUpgradeButton() {
            contentTable.clear();

            if (Sandship.API().Player().canUpgradeShip()) {
                setDisabled(false);
                contentTable.add(shipUpgradeLevel);
            } else {
                setDisabled(true);
                // The cost map is keyed by ship level, so the entry for the next level holds the
                // cost of reaching it.
                ObjectMap<Integer, ShipUpgradeCost> shipUpgradeCostMap = Sandship.API().Config().getGlobalGameSettings().getShipUpgradeCostMap();

                int currentLevel = Sandship.API().Player().getShipLevelForUI();
                int nextLevel = currentLevel + 1;

                // Either a missing config entry or reaching the cap means no further upgrade
                // exists.
                if(!shipUpgradeCostMap.containsKey(nextLevel) || nextLevel >= PlayerController.MAX_SHIP_LVL) {
                    // no upgrades remaining
                    contentTable.add(shipNextUpgradeNotFoundLevel);
                }
                else {
                    ShipUpgradeCost shipUpgradeCost = shipUpgradeCostMap.get(nextLevel);
                    CostWithExperience cost = shipUpgradeCost.getCost();
                    shipNextUpgradeLevel.updateParamObject(cost.getLevelRequired(), 0);

                    contentTable.add(shipNextUpgradeLevel);
                }
            }
        }
    }


    /**
     * Toggle-style on/off switch whose icon is rebuilt by setIconOn or setIconOff; uiIcon records
     * which descriptor is currently shown.
     */
    public static class ExecuteButton extends BaseButton {

        UIResourceDescriptor uiIcon;

        public ExecuteButton(boolean initialState) {
            setStyle(ButtonColor.UI_2_GREY_TOGGLABLE);

            if (initialState) setIconOn();
            else setIconOff();
        }

        /**
         * Clearing first keeps exactly one image in the content, so repeated calls replace the
         * icon rather than stacking icons.
         */
        public void setIconOn() {
            contentTable.clear();

            uiIcon = UICatalogue.Regions.Coreui.Icons.ICON_UI_ON;

            final Drawable onDrawable = Sandship.API().UIResources().getDrawable(uiIcon);
            Image image = new Image(onDrawable);
            image.setScaling(Scaling.fit);
            contentTable.add(image).grow().pad(4);
        }

        public void setIconOff() {
            contentTable.clear();
            uiIcon = UICatalogue.Regions.Coreui.Icons.ICON_UI_OFF;
            final Drawable offDrawable = Sandship.API().UIResources().getDrawable(uiIcon);
            Image image = new Image(offDrawable);
            image.setScaling(Scaling.fit);
            contentTable.add(image).grow().pad(4);

        }
    }

    /**
     * Icon button with a dark grey default style; the Image is kept so it can be restyled or
     * overlaid later.
     */
    public static class ImageButton extends BaseButton {


        private Image image;

        public Image getImage() {
            return image;
        }
        public ImageButton(UIResourceDescriptor uiIcon) {
            this(uiIcon, ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4);
        }

        public ImageButton(UIResourceDescriptor uiIcon, ButtonColor buttonColor) {
            setStyle(buttonColor);
            final Drawable drawable = Sandship.API().UIResources().getDrawable(uiIcon);
            image = new Image(drawable);
            image.setScaling(Scaling.fit);

            contentTable.add(image).pad(4);
        }

        /**
         * Rebuilds the content as one stack, with the overlay drawn above the original image and
         * the 4-unit padding kept; the original image is detached from its old cell first.
         */
        public void addOverlayImage(Image overlayImage) {
            image.remove();
            overlayImage.setScaling(Scaling.fit);
            contentTable.clearChildren();
            contentTable.stack(image, overlayImage).pad(4);
        }
    }

    /**
     * Green claim button built through the AbstractButton hooks, with its height fixed at 95.
     */
    public static class OkButton extends AbstractButton {
        @Override
        public ButtonColor getButtonColor() {
            return ButtonColor.UI_2_GREEN;
        }

        @Override
        public InternationalLabel getTitleLbl() {
            return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.CLAIMBUTTONLABEL);
        }

        /**
         * Overriding getHeight makes both the reported height and, through AbstractButton, the
         * preferred height 95.
         */
        @Override
        public float getHeight() {
            return 95;
        }
    }

    /**
     * Thin green go-inside button, 200 wide by preference and 68 high.
     */
    public static class GoInsideButton extends AbstractButton {
        @Override
        public ButtonColor getButtonColor() {
            return ButtonColor.UI_2_GREEN_THIN;
        }

        @Override
        public InternationalLabel getTitleLbl() {
            return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.GOINSIDELABEL);
        }

        @Override
        public float getHeight() {
            return 68;
        }

        @Override
        public float getPrefWidth() {
            return 200;
        }
    }

    /**
     * Template base: both constructors call init, which asks the subclass for its style and title
     * label through abstract hooks, then adds the title as the only content.
     */
    public abstract static class AbstractButton extends BaseButton {
        AbstractButton() {
            super();
            init();
        }

        AbstractButton(Color color) {
            super(color);
            init();
        }

        /**
         * Runs inside the superclass constructor chain, before any subclass field initializers.
         * getButtonColor and getTitleLbl overrides must therefore not depend on subclass instance
         * fields; the shown overrides return constants or new labels.
         */
        private void init() {
            setStyle(getButtonColor());

            // getTitleLbl is called once here, and the label is aligned and upper-cased before it
            // is added.
            InternationalLabel titleLbl = getTitleLbl();
            titleLbl.setAlignment(Align.center);
            titleLbl.toUpperCase();

            contentTable.add(titleLbl);
        }

        /**
         * The preferred height follows getHeight, which every concrete subclass must supply.
         */
        @Override
        public float getPrefHeight() {
            return getHeight();
        }

        public abstract ButtonColor getButtonColor();

        public abstract InternationalLabel getTitleLbl();

        @Override
        public abstract float getHeight();
    }

    /**
     * Orange "get" button showing a label, a gem icon and a crystal count; setCrystalsToFinish
     * updates the count in place.
     */
    public static class GetInstantButton extends BaseButton {

        private InternationalLabel getLbl;
        private InternationalLabel crystalsToFinishLbl;
        private Image gemIcon;

        public GetInstantButton() {
            setStyle(ButtonColor.MODULAR_BTN_ORANGE_R_20_O_100_B_4);

            getLbl = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.GET);

            // The count starts at 0 until setCrystalsToFinish replaces parameter 0.
            crystalsToFinishLbl = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, 0);

            gemIcon = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM));
            gemIcon.setScaling(Scaling.fit);

            // Cell defaults apply to cells added afterwards, so the 20-unit spacing must be set
            // before the three adds.
            contentTable.defaults().space(20);

            contentTable.add(getLbl);
            contentTable.add(gemIcon);
            contentTable.add(crystalsToFinishLbl);

        }

        public void setCrystalsToFinish(int crystalsToFinish) {
            crystalsToFinishLbl.updateParamObject(crystalsToFinish, 0);
        }

    }

    /**
     * Green start button with a label, a coin icon and a coin count; the count label is built
     * without a value until setCoinsToFinish supplies parameter 0.
     */
    public static class ResearchStartButton extends BaseButton {

        private InternationalLabel textLabel;
        private InternationalLabel coinsToFinishLabel;
        private Image coinIcon;

        public ResearchStartButton() {

            textLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.RESEARCHSTARTLABEL);
            setStyle(ButtonColor.UI_2_GREEN);
            coinsToFinishLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.LONG_FORMATTING_VALUE);
            coinIcon = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT));
            coinIcon.setScaling(Scaling.fit);

            // Set before adding so that each cell gets 8 units of spacing; the small bottom pads
            // nudge the labels up beside the 48 square icon.
            contentTable.defaults().space(8);

            contentTable.add(textLabel).padBottom(6);
            contentTable.add(coinIcon).width(48).height(48);
            contentTable.add(coinsToFinishLabel).padBottom(10);

        }

        public void setCoinsToFinish(long coinsToFinish) {
            coinsToFinishLabel.updateParamObject(coinsToFinish, 0);
        }

        @Override
        public float getPrefHeight() {
            return 95;
        }
    }


    /**
     * Two-row upgrade button: the label sits on the first row, and a coin icon with an orange cost
     * sits on the second.
     */
    public static class BuildingUpdateButton extends BaseButton {

        private InternationalLabel textLabel;
        private InternationalLabel coinsToFinishLabel;
        private Image coinIcon;

        public BuildingUpdateButton() {

            textLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.UPGRADELABEL);
            setStyle(ButtonColor.UI_2_GREEN_THIN);
            coinsToFinishLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.ORANGE, I18NKeys.LONG_FORMATTING_VALUE);
            coinIcon = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT));
            coinIcon.setScaling(Scaling.fit);

            // row() ends the first row, so the nested coin table starts a new one.
            contentTable.add(textLabel).padTop(5).height(30).row();

            Table table = new Table();
            table.add(coinIcon).height(55);
            table.add(coinsToFinishLabel).padLeft(12);

            contentTable.add(table).padTop(7).expandX();
        }

        /**
         * Same update as ResearchStartButton: the long value becomes parameter 0 of the cost
         * label.
         */
        public void setCoinsToFinish(long coinsToFinish) {
            coinsToFinishLabel.updateParamObject(coinsToFinish, 0);
        }

    }

    /**
     * Tab row with an icon pushed 64 units from the left and an upper-case, wrapped label filling
     * the rest. The caller supplies both actors, and this constructor changes their scaling,
     * alignment and case.
     */
    public static class UITabButton extends BaseButton {

        public UITabButton(InternationalLabel label, Image image) {
            setStyle(ButtonColor.TAB);
            image.setScaling(Scaling.fit);
            contentTable.add(image).padLeft(64).padRight(5);
            label.setAlignment(Align.left);
            label.setCase(BaseLabel.Case.UPPERCASE);
            label.wrapIfPossible();
            contentTable.add(label).growX().pad(10);
        }
    }

    /**
     * Building action squares that differ only in the style and icon passed to
     * BuildingOptionsButton.
     */
    public static class BuildingInfoButton extends BuildingOptionsButton {
        public BuildingInfoButton() {
            super(BaseButton.ButtonColor.UI_2_GREY_BUILDING, UICatalogue.Regions.Coreui.Icons.ICON_UI_HOLOGRAPHIC_BUILDING_INFO);
        }
    }

    public static class BuildingInsideButton extends BuildingOptionsButton {
        public BuildingInsideButton() {
            super(BaseButton.ButtonColor.UI_2_GREY_BUILDING, UICatalogue.Regions.Coreui.Icons.ICON_UI_HOLOGRAPHIC_INSIDE);
        }
    }

    public static class BuildingUpgradeButton extends BuildingOptionsButton {
        public BuildingUpgradeButton() {
            super(BaseButton.ButtonColor.UI_2_GREEN_BUILDING, UICatalogue.Regions.Missing.MISSING);
        }


        /**
         * Switches the inner button's style to green when requirements are met and to grey
         * otherwise. It reaches into ImageButton's private image field, which the shared outer
         * class allows.
         */
        public void update(boolean requirementsMet) {
            if (requirementsMet) {
                iconBtn.image.setDrawable(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING));
                iconBtn.setStyle(BaseButton.ButtonColor.UI_2_GREEN_BUILDING);
            } else {
                iconBtn.image.setDrawable(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING));
                iconBtn.setStyle(BaseButton.ButtonColor.UI_2_GREY_BUILDING);
            }
        }


    }


    /**
     * Plain Table, not a BaseButton, wrapping one ImageButton; its width and height are overridden
     * to 126, so the inner button's cell is 126 square.
     */
    private static class BuildingOptionsButton extends Table {


        protected ImageButton iconBtn;

        BuildingOptionsButton(BaseButton.ButtonColor color, UIResourceDescriptor uiIcon) {

            iconBtn = new ImageButton(uiIcon, color);

            // getWidth and getHeight here return the overridden 126 rather than the zero size of
            // an actor not yet laid out, which is why the cell gets a real size.
            add(iconBtn).size(getWidth(),getHeight());
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);

            // Resets the batch colour to white after the children draw, so later draws in the same
            // batch are not tinted by a colour left on it.
            batch.setColor(Color.WHITE);
        }

        @Override
        public float getHeight() {
            return 126;
        }

        @Override
        public float getWidth() {
            return 126;
        }

    }
}
