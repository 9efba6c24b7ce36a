/*
 * Base table for a news tab. The constructor lays out an empty settings row on top and a padded,
 * left-aligned `container` inside a scroll pane that grows to fill the rest. It then registers the
 * page for events. Subclasses put their content into `container`, and `resetToEmpty` clears only
 * that table, leaving the scroll pane and settings row in place. The width hooks return 0, and
 * selecting or closing does nothing.
 */
package com.dralevia.sandship.game.ui.refactored.news;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.runtime.events.EventListener;

public abstract class AbstractNewsPage extends Table implements Navigation.IPage, EventListener {

	protected final NewsScreen newsScreen;

	protected final Table container;

	protected ScrollPane scrollPane;

	AbstractNewsPage(NewsScreen newsScreen) {
		this.newsScreen = newsScreen;
		this.container = new Table();
		// Layout is built before registration. Because this runs from the superclass constructor,
		// a subclass override of `buildDefault` executes before the subclass's own field
		// initialisers.
		buildDefault();
		Sandship.API().Events().registerEventListener(this);
	}

	protected void buildDefault() {
		this.top();

		Table settingsContainer = new Table();
		settingsContainer.defaults().spaceRight(32);

		this.add(settingsContainer);
		this.row();

		container.padLeft(52).padRight(52);
		container.defaults().spaceRight(52);
		container.left();

		scrollPane = new ScrollPane(container);
		this.add(scrollPane).grow();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void resetToEmpty() {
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

	@Override
	public void onSelect() {

	}

	@Override
	public void onClose() {

	}
}
