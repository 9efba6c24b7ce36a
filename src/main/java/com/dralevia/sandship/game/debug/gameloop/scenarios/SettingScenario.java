/*
 * Drives the settings dialog and its sub-popups through a fixed script of simulated clicks,
 * logging a pass or fail line for each numbered test case. start() opens a log file and clears the
 * queue. It then calls the section methods, which queue pairs of actions through addAction: the
 * first writes a test-case header and clicks a UI actor, and the second checks a dialog's
 * visibility or a stored flag and records the outcome. The sections share the dialog state that
 * earlier steps leave behind, so their call order matters. A last queued action completes the
 * scenario.
 */
package com.dralevia.sandship.game.debug.gameloop.scenarios;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.LogFileUtils;
import com.dralevia.sandship.game.debug.gameloop.AbstractLoopScenario;
import com.dralevia.sandship.game.tinydata.TinyDataContainer;
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.systems.DialogSystem;

import java.util.Random;

public class SettingScenario extends AbstractLoopScenario  {
    /**
     * Used both as the log file name and as the key for looking up this scenario's id in the game
     * loop manager.
     */
    public static String NAME = "settings";
    /**
     * Only assigned in start(), so every queued action that writes to the log needs start() to
     * have run first.
     */
    private LogFileUtils file;

    private final String YOPEN = "yopen";
    private final UserInterface userInterface;
    private final DialogSystem dialogSystem;

    /**
     * Set once per instance to an 18-letter lowercase string built by
     * getRandomGeneratedUsername().
     */
    private String randomUsername;

    /**
     * Looks up the UI and dialog system once, through the Sandship API, so the UI controller must
     * exist before this scenario is built. Every queued action then works on these same
     * references.
     */
    public SettingScenario() {
        userInterface = Sandship.API().UIController().UserInterface();
        dialogSystem = Sandship.API().UIController().Dialogs();
        randomUsername = getRandomGeneratedUsername();
    }

    @Override
    public void start () {
        file = new LogFileUtils(NAME);

        file.write("STARTING SETTINGS GAMELOOP. ID: " + Sandship.API().GameScreen().getDebugUtilities().getGameLoopManager().getScenarioId(NAME));

        // Runs before any section queues its steps, so the queue is emptied before this run's
        // steps are added.
        clearActions();

        // The language section opens the settings dialog, and the later sections click buttons on
        // that open dialog. The about section closes it at the end, so reordering these calls
        // breaks the steps that depend on the dialog being open.
        languageFunctionality();
        musicSoundFunctionality();
        notificationsFunctionality();
        accountFunctionality();
        graphicsAndVfxFunctionality();
        aboutFunctionality();

        // Queued after every check, so the scenario completes only once the last pass or fail
        // result has been written.
        addAction(1, new Runnable() {
            @Override
            public void run () {
                completeScenario();
            }
        });
    }
    
    /**
     * Opens settings from the HUD top bar, then opens the languages popup and closes it with its X
     * icon. The settings dialog stays open for the sound and music section.
     */
    private void languageFunctionality() {
        addAction(1, new Runnable() {
            @Override
            public void run () {
                file.write("\n\n[TC123] Verify Settings Popup can be opened");
                file.write("\n\tClicking on SETTINGS button: ");
                ImageButton settingsButton = userInterface.getHud().getTopUIBar().getSettingsButton();

                clickActor(settingsButton);
            }
        });

        // Kept as a separate action so the visibility check runs one queued step after the click,
        // not in the same step.
        addAction(1, new Runnable() {
            @Override
            public void run () {
                if(dialogSystem.getSettingsDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                file.write("\n\n[TC126] Verify Language settings can be opened");
                file.write("\n\tClicking on LANGUAGE button: ");

                clickActor(dialogSystem.getSettingsDialog().getLanguageButton());

            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                if(dialogSystem.getLanguagesPopup().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                file.write("\n\n[TC127] Verify Language settings can be closed");
                file.write("\n\tClosing dialog from X button: ");
                Image closeIcon = dialogSystem.getLanguagesPopup().getCloseIcon();

                clickActor(closeIcon);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                // Negated check: closing passes only when the popup is no longer shown.
                if(!dialogSystem.getLanguagesPopup().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    /**
     * Each toggle is clicked twice, and the checks read the stored TinyData flags rather than the
     * toggle's look, so they test the saved setting. If sound is on at the start, the first click
     * makes isSoundsOff true (pass) and the second makes it false (pass). If sound is already off,
     * the first click turns it on (fail) and the second turns it off again (fail).
     */
    private void musicSoundFunctionality() {

        addAction(1, new Runnable() {
            @Override
            public void run () {
                file.write("\n\n[TC141] Verify Sound settings are working");
                file.write("\n\t Toggling sound settings button OFF: ");

                clickActor(dialogSystem.getSettingsDialog().getSoundToggle());
            }
        });

        // Reads the saved sound flag, so it passes only if the click changed that stored setting.
        addAction(1, new Runnable() {
            @Override
            public void run () {
                if(TinyDataContainer.instance().getTinyData().isSoundsOff()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                file.write("\n\t Toggling sound settings button ON: ");
                clickActor(dialogSystem.getSettingsDialog().getSoundToggle());
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                // Passes only when the second click has reverted the flag, leaving sound as it was
                // at the start of the run.
                if(!TinyDataContainer.instance().getTinyData().isSoundsOff()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });


        addAction(1, new Runnable() {
            @Override
            public void run () {
                file.write("\n\n[TC142] Verify Music settings are working");
                file.write("\n\t Toggling music settings button OFF: ");

                clickActor(dialogSystem.getSettingsDialog().getMusicToggle());
            }
        });

        // Same pattern as the sound check, but reads the separate music flag, so the two toggles
        // are verified independently.
        addAction(1, new Runnable() {
            @Override
            public void run () {
                if(TinyDataContainer.instance().getTinyData().isMusicOff()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                file.write("\n\t Toggling music settings button ON: ");
                clickActor(dialogSystem.getSettingsDialog().getMusicToggle());
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                if(!TinyDataContainer.instance().getTinyData().isMusicOff()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    /**
     * Unlike the sound and music checks, these read the dialog's own isNotificationButtonOn state
     * and not TinyData. The first check expects OFF after one click, so it passes only when
     * notifications start ON.
     */
    private void notificationsFunctionality() {

        addAction(1, new Runnable() {
            @Override
            public void run () {
                file.write("\n\n[TC1566] Verify Notification settings are working");
                file.write("\n\t Toggling notification settings button OFF: ");

                clickActor(dialogSystem.getSettingsDialog().getNotificationsButton());
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                if(!dialogSystem.getSettingsDialog().isNotificationButtonOn()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                file.write("\n\t Toggling notification settings button ON: ");

                clickActor(dialogSystem.getSettingsDialog().getNotificationsButton());
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                if(dialogSystem.getSettingsDialog().isNotificationButtonOn()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    /**
     * Opens the accounts dialog from settings, closes it with its X icon, then clicks the HUD
     * settings button again. The graphics and about sections read their buttons from
     * getSettingsDialog().
     */
    private void accountFunctionality() {

        addAction(1, new Runnable() {
            @Override
            public void run () {
                file.write("\n\n[TC131] Verify Account settings can be opened");
                file.write("\n\tClicking on ACCOUNT button: ");

                clickActor(dialogSystem.getSettingsDialog().getAccountButton());
            }
        });

        // Checks the accounts dialog itself rather than the settings dialog, since the account
        // button leads to a separate dialog.
        addAction(1, new Runnable() {
            @Override
            public void run () {
                if(dialogSystem.getAccountsDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                file.write("\n\n[TC132 ] Verify Account settings can be closed");
                file.write("\n\tClicking on X button: ");
                Image closeIcon = dialogSystem.getAccountsDialog().getCloseIcon();

                clickActor(closeIcon);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                if(!dialogSystem.getAccountsDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        // reopen settings for the following sections
        addAction(1, new Runnable() {
            // No log line or check follows this click, so a failure to reopen shows up only as
            // failed results in the graphics steps.
            @Override
            public void run () {
                ImageButton settingsButton = userInterface.getHud().getTopUIBar().getSettingsButton();

                clickActor(settingsButton);
            }
        });

    }

    /**
     * Opens the graphics popup, toggles VFX off and back on, and then closes the popup. The second
     * click restores the stored VFX flag to its starting value, and the settings dialog is still
     * open for the about section afterwards.
     */
    private void graphicsAndVfxFunctionality() {

        addAction(1f, new Runnable() {
            @Override
            public void run () {
                file.write("\n\n[TC1563] Verify \"GRAPHICS\" section can be opened");
                file.write("\n\tClicking on GRAPHICS button: ");

                ButtonsLibrary.TextButton graphicsButton = dialogSystem.getSettingsDialog().getGraphicsButton();
                clickActor(graphicsButton);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                if(dialogSystem.getGraphicsSettingsPopup().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                file.write("\n\n[TC1564] Verify VFX off is working");
                file.write("\n\tToggling VFX button OFF: ");

                clickActor(dialogSystem.getGraphicsSettingsPopup().getVfxButton());
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                // Passes when the stored flag reports VFX disabled, so VFX must be enabled before
                // the first click for this case to pass.
                if(TinyDataContainer.instance().getTinyData().isVfxDisabled()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                file.write("\n\n[TC1565] Verify VFX on is working");
                file.write("\n\tToggling VFX button ON: ");

                clickActor(dialogSystem.getGraphicsSettingsPopup().getVfxButton());
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                if(!TinyDataContainer.instance().getTinyData().isVfxDisabled()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        // The VFX button and this close icon are both read from the graphics popup, so this step
        // needs that popup to still be shown after the two toggles.
        addAction(1, new Runnable() {
            @Override
            public void run () {
                file.write("\n\n[TC1567] Verify \"GRAPHICS\" section can be closed");
                file.write("\n\tClosing dialog from X button: ");
                Image closeIcon = dialogSystem.getGraphicsSettingsPopup().getCloseIcon();

                clickActor(closeIcon);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                if(!dialogSystem.getGraphicsSettingsPopup().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    /**
     * Opens and closes the about popup, then closes the settings dialog itself with its X icon.
     * When every step passes, the UI ends with no settings dialog open, as before the scenario
     * began.
     */
    private void aboutFunctionality() {

        addAction(1f, new Runnable() {
            @Override
            public void run () {
                file.write("\n\n[TC135] Verify \"ABOUT\" section can be opened");
                file.write("\n\tClicking on ABOUT button: ");

                ButtonsLibrary.TextButton aboutButton = dialogSystem.getSettingsDialog().getAboutButton();
                clickActor(aboutButton);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                if(dialogSystem.getAboutPopup().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run () {
                file.write("\n\n[TC136] Verify \"ABOUT\" section can be closed");
                file.write("\n\tClosing dialog from X button: ");
                Image closeIcon = dialogSystem.getAboutPopup().getCloseIcon();

                clickActor(closeIcon);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                if(!dialogSystem.getAboutPopup().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        // Comes last among the UI steps because every earlier section reads buttons from the open
        // settings dialog.
        addAction(1, new Runnable() {
            @Override
            public void run () {
                file.write("\n\n[TC125] Verify Settings Popup can be closed");
                file.write("\n\tClosing dialog from X button: ");
                Image closeIcon = dialogSystem.getSettingsDialog().getCloseIcon();

                clickActor(closeIcon);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                // Negated check: passes only when the settings dialog is hidden after its X icon
                // is clicked.
                if(!dialogSystem.getSettingsDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    /**
     * Uses a new unseeded Random on each call, so each scenario instance usually gets a different
     * name.
     */
    private String getRandomGeneratedUsername() {
        Random r = new Random();

        int usernameLength = 18;
        StringBuilder sb = new StringBuilder(usernameLength);

        // nextFloat() returns a value in [0, 1), so the product lies in [0, 26) and the int cast
        // gives 0 to 25. Each code is therefore 97 to 122. For example, 0.5f gives 13 and code
        // 110, while 0.999f gives 25 and code 122.
        for(int i = 0; i < usernameLength; i++ ) {
            int letterCode = 97 + (int)(r.nextFloat()*26); // codes 97 to 122 are lowercase letters
            sb.append((char)letterCode);
        }
        return new String(sb);
    }

}
