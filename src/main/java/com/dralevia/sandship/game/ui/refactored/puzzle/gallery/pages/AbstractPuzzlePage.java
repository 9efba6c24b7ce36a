package com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.PuzzleGalleryScreen;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.net.http.packets.data.PagingData;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

/**
 * Base for paged puzzle lists. pageLoading allows one request in flight. Subclasses must clear it
 * when a page arrives, or no further pages load.
 */
public abstract class AbstractPuzzlePage extends Table implements Navigation.IPage, EventListener {

    protected boolean pageLoading;
    protected PuzzleGalleryScreen.PuzzlePlayListener puzzlePlayListener;

    protected PagingData pagingData;

    public AbstractPuzzlePage() {
        pagingData = createPagingData();

        // Registered in the constructor, so subclass event handlers start receiving events from
        // construction on.
        Sandship.API().Events().registerEventListener(this);
    }

    /**
     * Runs during the base constructor, before subclass fields are set, so getPageSize must not
     * depend on instance state.
     */
    private PagingData createPagingData() {
        return new PagingData(0, getPageSize());
    }

    @Override
    public void build() {
        // Starts over from the first page. Clearing the flag lets this request go out even if an
        // earlier one is still pending.
        pageLoading = false;
        pagingData.setPageNumber(0);
        loadNextPage();
    }

    /**
     * Repeated calls while a page is pending, such as several scroll events at the bottom, send
     * only one request.
     */
    protected void loadNextPage() {
        if (pageLoading) {
            return;
        }

        pageLoading = true;
        requestData();
    }

    public void requestData() {

    }

    protected abstract int getPageSize();

    @Override
    public void resetToEmpty() {

    }

    @Override
    public void onSelect() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        return null;
    }

    @Override
    public Actor getActor() {
        return this;
    }

    @Override
    public float getCurrentDynamicWidth() {
        return 0;
    }

    @Override
    public float getClosestWidthForInterp(float width) {
        return 0;
    }

    public void setPlayListener(PuzzleGalleryScreen.PuzzlePlayListener puzzlePlayListener) {
        this.puzzlePlayListener = puzzlePlayListener;
    }
}
