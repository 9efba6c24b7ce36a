/*
 * Shows the player's inbox as a vertically scrolling list with one cached widget per message id,
 * tracks a single selected widget, and keeps a persisted set of per-message "seen" notifiers. New
 * data comes in through onInboxDataReceived, which another screen calls. It fires a join event for
 * guild-join messages and claims them, and it registers notifiers and fires new-message events for
 * messages not seen before. It then replaces the message list and calls build. build sorts with
 * the optional sorter, refills the table from the cache, and selects the first message if none is
 * selected. Selecting a message highlights its widget and schedules a delayed scroll to it. Claim
 * results remove the message and rebuild, and a player data sync asks for fresh inbox data.
 */
package com.dralevia.sandship.game.ui.refactored.pages.inventory;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.notifications.SerializableNotifiers;
import com.dralevia.sandship.game.ui.refactored.pages.inventory.widgets.InboxListItemWidget;
import com.dralevia.sandship.game.ui.refactored.sorters.Sorter;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.campaign.CampaignCodeRedeemedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildJoinEvent;
import com.dralevia.sandship.runtime.events.inbox.InboxDataReceivedEvent;
import com.dralevia.sandship.runtime.events.inbox.InboxMessageClaimResultEvent;
import com.dralevia.sandship.runtime.events.inbox.InboxNewMessageEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.ui.InboxItemSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequest;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class InventoryInboxPage extends Table implements Navigation.IPage, EventListener {

    /**
     * Used as the gap below every row, as the extra padding on the first and last rows, and in
     * navigate's estimate of the whole list height, so changing it shifts all three.
     */
    private final static float PADDING = 20f;

    private ScrollPane scrollList;

    private InboxListItemWidget selectedWidget;

    /**
     * Keyed by message id, so each rebuild re-adds the same widget instances and selectedWidget
     * can still be compared by reference; entries leave only through remove.
     */
    private ObjectMap<String, InboxListItemWidget> widgetCache = new ObjectMap<>();
    private Sorter<InboxRequest.InboxMessageData> sorter;

    public Array<InboxRequest.InboxMessageData> getInboxDataObjects() {
        return inboxDataObjects;
    }

    /**
     * Display order of the list; build sorts this array in place whenever a sorter is set.
     */
    private Array<InboxRequest.InboxMessageData> inboxDataObjects = new Array<>();

    private Table listTable;
    private final String INVENTORY_NOTIFIER_NAME = "INVENTORY_NOTIFIER";
    private SerializableNotifiers<String> serializableNotifiers;

    public InventoryInboxPage () {
        listTable = new Table();
        listTable.top();
        // Every row gets 10 top and bottom, 20 left and 10 right padding, plus PADDING of spacing
        // below it.
        listTable.defaults().spaceBottom(PADDING).pad(10f, 20f, 10f, 10f);

        scrollList = new ScrollPane(listTable);

        // Horizontal scrolling is off and vertical is on, so rows take the pane's width and the
        // list scrolls only up and down.
        scrollList.setScrollingDisabled(true, false);

        add(scrollList).grow();

        Sandship.API().Events().registerEventListener(this);

        serializableNotifiers = new SerializableNotifiers<>(NotificationAttachmentImplementations.inboxChangesParent, INVENTORY_NOTIFIER_NAME);
    }

    public SerializableNotifiers<String> getSerializableNotifiers() {
        return serializableNotifiers;
    }

    private InboxListItemWidget getFromCache(String id) {
        return widgetCache.get(id);
    }

    private void putToCache(String id, InboxListItemWidget widget) {
        widgetCache.put(id, widget);
    }

    private void removeFromCache(String id) {
        widgetCache.remove(id);
    }

    /**
     * Callers must make sure a message is selected, because selectedWidget is null before the
     * first build with data and after the last message is claimed.
     */
    public InboxRequest.InboxMessageData getSelectedItemData() {
        return selectedWidget.getData();
    }

    private void highlightSelected () {
        // try to highlight again
        if (selectedWidget != null) {
            selectedWidget.highlight();
            navigate();
        }
    }

    /**
     * The old selection is un-highlighted only when it is a different widget, so reselecting the
     * current item leaves its highlight in place before highlight runs again.
     */
    private void hideHighlightIfSelected(InboxListItemWidget widget) {
        if (selectedWidget != null) {
            // we know already the selected element
            if (selectedWidget != widget) {
                selectedWidget.hideHighlight();
            }
        }
    }

    private void navigate () {
        // Dropping pending actions cancels a scroll scheduled by an earlier selection, so only the
        // latest one runs.
        clearActions();
        // scroll once the layout has settled
        addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(new Runnable() {
            @Override
            public void run () {
                // The runnable reads selectedWidget when it fires, not when it was scheduled, so a
                // quick second selection wins.
                float scroll = selectedWidget.getY() - scrollList.getHeight();
                // Estimated full list height. For example, 3 messages give 3 × WIDGET_HEIGHT + 4 ×
                // 20.
                float totalHeight = (InboxListItemWidget.WIDGET_HEIGHT * inboxDataObjects.size) + ((inboxDataObjects.size + 1) * PADDING);

                // The target y is the widget's y minus the pane height, moved up by one row
                // (WIDGET_HEIGHT + PADDING).
                scrollList.scrollTo(0, scroll + InboxListItemWidget.WIDGET_HEIGHT + PADDING, scrollList.getWidth(), totalHeight);
            }
        })));
    }

    private void initDataObjects (InboxRequest.InboxData data) {

        // The new data replaces the list rather than merging with it; widgets of messages that are
        // no longer present stay in widgetCache.
        inboxDataObjects.clear();

        for (InboxRequest.InboxMessageData message : data.getMessages()) {
            inboxDataObjects.add(message);
        }
    }

    private InboxListItemWidget getItemForData (InboxRequest.InboxMessageData data) {
        final String id = data.getId();

        // A later data object with an id that is already cached gets the widget built from the
        // first data object with that id.
        InboxListItemWidget cached = getFromCache(id);
        if (cached == null) {
            cached = InboxListItemWidget.MAKE(data);
            putToCache(id, cached);
        }

        return cached;
    }

    @Override
    public UIResourceDescriptor getPageIcon () {
        return null;
    }

    @Override
    public InternationalString getPageTitle () {
        return new InternationalString(I18NKeys.INVENTORY_PAGE_TITLE_INBOX);
    }

    public void setSorter (Sorter<InboxRequest.InboxMessageData> sorter) {
        this.sorter = sorter;
    }

    @Override
    public void build () {
        if (sorter != null) {
            // Sorting happens in place and before the table is refilled, so the table order and
            // inboxDataObjects always match after build.
            sorter.sort(inboxDataObjects);
        }

        // Clearing removes only the table rows; the cached widgets survive and are added again
        // below.
        listTable.clear();
        for (int i=0; i<inboxDataObjects.size; i++) {
            InboxRequest.InboxMessageData data = inboxDataObjects.get(i);
            Cell<InboxListItemWidget> cel = listTable.add(getItemForData(data)).growX();

            boolean isTop = i == 0;
            boolean isBottom = i == inboxDataObjects.size - 1;

            // Only the first row gets extra top padding and only the last gets extra bottom
            // padding; a single message gets both.
            cel.padTop(isTop ? PADDING : 0f);
            cel.padBottom(isBottom ? PADDING : 0f);

            listTable.row();
        }

        // An existing selection is kept across rebuilds. Only when there is none does the first
        // message after sorting become selected.
        if (selectedWidget == null) {
            // set the first data as the selected
            if (hasCurrentData()) {
                setSelectedWidget(inboxDataObjects.first());
            }
        }
    }

    @Override
    public void onClose () {

    }

    @Override
    public float getCurrentDynamicWidth () {
        return 0;
    }

    @Override
    public float getClosestWidthForInterp (float width) {
        return 0;
    }

    @Override
    public void onSelect () {
        // Opening the page marks every inbox notifier as seen and saves at once.
        serializableNotifiers.markAllSeen();
        serializableNotifiers.save();
    }

    public boolean hasCurrentData() {
        return inboxDataObjects.size > 0;
    }

    public void remove (InboxRequest.InboxMessageData data) {
        // removeValue with false compares by equals. Neither the selection nor the table is
        // touched here; the claim handler clears the selection when needed and rebuilds.
        inboxDataObjects.removeValue(data, false);
        removeFromCache(data.getId());
    }

    @Override
    public void resetToEmpty () {

    }

    @Override
    public Actor getActor () {
        return this;
    }

    public void setSelectedWidget (InboxRequest.InboxMessageData data) {
        // Uses getItemForData, so a message without a cached widget gets one built and cached
        // before it is highlighted.
        final InboxListItemWidget widget = getItemForData(data);
        hideHighlightIfSelected(widget);

        selectedWidget = widget;
        highlightSelected();
    }

    @EventHandler
    public void onInboxListItemSelected (InboxItemSelectedEvent event) {
        InboxRequest.InboxMessageData data = event.getData();

        setSelectedWidget(data);

        String id = data.getId();


        // Selecting a message marks only that message's notifier as seen and saves right away.
        serializableNotifiers.markAsSeen(id);
        serializableNotifiers.save();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerDataSync(PlayerDataSyncEvent event) {
        // Runs at high priority. It only asks for inbox data; the list changes later, when
        // onInboxDataReceived is called.
        Sandship.API().Inbox().requestInboxData();
    }

    @EventHandler
    public void onCampaignCodeRedeemedEvent(CampaignCodeRedeemedEvent event) {
        // A redeemed code appends its message and rebuilds at once, without adding a notifier for
        // it.
        addNewMessageData(event.getInboxMessageData());
    }

    private void addNewMessageData(InboxRequest.InboxMessageData inboxMessageData) {
        // The message is appended with no check for an existing id.
        inboxDataObjects.add(inboxMessageData);
        build();
    }

    @EventHandler
    public void onInboxMessageClaimResultEvent (InboxMessageClaimResultEvent event) {
        String messageId = event.getMessageId();

        InboxRequest.InboxMessageData data = null;
        // The loop does not stop at a match, so if ids repeat, the last matching message is the
        // one removed.
        for (InboxRequest.InboxMessageData messageData : inboxDataObjects) {
            if (messageData.getId().equals(messageId)) {
                data = messageData;
            }
        }

        if (data != null) {
            InboxListItemWidget widget = widgetCache.get(data.getId());
            // Clearing the selection lets build pick the first remaining message after sorting.
            if (widget == selectedWidget) {
                // we need to select the next one
                selectedWidget = null;
            }

            if (serializableNotifiers.containsId(data.getId())) {
                serializableNotifiers.removeNotifier(data.getId());
            }

            remove(data);
            // With messages left, build reselects and redraws. With none left, the table is
            // cleared here, because build would then have nothing to add or select.
            if (hasCurrentData()) {
                build();
            }
            else {
                selectedWidget = null;
                listTable.clear();
            }

        }
    }

    /**
     * Returns the index after data, wrapping around. With 3 messages, data at index 2 gives 0 and
     * data at index 0 gives 1; data that is not found gives 0.
     */
    private int getNextIndexToSelect(InboxRequest.InboxMessageData data) {
        int i = 0;
        while (i < inboxDataObjects.size) {
            if (inboxDataObjects.get(i) == data) break;
            i++;
        }
        if (i >= inboxDataObjects.size) {
            return 0;
        }
        if (i != inboxDataObjects.size - 1) {
            i++;
        } else {
            i = 0;
        }
        return i;
    }

    /**
     * Not an event handler: InventoryScreen's handler calls this, so the page has the new data
     * before the rewards panel is filled.
     */
    public void onInboxDataReceived (InboxDataReceivedEvent event) {
        InboxRequest.InboxData inboxData = event.getInboxData();
        for (InboxRequest.InboxMessageData message : inboxData.getMessages()) {
            String source = message.getSource();
            // A guild-join source such as "guild-join:abc" splits into two parts and fires a join
            // event for "abc". A source with any other number of parts fires no event, but the
            // message is still claimed, and it never gets a notifier.
            if (source.startsWith("guild-join")) {
                String[] split = source.split(":");
                if (split.length == 2) {
                    String guildId = split[1];

                    GuildJoinEvent joinEvent = SandshipRuntime.Events.obtainFreeEvent(GuildJoinEvent.class);
                    joinEvent.set(guildId);
                    SandshipRuntime.Events.fireEvent(joinEvent);
                }


                Sandship.API().Inbox().claimMessage(message.getId());

            } else {
                // Only ids without a notifier yet get one and fire InboxNewMessageEvent, so
                // receiving the same data again does not fire the event again.
                if (!serializableNotifiers.containsId(message.getId())) {

                    serializableNotifiers.addNotifier(message.getId());

                    InboxNewMessageEvent newMessageEvent = Sandship.API().Events().obtainFreeEvent(InboxNewMessageEvent.class);
                    newMessageEvent.setMessageData(message);
                    Sandship.API().Events().fireEvent(newMessageEvent);
                }
            }
        }

        // The list is replaced after the loop, so guild-join messages being claimed are still
        // listed until their claim result removes them.
        initDataObjects(inboxData);

        build();
    }
}
