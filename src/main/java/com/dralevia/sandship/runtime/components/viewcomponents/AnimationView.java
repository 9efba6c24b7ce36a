/*
 * Draws one frame of an animation per call as a sprite. The sprite is placed at the view's
 * transform position plus offset, with flip, rotation origin, scale and size applied. The frame is
 * picked by a fixed time set through setFrame, by the shared render clock for network item models,
 * or by this view's own time accumulator for other models. inject loads the animation resource and
 * sets the view's aspect ratio from the first key frame.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Transform;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.AnimationResource;
import com.dralevia.sandship.runtime.resources.Resources;

@ViewCompatibility(compatibleRootModelClass = BasicModel.class)
public class AnimationView extends ManipulatableView<BasicModel> implements Injectable {

	@EditorProperty(description = "Animation for this view", name = "Animation")
	public AnimationResource animation = new AnimationResource();

	/**
	 * -1 means no fixed frame, so playback is time-driven. Any other value is passed to
	 * getKeyFrame as the time to sample.
	 */
	private float currentFrame = -1;

	/**
	 * Time accumulated from per-frame deltas for models that are not network items; it is
	 * transient, so it is not saved.
	 */
	transient float track;

	/**
	 * Multiplies elapsed time: 2 plays twice as fast, and a negative value runs the accumulator
	 * backwards, which the wrap below handles.
	 */
	protected transient float animationModifier = 1f;

	public AnimationResource getAnimation () {
		return animation;
	}

	public void setAnimation (AnimationResource animation) {
		this.animation = animation;
	}

	public float getAnimationModifier () {
		return animationModifier;
	}

	public void setAnimationModifier (float animationModifier) {
		this.animationModifier = animationModifier;
	}

	@Override
	public void render (RenderingInterface ri, BasicModel model) {
		if (visible) {
			TextureAtlas.AtlasSprite textureRegion;
			if (currentFrame == -1) {
				if (model instanceof NetworkItemModel) {
					// Network items sample the global render time rather than their own
					// accumulator, so all such views with the same modifier show the same frame.
					textureRegion = animation.getResource().getKeyFrame(ViewComponent.getRenderTime() * animationModifier);
				} else {
					track += ViewComponent.getDeltaTime() * animationModifier;
					if (track < 0) {
						// Java's % keeps the sign of the dividend, so a negative track is wrapped
						// into range. With a duration of 1 and a track of -2.3, -2.3 % 1 is -0.3,
						// giving 1 + (-0.3) = 0.7.
						track = animation.getResource().getAnimationDuration() + (track % animation.getResource().getAnimationDuration());
					}
					textureRegion = animation.getResource().getKeyFrame(track);
				}
			} else {
				textureRegion = animation.getResource().getKeyFrame(currentFrame);
			}

			Transform transform = getTransform();

			float modelPositionX = transform.position.getX();
			float modelPositionY = transform.position.getY();

			float positionX = modelPositionX + offset.getX();
			float positionY = modelPositionY + offset.getY();

			float width = transform.size.getWidth();
			float height = transform.size.getHeight();

			// The key frame sprite keeps its flip state from earlier calls, so it is flipped only
			// on a mismatch; this makes it match flipX instead of toggling every frame.
			if (textureRegion.isFlipX() != flipX) {
				textureRegion.flip(true, false);
			}
			if (textureRegion.isFlipY() != flipY) {
				textureRegion.flip(false, true);
			}

			textureRegion.setPosition(positionX, positionY);
			textureRegion.setOrigin(getRotationOrigin().getX(), getRotationOrigin().getY());
			textureRegion.setScale(getScale());
			textureRegion.setSize(width, height);

			ri.render(this, textureRegion);
		}
		// The parent render runs even when this view is hidden.
		super.render(ri, model);
	}

	@Override
	public void inject (Resources resources, boolean fromSave) {
		super.inject(resources, fromSave);
		animation.inject(resources);
		TextureRegion region = animation.getResource().getKeyFrame(0f);
		// The width-to-height ratio of the first key frame: a 64×32 region gives 2.0, which is
		// then applied to the view's size.
		float ratio = (float)region.getRegionWidth() / region.getRegionHeight();
		this.getSize().setAspectRatio(ratio);
	}

	@Override
	public <T extends Component> T copy () {
		// Returns a fresh default view; state is transferred separately through set.
		return (T)new AnimationView();
	}

	@Override
	public <T extends Component> T set (T component) {
		super.set(component);
		compatibleModelCheck(component, this);

		AnimationView view = (AnimationView)component;
		// Takes the result of the source animation's copy(). currentFrame, track and
		// animationModifier are not transferred.
		animation = view.animation.copy();
		return (T)this;
	}

	@Override
	public <T extends Component> T init () {
		super.init();

		return (T)this;
	}

	/**
	 * Passing -1 returns the view to time-driven playback.
	 */
	public void setFrame (float frame) {
		currentFrame = frame;
	}
}
