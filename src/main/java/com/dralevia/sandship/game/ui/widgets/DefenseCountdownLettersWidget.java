/*
 * Plays a three-two-one-zero countdown from four number images stacked in the same cell, then
 * hides the widget. All images start fully transparent. start() gives each image a fade-in, hold
 * and fade-out timeline offset by one second, and the action on the last image calls onFinish. A
 * building execution state change event also calls onFinish, which hides the countdown early;
 * getBuilding forwards to the owning info widget.
 */
package com.dralevia.sandship.game.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.buildings.DefenceBuildingInfoWidget;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.BuildingProvider;
import com.dralevia.sandship.runtime.events.BuildingSpecificFilter;
import com.dralevia.sandship.runtime.events.ChildEventListener;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class DefenseCountdownLettersWidget extends Table implements EventListener, BuildingProvider, ChildEventListener {

    /**
     * Order matters: start() staggers the images by index and treats the last entry as the end of
     * the countdown.
     */
    private Array<Image> countdownImages = new Array<>();
    private final DefenceBuildingInfoWidget provider;

    public DefenseCountdownLettersWidget(DefenceBuildingInfoWidget provider) {
        this.provider = provider;

        Drawable three = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Inside_view.Sandship_numbers.THREE);
        Drawable two = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Inside_view.Sandship_numbers.TWO);
        Drawable one = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Inside_view.Sandship_numbers.ONE);
        Drawable zero = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Common.Inside_view.Sandship_numbers.ZERO);

        countdownImages.add(new Image(three));
        countdownImages.add(new Image(two));
        countdownImages.add(new Image(one));
        countdownImages.add(new Image(zero));

        Stack stack = new Stack();


        // Alpha 0 keeps every digit invisible until start() fades it in; the Stack overlays them,
        // so only the one currently fading shows.
        for(Image image: countdownImages) {
            image.getColor().a = 0f;
            image.setScaling(Scaling.fit);
            stack.add(image);
        }

        add(stack).grow();
    }

    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onbuildingExecutionStateChangeEvent(BuildingExecutionStateChangeEvent event) {
        onFinish();
    }

    public void onFinish() {

        // Only visibility changes here; image alphas and any pending actions are left as they are.
        setVisible(false);
    }

    public void start() {
        // Each image's timeline lasts exactly one second (0.2 s fade in, 0.6 s hold, 0.2 s fade
        // out), so a one-second stagger shows the digits back to back: three at 0 s, two at 1 s,
        // one at 2 s, zero at 3 s, and the widget hides at 4 s.
        float offset = 0f;
        for (int i = 0; i < countdownImages.size; i++) {
            // The anonymous Runnable can only capture an effectively final variable, hence the
            // copy of the loop index.
            int finalI = i;
            countdownImages.get(i).addAction(Actions.sequence(Actions.delay(offset), Actions.fadeIn(0.2f), Actions.delay(0.6f), Actions.fadeOut(0.2f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if(finalI == countdownImages.size - 1) {
                        onFinish();
                    }
                }
            })));

            offset+=1f;
        }

    }

    @Override
    public EngineComponent<BuildingModel, BuildingView> getBuilding() {
        return provider.getBuilding();
    }

    @Override
    public float getPrefHeight() {
        return 128;
    }

    @Override
    public float getPrefWidth() {
        return 128;
    }
}
