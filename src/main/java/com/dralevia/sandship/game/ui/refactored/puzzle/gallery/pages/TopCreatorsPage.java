/*
 * Shows the top puzzle creators as a ranked, selectable list under a column header. requestData
 * asks the puzzle provider for the creator list in one request, without paging data. When the list
 * arrives as an event, buildForData fills the table with one pooled row widget per creator. build
 * returns the rows to the pool and empties the table before the superclass rebuild, and the
 * header's layout listener keeps the rows' columns aligned with the header.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.AuthorsPageRowWidget;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.PuzzleDialogHeaderWidget;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.PuzzleGalleryColumnType;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleCreatorListLoadedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;

public class TopCreatorsPage extends AbstractPuzzlePage {
    /**
     * Rows per page, reported through getPageSize.
     */
    private final int PAGE_SIZE = 10;

    /**
     * The highlighted row; null until a row is first selected.
     */
    private AuthorsPageRowWidget selectedItem;

    /**
     * Author rows are recycled: one is obtained per creator, tracked in currentRows and returned
     * in build.
     */
    private PoolWithBookkeeping<AuthorsPageRowWidget> authorsRowWidgetPool = new PoolWithBookkeeping<AuthorsPageRowWidget>(
            "AuthorsRowWidgetPool") {
        @Override
        protected AuthorsPageRowWidget newObject() {
            return new AuthorsPageRowWidget(dialogHeaderWidget);
        }
    };
    private Array<AuthorsPageRowWidget> currentRows = new Array<>();
    private final PuzzleDialogHeaderWidget dialogHeaderWidget;
    private Table itemsContentTable;
    private ScrollPane scrollPane;

    public TopCreatorsPage() {
        super();
        dialogHeaderWidget = new PuzzleDialogHeaderWidget(PuzzleGalleryColumnType.TOP_CREATORS_PAGE_COLUMNS);

        add(dialogHeaderWidget).growX().pad(10).row();
        itemsContentTable = new Table();
        itemsContentTable.top().left();
        itemsContentTable.pad(10).padTop(0);

        // Vertical scrolling only; no bottom-of-list loading is wired to this pane.
        scrollPane = new ScrollPane(itemsContentTable);

        scrollPane.setScrollingDisabled(true, false);

        add(scrollPane).grow();

        // When the header lays out its columns again, every row and then the content table are
        // laid out again, so cells stay under their header columns.
        dialogHeaderWidget.setLayoutListener(new Runnable() {
            @Override
            public void run() {
                for (AuthorsPageRowWidget currentRow : currentRows) {
                    currentRow.invalidateHierarchy();
                    currentRow.layout();
                }
                itemsContentTable.invalidateHierarchy();
                itemsContentTable.layout();
            }
        });
    }

    @Override
    public InternationalString getPageTitle() {
        return new InternationalString(I18NKeys.PUZZLE_TOP_CREATORS_TITLE);
    }

    @Override
    public void build() {
        // Rows go back to the pool before the table is cleared and the superclass rebuilds.
        authorsRowWidgetPool.freeAll(currentRows);
        currentRows.clear();
        itemsContentTable.clear();
        super.build();
    }

    /**
     * Obtains a pooled row, records it in currentRows for the next build to free, and fills it
     * with the rank and the creator data.
     */
    private AuthorsPageRowWidget getWidgetForData(int rank, final PuzzleRequest.PuzzleCreatorData authorData) {
        final AuthorsPageRowWidget item = authorsRowWidgetPool.obtain();
        currentRows.add(item);
        item.updateFromAuthorData(rank, authorData);


        return item;
    }

    @Override
    public void requestData() {
        Sandship.API().Player().getPuzzleProvider().requestTopPuzzleCreators();
    }

    @EventHandler
    public void onTopCreatorsLoaded(PuzzleCreatorListLoadedEvent event) {
        if (isStaleResponse()) {
            return;
        }
        buildForData(event.getCreatorList());
    }

    private void buildForData(Array<PuzzleRequest.PuzzleCreatorData> puzzleCreatorDatas) {
        // The page number advances once per loaded list, whether or not it is empty.
        pagingData.setPageNumber(pagingData.getPageNumber() + 1);

        boolean result = false;

        // The rank is the zero-based list index, so the first creator is passed rank 0 and the
        // tenth rank 9.
        for (int i = 0, puzzleCreatorDatasSize = puzzleCreatorDatas.size; i < puzzleCreatorDatasSize; i++) {
            final AuthorsPageRowWidget item = getWidgetForData(i, puzzleCreatorDatas.get(i));

            // Clearing first stops listeners from an earlier use of a pooled widget from stacking
            // up.
            item.clearListeners();
            item.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (event.isStopped()) return;
                    if (!item.getSelected()) {
                        // The null check covers the first selection on this page.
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

            itemsContentTable.row();
            itemsContentTable.add(item);
            result = true;
        }

        // Only when at least one creator row was added is the pane laid out again and pageLoading
        // cleared.
        if (result) {
            scrollPane.validate();
            pageLoading = false;
        }
    }

    @Override
    protected int getPageSize() {
        return PAGE_SIZE;
    }
}
