/*
 * Drives a Spine skeleton as a view: each frame it copies the component's position, offset,
 * rotation and flip onto the skeleton, advances an AnimationState, and draws pooled particle
 * effects around it. inject loads the skeleton, picks a skin, builds a fresh AnimationState,
 * attaches a listener, and indexes particle bindings by skin, animation and event name. The
 * listener spawns effects when an animation starts or a named event fires, and lets them finish on
 * a matching end event. Live effects sit in a behind list and an in-front list until complete,
 * then return to static pools shared by every instance. Reverse playback pauses the track and
 * moves its time by hand in render.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorMethod;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.NotifyMethod;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.bindings.AttachmentPoint;
import com.dralevia.sandship.runtime.components.modelcomponents.bindings.FXSkeletonBinding;
import com.dralevia.sandship.runtime.components.modelcomponents.bindings.FXSkeletonBindings;
import com.dralevia.sandship.runtime.components.modelcomponents.bindings.ParticleFXSkeletonBinding;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Transform;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.pooling.BVBGameEffect;
import com.dralevia.sandship.runtime.pooling.GameParticleEffect;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.rendering.SkeletonBindingWrapper;
import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;
import com.dralevia.sandship.runtime.resources.Resources;
import com.dralevia.sandship.runtime.resources.SkeletonResource;
import com.talosvfx.talos.runtime.IEmitter;

import java.util.Iterator;

/**
 * Only attaches to a BasicModel root model, as the view's generic type also requires.
 */
@ViewCompatibility (compatibleRootModelClass = BasicModel.class)
public class SkeletonView extends ManipulatableView<BasicModel> implements Injectable {

	// free to share as they yield no state between each other
	private static transient PoolWithBookkeeping<BVBGameEffect> runtimeParticlesPool = new PoolWithBookkeeping<BVBGameEffect>("Skeleton View RuntimeParticles") {
		// Creates a new effect wrapper when the shared pool has none to hand out; the pool is
		// static, so every SkeletonView draws from and frees into it.
		@Override
		protected BVBGameEffect newObject () {
			return new BVBGameEffect();
		}
	}.setCustomThreshold(4000);

	// Attachment points are taken from this static pool in createParticleEffect and
	// addOneTimeParticleEffect and are given back through freeAttachments in freeParticleEffect.
	private static transient PoolWithBookkeeping<AttachmentPoint> attachmentPointPool = new PoolWithBookkeeping<AttachmentPoint>("Attachment point pool") {
		@Override
		protected AttachmentPoint newObject () {
			return new AttachmentPoint();
		}
	}.setCustomThreshold(4000);

	// Failed animation lookups report through this logger at error or warn level.
	private static transient Logger logger = LoggerFactory.getLogger(SkeletonView.class, Logger.LEVEL_WARN);

	// The editor sets this resource, inject loads it, and set copies it from another view.
	@EditorProperty(description = "Skeleton for this view", name = "Skeleton")
	public SkeletonResource skeletonResource = new SkeletonResource();

	// Replaced in inject by a state built from the loaded skeleton data; the animation listener is
	// attached to whichever instance getState returns when addListener runs.
	private transient AnimationState state = new AnimationState();

	// This map is to store all binds on particles in this skeleton
	private transient ObjectMap<Skin, ObjectMap<Animation, Array<ParticleFXSkeletonBinding>>> animationBindingMap = new ObjectMap<>();

	// This is to map off all events during an animation to a type of ParticleFX
	private transient ObjectMap<Skin, ObjectMap<Animation, ObjectMap<String, Array<ParticleFXSkeletonBinding>>>> particlesWithStartEvent = new ObjectMap<>();

	// This is to store all particles that still need to update from an animation
	private transient ObjectMap<Skin, ObjectMap<Animation, ObjectMap<String, Array<BVBGameEffect>>>> particlesWithEndEvent = new ObjectMap<>();


	// Last entry returned for track 0 by setAnimation or addAnimation; reverse playback reads and
	// writes its time through this reference.
	private transient AnimationState.TrackEntry currentTrack;

	// Skin chosen by configureSkin or setSkin; inject also hands it to a SkeletonBindingWrapper.
	private transient Skin currentSkin;

	// Hand-driven playback time for reverse mode, set to the animation end when reverse playback
	// starts and lowered by the frame delta on each render.
	private transient float trackTime = 0;

	// Effects here are drawn after the skeleton; behindParticles are drawn before it. Each list
	// holds effects until isComplete, when they are removed and freed.
	private transient Array<BVBGameEffect> infrontParticles = new Array<>();
	private transient Array<BVBGameEffect> behindParticles = new Array<>();

	// Found once by findHitBox in init; while null, hit falls back to the parent's test.
	private transient BoundingBoxAttachment hitBoxAttachment;
	// Scratch vector reused by hit so that no new vector is made per query.
	private transient Vector2 hitVector = new Vector2();

	// When true, render takes the manual-time path and the listener spawns no new effects.
	private transient boolean isReverse = false;

	// In reverse mode, decides whether time wraps to the end on reaching the start or stops at the
	// start.
	private transient boolean loop = false;

	// Scale read from the binding wrapper and applied to every effect each frame; reset puts it
	// back to 1.
	private transient float jsonScale = 1f;

	// When true, the animation advances by the DEFAULT delta instead of the view's own delta.
	@EditorProperty(description = "static delta", name = "static delta")
	private boolean defaultDelta = false;

	// Holds the skin name and an apply flag; configureSkin uses the name only when the flag is set
	// and the name is non-null.
	@EditorProperty(description = "skin", name = "skin")
	private SkeletonSkinWrapper skinWrapper = new SkeletonSkinWrapper();

	// When set, standard alpha blending is restored right after the skeleton is drawn.
	private boolean shouldSetCustomBlendMode = false;

	// Editor-only field; changing it calls editorChangeAnimation, and inject replays it when
	// running in the editor.
	@EditorProperty (description = "Test animations", name = "Test Aniamtions")
	@NotifyMethod (methodName = "editorChangeAnimation", params = String.class)
	private transient String animation = "";

	// Stores each looked-up bone by name, so findBone runs once per name, even when it found no
	// bone.
	private ObjectMap<String, Bone> boneCache = new ObjectMap<>();

	public SkeletonResource getSkeletonResource() {
		return skeletonResource;
	}

	public void setSkeletonResource(SkeletonResource skeletonResource) {
		this.skeletonResource = skeletonResource;
	}

	public AnimationState getState() {
		return state;
	}

	public void setState(AnimationState state) {
		this.state = state;
	}

	public void setDefaultDelta(boolean defaultDelta) {
		this.defaultDelta = defaultDelta;
	}

	public void setShouldSetCustomBlendMode(boolean shouldSetCustomBlendMode) {
		this.shouldSetCustomBlendMode = shouldSetCustomBlendMode;
	}

	// Plays the named animation forward and looping; a name that matches no animation only logs a
	// warning inside setAnimation.
	@EditorMethod
	private void editorChangeAnimation (String value) {
		if(value != null) {
			setAnimation(value, true, false);
		}
	}
	// Sends the same id and value to every live effect in both lists; newly spawned effects do not
	// receive it.
	public void setAllVFXGlobalValues(int id, float value) {
		for(int i = 0; i < behindParticles.size; i++) {
			behindParticles.get(i).setGlobalValues(id, value);
		}
		for(int i = 0; i < infrontParticles.size; i++) {
			infrontParticles.get(i).setGlobalValues(id, value);
		}
	}

	// Forward mode syncs the transform, tints, advances and draws in one pass. Reverse mode moves
	// the track time by hand, then defers to justRender and justUpdate.
	@Override
	public void render (RenderingInterface renderingInterface, BasicModel root) {
		// An invisible view skips all skeleton work and only reaches super.render.
		if (isVisible()) {
			resolveAlphas();

			if (!isReverse) {
				Skeleton resource = skeletonResource.getResource();

				Transform transform = getTransform();
				final float x = transform.position.getX();
				final float y = transform.position.getY();

				final float renderX = x + offset.getX();
				final float renderY = y + offset.getY();

				final float width = transform.size.getWidth();
				final float height = transform.size.getHeight();

				// In the emissive pass a shadow skeleton is made fully transparent; otherwise it
				// is drawn black, with alpha scaled by the environment's global illumination.
				if (shadow) {
					if (ViewComponent.renderingEmissive) {
						resource.getColor().a = 0f;
					} else {
						resource.getColor().set(0, 0, 0, getAlpha(renderingInterface) * renderingInterface.getEnvironmentModel().getGlobalIllumination());
					}
				} else {
					resource.getColor().set(1, 1, 1, getAlpha(renderingInterface));
				}

				// override and update from transform
				resource.setPosition(renderX, renderY);

				// The model's rotation goes onto the root bone, so the whole hierarchy turns with
				// it.
				resource.getRootBone().setRotation(getRotation().getRotationDegrees());

				// Only the sign of X changes with flipX, keeping the magnitude: a scale of 0.5
				// becomes -0.5 when flipped and 0.5 again when not, so repeated frames never
				// toggle it.
				float scaleX = resource.getScaleX();
				float scaleY = resource.getScaleY();

				if(flipX) {
					resource.setScale(Math.abs(scaleX) * -1f, scaleY);
				} else {
					resource.setScale(Math.abs(scaleX), scaleY);
				}

				float delta = defaultDelta ? ViewComponent.getDeltaTime(ViewComponent.DEFAULT) : ViewComponent.getDeltaTime();

				// The animation only advances outside the emissive pass and while shouldUpdate is
				// set; otherwise the existing pose is drawn.
				if(!ViewComponent.renderingEmissive && shouldUpdate) {
					state.update(delta);
					state.apply(resource);

					// World transforms are recomputed after apply, so the draw below uses the new
					// pose.
					resource.updateWorldTransform();
				}


				// Drawing behind effects first and in-front effects last gives the layering around
				// the skeleton.
				if (particlesInRenderMethod) {
					renderBehindParticles(renderingInterface, root);
				}
				renderingInterface.renderSkeleton(this, resource);

				if (shouldSetCustomBlendMode) {
					renderingInterface.setBlendMode(renderingInterface.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				}

				if (particlesInRenderMethod) {
					renderInfrontParticles(renderingInterface, root);
				}
			} else {
				// With no track there is nothing to rewind, so the method returns and super.render
				// is not called.
				if(currentTrack == null) {
					return;
				}
				// Example with an animation spanning 0 to 2 and a delta of 0.5: time goes 2, 1.5,
				// 1, 0.5, 0; looping then jumps back to 2, and non-looping stays clamped at 0.
				trackTime -= ViewComponent.getDeltaTime();

				if (loop) {
					if (trackTime <= currentTrack.getAnimationStart()) {
						trackTime = currentTrack.getAnimationEnd();
					}
				} else {
					trackTime = MathUtils.clamp(trackTime, currentTrack.getAnimationStart(), currentTrack.getAnimationEnd());
				}

				// The track's time scale is 0 in reverse mode, so state.update in justUpdate keeps
				// this time instead of moving it.
				currentTrack.setTrackTime(trackTime);

				// justRender draws the pose from the previous update before justUpdate applies the
				// new time, and it calls super.render itself, so this path returns to avoid
				// calling it twice.
				justRender(renderingInterface, root);
				justUpdate();
				return;
			}
		}

		super.render(renderingInterface, root);
	}

	// Always uses the DEFAULT delta, whatever defaultDelta is set to.
	@Override
	public void renderBehindParticles (RenderingInterface renderingInterface, BasicModel parent) {
		super.renderBehindParticles(renderingInterface, parent);

		float delta = ViewComponent.getDeltaTime(ViewComponent.DEFAULT);

		for(Iterator<BVBGameEffect> iterator = behindParticles.iterator(); iterator.hasNext();) {
			BVBGameEffect bvbGameEffect = iterator.next();

			// Scale and flip are pushed onto every effect each frame, so changes to the view reach
			// effects that are already running.
			bvbGameEffect.setAdditionalScale(jsonScale);
			bvbGameEffect.setFlipX(flipX);

			// The emissive pass only redraws effects and does not advance them.
			if (!ViewComponent.renderingEmissive){
				bvbGameEffect.act(delta);
			}

			bvbGameEffect.render(renderingInterface);
			// Restores standard alpha blending after each effect when hardResetBlendMode is set.
			if (hardResetBlendMode) {
				renderingInterface.setBlendMode(renderingInterface.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			}

			// Removal goes through the iterator because the list is being walked;
			// freeParticleEffect then clears the effect from the end-event index and returns it to
			// the pools.
			if (bvbGameEffect.getEffect().isComplete()) {
				iterator.remove();
				freeParticleEffect(bvbGameEffect);
			}
		}
	}

	// Mirrors renderBehindParticles for the effects drawn in front of the skeleton.
	@Override
	public void renderInfrontParticles (RenderingInterface renderingInterface, BasicModel parent) {
		super.renderInfrontParticles(renderingInterface, parent);

		float delta = ViewComponent.getDeltaTime(ViewComponent.DEFAULT);

		for(Iterator<BVBGameEffect> iterator = infrontParticles.iterator(); iterator.hasNext();) {
			BVBGameEffect bvbGameEffect = iterator.next();

			bvbGameEffect.setAdditionalScale(jsonScale);
			bvbGameEffect.setFlipX(flipX);

			if (!ViewComponent.renderingEmissive) {
				bvbGameEffect.act(delta);
			}

			bvbGameEffect.render(renderingInterface);
			if (hardResetBlendMode) {
				renderingInterface.setBlendMode(renderingInterface.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			}

			if (bvbGameEffect.getEffect().isComplete()) {
				iterator.remove();
				freeParticleEffect(bvbGameEffect);
			}
		}
	}

	// Applies the same transform sync as render, without the tint; force runs it even while
	// invisible.
	public void justUpdate(boolean force) {
		if(!isVisible() && !force) return;

		Skeleton resource = skeletonResource.getResource();

		Transform transform = getTransform();
		final float x = transform.position.getX();
		final float y = transform.position.getY();

		final float renderX = x + offset.getX();
		final float renderY = y + offset.getY();

		resource.setPosition(renderX, renderY);

		resource.getRootBone().setRotation(getRotation().getRotationDegrees());

		float scaleX = resource.getScaleX();
		float scaleY = resource.getScaleY();

		if(flipX) {
			resource.setScale(Math.abs(scaleX) * -1f, scaleY);
		} else {
			resource.setScale(Math.abs(scaleX), scaleY);
		}

		// Advances and applies the animation only while shouldUpdate is set; the transform sync
		// above happens regardless.
		if(shouldUpdate) {
			float delta = defaultDelta ? ViewComponent.getDeltaTime(ViewComponent.DEFAULT) : ViewComponent.getDeltaTime();
			state.update(delta);
			state.apply(resource);

			resource.updateWorldTransform();
		}
	}

	// Syncs position, rotation and flip and recomputes world transforms without advancing the
	// animation state.
	private void updateNoAnimation() {
		Skeleton resource = skeletonResource.getResource();

		Transform transform = getTransform();
		final float x = transform.position.getX();
		final float y = transform.position.getY();

		final float renderX = x + offset.getX();
		final float renderY = y + offset.getY();

		resource.setPosition(renderX, renderY);

		resource.getRootBone().setRotation(getRotation().getRotationDegrees());

		float scaleX = resource.getScaleX();
		float scaleY = resource.getScaleY();

		if(flipX) {
			resource.setScale(Math.abs(scaleX) * -1f, scaleY);
		} else {
			resource.setScale(Math.abs(scaleX), scaleY);
		}
		resource.updateWorldTransform();
	}

	public void justUpdate() {
		justUpdate(false);
	}

	// Draws with whatever pose the skeleton already holds and does not update it. super.render
	// runs even when the view is invisible.
	public void justRender (RenderingInterface renderingInterface, BasicModel basicModel) {
		if (isVisible()) {
			Skeleton resource = skeletonResource.getResource();

			if (particlesInRenderMethod) {
				renderBehindParticles(renderingInterface, basicModel);
			}

			renderingInterface.renderSkeleton(this, resource);

			if (shouldSetCustomBlendMode) {
				renderingInterface.setBlendMode(renderingInterface.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			}

			if (particlesInRenderMethod) {
				renderInfrontParticles(renderingInterface, basicModel);
			}
		}
		super.render(renderingInterface, basicModel);
	}

	// Updates the component's own transforms first, then pushes them onto the skeleton without
	// ticking the animation.
	public void updateWorldTransform () {

		updateTransformsOnly();

		updateNoAnimation();
	}

	// Writes the skeleton's own scale; render and justUpdate keep its magnitude and only set the
	// sign of X from flipX.
	@Override
	public void setScale (float scale) {
		getSkeletonResource().getResource().setScale(scale, scale);
	}

	public void setScale(float x, float y) {
		getSkeletonResource().getResource().setScale(x, y);
	}

	// Each effect is told to finish and then freed. freeParticleEffect does not touch these two
	// lists, so they are cleared after the loops.
	public void clearParticles() {
		for(BVBGameEffect infrontParticle : infrontParticles) {
			infrontParticle.getEffect().allowCompletion();
			freeParticleEffect(infrontParticle);
		}
		for(BVBGameEffect behindParticle : behindParticles) {
			behindParticle.getEffect().allowCompletion();
			freeParticleEffect(behindParticle);
		}
		infrontParticles.clear();
		behindParticles.clear();
	}

	@Override
	public void inject (Resources resources, boolean isEditor) {
		// Map off the events to the particle effects as well
		skeletonResource.inject(resources);

		// The skeleton resource is only read after inject has loaded it.
		Skeleton resource = skeletonResource.getResource();
		SkeletonData data = resource.getData();

		// The skin is picked before the state is built, so the first apply uses the chosen skin's
		// attachments.
		configureSkin();

		state = new AnimationState();
		state.setData(new AnimationStateData(data));
		// Starts the first animation looping on track 0; libGDX's Array.first throws when the
		// skeleton has no animations.
		state.setAnimation(0, data.getAnimations().first(), true);

		if(ViewComponent.isEditor) {
			editorChangeAnimation(animation);
		}

		// The state was just replaced, so the listener must be attached to the new instance.
		addListener();

		if(resource instanceof SkeletonBindingWrapper) {
			SkeletonBindingWrapper wrapper = (SkeletonBindingWrapper) resource;

			FXSkeletonBindings bindings = wrapper.getBindings();

			// The wrapper's scale is taken whether or not it has bindings.
			jsonScale = wrapper.getJsonScale();

			// With bindings, the skin and setup pose are set and the animation applied before
			// registration, so the skeleton is posed before any binding is indexed.
			if(bindings != null) {
				wrapper.setSkin(currentSkin);
				resource.setSlotsToSetupPose();
				resource.updateCache();
				state.apply(skeletonResource.getResource());

				// Only particle bindings are indexed; other binding types are skipped.
				for(int i = 0; i < bindings.getSkeletonBindings().size; i++) {
					FXSkeletonBinding binding = bindings.getSkeletonBindings().get(i);

					if(binding instanceof ParticleFXSkeletonBinding) {
						registerParticleBinding(((ParticleFXSkeletonBinding) binding));
					}
				}
			}
		}

		skinWrapper.setSkeleton(skeletonResource.getResource());

		super.inject(resources, isEditor);
	}

	// Every binding is indexed under skin, then animation; the start handler spawns only those
	// with no start event. Bindings that have a start event are also indexed by that event name
	// for the event handler.
	private void registerParticleBinding(ParticleFXSkeletonBinding particleFXSkeletonBinding) {
		ObjectMap<Animation, Array<ParticleFXSkeletonBinding>> animationArrayObjectMap = animationBindingMap.get(particleFXSkeletonBinding.getSkin());
		if(animationArrayObjectMap == null) {
			animationArrayObjectMap = new ObjectMap<>();
			animationBindingMap.put(particleFXSkeletonBinding.getSkin(), animationArrayObjectMap);
		}
		Array<ParticleFXSkeletonBinding> bindingArray = animationArrayObjectMap.get(particleFXSkeletonBinding.getAnimation());
		if (bindingArray == null) {
			bindingArray = new Array<>();
			animationArrayObjectMap.put(particleFXSkeletonBinding.getAnimation(), bindingArray);
		}
		bindingArray.add(particleFXSkeletonBinding);

		if (!particleFXSkeletonBinding.getStartEvent().isEmpty()) {
			registerStartParticle(particleFXSkeletonBinding.getStartEvent(), particleFXSkeletonBinding.getAnimation(), particleFXSkeletonBinding.getSkin(), particleFXSkeletonBinding);
		}
	}

	@Override
	public <T extends Component> T copy () {
		return (T) new SkeletonView();
	}

	// Adds an adapter to the state returned by getState at call time; init and inject both call
	// this.
	private void addListener() {

		getState().addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void start (AnimationState.TrackEntry entry) {
				super.start(entry);

				// With no particle bindings, the start handler has nothing to do.
				if(animationBindingMap.isEmpty()) {
					return;
				}

				// Let any active particles finish
				for(Iterator<BVBGameEffect> iterator = behindParticles.iterator(); iterator.hasNext();) {
					BVBGameEffect bvbGameEffect = iterator.next();
					bvbGameEffect.getEffect().allowCompletion();
				}
				for(Iterator<BVBGameEffect> iterator = infrontParticles.iterator(); iterator.hasNext();) {
					BVBGameEffect bvbGameEffect = iterator.next();
					bvbGameEffect.getEffect().allowCompletion();
				}

				// The new animation's end-event lists are emptied: the effects in them were
				// already told to finish above, so none can be ended again by a later event.
				Skeleton resource = skeletonResource.getResource();

				ObjectMap<Animation, ObjectMap<String, Array<BVBGameEffect>>> animationObjectMapObjectMap = particlesWithEndEvent.get(resource.getSkin());
				if(animationObjectMapObjectMap != null) {
					ObjectMap<String, Array<BVBGameEffect>> stringArrayObjectMap = animationObjectMapObjectMap.get(entry.getAnimation());
					if(stringArrayObjectMap != null) {
						for (Object object : stringArrayObjectMap.values()) {
							Array<BVBGameEffect> array = (Array<BVBGameEffect>) object;
							array.clear();
						}
					}
				}

				// In reverse mode, effects are wound down but no new ones spawn.
				if(isReverse) return;

				Skin skin = resource.getSkin();

				ObjectMap<Animation, Array<ParticleFXSkeletonBinding>> animationArrayObjectMap = animationBindingMap.get(skin);
				if(animationArrayObjectMap == null) {
					return;
				}
				Array<ParticleFXSkeletonBinding> bindingArray = animationArrayObjectMap.get(entry.getAnimation());
				if(bindingArray == null) {
					return;
				}

				// Bindings without a start event spawn as soon as their animation starts; any with
				// an end event are also indexed so that event can finish them.
				for(int i = 0; i < bindingArray.size; i++) {
					ParticleFXSkeletonBinding particleFXSkeletonBinding = bindingArray.get(i);
					if(particleFXSkeletonBinding.getStartEvent().isEmpty()) {
						// ooooo an animation started and this particle is not about an event, create it!
						BVBGameEffect bvbGameEffect = createParticleEffect(particleFXSkeletonBinding);
						if (!particleFXSkeletonBinding.getEndEvent().isEmpty()) {
							registerEndParticle(entry, skin, particleFXSkeletonBinding, bvbGameEffect);
						}
					}
				}

			}

			@Override
			public void event (AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);

				// Reverse playback spawns and ends no effects.
				if(isReverse) return;

				Skeleton resource = skeletonResource.getResource();
				Skin skin = resource.getSkin();

				// With no skin set there is no key to look bindings up under.
				if(skin == null) return;

				ObjectMap<Animation, ObjectMap<String, Array<ParticleFXSkeletonBinding>>> animationObjectMapObjectMap = particlesWithStartEvent.get(skin);
				if(animationObjectMapObjectMap != null) {

					ObjectMap<String, Array<ParticleFXSkeletonBinding>> stringArrayObjectMap = animationObjectMapObjectMap.get(entry.getAnimation());
					if(stringArrayObjectMap != null) {
						// The lookup key is event.toString(), compared with each binding's
						// start-event string.
						Array<ParticleFXSkeletonBinding> particleFXSkeletonBindings = stringArrayObjectMap.get(event.toString());
						if(particleFXSkeletonBindings != null) {
							// we found all the things that have been registered with this start event
							for(ParticleFXSkeletonBinding particleFXSkeletonBinding : particleFXSkeletonBindings) {
								BVBGameEffect bvbGameEffect = createParticleEffect(particleFXSkeletonBinding);
								SANDSHIP_BUILD.isDebugMode();
								// Also if we have end event on it, register that too
								if (!particleFXSkeletonBinding.getEndEvent().isEmpty()) {
									registerEndParticle(entry, skin, particleFXSkeletonBinding, bvbGameEffect);
								}
							}

						}
					}
				}
				// Effects waiting on this event as their end event are told to finish, and their
				// list is cleared; they stay in the render lists until isComplete.
				ObjectMap<Animation, ObjectMap<String, Array<BVBGameEffect>>> particlesWithEndEventAnimation = particlesWithEndEvent.get(resource.getSkin());

				if(particlesWithEndEventAnimation != null) {
					ObjectMap<String, Array<BVBGameEffect>> stringArrayObjectMap = particlesWithEndEventAnimation.get(entry.getAnimation());
					if(stringArrayObjectMap != null) {
						Array<BVBGameEffect> bvbGameEffects = stringArrayObjectMap.get(event.toString());

						if(bvbGameEffects != null) {
							for(BVBGameEffect bvbGameEffect : bvbGameEffects) {
								bvbGameEffect.getEffect().allowCompletion();
							}
							bvbGameEffects.clear();
						}
					}
				}
			}
		});
	}

	@Override
	public <T extends Component> T init () {
		// Attaches the listener to the current state and looks up the hitbox before the parent
		// initialises.
		addListener();

		findHitBox();

		skinWrapper.setSkeleton(skeletonResource.getResource());

		return super.init();
	}

	private void configureSkin() {
		Skeleton resource = skeletonResource.getResource();
		if(resource == null) return;

		// A named skin is used only when the flag is set; findSkin returns null for an unknown
		// name. Otherwise the first skin is used, or null if there are none.
		if(skinWrapper.isApplySkin() && skinWrapper.getSkinName() != null) {
			currentSkin = skeletonResource.getResource().getData().findSkin(skinWrapper.getSkinName());
		} else {
			Array<Skin> skins = resource.getData().getSkins();
			currentSkin = skins.isEmpty()? null : skins.first();
		}

		resource.setSkin(currentSkin);
		// The setup pose is applied after setSkin, so slots show the new skin's attachments.
		resource.setToSetupPose();
		resource.updateCache();
	}

	private void findHitBox() {
		Skeleton resource = skeletonResource.getResource();

		if(resource == null) {
			return;
		}

		// Requires a slot named "hitbox" holding an attachment of the same name; any other
		// attachment type leaves the hitbox unset.
		if (resource.getData().findSlot("hitbox") != null) {
			Attachment attachment = resource.getAttachment("hitbox", "hitbox");
			if(attachment instanceof BoundingBoxAttachment) {
				hitBoxAttachment = (BoundingBoxAttachment) attachment;
			}
		}
	}

	// Removes the effect by identity from every end-event list, gives its attachment points back,
	// then returns the particle effect and the wrapper to their pools.
	private void freeParticleEffect(BVBGameEffect value) {
		for (ObjectMap<Animation, ObjectMap<String, Array<BVBGameEffect>>> animationMap : particlesWithEndEvent.values()) {
			for (ObjectMap<String, Array<BVBGameEffect>> arrayMap : animationMap.values()) {
				for (Array<BVBGameEffect> bvbGameEffects : arrayMap.values()) {
					// this can probably be way more efficient than doing a linear scan. The right datastructure would be Array that is in addition also a ObjectSet
					bvbGameEffects.removeValue(value, true);
				}
			}
		}

		value.freeAttachments(attachmentPointPool);

		SandshipRuntime.ParticlePools.freePooledEffect(value.getGameParticleEffect());

		runtimeParticlesPool.free(value);
	}

	/**
	 * Add a particle effect to the skeleton, one that gets cleaned up once it's complete
	 * @param descriptor the particle effect to add
	 * @param bonename the bone the effect is attached to
	 * @param isBehind should it be rendered behind the skeleton or in front
	 */
	public void addOneTimeParticleEffect(ParticleEffectResourceDescriptor descriptor, String bonename, boolean isBehind) {
		// Unlike a binding-driven effect, this one gets no value attachments, only a position
		// point on the named bone.
		BVBGameEffect bvbGameEffect = runtimeParticlesPool.obtain();

		GameParticleEffect gameParticleEffect = SandshipRuntime.ParticlePools.obtainPooledEffect(descriptor);
		AttachmentPoint attachmentPoint = attachmentPointPool.obtain();
		attachmentPoint.setFrom(skeletonResource.getResource(), bonename);

		bvbGameEffect.setGameParticleEffect(gameParticleEffect);
		bvbGameEffect.setPositionAttachment(attachmentPoint);
		// Restarts the pooled effect so it plays from the beginning instead of from any earlier
		// state.
		bvbGameEffect.getEffect().restart();
		if (isBehind) {
			behindParticles.add(bvbGameEffect);
		} else {
			infrontParticles.add(bvbGameEffect);
		}
	}


	// Each of the binding's attachment points is copied into a pooled point resolved against this
	// skeleton, so the binding's own points are never handed to the effect or freed with it.
	private BVBGameEffect createParticleEffect(ParticleFXSkeletonBinding binding) {
		BVBGameEffect bvbGameEffect = runtimeParticlesPool.obtain();

		GameParticleEffect gameParticleEffect = SandshipRuntime.ParticlePools.obtainPooledEffect(binding.getParticleEffectResourceDescriptor());
		AttachmentPoint positionAttachment = binding.getPositionAttachment();
		Array<AttachmentPoint> valueAttachments = binding.getValueAttachments();

		AttachmentPoint attachmentPoint = attachmentPointPool.obtain();
		attachmentPoint.setFromReference(positionAttachment, this.getSkeletonResource().getResource());

		Array<AttachmentPoint> bvbValueAttachments = bvbGameEffect.getValueAttachments();

		for(AttachmentPoint valueAttachment : valueAttachments) {
			AttachmentPoint bvbValuePoint = attachmentPointPool.obtain();
			bvbValuePoint.setFromReference(valueAttachment, this.getSkeletonResource().getResource());
			bvbValueAttachments.add(bvbValuePoint);
		}

		bvbGameEffect.setGameParticleEffect(gameParticleEffect);
		bvbGameEffect.setPositionAttachment(attachmentPoint);
		bvbGameEffect.getEffect().restart();

		// The binding decides which list the new effect is drawn from.
		if (binding.isBehind()) {
			behindParticles.add(bvbGameEffect);
		} else {
			infrontParticles.add(bvbGameEffect);
		}

		return bvbGameEffect;
	}

	// Builds the skin, animation, event index one level at a time, creating any missing map or
	// list, then appends the binding.
	private void registerStartParticle(String startEvent, Animation animation, Skin skin, ParticleFXSkeletonBinding binding) {

		ObjectMap<Animation, ObjectMap<String, Array<ParticleFXSkeletonBinding>>> animationObjectMapObjectMap = particlesWithStartEvent.get(skin);
		if(animationObjectMapObjectMap == null) {
			animationObjectMapObjectMap = new ObjectMap<>();
			particlesWithStartEvent.put(skin, animationObjectMapObjectMap);
		}
		ObjectMap<String, Array<ParticleFXSkeletonBinding>> stringArrayObjectMap = animationObjectMapObjectMap.get(animation);

		if(stringArrayObjectMap == null) {
			stringArrayObjectMap = new ObjectMap<>();
			animationObjectMapObjectMap.put(animation, stringArrayObjectMap);
		}
		Array<ParticleFXSkeletonBinding> particleFXSkeletonBindings = stringArrayObjectMap.get(startEvent);
		if(particleFXSkeletonBindings == null) {
			particleFXSkeletonBindings = new Array<>();
		}
		stringArrayObjectMap.put(startEvent, particleFXSkeletonBindings);
		particleFXSkeletonBindings.add(binding);

	}

	// Same build-on-demand pattern, but each level is put back every call, so newly made maps are
	// always stored; the key is the track entry's animation.
	private void registerEndParticle(AnimationState.TrackEntry trackEntry, Skin skin, ParticleFXSkeletonBinding particleFXSkeletonBinding, BVBGameEffect bvbGameEffect) {
		ObjectMap<Animation, ObjectMap<String, Array<BVBGameEffect>>> animationToIndexToParticlesMap = particlesWithEndEvent.get(skin);

		if(animationToIndexToParticlesMap == null) {
			animationToIndexToParticlesMap = new ObjectMap<>();
		}
		ObjectMap<String, Array<BVBGameEffect>> stringArrayObjectMap = animationToIndexToParticlesMap.get(trackEntry.getAnimation());
		if(stringArrayObjectMap == null) {
			stringArrayObjectMap = new ObjectMap<>();
		}
		animationToIndexToParticlesMap.put(trackEntry.getAnimation(), stringArrayObjectMap);

		particlesWithEndEvent.put(skin, animationToIndexToParticlesMap);

		String endEvent = particleFXSkeletonBinding.getEndEvent();

		Array<BVBGameEffect> endEventParticles = stringArrayObjectMap.get(endEvent);
		if(endEventParticles == null) {
			endEventParticles = new Array<>();
		}
		stringArrayObjectMap.put(endEvent, endEventParticles);

		endEventParticles.add(bvbGameEffect);
	}

	// Tests against the axis-aligned bounds of the hitbox's stored vertices, shifted by the
	// transform position; offset, rotation, scale and flip are not applied.
	@Override
	public boolean hit(float x, float y) {

		if(hitBoxAttachment == null) {
			return super.hit(x, y);
		}

		float[] vertices = hitBoxAttachment.getVertices();

		float maxX = -Float.MAX_VALUE;
		float maxY = -Float.MAX_VALUE;
		float minX = Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;

		// Example: vertices (-10,0), (10,0), (10,40), (-10,40) at position (100,50) give the
		// rectangle x=90, y=50, width 20, height 40, which contains (95,60).
		for (int i = 0; i < vertices.length; i+=2) {
			final float wX = vertices[i];
			final float wY = vertices[i + 1];

			minX = Math.min(minX, wX);
			minY = Math.min(minY, wY);
			maxX = Math.max(maxX, wX);
			maxY = Math.max(maxY, wY);
		}

		Position position = getTransform().position;

		Rectangle rectangle = Rectangle.tmp;
		rectangle.set(position.getX() + minX, position.getY() + minY, maxX - minX, maxY - minY);

		hitVector.set(x, y);

		return rectangle.contains(hitVector);
	}

	@Override
	public void reset () {
		super.reset();

		resetData();

		// jsonScale is reset here, not in resetData, so set and inject decide it afresh.
		jsonScale = 1f;
	}

	@Override
	public void resetInjectable () {
		super.resetInjectable();
	}

	public void resetData() {
		// release all resources and reset the view
		clearParticles();

		// Clears the reverse-playback state so a reused view starts in forward mode with no track.
		isReverse = false;
		currentTrack = null;
		loop = false;

		trackTime = 0;

		// The hitbox and skin are dropped; init and configureSkin look them up again.
		hitBoxAttachment = null;
		currentSkin = null;
	}

	@Override
	public <T extends Component> T set (T component) {
		super.set(component);

		// The compatibility check runs before the cast to SkeletonView below.
		Component.compatibleModelCheck(component, this);

		SkeletonView skeletonView = (SkeletonView) component;

		skeletonResource = skeletonView.skeletonResource.copy();

		// Only the tracks' animations are copied, each looping from its start; track times are not
		// copied.
		if(skeletonView.skeletonResource.getResource() != null) {
			state.clearTracks();
			state.setData(skeletonView.state.getData());

			for(int i= 0; i < skeletonView.state.getTracks().size; i++) {
				state.setAnimation(i, skeletonView.state.getTracks().get(i).getAnimation(), true);
			}
		}
		// Both binding indexes are shared by reference with the source view; particlesWithEndEvent
		// stays per instance.
		animationBindingMap = skeletonView.animationBindingMap;
		particlesWithStartEvent = skeletonView.particlesWithStartEvent;

		defaultDelta = skeletonView.defaultDelta;

		skinWrapper.set(skeletonView.skinWrapper);

		jsonScale = skeletonView.jsonScale;

		// Runs after the skin wrapper and resource are copied, so it picks the source view's skin.
		configureSkin();

		return (T) this;
	}

	// A name that matches no animation is logged as an error and changes nothing.
	public void addAnimation(String animationKey, boolean loop) {
		Skeleton skeleton = getSkeletonResource().getResource();

		final Animation animation = skeleton.getData().findAnimation(animationKey);

		if(animation != null) {
			addAnimation(animation, loop);
		} else {
			logger.error("No animation found for animation string: " + animationKey);
		}
	}

	// Queues the animation on track 0 after the current one, with no delay; reverse mode is
	// switched off and the current track is given time scale 1 again so it plays forward.
	public void addAnimation(Animation animation, boolean loop) {
		if(animation != null) {
			if (isReverse && currentTrack != null) {
				currentTrack.setTimeScale(1);
			}
			isReverse = false;
			this.loop = loop;
			currentTrack = getState().addAnimation(0, animation, loop, 0);
		} else {
			logger.error("Animation can't be null");
		}
	}

	/**
	 * Will set a new animation on track 0
	 * @param loop should looped
	 * @param isReverse is reverse playing. This will mock playing animation at trackTime based on scaled delta. Animation will be paused, Delta will be manually applied
	 *                  rendering is done manually in skeleton
	 */
	public AnimationState.TrackEntry setAnimation(String animationKey, boolean loop, boolean isReverse) {
		Skeleton skeleton = getSkeletonResource().getResource();

		final Animation animation = skeleton.getData().findAnimation(animationKey);

		// On a lookup miss, the previous currentTrack is returned, which may be null.
		if(animation != null) {
			this.isReverse = isReverse;
			this.loop = loop;
			currentTrack = getState().setAnimation(0, animation, loop);

			// Time scale 0 stops state.update from moving the track, and time starts at the end,
			// ready for render to count it down.
			if(isReverse) {
				currentTrack.setTimeScale(0);
				trackTime = currentTrack.getAnimationEnd();
			} else {
				currentTrack.setTimeScale(1);
			}
		} else {
			logger.warn("No animation found for animation string: " + animationKey);
		}

		return currentTrack;
	}

	/**
	 * Set a new animation to track 0
	 * @param animation the animation
	 * @param loop shoudl loop
	 * @param isReverse is reverse playing
	 */
	public void setAnimation(Animation animation, boolean loop, boolean isReverse) {
		// Same as the name-based overload, but returns nothing; a null animation only logs.
		if(animation != null) {
			this.isReverse = isReverse;
			this.loop = loop;
			currentTrack = getState().setAnimation(0, animation, loop);

			if(isReverse) {
				currentTrack.setTimeScale(0);
				trackTime = currentTrack.getAnimationEnd();
			} else {
				currentTrack.setTimeScale(1);
			}
		} else {
			logger.error("Animation can't be null");
		}
	}

	/**
	 * Set new skin on the skeleton
	 * @param skinName new skinName to be applied
	 */
	public void setSkin(String skinName) {
		// The name is stored even if findSkin returns null, and the apply flag is left unchanged.
		skinWrapper.setSkinName(skinName);

		Skeleton resource = skeletonResource.getResource();

		currentSkin = skeletonResource.getResource().getData().findSkin(skinWrapper.getSkinName());
		resource.setSkin(currentSkin);
		// Slots and bones are reset and the current animation re-applied, so the pose appears at
		// once with the new skin's attachments.
		resource.setSlotsToSetupPose();
		resource.setToSetupPose();
		resource.updateCache();
		state.apply(skeletonResource.getResource());
	}

	// Writes the bone's world position from the last world-transform update into the given
	// Position; nothing is recomputed here.
	public void getWorldSpacePosition(String bonename, Position position) {
		if(!boneCache.containsKey(bonename)) {
			Skeleton resource = skeletonResource.getResource();
			Bone boneChecked = resource.findBone(bonename);
			boneCache.put(bonename, boneChecked);
		}

		Bone bone = boneCache.get(bonename);
		position.set(bone.getWorldX(), bone.getWorldY());
	}

	// Clears each emitter's live particles, but the effects stay in their lists and are not freed
	// here.
	public void stopParticles() {
		for(Iterator<BVBGameEffect> iterator = infrontParticles.iterator(); iterator.hasNext();) {
			BVBGameEffect bvbGameEffect = iterator.next();

			for(IEmitter emitter: bvbGameEffect.getEffect().getEmitters()) {
				emitter.getActiveParticles().clear();
			}
		}
		for(Iterator<BVBGameEffect> iterator = behindParticles.iterator(); iterator.hasNext();) {
			BVBGameEffect bvbGameEffect = iterator.next();

			for(IEmitter emitter: bvbGameEffect.getEffect().getEmitters()) {
				emitter.getActiveParticles().clear();
			}
		}
	}
}
