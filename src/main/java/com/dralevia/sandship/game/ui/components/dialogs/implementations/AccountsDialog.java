/*
 * Builds the account pop-up with three stacked sections: a profile table showing the user id and
 * the identifiers of linked sign-in providers, a grid of link/unlink checkbox buttons for the
 * enabled providers, and a switch-account button. The constructor builds the layout once.
 * updateDynamicWidgets rebuilds the profile rows and syncs the checkboxes with the account
 * manager. It runs before each show and after each successful link or unlink. Link toggles call
 * the account manager asynchronously and set the checkbox in the callbacks. Switching account sets
 * the game state to OUTSIDE, resets HttpDispatch, then chains sign-out, sign-in and a reload of
 * the current user.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.platform.TextCallback;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.accounts.AuthProvider;
import com.dralevia.sandship.runtime.accounts.FirebaseUserWrapper;
import com.dralevia.sandship.runtime.accounts.LinkAccountCallback;
import com.dralevia.sandship.runtime.accounts.SignInCallback;
import com.dralevia.sandship.runtime.accounts.SignOutCallback;
import com.dralevia.sandship.runtime.accounts.UnauthenticatedAccountManager;
import com.dralevia.sandship.runtime.accounts.UnlinkAccountCallback;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.error.GameErrorEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class AccountsDialog extends PopUpDialog {


    private static final Logger logger = LoggerFactory.getLogger(AccountsDialog.class);
    /**
     * Value label whose parameter slot 0 is overwritten with the current user's UID on each
     * update.
     */
    private InternationalLabel userID;
    /**
     * Filled only for providers that were possible and enabled when the dialog was built, so
     * lookups for other providers return null and must be skipped.
     */
    private ObjectMap<AuthProvider, ButtonsLibrary.TextWithCheckBoxButton> providerWidgetMap = new ObjectMap<>();

    /**
     * Filled for every AuthProvider value in the constructor, so get() here and in the
     * display-value map finds an entry for any provider.
     */
    private ObjectMap<AuthProvider, InternationalLabel> authProviderLabels = new ObjectMap<>();
    private ObjectMap<AuthProvider, InternationalLabel> authProviderDisplayValues = new ObjectMap<>();

    /**
     * Kept as a field because updateDynamicWidgets clears and refills its rows each time.
     */
    private final Table userDetailsTable;
    private InternationalLabel userIDLabel;

    public AccountsDialog() {
        // Starts from an empty content table; the defaults set next apply to every cell added
        // afterwards in this constructor.
        content.clearChildren();
        content.pad(20);
        content.defaults().left().top().pad(10);

        // One label/value pair is made per AuthProvider value, including disabled ones, so
        // updateDynamicWidgets can reuse them instead of creating labels on each refresh.
        for(AuthProvider provider: AuthProvider.values()) {
            InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, provider.getKey());
            label.setAlignment(Align.left);
            authProviderLabels.put(provider, label);
            // The text parameter at slot 0 is replaced by the provider identifier in
            // updateDynamicWidgets before the row is shown.
            InternationalLabel value = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "Sample Person");
            value.setAlignment(Align.right);
            authProviderDisplayValues.put(provider, value);
        }



        Label userProfileLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.USER_PROFILE);
        userProfileLabel.setAlignment(Align.left);
        content.add(userProfileLabel);
        content.row();

        userDetailsTable = new Table();
        userDetailsTable.defaults().pad(10);
        userDetailsTable.left();
        userDetailsTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

        content.add(userDetailsTable).growX();

        // Adds only the user id row; the provider rows are appended later by updateDynamicWidgets.
        createUserDetailsTable(userDetailsTable);

        content.row();


        Label linkDetailsLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.LINK_DETAILS);
        linkDetailsLabel.setAlignment(Align.left);
        content.add(linkDetailsLabel);
        content.row();

        Table linkDetailsTable = new Table();
        linkDetailsTable.defaults().pad(10);
        linkDetailsTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
        // The set of link buttons is fixed here from the providers the account manager reports at
        // construction time.
        createLinkDetailsTable(linkDetailsTable);

        content.add(linkDetailsTable).grow();
        content.row();



        Label switchAccountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.SWITCH_ACCOUNT);
        switchAccountLabel.setAlignment(Align.left);
        content.add(switchAccountLabel);
        content.row();

        Table switchAccountTable = new Table();
        switchAccountTable.defaults().pad(10);
        switchAccountTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
        Actor switchAccountButton = ButtonsLibrary.TextButton.BLUE(I18NKeys.SWITCH_ACCOUNT);
        switchAccountButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // An unauthenticated manager switches by asking for a user id as text; any other
                // manager signs out and back in through its own sign-in flow.
                if(Sandship.API().AccountManager() instanceof UnauthenticatedAccountManager) {
                    Sandship.API().Platform().PlatformUtils().getTextInput(new TextCallback() {
                        @Override
                        public void onTextCallback(String text) {
                            // Null or empty input leaves the account and the game state unchanged.
                            if(text == null || text.isEmpty()) return;

                            // postRunnable runs the switch on the libGDX application thread on a
                            // later frame, whatever thread delivered the text.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    Sandship.API().Game().checkAndChangeGameState(GameState.OUTSIDE, true);
                                    ((UnauthenticatedAccountManager) Sandship.API().AccountManager()).setUserID(text);
                                    // HttpDispatch is reset before sign-out in all three switch
                                    // paths.
                                    HttpDispatch.getInstance().clearAndSetToWaiting();
                                    // Sign-in starts only from onSignedOut and the reload only
                                    // from onSignedIn, so the order is fixed; if a callback never
                                    // fires, the later steps never run.
                                    Sandship.API().AccountManager().startSignOut(new SignOutCallback() {
                                        @Override
                                        public void onSignedOut() {
                                            Sandship.API().AccountManager().startSignIn(new SignInCallback() {
                                                @Override
                                                public void onSignedIn() {
                                                    Sandship.reloadCurrentUser();
                                                }
                                            });

                                        }
                                    });
                                }
                            });
                        }

                        // Cancelling the text input does nothing.
                        @Override
                        public void cancelled() {

                        }
                    }, "Account switch", "Select user id to change");
                }
                else {
                    // In this branch the game state becomes OUTSIDE before the anonymous check, so
                    // it has already changed even if the user then declines the confirmation.
                    Sandship.API().Game().checkAndChangeGameState(GameState.OUTSIDE, true);
                    if(Sandship.API().AccountManager().isCompletelyAnonymous()) {
                        logger.warn("Signing out of anon account, this should have a warning dialog");
                        // The first Runnable runs on confirm and performs the sign-out/sign-in
                        // cycle; the second, run on decline, is empty.
                        Sandship.API().UIController().Dialogs().showConfirmAnonymousAccountDeleteDialog(new Runnable() {
                            @Override
                            public void run() {
                                HttpDispatch.getInstance().clearAndSetToWaiting();
                                Sandship.API().AccountManager().startSignOut(new SignOutCallback() {
                                    @Override
                                    public void onSignedOut() {
                                        Sandship.API().AccountManager().startSignIn(new SignInCallback() {
                                            @Override
                                            public void onSignedIn() {
                                                Sandship.reloadCurrentUser();
                                            }
                                        });

                                    }
                                });
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                    else {
                        // An account that is not completely anonymous switches straight away, with
                        // no confirmation step.
                        HttpDispatch.getInstance().clearAndSetToWaiting();
                        Sandship.API().AccountManager().startSignOut(new SignOutCallback() {
                            @Override
                            public void onSignedOut() {
                                Sandship.API().AccountManager().startSignIn(new SignInCallback() {
                                    @Override
                                    public void onSignedIn() {
                                        Sandship.reloadCurrentUser();
                                    }
                                });

                            }
                        });
                    }

                }
            }
        });
        switchAccountTable.add(switchAccountButton).growX();

        content.add(switchAccountTable).grow();
        content.row();

    }

    /**
     * The user id row is three cells: label, a growing empty spacer, and value, which pushes the
     * value to the right edge. The same layout is rebuilt in updateDynamicWidgets.
     */
    private void createUserDetailsTable(Table table) {
        this.userIDLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.USER_ID);
        userIDLabel.setAlignment(Align.left);
        // Starts with an empty parameter until updateDynamicWidgets finds a current user.
        this.userID = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
        userID.setAlignment(Align.right);

        table.add(this.userIDLabel).left();
        table.add().growX();
        table.add(this.userID).right();


        table.row();

    }

    private void createLinkDetailsTable(Table table) {
        // Counts only enabled providers, so a row break after every second button gives two
        // columns; with three enabled providers the table holds a row of two, then a row of one.
        int cnt = 0;
        for(final AuthProvider possibleProvider: Sandship.API().AccountManager().getPossibleProviders()) {
            if(!possibleProvider.isEnabled()) continue;
            cnt++;
            final ButtonsLibrary.TextWithCheckBoxButton authProviderButton = ButtonsLibrary.TextWithCheckBoxButton.MAKE(possibleProvider.getKey());
            authProviderButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    logger.info("UI link/unlink  : " + possibleProvider);
                    // The link state is read from the account manager at click time rather than
                    // from the checkbox, so the action follows the real state even if the box has
                    // drifted.
                    final boolean currentlyLinked = Sandship.API().AccountManager().isLinkedToAuthProvider(possibleProvider);

                    if(currentlyLinked) {
                        logger.info("Currently linked, so unlinking");

                        // unlink
                        Sandship.API().AccountManager().unlinkFromProvider(possibleProvider, new UnlinkAccountCallback() {
                            @Override
                            public void onSuccess() {
                                // The checkbox changes only when the manager reports a result,
                                // then the profile rows are rebuilt to drop this provider's
                                // identifier.
                                authProviderButton.setChecked(false);
                                updateDynamicWidgets();
                                logger.info("Unlinked from provider: " + possibleProvider);

                            }

                            @Override
                            public void onFailure(String reason) {
                                // The unlink did not happen, so the box is checked.
                                authProviderButton.setChecked(true);

                                logger.warn("Failed to unlink from provider: " + possibleProvider);
                                // A failed unlink or link shows an error toast marked as not
                                // requiring a restart, with the manager's reason as the message.
                                GameErrorEvent gameErrorEvent = new GameErrorEvent();
                                gameErrorEvent.set(GameErrorEvent.GameErrorType.ACCOUNT_LINK_FAILURE, reason, "");
                                gameErrorEvent.setRestartRequired(false);
                                Sandship.API().Platform().PlatformUtils().showErrorToast(gameErrorEvent);
                            }
                        });
                    }
                    else {

                        logger.info("Currently unlinked, so linking");
                        // link
                        Sandship.API().AccountManager().linkToProvider(possibleProvider, new LinkAccountCallback() {
                            @Override
                            public void onSuccess() {
                                // After linking, updateDynamicWidgets adds this provider's
                                // identifier row and resyncs every checkbox.
                                authProviderButton.setChecked(true);
                                logger.info("Linked to provider: " + possibleProvider);
                                updateDynamicWidgets();

                            }

                            @Override
                            public void onFailure(String reason) {
                                // The link did not happen, so the box is unchecked.
                                authProviderButton.setChecked(false);

                                logger.warn("Failure to link to provider: " + possibleProvider + " message: " + reason);
                                GameErrorEvent gameErrorEvent = new GameErrorEvent();
                                gameErrorEvent.set(GameErrorEvent.GameErrorType.ACCOUNT_LINK_FAILURE, reason, "");
                                gameErrorEvent.setRestartRequired(false);
                                Sandship.API().Platform().PlatformUtils().showErrorToast(gameErrorEvent);
                            }
                        });
                    }
                }
            });
            // With programmatic change events off, the setChecked calls from callbacks and updates
            // do not raise change events.
            authProviderButton.setProgrammaticChangeEvents(false);
            providerWidgetMap.put(possibleProvider, authProviderButton);
            // width(0) with growX makes the cells share the row width equally, whatever the length
            // of each provider's text.
            table.add(authProviderButton).width(0).growX();

            if(cnt % 2 == 0) {
                table.row();
            }

        }
    }

    /**
     * Refreshes before the superclass shows the dialog, so the first frame already shows the
     * current user and link state.
     */
    @Override
    public void beginShow(DialogSystem dialogSystem, WidgetGroup root) {

        updateDynamicWidgets();

        super.beginShow(dialogSystem, root);
    }

    private void updateDynamicWidgets() {
        FirebaseUserWrapper currentUser = Sandship.API().AccountManager().getCurrentUser();
        // With no current user the UID label keeps its previous text, which is empty the first
        // time.
        if(currentUser != null) {
            userID.updateParamObject(currentUser.getUID(), 0);
        }


        // Clearing and re-adding the id row removes rows for providers that are no longer linked.
        userDetailsTable.clearChildren();
        userDetailsTable.add(this.userIDLabel).left();
        userDetailsTable.add().growX();
        userDetailsTable.add(this.userID).right();
        userDetailsTable.row();
        for(AuthProvider linkedProvider: Sandship.API().AccountManager().getLinkedProviders()) {
            if(!linkedProvider.isEnabled()) continue;
            // The FIREBASE provider never gets its own row, even when it is linked.
            if(linkedProvider == AuthProvider.FIREBASE) continue;
            InternationalLabel label = authProviderLabels.get(linkedProvider);
            InternationalLabel value = authProviderDisplayValues.get(linkedProvider);

            // The identifier is fetched fresh on every refresh and written into the reused value
            // label.
            String identifier = Sandship.API().AccountManager().getIdentifierForProvider(linkedProvider);
            logger.info("Identifier: " + identifier +" for provider: " + linkedProvider);
            // real value
            value.updateParamObject(identifier, 0);

            userDetailsTable.add(label).left();
            userDetailsTable.add().growX();
            userDetailsTable.add(value).right();

            userDetailsTable.row();
        }



        // Resyncs every existing checkbox with the manager's link state, which also corrects boxes
        // left in a stale state.
        for(AuthProvider authProvider: Sandship.API().AccountManager().getPossibleProviders()) {
            ButtonsLibrary.TextWithCheckBoxButton buttonToUpdate = providerWidgetMap.get(authProvider);
            // disabled providers have no button
            if(buttonToUpdate == null) continue;
            buttonToUpdate.setChecked(Sandship.API().AccountManager().isLinkedToAuthProvider(authProvider));
        }
    }

    /**
     * Left empty, so clicks outside the dialog are ignored here.
     */
    @Override
    protected void onOutOfBoundsClicked() {

    }

    /**
     * Empty because the whole layout is built in the constructor.
     */
    @Override
    protected void build() {

    }

    @Override
    public void beginHide() {
        super.beginHide();
    }

    @Override
    protected float getWidthPercent() {
        // Converts a fixed 850-pixel width into a fraction of the stage width; on a stage 1700
        // wide this returns 0.5.
        return 850f / Sandship.API().UIController().UserInterface().getStage().getWidth();

    }

    @Override
    protected float getHeightPercent() {
        // Same conversion for a fixed height of 874 pixels; on a stage 1748 high this returns 0.5.
        return 874f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.ACCOUNT;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }
}
