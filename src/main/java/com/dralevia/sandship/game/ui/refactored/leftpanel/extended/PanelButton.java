/*
 * Makes a dark blue rounded button carrying an optional icon and an upper-cased localized label,
 * which plays a short scale bounce when clicked. Both constructors store their arguments and then
 * call build, which lays out the icon, label stack and click listener. getIcon and addListeners
 * are protected hooks; as they run inside the constructor, an override runs before its own
 * subclass's field initializers.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel.extended;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class PanelButton extends Button {

    private InternationalLabel label;
    /**
     * Protected so subclasses can layer further labels over the main one.
     */
    protected Stack labelsStack;

    private I18NKeys textKey;
    private Drawable iconDrawable;


    public PanelButton(I18NKeys textKey) {
        this.textKey = textKey;
        build();
    }

    public PanelButton(I18NKeys textKey, Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
        this.textKey = textKey;
        build();
    }

    private void build() {
       ButtonStyle buttonStyle = new ButtonStyle();
       buttonStyle.up = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_BLUE);

       setStyle(buttonStyle);

        Actor icon = getIcon();

        labelsStack = new Stack();
        label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, textKey);
        label.toUpperCase();

        labelsStack.add(label);

        // As written, getIcon returns a new Image even when no drawable was given, so the null
        // check only takes effect for overrides returning null.
        if(icon != null) add(icon);
        add(labelsStack).padLeft(12);

        addListeners();
    }

    protected void addListeners() {
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                animate();
            }
        });
    }

    /**
     * Transform is enabled only for the bounce, scaling around the centre: up to 1.07 over 0.09 s,
     * back to 1 over 0.15 s, then transform is switched off. Clearing actions first lets a rapid
     * second click restart the bounce instead of stacking animations.
     */
    public void animate() {
        setTransform(true);
        setOrigin(Align.center);

        clearActions();

        addAction(Actions.sequence(
                Actions.scaleTo(1.07f, 1.07f, 0.09f),
                Actions.sequence(Actions.scaleTo(1f, 1, 0.15f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                setTransform(false);
                            }
                        }))
        ));
    }

    protected Actor getIcon() {
        return new Image(iconDrawable);
    }
}
