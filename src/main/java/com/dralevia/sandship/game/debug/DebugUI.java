/*
 * Builds a debug overlay: a stack whose dimmed table shows a two-column grid of buttons. Plain
 * buttons carry a fixed command line and run it through the console's command registry when
 * clicked, while complex buttons instead open one of the console's own panels. The reset button
 * goes through a confirmation dialog stacked on top of the grid, and the grid stays untouchable
 * until that dialog hides or is cancelled. A separate selectable text button type ties a
 * ComponentID to a checked state.
 */
package com.dralevia.sandship.game.debug;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.buttons.BaseButton;
import com.dralevia.sandship.game.ui.components.buttons.ButtonImplementations;
import com.dralevia.sandship.game.ui.refactored.minidialogs.ConfirmDialog;
import com.dralevia.sandship.game.ui.widgets.SelectableWidget;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class DebugUI extends Stack {

    private final Logger logger = LoggerFactory.getLogger(com.dralevia.sandship.game.debug.DebugUI.class);

    private Array<DebugScreenButton> debugScreenButtons = new Array<>();

    private DebugConsole debugConsole;
    private Table debugTable = new Table();
    private Table confirmTable = new Table();

    private InternationalString confirmTitle;
    private InternationalString confirmText;
    private InternationalString messageTitle;
    private InternationalString messageText;

    private ConfirmDialog confirmDialog;

    public DebugUI(DebugConsole debugConsole) {
        this.debugConsole = debugConsole;

        // Turns on scene2d debug drawing for this stack.
        debug();

        debugTable.setBackground(Sandship.API().UIResources().createDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, 0, 0, 0, 0.75f));
        debugTable.top();
        debugTable.pad(20);
        debugTable.defaults().pad(20);
        debugTable.defaults().pad(20);

        add(debugTable);

        // Registration order fixes the grid: three quick buttons, the five complex ones, then
        // reset, nine in all. A row starts at each even index, so the rows are coins/crystals,
        // level/material, device/recipe, building/consumables, and reset alone at the bottom.
        registerQuickCommand(I18NKeys.DEBUG_UI_BUTTON_GIVE_COINS, "coin", "give", "10000");
        registerQuickCommand(I18NKeys.DEBUG_UI_BUTTON_GIVE_CRYSTALS, "crystal", "give", "1000");
        registerQuickCommand(I18NKeys.DEBUG_UI_BUTTON_LEVEL_UP, "level", "upgrade");

        registerComplexCommands();

        registerQuickCommand(I18NKeys.DEBUG_UI_BUTTON_RESET, "reset");

        // Lays out only what is registered so far; buttons added to debugScreenButtons after this
        // call would not appear in the table.
        buildQuickCommands();

        setTouchable(Touchable.enabled);

        confirmTitle = new InternationalString(I18NKeys.RESET_DATA);
        confirmText = new InternationalString(I18NKeys.ARE_YOU_SURE_YOU_WANT_TO_RESET_YOUR_DATA);

        // Overriding beginHide makes the grid touchable again and removes the overlay table when
        // the dialog starts hiding, the same cleanup the cancel action performs.
        confirmDialog = new ConfirmDialog() {
            @Override
            public void beginHide() {
                debugTable.setTouchable(Touchable.enabled);
                DebugUI.this.removeActor(confirmTable);
            }
        };
        confirmDialog.setDialogSystem(Sandship.API().UIController().Dialogs());
        confirmDialog.hideCloseIcon();
        // The dialog stays inside confirmTable, which is added to the stack only while a reset is
        // waiting for confirmation.
        confirmTable.add(confirmDialog);
    }

    private void buildQuickCommands() {
        for (int i = 0; i < debugScreenButtons.size; i++) {
            DebugScreenButton debugScreenButton = debugScreenButtons.get(i);
            // Even indices open a new row, so each row holds at most two buttons of height 100
            // that grow to share the width.
            if (i % 2 == 0) {
                debugTable.row();
            }
            debugTable.add(debugScreenButton).growX().height(100);
        }
    }

    /**
     * The varargs become the command line, with the command word first, e.g. "coin", "give",
     * "10000".
     */
    private void registerQuickCommand(I18NKeys i18NKey, String... commands) {
        DebugScreenButton debugScreenButton = new DebugScreenButton(i18NKey, commands);
        debugScreenButtons.add(debugScreenButton);
    }

    public void registerComplexCommands() {
        // Passing true skips the command listener, so the "" command array is never executed; the
        // click listener added here opens the material panel instead.
        DebugScreenButton materialButton = new DebugScreenButton(I18NKeys.DEBUG_UI_BUTTON_MATERIAL, true, "");
        materialButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                debugConsole.showMaterial();
            }
        });
        debugScreenButtons.add(materialButton);

        DebugScreenButton deviceButton = new DebugScreenButton(I18NKeys.DEBUG_UI_BUTTON_DEVICE, true, "");
        deviceButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                debugConsole.showDevices();
            }
        });
        debugScreenButtons.add(deviceButton);

        DebugScreenButton recipeButton = new DebugScreenButton(I18NKeys.DEBUG_UI_BUTTON_RECIPE, true, "");
        recipeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                debugConsole.showRecipes();
            }
        });
        debugScreenButtons.add(recipeButton);

        DebugScreenButton buildingButton = new DebugScreenButton(I18NKeys.DEBUG_UI_BUTTON_BUILDING, true, "");
        buildingButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                debugConsole.showBuildings();
            }
        });
        debugScreenButtons.add(buildingButton);

        DebugScreenButton consumablesButton = new DebugScreenButton(I18NKeys.LEFT_PANEL_CONSUMABLES, true, "");
        consumablesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                debugConsole.showConsumables();
            }
        });
        debugScreenButtons.add(consumablesButton);
    }


    /**
     * Non-static, so its clicks can reach the enclosing UI's console, grid and confirmation
     * dialog.
     */
    public class DebugScreenButton extends BaseButton {
        private String[] commands;

        /**
         * The click listener reads the array at click time, so a replacement takes effect on the
         * next click.
         */
        public void setCommands(String... commands) {
            this.commands = commands;
        }

        public DebugScreenButton(I18NKeys buttonText, String... commands) {
            this(buttonText, false, commands);
        }

        public DebugScreenButton(I18NKeys buttonText, boolean isComplex, String... commands) {
            this.commands = commands;

            setStyle(ButtonColor.MODULAR_BTN_DARK_GREY_R_10_O_30_B_4);

            Label textLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, buttonText);
            textLabel.setAlignment(Align.center);
            contentTable.add(textLabel);
            if (!isComplex) {
                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Only a line whose first word equals "reset" exactly asks for
                        // confirmation. The comparison is case-sensitive, unlike the registry
                        // lookup, so other casings run at once.
                        if (DebugScreenButton.this.commands.length != 0 && DebugScreenButton.this.commands[0].equals("reset")) {
                            // Added after debugTable, the overlay is drawn above the grid, and
                            // disabling the grid keeps clicks from reaching the buttons beneath
                            // it.
                            DebugUI.this.add(confirmTable);

                            debugTable.setTouchable(Touchable.disabled);

                            // The first runnable runs the reset command on confirmation; the
                            // second removes the overlay and re-enables the grid on cancel.
                            confirmDialog.setContentValues(confirmTitle, confirmText, new Runnable() {
                                @Override
                                public void run() {
                                    execute();
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    debugTable.setTouchable(Touchable.enabled);
                                    DebugUI.this.removeActor(confirmTable);
                                }
                            });
                        } else {
                            execute();
                        }
                        super.clicked(event, x, y);
                    }
                });
            }
        }

        /**
         * Hands the button's own array to the registry, which stores that same array in its
         * history.
         */
        void execute() {
            debugConsole.commands.executeCommands(commands);
        }
    }

    /**
     * Text button used as a selectable widget: selection is the button's checked state, and the
     * object it stands for is the ComponentID, which stays null until setComponentID is called.
     */
    public static class CheatNumbers extends ButtonImplementations.GenericTextButton implements SelectableWidget<ComponentID> {
        private ComponentID componentID;

        public ComponentID getComponentID() {
            return componentID;
        }

        public void setComponentID(ComponentID componentID) {
            this.componentID = componentID;
        }

        public CheatNumbers(BaseButton.ButtonColor style, BaseLabel.FontStyle fontStyle, I18NKeys string, Object... args) {
            super(style, fontStyle, string, args);
        }

        @Override
        public void setSelected(boolean selected) {
            setChecked(selected);
        }

        @Override
        public boolean isSelected() {
            return isChecked();
        }

        @Override
        public ComponentID getObject() {
            return componentID;
        }

        @Override
        public Table getActor() {
            return this;
        }
    }

}
