/*
 * Builds the settings pop-up, which has two translucent boxes of rows and a footer with the player
 * ID and build version. The first box holds language, sound, music and notifications; the second
 * holds profile, account link, Discord, graphics, help and about. Each switch is a ToggleButton
 * subclass whose on/off state swaps its labels or icon and its frame and up drawables. Widgets are
 * created once in the constructor. Each beginShow then reloads their state from TinyData, the
 * player, platform messaging and the account manager, and build fills the player ID. Listeners
 * write changes back, saving TinyData for audio, or open other popups through the dialogs
 * controller, and beginHide unchecks the HUD settings button.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.tinydata.TinyDataContainer;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;
import com.dralevia.sandship.runtime.utilities.UrlUtils;

public class SettingsDialog extends PopUpDialog {


    private ButtonsLibrary.TextButton aboutButton;
    /**
     * Shown as on while the account manager reports the user is not completely anonymous; it uses
     * different keys for its on and off text.
     */
    private TextToggleButton accountButton;
    private IconToggleButton musicToggle;
    private ButtonsLibrary.TextButton graphicsButton;
    private TextToggleButton languageButton;
    private TextToggleButton notificationsButton;
    private InternationalLabel playerIdLabel;
    private TextToggleButton profileButton;
    private IconToggleButton soundToggle;

    public TextToggleButton getLanguageButton () {
        return languageButton;
    }

    public TextToggleButton getAccountButton () {
        return accountButton;
    }

    public IconToggleButton getSoundToggle () {
        return soundToggle;
    }

    public IconToggleButton getMusicToggle () {
        return musicToggle;
    }

    public TextToggleButton getNotificationsButton () {
        return notificationsButton;
    }

    public TextToggleButton getProfileButton () {
        return profileButton;
    }

    public ButtonsLibrary.TextButton getGraphicsButton () {
        return graphicsButton;
    }

    public ButtonsLibrary.TextButton getAboutButton () {
        return aboutButton;
    }

    /**
     * Assigns every button field through buildFirstPart and buildSecondPart, so the fields are set
     * before beginShow calls setInitialData. The boxes are stacked with a 14 px gap, 35 px side
     * margins and a fixed 56 px footer inside the inherited content table.
     */
    public SettingsDialog () {

        Table topTable = new Table();

        Table firstPart = makeInnerBox();
        Table secondPart = makeInnerBox();

        buildFirstPart(firstPart);
        buildSecondPart(secondPart);

        topTable.add(firstPart).growX().row();
        topTable.add(secondPart).growX().padTop(14f).row();

        content.add(topTable).padLeft(35).padRight(35).padTop(18).growX().row();


        Table bottomTable = makeBottom();

        content.add(bottomTable).padLeft(35).padRight(35).growX().expandX().height(56f);

    }

    /**
     * Changes only the on-label's parameter. The language button is made with one key for both
     * states and is never switched here, so its on-label stays the visible one.
     */
    public void setLanguageButtonText (InternationalString string) {
        languageButton.setText(string);
    }

    /**
     * Runs on each show so the switches reflect changes made while the dialog was hidden. The
     * stored flags mean "off", so each is negated before it is applied.
     */
    private void setInitialData () {
        languageButton.setText(Sandship.API().Internationalization().getCurrentLanguage().getInternationalString());
        soundToggle.setIsOn(!TinyDataContainer.instance().getTinyData().isSoundsOff());
        musicToggle.setIsOn(!TinyDataContainer.instance().getTinyData().isMusicOff());

        boolean notificationsDisabled = Sandship.API().Player().isNotificationsDisabled();
        boolean areNativeNotificationsDisabled = Sandship.API().Platform().Messaging().areNativeNotificationsDisabled();
        // Notifications show as on only when both the game-level flag and the OS-level state are
        // enabled; if the player allowed them but the OS denies them, the button shows off.
        notificationsButton.setIsOn(!notificationsDisabled && !areNativeNotificationsDisabled);

        boolean isCompletelyAnonymous = Sandship.API().AccountManager().isCompletelyAnonymous();
        accountButton.setIsOn(!isCompletelyAnonymous);
    }

    private void buildFirstPart (Table firstPart) {
        // TEXT_VALUE as both keys makes the button text a parameter, which setInitialData and
        // setLanguageButtonText fill with the current language name.
        languageButton = makeDefaultRow(I18NKeys.SETTINGS_LANGUAGE, I18NKeys.TEXT_VALUE, firstPart);

        languageButton.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                Sandship.API().UIController().Dialogs().showLanguagesPopup();
            }
        });

        soundToggle = IconToggleButton.MAKE(UICatalogue.Regions.Coreui.Icons.ICON_UI_SOUND_ON, UICatalogue.Regions.Coreui.Icons.ICON_UI_SOUND_OFF);
        musicToggle = IconToggleButton.MAKE(UICatalogue.Regions.Coreui.Icons.ICON_UI_MUSIC_ON, UICatalogue.Regions.Coreui.Icons.ICON_UI_MUSIC_OFF);

        // Flips the visual state first and then reads it back, so isOn is the new state. For
        // example, going from on to off gives setIsOn(false), soundsOff = true and
        // setSfxMute(true), followed by a save of TinyData.
        soundToggle.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                soundToggle.setIsOn(!soundToggle.isOn());
                boolean isOn = soundToggle.isOn();
                TinyDataContainer.instance().getTinyData().setSoundsOff(!isOn);
                Sandship.API().Audio().setSfxMute(!isOn);
                TinyDataContainer.instance().save();
            }
        });

        // Same pattern as the sound switch, for music: the new state is negated into musicOff,
        // persisted, and applied as the music mute.
        musicToggle.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                musicToggle.setIsOn(!musicToggle.isOn());
                boolean isOn = musicToggle.isOn();
                TinyDataContainer.instance().getTinyData().setMusicOff(!isOn);
                TinyDataContainer.instance().save();
                Sandship.API().Audio().setMusicMute(!isOn);
            }
        });

        notificationsButton = TextToggleButton.MAKE(I18NKeys.SETTINGS_NOTIFICATIONS_ON, I18NKeys.SETTINGS_NOTIFICATIONS_OFF);

        // When the OS has notifications disabled, the button is left unchanged here and is set on,
        // together with the game flag, only inside the callback passed to
        // requestPermissionsForNotifications. Otherwise the game-level flag and the button are
        // flipped together.
        notificationsButton.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                if (Sandship.API().Platform().Messaging().areNativeNotificationsDisabled()) {
                    Sandship.API().Platform().Messaging().requestPermissionsForNotifications(new Runnable() {
                        @Override
                        public void run () {
                            notificationsButton.setIsOn(true);
                            Sandship.API().Platform().Messaging().setNotificationsDisabled(false);
                        }
                    });
                } else {
                    if (notificationsButton.isOn()) {
                        Sandship.API().Platform().Messaging().setNotificationsDisabled(true);
                        notificationsButton.setIsOn(false);
                    } else {
                        Sandship.API().Platform().Messaging().setNotificationsDisabled(false);
                        notificationsButton.setIsOn(true);
                    }
                }
            }
        });

        // Music expands to the left of the spare width, which pushes the 330 x 92 notifications
        // button to the right edge, 66 px after the sound icon.
        Table toggles = new Table();
        toggles.add(soundToggle);
        toggles.add(musicToggle).padLeft(66f).left().expandX();
        toggles.add(notificationsButton).width(330f).height(92f);

        firstPart.add(toggles).padLeft(24f).padRight(34f).padTop(28f).expandX().height(92f).growX().row();
        // Empty 28 px row that gives the box the same bottom gap as the 28 px top padding of its
        // rows.
        firstPart.add().height(28);
    }

    private void buildSecondPart (Table secondPart) {
        profileButton = makeDefaultRow(I18NKeys.USER_PROFILE, I18NKeys.EDIT, secondPart);
        profileButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                Sandship.API().UIController().Dialogs().showUserProfileDialog();
            }
        });
        // Unlike the profile, language and graphics listeners, this one hides the current popup
        // before opening the accounts dialog.
        accountButton = makeDefaultRow(I18NKeys.SETTINGS_LINK, I18NKeys.SETTINGS_CONNECTED, I18NKeys.SETTINGS_CONNECTED_NOT, secondPart);
        accountButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
                Sandship.API().UIController().Dialogs().showAccountsDialog();
            }
        });

        // Calls the ClickListener's own clicked before leaving for Discord through UrlUtils.
        Actor discordImage = ButtonsLibrary.DiscordButton.MAKE();
        discordImage.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                UrlUtils.goToDiscord();
            }
        });


        Table layoutTable = new Table();
        // Every cell gets 33 px padding on all sides, but the explicit padTop(28) on each cell
        // replaces the top value.
        layoutTable.defaults().pad(33);
        layoutTable.add(discordImage).width(330f).height(92f).padTop(28f);

        graphicsButton = ButtonsLibrary.TextButton.DARK_BLUE_R_20(I18NKeys.GRAPHICS, BaseLabel.FontStyle.NEW_SIZE_34_BOLD);
        graphicsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Sandship.API().UIController().Dialogs().showGraphicsSettingsPopup();
            }
        });
        layoutTable.add(graphicsButton).width(250f).height(92f).padTop(28f);


        secondPart.add(layoutTable).growX();
        secondPart.row();

        ButtonsLibrary.TextButton helpButton = ButtonsLibrary.TextButton.DARK_BLUE_R_20(I18NKeys.HELP, BaseLabel.FontStyle.NEW_SIZE_34_BOLD);
        helpButton.addListener(new ClickListener(){
            @Override
            public void clicked (InputEvent event, float x, float y) {
                Sandship.API().Platform().Support().show();
            }
        });

        // Ties an alert notification badge to the help button under helpParent. It is placed at
        // relative (1, 0.9) and is not kept in a field.
        NotificationAttachmentImplementations.AlertNotificationAttachment attachment = new NotificationAttachmentImplementations.AlertNotificationAttachment(helpButton, NotificationAttachmentImplementations.helpParent);
        attachment.setPositionRelative(1, 0.9f);

        aboutButton = ButtonsLibrary.TextButton.DARK_BLUE_R_20(I18NKeys.ABOUT, BaseLabel.FontStyle.NEW_SIZE_34_BOLD);
        aboutButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Sandship.API().UIController().Dialogs().showAboutPopup();
            }
        });

        Table helpTl = new Table();
        helpTl.add(helpButton).width(284f).height(92f).expandX().center();
        helpTl.add(aboutButton).width(284f).height(92f).expandX().center();

        secondPart.add(helpTl).padTop(28f).expandX().growX().row();
        secondPart.add().height(28);
    }

    /**
     * Passes onKey as both the on and off key, so the row reads the same in both states.
     */
    private TextToggleButton makeDefaultRow (I18NKeys textKey, I18NKeys onKey, Table innerBox) {
        return makeDefaultRow(textKey, onKey, onKey, innerBox);
    }

    /**
     * Adds one row to innerBox, with a wrapping, left-aligned label fixed at 321 px on the left
     * and a 330 x 92 toggle on the right. It returns the toggle so the caller can attach a
     * listener and keep it in a field. A TEXT_VALUE key gets the "text" parameter so the label can
     * be filled later.
     */
    private TextToggleButton makeDefaultRow (I18NKeys textKey, I18NKeys onKey, I18NKeys offKey ,Table innerBox) {
        InternationalLabel label;
        if (textKey == I18NKeys.TEXT_VALUE) {
            label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, textKey, "text");
        } else {
            label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, textKey);
        }
        label.setAlignment(Align.left);
        label.setWrap(true);
        TextToggleButton textToggleButton = TextToggleButton.MAKE(onKey, offKey);

        Table component = new Table();
        component.add(label).maxWidth(321).width(321).center().left().expandX();
        component.add(textToggleButton).width(330f).height(92f).right();

        innerBox.add(component).padLeft(24f).padRight(34f).padTop(28f).expandX().height(92f).growX().row();

        return textToggleButton;
    }

    /**
     * Each box gets a black rounded background at 30% opacity behind its rows.
     */
    private Table makeInnerBox () {
        Table innerBox = new Table();

        innerBox.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

        return innerBox;
    }

    /**
     * Footer with the player ID over the version. Debug builds append branch and commit, each
     * separated by a space. playerIdLabel starts with the "text" parameter until build replaces
     * it.
     */
    private Table makeBottom () {
        Table bottomTable = new Table();

        String version = SANDSHIP_BUILD.getVersion();
        // debug builds also show the branch and commit
        String versionText = SANDSHIP_BUILD.isDebugMode()
                ? SANDSHIP_BUILD.getVersion() + " " + SANDSHIP_BUILD.getBranch() + " " + SANDSHIP_BUILD.getCommit()
                : version;

        playerIdLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "text");
        InternationalLabel versionLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, versionText);
        versionLabel.setAlignment(Align.right);

        bottomTable.add(playerIdLabel).center().expandX().row();
        bottomTable.add(versionLabel).center().expandX();

        return bottomTable;
    }

    public boolean isNotificationButtonOn () {
        return notificationsButton.isOn();
    }

    /**
     * Shows one of two stacked labels, dark blue with a light-blue frame when on and red with a
     * faint white frame when off.
     */
    public static class TextToggleButton extends ToggleButton {
        private InternationalLabel onLabel;
        private InternationalLabel offLabel;

        /**
         * Instances come from MAKE, because setIsOn reads the labels, which exist only after
         * makeContent. The ToggleButton constructor calls the buildBackground and buildFrames
         * overrides before this class is set up, so they assign only inherited fields.
         */
        TextToggleButton () {

        }

        /**
         * Both labels share one Stack cell. The off-label starts hidden to match ToggleButton's
         * initial isOn of true.
         */
        void makeContent (I18NKeys onKey, I18NKeys offKey) {
            if (onKey == I18NKeys.TEXT_VALUE) {
                onLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, onKey, "text");
            } else {
                onLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, onKey);
            }
            if (offKey == I18NKeys.TEXT_VALUE) {
                offLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, offKey, "text");
            } else {
                offLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, offKey);
            }

            onLabel.setAlignment(Align.center);
            offLabel.setAlignment(Align.center);
            onLabel.wrapIfPossible();
            offLabel.wrapIfPossible();

            Stack stack = new Stack();
            stack.add(onLabel);
            stack.add(offLabel);
            offLabel.setVisible(false);
            contentTable.add(stack).expandX().growX().center();
        }

        /**
         * The base call swaps the drawables first, and then exactly one of the two labels is made
         * visible.
         */
        @Override
        protected void setIsOn (boolean isOn) {
            super.setIsOn(isOn);

            if (isOn) {
                onLabel.setVisible(true);
                offLabel.setVisible(false);
            } else {
                onLabel.setVisible(false);
                offLabel.setVisible(true);
            }
        }

        @Override
        protected void buildFrames () {
            frame = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_100, Palette.MainUIColour.LIGHT_BLUE);

            lightFrame = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_30, Palette.MainUIColour.WHITE);
        }

        @Override
        protected void buildBackground () {
            background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_BLUE);

            checkedDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_100, Palette.MainUIColour.RED);
        }

        public static TextToggleButton MAKE (I18NKeys onKey, I18NKeys offKey) {
            TextToggleButton textToggleButton = new TextToggleButton();

            textToggleButton.makeContent(onKey, offKey);

            return textToggleButton;
        }

        /**
         * Replaces parameter 0 of the on-label only, so it matters for buttons built with
         * TEXT_VALUE.
         */
        public void setText (InternationalString string) {
            onLabel.updateParamObject(string, 0);
        }
    }

    /**
     * Swaps between two icons taken at 60% opacity inside a 92 x 92 button, keeping the base
     * class's white frames and red off background.
     */
    public static class IconToggleButton extends ToggleButton {
        private  Drawable iconOn;
        private  Drawable iconOff;
        private Image icon;


        /**
         * Instances come from MAKE, because setIsOn sets the icon, which is created only in
         * makeContent.
         */
        IconToggleButton () {
        }

        @Override
        protected void setIsOn (boolean isOn) {
            super.setIsOn(isOn);

            if (isOn) {
                icon.setDrawable(iconOn);
            } else {
                icon.setDrawable(iconOff);
            }
        }

        void makeContent (UIResourceDescriptor onIcon, UIResourceDescriptor offIcon) {
            iconOn = BaseComponentProvider.obtainIcon(onIcon, Palette.Opacity.OPACITY_60);
            iconOff = BaseComponentProvider.obtainIcon(offIcon, Palette.Opacity.OPACITY_60);

            // Starts on the on-icon to match the initial isOn of true.
            icon = new Image(iconOn);


            contentTable.add(icon).grow();

            setSize(92f, 92f);
        }

        public static IconToggleButton MAKE (UIResourceDescriptor onIcon, UIResourceDescriptor offIcon) {
            IconToggleButton iconToggleButton = new IconToggleButton();

            iconToggleButton.makeContent(onIcon, offIcon);

            return iconToggleButton;
        }
    }

    /**
     * Base switch that keeps the on/off flag, swaps the up drawable and the frame image, and
     * animates the press. A new ButtonStyle is made per button, so changing getStyle().up affects
     * no other button.
     */
    static abstract class ToggleButton extends Button {

        protected Drawable background;
        protected Drawable frame;
        protected Drawable lightFrame;
        protected Drawable checkedDrawable;
        /**
         * Starts true and changes only through setIsOn. Clicks do not toggle it, so each listener
         * calls setIsOn itself.
         */
        private boolean isOn = true;

        protected Table contentTable;
        private final Image frameImage;

        /**
         * The build methods must run before style.up is assigned and before frameImage is made,
         * since both read the drawables they set. The frame image sits over the content table in
         * the stack.
         */
        public ToggleButton () {
            super(new ButtonStyle());

            buildBackground();
            buildFrames();


            getStyle().up = background;


            Stack stack = new Stack();

            contentTable = new Table();

            frameImage = new Image(frame);

            stack.add(contentTable);
            stack.add(frameImage);
            add(stack).grow();

            // On press, transform is enabled around the center and the button scales to 1.07 over
            // 0.05 s. On release it scales back over 0.15 s and then turns transform off again.
            // clearActions stops a pending animation from fighting the new one.
            addListener(new ClickListener() {
                @Override
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                    setTransform(true);
                    setOrigin(Align.center);

                    clearActions();
                    addAction(Actions.scaleTo(1.07f, 1.07f, 0.05f));
                    // Cancelling marks the touch handled and stops it reaching ancestor actors.
                    event.cancel();
                    Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK_REACTIVE_DOWN);
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    clearActions();
                    Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK_REACTIVE_UP);
                    addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.15f), Actions.run(new Runnable() {
                        @Override
                        public void run () {
                            setTransform(false);
                        }
                    })));
                }
            });
        }

        public boolean isOn () {
            return isOn;
        }

        protected void buildFrames () {
            frame = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_60, Palette.MainUIColour.WHITE);

            lightFrame = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_30, Palette.MainUIColour.WHITE);
        }

        protected void buildBackground () {
            background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_20, Palette.MainUIColour.WHITE);

            checkedDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                    Palette.Opacity.OPACITY_100, Palette.MainUIColour.RED);
        }

        /**
         * On uses the regular frame and background; off uses the light frame and the checked (red)
         * drawable as the up state.
         */
        protected void setIsOn (boolean isOn) {

            this.isOn = isOn;
            if (this.isOn()) {
                frameImage.setDrawable(frame);
                getStyle().up = background;
            } else {
                frameImage.setDrawable(lightFrame);
                getStyle().up = checkedDrawable;
            }
        }
    }

    /**
     * Writes the current user's UID into the footer's player ID label as parameter 0.
     */
    @Override
    protected void build () {
        playerIdLabel.updateParamObject("Player ID: " + Sandship.API().AccountManager().getCurrentUser().getUID(), 0);
    }

    /**
     * The base show runs first, and then the switches are reloaded from the current saved and
     * platform state.
     */
    @Override
    public void beginShow (DialogSystem dialogSystem, WidgetGroup popUpContentGroup) {
        super.beginShow(dialogSystem, popUpContentGroup);
        setInitialData();
    }

    @Override
    public void beginHide () {
        // Unchecks the HUD top bar settings button so it does not stay pressed after the dialog
        // closes.
        super.beginHide();
        // reset button
        Sandship.API().UIController().UserInterface().getHud().getTopUIBar().getSettingsButton().setChecked(false);
    }

    @Override
    public I18NKeys getTitleKey () {
        return I18NKeys.SETTINGS;
    }

    @Override
    public UIContext[] getCompatibleContexts () {
        return UIContext.GAME_CONTEXT;
    }


    private Table getStatsTable() {
        return null;
    }

    /**
     * Turns the fixed 760 px width into a fraction of the stage; for example, a 1520 px wide stage
     * gives 760 / 1520 = 0.5.
     */
    @Override
    protected float getWidthPercent () {
        return 760f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    /**
     * Same conversion for the 954 px height; for example, a 1908 px tall stage gives 0.5.
     */
    @Override
    protected float getHeightPercent () {
        return 954f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

}
