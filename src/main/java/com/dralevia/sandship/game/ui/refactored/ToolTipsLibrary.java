/*
 * Scene2d tooltip widgets, each a table that pairs a half-transparent rounded panel with a
 * triangular arrow row pointing at whatever the tooltip belongs to. Static factories build each
 * variant with its preferred size and label key. Callers then fill the text through update, set or
 * setTransporterName and place the arrow with setAlign, which moves it only by changing the
 * alignment and padding of the arrow's cell. All three widgets extend a shared abstract base that
 * makes the whole tooltip hit-testable and stores a shown flag for callers. Labels are created
 * once and reused; filling them in the shown code never builds new ones.
 */
package com.dralevia.sandship.game.ui.refactored;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.Translatable;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ToolTipsLibrary {

    /**
     * Lists building names in two columns, inside a panel placed under an arrow row; the names
     * come from the ids passed to update.
     */
    public static class TargetBuildingsListToolTipWidget extends AbstractToolTipWidget<TargetBuildingsListToolTipWidget> {

        /**
         * One reusable label per building and decoration that may be shown. All but the last use
         * the comma key and the last uses the plain key, so a filled list reads as comma-separated
         * names.
         */
        private final Array<InternationalLabel> buildingLabelCache;
        private float arrowImageWidth;
        private Cell<Image> arrowCell;
        private Table buildingList;

        private TargetBuildingsListToolTipWidget() {
            this.setPrefSize(600, 200);

            top();

            // Sized to the count of showable buildings plus decorations, so update can put each
            // name into an existing label instead of allocating one.
            int buildingsCount = Sandship.API().Components().getValidToShowBuildings().size + Sandship.API().Components().getValidToShowDecorations().size;
            buildingLabelCache = new Array<>(buildingsCount);
            // -1 because the last label does not need a comma at the end
            for (int i = 0; i < buildingsCount - 1; i++) {
                buildingLabelCache.add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.TARGET_BUILDING_LIST_TEXT_VALUE_WITH_COMMA, " "));
            }
            InternationalLabel textLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, " ");
            // Only the final label wraps, so a long last name breaks onto extra lines rather than
            // widening the list.
            textLabel.wrapIfPossible();
            buildingLabelCache.add(textLabel);

            Drawable arrowDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_TRIANGLE_RIGHT, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK);
            Image arrowImage = new Image(arrowDrawable);
            // With the origin at the centre, the rotation turns the triangle in place instead of
            // swinging it about its corner.
            arrowImage.setOrigin(Align.center);
            arrowImage.setRotation(90);
            // Image sizes itself to its drawable when constructed, so this is the drawable's
            // width; rotating about the centre leaves it unchanged, and setAlign uses half of it
            // to centre the arrow on the requested offset.
            arrowImageWidth = arrowImage.getWidth();
            // The negative bottom pad pulls the panel 8 units up under the arrow so the two join;
            // expandX gives the cell the full width so setAlign's padding can slide the arrow
            // anywhere along it.
            arrowCell = add(arrowImage).height(40).expandX().padBottom(-8);

            row();

            Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK);
            buildingList = new Table();
            buildingList.pad(20);
            buildingList.left();
            buildingList.setBackground(background);
            add(buildingList).grow();

        }

        public static TargetBuildingsListToolTipWidget POPUP_TOOLTIP() {
            return new TargetBuildingsListToolTipWidget();
        }

        /**
         * Every id but the last fills the matching comma label in order, and the last id goes into
         * the final comma-free label. Each id's model component is cast to BuildingModel, and
         * validIds must hold at least one id and no more than the cache has labels.
         */
        public void update(Array<ComponentID> validIds) {
            // Removes the labels added by the previous call so the same cached labels can be added
            // again in the new order.
            buildingList.clearChildren();

            for(int i = 0; i < validIds.size - 1; i++) {
                String buildingName = ((BuildingModel) Sandship.API().Components().engineReference(validIds.get(i)).getModelComponent()).getDisplayName().toString();
                buildingLabelCache.get(i).updateParamObject(buildingName, 0);
                buildingList.add(buildingLabelCache.get(i)).growX().padRight(10);

                // Makes a two column layout for names
                if(i % 2 == 1) {
                    buildingList.row();
                }
            }

            // We want the last label to be right padded to 0 (not 10) and left aligned
            int lastIndex = buildingLabelCache.size - 1;
            buildingLabelCache.get(lastIndex).updateParamObject(
                    ((BuildingModel) Sandship.API().Components().engineReference(validIds.get(validIds.size - 1)).getModelComponent()).getDisplayName(), 0
            );
            buildingList.add(buildingLabelCache.get(lastIndex)).growX().left();
        }


        /**
         * Reports the height the content asks for instead of the actor's current height, so
         * callers get a usable value before the tooltip has been sized.
         */
        @Override
        public float getHeight() {
            return getPrefHeight();
        }

        @Override
        public void setAlign(int alignment, float x) {
            // For Align.left the arrow sits at the right of its cell, with its centre x units in
            // from the right edge: a 30-wide arrow with x = 40 gets a right pad of 25. Any other
            // alignment value leaves the arrow where it is.
            if(alignment == Align.left) {
                arrowCell.right();
                arrowCell.padRight(x - arrowImageWidth / 2);
            } else if(alignment == Align.right) {
                arrowCell.left();
                arrowCell.padLeft(x - arrowImageWidth / 2);
            }
        }
    }

    /**
     * Panel with a header, two label-and-value rows and a send button, followed by an arrow row
     * beneath the panel.
     */
    public static class TooltipWidgetWithButton extends AbstractToolTipWidget<TooltipWidgetWithButton> {

        private final InternationalLabel headerLabel;
        private final InternationalLabel contractsDeliveredLabel;
        private final InternationalLabel subscriptionTimeEndsLabel;

        private InternationalLabel contractsDeliveredAmountLabel;
        private WidgetsLibrary.TimerWithProgressWidget timerWidget;
        private ButtonsLibrary.TextButton sendDeliveryButton;
        private float arrowImageWidth;
        private Cell<Image> arrowCell;

        public TooltipWidgetWithButton() {
            headerLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "");
            contractsDeliveredLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.CONTRACTS_DELIVERED);
            subscriptionTimeEndsLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.SUBSCRIPTION_TIME_ENDS);
            contractsDeliveredAmountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.ORANGE, I18NKeys.TEXT_VALUE, "696969");
            timerWidget = WidgetsLibrary.TimerWithProgressWidget.ORANGE();

            Table headerTable = new Table();
            headerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_TOP, Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLUE));
            // Padding runs top, left, bottom, right: 5 above and below, 15 on the left and none on
            // the right.
            headerTable.add(headerLabel).growX().left().pad(5, 15, 5, 0);

            Table table = new Table();
            Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK);

            table.setBackground(background);

            Table contractsDeliveredTable = new Table();
            contractsDeliveredTable.add(contractsDeliveredLabel);
            // The empty growing cell between label and value pushes the value to the row's right
            // edge; the subscription row below does the same for the timer.
            contractsDeliveredTable.add().growX();
            contractsDeliveredTable.add(contractsDeliveredAmountLabel);

            Table subscriptionTime = new Table();
            subscriptionTime.add(subscriptionTimeEndsLabel);
            subscriptionTime.add().growX();
            subscriptionTime.add(timerWidget).padLeft(20);

            sendDeliveryButton = ButtonsLibrary.TextButton.DARK_BLUE_OPACITY(I18NKeys.SEND_DELIVERY);

            table.add(headerTable).growX().padBottom(20);
            table.row();
            table.add(contractsDeliveredTable).growX().padLeft(20).padRight(20).padBottom(20);
            table.row();
            table.add(subscriptionTime).growX().padLeft(20).padRight(20).padBottom(25);
            table.row();
            // Cell.width sets the minimum, preferred and maximum width together, so growX cannot
            // stretch the button past 302; the cell takes the extra width instead.
            table.add(sendDeliveryButton).growX().width(302).height(72).pad(20);
            add(table).grow();

            Drawable arrowDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_TRIANGLE_RIGHT, Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK);
            Image arrowImage = new Image(arrowDrawable);
            arrowImage.setOrigin(Align.center);
            // A turn of 270 degrees about the centre makes the right-pointing triangle point down,
            // toward whatever sits below the panel.
            arrowImage.setRotation(270);
            arrowImageWidth = arrowImage.getWidth();
            row();
            // Added after row(), so the arrow sits beneath the panel; the negative top pad
            // overlaps the panel by 8 units.
            arrowCell = add(arrowImage).height(40).expandX().padTop(-8);

        }


        /**
         * The header label's key has a single parameter, so the name replaces parameter 0.
         */
        public void setTransporterName (String name) {
            headerLabel.updateParamObject(name, 0);
        }

        @Override
        public void setAlign(int alignment, float x) {
            // Mirrors the other widgets: here Align.left anchors the arrow to the cell's left and
            // pads from that side, putting its centre x units from the left edge.
            if(alignment == Align.left) {
                arrowCell.left();
                arrowCell.padLeft(x - arrowImageWidth / 2);
            } else if(alignment == Align.right) {
                arrowCell.right();
                arrowCell.padRight(x - arrowImageWidth / 2);
            }
        }

        public static TooltipWidgetWithButton TRANSPORTER_TOOLTIP () {
            TooltipWidgetWithButton toolTip = new TooltipWidgetWithButton();
            toolTip.setPrefSize(1003, 278);

            // Places the arrow's centre 40 units in from the tooltip's right edge.
            toolTip.setAlign(Align.right, 40);

            return toolTip;

        }


    }

    /**
     * Wrapping text tooltip with an optional arrow row and an optional close line under the text.
     */
    public static class BaseToolTipWidget extends AbstractToolTipWidget<BaseToolTipWidget> {

        private final InternationalLabel label;
        private float arrowImageWidth;
        /**
         * Assigned only when the constructor builds the arrow row; otherwise it stays null.
         */
        private Cell<Image> arrowCell;
        /**
         * The panel's cell, read by getHeight.
         */
        private final Cell textCell;

        private BaseToolTipWidget(boolean bottomArrow, boolean showCloseText, InternationalLabel label) {

            this.label = label;

            // When set, the arrow row is added before the panel, so the arrow sits above the text.
            if(bottomArrow) {
                Drawable arrowDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_TRIANGLE_RIGHT, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK);
                Image arrowImage = new Image(arrowDrawable);
                arrowImage.setOrigin(Align.center);
                arrowImage.setRotation(90);
                arrowImageWidth = arrowImage.getWidth();
                // Empty cells on both sides give the row three columns, which the panel later
                // covers with colspan(3).
                add();
                arrowCell = add(arrowImage).height(40).expandX().padBottom(-8);
                add();

                this.row();
            }

            this.label.setWrap(true);

            Table table = new Table();
            Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK);
            table.setBackground(background);
            table.pad(20);
            // With the close line, the text spans both columns of the row below it so it keeps the
            // full panel width.
            table.add(this.label).grow().colspan(showCloseText ? 2 : 1);

            if(showCloseText) {
                table.row();
                InternationalLabel bottomLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.CLOSE);
                // The expanding empty cell pushes the close label to the right, and the 50-unit
                // top pad separates it from the text.
                table.add().expandX();
                table.add(bottomLabel).padTop(50);
            }

            textCell = add(table).colspan(3).grow();

        }

        @Override
        public float getHeight() {
            // Uses the panel cell's preferred height only, leaving out the arrow row and its
            // overlap.
            return textCell.getPrefHeight();
        }

        @Override
        public void setAlign(int alignment, float x) {
            if(alignment == Align.left) {
                arrowCell.right();
                arrowCell.padRight(x - arrowImageWidth / 2);
            } else if(alignment == Align.right) {
                arrowCell.left();
                arrowCell.padLeft(x - arrowImageWidth / 2);
            }
        }

        /**
         * Replaces parameter 0, then invalidates and lays out at once so the label and panel sizes
         * match the new text before the caller reads getHeight. Returning this lets a call be
         * chained onto a factory.
         */
        public BaseToolTipWidget set(Translatable translation) {
            this.label.updateParamObject(translation, 0);
            this.invalidateHierarchy();
            this.layout();
            return this;
        }

        /**
         * Fills both parameters of a two-value key such as the one in EXPERIENCE_TOOLTIP; for
         * example, set(40, 100) makes 40 parameter 0 and 100 parameter 1.
         */
        public BaseToolTipWidget set(int value, int max) {
            this.label.updateParamObject(value, 0);
            this.label.updateParamObject(max, 1);
            this.invalidateHierarchy();
            this.layout();
           return this;
        }


        public BaseToolTipWidget set(ComponentID componentID) {
            this.label.updateParamObject(componentID, 0);

            this.invalidateHierarchy();
            this.layout();
            return this;
        }

        public static BaseToolTipWidget POPUP_TOOLTIP() {
            InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "");

            BaseToolTipWidget toolTip = new BaseToolTipWidget(true, false, label);
            toolTip.setPrefSize(300, 200);

            return toolTip;
        }

        /**
         * The description factories fix the label key and its initial parameter at creation; a
         * later set call replaces parameter 0.
         */
        public static BaseToolTipWidget POPUP_TOOLTIP_INK_BOTTLE_DESCRPTION() {
            InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.MATERIALMODEL_FLASK_WITH_INK_DESCRIPTION, ComponentIDLibrary.EngineComponents.ALGAEEC);

            BaseToolTipWidget toolTip = new BaseToolTipWidget(true, false, label);
            toolTip.setPrefSize(300, 200);

            return toolTip;
        }

        public static BaseToolTipWidget POPUP_TOOLTIP_BLOSSOM_BOTTLE_DESCRPTION() {
            InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.MATERIALMODEL_FLASK_WITH_BLOSSOM_DESCRIPTION, ComponentIDLibrary.EngineComponents.ALGAEEC);

            BaseToolTipWidget toolTip = new BaseToolTipWidget(true, false, label);
            toolTip.setPrefSize(300, 200);

            return toolTip;
        }

        public static BaseToolTipWidget POPUP_TOOLTIP_STEEL_BARREL_DESCRPTION() {
            InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.MATERIALMODEL_STEEL_BARREL_FILLED_DESCRIPTION, "");

            BaseToolTipWidget toolTip = new BaseToolTipWidget(true, false, label);
            toolTip.setPrefSize(300, 200);

            return toolTip;
        }

        public static BaseToolTipWidget POPUP_TOOLTIP_GAS_TANK_DESCRPTION() {
            InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.MATERIALMODEL_GAS_TANK_FILLED_DESCRIPTION, "");

            BaseToolTipWidget toolTip = new BaseToolTipWidget(true, false, label);
            toolTip.setPrefSize(300, 200);

            return toolTip;
        }

        /**
         * Built with no arrow row and with the close line under the text, at a larger 640 by 360
         * preferred size.
         */
        public static BaseToolTipWidget DIALOG_TOOLTIP() {
            InternationalLabel dialogLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "");

            BaseToolTipWidget toolTip = new BaseToolTipWidget(false, true, dialogLabel);
            toolTip.setPrefSize(640, 360);

            return toolTip;
        }

        public static BaseToolTipWidget EXPERIENCE_TOOLTIP() {
            // Both parameters start at zero until set(value, max) fills them.
            InternationalLabel dialogLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.INTEGER_FRACTION, 0, 0);

            BaseToolTipWidget toolTip = new BaseToolTipWidget(true, false, dialogLabel);
            toolTip.setPrefSize(300, 200);

            return toolTip;
        }
    }

    /**
     * Shared base for the tooltip tables: it makes each one hit-testable, stores the shown flag
     * and requires setAlign.
     */
    public static abstract class AbstractToolTipWidget<T extends AbstractToolTipWidget<T>> extends TableWithPrefSize<T> {

        /**
         * Only stored here; callers set it and read it back.
         */
        private boolean isShown = false;
        public boolean isShown() {
            return isShown;
        }

        public void setShown(boolean newState) {
            isShown = newState;
        }

        protected AbstractToolTipWidget() {
            // A libGDX Table defaults to childrenOnly, so enabling touch makes taps on the
            // tooltip's own background and padding hit the tooltip instead of passing through to
            // what lies behind it.
            this.setTouchable(Touchable.enabled);
        }

        /**
         * sets the tooltip alignment
         * <p>
         * Must be one of the left or right options from {@link Align}
         * <p>
         *
         * @param alignment {@link Align#left} or {@link Align#right}
         * @param offset the arrow's offset from the aligned side
         */
        public abstract void setAlign(int alignment, float offset);
    }

}
