/*
 * A scene2d button base that wraps its content in a stack so a pulsing glow image can be layered
 * behind a content table. It applies a named style and gives press feedback: on touch down it
 * scales down and plays a sound, on touch up it scales back and plays another, and a click toggles
 * the checked state. The disabled flag blocks that feedback and halves the alpha. Subclasses put
 * their content into contentTable and switch the glow with addGlowingFg and removeGlowingFg.
 */
package com.dralevia.sandship.game.ui.components.buttons;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public abstract class BaseButton extends Button {

    private Color glowColor;
    private boolean isGlowing;
    private RepeatAction glowingAction;
    protected boolean reactive = true;

    protected Stack contentStack;
    protected Table contentTable;
    protected Image glowingFg;

    public BaseButton() {
        // new Color() is all zeros in libGDX, so the glow pulse built later peaks at alpha 0 for
        // buttons made this way.
        this(new Color());
    }

    public BaseButton(Color glowColor) {
        this.glowColor = glowColor;
        setStyle(ButtonColor.UI_2_GREEN);

        contentStack = new Stack();
        contentTable = new Table();
        contentStack.add(contentTable);

        add(contentStack).grow();

        // Removes the listeners the Button constructor installed, including its own checked
        // toggle; addDefaultListeners puts that behaviour back in clicked().
        clearListeners();
        // Actor.setColor copies the values, so zeroing the image alpha below leaves glowColor.a
        // intact as the peak of the pulse.
        glowingFg = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE));
        glowingFg.setColor(glowColor);
        glowingFg.getColor().a = 0f;

        // touchDown is overridden outright, so it returns true for every press whatever the button
        // number and marks the press as handled.
        addListener(new ClickListener(Input.Buttons.RIGHT) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });

        // Transform stays off except while the press animation runs, because scaling only shows on
        // a transformed group.
        setTransform(false);

        padTop(5);
        padBottom(5);
        padLeft(10);
        padRight(10);

        // Runs inside the constructor, so a subclass override executes before that subclass's own
        // field initializers have run.
        addDefaultListeners();
    }

    protected void addDefaultListeners() {
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false takes no touch focus, so neither touchUp nor clicked fires for
                // this press while disabled.
                if (isDisabled()) return false;

                if (reactive) {
                    setTransform(true);
                    addAction(Actions.scaleTo(0.95f, 0.95f, 0.3f, Interpolation.swingOut));
                    // Centring the origin makes the 0.95 scale shrink toward the middle rather
                    // than toward the bottom-left corner.
                    setOrigin(getWidth() / 2, getHeight() / 2);
                    Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK_REACTIVE_DOWN);
                }


                // The superclass records the pressed state that ClickListener needs before it can
                // report clicked on release.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (isDisabled()) return;
                super.touchUp(event, x, y, pointer, button);

                if (reactive) {
                    setOrigin(getWidth() / 2, getHeight() / 2);
                    // Scales back to 1 over 0.3 s and only then switches transform off, so the
                    // last frames of the animation still draw scaled.
                    addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            setTransform(false);
                        }
                    })));
                    Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK_REACTIVE_UP);
                }
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (isDisabled()) return;
                // Toggling through setChecked lets ChangeListeners be notified, as Button's own
                // removed listener would do.
                BaseButton.this.setChecked(!BaseButton.this.isChecked());
            }
        });
    }

    protected void addGlowingFg() {
        // Guard makes repeat calls no-ops, so the stack never gets a second copy of the glow
        // image.
        if (isGlowing()) return;

        // Inserting before contentTable puts the glow behind the content, since a Stack draws its
        // children in order.
        contentStack.addActorBefore(contentTable, glowingFg);

        isGlowing = true;
        // Loops alpha from its current value up to glowColor.a over 0.6 s and back to 0; with
        // glowColor.a = 0.8 each cycle runs 0 → 0.8 → 0 in 1.2 s.
        glowingAction = Actions.forever(Actions.sequence(Actions.alpha(glowColor.a, 0.6f), Actions.alpha(0f, 0.6f)));
        glowingFg.addAction(glowingAction);
    }

    protected void removeGlowingFg() {
        if (!isGlowing()) return;

        isGlowing = false;
        glowingFg.removeAction(glowingAction);
        // Resetting alpha to 0 means the next addGlowingFg starts its fade from fully transparent.
        glowingFg.getColor().a = 0f;
        glowingFg.remove();
    }

    protected boolean isGlowing() {
        return isGlowing;
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        // Alpha is recomputed from the disabled flag on every draw, so a plain setDisabled also
        // fades the button without calling disable().
        if (isDisabled()) {
            getColor().a = 0.5f;
        } else {
            getColor().a = 1f;
        }

        super.drawBackground(batch, parentAlpha, x, y);
    }

    /**
     * Resolves the enum key to a style through BaseButtonStyles; the constructor starts every
     * button on UI_2_GREEN.
     */
    public void setStyle(ButtonColor buttonColor) {

        BaseButtonStyle style = BaseButtonStyles.getStyle(buttonColor);

        setStyle(style);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Reset the batch colour to white for whatever is drawn next
        batch.setColor(1f, 1f, 1f, parentAlpha);
    }

    public void disable() {
        // Touch is turned off before the flag is set so no further input reaches the listeners;
        // enable() undoes the same steps in reverse order.
        setTouchable(Touchable.disabled);
        setDisabled(true);
        getColor().a = 0.5f;
    }

    public void enable() {
        setDisabled(false);
        setTouchable(Touchable.enabled);
        getColor().a = 1.f;
    }

    public static class BaseButtonStyle extends ButtonStyle {
    }

    /**
     * Represents style of every other possible button platforms needed
     */
    public enum ButtonColor {
        UI_2_GREY,
        UI_2_LIGHT_GREY,
        UI_2_DISABLED_THIN,
        UI_2_TAB,
        UI_2_TAB_TOP,
        UI_2_GREEN,
        UI_2_RED,
        UI_2_RED_THIN,
        UI_2_GREEN_THIN,
        UI_2_GREEN_TRANSPARENT,
        UI_2_BROWN,
        UI_2_BLUE,
        UI_2_BLUE_ACTIVE,
        UI_2_BLUE_THIN,
        UI_2_YELLOW,
        UI_2_ORANGE_BUILDING,
        UI_2_GREEN_BUILDING,
        UI_2_GREY_BUILDING,
        UI_2_GREY_TOGGLABLE,
        UI_2_BLUE_TOGGLABLE,
        UI_YELLOW_CLOSE,
        UI_DARK_BLUE,
        UI_DARK_BLUE_10,
        UI_GREEN,
        UI_YELLOW,
        UI_DARK_BLUE_OPACITY_60,
        UI_DARK_BLUE_OPACITY_80,
        UI_WHITE_OPACITY_10,
        GREY,
        UI_3_INTERACTION_BUTTON,
        UI_3_BLUE,
        UI_3_RED,
        FOLDER,
        TAB,
        MATERIAL_ITEM,
        BASIC_ITEM,
        BASIC_WHITE,
        GREEN_PLUS_RIGHT,
        GREEN_PLUS_LEFT,
        GREY_SLOT,
        YELLOW_STROKE_GRADIENT,
        TRANSPARENT,
        MODULAR_BTN_GREEN_R_20_O_100_B_4,
        MODULAR_BTN_GREEN_GRADIENT_R_20_O_100_B_4,
        MODULAR_BTN_ORANGE_R_20_O_100_B_4,
        MODULAR_BTN_BLUE_R_20_O_100_B_4,
        MODULAR_BTN_DARK_BLUE_R_10_O_30_B_4,
        MODULAR_BTN_DARK_BLUE_R_10_O_60_B_4,
        MODULAR_BTN_DARK_BLUE_R_10_O_100_B_5,
        MODULAR_BTN_DARK_BLUE_R_20_O_100_B_5,
        MODULAR_BTN_DARK_BLUE_R_20_O_80_B_5,
        MODULAR_BTN_DARK_BLUE_CHECKED_R_20_O_80_B_5,
        MODULAR_BTN_DARK_GREY_R_10_O_30_B_4,
        MODULAR_BTN_RED_R_20_O_100_B_5,
        MODULAR_BTN_RED_R_10_O_100_B_5,
        MODULAR_BTN_BROWN_GRADIENT,
        MODULAR_BTN_ORANGE_TOP,
        MODULAR_GENERIC_ORANGE,
        MODULAR_GENERIC_GREEN,
        MODULAR_HALF_CIRCLE_LIGHT_R10_BOTTOM,
        MODULAR_CIRCLE_LIGHT_R10,
        MODULAR_HALF_CIRCLE_LIGHT_R10_TOP,
        MODULAR_HALF_CIRCLE_DARK_R10_BOTTOM,
        MODULAR_HALF_CIRCLE_DARK_R10_TOP, BTN_GREEN, MODULAR_BTN_DARK_BROWN_R_20_O_100_B_5,
        MODULAR_BTN_GREEN_GRADIENT_R_20_O_100, MODULAR_BTN_BLUE_GRADIENT_R_20_O_100,
        MODULAR_BTN_YELLOW_GRADIENT_R_20_O_100, HOLOGRAPHIC_BTN_GREEN_R_20,
        HOLOGRAPHIC_BTN_GREEN_R_10,
        HOLOGRAPHIC_BTN_YELLOW_R_20,
        HOLOGRAPHIC_CIRCULAR_RED_GREEN, HP_ICON,
        BTN_BUE_GRADIENT,
        BTN_BUE_GRADIENT_WITHFRAME,
        DISCORD, REDDIT, TWITTER, YOUTUBE
    }
}
