package com.dralevia.sandship.game.ui.refactored.puzzle.gallery.pages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.PuzzleGalleryScreen;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.error.GameErrorEvent;
import com.dralevia.sandship.runtime.net.http.packets.data.PagingData;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

/**
 * Base for paged puzzle lists. pageLoading allows one request in flight. Subclasses must clear it
 * when a page arrives, or no further pages load, and must drop a page for which isStaleResponse
 * is true.
 */
public abstract class AbstractPuzzlePage extends Table implements Navigation.IPage, EventListener {

    protected boolean pageLoading;
    protected PuzzleGalleryScreen.PuzzlePlayListener puzzlePlayListener;

    protected PagingData pagingData;

    /**
     * Page requests sent and not answered yet, and how many of those a build has made stale.
     * Requests are answered in the order they are sent, so the next answers are the stale ones.
     */
    private int pendingResponses;
    private int staleResponses;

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
        // earlier one is still pending; the answers to those are dropped as stale.
        pageLoading = false;
        staleResponses = pendingResponses;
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
        pendingResponses++;
        requestData();
    }

    /**
     * Called once for each page that arrives: true when it answers a request sent before the last
     * build, so its rows belong to the list as it was then.
     */
    protected boolean isStaleResponse() {
        pendingResponses--;
        if (staleResponses > 0) {
            staleResponses--;
            return true;
        }
        return false;
    }

    /**
     * A failed request, and the requests queued behind it, are never answered, so none of them is
     * waited for any longer.
     */
    @EventHandler
    public void onGameError(GameErrorEvent event) {
        pendingResponses = 0;
        staleResponses = 0;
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
