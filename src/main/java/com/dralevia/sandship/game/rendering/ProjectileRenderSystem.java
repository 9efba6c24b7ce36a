/*
 * Draws in-flight projectiles and manages their particle effects. A spawn event pairs each
 * projectile model with a pooled view and may start a flying trail. Each render call moves every
 * view along a curve from its view start to its target, orients it, drags its trail behind, then
 * updates and draws the owned particle system. A hit removes and frees the view, lets the trail
 * finish and plays a hit effect; a defence reset frees every view at once.
 */
package com.dralevia.sandship.game.rendering;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ThrowerDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.ProjectileModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Transform;
import com.dralevia.sandship.runtime.components.viewcomponents.ProjectileView;
import com.dralevia.sandship.runtime.components.viewcomponents.ai.AIDeviceSingleSkeletonView;
import com.dralevia.sandship.runtime.components.viewcomponents.ai.AIRocketTurretView;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.building.defence.DefenceResetEvent;
import com.dralevia.sandship.runtime.events.projectile.ProjectileHitEvent;
import com.dralevia.sandship.runtime.events.projectile.ProjectileSpawnEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.pooling.GameParticleEffect;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

public class ProjectileRenderSystem implements EventListener {

	private static final Logger logger = LoggerFactory.getLogger(ProjectileRenderSystem.class);
	/**
	 * Filled on spawn, emptied per entry on hit and wholesale on defence reset.
	 */
	private ObjectMap<ProjectileModel, ProjectileView> projectileMap = new ObjectMap<>();

	/**
	 * Scratch vectors shared by render and the curve helper; render reads tempVectorA again after
	 * getBezierCords leaves the curve tangent in it.
	 */
	private Vector2 tempVectorA = new Vector2();
	private Vector2 tempVectorB = new Vector2();
	private Vector2 tempVectorC = new Vector2();

	/**
	 * Returned by reference from getBezierCords: x and y are the position and z the heading in
	 * degrees, so callers copy it before the next call.
	 */
	private Vector3 cordsAngle = new Vector3();
	private PortableParticleSystem portableParticleSystem;

	public ProjectileRenderSystem () {
		Sandship.API().Events().registerEventListener(this);
		this.portableParticleSystem = new PortableParticleSystem();
	}

	public void render (RenderingInterface ri) {

		for (ObjectMap.Entry<ProjectileModel, ProjectileView> entry: projectileMap) {
			ProjectileModel model = entry.key;
			ProjectileView projectileView = entry.value;
			NetworkItemModel ownerDevice = model.getOwnerDevice();

			// The view start is resolved on the first render, not on spawn; the flag is set even
			// when the owner is null, so that case is never retried.
			if (!model.isViewInitialized()) {
				initViewStartPosition(model);
				model.setViewInitialized(true);
			}

			Position startPosition = model.getStartPosition();
			Position viewStartPosition = model.getViewStartPosition();
			Position currentPosition = model.getCurrentPosition();
			Position targetPosition = model.getTargetPosition();
			float angle = model.getAngle();

			// determine the progress of the thrown projectile
			float projectileTravel;
			tempVectorA.x = (currentPosition.getX() - startPosition.getX());
			tempVectorA.y = (currentPosition.getY() - startPosition.getY());
			tempVectorB.x = (targetPosition.getX() - startPosition.getX());
			tempVectorB.y = (targetPosition.getY() - startPosition.getY());

			// Distance covered over the total distance, measured from the logical start; e.g.
			// start (0,0), current (3,4), target (6,8) gives 5 / 10 = 0.5.
			projectileTravel = tempVectorA.len() / tempVectorB.len();

			// render this
			Vector3 cords;
			// A null owner is not a thrower, so it follows the plain bezier path.
			if (ownerDevice instanceof ThrowerDeviceModel) {
				// thrower device
				cords = getThrowerRenderCords(viewStartPosition, targetPosition, angle, projectileTravel);
			} else {
				cords = getBezierCords(viewStartPosition, targetPosition, angle, projectileTravel);
			}

			float x = cords.x;
			float y = cords.y;
			float z = cords.z;

			projectileView.getTransform().position.set(x, y);

			// The sprite pivots on its centre, and subtracting 90 means a heading of 90 degrees
			// leaves it unrotated.
			Transform bodyCC = projectileView.getBodySprite().getTransform();
			float pivotX = bodyCC.size.getWidth() / 2;
			float pivotY = bodyCC.size.getHeight() / 2;

			projectileView.getBodySprite().rotationOrigin.set(pivotX, pivotY);
			projectileView.getBodySprite().rotation.set(z - 90f);

			projectileView.render(ri, model);

			if (projectileView.isHasFlyingVFX()) {
				GameParticleEffect workingFlyingEffect = projectileView.getWorkingFlyingEffect();
				if (projectileView.getComponentID().equals(ComponentIDLibrary.ViewComponents.ROCKETPROJECTILEVIEW)) {
					// Rocket trails sit further back: a body height of 1 gives pivotY 0.5, then
					// 1.15.
					pivotY *= 2.3;
				}
				// The tangent is normalised, turned to the heading and scaled by pivotY, giving an
				// offset that puts the trail behind the body.
				tempVectorA.nor().setAngle(z).scl(pivotY);
				if (workingFlyingEffect.getPooledEffect() != null) {
					workingFlyingEffect.getPooledEffect().setPosition(x - tempVectorA.x, y - tempVectorA.y);
					// The reversed heading as a unit vector, e.g. heading 90 gives (0, -1).
					tempVectorC.set(1, 0).rotate(z + 180);
					workingFlyingEffect.updateScopeProperties(1, tempVectorC.x, tempVectorC.y);
				} else {
					logger.warn("NPE on particle effect, it was free'd but still in projectileMap");
				}

			}

		}

		// Particles advance only while render runs, after this frame's trails have been moved.
		portableParticleSystem.update(Gdx.graphics.getDeltaTime());
		portableParticleSystem.render(ri);
	}

	@EventHandler
	public void onProjectileSpawn (ProjectileSpawnEvent event) {
		ProjectileModel projectileModel = event.getProjectileModel();
		ComponentID projectileViewId = event.getAttackTypeConfig().getProjectileView();
		ProjectileView projectileView = (ProjectileView)Sandship.API().Components().viewFor(projectileViewId);
		projectileMap.put(projectileModel, projectileView);

		if (projectileView.isHasFlyingVFX()) {
			// Played without delay, so the portable system updates and draws the trail while
			// render only repositions it.
			projectileView.setWorkingFlyingEffect(portableParticleSystem.playEffect(projectileView.getFlyingEffect()));
		}
	}

	private void initViewStartPosition (ProjectileModel model) {

		NetworkItemModel ownerDevice = model.getOwnerDevice();
		if (ownerDevice != null) {
			// get view start pos

			ViewComponent viewComponent = ownerDevice.getEC().getViewComponent();
			if (viewComponent instanceof AIRocketTurretView) {
				((AIRocketTurretView)viewComponent).getAttackUnitPosition(model.getAttackingUnit(), model.getViewStartPosition());
			} else if (viewComponent instanceof AIDeviceSingleSkeletonView) {
				// provide an offset to the turrets that is minimal and derived from its angle direction
				float xOffset = 0;
				float yOffset;
				float angle = model.getAngle();

				// Horizontal shots shift 0.4 along x and 0.1 up; other angles shift only y by
				// sin(angle) * 0.4, e.g. 90 gives 0.4.
				if (angle == 0 || angle == 180) {
					xOffset = MathUtils.cosDeg(angle) * 0.4f;
					yOffset = 0.1f;
				} else {
					yOffset = MathUtils.sinDeg(angle) * 0.4f;
				}

				model.getViewStartPosition().set(model.getStartPosition().getX() + xOffset, model.getStartPosition().getY() + yOffset);
			} else {
				model.getViewStartPosition().set(model.getStartPosition().getX(), model.getStartPosition().getY());
			}
		} else {
			// The view start is then left as it was.
			logger.error("NPE on projectile, it was free'd but still in projectileMap");
		}

	}

	@EventHandler
	public void onProjectileHit (ProjectileHitEvent event) {
		ProjectileModel projectileModel = event.getProjectileModel();
		// Removing first keeps render from touching a view that is about to be freed.
		ProjectileView projectileView = projectileMap.remove(projectileModel);

		if (projectileView.isHasFlyingVFX()) {
			// Not freed here; the portable system frees the trail once its pooled effect
			// completes.
			projectileView.getWorkingFlyingEffect().allowCompletion();
		}

		if (projectileView.isHasHitVFX()) {
			// spawn hit vfx
			GameParticleEffect gameParticleEffect = portableParticleSystem.playEffect(projectileView.getHitEffect());
			Position targetPosition = projectileModel.getTargetPosition();
			gameParticleEffect.getPooledEffect().setPosition(targetPosition.getX(), targetPosition.getY());
		}
		Sandship.API().Components().free(projectileView);
	}

	private Vector3 getThrowerRenderCords (Position viewStartPosition, Position targetPosition, float angle, float projectileTravel) {
		// Exactly horizontal throws are tilted 20 degrees upward (0 to 20, 180 to 160) so the
		// control point leaves the straight line and the path arcs.
		if (angle == 0) {
			angle += 20;
		}
		if (angle == 180) {
			angle -= 20;
		}

		Vector3 cords = getBezierCords(viewStartPosition, targetPosition, angle, projectileTravel);
		// Thrower projectiles keep heading 90, so their body never rotates and their trail sits
		// below it.
		cords.z = 90;
		return cords;
	}

	// code for x,y cord adjustments along a bezier curve
	private Vector3 getBezierCords (Position viewStartPosition, Position targetPosition, float angle, float projectileTravel) {
		// provide another control point so that we can follow a nice bezier curve
		tempVectorB.set(targetPosition.getX() - viewStartPosition.getX(),
			targetPosition.getY() - viewStartPosition.getY());
		// The control point lies along the launch angle at the projection of half the chord onto
		// it; start (0,0), target (10,0), angle 20 gives distance about 4.70 and control about
		// (4.42, 1.61). Beyond 90 degrees from the chord the distance turns negative.
		float distance = tempVectorB.len() * 0.5f * MathUtils.cosDeg(angle - tempVectorB.angle());
		tempVectorC.set(viewStartPosition.getX(), viewStartPosition.getY())
			.add(distance * MathUtils.cosDeg(angle), distance * MathUtils.sinDeg(angle));

		// chart quadratic bezier curve
		tempVectorA.set(viewStartPosition.getX(), viewStartPosition.getY());
		tempVectorB.set(targetPosition.getX(), targetPosition.getY());
		float oneMinusT = 1 - projectileTravel;
		float oneMinusTSq = oneMinusT * oneMinusT;
		float tSq = projectileTravel * projectileTravel;
		float tixdx = tempVectorA.x;
		float tixdy = tempVectorA.y;
		float tipdpx = 2 * oneMinusT * projectileTravel;
		float tipdpy = 2 * oneMinusT * projectileTravel;
		float controlx = tempVectorC.x;
		float controly = tempVectorC.y;
		float tjxdx = tempVectorB.x;
		float tjxdy = tempVectorB.y;

		// Proportional to the curve's derivative; its angle becomes the heading in z.
		tempVectorA.set(oneMinusT * controlx + projectileTravel * tjxdx - (oneMinusT * tixdx + projectileTravel * controlx),
			oneMinusT * controly + projectileTravel * tjxdy - (oneMinusT * tixdy + projectileTravel * controly));

		// Quadratic bezier point; in the example above t = 0.5 gives about (4.71, 0.80) with
		// heading 0.
		cordsAngle.set((oneMinusTSq * tixdx) + (tipdpx * controlx) + (tSq * tjxdx),
			(oneMinusTSq * tixdy) + (tipdpy * controly) + (tSq * tjxdy), tempVectorA.angle());

		return cordsAngle;
	}

	@EventHandler
	public void onDefenceReset (DefenceResetEvent event) {
		// Effects are allowed to finish rather than freed at once, and clearing the map leaves
		// render nothing to draw.
		portableParticleSystem.allowCompleteAll();
		for (ProjectileView projectileView : projectileMap.values()) {
			Sandship.API().Components().free(projectileView);
		}
		projectileMap.clear();
	}
}
