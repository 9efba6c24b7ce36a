/*
 * Draws a lure device as a skeleton plus two wave particle effects, one behind the device and one
 * in front of it, and switches them between a working and a non-working look. Building start and
 * stop events call activate and deactivate, and death also deactivates. The isActive flag makes
 * each switch run once per change, so repeated calls in the same direction do nothing. Each frame,
 * the wave radius for both effects is read from the device's first attack config.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AreaAttackConfig;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = NetworkItemModel.class)
public class LureDeviceView extends DeviceViewComponent<NetworkItemModel> {

	private static transient Logger logger = LoggerFactory.getLogger(LureDeviceView.class);

	@EditorProperty (description = "Skeleton", name = "Skeleton")
	protected SkeletonView deviceSkeleton = new SkeletonView();

	@EditorProperty (description = "wave particle effect", name = "waveFrontVfx")
	protected ParticleView waveFrontVfx = new ParticleView();

	@EditorProperty (description = "wave particle effect", name = "waveBackVfx")
	protected ParticleView waveBackVfx = new ParticleView();


	/**
	 * Starts false, so a first deactivate does nothing and the first activate always restarts the
	 * effects. set does not copy it.
	 */
	private transient boolean isActive = false;



	@Override
	public <T extends Component> T copy() {
		return (T) new LureDeviceView();
	}

	@Override
	public <T extends Component> T set(T o) {
		super.set(o);
		Component.compatibleModelCheck(o, this);
		LureDeviceView otherView = (LureDeviceView) o;
		deviceSkeleton.set(otherView.deviceSkeleton);
		waveFrontVfx.set(otherView.waveFrontVfx);
		waveBackVfx.set(otherView.waveBackVfx);
		return  (T)this;
	}

	@Override
	public void renderBehindParticles(RenderingInterface ri, NetworkItemModel renderData) {
		super.renderBehindParticles(ri, renderData);

		// Expects the first entry of the attack config array to be an AreaAttackConfig; any other
		// type throws ClassCastException.
		float radius = ((AreaAttackConfig)renderData.getAiDeviceModel().getAttackConfigArray().first()).getVfxRadius();

		// The back wave sits above the device position by 5% of the radius, and the front wave
		// sits below it by the same amount; with a radius of 4 that is 0.2 units each way.
		waveBackVfx.getTransform().position.set(renderData.getPosition().getX(), renderData.getPosition().getY() + radius * 0.05f);
		// The radius goes into dynamic value slot 1 of the effect's payload on every frame, so a
		// changed config shows on the next render.
		waveBackVfx.getScopePayload().setDynamicValue(1, radius);
		waveBackVfx.setStaticView(isStaticVFX);
		waveBackVfx.render(ri, renderData);
	}

	@Override
	public void renderInfrontParticles(RenderingInterface ri, NetworkItemModel renderData) {
		super.renderInfrontParticles(ri, renderData);

		float radius = ((AreaAttackConfig)renderData.getAiDeviceModel().getAttackConfigArray().first()).getVfxRadius();

		waveFrontVfx.getTransform().position.set(renderData.getPosition().getX(), renderData.getPosition().getY() - radius * 0.05f);
		waveFrontVfx.getScopePayload().setDynamicValue(1, radius);
		waveFrontVfx.setStaticView(isStaticVFX);
		waveFrontVfx.render(ri, renderData);
	}


	@Override
	public <T extends Component> T init() {
		super.init();

		// Only the front resource is tested before both effects are touched, so the back effect's
		// resource must be loaded whenever the front one is.
		if(waveFrontVfx.getParticleResource().getResource() != null) {
			waveFrontVfx.getParticleResource().getResource().allowCompletion();
			waveBackVfx.getParticleResource().getResource().allowCompletion();
		}

		deviceSkeleton.setDefaultDelta(true);

		// Both wave effects are given this flag through setStaticView on every render.
		isStaticVFX = true;

		return (T) this;
	}

	@Override
	public void onBuildingStopExecution() {
		deactivate();
	}

	@Override
	public void onBuildingStartExecution() {
		activate();
	}


	@Override
	public void onBuildingEnter(NetworkItemModel buildingModel) {
		super.onBuildingEnter(buildingModel);
	}

	/**
	 * Lets the running wave effects finish instead of restarting them, and switches the skeleton
	 * to "non-working" once its resource is loaded.
	 */
	public void deactivate() {
		if(!isActive) return;
		isActive = false;

		if(waveFrontVfx.getParticleResource().getResource() != null) {
			waveFrontVfx.getParticleResource().getResource().allowCompletion();
			waveBackVfx.getParticleResource().getResource().allowCompletion();
		}

		// The skeleton animation changes only when its resource is loaded. The particle calls
		// above likewise run only when the particle resources are loaded.
		if(deviceSkeleton.getSkeletonResource().getResource() != null) {
			deviceSkeleton.setAnimation("non-working", true, false);
		}
	}

	/**
	 * Restarts both wave effects from the beginning and sets the skeleton to "idle". It is skipped
	 * while already active.
	 */
	public void activate() {
		if(isActive) return;
		isActive = true;

		if(waveFrontVfx.getParticleResource().getResource() != null) {
			waveFrontVfx.getParticleResource().getResource().restart();
			waveBackVfx.getParticleResource().getResource().restart();
		}

		if(deviceSkeleton.getSkeletonResource().getResource() != null) {
			deviceSkeleton.setAnimation("idle", true, false);
		}
	}

	@Override
	public void onDeath(NetworkItemModel buildingModel) {
		super.onDeath(buildingModel);
		deactivate();
	}
}
