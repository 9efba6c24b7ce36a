package com.dralevia.sandship.game.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Special widget that contains selectable data.
 *
 */
public interface SelectableWidget<T> {
	/**
	 * Gets table that contains representation of selectable object.
	 *
	 * @return table containing selectable data.
	 */
	public Table getActor();

	/**
	 * Gets an object that represents selectable data.
	 *
	 * @return selectable object.
	 */
	public T getObject();

	/**
	 * Checks if widget is selected.
	 *
	 * @return true if widget is selected, false otherwise.
	 */
	public boolean isSelected();

	/**
	 * Sets if widget is selected.
	 *
	 * @param selected whether the widget is selected.
	 */
	public void setSelected(boolean selected);
}
