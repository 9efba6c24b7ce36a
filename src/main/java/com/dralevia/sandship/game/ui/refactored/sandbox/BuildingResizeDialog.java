/*
 * Lets the player enter a new inside size for the currently selected building and apply it.
 * build() reads that building's minimum and maximum sizes into the restriction label and into the
 * ranges of the two numpad buttons. Each numpad listener reads from and writes to its own
 * NameEditWithTextWidget, which holds the number in a NumberDisplayWidget. On OK, the entered
 * width and height are checked with the model's isNotInAllocatedBounds. A failing size opens a
 * message dialog filled with the four limits. Otherwise any running execution is stopped and the
 * building is resized. The OK handler uses selectedBuildingController, so build() must have run
 * before a click.
 */
package com.dralevia.sandship.game.ui.refactored.sandbox;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.pages.market.NumPadDialog;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingStats;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class BuildingResizeDialog extends PopUpDialog {

    /**
     * Assigned only in build() and read by the OK click handler, so it stays null until the dialog
     * has been built once.
     */
    private IBuildingController selectedBuildingController;
    /**
     * Carries two parameters, the minimum width in slot 0 and the maximum width in slot 1, which
     * are refreshed on every build().
     */
    private InternationalLabel restrictionLabel;
    private final ButtonsLibrary.NumPadButton widthNumPadButton;
    private final ButtonsLibrary.NumPadButton heightNumPadButton;
    private final ButtonsLibrary.TextButton okButton;
    /**
     * This title and the content label below are created once in the constructor and reused for
     * every out-of-bounds message instead of being rebuilt per click.
     */
    private InternationalString messageTitle;
    private InternationalLabel messageContentLabel;

    public ButtonsLibrary.NumPadButton getHeightNumPadButton() {
        return heightNumPadButton;
    }

    public ButtonsLibrary.NumPadButton getWidthNumPadButton() {
        return widthNumPadButton;
    }

    public ButtonsLibrary.TextButton getOkButton() {
        return okButton;
    }

    public BuildingResizeDialog() {
        Table tableWithBackground = new Table();
        tableWithBackground.pad(20);
        tableWithBackground.top();
        tableWithBackground.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK));

        content.add(tableWithBackground).pad(23, 31, 0, 31).grow();
        content.row();

        // Spans both columns of tableWithBackground via colspan(2), so it sits above the
        // width/height row and wraps across its full width.
        restrictionLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.ORANGE, I18NKeys.SANDBOX_NUMBERS_RESTRICTION, 0, 0, 0, 0);
        restrictionLabel.setAlignment(Align.bottom);
        restrictionLabel.setWrap(true);
        tableWithBackground.add(restrictionLabel).pad(14, 140, 31, 140).colspan(2).growX();
        tableWithBackground.row();


        Table widthHeightTable = new Table();
        widthHeightTable.defaults().space(18);

        // numpad buttons
        widthNumPadButton = ButtonsLibrary.NumPadButton.MAKE();
        NameEditWithTextWidget widthField = NameEditWithTextWidget.MAKE(I18NKeys.SANDBOX_WIDTH);
        // getDefaultValue hands the numpad the number currently shown, so it opens at that value.
        // set writes the chosen value back into the field, and close hides whichever popup is
        // current.
        widthNumPadButton.setResultListener(new NumPadDialog.NumPadListener() {
            @Override
            public int getDefaultValue() {
                return widthField.getNumberFromField();
            }

            @Override
            public void set(int value) {
                widthField.setValue(value);
            }

            @Override
            public void close() {
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
            }
        });

        widthHeightTable.add(widthField);
        widthHeightTable.add(widthNumPadButton);

        heightNumPadButton = ButtonsLibrary.NumPadButton.MAKE();

        NameEditWithTextWidget heightField = NameEditWithTextWidget.MAKE(I18NKeys.SANDBOX_HEIGHT);
        // Mirrors the width listener but is bound to heightField, so each numpad edits only its
        // own field.
        heightNumPadButton.setResultListener(new NumPadDialog.NumPadListener() {
            @Override
            public int getDefaultValue() {
                return heightField.getNumberFromField();
            }

            @Override
            public void set(int value) {
                heightField.setValue(value);
            }

            @Override
            public void close() {
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
            }
        });

        widthHeightTable.add(heightField);
        widthHeightTable.add(heightNumPadButton);
        tableWithBackground.add(widthHeightTable);

        okButton = ButtonsLibrary.TextButton.OK_SMALL();
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                EngineComponent<BuildingModel, BuildingView> building = selectedBuildingController.getBuilding();
                BuildingModel buildingModel = building.getModelComponent();
                BuildingStats buildingStats = buildingModel.buildingStats;
                // Both values are parsed from label text by NumberDisplayWidget, so they are
                // whatever was last set, or 0 after setFieldEmpty.
                int width = widthField.getNumberFromField();
                int height = heightField.getNumberFromField();

                // The limits are cast to int, which drops any fraction: a minimum width of 3.0 is
                // shown as 3, and 3.7 would show as 3.
                if (buildingModel.isNotInAllocatedBounds(width, height)) {
                    showNotValidSizeDialog((int) buildingStats.getMinSize().getWidth(), (int) buildingStats.getMaxSize().getWidth(), (int) buildingStats.getMinSize().getHeight(), (int) buildingStats.getMaxSize().getHeight());
                } else {
                    // Execution is stopped before the resize so the building is not running while
                    // its size and devices change.
                    if (selectedBuildingController.isExecuting()) {
                        selectedBuildingController.stopExecution();
                    }

                    resizeBuilding(selectedBuildingController.getBuilding(), width, height);
                }

                // Runs after both branches, so after a rejected size the user has to enter both
                // values again from 0.
                widthField.setFieldEmpty();
                heightField.setFieldEmpty();
            }
        });

        content.add(okButton).padTop(21).padBottom(30).size(306, 117);

        messageTitle = new InternationalString(I18NKeys.NOT_A_VALID_NUMBER);
        messageContentLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.WHITE, I18NKeys.SANDBOX_RESIZE_OUT_OF_BOUNDS, 0, 0, 0, 0);
    }

    private void resizeBuilding(EngineComponent<BuildingModel, BuildingView> buildingEntity, int width, int height) {
        // Resizes through the ship's selected building controller, passing the new Size and two
        // true flags, and only then hides the current popup.
        Sandship.API().Ship().getSelectedBuildingController().resizeAndClearDevices(buildingEntity, new Size(width, height), true, true);
        Sandship.API().UIController().Dialogs().hideCurrentPopup();
    }

    private void showNotValidSizeDialog(int minWidth, int maxWidth, int minHeight, int maxHeight) {
        // Parameters are written by index, min width, max width, min height, max height as 0 to 3,
        // and this order must match the placeholders in SANDBOX_RESIZE_OUT_OF_BOUNDS.
        messageContentLabel.updateParamObject(minWidth, 0);
        messageContentLabel.updateParamObject(maxWidth, 1);
        messageContentLabel.updateParamObject(minHeight, 2);
        messageContentLabel.updateParamObject(maxHeight, 3);
        Sandship.API().UIController().Dialogs().showMessageDialog(messageTitle, messageContentLabel);
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.SANDBOX_SET_INSIDE_SIZE;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected void build() {
        // Fetched again on each build, so OK acts on whichever building was selected when the
        // dialog was last built.
        selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
        EngineComponent<BuildingModel, BuildingView> building = (EngineComponent) selectedBuildingController.getBuilding();
        BuildingModel buildingModel = building.getModelComponent();
        BuildingStats buildingStats = buildingModel.buildingStats;
        // Only the width limits reach restrictionLabel, while the height limits go only to the
        // height numpad. For example, a minimum width of 3 and a maximum of 10 give the label 3
        // and 10 and the width numpad the range 3 to 10.
        int min = (int) buildingStats.getMinSize().getWidth();
        int max = (int) buildingStats.getMaxSize().getWidth();
        restrictionLabel.updateParamObject(min, 0);
        restrictionLabel.updateParamObject(max, 1);
        // Each numpad gets its own range, taken from the matching minimum and maximum sizes.
        widthNumPadButton.setRange(min, max);
        heightNumPadButton.setRange((int) buildingStats.getMinSize().getHeight(), (int) buildingStats.getMaxSize().getHeight());

    }

    @Override
    protected float getWidthPercent() {
        // Converts a fixed 812-pixel width into a fraction of the stage, for example 812 / 1624 =
        // 0.5 on a stage 1624 wide.
        return 812f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        // Same conversion for a fixed 512-pixel height, for example 512 / 1024 = 0.5.
        return 512f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    /**
     * A fixed 189 by 78 box that shows one integer through parameter 0 of TEXT_VALUE. It is the
     * only place the entered number is stored.
     */
    private static class NumberDisplayWidget extends TableWithPrefSize {

        private InternationalLabel valueLabel;

        private NumberDisplayWidget() {
            setPrefSize(189, 78);
            pad(8);

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));
            valueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, 0);
            add(valueLabel);
        }

        public void setValue(int value) {
            valueLabel.updateParamObject(value, 0);
        }

        private int getNumberFromField() {
            // Reads the number back by parsing the label's displayed text, so this works only
            // while TEXT_VALUE renders the bare integer; any other characters make
            // Integer.parseInt throw NumberFormatException.
            return Integer.parseInt(valueLabel.getText().toString());
        }

        private static NumberDisplayWidget MAKE() {
            return new NumberDisplayWidget();
        }
    }

    /**
     * Pairs a translated title label with a NumberDisplayWidget padded 10 to its right, and
     * forwards value reads and writes to that box.
     */
    public static class NameEditWithTextWidget extends Table {

        private NumberDisplayWidget numberDisplayWidget;

        private NameEditWithTextWidget(I18NKeys title) {

            add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, title)).expandY();
            numberDisplayWidget = NumberDisplayWidget.MAKE();
            add(numberDisplayWidget).padLeft(10);

        }

        private int getNumberFromField() {
            return numberDisplayWidget.getNumberFromField();
        }

        public void setValue(int val) {
            numberDisplayWidget.setValue(val);
        }

        public static NameEditWithTextWidget MAKE(I18NKeys title) {
            return new NameEditWithTextWidget(title);
        }

        /**
         * An empty field is represented as 0, so getNumberFromField returns 0 afterwards rather
         * than failing.
         */
        public void setFieldEmpty() {
            numberDisplayWidget.setValue(0);
        }
    }
}
