/*
 * Shows a guild search page: a header with a search box and an OK button above a vertically
 * scrolling list of guild rows, fetched four at a time from the guild API. Pressing OK, or guild
 * join, create and leave events, restarts the search from page zero; scrolling to the bottom, or
 * the user's guild status being resolved, asks for the next page. Every GuildSearchResultEvent
 * goes through onNextPageLoaded, which appends pooled row widgets and advances the page number,
 * while staleReplies drops replies to next-page requests overtaken by a restart. Clicking a row
 * highlights it and requests that guild's full info, which opens a dialog when it arrives.
 */
package com.dralevia.sandship.game.ui.refactored.guilds;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.GuildWidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.guild.GuildCreatedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildFullInfoResponseEvent;
import com.dralevia.sandship.runtime.events.guild.GuildJoinEvent;
import com.dralevia.sandship.runtime.events.guild.GuildLeaveEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberJoinEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberLeaveEvent;
import com.dralevia.sandship.runtime.events.guild.GuildSearchResultEvent;
import com.dralevia.sandship.runtime.events.guild.UserGuildStatusResolvedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.data.PagingData;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class GuildSearchPage extends AbstractGuildPage {

    /**
     * Row last clicked; its highlight is removed when another row is clicked.
     */
    private GuildWidgetsLibrary.GuildSearchRowPanel highlightedItem;
    /**
     * True from a next-page request until a reply adds at least one row; while set, loadNextPage
     * sends nothing, so after an empty reply further scrolling fetches nothing.
     */
    private boolean pageLoading;
    /**
     * True while a next-page request awaits its reply; updateSearchName turns such a request into
     * a stale reply to skip.
     */
    private boolean nextPagePending;
    /**
     * Count of upcoming search replies to discard; each pending next-page request overtaken by a
     * restart adds one, and the oldest replies are the ones dropped.
     */
    private int staleReplies;

    public class GuildSearchBoxListener implements WidgetsLibrary.SearchBoxWidget.SearchBoxTextFieldListener {

        @Override
        public void textFieldChanged(String text) {
            // Only stores the text; a search is sent when OK is pressed or a guild event triggers
            // a restart.
            searchText = text;
        }
    }

    private class GuildSearchWidget extends Table {
        private WidgetsLibrary.SearchBoxWidget searchBoxWidget;
        public GuildSearchWidget () {
            super();

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM,
                Palette.Opacity.OPACITY_30, Palette.MainUIColour.DARK_BLUE));

            Table labelCont = new Table();
            add(labelCont).pad(44).growX();
            InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.SEARCH_AND_JOIN_GUILDS);
            label.toUpperCase();
            labelCont.add(label).expand().left();

            // ---------------------- Search Box Widget ---------------------

            searchBoxWidget = new WidgetsLibrary.SearchBoxWidget(BaseComponentProvider
                    .obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_SEARCH, Palette.Opacity.OPACITY_70),
                BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));
            labelCont.add(searchBoxWidget).size(806, 72).expand().right().maxWidth(806);
            // -------------------------------------------------------------

        }

        public void setListener(WidgetsLibrary.SearchBoxWidget.SearchBoxTextFieldListener listener) {
            searchBoxWidget.setListener(listener);
        }

        /**
         * Clears this widget's own listeners, then attaches to the whole page a touch listener
         * that focuses the search box when the box reports being touched down and unfocuses it for
         * a touch anywhere else.
         */
        public void addListenerForSearchFocus(GuildSearchPage guildSearchPage) {
            clearListeners();
            guildSearchPage.addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(searchBoxWidget.isTouchedDown) {
                        searchBoxWidget.setFocused();
                    } else {
                        searchBoxWidget.setUnFocused();
                    }
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }
    }

    /**
     * Rows requested per page; used only when pagingData is created.
     */
    private final int PAGE_SIZE = 4;
    private Array<GuildWidgetsLibrary.GuildSearchRowPanel> currentRows = new Array<>();

    /**
     * Seconds the OK button stays disabled after a restart unless a reply re-enables it sooner.
     */
    private final int requestDelaySeconds = 5;

    /**
     * Set when a loaded row is the user's own guild; member join and leave events refresh the list
     * only while it is set.
     */
    private boolean resultsContainsOwnGuild = false;

    private boolean canSendRequest = true;

    private final Table itemsContentTable;
    private final ScrollPane scrollPane;

    private PoolWithBookkeeping<GuildWidgetsLibrary.GuildSearchRowPanel> guildRowWidgetPool = new PoolWithBookkeeping<GuildWidgetsLibrary.GuildSearchRowPanel>("GuildRowWidgetPool") {
        @Override
        protected GuildWidgetsLibrary.GuildSearchRowPanel newObject() {
            return new GuildWidgetsLibrary.GuildSearchRowPanel();
        }
    };
    /**
     * Page number of the next request; starts at zero and each processed reply increments it.
     * Example: once pages 0 and 1 are shown it holds 2, which the next scroll to the bottom
     * requests.
     */
    private PagingData pagingData;



    private GuildSearchWidget guildSearchWidget;
    private String searchText = "";
    private ButtonsLibrary.TextButton okButton;

    public GuildSearchPage() {
        super();

        okButton = ButtonsLibrary.TextButton.OK_BLUE();
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                checkAndScheduleRequest();
            }
        });

        guildSearchWidget = new GuildSearchWidget();
        guildSearchWidget.setListener(new GuildSearchBoxListener());
        guildSearchWidget.add(okButton).padRight(10).growX();
        guildSearchWidget.addListenerForSearchFocus(this);
        container.add(guildSearchWidget).growX().pad(3, 96, 0, 96).height(138).top();
        container.row();

        itemsContentTable = new Table();
        itemsContentTable.pad(0, 96, 0, 96).top();

        // Reaching the bottom calls loadNextPage; its pageLoading guard stops repeated requests
        // while the scroll stays at the bottom.
        scrollPane = new ScrollPane(itemsContentTable) {
            @Override
            protected void scrollY(float pixelsY) {
                super.scrollY(pixelsY);

                // reached the bottom of the list, fetch the next page
                if (MathUtils.isEqual(getVisualScrollPercentY(), 1)) {
                    loadNextPage();
                }
            }
        };
        scrollPane.setScrollingDisabled(true, false);
        container.add(scrollPane).padTop(22).grow();

        pagingData = new PagingData(0, PAGE_SIZE);

    }

    @Override
    public InternationalString getPageTitle() {
        return null;
    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        return UICatalogue.Regions.Coreui.Icons.ICON_UI_GUILDS_SMALL;
    }

    @Override
    public void build() {
        // Returns any shown rows to the pool and empties the list; rows arrive through
        // onUserStatusResolved or a search.
        clearGuildList();
    }

    /**
     * Restarts with the current text from page zero. A next-page request still out would have its
     * reply appended to the new results, so it is counted in staleReplies and nextPagePending is
     * cleared.
     */
    private void updateSearchName() {
        if (nextPagePending) {
            staleReplies++;
            nextPagePending = false;
        }
        pagingData.setPageNumber(0);
        resultsContainsOwnGuild = false;
        clearGuildList();
        requestGuilds();
    }

    private void requestGuilds() {
        Sandship.API().Guild().sendGuildSearchRequest(searchText, pagingData);
    }

    @EventHandler
    public void onNextPageLoaded(GuildSearchResultEvent event) {
        // Drops replies owed to next-page requests sent before a restart. Example: page 2 is
        // requested, then OK is pressed: staleReplies becomes 1, the page-2 reply is dropped here,
        // and the page-0 reply that follows is shown, leaving the page number at 1.
        if (staleReplies > 0) {
            staleReplies--;
            return;
        }
        nextPagePending = false;
        // Advances even when the reply holds no rows.
        pagingData.setPageNumber(pagingData.getPageNumber() + 1);

        boolean added = false;

        for (GuildRequest.GuildSearchData guildSearchData: event.getGuildSearchDataList()) {
            if (Sandship.API().Guild().isInGuild() && guildSearchData.getGuildBasicData().getId().equals(Sandship.API().Guild().getGuildID())) {
                resultsContainsOwnGuild = true;
            }

            GuildWidgetsLibrary.GuildSearchRowPanel item = getWidgetForData(guildSearchData);

            // Replaces any listener the pooled row still carries, so a click acts only on this
            // guild's data.
            item.clearListeners();
            item.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent inputEvent, float x, float y) {
                    Sandship.API().Guild().sendGuildFullInfoRequest(guildSearchData.getGuildBasicData().getId());
                    if(highlightedItem != null) {
                        highlightedItem.hideHighlight();
                    }
                    highlightedItem = item;
                    item.highlight();
                }
            });

            itemsContentTable.row();
            itemsContentTable.add(item).height(176).padBottom(22).growX();

            added = true;
        }

        // pageLoading is cleared only when rows arrived; an empty page leaves it set, so scrolling
        // stops fetching.
        if (added) {
            scrollPane.validate();
            pageLoading = false;
        }
        // A reply that arrives before the delay ends re-enables the OK button at once.
        if(resetTask.isScheduled()) {
            resetTask.cancel();
            resetRequestState();
        }

    }

    @EventHandler
    public void onJoin(GuildJoinEvent event) {
        checkAndScheduleRequest();
    }

    @EventHandler
    public void onCreate(GuildCreatedEvent event) {
        checkAndScheduleRequest();
    }

    @EventHandler
    public void onJoin(GuildMemberJoinEvent event) {
        if (resultsContainsOwnGuild) {
            checkAndScheduleRequest();
        }
    }

    @EventHandler
    public void onLeave(GuildMemberLeaveEvent event) {
        if (resultsContainsOwnGuild) {
            checkAndScheduleRequest();
        }
    }

    @EventHandler
    public void onLeave(GuildLeaveEvent event) {
        checkAndScheduleRequest();
    }

    @EventHandler
    public void onGuildFullDataResponse(GuildFullInfoResponseEvent event) {
        Sandship.API().UIController().Dialogs().showGuildInfoDialog(event.getGuildFullData());
    }

    /**
     * The first call disables OK, restarts the search and schedules resetTask; calls made before
     * the button is re-enabled, by resetTask or a reply, are ignored, so guild events in that
     * window bring no refresh.
     */
    private void checkAndScheduleRequest() {
        if (canSendRequest) {
            okButton.disable();
            canSendRequest = false;
            updateSearchName();
            Timer.schedule(resetTask, requestDelaySeconds);
        }
    }

    /**
     * Frees every tracked row back to the pool before clearing the table, so later pages reuse
     * them.
     */
    private void clearGuildList() {
        guildRowWidgetPool.freeAll(currentRows);
        currentRows.clear();
        itemsContentTable.clearChildren();
    }

    private Timer.Task resetTask = new Timer.Task() {
        @Override
        public void run() {
            resetRequestState();
        }
    };

    private void resetRequestState() {
        okButton.enable();
        canSendRequest = true;
    }

    /**
     * Requests the page held in pagingData; ignored while an earlier next-page request has not yet
     * added rows.
     */
    protected void loadNextPage() {
        if (pageLoading) return;

        pageLoading = true;
        nextPagePending = true;

        requestGuilds();
    }


    /**
     * Each row is tracked in currentRows so clearGuildList can return it to the pool.
     */
    private GuildWidgetsLibrary.GuildSearchRowPanel getWidgetForData(GuildRequest.GuildSearchData data) {
        GuildWidgetsLibrary.GuildSearchRowPanel obtained = guildRowWidgetPool.obtain();
        currentRows.add(obtained);
        obtained.updateFromData(data);
        obtained.setRankWidgetEnabled(false);
        return obtained;
    }

    @EventHandler
    public void onUserStatusResolved(UserGuildStatusResolvedEvent event) {
        // Fetches the page held in pagingData once the user's guild status is resolved, subject to
        // the pageLoading guard.
        loadNextPage();
    }
}
