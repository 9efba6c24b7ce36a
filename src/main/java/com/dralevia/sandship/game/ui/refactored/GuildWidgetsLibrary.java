/*
 * Builds the libGDX scene2d widgets used on guild screens: a settings form, chat bubbles, member,
 * request and search rows, info panels, name and text editors, and badge tiles. Nearly every class
 * extends Table (one extends Stack) and lays out its children once in its constructor. Its setters
 * then either push a new value into parameter 0 of an InternationalLabel or swap which prebuilt
 * actor sits in a saved Cell. Upper-case static factories choose colours, sizes or modes for
 * private constructors. User actions leave these widgets through click listeners that open dialogs
 * via Sandship.API().UIController().Dialogs(), through callbacks handed in by callers, or, for the
 * badge choice, through an event fired on Sandship.API().Events().
 */
package com.dralevia.sandship.game.ui.refactored;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.input.KeyboardHandledTextArea;
import com.dralevia.sandship.game.input.KeyboardHandledTextField;
import com.dralevia.sandship.game.input.KeyboardType;
import com.dralevia.sandship.game.input.TextCompleteListener;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.ChangeNamePopup;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.ChooseBadgePopup;
import com.dralevia.sandship.game.ui.refactored.util.HighlightTable;
import com.dralevia.sandship.game.ui.refactored.util.LayeredDrawable;
import com.dralevia.sandship.game.ui.refactored.util.NavigationPagerAdapter;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.enums.NameType;
import com.dralevia.sandship.runtime.events.guild.GuildBadgeSelectEvent;
import com.dralevia.sandship.runtime.guild.GuildIconsMap;
import com.dralevia.sandship.runtime.guild.GuildJoinType;
import com.dralevia.sandship.runtime.guild.GuildRole;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest;
import com.dralevia.sandship.runtime.net.http.packets.name_validation.NameValidationError;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.InternationalTextArea;

/**
 * Acts only as a container for static nested widget classes; it declares no fields or methods of
 * its own, so every widget is created through its nested class or that class's factory.
 */
public class GuildWidgetsLibrary {

    /**
     * Form for a guild's badge, name, join type and description, laid out as a badge column beside
     * a column of labelled inputs. It is abstract so a subclass can react to a confirmed name in
     * onNameChange. The remaining getters and setters only forward to the child widgets, which
     * hold the real state.
     */
    public static abstract class GuildSettingsWidget extends Table{

        private final InternationalLabel badgeLabel;
        private final GuildIconWithChangeWidget changeBadgeWidget;
        private final InternationalLabel nameLabel;
        private final EditNameContainerWidget guildNameInput;
        private final InternationalLabel typeLabel;
        private final GuildTypeSelector guildTypeSelector;
        private final InternationalLabel descriptionLabel;
        private final TextAreaWidget guildDescriptionInput;


        public TextAreaWidget getGuildDescriptionInput() {
            return guildDescriptionInput;
        }

        public GuildIconWithChangeWidget getChangeBadgeWidget() {
            return changeBadgeWidget;
        }

        public GuildSettingsWidget() {
            // The four section headers share this font and colour, so a style change here applies
            // to the badge, name, type and description headers together.
            BaseLabel.FontStyle mediumBoldWhite = BaseLabel.FontStyle.NEW_SIZE_24;
            Palette.MainUIColour whiteColour = Palette.MainUIColour.WHITE;
            badgeLabel = new InternationalLabel(mediumBoldWhite, whiteColour, I18NKeys.BADGE);
            // The change button opens the badge popup only when both an icon map and a completion
            // runnable are set (see GuildIconWithChangeWidget's click listener). Both setter calls
            // below are therefore needed before the button does anything.
            changeBadgeWidget = GuildIconWithChangeWidget.SIZE_128(UICatalogue.Regions.Coreui.Icons.ICON_UI_GUILDS_BIG);
            changeBadgeWidget.setIcons(GuildIconsMap.getInstance().getIconsMapCopyThreadUnsafe());

            // The chosen badge is not drawn onto the icon here. The runnable only obtains a
            // GuildBadgeSelectEvent from the event system, stores the badge name in it and fires
            // it, so the icon changes only if a listener for that event calls setIcon.
            changeBadgeWidget.setCompletionRunnable(new ChooseBadgePopup.CompletionRunnable() {
                @Override
                public void run(String value) {
                    GuildBadgeSelectEvent event = Sandship.API().Events().obtainFreeEvent(GuildBadgeSelectEvent.class);
                    event.setBadgeName(value);
                    Sandship.API().Events().fireEvent(event);
                }
            });

            nameLabel = new InternationalLabel(mediumBoldWhite, whiteColour, I18NKeys.GUILD_NAME_SETTINGS);
            nameLabel.setAlignment(Align.left);
            // On confirm the steps run in this order: the popup runnable's own confirm, then the
            // subclass hook, then setGuildName, which both swaps the container to the name label
            // and writes the text, and finally the current popup is hidden. The subclass therefore
            // sees the new value before it is displayed.
            guildNameInput = EditNameContainerWidget.MAKE_FOR_GUILDNAME(new ChangeNamePopup.NameChangeRunnable() {
                @Override
                public void confirm(String value) {
                    super.confirm(value);
                    onNameChange(value);
                    setGuildName(value);
                    Sandship.API().UIController().Dialogs().hideCurrentPopup();
                }
            });
            typeLabel = new InternationalLabel(mediumBoldWhite, whiteColour, I18NKeys.TYPE);
            typeLabel.setAlignment(Align.left);
            guildTypeSelector = GuildTypeSelector.MAKE();

            descriptionLabel = new InternationalLabel(mediumBoldWhite, whiteColour, I18NKeys.DESCRIPTION);
            descriptionLabel.setAlignment(Align.left);
            // The description allows at most 280 characters. The hint uses TEXT_LIMITATION with
            // 280 as parameter 0, and a counter row below the area shows the current length
            // against 280.
            guildDescriptionInput = TextAreaWidget.MAKE_WITH_DEFAULT_MESSAGE_AND_COUNTER(280);

            // Left column: the header sits above the badge widget. Both cells default to top
            // alignment, so the expanded second cell keeps the widget directly under the header,
            // however tall the row becomes.
            Table badgeChange = new Table();
            {
                badgeChange.defaults().top();
                badgeChange.add(badgeLabel).padBottom(10);
                badgeChange.row();
                badgeChange.add(changeBadgeWidget).expandY();
            }

            // Right column: each section is a header row followed by its input row. The bottom
            // paddings (14, 49, 16, 30, 16) set the gap between sections, and only the description
            // area has a fixed height of 156.
            Table right = new Table();
            {
                right.defaults().top().left();
                right.add(nameLabel).padBottom(14).growX();
                right.row();
                right.add(guildNameInput).padBottom(49).growX();
                right.row();
                right.add(typeLabel).padBottom(16).growX();
                right.row();
                // minWidth(0) lets this cell shrink below the selector's own minimum width, so a
                // narrow form does not push the right column wider than it is given.
                right.add(guildTypeSelector).minWidth(0).padBottom(30);
                right.row();
                right.add(descriptionLabel).padBottom(16).growX();
                right.row();
                right.add(guildDescriptionInput).height(156).growX();
            }

            // The badge column takes its preferred width plus 71 units of gap, and the right
            // column grows into all remaining width and height.
            add(badgeChange).growY().padRight(71);
            add(right).grow();

        }

        /**
         * Called from the name popup's confirm runnable with the confirmed value, after the
         * popup's own confirm and before the name is shown in the form.
         */
        public abstract void onNameChange(String value);

        /**
         * Returns the container's validated name. It is null until a name is confirmed or set, and
         * it becomes an empty string after resetValues.
         */
        public String getGuildName() {
            return guildNameInput.getValidatedName();
        }

        /**
         * Both calls are needed: setValidatedName swaps the container to its name label and marks
         * the button as "change" but leaves the label text untouched, and updateNameLabel then
         * writes the text.
         */
        public void setGuildName(String value) {
            guildNameInput.setValidatedName(value);
            guildNameInput.updateNameLabel(value);
        }

        /**
         * Reads the raw text from the area's field, so the hint text is never part of the result.
         */
        public String getGuildDescriptionInputText() {
            return guildDescriptionInput.getTextField().getText();
        }

        public void setGuildDescriptionInputText(String value) {
            guildDescriptionInput.setText(value);
        }

        /**
         * Returns types[index] of the selector, which is OPEN after construction because the
         * selector starts at index 0 and OPEN is set by resetValues.
         */
        public GuildJoinType getGuildTypeSelector() {
            return guildTypeSelector.getSelectedType();
        }

        public void setGuildTypeSelector(GuildJoinType value) {
            guildTypeSelector.setType(value);
        }

        /**
         * Returns the form to its empty state: the name container shows its hint and "enter" label
         * with an empty validated name, the description is cleared with its counter at 0, and the
         * selector is set to OPEN, which also notifies its select listener if one is set.
         */
        public void resetValues() {
            guildNameInput.resetValues();
            guildDescriptionInput.resetValues();
            guildTypeSelector.setType(GuildJoinType.OPEN);
        }
    }

    /**
     * A chat bubble made of an online dot, username, date, role and message text, with a small
     * triangle on one side. The align argument decides on which side the triangle sits; the
     * RECEIVED_MESSAGE and SENT_MESSAGE factories fix the colour, opacity and side together.
     */
    public static class GuildChatMessagePanel extends Table{

        private final OnlineIndicatorWidget onlineStateWidget;
        private final InternationalLabel usernameLabel;
        private final InternationalLabel date;
        private final InternationalLabel guildRoleLabel;
        private final InternationalLabel messageLabel;

        public GuildChatMessagePanel(Palette.MainUIColour mainBackgroundColor,
                                     Palette.Opacity backgroundOpacity,
                                     int align) {
            onlineStateWidget = OnlineIndicatorWidget.MAKE_INDICATOR();

            // Each label is built with one parameter at index 0 (an empty string, or 0 for the
            // date). The setters below replace that parameter, so the key's formatting stays fixed
            // while the value changes.
            usernameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            date = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.BLACK, I18NKeys.GUILD_MESSAGE_DATE_MAPPER, 0l);
            guildRoleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.ORANGE, I18NKeys.TEXT_VALUE, "");
            messageLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");

            usernameLabel.setAlignment(Align.left);
            guildRoleLabel.setAlignment(Align.left);
            messageLabel.setAlignment(Align.left);
            // Wrapping lets a long message break over several lines inside the width the cell
            // gives it, rather than widening the bubble.
            messageLabel.setWrap(true);

            // Set before any cell is added, because Table copies its cell defaults into each cell
            // when the cell is created; cells added earlier would not take this alignment.
            defaults().align(align);

            Table textTable = new Table();
            {
                // The first row holds username and date, and the later rows hold one cell each.
                // The 4-unit spacing applies between all of these cells.
                textTable.defaults().space(4);
                textTable.add(usernameLabel).growX().left();
                textTable.add(date);
                textTable.row();
                textTable.add(guildRoleLabel).growX().left();
                textTable.row();
                textTable.add(messageLabel).grow();
            }

            Table pannel = new Table();
            {
                // The dot is pinned to the top of a column that expands vertically, so it stays
                // beside the username while the message grows downward.
                pannel.add(onlineStateWidget).expandY().top();
                pannel.add(textTable).growX().top();
                pannel.invalidate();
                pannel.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, backgroundOpacity, mainBackgroundColor));
            }
            // The triangle is drawn with the same colour and opacity as the bubble background, so
            // the two read as one speech shape.
            Image droplet = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_TRIANGLE_RIGHT, backgroundOpacity, mainBackgroundColor));
            // Padding is 8 top, 14 left, 12 bottom and 37 right inside the bubble background.
            pannel.pad(8, 14, 12, 37);
            // Align.right puts the bubble first and the triangle after it; Align.left rotates the
            // triangle and puts it first. Any other align value matches neither case, so neither
            // the bubble nor the triangle is added to this table.
            switch (align){
                case Align.right:
                    add(pannel).grow();
                    // The 30-unit top padding places the triangle level with the first text row
                    // rather than at the bubble's top edge.
                    add(droplet).top().padTop(30);
                    break;
                case Align.left:
                    // Rotation turns the image about its origin. Centring the origin first makes
                    // the 180-degree turn flip the triangle in place, instead of swinging it out
                    // of its cell around the bottom-left corner.
                    droplet.setOrigin(Align.center);
                    droplet.rotateBy(180);
                    add( droplet).top().padTop(30);
                    add(pannel).grow();
                    break;
            }
        }

        public void setActive(){
            onlineStateWidget.setActive();
        }

        public void setInactive(){
            onlineStateWidget.setInactive();
        }


        /**
         * The long value is passed straight to the GUILD_MESSAGE_DATE_MAPPER key, which the label
         * uses to format it.
         */
        public void setDate(long value) {
            date.updateParamObject(value, 0);
        }

        /**
         * Passes the GuildRole object itself as the parameter, unlike StatusWidget.setRole, which
         * passes the role's translatable name.
         */
        public void setGuildRole(GuildRole value) {
            guildRoleLabel.updateParamObject(value, 0);
        }

        public void setMessage(String value) {
            messageLabel.updateParamObject(value, 0);
        }

        public void setUsername(String value) {
            usernameLabel.updateParamObject(value, 0);
        }

        /**
         * Incoming messages: a grey bubble at 40% opacity with the triangle on the left.
         */
        public static GuildChatMessagePanel RECEIVED_MESSAGE() {
            return new GuildChatMessagePanel(Palette.MainUIColour.GREY, Palette.Opacity.OPACITY_40, Align.left);
        }

        /**
         * Outgoing messages: a rackley bubble at 30% opacity with the triangle on the right.
         */
        public static GuildChatMessagePanel SENT_MESSAGE() {
            return new GuildChatMessagePanel(Palette.MainUIColour.RACKLEY ,Palette.Opacity.OPACITY_30, Align.right);
        }
    }

    /***
     * NOT for TEXTING!!, it's only for display small changes of name
     */
    public static class EditNameContainerWidget extends Table{

        /**
         * The last name written by setValidatedName or by the popup's update runnable; resetValues
         * sets it to an empty string.
         */
        private String validatedName;
        /**
         * Shows the chosen name. It is visible only after setValidatedName has put it into
         * nameLabelCell.
         */
        private final InternationalLabel nameLabel;
        /**
         * A hint shown while no name is chosen: TEXT_LIMITATION with 20 as its parameter, drawn at
         * 30% alpha.
         */
        private final InternationalLabel defaultNameLabel;
        /**
         * This one cell holds either the hint or the name label, and swapping its actor is how the
         * widget switches between the empty and the named state.
         */
        private final Cell nameLabelCell;
        private final ButtonsLibrary.EditNameButton changeButton;

        public String getValidatedName() {
            return validatedName;
        }

        /**
         * Builds a dark rounded box holding the hint or the name, with an edit button beside it.
         * Clicking the button opens the change-name popup for this name type, passing the caller's
         * confirm runnable and a runnable that writes the name back into this widget.
         */
        private EditNameContainerWidget(NameType nameType, ChangeNamePopup.NameChangeRunnable changeNameRunnable){

            Table left = new Table();
            {
                left.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));
                nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD , Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
                nameLabel.setAlignment(Align.left);
                defaultNameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_LIMITATION, 20);

                // Changes the alpha on the label's own Color object, which dims only this hint.
                defaultNameLabel.getColor().a = 0.3f;
                nameLabelCell = left.add(defaultNameLabel).padLeft(18).growX().left();
            }

            changeButton = new ButtonsLibrary.EditNameButton();

            // The box has a fixed height of 50 and grows in width, and the button has a fixed
            // width of 164 with 14 units of gap between them.
            add(left).height(50).padRight(14).growX();
            add(changeButton).width(164);

            // This runnable updates the name label's text and validatedName but does not swap the
            // cell. If the hint is still shown, the new text stays hidden until setValidatedName
            // puts the name label in place.
            final NameUpdateRunnable nameUpdateRunnable = new NameUpdateRunnable() {
                @Override
                public void setName(String value) {
                    nameLabel.updateParamObject(value, 0);
                    validatedName = value;
                }
            };

            changeButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    Sandship.API().UIController().Dialogs().showChangeNamePopup(nameType, changeNameRunnable, nameUpdateRunnable);
                }
            });

        }

        /**
         * Puts the hint back in the cell, sets the button to its "enter" label and clears
         * validatedName to an empty string.
         */
        public void resetValues() {
            changeButton.makeLabelEnter();
            nameLabelCell.setActor(defaultNameLabel);
            validatedName = "";
        }

        /**
         * Shows the name label and sets the button to its "change" label, without changing the
         * label's text; call updateNameLabel as well, as GuildSettingsWidget.setGuildName does.
         */
        public void setValidatedName(String value){
            nameLabelCell.setActor(nameLabel);
            changeButton.makeLabelChange();
            validatedName = value;
        }

        public void updateNameLabel(String value){
            nameLabel.updateParamObject(value, 0);
        }

        /**
         * The callback type handed to showChangeNamePopup. This widget's implementation stores the
         * name it receives and shows it.
         */
        public static abstract class NameUpdateRunnable {
            public abstract void setName(String name);
        }

        /**
         * Builds the container for player names, so the popup checks the name with
         * NameType.USERNAME.
         */
        public static EditNameContainerWidget MAKE_FOR_USERNAME(ChangeNamePopup.NameChangeRunnable changeNameRunnable){
            return new EditNameContainerWidget(NameType.USERNAME, changeNameRunnable);
        }

        /**
         * Builds the container for guild names, so the popup checks the name with
         * NameType.GUILD_NAME.
         */
        public static EditNameContainerWidget MAKE_FOR_GUILDNAME(ChangeNamePopup.NameChangeRunnable changeNameRunnable){
            return new EditNameContainerWidget(NameType.GUILD_NAME, changeNameRunnable);
        }
    }

    /**
     * A single-line name input on a white rounded background, with dark text at 70% alpha centred
     * in the field. Its maximum length comes from the name type. initAlert can also build a
     * separate message table that redAlert and greenAlert recolour.
     */
    public static class EditNameWidget extends Table {

        private KeyboardHandledTextField textField;
        private TextField.TextFieldStyle textFieldStyle;
        private Cell alertMessageCell;
        private Drawable greenBackground;
        private Drawable redBackground;
        private Table alertTable;
        /**
         * Used for the field's maximum length in the constructor and for the first alert label in
         * initAlert. Changing it later with setNameType affects only later initAlert calls, not
         * the current maximum length.
         */
        private NameType nameType;

        public void setNameType(NameType nameType) {
            this.nameType = nameType;
        }

        private EditNameWidget(NameType nameType){
            this.nameType = nameType;

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.MainUIColour.WHITE));

            textFieldStyle = new TextField.TextFieldStyle();
            textFieldStyle.font = Sandship.API().UIResources().getFont(BaseLabel.FontStyle.NEW_SIZE_30);
            // The palette colour is copied into a new Color so that setting alpha to 0.7 below
            // changes only this style's colour and not whatever object getColourValue returns.
            textFieldStyle.fontColor = new Color();
            textFieldStyle.fontColor.set(Palette.MainUIColour.BLACK.getColourValue());
            textFieldStyle.fontColor.a = 0.7f;
            textFieldStyle.cursor = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_TEXT_CURSOR);

            textField = new KeyboardHandledTextField("", textFieldStyle, Sandship.API().Platform().Keyboard(), KeyboardType.TEXT);
            // Limits typing to the name type's maximum; for example, if getMax returns 16, the
            // field stops accepting characters after the 16th.
            textField.setMaxLength(nameType.getMax());
            // Centres the text inside the field; the 18-unit padding on both sides keeps it clear
            // of the rounded edges.
            textField.setAlignment(Align.center);

            add(textField).padLeft(18).padRight(18).growX();

        }

        public void clearText() {
            textField.setText("");
        }

        public String getText() {
            return textField.getText();
        }

        public void setText(String value){
            textField.setText(value);
        }

        /**
         * Must be called before redAlert or greenAlert, because it creates the alert table, both
         * backgrounds and the message cell they use. The caller places the returned table in its
         * own layout. The alert starts green and shows the NAME_FORMAT message for the current
         * name type.
         */
        public Table initAlert() {
            alertTable = new Table();
            {
                greenBackground = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, Palette.MainUIColour.GREEN);
                redBackground = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, Palette.MainUIColour.RED);

                alertTable.setBackground(greenBackground);
                // Uses the shared NAME_FORMAT label for this name type, so the same label instance
                // may be used elsewhere too.
                InternationalLabel initLabel = NameValidationError.NAME_FORMAT.getSingletonInternationalLabelForNameType(nameType);
                alertMessageCell = alertTable.add(initLabel);
            }

            return alertTable;
        }

        /**
         * Replaces the message in the same cell and switches to the red background; the table
         * itself stays where the caller put it.
         */
        public void redAlert(InternationalLabel internationalLabel){
            alertMessageCell.setActor(internationalLabel);
            alertTable.setBackground(redBackground);
        }


        /**
         * Same as redAlert but with the green background, for messages that report a valid state.
         */
        public void greenAlert(InternationalLabel internationalLabel){
            alertMessageCell.setActor(internationalLabel);
            alertTable.setBackground(greenBackground);
        }

        public static EditNameWidget EDIT_NAME(NameType nameType){
            return new EditNameWidget(nameType);
        }
    }

    /**
     * A three-row block for member rows: a bold username, a role in orange, and an online
     * indicator with text. It is private and used by GuildUserRowPanel; GuildSearchRowPanel
     * declares its own nested class of the same name.
     */
    private static class StatusWidget extends Table {

        private InternationalLabel usernameLabel;
        private InternationalLabel roleLabel;
        private OnlineIndicatorWidget onlineStatusWidget;

        public StatusWidget() {
            left();
            // Every later cell grows horizontally, aligns left and keeps 5 units of space from its
            // neighbours.
            defaults().space(5).growX().left();
            usernameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--name--");
            // Starts with the Member role's translatable name until setRole is called.
            roleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.ORANGE,I18NKeys.TEXT_VALUE, GuildRole.Member.getTranslatableName());
            onlineStatusWidget = OnlineIndicatorWidget.MAKE_INDICATOR_WITH_TEXT();
            add(usernameLabel).top();
            row();
            add(roleLabel);
            row();
            // The indicator cell is 50 by 50, and the negative left padding pulls it 12 units to
            // the left of the text column's edge.
            add(onlineStatusWidget).size(50).padLeft(-12).bottom();
        }

        public void setRole(GuildRole value) {
            // Passes the role's translatable name, not the enum itself, as parameter 0.
            roleLabel.updateParamObject(value.getTranslatableName(), 0);
        }

        public void setUsername(String value) {
            usernameLabel.updateParamObject(value, 0);
        }

        /**
         * Offline status is stamped with the time of this call, so the inactive text reflects when
         * setStatus(false) ran, not when the user actually went offline.
         */
        public void setStatus(boolean online){
            if(online){
                onlineStatusWidget.setActive();
            } else {
                onlineStatusWidget.setInactive(System.currentTimeMillis());
            }
        }
    }

    /**
     * The GUILD_LEVEL caption and the level number side by side, both aligned bottom-right so they
     * sit on the row's baseline area.
     */
    private static class LevelWidget extends Table{

        private InternationalLabel levelLabel;
        private InternationalLabel levelValueLabel;


        public LevelWidget() {
            levelLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.ORANGE, I18NKeys.GUILD_LEVEL);
            levelValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.SIMPLE_INTEGER, 0);
            levelLabel.setAlignment(Align.bottomRight);
            add(levelLabel).grow();
            levelValueLabel.setAlignment(Align.bottomRight);
            // The value cell prefers a width of 50 but grows together with the caption, so both
            // share any extra width.
            add(levelValueLabel).prefWidth(50).grow();
        }

        public void setLevel(int value) {
            levelValueLabel.updateParamObject(value, 0);
        }
    }

    /**
     * One member row: place number, avatar, name/role/status block and level. OWN and OTHERS
     * differ only in background, and the preferred height is fixed at 146.
     */
    public static class GuildUserRowPanel extends TableWithPrefSize<GuildUserRowPanel> {

        /**
         * Built once in the static initializer and shared by every row of the same kind, so
         * obtainBackground runs once per kind rather than once per row.
         */
        private static final Drawable ownPanelBackground;
        private static final Drawable othersPanelBackground;

        private final InternationalLabel placeLabel;
        private final GuildIconWidget guildIconWidget;
        private final StatusWidget statusWidget;
        private final LevelWidget levelWidget;

        static {
            final UIResourceDescriptor shapes = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10;
            ownPanelBackground =  BaseComponentProvider.obtainBackground(shapes, Palette.Opacity.OPACITY_70, Palette.MainUIColour.RACKLEY);
            othersPanelBackground =  BaseComponentProvider.obtainBackground(shapes, Palette.Opacity.OPACITY_50, Palette.MainUIColour.LIGHT_BROWN);
        }

        private GuildUserRowPanel(Drawable background) {
            // Only the height is fixed at 146, so rows in a list have equal height while their
            // width follows the parent.
            setPrefHeightOnly(146);

            setBackground(background);

            // The GUILD_MEMBER_PLACE label starts with "#99" as its parameter; setPlace later
            // replaces it with an int.
            placeLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.GUILD_MEMBER_PLACE, "#99");
            placeLabel.setAlignment(Align.center);
            add(placeLabel).width(80).height(48).left();

            // The avatar cell is fixed at 128 by 128, matching the icon widget's own preferred
            // size.
            guildIconWidget = GuildIconWidget.SIZE_128(UICatalogue.Regions.Coreui.Icons.ICON_UI_DEFAULT_AVATAR_SMALL);
            add(guildIconWidget).size(128, 128);

            statusWidget = new StatusWidget();
            // The status block grows to take the width left over after the place, avatar and
            // 165-wide level cells.
            add(statusWidget).padTop(15).padBottom(14).padLeft(10).grow().left();

            levelWidget = new LevelWidget();
            add(levelWidget).growY().width(165).padRight(16).padBottom(14);
        }

        public void setUsername(String value) {
            statusWidget.setUsername(value);
        }

        public void setBadge(UIResourceDescriptor icon) {
            guildIconWidget.setIcon(icon);
        }

        public void setPlace(int value){
            placeLabel.updateParamObject(value, 0);
        }

        public void setRole(GuildRole role){
            statusWidget.setRole(role);
        }

        /**
         * Reaches into the nested widget's indicator directly. This works because private members
         * of nested classes are accessible anywhere inside the outer class.
         */
        public void setOnline() {
            statusWidget.onlineStatusWidget.setActive();
        }

        /**
         * Shows the offline mark stamped with the current time.
         */
        public void setOfflineNow() {
            statusWidget.onlineStatusWidget.setInactive(System.currentTimeMillis());
        }

        public void setLevel(int value){
            levelWidget.setLevel(value);
        }

        /**
         * Hides the whole indicator. Neither setOnline nor setOfflineNow makes it visible again.
         */
        public void hideOfflineStatus() {
            statusWidget.onlineStatusWidget.setVisible(false);
        }

        /**
         * Row for the viewing player's own entry: rackley background at 70% opacity.
         */
        public static GuildUserRowPanel OWN() {
            return new GuildUserRowPanel(ownPanelBackground);
        }

        /**
         * Row for other members: light brown background at 50% opacity.
         */
        public static GuildUserRowPanel OTHERS() {
            return new GuildUserRowPanel(othersPanelBackground);
        }
    }

    /**
     * Guild summary: a 184-unit icon on the left and a brown rounded box holding the name and
     * description beside a stats column with rank, join type and member count.
     */
    public static class GuildInfoPanel extends Table{

        private GuildIconWidget guildIconWidget;
        private InternationalLabel nameLabel;
        private InternationalTextArea descriptionLabel;
        private Table newsDescriptionContainer;
        private GuildStatsWidget statsWidget;

        public GuildInfoPanel() {
            guildIconWidget = GuildIconWidget.SIZE_184(UICatalogue.Regions.Coreui.Icons.ICON_UI_GUILDS_BIG);
            add(guildIconWidget);
            nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--guild-name--");
            // The description uses InternationalTextArea rather than a label, so multi-line text
            // gets its own area below the name.
            descriptionLabel = new InternationalTextArea(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--guild-description--");

            // Wrapping keeps long guild names inside the growX cell instead of widening the panel.
            nameLabel.setWrap(true);

            Table container = new Table();
            container.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.MainUIColour.MEDIUM_BROWN));
            // The container is added before it is filled; the child cells added in the block below
            // are still part of the same layout.
            add(container).grow().padLeft(16);
            {
                newsDescriptionContainer = new Table();
                newsDescriptionContainer.add(nameLabel).growX();
                newsDescriptionContainer.row();
                newsDescriptionContainer.add(descriptionLabel).grow().padTop(3);
                statsWidget = new GuildStatsWidget();

                container.pad(8);
                // The name and description column and the stats column sit in the same row of the
                // container, each set to grow horizontally.
                container.add(newsDescriptionContainer).grow().colspan(4);
                container.add(statsWidget).growX().colspan(2);
            }

        }

        /**
         * Only changes visibility.
         */
        public void setRankWidgetEnabled(boolean b) {
            statsWidget.setRankWidgetEnabled(b);
        }

        /**
         * Overrides Actor.setName without calling super, so the string goes to the name label and
         * this actor's own scene2d name is not set by it.
         */
        @Override
        public void setName(String value){
            nameLabel.updateParamObject(value, 0);
        }

        public void setDescription(String value){
            descriptionLabel.updateParamObject(value, 0);
        }

        public void setIcon(UIResourceDescriptor descriptor){
            guildIconWidget.setIcon(descriptor);
        }

        /**
         * Example: setMembers(7, 20) shows 7 as the amount and 20 as the required cap.
         */
        public void setMembers(int current, int max){
            statsWidget.setMembersCount(current, max);
        }

        public void setGuildJoinType(GuildJoinType type){
            statsWidget.setGuildType(type);
        }
        /**
         * Direction marks for the rank arrow: UP and DOWN choose an arrow image and DEFAULT clears
         * it. GuildSearchRowPanel declares a separate enum with the same constants, and the two
         * types are not interchangeable.
         */
        public enum RankMode {
            UP, DOWN, DEFAULT
        }

        /**
         * A column of three rows: rank, join type and members. Each row is padded 20 left and
         * right and 10 below.
         */
        public static class GuildStatsWidget extends Table{


            private RankWidget rankWidget;
            private GuildTypeWidget typeWidget;
            private MembersCountWidget membersWidget;

            public GuildStatsWidget() {
                // defaults() returns the same cell-defaults object each time, so these three calls
                // add one side of padding each to the defaults used by every row below.
                defaults().padLeft(20);
                defaults().padBottom(10);
                defaults().padRight(20);
                rankWidget = new RankWidget();
                add(rankWidget).growX();
                row();
                typeWidget = new GuildTypeWidget();
                add(typeWidget).growX();
                row();
                membersWidget = new MembersCountWidget();
                add(membersWidget).growX();
            }

            /**
             * Only the rank row's visibility changes.
             */
            public void setRankWidgetEnabled(boolean b) {
                rankWidget.setVisible(b);
            }

            public void setRank(int value) {
                rankWidget.setRank(value);
            }

            public void setGuildType(GuildJoinType type) {
                typeWidget.setType(type);
            }

            public void setMembersCount(int current, int max) {
                membersWidget.setMembersAndCap(current, max);
            }

            /**
             * Shows the MEMBERS caption on the left and a white amount-versus-required counter on
             * the right, starting at 1 of 12 until setMembersAndCap is called.
             */
            private static class MembersCountWidget extends Table {
                private InternationalLabel membersLabel;
                private WidgetsLibrary.UniversalAmountWidget amountWidget;
                public MembersCountWidget() {
                    membersLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.ORANGE, I18NKeys.MEMBERS);
                    membersLabel.setAlignment(Align.left);

                    amountWidget = WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM_NO_COLORING_WHITE();

                    add(membersLabel).growX();
                    membersLabel.setAlignment(Align.left);
                    add(amountWidget).expandX().right();
                    // The counter's background is removed and its colour set to white, so it reads
                    // as plain text on the brown box.
                    amountWidget.disableBackground();
                    amountWidget.setColor(Color.WHITE);
                    amountWidget.setAmount(1);
                    amountWidget.setRequired(12);
                }

                /**
                 * Sets the current count first and then the cap, so with (7, 20) the counter shows
                 * 7 against 20.
                 */
                public void setMembersAndCap(int members, int cap) {
                    amountWidget.setAmount(members);
                    amountWidget.setRequired(cap);
                }
            }

            /**
             * The TYPE caption with one value cell that holds either the prebuilt OPEN or CLOSED
             * label.
             */
            private static class GuildTypeWidget extends Table {

                private InternationalLabel typeLabel;
                private InternationalLabel open;
                private InternationalLabel close;
                private Cell typeValueCell;

                public GuildTypeWidget() {
                    typeLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.ORANGE, I18NKeys.TYPE);
                    open = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.GUILD_TYPE_OPEN);
                    close = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.GUILD_TYPE_CLOSED);
                    typeLabel.setAlignment(Align.left);
                    open.setAlignment(Align.right);
                    close.setAlignment(Align.right);

                    add(typeLabel).growX();

                    typeValueCell = add(open).growX();

                }

                /**
                 * Only OPEN and CLOSED change the cell; any other value leaves the previous label,
                 * and a null type throws a NullPointerException from the enum switch.
                 */
                public void setType(GuildJoinType type) {
                    switch (type){

                        case OPEN:
                            typeValueCell.setActor(open);
                            break;
                        case CLOSED:
                            typeValueCell.setActor(close);
                            break;
                    }
                }
            }

            /**
             * The RANK caption, a value formatted with GUILD_TAG_RANK (starting at 1234), and a
             * trailing cell for a coloured arrow.
             */
            private static class RankWidget extends Table{

                private InternationalLabel rankLabel;
                private InternationalLabel rankValueLabel;
                private Image upTriangle;
                private Image downTriangle;
                private Cell triangleHolder;

                public RankWidget() {
                    rankLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.ORANGE, I18NKeys.RANK);
                    rankValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.GUILD_TAG_RANK, 1234);
                    // Both arrows use the same small arrow icon, green for up and red for down.
                    // Rotating the up image half a turn about its centre makes the two point in
                    // opposite directions.
                    upTriangle = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_ARROW_SMALL, Palette.MainUIColour.GREEN));
                    downTriangle = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_ARROW_SMALL, Palette.MainUIColour.RED));

                    upTriangle.setOrigin(Align.center);
                    upTriangle.rotateBy(180);

                    rankLabel.setAlignment(Align.left);
                    add(rankLabel).growX();

                    rankValueLabel.setAlignment(Align.right);
                    add(rankValueLabel).growX();

                    // add() with no actor creates an empty third cell, which setTriangleHolder
                    // later fills or clears.
                    triangleHolder = add();

                }

                public void setRank(int value) {
                    rankValueLabel.updateParamObject(value, 0);
                }

                /**
                 * Puts the matching arrow into the third cell, or empties it for DEFAULT. Passing
                 * null throws a NullPointerException from the enum switch.
                 */
                public void setTriangleHolder(RankMode mode){
                    switch (mode){

                        case DEFAULT:
                            triangleHolder.clearActor();
                            break;
                        case UP:
                            triangleHolder.setActor(upTriangle);
                            break;
                        case DOWN:
                            triangleHolder.setActor(downTriangle);
                            break;
                    }
                }
            }

        }

    }

    /**
     * Player summary: a 156-unit guild icon next to a dark box holding the player's name, a
     * guild-membership block and a level. Every text here is fixed at construction, because the
     * class offers no setters.
     */
    public static class GuildPlayerInfoPanel extends Table{

        private final GuildIconWidget guildIconWidget;
        private final InternationalLabel playerNameLabel;

        public GuildPlayerInfoPanel() {
            // The 20-unit space separates the icon from the info box.
            defaults().space(20);
            UIResourceDescriptor bigIcon = UICatalogue.Regions.Coreui.Icons.ICON_UI_GUILDS_BIG;
            guildIconWidget = GuildIconWidget.SIZE_156(bigIcon);
            add(guildIconWidget);

            Table infoTable = new Table();
            {
                infoTable.pad(20);
                infoTable.defaults().space(10);
                infoTable.left();
                infoTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
                add(infoTable).grow();
                playerNameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "This text has than 20 characters");
                // The name spans two columns so that it sits above both cells of the next row, the
                // membership block and the level table.
                infoTable.add(playerNameLabel).expand().left().colspan(2);
                infoTable.row();
                // The membership block gets a fixed width of 410 and is built with fixed literal
                // values.
                infoTable.add(new GuildBelongWidget("Tarmin's Guild", bigIcon, "Guild-Member")).width(410).expand().left();
                Table levelTable = new Table();
                {
                    levelTable.defaults().space(80);
                    // The level table is pushed to the bottom-right corner of the second row; the
                    // 80-unit space separates its caption from its number.
                    infoTable.add(levelTable).expand().right().bottom();


                        levelTable.add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.DARK_ORANGE, I18NKeys.GUILD_LEVEL));
                        levelTable.add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 12));

                }
            }



        }

        /**
         * Shows a 64-unit guild icon beside two lines: a bold guild name and a smaller membership
         * text.
         */
        private class GuildBelongWidget extends Table {

            GuildIconWidget iconWidget;
            InternationalLabel nameLabel;
            InternationalLabel membershipLabel;

            public GuildBelongWidget(String guildName, UIResourceDescriptor icon, String membership) {
                iconWidget = GuildIconWidget.SIZE_64(icon);
                add(iconWidget);
                Table textTable = new Table();
                {
                    // Table copies cell defaults into each cell when the cell is added, so this
                    // 23-unit space applies only to the text column cell, not to the icon cell
                    // added above.
                    defaults().space(23);
                    add(textTable).grow();
                    nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, guildName);
                    textTable.add(nameLabel).growX();
                    textTable.row();
                    membershipLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, membership);
                    textTable.add(membershipLabel).growX();
                }
            }
        }
    }

    /**
     * A NavigationPagerAdapter subtype that adds no members of its own.
     */
    public static class GuildScreenPager extends NavigationPagerAdapter{

    }

    /**
     * A vertically scrolling list of rows stored in an OrderedMap keyed by string; U can only be
     * String, because String is final. Every change clears and re-adds all rows, so the display
     * always follows the map's insertion order.
     */
    public static class GuildRowPanelsScrollableContainer<U extends String, T extends Table> extends Table {

        /**
         * put with an existing key replaces the value but keeps its original position. For
         * example, adding keys a, b, c and then b again with a new panel lists a, new b, c.
         */
        private OrderedMap<U, T> widgets = new OrderedMap<>();
        private Table content;
        private ScrollPane scrollPane;

        /**
         * padding surrounds the whole list and spacing separates rows; top() keeps a short list at
         * the top of the pane instead of centred.
         */
        public GuildRowPanelsScrollableContainer(Drawable background, float padding, float spacing) {
            setBackground(background);
            content = new Table();
            content.pad(padding);
            content.defaults().space(spacing);
            content.top();
            scrollPane = new ScrollPane(content);
            add(scrollPane).grow();
        }

        /**
         * Each call rebuilds the whole list, so adding n rows one by one performs n rebuilds.
         */
        public void addWidget(U key, T widget) {
            widgets.put(key, widget);
            rebuild();
        }

        public void clearAll() {
            widgets.clear();
            rebuild();
        }

        private void removeWidget(U key) {
            widgets.remove(key);
            rebuild();
        }

        // re-adds all widgets in insertion order, one per row
        private void rebuild() {
            // clearChildren removes both the actors and their cells, so rows from the previous
            // build do not remain when the loop re-adds them.
            content.clearChildren();
            for (ObjectMap.Entry<U, T> entry : widgets) {
                content.add(entry.value).growX();
                content.row();
            }
        }
    }

    /**
     * A horizontal banner: a coloured stripe, a centred framed caption box 62 units tall, and a
     * second stripe. The colour drives the stripes, the frame and the caption text together.
     */
    public static class GuildStripedInfoWidget extends Table{

        /**
         * The caption variant. Both stripes use full opacity, and the middle box combines a dark
         * brown fill at 50% with a full-opacity frame in the banner colour.
         */
        private GuildStripedInfoWidget(Palette.MainUIColour color, I18NKeys key) {

            Palette.Opacity opacity = Palette.Opacity.OPACITY_100;

            WidgetsLibrary.StripeWidget stripePart = WidgetsLibrary.StripeWidget.MAKE(color, opacity);
            WidgetsLibrary.StripeWidget stripePart2 = WidgetsLibrary.StripeWidget.MAKE(color, opacity);

            LayeredDrawable midBackground = new LayeredDrawable(
                    BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, Palette.MainUIColour.DARK_BROWN),
                    BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10, opacity, color)
            );

            Table mid = new Table();
            {
                // 36 units of horizontal padding keep the caption clear of the frame's rounded
                // ends.
                mid.padLeft(36).padRight(36);
                mid.setBackground(midBackground);
                InternationalLabel centerLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, color, key);
                centerLabel.setAlignment(Align.center);
                mid.add(centerLabel);
            }

            // Both stripes grow horizontally, so the width left after the middle box is split
            // evenly between the two sides.
            add(stripePart).growX();
            add(mid).height(62);
            add(stripePart2).growX();

        }

        /**
         * The variant without a caption: the table holds one stretching stripe in the given
         * colour.
         */
        private GuildStripedInfoWidget(Palette.MainUIColour color) {
            Palette.Opacity opacity = Palette.Opacity.OPACITY_100;
            WidgetsLibrary.StripeWidget stripePart = WidgetsLibrary.StripeWidget.MAKE(color, opacity);
            WidgetsLibrary.StripeWidget stripePart2 = WidgetsLibrary.StripeWidget.MAKE(color, opacity);

            LayeredDrawable midBackground = new LayeredDrawable(
                    BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, opacity, Palette.MainUIColour.DARK_BROWN),
                    BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10, opacity, color)
            );
            add(stripePart).growX();

        }

        /**
         * Dark orange banner with the given caption.
         */
        public static GuildStripedInfoWidget DARK_ORANGE(I18NKeys key) {
            return new GuildStripedInfoWidget(Palette.MainUIColour.DARK_ORANGE, key);
        }

        /**
         * Dark orange stripe without a caption.
         */
        public static GuildStripedInfoWidget DARK_ORANGE() {
            return new GuildStripedInfoWidget(Palette.MainUIColour.DARK_ORANGE);
        }

        /**
         * Light blue banner with the given caption.
         */
        public static GuildStripedInfoWidget LIGHT_BLUE(I18NKeys key) {
            return new GuildStripedInfoWidget(Palette.MainUIColour.LIGHT_BLUE, key);
        }

    }

    /**
     * A green online mark or a red offline mark shown in one cell. Two complete tables, each with
     * an optional text label, are built up front, and the setters swap which one the cell holds.
     * The widget starts in the active state.
     */
    public static class OnlineIndicatorWidget extends Table {

        private Table active;
        private Table inactive;

        private boolean enableText;
        private InternationalLabel labelActive;
        private InternationalLabel labelInactive;
        private Cell placeholderCell;

        private OnlineIndicatorWidget(boolean enableText) {
            active = new Table();
            inactive = new Table();
            active.left();
            inactive.left();
            active.defaults().left();
            inactive.defaults().left();
            this.enableText = enableText;
            Image onlineMark = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Hologram.GREEN_ONLINE_MARK));
            Image offlineMark = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Hologram.RED_OFFLINE_MARK));
            active.add(onlineMark);
            inactive.add(offlineMark);

            if(enableText){
                labelActive = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.GREEN, I18NKeys.GUILD_USERWIDGET_ACTIVE);
                // The inactive label starts with 0L as its timestamp parameter; setInactive(long)
                // replaces it.
                labelInactive = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.RED, I18NKeys.GUILD_USERWIDGET_INACTIVE, 0l);
                // A width of 0 combined with growX means the label adds nothing to the preferred
                // width and only takes whatever width the parent grants, so a long "inactive
                // since" text cannot widen the indicator.
                inactive.add(labelInactive).width(0).growX();
                active.add(labelActive).width(0).growX();
            }


            // The saved cell is the only child cell of this table, so swapping its actor switches
            // the whole indicator.
            placeholderCell = add(active).growX();
        }

        /**
         * invalidateHierarchy lets parents lay out again, since the two tables can differ in size.
         * The label update is guarded because labelInactive exists only when the widget was built
         * with text.
         */
        public void setInactive(long timestamp) {
            placeholderCell.setActor(inactive);
            invalidateHierarchy();
            if(enableText) labelInactive.updateParamObject(timestamp, 0);
        }

        /**
         * Switches to the offline mark but leaves any earlier timestamp text unchanged.
         */
        public void setInactive(){
            placeholderCell.setActor(inactive);
            invalidateHierarchy();
        }

        public void setActive() {
            placeholderCell.setActor(active);
            invalidateHierarchy();
        }

        /**
         * Mark only, used in chat bubbles.
         */
        public static OnlineIndicatorWidget MAKE_INDICATOR(){
            return new OnlineIndicatorWidget(false);
        }

        /**
         * Mark plus the active/inactive text, used in member status blocks.
         */
        public static OnlineIndicatorWidget MAKE_INDICATOR_WITH_TEXT(){
            return new OnlineIndicatorWidget(true);
        }
    }

    /**
     * A join-request row: request icon, the request title with an optional exclamation mark, the
     * sender's name and the request date, with a highlight overlay. isSelected follows the
     * overlay's visibility.
     */
    public static class GuildRequestRowWidget extends TableWithPrefSize<GuildRequestRowWidget> {

        private final Image requestIcon;
        private final InternationalLabel requestToJoinMessage;
        private final Image exclamationIcon;
        private final InternationalLabel fromPlayerLabel;
        private final InternationalLabel dateLabel;
        private boolean isSelected;
        private Table highlightTable;

        public boolean isSelected() {
            return isSelected;
        }

        public GuildRequestRowWidget() {
            setPrefHeightOnly(118);

            requestIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_GUILD_REQUEST, Palette.MainUIColour.BLUE));
            requestToJoinMessage = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.GUILD_REQUEST_TO_JOIN);
            exclamationIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_EXCLAMATION_SMALL, Palette.MainUIColour.WHITE));
            fromPlayerLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.GUILD_REQUEST_FROM_PLAYER, "Player");
            // The date starts at the construction time until setRequestDate is called.
            dateLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.LONG_DATE_FORMATTER_LONG, System.currentTimeMillis());

            // The sender label takes the date label's RGB values and both get 0.7 alpha, so the
            // second row is dimmer than the title.
            fromPlayerLabel.setColor(dateLabel.getColor().r, dateLabel.getColor().g, dateLabel.getColor().b, 0.7f);
            dateLabel.setColor(dateLabel.getColor().r, dateLabel.getColor().g, dateLabel.getColor().b, 0.7f);

            highlightTable = new HighlightTable();
            highlightTable.setVisible(false);

            Table firstRow = new Table();
            Table secondRow = new Table();
            Table right = new Table();
            {
                firstRow.add(requestToJoinMessage);
                // Empty cells that expand horizontally push the exclamation icon and the date to
                // the right edge of their rows.
                firstRow.add().expandX();
                firstRow.add(exclamationIcon);
                secondRow.add(fromPlayerLabel);
                secondRow.add().expandX();
                secondRow.add(dateLabel);
                right.add(firstRow).grow().row();
                right.add(secondRow).grow();
            }

            Table background = new Table();
            {
                background.add(requestIcon).size(64).pad(10);
                background.add(right).grow().padRight(18);
                // Makes the content layer touchable so that touches on the row reach listeners
                // attached to it; this class adds no listener itself.
                background.setTouchable(Touchable.enabled);
            }

            // The stack puts the highlight on top of the content at the same size, and the overlay
            // starts hidden.
            stack(background, highlightTable).grow();
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.MainUIColour.BAKED_GRAY_40));
        }

        public void setPlayerUsername(String value) {
            fromPlayerLabel.updateParamObject(value, 0);
        }

        public void setRequestDate(long value) {
            dateLabel.updateParamObject(value, 0);
        }

        public void setRequestMessage(String value) {
            requestToJoinMessage.updateParamObject(value, 0);
        }

        /**
         * The selected flag and the overlay's visibility always change together in these two
         * methods, so isSelected matches what is on screen.
         */
        public void highlight(){
            isSelected = true;
            highlightTable.setVisible(true);
        }

        public void hideHighlight(){
            isSelected = false;
            highlightTable.setVisible(false);
        }

        /**
         * Hides or shows only the icon; its cell keeps its space either way.
         */
        public void setExclamation(boolean value) {
            exclamationIcon.setVisible(value);
        }
    }

    /**
     * Full view of a join request with a preferred size of 697 by 730: avatar with name, rank,
     * level and ship level, a VISIT button, the request message, and DECLINE and ACCEPT buttons.
     * The buttons are exposed through getters so that callers attach the actions.
     */
    public static class GuildRequestFullPanel extends TableWithPrefSize<GuildRequestFullPanel> {

        public static final float HEIGHT = 730;
        public static final float WIDTH = 697;
        private GuildIconWidget avatarIcon;
        private InternationalLabel playerNameLabel;
        private InternationalLabel rankLabel;
        private InternationalLabel rankValueLabel;
        private InternationalLabel levelLabel;
        private InternationalLabel levelValueLabel;
        private InternationalLabel shipLevelLabel;
        private InternationalLabel shipLevelValueLabel;
        private ButtonsLibrary.TextButton visitBtn;
        private InternationalTextArea messageText;
        private ButtonsLibrary.TextButton declineBtn;
        private ButtonsLibrary.TextButton acceptBtn;

        public GuildRequestFullPanel() {
            setPrefSize(WIDTH, HEIGHT);

            // Padding is 22 top and bottom and 19 on the sides inside the dark blue background.
            pad(22, 19, 22, 19);

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_40, Palette.MainUIColour.DARK_BLUE));

            avatarIcon = GuildIconWidget.SIZE_128(UICatalogue.Regions.Coreui.Icons.ICON_UI_DEFAULT_AVATAR);
            playerNameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "SOME FANCY ASS USERNAME");
            // Ellipsis cuts long names with "..." to fit the cell, instead of widening the panel
            // beyond its fixed size.
            playerNameLabel.setEllipsis(true);

            Table rankTable = new Table();
            {
                rankTable.padLeft(20);
                rankLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.ORANGE, I18NKeys.RANK);
                // The rank value is formatted with GUILD_TAG_RANK and replaced by
                // setRankValueLabel.
                rankValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.GUILD_TAG_RANK, 38923982);
                rankValueLabel.setAlignment(Align.right);

                rankTable.add(rankLabel);
                rankTable.add(rankValueLabel).growX();
            }

            Table levelTable = new Table();
            {
                levelTable.padLeft(20);
                levelLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.ORANGE, I18NKeys.GUILD_LEVEL);
                levelValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.SIMPLE_INTEGER, 12);
                levelValueLabel.setAlignment(Align.right);

                levelTable.add(levelLabel);
                levelTable.add(levelValueLabel).growX();
            }

            Table shipLevelTable = new Table();
            {
                shipLevelTable.padLeft(20);
                shipLevelLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.ORANGE, I18NKeys.GUILD_SHIP_LEVEL);
                shipLevelValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.SIMPLE_INTEGER, 12);
                shipLevelValueLabel.setAlignment(Align.right);

                shipLevelTable.add(shipLevelLabel);
                shipLevelTable.add(shipLevelValueLabel).growX();
            }


            Table playerProfileTable = new Table();
            {
                Table playerDetailsTable = new Table();
                {
                    playerProfileTable.add(avatarIcon);
                    // The name spans two columns so it sits above both stat cells in the rows
                    // below.
                    playerDetailsTable.add(playerNameLabel).growX().padLeft(20).colspan(2).row();
                    playerDetailsTable.add(rankTable).growX();
                    // This empty growing cell fills the second column of the rank row, so rank
                    // lines up above level and ship level.
                    playerDetailsTable.add().growX().padLeft(20);
                    playerDetailsTable.row();
                    playerDetailsTable.add(levelTable).growX();
                    playerDetailsTable.add(shipLevelTable).growX();
                    playerProfileTable.add(playerDetailsTable).growX().row();
                }
                add(playerProfileTable).growX().row();
            }


            visitBtn = ButtonsLibrary.TextButton.DARK_BLUE_DIALOG(I18NKeys.VISIT);
            // The VISIT button is 272 by 92 and pushed to the right edge in its own row, 20 units
            // below the profile.
            add(visitBtn).width(272).height(92).expandX().right().padTop(20).row();

            Table messageTable = new Table();
            {

                messageTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
                messageText = new InternationalTextArea(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "Hi. Please add me to your guild!\nThank you!");
                messageTable.add(messageText).pad(12, 14, 12, 14).grow();
            }
            // The message box grows to take the vertical space left between the VISIT row and the
            // button row.
            add(messageTable).grow().padTop(20).row();

            Table buttons = new Table();
            {
                buttons.padTop(20);
                declineBtn = ButtonsLibrary.TextButton.DARK_RED_DIALOG(I18NKeys.GUILD_REQUEST_DECLINE);
                acceptBtn = ButtonsLibrary.TextButton.DARK_BLUE_DIALOG(I18NKeys.GUILD_REQUEST_ACCEPT);
                buttons.add(declineBtn).width(272).height(92).left();
                // An empty growing cell pushes DECLINE to the left edge and ACCEPT to the right
                // edge.
                buttons.add().growX();
                buttons.add(acceptBtn).width(272).height(92).right();
            }
            add(buttons).growX();

        }

        public ButtonsLibrary.TextButton getDeclineBtn() {
            return declineBtn;
        }

        public ButtonsLibrary.TextButton getAcceptBtn() {
            return acceptBtn;
        }

        public ButtonsLibrary.TextButton getVisitBtn() {
            return visitBtn;
        }

        public void setAvatarIcon(UIResourceDescriptor avatar) {
            avatarIcon.setIcon(avatar);
        }

        public void setPlayerNameLabel(String value) {
            playerNameLabel.updateParamObject(value, 0);
        }

        /**
         * Passing true hides both rank labels and passing false shows them. Hidden labels keep
         * their cells in the layout.
         */
        public void setRankWidgetEnabled(boolean value) {
            if(value) {
                rankLabel.setVisible(false);
                rankValueLabel.setVisible(false);
            } else {
                rankLabel.setVisible(true);
                rankValueLabel.setVisible(true);
            }
        }

        /**
         * Replaces the GUILD_TAG_RANK parameter with the given rank.
         */
        public void setRankValueLabel(int value) {
            rankValueLabel.updateParamObject(value, 0);
        }



        public void setShipLevelLabel(int value) {
            shipLevelValueLabel.updateParamObject(value, 0);
        }

        public void setLevelValueLabel(int value) {
            levelValueLabel.updateParamObject(value, 0);
        }

        /**
         * Replaces the whole message text.
         */
        public void setMessageText(String text) {
            messageText.updateParamObject(text, 0);
        }

    }

    /**
     * Steps through GuildJoinType.values() with left and right arrow buttons. The middle cell
     * shows the OPEN or CLOSED label, each arrow is disabled at its end of the array, and an
     * optional listener is told about every selection.
     */
    public static class GuildTypeSelector extends TableWithPrefSize<GuildTypeSelector> {

        private ButtonsLibrary.GuildNavigateButtonLeft left;
        private ButtonsLibrary.GuildNavigateButtonRight right;
        private GuildJoinType[] types;
        private InternationalLabel open;
        private InternationalLabel close;
        private Cell<InternationalLabel> placeholder;
        /**
         * Index into types of the current choice; it stays within bounds because select disables
         * the arrow at each end.
         */
        private int index;

        public int getIndex() {
            return index;
        }

        private GuildTypeSelector() {
            left = new ButtonsLibrary.GuildNavigateButtonLeft();
            left.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    onLeft();
                }
            });
            right = new ButtonsLibrary.GuildNavigateButtonRight();
            right.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    onRight();
                }
            });
            types = GuildJoinType.values();
            // types[OPEN.ordinal()] is OPEN itself, so this simply reads OPEN's key; both labels
            // are then upper-cased and centred.
            open = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, types[GuildJoinType.OPEN.ordinal()].key);
            open.toUpperCase();
            open.setAlignment(Align.center);
            close = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, types[GuildJoinType.CLOSED.ordinal()].key);
            close.toUpperCase();
            close.setAlignment(Align.center);

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_80, Palette.MainUIColour.DARK_BROWN));
            add(left).width(67);
            // The middle cell grows between two 67-wide arrows, and its 40-unit padding keeps the
            // text clear of them.
            placeholder = add(open).padLeft(40).padRight(40).growX();
            add(right).width(67);

            // Sets the starting index, label and arrow states. No listener is set yet, so nothing
            // is reported for this first selection.
            select(0);
        }

        /**
         * Only OPEN and CLOSED change the label; any other type leaves the label that was shown
         * before.
         */
        private void setTypeLabel(GuildJoinType type) {
            if(type == GuildJoinType.OPEN) {
                placeholder.setActor(open);
            }
            if(type == GuildJoinType.CLOSED) {
                placeholder.setActor(close);
            }
        }

        /**
         * Scans the values for the matching one and calls select, which also notifies the
         * listener. A type not found, including null, changes nothing.
         */
        public void setType(GuildJoinType type) {
            for (int i = 0; i < types.length; i++) {
                if(type == types[i]) {
                    select(i);
                }
            }
        }

        /**
         * A listener set later is not called for the current choice, only for selections made
         * after this call.
         */
        public void setSelectListener(SelectListener listener){
            this.listener = listener;
        }

        private SelectListener listener;

        public interface SelectListener {
            void onSelect(GuildJoinType type);
        }

        /**
         * Updates the index and label, then the arrows: index 0 disables left, index length-1
         * disables right, and a single-value array would disable both. The listener is called last
         * with the chosen type.
         */
        private void select(int index){
            this.index = index;
            setTypeLabel(types[index]);
            if(index == 0){
                left.disable();
            } else {
                left.enable();
            }
            if(index == types.length-1){
                right.disable();
            } else {
                right.enable();
            }

            if(listener != null) listener.onSelect(types[index]);
        }

        /**
         * Decrements before calling select, so index is already the new value when select stores
         * it again.
         */
        private void onLeft(){
            index--;
            select(index);
        }

        /**
         * Same as onLeft in the other direction.
         */
        private void onRight(){
            index++;
            select(index);
        }

        public GuildJoinType getSelectedType(){
            return types[index];
        }

        public static GuildTypeSelector MAKE(){
            return new GuildTypeSelector();
        }

    }

    /**
     * A guild icon with a change button below it. Clicking opens the badge chooser with the icon
     * map and completion runnable, and does nothing while either one is null.
     */
    public static class GuildIconWithChangeWidget extends TableWithPrefSize<GuildIconWithChangeWidget> {

        private ObjectMap<String, UIResourceDescriptor> icons;
        private GuildIconWidget guildIconWidget;
        private ButtonsLibrary.GuildChangeButton changeButton;
        /**
         * Receives the chosen badge name from the popup. This widget does not update its own icon
         * from it.
         */
        private ChooseBadgePopup.CompletionRunnable completionRunnable;

        public ButtonsLibrary.GuildChangeButton getChangeButton() {
            return changeButton;
        }

        public void setCompletionRunnable(ChooseBadgePopup.CompletionRunnable completionRunnable) {
            this.completionRunnable = completionRunnable;
        }

        public void setIcons(ObjectMap<String, UIResourceDescriptor> icons) {
            this.icons = icons;
        }

        private GuildIconWithChangeWidget(GuildIconWidget iconWidget) {
            this.guildIconWidget = iconWidget;
            changeButton = new ButtonsLibrary.GuildChangeButton();
            changeButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Both fields are checked at click time, so they may be set in any order after
                    // construction as long as both are set before the user clicks.
                    if(completionRunnable != null && icons != null) Sandship.API().UIController().Dialogs().showChooseBadgePopup(icons, completionRunnable);
                }
            });

            // The 16-unit space separates the icon from the button, and the button stretches to
            // the column width.
            defaults().space(16);
            add(iconWidget);
            row();
            add(changeButton).growX();
        }

        /**
         * Returns this so that the call can be chained after a factory.
         */
        public GuildIconWithChangeWidget setIcon(UIResourceDescriptor icon) {
            guildIconWidget.setIcon(icon);
            return this;
        }

        /**
         * 128-unit icon with the change button.
         */
        public static GuildIconWithChangeWidget SIZE_128(UIResourceDescriptor icon) {
            return new GuildIconWithChangeWidget(GuildIconWidget.SIZE_128(icon));
        }

        /**
         * 128-unit icon at the given opacity with the change button.
         */
        public static GuildIconWithChangeWidget SIZE_128(UIResourceDescriptor icon, Palette.Opacity opacity) {
            return new GuildIconWithChangeWidget(GuildIconWidget.SIZE_128(icon, opacity));
        }
        /**
         * 184-unit icon with the change button.
         */
        public static GuildIconWithChangeWidget SIZE_184(UIResourceDescriptor icon) {
            return new GuildIconWithChangeWidget(GuildIconWidget.SIZE_184(icon));
        }
    }

    /**
     * A square dark brown tile with an icon fitted inside. Each factory sets the icon and a square
     * preferred size.
     */
    public static class GuildIconWidget extends TableWithPrefSize<GuildIconWidget> {

        private final Image icon;

        private GuildIconWidget() {
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_80, Palette.MainUIColour.DARK_BROWN));
            icon = new Image();
            // Scaling.fit keeps the icon's aspect ratio and scales it to the largest size that
            // fits the tile, so icons that are not square are not stretched.
            icon.setScaling(Scaling.fit);
            add(icon).grow();
        }

        public GuildIconWidget setIcon(UIResourceDescriptor icon) {
            // Replaces the drawable of the same Image, so the tile keeps its place in any layout.
            this.icon.setDrawable(BaseComponentProvider.obtainIcon(icon));
            return this;
        }

        public GuildIconWidget setIcon(UIResourceDescriptor icon, Palette.Opacity opacity) {
            this.icon.setDrawable(BaseComponentProvider.obtainIcon(icon, opacity));
            return this;
        }

        /**
         * Builds the tile, sets the icon and then a 184 by 184 preferred size; chaining works
         * because setIcon returns this.
         */
        public static GuildIconWidget SIZE_184(UIResourceDescriptor icon) {
            GuildIconWidget guildIconWidget = new GuildIconWidget();
            guildIconWidget.setIcon(icon).setPrefSize(184, 184);
            return guildIconWidget;
        }
        public static GuildIconWidget SIZE_156(UIResourceDescriptor icon) {
            GuildIconWidget guildIconWidget = new GuildIconWidget();
            guildIconWidget.setIcon(icon).setPrefSize(156, 156);
            return guildIconWidget;
        }

        /**
         * 146 by 146, used for search result rows.
         */
        public static GuildIconWidget SIZE_146(UIResourceDescriptor icon) {
            GuildIconWidget guildIconWidget = new GuildIconWidget();
            guildIconWidget.setIcon(icon).setPrefSize(146, 146);
            return guildIconWidget;
        }


        public static GuildIconWidget SIZE_128(UIResourceDescriptor icon) {
            GuildIconWidget guildIconWidget = new GuildIconWidget();
            guildIconWidget.setIcon(icon).setPrefSize(128, 128);
            return guildIconWidget;
        }

        /**
         * Same as SIZE_128 but draws the icon at the given opacity.
         */
        public static GuildIconWidget SIZE_128(UIResourceDescriptor icon, Palette.Opacity opacity) {
            GuildIconWidget guildIconWidget = new GuildIconWidget();
            guildIconWidget.setIcon(icon, opacity).setPrefSize(128, 128);
            return guildIconWidget;
        }

        public static GuildIconWidget SIZE_64(UIResourceDescriptor icon) {
            GuildIconWidget guildIconWidget = new GuildIconWidget();
            guildIconWidget.setIcon(icon).setPrefSize(64, 64);
            return guildIconWidget;
        }

        public static GuildIconWidget SIZE_64(UIResourceDescriptor icon, Palette.Opacity opacity) {
            GuildIconWidget guildIconWidget = new GuildIconWidget();
            guildIconWidget.setIcon(icon, opacity).setPrefSize(64, 64);
            return guildIconWidget;
        }
    }

    /**
     * Multi-line text editor on top of EditWidget. When built with a counter, it caps the length,
     * shows the current count against the maximum below the area, and runs optional callbacks when
     * input completes.
     */
    public static class TextAreaWidget extends EditWidget<KeyboardHandledTextArea> {
        private static final I18NKeys defaultMessage = I18NKeys.TEXT_LIMITATION;

        private WidgetsLibrary.UniversalAmountWidget amountWidget;
        /**
         * Used by textIsInBounds; 50 applies only when no counter was set up, and initCounter
         * replaces it.
         */
        private int textMaxLength = 50;
        private Runnable charLimitReachedCallback;
        private Runnable onCompleteCallback;

        public WidgetsLibrary.UniversalAmountWidget getAmountWidget() {
            return amountWidget;
        }

        private TextAreaWidget() {
            // The 16-unit top padding moves the text area down inside the rounded background.
            textFieldCell.padTop(16);
        }

        // this is called when textarea is completed && has length limit && limit is reached
        public void setCharLimitReachedCallback(Runnable charLimitReachedCallback) {
            this.charLimitReachedCallback = charLimitReachedCallback;
        }

        // this is called when textarea has length limit; even when limit is not reached
        public void setOnCompleteCallback(Runnable onCompleteCallback) {
            this.onCompleteCallback = onCompleteCallback;
        }

        /**
         * Calls setFocused first, which hides the hint and the edit icon. This requires a hint
         * created with initDefaultMessage, because setFocused uses defaultText.
         */
        public void setText(String value) {
            setFocused();
            getTextField().setText(value);
        }

        public static TextAreaWidget MAKE() {
            return new TextAreaWidget();
        }

        /**
         * Adds only the hint, with no counter or length limit.
         */
        public static TextAreaWidget MAKE_WITH_DEFAULT_MESSAGE(I18NKeys defaultMessage) {
            TextAreaWidget textAreaWidget = new TextAreaWidget();
            textAreaWidget.initDefaultMessage(defaultMessage);
            return textAreaWidget;
        }

        /**
         * The hint's parameter at paramIndex is set to truncateMax, so a key with several
         * parameters can place the maximum where it needs it.
         */
        public static TextAreaWidget MAKE_WITH_DEFAULT_MESSAGE_AND_COUNTER(I18NKeys defaultMessage, int truncateMax, int paramIndex) {
            TextAreaWidget textAreaWidget = new TextAreaWidget();
            textAreaWidget.initDefaultMessage(defaultMessage);
            textAreaWidget.initCounter(truncateMax, paramIndex);
            return textAreaWidget;
        }

        /**
         * Sets up the counter without writing the maximum into the hint's parameters.
         */
        public static TextAreaWidget MAKE_WITH_DEFAULT_MESSAGE_AND_COUNTER(I18NKeys defaultMessage, int truncateMax) {
            TextAreaWidget textAreaWidget = new TextAreaWidget();
            textAreaWidget.initDefaultMessage(defaultMessage);
            textAreaWidget.initCounter(truncateMax);
            return textAreaWidget;
        }

        /**
         * Uses the TEXT_LIMITATION hint with the maximum as parameter 0; for 280 the hint shows
         * the 280 limit and the counter is set to a maximum of 280.
         */
        public static TextAreaWidget MAKE_WITH_DEFAULT_MESSAGE_AND_COUNTER(int truncateMax) {
            return MAKE_WITH_DEFAULT_MESSAGE_AND_COUNTER(defaultMessage, truncateMax, 0);
        }

        /**
         * Top-left alignment makes the hint start where the first line of text begins, rather than
         * centred vertically as in the base class.
         */
        @Override
        protected void initDefaultMessage(I18NKeys defaultMessage) {
            super.initDefaultMessage(defaultMessage);
            defaultText.setAlignment(Align.topLeft);
        }


        /**
         * Writes the maximum into the hint at paramIndex before creating the counter.
         */
        private void initCounter(int maxCharactersAmount, int paramIndex) {
            defaultText.updateParamObject(maxCharactersAmount, paramIndex);
            initCounter(maxCharactersAmount);
        }

        /**
         * Stores the maximum, creates the counter with the maximum as its required value, caps the
         * field at the same length and adds the counter on a new row under the area. Calling it
         * twice would install a second counter row.
         */
        private void initCounter(int textMaxLength) {
            this.textMaxLength = textMaxLength;
            amountWidget = WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM_WHITE_WITH_RED_COLORING();
            amountWidget.disableBackground();
            amountWidget.setRequired(textMaxLength);
            getTextField().setMaxLength(textMaxLength);
            // On completion the hint and icon are refreshed for the new text, and then the counter
            // is updated. For example, with a maximum of 280, 280 characters show 280 and run
            // charLimitReachedCallback, while 100 characters show 100 and skip it;
            // onCompleteCallback runs in both cases.
            this.textField.setCompleteListener(new TextCompleteListener(){

                @Override
                public void onComplete() {
                    checkFocus();

                    String text = getTextField().getText();
                    amountWidget.setAmount(text.length());
                    // Compares with >= rather than ==; because the field is already capped at
                    // textMaxLength, in practice this fires when the length equals the maximum.
                    if(getTextField().getText().length() >= textMaxLength){
                        if(charLimitReachedCallback != null) charLimitReachedCallback.run();
                    }
                    if(onCompleteCallback != null) onCompleteCallback.run();
                }
            });
            row();
            add(amountWidget).growX().right();
        }

        /**
         * Clears the text, sets the counter to 0 and shows the hint and edit icon again. It does
         * not call the base version, and it needs a widget built with a counter, since it uses
         * amountWidget.
         */
        @Override
        public void resetValues(){
            textField.setText("");
            amountWidget.setAmount(0);
            setUnFocused();
        }

        @Override
        protected KeyboardHandledTextArea createTextField(TextField.TextFieldStyle style) {
            // Creates a multi-line field that uses the platform keyboard for text input.
            return new KeyboardHandledTextArea("", style, Sandship.API().Platform().Keyboard(), KeyboardType.TEXT);
        }

        /**
         * Compares the current length with textMaxLength, which is 50 when no counter was set up.
         */
        public boolean textIsInBounds() {
            return getTextField().getText().length() <= textMaxLength;
        }
    }

    /**
     * Single-line variant of EditWidget with a fixed preferred height of 56.
     */
    public static class NameEditWidget extends EditWidget<KeyboardHandledTextField> {

        @Override
        protected KeyboardHandledTextField createTextField(TextField.TextFieldStyle style) {
            // Creates a single-line field that uses the platform keyboard for text input.
            return new KeyboardHandledTextField("", style, Sandship.API().Platform().Keyboard(), KeyboardType.TEXT);
        }

        private NameEditWidget() {
            setPrefHeightOnly(56);
        }

        public static NameEditWidget MAKE_NAME() {
            return new NameEditWidget();
        }

        /**
         * Adds a hint label stacked over the field, shown while the field is empty.
         */
        public static NameEditWidget MAKE_NAME_WITH_RESTRICTION_MESSAGE(I18NKeys defaultMessage) {
            NameEditWidget nameEditWidget = new NameEditWidget();
            nameEditWidget.initDefaultMessage(defaultMessage);
            return nameEditWidget;
        }
    }

    /**
     * Base of the text editors: a dark rounded box holding a container with a text-field cell and
     * a 56-wide edit icon cell. The subclass supplies the field through createTextField, and the
     * hint and focus methods switch the hint and icon.
     */
    public static abstract class EditWidget<T extends TextField> extends TableWithPrefSize {
        protected InternationalLabel defaultText;
        protected final TextField.TextFieldStyle textFieldStyle;
        protected T textField;
        private final Image editIcon;
        /**
         * Created in a field initializer, so it already exists when the constructor body
         * configures it.
         */
        private final Table container = new Table();
        protected Cell textFieldCell;
        protected Cell editIconCell;

        public T getTextField() {
            return textField;
        }

        public InternationalLabel getDefaultText() {
            return defaultText;
        }

        /**
         * Registered on the text field in the constructor; its changed method has an empty body.
         */
        protected ChangeListener textFieldChangedListener;

        public EditWidget() {
            container.defaults().top();

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));

            padLeft(18).padRight(11);

            textFieldStyle = new TextField.TextFieldStyle();
            textFieldStyle.font = Sandship.API().UIResources().getFont(BaseLabel.FontStyle.NEW_SIZE_30);
            // The style keeps a reference to the shared Color.WHITE constant rather than a copy.
            textFieldStyle.fontColor = Color.WHITE;
            textFieldStyle.cursor = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_TEXT_CURSOR);

            // createTextField is called from this constructor, before a subclass's own field
            // initializers run, so an implementation must not depend on its own instance fields.
            textField = createTextField(textFieldStyle);
            textField.setAlignment(Align.topLeft);
            textFieldChangedListener = new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {

                }
            };
            textField.addListener(textFieldChangedListener);

            editIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_EDIT, Palette.Opacity.OPACITY_70));
            editIcon.setScaling(Scaling.fit);

            // Both cells are kept so that initDefaultMessage can replace the field with a stack
            // and the focus methods can remove or re-add the icon.
            textFieldCell = container.add(textField).grow();
            editIconCell = container.add(editIcon).width(56).expandY();

            add(container).grow();
        }

        protected abstract T createTextField(TextField.TextFieldStyle style);

        /**
         * Clears the text and shows the hint again; defaultText must already exist, so this works
         * only after initDefaultMessage.
         */
        public void resetValues() {
            textField.setText("");
            defaultText.setVisible(true);
        }

        /**
         * Creates a 30%-alpha hint with 0 as its first parameter and stacks it over the field in
         * the same cell. Disabling touch on the hint lets taps fall through to the field
         * underneath.
         */
        protected void initDefaultMessage(I18NKeys defaultMessage) {
            defaultText = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, defaultMessage, 0);
            defaultText.getColor().a = 0.3f;

            defaultText.setAlignment(Align.left);
            defaultText.setTouchable(Touchable.disabled);
            Stack stack = new Stack();
            {
                stack.addActor(textField);
                stack.addActor(defaultText);
            }
            // The stack replaces the field as the cell's actor, so the field now lives inside the
            // stack and the cell keeps growing.
            textFieldCell.setActor(stack).grow();
        }

        /**
         * Hides the hint and removes the icon. Resetting the cell clears its width and expand
         * settings, so the empty cell takes no space, and invalidate makes the container lay out
         * again.
         */
        public void setFocused(){
            defaultText.setVisible(false);
            editIconCell.setActor(null);
            editIconCell.reset();
            container.invalidate();
        }

        /**
         * When the edit icon is not shown, appends a new cell for it at the end of the container
         * row and makes it the current editIconCell. It does not refill the cell emptied by setFocused.
         */
        public void setUnFocused(){
            defaultText.setVisible(true);
            if(editIcon.getParent() != container) editIconCell = container.add(editIcon).width(56).expandY();
            container.invalidate();
        }

        /**
         * An empty text means unfocused (hint and icon shown) and any other text means focused;
         * TextAreaWidget calls this each time input completes.
         */
        public void checkFocus() {
            if(textField.getText().length() == 0) setUnFocused();
            else setFocused();
        }
    }

    /**
     * A badge tile: a dark square with the badge icon and a highlight frame stacked on top. It
     * keeps its badge name for the caller and falls back to the default avatar when the icon is
     * null.
     */
    public static class BadgeItemWidget extends Stack {

        private final Table contentTable = new Table();
        private final String badgeName;
        private Image profilePictureIcon;
        private final HighlightTable highlightFrame;

        public BadgeItemWidget(String badgeName, UIResourceDescriptor icon) {
            this.badgeName = badgeName;
            if(icon == null) {
                profilePictureIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_DEFAULT_AVATAR));
            } else {
                profilePictureIcon = new Image(BaseComponentProvider.obtainIcon(icon));
            }
            profilePictureIcon.setScaling(Scaling.fit);
            contentTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));
            // The icon's cell asks for 104 by 104 and may grow to fill the tile; Scaling.fit keeps
            // the icon's proportions.
            contentTable.add(profilePictureIcon).size(104).grow();
            add(contentTable);
            highlightFrame = new HighlightTable(20);
            add(highlightFrame);
            // Making the stack touchable lets it receive touches for listeners attached by
            // callers, and the frame starts hidden.
            setTouchable(Touchable.enabled);
            hideHighlight();
        }

        public String getBadgeName() {
            return badgeName;
        }

        public void highlight() {
            highlightFrame.setVisible(true);
        }

        public void hideHighlight() {
            highlightFrame.setVisible(false);
        }

        public static BadgeItemWidget MAKE(String key, UIResourceDescriptor descriptor) {
            return new BadgeItemWidget(key, descriptor);
        }
    }

    /**
     * A guild search result: position, guild icon, name, rank and join type, and a member count
     * with a "full" marker. It uses a different background when the guild is the player's own, and
     * has a highlight overlay.
     */
    public static class GuildSearchRowPanel extends Table {

        private HighlightTable highlightTable;
        private Drawable background;
        private Drawable userGuildBackground;
        private InternationalLabel position;
        private GuildIconWidget guildIconWidget;
        private InternationalLabel name;
        private StatusWidget statusWidget;
        private GuildMemberCountWidget memberCountWidget;

        public GuildSearchRowPanel() {
            left();
            Table content = new Table();
            // setFillParent lets content size itself to its parent; the stack below then places it
            // under the highlight.
            content.setFillParent(true);
            content.left();
            highlightTable = new HighlightTable(20);
            // The overlay is hidden right after creation, so results start unselected.
            hideHighlight();
            content.setTouchable(Touchable.enabled);
            add(content);
            stack(content, highlightTable).grow();

            // Both backgrounds are built once per row, and updateFromData switches between them.
            final UIResourceDescriptor shape = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10;
            background = BaseComponentProvider.obtainBackground(shape, Palette.Opacity.OPACITY_80, Palette.MainUIColour.BAKED_GRAY_40);
            userGuildBackground = BaseComponentProvider.obtainBackground(shape, Palette.Opacity.OPACITY_80, Palette.MainUIColour.DARK_BLUE);
            setBackground(background);

            position = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            position.setAlignment(Align.center);
            guildIconWidget = GuildIconWidget.SIZE_146(UICatalogue.Regions.Coreui.Icons.ICON_UI_GUILDS_SMALL);
            name = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--guild-name--");
            statusWidget = new StatusWidget();
            memberCountWidget = new GuildMemberCountWidget();

            Table infoTable = new Table();
            {
                infoTable.add(name).growX();
                infoTable.row();
                infoTable.add(statusWidget).grow().left();
            }

            content.add(position).width(80).height(48).left();
            content.add(guildIconWidget);
            // The info column is fixed at 146 units high, matching the SIZE_146 icon next to it.
            content.add(infoTable).growX().height(146).padLeft(12);
            content.add(memberCountWidget).padRight(19);
        }

        public void highlight() {
            highlightTable.setVisible(true);
        }

        public void hideHighlight() {
            highlightTable.setVisible(false);
        }

        /**
         * Only changes the rank row's visibility.
         */
        public void setRankWidgetEnabled(boolean b) {
            statusWidget.setRankWidgetEnabled(b);
        }

        public void setRankMode(RankMode mode) {
            statusWidget.setRankMode(mode);
        }

        public void setJoinType(GuildJoinType type) {
            statusWidget.setJoinType(type);
        }

        /**
         * Copies one search result into the row: join type, name, badge (or the default badge),
         * member count against Guild().getMembersLimit(), and the own-guild background. The "full"
         * marker compares the count with the dynamic game config's limit instead; for example, 12
         * members with a config limit of 12 show it, and 11 hide it.
         */
        public void updateFromData(GuildRequest.GuildSearchData data) {
            setJoinType(data.getGuildBasicData().getJoinType());
            name.updateParamObject(data.getGuildBasicData().getName(), 0);
            // getBadgeOrDefault lets an unknown badge name still give an icon to draw.
            guildIconWidget.setIcon(GuildIconsMap.getInstance().getBadgeOrDefault(data.getGuildBasicData().getBadge()));
            memberCountWidget.amountWidget.setAmount(data.getGuildMembersCount());
            memberCountWidget.amountWidget.setRequired(Sandship.API().Guild().getMembersLimit());
            if (Sandship.API().Guild().isOwnGuild(data.getGuildBasicData().getId())) {
                setBackground(userGuildBackground);
            } else {
                setBackground(background);
            }
            memberCountWidget.full.setVisible(data.getGuildMembersCount() == Sandship.API().Config().getDynamicGameConfig().getGuildMembersLimit());
        }

        /**
         * A "full" label followed by a 174-wide counter with a dimmed avatar icon added inside it.
         * Field initializers run before the constructor body, so the "full" cell is always the
         * first cell.
         */
        private static class GuildMemberCountWidget extends Table {

            private InternationalLabel full = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.FULL);
            private Cell fullCell = add(full).padRight(14);
            private WidgetsLibrary.UniversalAmountWidget amountWidget = WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM_WHITE_34_BOLD_NO_COLORING();
            private Image userImage;

            public GuildMemberCountWidget() {
                amountWidget.pad(4);
                add(amountWidget).width(174);
                // The counter starts at 12 of 12 until updateFromData sets real values.
                amountWidget.setAmount(12);
                amountWidget.setRequired(12);
                userImage = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_DEFAULT_AVATAR_SMALL));
                // The avatar icon is drawn at 70% alpha so it sits quieter than the numbers.
                userImage.getColor().a = 0.7f;
                amountWidget.add(userImage);
            }
        }

        /**
         * The TYPE caption followed by the OPEN or CLOSED label 20 units to its right; unlike the
         * info panel's version, it sets no label alignment.
         */
        private static class GuildTypeWidget extends Table {

            private InternationalLabel typeLabel;
            private InternationalLabel open;
            private InternationalLabel close;
            private Cell typeValueCell;

            public GuildTypeWidget() {
                typeLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.ORANGE, I18NKeys.TYPE);
                open = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.GUILD_TYPE_OPEN);
                close = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.GUILD_TYPE_CLOSED);
                add(typeLabel);
                typeValueCell = add(open).growX().padLeft(20);
            }

            /**
             * Only OPEN and CLOSED change the value; other types keep the previous label, and null
             * throws from the switch.
             */
            public void setType(GuildJoinType type) {
                switch (type){

                    case OPEN:
                        typeValueCell.setActor(open);
                        break;
                    case CLOSED:
                        typeValueCell.setActor(close);
                        break;
                }
            }
        }

        /**
         * The RANK caption, a value formatted with INTEGER_FORMATTING_VALUE (starting at 111111),
         * and an expanding arrow cell driven by this class's own RankMode.
         */
        private static class RankWidget extends Table {

            private InternationalLabel rankLabel;
            private InternationalLabel rank;
            private Image upTriangle;
            private Image downTriangle;
            private Cell triangleHolder;

            public RankWidget() {
                rankLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.ORANGE, I18NKeys.RANK);
                rank = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 111111);
                upTriangle = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_ARROW_SMALL, Palette.MainUIColour.GREEN));
                downTriangle = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_ARROW_SMALL, Palette.MainUIColour.RED));

                upTriangle.setOrigin(Align.center);
                upTriangle.rotateBy(180);

                add(rankLabel);
                add(rank).padLeft(20);
                // The arrow cell expands horizontally, so the caption and value stay on the left
                // whether or not an arrow is shown.
                triangleHolder = add().expandX().padLeft(20);
            }

            /**
             * Fills the arrow cell for UP or DOWN, or empties it for DEFAULT.
             */
            public void setTriangleHolder(RankMode mode){
                switch (mode){

                    case DEFAULT:
                        triangleHolder.clearActor();
                        break;
                    case UP:
                        triangleHolder.setActor(upTriangle);
                        break;
                    case DOWN:
                        triangleHolder.setActor(downTriangle);
                        break;
                }
            }
        }

        /**
         * Inside GuildSearchRowPanel this nested class hides the outer StatusWidget, so the name
         * here means the rank-and-type column, not the username block.
         */
        private static class StatusWidget extends Table {

            /**
             * Initialized at its declaration, before the constructor body adds it as the top row.
             */
            private RankWidget rankWidget = new RankWidget();
            private GuildTypeWidget typeWidget;

            public StatusWidget() {
                add(rankWidget).grow().top();
                row();
                typeWidget = new GuildTypeWidget();
                add(typeWidget).grow().bottom();
            }

            public void setRankWidgetEnabled(boolean b) {
                rankWidget.setVisible(b);
            }

            public void setRankMode(RankMode mode) {
                rankWidget.setTriangleHolder(mode);
            }

            /**
             * Forwards to the type row.
             */
            public void setJoinType(GuildJoinType type) {
                typeWidget.setType(type);
            }
        }

        /**
         * This row's own rank direction type; GuildSearchRowPanel.setRankMode accepts only these
         * constants, not GuildInfoPanel.RankMode.
         */
        public enum RankMode {
            UP, DOWN, DEFAULT
        }
    }
}
