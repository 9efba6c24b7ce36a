/*
 * Shows the player's own puzzles page: a stats strip with username, rating, created-puzzle count
 * and a Yik claim button, then a column header, then a scrolling list. The list's first row is the
 * puzzle currently being edited, and pages of the player's own puzzles follow it. requestData asks
 * the puzzle provider for creator stats and one page of own puzzles, and the matching events
 * either refresh the stats strip or append pooled row widgets. build returns all rows to the pool
 * and restarts the list, and scrolling to the bottom asks for the next page. lastSelectedItem
 * holds the one highlighted row, and each click handler deselects it before selecting a different
 * row.
 */
package com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.InProgressPuzzlesPageRowWidget;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.MyPuzzlesPageRowWidget;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.PuzzleDialogHeaderWidget;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.PuzzleGalleryColumnType;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.PuzzleGalleryRowWidget;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.game.ui.refactored.widgets.ShopWidgetsLibrary;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.puzzle.CreatorYikPointsClaimEvent;
import com.dralevia.sandship.runtime.events.puzzle.MyPuzzleSearchResultUpdateEvent;
import com.dralevia.sandship.runtime.events.puzzle.MyPuzzleStatsUpdateEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

import java.util.Iterator;

public class MyPuzzlesPage extends AbstractPuzzlePage {

    /**
     * Rows per page, reported to the superclass through getPageSize.
     */
    private final int PAGE_SIZE = 10;


    private ShopWidgetsLibrary.DetailedShopItemWidget bottomItem;

    /**
     * Fixed first row for the active editing puzzle; it is created once, never pooled, and
     * re-added by every build.
     */
    private final InProgressPuzzlesPageRowWidget inProgressPuzzlesPageRowWidget;

    /**
     * Row widgets are recycled through this pool: obtained in getWidgetForData, tracked in
     * currentRows and all returned in build. Each new widget is given the page's header widget.
     */
    private PoolWithBookkeeping<MyPuzzlesPageRowWidget> puzzleRowWidgetPool = new PoolWithBookkeeping<MyPuzzlesPageRowWidget>(
            "PuzzleRowWidgetPool") {
        @Override
        protected MyPuzzlesPageRowWidget newObject() {
            return new MyPuzzlesPageRowWidget(dialogHeaderWidget);
        }
    };

    /**
     * Every pooled row now in the table, in display order; used to free them on rebuild and to lay
     * out or refresh them all.
     */
    private Array<MyPuzzlesPageRowWidget> currentRows = new Array<>();

    private final PuzzleDialogHeaderWidget dialogHeaderWidget;
    private PlayerPuzzleStatsWidget playerPuzzleStatsWidget;
    private final Table itemsContentTable;

    private final ScrollPane scrollPane;
    /**
     * The single row drawn as selected; build resets it to the in-progress row and a click that
     * selects a different row replaces it.
     */
    private PuzzleGalleryRowWidget lastSelectedItem;

    public MyPuzzlesPage() {
        dialogHeaderWidget = new PuzzleDialogHeaderWidget(PuzzleGalleryColumnType.MY_PUZZLES_PAGE_COLUMNS);

        playerPuzzleStatsWidget = new PlayerPuzzleStatsWidget();

        add(playerPuzzleStatsWidget).growX().pad(10).padBottom(0).row();

        add(dialogHeaderWidget).growX().pad(10).row();
        itemsContentTable = new Table();
        itemsContentTable.top();
        itemsContentTable.pad(0, 10, 10, 10);

        // The list scrolls vertically only. Any vertical scroll step that ends at the bottom
        // (visual percent equal to 1 within float tolerance) calls loadNextPage, so reaching the
        // end of a ten-row page asks for ten more.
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

        // When the header lays out its columns again, each row and then the content table are
        // invalidated and laid out again, so row cells stay aligned with the header.
        dialogHeaderWidget.setLayoutListener(new Runnable() {
            @Override
            public void run() {
                for (MyPuzzlesPageRowWidget currentRow : currentRows) {
                    currentRow.invalidateHierarchy();
                    currentRow.layout();
                }
                itemsContentTable.invalidateHierarchy();
                itemsContentTable.layout();
            }
        });

        inProgressPuzzlesPageRowWidget = new InProgressPuzzlesPageRowWidget(dialogHeaderWidget);

        // Selection handling for the in-progress row; a click already stopped by a child actor is
        // ignored.
        inProgressPuzzlesPageRowWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (event.isStopped()) return;
                // Clicking the selected row deselects it, except when the click came from its
                // disabled publish button, which leaves it selected. The publish flag is cleared
                // either way, so the next click behaves normally.
                if (inProgressPuzzlesPageRowWidget.getSelected()) {
                    if (!inProgressPuzzlesPageRowWidget.isDisabledPublishBtnPressed()) {
                        inProgressPuzzlesPageRowWidget.setSelected(false);
                    }
                    inProgressPuzzlesPageRowWidget.setDisabledPublishBtnPressed(false);
                } else {
                    // Selecting this row first deselects whichever row was selected before.
                    lastSelectedItem.setSelected(false);
                    inProgressPuzzlesPageRowWidget.setSelected(true);
                    lastSelectedItem = inProgressPuzzlesPageRowWidget;
                }
            }
        });
    }

    @Override
    public void build() {
        // All pooled rows go back to the pool and the table is emptied before the list is rebuilt.
        puzzleRowWidgetPool.freeAll(currentRows);
        currentRows.clear();
        itemsContentTable.clearChildren();

        // After each rebuild the in-progress row is the default selection and the table's first
        // row.
        inProgressPuzzlesPageRowWidget.setSelected(true);
        lastSelectedItem = inProgressPuzzlesPageRowWidget;

        PuzzleRequest.PuzzleData activeEditingPuzzle = Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle();
        inProgressPuzzlesPageRowWidget.updateFromPuzzleData(activeEditingPuzzle);

        itemsContentTable.add(inProgressPuzzlesPageRowWidget).growX();
        itemsContentTable.row();

        // The superclass build runs after the in-progress row is placed, so later appended rows
        // sit beneath it.
        super.build();
    }

    @Override
    protected void loadNextPage() {
        super.loadNextPage();
    }

    @Override
    public void requestData() {
        // After the superclass request come two provider requests: the player's creator stats and
        // the current page of own puzzles for pagingData. The handlers below take the matching
        // update events.
        super.requestData();

        Sandship.API().Player().getPuzzleProvider().requestOwnCreatorStats();
        Sandship.API().Player().getPuzzleProvider().requestOwnPuzzles(pagingData);
    }

    @EventHandler
    public void onYikClaim(CreatorYikPointsClaimEvent event) {
        playerPuzzleStatsWidget.updateDynamicVariables();

        for (MyPuzzlesPageRowWidget currentRow : currentRows) {
            currentRow.updateDynamicVariables();
        }

    }

    @EventHandler
    public void onCreatorStatsUpdated(MyPuzzleStatsUpdateEvent event) {
        Array<String> createdPuzzleIds = Sandship.API().Player().getPuzzleProvider().getCreatedPuzzleIds();
        createdPuzzleIds.clear();
        createdPuzzleIds.addAll(event.getStats().getPuzzlesCreated());
        Sandship.API().Player().setPuzzleRating(event.getStats().getRating());
        playerPuzzleStatsWidget.updateDynamicVariables();
    }

    @EventHandler
    public void onNextPageLoaded(final MyPuzzleSearchResultUpdateEvent event) {
        if (isStaleResponse()) {
            return;
        }
        // The page number advances even when the returned page is empty.
        pagingData.setPageNumber(pagingData.getPageNumber() + 1);

        boolean result = false;

        Iterator<PuzzleRequest.PuzzleSimplifiedData> iterator = event.getUpdatedData().iterator();
        while (iterator.hasNext()) {
            PuzzleRequest.PuzzleSimplifiedData next = iterator.next();
            final MyPuzzlesPageRowWidget item = getWidgetForData(next);

            // A pooled widget can still hold the click listener from an earlier use; clearing
            // first keeps listeners from stacking up across reuses.
            item.clearListeners();
            item.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (event.isStopped()) return;
                    // Selecting an unselected row deselects the previous one. Clicking the
                    // selected row only deselects it and leaves lastSelectedItem pointing at it.
                    if (!item.getSelected()) {
                        lastSelectedItem.setSelected(false);
                        item.setSelected(true);
                        lastSelectedItem = item;
                    } else {
                        item.setSelected(false);
                    }
                }
            });

            item.setPlayListener(puzzlePlayListener);

            // row() before add puts each result on its own line beneath the rows already present.
            itemsContentTable.row();
            itemsContentTable.add(item);
            result = true;
        }

        // Only a non-empty page makes the scroll pane lay out the new rows and clears pageLoading;
        // an empty page leaves pageLoading as it was.
        if (result) {
            scrollPane.validate();
            pageLoading = false;
        }
    }

    /**
     * Takes a row from the pool, registers it in currentRows so build can free it, and fills it
     * from the puzzle data.
     */
    private MyPuzzlesPageRowWidget getWidgetForData(PuzzleRequest.PuzzleSimplifiedData puzzleData) {
        MyPuzzlesPageRowWidget puzzleRowWidget = puzzleRowWidgetPool.obtain();
        currentRows.add(puzzleRowWidget);
        puzzleRowWidget.updateFromPuzzleData(puzzleData);
        return puzzleRowWidget;
    }

    @Override
    public void onSelect() {
        super.onSelect();
        inProgressPuzzlesPageRowWidget.updateFromPuzzleData(Sandship.API().Player().getPuzzleProvider().getActiveEditingPuzzle());
        playerPuzzleStatsWidget.updateDynamicVariables();
    }

    @Override
    public InternationalString getPageTitle() {
        return new InternationalString(I18NKeys.PUZZLE_MY_PUZZLES);
    }

    @Override
    protected int getPageSize() {
        return PAGE_SIZE;
    }

    /**
     * Stats strip at the top of the page, in five columns: player icon, username above rating,
     * created-puzzle count, a spacer that takes the spare width, and the accumulated-Yik claim
     * button. Labels start with placeholder values and show real data only after
     * updateDynamicVariables.
     */
    private static class PlayerPuzzleStatsWidget extends TableWithPrefSize<PlayerPuzzleStatsWidget> {

        private InternationalLabel usernameLabel;

        private InternationalLabel puzzlesCreatedLabel;
        private InternationalLabel puzzlesCreatedValue;

        private InternationalLabel ratingLabel;
        private InternationalLabel ratingValue;

        private InternationalLabel accumulatedYiksLabel;
        private ButtonsLibrary.YikClaimButton yikClaimButton;

        PlayerPuzzleStatsWidget() {
            setPrefHeightOnly(120f);
            usernameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "");

            puzzlesCreatedLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.ORANGE, I18NKeys.PUZZLES_CREATED);
            puzzlesCreatedValue = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);

            ratingLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.ORANGE, I18NKeys.RATING);
            ratingValue = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.FLOAT_FORMATTING_VALUE, 0f);

            accumulatedYiksLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.ORANGE, I18NKeys.ACCUMULATED_YIKS);

            yikClaimButton = ButtonsLibrary.YikClaimButton.MAKE();
            // The button only asks the player API to claim all unclaimed creator Yiks;
            // updateDynamicVariables refreshes the shown amount.
            yikClaimButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Sandship.API().Player().claimAllUnclaimedCreatorYiks();
                }
            });


            setBackground(BaseComponentProvider.obtainBackground(
                    UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_50, Palette.MainUIColour.DARK_BLUE));

            Drawable icon = BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_PLAYER,
                    Palette.MainUIColour.LIGHT_ORANGE);

            Image playerIcon = new Image(icon);

            Table iconTable = new Table();
            Table userTable = new Table();
            Table puzzlesCreatedTable = new Table();
            Table claimTable = new Table();

            userTable.left();
            userTable.defaults().left().pad(5);

            puzzlesCreatedTable.left();
            puzzlesCreatedTable.defaults().left();

            iconTable.add(playerIcon).size(56);
            userTable.add(usernameLabel).colspan(2);
            userTable.row();
            userTable.add(ratingLabel);
            userTable.add(ratingValue);

            puzzlesCreatedTable.add(puzzlesCreatedLabel);
            puzzlesCreatedTable.row();
            puzzlesCreatedTable.add(puzzlesCreatedValue);

            claimTable.add(accumulatedYiksLabel);
            claimTable.row();
            claimTable.add(yikClaimButton);

            add(iconTable).padLeft(16).padRight(16);
            add(userTable).padLeft(16).padRight(16);
            add(puzzlesCreatedTable).padLeft(64).padRight(16);
            // Empty cell that expands horizontally, pushing the claim column to the right edge.
            add().expandX().padLeft(16).padRight(16);
            add(claimTable).padLeft(16).padRight(16);

        }

        /**
         * Reads each displayed value from the player API, replacing parameter 0 of each label.
         */
        public void updateDynamicVariables() {

            usernameLabel.updateParamObject(Sandship.API().Player().getUsername(), 0);
            puzzlesCreatedValue.updateParamObject(Sandship.API().Player().getPuzzleProvider().getCreatedPuzzleIds().size, 0);
            // The stored rating is multiplied by 5 for display, so 0.8 becomes 4.
            ratingValue.updateParamObject(Sandship.API().Player().getPuzzleRating() * 5f, 0);
            yikClaimButton.setAmount(Sandship.API().Player().getUnclaimedYikPoints());
        }
    }
}
