/*
 * Shows a scrolling list of puzzle rows from a server search, ten per page, with search, sort,
 * area and difficulty controls. Each control's listener edits the search criteria and calls build.
 * build frees the shown rows to the pool and lets the base class restart at page zero. Scrolling
 * to the bottom asks for the next page; requestData sends the criteria, which were given the base
 * class's paging data at construction. Results arrive as AllPuzzleSearchResultUpdateEvent and are
 * added as pooled rows under the shared header.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.PuzzleDialogHeaderWidget;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.PuzzleGalleryColumnType;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.PuzzleSearchWidget;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.PuzzlesPageRowWidget;
import com.dralevia.sandship.game.ui.refactored.widgets.ShopWidgetsLibrary;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.puzzle.AllPuzzleSearchResultUpdateEvent;
import com.dralevia.sandship.runtime.events.puzzle.ClaimCompletedPuzzleEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.data.SearchOperation;
import com.dralevia.sandship.runtime.net.http.packets.data.SearchTermData;
import com.dralevia.sandship.runtime.net.http.packets.data.SortDirection;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleArea;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleDifficulty;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;

public class AllPuzzlesPage extends AbstractPuzzlePage implements SearchByFilter<AllPuzzlesPage.PuzzleSearchByButtonListener>, SortByFilter<AllPuzzlesPage.PuzzleSortByButtonListener>,
        AreaFilter<AllPuzzlesPage.PuzzleAreaButtonListener>, DifficultyFilter<AllPuzzlesPage.PuzzleDifficultyButtonListener>, Searchable<AllPuzzlesPage.PuzzleSearchBoxListener> {

    /**
     * A compile-time constant, so getPageSize returns 10 even when the base constructor calls it
     * before this class's fields are initialized.
     */
    private final int PAGE_SIZE = 10;


    /**
     * Reuses row widgets across builds; rows are only obtained after the constructor has set the
     * header, so each new row is built with it.
     */
    private PoolWithBookkeeping<PuzzlesPageRowWidget> puzzleRowWidgetPool = new PoolWithBookkeeping<PuzzlesPageRowWidget>("PuzzleRowWidgetPool") {
        @Override
        protected PuzzlesPageRowWidget newObject() {
            return new PuzzlesPageRowWidget(dialogHeaderWidget);
        }
    };
    /**
     * Rows on screen, in the order added; build frees them back to the pool and claim events
     * search them by puzzle ID.
     */
    private Array<PuzzlesPageRowWidget> currentRows = new Array<>();


    private final PuzzleDialogHeaderWidget dialogHeaderWidget;
    private final Table itemsContentTable;
    private final ScrollPane scrollPane;

    private PuzzleRequest.PuzzleSearchCriteria puzzleSearchCriteria;
    private PuzzleRequest.PuzzleField searchField;
    /**
     * Search terms keyed by field, one per field: area, difficulty and the current search field.
     */
    private ObjectMap<PuzzleRequest.PuzzleField, SearchTermData> searchTermDataObjectMap;
    private SearchTermData searchTermData;

    private PuzzleSearchByButtonListener searchByButtonListener;
    private PuzzleSortByButtonListener sortByButtonListener;
    private PuzzleAreaButtonListener areaButtonListener;
    private PuzzleDifficultyButtonListener difficultyButtonListener;
    private PuzzleSearchBoxListener searchBoxListener;

    /**
     * The row last selected by a click; it is unselected when another row is clicked.
     */
    private PuzzlesPageRowWidget selectedItem;
    private ShopWidgetsLibrary.DetailedShopItemWidget bottomItem;

    public AllPuzzlesPage() {
        super();

        dialogHeaderWidget = new PuzzleDialogHeaderWidget(PuzzleGalleryColumnType.ALL_PUZZLES_PAGE_COLUMNS);

        add(dialogHeaderWidget).growX().pad(10f).row();

        itemsContentTable = new Table();
        itemsContentTable.top();
        itemsContentTable.pad(0, 10, 10, 10);

        // Reaching the bottom of the list asks for the next page; the base class ignores this
        // while a page is loading, so repeated scroll events send one request.
        scrollPane = new ScrollPane(itemsContentTable) {

            @Override
            protected void scrollY(float pixelsY) {
                super.scrollY(pixelsY);

                if (MathUtils.isEqual(getVisualScrollPercentY(), 1)) {
                    loadNextPage();
                }
            }
        };
        scrollPane.setScrollingDisabled(true, false);

        add(scrollPane).grow();

        puzzleSearchCriteria = new PuzzleRequest.PuzzleSearchCriteria();
        puzzleSearchCriteria.setPagingData(pagingData);
        puzzleSearchCriteria.setSortField(PuzzleRequest.PuzzleField.CREATE_DATE);
        puzzleSearchCriteria.setSortDirection(SortDirection.DESC);

        // Starts with title as the search field and a case-insensitive LIKE term with an empty
        // key; updateSearchParams puts it in the map before any request.
        searchField = PuzzleRequest.PuzzleField.TITLE;
        searchTermDataObjectMap = new ObjectMap<>();
        searchTermData = new SearchTermData(SearchOperation.LIKE_INSENSITIVE, "");

        updateSearchParams();

        searchByButtonListener = new PuzzleSearchByButtonListener();
        sortByButtonListener = new PuzzleSortByButtonListener();
        areaButtonListener = new PuzzleAreaButtonListener();
        difficultyButtonListener = new PuzzleDifficultyButtonListener();
        searchBoxListener = new PuzzleSearchBoxListener();

        // Rows are created with the header widget; when the header lays out again, every current
        // row and then the table are invalidated and laid out at once so they follow it.
        dialogHeaderWidget.setLayoutListener(new Runnable() {
            @Override
            public void run() {
                for (PuzzlesPageRowWidget itemRowWidget : currentRows) {
                    itemRowWidget.invalidateHierarchy();
                    itemRowWidget.layout();
                }
                itemsContentTable.invalidateHierarchy();
                itemsContentTable.layout();
            }
        });
    }

    /**
     * Frees the shown rows and empties the table before the base class resets to page zero and
     * requests, so the new query's first page lands in an empty list and old rows are no longer
     * matched by claim events.
     */
    @Override
    public void build() {
        puzzleRowWidgetPool.freeAll(currentRows);
        currentRows.clear();

        itemsContentTable.clearChildren();
        super.build();
    }

    @Override
    protected void loadNextPage() {
        super.loadNextPage();
    }

    /**
     * Sends the current criteria; the answer comes back later as an
     * AllPuzzleSearchResultUpdateEvent handled by onNextPageLoaded.
     */
    @Override
    public void requestData() {
        super.requestData();
        Sandship.API().Player().getPuzzleProvider().searchPuzzles(puzzleSearchCriteria);
    }


    /**
     * isStaleResponse must run first and once per arrival, since it counts off the pending
     * request; a stale page is dropped before it touches the page number. Example: build sends
     * page 0, its answer moves the number to 1, and the next scroll to the bottom asks for page 1.
     */
    @EventHandler
    public void onNextPageLoaded(AllPuzzleSearchResultUpdateEvent event) {
        if (isStaleResponse()) {
            return;
        }
        pagingData.setPageNumber(pagingData.getPageNumber() + 1);

        Array<PuzzleRequest.PuzzleSimplifiedData> result = event.getUpdatedData();

        boolean loaded = false;

        for (PuzzleRequest.PuzzleSimplifiedData puzzleData : result) {

            PuzzlesPageRowWidget item = getWidgetForData(puzzleData);
            // A pooled row may still hold the click listener from its last use, so old listeners
            // are removed before the new one is added.
            item.clearListeners();
            item.addListener(new ClickListener() {
                @Override
                public void clicked (InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // If another listener on the row stopped the event, the selection is left
                    // unchanged.
                    if (event.isStopped()) return;

                    // Clicking an unselected row selects it and unselects the previous one,
                    // keeping at most one selected; clicking a selected row unselects it.
                    if (!item.getSelected()) {
                        if (selectedItem != null) {
                            selectedItem.setSelected(false);
                        }
                        item.setSelected(true);
                        selectedItem = item;
                    } else {
                        item.setSelected(false);
                    }
                }
            });
            item.setPlayListener(puzzlePlayListener);


            itemsContentTable.row();
            itemsContentTable.add(item);

            loaded = true;
        }

        // Only a non-empty page clears pageLoading; an empty one leaves it set, so no further page
        // is asked for until the next build. The pane is validated first so its scroll limits
        // include the new rows.
        if(loaded) {
            scrollPane.validate();
            pageLoading = false;
        }
    }

    /**
     * Refreshes the completion state of each shown row whose puzzle ID matches the claimed one;
     * rows without an ID are skipped.
     */
    @EventHandler
    public void onPuzzleClaimed(ClaimCompletedPuzzleEvent event) {
        String puzzleId = event.getPuzzleId();

        for (PuzzlesPageRowWidget item : currentRows) {
            String itemID = item.getPuzzleID();

            if(itemID != null && itemID.equals(puzzleId)) {
                item.checkIfCompleted();
            }
        }
    }

    /**
     * Records the pooled row in currentRows so build can free it, then fills it from the data.
     */
    private PuzzlesPageRowWidget getWidgetForData(PuzzleRequest.PuzzleSimplifiedData puzzleSimplifiedData) {
        PuzzlesPageRowWidget widget = puzzleRowWidgetPool.obtain();
        currentRows.add(widget);
        widget.updateFromPuzzleData(puzzleSimplifiedData);
        return widget;
    }

    @Override
    public InternationalString getPageTitle() {
        return new InternationalString(I18NKeys.PUZZLE_NEW_ALL);
    }

    /**
     * Creation date and rank both sort descending; any other field keeps the previous direction.
     * The list is then rebuilt from page zero.
     */
    private void updateSortByParam(PuzzleRequest.PuzzleField field) {
        puzzleSearchCriteria.setSortField(field);

        if(field == PuzzleRequest.PuzzleField.CREATE_DATE) {
            puzzleSearchCriteria.setSortDirection(SortDirection.DESC);
        } else if(field == PuzzleRequest.PuzzleField.RANK) {
            puzzleSearchCriteria.setSortDirection(SortDirection.DESC);
        }

        build();
    }

    /**
     * ALL removes the area term; any other choice sets an equality term on its area. The map is
     * handed to the criteria again and the list rebuilt.
     */
    private void updateAreaFilterParam(PuzzleAreaSorter filter) {
        if (filter == PuzzleAreaSorter.ALL) {
            searchTermDataObjectMap.remove(PuzzleRequest.PuzzleField.AREA);
        } else {
            PuzzleArea area = filter.getArea();
            searchTermDataObjectMap.put(PuzzleRequest.PuzzleField.AREA, new SearchTermData(SearchOperation.EQ, area));
        }
        puzzleSearchCriteria.setPuzzleSearchCriteria(searchTermDataObjectMap);

        build();
    }

    /**
     * Same as the area filter, for the difficulty term.
     */
    private void updateDifficultyFilterParam(PuzzleDifficultySorter filter) {
        if(filter == PuzzleDifficultySorter.ALL) {
            searchTermDataObjectMap.remove(PuzzleRequest.PuzzleField.DIFFICULTY);
        } else {
            PuzzleDifficulty difficulty = filter.getDifficulty();
            searchTermDataObjectMap.put(PuzzleRequest.PuzzleField.DIFFICULTY, new SearchTermData(SearchOperation.EQ, difficulty));

        }
        puzzleSearchCriteria.setPuzzleSearchCriteria(searchTermDataObjectMap);

        build();
    }

    /**
     * Moves the current search term to a new field; updateSearchParams drops it from the old
     * field.
     */
    private void updateSearchByParams(PuzzleRequest.PuzzleField field) {
        searchField = field;

        updateSearchParams();

        build();
    }

    /**
     * Each text change replaces the term and rebuilds, so every edit sends a new first-page
     * request and answers to earlier ones are dropped as stale.
     */
    private void updateSearchKeyParam(String key) {
        searchTermData = new SearchTermData(SearchOperation.LIKE_INSENSITIVE, key);

        updateSearchParams();

        build();
    }

    private void updateSearchParams() {
        // Clearing the map drops the previous search-field term; area and difficulty terms are
        // kept and put back.
        SearchTermData areaTerm = searchTermDataObjectMap.get(PuzzleRequest.PuzzleField.AREA);
        SearchTermData difficultyTerm = searchTermDataObjectMap.get(PuzzleRequest.PuzzleField.DIFFICULTY);
        searchTermDataObjectMap.clear();
        if (areaTerm != null) {
            searchTermDataObjectMap.put(PuzzleRequest.PuzzleField.AREA, areaTerm);
        }
        if (difficultyTerm != null) {
            searchTermDataObjectMap.put(PuzzleRequest.PuzzleField.DIFFICULTY, difficultyTerm);
        }
        // Put last, so if the search field is AREA or DIFFICULTY its text term replaces the kept
        // filter term.
        searchTermDataObjectMap.put(searchField, searchTermData);
        puzzleSearchCriteria.setPuzzleSearchCriteria(searchTermDataObjectMap);
    }

    @Override
    public PuzzleSearchByButtonListener getSearchByButtonListener() {
        return searchByButtonListener;
    }

    @Override
    public PuzzleSortByButtonListener getSortByButtonListener() {
        return sortByButtonListener;
    }

    @Override
    public PuzzleAreaButtonListener getAreaButtonListener() {
        return areaButtonListener;
    }

    @Override
    public PuzzleDifficultyButtonListener getDifficultyButtonListener() {
        return difficultyButtonListener;
    }

    @Override
    public PuzzleSearchBoxListener getSearchBoxListener() {
        return searchBoxListener;
    }

    @Override
    protected int getPageSize() {
        return PAGE_SIZE;
    }

    /**
     * Each listener class below forwards a value chosen in the search widget to the matching
     * update method, which rebuilds the list.
     */
    public class PuzzleSearchByButtonListener implements PuzzleSearchWidget.CriteriaButton.ButtonListener<PuzzleRequest.PuzzleField> {

        @Override
        public void valueChanged(PuzzleRequest.PuzzleField newValue) {
            updateSearchByParams(newValue);
        }
    }

    public class PuzzleSortByButtonListener implements PuzzleSearchWidget.CriteriaButton.ButtonListener<PuzzleRequest.PuzzleField> {

        @Override
        public void valueChanged(PuzzleRequest.PuzzleField newValue) {
            updateSortByParam(newValue);
        }
    }

    public class PuzzleAreaButtonListener implements PuzzleSearchWidget.CriteriaButton.ButtonListener<PuzzleAreaSorter> {
        @Override
        public void valueChanged(PuzzleAreaSorter newValue) {
            updateAreaFilterParam(newValue);
        }
    }

    public class PuzzleDifficultyButtonListener implements PuzzleSearchWidget.CriteriaButton.ButtonListener<PuzzleDifficultySorter> {
        @Override
        public void valueChanged(PuzzleDifficultySorter newValue) {
            updateDifficultyFilterParam(newValue);
        }
    }

    public class PuzzleSearchBoxListener implements WidgetsLibrary.SearchBoxWidget.SearchBoxTextFieldListener {

        @Override
        public void textFieldChanged(String text) {
            updateSearchKeyParam(text);
        }
    }

}
