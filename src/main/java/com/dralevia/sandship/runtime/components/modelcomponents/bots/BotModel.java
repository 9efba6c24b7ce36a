/*
 * Render-side snapshot of a bot: updateFromBot copies the bot's position, size, orientation,
 * light, motion and state into this model, and the getters expose those values. Every field
 * declared here is transient. set only runs the base copy and the compatibility check, so it
 * carries none of these fields; they are filled only by the next updateFromBot call.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.bots;

import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.BotState;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;

public class BotModel extends BasicModel {

	// Fields are filled in from the bot by updateFromBot
	private transient float orientation;

	private transient float lightOpacity;

	private transient boolean inspecting;

	private transient float angularVelocity;

	private transient float linearVelocity;

	private transient BotState botState;

	private transient float shadowOffset;

	public float getOrientation () {
		return orientation;
	}

	public float getLightOpacity () {
		return lightOpacity;
	}

	public boolean isInspecting () {
		return inspecting;
	}

	public float getAngularVelocity () {
		return angularVelocity;
	}

	public float getLinearVelocity () {
		return linearVelocity;
	}

	public BotState getBotState () {
		return botState;
	}

	public float getShadowOffset () {
		return shadowOffset;
	}

	public void updateFromBot (Bot bot) {
		// Writes into the existing position object one component at a time instead of replacing
		// it.
		this.getPosition().set(bot.getPosition().x, bot.getPosition().y, bot.getPosition().z);
		this.getSize().set(bot.getWidth(), bot.getHeight());
		this.orientation = bot.getOrientation();
		this.lightOpacity = bot.getLightOpacity();
		this.inspecting = bot.isInspecting();
		this.angularVelocity = bot.getAngularVelocity();
		// Keeps only the magnitude of the velocity vector, so the direction is dropped.
		this.linearVelocity = bot.getLinearVelocity().len();
		this.botState = bot.getCurrentState();
		// The shadow offset is the bot's z coordinate, the same value written into position above.
		this.shadowOffset = bot.getPosition().z;
	}
	@Override
	public <T extends Component> T set(T other) {
		super.set(other);

		Component.compatibleModelCheck(other, this);

		return (T) this;
	}

	@Override
	public <T extends Component> T copy() {
		return (T) new BotModel();
	}

	@Override
	public <T extends Component> T init() {
		return (T) this;
	}
}
