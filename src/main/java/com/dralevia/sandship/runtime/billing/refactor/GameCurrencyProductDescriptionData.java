/*
 * Product description for items bought with in-game currency, carrying a Cost that starts as a
 * fresh default instance.
 */
package com.dralevia.sandship.runtime.billing.refactor;

import com.dralevia.sandship.runtime.components.properties.Cost;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode (callSuper = false)
@ToString
@Data
public class GameCurrencyProductDescriptionData extends ProductDescriptionData {

	private Cost cost = new Cost();


	public GameCurrencyProductDescriptionData () {
		// Fixes the type tag, so ProductDescriptionType maps it back to this class.
		super(ProductDescriptionType.GAME_CURRENCY);
	}
}
