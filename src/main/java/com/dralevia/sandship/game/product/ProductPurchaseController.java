/*
 * Concrete purchase controller that gives the abstract base the player controller from the
 * game-wide Sandship API; everything else it does is inherited from that base.
 */
package com.dralevia.sandship.game.product;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.controllers.AbstractProductPurchaseController;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.controllers.IProductPurchaseController;

public class ProductPurchaseController extends AbstractProductPurchaseController implements IProductPurchaseController {

	@Override
	protected IPlayerController getPlayerController () {
		return Sandship.API().Player();
	}
}
