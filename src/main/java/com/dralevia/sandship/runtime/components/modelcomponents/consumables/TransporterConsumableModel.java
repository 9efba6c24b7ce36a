/*
 * Consumable that adds transport bots and holds only the bot count increment. It targets the
 * global transporter target, and ConsumableCompatibility gates it on stacking, the transporters
 * limit and running events.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.consumables;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.properties.ConsumableModelType;
import com.dralevia.sandship.runtime.components.properties.ConsumableTargetType;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class TransporterConsumableModel extends ConsumableModel{
	/**
	 * Stays 0 unless set in the editor or copied in by set; no default is applied.
	 */
	@EditorProperty (description = "Bot count increment", name = "Bot count")
	private int botCount;

	/**
	 * Parent state is copied before the compatibility check and the cast, which assumes other is a
	 * TransporterConsumableModel.
	 */
	@Override
	public <T extends Component> T set (T other) {
		super.set(other);

		compatibleModelCheck(other, this);

		TransporterConsumableModel transporterConsumableModel = (TransporterConsumableModel)other;
		this.botCount = transporterConsumableModel.botCount;

		return (T)this;
	}

	@Override
	public <T extends Component> T copy () {
		return (T)new TransporterConsumableModel();
	}

	@Override
	public <T extends Component> T init () {
		return super.init();
	}

	public int getBotCount () {
		return botCount;
	}

	/**
	 * A GLOBAL target needs no slot or building, so obtainTargetFromParams ignores any params for
	 * this model.
	 */
	@Override
	public ConsumableTargetType getTargetType () {
		return ConsumableTargetType.GLOBAL;
	}

	@Override
	public InternationalString getTypeName () {
		return ConsumableModelType.TRANSPORTER.getName();
	}
}
