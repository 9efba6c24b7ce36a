/*
 * Draws a bot by choosing, each frame, one of five Spine skeletons from its facing angle and
 * rotating it by the leftover angle. The right, up-left and down-left skeletons are mirrored to
 * cover the opposite sides. renderShadow and render both call getForOrientation, which also stores
 * the choice in current. renderShadow draws the choice on the ground with an alpha that fades with
 * height, and swaps the idle or searching animation when the model's inspecting flag changes.
 * render lifts the choice by z and passes speed and position to the audio object.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.bots;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.audio.AKGameObject;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.bots.BotModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.FakeZRenderer;
import com.dralevia.sandship.runtime.components.viewcomponents.ManipulatableView;
import com.dralevia.sandship.runtime.components.viewcomponents.SkeletonView;
import com.dralevia.sandship.runtime.components.viewcomponents.SpriteView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(
		compatibleRootModelClass = BotModel.class
)
public class ScavangerBotView extends ManipulatableView<BotModel> implements FakeZRenderer<BotModel> {

	private transient static Color temp = new Color(0, 0, 0, 1);

	private transient AKGameObject akGameObject = new AKGameObject(this.getClass().getSimpleName());

	public AKGameObject getAkGameObject () {
		return akGameObject;
	}

	@Deprecated
	private SpriteView down = new SpriteView();
	@Deprecated
	private SpriteView up = new SpriteView();

	@EditorProperty(
			description = "Bot facing down",
			name = "Down"
	)
	private SkeletonView downSkeleton = new SkeletonView();

	@EditorProperty(
			description = "Bot facing up",
			name = "Up"
	)
	private SkeletonView upSkeleton = new SkeletonView();

	@EditorProperty(
			description = "Bot facing down left",
			name = "down left"
	)
	private SkeletonView downLeft = new SkeletonView();

	@EditorProperty(
			description = "Bot facing up left",
			name = "up left"
	)
	private SkeletonView upLeft = new SkeletonView();

	@EditorProperty(
			description = "Bot facing right",
			name = "right"
	)
	private SkeletonView right = new SkeletonView();

	/**
	 * Leftover angle in degrees between the facing and the centre of the chosen 45-degree sector.
	 */
	private transient float amountToRotate = 0;

	/**
	 * Last inspecting flag applied to the skeletons, so animations are only reset when the model's
	 * flag changes.
	 */
	private transient boolean inspecting = false;

	public transient ManipulatableView current = new ManipulatableView<>();

	/**
	 * Converts radians to degrees and adds 90, so a facing of 0 rad becomes 90 and selects the up
	 * skeleton; the loops then wrap the angle into [0, 360].
	 */
	ManipulatableView<BasicModel> getForOrientation (float facingOrientation) {

		float orientationDegrees = facingOrientation * MathUtils.radiansToDegrees;

		orientationDegrees += 90f;

		float orientationDegreesWrapped = orientationDegrees;
		while (orientationDegreesWrapped > 360) {
			orientationDegreesWrapped -= 360;
		}
		while (orientationDegreesWrapped < 0) {
			orientationDegreesWrapped += 360;
		}

		orientationDegrees = orientationDegreesWrapped;


		ManipulatableView selected = null;
		amountToRotate = 0;

		// Sectors are 45 degrees apart with a 22.5 tolerance on each side and are tested in order,
		// so a boundary value such as 22.5 goes to the earlier sector. Example: 100 degrees
		// matches 90, selects upSkeleton and rotates it by 10.
		if (MathUtils.isEqual(orientationDegrees, 0, 22.5f) || MathUtils.isEqual(orientationDegrees, 360, 22.5f)) {
			// The flip is set on every selection because right, upLeft and downLeft each serve two
			// opposite facings and otherwise keep the flip from the last call.
			right.setFlip(true, false);
			amountToRotate = orientationDegrees;
			selected = right;
		} else if (MathUtils.isEqual(orientationDegrees, 45f, 22.5f)) {
			upLeft.setFlip(true, false);
			amountToRotate = orientationDegrees - 45f;
			selected = upLeft;
		} else if (MathUtils.isEqual(orientationDegrees, 90f, 22.5f)) {
			// up animation
			amountToRotate = orientationDegrees - 90f;
			selected = upSkeleton;
		} else if (MathUtils.isEqual(orientationDegrees, 135f, 22.5f)) {
			upLeft.setFlip(false, false);
			amountToRotate = orientationDegrees - 135f;
			selected = upLeft;
		} else if (MathUtils.isEqual(orientationDegrees, 180f, 22.5f)) {
			right.setFlip(false, false);
			amountToRotate = orientationDegrees - 180f;
			selected = right;
		} else if (MathUtils.isEqual(orientationDegrees, 225f, 22.5f)) {
			downLeft.setFlip(false, false);
			amountToRotate = orientationDegrees - 225f;
			selected = downLeft;
		} else if (MathUtils.isEqual(orientationDegrees, 270f, 22.5f)) {
			amountToRotate = orientationDegrees - 270f;
			selected = downSkeleton;
		} else if (MathUtils.isEqual(orientationDegrees, 315f, 22.5f)) {
			downLeft.setFlip(true, false);
			amountToRotate = orientationDegrees - 315f;
			selected = downLeft;
		}
		current = selected;
		// The chosen skeleton's rotation is overwritten on every call, and current is left
		// pointing at the selection.
		current.getRotation().set(amountToRotate);
		return current;
	}

	@Override
	public float getShadowStrength (RenderingInterface ri) {
		return ri.getEnvironmentModel().getGlobalIllumination();
	}

	@Override
	public void renderShadow(RenderingInterface ri, BotModel model) {
		// The animation swap happens only in the shadow pass; render() does not check the flag.
		if (inspecting != model.isInspecting()) {
			setInspecting(model.isInspecting());
		}

		ManipulatableView<BasicModel> selected = getForOrientation(model.getOrientation());
		selected.setShadow(true);

		Position position = model.getPosition();

		float heightAbove = 3f;
		// Height fraction of 3 units: z 1.5 gives 0.5 and an alpha of circleIn(0.5) ≈ 0.134, while
		// at z 0 the shadow alpha is 1.
		float heightAboveX = MathUtils.clamp(position.getZ() / heightAbove, 0f, 1f);
		float shrinkScale = 0.4f;
		float scale = shrinkScale * heightAboveX;

		float w = model.getSize().getWidth() + scale;
		float h = model.getSize().getHeight() + scale;

		float interpolate = Interpolation.circleIn.apply(0f, 1f, 1f - heightAboveX);
		float shadowAlphaMax = 1f;
		float alpha = shadowAlphaMax * interpolate;

		if (selected instanceof SkeletonView) {
			((SkeletonView) selected).setAlpha(alpha);
			// The position ignores z, so the shadow stays on the ground while render() lifts the
			// body.
			selected.getTransform().position.set(position.getX() - w / 2, position.getY() - h / 2);
		}

		ri.render(selected, model);
	}

	/**
	 * Loops the chosen animation on track 0 of the three mirrored skeletons only; upSkeleton and
	 * downSkeleton keep whatever they are playing.
	 */
	private void setInspecting(boolean inspecting) {
		this.inspecting = inspecting;
		String animation = inspecting ? "searching" : "idle";

		downLeft.getState().setAnimation(0, animation, true);
		upLeft.getState().setAnimation(0, animation, true);
		right.getState().setAnimation(0, animation, true);
	}

	@Override
	public void render(RenderingInterface ri, BotModel model) {
		Position position = model.getPosition();

		float velocity = model.getLinearVelocity();
		// The RTPC named bot_speed receives twice the linear velocity, and the audio object
		// follows the bot's 3D position each frame.
		SandshipRuntime.Audio.setRTPCValue("bot_speed", velocity * 2f, akGameObject);
		SandshipRuntime.Audio.setPosition(akGameObject, position.getX(), position.getY(), position.getZ());

		ManipulatableView<BasicModel> selected = getForOrientation(model.getOrientation());
		// Clears the shadow flag and alpha that the shadow pass left on the same skeleton.
		selected.setShadow(false);
		selected.setAlpha(1f);

		if (selected instanceof SkeletonView) {
			SkeletonView skeletonView = (SkeletonView) selected;
		}

		float w = model.getSize().getWidth();
		float h = model.getSize().getHeight();

		selected.getTransform().setSize(w, h);
		// Raising y by z makes the body float above its shadow.
		selected.getTransform().position.set(position.getX() - w / 2, position.getY() - h / 2 + position.getZ());

		ri.render(selected, model);

		super.render(ri, model);
	}

	@Override
	public <T extends Component> T set(T component) {
		super.set(component);
        compatibleModelCheck(component, this);

		ScavangerBotView view = (ScavangerBotView) component;


		// Only the five skeleton fields are copied from the source view.
		right.set(view.right);

		downSkeleton.set(view.downSkeleton);
		upSkeleton.set(view.upSkeleton);
		downLeft.set(view.downLeft);
		upLeft.set(view.upLeft);
		return (T) this;
	}

	@Override
	public <T extends Component> T copy() {
		return (T) new ScavangerBotView();
	}

	@Override
	public <T extends Component> T init() {
		return (T) this;
	}
}
