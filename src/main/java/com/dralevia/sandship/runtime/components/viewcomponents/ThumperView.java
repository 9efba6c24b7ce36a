/*
 * Drives a thumper device's skeleton animation as a small state machine, with CURRENT_STATUS
 * holding one of four status codes. Model callbacks (rotation, build start and stop, ammo given or
 * used, attack) pick one of four animation caches. Each then takes a random animation for the
 * cached orientation and either replaces or queues it on track 0 of the skeleton's animation
 * state. A completion listener added in init turns a finished charging start into the looping
 * charging idle animation. init builds every cache against the skeleton before any animation is
 * played, so the caches must be set first.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ThumperModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AnimationCache;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AreaAttackConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTypeConfig;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.transport.ai.AttackType;

@ViewCompatibility(compatibleRootModelClass = ThumperModel.class)
public class ThumperView extends DeviceViewComponent<ThumperModel> {


   private static transient Logger logger = LoggerFactory.getLogger(ThumperView.class);

   @EditorProperty(description = "Skeleton", name = "Skeleton")
   protected SkeletonView deviceSkeleton;

   @EditorProperty(description = "Attacking Animations", name = "Attack")
   private AnimationCache attackAnimation;

   @EditorProperty(description = "Charging end Animation", name = "Charging end")
   private AnimationCache chargingEndAnimation;

   @EditorProperty(description = "Charging idle Animation", name = "Charging idle")
   private AnimationCache chargingIdleAnimation;

   @EditorProperty(description = "Charging start Animation", name = "Charging start")
   private AnimationCache chargingStartAnimation;

   /**
    * Orientation used for every cache rotation and animation lookup; it starts at EAST and is
    * changed only by onRotate and reset.
    */
   private transient Orientation cachedOrientation;

   /**
    * Status codes for the animation state machine: charging start, looping charging idle, charging
    * end after ammo arrives, and the attack animation.
    */
   transient int STATUS_RELOAD_START = 0x01;
   transient int STATUS_RELOAD_IDLE = 0x02;
   transient int STATUS_RELOAD_END = 0x03;
   transient int STATUS_THUMPING = 0x04;

   /**
    * Starts equal to STATUS_RELOAD_START, so an ammo delivery before any other callback already
    * plays the charging end animation.
    */
   transient int CURRENT_STATUS = 0x01;

   public ThumperView() {
      this.deviceSkeleton = new SkeletonView();
      this.attackAnimation = new AnimationCache();
      this.chargingEndAnimation = new AnimationCache();
      this.chargingIdleAnimation = new AnimationCache();
      this.chargingStartAnimation = new AnimationCache();
      this.cachedOrientation = Orientation.EAST;
   }

   @Override
   public <T extends Component> T copy() {
      return (T) new ThumperView();
   }

   @Override
   public void renderBehindParticles (RenderingInterface ri, ThumperModel model) {
      // The first attack config is cast to AreaAttackConfig, so the model must list an area attack
      // first; its VFX radius goes into the skeleton's VFX globals before the inherited rendering
      // runs.
      float vfxRadius = ((AreaAttackConfig) model.getAiDeviceModel().getAttackConfigArray().first()).getVfxRadius();
      deviceSkeleton.setAllVFXGlobalValues(9, vfxRadius);
      super.renderBehindParticles(ri, model);
   }

   @Override
   public void onRotate(NetworkItemModel model, Orientation oldOrientation, Orientation newOrientation) {
      // Whatever the previous status, a rotation re-rotates all caches for the new facing and
      // restarts charging.
      cachedOrientation = newOrientation;
      updateSkeletonFlip();
      playRandomAnimation(chargingStartAnimation, cachedOrientation);
      CURRENT_STATUS = STATUS_RELOAD_START;
   }

   @Override
   public <T extends Component> T set (T other) {
      super.set(other);
      compatibleModelCheck(other, this);
      ThumperView deviceView = (ThumperView) other;

      // The skeleton settings are copied through set, but the four caches are assigned by
      // reference, so this view and the source share the same cache objects.
      deviceSkeleton.set(deviceView.deviceSkeleton);

      attackAnimation = deviceView.attackAnimation;
      chargingEndAnimation = deviceView.chargingEndAnimation;
      chargingIdleAnimation = deviceView.chargingIdleAnimation;
      chargingStartAnimation = deviceView.chargingStartAnimation;

      return (T) this;
   }

   @Override
   public <T extends Component> T init () {
      super.init();
      deviceSkeleton.setDefaultDelta(true);

      // Each cache is built against this skeleton before updateSkeletonFlip rotates it.
      attackAnimation.build(deviceSkeleton);
      chargingEndAnimation.build(deviceSkeleton);
      chargingStartAnimation.build(deviceSkeleton);
      chargingIdleAnimation.build(deviceSkeleton);
      updateSkeletonFlip();

      // The listener and the first animation need a loaded skeleton resource; without one, no
      // listener is added and no animation starts.
      if (deviceSkeleton.getSkeletonResource().getResource() != null) {
         deviceSkeleton.getState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
               // This fires for every completed entry; only a finished charging start advances,
               // and it switches to the looping idle so later completions of that loop do nothing.
               if (CURRENT_STATUS == STATUS_RELOAD_START) {
                  playRandomAnimation(chargingIdleAnimation, cachedOrientation, true);
                  CURRENT_STATUS = STATUS_RELOAD_IDLE;
               }
            }
         });
         playRandomAnimation(chargingStartAnimation, cachedOrientation);
         CURRENT_STATUS = STATUS_RELOAD_START;
      }

      return (T) this;
   }

   @Override
   public void reset () {
      super.reset();

      // Puts the facing back to EAST and re-rotates the caches; CURRENT_STATUS keeps its value.
      cachedOrientation = Orientation.EAST;
      updateSkeletonFlip();
   }

   @Override
   public void onBuildingStartExecution () {
      // Start restarts charging unless charging start or idle is already showing.
      if (CURRENT_STATUS == STATUS_RELOAD_IDLE || CURRENT_STATUS == STATUS_RELOAD_START) {
         // charging animation is already playing
      } else {
         playRandomAnimation(chargingStartAnimation, cachedOrientation);
         CURRENT_STATUS = STATUS_RELOAD_START;
      }
   }

   @Override
   public void onBuildingStopExecution () {
      // Stop applies the same rule as start.
      if (CURRENT_STATUS == STATUS_RELOAD_IDLE || CURRENT_STATUS == STATUS_RELOAD_START) {
         // charging animation is already playing
      } else {
         playRandomAnimation(chargingStartAnimation, cachedOrientation);
         CURRENT_STATUS = STATUS_RELOAD_START;
      }
   }

   private void updateSkeletonFlip () {
      attackAnimation.rotate(deviceSkeleton, cachedOrientation);

      chargingStartAnimation.rotate(deviceSkeleton, cachedOrientation);
      chargingIdleAnimation.rotate(deviceSkeleton, cachedOrientation);
      chargingEndAnimation.rotate(deviceSkeleton, cachedOrientation);
   }

   @Override
   public void onGiveAmmo(NetworkItemModel model) {
      ThumperModel thumperModel = (ThumperModel) model;

      // Ammo only ends a charge that is in progress; in RELOAD_END or THUMPING the call does
      // nothing.
      if (CURRENT_STATUS == STATUS_RELOAD_IDLE || CURRENT_STATUS == STATUS_RELOAD_START) {
         playRandomAnimation(chargingEndAnimation, cachedOrientation);
         CURRENT_STATUS = STATUS_RELOAD_END;
      }

   }

   @Override
   public void onUseAmmo(NetworkItemModel model) {

      ThumperModel thumperModel = (ThumperModel) model;
      // Zero total ammo restarts the charging start animation, unless a charge is already showing.
      if (thumperModel.getAiDeviceModel().getTotalAmmo() == 0) {
         if (CURRENT_STATUS != STATUS_RELOAD_START && CURRENT_STATUS != STATUS_RELOAD_IDLE) {
            // we ran out of ammo
            playRandomAnimation(chargingStartAnimation, cachedOrientation);
            CURRENT_STATUS = STATUS_RELOAD_START;
         }
      }
   }


   @Override
   public void onAttack(NetworkItemModel model, AttackType attackType) {
      super.onAttack(model, attackType);
      ThumperModel thumperModel = (ThumperModel) model;
      // The attack animation replaces the current one, then a follow-up is queued behind it: the
      // one-shot charging end with ammo left, otherwise a looping charging start. CURRENT_STATUS
      // stays THUMPING while these queued animations play.
      updateSkeletonFlip();
      playRandomAnimation(attackAnimation, cachedOrientation);
      CURRENT_STATUS = STATUS_THUMPING;
      postEvent(2370103831l);

      if (thumperModel.getAiDeviceModel().getTotalAmmo() != 0) {
         // more ammo left, queue the charging end animation
         addRandomAnimation(chargingEndAnimation, cachedOrientation, false);
      } else {
         // out of ammo, queue the looping charging start animation
         addRandomAnimation(chargingStartAnimation, cachedOrientation, true);
      }

   }

   /**
    * Queues the animation on track 0 to start after the current entry with zero delay; if the
    * orientation has no animation, an error is logged and nothing is queued.
    */
   private void addRandomAnimation (AnimationCache animationCache, Orientation orientation, boolean loop) {
      Animation animation = animationCache.getRandomAnimationForOrientation(orientation);
      if (animation != null) {
         deviceSkeleton.getState().addAnimation(0, animation, loop, 0);
      } else {
         logger.error("No animation found for orientation: " + orientation);
      }
   }

   private void playRandomAnimation (AnimationCache animationCache, Orientation orientation) {
      playRandomAnimation(animationCache, orientation, false);
   }

   /**
    * Re-applies the orientation rotation first, then replaces whatever is on track 0 at once; a
    * null lookup logs an error and leaves the current animation playing.
    */
   private void playRandomAnimation (AnimationCache animationCache, Orientation orientation, boolean loop) {
      updateSkeletonFlip();
      Animation animation = animationCache.getRandomAnimationForOrientation(orientation);
      if (animation != null) {
         deviceSkeleton.getState().setAnimation(0, animation, loop);
      } else {
         logger.error("No animation found for orientation: " + orientation);
      }
   }
}
