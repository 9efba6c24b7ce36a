/*
 * Shows the player's inventory as a dialog with three tabbed pages (collectables, lore items,
 * inbox) held in one pager, a sort button in the header, and a details panel beside the pager.
 * Switching tabs goes through selectPage, which applies the page's first allowed sorter and then
 * calls setDefaultComponent. setDefaultComponent highlights a default item and fills the details
 * panel, or swaps in an empty-state widget. Event handlers fill the pages from the permanent
 * warehouse on the first player data sync. After that, they apply material changes, inbox data,
 * item selections and claimed rewards. The firstSync flag keeps material changes from being
 * applied before that first fill.
 */
package com.dralevia.sandship.game.ui.refactored.inventory;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedSet;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.UIFlyingSystem;
import com.dralevia.sandship.game.ui.components.dialogs.LeftPanelScreenDialog;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.filters.CollectablesFilter;
import com.dralevia.sandship.game.ui.refactored.filters.LoreItemsFilter;
import com.dralevia.sandship.game.ui.refactored.glossary.BasicGlossaryDetailsPanel;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.game.ui.refactored.minidialogs.NoMoreAvailableItemsWidget;
import com.dralevia.sandship.game.ui.refactored.pages.AbstractComponentPage;
import com.dralevia.sandship.game.ui.refactored.pages.FullScreenDialogPager;
import com.dralevia.sandship.game.ui.refactored.pages.inventory.AbstractCollectablesPage;
import com.dralevia.sandship.game.ui.refactored.pages.inventory.InventoryInboxPage;
import com.dralevia.sandship.game.ui.refactored.pages.inventory.InventoryPageCollectables;
import com.dralevia.sandship.game.ui.refactored.pages.inventory.InventoryPageLoreItems;
import com.dralevia.sandship.game.ui.refactored.pages.inventory.widgets.InboxRewardsDetailsPanel;
import com.dralevia.sandship.game.ui.refactored.sorters.ComponentSorter;
import com.dralevia.sandship.game.ui.refactored.sorters.Sorter;
import com.dralevia.sandship.game.ui.refactored.sorters.SorterType;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.compatibility.ConsumableCompatibilityStatus;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.DataStickType;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.inbox.InboxDataReceivedEvent;
import com.dralevia.sandship.runtime.events.inbox.InboxMessageClaimResultEvent;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.ui.InboxItemSelectedEvent;
import com.dralevia.sandship.runtime.events.ui.InventoryItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.events.ui.InventoryLoreItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.events.userdata.BookmarkItemEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequest;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class InventoryScreen extends LeftPanelScreenDialog implements EventListener {

    /**
     * Page indices, assigned in the constructor from the values pager.addPage returns. They stay 0
     * until an instance is built, and each new instance overwrites them. The tab lookups, the
     * sorter map and onMaterialChange all compare against these.
     */
    public static int COLLECTABLES;
    public static int INBOX;
    public static int LORE_ITEMS;
    private static final Logger logger = LoggerFactory.getLogger(InventoryScreen.class);

    /**
     * Keyed by page index. Only COLLECTABLES and INBOX get entries, so selectPage hides the sort
     * button on any other page.
     */
    private final ObjectMap<Integer, OrderedSet<SorterType>> allowedSortersForPage = new ObjectMap<>();
    /**
     * One Sorter per SorterType, created lazily by getSorter and reused on every later page switch
     * or sort change.
     */
    private ObjectMap<SorterType, Sorter> sortersCache = new ObjectMap<>();
    /**
     * The sorter last applied. setDefaultComponent picks the default item by type only when this
     * is TYPE; any other value, null included, falls through to the rarity choice.
     */
    private SorterType currentSorterType;

    public MenusLibrary.TabbedMenuWidget getTabbedMenuWidget() {
        return tabbedMenuWidget;
    }

    public InventoryPageCollectables getCollectablesPage() {
        return collectablesPage;
    }

    public ButtonsLibrary.CircularButton<ButtonsLibrary.TextButton, SorterType> getSortButton() {
        return sortButton;
    }

    public BasicGlossaryDetailsPanel getCollectiblesPanel() {
        return collectiblesPanel;
    }

    /**
     * Reacts to the header sort button by applying the chosen sorter to the current page and
     * rebuilding it. changeSorter runs first so that the rebuild and setDefaultComponent see the
     * new sorter.
     */
    private class InventorySortButtonListener implements ButtonsLibrary.CircularButton.CircularButtonListener<SorterType> {
        @Override
        public void valueChanged(SorterType value) {
            changeSorter(value);
            repopulate();
        }
    }

    private final FullScreenDialogPager pager;
    private final InventoryPageCollectables collectablesPage;
    private final InventoryPageLoreItems lorePage;
    private final InventoryInboxPage inboxPage;
    private final MenusLibrary.TabbedMenuWidget tabbedMenuWidget;
    private ButtonsLibrary.CircularButton<ButtonsLibrary.TextButton, SorterType> sortButton;
    private Table bottomTable;
    private final InventoryDetailsPanel detailsPanel;
    private final BasicGlossaryDetailsPanel collectiblesPanel;
    private final InboxRewardsDetailsPanel inboxRewardsDetailsPanel;
    private final Cell<TableWithPrefSize> panelCell;
    /**
     * False until onPlayerDataSync has filled the pages; onMaterialChange returns early while it
     * is false.
     */
    private boolean firstSync;

    private Cell<Table> bottomCell;
    /**
     * Empty-state widget that setDataToInboxPanel puts in place of bottomTable when the inbox page
     * has no current data.
     */
    private NoMoreAvailableItemsWidget noMoreMessages;

    /**
     * Builds a header row (tabs, a flexible spacer, sort button) above a body row (pager plus a
     * details panel holder). bottomCell and panelCell are kept so their actors can be swapped
     * later.
     */
    public InventoryScreen () {
        Sandship.API().Events().registerEventListener(this);

        content.top();
        content.padTop(8);

        Table headerTable = new Table();
        headerTable.padLeft(31).padRight(8);
        headerTable.defaults().space(38);

        headerTable.setBackground(BaseComponentProvider.obtainBackground(
                UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE,
                Palette.Opacity.OPACITY_50,
                Palette.MainUIColour.DARK_BLUE
        ));

        headerTable.left();

        pager = new FullScreenDialogPager();

        collectablesPage = new InventoryPageCollectables();
        lorePage = new InventoryPageLoreItems();
        inboxPage = new InventoryInboxPage();

        // The order of these calls fixes both the tab order and the indices stored in the static
        // fields.
        COLLECTABLES = pager.addPage(collectablesPage);
        LORE_ITEMS = pager.addPage(lorePage);
        INBOX = pager.addPage(inboxPage);

        // Collectables offer RARITY then TYPE; RARITY comes first, so selectPage applies it
        // whenever this page is shown.
        OrderedSet<SorterType> sorters = new OrderedSet<>(2);
        sorters.addAll(SorterType.RARITY, SorterType.TYPE);

        allowedSortersForPage.put(COLLECTABLES, sorters);

        // The inbox has a single sorter. Lore items get no entry, so the sort button is hidden
        // there.
        OrderedSet<SorterType> inboxSorters = new OrderedSet<>(1);
        inboxSorters.addAll(SorterType.CAMPAIGN_DATE);

        allowedSortersForPage.put(INBOX, inboxSorters);

        tabbedMenuWidget = MenusLibrary.TabbedMenuWidget.TEXT(pager, 342);
        // Tab clicks clear keyboard focus, then go through selectPage so the sorter and details
        // panel follow the new tab.
        tabbedMenuWidget.setOnSelectListener(new Navigation.SelectListener() {
            @Override
            public void onSelect(int index) {
                getStage().setKeyboardFocus(null);
                selectPage(index);
            }
        });

        // Each tab button gets an alert indicator bound to its own notification parent, all placed
        // at the same relative spot. The one local variable is reused for all three.
        Button collectablesButton = tabbedMenuWidget.getTab(COLLECTABLES).getItem();
        NotificationAttachmentImplementations.AlertNotificationAttachment alertIndicator;
        alertIndicator = new NotificationAttachmentImplementations.AlertNotificationAttachment(collectablesButton, NotificationAttachmentImplementations.collectablesChangesParent);
        alertIndicator.setPositionRelative(0.9f, 0.9f);

        Button loreButton = tabbedMenuWidget.getTab(LORE_ITEMS).getItem();
        alertIndicator = new NotificationAttachmentImplementations.AlertNotificationAttachment(loreButton, NotificationAttachmentImplementations.loreChangesParent);
        alertIndicator.setPositionRelative(0.9f, 0.9f);

        Button inboxButton = tabbedMenuWidget.getTab(INBOX).getItem();
        alertIndicator = new NotificationAttachmentImplementations.AlertNotificationAttachment(inboxButton, NotificationAttachmentImplementations.inboxChangesParent);
        alertIndicator.setPositionRelative(0.9f, 0.9f);

        headerTable.add(tabbedMenuWidget);

        // making padding between tabs and sort buttons
        headerTable.add().expandX();

        sortButton = ButtonsLibrary.INVENTORY_SORT_BY_BUTTON();
        sortButton.setCircularButtonListener(new InventorySortButtonListener());
        // growY stretches the button to the header height minus the 8-pixel top and bottom
        // padding; maxWidth caps it at the button's own maximum.
        headerTable.add(sortButton).padTop(8).padBottom(8).growY().maxWidth(sortButton.getMaxWidth());


        content.add(headerTable).growX();

        bottomTable = new Table();
        bottomTable.defaults().space(18);

        bottomTable.add(pager).grow().spaceRight(0);

        detailsPanel = new InventoryDetailsPanel();
        collectiblesPanel = new BasicGlossaryDetailsPanel();
        inboxRewardsDetailsPanel = InboxRewardsDetailsPanel.MAKE();

        // panelCell is the slot that setDefaultComponent and the selection handlers switch between
        // detailsPanel, collectiblesPanel and inboxRewardsDetailsPanel.
        Table panelHolder = new Table();
        panelCell = panelHolder.add(detailsPanel);
        panelCell.growY().expandY();

        panelHolder.row();
        panelHolder.add().growY(); // making detail panel keep at top

        bottomTable.add(panelHolder).growY().padRight(14).padTop(16).spaceLeft(0);


        content.row();
        // Kept so bottomTable can be replaced by a no-items or no-messages widget and later put
        // back with grow().
        bottomCell = content.add(bottomTable);

        // Built once here and reused whenever the inbox has nothing to show.
        noMoreMessages = NoMoreAvailableItemsWidget.INBOX();
    }


    public SorterType getCurrentSorterType () {
        return currentSorterType;
    }

    public int getSelectedPageIndex () {
        return pager.getSelectedIndex();
    }

    /**
     * Selects the page, refreshes the tabs, then configures the sort button. For COLLECTABLES the
     * button gets RARITY and TYPE, and RARITY is applied. For LORE_ITEMS there is no entry: the
     * button is hidden and currentSorterType keeps its previous value.
     */
    public void selectPage(int i) {

        pager.selectPage(i);

        tabbedMenuWidget.update(pager);

        OrderedSet<SorterType> sorters = allowedSortersForPage.get(i);

        boolean visible;

        if (sorters != null) {
            visible = true;

            sortButton.updateActiveTypes(sorters);
            SorterType sorterType = sorters.orderedItems().first();
            // Runs after pager.selectPage, because changeSorter applies the sorter to whichever
            // page is selected at that moment.
            changeSorter(sorterType);

            // The button is set from currentSorterType, which changeSorter has just assigned, so
            // its label matches the applied sorter.
            sortButton.setSortType(currentSorterType);
        } else {
            visible = false;
        }
        sortButton.setVisible(visible);

        // Refreshes the highlighted item and the details panel for the new page.
        setDefaultComponent();
    }

    @Override
    public InternationalLabel getTitleLabel() {
        return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.INVENTORY_TITLE);
    }

    @Override
    public Image getTitleImage() {
        return new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_INVENTORY));
    }

    /**
     * The dialog is offered only in the game context.
     */
    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    /**
     * Re-applies the current page's sorter before rebuilding it, so the first display uses a valid
     * sorter.
     */
    @Override
    protected void build() {
        selectPage(pager.getSelectedIndex());
        repopulate();
    }

    public Navigation.IPage getPage(int index) {
        return pager.getPageForIndex(index);
    }

    /**
     * Component and collectables pages are rebuilt; any other page is built. In every case the
     * default item and details panel are then refreshed.
     */
    public void repopulate() {
        if (pager.getSelectedPage() instanceof AbstractComponentPage) {
            AbstractComponentPage page = (AbstractComponentPage) pager.getSelectedPage();
            page.rebuild();
        }  else if (pager.getSelectedPage() instanceof AbstractCollectablesPage) {
            AbstractCollectablesPage page = (AbstractCollectablesPage) pager.getSelectedPage();
            page.rebuild();
        } else {
            pager.getSelectedPage().build();
        }


        setDefaultComponent();
    }

    /**
     * Applies the sorter only to the selected page. The collectables page needs the instance cast
     * to ComponentSorter, so the classes behind RARITY and TYPE must extend it. The inbox page
     * takes the plain Sorter. On other pages only currentSorterType changes.
     */
    private void changeSorter (SorterType sorter) {
        currentSorterType = sorter;
        Navigation.IPage selectedPage = pager.getSelectedPage();
        Sorter componentSorter = getSorter(sorter);
        if (selectedPage instanceof InventoryPageCollectables) {
            AbstractCollectablesPage page = (AbstractCollectablesPage) selectedPage;
            page.setComponentSorter((ComponentSorter) componentSorter);
            page.setSorterType(sorter);
        } else if (selectedPage instanceof  InventoryInboxPage) {
            ((InventoryInboxPage) selectedPage).setSorter(componentSorter);
        }
    }

    /**
     * Creates the sorter on first use through libGDX reflection, calling the no-argument
     * constructor of type.getSorterClass(). A ReflectionException is rethrown unchecked as
     * GdxRuntimeException and nothing is cached for that type.
     */
    private Sorter getSorter (SorterType type) {
        Sorter sorter = sortersCache.get(type);
        if (sorter == null) {
            try {
                sorter = ClassReflection.newInstance(type.getSorterClass());
                sortersCache.put(type, sorter);
            } catch (ReflectionException e) {
                throw new GdxRuntimeException(e);
            }
        }
        return sorter;
    }


    /**
     * Runs only for the first player data sync. It empties and rebuilds each component or
     * collectables page, then feeds every permanent-warehouse resource through the page filters.
     * Finally it builds the pager and picks the default item.
     */
    @EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
    public void onPlayerDataSync(PlayerDataSyncEvent event) {
        // Set first so that material changes arriving after this point are applied to the freshly
        // filled pages.
        firstSync = true;

        // reset every page before repopulating
        for (int i = 0; i < pager.getPagesCount(); i++) {
            Navigation.IPage pageForIndex = pager.getPageForIndex(i);

            if (pageForIndex instanceof AbstractComponentPage) {
                AbstractComponentPage page = (AbstractComponentPage) pageForIndex;
                page.resetToEmpty();
                page.rebuild();
            } else if (pageForIndex instanceof AbstractCollectablesPage) {
                AbstractCollectablesPage page = (AbstractCollectablesPage) pageForIndex;
                page.resetToEmpty();
                page.rebuild();
            }
        }

        // Each resource is tested against every page. One accepted by the collectables filter goes
        // to the collectables page, and one accepted by the lore filter goes to the lore page.
        for (ComponentID componentID: Sandship.API().Player().getWarehouse().getAvailableResources(WarehouseType.PERMANENT)) {

            for (int i = 0; i < pager.getPagesCount(); i++) {
                Navigation.IPage pageForIndex = pager.getPageForIndex(i);

                if (pageForIndex instanceof InventoryPageCollectables) {
                    if (CollectablesFilter.Filter().accept(componentID)) {

                        InventoryPageCollectables collectablesPage = (InventoryPageCollectables) pageForIndex;

                        collectablesPage.addCollectable(componentID);
                    }
                } else if (pageForIndex instanceof InventoryPageLoreItems) {
                    if (LoreItemsFilter.Filter().accept(componentID)) {

                        InventoryPageLoreItems inventoryPageLoreItems = (InventoryPageLoreItems) pageForIndex;

                        inventoryPageLoreItems.addLoreItem(componentID);
                    }
                }
            }
        }

        // Builds the pages once, after all items have been added.
        pager.build();

        setDefaultComponent();
    }

    /**
     * Always puts bottomTable back first, undoing any empty-state widget an earlier call left in
     * bottomCell. For component and collectables pages it then either shows the page's no-items
     * widget or highlights a default item and shows its details. For the inbox page it shows the
     * rewards panel.
     */
    private void setDefaultComponent() {
        bottomCell.setActor(bottomTable).grow();


        Navigation.IPage selectedPage = pager.getSelectedPage();
        if (selectedPage instanceof AbstractCollectablesPage || selectedPage instanceof AbstractComponentPage) {
            Array<ComponentID> dataObjects;

            if (selectedPage instanceof AbstractCollectablesPage) {
                dataObjects = ((AbstractCollectablesPage) pager.getSelectedPage()).getDataObjects();
            } else {
                dataObjects = ((AbstractComponentPage) pager.getSelectedPage()).getDataObjects();
            }

            // On a null or empty list the details panel is removed. The method returns before any
            // default is chosen, so the picker methods below never receive an empty list from
            // here.
            if (dataObjects == null || dataObjects.size == 0) {
                panelCell.clearActor();

                if (selectedPage instanceof IInventoryPage) {
                    IInventoryPage page = (IInventoryPage) pager.getSelectedPage();
                    bottomCell.setActor(page.getNoItemsWidget()).expand().fill(false);
                }

                return;
            }

            ComponentID mostCommonCompId;
            // For example, with TYPE applied and items [a: TYPE_3, b: TYPE_1, c: TYPE_1], b is
            // chosen; with any other sorter the rarity order is used instead.
            if (currentSorterType == SorterType.TYPE) {
                mostCommonCompId = getDefaultComponentByType(dataObjects);
            } else {
                mostCommonCompId = getDefaultComponentByRarity(dataObjects);
            }


            if (selectedPage instanceof AbstractCollectablesPage) {
                ((AbstractCollectablesPage)pager.getPageForIndex(pager.getSelectedIndex())).highlightSelected(mostCommonCompId);
            } else if (selectedPage instanceof AbstractComponentPage) {
                ((AbstractComponentPage)pager.getPageForIndex(pager.getSelectedIndex())).highlightSelected(mostCommonCompId);
            }

            // The engine model decides the panel: collectible materials use the glossary panel,
            // everything else uses the inventory details panel.
            ModelComponent modelComponent = Sandship.API().Components().engineReference(mostCommonCompId).getModelComponent();

            if (modelComponent instanceof MaterialModel && ((MaterialModel) modelComponent).getMaterialCategory() == MaterialCategory.COLLECTIBLE) {
                panelCell.setActor(collectiblesPanel);
                collectiblesPanel.setComponentID(mostCommonCompId);
            } else {
                panelCell.setActor(detailsPanel);
                detailsPanel.setComponentID(mostCommonCompId);
            }
        } else if (selectedPage instanceof InventoryInboxPage) {
            // Sets the inbox panel here; setDataToInboxPanel then fills it or swaps in
            // noMoreMessages.
            panelCell.setActor(inboxRewardsDetailsPanel);

            setDataToInboxPanel();
        }



    }

    /**
     * Returns the first item, in list order, of the lowest data-stick type present. For [x:
     * TYPE_2, y: TYPE_4, z: TYPE_2] it returns x. Every entry must be a MaterialModel, or the cast
     * throws ClassCastException. A type outside TYPE_1..TYPE_4 throws RuntimeException.
     */
    private ComponentID getDefaultComponentByType(Array<ComponentID> materials) {
        ComponentID defaultMaterial = null;

        ComponentID type1Comp = null;
        ComponentID type2Comp = null;
        ComponentID type3Comp = null;
        ComponentID type4Comp = null;
        for (ComponentID component: materials) {
            MaterialModel materialModel = (MaterialModel) Sandship.API().Components().engineReference(component).modelComponent;
            DataStickType dataStickType = materialModel.getDataStickType();

            // Only the first component seen of each type is kept, so later items of the same type
            // never replace it.
            switch (dataStickType) {
                case TYPE_1:
                    if (type1Comp == null) type1Comp = component;
                    break;
                case TYPE_2:
                    if (type2Comp == null) type2Comp = component;
                    break;
                case TYPE_3:
                    if (type3Comp == null) type3Comp = component;
                    break;
                case TYPE_4:
                    if (type4Comp == null) type4Comp = component;
                    break;
                default:
                    throw new RuntimeException("There is no such type like : " + dataStickType);
            }

        }

        if (defaultMaterial == null) {
            if (type1Comp != null) {
                defaultMaterial = type1Comp;
            } else if (type2Comp != null) {
                defaultMaterial = type2Comp;
            } else if (type3Comp != null) {
                defaultMaterial = type3Comp;
            } else if (type4Comp != null) {
                defaultMaterial = type4Comp;
            } else {
                defaultMaterial = materials.get(0);
            }
        }

        return defaultMaterial;
    }

    /**
     * Returns the first item, in list order, of the most common rarity present, preferring COMMON,
     * then RARE, EPIC and LEGENDARY. For [x: EPIC, y: RARE, z: LEGENDARY] it returns y. Entries
     * must be MaterialModels, and any other rarity throws RuntimeException.
     */
    private ComponentID getDefaultComponentByRarity(Array<ComponentID> materials) {
        ComponentID defaultMaterial = null;

        ComponentID commonComp = null;
        ComponentID rareComp = null;
        ComponentID epicComp = null;
        ComponentID leggendaryComp = null;
        for (ComponentID component: materials) {
            MaterialModel materialModel = (MaterialModel) Sandship.API().Components().engineReference(component).modelComponent;
            Rarity rarity = materialModel.getRarity();

            switch (rarity) {
                case COMMON:
                    if (commonComp == null) commonComp = component;
                    break;
                case RARE:
                    if (rareComp == null) rareComp = component;
                    break;
                case EPIC:
                    if (epicComp == null) epicComp = component;
                    break;
                case LEGENDARY:
                    if (leggendaryComp == null) leggendaryComp = component;
                    break;
                default:
                    throw new RuntimeException("There is no such rarity like : " + rarity);
            }
        }

        if (defaultMaterial == null) {
            if (commonComp != null) {
                defaultMaterial = commonComp;
            } else if (rareComp != null) {
                defaultMaterial = rareComp;
            } else if (epicComp != null) {
                defaultMaterial = epicComp;
            } else if (leggendaryComp != null) {
                defaultMaterial = leggendaryComp;
            } else {
                defaultMaterial = materials.get(0);
            }
        }

        return defaultMaterial;
    }

    /**
     * If the inbox is showing, restores bottomTable and the rewards panel before the page takes
     * the new data, so a previous no-messages state is cleared. The page always receives the data.
     * setDataToInboxPanel may then swap noMoreMessages back in if nothing is left.
     */
    @EventHandler
    public void onInboxDataReceived(InboxDataReceivedEvent event) {
        if (pager.getSelectedPage() instanceof InventoryInboxPage) {
            bottomCell.setActor(bottomTable).grow();
            panelCell.setActor(inboxRewardsDetailsPanel);
        }
        inboxPage.onInboxDataReceived(event);
        setDataToInboxPanel();
    }

    /**
     * Only the collectables page's widget cache is checked; ids with no cached widget are ignored.
     */
    @EventHandler
    public void onItemBookmark(BookmarkItemEvent event) {
        ItemsLibrary.GlossaryUniversalItemWidget fromCache = collectablesPage.getFromCache(event.getComponentID());
        if (fromCache != null) {
            fromCache.updateFavourite(event.isShouldAdd());
        }

    }

    /**
     * Does nothing unless the inbox page is selected. With current data, the panel shows the
     * page's selected message; without it, the whole bottom area becomes noMoreMessages.
     */
    private void setDataToInboxPanel() {
        if (!(pager.getSelectedPage() instanceof InventoryInboxPage)) return;

        InventoryInboxPage page = (InventoryInboxPage) pager.getSelectedPage();

        if (page.hasCurrentData()) {
            InboxRequest.InboxMessageData selectedItemData = page.getSelectedItemData();
            inboxRewardsDetailsPanel.setForData(selectedItemData);
        } else {
            bottomCell.setActor(noMoreMessages).expand().fill(false);
        }
    }

    /**
     * Receives only permanent-warehouse material changes, and only after the first sync.
     * Collectables are added, updated or removed in place. New lore items are added and the lore
     * page is rebuilt.
     */
    @EventHandler (filter = MaterialChangeEvent.PermanentWarehouseFilter.class)
    public void onMaterialChange(MaterialChangeEvent event) {
        if (!firstSync) return;

        ComponentID materialId = event.getMaterialId();
        // Passed to setAmount as the widget's displayed amount, and treated as "none left" when 0
        // or below.
        int wholeAmount = event.getAmount();

        if (CollectablesFilter.Filter().accept(materialId)) {

            // Collectables
            for (int i = 0; i < pager.getPagesCount(); i++) {
                // The loop only locates the collectables page by index; the break ends it after
                // that page is handled.
                if (i == COLLECTABLES) {
                    Navigation.IPage pageForIndex = pager.getPageForIndex(i);

                    InventoryPageCollectables page = (InventoryPageCollectables) pageForIndex;
                    ItemsLibrary.GlossaryUniversalItemWidget widget = page.getFromCache(materialId);

                    boolean isAlreadyInList = widget != null;

                    // An existing widget with amount 0 or below is removed from both the page and
                    // its cache; otherwise only its amount changes. An id with no cached widget is
                    // added.
                    if (isAlreadyInList) {
                        if (wholeAmount <= 0) {
                            page.removeCollectable(materialId);
                            page.removeFromCache(materialId);
                        } else {
                            widget.setAmount(wholeAmount);
                        }
                    } else {
                        page.addCollectable(materialId);
                    }


                    break;
                }
            }
        } else if (LoreItemsFilter.Filter().accept(materialId)) {
           // lore
            for (int i = 0; i < pager.getPagesCount(); i++) {
                if (i == LORE_ITEMS) {
                    Navigation.IPage pageForIndex = pager.getPageForIndex(i);

                    InventoryPageLoreItems page = (InventoryPageLoreItems) pageForIndex;

                    // An id already on the lore page is only logged; a new one is added and the
                    // page rebuilt at once.
                    if (page.hasLoreItem(materialId)) {
                        logger.error("Trying to add " + materialId + " lore item twice");
                        // already in list
                    } else {
                        page.addLoreItem(materialId);
                        page.rebuild();
                        // not yet in lore items page

                        break;
                    }

                    break;
                }
            }
        }
    }

    /**
     * Scratch vector reused by doLoreRecieveAnimation for coordinate conversion.
     */
    Vector2 tmp = new Vector2();
    private Image image;
    /**
     * Flies the item's icon from (startX, startY) to the inventory button of the left panel menu,
     * in the flying layer's coordinates. When the flight finishes its actions, the image is hidden
     * and a lore notification is added for componentID.
     */
    public void doLoreRecieveAnimation(final ComponentID componentID, float startX, float startY) {
        // The image is created once and reused; each call gives it the icon of this componentID.
        if (image == null) {
            image = new Image();
        }
        image.setDrawable(BaseComponentProvider.obtainIcon(Sandship.API().Components().getECUIIcon(componentID)));
        Actor tab = Sandship.API().UIController().FlyingHouse().getOnUI();
        Actor actor = Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.INVENTORY);

        // Zeroed so the conversion starts at the button's local origin. The result is that point
        // moved into stage coordinates and then into the flying layer's local space, which is the
        // flight target.
        tmp.setZero();
        image.setVisible(true);

        actor.localToStageCoordinates(tmp);
        tab.stageToLocalCoordinates(tmp);

        image.setPosition(startX, startY);
        Sandship.API().UIController().FlyingHouse().getOnUI().addActor(image);
        // Two run actions follow the flight settings: the first hides the shared image, the second
        // marks componentID on the lore page.
        Sandship.API().UIController().FlyingHouse().moveToDisolve(tmp.x, tmp.y, image,
                100, 1, Interpolation.swingOut, 0.25f, UIFlyingSystem.FlyLayer.ON_UI, Actions.run(new Runnable() {
            @Override
            public void run() {
                image.setVisible(false);
            }
        }), Actions.run(new Runnable() {
            @Override
            public void run() {
                lorePage.addNotificationForComponent(componentID);
            }
        }));
    }

    /**
     * On hide, each page's notifier state is saved after the base dialog starts hiding.
     */
    @Override
    public void beginHide() {
        super.beginHide();

        lorePage.getSerializableNotifiers().save();
        collectablesPage.getSerializableNotifiers().save();
        inboxPage.getSerializableNotifiers().save();
    }

    /**
     * A collectable selection always switches to the glossary panel and records the item in its
     * history.
     */
    @EventHandler
    public void onInventoryItemSelectedEvent(InventoryItemWidgetSelectedEvent event) {
        panelCell.setActor(collectiblesPanel);

        collectiblesPanel.setComponentIDAndUpdateHistory(event.getComponentID());
    }

    /**
     * A lore selection switches to the inventory details panel for that item.
     */
    @EventHandler
    public void onInventoryLoreItemSelectedEvent(InventoryLoreItemWidgetSelectedEvent event) {
        panelCell.setActor(detailsPanel);

        detailsPanel.setComponentID(event.getComponentID());
    }

    /**
     * Fills the rewards panel with the selected message's data before placing it in the panel
     * slot.
     */
    @EventHandler
    public void onInboxItemSelectedEvent(InboxItemSelectedEvent event) {
        inboxRewardsDetailsPanel.setForData(event.getData());
        panelCell.setActor(inboxRewardsDetailsPanel);
    }

    /**
     * Runs at LOWEST priority. Non-consumable results are provisioned as GIFT. For consumables,
     * each unique id gets its model tagged and is consumed at once only if every condition below
     * holds. If any is consumed this way, the inventory stays open. Otherwise the dialog closes,
     * an INSIDE game state becomes OUTSIDE, and the warehouse opens on the consumables page.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onInboxRewardClaimedEvent(InboxMessageClaimResultEvent event) {
        Array<PayloadDataObjects.PayloadResultData> payloadResults = event.getPayloadResults();
        for (PayloadDataObjects.PayloadResultData resultData : payloadResults) {
            if (resultData instanceof PayloadDataObjects.ConsumableResultData) {
                PayloadDataObjects.ConsumableResultData ccResultData = (PayloadDataObjects.ConsumableResultData) resultData;

                boolean shouldCloseInventory = true;

                Array<String> consumableIDs = ccResultData.getConsumableIDs();
                for (String consumableUniqueID: consumableIDs) {
                    ConsumableModel consumableModel = (ConsumableModel) Sandship.API().Components().modelFor(ccResultData.getConsumableID());
                    consumableModel.setUniqueID(consumableUniqueID);

                    // Auto-consume needs the result to ask for consumption, a self-determined
                    // model, a count of exactly 1, and a VALID compatibility status.
                    if (ccResultData.isShouldConsume() && consumableModel.isSelfDetermined() && ccResultData.getCount() == 1 && Sandship.API().ConsumableCompatibility().canConsume(consumableModel) == ConsumableCompatibilityStatus.VALID) {
                        shouldCloseInventory = false;
                        Sandship.API().PayloadProvisioning().consumeConsumable(consumableModel, new Array<>());
                    }
                }
                if (shouldCloseInventory) {
                    if (Sandship.API().Game().getGameState() == GameState.INSIDE) {
                        Sandship.API().Game().setGameState(GameState.OUTSIDE);
                    }
                    Sandship.API().UIController().Dialogs().hideCurrent();
                    Sandship.API().UIController().UserInterface().getHud().hideAll();

                    Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().selectWareHouse();
                    Sandship.API().UIController().UserInterface().getHud().getLeftPanel().selectPage(LeftPanel.CONSUMABLES);
                    Sandship.API().UIController().UserInterface().getHud().getLeftPanel().show();
                }
            } else {
                Sandship.API().PayloadProvisioning().consumePayloadResult(resultData, PayloadSource.GIFT);
            }
        }
        // Refreshes the inbox panel after the claim; it has no effect if another page is selected.
        setDataToInboxPanel();
    }

    /**
     * Sizes the details panel after the base layout, so bottomTable's height is current. For
     * example, a width of 1000 and a bottomTable height of 600 give a preferred size of 650 by
     * 570.
     */
    @Override
    public void layout () {
        super.layout();

        detailsPanel.setPrefSize(getWidth() * 0.65f, bottomTable.getHeight() * 0.95f);
    }
}
