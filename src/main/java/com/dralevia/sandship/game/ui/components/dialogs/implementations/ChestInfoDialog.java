/*
 * Builds a popup that shows one chest's title, an animated chest skeleton, a table of drop
 * percentages per rarity for data cards and artefacts, and a scrollable row of guaranteed items.
 * The constructor builds the whole layout once and keeps references to the labels and tables that
 * later change. set() then fills those parts from the chest model and the player's chest provider,
 * clearing whatever an earlier call left behind. StatsWidget keeps one percent label per rarity
 * and column in two maps keyed by Rarity, and set() writes through those maps. The popup's size
 * comes from fixed pixel sizes divided by the stage size.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.SkeletonActor;
import com.dralevia.sandship.game.ui.components.dialogs.SimplePopupDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.ShopChestProbabilityConfig;
import com.dralevia.sandship.runtime.enums.ExternalComponentType;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class ChestInfoDialog extends SimplePopupDialog {

    /**
     * Built on the TEXT_VALUE key with one parameter; set() replaces parameter 0 with the chest's
     * title.
     */
    private final InternationalLabel titleLabel;
    private final Table container;
    /**
     * Holds only the chest skeleton actor; set() clears it before adding a new actor, so repeated
     * calls never stack animations.
     */
    private final Table chestAnimTable;
    private StatsWidget statsWidget;
    /**
     * Parameter 0 is switched by set() between guaranteedDescOne and guaranteedDescTwo.
     */
    private final InternationalLabel guaranteedDescLabel;
    /**
     * Widgets are added without row(), so all guaranteed items sit side by side in a single row
     * inside the scroll pane.
     */
    private Table guaranteedItemsContainer;
    private InternationalString guaranteedDescOne;
    private InternationalString guaranteedDescTwo;

    public ChestInfoDialog() {
        content.pad(0f, 23f, 20f, 23f);

        titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--title--");
        titleLabel.toUpperCase();
        content.add(titleLabel).height(70);
        content.row();

        container = new Table();
        container.pad(12f, 20f, 20f, 20f);
        container.defaults().space(8f);
        container.top();
        container.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

        content.add(container).grow();

        var chanceTitleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.CHEST_INFO_CHANCE_TITLE);
        chanceTitleLabel.toUpperCase();
        chanceTitleLabel.setAlignment(Align.center);
        container.add(chanceTitleLabel).growX();
        container.row();

        Table statsRow = new Table();

        chestAnimTable = new Table();
        statsRow.add(chestAnimTable).grow();

        statsWidget = new StatsWidget();
        statsRow.add(statsWidget).width(588).growY();

        container.add(statsRow).growX().height(280);
        container.row();

        var guaranteedTitleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.CHEST_INFO_GUARANTEED_TITLE);
        guaranteedTitleLabel.toUpperCase();
        guaranteedTitleLabel.setAlignment(Align.center);
        container.add(guaranteedTitleLabel).growX();
        container.row();

        guaranteedDescLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--guaranteed--");
        guaranteedDescLabel.setAlignment(Align.center);
        // Lowering only the alpha of the label colour dims the description against the white
        // titles.
        guaranteedDescLabel.getColor().a = Palette.Opacity.OPACITY_70.getOpacity();
        container.add(guaranteedDescLabel).growX();
        container.row();

        Table guaranteedItemsHolder = new Table();
        guaranteedItemsHolder.pad(12f);
        guaranteedItemsHolder.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK));

        container.add(guaranteedItemsHolder).grow();

        guaranteedItemsContainer = new Table();
        guaranteedItemsContainer.padLeft(22f).padRight(22f);
        guaranteedItemsContainer.defaults().space(22f);

        // The scroll pane cell has a fixed width of 1033, so a long row of guaranteed items
        // scrolls instead of widening the dialog.
        var guaranteedScrollPane = guaranteedItemsHolder.add(new ScrollPane(guaranteedItemsContainer));
        guaranteedScrollPane.width(1033);

        guaranteedDescOne = new InternationalString(I18NKeys.CHEST_INFO_GUARANTEED_DESC_ONE);
        guaranteedDescTwo = new InternationalString(I18NKeys.CHEST_INFO_GUARANTEED_DESC_TWO);

        layout();
    }

    @Override
    protected void build() {

    }


    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.TEXT_VALUE;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    /**
     * Loads the chest and refreshes every changing part of the dialog: the title, the skeleton,
     * all eight percent labels, the guaranteed items and the description. The id must reference a
     * ChestModel, or the cast throws ClassCastException.
     */
    public void set(ComponentID chestId) {
        ChestModel chest = (ChestModel) Sandship.API().Components().modelReference(chestId);
        titleLabel.updateParamObject(chest.getTitle(), 0);

        SkeletonActor chestActor = new SkeletonActor(chest.getChestSkeleton());
        // addActor adds the skeleton as a plain child, not a table cell, so the table's layout
        // never positions it; the scale and the x of 190 set here are what place it.
        chestActor.setScale(0.75f);
        chestActor.setX(190);
        // Loops the "idle-ui" animation on track 0 for as long as the dialog shows it.
        chestActor.getState().setAnimation(0, "idle-ui", true);
        chestActor.setOffsettingEnabled(false);
        chestAnimTable.clear();
        chestAnimTable.addActor(chestActor);


        // Both maps get the same four rarities in the StatsWidget constructor, so the artefact
        // keys cover the data card labels too. The reset is needed because the loops below write
        // only the rarities the provider returns, and without it a previous chest's values would
        // remain.
        for (Rarity r : statsWidget.artefactLabels.keys()) {
            statsWidget.setArtefactPercent(r, 0f);
            statsWidget.setDataCardPecent(r, 0f);
        }

        boolean isArtefactGuaranteed = false;
        ObjectMap<Rarity, Float> rarityProbabilitiesForCollectibles = Sandship.API().Player().getChestProvider().getRarityProbabilitiesForCollectibles(chest.getComponentID());
        // Every key must be one of the four rarities given a row in StatsWidget; any other key
        // makes the label lookup return null and the update throw.
        for (ObjectMap.Entry<Rarity, Float> e : rarityProbabilitiesForCollectibles) {
            // Probabilities arrive as fractions and are shown as percents, e.g. 0.25 becomes 25.
            // Only rarities present in the map are updated. Any other rarity stays at the 0 set
            // above.
            statsWidget.setArtefactPercent(e.key, e.value * 100);
            // isEqual compares within a small tolerance, so a stored probability of 0.9999999
            // still counts as a certain drop of that rarity.
            if (MathUtils.isEqual(e.value, 1f)) {
                isArtefactGuaranteed = true;
            }
        }

        boolean isDatacardGuaranteed = false;
        // Data stick probabilities fill the data card column, using the same scaling and guarantee
        // test as the artefact loop above.
        ObjectMap<Rarity, Float> rarityProbabilitiesForDataSticks = Sandship.API().Player().getChestProvider().getRarityProbabilitiesForDataSticks(chest.getComponentID());
        for (ObjectMap.Entry<Rarity, Float> e : rarityProbabilitiesForDataSticks) {
            statsWidget.setDataCardPecent(e.key, e.value * 100);
            if (MathUtils.isEqual(e.value, 1f)) {
                isDatacardGuaranteed = true;
            }
        }

        // Clearing first keeps the items of a previously shown chest from staying next to the new
        // ones.
        clearGuaranteedItems();
        Array<ComponentID> guaranteedItems = Sandship.API().Player().getChestProvider().getGuaranteedItems(chest.getComponentID());
        for (ComponentID guaranteedItem : guaranteedItems) {
            addGuaratneedItem(guaranteedItem);
        }


        // decide which desc to set
        if (isArtefactGuaranteed && isDatacardGuaranteed) {
            // The second description is used only when both categories have some rarity at
            // probability 1; a chest that guarantees one category or neither gets the first.
            guaranteedDescLabel.updateParamObject(guaranteedDescTwo, 0);
        } else {
            guaranteedDescLabel.updateParamObject(guaranteedDescOne, 0);
        }

    }

    public void setForShop(ComponentID id){
        ChestModel chestModel = (ChestModel) Sandship.API().Components().modelReference(id);
        ShopChestProbabilityConfig latestVersionComponentOfType = (ShopChestProbabilityConfig) Sandship.API().ExternalComponents().getLatestVersionComponentOfType(ExternalComponentType.CHEST_SHOP_PROBABILITY_CONFIG);
        ObjectMap<ComponentID, Float> itemProbabilities = latestVersionComponentOfType.getShopChestProbabilityById(chestModel.getComponentID()).getItemProbabilities();

        for(ObjectMap.Entry<ComponentID, Float> e : itemProbabilities){
            ComponentID key = e.key;
            Sandship.API().Components().engineReference(key);
            float value = e.value;
        }
    }

    private void clearGuaranteedItems() {
        guaranteedItemsContainer.clear();
    }

    private void addGuaratneedItem(ComponentID item) {
        // Each guaranteed item becomes a universal glossary widget that is appended to the single
        // item row.
        ItemsLibrary.GlossaryUniversalItemWidget widget = ItemsLibrary.GLOSSARY_UNIVERSAL_ITEM(item);
        guaranteedItemsContainer.add(widget);
    }

    /**
     * A five-row table with a titles row first, then one row per rarity in the fixed order COMMON,
     * RARE, EPIC, LEGENDARY. Each row is its own nested Table, so the columns line up only through
     * the shared valueCellWidth used for both the title cells and the value cells.
     */
    private class StatsWidget extends Table {
        private ObjectMap<Rarity, InternationalLabel> dataCardLabels = new ObjectMap<>();
        private ObjectMap<Rarity, InternationalLabel> artefactLabels = new ObjectMap<>();
        int valueCellWidth;
        public StatsWidget() {
            left();
            pad(15f);
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_40, Palette.MainUIColour.DARK_BROWN));

            // Must be assigned before the rows are built, because the cells read it when they are
            // added; if the calls were reordered, the field's default of 0 would give the value
            // columns zero width.
            valueCellWidth = 180;

            // reserve a row for titles
            addTitlesRow();
            row();
            addRarityRow(Rarity.COMMON);
            row();
            addRarityRow(Rarity.RARE);
            row();
            addRarityRow(Rarity.EPIC);
            row();
            addRarityRow(Rarity.LEGENDARY);

        }

        /**
         * Only the four rarities added in the constructor have labels; any other rarity makes get
         * return null and the update throw.
         */
        public void setDataCardPecent(Rarity rarity, float percent) {
            // The label was created with the VALUE_WITH_PERCENT_SHORT key and 0 as parameter 0, so
            // the new percent replaces that parameter.
            dataCardLabels.get(rarity).updateParamObject(percent, 0);
        }

        public void setArtefactPercent(Rarity rarity, float percent) {
            artefactLabels.get(rarity).updateParamObject(percent, 0);
        }

        private void addTitlesRow() {
            Table titlesTable = new Table();
            titlesTable.left();
            titlesTable.defaults().space(6f);
            // This empty cell grows to take the spare width, which pushes the two column titles to
            // the right above the value columns.
            var row1Cell = titlesTable.add();
            row1Cell.growX();

            InternationalLabel column1Label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.CHEST_INFO_DATA_CARD);
            column1Label.setAlignment(Align.center);
            column1Label.toUpperCase();
            titlesTable.add(column1Label).width(valueCellWidth);

            InternationalLabel column2Label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.ARTEFACT);
            column2Label.setAlignment(Align.center);
            column2Label.toUpperCase();
            titlesTable.add(column2Label).width(valueCellWidth);

            this.add(titlesTable).growX();
        }

        private void addRarityRow(Rarity rarity) {
            Table rarityTable = new Table();
            rarityTable.left();
            rarityTable.defaults().space(6f);

            // The same collectables icon is tinted with each rarity's colour, so only the colour
            // tells the rows apart.
            Image iconImage = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_COLLECTABLES, rarity.getColour()));
            iconImage.setScaling(Scaling.fit);
            rarityTable.add(iconImage).size(56f);

            InternationalLabel rarityLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, rarity.getNameKey());
            // Only the alpha is lowered, which dims the rarity name next to the bold percent
            // values.
            rarityLabel.getColor().a = Palette.Opacity.OPACITY_40.getOpacity();
            rarityTable.add(rarityLabel).width(145);

            InternationalLabel column1Label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.VALUE_WITH_PERCENT_SHORT, 0f);
            column1Label.setAlignment(Align.center);
            // This is the only place the label maps are filled, so the set of rarities given rows
            // here decides which keys the setters accept.
            dataCardLabels.put(rarity, column1Label);
            rarityTable.add(column1Label).width(valueCellWidth);

            InternationalLabel column2Label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.VALUE_WITH_PERCENT_SHORT, 0f);
            column2Label.setAlignment(Align.center);
            artefactLabels.put(rarity, column2Label);
            rarityTable.add(column2Label).width(valueCellWidth);

            this.add(rarityTable).growX();
        }

    }

    @Override
    public float getWidthPercent() {
        // The fixed width becomes a fraction of the stage width; on a stage 1920 wide, 1122 / 1920
        // gives about 0.584.
        return (1122) / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    public float getHeightPercent() {
        // Height works the same way; on a stage 1080 high, 798 / 1080 gives about 0.739.
        return (798) / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }
}
