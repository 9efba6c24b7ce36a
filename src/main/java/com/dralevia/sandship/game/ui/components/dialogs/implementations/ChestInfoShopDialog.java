/*
 * Shows a popup that describes a shop chest: its animated chest, a percentage per rarity, a
 * guaranteed range of item counts, a sideways-scrolling list of possible items and a gem-priced
 * button. The constructor builds the fixed layout once. set(typeID) then fills it from the chest
 * model and from the latest chest-shop probability config, and it can be called again for another
 * chest because it clears the chest actor, items and percentages first. setClickCallback and
 * updateButtonAmount configure the button. Pressing the button hides the popup and then runs the
 * callback.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.SkeletonActor;
import com.dralevia.sandship.game.ui.components.buttons.BaseButton;
import com.dralevia.sandship.game.ui.components.dialogs.SimplePopupDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.sorters.ComponentSorter;
import com.dralevia.sandship.game.ui.refactored.sorters.SorterType;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.ShopChestProbabilitiesModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.ShopChestProbabilityConfig;
import com.dralevia.sandship.runtime.enums.ExternalComponentType;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;
import com.dralevia.sandship.runtime.utilities.material.MaterialUtils;

public class ChestInfoShopDialog extends SimplePopupDialog {
    /**
     * Width of one collectible widget. It is passed to DoubleDeckContainer, which uses it to judge
     * whether all items fit on one row.
     */
    public static final float WIDGET_HEIGHT = 99f;
    public static final float WIDGET_WIDTH = 99f;
    private final InternationalLabel titleLabel;

    private final Table container;
    private final Table chestAnimTable;
    private StatsWidget statsWidget;
    private InternationalLabel guaranteedDescriptionLabel;
    private ShopChestProbabilityConfig config;
    /**
     * Holds the scrollable collectible widgets. It is declared raw, which lets addCollectibleItems
     * pass an Array of Actor.
     */
    private final DoubleDeckContainer dynContainer;

    private ButtonsLibrary.SimpleCenterAlignedPriceButton button;
    private ComponentSorter componentSorter;

    public ChestInfoShopDialog() {
        super();

        this.titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE,
                I18NKeys.TEXT_VALUE, "--title--");
        titleLabel.toUpperCase();

        content.add(WidgetsLibrary.HeaderWidget.MAKE(titleLabel,
                UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.DIALOG_HEADER)).growX().height(77);
        content.row();

        final Table outerContainer = new Table();
        content.add(outerContainer).grow();
        outerContainer.pad(23, 23, 20, 23);

        container = new Table();
        container.pad(12, 20, 20, 20);
        container.defaults().space(8);
        container.top();
        container.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
        outerContainer.add(container).grow();

        final Table chestContainer = new Table();
        chestAnimTable = new Table();
        chestContainer.add(chestAnimTable).grow().padLeft(50);

        statsWidget = new StatsWidget();
        chestContainer.add(statsWidget).growY();


        container.add(chestContainer).growX().height(280).padTop(21);
        container.row();

        final InternationalLabel guaranteedTitleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD,
                Palette.MainUIColour.ORANGE, I18NKeys.CHEST_SHOP_INFO_CONTENTS_TITLE);
        guaranteedTitleLabel.toUpperCase();
        guaranteedTitleLabel.setAlignment(Align.center);
        container.add(guaranteedTitleLabel).growX();
        container.row();

        final Table guarantessContainer = new Table();
        guarantessContainer.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_20_TOP,
                Palette.Opacity.OPACITY_70,
                Palette.MainUIColour.DARK_ORANGE));
        guaranteedDescriptionLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD,
                Palette.MainUIColour.BLACK, I18NKeys.CHEST_SHOP_INFO_CONTENTS_DESCRIPTION, new Object[]{0, 0});
        guarantessContainer.add(guaranteedDescriptionLabel).grow().padTop(12).padBottom(12);
        guaranteedDescriptionLabel.getColor().a = Palette.Opacity.OPACITY_50.getOpacity();
        guaranteedDescriptionLabel.setAlignment(Align.center);
        container.add(guarantessContainer).grow().padLeft(38).padRight(38);
        container.row();

        final Table collectiblesContainer = new Table();
        collectiblesContainer.pad(12);
        collectiblesContainer.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                Palette.Opacity.OPACITY_40,
                Palette.MainUIColour.BLACK));
        container.add(collectiblesContainer).grow();
        // The 22 is the spacing between cells and is also added to each widget width when the
        // container estimates the row length.
        dynContainer = new DoubleDeckContainer<>(WIDGET_WIDTH, 22);
        ScrollPane scrollPane = new ScrollPane(dynContainer);
        scrollPane.setOverscroll(false, false);
        // Only horizontal scrolling is enabled, so the two decks of items scroll sideways inside
        // the fixed 1033 by 258 area.
        scrollPane.setScrollingDisabled(false, true);

        collectiblesContainer.add(scrollPane).width(1033).height(258);
        container.row();

        BaseButton.ButtonColor buttonColor = BaseButton.ButtonColor.MODULAR_GENERIC_GREEN;
        button = ButtonsLibrary.SimpleCenterAlignedPriceButton.GEM(I18NKeys.GET, buttonColor);

        // Hides the current popup first and then runs clickCallback if one has been set.
        // super.touchUp is called last so the ClickListener can still track the press.
        button.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
                if (clickCallback != null) {
                    clickCallback.run();
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });

        container.add(button).height(126).growX().pad(27, 254, 27, 254);

        initSorter();
        layout();
    }

    /**
     * Creates the rarity sorter by reflection from the class that SorterType.RARITY names. A
     * ReflectionException is rethrown unchecked, so the dialog's constructor fails if the sorter
     * can't be created.
     */
    private void initSorter() {
        try {
            componentSorter = (ComponentSorter) ClassReflection.newInstance(SorterType.RARITY.getSorterClass());
        } catch (ReflectionException e) {
            throw new GdxRuntimeException(e);
        }
    }

    /**
     * Empties the container through removeAll. That clears the Array last given to addItems, not a
     * copy of it.
     */
    private void clearCollectibleItems() {
        dynContainer.removeAll();
    }

    /**
     * Builds one shop item widget per ComponentID and keeps the given order, so callers must sort
     * the IDs before calling.
     */
    private void addCollectibleItems(Array<ComponentID> items) {
        final Array<Actor> uiItems = new Array<>();
        for (ComponentID item : items) {
            uiItems.add(ItemsLibrary.SHOP_CHEST_UNIVERSAL_ITEM(item));
        }
        dynContainer.addItems(uiItems);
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
     * Turns the fixed width of 1032 into a fraction of the stage width. For example, on a stage
     * 1920 wide it returns 1032 / 1920 = 0.5375.
     */
    @Override
    protected float getWidthPercent() {
        return 1032 / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    /**
     * Same idea as the width: 922 on a stage 1080 high gives about 0.854.
     */
    @Override
    protected float getHeightPercent() {
        return 922 / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    @Override
    protected void build() {

    }

    private Runnable clickCallback;

    public void setClickCallback(Runnable r) {
        clickCallback = r;
    }

    /**
     * Only changes the price shown on the button. It does not affect what clickCallback does.
     */
    public void updateButtonAmount(int amount) {
        button.updatePriceValue(amount);
    }

    /**
     * Precondition: the latest probability config must hold an entry for this chest's ID, and that
     * entry must list at least one item, because the price helpers read the first item.
     */
    public void set(ComponentID typeID) {
        final ChestModel reference = Sandship.API().Components().modelReference(typeID);
        // The title label was created with the TEXT_VALUE key, so parameter 0 becomes the whole
        // title text.
        this.titleLabel.updateParamObject(reference.getTitle(), 0);

        SkeletonActor chestActor = new SkeletonActor(reference.getChestSkeleton());
        chestActor.setScale(0.75f);
        chestActor.setX(190);
        // Loops the "idle-ui" animation on track 0.
        chestActor.getState().setAnimation(0, "idle-ui", true);
        chestActor.setOffsettingEnabled(false);
        // Clearing first keeps a second call to set from stacking a second chest actor on top of
        // the first.
        chestAnimTable.clear();
        chestAnimTable.addActor(chestActor);

        ShopChestProbabilityConfig config = (ShopChestProbabilityConfig) Sandship.API().ExternalComponents()
                .getLatestVersionComponentOfType(ExternalComponentType.CHEST_SHOP_PROBABILITY_CONFIG);
        this.config = config;

        ShopChestProbabilitiesModel shopChestProbabilities = config.getShopChestProbabilityById(reference.getComponentID());

        clearCollectibleItems();
        // The rarity percentages add up across calls to setCardPercent, so they must be reset to
        // zero before this chest's items are added.
        statsWidget.clearCardsPercent();
        Array<ComponentID> allComps = new Array<>();
        for (ObjectMap.Entry<ComponentID, Float> itemProbability : shopChestProbabilities.getItemProbabilities()) {
            ComponentID key = itemProbability.key;

            Rarity rarityForMaterial = MaterialUtils.getRarityForMaterial(Sandship.API().Components(), key);
            float value = itemProbability.value;

            // Converts the fraction to a percentage and adds it to the item's rarity. For example,
            // two items of the same rarity at 0.1 and 0.15 show 25 for that rarity.
            statsWidget.setCardPercent(rarityForMaterial, value * 100);
            allComps.add(key);
        }

        // Sorting happens before the widgets are built so the list appears in rarity order. It
        // does not affect the min and max prices.
        componentSorter.sort(allComps);

        float minPrice = getMinPrice(allComps);
        float maxPrice = getMaxPrice(allComps);

        // The lowest count pairs the smallest amount with the dearest item, and the highest count
        // pairs the largest amount with the cheapest item. For example, amounts of 1000 and 2000
        // with item costs from 150 to 300 give floor(1000/300) = 3 and floor(2000/150) = 13.
        int minItems = (int) Math.floor(shopChestProbabilities.getItemsMinAmount() / maxPrice);
        int maxItems = (int) Math.floor(shopChestProbabilities.getItemsMaxAmount() / minPrice);


        // Fills the two placeholders that the description label was built with, which were {0, 0}.
        guaranteedDescriptionLabel.updateParamObject(minItems, 0);
        guaranteedDescriptionLabel.updateParamObject(maxItems, 1);

        addCollectibleItems(allComps);

    }

    /**
     * Scans every item's coin cost, starting from the first one. An empty Array makes get(0)
     * throw.
     */
    private float getMinPrice(Array<ComponentID> items) {
        float min = MaterialUtils.getCoinCostForMaterial(Sandship.API().Components(), items.get(0));

        for (ComponentID item : items) {
            float coinCostForMaterial = MaterialUtils.getCoinCostForMaterial(Sandship.API().Components(), item);
            if (coinCostForMaterial < min) {
                min = coinCostForMaterial;
            }
        }

        return min;
    }

    /**
     * Mirror of getMinPrice, keeping the largest coin cost instead.
     */
    private float getMaxPrice(Array<ComponentID> items) {
        float max = MaterialUtils.getCoinCostForMaterial(Sandship.API().Components(), items.get(0));

        for (ComponentID item : items) {
            float coinCostForMaterial = MaterialUtils.getCoinCostForMaterial(Sandship.API().Components(), item);
            if (coinCostForMaterial > max) {
                max = coinCostForMaterial;
            }
        }

        return max;
    }

    /**
     * A Table that places its actors in one row, or in two rows of nearly equal length when the
     * estimated total width reaches the table's current width.
     */
    private class DoubleDeckContainer<T> extends Table {

        private final float widgetWidth;
        private final float pad;
        private Array<T> items;

        public DoubleDeckContainer(float widgetWidth, float pad) {
            this.defaults().space(pad);
            this.widgetWidth = widgetWidth;
            this.pad = pad;

            items = new Array<>();
        }

        /**
         * itemsPerRow is half the item count, rounded up. For example, 7 items give 4 per row.
         * Their estimated width of 7 × (99 + 22) = 847 is compared with getWidth(). Only if 847 >=
         * getWidth() does a row break follow the 4th item, leaving 4 on top and 3 below.
         */
        private void rebuild() {
            // Lays the items out in two rows when they don't fit in a single one
            this.clearChildren();
            Array<T> items = this.items;
            int itemsCount = items.size;
            int itemsPerRow;

            if (itemsCount % 2 != 0) {
                itemsPerRow = itemsCount / 2 + 1;
            } else {
                itemsPerRow = itemsCount / 2;
            }

            float width = itemsCount * (widgetWidth + pad);
            int c = 1;
            for (T item : items) {
                this.add((Actor) item);
                if (width >= this.getWidth()) {
                    if (c == itemsPerRow) {
                        row();
                    }
                }
                c++;
            }
        }

        /**
         * Stores the given Array itself, not a copy, and rebuilds the layout at once.
         */
        public void addItems(Array<T> items) {
            this.items = items;
            this.rebuild();
        }

        public void removeAll() {
            items.clear();
            rebuild();
        }
    }

    /**
     * Table with a title row and then one row for each Rarity value: an icon, the rarity's name
     * and a percentage label. The percentages are kept as running sums per rarity.
     */
    private class StatsWidget extends Table {

        private ObjectMap<Rarity, InternationalLabel> cardLabels = new ObjectMap<>();
        /**
         * Every Rarity gets an entry of 0 from addRarityRow in the constructor, so the unboxing
         * get in setCardPercent always finds a value.
         */
        private ObjectMap<Rarity, Float> cardLabelValues = new ObjectMap<>();

        /**
         * Shared by the title cell and every percentage cell so the title lines up over the value
         * column.
         */
        private int valueCellWidth;

        public StatsWidget() {
            super();
            this.left();
            this.pad(15);
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_40,
                    Palette.MainUIColour.DARK_BROWN));

            valueCellWidth = 180;

            addTitleRow();
            row();

            for (Rarity rarity : Rarity.values()) {
                addRarityRow(rarity);
                row();
            }
        }

        /**
         * Adds value to the rarity's running total and shows the new total rather than the single
         * value.
         */
        public void setCardPercent(Rarity rarity, float value) {
            float current = cardLabelValues.get(rarity);
            cardLabelValues.put(rarity, current + value);
            cardLabels.get(rarity).updateParamObject(cardLabelValues.get(rarity), 0);
        }

        /**
         * Resets both the labels and the stored sums. If only the labels were reset, the next
         * setCardPercent would add to the old sums.
         */
        public void clearCardsPercent() {
            for (InternationalLabel value : cardLabels.values()) {
                value.updateParamObject(0f, 0);
            }

            for (Rarity rarity : cardLabelValues.keys()) {
                cardLabelValues.put(rarity, 0f);
            }
        }

        private void addTitleRow() {
            Table titleRow = new Table();
            InternationalLabel title = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.CHEST_SHOP_INFO_RARITY_TITLE);
            title.setAlignment(Align.center);
            title.toUpperCase();
            titleRow.add(title).width(valueCellWidth);
            this.add(titleRow).growX();
        }


        private void addRarityRow(Rarity rarity) {
            Table rarityRow = new Table();
            rarityRow.left();
            rarityRow.defaults().space(6);

            Image icon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_COLLECTABLES,
                    rarity.getColour()));
            icon.setScaling(Scaling.fit);

            rarityRow.add(icon).size(56);

            InternationalLabel rarityName = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30,
                    Palette.MainUIColour.WHITE, rarity.getNameKey());
            rarityName.getColor().a = Palette.Opacity.OPACITY_40.getOpacity();
            rarityRow.add(rarityName).width(145);

            InternationalLabel percentLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD,
                    Palette.MainUIColour.WHITE, I18NKeys.VALUE_WITH_PERCENT_SHORT, 0f);
            percentLabel.setAlignment(Align.right);
            cardLabels.put(rarity, percentLabel);
            cardLabelValues.put(rarity, 0f);
            rarityRow.add(percentLabel).width(valueCellWidth);

            this.add(rarityRow).growX();
        }
    }
}
