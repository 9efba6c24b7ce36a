/*
 * A network data packet that holds an array of product descriptions of one subtype, starting
 * empty, with Lombok-generated accessors, equality and string form.
 */
package com.dralevia.sandship.runtime.billing;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.net.http.packets.DataPacketObject;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode (callSuper = false)
public class ProductPackData<T extends ProductDescriptionData> extends DataPacketObject {

	Array<T> productArray = new Array<>();



	public ProductPackData () {
	}


}
