/*
 * Renders a bot with one SpriteView that is reused for both a ground shadow and the body.
 * renderShadow paints the sprite black, with an alpha that fades as the bot rises. render()
 * restores white and full alpha before drawing the body lifted by the model's z. Because both
 * passes share one sprite, each sets colour, alpha, shadow flag and transform itself rather than
 * relying on the other pass.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.bots;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.dralevia.sandship.runtime.audio.AKGameObject;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.bots.BotModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.FakeZRenderer;
import com.dralevia.sandship.runtime.components.viewcomponents.ManipulatableView;
import com.dralevia.sandship.runtime.components.viewcomponents.SpriteView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(
		compatibleRootModelClass = BotModel.class
)
public class CaravanBotView extends ManipulatableView<BotModel> implements FakeZRenderer<BotModel> {


	@EditorProperty(
			description = "Bot facing right",
			name = "Right"
	)
	private SpriteView right = new SpriteView();


	private transient AKGameObject akGameObject = new AKGameObject(this.getClass().getSimpleName());

	public AKGameObject getAkGameObject () {
		return akGameObject;
	}

	@Override
	public void renderShadow(RenderingInterface ri, BotModel model) {
		float z = model.getPosition().getZ();
		// A sine bob of amplitude 0.1, keyed to render time plus randomSeed, is written back into
		// the model's z before the shadow size is worked out.
		float v = MathUtils.sin((ViewComponent.getRenderTime(ViewComponent.DEFAULT) + randomSeed) * 1.9f) * 0.1f;
		model.getPosition().setZ(z + v);

		right.setShadow(true);
		right.getSpriteResource().getResource().setColor(0, 0, 0, 1);

		Position position = model.getPosition();

		float heightAbove = 3f;
		// Height as a fraction of 3 units, clamped to [0, 1]: z 1.5 gives 0.5, and z 3 or more
		// gives 1.
		float heightAboveX = MathUtils.clamp(position.getZ() / heightAbove, 0f, 1f);
		float shrinkScale = 0.4f;
		float scale = shrinkScale * heightAboveX;

		float w = model.getSize().getWidth() + scale;
		float h = model.getSize().getHeight() + scale;

		// circleIn of (1 - height): at z 0 the alpha is 0.5, at z 1.5 it is about 0.5 × 0.134 ≈
		// 0.067, and at 3 or more the shadow is transparent, while its size has grown by 0.4.
		float interpolate = Interpolation.circleIn.apply(0f, 1f, 1f - heightAboveX);
		float shadowAlphaMax = 0.5f;
		float alpha = shadowAlphaMax * interpolate;
		this.getAlphaContainer().set(alpha, 0, 0);
		this.right.getEmissiveAlphaContainer().set(this.getEmissiveAlphaContainer());

		this.right.getAlphaContainer().set(this.getAlphaContainer());
		this.right.resolveAlphas();

		right.getTransform().setSize(w, h);
		right.getRotationOrigin().set(w / 2f, h / 2f);
		// The shadow position ignores z, so it stays on the ground below the body.
		right.getTransform().position.set(position.getX() - w / 2, position.getY() - h / 2);

		ri.render(right, model);
	}

	@Override
	public float getShadowStrength (RenderingInterface ri) {
		return ri.getEnvironmentModel().getGlobalIllumination();
	}

	@Override
	public void render(RenderingInterface ri, BotModel model) {
		Position position = model.getPosition();


		// Undoes the black colour and faded alpha that the shadow pass left on the shared sprite.
		this.getAlphaContainer().set(1, 0, 0);
		this.right.getEmissiveAlphaContainer().set(this.getEmissiveAlphaContainer());
		this.right.getAlphaContainer().set(this.getAlphaContainer());
		this.right.resolveAlphas();

		this.right.setShadow(false);
		this.right.getSpriteResource().getResource().setColor(1, 1, 1, 1);

		float w = model.getSize().getWidth();
		float h = model.getSize().getHeight();

		right.getTransform().setSize(w, h);
		right.getRotationOrigin().set(w / 2, h / 2);
		// Adding z to y draws the body above its shadow.
		right.getTransform().position.set(position.getX() - w / 2, position.getY() - h / 2 + position.getZ());

		ri.render(right, model);

		super.render(ri, model);
	}

	@Override
	public <T extends Component> T set(T component) {
		super.set(component);
        compatibleModelCheck(component, this);

		CaravanBotView view = (CaravanBotView) component;

		right.set(view.right);
		return (T) this;
	}

	@Override
	public <T extends Component> T copy() {
		return (T) new CaravanBotView();
	}

	/**
	 * Uses the view's own size rather than the model's, centred on the position and lifted by z as
	 * in render().
	 */
	public void getRenderBox(BotModel model, Rectangle rect) {
		Position position = model.getPosition();
		float w = getSize().getWidth();
		float h = getSize().getHeight();

		rect.set(position.getX() - w / 2, position.getY() - h / 2 + position.getZ(), w, h);
	}

	public void getClickBox(BotModel botModel, Rectangle rect) {
		Position position = botModel.getPosition();
		float w = getSize().getWidth() * 2;
		float h = getSize().getHeight() * 1.2f;

		// Example with size 1 × 1: w is 2 and h is 1.2, giving a box from x - 2 to x + 2 and from
		// y - 0.6 to y + 1.8, larger than the drawn sprite and not lifted by z.
		rect.set(position.getX() - w, position.getY() - h / 2, w + w, h + h);

	}

	@Override
	public <T extends Component> T init() {
		return (T) this;
	}
}
