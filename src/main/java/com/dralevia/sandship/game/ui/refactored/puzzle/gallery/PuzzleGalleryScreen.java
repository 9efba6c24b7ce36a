/*
 * Runs the puzzle gallery dialog: a row of tabs over a pager of puzzle pages, a search panel that
 * slides open under the tabs, and a button that toggles that panel. Picking a tab calls
 * selectPage, which switches the pager, builds the page and, through processPageOptions, binds the
 * search panel's buttons to whichever filter interfaces that page implements. Playing a puzzle
 * takes two steps: a page calls the shared play listener, which requests the puzzle data and sets
 * playScheduled. When the PuzzleDataLoadedEvent arrives, onPuzzleDataLoad closes the dialog and
 * starts the puzzle.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedSet;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.actions.HeightActionController;
import com.dralevia.sandship.game.ui.components.dialogs.LeftPanelScreenDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.pages.FullScreenDialogPager;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages.AbstractPuzzlePage;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages.AllPuzzlesPage;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages.AreaFilter;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages.DifficultyFilter;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages.HotPuzzlesPage;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages.MyPuzzlesPage;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages.SearchByFilter;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages.Searchable;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages.SortByFilter;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages.TopCreatorsPage;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages.TrendingPuzzlesPage;
import com.dralevia.sandship.game.ui.refactored.util.LayeredDrawable;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.puzzle.LoadPuzzleForIdEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleDataLoadedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.SorterEnum;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class PuzzleGalleryScreen extends LeftPanelScreenDialog implements EventListener {

    /**
     * Page indices returned by pager.addPage in the constructor. They are static, so each new
     * screen overwrites them, and they read 0 until the first screen is built.
     */
    public static int HOT, TRENDING, ALL, MY_PUZZLES, CREATORS;

    /**
     * Acts only while a play request from this screen is pending, so load events fired for other
     * reasons are ignored. It closes the dialog, hands the data to the puzzle provider, then fires
     * LoadPuzzleForIdEvent with the puzzle's id. It clears the flag last so one request starts one
     * puzzle.
     */
    @EventHandler
    public void onPuzzleDataLoad(PuzzleDataLoadedEvent event) {
        if (playScheduled) {
            Sandship.API().UIController().Dialogs().hideCurrent();

            Sandship.API().Player().getPuzzleProvider().loadPuzzleFromData(event.getPuzzleData());

            LoadPuzzleForIdEvent loadPuzzleForIdEvent = Sandship.API().Events().obtainFreeEvent(LoadPuzzleForIdEvent.class);
            loadPuzzleForIdEvent.set(event.getPuzzleData().getPuzzleID());
            Sandship.API().Events().fireEvent(loadPuzzleForIdEvent);

            playScheduled = false;
        }
    }

    /**
     * Set to true by puzzlePlayListener after it requests a load, and reset by onPuzzleDataLoad
     * once that load has been handled.
     */
    private boolean playScheduled;

    /**
     * Handed to every page so that a page can ask to play a puzzle by its id.
     */
    public interface PuzzlePlayListener {
        void play(String puzzleId);
    }

    /**
     * Square toggle button that stacks two icons in one cell and shows one at a time: the
     * advanced-search icon while the panel is closed, and an arrow while it is open. A press makes
     * it shrink slightly and spring back.
     */
    public static class AdvancedSearchButton extends Button {
        private Image defaultIcon;
        private Table selectedIconTable;

        private AdvancedSearchButton() {
            ButtonStyle buttonStyle = new ButtonStyle();

            // Combines a light-blue frame shape and a dark-blue filled shape into one drawable,
            // used as the button's normal state.
            LayeredDrawable layeredDrawable =
                    new LayeredDrawable(
                            BaseComponentProvider.obtainBackground(
                                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10,
                                    Palette.Opacity.OPACITY_60,
                                    Palette.MainUIColour.LIGHT_BLUE
                            ),
                            BaseComponentProvider.obtainBackground(
                                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                                    Palette.Opacity.OPACITY_60,
                                    Palette.MainUIColour.DARK_BLUE
                            )
                    );
            buttonStyle.up = layeredDrawable;
            setStyle(buttonStyle);

            Image image = new Image(BaseComponentProvider.obtainIcon(
                    UICatalogue.Regions.Coreui.Icons.ICON_UI_ADVANCED_SEARCH,
                    Palette.Opacity.OPACITY_70));

            defaultIcon = image;


            Image selectedButtonDrawable = new Image(BaseComponentProvider.obtainIcon(
                    UICatalogue.Regions.Coreui.Icons.ICON_UI_ARROW_SMALL,
                    Palette.Opacity.OPACITY_70));


            // The origin is moved to the centre first so that scaleY of -1 flips the arrow in
            // place instead of about its corner.
            selectedButtonDrawable.setOrigin(selectedButtonDrawable.getWidth()/2, selectedButtonDrawable.getHeight()/2);
            selectedButtonDrawable.setScaleY(-1);

            image.setScaling(Scaling.fit);
            selectedButtonDrawable.setScaling(Scaling.fit);
            selectedIconTable = new Table();

            selectedIconTable.add(selectedButtonDrawable).size(24).expand();

            // Stack draws both children over the same area; which one appears is decided only by
            // their visibility, set in reinit and refreshIcon.
            Stack stack = new Stack();

            stack.add(image);
            stack.add(selectedIconTable);

            add(stack).expand().center();


            addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Scale actions render only on a transformed group, so transform is enabled
                    // before scaling. clearActions stops any release animation still running.
                    // Returning true makes this listener receive the matching touchUp.
                    setTransform(true);
                    clearActions();
                    addAction(Actions.scaleTo(0.95f, 0.95f, 0.3f, Interpolation.swingOut));
                    setOrigin(getWidth()/2f, getHeight()/2f);
                    Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK_REACTIVE_DOWN);
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Lets ClickListener finish its own press tracking before the release
                    // animation starts.
                    super.touchUp(event, x, y, pointer, button);
                    setOrigin(getWidth()/2f, getHeight()/2f);
                    clearActions();
                    addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut), Actions.run(new Runnable() {
                        @Override
                        public void run() {

                            // Transform is switched off only after the scale is back at 1, so the
                            // button never draws at a partial scale without it.
                            setTransform(false);
                        }
                    })));

                    Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK_REACTIVE_UP);
                }
            });
        }

        /**
         * Showing the button also resets it to the default icon. Hiding it leaves both icons as
         * they are.
         */
        private void reinit(boolean val) {
            if(val) {
                defaultIcon.setVisible(true);
                selectedIconTable.setVisible(false);
            }
            setVisible(val);
        }

        private void refreshIcon(boolean isDefault) {
            if(isDefault) {
                defaultIcon.setVisible(true);
                selectedIconTable.setVisible(false);
            } else {
                defaultIcon.setVisible(false);
                selectedIconTable.setVisible(true);
            }
        }

        /**
         * Builds a table holding a single button, at the same 86 by 72 size the top bar uses.
         */
        public static Table TEST() {
            Table t = new Table();

            t.add(new AdvancedSearchButton()).size(86, 72);

            return t;
        }

    }

    /**
     * Maps from page index to the search types and sorters offered on that page. Only the ALL page
     * gets entries here. Each set keeps insertion order, and processPageOptions uses its first
     * item as the default.
     */
    private final ObjectMap<Integer, OrderedSet<SorterEnum>> allowedSearchTypesForPage = new ObjectMap<>();
    private final ObjectMap<Integer, OrderedSet<SorterEnum>> allowedSortersForPage = new ObjectMap<>();

    /**
     * Top bar: the tab menu, an empty stretching cell, then the advanced-search button.
     */
    private Table topTable = new Table();
    private final FullScreenDialogPager pager;
    private PuzzleSearchWidget<WidgetsLibrary.SearchBoxWidget.SearchBoxTextFieldListener> puzzleSearchWidget;

    /**
     * Holds the search widget. It starts invisible in a cell of height 0, and
     * searchActionController animates its height to open and close it.
     */
    private TableWithPrefSize dropDownTable;
    private final MenusLibrary.TabbedMenuWidget tabbedMenuWidget;

    private AdvancedSearchButton advancedSearchButton;

    private PuzzlePlayListener puzzlePlayListener;

    private HeightActionController<TableWithPrefSize> searchActionController;


    /**
     * The order matters here. Pages are added before the tab menu is built from the pager, the
     * play listener is given to pages that already exist, and the height controller is created
     * after content holds the panel it animates.
     */
    public PuzzleGalleryScreen() {
        Drawable background = BaseComponentProvider.obtainBackground(
                UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE,
                Palette.Opacity.OPACITY_50,
                Palette.MainUIColour.DARK_BLUE);

        topTable.padLeft(15f).padRight(8f);
        topTable.defaults().space(20);
        topTable.setBackground(background);
        topTable.left();

        pager = new FullScreenDialogPager();

        HOT = pager.addPage(new HotPuzzlesPage());
        TRENDING = pager.addPage(new TrendingPuzzlesPage());
        ALL = pager.addPage(new AllPuzzlesPage());
        MY_PUZZLES = pager.addPage(new MyPuzzlesPage());
        CREATORS = pager.addPage(new TopCreatorsPage());


        // Insertion order makes CREATE_DATE the default sort and TITLE the default search type for
        // the ALL page.
        OrderedSet<SorterEnum> allPage_sort_set = new OrderedSet<>(2);
        allPage_sort_set.addAll(PuzzleRequest.PuzzleField.CREATE_DATE, PuzzleRequest.PuzzleField.RANK);

        allowedSortersForPage.put(ALL, allPage_sort_set);

        OrderedSet<SorterEnum> allPage_search_set = new OrderedSet<>(2);

        allPage_search_set.addAll(PuzzleRequest.PuzzleField.TITLE, PuzzleRequest.PuzzleField.AUTHOR);

        allowedSearchTypesForPage.put(ALL, allPage_search_set);

        puzzleSearchWidget = new PuzzleSearchWidget<>();

        dropDownTable = new TableWithPrefSize();
        dropDownTable.setVisible(false);
        dropDownTable.add(puzzleSearchWidget).pad(0, 33, 0, 36).growX();

        tabbedMenuWidget = MenusLibrary.TabbedMenuWidget.TEXT(pager, 430);
        topTable.add(tabbedMenuWidget);


        tabbedMenuWidget.setOnSelectListener(new Navigation.SelectListener() {
            @Override
            public void onSelect(int index) {
                // Clears keyboard focus so the search field does not keep typed input across the
                // page switch.
                Stage stage = getStage();
                stage.setKeyboardFocus(null);
                selectPage(index);
                // Runs after selectPage, so the new page opens with an empty query.
                puzzleSearchWidget.clearSearchText();
            }
        });



        advancedSearchButton = new AdvancedSearchButton();
        advancedSearchButton.setVisible(false);
        advancedSearchButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Toggles the panel from its current state and shows the icon that matches: the
                // arrow while open, the search icon while closed.
                if(searchActionController.isWidgetShown()) {
                    hideSearchWidget();
                    advancedSearchButton.refreshIcon(true);
                } else {
                    showSearchWidget();
                    advancedSearchButton.refreshIcon(false);
                }
            }
        });

        // This empty cell takes all spare width, which pushes the button to the right edge.
        topTable.add().expandX();
        topTable.add(advancedSearchButton).size(86, 72).padRight(28);

        content.add(topTable).growX();
        content.row();
        // The panel's cell starts at height 0, so it takes no space until the height controller
        // opens it.
        content.add(dropDownTable).height(0).growX();
        content.row();
        content.add(pager).grow();

        puzzlePlayListener = new PuzzlePlayListener() {
            @Override
            public void play(String puzzleId) {
                Sandship.API().Player().getPuzzleProvider().requestPuzzleLoadForID(puzzleId);
                playScheduled = true;
            }
        };

        // The cast requires every page in the pager to be an AbstractPuzzlePage; any other page
        // type throws ClassCastException here.
        for (int i = 0; i < pager.getPagesCount(); i++) {
            AbstractPuzzlePage puzzlePageForPlay = (AbstractPuzzlePage) pager.getPageForIndex(i);
            puzzlePageForPlay.setPlayListener(puzzlePlayListener);
        }

        searchActionController = new HeightActionController<>(dropDownTable, content);


        // Registers the screen with the event system so onPuzzleDataLoad is called, and with the
        // search widget as its focus listener.
        puzzleSearchWidget.addListenerForSearchFocus(this);
        Sandship.API().Events().registerEventListener(this);




    }

    /**
     * Hides the HUD's left panel before switching to the player's own puzzles.
     */
    public void selectPageForMyPuzzles() {
        Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(true);
        selectPage(MY_PUZZLES);
    }
    /**
     * Selects the page, moves the tab highlight to match, builds the page, then binds the search
     * panel to it. Tab clicks, selectPageForMyPuzzles and build all go through here.
     */
    public void selectPage(int index) {
        pager.selectPage(index);

        tabbedMenuWidget.update(pager);

        Navigation.IPage selectedPage = pager.getSelectedPage();
        selectedPage.build();
        processPageOptions(selectedPage, index);


    }

    /**
     * Each filter interface is checked on its own, because one page may implement several. The
     * button is shown if any of them matches. For a page at index ALL that implements SortByFilter
     * and DifficultyFilter, defaultSortType becomes CREATE_DATE, so the difficulty button starts
     * disabled.
     */
    private void processPageOptions(Navigation.IPage selectedPage, int index) {
        boolean shouldAddAdvanced = false;
        if (selectedPage instanceof Searchable) {
            Searchable searchPage = (Searchable) selectedPage;

            puzzleSearchWidget.setSearchListener(searchPage.getSearchBoxListener());

            shouldAddAdvanced = true;
        }
        if (selectedPage instanceof SearchByFilter) {
            SearchByFilter searchByFilterPage = (SearchByFilter) pager.getSelectedPage();
            
            // Old listeners are cleared before the new page's listener is added, so a button never
            // reports to a page that is no longer shown.
            puzzleSearchWidget.getSearchByButton().clearButtonListeners();
            puzzleSearchWidget.getSearchByButton().addButtonListener(searchByFilterPage.getSearchByButtonListener());
            
            // Needs a non-empty set stored for this index, because first() on its ordered items
            // supplies the preselected type.
            OrderedSet<SorterEnum> sorters = allowedSearchTypesForPage.get(index);

            puzzleSearchWidget.getSearchByButton().updateActiveTypes(sorters);

            SorterEnum sorterEnum = sorters.orderedItems().first();
            puzzleSearchWidget.getSearchByButton().setSortType(sorterEnum);

            shouldAddAdvanced = true;
        }

        // Stays null when the page is not a SortByFilter. updateDifficultyButton then enables the
        // difficulty button, because null is not CREATE_DATE.
        SorterEnum defaultSortType = null;
        if (selectedPage instanceof SortByFilter) {

            SortByFilter sortByFilterPage = (SortByFilter) pager.getSelectedPage();
            puzzleSearchWidget.getSortByButton().clearButtonListeners();
            puzzleSearchWidget.getSortByButton().addButtonListener(sortByFilterPage.getSortByButtonListener());

            OrderedSet<SorterEnum> sorters = allowedSortersForPage.get(index);


            puzzleSearchWidget.getSortByButton().updateActiveTypes(sorters);

            defaultSortType = sorters.orderedItems().first();
            puzzleSearchWidget.getSortByButton().setSortType(defaultSortType);

            shouldAddAdvanced = true;
        }

        if (selectedPage instanceof AreaFilter) {
            AreaFilter areaPage = (AreaFilter) pager.getSelectedPage();

            puzzleSearchWidget.getAreaButton().clearButtonListeners();
            puzzleSearchWidget.getAreaButton().addButtonListener(areaPage.getAreaButtonListener());

            shouldAddAdvanced = true;
        }

        if (selectedPage instanceof DifficultyFilter) {
            DifficultyFilter difficultyPage = (DifficultyFilter) pager.getSelectedPage();

            puzzleSearchWidget.getDifficultyButton().clearButtonListeners();
            puzzleSearchWidget.getDifficultyButton().addButtonListener(difficultyPage.getDifficultyButtonListener());

            // the difficulty filter only applies to some sort orders
            puzzleSearchWidget.getSortByButton().addButtonListener(new PuzzleSearchWidget.CriteriaButton.ButtonListener() {
                @Override
                public void valueChanged(SorterEnum sorterEnum) {
                    updateDifficultyButton(sorterEnum);
                }
            });

            // The listener above fires only on later changes, so the rule is applied once here for
            // the starting sort.
            updateDifficultyButton(defaultSortType);

            shouldAddAdvanced = true;
        }
        
        // Closes the panel on every page switch so it never shows the previous page's options
        // open.
        if(searchActionController.isWidgetShown()) {
            hideSearchWidget();
        }
        
        // When the button is shown it returns to the default icon, which matches the panel that
        // was just closed.
        advancedSearchButton.reinit(shouldAddAdvanced);
    }

    /**
     * Only CREATE_DATE disables the difficulty button; any other value, including null, enables
     * it.
     */
    private void updateDifficultyButton(SorterEnum sorterEnum) {
        if(sorterEnum == PuzzleRequest.PuzzleField.CREATE_DATE) {
            puzzleSearchWidget.getDifficultyButton().setDisabled();
        } else {
            puzzleSearchWidget.getDifficultyButton().setEnabled();
        }
    }
    
    private void showSearchWidget() {
        searchActionController.showWidget();
    }
    
    private void hideSearchWidget() {
        searchActionController.hideWidget();
    }

    @Override
    public InternationalLabel getTitleLabel() {
        return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.PUZZLES);
    }

    @Override
    public Image getTitleImage() {
        // No title image; the screen's title is the label alone.
        return null;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    /**
     * Rebuilds only when the HOT or TRENDING page is current. Going through selectPage rebuilds
     * that page and binds its options again, while other pages keep their state.
     */
    @Override
    protected void build() {
        if(pager.getSelectedIndex() == HOT || pager.getSelectedIndex() == TRENDING) {
            selectPage(pager.getSelectedIndex());
        }
    }


}
