/*
 * Pooled wrapper that drives one particle effect instance from skeleton bones. act first pushes
 * bone-derived values into the effect's scope slots through updateGlobalValues. It then places the
 * effect at its position attachment, either a fixed value or a bone transform with offset, scale
 * and horizontal flip, and finally advances the simulation. freeAttachments must be called before
 * reset, because reset drops the attachment references without returning them to their pool.
 */
package com.dralevia.sandship.runtime.pooling;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.Bone;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.components.modelcomponents.bindings.AttachmentPoint;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.debug.TimerDisplay;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import com.talosvfx.talos.runtime.values.NumericalValue;

public class BVBGameEffect implements Pool.Poolable {

	private static int FLIP_X_GLOBAL_VALUE_SLOT;

	private GameParticleEffect gameParticleEffect;

	/**
	 * tmpVec and tempNumericalValue are scratch objects, overwritten on every act and
	 * updateGlobalValues call so no per-frame allocation is needed. act calls updateGlobalValues
	 * first, so their earlier contents are always replaced before act uses them.
	 */
	private Vector2 tmpVec = new Vector2();

	private NumericalValue tempNumericalValue = new NumericalValue();

	private AttachmentPoint positionAttachment;
	private Array<AttachmentPoint> valueAttachments = new Array<>();

	boolean flipX = false;
	/**
	 * Scales only the bone-relative offset, never the bone position. For example, offset (10,0)
	 * with bone scale 1 and additionalScale 2 ends up 20 units from the bone.
	 */
	private float additionalScale = 1f;

	public GameParticleEffect getGameParticleEffect () {
		return gameParticleEffect;
	}

	public void setGameParticleEffect (GameParticleEffect gameParticleEffect) {
		this.gameParticleEffect = gameParticleEffect;
	}

	public Array<AttachmentPoint> getValueAttachments () {
		return valueAttachments;
	}

	public void setPositionAttachment (AttachmentPoint positionAttachment) {
		this.positionAttachment = positionAttachment;
	}

	public boolean isFlipX () {
		return flipX;
	}

	public void setFlipX (boolean flipX) {
		this.flipX = flipX;
	}

	public float getAdditionalScale () {
		return additionalScale;
	}

	public void setAdditionalScale (float additionalScale) {
		this.additionalScale = additionalScale;
	}

	public ParticleEffectInstance getEffect () {
		return gameParticleEffect.getPooledEffect();
	}

	public void act (float deltaTime) {
		updateGlobalValues();

		ParticleEffectInstance pooledEffect = gameParticleEffect.getPooledEffect();

		// Position
		Bone bone = positionAttachment.getBone();

		Position offset = positionAttachment.getOffset();
		float offsetX = offset.getX();
		float offsetY = offset.getY();

		// A static attachment uses its first two components as absolute coordinates and ignores
		// bone, offset, scale and flip.
		if (positionAttachment.isStatic()) {
			NumericalValue staticValue = positionAttachment.getStaticValue();
			pooledEffect.setPosition(staticValue.get(0), staticValue.get(1));
		} else {
			// The offset is scaled in bone space before rotation. Example: offset (10,5), scales
			// 1, bone at (100,50), rotation 0. Unflipped, it lands at (110,55). Flipped, the 180°
			// turn gives (-10,-5), the x negation gives (10,-5), and it lands at (110,45).
			this.tmpVec.set(offsetX*bone.getWorldScaleX()*additionalScale, offsetY*bone.getWorldScaleY()*additionalScale);

			float v = bone.getWorldRotationX();

			if (flipX) v += 180f;

			tmpVec.rotate(v);

			tmpVec.set(tmpVec.x*(flipX ? -1f : 1f), tmpVec.y);

			tmpVec.add(bone.getWorldX(), bone.getWorldY());

			pooledEffect.setPosition(tmpVec.x, tmpVec.y);
		}

		// Debug-only timing. The start and end calls must stay paired around update.
		if (SANDSHIP_BUILD.isDebugMode()) TimerDisplay.RENDER_TIMER.startAccumulatedSegment("BvBAct");
		pooledEffect.update(deltaTime);
		if (SANDSHIP_BUILD.isDebugMode()) TimerDisplay.RENDER_TIMER.endAccumulatedSegment("BvBAct");
	}

	public void render (RenderingInterface rendererObject) {
		rendererObject.render(null, gameParticleEffect.getPooledEffect());
	}

	/**
	 * Writes one float straight into a scope slot. If a value attachment uses the same slot, the
	 * next act overwrites it through updateGlobalValues.
	 */
	public void setGlobalValues (int globalSlot, float value) {
		gameParticleEffect.updateScopeProperties(globalSlot, value);
	}

	public void updateGlobalValues () {
		for (int i = 0; i < valueAttachments.size; i++) {
			AttachmentPoint valueAttachment = valueAttachments.get(i);

			if (valueAttachment.isStatic()) {
				// This compares the attach slot ID, so other static attachments are never pushed
				// here. When flipped, the first component is negated.
				if (valueAttachment.getAttachSlotID() == FLIP_X_GLOBAL_VALUE_SLOT) {
					NumericalValue staticValue = valueAttachment.getStaticValue();
					tempNumericalValue.set(staticValue.get(0)*(flipX ? -1 : 1), staticValue.get(1), staticValue.get(2));
					gameParticleEffect.updateScopeProperties(valueAttachment.getAttachSlotID(), tempNumericalValue);
				}
			} else {

				// Dynamic attachments read world bone data. Unlike in act, the offset here is
				// added without scale, rotation or flip.
				Bone bone = valueAttachment.getBone();

				float worldRotationX = bone.getWorldRotationX();
				Color boneColor = valueAttachment.getBoneColor();

				tmpVec.set(bone.getWorldX(), bone.getWorldY());
				Position offset = valueAttachment.getOffset();
				tmpVec.add(offset.getX(), offset.getY());

				// Position supplies two components, rotation and transparency one each, and color
				// three, all written into the same scratch value.
				if (valueAttachment.getAttachmentType() == AttachmentPoint.AttachmentType.POSITION) {
					tempNumericalValue.set(tmpVec.x, tmpVec.y);
				} else if (valueAttachment.getAttachmentType() == AttachmentPoint.AttachmentType.ROTATION) {
					tempNumericalValue.set(worldRotationX);
				} else if (valueAttachment.getAttachmentType() == AttachmentPoint.AttachmentType.TRANSPARENCY) {
					tempNumericalValue.set(boneColor.a);
				} else if (valueAttachment.getAttachmentType() == AttachmentPoint.AttachmentType.COLOR) {
					tempNumericalValue.set(boneColor.r, boneColor.g, boneColor.b);
				}

				gameParticleEffect.updateScopeProperties(valueAttachment.getAttachSlotID(), tempNumericalValue);
			}
		}
	}

	/**
	 * Frees the position attachment and every value attachment, but not the effect. The list keeps
	 * its entries until reset clears it.
	 */
	public void freeAttachments (PoolWithBookkeeping<AttachmentPoint> particleAttachmentPool) {
		particleAttachmentPool.free(positionAttachment);
		for (int i = 0; i < valueAttachments.size; i++) {
			particleAttachmentPool.free(valueAttachments.get(i));
		}
	}

	@Override
	public void reset () {
		// Only drops the reference; the effect itself is not freed here.
		gameParticleEffect = null;

		tempNumericalValue.set(0, 0, 0, 0);

		tmpVec.setZero();

		positionAttachment = null;
		valueAttachments.clear();
	}
}
