/*
 * Contract for a shop product card: it exposes its scene2d Table, keeps activated and enabled
 * state, takes time-delta updates, and tells registered listeners when a purchase starts or the
 * product is activated.
 */
package com.dralevia.sandship.game.ui.product;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public interface IProductWidget {

	public void setActivated(boolean activated);

	public boolean isActivated();

	public Table getWidget();

	public void update(float delta);

	void disable();

	void enable();

	void activate();

	void addProductListener(IProductWidgetListener productListener);

	public interface IProductWidgetListener {
		void purchaseInitiated();
		void productActivated();
	}

	Array<IProductWidgetListener> getProductListeners();
}
