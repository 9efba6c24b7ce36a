package com.dralevia.sandship.game.ui.refactored;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

/**
 * Holds the reusable widgets as static nested classes, each built through its own static factory
 * or constructor.
 */
public class WidgetsLibrary {

    /**
     * Simple widget to used in quest list to show a quest name
     * It accepts a valid QuestModel to build itself
     */
    public static class QuestListItemWidget extends TableWithPrefSize{
        private QuestModel questModel;

        private final InternationalLabel nameLabel;
        private final Table content;

        private final ItemStateIndicatorWidget itemStateIndicatorWidget;
        private final Image yellowArrow;
        private final Table highlightTable;

        private final Drawable contentBackgroundWhite;
        private final Drawable contentBackgroundOrange;
        private final Drawable contentBackgroundLegendarySelected;
        private final Drawable contentBackgroundLegendary;
        private final Drawable contentBackgroundBlue;

        private final Drawable highlightBackgroundOrange;
        private final Drawable highlightBackgroundLegendary;


        public QuestModel getQuestModel() {
            return questModel;
        }

        public void setQuestModel(QuestModel questModel) {
            this.questModel = questModel;
        }

        private boolean isExclamationAdded;
        private boolean isItemStateIconAdded = false;
        private final Cell<InternationalLabel> nameLabelCell;

        /** Selected items are highlighted and show the yellow arrow */

        private boolean isSelected;
        private boolean isPrimary;

        public boolean isSelected() {
            return isSelected;
        }

        private QuestListItemWidget() {
            left();
            nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            nameLabel.setWrap(true);
            nameLabel.setAlignment(Align.topLeft);


            content = new Table();
            // Clipping keeps a long wrapped name inside the rounded background instead of drawing
            // past the 111-high label cell.
            content.setClip(true);
            contentBackgroundWhite = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.WHITE);
            contentBackgroundOrange = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, Palette.MainUIColour.DARK_ORANGE);
            contentBackgroundLegendarySelected = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, Palette.MainUIColour.LEGENDARY);
            contentBackgroundLegendary = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.LEGENDARY);
            contentBackgroundBlue = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLUE_QUEST);
            content.setBackground(contentBackgroundWhite);
            // The cell is kept so the right pad can be switched when the state indicator is added
            // or removed.
            nameLabelCell = content.add(nameLabel).padLeft(10).padRight(72).padBottom(8).height(111).growX();

            Drawable triangleDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Hologram.YELLOW_HOLOGRAPHIC_TRIANGLE_RIGHT, Palette.Opacity.OPACITY_100, Palette.MainUIColour.WHITE);
            yellowArrow = new Image(triangleDrawable);
            // Hidden until select(); deselect() hides it again.
            yellowArrow.setVisible(false);

            itemStateIndicatorWidget = ItemStateIndicatorWidget.MAKE(ItemStateIndicatorWidget.ItemState.LOCKED);

            highlightTable = new Table();
            highlightTable.setVisible(false);

            highlightBackgroundOrange = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10, Palette.MainUIColour.DARK_ORANGE);
            highlightBackgroundLegendary = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10, Palette.MainUIColour.LEGENDARY);

            highlightTable.setBackground(highlightBackgroundOrange);


            // The highlight frame is stacked on top of content so the frame draws over the same
            // 118-high area. The arrow sits in a separate cell to the right.
            Table colisebleeum = new Table();
            colisebleeum.stack(content, highlightTable).height(118).growX();
            colisebleeum.add(yellowArrow).size(45, 55);

            add(colisebleeum).growX();
        }

        /**
         * Needs questModel to be set; it rewrites the label from the model's title.
         */
        private void build(){
            this.setName(questModel.getTitle());
        }

        /**
         * The guard in every show call keeps this from running twice. A second run would add the
         * same indicator to a new cell. It trades the 72 right pad for 10 because the indicator
         * now fills that space; hideItemStateIcon must restore the same 72.
         */
        private void addItemStateIcon() {
            isItemStateIconAdded = true;
            nameLabelCell.padRight(10);
            content.add(itemStateIndicatorWidget).top();
        }

        public void showExclamation() {
            if (!isItemStateIconAdded) {
                addItemStateIcon();
            }
            isExclamationAdded = true;
            itemStateIndicatorWidget.setState(ItemStateIndicatorWidget.ItemState.EXCLAMATION);
        }

        public void showUnlock() {
            if (!isItemStateIconAdded) {
                addItemStateIcon();
            }
            itemStateIndicatorWidget.setState(ItemStateIndicatorWidget.ItemState.UNLOCKED);
        }

        public void showLock() {
            if (!isItemStateIconAdded) {
                addItemStateIcon();
            }
            itemStateIndicatorWidget.setState(ItemStateIndicatorWidget.ItemState.LOCKED);
        }

        public void showChecked() {
            if (!isItemStateIconAdded) {
                addItemStateIcon();
            }
            itemStateIndicatorWidget.setState(ItemStateIndicatorWidget.ItemState.CHECKED);
        }

        /**
         * Undoes addItemStateIcon: it puts back the 72 right pad and clears both flags so a later
         * show call adds the indicator again. Calling it with no indicator added does nothing.
         */
        public void hideItemStateIcon() {
            if (!isItemStateIconAdded) return;
            isItemStateIconAdded = false;
            isExclamationAdded = false;
            nameLabelCell.padRight(72);
            content.removeActor(itemStateIndicatorWidget);

        }

        public void makeLegendary() {
            isPrimary = true;
            content.setBackground(contentBackgroundLegendary);
        }

        public void makeWorldEvent() {
            content.setBackground(contentBackgroundBlue);
        }


        public void select() {
            isSelected = true;
            highlightTable.setVisible(true);
            if (!isPrimary) {
                highlightTable.setBackground(highlightBackgroundOrange);
                content.setBackground(contentBackgroundOrange);
            } else {
                highlightTable.setBackground(highlightBackgroundLegendary);
                content.setBackground(contentBackgroundLegendarySelected);
            }
            yellowArrow.setVisible(true);

            // Selecting removes the whole indicator, not just the exclamation, whenever
            // showExclamation ran since the last hide. Any state set after that is removed as
            // well.
            if (isExclamationAdded) {
                hideItemStateIcon();
            }
        }

        /**
         * Needs a non-null questModel; a widget made by a factory with null throws here. A world
         * event takes precedence over the primary colouring, matching MAKE.
         */
        public void deselect() {
            isSelected = false;
            highlightTable.setVisible(false);
            if (questModel.isWorldEvent()) {
                makeWorldEvent();
            } else if (!isPrimary) {
                content.setBackground(contentBackgroundWhite);
            } else {
                makeLegendary();
            }
            yellowArrow.setVisible(false);
        }

        public void setName(InternationalString name) {
            nameLabel.updateParamObject(name, 0);
        }

        /**
         * Only the displayed name comes from the looked-up model; the stored questModel is left as
         * is, which is why the factories also call setQuestModel.
         */
        public void setComponentID(ComponentID componentID) {
            QuestModel questModel = (QuestModel) Sandship.API().Components().modelFor(componentID);
            setName(questModel.getTitle());
        }

        public ComponentID getComponentID() {
            return questModel.getComponentID();
        }

        /**
         * Matches the 118 stack height set in the constructor.
         */
        private static final float PREF_HEIGHT = 118;

        public void onStarted() {
            build();
        }

        /**
         * A null model is allowed and leaves name and model unset. deselect, build and
         * getComponentID then need a model set before use.
         */
        public static QuestListItemWidget MAKE_LEGENDARY(QuestModel questModel) {
            QuestListItemWidget questListItemWidget = new QuestListItemWidget();
            questListItemWidget.setPrefHeightOnly(PREF_HEIGHT);
            if (questModel != null) {
                questListItemWidget.setComponentID(questModel.getComponentID());
                questListItemWidget.setQuestModel(questModel);
            }
            questListItemWidget.makeLegendary();
            return questListItemWidget;
        }

        /**
         * A null model is allowed here too. select() does not read the model, so this factory
         * works without one.
         */
        public static QuestListItemWidget MAKE_ACTIVE(QuestModel questModel) {
            QuestListItemWidget questListItemWidget = new QuestListItemWidget();
            questListItemWidget.setPrefHeightOnly(PREF_HEIGHT);
            if (questModel != null) {
                questListItemWidget.setComponentID(questModel.getComponentID());
                questListItemWidget.setQuestModel(questModel);
            }
            // The active item starts selected, so it shows the orange highlight and the arrow from
            // creation.
            questListItemWidget.select();
            return questListItemWidget;
        }

        public static QuestListItemWidget MAKE_LOCKED(QuestModel questModel) {
            QuestListItemWidget questListItemWidget = new QuestListItemWidget();
            questListItemWidget.setPrefHeightOnly(PREF_HEIGHT);
            if (questModel != null) {
                questListItemWidget.setComponentID(questModel.getComponentID());
                questListItemWidget.setQuestModel(questModel);
            }
            questListItemWidget.showLock();
            return questListItemWidget;
        }

        public static QuestListItemWidget MAKE_EXCLAMATION(QuestModel questModel) {
            QuestListItemWidget questListItemWidget = new QuestListItemWidget();
            questListItemWidget.setPrefHeightOnly(PREF_HEIGHT);
            if (questModel != null) {
                questListItemWidget.setComponentID(questModel.getComponentID());
                questListItemWidget.setQuestModel(questModel);
            }
            questListItemWidget.showExclamation();
            return questListItemWidget;
        }

        public static QuestListItemWidget MAKE(QuestModel questModel) {
            QuestListItemWidget questListItemWidget = new QuestListItemWidget();
            questListItemWidget.setPrefHeightOnly(PREF_HEIGHT);
            if (questModel != null) {
                questListItemWidget.setComponentID(questModel.getComponentID());

                questListItemWidget.setQuestModel(questModel);
                // Only makeLegendary sets isPrimary, so a world event quest uses the orange
                // highlight when selected.
                if (questModel.isWorldEvent()) {
                    questListItemWidget.makeWorldEvent();

                } else if (questModel.isPrimary()) {
                    questListItemWidget.makeLegendary();
                }
                if (questModel.isCompleted()) {
                    questListItemWidget.showChecked();
                }
                // The lock is checked after the checked state and they share one indicator. So a
                // completed quest whose required level is above the player's shows the lock. A
                // level equal to the player's is not locked.
                if (questModel.getRequiredLevel() > Sandship.API().Player().getLevel()) {
                    questListItemWidget.showLock();
                }
                questListItemWidget.setName(questModel.getTitle());
            }
            return questListItemWidget;
        }
    }

    /**
     * This widget is the container containing a {@link InternationalLabel} and a {@link Drawable}
     */
    public static class HeaderWidget extends Table{
        private final InternationalLabel titleLabel;

        /**
         * The label is made upper case, centred and wrapped with an ellipsis. Long titles are cut
         * short rather than widening the header.
         */
        protected HeaderWidget(InternationalLabel titleLabel, UIResourceDescriptor resourceDescriptor) {
            this.titleLabel = titleLabel;
            Drawable drawable = BaseComponentProvider.obtainBackground(resourceDescriptor);
            setBackground(drawable);

            titleLabel.toUpperCase();
            titleLabel.setAlignment(Align.center);
            titleLabel.setWrap(true);
            titleLabel.setEllipsis(true);
            add(titleLabel).padBottom(5).grow();
        }

        public void updateTitleParam(Object object, int index){
            titleLabel.updateParamObject(object, index);
        }

        public void resetBackground(Drawable newBackground){
            setBackground(newBackground);
        }

        public static HeaderWidget MAKE(I18NKeys key, UIResourceDescriptor resourceDescriptor) {
            InternationalLabel titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, key, "");
            return HeaderWidget.MAKE(titleLabel, resourceDescriptor);
        }

        public static HeaderWidget MAKE(InternationalLabel titleLabel, UIResourceDescriptor resourceDescriptor) {
            return new HeaderWidget(titleLabel, resourceDescriptor);
        }

        /**
         * The cast picks the Drawable overload of setBackground. A bare null would match the
         * String overload too.
         */
        public void disableBackground(){
            this.setBackground((Drawable)null);
        }
    }

    /**
     * This widget draws a horizontal line ending in a triangle, with optional curved top and bottom branches.
     * It can be used in many sizes using {@link TritonArrowsWidget#setPrefSize(float, float)}
     */
    public static class TritonArrowsWidget extends TableWithPrefSize<TritonArrowsWidget> {
        private class ArrowsDrawable extends BaseDrawable {
            private final float thickness = 10;
            private boolean topEnabled = true;
            private boolean bottomEnabled = true;
            private Drawable triangle;
            private Drawable square;
            private Drawable curveTop;
            private Drawable curveBottom;

            private ArrowsDrawable(Palette.MainUIColour colour, Palette.Opacity opacity) {
                triangle = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_TRIANGLE_RIGHT, opacity, colour);
                square = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, opacity, colour);
                curveTop = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_NE, opacity, colour);
                curveBottom = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_SE, opacity, colour);

            }

            @Override
            public void draw(Batch batch, float x, float y, float width, float height) {
                super.draw(batch, x, y, width, height);

                float halfHeight = (height / 2.0f);
                float horizontalLineOffset = halfHeight - (thickness / 2.0f);

                // The line stops where the triangle starts, so the triangle's own min size decides
                // the arrow head. A widget narrower than that min width gives the line a negative
                // width.
                square.draw(batch, x, y + horizontalLineOffset, width - triangle.getMinWidth(), thickness);
                triangle.draw(batch, x + width - triangle.getMinWidth(), y + halfHeight - triangle.getMinHeight() / 2.0f, triangle.getMinWidth(), triangle.getMinHeight());

                if (topEnabled) {
                    // Each curve spans half the width plus half the line thickness (51 + 5 = 56 at
                    // width 102) so its end sits on the line's centre.
                    curveTop.draw(batch, x, y + halfHeight + thickness / 2.0f, width / 2.0f + thickness / 2.0f, horizontalLineOffset);
                }

                if (bottomEnabled) {
                    curveBottom.draw(batch, x, y, width / 2.0f + thickness / 2.0f, horizontalLineOffset);
                }

            }

            /**
             * Only affects later draws; the curves are read in draw each frame.
             */
            private void enableSides(boolean enableTop, boolean enableBottom) {
                this.topEnabled = enableTop;
                this.bottomEnabled = enableBottom;
            }
        }

        private ArrowsDrawable arrowsDrawable;

        public TritonArrowsWidget(Palette.MainUIColour colour, Palette.Opacity opacity) {
            arrowsDrawable = new ArrowsDrawable(colour, opacity);
            Image arrowsImage = new Image(arrowsDrawable);
            add(arrowsImage).grow();
        }

        public void enableSides(boolean top, boolean bottom) {
            arrowsDrawable.enableSides(top, bottom);
        }

        public static TritonArrowsWidget ORANGE() {
            // The fixed 102 by 248 size is the one the draw geometry example above uses.
            return new TritonArrowsWidget(Palette.MainUIColour.DARK_ORANGE, Palette.Opacity.OPACITY_70).setPrefSize(102, 248);
        }
    }

    /**
     * This widget presents a crate.
     * The crate {@link Rarity} provided at {@link CrateWidget#MAKE(Rarity)} is used to show the right Icon and label of a crate.
     */
    public static class CrateWidget extends TableWithPrefSize<CrateWidget> {
        private CrateWidget(Rarity rarity) {
            this.top();
            // Spacing of 12 between the icon row and the name row.
            defaults().space(12);
            add(new Image(BaseComponentProvider.obtainIcon(rarity.getIcon(), rarity.getColour())));
            row();
            add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, rarity.getNameKey()));
        }

        /**
         * Always gives a preferred size of 170 by 150 whatever the rarity. The icon and name key
         * come from the rarity, so it must be non-null.
         */
        public static CrateWidget MAKE(Rarity rarity) {
            CrateWidget crateWidget = new CrateWidget(rarity);
            crateWidget.setPrefSize(170, 150);
            return crateWidget;
        }
    }


    public static class StatsWidget extends TableWithPrefSize<StatsWidget> implements EventListener{

        private Cell<InternationalLabel> titleCell;
        private InternationalLabel consumableTitle;
        private ItemsLibrary.ConsumableTargetItemWidget consumableTargetItemWidget;
        private ComponentID selectedComponent;
        private Table firstRow, secondRow, thirdRow, fourthRow, fifthRow;
        private Table infoTable;
        private Image meltableIcon, timeIcon, targetIcon, creditIcon;
        private InternationalLabel meltingTemperatureLabel, timerLabel, rarityValueLabel, typeValueLabel, priceValueLabel, targetValueLabel, durationValueLabel, boosterLimitValueLabel, youHaveValueLabel, buildingTargetCount;
        private InternationalLabel deviceLabel, consumableContractLabel;
        private InternationalLabel name1Label, name2Label, name3Label, name4Label, name5Label;
        private InternationalString artefactTitle, youHaveTitle, rarityTitle, typeTitle, priceTitle, materialMeltTitle, materialMadeTimeTitle, targetTitle, consumableDurationTitle, boosterLimitTitle;
        private Table devicePriceTable;
        private ScrollPane devicePriceScrollPane;
        private InternationalLabel materialLabel;
        private InternationalLabel priceLabel;

        public Table getDevicePriceTable() {
            return devicePriceTable;
        }

    }
}
