/*
 * A poolable description of where an effect value comes from: either a static numerical value or a
 * Spine skeleton bone, plus an offset and an attachment type (position, rotation, transparency or
 * color). setFromReference copies another point and resolves the bone against a given skeleton,
 * while setFrom binds straight to a named bone as a position attachment. A bone binding caches the
 * bone and the color of a slot on it, and reset clears everything so a Pool can reuse the object.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.bindings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.talosvfx.talos.runtime.values.NumericalValue;

public class AttachmentPoint implements Pool.Poolable {

	public enum Type {
		STATIC,
		ATTACHED
	}

	public enum AttachmentType {
		POSITION,
		ROTATION,
		TRANSPARENCY,
		COLOR
	}

	private Type type;
	private AttachmentType attachmentType = AttachmentType.POSITION;

	private String boneName;
	private int attachSlotID = 0;

	private Position offset = new Position();

	private NumericalValue numericalValue = new NumericalValue();

	private transient Bone bone;
	private transient Color boneColor;

	public Type getType () {
		return type;
	}

	public void setType (Type type) {
		this.type = type;
	}

	public void setAttachmentType (AttachmentType attachmentType) {
		this.attachmentType = attachmentType;
	}

	public int getAttachSlotID () {
		return attachSlotID;
	}

	public void setAttachSlotID (int attachSlotID) {
		this.attachSlotID = attachSlotID;
	}

	public void setBoneName (String boneName) {
		this.boneName = boneName;
	}

	public Position getOffset () {
		return offset;
	}

	public Bone getBone () {
		return bone;
	}

	public Color getBoneColor () {
		return boneColor;
	}

	/**
	 * A null bone name selects the static path and copies the numerical value; otherwise the bone
	 * is looked up by name in this skeleton. The name itself is not stored on this point. If
	 * several slots use the bone, the last match's color wins, and if none matches, boneColor
	 * keeps what it held before.
	 */
	public void setFromReference(AttachmentPoint other, Skeleton skeleton) {
		this.type = other.type;
		this.attachmentType = other.attachmentType;

		this.attachSlotID = other.attachSlotID;
		String boneName = other.boneName;
		if(boneName == null) {
			numericalValue.set(other.numericalValue);
		} else {
			bone = skeleton.findBone(boneName);
			for (int j = 0; j < skeleton.getSlots().size; j++) {
				Slot slot = skeleton.getSlots().get(j);
				if(slot.getBone() == bone) {
					boneColor = slot.getColor();
				}
			}
		}

		offset.setFrom(other.offset);
	}

	/**
	 * Always produces an ATTACHED POSITION point on slot 0 with a zero offset. numericalValue is
	 * left as it was, and the bone name is not recorded.
	 */
	public void setFrom(Skeleton skeleton, String boneName) {
		this.type = Type.ATTACHED;
		this.attachmentType = AttachmentType.POSITION;

		attachSlotID = 0;
		bone = skeleton.findBone(boneName);
		for (int j = 0; j < skeleton.getSlots().size; j++) {
			Slot slot = skeleton.getSlots().get(j);
			if (slot.getBone() == bone) {
				boneColor = slot.getColor();
			}
		}

		offset.set(0, 0,0);
	}

	public boolean isStatic() {
		return type == Type.STATIC;
	}

	public AttachmentType getAttachmentType() {
		return attachmentType;
	}

	public NumericalValue getStaticValue() {
		return numericalValue;
	}

	@Override
	public void reset() {
		boneColor = null;
		bone = null;
		boneName = null;
		attachSlotID = 0;
		// After reset, type and attachmentType are null, so isStatic returns false until a setter
		// or setFrom fills them in again.
		type = null;
		attachmentType = null;
		numericalValue.set(0, 0, 0, 0);

		offset.set(0, 0,0);
	}
}
