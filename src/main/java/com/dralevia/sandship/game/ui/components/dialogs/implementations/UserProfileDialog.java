/*
 * Builds the player profile pop-up, with an avatar and badge chooser, an editable username, guild
 * status with a button to open or find a guild, and a promo-code redemption row. The outer dialog
 * registers itself on the event bus and sends incoming runtime events to two nested tables:
 * TopWidget for identity and guild details, and BottomWidget for code entry. The widgets report
 * user actions back as events (badge change, username change) or call the campaign API directly,
 * and the results come back through the handlers here. build refreshes guild membership, beginShow
 * resets the code row, and beginHide dismisses the on-screen keyboard.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.input.KeyboardHandledTextField;
import com.dralevia.sandship.game.input.KeyboardType;
import com.dralevia.sandship.game.input.TextCompleteListener;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.GuildWidgetsLibrary;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.campaign.CampaignCodeRedeemFailedEvent;
import com.dralevia.sandship.runtime.events.campaign.CampaignCodeRedeemedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildCreatedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildLeaveEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberLeaveEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberRoleUpdateEvent;
import com.dralevia.sandship.runtime.events.guild.GuildNameChangeEvent;
import com.dralevia.sandship.runtime.events.guild.UserGuildStatusResolvedEvent;
import com.dralevia.sandship.runtime.events.name_validation.NameValidationErrorEvent;
import com.dralevia.sandship.runtime.events.player.PlayerBadgeChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.userdata.UsernameChangeEvent;
import com.dralevia.sandship.runtime.events.userdata.UsernameStatusChangeEvent;
import com.dralevia.sandship.runtime.guild.PlayerAvatarMap;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.campaign.CampaignStatus;
import com.dralevia.sandship.runtime.net.http.packets.name_validation.NameValidationError;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class UserProfileDialog extends PopUpDialog implements EventListener {
    private TopWidget topWidget;
    private BottomWidget bottomWidget;

    public UserProfileDialog() {
        // Registers the whole dialog so the @EventHandler methods below receive runtime events;
        // those handlers read topWidget and bottomWidget, which are assigned on the following
        // lines.
        Sandship.API().Events().registerEventListener(this);
        this.topWidget = TopWidget.MAKE();
        // A 80%-opacity light-brown bar stretched across the full width by growX, used as the
        // separator row between the top and bottom sections.
        Image shadowGradient = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_80, Palette.MainUIColour.LIGHT_BROWN));


        this.bottomWidget = BottomWidget.MAKE();

        // The three rows are stacked vertically: profile and guild info, the separator, then the
        // code-redemption row, each growing horizontally.
        content.add(topWidget).pad(48, 47, 48, 46f).growX();
        content.row();
        content.add(shadowGradient).growX();
        content.row();
        content.add(bottomWidget).growX().pad(26, 29f, 31, 29f);
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.USER_PROFILE;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected void build() {
        // Asks the guild API for the current membership instead of relying on earlier events, so
        // the guild row matches the player's state each time the dialog is built.
        topWidget.setInGuild(Sandship.API().Guild().isInGuild());
    }

    @Override
    public void beginShow(DialogSystem dialogSystem, WidgetGroup parent) {
        super.beginShow(dialogSystem, parent);

        // Passing true puts the hint into the code field; resetView also sets the redeem title and
        // leaves the button disabled until the user completes non-empty input.
        bottomWidget.resetView(true);
    }

    @Override
    public void beginHide() {
        super.beginHide();

        // The keyboard is hidden only if it is showing, so closing the dialog while the player is
        // typing doesn't leave the keyboard over the next screen.
        if(Sandship.API().Platform().Keyboard().isKeyboardShown()){
            Sandship.API().Platform().Keyboard().hideKeyboard();
        }
    }

    @Override
    protected float getHeightPercent() {
        // Given as a fraction (0.4), not a percentage, despite the method name.
        return 0.4f;
    }

    @Override
    protected float getWidthPercent() {
        return 0.35f;
    }

    //region events
    @EventHandler
    public void onCampaignCodeRedeemedEvent(CampaignCodeRedeemedEvent event) {
        // On success the profile closes and a separate success dialog opens; the code row is not
        // reset here because beginShow resets it the next time the dialog opens.
        beginHide();
        Sandship.API().UIController().Dialogs().showRedeemSuccessDialog();
    }

    @EventHandler
    public void onCampaignCodeFailedEvent(CampaignCodeRedeemFailedEvent event) {
        // The status chooses the error view; CAMPAIGN_ALREADY_REDEEMED and CODE_ALREADY_USED give
        // the "already activated" view and CODE_NOT_EXIST gives "wrong code".
        CampaignStatus campaignStatus = event.getCampaignStatus();
        bottomWidget.onCodeApplyFailed(campaignStatus);
    }

    @EventHandler
    public void onUsernameStatusChangeEvent(UsernameStatusChangeEvent event) {
        // On success the name that the edit widget stored as validated is committed to the player,
        // the label is refreshed from the player record, and the current pop-up is closed.
        if(event.isSuccess()) {
            Sandship.API().Player().setUserName(topWidget.editNameContainerWidget.getValidatedName());
            topWidget.editNameContainerWidget.updateNameLabel(Sandship.API().Player().getUsername());
            Sandship.API().UIController().Dialogs().hideCurrentPopup();
        } else {
            // On failure the validated name is cleared and a NAME_JUST_TAKEN validation error is
            // fired, so listeners for name errors can show it.
            topWidget.editNameContainerWidget.setValidatedName("");
            NameValidationErrorEvent errorEvent = SandshipRuntime.Events.obtainFreeEvent(NameValidationErrorEvent.class);

            errorEvent.setError(NameValidationError.NAME_JUST_TAKEN);
            Sandship.API().Events().fireEvent(errorEvent);
        }
    }

    @EventHandler
    public void onPlayerSync(PlayerDataSyncEvent event) {
        topWidget.onDataSyncEvent();
    }

    @EventHandler
    public void onGuildCreate(GuildCreatedEvent event) {
        topWidget.setInGuild(true);
    }

    @EventHandler
    public void onKicked(GuildMemberLeaveEvent event) {
        // Only a kick of this account changes the display; kicks of other members are ignored. The
        // comparison uses the account manager's UID, while the role handler below uses the
        // player's database id.
        if(event.getUserIDKicked().equals(Sandship.API().AccountManager().getCurrentUser().getUID())) {
            //Kicked
            topWidget.setInGuild(false);
        }
    }

    @EventHandler
    public void onGuildLeave(GuildLeaveEvent event) {
        topWidget.setInGuild(false);
    }

    @EventHandler
    public void onGuildResolvedEvent(UserGuildStatusResolvedEvent event) {
        // Membership is resolved asynchronously, so the row is refreshed from the API once the
        // status arrives.
        topWidget.setInGuild(Sandship.API().Guild().isInGuild());
    }

    @EventHandler
    public void onGuildMemberRoleChangeEvent(GuildMemberRoleUpdateEvent event) {
        //need to trigger only when this user is involved
        if(Sandship.API().Player().getUserDbId().equals(event.getUserID())) {
            // Parameter index 0 is the single value of the TEXT_VALUE label; the role comes from
            // the event because only this player's own updates get past the check.
            topWidget.getGuildRole().updateParamObject(event.getRole(), 0);
        }
    }

    @EventHandler
    public void onGuildNameChange(GuildNameChangeEvent event) {
        // The new name is read from the guild API, not from the event object.
        topWidget.getGuildName().updateParamObject(Sandship.API().Guild().getGuildName(), 0);
    }
    //endregion

    private static class EditWidget extends Table {
        /**
         * A rounded, half-transparent black box around a keyboard-aware text field, with an
         * optional edit icon; keyboard completion and taps are forwarded to callbacks set after
         * construction.
         */
        private KeyboardHandledTextField textField;
        private TextField.TextFieldStyle textFieldStyle;
        /**
         * Both callbacks may be null; they are set after construction because the owner's
         * callbacks refer to the widget itself.
         */
        private TextCompleteListener completeListener;
        private Runnable onClickListener;

        public void setCompleteListener(TextCompleteListener completeListener) {
            this.completeListener = completeListener;
        }

        public void setOnClickListener(Runnable onClickListener) {
            this.onClickListener = onClickListener;
        }

        private EditWidget(boolean showEditIcon, int cursorAlign) {
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));

            this.textFieldStyle = new TextField.TextFieldStyle();
            textFieldStyle.font = Sandship.API().UIResources().getFont(BaseLabel.FontStyle.NEW_SIZE_30);
            // Each widget gets its own Color instance, and the palette value is copied into it, so
            // setToWhite and setToRed change only this field's style and not a shared palette
            // colour.
            textFieldStyle.fontColor = new Color();
            textFieldStyle.fontColor.set(Palette.MainUIColour.WHITE.getColourValue());
            // Normal text is drawn at 70% alpha; setToRed switches to full alpha so error text
            // stands out.
            textFieldStyle.fontColor.a = .7f;
            textFieldStyle.cursor = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_TEXT_CURSOR);

            textField = new KeyboardHandledTextField("", textFieldStyle, Sandship.API().Platform().Keyboard(), KeyboardType.TEXT);
            textField.setAlignment(cursorAlign);

            // The inner listener reads completeListener at the moment of completion, so
            // setCompleteListener works whether it is called before or after the keyboard is used.
            textField.setCompleteListener(new TextCompleteListener() {
                @Override
                public void onComplete() {
                    if(completeListener != null) {
                        completeListener.onComplete();
                    }
                }
            });
            textField.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Stopping the event keeps the tap from reaching listeners on parent actors,
                    // so a tap in the field only runs onClickListener.
                    event.stop();
                    if(onClickListener != null) {
                        onClickListener.run();
                    }
                }
            });

            add(textField).padLeft(18f).padRight(18f).growX();

            // Only the name variant gets the 56-pixel edit icon to the right of the text.
            if (showEditIcon) {
                Image image = new Image(
                        BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_EDIT,
                                Palette.Opacity.OPACITY_70));
                image.setScaling(Scaling.fit);
                add(image).size(56);
            }
        }

        private void setShouldShowCurrentText(boolean showText) {
            textField.setShouldShowCurrentText(showText);
        }

        private void setToWhite() {
            // Mutates the style's colour in place; libGDX TextField reads style.fontColor when it
            // draws, so the change shows without reassigning the style.
            textFieldStyle.fontColor.set(Palette.MainUIColour.WHITE.getColourValue());
            textFieldStyle.fontColor.a = .7f;
        }

        private void setToRed() {
            textFieldStyle.fontColor.set(Palette.MainUIColour.LIGHT_RED.getColourValue());
            textFieldStyle.fontColor.a = 1f;
        }

        private void setHint(InternationalString string) {
            // The hint is written as real field text, so getText returns the hint string until it
            // is cleared; the owner's tap callback clears it.
            textField.setText(string.toString());
        }

        private void clearText() {
            textField.setText("");
        }

        private String getText() {
            return textField.getText();
        }

        private static EditWidget EDIT_NAME() {
            // The alignment values are libGDX Align bits: 12 is Align.left (8) plus Align.bottom
            // (4), and 1 in EDIT_CODE is Align.center.
            return new EditWidget(true, 12);
        }

        private static EditWidget EDIT_CODE() {
            return new EditWidget(false, 1);
        }

    }

    private static class TopWidget extends Table {
        /**
         * Built once and passed to guildButton.updateText whenever the membership state flips.
         */
        private final InternationalString viewGuild = new InternationalString(I18NKeys.USER_PROFILE_VIEW_GUILD);
        private final InternationalString findGuild = new InternationalString(I18NKeys.USER_PROFILE_FIND_GUILD);

        private final InternationalLabel notAMemberLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.USER_PROFILE_NOT_A_MEMBER);

        /**
         * Also holds the validated name that the username status handler commits to the player on
         * success.
         */
        private GuildWidgetsLibrary.EditNameContainerWidget editNameContainerWidget;
        private ButtonsLibrary.TextButton guildButton;
        /**
         * Holds whichever of viewGuildRunnable or findGuildRunnable setInGuild last picked; the
         * guild button's click listener runs it.
         */
        private Runnable guildButtonRunnable;
        private GuildWidgetsLibrary.GuildIconWidget guildIcon;
        private GuildWidgetsLibrary.GuildIconWithChangeWidget userProfilePicture;
        private InternationalLabel guildRole;
        private InternationalLabel guildName;
        private Cell userGuildInfoCell;
        private Table userGuildInfoTable;

        private final Runnable viewGuildRunnable;
        private final Runnable findGuildRunnable;

        private TopWidget() {
            userProfilePicture = GuildWidgetsLibrary.GuildIconWithChangeWidget.SIZE_128(
                    UICatalogue.Regions.Coreui.Icons.ICON_UI_DEFAULT_AVATAR_SMALL, Palette.Opacity.OPACITY_70);
            // Choosing a badge updates the avatar right away and then fires
            // PlayerBadgeChangeEvent; onDataSyncEvent later re-reads the badge from the player
            // record.
            userProfilePicture.setCompletionRunnable(new ChooseBadgePopup.CompletionRunnable() {
                @Override
                public void run(String badgeName) {
                    userProfilePicture.setIcon(PlayerAvatarMap.getInstance().getBadgeOrDefault(badgeName));

                    PlayerBadgeChangeEvent event = Sandship.API().Events().obtainFreeEvent(PlayerBadgeChangeEvent.class);
                    event.setNewBadge(badgeName);
                    Sandship.API().Events().fireEvent(event);
                }
            });
            // Gives the chooser the full map of avatar icons to pick from.
            userProfilePicture.setIcons(PlayerAvatarMap.getInstance().getIconsMapThreadUnsafe());

            // Both runnables are created once, so setInGuild only swaps a reference instead of
            // adding listeners to the button.
            viewGuildRunnable = new Runnable() {
                @Override
                public void run() {
                    Sandship.API().UIController().Dialogs().showGuildMembersPage();
                }
            };
            findGuildRunnable = new Runnable() {
                @Override
                public void run() {
                    Sandship.API().UIController().Dialogs().showGuildSearchPage();
                }
            };

            // The avatar sits to the left; the info column to its right has a preferred width of
            // 709 and both grow.
            add(userProfilePicture).grow().padRight(24f);

            Table createUserInfoTable = createUserInfoTable();
            add(createUserInfoTable).prefWidth(709f).grow();
        }

        public InternationalLabel getGuildRole() {
            return guildRole;
        }

        public InternationalLabel getGuildName() {
            return guildName;
        }

        public void setInGuild(boolean inGuild) {
            // Both branches set the same guild icon; they differ in the button's text and action
            // and in which actor fills userGuildInfoCell. Cell.setActor replaces whatever the cell
            // held before.
            if(inGuild) {
                guildIcon.setIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_GUILDS_SMALL, Palette.Opacity.OPACITY_70);
                // When inGuild is true this dereferences the guild's record for this player, so
                // that record must be loaded before membership is reported as true.
                guildRole.updateParamObject(Sandship.API().Guild().getMe().getRole(), 0);
                guildName.updateParamObject(Sandship.API().Guild().getGuildName(), 0);
                guildButtonRunnable = viewGuildRunnable;
                guildButton.updateText(viewGuild);
                userGuildInfoCell.setActor(userGuildInfoTable);
            } else {
                guildIcon.setIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_GUILDS_SMALL, Palette.Opacity.OPACITY_70);
                guildButtonRunnable = findGuildRunnable;
                guildButton.updateText(findGuild);
                // The name and role labels keep their old values after leaving a guild, but they
                // are hidden because the cell now shows notAMemberLabel, centred.
                userGuildInfoCell.setActor(notAMemberLabel).center();
            }
        }

        private Table createUserInfoTable() {
            Table table = new Table();

            // Confirming a name calls the base behaviour and then fires UsernameChangeEvent; the
            // server's answer comes back as UsernameStatusChangeEvent, handled by the outer
            // dialog.
            editNameContainerWidget = GuildWidgetsLibrary.EditNameContainerWidget.MAKE_FOR_USERNAME(new ChangeNamePopup.NameChangeRunnable() {
                @Override
                public void confirm(String username) {
                    super.confirm(username);

                    UsernameChangeEvent event = Sandship.API().Events().obtainFreeEvent(UsernameChangeEvent.class);
                    event.setUsername(username);
                    Sandship.API().Events().fireEvent(event);
                }
            });

            Table guildTable = createGuildInfoTable();

            table.add(editNameContainerWidget).growX().row();
            // An empty growing cell pushes the guild row to the bottom of the info column.
            table.add().grow().row();
            table.add(guildTable).growX();
            return table;
        }

        private Table createGuildInfoTable() {
            Table table =  new Table();

            userGuildInfoTable = new Table();

            // The parameters here are initial placeholders; setInGuild overwrites both with guild
            // API values when the player is in a guild.
            guildName = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "Guild_Name_1234");
            guildRole = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "Guild-member");

            userGuildInfoTable.add(guildName).growX();
            userGuildInfoTable.row();
            userGuildInfoTable.add(guildRole).growX();

            notAMemberLabel.setAlignment(Align.center);
            // Keeps the label's RGB and lowers only its alpha to 0.7, matching the dimmed text
            // elsewhere.
            notAMemberLabel.setColor(notAMemberLabel.getColor().r, notAMemberLabel.getColor().g,
                    notAMemberLabel.getColor().b, .7f);

            guildButton = ButtonsLibrary.TextButton.DARK_BLUE_DIALOG(I18NKeys.TEXT_VALUE, "");
            guildButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // Runs whichever action setInGuild last selected: the members page when in a
                    // guild, the search page otherwise.
                    guildButtonRunnable.run();
                }
            });

            guildIcon = GuildWidgetsLibrary.GuildIconWidget.SIZE_64(UICatalogue.Regions.Coreui.Icons.ICON_UI_GUILDS_SMALL, Palette.Opacity.OPACITY_70);

            table.add(guildIcon).padBottom(6f);
            // The empty cell is kept in userGuildInfoCell so setInGuild can later put either the
            // guild details or the not-a-member label into it.
            userGuildInfoCell = table.add().grow().padLeft(23f).padBottom(6);
            table.add(guildButton).size(262, 84).padLeft(20);
            return table;
        }

        private void onDataSyncEvent() {
            // Unknown or missing badges fall back to the map's default avatar through
            // getBadgeOrDefault.
            userProfilePicture.setIcon(PlayerAvatarMap.getInstance().getBadgeOrDefault(Sandship.API().Player().getBadge()));

            editNameContainerWidget.updateNameLabel(Sandship.API().Player().getUsername());
            // The validated name is also set to the current username, so a later successful status
            // change commits a known value.
            editNameContainerWidget.setValidatedName(Sandship.API().Player().getUsername());
        }

        private static TopWidget MAKE() {
            return new TopWidget();
        }
    }

    /**
     * The code row runs a small set of views. A tap clears the field and resets it; completing
     * non-empty text enables the button; pressing it shows the wait view and sends the code;
     * failure events then choose an error view that re-enables the button.
     */
    private static class BottomWidget extends Table {
        private InternationalLabel titleLabel;
        private EditWidget codeEditWidget;
        private ButtonsLibrary.TextButton textButton;
        private InternationalString hint, titleRedeemCode, titleAlreadyActivated, titlePleaseWait, titleWrongCode;
        private InternationalString buttonRedeem, buttonTryAgain;

        private BottomWidget() {
            titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--title--");
            titleLabel.setAlignment(Align.bottom);


            codeEditWidget = EditWidget.EDIT_CODE();
            codeEditWidget.setCompleteListener(new TextCompleteListener() {
                @Override
                public void onComplete() {
                    // Completing with an empty field goes back to the plain redeem view without
                    // the hint and keeps the button disabled.
                    if(codeEditWidget.getText().equals("")) {
                        //reset
                        resetView(false);
                    } else {
                        //enable button
                        textButton.enable();
                    }
                }
            });
            codeEditWidget.setOnClickListener(new Runnable() {
                @Override
                public void run() {
                    // Any tap wipes the field, including the hint, an earlier code or an error
                    // entry, so each attempt starts from an empty field.
                    codeEditWidget.clearText();
                    resetView(false);
                }
            });

            textButton = ButtonsLibrary.TextButton.DARK_BLUE_DIALOG(I18NKeys.TEXT_VALUE, "");
            textButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // The wait view disables the button before the request is sent, so it can't be
                    // pressed again until a failure view re-enables it.
                    setToWaitView();

                    Sandship.API().Campaign().redeemCampaignCode(codeEditWidget.getText());
                }
            });

            add(titleLabel).colspan(2).growX().padBottom(27f);
            row();
            add(codeEditWidget).grow();
            add(textButton).padLeft(27f).size(223, 84);

            hint = new InternationalString(I18NKeys.REDEEM_INSERT_PROMO_CODE);
            titleRedeemCode = new InternationalString(I18NKeys.REDEEM_USE_PROMO_CODE);
            titleAlreadyActivated = new InternationalString(I18NKeys.REDEEM_ALREADY_ACTIVATED);
            titlePleaseWait = new InternationalString(I18NKeys.REDEEM_PLEASE_WAIT);
            titleWrongCode = new InternationalString(I18NKeys.REDEEM_WRONG_CODE);

            buttonRedeem = new InternationalString(I18NKeys.REDEEM);
            buttonTryAgain = new InternationalString(I18NKeys.REDEEM_TRY_AGAIN);
        }

        private void setView(boolean showHint, boolean isError,
                             InternationalString title, InternationalString buttonText, boolean enable) {
            // The title is parameter 0 of the TEXT_VALUE label, the same pattern used by the guild
            // labels.
            titleLabel.updateParamObject(title, 0);

            // The field text is replaced only when showHint is true; otherwise whatever the user
            // typed stays in the field.
            if(showHint) {
                codeEditWidget.setHint(hint);
                codeEditWidget.setShouldShowCurrentText(false);
            }

            // Error views turn both the title and the field text red; other views restore white at
            // 70% text alpha.
            if(isError){
                titleLabel.setFontColor(Palette.MainUIColour.LIGHT_RED);
                codeEditWidget.setToRed();
            } else {
                titleLabel.setFontColor(Palette.MainUIColour.WHITE);
                codeEditWidget.setToWhite();
            }

            textButton.updateText(buttonText);
            if(enable) {
                textButton.enable();
            } else {
                textButton.disable();
            }
        }

        private void onCodeApplyFailed(CampaignStatus campaignStatus) {
            // Statuses other than the three listed cases change nothing, so the wait view and its
            // disabled button stay on screen.
            switch (campaignStatus) {
                case CAMPAIGN_ALREADY_REDEEMED:
                case CODE_ALREADY_USED:
                {
                    setToOldCodeView();
                    break;
                }
                case CODE_NOT_EXIST:
                {
                    setToWrongCodeView();
                    break;
                }
            }
        }

        private void resetView(boolean showHint) {
            // Reset view: white "use promo code" title, "redeem" label, button disabled.
            setView(showHint, false, titleRedeemCode, buttonRedeem, false);
        }

        private void setToOldCodeView() {
            // Used for both already-redeemed statuses: red title, "try again" button enabled.
            setView(false, true, titleAlreadyActivated, buttonTryAgain, true);
        }

        private void setToWaitView() {
            // Keeps the "redeem" button label but disables it while the request is pending.
            setView(false, false, titlePleaseWait, buttonRedeem, false);
        }

        private void setToWrongCodeView() {
            // Same as the old-code view except for the title, which reports a code that doesn't
            // exist.
            setView(false, true, titleWrongCode, buttonTryAgain, true);
        }

        private static BottomWidget MAKE() {
            return new BottomWidget();
        }
    }
}
