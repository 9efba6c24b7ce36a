/*
 * Drives the bruiser device's look through two Spine skeletons: the inherited device skeleton for
 * the bruiser body, and a platform skeleton drawn after it in both particle layers. Game callbacks
 * for building start and stop, entering the building, match end and attacks pick animations and
 * post audio events. A Spine listener reacts when the "teleport" and "battle-win" animations start
 * or complete. The transient flags and cachedOrientation carry state between these callbacks. init
 * expects the skeleton resources to be set already, because it looks up bones and sets the
 * starting animations only when a resource is loaded.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ResonatorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.BruiserModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.transport.ai.AttackType;

@ViewCompatibility(compatibleRootModelClass = BruiserModel.class)
public class BruiserView extends ResonatorView {

    @EditorProperty(description = "platform", name = "Platform skeleton")
    public SkeletonView platform = new SkeletonView();

    /**
     * Found by name in configureBones. They stay null when no device skeleton resource was loaded
     * at init, and they return to null after reset.
     */
    private transient Bone rightShootingBone, leftShootingBone;

    public Bone getRightShootingBone () {
        return rightShootingBone;
    }

    public Bone getLeftShootingBone () {
        return leftShootingBone;
    }

    /**
     * The attack orientation whose arm animations were last queued. Null means there is no attack
     * pose yet, so the next onAttack always switches pose, and setAnimations plays the "jump"
     * entrance.
     */
    private transient Orientation cachedOrientation = null;

    /**
     * Stops onMatchEnded from restarting the battle animation when it is called again. Building
     * start and stop clear it, and so does the completion of "battle-win".
     */
    private transient boolean matchEnded = false;
    private transient boolean isBuildingStarted = false;
    /**
     * Lets the shoot-start sound post only once per shooting run. onMatchEnded clears it, and
     * onBuildingEnter reads it to resume the sound.
     */
    private transient boolean isShooting = false;

    @Override
    public void renderBehindParticles (RenderingInterface ri, ResonatorModel model) {
        super.renderBehindParticles(ri, model);
        platform.renderBehindParticles(ri, model);
    }

    @Override
    public void renderInfrontParticles (RenderingInterface ri, ResonatorModel model) {
        super.renderInfrontParticles(ri, model);
        platform.renderInfrontParticles(ri, model);
    }

    @Override
    public <T extends Component> T set (T component) {
        // Base state is copied and compatibility is checked before the cast below, which needs the
        // component to be a BruiserView.
        super.set(component);
        compatibleModelCheck(component, this);

        BruiserView bruiserView = (BruiserView) component;
        this.platform.set(bruiserView.platform);

        return (T) this;
    }

    @Override
    public void reset () {
        // Only the orientation and bone caches are cleared. The three flags keep their values.
        super.reset();
        cachedOrientation = null;
        rightShootingBone = null;
        leftShootingBone = null;
    }


    @Override
    public <T extends Component> T copy () {
        return (T) new BruiserView();
    }

    @Override
    public <T extends Component> T init () {
        deviceSkeleton.setDefaultDelta(true);
        platform.setDefaultDelta(true);
        // The listener is attached before initAnimations sets the first "teleport" animation on
        // the device skeleton.
        addListener();
        initAnimations();
        configureBones();

        return (T) this;
    }

    private void configureBones () {

        if (deviceSkeleton.getSkeletonResource().getResource() != null) {
            rightShootingBone = deviceSkeleton.getSkeletonResource().getResource().findBone("bruiser-particle-bone-right");
            leftShootingBone = deviceSkeleton.getSkeletonResource().getResource().findBone("bruiser-particle-bone-left");
        }
    }

    public void addListener () {
        deviceSkeleton.getState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void start (AnimationState.TrackEntry entry) {
                super.start(entry);
                // When "teleport" starts, the platform switches to "turn-off", unless track 0 is
                // already playing it. This keeps the turn-off animation from restarting.
                if (entry.getAnimation().getName().equals("teleport")) {
                    if (platform.getSkeletonResource().getResource() != null) {
                        if (!platform.getState().getTracks().get(0).getAnimation().getName().equals("turn-off")) {
                            platform.setAnimation("turn-off", false, false);
                        }
                    }
                }
            }

            @Override
            public void complete (AnimationState.TrackEntry entry) {
                super.complete(entry);

                // When "teleport" completes, the body is hidden. When "battle-win" completes, the
                // match-end guard is released and the shooting sound stops.
                if (entry.getAnimation().getName().equals("teleport")) {
                    deviceSkeleton.setVisible(false);
                } else if (entry.getAnimation().getName().equals("battle-win")) {
                    matchEnded = false;
                    postEvent(WwiseCatalogue.EVENTS.DEVICE_BRUISER_SHOOT_STOP);
                }


            }
        });
    }

    @Override
    public void onBuildingStopExecution () {
        isBuildingStarted = false;
        matchEnded = false;
        if (platform.getSkeletonResource().getResource() != null) {
            platform.getState().clearTracks();
            platform.setAnimation("turn-off", false, false);
        }

        postEvent(WwiseCatalogue.EVENTS.DEVICE_BRUISER_SHOOT_STOP);
    }

    @Override
    public void onBuildingStartExecution () {
        isBuildingStarted = true;
        matchEnded = false;
        if (deviceSkeleton.getSkeletonResource().getResource() != null) {
            // The track 0 animation name is read before tracks 0 and 1 are emptied with zero mix
            // time. It is the only way to tell whether the bruiser had teleported away.
            String animationName = deviceSkeleton.getState().getTracks().get(0).getAnimation().getName();
            deviceSkeleton.getState().setEmptyAnimation(0, 0);
            deviceSkeleton.getState().setEmptyAnimation(1, 0);
            // The bruiser re-enters with "jump" and the appear sound when it was teleporting or
            // the view is hidden. Otherwise it stays on empty tracks until an attack sets a pose.
            if (animationName.equals("teleport") || !isVisible()) {
                deviceSkeleton.setVisible(true);
                deviceSkeleton.setAnimation("jump", false, false);
                postEvent(WwiseCatalogue.EVENTS.BRUISER_APPEAR);
            }
        }
        if (platform.getSkeletonResource().getResource() != null) {
            platform.getState().clearTracks();
            // The platform restarts from cleared tracks: "turn-on", then "idle" queued after it.
            platform.setAnimation("turn-on", false, false);
            platform.addAnimation("idle", false);
        }

    }

    @Override
    public void onBuildingEnter (NetworkItemModel deviceModel) {
        // Animations are rebuilt from isBuildingStarted, and the looping shoot sound resumes if an
        // attack run was still active.
        setAnimations();
        if (isShooting) {
            postEvent(WwiseCatalogue.EVENTS.DEVICE_BRUISER_SHOOT_START);
        }
    }

    @Override
    public void onMatchEnded (NetworkItemModel matchedModel, boolean isVictory) {
        super.onMatchEnded(matchedModel, isVictory);
        if (deviceSkeleton.getSkeletonResource().getResource() != null) {
            // The guard sits inside the resource check. Without a loaded skeleton, the shooting
            // state below is still cleared on every call.
            if (matchEnded) return;

            matchEnded = true;
            deviceSkeleton.getState().clearTracks();
            cachedOrientation = null;
            // A victory plays "battle-win", whose completion releases matchEnded. A loss plays
            // "battle-loose" and then "teleport", whose completion hides the body.
            // cachedOrientation is cleared so the next attack picks its pose again.
            String animationName = isVictory ? "battle-win" : "battle-loose";
            deviceSkeleton.setAnimation(animationName, false, false);
            if (!isVictory) {
                deviceSkeleton.addAnimation("teleport", false);
                teleportSound();
            }

        }

        isShooting = false;
        postEvent(WwiseCatalogue.EVENTS.DEVICE_BRUISER_SHOOT_STOP);
    }

    @Override
    public void onAttack (NetworkItemModel from, AttackType type) {
        // The cast needs the attacker to be a BruiserModel.
        BruiserModel bruiserModel = (BruiserModel) from;
        // Animations are queued only when the orientation changes. Example: the first attack
        // facing EAST, with the cache null, plays "left-hand-back-end", then
        // "both-hand-side-start", then a looping "both-hands-side-shooting". A second EAST attack
        // changes nothing. Any other orientation runs the reverse sequence.
        if (cachedOrientation != bruiserModel.getAttackOrientation()) {
            if (bruiserModel.getAttackOrientation() == Orientation.EAST) {
                deviceSkeleton.setAnimation("left-hand-back-end", false, false);
                deviceSkeleton.addAnimation("both-hand-side-start", false);
                deviceSkeleton.addAnimation("both-hands-side-shooting", true);
            } else {
                deviceSkeleton.setAnimation("both-hands-side-end", false, false);
                deviceSkeleton.addAnimation("left-hand-back-start", false);
                deviceSkeleton.addAnimation("left-hand-back-shooting", true);
            }
            cachedOrientation = bruiserModel.getAttackOrientation();
        }

        if (!isShooting) {
            postEvent(WwiseCatalogue.EVENTS.DEVICE_BRUISER_SHOOT_START);
        }
        isShooting = true;
    }

    private void setAnimations () {
        if (deviceSkeleton.getSkeletonResource().getResource() != null) {
            // Before the building starts, the body plays "teleport" and is hidden. After it
            // starts, the body is shown and plays "jump" only if no attack pose is cached.
            if (!isBuildingStarted) {
                deviceSkeleton.setAnimation("teleport", false, false);
                deviceSkeleton.setVisible(false);
            } else {
                deviceSkeleton.setVisible(true);
                if (cachedOrientation == null) {
                    deviceSkeleton.setAnimation("jump", false, false);
                    postEvent(WwiseCatalogue.EVENTS.BRUISER_APPEAR);
                }
            }

        }
        //setting up platform animation
        if (platform.getSkeletonResource().getResource() != null) {
            if (!isBuildingStarted) {
                platform.setAnimation("non-working", false, false);
                // After "non-working" is set, the new track's time is replaced with the value
                // reported by getAnimationTime.
                float animationTime = platform.getState().getCurrent(0).getAnimationTime();
                platform.getState().getCurrent(0).setTrackTime(animationTime);
            } else {
                platform.setAnimation("turn-on", false, false);
            }
        }
    }

    private void initAnimations () {
        // The starting pose is "teleport" for the body and "non-working" for the platform. Each is
        // set only if its resource is loaded.
        if (deviceSkeleton.getSkeletonResource().getResource() != null) {
            deviceSkeleton.setAnimation("teleport", false, false);
        }
        if (platform.getSkeletonResource().getResource() != null) {
            platform.setAnimation("non-working", false, false);
        }
    }

    private void teleportSound () {
        postEvent(WwiseCatalogue.EVENTS.DEVICE_BRUISER_TELEPORT);
    }
}
