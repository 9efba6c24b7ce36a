/*
 * Builds scene2d menu widgets for the game HUD: a bottom-right header panel with an alert badge, a
 * generic tab strip, a left-side column of menu buttons and a right-side panel that slides in and
 * out. The tab strip wraps each button in a TabbedMenuItem and keeps the buttons in a map and in
 * an ordered list. highlight() keeps the checked button, each wrapper's selected flag and the
 * shared arrows widget in step, and reports the chosen index to an optional listener. rebuild()
 * re-lays the cells after any change to visibility. Static factories choose the button type,
 * arrows widget and layout numbers from an IPages source. The right panel's state is its hidden
 * flag plus the x offset of its inner movable table, which only hide() and showWithDelay()
 * animate.
 */
package com.dralevia.sandship.game.ui.refactored;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.notifications.NotificationParent;
import com.dralevia.sandship.game.ui.refactored.buildinginfo.BuildingInfoPager;
import com.dralevia.sandship.game.ui.refactored.buildinginfo.BuildingPropertiesPage;
import com.dralevia.sandship.game.ui.refactored.buildinginfo.BuildingUpgradePage;
import com.dralevia.sandship.game.ui.refactored.leftpanel.BuildingsPage;
import com.dralevia.sandship.game.ui.refactored.leftpanel.ConsumablesPage;
import com.dralevia.sandship.game.ui.refactored.leftpanel.DevicesPage;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanelPager;
import com.dralevia.sandship.game.ui.refactored.leftpanel.MaterialsPage;
import com.dralevia.sandship.game.ui.refactored.pages.shop.ShopPageBuildings;
import com.dralevia.sandship.game.ui.refactored.pages.shop.ShopPageChests;
import com.dralevia.sandship.game.ui.refactored.pages.shop.ShopPageConsumables;
import com.dralevia.sandship.game.ui.refactored.pages.shop.ShopPageCurrencyPacks;
import com.dralevia.sandship.game.ui.refactored.pages.shop.ShopPageDailyClearance;
import com.dralevia.sandship.game.ui.refactored.pages.shop.ShopPageSpecialOffers;
import com.dralevia.sandship.game.ui.refactored.pages.shop.ShopPageSubscription;
import com.dralevia.sandship.game.ui.refactored.shop.ShopScreen;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleLoadedEvent;
import com.dralevia.sandship.runtime.events.ui.UITabSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.Translatable;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.DeviceOrientation;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

import java.util.Iterator;

/**
 * Holds only nested widget classes and no state of its own, so each nested class can be built and
 * changed on its own.
 */
public class MenusLibrary {

    /**
     * A single-cell table whose cell holds a stack: a brown squircle header with the icon above
     * the title, and a frame image over it.
     */
    public static class BottomRightPanel extends Table {

        public BottomRightPanel(I18NKeys title, UIResourceDescriptor iconDesc, NotificationParent notificationParent) {
            InternationalLabel titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, title);

            // The icon and the frame are tinted light brown at full opacity, while the header fill
            // beneath them is brown.
            Image icon = new Image(BaseComponentProvider.obtainBackground(iconDesc, Palette.Opacity.OPACITY_100, Palette.MainUIColour.LIGHT_BROWN));
            Image iconFrame = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20, Palette.Opacity.OPACITY_100, Palette.MainUIColour.LIGHT_BROWN));

            // The default 25-unit side pads apply to both rows, so the icon row and the title row
            // get the same horizontal margin.
            Table header = new Table();
            header.defaults().padLeft(25).padRight(25);
            header.background(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_100, Palette.MainUIColour.BROWN));
            // The icon is fixed at 84 by 84, and the 9-unit top pad here matches the 9-unit bottom
            // pad on the title, so the header is vertically symmetric.
            header.add(icon).size(84).padTop(9).row();
            header.add(titleLabel).padBottom(9);

            // A Stack draws its children in the order they are added and sizes them to its own
            // bounds, so the frame is drawn on top of the header and covers the same area.
            Stack headerStack = new Stack();
            headerStack.add(header);
            headerStack.add(iconFrame);
            this.add(headerStack);


            // The alert attachment is given the panel itself and the notification parent passed
            // in, and is placed at relative position (0.9, 0.9).
            NotificationAttachmentImplementations.AlertNotificationAttachment icon2 = new NotificationAttachmentImplementations.AlertNotificationAttachment(BottomRightPanel.this, notificationParent);
            icon2.setPositionRelative(0.9f, 0.9f);
        }

        /**
         * Guild variant: uses the large guild icon and the guild screen's notification parent.
         */
        public static BottomRightPanel GUILDS_PANEL() {
            return new BottomRightPanel(I18NKeys.GUILD_PANEL_TITLE, UICatalogue.Regions.Coreui.Icons.ICON_UI_GUILDS_BIG, NotificationAttachmentImplementations.guildScreenParent);
        }
        /**
         * News variant: uses the news icon and the news screen's notification parent.
         */
        public static BottomRightPanel NEWS_PANEL() {
            return new BottomRightPanel(I18NKeys.NEWS_PANEL_TITLE, UICatalogue.Regions.Coreui.Icons.ICON_UI_NEWS, NotificationAttachmentImplementations.newsScreenParent);
        }
    }


    /**
     * A tab strip over buttons of type T. Every tab is kept both as a key in tabbedMenuItems and
     * at a fixed position in indexedTabs. Hiding a tab never removes it, so indexes given to the
     * listener, update() and hideTab()/showTab() keep meaning the same tab.
     */
    public static class TabbedMenuWidget<T extends Button> extends Table implements Navigation.ITabs {
        /**
         * Maps each button to its wrapper; highlight() looks up the wrapper from the button, and
         * update() finds the button from the wrapper.
         */
        @Getter
        private ObjectMap<T, TabbedMenuItem> tabbedMenuItems = new ObjectMap<>();
        /**
         * Insertion order of the tabs; a tab's position here is the page index used throughout the
         * widget.
         */
        @Getter
        private Array<TabbedMenuItem> indexedTabs = new Array<>();
        /**
         * Stays null until setOnSelectListener is called; highlight() notifies only when this is
         * set and notify is true.
         */
        private Navigation.SelectListener onSelectListener;
        /**
         * One arrows widget shared by the whole strip; highlight() hands it to whichever tab
         * becomes selected and sets its arrow state.
         */
        private WidgetsLibrary.TabArrowsWidget tabArrowsWidget;
        private MenusLibrary.TabbedMenuWidget.LayoutParameters layoutParameters;
        /**
         * When true, rebuild() ends a row after every tab and addItem() moves the inside padding
         * from the sides to the top and bottom.
         */
        @Getter
        private boolean vertical;

        /**
         * The background may be null, as several factories pass. The layout parameters and
         * vertical flag must be stored before the loop below, because addTab() and
         * TabbedMenuItem.addItem() read them.
         */
        private TabbedMenuWidget(Drawable background, boolean vertical, WidgetsLibrary.TabArrowsWidget tabArrowsWidget, MenusLibrary.TabbedMenuWidget.LayoutParameters layoutParameters, T... items) {
            this.layoutParameters = new MenusLibrary.TabbedMenuWidget.LayoutParameters();
            this.vertical = vertical;
            this.tabArrowsWidget = tabArrowsWidget;
            this.layoutParameters = layoutParameters;
            this.setBackground(background);
            // Anchors the tab cells at the top-left when the table is larger than its contents.
            top().left();

            // Each addTab() call runs rebuild(), so n items cause n layouts; the last one shows
            // all tabs in the given order.
            for (T item : items) {
                addTab(item);
            }
        }

        /**
         * Horizontal strip drawn on a dark blue square at 50% opacity.
         */
        private TabbedMenuWidget(WidgetsLibrary.TabArrowsWidget tabArrowsWidget, MenusLibrary.TabbedMenuWidget.LayoutParameters layoutParameters, T... items) {
            this(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_50, Palette.MainUIColour.DARK_BLUE), false, tabArrowsWidget, layoutParameters, items);
        }

        /**
         * Sets the preferred width of every wrapped item, hidden ones included, so a tab that is
         * shown later already has the same width.
         */
        public void updateTabsWidth(int newWidth) {
            for (MenusLibrary.TabbedMenuWidget.TabbedMenuItem tab : this.indexedTabs) {
                tab.itemTable.setPrefWidthOnly(newWidth);
            }
        }

        /**
         * Same result as getTab(); an index outside 0..size-1 makes Array.get throw.
         */
        public MenusLibrary.TabbedMenuWidget<T>.TabbedMenuItem getItem(int index) {
            return this.indexedTabs.get(index);
        }

        /**
         * Syncs the strip to the pager's selected index and then announces that index with a
         * UITabSelectedEvent.
         */
        public void update(Navigation.IPages pages) {
            int selectedIndex = pages.getSelectedIndex();
            // Finds the button for the selected wrapper by identity and highlights it with
            // notify=false, so the listener is not called back. For example, selected index 2
            // highlights the third tab in indexedTabs.
            this.highlight(tabbedMenuItems.findKey((MenusLibrary.TabbedMenuWidget.TabbedMenuItem) indexedTabs.get(selectedIndex), true), false);
            // The event is obtained from the events API, filled with the same index and fired
            // after the visual update.
            UITabSelectedEvent tabSelectedEvent = Sandship.API().Events().obtainFreeEvent(UITabSelectedEvent.class);
            tabSelectedEvent.setTabIndex(selectedIndex);
            Sandship.API().Events().fireEvent(tabSelectedEvent);
        }

        /**
         * Works in three passes: it sets the checked state of every button, counts the visible
         * tabs, then walks the visible tabs to select the match and choose the arrow state. A
         * hidden item is skipped in the third pass, so it is never marked selected and the arrow
         * state stays unchanged.
         */
        protected void highlight(final T item, boolean notify) {
            // check only the given tab
            for (T tabButton : tabbedMenuItems.keys()) {
                // Buttons are compared by reference, so exactly the given instance ends up checked
                // and all others unchecked.
                tabButton.setChecked(tabButton == item);

                // Only text buttons change colour: the checked one turns orange and the rest turn
                // white. Other button types show their checked state through their own style.
                if (tabButton instanceof ButtonsLibrary.TextButton) {
                    if (tabButton.isChecked()) {
                        ((ButtonsLibrary.TextButton) tabButton).label.setFontColor(BaseLabel.FontColor.ORANGE);
                    } else {
                        ((ButtonsLibrary.TextButton) tabButton).label.setFontColor(BaseLabel.FontColor.WHITE);
                    }
                }
            }


            //count the tabs that are not hidden
            int shownTabs = 0;

            // Counts only visible tabs; the arrow choice below uses positions among visible tabs,
            // not indexes in indexedTabs.
            for (int i = 0; i < this.indexedTabs.size; i++) {
                if (!indexedTabs.get(i).hidden) {
                    shownTabs++;
                }
            }

            // The item must be a button of this widget. Otherwise get returns null and the next
            // line throws.
            MenusLibrary.TabbedMenuWidget.TabbedMenuItem tabItem = tabbedMenuItems.get(item);
            // The arrows widget is attached before setSelected(true) runs below, because
            // setSelected adds whatever widget the item holds at that moment.
            tabItem.setTabArrowsWidget(tabArrowsWidget);

            int iteratedItems = 0;
            // iteratedItems counts visible tabs only. Example: four tabs with tab 1 hidden and tab
            // 3 chosen gives shownTabs 3; tab 3 sits at visible position 2, which equals
            // shownTabs-1, so only the left arrow shows. If only one tab is visible, position 0
            // takes the first branch.
            for (MenusLibrary.TabbedMenuWidget.TabbedMenuItem widget : this.indexedTabs) {
                if (widget.hidden) continue;
                // Wrappers do not override equals, so this matches the very wrapper looked up
                // above.
                if (widget.equals(tabItem)) {
                    if (iteratedItems == 0) { //if it's the first of the shown items, show only right button
                        tabArrowsWidget.setArrowsState(WidgetsLibrary.TabArrowsWidget.TabArrowButtonState.HORIZONTAL_RIGHT);
                    } else {
                        if (iteratedItems == shownTabs - 1) { //if it's the last item of the shown ones, show only left button
                            tabArrowsWidget.setArrowsState(WidgetsLibrary.TabArrowsWidget.TabArrowButtonState.HORIZONTAL_LEFT);
                        } else {
                            tabArrowsWidget.setArrowsState(WidgetsLibrary.TabArrowsWidget.TabArrowButtonState.HORIZONTAL);
                        }
                    }
                    // Marking the item selected makes it add the shared arrows widget to its
                    // arrows layer.
                    widget.setSelected(true);
                } else {
                    widget.setSelected(false);
                }
                iteratedItems++;
            }

            // The listener receives the tab's index in indexedTabs, counting hidden tabs, which is
            // the page index rather than the visible position.
            if (notify && this.onSelectListener != null) {
                this.onSelectListener.onSelect(this.indexedTabs.indexOf(tabItem, true));
            }
        }

        /**
         * Takes any Button and casts it to T without a check. The wrapper is built with the
         * current insidePadding and tabMaxWidth, so later changes to the layout parameters do not
         * affect tabs already added.
         */
        @Override
        public void addTab(final Button item) {
            // The same wrapper goes into both collections, so the map and the list always hold the
            // same set of tabs.
            TabbedMenuItem tabItem = new TabbedMenuItem((T) item, layoutParameters.insidePadding, layoutParameters.tabMaxWidth);
            this.tabbedMenuItems.put((T) item, tabItem);
            this.indexedTabs.add(tabItem);
            // The listener sits on the wrapper, not the button. Clicks on the button bubble up to
            // it, and clicks on the arrows layer also select the tab. A click notifies the
            // listener and plays the UI click sound.
            tabItem.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    highlight((T) item, true);
                    Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);
                }
            });

            // Re-lays at once so the new tab appears without waiting for another call.
            this.rebuild();
        }

        /**
         * The tab keeps its slot in indexedTabs and its selection state; only layout and the
         * visible count used by highlight() change.
         */
        public void hideTab(int index) {
            MenusLibrary.TabbedMenuWidget.TabbedMenuItem tab = (MenusLibrary.TabbedMenuWidget.TabbedMenuItem) this.indexedTabs.get(index);
            tab.setHidden(true);
            this.rebuild();
        }

        /**
         * Single entry point for both directions; the index must be valid, or Array.get throws.
         */
        public void setTabHidden(int index, boolean hidden) {
            MenusLibrary.TabbedMenuWidget.TabbedMenuItem tab = (MenusLibrary.TabbedMenuWidget.TabbedMenuItem) this.indexedTabs.get(index);
            tab.setHidden(hidden);
            this.rebuild();
        }

        /**
         * Mirror of hideTab(); a tab that was selected before hiding is not selected again here.
         */
        public void showTab(int index) {
            MenusLibrary.TabbedMenuWidget.TabbedMenuItem tab = (MenusLibrary.TabbedMenuWidget.TabbedMenuItem) this.indexedTabs.get(index);
            tab.setHidden(false);
            this.rebuild();
        }

        public MenusLibrary.TabbedMenuWidget<T>.TabbedMenuItem getTab(int index) {
            return indexedTabs.get(index);
        }

        /**
         * Throws for an index outside the list; callers can check isTabIndexInvalid() first.
         */
        public boolean isTabHidden(int index) {
            return ((MenusLibrary.TabbedMenuWidget.TabbedMenuItem) this.indexedTabs.get(index)).isHidden();
        }

        /**
         * True for any negative index or any index at or past the tab count.
         */
        public boolean isTabIndexInvalid(int index) {
            return index < 0 || index >= this.indexedTabs.size;
        }

        /**
         * Scans forward only, with no wrap-around, and returns -1 when no visible tab follows.
         * Example: five tabs with 2 and 3 hidden, from 1 returns 4, and from 4 returns -1. Passing
         * -1 finds the first visible tab.
         */
        public int getNextAvailableTabIndex(int currentIndex) {
            int newIndex = currentIndex;

            do {
                ++newIndex;
                // The bound check runs before isTabHidden(), so the loop never reads past the end
                // of the list.
                if (newIndex >= this.indexedTabs.size) {
                    return -1;
                }
            } while (this.isTabHidden(newIndex));

            return newIndex;
        }

        /**
         * Rebuilds every cell from scratch, so cell settings applied from outside, such as the
         * growX added in DEVICE_UPGRADE_ICONS, are lost after any later hide, show or addTab.
         */
        protected void rebuild() {
            // Removes all cells and children; visible items are added again below in index order.
            this.clearChildren();
            int renderIndex = 0;

            // renderIndex counts only visible tabs, so firstItemOffset goes to the first visible
            // tab even when tab 0 is hidden.
            for (int i = 0; i < this.indexedTabs.size; i++) {
                MenusLibrary.TabbedMenuWidget.TabbedMenuItem item = indexedTabs.get(i);

                if (item.isHidden()) {
                    continue;
                }

                // Every visible tab gets the same outside spacing and fixed height; for example,
                // ICONS gives 50-unit spacing, 88-unit height and an 18-unit pad before the first
                // tab.
                this.add(item).space(layoutParameters.outsideSpace).height(layoutParameters.widgetHeight).padLeft(renderIndex == 0 ? layoutParameters.firstItemOffset : 0);
                // Horizontal strips keep all tabs on one row; vertical strips put each tab on its
                // own row.
                if (vertical) {
                    this.row();
                }
                ++renderIndex;
            }

        }

        /**
         * Only one listener is kept, and a new call replaces the previous one.
         */
        @Override
        public void setOnSelectListener(Navigation.SelectListener selectListener) {
            this.onSelectListener = selectListener;
        }

        /**
         * One image icon button per page, with 50-unit spacing and 12-unit side padding inside
         * each tab, using the left-panel arrows widget. The height of 88 and the first offset of
         * 18 come from the LayoutParameters defaults.
         */
        public static MenusLibrary.TabbedMenuWidget ICONS(Navigation.IPages pages) {
            Array<ImageButton> items = new Array<>(ImageButton.class);

            for (int i = 0; i < pages.getPagesCount(); i++) {
                items.add(BaseComponentProvider.obtainImageIconButton(pages.getPageIcon(i)));
            }


            // Fields left unset keep their defaults: tabMaxWidth stays 0, widgetHeight 88 and
            // firstItemOffset 18.
            MenusLibrary.TabbedMenuWidget.LayoutParameters layoutParameters = new MenusLibrary.TabbedMenuWidget.LayoutParameters();
            layoutParameters.setOutsideSpace(50);
            layoutParameters.setInsidePadding(12);

            return new MenusLibrary.TabbedMenuWidget<ImageButton>(
                    WidgetsLibrary.TabArrowsWidget.LEFT_PANEL_ARROWS(),
                    layoutParameters,
                    items.toArray());
        }


        /**
         * Each BuildingColorTabButton also receives its page index; tabs are packed 10 apart with
         * no inside padding and use the EMPTY arrows widget.
         */
        public static MenusLibrary.TabbedMenuWidget ICONS_WITHOUT_ARROW(Navigation.IPages pages) {
            Array<ButtonsLibrary.BuildingColorTabButton> items = new Array<>(ButtonsLibrary.BuildingColorTabButton.class);

            for (int i = 0; i < pages.getPagesCount(); i++) {
                UIResourceDescriptor iconDesc = pages.getPageIcon(i);
                items.add(new ButtonsLibrary.BuildingColorTabButton(iconDesc, i));
            }

            MenusLibrary.TabbedMenuWidget.LayoutParameters layoutParameters = new MenusLibrary.TabbedMenuWidget.LayoutParameters();
            layoutParameters.setOutsideSpace(10);
            layoutParameters.setInsidePadding(0);

            return new MenusLibrary.TabbedMenuWidget<ButtonsLibrary.BuildingColorTabButton>(
                    WidgetsLibrary.TabArrowsWidget.EMPTY(),
                    layoutParameters,
                    items.toArray());
        }

        /**
         * Guild tabs use the widest inside padding of the factories, 43 units on each side, with
         * 10-unit spacing.
         */
        public static MenusLibrary.TabbedMenuWidget GUILD_ICONS(Navigation.IPages pages) {
            Array<ButtonsLibrary.GuildTabButton> items = new Array<>(ButtonsLibrary.GuildTabButton.class);

            for (int i = 0; i < pages.getPagesCount(); i++) {
                UIResourceDescriptor iconDesc = pages.getPageIcon(i);
                items.add(new ButtonsLibrary.GuildTabButton(iconDesc));
            }

            MenusLibrary.TabbedMenuWidget.LayoutParameters layoutParameters = new MenusLibrary.TabbedMenuWidget.LayoutParameters();
            layoutParameters.setOutsideSpace(10);
            layoutParameters.setInsidePadding(43);

            return new MenusLibrary.TabbedMenuWidget<ButtonsLibrary.GuildTabButton>(
                    WidgetsLibrary.TabArrowsWidget.EMPTY(),
                    layoutParameters,
                    items.toArray());
        }

        /**
         * Vertical strip with no background: 170-unit-tall cells, 14 apart, and no offset before
         * the first tab.
         */
        public static MenusLibrary.TabbedMenuWidget BUILDING_INFO_ICONS(Navigation.IPages pages) {
            Array<ButtonsLibrary.BuildingInfoDialogTabButton> items = new Array<>(ButtonsLibrary.BuildingInfoDialogTabButton.class);

            for (int i = 0; i < pages.getPagesCount(); i++) {
                UIResourceDescriptor iconDesc = pages.getPageIcon(i);
                items.add(ButtonsLibrary.BuildingInfoDialogTabButton.CREATE(iconDesc));
            }

            MenusLibrary.TabbedMenuWidget.LayoutParameters layoutParameters = new MenusLibrary.TabbedMenuWidget.LayoutParameters();
            layoutParameters.setOutsideSpace(14);
            // With vertical set, addItem() would put insidePadding on the top and bottom, but it
            // stays at its default of 0 here.
            layoutParameters.setWidgetHeight(170);
            layoutParameters.setFirstItemOffset(0);

            // null background and vertical=true go through the full constructor; the vertical
            // arrows widget stays with the EMPTY variants.
            return new MenusLibrary.TabbedMenuWidget<ButtonsLibrary.BuildingInfoDialogTabButton>(
                    null,
                    true,
                    WidgetsLibrary.TabArrowsWidget.EMPTY_VERTICAL(),
                    layoutParameters,
                    items.toArray());
        }

        /**
         * Horizontal strip, 94 units tall with 34-unit spacing. After construction each tab's cell
         * and inner button cell are made to grow in width, so the tabs share the strip's width.
         */
        public static MenusLibrary.TabbedMenuWidget DEVICE_UPGRADE_ICONS(Navigation.IPages pages) {
            Array<ButtonsLibrary.DeviceUpgradeDialogTabButton> items = new Array<>(ButtonsLibrary.DeviceUpgradeDialogTabButton.class);

            for (int i = 0; i < pages.getPagesCount(); i++) {
                UIResourceDescriptor iconDesc = pages.getPageIcon(i);
                items.add(ButtonsLibrary.DeviceUpgradeDialogTabButton.CREATE(iconDesc));
            }

            MenusLibrary.TabbedMenuWidget.LayoutParameters layoutParameters = new MenusLibrary.TabbedMenuWidget.LayoutParameters();
            layoutParameters.setOutsideSpace(34);
            layoutParameters.setWidgetHeight(94);
            layoutParameters.setFirstItemOffset(0);
            layoutParameters.setInsidePadding(0);

            // Built through the raw constructor because the inner cells are adjusted right
            // afterwards through indexedTabs.
            MenusLibrary.TabbedMenuWidget tabbedMenuWidget = new MenusLibrary.TabbedMenuWidget(
                    null,
                    false,
                    WidgetsLibrary.TabArrowsWidget.EMPTY_VERTICAL(),
                    layoutParameters,
                    items.toArray());

            // Every tab is visible at this point, so getCell finds a cell for each one; a hidden
            // tab would have no cell here.
            for (int j = 0; j < tabbedMenuWidget.indexedTabs.size; j++) {
                MenusLibrary.TabbedMenuWidget.TabbedMenuItem item = tabbedMenuWidget.getCell(
                        (MenusLibrary.TabbedMenuWidget.TabbedMenuItem) tabbedMenuWidget.indexedTabs.get(j)).growX().getActor();

                // Child 1 is the item table because the TabbedMenuItem constructor adds the arrows
                // table first; changing that order breaks this cast.
                Table itemTable = (Table) item.getChild(1);
                // The item table's only child is the button, so its cell also grows in width.
                itemTable.getCell(itemTable.getChild(0)).growX();
            }


            return tabbedMenuWidget;
        }

        /**
         * One text tab per page title; tabMaxWidth caps each tab's width, the spacing is 30, and
         * the inside padding stays 0.
         */
        public static MenusLibrary.TabbedMenuWidget TEXT(Navigation.IPages pages, int tabMaxWidth) {
            Array<ButtonsLibrary.TextButton> tabs = new Array<>(ButtonsLibrary.TextButton.class);

            for (int i = 0; i < pages.getPagesCount(); i++) {
                Translatable translatable = pages.getPageTitle(i);
                tabs.add(ButtonsLibrary.TextButton.FULL_SCREEN_BASIC_TAB(translatable));
            }

            MenusLibrary.TabbedMenuWidget.LayoutParameters layoutParameters = new MenusLibrary.TabbedMenuWidget.LayoutParameters();
            layoutParameters.setOutsideSpace(30);
            // The cap is applied in addItem() as the cell's maxWidth, with minWidth 0 so a tab can
            // shrink below its text width.
            layoutParameters.setTabMaxWidth(tabMaxWidth);

            return new MenusLibrary.TabbedMenuWidget<ButtonsLibrary.TextButton>(
                    null,
                    false,
                    WidgetsLibrary.TabArrowsWidget.EMPTY(),
                    layoutParameters,
                    tabs.toArray());
        }

        /**
         * Mixed strip: a page with a title gets a text tab, and a page with a null title gets an
         * image icon button built from its page icon.
         */
        public static MenusLibrary.TabbedMenuWidget GlossaryTabbedMenuWidget(Navigation.IPages pages, int tabMaxWidth) {
            Array<Button> tabs = new Array<>(Button.class);

            for (int i = 0; i < pages.getPagesCount(); i++) {
                Translatable translatable = pages.getPageTitle(i);
                // The title alone decides the button type, so a page needs an icon only when it
                // has no title.
                if (translatable != null) {
                    tabs.add(ButtonsLibrary.TextButton.FULL_SCREEN_BASIC_TAB(translatable));
                } else {
                    Drawable icon = BaseComponentProvider.obtainIcon(pages.getPageIcon(i), Palette.MainUIColour.YELLOW);
                    tabs.add(BaseComponentProvider.obtainImageIconButton(pages.getPageIcon(i)));
                }
            }

            MenusLibrary.TabbedMenuWidget.LayoutParameters layoutParameters = new MenusLibrary.TabbedMenuWidget.LayoutParameters();
            layoutParameters.setOutsideSpace(30);
            layoutParameters.setInsidePadding(15);
            layoutParameters.setTabMaxWidth(tabMaxWidth);

            return new MenusLibrary.TabbedMenuWidget<Button>(
                    null,
                    false,
                    WidgetsLibrary.TabArrowsWidget.EMPTY(),
                    layoutParameters,
                    tabs.toArray());
        }

        /**
         * Centered text tabs with 20-unit side padding, drawn on the dark blue background of the
         * short constructor.
         */
        public static MenusLibrary.TabbedMenuWidget TEXT_WITH_NO_ARROW(Navigation.IPages pages) {
            Array<ButtonsLibrary.TextButton> tabs = new Array<>(ButtonsLibrary.TextButton.class);

            for (int i = 0; i < pages.getPagesCount(); i++) {
                Translatable translatable = pages.getPageTitle(i);
                ButtonsLibrary.TextButton textButton = ButtonsLibrary.TextButton.FULL_SCREEN_BASIC_TAB(translatable);
                tabs.add(textButton);
                // The alignment is set after the button is created, on the label inside it.
                textButton.label.setAlignment(Align.center);
            }

            MenusLibrary.TabbedMenuWidget.LayoutParameters layoutParameters = new MenusLibrary.TabbedMenuWidget.LayoutParameters();
            layoutParameters.setOutsideSpace(30);
            layoutParameters.setInsidePadding(20);

            // The short constructor makes the strip horizontal and supplies the background.
            return new MenusLibrary.TabbedMenuWidget<ButtonsLibrary.TextButton>(
                    WidgetsLibrary.TabArrowsWidget.EMPTY(),
                    layoutParameters,
                    tabs.toArray());
        }

        /**
         * Builds an icon strip from four fixed left-panel pages.
         */
        public static MenusLibrary.TabbedMenuWidget WAREHOUSE_SUB_MENU_TEST() {
            Navigation.IPages pages = new LeftPanelPager();
            pages.addPage(new MaterialsPage());
            pages.addPage(new BuildingsPage());
            pages.addPage(new DevicesPage());
            pages.addPage(new ConsumablesPage());

            return ICONS(pages);
        }

        /**
         * Builds a text strip from two fixed pages, with each tab capped at 360 units.
         */
        public static MenusLibrary.TabbedMenuWidget GLOSSARY_TEST() {
            Navigation.IPages pages = new LeftPanelPager();
            pages.addPage(new DevicesPage());
            pages.addPage(new ConsumablesPage());

            return TEXT(pages, 360);

        }

        /**
         * All seven shop pages receive the same new ShopScreen instance.
         */
        public static MenusLibrary.TabbedMenuWidget SHOP_TEST() {
            // A new screen is created on each call.
            ShopScreen shopScreen = new ShopScreen();

            Navigation.IPages pages = new LeftPanelPager();
            pages.addPage(new ShopPageSpecialOffers(shopScreen));
            pages.addPage(new ShopPageCurrencyPacks(shopScreen));
            pages.addPage(new ShopPageBuildings(shopScreen));
            pages.addPage(new ShopPageConsumables(shopScreen));
            pages.addPage(new ShopPageChests(shopScreen));
            pages.addPage(new ShopPageSubscription(shopScreen));
            pages.addPage(new ShopPageDailyClearance(shopScreen));

            return TEXT_WITH_NO_ARROW(pages);
        }


        /**
         * Builds the vertical building-info strip from an upgrade page and a properties page.
         */
        public static MenusLibrary.TabbedMenuWidget BUILDING_INFO_TEST() {
            Navigation.IPages pages = new BuildingInfoPager();
            pages.addPage(new BuildingUpgradePage());
            pages.addPage(new BuildingPropertiesPage());

            return BUILDING_INFO_ICONS(pages);
        }


        /**
         * An inner class, so it reads the outer widget's vertical flag. It is a two-layer stack:
         * the arrows table is added first and drawn below, and the item table is drawn on top.
         */
        public class TabbedMenuItem extends Stack implements Navigation.ITab {
            /**
             * The button this wrapper holds; it is the wrapper's key in the outer map.
             */
            @Getter
            private T item;
            /**
             * Holds the button in one cell, so its preferred width can be set from outside through
             * updateTabsWidth().
             */
            private TableWithPrefSize itemTable;
            @Getter
            private boolean selected;
            @Getter
            @Setter
            private boolean hidden;
            /**
             * Set by highlight() just before selection and cleared when the tab is deselected.
             */
            private WidgetsLibrary.TabArrowsWidget tabArrowsWidget;
            private Table arrowsTable;


            /**
             * The arrows table must be added before addItem(), because DEVICE_UPGRADE_ICONS reads
             * child 1 as the item table.
             */
            private TabbedMenuItem(T item, int insidePadding, int maxItemWidth) {
                this.item = item;
                arrowsTable = new Table();
                // Added first, so the arrows are drawn underneath the button.
                this.add(arrowsTable);
                this.setTouchable(Touchable.enabled);
                // The wrapper is touchable so the stack itself can receive the click that addTab()
                // listens for.
                this.addItem(item, insidePadding, maxItemWidth);
            }

            public void setTabArrowsWidget(WidgetsLibrary.TabArrowsWidget tabArrowsWidget) {
                this.tabArrowsWidget = tabArrowsWidget;
            }

            /**
             * Creates a new item table each time it is called.
             */
            protected void addItem(T item, int insidePadding, int maxItemWidth) {
                itemTable = new TableWithPrefSize();
                // Horizontal example with insidePadding 12 gives pad(0, 12, 0, 12); vertical gives
                // pad(12, 0, 12, 0). growY fills the cell height set by rebuild().
                itemTable.add(item)
                        .pad(vertical ? insidePadding : 0,
                                vertical ? 0 : insidePadding,
                                vertical ? insidePadding : 0,
                                vertical ? 0 : insidePadding).maxWidth(maxItemWidth).minWidth(0).growY();
                this.add(itemTable);
            }

            /**
             * Always clears the arrows layer first, so at most one copy of the arrows widget is
             * ever shown.
             */
            @Override
            public void setSelected(boolean selected) {
                this.selected = selected;

                // The arrows widget appears only on a tab whose setSelected(true) comes after
                // setTabArrowsWidget().
                arrowsTable.clear();

                if (selected) {
                    if (tabArrowsWidget != null) {
                        arrowsTable.add(tabArrowsWidget).grow();
                    }
                } else {
                    // Dropping the reference means a later setSelected(true) with no new widget
                    // attached shows no arrows.
                    tabArrowsWidget = null;
                }
            }

        }

        @Data
        private static class LayoutParameters {
            private int outsideSpace;
            private int insidePadding;
            /**
             * Used as the fixed cell height for every tab unless a factory overrides it.
             */
            private int widgetHeight = 88;
            private int firstItemOffset = 18;
            private int tabMaxWidth;


        }


    }



    /**
     * A vertical column with one button per LeftMenuValue, in declaration order. Every button
     * except the warehouse one joins a button group that allows at most one checked button. A
     * separator strip is kept under the warehouse button, and clicks are passed to a single
     * handler.
     */
    public static class LeftPanelMenu extends TableWithPrefSize<MenusLibrary.LeftPanelMenu> {
        private MenusLibrary.LeftPanelMenu.LeftPanelMenuHandler handler;
        @Getter
        private ButtonGroup<ImageButton> buttonGroup = new ButtonGroup<>();
        /**
         * Holds exactly one widget per enum value, filled in the constructor loop.
         */
        private ObjectMap<MenusLibrary.LeftPanelMenu.LeftMenuValue, MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget> buttonMap = new ObjectMap<>();

        /**
         * Starts at BACK, so the first select() of another value unhighlights the back button.
         */
        private MenusLibrary.LeftPanelMenu.LeftMenuValue currentActiveValue = MenusLibrary.LeftPanelMenu.LeftMenuValue.BACK;


        public LeftPanelMenu() {
            Drawable leftMenuBackground = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.LEFT_MENU_PANE);
            this.setBackground(leftMenuBackground);
            // The preferred width is 136 plus the notch size, the same width each button
            // background uses; the height is 1080.
            this.setPrefSize(Sandship.API().Platform().PlatformUtils().getNotchSize() + 136, 1080);

            this.setTouchable(Touchable.enabled);
            // Claiming left-button and right-button touches marks them handled, so presses on the
            // panel background do not reach what lies behind it.
            this.addListener(new ClickListener(Input.Buttons.LEFT) {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });
            this.addListener(new ClickListener(Input.Buttons.RIGHT) {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }
            });


            // At most one grouped button can be checked at a time, and zero is allowed, so every
            // grouped button can be unchecked.
            buttonGroup.setMaxCheckCount(1);
            buttonGroup.setMinCheckCount(0);

            this.top();
            this.padTop(10f);


            // The enum order gives the top-to-bottom order, so BACK is at the top and SHOP at the
            // bottom.
            LeftMenuValue[] values = LeftMenuValue.values();
            for (final LeftMenuValue value : values) {
                LeftPanelMenuButtonWidget button = LeftPanelMenuButtonWidget.MAKE(value);
                this.add(button).growX().padBottom(10f);
                this.row();
                final ImageButton actualButton = button.getImageButton();
                // Leaving the warehouse out of the group lets it stay checked alongside another
                // selection. selectWareHouse(), deselectWareHouse() and deselectAll() handle it
                // separately.
                if (value != LeftMenuValue.WAREHOUSE) {
                    buttonGroup.add(actualButton);
                }
                buttonMap.put(value, button);
                // The sound plays on every click, but the handler is called only after
                // addClickHandler() has set one.
                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);
                        // The handler receives the enum value, not the button.
                        if (handler != null) {
                            handler.onButtonClick(value);
                        }
                    }
                });

                // Seven values get an alert badge from their own notification parent: CONTRACTS,
                // RESEARCH, WAREHOUSE, QUESTS, SANDSHIP, INVENTORY and SHOP. BACK and GLOSSARY get
                // none.
                if (value == LeftMenuValue.CONTRACTS) {
                    NotificationAttachmentImplementations.AlertNotificationAttachment icon = new NotificationAttachmentImplementations.AlertNotificationAttachment(actualButton, NotificationAttachmentImplementations.contractsChangesParent);
                    icon.setPositionRelative(0.9f, 0.9f);
                } else if (value == LeftMenuValue.RESEARCH) {
                    NotificationAttachmentImplementations.AlertNotificationAttachment icon = new NotificationAttachmentImplementations.AlertNotificationAttachment(actualButton, NotificationAttachmentImplementations.researchChangesParent);
                    icon.setPositionRelative(0.9f, 0.9f);
                } else if (value == MenusLibrary.LeftPanelMenu.LeftMenuValue.WAREHOUSE) {
                    NotificationAttachmentImplementations.AlertNotificationAttachment icon = new NotificationAttachmentImplementations.AlertNotificationAttachment(actualButton, NotificationAttachmentImplementations.warehouseChangesParent);
                    icon.setPositionRelative(0.9f, 0.9f);
                } else if (value == MenusLibrary.LeftPanelMenu.LeftMenuValue.QUESTS) {
                    NotificationAttachmentImplementations.AlertNotificationAttachment icon = new NotificationAttachmentImplementations.AlertNotificationAttachment(actualButton, NotificationAttachmentImplementations.questChangesParent);
                    icon.setPositionRelative(0.9f, 0.9f);
                } else if (value == MenusLibrary.LeftPanelMenu.LeftMenuValue.SANDSHIP) {
                    NotificationAttachmentImplementations.AlertNotificationAttachment icon = new NotificationAttachmentImplementations.AlertNotificationAttachment(actualButton, NotificationAttachmentImplementations.shipUpgradeChangesParent);
                    icon.setPositionRelative(0.9f, 0.9f);
                } else if (value == MenusLibrary.LeftPanelMenu.LeftMenuValue.INVENTORY) {
                    NotificationAttachmentImplementations.AlertNotificationAttachment icon = new NotificationAttachmentImplementations.AlertNotificationAttachment(actualButton, NotificationAttachmentImplementations.inventoryChangesParent);
                    icon.setPositionRelative(0.9f, 0.9f);
                } else if (value == MenusLibrary.LeftPanelMenu.LeftMenuValue.SHOP) {
                    NotificationAttachmentImplementations.AlertNotificationAttachment icon = new NotificationAttachmentImplementations.AlertNotificationAttachment(actualButton, NotificationAttachmentImplementations.GLOBAL_SHOP_NOTIFICATION_SYSTEM);
                    icon.setPositionRelative(0.9f, 0.9f);
                }
            }

            // A white strip at 30% opacity, 2 units narrower than the preferred width and 8 units
            // tall.
            wareHouseSeparator = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_30, Palette.MainUIColour.WHITE));
            wareHouseSeparator.setSize(this.getPrefWidth() - 2, 8);
            // Not touchable, so it never blocks clicks on the buttons around it.
            wareHouseSeparator.setTouchable(Touchable.disabled);
            // Added as a plain child, not a cell, so table layout does not place it; act() sets
            // its y every frame.
            addActor(wareHouseSeparator);
        }

        /**
         * Calls the superclass act first, then repositions the separator so it follows the
         * warehouse button after any layout change.
         */
        @Override
        public void act(float delta) {
            super.act(delta);
            // The separator's top edge sits on the warehouse button's bottom edge. For example, a
            // button at y 850 puts the 8-unit separator at y 842. Both share this table's
            // coordinate space.
            wareHouseSeparator.setY(buttonMap.get(LeftMenuValue.WAREHOUSE).getY() - wareHouseSeparator.getHeight());
        }

        private Image wareHouseSeparator;

        /**
         * Shows the background and checks the button without touching currentActiveValue or the
         * group.
         */
        public void selectWareHouse() {
            (buttonMap.get(LeftMenuValue.WAREHOUSE)).highlight();
            (buttonMap.get(LeftMenuValue.WAREHOUSE)).setChecked(true);
        }

        /**
         * Undoes selectWareHouse() only; other buttons are left as they are.
         */
        public void deselectWareHouse() {
            (buttonMap.get(LeftMenuValue.WAREHOUSE)).unhighlight();
            (buttonMap.get(LeftMenuValue.WAREHOUSE)).setChecked(false);
        }

        /**
         * Clears the highlight and checked state of every button except the warehouse.
         * currentActiveValue keeps its old value.
         */
        public void deselectAll() {
            Iterator iterator = this.buttonMap.values().iterator();

            while (iterator.hasNext()) {
                MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget widget = (MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget) iterator.next();
                // Widgets do not override equals, so this skips exactly the warehouse instance.
                if (!widget.equals(this.buttonMap.get(MenusLibrary.LeftPanelMenu.LeftMenuValue.WAREHOUSE))) {
                    widget.unhighlight();
                    widget.setChecked(false);
                }
            }
        }

        /**
         * The warehouse takes its own path and does not become the active value. Any other value
         * unhighlights the previous active button, records the new one, then checks and highlights
         * it.
         */
        public void select(MenusLibrary.LeftPanelMenu.LeftMenuValue value) {
            // The warehouse can therefore stay selected together with one other button.
            if (value == MenusLibrary.LeftPanelMenu.LeftMenuValue.WAREHOUSE) {
                this.selectWareHouse();
            } else {
                (this.buttonMap.get(this.currentActiveValue)).unhighlight();
                // Updated before the lookup so the next select() unhighlights this value.
                this.currentActiveValue = value;
                MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget widget = this.buttonMap.get(value);
                // Only the highlight of the previous button is cleared explicitly; checking this
                // grouped button is left to the group, whose limit is one.
                widget.setChecked(true);
                widget.highlight();
            }
        }

        /**
         * Returns null only for a null value, since every enum value is mapped.
         */
        public MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue value) {
            return this.buttonMap.get(value);
        }

        /**
         * Replaces any earlier handler; only one is kept.
         */
        public void addClickHandler(MenusLibrary.LeftPanelMenu.LeftPanelMenuHandler handler) {
            this.handler = handler;
        }


        /**
         * A stack holding one table: a full-width dark background image, hidden unless
         * highlighted, and the icon button over it.
         */
        public static class LeftPanelMenuButtonWidget extends Stack {
            private final Image background;
            @Getter
            private ImageButton imageButton;
            private final Table imageTable;
            /**
             * False only for BACK, so the back icon keeps the same grey image when checked or
             * pressed.
             */
            private boolean toggleable;

            private LeftPanelMenuButtonWidget(MenusLibrary.LeftPanelMenu.LeftMenuValue value, boolean toggleable) {
                this.toggleable = toggleable;
                Drawable itemBg = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE,
                        Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK);
                this.background = new Image(itemBg);

                // The notch width extends the background and pads the icon on the left, so the
                // background spans the full panel while the icon stays clear of the notch.
                // Example: a notch of 44 gives a 180-wide background and a 44-unit pad.
                float addedWidth = Sandship.API().Platform().PlatformUtils().getNotchSize();

                // The height of 106 matches the button cell height, so the background covers the
                // whole row.
                this.background.setSize(136f + addedWidth, 106);
                this.background.setY(0);
                // Hidden until highlight(); unhighlight() hides it again.
                this.background.setVisible(false);

                this.imageTable = new Table();

                // Added as a plain actor, so the table does not lay it out and it keeps its own
                // size at y 0 behind the button.
                this.imageTable.addActor(this.background);
                Drawable requiredIcon = BaseComponentProvider.obtainIcon(value.getIcon(), Palette.MainUIColour.GREY);
                Drawable highLightedIcon = requiredIcon;
                // Toggleable buttons use a dark orange icon for their pressed and checked states.
                if (toggleable) {
                    highLightedIcon = BaseComponentProvider.obtainIcon(value.getIcon(), Palette.MainUIColour.DARK_ORANGE);
                }
                // The three drawables are up, down and checked, so pressed and checked look the
                // same.
                this.imageButton = new ImageButton(requiredIcon, highLightedIcon, highLightedIcon);
                this.imageTable.add(imageButton).expandY().growX().height(106f).padLeft(addedWidth);

                this.add(imageTable);
            }

            /**
             * Only changes the button's checked state; the background highlight is a separate
             * call.
             */
            public void setChecked(boolean checked) {
                imageButton.setChecked(checked);
            }

            /**
             * Shows the dark background without changing the checked state.
             */
            public void highlight() {
                this.background.setVisible(true);
            }

            public void unhighlight() {
                this.background.setVisible(false);
            }

            /**
             * Every value except BACK is toggleable.
             */
            public static MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget MAKE(MenusLibrary.LeftPanelMenu.LeftMenuValue value) {
                return new MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget(value, value != MenusLibrary.LeftPanelMenu.LeftMenuValue.BACK);
            }

            /**
             * Starts an endless colour cycle: 0.8 s to dark orange, then 0.8 s to white, then
             * repeat. Each step schedules the next when it finishes. stopHighlightAnimation()
             * clears every running cycle at once.
             */
            public void animateHighlight() {
                this.addFadeInAction();
            }

            /**
             * Each step adds a new two-action sequence when the previous one ends, so the cycle
             * keeps going until actions are cleared.
             */
            private void addFadeInAction() {
                this.imageButton.getImage().addAction(Actions.sequence(Actions.color(Palette.MainUIColour.DARK_ORANGE.getColourValue(), 0.8f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                addFadeOutAction();
                            }
                        })));
            }

            /**
             * Mirror of addFadeInAction(); the two call each other through their run actions.
             */
            private void addFadeOutAction() {
                this.imageButton.getImage().addAction(Actions.sequence(Actions.color(Palette.MainUIColour.WHITE.getColourValue(), 0.8f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                addFadeInAction();
                            }
                        })));
            }

            /**
             * Clearing the actions ends the cycle wherever it is, so the colour is reset to white
             * at once.
             */
            public void stopHighlightAnimation() {
                this.imageButton.getImage().clearActions();
                // Sets the image's own colour object directly instead of starting an action.
                this.imageButton.getImage().getColor().set(Color.WHITE);
            }
        }

        /**
         * Receives the value of the clicked button; a menu holds one handler at a time.
         */
        public interface LeftPanelMenuHandler {
            void onButtonClick(MenusLibrary.LeftPanelMenu.LeftMenuValue value);
        }

        /**
         * Declaration order sets the button order; order numbers 0 to 8 match that order.
         */
        public enum LeftMenuValue {
            BACK(0, UICatalogue.Regions.Coreui.Icons.ICON_UI_BACK),
            WAREHOUSE(1, UICatalogue.Regions.Coreui.Icons.ICON_UI_WAREHOUSE),
            INVENTORY(2, UICatalogue.Regions.Coreui.Icons.ICON_UI_INVENTORY),
            SANDSHIP(3, UICatalogue.Regions.Coreui.Icons.ICON_UI_SANDSHIP),
            QUESTS(4, UICatalogue.Regions.Coreui.Icons.ICON_UI_QUESTS),
            CONTRACTS(5, UICatalogue.Regions.Coreui.Icons.ICON_UI_CONTRACTS),
            RESEARCH(6, UICatalogue.Regions.Coreui.Icons.ICON_UI_RESEARCH),
            GLOSSARY(7, UICatalogue.Regions.Coreui.Icons.ICON_UI_GLOSSARY),
            SHOP(8, UICatalogue.Regions.Coreui.Icons.ICON_UI_SHOP);


            /**
             * Exposed through getOrder(); nothing in this class reads it.
             */
            private int order;
            @Getter
            private final UIResourceDescriptor icon;

            public int getOrder() {
                return order;
            }

            LeftMenuValue(int order, UIResourceDescriptor icon) {
                this.order = order;
                this.icon = icon;
            }
        }
    }

    /**
     * A 318 by 646 panel whose movable inner table fills it and holds a 68 by 132 grab handle next
     * to a 646-tall content table. Hiding slides the inner table right by the content width, so
     * only the handle stays in view. The panel listens for puzzle-load events to reopen itself.
     */
    public static class RightPanel extends TableWithPrefSize<MenusLibrary.RightPanel> implements EventListener {
        /**
         * Changes as soon as hide() or show() is called, before the slide animation finishes.
         */
        private boolean hidden = false;

        public boolean isHidden() {
            return hidden;
        }

        /**
         * The only moving part; its x is 0 when open and near the content width when hidden, less
         * the notch size in landscape-left on notched devices.
         */
        private Table movableTable;
        private ButtonsLibrary.InterpolatingResizeButtonRight resizeButton;

        /**
         * Its width is the upper bound for how far a drag can push the panel.
         */
        private Table contentTable;
        /**
         * hide() reads this cell's actor width and horizontal padding to find how far to slide.
         */
        private Cell contentCell;

        /**
         * The panel reports a preferred size of 318 by 646 and aligns its contents to the left.
         */
        public RightPanel() {
            this.setPrefSize(318, 646);
            this.left();

            movableTable = new Table();
            movableTable.left();
            // Filling the parent lets the movable table be offset by x while keeping the panel's
            // size.
            movableTable.setFillParent(true);

            this.addActor(movableTable);

            Table treeTable = new Table();
            // The handle receives touches itself, so a drag or tap anywhere on it drives the
            // listener below.
            treeTable.setTouchable(Touchable.enabled);
            final Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_20_LEFT, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK);
            treeTable.setBackground(background);

            // Rotated to 0 when open and 180 when hidden, to show which way the panel will move.
            resizeButton = new ButtonsLibrary.InterpolatingResizeButtonRight();
            // Handles dragging and tapping on the handle: touchDown records the start,
            // touchDragged moves the table, and touchUp snaps it open or closed, or toggles it
            // after a tap.
            treeTable.addListener(new ClickListener() {

                // initDragX is the touch point in handle-local x; initStageX is the stage x at
                // press, used to tell a drag from a tap.
                float initDragX = 0;
                float initStageX = 0;
                boolean dragged = false;

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    super.touchDragged(event, x, y, pointer);
                    // Measured from the press point, not the last event, so this is true once the
                    // pointer is more than 5 stage units from where it went down.
                    dragged = false;
                    if (Math.abs(initStageX - event.getStageX()) > 5) {
                        dragged = true;
                    }
                    // Adds the local drag distance to the current x, so the grab point stays under
                    // the finger. Example: table at 0, pressed at local 30, dragged to local 50
                    // gives x 20.
                    float newXpos = movableTable.getX() + x - initDragX;
                    // Clamped to 0..content width, so the panel can neither open past its resting
                    // spot nor leave more than the handle off screen.
                    if (newXpos < 0) newXpos = 0;
                    if (newXpos > contentTable.getWidth()) {
                        newXpos = contentTable.getWidth();
                    }

                    movableTable.setX(newXpos);
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    initDragX = x;
                    initStageX = event.getStageX();
                    return super.touchDown(event, x, y, pointer, button);
                }

                // A release after a drag snaps the panel open or closed; a release without one
                // counts as a tap.
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    // Uses the flag from the last move event, so only the total distance from the
                    // press matters.
                    if (dragged) {
                        // Snaps by the table's position: left of half the panel width (159 at the
                        // preferred width) opens it, otherwise it closes.
                        if (movableTable.getX() < RightPanel.this.getWidth() / 2) {
                            show();
                        } else {
                            hide();
                        }
                    } else {
                        // A tap flips the panel's current state.
                        toggle();
                    }

                    dragged = false;
                }
            });
            treeTable.add(resizeButton);

            movableTable.add(treeTable)
                    .width(68).height(132);


            contentTable = new Table();
            // Wraps the half-squircle nine-patch so its drawing extends beyond the table's right
            // edge.
            final Drawable defaultBackground = new MenusLibrary.RightPanel.ContentBackgroundDrawable((NinePatchDrawable) BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_20_LEFT, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));

            contentTable.setBackground(defaultBackground);
            // The content cell is 226 wide with 14-unit padding, except 5 on top, and grows to
            // fill. Its horizontal padding is therefore 28.
            contentCell = contentTable.add().width(226).pad(14).padTop(5).grow();
            // The height matches the panel's preferred height of 646.
            movableTable.add(contentTable).height(646);

            // Registered so the @EventHandler method below receives PuzzleLoadedEvent.
            Sandship.API().Events().registerEventListener(this);
        }

        /**
         * Reopens the panel and unfocuses the current device, but only while the game state is
         * INSIDE; other states ignore the event.
         */
        @EventHandler
        public void onPuzzleLoad(PuzzleLoadedEvent event) {
            // In any other state the panel keeps whatever position it has.
            if (Sandship.API().Game().getGameState().equals(GameState.INSIDE)) {
                Sandship.API().Ship().getPuzzleBuildingController().unfocusDevice();
                this.show();
            }
        }

        /**
         * Sets x at once with no animation and leaves the hidden flag unchanged; -notchSize is the
         * same open position showWithDelay() uses on notched landscape-left devices.
         */
        public void padByNotchSize() {
            movableTable.setX(-Sandship.API().Platform().PlatformUtils().getNotchSize());
        }

        /**
         * Relies on the hidden flag, not the table's x, so a drag that is still animating does not
         * affect the choice.
         */
        private void toggle() {
            if (hidden) {
                show();
            } else {
                hide();
            }
        }

        /**
         * Swaps only the actor; the cell keeps its width of 226 and its padding.
         */
        public void setContent(Actor contentActor) {
            contentCell.setActor(contentActor);
        }

        /**
         * Slides the table right by the content width plus its padding. Example: a 226-wide actor
         * and 28 of padding give 254; in landscape-left on a device with a 44-unit notch it
         * becomes 210.
         */
        public void hide() {
            hidden = true;
            // getPadX sums the left and right padding, so both 14-unit sides count.
            float movePos = contentCell.getActorWidth() + contentCell.getPadX();
            // The notch shift applies only when the device has a notch and the HUD reports
            // LANDSCAPE_LEFT; every other orientation uses the plain offset.
            if (Sandship.API().Platform().PlatformUtils().hasNotch() && Sandship.API().UIController().UserInterface().getHud().getDeviceOrientation() == DeviceOrientation.LANDSCAPE_LEFT) {
                movePos -= Sandship.API().Platform().PlatformUtils().getNotchSize();
            }
            // Flips the resize button to show it now points the other way.
            resizeButton.setRotation(180);
            // Interpolation.swing overshoots its target before settling; the move takes 0.3 s and
            // runs alongside any actions already on the table.
            movableTable.addAction(Actions.moveTo(movePos, 0, 0.3f, Interpolation.swing));

            Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_WHOOSH);
        }

        /**
         * Same as showWithDelay(0).
         */
        public void show() {
            showWithDelay(0);
        }

        /**
         * The hidden flag, the sound and the button rotation change at once, and only the slide
         * waits for the delay.
         */
        public void showWithDelay(float delayDuration) {
            hidden = false;
            // Open position is x 0, or -notchSize on notched devices held in landscape-left.
            float movePos = 0;
            // The same check as in hide(), so the open and hidden positions shift by the same
            // notch amount.
            if (Sandship.API().Platform().PlatformUtils().hasNotch() && Sandship.API().UIController().UserInterface().getHud().getDeviceOrientation() == DeviceOrientation.LANDSCAPE_LEFT) {
                movePos = -Sandship.API().Platform().PlatformUtils().getNotchSize();
            }

            // Posted before the delay, so the sound can come before the movement.
            Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_WHOOSH);

            resizeButton.setRotation(0);

            // The delay runs first, then the 0.3 s swing move to the open position.
            movableTable.addAction(Actions.sequence(Actions.delay(delayDuration), Actions.moveTo(movePos, 0, 0.3f, Interpolation.swing), Actions.run(new Runnable() {
                @Override
                public void run() {
                }
            })));
        }

        /**
         * Builds a new panel that registers itself with the events API.
         */
        public static MenusLibrary.RightPanel RIGHT_PANEL() {
            return new MenusLibrary.RightPanel();
        }

        /**
         * Draws the wrapped nine-patch wider than the bounds it is given.
         */
        private static class ContentBackgroundDrawable extends NinePatchDrawable {

            public ContentBackgroundDrawable(NinePatchDrawable drawable) {
                super(drawable);
            }

            /**
             * Keeps x, y and height, but widens the drawing to the right.
             */
            @Override
            public void draw(Batch batch, float x, float y, float width, float height) {
                // The fixed 100-unit extension: a 254-wide table draws a 354-wide background that
                // runs past its right edge.
                float offset = 100f;
                super.draw(batch, x, y, width + offset, height);
            }

        }


    }

}
