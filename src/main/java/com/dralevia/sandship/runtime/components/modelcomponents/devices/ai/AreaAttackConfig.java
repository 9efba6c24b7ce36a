/*
 * Area variant of the ranged attack config. It adds three editor-set values: an attack position, a
 * list of relative area points and a visual-effect radius in tiles. It reports its type as AREA.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.transport.ai.AttackType;

public class AreaAttackConfig extends RangedAttackConfig {

	@EditorProperty(description = "Attack position coordinates", name = "Attack Position")
	private Position attackVector = new Position(0f, 0f);

	@EditorProperty(description = "Attack Area Relative Points", name = "Attack Area Relative Points")
	private Array<Position> attackAreaRelativePoints = new Array<>();

	@EditorProperty(description = "Area vfx radius in tiles", name = "vfx Radius")
	private float vfxRadius = 2f;

	public Position getAttackVector () {
		return attackVector;
	}

	public Array<Position> getAttackAreaRelativePoints () {
		return attackAreaRelativePoints;
	}

	public float getVfxRadius () {
		return vfxRadius;
	}

	@Override
	public <T extends Component> T set (T other) {
		super.set(other);
		Component.compatibleModelCheck(other, this);

		// Runs after the ranged and base fields have already been copied by the super call.
		AreaAttackConfig otherAttackConfig = (AreaAttackConfig)other;
		// The list is cleared before adding, so calling set repeatedly reproduces the source list
		// instead of appending to it. libGDX addAll inserts the same Position references, so both
		// configs then share those point objects.
		attackAreaRelativePoints.clear();

		// setFrom writes into this config's own attackVector instead of taking the other
		// instance's object.
		attackVector.setFrom(otherAttackConfig.attackVector);
		attackAreaRelativePoints.addAll(otherAttackConfig.attackAreaRelativePoints);
		this.vfxRadius = otherAttackConfig.vfxRadius;

		return (T)this;
	}

	@Override
	public <T extends Component> T copy () {
		return (T)(new AreaAttackConfig());
	}

	@Override
	public <T extends Component> T init () {
		return super.init();
	}

	@Override
	public AttackType getType () {
		return AttackType.AREA;
	}
}
