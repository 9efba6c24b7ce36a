/*
 * A drag visual that cross-fades between two stacked SectionResourceWidgets, the source view and
 * the target view. A hidden tracker actor's colour alpha acts as the animation value.
 * transitionToTargetView and transitionToSource run fade actions on it. act copies that alpha into
 * setAlpha each frame, and updateMorphing then sets the visibility, opacity and scale of both
 * widgets. set resets to the source view and loads the same material into both widgets.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel.extended;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class DynamicMaterialDragPayload extends TableWithPrefSize {
    private static final float TRANSITION_DURATION = 0.15f;

    private SectionResourceWidget from, to;

    // interpolation control. 0 == 'from', 1 == 'to'
    private float alpha = 0f;

    /**
     * Its colour alpha, from 0 to 1, is the animation clock; fade actions on it give a timed value
     * without custom tweening.
     */
    private Actor animTracker;

    private Vector2 vec = new Vector2();

    private Image fromHighlight;
    private Image toHighlight;

    public DynamicMaterialDragPayload(SectionResourceWidget from, SectionResourceWidget to) {
        this.from = from;
        this.to = to;

        // The payload first takes the source widget's preferred size, matching the view shown at
        // alpha 0.
        setPrefSize(this.from.getPrefWidth(), this.from.getPrefHeight());
        setSize(this.from.getPrefWidth(), this.from.getPrefHeight());

        build();

        // build must come first because it creates the highlight images passed here; both widgets
        // are marked selected from the start.
        from.setSelected(fromHighlight, true);
        to.setSelected(toHighlight, true);
    }

    private void build() {
        animTracker = new Actor();
        animTracker.getColor().a = 0f;

        Stack content = new Stack();
        Table fromCont = new Table();
        Table toCont = new Table();

        fromCont.add(from).center().expand();
        toCont.add(to).center().expand();

        content.add(fromCont);
        content.add(toCont);

        add(content).expand().grow();

        setAlpha(0f);

        addActor(animTracker);

        fromHighlight = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Selection.YELLOW_SQUIRCLE_SELECTION_R_10, Palette.Opacity.OPACITY_100));
        toHighlight = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Selection.YELLOW_SQUIRCLE_SELECTION_R_10, Palette.Opacity.OPACITY_100));
    }

    public void setAlpha(float alpha) {
        // Clamping keeps the interpolation and the exact 0 and 1 end cases below valid for any
        // input.
        this.alpha = MathUtils.clamp(alpha, 0, 1);

        updateMorphing();
    }

    private void updateMorphing() {
        // At the ends, transform is turned off, so scale left over from a transition is not drawn,
        // and only one widget is visible. The colour alphas are reset to the endpoint values.
        if(alpha == 0) {
            from.setTransform(false);
            to.setTransform(false);

            from.setVisible(true);
            to.setVisible(false);

            from.getColor().a = 1f;
            to.getColor().a = 0f;
        } else if(alpha == 1) {
            from.setTransform(false);
            to.setTransform(false);

            from.setVisible(false);
            to.setVisible(true);

            from.getColor().a = 0f;
            to.getColor().a = 1f;
        } else {
            // Between the ends, transform is enabled so setScale takes effect, and both origins
            // are centred so scaling stays about the middle.
            from.setTransform(true);
            to.setTransform(true);

            from.setOrigin(Align.center);
            to.setOrigin(Align.center);

            from.setVisible(true);
            to.setVisible(true);

            from.getColor().a = 1 - alpha;
            to.getColor().a = alpha;

            scaleSize(from, to, alpha);
        }
    }

    /**
     * Only the source widget is scaled, from 1 toward the target-to-source size ratio. Example:
     * source width 100, target 150, alpha 0.5 gives (1.5 - 1) * 0.5 + 1 = 1.25.
     */
    private void scaleSize(Table from, Table to, float alpha) {
        float wFact = (to.getWidth() / from.getWidth() - 1) * alpha + 1;
        float hFact = (to.getHeight() / from.getHeight() - 1) * alpha + 1;
        from.setScale(wFact, hFact);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Copies the tracker's alpha every frame, so the morph follows whatever fade action is
        // running.
        setAlpha(animTracker.getColor().a);
    }

    public void transitionToTargetView() {
        // Clearing first lets a reversal mid-fade start from the current alpha instead of fighting
        // the old action.
        animTracker.clearActions();
        animTracker.addAction(Actions.fadeIn(TRANSITION_DURATION));
    }

    public void transitionToSource() {
        animTracker.clearActions();
        animTracker.addAction(Actions.fadeOut(TRANSITION_DURATION));
    }


    public void set(ComponentID materialID, WarehouseType type) {
        // Resets the tracker and cancels its actions as well; otherwise the next act would copy
        // back the old alpha.
        alpha = 0;
        animTracker.getColor().a = alpha;
        animTracker.clearActions();
        setAlpha(alpha);

        // Sets the colour alphas explicitly so they match the source view.
        from.getColor().a = 1 - alpha;
        to.getColor().a = alpha;

        // Both views get the same material and warehouse type; they differ only in how each widget
        // presents it.
        from.setFrom(materialID, type);
        to.setFrom(materialID, type);
    }

}
