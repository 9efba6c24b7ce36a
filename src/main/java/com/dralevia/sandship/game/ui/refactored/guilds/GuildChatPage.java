/*
 * Shows the guild chat tab: a header with the guild name and online and total member counts, a
 * scrolling list of message panels, and a button that opens the message dialog. Event handlers
 * drive all of it. Guild resolution or creation fills the header and starts the socket controller.
 * Received and sent messages go through addMessage. Leaving the guild or being kicked disconnects
 * and clears the chat. Panels are grouped by user ID in messages, so later online, role and
 * username events can update every panel that user has posted. Live messages raise a notification
 * while another page is selected, and onSelect marks them seen.
 */
package com.dralevia.sandship.game.ui.refactored.guilds;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.GuildWidgetsLibrary;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.guild.GuildChatConnectedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildChatMessageReceivedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildChatSendMessageEvent;
import com.dralevia.sandship.runtime.events.guild.GuildCreatedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildLeaveEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberJoinEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberLeaveEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberNowOfflineEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberNowOnlineEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberRoleUpdateEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberUsernameUpdateEvent;
import com.dralevia.sandship.runtime.events.guild.GuildNameChangeEvent;
import com.dralevia.sandship.runtime.events.guild.UserGuildStatusResolvedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildUserDataWrapper;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class GuildChatPage extends AbstractGuildPage {
    private static final Logger logger = LoggerFactory.getLogger(GuildChatPage.class);

    /**
     * Started when the user turns out to be in a guild (resolved or created) and disconnected on
     * leave or when the current user is kicked.
     */
    private GuildsSocketChatController socketChatController;
    /**
     * Maps a user ID to every panel that user has in the chat. addMessage fills it and clearChat
     * empties it. The member event handlers read it to update panels in place.
     */
    private ObjectMap<String, Array<GuildWidgetsLibrary.GuildChatMessagePanel>> messages;

    /**
     * Parameter 0 holds the guild name. The placeholder text shows until a resolve, create or
     * rename event supplies the real name.
     */
    private InternationalLabel guildName;
    /**
     * Parameter 0 is the online member count and parameter 1 is the total member count. Both start
     * at 0 until updatePlayerCountLabel runs.
     */
    private InternationalLabel playerCountLabel;
    private Table chatTable;
    private Table messageContainer;
    private ScrollPane messageContainerScrollPane;


    /**
     * The whole layout is built here, once. build() is left empty, so navigation never rebuilds
     * this page and the chat history survives page switches.
     */
    public GuildChatPage() {
        socketChatController = new GuildsSocketChatController();

        buildStructure();
    }

    @Override
    public void onSelect() {
        // Clears the unread badge that onMessageReceivedEvent adds to while this page is not the
        // selected one.
        NotificationAttachmentImplementations.guildChatMessagesParent.markAllSeen();
    }

    @Override
    public void build() {
    }

    @Override
    public InternationalString getPageTitle() {
        return null;
    }

    private void buildStructure() {

        // The container comes from AbstractGuildPage. Clearing it first means calling this again
        // replaces the layout instead of stacking a second copy.
        container.clearChildren();
        container.top();

        // A fresh map goes with a fresh layout, so no panel references outlive the table that held
        // them.
        messages = new ObjectMap<>();

        chatTable = new Table();
        chatTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_40, Palette.MainUIColour.RACKLEY));
        chatTable.pad(10, 20, 18, 19);

        container.add(chatTable).pad(15, 34, 24, 33).grow();


        Table headerTable = new Table();

        guildName = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--guildname--");

        GuildWidgetsLibrary.OnlineIndicatorWidget onlineIndicatorWidget = GuildWidgetsLibrary.OnlineIndicatorWidget.MAKE_INDICATOR_WITH_TEXT();

        playerCountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.GUILD_ONLINE_PLAYERS_COUNT, 0, 0);

        Table rightTable = new Table();

        rightTable.add(onlineIndicatorWidget).width(200).padRight(60);
        rightTable.add(playerCountLabel).padRight(20);
        rightTable.align(Align.right);

        // Shifts the name's cell right by half the right block's preferred width. For example, a
        // 400-wide right block pads the name by 200. That preferred width is read here, before the
        // header is laid out.
        headerTable.add(guildName).expandX().padLeft(rightTable.getPrefWidth() / 2f);
        headerTable.add(rightTable).right().padBottom(-20);


        Table messagesTable = new Table();
        messagesTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));

        messageContainer = new Table();
        // Every message row added later gets 24 units of spacing and top alignment through these
        // defaults.
        messageContainer.defaults().space(24).top();

        messageContainer.pad(24);
        messageContainer.top();

        messageContainerScrollPane = new ScrollPane(messageContainer);
        messageContainerScrollPane.setOverscroll(false, false);
        // Horizontal scrolling is off and vertical scrolling is on, so long messages wrap within
        // the width limits set in addMessage instead of widening the list.
        messageContainerScrollPane.setScrollingDisabled(true, false);
        messagesTable.add(messageContainerScrollPane).grow();



        Actor messageButton = ButtonsLibrary.TextButton.BLUE_34(I18NKeys.GUILD_MESSAGE);
        messageButton.addListener(new ClickListener () {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                //open dialog
                Sandship.API().UIController().Dialogs().showGuildChatMessageDialog();
            }
        });


        chatTable.add(headerTable).growX();
        chatTable.row();
        chatTable.add(messagesTable).padTop(10).grow();
        chatTable.row();
        chatTable.add(messageButton).padTop(18).size(272, 92).right();
    }


    /**
     * Adds one chat panel: your own messages are right-aligned sent panels, and everyone else's
     * are left-aligned received panels. The panel is then registered under userID in messages.
     * This is used both for live and history messages and for the local echo in onSendMessage.
     */
    private void addMessage (boolean isMe, String userID, String text, long date) {
        GuildWidgetsLibrary.GuildChatMessagePanel guildChatMessagePanel = null;
        int align = 0;

        if (isMe) {
            align = Align.right;
            guildChatMessagePanel = GuildWidgetsLibrary.GuildChatMessagePanel.SENT_MESSAGE();
        } else {
            align = Align.left;
            guildChatMessagePanel = GuildWidgetsLibrary.GuildChatMessagePanel.RECEIVED_MESSAGE();
        }

        // The username and role come from the guild's member data, not from the event. A sender
        // with no member entry is logged and the message is dropped: no row is added and no map
        // entry is made.
        GuildUserDataWrapper user = Sandship.API().Guild().getMemberData(userID);
        if (user == null) {
            logger.warn("No member found for user: " + userID);
            return;
        }

        guildChatMessagePanel.setUsername(user.getUsername());
        guildChatMessagePanel.setGuildRole(user.getRole());
        guildChatMessagePanel.setDate(date);
        guildChatMessagePanel.setMessage(text);


        // Each message grows to the available width but stays between 685 and 1248 units. align
        // places narrower rows at the left or right edge.
        messageContainer.add(guildChatMessagePanel).minWidth(685).maxWidth(1248).growX().align(align);
        messageContainer.row();


        // Packing gives the new panel its preferred size, so the bounds passed to scrollTo have a
        // real width and height.
        guildChatMessagePanel.pack();

        messageContainerScrollPane.scrollTo(guildChatMessagePanel.getX(), guildChatMessagePanel.getY(), guildChatMessagePanel.getWidth(), guildChatMessagePanel.getHeight());

        // Appends to the user's existing list, or starts a new list for their first message.
        if (messages.containsKey(userID)) {
            messages.get(userID).add(guildChatMessagePanel);
        } else {
            Array<GuildWidgetsLibrary.GuildChatMessagePanel> array = new Array<>();
            array.add(guildChatMessagePanel);
            messages.put(userID, array);
        }
    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        return UICatalogue.Regions.Coreui.Icons.ICON_UI_GUILDS_CHAT;
    }

    @EventHandler
    public void onGuildNameChange (GuildNameChangeEvent guildNameChangeEvent) {
        // Reads the new name from the guild API rather than from the event object.
        guildName.updateParamObject(Sandship.API().Guild().getGuildName(), 0);
    }

    @EventHandler
    public void onGuildResolved(UserGuildStatusResolvedEvent event) {
        // The resolve event also fires for users without a guild. In that case the header and
        // connection are left untouched.
        if(Sandship.API().Guild().isInGuild()) {
            guildName.updateParamObject(Sandship.API().Guild().getGuildName(), 0);
            updatePlayerCountLabel();

            socketChatController.startConnection();
        }
    }

    @EventHandler
    public void onChatConnected (GuildChatConnectedEvent event) {
    }

    @EventHandler
    public void onGuildCreatedEvent(GuildCreatedEvent event) {
        if(Sandship.API().Guild().isInGuild()) {
            guildName.updateParamObject(Sandship.API().Guild().getGuildName(), 0);
            updatePlayerCountLabel();

            socketChatController.startConnection();
        }
    }

    @EventHandler
    public void onGuildLeave (GuildLeaveEvent guildLeaveEvent) {
        // Disconnecting comes before clearing, so no further socket messages are expected to be
        // added to a chat that is being emptied.
        socketChatController.disconnect();

        clearChat();
    }

    /**
     * Removing both the rows and the map entries keeps the two in step. Later member events find
     * no stale panels to update.
     */
    private void clearChat() {
        messageContainer.clearChildren();
        messages.clear();
    }

    @EventHandler
    public void onMessageReceivedEvent(GuildChatMessageReceivedEvent messageReceivedEvent) {

        String text = messageReceivedEvent.getMessage();
        String userID = messageReceivedEvent.getUserID();
        long time = messageReceivedEvent.getTime();

        // Whether the message is yours is decided by comparing with the guild API's own member ID.
        // onSendMessage uses the account manager's UID instead.
        addMessage(Sandship.API().Guild().getMe().getUserID().equals(userID), messageReceivedEvent.getUserID(), text, time);

        // History messages replayed on connect never raise notifications. A live message adds a
        // notification dependency only while another guild page is showing.
        if (!messageReceivedEvent.isHistory()) {
            if (!Sandship.API().UIController().Dialogs().getGuildScreen().isPageSelected(this)) {
                NotificationAttachmentImplementations.guildChatMessagesParent.addDependency(new NotificationAttachmentImplementations.GuildBasicDependency());
            }
        }

    }

    @EventHandler
    public void onSendMessage (GuildChatSendMessageEvent sendMessageEvent) {
        // Your own sent message is shown at once, stamped with the local clock in milliseconds
        // rather than a server time.
        String myID = Sandship.API().AccountManager().getCurrentUser().getUID();

        long time = System.currentTimeMillis();
        addMessage(true, myID, sendMessageEvent.getMessage(), time);
    }

    @EventHandler
    public void onMemberNowOnlineEvent(GuildMemberNowOnlineEvent onlineEvent) {
        // The count is refreshed even when the user has no messages on screen. Only the panel
        // status needs a map entry.
        updatePlayerCountLabel();

        if(!messages.containsKey(onlineEvent.getUserID())) return;
        for (GuildWidgetsLibrary.GuildChatMessagePanel chatMessagePanel : messages.get(onlineEvent.getUserID())) {
            chatMessagePanel.setActive();
        }
    }

    @EventHandler
    public void onMemberNowOfflineEvent(GuildMemberNowOfflineEvent offlineEvent) {
        updatePlayerCountLabel();

        if(!messages.containsKey(offlineEvent.getUserID())) return;
        for (GuildWidgetsLibrary.GuildChatMessagePanel chatMessagePanel : messages.get(offlineEvent.getUserID())) {
            chatMessagePanel.setInactive();
        }
    }

    @EventHandler
    public void onNewMemberEvent(GuildMemberJoinEvent event) {
        updatePlayerCountLabel();
    }

    @EventHandler
    public void onMemberLeaveEvent(GuildMemberLeaveEvent guildMemberLeaveEvent) {
        // A single leave event covers both someone being kicked and the current user leaving.
        // Comparing the ID with the current account decides which case applies.
        String idKicked = guildMemberLeaveEvent.getUserIDKicked();

        //remove if me
        if(Sandship.API().AccountManager().getCurrentUser().getUID().equals(idKicked)) {
            socketChatController.disconnect();
            clearChat();
        } else {
            updatePlayerCountLabel();
        }
    }

    /**
     * Both counts are read fresh from the guild API each time, so any join, leave, online or
     * offline event brings the label up to date.
     */
    private void updatePlayerCountLabel() {
        playerCountLabel.updateParamObject(Sandship.API().Guild().getOnlineMembersSize(), 0);
        playerCountLabel.updateParamObject(Sandship.API().Guild().getMembersSize(), 1);
    }

    @EventHandler
    public void onGuildMemberRoleUpdateEvent (GuildMemberRoleUpdateEvent updateEvent) {
        //role update of a player in your guild
        if(!messages.containsKey(updateEvent.getUserID())) return;
        for (GuildWidgetsLibrary.GuildChatMessagePanel message : messages.get(updateEvent.getUserID())) {
            message.setGuildRole(updateEvent.getRole());
        }
    }

    @EventHandler
    public void onGuildMemberUsernameUpdateEvent (GuildMemberUsernameUpdateEvent updateEvent) {
        //username update of a player in your guild
        if(!messages.containsKey(updateEvent.getUserID())) return;
        for (GuildWidgetsLibrary.GuildChatMessagePanel message : messages.get(updateEvent.getUserID())) {
            message.setUsername(updateEvent.getUsername());
        }
    }
}
