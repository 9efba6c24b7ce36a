/*
 * Scripts a fixed run of simulated UI input, started from a building that is already selected. It
 * presses that building's puzzle create button and sets both resize values to 15. It then places
 * ten devices from the left panel's devices page at fixed ship coordinates, opens each one to set
 * a material, recipe, tile pattern or smart filter, and presses the puzzle toolbar's next button.
 * Finally it taps the devices again and calls completeScenario. Every step is a Runnable passed to
 * the inherited addAction, and each one relies on the dialog or selection that the step before it
 * left behind.
 */
package com.dralevia.sandship.game.debug.gameloop.scenarios;

import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.buildings.DevicePropertiesWidget;
import com.dralevia.sandship.game.ui.components.buttons.ButtonImplementations;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;

/**
 * Holds only the start sequence. All device positions are literal float pairs, and the later taps
 * reuse the exact pairs given to dragDeviceToGame, so moving a device means editing its drag and
 * every tap that selects it.
 */
public class PuzzleRecipeScenario extends Puzzle {

    /**
     * Shared string "puzzle_recipe", readable without an instance of the scenario.
     */
    public static String NAME = "puzzle_recipe";

    @Override
    public void start() {
        // Runs the Puzzle start logic before any of this class's steps are added.
        super.start();


        // Each step pairs a float with a Runnable. Most pass 1f, and a few later ones pass 0.3f or
        // 2f.
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // No earlier step in this method selects a building, so this chain depends on one
                // already being selected when the step runs.
                BuildingModel modelComponent = Sandship.API().Ship().getSelectedBuildingController().getBuilding().modelComponent;
                // Walks from the selected building's model to its UI manager, then its interaction
                // toolbar item, then the puzzle create button, and presses that actor directly
                // instead of tapping a screen point.
                ButtonsLibrary.BuildingSpecificButton puzzleCreateButton = Sandship.API().UIController().UserInterface().getBuildingUIManager(modelComponent).getInteractionToolbar().getToolbarItem().getPuzzleCreateButton();
                clickActor(puzzleCreateButton);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Reads the width button from the building resize dialog, so it needs that dialog
                // to be showing after the create button press.
                ButtonsLibrary.NumPadButton widthNumPadButton = Sandship.API().UIController().Dialogs().getBuildingResizeDialog().getWidthNumPadButton();
                clickActor(widthNumPadButton);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Pairs with the width button click just before it, setting that value to 15
                // through the num pad dialog.
                Sandship.API().UIController().Dialogs().getNumPadDialog().setNum(15);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // The height button is pressed only after the width value has been set, so each
                // setNum follows the button it belongs to.
                ButtonsLibrary.NumPadButton heightNumPadButton = Sandship.API().UIController().Dialogs().getBuildingResizeDialog().getHeightNumPadButton();
                clickActor(heightNumPadButton);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Also 15, so together with the width step the requested size is 15 by 15.
                Sandship.API().UIController().Dialogs().getNumPadDialog().setNum(15);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Confirms the resize dialog only after both values are set; pressing OK earlier
                // would leave the height step without its dialog.
                ButtonsLibrary.TextButton okButton = Sandship.API().UIController().Dialogs().getBuildingResizeDialog().getOkButton();
                clickActor(okButton);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // The first placed device has no scroll step before it, unlike the next ones. Its
                // pair 4.1, 10.1 is the only one without the .23 fraction, and the later taps use
                // the same pair to select it.
                dragDeviceToGame(ComponentIDLibrary.EngineComponents.SUBSTANCECREATOREC, 4.1f, 10.1f);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                LeftPanel leftPanel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();
                // Looks up the cached warehouse item widget for CASTEREC on the devices page; each
                // such lookup is paired with the drag of the same ID in the following step.
                ItemsLibrary.WarehouseDeviceItemWidget widgetFromCache = leftPanel.getDevicesPage().getWidgetFromCache(ComponentIDLibrary.EngineComponents.CASTEREC);
                // Scrolls the page to the widget's own y value, with no offset.
                leftPanel.getDevicesPage().scrollTo(widgetFromCache.getY());
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Places CASTEREC at 6.23, 10.23; both recipe setup and the final tap pass select
                // it by this same pair.
                dragDeviceToGame(ComponentIDLibrary.EngineComponents.CASTEREC, 6.23f, 10.23f);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                LeftPanel leftPanel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();
                ItemsLibrary.WarehouseDeviceItemWidget widgetFromCache = leftPanel.getDevicesPage().getWidgetFromCache(ComponentIDLibrary.EngineComponents.ASSEMBLEREC);
                // Same scroll pattern as for the caster, here for ASSEMBLEREC.
                leftPanel.getDevicesPage().scrollTo(widgetFromCache.getY());
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // ASSEMBLEREC goes to 9.23, 10.23, on the same row as the two devices before it.
                dragDeviceToGame(ComponentIDLibrary.EngineComponents.ASSEMBLEREC, 9.23f, 10.23f);
            }
        });


        // The only step in the method given 0.3f instead of 1f or 2f.
        addAction(0.3f, new Runnable() {
            @Override
            public void run() {
                LeftPanel leftPanel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();
                // Scrolls to CHEMICALPLANTEC before it is dragged.
                ItemsLibrary.WarehouseDeviceItemWidget widgetFromCache = leftPanel.getDevicesPage().getWidgetFromCache(ComponentIDLibrary.EngineComponents.CHEMICALPLANTEC);
                leftPanel.getDevicesPage().scrollTo(widgetFromCache.getY());
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Places CHEMICALPLANTEC at 9.23, 7.23, below the assembler.
                dragDeviceToGame(ComponentIDLibrary.EngineComponents.CHEMICALPLANTEC, 9.23f, 7.23f);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                LeftPanel leftPanel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();
                ItemsLibrary.WarehouseDeviceItemWidget widgetFromCache = leftPanel.getDevicesPage().getWidgetFromCache(ComponentIDLibrary.EngineComponents.ELECTRICASSEMBLEREC);
                // Scrolls to ELECTRICASSEMBLEREC using its widget y unchanged.
                leftPanel.getDevicesPage().scrollTo(widgetFromCache.getY());
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // ELECTRICASSEMBLEREC sits at 7.23, 8.23; its later recipe selection taps a fixed
                // screen point shared by two other devices.
                dragDeviceToGame(ComponentIDLibrary.EngineComponents.ELECTRICASSEMBLEREC, 7.23f, 8.23f);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                LeftPanel leftPanel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();
                ItemsLibrary.WarehouseDeviceItemWidget widgetFromCache = leftPanel.getDevicesPage().getWidgetFromCache(ComponentIDLibrary.EngineComponents.GLASSBLOWEREC);
                // The only scroll that subtracts 300 from the widget's y; the rest scroll to
                // getY() as is.
                leftPanel.getDevicesPage().scrollTo(widgetFromCache.getY() - 300);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // GLASSBLOWEREC is placed at 4.23, 7.23.
                dragDeviceToGame(ComponentIDLibrary.EngineComponents.GLASSBLOWEREC, 4.23f, 7.23f);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                LeftPanel leftPanel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();
                ItemsLibrary.WarehouseDeviceItemWidget widgetFromCache = leftPanel.getDevicesPage().getWidgetFromCache(ComponentIDLibrary.EngineComponents.GROWERDEVICEEC);
                // Scrolls to GROWERDEVICEEC.
                leftPanel.getDevicesPage().scrollTo(widgetFromCache.getY());
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // GROWERDEVICEEC is placed at 4.23, 5.23, on the bottom row with the next two
                // devices.
                dragDeviceToGame(ComponentIDLibrary.EngineComponents.GROWERDEVICEEC, 4.23f, 5.23f);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                LeftPanel leftPanel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();
                ItemsLibrary.WarehouseDeviceItemWidget widgetFromCache = leftPanel.getDevicesPage().getWidgetFromCache(ComponentIDLibrary.EngineComponents.PRINTERDEVICEEC);
                // Scrolls to PRINTERDEVICEEC.
                leftPanel.getDevicesPage().scrollTo(widgetFromCache.getY());
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // PRINTERDEVICEEC at 6.23, 5.23 is the one device later set up through the tile
                // edit generator instead of a recipe.
                dragDeviceToGame(ComponentIDLibrary.EngineComponents.PRINTERDEVICEEC, 6.23f, 5.23f);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                LeftPanel leftPanel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();
                ItemsLibrary.WarehouseDeviceItemWidget widgetFromCache = leftPanel.getDevicesPage().getWidgetFromCache(ComponentIDLibrary.EngineComponents.SMARTHANDDEVICEEC);
                // Scrolls to SMARTHANDDEVICEEC.
                leftPanel.getDevicesPage().scrollTo(widgetFromCache.getY());
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // SMARTHANDDEVICEEC at 9.23, 5.23 is later set up through the material smart
                // filter generator.
                dragDeviceToGame(ComponentIDLibrary.EngineComponents.SMARTHANDDEVICEEC, 9.23f, 5.23f);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // SMARTSPLITTERDEVICEEC gets no scroll step before its drag, and it is the last of
                // the ten placements.
                dragDeviceToGame(ComponentIDLibrary.EngineComponents.SMARTSPLITTERDEVICEEC, 12.23f, 7.23f);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Selecting the first placed device by its drop pair makes it the selected
                // building that the next step reads.
                tapOnDevice(4.1f, 10.1f);
            }
        });
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                BuildingModel modelComponent = Sandship.API().Ship().getSelectedBuildingController().getBuilding()
                        .modelComponent;
                // Casts the RECIPE entry of the generator map to RecipeIndicatorGenerator. A
                // different type there throws ClassCastException. This device alone uses the
                // material select button; the other recipe devices use the recipe select button.
                ButtonsLibrary.DeviceMaterialSelectButton deviceMaterialSelectButton = ((DevicePropertiesWidget.RecipeIndicatorGenerator) Sandship.API()
                        .UIController()
                        .UserInterface().getBuildingUIManager(modelComponent).getDevicePropertiesWidget().getGeneratorTypeMapper()
                        .get(DevicePropertiesWidget.PropertyGeneratorType.RECIPE)).getDeviceMaterialSelectButton();
                clickActor(deviceMaterialSelectButton);
            }
        });
        addAction(1f, new Runnable() {
            @Override
            public void run() {

                // Taps the screen center by integer division, so a 1920 by 1080 screen gives 960,
                // 540. This point follows the screen size, unlike the fixed pixel taps further
                // down.
                tapOnScreen(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
            }
        });
        addAction(1f, new Runnable() {
            @Override
            public void run() {

                // Selects the caster placed at 6.23, 10.23.
                tapOnDevice(6.23f, 10.23f);
            }
        });
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                BuildingModel modelComponent = Sandship.API().Ship().getSelectedBuildingController().getBuilding()
                        .modelComponent;
                // Same RECIPE cast as before, but takes the recipe select button.
                ButtonsLibrary.DeviceRecipeSelectButton deviceRecipeSelectButton = ((DevicePropertiesWidget.RecipeIndicatorGenerator) Sandship.API()
                        .UIController()
                        .UserInterface().getBuildingUIManager(modelComponent).getDevicePropertiesWidget().getGeneratorTypeMapper()
                        .get(DevicePropertiesWidget.PropertyGeneratorType.RECIPE)).getDeviceRecipeSelectButton();
                clickActor(deviceRecipeSelectButton);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Center tap again, computed fresh from the current graphics size.
                tapOnScreen(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Selects the assembler at 9.23, 10.23.
                tapOnDevice(9.23f, 10.23f);
            }
        });
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                BuildingModel modelComponent = Sandship.API().Ship().getSelectedBuildingController().getBuilding()
                        .modelComponent;
                // Recipe select button of the assembler's properties widget.
                ButtonsLibrary.DeviceRecipeSelectButton deviceRecipeSelectButton = ((DevicePropertiesWidget.RecipeIndicatorGenerator) Sandship.API()
                        .UIController()
                        .UserInterface().getBuildingUIManager(modelComponent).getDevicePropertiesWidget().getGeneratorTypeMapper()
                        .get(DevicePropertiesWidget.PropertyGeneratorType.RECIPE)).getDeviceRecipeSelectButton();
                clickActor(deviceRecipeSelectButton);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Center tap closes out the assembler step in the same way as the caster step.
                tapOnScreen(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Selects the chemical plant at 9.23, 7.23.
                tapOnDevice(9.23f, 7.23f);
            }
        });
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                BuildingModel modelComponent = Sandship.API().Ship().getSelectedBuildingController().getBuilding()
                        .modelComponent;
                // Recipe select button for the chemical plant.
                ButtonsLibrary.DeviceRecipeSelectButton deviceRecipeSelectButton = ((DevicePropertiesWidget.RecipeIndicatorGenerator) Sandship.API()
                        .UIController()
                        .UserInterface().getBuildingUIManager(modelComponent).getDevicePropertiesWidget().getGeneratorTypeMapper()
                        .get(DevicePropertiesWidget.PropertyGeneratorType.RECIPE)).getDeviceRecipeSelectButton();
                clickActor(deviceRecipeSelectButton);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Fixed pixel point 623, 287, not scaled by Gdx.graphics like the center taps, so
                // it lands elsewhere on a different resolution.
                tapOnScreen(623, 287);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Selects the electric assembler at 7.23, 8.23.
                tapOnDevice(7.23f, 8.23f);
            }
        });
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                BuildingModel modelComponent = Sandship.API().Ship().getSelectedBuildingController().getBuilding()
                        .modelComponent;
                // Recipe select button for the electric assembler.
                ButtonsLibrary.DeviceRecipeSelectButton deviceRecipeSelectButton = ((DevicePropertiesWidget.RecipeIndicatorGenerator) Sandship.API()
                        .UIController()
                        .UserInterface().getBuildingUIManager(modelComponent).getDevicePropertiesWidget().getGeneratorTypeMapper()
                        .get(DevicePropertiesWidget.PropertyGeneratorType.RECIPE)).getDeviceRecipeSelectButton();
                clickActor(deviceRecipeSelectButton);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Fixed point 631, 213, reused unchanged for the next two devices as well.
                tapOnScreen(631, 213);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Selects the glass blower at 4.23, 7.23.
                tapOnDevice(4.23f, 7.23f);
            }
        });
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                BuildingModel modelComponent = Sandship.API().Ship().getSelectedBuildingController().getBuilding()
                        .modelComponent;
                // Recipe select button for the glass blower.
                ButtonsLibrary.DeviceRecipeSelectButton deviceRecipeSelectButton = ((DevicePropertiesWidget.RecipeIndicatorGenerator) Sandship.API()
                        .UIController()
                        .UserInterface().getBuildingUIManager(modelComponent).getDevicePropertiesWidget().getGeneratorTypeMapper()
                        .get(DevicePropertiesWidget.PropertyGeneratorType.RECIPE)).getDeviceRecipeSelectButton();
                clickActor(deviceRecipeSelectButton);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Same 631, 213 point as the electric assembler's choice.
                tapOnScreen(631, 213);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Selects the grower at 4.23, 5.23.
                tapOnDevice(4.23f, 5.23f);
            }
        });
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                BuildingModel modelComponent = Sandship.API().Ship().getSelectedBuildingController().getBuilding()
                        .modelComponent;
                // Recipe select button for the grower.
                ButtonsLibrary.DeviceRecipeSelectButton deviceRecipeSelectButton = ((DevicePropertiesWidget.RecipeIndicatorGenerator) Sandship.API()
                        .UIController()
                        .UserInterface().getBuildingUIManager(modelComponent).getDevicePropertiesWidget().getGeneratorTypeMapper()
                        .get(DevicePropertiesWidget.PropertyGeneratorType.RECIPE)).getDeviceRecipeSelectButton();
                clickActor(deviceRecipeSelectButton);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Third use of 631, 213.
                tapOnScreen(631, 213);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Selects the printer at 6.23, 5.23.
                tapOnDevice(6.23f, 5.23f);
            }
        });
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                BuildingModel modelComponent = Sandship.API().Ship().getSelectedBuildingController().getBuilding()
                        .modelComponent;
                // Casts the TILE_EDIT entry to TileEditGenerator and takes its edit pattern
                // button, which opens the pattern edit dialog used in the steps that follow.
                ButtonImplementations.EditPatternButton tileEditButton = ((DevicePropertiesWidget.TileEditGenerator) Sandship.API()
                        .UIController()
                        .UserInterface().getBuildingUIManager(modelComponent).getDevicePropertiesWidget().getGeneratorTypeMapper()
                        .get(DevicePropertiesWidget.PropertyGeneratorType.TILE_EDIT)).getTileEditButton();
                clickActor(tileEditButton);
            }
        });
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Slides from 350, 350 to 500, 500, moving 150 pixels along each axis.
                slideFingerInScreen(350, 350, 500, 500);
            }
        });
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Slides from 600, 600 to 650, 200: 50 pixels on x and 400 on y.
                slideFingerInScreen(600, 600, 650, 200);
            }
        });
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Saves from the pattern edit dialog's tile pattern editor widget, after both
                // slides.
                ButtonsLibrary.TextButton saveBtn = Sandship.API().UIController().Dialogs().getPatternEditDialog()
                        .getTilePatternEditorWidget().getSaveBtn();
                clickActor(saveBtn);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Selects the smart hand at 9.23, 5.23.
                tapOnDevice(9.23f, 5.23f);
            }
        });
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                BuildingModel modelComponent = Sandship.API().Ship().getSelectedBuildingController().getBuilding()
                        .modelComponent;
                // Casts the MATERIAL_SMART_FILTER entry to MaterialSmartFilterGenerator and
                // presses its filter button.
                ButtonsLibrary.SmartFilterPropertiesButton filterButton = ((DevicePropertiesWidget.MaterialSmartFilterGenerator) Sandship.API()
                        .UIController()
                        .UserInterface().getBuildingUIManager(modelComponent).getDevicePropertiesWidget().getGeneratorTypeMapper()
                        .get(DevicePropertiesWidget.PropertyGeneratorType.MATERIAL_SMART_FILTER)).getFilterButton();
                clickActor(filterButton);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Fixed pixel point 342, 228 inside the smart device filter dialog.
                tapOnScreen(342, 228);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Confirms the smart device filter dialog opened by the filter button.
                ButtonsLibrary.TextButton okButton = Sandship.API().UIController().Dialogs().getSmartDeviceFilterDialog().getOkButton();
                clickActor(okButton);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Selects the splitter at 12.23, 7.23, which stays the selected building until the
                // next button step.
                tapOnDevice(12.23f, 7.23f);
            }
        });
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                BuildingModel modelComponent = Sandship.API().Ship().getSelectedBuildingController().getBuilding()
                        .modelComponent;
                // Same MATERIAL_SMART_FILTER cast as the smart hand.
                ButtonsLibrary.SmartFilterPropertiesButton filterButton = ((DevicePropertiesWidget.MaterialSmartFilterGenerator) Sandship.API()
                        .UIController()
                        .UserInterface().getBuildingUIManager(modelComponent).getDevicePropertiesWidget().getGeneratorTypeMapper()
                        .get(DevicePropertiesWidget.PropertyGeneratorType.MATERIAL_SMART_FILTER)).getFilterButton();
                clickActor(filterButton);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Uses a different fixed point, 490, 259, from the smart hand's choice.
                tapOnScreen(490, 259);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Confirms the splitter's filter dialog.
                ButtonsLibrary.TextButton okButton = Sandship.API().UIController().Dialogs().getSmartDeviceFilterDialog().getOkButton();
                clickActor(okButton);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                BuildingModel modelComponent = Sandship.API().Ship().getSelectedBuildingController().getBuilding()
                        .modelComponent;
                // The toolbar comes from the currently selected building, which is the splitter
                // after its filter step, and the next button is taken from its puzzle buttons
                // group.
                ButtonsLibrary.BuildingSpecificButton nextButton = Sandship.API().UIController().UserInterface().getBuildingUIManager(modelComponent).getInteractionToolbar().getPuzzleButtonsGroup().getNextButton();
                clickActor(nextButton);
            }
        });


        addAction(2f, new Runnable() {
            @Override
            public void run() {
                // Second pass, mostly with 2f, re-taps the devices by their drop pairs in the same
                // order as the setup pass.
                tapOnDevice(4.1f, 10.1f);
            }
        });
        addAction(2f, new Runnable() {
            @Override
            public void run() {

                // Caster again at 6.23, 10.23.
                tapOnDevice(6.23f, 10.23f);
            }
        });


        addAction(2f, new Runnable() {
            @Override
            public void run() {
                // Assembler again.
                tapOnDevice(9.23f, 10.23f);
            }
        });


        addAction(2f, new Runnable() {
            @Override
            public void run() {
                // Chemical plant again.
                tapOnDevice(9.23f, 7.23f);
            }
        });


        addAction(2f, new Runnable() {
            @Override
            public void run() {
                // Electric assembler again.
                tapOnDevice(7.23f, 8.23f);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Glass blower, one of the few second pass taps given 1f.
                tapOnDevice(4.23f, 7.23f);
            }
        });


        addAction(2f, new Runnable() {
            @Override
            public void run() {
                // Grower again, back to 2f.
                tapOnDevice(4.23f, 5.23f);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Selecting the printer here is what the tile edit step below reads.
                tapOnDevice(6.23f, 5.23f);
            }
        });


        //pattern
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Reopens the printer's edit pattern button through the same TILE_EDIT cast as in
                // setup.
                BuildingModel modelComponent = Sandship.API().Ship().getSelectedBuildingController().getBuilding()
                        .modelComponent;
                ButtonImplementations.EditPatternButton tileEditButton = ((DevicePropertiesWidget.TileEditGenerator) Sandship.API()
                        .UIController()
                        .UserInterface().getBuildingUIManager(modelComponent).getDevicePropertiesWidget().getGeneratorTypeMapper()
                        .get(DevicePropertiesWidget.PropertyGeneratorType.TILE_EDIT)).getTileEditButton();
                clickActor(tileEditButton);
            }
        });


        addAction(2f, new Runnable() {
            @Override
            public void run() {
                // Fixed point 0, 23, at the left edge of the screen.
                tapOnScreen(0, 23);
            }
        });

        addAction(2f, new Runnable() {
            @Override
            public void run() {
                // Smart hand again.
                tapOnDevice(9.23f, 5.23f);
            }
        });


        addAction(2f, new Runnable() {
            @Override
            public void run() {
                // Splitter again, the last tap before the scenario ends.
                tapOnDevice(12.23f, 7.23f);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Ends the scenario as the final step, after every queued input.
                completeScenario();
            }
        });
    }
}
