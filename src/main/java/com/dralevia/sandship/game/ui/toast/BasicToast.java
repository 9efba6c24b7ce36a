/*
 * Builds a rounded purple toast with an icon and a localised text line, then plays a pop-in, hold
 * and slide-out animation that ends by removing the toast from the stage. The constructor builds
 * the layout once: a Stack holds the content table under a translucent white frame image. show
 * swaps in the icon and text, re-packs to fit, centres the toast on the stage and queues the
 * action sequence. Because show resets alpha and position each time, the same instance can be
 * shown again after it has removed itself.
 */
package com.dralevia.sandship.game.ui.toast;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class BasicToast extends Table {

    private Image icon;
    private InternationalLabel label;

    public BasicToast() {
        // Only a starting height; the pack calls in the constructor and in show resize the table
        // to its children's preferred size.
        setHeight(124f);
        setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_60, Palette.MainUIColour.FANCY_PURPLE));

        Image bounds = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.WHITE));
        Stack stack = new Stack();
        Table table = new Table();
        // Stack draws children in the order they are added, so the frame image added next is drawn
        // over the content.
        stack.add(table);
        stack.add(bounds);

        Table toastTable = new Table();

        // The cell below fixes the icon at 90 by 62 whatever drawable show later sets.
        icon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Missing.MISSING));
        label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "text");

        toastTable.add(icon).width(90f).height(62f).left();
        toastTable.add(label).padLeft(10f).expandX().left();

        table.add(toastTable).pad(30f).growX();

        add(stack).expand().grow();
        pack();
    }

    /**
     * Same sequence as show but takes a plain String as the label's parameter instead of an
     * InternationalString.
     */
    @Deprecated
    public void showDebug(Stage stage, UIResourceDescriptor icon, String text) {
        this.icon.setDrawable(BaseComponentProvider.obtainIcon(icon));
        // The text fills parameter 0 of the TEXT_VALUE key.
        label.updateParamObject(text, 0);
        pack();
        // The previous run ended with fadeOut at alpha 0, so a reused toast would stay invisible
        // without this reset.
        getColor().a = 1f;
        stage.addActor(this);
        // Scale actions only affect how a group is drawn while transform is on; the run action
        // turns it off once the scale is back to 1.
        setTransform(true);
        setOrigin(Align.center);
        // Centres on the stage; a 600 by 124 toast on a 1920 by 1080 stage lands at (660, 478).
        setPosition(stage.getWidth() / 2f - this.getWidth() / 2f, stage.getHeight() / 2f - this.getHeight() / 2f);
        // Timeline: scale up to 1.3 over 0.1 s, back to 1 over 0.15 s, hold 1.5 s, fade while
        // sliding 500 left over 0.2 s, then remove, about 1.95 s in all.
        addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.1f), Actions.scaleTo(1f, 1f, 0.15f), Actions.run(new Runnable() {
            @Override
            public void run() {
                setTransform(false);
            }
        }), Actions.delay(1.5f), Actions.parallel(Actions.fadeOut(0.2f), Actions.moveBy(-500f, 0f, 0.2f)), Actions.removeActor()));
    }

    public void show(Stage stage, UIResourceDescriptor icon, InternationalString text) {
        this.icon.setDrawable(BaseComponentProvider.obtainIcon(icon));
        label.updateParamObject(text, 0);
        pack();
        getColor().a = 1f;
        stage.addActor(this);
        setTransform(true);
        setOrigin(Align.center);
        setPosition(stage.getWidth() / 2f - this.getWidth() / 2f, stage.getHeight() / 2f - this.getHeight() / 2f);
        addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.1f), Actions.scaleTo(1f, 1f, 0.15f), Actions.run(new Runnable() {
            @Override
            public void run() {
                setTransform(false);
            }
        }), Actions.delay(1.5f), Actions.parallel(Actions.fadeOut(0.2f), Actions.moveBy(-500f, 0f, 0.2f)), Actions.removeActor()));
    }
}
