/*
 * Spawns, moves and resolves projectiles fired by network devices. activateProjectile first checks
 * or picks a target according to the attack type. It then takes a pooled projectile, fills in its
 * start, target, angle and velocity, records which attack config fired it and fires a spawn event.
 * Each step call moves every live projectile toward its target; on arrival the attack system
 * applies damage, a hit event fires and the projectile returns to the pool. Multi-ranged attacks
 * cache the target tile and angle per config, so follow-up shots reuse them without retargeting.
 */
package com.dralevia.sandship.runtime.transport.ai;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SimpleAttackDefenceUnit;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AreaAttackConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTypeConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.MultiRangedAttackConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.ProjectileModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.RangedAttackConfig;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.events.projectile.ProjectileHitEvent;
import com.dralevia.sandship.runtime.events.projectile.ProjectileSpawnEvent;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.interfaces.IProjectileController;

import java.util.Iterator;

public class ProjectileController implements IProjectileController {

	/**
	 * Live projectiles mapped to the config that fired them; doDamage reads the config back, so an
	 * entry must stay in the map until its damage is done.
	 */
	private ObjectMap<ProjectileModel, AttackTypeConfig> projectiles = new ObjectMap<>();
	/**
	 * Packed tile of the last target for each multi-ranged config, written when unitToAttack is 0
	 * and read by later shots while it is above 0; a missing key reads as 0.
	 */
	private ObjectIntMap<AttackTypeConfig> cachedPosition = new ObjectIntMap<>();
	/**
	 * Snapped angle for each multi-ranged config, written and read under the same rule as
	 * cachedPosition.
	 */
	private ObjectIntMap<AttackTypeConfig> cachedAngle = new ObjectIntMap<>();
	/**
	 * Recycles ProjectileModel instances; every projectile freed here is also reset, so no state
	 * carries over to its next use.
	 */
	private PoolWithBookkeeping<ProjectileModel> projectilePool = new PoolWithBookkeeping<ProjectileModel>("projectiles") {
		@Override
		protected ProjectileModel newObject() {
			return new ProjectileModel();
		}
	};
	/**
	 * Scratch vector shared by step and getRangeAttackAngle; it holds no state between calls.
	 */
	private Vector2 temp = new Vector2();
	/**
	 * Shared result holder returned by both getStartPosition and getAttackPosition, so a caller
	 * must copy it before making the next of those calls.
	 */
	private Position tempPosition = new Position();
	private TransportNetwork transportNetwork;

	public ProjectileController(TransportNetwork transportNetwork) {
		this.transportNetwork = transportNetwork;
	}

	// Return true if can do attack
	@Override
	public boolean activateProjectile(NetworkItemModel ownerDevice, AttackTypeConfig attackTypeConfig) {
		// Target selection runs first so that no pooled projectile is taken when the attack cannot
		// happen.
		if(!setAttackTarget(ownerDevice, attackTypeConfig)) {
			// Can not do attack to the target, so do not spawn projectiles
			return false;
		}
		ProjectileModel projectile = projectilePool.obtain();
		projectile.setOwnerDevice(ownerDevice);
		Position startPosition = getStartPosition(ownerDevice, attackTypeConfig);
		float startPositionX = startPosition.getX();
		float startPositionY = startPosition.getY();
		// The start position is copied into the projectile here because getAttackPosition below
		// overwrites the same tempPosition.
		projectile.getCurrentPosition().setFrom(startPosition);
		projectile.getStartPosition().setFrom(startPosition);
		Position attackPosition = getAttackPosition(ownerDevice, attackTypeConfig);
		projectile.getTargetPosition().setFrom(attackPosition);
		// Runs after getAttackPosition; for a multi-ranged first shot both calls read the target
		// stored by setAttackTarget and each fills its own cache.
		projectile.setAngle(getAttackAngle(ownerDevice, attackTypeConfig));
		projectile.setVelocity(attackTypeConfig.getProjectileVelocity());
		if (attackTypeConfig.getType() == AttackType.MULTI_RANGED) {
			projectile.setAttackingUnit(((MultiRangedAttackConfig)attackTypeConfig).getUnitToAttack());
		}
		projectiles.put(projectile, attackTypeConfig);

		ProjectileSpawnEvent projectileSpawnEvent = SandshipRuntime.Events.obtainFreeEvent(ProjectileSpawnEvent.class);
		projectileSpawnEvent.set(projectile, attackTypeConfig);
		SandshipRuntime.Events.fireEvent(projectileSpawnEvent);
		return true;
	}

	/**
	 * Lets the attack system apply the hit using the projectile and its config, then announces the
	 * hit. step calls this before it removes the map entry and resets the projectile, since both
	 * are read here.
	 */
	private void doDamage(ProjectileModel projectile) {
		AttackTypeConfig attackTypeConfig = projectiles.get(projectile);
		transportNetwork.getAttackSystem().attack(transportNetwork, projectile, attackTypeConfig);

		ProjectileHitEvent projectileHitEvent = SandshipRuntime.Events.obtainFreeEvent(ProjectileHitEvent.class);
		projectileHitEvent.set(projectile);
		SandshipRuntime.Events.fireEvent(projectileHitEvent);
	}

	@Override
	public void step() {
		ObjectMap.Entries<ProjectileModel, AttackTypeConfig> iterator = projectiles.iterator();

		while (iterator.hasNext){
			ObjectMap.Entry<ProjectileModel, AttackTypeConfig> entry = iterator.next();
			ProjectileModel item = entry.key;
			Position currentPosition = item.getCurrentPosition();
			Position targetPosition = item.getTargetPosition();
			float velocity = item.getVelocity();
			float dirX = targetPosition.getX() - currentPosition.getX();
			float dirY = targetPosition.getY() - currentPosition.getY();
			temp.set(dirX, dirY);
			float distance = temp.len();
			// Closer than one step: move straight onto the target
			if(!(distance <= velocity)) {
				// Farther than one step: the move follows the start-to-target line at length
				// velocity. For start (0.5, 0.5), target (3.5, 4.5) and velocity 2, the move is
				// (3, 4) / 5 * 2 = (1.2, 1.6); after two moves the remaining distance is 1.0, so
				// the last move lands on the target.
				dirX = item.getTargetPosition().getX() - item.getStartPosition().getX();
				dirY = item.getTargetPosition().getY() - item.getStartPosition().getY();
				// Normalise dir and scale it to the velocity
				temp.set(dirX, dirY);
				dirX = temp.x * velocity / temp.len();
				dirY = temp.y * velocity / temp.len();
			}
			currentPosition.set(currentPosition.getX() + dirX, currentPosition.getY() + dirY);
			// Arrival needs an exact match, which the move straight onto the target produces; a
			// projectile is resolved in the same step in which it lands.
			if (currentPosition.getX() == targetPosition.getX() && currentPosition.getY() == targetPosition.getY()) {
				// Reach target so do damage to target
				doDamage(entry.key);
				// Removing through the iterator keeps the iteration valid; the projectile is then
				// reset and returned to the pool.
				iterator.remove();
				item.reset();
				projectilePool.free(item);
			}
		}
	}

	/**
	 * Decides whether an attack can go ahead and, for ranged kinds, stores the chosen target on
	 * the owner's AI model, where getAttackPosition and getRangeAttackAngle read it. Area attacks
	 * need no target, multi-ranged attacks with unitToAttack above 0 skip retargeting and rely on
	 * the caches, and any other type returns false.
	 */
	private boolean setAttackTarget(NetworkItemModel networkItemModel, AttackTypeConfig attackTypeConfig) {
		if (attackTypeConfig.getType() == AttackType.AREA) {
			return true;
		}
		if (attackTypeConfig.getType() == AttackType.RANGED) {
			NetworkItemModel target = getRangedAttackTarget(networkItemModel, (RangedAttackConfig) attackTypeConfig);
			if (target != null) {
				networkItemModel.getAiDeviceModel().setAttackTarget(target);
				return true;
			}
			return false;
		}
		if (attackTypeConfig.getType() == AttackType.MULTI_RANGED) {
			if (((MultiRangedAttackConfig)attackTypeConfig).getUnitToAttack()>0) {
				return true;
			} else {
				NetworkItemModel target = getRangedAttackTarget(networkItemModel, (RangedAttackConfig) attackTypeConfig);
				if (target != null) {
					networkItemModel.getAiDeviceModel().setAttackTarget(target);
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Keeps the owner's current target while the attack system still accepts it, and otherwise
	 * searches within the config's attack range in tiles. Returns null when the newly found target
	 * is also rejected.
	 */
	private NetworkItemModel getRangedAttackTarget(NetworkItemModel networkItemModel, RangedAttackConfig attackTypeConfig) {
		NetworkItemModel attackTarget = networkItemModel.getAiDeviceModel().getAttackTarget();
		if (!transportNetwork.getAttackSystem().isTargetValid(networkItemModel, attackTarget, transportNetwork,
					attackTypeConfig)) {
			// Target is not valid or null so try to find new target
			attackTarget = transportNetwork.getAttackSystem().findNewTarget(transportNetwork, networkItemModel,
					attackTypeConfig.getAttackRangeInTiles(), attackTypeConfig, true);

			if (!transportNetwork.getAttackSystem().isTargetValid(networkItemModel, attackTarget, transportNetwork, attackTypeConfig)) {
				// If newly find target is not valid to do damage then return null and do not make projectile instance
				return null;
			}
		}
		return attackTarget;
	}

	/**
	 * The centre of the owner's tile: its position plus 0.5 on each axis, written into the shared
	 * tempPosition.
	 */
	private Position getStartPosition(NetworkItemModel ownerDevice, AttackTypeConfig attackTypeConfig) {
		Position position = ownerDevice.getPosition();
		float x = position.getX() + 0.5f;
		float y = position.getY() + 0.5f;
		tempPosition.setX(x);
		tempPosition.setY(y);
		return tempPosition;
	}

	/**
	 * Computes the point the projectile flies to, in the same units as positions, and writes it
	 * into tempPosition.
	 */
	private Position getAttackPosition(NetworkItemModel ownerDevice, AttackTypeConfig attackTypeConfig) {
		Position position = ownerDevice.getPosition();
		float x = position.getX() + 0.5f;
		float y = position.getY() + 0.5f;
		if (attackTypeConfig.getType() == AttackType.AREA) {
			int angle = ownerDevice.getOrientation().angle();
			// Get attack vector from AreaAttackConfig model
			Position attackVector = ((AreaAttackConfig) attackTypeConfig).getAttackVector();
			// Each component of the vector is scaled separately, by the cosine or the sine of the
			// orientation. For vector (2, 2), 0 degrees gives a point 2 units right of the centre
			// and 90 degrees a point 2 units above it.
			tempPosition.setX(x + attackVector.getX() * MathUtils.cosDeg(angle));
			tempPosition.setY(y + attackVector.getY() * MathUtils.sinDeg(angle));
		} else if (attackTypeConfig.getType() == AttackType.MULTI_RANGED) {
			if (((MultiRangedAttackConfig)attackTypeConfig).getUnitToAttack()>0) {
				// Follow-up shot: aims at the centre of the cached tile and does not read the
				// target again.
				Position.unpackFromInt(cachedPosition.get(attackTypeConfig, 0), tempPosition);
				tempPosition.set(tempPosition.getX() + 0.5f, tempPosition.getY() + 0.5f);
			} else {
				BasicModel target = ownerDevice.getAiDeviceModel().getAttackTarget();
				// The position is truncated to whole tiles so that it can be packed into the cache
				// as an int.
				int x0 = (int)target.getPosition().getX();
				int y0 = (int)target.getPosition().getY();
				float w = target.getSize().getWidth();
				float h = target.getSize().getHeight();
				tempPosition.set(x0 + w / 2, y0 + h / 2);
				cachedPosition.put(attackTypeConfig, Position.packIntoInt(x0, y0));
			}
		} else if (attackTypeConfig.getType() == AttackType.RANGED) {
			// Uses the target's centre, its position plus half its size, so setAttackTarget must
			// have stored a target first.
			BasicModel target = ownerDevice.getAiDeviceModel().getAttackTarget();
			float w = target.getSize().getWidth();
			float h = target.getSize().getHeight();
			tempPosition.setX(target.getPosition().getX() + w / 2);
			tempPosition.setY(target.getPosition().getY() + h / 2);
		}
		return tempPosition;
	}

	/**
	 * Area attacks use the owner's orientation, ranged attacks the snapped direction to the
	 * target, and multi-ranged follow-ups the cached angle; any other type gets 0.
	 */
	private int getAttackAngle(NetworkItemModel ownerDevice, AttackTypeConfig attackTypeConfig) {
		int angle = 0;
		if (attackTypeConfig.getType() == AttackType.AREA) {
			angle = ownerDevice.getOrientation().angle();
		}
		if (attackTypeConfig.getType() == AttackType.RANGED) {
			angle = getRangeAttackAngle(ownerDevice);
		}
		if (attackTypeConfig.getType() == AttackType.MULTI_RANGED) {
			if (((MultiRangedAttackConfig)attackTypeConfig).getUnitToAttack()>0) {
				angle = cachedAngle.get(attackTypeConfig, 0);
			} else {
				angle = getRangeAttackAngle(ownerDevice);
				cachedAngle.put(attackTypeConfig, angle);
			}
		}
		return angle;
	}

	/**
	 * Takes the direction from the owner's centre to the target's centre as degrees from libGDX's
	 * Vector2.angle, then snaps it to an orientation the owner can face.
	 */
	private int getRangeAttackAngle(NetworkItemModel ownerDevice) {
		BasicModel target = ownerDevice.getAiDeviceModel().getAttackTarget();
		Position targetPosition = target.getPosition();
		Size targetSize = target.getSize();
		Position ownerPosition = ownerDevice.getPosition();
		Size ownerSize = ownerDevice.getSize();
		temp.set(targetPosition.getX() + targetSize.getWidth() / 2, targetPosition.getY() + targetSize.getHeight() / 2);
		temp.sub(ownerPosition.getX() + ownerSize.getWidth() / 2, ownerPosition.getY() + ownerSize.getHeight() / 2);
		temp.nor();
		float angle = temp.angle();
		return getClosestAngleForDevice(ownerDevice, angle);
	}

	private int getClosestAngleForDevice(NetworkItemModel ownerDevice, float angle) {
		// SimpleAttackDefenceUnit devices snap to 90-degree steps; all other devices use
		// Orientation's general closest match.
		if (ownerDevice instanceof SimpleAttackDefenceUnit) {
			Orientation result = Orientation.getClosest90DegreeOrientation(angle);
			return result.angle();
		} else {
			Orientation result = Orientation.getClosestOrientation(angle);
			return result.angle();
		}
	}

	/**
	 * Returns every live projectile to the pool, then clears the map and both multi-ranged caches
	 * so that no follow-up shot reuses a stale target.
	 */
	@Override
	public void reset() {
		Iterator<ObjectMap.Entry<ProjectileModel, AttackTypeConfig>> iterator = projectiles.iterator();
		while(iterator.hasNext()) {
			ProjectileModel projectileModel = iterator.next().key;
			projectilePool.free(projectileModel);
			projectileModel.reset();
		}
		projectiles.clear();
		cachedAngle.clear();
		cachedPosition.clear();
	}
}
