/*
 * Runs a scripted inventory UI test inside the game loop. start queues timed actions that send the
 * sync_tool off cheat, load the inventory snapshot, and then alternate between clicking real UI
 * actors and inspecting the screen state that results. Each test case is split into two parts: a
 * step that writes a header to the log and clicks, then a later step that checks state and records
 * passed or failed on the same log line. The log file is created in start, and the UI and dialog
 * handles are captured when the scenario object is built, so every queued step works through the
 * same instances.
 */
package com.dralevia.sandship.game.debug.gameloop.scenarios;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.LogFileUtils;
import com.dralevia.sandship.game.debug.gameloop.AbstractLoopScenario;
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.glossary.GlossaryScreen;
import com.dralevia.sandship.game.ui.refactored.inventory.InventoryScreen;
import com.dralevia.sandship.game.ui.refactored.sorters.SorterType;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;

public class InventoryScenario extends AbstractLoopScenario {

    /**
     * Used both as the log file name and as the key for looking up this scenario's id in the game
     * loop manager. It is public static and not final, so reassigning it changes both.
     */
    public static String NAME = "inventory";

    /**
     * Assigned in start before any action is queued, so every queued step writes to the same log.
     */
    private LogFileUtils file;

    /**
     * Both handles are resolved when the scenario is constructed, so the game API must already
     * exist at that point; the steps reuse them instead of looking them up again.
     */
    private UserInterface userInterface = Sandship.API().UIController().UserInterface();
    private DialogSystem dialogSystem = Sandship.API().UIController().Dialogs();

    @Override
    public void start() {
        file = new LogFileUtils(NAME);
        // The header records the scenario id from the game loop manager, so each run's log can be
        // matched to its scenario.
        file.write("STARTING " + NAME.toUpperCase() + " GAMELOOP. ID: " + Sandship.API().GameScreen().getDebugUtilities().getGameLoopManager().getScenarioId(NAME));

        // Clears previously queued actions before this run queues its own, so a second start does
        // not replay old steps.
        this.clearActions();

        // The groups must be queued in this order because each group assumes the screen left by
        // the one before. For example, the sort checks need COLLECTABLES to be the last tab
        // selected by tabsFunctionality.
        loadSnapshot();
        tabsFunctionality();
        collectablesSortFunctionality();
        detailPanelAndNavigationFunctionality();

        // Queued last, so completion follows the final close-inventory check.
        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                completeScenario();
            }
        });

    }

    /**
     * Queues two cheat commands, sync_tool off and then loading the snapshot named inventory, to
     * set up the state the later checks rely on, such as the component widgets looked up by id.
     */
    private void loadSnapshot() {

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                cheatCommand("sync_tool off");


            }
        });

        addAction(2.0f, new Runnable() {
            @Override
            public void run() {
                cheatCommand("snapshot load inventory");

            }
        });
    }

    /**
     * Opens the inventory from the left HUD panel, then selects the LORE ITEMS, INBOX and
     * COLLECTABLES tabs in turn. After each click it checks that the selected page index equals
     * the tab constant it clicked.
     */
    private void tabsFunctionality() {
        // Uses a 7.0 delay instead of the usual 1.0, which leaves more time after the snapshot
        // load before the first click.
        addAction(7.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC287] Verify Inventory can be opened");
                file.write("\n\tOpening Inventory screen from left panel: ");
                MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget button = userInterface.getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.INVENTORY);

                clickActor(button);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                // Passes only if the click actually brought the inventory screen up.
                if (dialogSystem.getInventoryScreen().isShown()) {
                    file.passed();
                } else {
                    file.failed();
                }

            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC305] Verify \"LORE ITEMS\" category can be opened");
                file.write("\n\tSelecting LORE ITEMS tab: ");

                // The same InventoryScreen constant picks the tab here and is compared in the next
                // step, which keeps each click paired with its check.
                MenusLibrary.TabbedMenuWidget.TabbedMenuItem tab = dialogSystem.getInventoryScreen().getTabbedMenuWidget().getItem(InventoryScreen.LORE_ITEMS);

                clickActor(tab);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getInventoryScreen().getSelectedPageIndex() == InventoryScreen.LORE_ITEMS) {
                    file.passed();
                } else {
                    file.failed();
                }

            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC306] Verify \"INBOX\" category can be opened");
                file.write("\n\tSelecting INBOX tab: ");

                MenusLibrary.TabbedMenuWidget.TabbedMenuItem tab = dialogSystem.getInventoryScreen().getTabbedMenuWidget().getItem(InventoryScreen.INBOX);

                clickActor(tab);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getInventoryScreen().getSelectedPageIndex() == InventoryScreen.INBOX) {
                    file.passed();
                } else {
                    file.failed();
                }

            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC304] Verify \"COLLECTABLES\" category can be opened");
                file.write("\n\tSelecting COLLECTABLES tab: ");

                // COLLECTABLES is selected last so that the sort and detail-panel steps that
                // follow act on that page.
                MenusLibrary.TabbedMenuWidget.TabbedMenuItem tab = dialogSystem.getInventoryScreen().getTabbedMenuWidget().getItem(InventoryScreen.COLLECTABLES);

                clickActor(tab);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getInventoryScreen().getSelectedPageIndex() == InventoryScreen.COLLECTABLES) {
                    file.passed();
                } else {
                    file.failed();
                }

            }
        });
    }

    /**
     * Clicks the circular sort button twice and checks the active sorter after each click.
     */
    private void collectablesSortFunctionality() {
        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC310] Verify it is possible to sort collectables");
                file.write("\n\tSorting by TYPE: ");
                // Each click advances the sorter. The checks expect TYPE after the first click and
                // RARITY after the second, so they depend on the sorter the snapshot leaves
                // selected and on the button's cycle order.
                ButtonsLibrary.CircularButton<ButtonsLibrary.TextButton,SorterType> sortButton = dialogSystem.getInventoryScreen().getSortButton();

                clickActor(sortButton);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getInventoryScreen().getCurrentSorterType().equals(SorterType.TYPE)) {
                    file.passed();
                } else {
                    file.failed();
                }

            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\tSorting by RARITY: ");
                ButtonsLibrary.CircularButton<ButtonsLibrary.TextButton,SorterType> sortButton = dialogSystem.getInventoryScreen().getSortButton();

                clickActor(sortButton);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getInventoryScreen().getCurrentSorterType().equals(SorterType.RARITY)) {
                    file.passed();
                } else {
                    file.failed();
                }

            }
        });

    }

    /**
     * Exercises the collectables detail panel: the info button, BACK, FORWARD, RESTORE and
     * FAVORITE navigation, favoriting checked through the glossary, and finally opening and
     * closing the inventory.
     */
    private void detailPanelAndNavigationFunctionality() {
        addAction(1.0f, new Runnable() {
            @Override
            public void run() {

                file.write("\n\n[TC311] Verify \"COLLECTABLES\" info can be opened");
                file.write("\n\tClicking on info button: ");

                ImageButton collectablesInfoButton = dialogSystem.getInventoryScreen().getCollectiblesPanel().getItemProductionDisplayWidget().getCollectablesInfoButton();
                clickActor(collectablesInfoButton);

            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                // The check looks only at whether the info button is visible after the click.
                if (dialogSystem.getInventoryScreen().getCollectiblesPanel().getItemProductionDisplayWidget().getCollectablesInfoButton().isVisible()) {
                    file.passed();
                } else {
                    file.failed();
                }

            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC312] Verify \"BACK\" button is working for collectables");
                file.write("\n\tClicking on BACK button: ");
                // Clicks the SUBSTANCECAPACITOREC entry from the page's widget cache. The next
                // checks expect BACK to return the display to SHPTILEIEC and FORWARD to bring
                // SUBSTANCECAPACITOREC back, so this click sets up that pair.
                ItemsLibrary.GlossaryUniversalItemWidget componentWidget = dialogSystem.getInventoryScreen().getCollectablesPage().getWidgetCache().get(ComponentIDLibrary.EngineComponents.SUBSTANCECAPACITOREC);

                clickActor(componentWidget);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                // BACK runs in its own step, one delay after the selection click, so the selection
                // has taken effect before navigating.
                clickActor(getBackButton());
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                // Compares with equalsIgnoreMeta rather than plain equality against the expected
                // component id.
                if (dialogSystem.getInventoryScreen().getCollectiblesPanel().getItemProductionDisplayWidget().getComponentID().equalsIgnoreMeta(ComponentIDLibrary.EngineComponents.SHPTILEIEC)) {
                    file.passed();
                } else {
                    file.failed();
                }

            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC313] Verify \"FORWARD\" button is working for collectables");
                file.write("\n\tClicking on FORWARD button: ");

                clickActor(getForwardButton());
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                // Passes when FORWARD restores the component that was selected before BACK.
                if (dialogSystem.getInventoryScreen().getCollectiblesPanel().getItemProductionDisplayWidget().getComponentID().equalsIgnoreMeta(ComponentIDLibrary.EngineComponents.SUBSTANCECAPACITOREC)) {
                    file.passed();
                } else {
                    file.failed();
                }
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC314] Verify \"UNSELECT\" button is working for collectables");
                file.write("\n\tCLicking on RESTORE button: ");

                // RESTORE is the button at index 1. The check that follows expects the display to
                // show SHPTILEIEC again.
                clickActor(getRestoreButton());
            }
        });

        addAction(1.0f,new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getInventoryScreen().getCollectiblesPanel().getItemProductionDisplayWidget().getComponentID().equalsIgnoreMeta(ComponentIDLibrary.EngineComponents.SHPTILEIEC)) {
                    file.passed();
                }
                else
                {
                    file.failed();
                }

            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC315] Verify \"FAVORITE\" button is working for collectables");
                file.write("\n\tClicking on FAVORITE button: ");

                // Favorites whatever the display shows now, which the previous check expects to be
                // SHPTILEIEC; the glossary check below looks for that id.
                clickActor(getFavoriteButton());
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                // Opens the glossary and its FAVORITES tab in two separate steps, so the favorites
                // page exists before the tab is clicked.
                MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget button = userInterface.getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.GLOSSARY);

                clickActor(button);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                MenusLibrary.TabbedMenuWidget.TabbedMenuItem tab = dialogSystem.getGlossaryDialog().getTabbedMenuWidget().getItem(GlossaryScreen.FAVORITES);

                clickActor(tab);
            }
        });

        // Waits 3.0 instead of 1.0 before checking. The test needs both a cached favorites-page
        // widget for SHPTILEIEC and that id in the player's item bookmarks; if either is missing,
        // it fails.
        addAction(3.0f, new Runnable() {
            @Override
            public void run() {
                if (dialogSystem.getGlossaryDialog().getFavoritesPage().getFromCache(ComponentIDLibrary.EngineComponents.SHPTILEIEC) != null) {
                    if (Sandship.API().Player().getItemBookmarks().contains(ComponentIDLibrary.EngineComponents.SHPTILEIEC, false)) {
                        file.passed();
                    } else {
                        file.failed();
                    }
                } else {
                    file.failed();
                }

            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                file.write("\n\n[TC288] Verify Inventory can be closed");
                file.write("\n\tOpening and closing inventory screen: ");
                // At this point the glossary is open. The first click on the INVENTORY button is
                // meant to show the inventory, and the same click one step later is meant to hide
                // it.
                MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget button = userInterface.getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.INVENTORY);

                clickActor(button);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget button = userInterface.getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.INVENTORY);

                clickActor(button);
            }
        });

        addAction(1.0f, new Runnable() {
            @Override
            public void run() {
                // Passes only when the inventory is hidden after the second click.
                if(!dialogSystem.getInventoryScreen().isShown())
                {
                    file.passed();
                }
                else
                {
                    file.failed();
                }
            }
        });
    }

    /**
     * Navigation buttons are fetched by fixed position: 0 back, 1 restore, 2 favorite, 3 forward.
     * Reordering the widget's buttons would change which button each test clicks without any
     * error.
     */
    private ButtonsLibrary.PageNavigationButton getBackButton(){
        // Looked up again on every call, so each step gets the panel's current navigation widget.
        return dialogSystem.getInventoryScreen().getCollectiblesPanel().getNavigationButtonsWidget().getButtonAt(0);
    }

    private ButtonsLibrary.PageNavigationButton getForwardButton(){
        return dialogSystem.getInventoryScreen().getCollectiblesPanel().getNavigationButtonsWidget().getButtonAt(3);
    }

    private ButtonsLibrary.PageNavigationButton getRestoreButton(){
        return dialogSystem.getInventoryScreen().getCollectiblesPanel().getNavigationButtonsWidget().getButtonAt(1);
    }
    /**
     * Index 2 of the navigation buttons is the one the FAVORITE test clicks.
     */
    private ButtonsLibrary.PageNavigationButton getFavoriteButton(){
        return dialogSystem.getInventoryScreen().getCollectiblesPanel().getNavigationButtonsWidget().getButtonAt(2);
    }


}
