/*
 * A skeleton binding that pairs a particle effect resource with an end event, a behind flag, a
 * position attachment point and a list of value attachment points. The public constructor stores
 * the given attachment point and array by reference, so later changes to them show through this
 * binding. The protected no-argument constructor leaves every field null or false, including
 * valueAttachments.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.bindings;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;

public class ParticleFXSkeletonBinding extends FXSkeletonBinding {

	AttachmentPoint positionAttachment;

	ParticleEffectResourceDescriptor particleEffectResourceDescriptor;

	boolean behind;
	String endEvent;
	Array<AttachmentPoint> valueAttachments;

	public AttachmentPoint getPositionAttachment () {
		return positionAttachment;
	}

	public Array<AttachmentPoint> getValueAttachments () {
		return valueAttachments;
	}

	public ParticleEffectResourceDescriptor getParticleEffectResourceDescriptor () {
		return particleEffectResourceDescriptor;
	}

	public boolean isBehind () {
		return behind;
	}

	public String getEndEvent () {
		return endEvent;
	}

	protected ParticleFXSkeletonBinding () {}

	public ParticleFXSkeletonBinding (String skinName, String animationName, String startEvent, String endEvent,
		ParticleEffectResourceDescriptor particleEffectResourceDescriptor, boolean behind, AttachmentPoint attachmentPoint, Array<AttachmentPoint> valueAttachments) {
		super(skinName, animationName, startEvent);
		this.behind = behind;
		this.endEvent = endEvent;
		this.particleEffectResourceDescriptor = particleEffectResourceDescriptor;
		this.positionAttachment = attachmentPoint;
		this.valueAttachments = valueAttachments;
	}
}
