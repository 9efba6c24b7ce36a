/*
 * Runs a scripted regression pass over the warehouse UI and writes a pass or fail line per test
 * case to a log file. start builds the whole script up front: it registers Runnables through
 * addAction, each with a float as its first argument, and none of them runs inside start itself.
 * The script loads a saved game state, runs the mini-view cases and then the expanded-view cases,
 * and ends with completeScenario. Most cases come in pairs: one action logs a header and clicks,
 * drags or runs a cheat, and a following action reads player or UI state and records the result.
 * Later cases rely on the state left by earlier ones, so the order of addAction calls is the order
 * the checks depend on.
 */
package com.dralevia.sandship.game.debug.gameloop.scenarios;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.LogFileUtils;
import com.dralevia.sandship.game.debug.gameloop.AbstractLoopScenario;
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.game.ui.refactored.leftpanel.extended.StorageMaterialWidget;
import com.dralevia.sandship.game.ui.refactored.leftpanel.extended.StorageSection;
import com.dralevia.sandship.game.ui.refactored.leftpanel.extended.TransitMaterialWidget;
import com.dralevia.sandship.game.ui.refactored.leftpanel.extended.TransitSection;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.transport.WarehouseType;

public class WarehouseScenario extends AbstractLoopScenario {

	/**
	 * Used as the log file name, as the key for the scenario id lookup and, upper-cased, in the
	 * log header. It is public, static and not final, so any reassignment also changes those three
	 * uses.
	 */
	public static String NAME = "warehouse";

	/**
	 * Assigned only in start. Every registered action writes through it, so the actions must not
	 * run before start has created it.
	 */
	private LogFileUtils file;

	/**
	 * Both handles are looked up once, when the field initialisers run at construction time, so
	 * the Sandship API and its UI controller must already exist when this scenario is created.
	 */
	private UserInterface userInterface = Sandship.API().UIController().UserInterface();
	private DialogSystem dialogSystem = Sandship.API().UIController().Dialogs();

	@Override
	public void start() {
		file = new LogFileUtils(NAME);
		// With NAME set to "warehouse", the header reads "STARTING WAREHOUSE GAMELOOP. ID: "
		// followed by whatever id the game loop manager returns for that name.
		file.write("STARTING "+NAME.toUpperCase()+" GAMELOOP. ID: "+Sandship.API().GameScreen().getDebugUtilities().getGameLoopManager().getScenarioId(NAME));

		// clearActions runs before loadSnapshot and every addAction below, so whatever it clears
		// cannot include the steps this run is about to add.
		clearActions();

		// The snapshot steps come first because every later widget index, item amount and
		// warehouse level check assumes the state that snapshot sets up.
		loadSnapshot();

		// Section banners are registered as actions rather than written directly, so they land in
		// the log between the results of the surrounding cases.
		addAction(1f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n_______________________________________________________\n");
				file.write("\nMINI VIEW TEST CASES");
				file.write("\n_______________________________________________________\n");
			}
		});

		miniViewTestCase();

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n_______________________________________________________\n");
				file.write("\nEXPANDED WAREHOUSE TEST CASES");
				file.write("\n_______________________________________________________\n");
			}
		});

		expandedWarehouseTestCase();

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				// Registered last, so it follows every expanded-view check.
				completeScenario();
			}
		});
	}

	/**
	 * Adds two steps in a fixed order: the "sync_tool off" cheat comes before the snapshot load.
	 */
	private void loadSnapshot() {
		addAction(1f, new Runnable() {
			@Override
			public void run() {
				cheatCommand("sync_tool off");
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				cheatCommand("snapshot load warehouse");
			}
		});
	}

	/**
	 * Covers the mini-view: toggling the panel, switching tabs, opening info popups, opening the
	 * expanded view from capped materials, claiming, and entering and leaving a folder. Each case
	 * logs its header and acts in one action, then checks in the next.
	 */
	private void miniViewTestCase() {
		// This first step carries 7f, more than any other step, and it opens the first case right
		// after the snapshot load.
		addAction(7f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC845] Verify it is possible to close warehouse mini-view");
				file.write("\n\tClicking on warehouse button in left panel: ");
				MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget leftMenuButton =
						userInterface.getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.WAREHOUSE);
				clickActor(leftMenuButton);
			}
		});

		// TC845 passes when the panel is hidden after the click. That means the same warehouse
		// button must close a panel already shown after the snapshot; TC844 then clicks it again
		// and expects the panel shown.
		addAction(1f, new Runnable() {
			@Override
			public void run() {
				if(!userInterface.getHud().getLeftPanel().isShown()) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		//Open mini view section
		addAction(1f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC844] Verify it is possible to open warehouse mini-view");
				file.write("\n\tClicking on warehouse button in left panel: ");
				MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget leftMenuButton =
						userInterface.getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.WAREHOUSE);
				clickActor(leftMenuButton);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				if(userInterface.getHud().getLeftPanel().isShown()) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC848] Verify it is possible to open buildings storage view");
				file.write("\n\tSelecting buildings' tab: ");
				MenusLibrary.TabbedMenuWidget.TabbedMenuItem button = userInterface.getHud().getLeftPanel().getTabbedMenuWidget().getTab(LeftPanel.BUILDINGS);
				clickActor(button);
			}
		});

		// Tab selection is checked through the panel's selected page index, not the tab widget, so
		// the case passes only if clicking the BUILDINGS tab actually changed the page.
		addAction(1f, new Runnable() {
			@Override
			public void run() {
				if(userInterface.getHud().getLeftPanel().getSelectedPageIndex() == LeftPanel.BUILDINGS) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n\tSelecting materials' tab: ");
				MenusLibrary.TabbedMenuWidget.TabbedMenuItem button = userInterface.getHud().getLeftPanel().getTabbedMenuWidget().getTab(LeftPanel.MATERIALS);
				clickActor(button);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				if(userInterface.getHud().getLeftPanel().getSelectedPageIndex() == LeftPanel.MATERIALS) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		//In transit
		addAction(1f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC854] Verify clicking on non-capped material in transit opens that material's info popup");
				file.write("\n\tClicking on material: ");
				// Picks index 1 of the temporary (in transit) list. The case only holds if the
				// snapshot places a material whose click opens the glossary popup at that
				// position.
				Actor actor = userInterface.getHud().getLeftPanel().getMaterialsPage().getTemporaryMaterialsContent().getWidgetItems().get(1);
				clickActor(actor);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				// Passes when the glossary details dialog reports shown after the click.
				if(dialogSystem.getGlossaryDetailsDialog().isShown()) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				// A tap between the popup check and the next material click, at the horizontal
				// centre and y = 100. On a 1280-pixel-wide screen it lands at (640, 100).
				tapOnScreen(Gdx.graphics.getWidth()/2, 100);
			}
		});

		//Permanent storage
		addAction(2f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC855] Verify clicking on non-capped material in permanent storage opens that material's info popup");
				file.write("\n\tClicking on material: ");
				// Uses index 6 of the permanent list, so it depends on the snapshot order just as
				// the transit case does.
				Actor actor = userInterface.getHud().getLeftPanel().getMaterialsPage().getPermanentMaterialsContent().getWidgetItems().get(6);
				clickActor(actor);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				if(dialogSystem.getGlossaryDetailsDialog().isShown()) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				// This tap is 200 pixels in from the right edge; with a 1280-wide screen it lands
				// at (1080, 100). The next step waits 3f instead of 1f.
				tapOnScreen(Gdx.graphics.getWidth()-200, 100);
			}
		});

		//Click on capped material and verify it opens expanded storage view
		addAction(3f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC856] Verify clicking on capped material in transit opens expanded storage view");
				file.write("\n\tClicking on material: ");
				// Index 0 of the transit list is expected to open the expanded view instead of a
				// popup. The check reads isWarehouseExpanded, not the dialog.
				Actor actor = userInterface.getHud().getLeftPanel().getMaterialsPage().getTemporaryMaterialsContent().getWidgetItems().get(0);
				clickActor(actor);
			}
		});

		addAction(2f, new Runnable() {
			@Override
			public void run() {
				if(userInterface.getHud().getLeftPanel().isWarehouseExpanded()) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		// BACK returns the panel from the expanded view, so the next case clicks a mini-view
		// permanent widget again.
		addAction(1f, new Runnable() {
			@Override
			public void run() {
				MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget back =
						userInterface.getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.BACK);
				clickActor(back);
			}
		});

		//Permanent storage
		addAction(2f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC857] Verify clicking on capped material in permanent storage opens expanded storage view");
				file.write("\n\tClicking on material: ");
				// Index 5 of the permanent list plays the same role for permanent storage that
				// transit index 0 plays above.
				Actor actor = userInterface.getHud().getLeftPanel().getMaterialsPage().getPermanentMaterialsContent().getWidgetItems().get(5);
				clickActor(actor);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				if(userInterface.getHud().getLeftPanel().isWarehouseExpanded()) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget back =
						userInterface.getHud().getLeftPanelMenu().getButtonFor(MenusLibrary.LeftPanelMenu.LeftMenuValue.BACK);
				clickActor(back);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC853] Verify it is possible to claim materials");
				file.write("\n\tClicking on \"CLAIM\" button: ");
				// The claim button read here belongs to the mini-view materials page, not to the
				// expanded transit section used later.
				int sizeBefore = Sandship.API().Player().getWarehouse().getAvailableResources(WarehouseType.TEMPORARY).size();
				ButtonsLibrary.TextButton claim = userInterface.getHud().getLeftPanel().getMaterialsPage().getClaimButton();
				clickActor(claim);
			}
		});

		addAction(2f, new Runnable() {
			@Override
			public void run() {
				// Passes only when exactly one transit widget remains after the claim. A count of
				// 0 or 2 fails.
				if(userInterface.getHud().getLeftPanel().getMaterialsPage().getTemporaryMaterialsContent().getWidgetItems().size == 1) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		addAction(2f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC900] Verify it is possible to open any folder in mini-view");
				file.write("\n\tClicking on Glass Bottle folder: ");
				//Click on Glass bottle folder
				Actor actor = userInterface.getHud().getLeftPanel().getMaterialsPage().getPermanentMaterialsContent().getWidgetItems().get(0);
				clickActor(actor);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				if(userInterface.getHud().getLeftPanel().getMaterialsPage().getPermanentMaterialsContent().isInFolder()) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC901] Verify it is possible to close folder in mini-view");
				file.write("\n\tClicking on back folder widget: ");
				//Click on back folder widget
				clickActor(userInterface.getHud().getLeftPanel().getMaterialsPage().getPermanentMaterialsContent().getFoldersToolWidget().getFolderWidget());
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				if(!userInterface.getHud().getLeftPanel().getMaterialsPage().getPermanentMaterialsContent().isInFolder()) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});
	}


	/**
	 * Covers the expanded view: opening it with the resize button, selecting, locking, claiming
	 * and upgrading transit and permanent items, deleting, dragging in both directions, a drag
	 * after a large cheat grant, and opening a folder. The checks read the player's warehouse data
	 * directly rather than the widgets, except for selection and folder visibility.
	 */
	private void expandedWarehouseTestCase() {
		addAction(1f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC846] Verify it is possible to open expanded storage view");
				file.write("\n\tClicking on resize button: ");
				ButtonsLibrary.InterpolatingResizeButton resizeButton = userInterface.getHud().getLeftPanel().getResizeButton();
				// The expanded-view cases start from the mini-view state left by TC901, and this
				// click is what enters the expanded view.
				clickActor(resizeButton);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				if(userInterface.getHud().getLeftPanel().isWarehouseExpanded()) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC858] Verify clicking on a material in transit of expanded storage selects it");
				file.write("\n\tSelecting material from in transit section: ");
				TransitMaterialWidget material = userInterface.getHud().getLeftPanel().getExpandedWarehouse().getTransit().getWidgetContainer().get(0);
				clickActor(material);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				// Selection is read back from the same transit widget at index 0 that was clicked.
				if(userInterface.getHud().getLeftPanel().getExpandedWarehouse().getTransit().getWidgetContainer().get(0).isSelected()) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC860] Verify clicking on \"LOCK\" button locks the material");
				file.write("\n\tClicking on \"LOCK\" button: ");
				TransitSection.LockButton lockButton = userInterface.getHud().getLeftPanel().getExpandedWarehouse().getTransit().getLockButton();
				clickActor(lockButton);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				// Takes the component id of transit widget 0 and looks for it in the player's
				// warehouse locks. The lock button acts on the current selection, which is why
				// TC858 must run first.
				if(Sandship.API().Player().getWarehouseLocks().contains(userInterface.getHud().getLeftPanel().getExpandedWarehouse().getTransit().getWidgetContainer().get(0).getComponentID(), false)) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC861] Verify it is not possible to claim locked material");
				file.write("\n\tClicking on \"CLAIM\" button: ");
				// This claim button comes from the expanded transit section, unlike the mini-view
				// claim in TC853.
				ButtonsLibrary.TextButton claimButton = userInterface.getHud().getLeftPanel().getExpandedWarehouse().getTransit().getClaimButton();
				clickActor(claimButton);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				// Passes when the temporary COALEC amount is non-zero after clicking claim. A
				// claim that emptied it would fail the case.
				if(Sandship.API().Player().getWarehouse().getTempItemAmount(ComponentIDLibrary.EngineComponents.COALEC) != 0) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC862] Verify upgrade functionality is working in transit");
				file.write("\n\tUpgrading Iron Ore material cap: ");
				//Click on Upgrade button for Iron Ore
				clickActor(userInterface.getHud().getLeftPanel().getExpandedWarehouse().getTransit().getWidgetContainer().get(0).getUpgradeButton());
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				// Passes only when the warehouse level of MATERIALIRONRAWEC equals exactly 1.
				if(Sandship.API().Player().getWarehouse().getWarehouseItemLevel(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC) == 1) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC859] Verify clicking on a material in permanent section of expanded storage selects it");
				file.write("\n\tSelecting Iron Ore in Permanent storage: ");
				StorageMaterialWidget material = userInterface.getHud().getLeftPanel().getExpandedWarehouse().getStorage().getWidgetContainer().get(6);
				clickActor(material);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				if(userInterface.getHud().getLeftPanel().getExpandedWarehouse().getStorage().getWidgetContainer().get(6).isSelected()) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC863] Verify upgrade functionality is working in permanent storage");
				file.write("\n\tUpgrading Iron Ore material cap: ");
				//Click on Upgrade button for Iron Ore
				clickActor(userInterface.getHud().getLeftPanel().getExpandedWarehouse().getStorage().getUpgradeButton());
			}
		});

		addAction(2f, new Runnable() {
			@Override
			public void run() {
				// Expects MATERIALIRONRAWEC at exactly level 6 after the permanent upgrade. A
				// level of 5 or 7 fails, and this step waits 2f instead of 1f.
				if(Sandship.API().Player().getWarehouse().getWarehouseItemLevel(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC) == 6) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC868] Verify \"DELETE\" functionality is working");
				file.write("\n\tClicking on \"DELETE\" button: ");
				// Delete runs in three actions: select permanent widget 5, press the section's
				// DELETE button, then press delete in the transfer dialog.
				StorageMaterialWidget material = userInterface.getHud().getLeftPanel().getExpandedWarehouse().getStorage().getWidgetContainer().get(5);
				clickActor(material);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				StorageSection.DeleteButton deleteButton = userInterface.getHud().getLeftPanel().getExpandedWarehouse().getStorage().getDeleteButton();
				clickActor(deleteButton);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				ButtonsLibrary.TextButton deleteButton = dialogSystem.getTransferItemDialog().getDeletebutton();
				clickActor(deleteButton);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				// Passes when the permanent MATERIALIRONRAWEC amount reaches 0 after the confirmed
				// delete.
				if(Sandship.API().Player().getWarehouse().getPermItemAmount(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC) == 0) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC864] Verify it is possible to drag material from transit to permanent storage (positive)");
				file.write("\n\tDragging from transit to permanent: ");
				// The drag helper is called with arguments (1, 6, 6, true). The next action
				// confirms through the transfer dialog's save button, and nothing moves until that
				// click.
				dragMaterialInExpandedWarehouse(1, 6, 6, true);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				ButtonsLibrary.TextButton save = dialogSystem.getTransferItemDialog().getSaveButton();
				clickActor(save);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				// Passes when the temporary COALEC amount is 0 after the drag is saved.
				if(Sandship.API().Player().getWarehouse().getTempItemAmount(ComponentIDLibrary.EngineComponents.COALEC) == 0) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC866] Verify it is possible to drag material from permanent storage to transit (positive)");
				file.write("\n\tDragging from permanent to transit: ");
				// This reverse drag uses (7, 1, 1, false), and like the forward drag it is
				// confirmed through the transfer dialog's save button.
				dragMaterialInExpandedWarehouse(7, 1, 1, false);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				ButtonsLibrary.TextButton save = dialogSystem.getTransferItemDialog().getSaveButton();
				clickActor(save);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				// Passes when the permanent COALEC amount is 0 after the reverse drag is saved.
				if(Sandship.API().Player().getWarehouse().getPermItemAmount(ComponentIDLibrary.EngineComponents.COALEC) == 0) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				// Grants 200000 CoalEC before the negative drag case. The following step waits 6f
				// before dragging.
				cheatCommand("material give CoalEC 200000");
			}
		});

		addAction(6f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC867] Verify it is possible to drag material from transit storage to permanent (negative)");
				file.write("\n\tDragging max capped material from transit to permanent: ");
				// Repeats the forward drag with the same arguments as TC864, now after the grant.
				dragMaterialInExpandedWarehouse(1, 6, 6, true);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				ButtonsLibrary.TextButton save = dialogSystem.getTransferItemDialog().getSaveButton();
				clickActor(save);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				// Passes when permanent COALEC is at most 137000 after the save, even though
				// 200000 was granted. A result of 137000 passes and 137001 fails.
				if(Sandship.API().Player().getWarehouse().getPermItemAmount(ComponentIDLibrary.EngineComponents.COALEC) <= 137000) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				file.write("\n\n[TC904] Verify it is possible to open folder in expanded view");
				file.write("\n\tClicking on Glass Bottle folder: ");
				//Click on Glass bottle folder
				StorageMaterialWidget material = userInterface.getHud().getLeftPanel().getExpandedWarehouse().getStorage().getWidgetContainer().get(0);
				clickActor(material);
			}
		});

		addAction(1f, new Runnable() {
			@Override
			public void run() {
				// The check reads getFirstItem rather than get(0), and it passes when that item's
				// folder widget is visible.
				if(userInterface.getHud().getLeftPanel().getExpandedWarehouse().getStorage().getWidgetContainer().getFirstItem().getFolderWidget().isVisible()) {
					file.passed();
				} else {
					file.failed();
				}
			}
		});
	}

}
