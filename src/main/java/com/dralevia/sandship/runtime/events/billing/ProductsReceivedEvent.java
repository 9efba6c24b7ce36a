/*
 * Same shape as ProductInjectedEvent: a generic product pack plus its shop category, with Lombok
 * @Data supplying accessors and the inherited reset leaving both fields untouched.
 */
package com.dralevia.sandship.runtime.events.billing;

import com.dralevia.sandship.runtime.billing.ProductPackData;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.billing.refactor.ShopCategory;
import com.dralevia.sandship.runtime.events.Event;
import lombok.Data;

@Data
public class ProductsReceivedEvent<T extends ProductDescriptionData> extends Event {

	private ProductPackData<T> productPack;
	private ShopCategory shopCategory;

}
