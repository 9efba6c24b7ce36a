/*
 * Drives an automated walkthrough of the Glossary dialog and writes a pass or fail verdict for
 * each numbered test case into a log file. start() opens the log, then calls four section builders
 * in a fixed order, and each builder queues runnables through addAction. Most test steps come in
 * pairs: one runnable clicks a widget or sets text, and the next reads dialog or player state and
 * records passed or failed. Later sections depend on the state left by earlier ones, such as which
 * tab is open and which item the panel shows, so the four builders cannot be reordered freely. The
 * last queued action completes the scenario.
 */
package com.dralevia.sandship.game.debug.gameloop.scenarios;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.LogFileUtils;
import com.dralevia.sandship.game.debug.gameloop.AbstractLoopScenario;
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.glossary.GlossaryScreen;
import com.dralevia.sandship.game.ui.refactored.pages.glossary.AbstractGlossaryPage;
import com.dralevia.sandship.game.ui.refactored.sorters.SorterType;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;

public class GlossaryScenario extends AbstractLoopScenario {

    /**
     * Used both as the log file name and as the key for looking up this scenario's id from the
     * game loop manager, so renaming it changes both.
     */
    public static String NAME = "glossary";

    /**
     * Created only in start(), so every queued runnable that writes to it assumes start() has
     * already run.
     */
    private LogFileUtils file;

    /**
     * Both UI references are read once when the scenario object is built, so Sandship.API() must
     * already expose the UI controller at construction time.
     */
    private final UserInterface userInterface = Sandship.API().UIController().UserInterface();
    private final DialogSystem dialogSystem = Sandship.API().UIController().Dialogs();

    @Override
    public void start() {
        // The log is opened before any action is queued, because every queued runnable writes
        // through this field.
        file = new LogFileUtils(NAME);
        file.write("STARTING " + NAME.toUpperCase() + " GAMELOOP. ID: " + Sandship.API().GameScreen().getDebugUtilities().getGameLoopManager().getScenarioId(NAME));

        // Runs before any addAction call in this method, so whatever it clears cannot include the
        // steps queued for this run.
        clearActions();

        // The order matters: search and sort leave the MATERIALS tab open, favorites works on the
        // item shown there, navigation then switches to DEVICES, and the info checks rely on that
        // panel.
        searchAndSortFunctionality();
        favoriteFunctionality();
        navigationFunctionality();
        infoButtonFunctionality();

        // Queued after every section, so the scenario is only completed once the Glossary-closed
        // check has been logged.
        addAction(1, new Runnable() {
            @Override
            public void run() {
                completeScenario();
            }
        });
    }

    /**
     * Opens the Glossary, filters it by text, visits every tab and cycles the sort button four
     * times, checking the dialog's state after each step.
     */
    private void searchAndSortFunctionality() {
        addAction(2, new Runnable() {
            @Override
            public void run() {
                // Each test case starts with a blank-line-separated header and a tab-indented step
                // line, and the following check appends its verdict after that line.
                file.write("\n\n[TC169] Verify Glossary can be opened");
                file.write("\n\tClicking on Glossary button: ");
                // The same left-panel GLOSSARY button is clicked again at the end of the scenario
                // to close the dialog, so here it is expected to open it.
                MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget buttonFor = userInterface.getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.GLOSSARY);
                clickActor(buttonFor);
            }
        });

        // Checks in a separate runnable rather than straight after the click, so the click queued
        // by the previous action has a chance to take effect first.
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getGlossaryDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        // Verifying "SEARCH" functionality:

        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC162] Verify Search functionality is working");
                file.write("\n\tClicking on search bar: ");
                WidgetsLibrary.SearchBoxWidget searchBoxWidget = dialogSystem.getGlossaryDialog().getSearchBoxWidget();
                clickActor(searchBoxWidget);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // setText only puts "car" in the box; the listener is then called directly with
                // the same string so the dialog's text-changed handling runs, since this is
                // programmatic input rather than typing.
                dialogSystem.getGlossaryDialog().getSearchBoxWidget().setText("car");
                dialogSystem.getGlossaryDialog().getSearchBoxWidget().getListener().textFieldChanged("car");
            }
        });

        // This check is queued with a first argument of 3 rather than 1, and it passes only if the
        // first item of the selected page matches COALEC with metadata ignored.
        addAction(3, new Runnable() {
            @Override
            public void run() {
                if (getSelectedComponentID().equalsIgnoreMeta(ComponentIDLibrary.EngineComponents.COALEC)) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        // Verifying Categories:
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC163] Verify categories are working");
                file.write("\n\tClicking on MATERIALS tab: ");
                // Each tab click is followed by a check that compares the dialog's selected page
                // index with the same GlossaryScreen constant used to pick the tab, so the tab
                // index and the page index must line up.
                final Actor item = dialogSystem.getGlossaryDialog().getTabbedMenuWidget().getTab(GlossaryScreen.MATERIALS).getItem();
                clickActor(item);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getGlossaryDialog().getSelectedPageIndex() == GlossaryScreen.MATERIALS) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tClicking on DEVICES tab: ");
                final Actor item = dialogSystem.getGlossaryDialog().getTabbedMenuWidget().getTab(GlossaryScreen.DEVICES).getItem();
                clickActor(item);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getGlossaryDialog().getSelectedPageIndex() == GlossaryScreen.DEVICES) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tClicking on COLLECTABLES tab: ");
                final Actor item = dialogSystem.getGlossaryDialog().getTabbedMenuWidget().getTab(GlossaryScreen.COLLECTABLES).getItem();
                clickActor(item);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getGlossaryDialog().getSelectedPageIndex() == GlossaryScreen.COLLECTABLES) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tClicking on BOOSTERS tab: ");
                final Actor item = dialogSystem.getGlossaryDialog().getTabbedMenuWidget().getTab(GlossaryScreen.BOOSTERS).getItem();
                clickActor(item);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getGlossaryDialog().getSelectedPageIndex() == GlossaryScreen.BOOSTERS) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });


        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tClicking on FAVORITES tab: ");
                final Actor item = dialogSystem.getGlossaryDialog().getTabbedMenuWidget().getTab(GlossaryScreen.FAVORITES).getItem();
                clickActor(item);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getGlossaryDialog().getSelectedPageIndex() == GlossaryScreen.FAVORITES) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        // Switches back to MATERIALS without logging a step, so the sorting checks and the
        // favorite toggle that follows act on the materials page.
        addAction(1, new Runnable() {
            @Override
            public void run() {
                final Actor item = dialogSystem.getGlossaryDialog().getTabbedMenuWidget().getTab(GlossaryScreen.MATERIALS).getItem();
                clickActor(item);
            }
        });

        // Verifying Sort functionality
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC164] Verify sorting is working");
                file.write("\n\tSorting by PRICE: ");
                // The sort button is one circular button; each click moves to the next SorterType,
                // and the four checks expect PRICE, RARITY, INDUSTRY, TYPE in that order. The
                // first check therefore assumes the first click lands on PRICE.
                ButtonsLibrary.CircularButton<ButtonsLibrary.TextButton, SorterType> sortButton = dialogSystem.getGlossaryDialog().getSortButton();
                clickActor(sortButton);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // equals is called on the current sorter type, so a null sorter type would throw
                // here instead of logging a failure.
                if (dialogSystem.getGlossaryDialog().getCurrentSorterType().equals(SorterType.PRICE)) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tSorting by RARITY: ");
                ButtonsLibrary.CircularButton<ButtonsLibrary.TextButton, SorterType> sortButton = dialogSystem.getGlossaryDialog().getSortButton();
                clickActor(sortButton);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getGlossaryDialog().getCurrentSorterType().equals(SorterType.RARITY)) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tSorting by INDUSTRY: ");
                ButtonsLibrary.CircularButton<ButtonsLibrary.TextButton, SorterType> sortButton = dialogSystem.getGlossaryDialog().getSortButton();
                clickActor(sortButton);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getGlossaryDialog().getCurrentSorterType().equals(SorterType.INDUSTRY)) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tSorting by TYPE: ");
                ButtonsLibrary.CircularButton<ButtonsLibrary.TextButton, SorterType> sortButton = dialogSystem.getGlossaryDialog().getSortButton();
                clickActor(sortButton);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getGlossaryDialog().getCurrentSorterType().equals(SorterType.TYPE)) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    /**
     * Toggles the favorite button twice on the item shown in the active panel, checking first that
     * it was added and then that it was removed.
     */
    private void favoriteFunctionality() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC165] Verify Favorites functionality is working");
                file.write("\n\tAdding Iron Ore to FAVORITE: ");
                // The log says Iron Ore because the active panel is assumed to be showing that
                // material after the MATERIALS tab was reselected; the button itself just toggles
                // whatever item is shown.
                clickActor(getFavoriteButton());
            }
        });

        // Opens FAVORITES before the check so the favorites page has been built with the new
        // bookmark and its cache can be queried.
        addAction(1, new Runnable() {
            @Override
            public void run() {
                final Actor item = dialogSystem.getGlossaryDialog().getTabbedMenuWidget().getTab(GlossaryScreen.FAVORITES).getItem();
                clickActor(item);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Passes only when both conditions hold: the player's bookmarks contain the raw
                // iron id (contains with identity false, so equals is used) and the favorites page
                // cache has an entry for it.
                if (Sandship.API().Player().getItemBookmarks().contains(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC, false)) {
                    if (dialogSystem.getGlossaryDialog().getFavoritesPage().getFromCache(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC) != null) {
                        file.passed();
                    } else {
                        file.failed();
                    }
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC166] Verify favorites removing functionality is working");
                file.write("\n\tRemoving Iron Ore from FAVORITES: ");
                // The second click on the same button is expected to remove the bookmark added
                // above.
                clickActor(getFavoriteButton());
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Only the player's bookmark list is checked for removal; the favorites page cache
                // is not inspected here.
                if (!Sandship.API().Player().getItemBookmarks().contains(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC, false)) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });
    }

    /**
     * Walks the active panel's history: opening a material from a device's price table pushes a
     * new entry, Back and Forward move through it, and Restore returns to the device.
     */
    private void navigationFunctionality() {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC235] Verify navigation from device Unit Price material is working");
                file.write("\n\tClicking on Iron Ore from Belt detail dialog: ");

                // Switching to DEVICES is expected to show the belt device (CONVEYOREC), which the
                // Back and Restore checks below rely on.
                final Actor item = dialogSystem.getGlossaryDialog().getTabbedMenuWidget().getTab(GlossaryScreen.DEVICES).getItem();
                clickActor(item);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Clicks the material row in the device's unit price table, which should move the
                // panel to raw iron ore.
                clickActor(getUnitPriceMaterial());
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // The panel's history cursor is used as the source of truth for what is shown,
                // compared with equalsIgnoreMeta so metadata differences between ids do not
                // matter.
                final ComponentID current = dialogSystem.getGlossaryDialog().getActivePanel().getHistory().current();
                if (current.equalsIgnoreMeta(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC)) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC167] Verify Back/Forward buttons are working");
                file.write("\n\tNavigating BACK: ");
                clickActor(getBackButton());
            }
        });

        // The Back and Forward checks are queued with a first argument of 2 instead of 1.
        addAction(2, new Runnable() {
            @Override
            public void run() {
                final ComponentID current = dialogSystem.getGlossaryDialog().getActivePanel().getHistory().current();
                // After one step back from the iron ore entry, the current history entry should be
                // the conveyor device it was opened from.
                if (current.equalsIgnoreMeta(ComponentIDLibrary.EngineComponents.CONVEYOREC)) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tNavigating FORWARD: ");
                clickActor(getForwardButton());
            }
        });

        addAction(2, new Runnable() {
            @Override
            public void run() {
                final ComponentID current = dialogSystem.getGlossaryDialog().getActivePanel().getHistory().current();
                // Forward undoes the Back, so the history cursor should be on raw iron ore again.
                if (current.equalsIgnoreMeta(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC)) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC168] Verify Restore button is working");
                file.write("\n\tClicking on RESTORE button: ");
                clickActor(getRestoreButton());
            }
        });


        addAction(1, new Runnable() {
            @Override
            public void run() {
                final ComponentID current = dialogSystem.getGlossaryDialog().getActivePanel().getHistory().current();
                // Restore is expected to bring the panel back to the conveyor device even though
                // the cursor was on iron ore.
                if (current.equalsIgnoreMeta(ComponentIDLibrary.EngineComponents.CONVEYOREC)) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

    }

    /**
     * Clicks the info buttons on the DEVICES, MATERIALS and COLLECTABLES pages, then closes the
     * Glossary and checks that it is no longer shown.
     */
    private void infoButtonFunctionality() {

        // INFO button:
        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC227] Verify devices \"INFO\" button is working");
                file.write("\n\tOpening Info toast from DEVICEs page: ");
                // The DEVICES page is still selected from the navigation section, so no tab click
                // is needed before this info click.
                final ImageButton item = dialogSystem.getGlossaryDialog().getDefaultPanel().getItemWidget().getInfoWidget();
                clickActor(item);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // The verdict is based on whether the default panel's item info widget reports
                // itself visible after the click.
                if (dialogSystem.getGlossaryDialog().getDefaultPanel().getItemWidget().getInfoWidget().isVisible()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC217] Verify Material \"INFO\" button is working");
                file.write("\n\tOpening Info toast from MATERIALs page: ");
                // Each later info check first switches tab and then clicks in a separate runnable,
                // so the panel has been rebuilt for the new page before its info button is
                // fetched.
                final Actor item = dialogSystem.getGlossaryDialog().getTabbedMenuWidget().getTab(GlossaryScreen.MATERIALS).getItem();
                clickActor(item);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                final ImageButton item = dialogSystem.getGlossaryDialog().getDefaultPanel().getItemWidget().getInfoWidget();
                clickActor(item);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getGlossaryDialog().getDefaultPanel().getItemWidget().getInfoWidget().isVisible()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC217] Verify Collectables  \"INFO\" button is working");
                file.write("\n\tOpening Info toast from COLLECTABLEs page: ");
                final Actor item = dialogSystem.getGlossaryDialog().getTabbedMenuWidget().getTab(GlossaryScreen.COLLECTABLES).getItem();
                clickActor(item);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // Collectables use the info button of the item production display widget, not the
                // item widget's info button used for devices and materials.
                final ImageButton collectablesInfoButton = dialogSystem.getGlossaryDialog().getDefaultPanel().getItemProductionDisplayWidget().getCollectablesInfoButton();
                clickActor(collectablesInfoButton);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                // This check reads the item widget's info widget visibility, the same condition
                // used for devices and materials, not the collectables button that was clicked.
                if (dialogSystem.getGlossaryDialog().getDefaultPanel().getItemWidget().getInfoWidget().isVisible()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });


        addAction(1, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC170] Verify Glossary can be closed");
                file.write("\n\tClicking on Glossary button: ");
                // A second click on the GLOSSARY left-panel button is expected to close the dialog
                // it opened at the start.
                MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget buttonFor = userInterface.getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.GLOSSARY);
                clickActor(buttonFor);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                if (!dialogSystem.getGlossaryDialog().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

    }

    /**
     * Casts the pager's selected page to AbstractGlossaryPage and returns its first item id; a
     * page of any other type would throw ClassCastException, and the search check depends on the
     * filtered result coming first.
     */
    private ComponentID getSelectedComponentID() {
        return ((AbstractGlossaryPage)dialogSystem.getGlossaryDialog().getPager().getSelectedPage()).getFirstItemID();
    }

    /**
     * Child index 2 of the device price table is taken to be the clickable material entry; any
     * change to that table's layout changes what this returns.
     */
    private Actor getUnitPriceMaterial() {
        return dialogSystem.getGlossaryDialog().getDefaultPanel().getStatsWidget().getDevicePriceTable().getChild(2);
    }

    /**
     * The navigation buttons are picked by position: 0 is Back, 1 is Restore, 2 is Favorite and 3
     * is Forward, so reordering that widget breaks these four helpers.
     */
    private ButtonsLibrary.PageNavigationButton getFavoriteButton() {
        return dialogSystem.getGlossaryDialog().getActivePanel().getNavigationButtonsWidget().getButtonAt(2);
    }

    private ButtonsLibrary.PageNavigationButton getBackButton() {
        return dialogSystem.getGlossaryDialog().getActivePanel().getNavigationButtonsWidget().getButtonAt(0);
    }

    private ButtonsLibrary.PageNavigationButton getForwardButton() {
        return dialogSystem.getGlossaryDialog().getActivePanel().getNavigationButtonsWidget().getButtonAt(3);
    }

    private ButtonsLibrary.PageNavigationButton getRestoreButton() {
        return dialogSystem.getGlossaryDialog().getActivePanel().getNavigationButtonsWidget().getButtonAt(1);
    }
}
