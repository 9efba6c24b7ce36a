/*
 * Holds the enemy and scoring multipliers for a match, copied from the UnderwellMatchConfig that
 * the config maps to a given resonator count. Lombok's @Data generates the accessors, equals,
 * hashCode and toString from the instance fields, leaving out the static logger.
 */
package com.dralevia.sandship.runtime.transport;

import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellMatchConfig;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import lombok.Data;

@Data
class UnderwellConfigCoefficients {
	private static final transient Logger logger = LoggerFactory.getLogger(UnderwellConfigCoefficients.class);

	private float enemySpeedMultiplier;

	private float healthMultiplier;

	private float damageMultiplier;

	private float killCountCoefficient;

	private float timeSurvivedCoefficient;

	private float attackRateMultiplier;

	void setup(UnderwellConfig config, int resonatorCount) {

		UnderwellMatchConfig underwellMatchConfig = config.getUnderwellMatchConfigMap().get(resonatorCount);
		// When no entry exists, the error is logged and every field keeps its earlier value: 0 on
		// a fresh instance, or whatever the last successful setup wrote.
		if (underwellMatchConfig == null){
			logger.error("No match config found for " + resonatorCount + " resonators");
			return;
		}

		// All six values are assigned together, so after a successful setup none is left over from
		// an earlier count; enemySpeedMultiplier takes the config's movement speed multiplier.
		this.enemySpeedMultiplier = underwellMatchConfig.getMovementSpeedMultiplier();
		this.healthMultiplier = underwellMatchConfig.getHealthMultiplier();
		this.damageMultiplier = underwellMatchConfig.getDamageMultiplier();
		this.killCountCoefficient = underwellMatchConfig.getKillCountCoefficient();
		this.timeSurvivedCoefficient = underwellMatchConfig.getTimeSurvivedCoefficient();
		this.attackRateMultiplier = underwellMatchConfig.getAttackRateMultiplier();

	}
}
