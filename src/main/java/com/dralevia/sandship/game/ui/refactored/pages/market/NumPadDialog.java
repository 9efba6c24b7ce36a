/*
 * Pop-up numeric keypad that lets the player type a whole number, keeps it within the range set by
 * setRange, and hands it back through a NumPadListener. The constructor builds the whole layout: a
 * display row with the current value and a Clear button, a three-column grid of digit keys, a zero
 * key and an OK button. All digit presses feed one shared NumberChangeListener, which builds up
 * finalNumber. beginShow fills finalNumber from the listener's default value, and OK either raises
 * the value to min or passes it on and asks the listener to close. setNumListener must be called
 * before the dialog is shown.
 */
package com.dralevia.sandship.game.ui.refactored.pages.market;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class NumPadDialog extends PopUpDialog {

    /**
     * Outer panel on a translucent dark background; every row of the dialog is added to it.
     */
    private final Table window;
    private NumPadListener numPadListener;
    private final InternationalLabel numLabel;
    /**
     * Red translucent overlay stacked over numTable; it stays hidden except while
     * showForbidAnimation fades it out after a value was clamped.
     */
    private final Table forbidTable;
    private final Table numTable;

    public NumPadDialog() {
        content.pad(20);

        window = new Table();
        window.pad(18);
        window.defaults().space(8);
        window.top();
        window.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
        content.add(window).grow();

        Table numRow = new Table();
        numRow.left();

        Table numStack = new Table();
        forbidTable = new Table();
        forbidTable.setVisible(false);
        forbidTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.RED));

        numTable = new Table();
        numTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_100, Palette.MainUIColour.WHITE));

        numLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.BLACK, I18NKeys.NUM_PAD_INTEGER_VALUE, 0);
        numLabel.setAlignment(Align.center);
        // The value text is drawn at 70% opacity.
        numLabel.getColor().a = 0.7f;

        numTable.add(numLabel).pad(8, 64, 8, 64).growX();

        // stack places both tables on top of each other in one cell, so the red overlay covers
        // exactly the value box.
        numStack.stack(numTable, forbidTable).grow();

        numRow.add(numStack).growX();

        final Actor clearNumActor = ButtonsLibrary.TextButton.DARK_BLUE(I18NKeys.CLEAR);
        clearNumActor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                clearNum();
            }
        });
        numRow.add(clearNumActor).padLeft(49).growY().width(140f);
        window.add(numRow).padTop(28).padBottom(28).growX().row();

        // Shared by all ten digit keys; turns each press into a new finalNumber and refreshes the
        // label.
        numberChangeListener = new NumberChangeListener() {
            @Override
            public void set(int number) {

                // Digit count of the value before this press, e.g. 4521 gives floor(3.65) + 1 = 4.
                // For 0, log10 is negative infinity, which casts to Integer.MIN_VALUE, so presses
                // are still accepted. Once the value has seven digits, further presses are
                // ignored.
                int numberLen = (int) (Math.floor(Math.log10(Math.abs(finalNumber))) + 1);
                if(numberLen < 7) {
                    // The first digit after opening replaces the default value instead of being
                    // appended to it.
                    if(firstBtnAfterOpen) {
                        firstBtnAfterOpen = false;
                        finalNumber = number;
                    } else {
                        // Appends the digit in decimal: 47 followed by 3 gives 473.
                        finalNumber = finalNumber * 10 + number;
                    }

                    // With max 50, typing 4, 7, 3 gives 4, then 47, then 473, which is cut to 50
                    // and triggers the shake and red flash.
                    if(finalNumber > max) {
                        finalNumber = max;
                        showForbidAnimation();
                    }

                    numLabel.updateParamObject(finalNumber, 0);
                }
            }
        };

        Table numberPad = new Table();

        // Digits 1 to 9 fill three rows. Keys 3, 6 and 9 end a row and hug the right edge, keys 1,
        // 4 and 7 hug the left, and 2, 5 and 8 stay centred in their cells.
        for (int i = 1; i <= 9; i++) {
            NumButtonWidget numButton = NumButtonWidget.MAKE(i);
            Cell<NumButtonWidget> c = numberPad.add(numButton).grow().padBottom(30);
            if (i % 3 == 0) {
                // row() only affects cells added after it, so the right alignment set on the next
                // line still applies to this key's cell.
                numberPad.row();
                c.right().padLeft(50);
            } else if ((i - 1) % 3 == 0) {
                c.left().padRight(50);
            }
            numButton.setNumListener(numberChangeListener);

        }
        // Zero takes the left column of the fourth row, and OK spans the other two columns.
        NumButtonWidget zeroNumActor = NumButtonWidget.MAKE(0);
        zeroNumActor.setNumListener(numberChangeListener);
        numberPad.add(zeroNumActor).grow().left().padRight(50);


        Table okTable = new Table();

        Actor actorOk = ButtonsLibrary.TextButton.DARK_BLUE(I18NKeys.DIALOG_OK);
        okTable.add(actorOk).height(106).growX();

        numberPad.add(okTable).growX().colspan(2);

        window.add(numberPad).grow().row();

        actorOk.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // A value below min is raised to min and shown with the shake, and the dialog
                // stays open so the player can confirm again. Only a value of at least min is
                // passed on.
                if(finalNumber < min) {
                    finalNumber = min;
                    showForbidAnimation();
                    numLabel.updateParamObject(finalNumber, 0);
                } else {
                    setNum();
                }
            }
        });

        hideCloseIcon();
    }

    /**
     * Feedback for a clamped value: the value box shakes and the red overlay appears and then
     * fades.
     */
    private void showForbidAnimation() {
        forbidTable.setVisible(true);
        // Six 0.02 s moves that add up to zero (−2.5 + 5 − 5 + 5 − 5 + 2.5), so the box shakes for
        // 0.12 s and ends where it started.
        numTable.addAction(Actions.sequence(
                Actions.moveBy(-2.5F, 0, .02f),
                Actions.moveBy(5, 0, .02f),
                Actions.moveBy(-5, 0, .02f),
                Actions.moveBy(5, 0, .02f),
                Actions.moveBy(-5, 0, .02f),
                Actions.moveBy(2.5F, 0, .02f)
        ));
        // Clearing pending actions restarts the fade if another clamp happens while one is still
        // running.
        forbidTable.clearActions();
        forbidTable.getColor().a = 1f;
        // After the 0.7 s fade the overlay is hidden, and the instant fadeIn sets its alpha back
        // to full.
        forbidTable.addAction(Actions.sequence(Actions.fadeOut(.7f), Actions.run(
                new Runnable() {
                    @Override
                    public void run() {
                        forbidTable.setVisible(false);
                    }
                }
        ), Actions.fadeIn(0)));
    }

    @Override
    public void beginShow(DialogSystem system, WidgetGroup callingObject) {
        super.beginShow(system, callingObject);
        firstBtnAfterOpen = true;
        // numPadListener is used here without a null check, so it must be set before the dialog is
        // shown. The default value is displayed, but the first digit pressed replaces it.
        finalNumber = numPadListener.getDefaultValue();
        numLabel.updateParamObject(finalNumber, 0);
    }

    /**
     * OK path: passes finalNumber to the listener and then closes through it. If no listener is
     * set, nothing happens.
     */
    private void setNum() {
        if(numPadListener != null) {
            numPadListener.set(finalNumber);
            numPadListener.close();
        }
    }
    /**
     * Same as the OK path but takes a value from the caller, so no min or max clamping is applied.
     */
    public void setNum(int number) {
        if(numPadListener != null) {
            numPadListener.set(number);
            numPadListener.close();
        }
    }

    /**
     * Sets the value to 0 without resetting firstBtnAfterOpen. Later digits are appended to 0, so
     * the next digit simply becomes the value.
     */
    private void clearNum() {
        finalNumber = 0;
        numLabel.updateParamObject(finalNumber, 0);
    }

    private NumberChangeListener numberChangeListener;
    /**
     * Bounds used by the digit and OK handlers; both are 0 until setRange is called.
     */
    private int min, max;
    private int finalNumber;
    /**
     * True from beginShow until the first digit is pressed.
     */
    private boolean firstBtnAfterOpen;

    private interface NumberChangeListener {
        void set(int n);
    }

    /**
     * One keypad key: a grey text button labelled with its digit, which reports that digit to the
     * shared listener when clicked.
     */
    private static class NumButtonWidget extends TableWithPrefSize {

        private final int num;
        private NumberChangeListener numberChangeListener;

        public NumButtonWidget(final int num) {
            this.num = num;

            final Actor buttonActor = ButtonsLibrary.TextButton.GREY(I18NKeys.TEXT_VALUE, BaseLabel.FontStyle.NEW_SIZE_80_BOLD, num);

            add(buttonActor).grow();

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // The listener is attached through setNumListener after construction, so a
                    // click before that would dereference null.
                    numberChangeListener.set(num);
                }
            });
        }

        public void setNumListener(NumberChangeListener numberChangeListener) {
            this.numberChangeListener = numberChangeListener;
        }

        public static NumButtonWidget MAKE(int num) {
            final NumButtonWidget widget = new NumButtonWidget(num);
            widget.setPrefSize(140, 106);
            return widget;
        }

    }

    // Fill out to setup content
    @Override
    protected void build() {
        //ALL THE CONTENT BUILDING IN CONSTRUCTOR ABOVE
        clearNum();
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.NUM_PAD;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    // No constants, all of these return percentages of screen sizes
    @Override
    public float getWidthPercent() {
        // Turns the fixed width of 623 units into a fraction of the stage width, e.g. 623 / 1246 =
        // 0.5.
        return 623f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    public float getHeightPercent() {
        return 802f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    public void setNumListener(NumPadListener numPadListener) {
        this.numPadListener = numPadListener;
    }

    /**
     * Connects the dialog to its caller: getDefaultValue fills the display on show, set receives
     * the confirmed number, and close is called right after set.
     */
    public interface NumPadListener {
        void set(int number);
        int getDefaultValue();
        void close();
    }

    /**
     * Both bounds are inclusive. max is enforced while typing, and min only when OK is pressed.
     */
    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
    }
}
