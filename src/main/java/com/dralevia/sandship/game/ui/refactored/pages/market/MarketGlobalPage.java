/*
 * Builds the global market page: a vertically scrolling two-column grid of item widgets on the
 * left, and on the right a panel with a search box, a search button and a search-log section.
 * Pressing search, or any player data sync, clears the grid, resets searchCounter and asks the
 * market API for either the latest items or items matching the typed text and the material IDs
 * whose names contain it. Results come back through onSearchResult, which appends widgets to the
 * grid and records them in itemsMap by market item id. Purchase events then refresh a shown
 * widget, or drop a sold-out one and rebuild the grid from itemsMap.
 */
package com.dralevia.sandship.game.ui.refactored.pages.market;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IMarketController;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.market.MarketScreen;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.game.ui.refactored.widgets.ShopWidgetsLibrary;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.market.MarketItemPurchasedEvent;
import com.dralevia.sandship.runtime.events.market.MarketSearchItemResultEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class MarketGlobalPage extends AbstractMarketPage {

    private Table itemsContentTable;
    private Table rightPanelContent;
    private Table rightPanelSearchContent;
    private Table searchLogTable;

    private WidgetsLibrary.SearchBoxWidget searchBoxWidget;

    private ObjectMap<String, ShopWidgetsLibrary.DetailedShopItemWidget> itemsMap;

    public MarketGlobalPage (MarketScreen marketScreen) {
        super(marketScreen);
        Sandship.API().Events().registerEventListener(this);

        container.top();

        createLeftPanel();
        createRightPanel();

        itemsMap = new ObjectMap<>();
    }

    /**
     * Number of widgets placed in the grid since it was last cleared. It decides where rows break
     * and whether a lone widget gets a fixed width. It is shared by onSearchResult and
     * reinitItemsTable, and reset by the search button and by sync.
     */
    int searchCounter = 0;

    @EventHandler
    public void onSearchResult(MarketSearchItemResultEvent event) {
        // Only the map is emptied here, not the table. Widgets stay in the grid until a search, a
        // sync or a rebuild clears it, and searchCounter carries on from its current value.
        itemsMap.clear();

        Cell lastCell = null;
        for (MarketRequest.MarketItemData datum : event.getCollectionData().getData()) {

            // Listings with a remaining count of zero or less are skipped, so they take no grid
            // slot and do not advance searchCounter.
            if (datum.getRemainingCount() <= 0) {
                continue; // we take only the items that we can buy
            }

            ShopWidgetsLibrary.DetailedShopItemWidget widget;
            // If the same id appears twice in one result, the widget already made for it is reused
            // rather than a second one being created.
            if (itemsMap.containsKey(datum.getId())) {
                widget = itemsMap.get(datum.getId());
            } else {
                widget = ShopWidgetsLibrary.DetailedShopItemWidget.MAKE();
                itemsMap.put(datum.getId(), widget);
            }

            widget.setFromMarketItem(datum);

            // Only the very first cell since a reset is remembered, so that it can be narrowed
            // later if it turns out to be the only one.
            if (searchCounter == 0) {
                lastCell = itemsContentTable.add(widget).growX();
            } else {
                itemsContentTable.add(widget).growX();
            }

            // A row break after each odd index pairs the widgets into two columns. Index 0 and
            // index 1 share the first row, the break comes after index 1, and index 2 starts the
            // next row.
            if (searchCounter % 2 == 1) {
                itemsContentTable.row();
            }

            searchCounter++;
        }

        // When exactly one widget was placed since the reset, a grown cell would stretch across
        // both column slots. It is pinned to 620 wide and aligned left instead.
        if (lastCell != null && searchCounter == 1) {
            lastCell.width(620).left();
        }
    }

    @EventHandler
    public void onPlayerDataSync(PlayerDataSyncEvent playerDataSyncEvent) {
        // Resets the grid and refetches with the same arguments the search button uses.
        itemsContentTable.clearChildren();
        searchCounter = 0;

        // A null or empty box fetches the latest items; otherwise the text search runs, with
        // arguments 0 and 10 in both cases, as the search button uses.
        if (searchBoxWidget.getText() == null || searchBoxWidget.getText().isEmpty()) {
            Sandship.API().Market().searchLatestItems(0, 10);
        } else {
            Sandship.API().Market().searchForItems(searchBoxWidget.getText(), getComponentsMatching(searchBoxWidget.getText()), 0, 10);
        }
    }

    @EventHandler
    public void onItemPurchase(MarketItemPurchasedEvent event) {
        // simple, if our items are here, we update, otherwise, we do nothing

        MarketRequest.MarketItemData marketItemData = event.getPurchaseItemData().getMarketItemData();

        // Purchases of items not in itemsMap are ignored. An item whose remaining count drops to
        // zero or below is removed and the whole grid is laid out again. Otherwise only its widget
        // is refreshed in place.
        if (itemsMap.containsKey(marketItemData.getId())) {
            // we have this in our map!

            if (marketItemData.getRemainingCount() <= 0) {
                itemsMap.remove(marketItemData.getId());
                reinitItemsTable();
            } else {
                // we set from new data
                ShopWidgetsLibrary.DetailedShopItemWidget detailedShopItemWidget = itemsMap.get(marketItemData.getId());
                detailedShopItemWidget.setFromMarketItem(marketItemData);
            }
        }
    }

    /**
     * Lays the grid out again from itemsMap, using the same pairing and single-item width rule as
     * onSearchResult. The order follows ObjectMap's hash-based iteration, so it can differ from
     * the order the search returned.
     */
    private void reinitItemsTable() {
        searchCounter = 0;
        itemsContentTable.clearChildren();

        Cell lastCell = null;
        for (ShopWidgetsLibrary.DetailedShopItemWidget widget : itemsMap.values()) {
            if (searchCounter == 0) {
                lastCell = itemsContentTable.add(widget).growX();
            } else {
                itemsContentTable.add(widget).growX();
            }

            if (searchCounter % 2 == 1) {
                itemsContentTable.row();
            }

            searchCounter++;
        }

        if (lastCell != null && searchCounter == 1) {
            lastCell.width(620).left();
        }
    }

    private void createLeftPanel () {
        itemsContentTable = new Table();
        itemsContentTable.defaults().pad(9);
        itemsContentTable.top().left();

        ScrollPane pane = new ScrollPane(itemsContentTable);
        // Horizontal scrolling is disabled and vertical scrolling is kept, so the grid scrolls
        // only up and down.
        pane.setScrollingDisabled(true, false);

        container.add(pane).grow();
    }

    private void createRightPanel () {
        TableWithPrefSize table = new TableWithPrefSize();
        table.top();
        // Gives the right panel a fixed preferred size of 467 by 852.
        table.setPrefSize(467, 852);
        table.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.MARKET_WIDGET_BACKGROUND_FLIPPED));

        searchBoxWidget = WidgetsLibrary.SearchBoxWidget.BOLD();
        searchBoxWidget.setListener(new GlobalMarketSearchBoxListener());

        // This replaces every listener already on the page with the focus handler.
        addListenerForSearchFocus();

        table.add(searchBoxWidget).growX().pad(14, 13, 0 ,13).row();

        Actor searchButtonTable = ButtonsLibrary.TextButton.DARK_BLUE_R_10(I18NKeys.SEARCH, BaseLabel.FontStyle.NEW_SIZE_34_BOLD);
        table.add(searchButtonTable).size(220, 65).right().padRight(13).padTop(9).row();

        searchButtonTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The grid and the counter are reset before the request, so the widgets from the
                // next result start again at index 0.
                itemsContentTable.clearChildren();
                searchCounter = 0;

                if (searchBoxWidget.getText() == null || searchBoxWidget.getText().isEmpty()) {
                    // do the normal search
                    Sandship.API().Market().searchLatestItems(0, 10);
                } else {
                    IMarketController marketController = Sandship.API().Market();
                    marketController.searchForItems(searchBoxWidget.getText(), getComponentsMatching(searchBoxWidget.getText()), 0, 10);
                }
            }
        });

        rightPanelContent = new Table();
        rightPanelSearchContent = new Table();

        initRightPanelSearch();

        table.add(rightPanelContent).padTop(18).growX();

        container.add(table).padLeft(9);
    }

    Array<ComponentID> temp = new Array<>();
    /**
     * Does a case-insensitive substring match of the text against the display names of the
     * available materials. For example, "ore" matches a name containing "Ore". The same temp array
     * is cleared and returned on every call, so each call overwrites the previous result. The cast
     * assumes that every available material's model component is a MaterialModel.
     */
    private Array<ComponentID> getComponentsMatching (String text) {
        temp.clear();
        Array<ComponentID> allComponentIDs = Sandship.API().Components().getComponentIDLibrary().getAvailableMaterials();
        for (int i = 0; i < allComponentIDs.size; i++) {
            ComponentID cid = allComponentIDs.get(i);

            MaterialModel materialModel = (MaterialModel) Sandship.API().Components().engineReference(cid).modelComponent;

            String displayName = materialModel.getDisplayName().toString();

            if (displayName.toLowerCase().contains(text.toLowerCase())) {
                temp.add(cid);
            }
        }
        return temp;
    }

    /**
     * Builds the search-log block, with a tinted title and a vertically scrolling log table, and
     * then puts it into rightPanelContent.
     */
    private void initRightPanelSearch() {
        Table titleTable = new Table();
        titleTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM, Palette.Opacity.OPACITY_20, Palette.MainUIColour.LIGHT_ORANGE));

        InternationalLabel title = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.LIGHT_ORANGE, I18NKeys.SEARCH_LOG);
        title.toUpperCase();
        title.setAlignment(Align.center);

        titleTable.add(title).pad(6, 0, 6, 0);

        rightPanelSearchContent.add(titleTable).growX().pad(0, 82, 0, 82).row();

        searchLogTable = new Table();
        searchLogTable.top();

        ScrollPane pane = new ScrollPane(searchLogTable);
        pane.setScrollingDisabled(true, false);

        rightPanelSearchContent.add(pane).grow();

        setRightPanelSearchContent();

        buildSearchLogContent();
    }

    private void buildSearchLogContent() {
        searchLogTable.clear();
    }

    private void setRightPanelSearchContent() {
        // Clearing first keeps rightPanelContent from holding more than one copy of the search
        // block.
        rightPanelContent.clear();
        rightPanelContent.add(rightPanelSearchContent).growX();
    }

    @Override
    public void resetToEmpty() {

    }

    @Override
    public InternationalString getPageTitle() {
        return new InternationalString(I18NKeys.GLOBAL_MARKET);
    }

    /**
     * Text changes in the box start no request. Searches only run from the search button and on
     * player data sync.
     */
    private class GlobalMarketSearchBoxListener implements WidgetsLibrary.SearchBoxWidget.SearchBoxTextFieldListener {
        @Override
        public void textFieldChanged(String text) {

        }
    }

    private void addListenerForSearchFocus() {
        // clearListeners removes whatever listeners the page actor had before the focus handler is
        // added.
        clearListeners();
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A press anywhere on the page focuses the search box if the box itself is being
                // touched, and unfocuses it otherwise. Returning the superclass result keeps
                // ClickListener's own press tracking working.
                if (searchBoxWidget.isTouchedDown) {
                    searchBoxWidget.setFocused();
                } else {
                    searchBoxWidget.setUnFocused();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }
}
