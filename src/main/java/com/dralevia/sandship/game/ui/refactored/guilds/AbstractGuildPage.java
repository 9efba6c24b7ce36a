/*
 * Base for the guild screen's pages: a top-aligned table that registers itself with the event
 * system on construction and puts one growing container in its only cell for subclasses to fill.
 * It is its own navigation actor and reports zero for both width values.
 */
package com.dralevia.sandship.game.ui.refactored.guilds;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.runtime.events.EventListener;

public abstract class AbstractGuildPage extends Table implements Navigation.IPage, EventListener {

    protected Table container = new Table();

    public AbstractGuildPage () {
        top();

        // Registration happens inside the base constructor, so every subclass page receives
        // @EventHandler calls with no setup of its own.
        Sandship.API().Events().registerEventListener(this);

        add(container).grow();
    }

    @Override
    public void onSelect() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }


    @Override
    public void resetToEmpty() {
        // Only the inner container is emptied; the page table and its container cell stay in
        // place.
        container.clearChildren();
    }

    @Override
    public Actor getActor() {
        return this;
    }

    @Override
    public float getClosestWidthForInterp(float width) {
        return 0;
    }

    @Override
    public float getCurrentDynamicWidth() {
        return 0;
    }
}
