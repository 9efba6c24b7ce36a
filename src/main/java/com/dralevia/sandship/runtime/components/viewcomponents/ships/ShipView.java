/*
 * Draws a ship from editable sub-views (a nine-patch body, a tower sprite and six wheel skeletons)
 * and animates it from velocity that callers supply. setShipVelocity stores the speed; each
 * non-emissive render then advances a TrackMarkGroup that spawns, scrolls and fades sand track
 * marks, scales the wheel animation speed, and draws those marks under the four corner wheels
 * before handing off to the superclass render. The front-right wheel has its own repair state:
 * init holds a repair animation on it, fixShipDamagedState either releases that animation or
 * switches the wheel back to moving, and fixingTrack keeps velocity updates off the wheel in the
 * meantime.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.ships;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.AnimationView;
import com.dralevia.sandship.runtime.components.viewcomponents.LightView;
import com.dralevia.sandship.runtime.components.viewcomponents.LocationDataViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.NinePatchView;
import com.dralevia.sandship.runtime.components.viewcomponents.SkeletonView;
import com.dralevia.sandship.runtime.components.viewcomponents.SpriteView;
import com.dralevia.sandship.runtime.components.viewcomponents.ViewDataContainer;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@ViewCompatibility(compatibleRootModelClass = ShipModel.class)
public class ShipView extends ViewComponent<ShipModel> {
    @EditorProperty(name = "Mid", description = "Main Area")
    public NinePatchView mid = new NinePatchView();

    @EditorProperty(name = "Tower", description = "Tower")
    public SpriteView tower = new SpriteView();

    @EditorProperty(name = "Front right Wheel skeleton", description = "Front right wheel skeleton")
    private SkeletonView frontRightWheelSkeleton = new SkeletonView();

    @EditorProperty(name = "Back right Wheel skeleton", description = "Back right wheel skeleton")
    private SkeletonView backRightWheelSkeleton = new SkeletonView();

    @EditorProperty(name = "Front left Wheel skeleton", description = "Front left wheel skeleton")
    private SkeletonView frontLeftWheelSkeleton = new SkeletonView();

    @EditorProperty(name = "Back left Wheel skeleton", description = "Back left wheel skeleton")
    private SkeletonView backLeftWheelSkeleton = new SkeletonView();

    @EditorProperty(name = "Back mid Wheel skeleton", description = "Back mid wheel skeleton")
    private SkeletonView backMidWheelSkeleton = new SkeletonView();

    @EditorProperty(name = "Front mid Wheel skeleton", description = "Front mid wheel skeleton")
    private SkeletonView frontMidWheelSkeleton = new SkeletonView();

    @EditorProperty(name = "Track marks", description = "Track marks in sand")
    public SpriteView trackRegion = new SpriteView();

    @EditorProperty(name = "Bot spawn points", description = "Bot spawn locations")
    private ViewDataContainer<LocationDataViewComponent> botSpawnPoints = new ViewDataContainer<>();

    @EditorProperty(name = "Caravan docking locations", description = "Caravan docking locations")
    private ViewDataContainer<LocationDataViewComponent> caravanDockingPoints = new ViewDataContainer<>();

    @EditorProperty(name = "Van docking locations", description = "Contract vans docking locations")
    private ViewDataContainer<LocationDataViewComponent> vanDockingPoints = new ViewDataContainer<>();

    /**
     * Runtime-only state. fixingTrack keeps velocity from touching the front-right wheel's time
     * scale, and the velocity pair stored by setShipVelocity is read on each render.
     */
    private transient boolean fixingTrack;
    private transient float shipVelocity;
    private transient float percentageToMaxVelocity;
    /**
     * Only x is read, as a factor on wheel animation speed; reset sets it back to (1, 0, 0).
     */
    private transient Vector3 velocityScalingMultiplier = new Vector3(1, 0, 0);

    public NinePatchView getMid() {
        return mid;
    }

    public SpriteView getTower() {
        return tower;
    }

    public SkeletonView getFrontRightWheelSkeleton() {
        return frontRightWheelSkeleton;
    }

    public SpriteView getTrackRegion() {
        return trackRegion;
    }

    public ViewDataContainer<LocationDataViewComponent> getBotSpawnPoints () {
        return botSpawnPoints;
    }

    public ViewDataContainer<LocationDataViewComponent> getCaravanDockingPoints() {
        return caravanDockingPoints;
    }

    public ViewDataContainer<LocationDataViewComponent> getVanDockingPoints() {
        return vanDockingPoints;
    }

    public void setFixingTrack(boolean fixingTrack) {
        this.fixingTrack = fixingTrack;
    }

    public Vector3 getVelocityScalingMultiplier () {
        return velocityScalingMultiplier;
    }

    /**
     * Replaces the held reference, and reset later mutates whatever vector is held, so a vector
     * passed in here is changed by reset.
     */
    public void setVelocityScalingMultiplier (Vector3 velocityScalingMultiplier) {
        this.velocityScalingMultiplier = velocityScalingMultiplier;
    }

    /**
     * percentageToMaxVelocity drives how fast the wheels animate; shipVelocity drives how fast
     * track marks scroll and fade.
     */
    public void setShipVelocity(float shipVelocity, float percentageToMaxVelocity) {
        this.shipVelocity = shipVelocity;
        this.percentageToMaxVelocity = percentageToMaxVelocity;
    }

    /**
     * Little hack to warm up quickly track marks on the sand
     */
    public void startTrackMarksWarmUp(float velocity) {
        // Runs 500 fixed steps of 0.016 s, about 8 s of simulated travel. At velocity 3 a mark
        // moves 0.048 per step and completes after 125 steps, so the ground is already covered
        // when rendering starts.
        for (int i = 0; i < 500; i++) {
            trackMarkGroup.update(0.016f, velocity);
        }
    }

    @Override
    public void render (RenderingInterface renderer, ShipModel model) {
        // Marks and wheel speeds advance first, so the imprints drawn below use this frame's
        // positions.
        updateFromShipVelocity();

        float newWidth = model.getRenderSize().getWidth();
        float newHeight = model.getRenderSize().getHeight();

        // Floor of 2 on both axes: a render size of 1 x 3 becomes 2 x 3.
        if (newWidth < 2) newWidth = 2;
        if (newHeight < 2) newHeight = 2;

        // The middle wheel pair is shown only when the width is above 5, so a width of 5 hides it
        // and 5.5 shows it; only the back wheel also toggles its children.
        backMidWheelSkeleton.setChildrenVisible(newWidth > 5);
        backMidWheelSkeleton.setVisible(newWidth > 5);
        frontMidWheelSkeleton.setVisible(newWidth > 5);

        // At 0.2, fade (≈ 0.0579) moves each eased value about 5.8% of the remaining gap per
        // render, so from 2 toward 10 the first step lands near 2.46. The transform below takes
        // the target size directly.
        interpW = Interpolation.fade.apply(interpW, newWidth,  0.2f);
        interpH = Interpolation.fade.apply(interpH, newHeight, 0.2f);

        getTransform().size.set(newWidth, newHeight);

        // Imprints are drawn only for the four corner wheels, each shifted 0.3 to the left of the
        // wheel; the middle wheels get none.
        renderTracksImprint(renderer, backLeftWheelSkeleton.getTransform().position.getX() - 0.3f, backLeftWheelSkeleton.getTransform().position.getY());
        renderTracksImprint(renderer, frontLeftWheelSkeleton.getTransform().position.getX() - 0.3f, frontLeftWheelSkeleton.getTransform().position.getY());

        renderTracksImprint(renderer, backRightWheelSkeleton.getTransform().position.getX() - 0.3f, backRightWheelSkeleton.getTransform().position.getY());
        renderTracksImprint(renderer, frontRightWheelSkeleton.getTransform().position.getX() - 0.3f, frontRightWheelSkeleton.getTransform().position.getY());


        super.render(renderer, model);
    }

    /**
     * Returns early during emissive rendering, so the track simulation and wheel time scales
     * advance only on the regular pass.
     */
    private void updateFromShipVelocity() {
        if (ViewComponent.renderingEmissive) return;

        trackMarkGroup.update(ViewComponent.getDeltaTime(ViewComponent.DEFAULT), shipVelocity);
        float spineTimeScale = 0.55f; // magic number for converting velocity percentage to timescale

        // Multiplier x of 1 at 80% of max velocity gives 1 * 0.55 * 0.8 = 0.44; a stopped ship
        // gives 0, which freezes the wheel animations.
        float newTimeScale = velocityScalingMultiplier.x * spineTimeScale * percentageToMaxVelocity;
        // While fixingTrack is set, the front-right wheel keeps the time scale set by
        // setTrackRepairAnimationForFrontRightWheel or fixShipDamagedState.
        if (!fixingTrack) {
            frontRightWheelSkeleton.getState().setTimeScale(newTimeScale);
        }
        backRightWheelSkeleton.getState().setTimeScale(newTimeScale);
        frontLeftWheelSkeleton.getState().setTimeScale(newTimeScale);
        backLeftWheelSkeleton.getState().setTimeScale(newTimeScale);
        backMidWheelSkeleton.getState().setTimeScale(newTimeScale);
        frontMidWheelSkeleton.getState().setTimeScale(newTimeScale);

    }

    /**
     * Shared scratch model reused for every imprint; only its position is rewritten for each mark.
     */
    private transient BasicModel renderModel = new BasicModel();

    /**
     * Draws every live mark once, offset by the given wheel position, so one mark list yields a
     * trail under each wheel.
     */
    private void renderTracksImprint(RenderingInterface renderer, float xOffset, float yOffset) {
        Sprite region = trackRegion.getSpriteResource().getResource();
        Position p = renderModel.getPosition();

        float[] vertices = region.getVertices();

        for (TrackMark trackMark : trackMarkGroup.trackMarks) {
            // The left-edge vertices (C1, C2 in the libGDX sprite layout) sample a distance 2
            // further on than the right edge (C3, C4), which fades each imprint sideways. At 3
            // units travelled, left alpha is (1 - 5/6) * 0.5 ≈ 0.083 and right alpha is (1 - 3/6)
            // * 0.5 = 0.25. Color.set clamps any negative alpha to 0.
            float c = tempColor.set(1, 1, 1, trackMark.getOpacityForDistanceOffset(2f) * 0.5f).toFloatBits();
            vertices[SpriteBatch.C1] = c;
            vertices[SpriteBatch.C2] = c;

            float c1 = tempColor.set(1, 1, 1, trackMark.getOpacityForDistanceOffset(0) * 0.5f).toFloatBits();
            vertices[SpriteBatch.C3] = c1;
            vertices[SpriteBatch.C4] = c1;

            p.set(trackMark.posX + xOffset, trackMark.posY + yOffset);
            // Every imprint is drawn at 2 x 1.7, whatever the mark's own width and height are.
            float width = 2f;
            float height = 1.7f;
            trackRegion.getSize().set(width, height);
            trackRegion.getTransform().setPosition(p.getX(), p.getY());
            trackRegion.render(renderer, renderModel, true);
        }


    }

    /**
     * Scratch colour reused to pack the vertex colours.
     */
    private transient Color tempColor = new Color();

    /**
     * Fills the caller's rectangle with the tower box minus a 0.8 strip taken off the bottom, so
     * the top edge stays in place. At y 1 with height 3, the rectangle has y 1.8 and height 2.2. A
     * tower shorter than 0.8 gives a negative height.
     */
    public void getTowerRenderBox (Rectangle rectangle) {
        Position position = tower.getTransform().position;
        float size = tower.getTransform().size.getWidth();
        float towerTopPadding = 0.8f;
        float newSize = tower.getTransform().size.getHeight() - towerTopPadding;
        rectangle.set(position.getX(), position.getY() + towerTopPadding, size, newSize);
    }

    /**
     * Marks are kept in view-local coordinates; a positive velocity slides them toward negative x.
     */
    private transient TrackMarkGroup trackMarkGroup = new TrackMarkGroup();

    /**
     * New marks are appended, so the list runs oldest first and peek returns the newest.
     */
    private static class TrackMarkGroup {
        private Array<TrackMark> trackMarks = new Array<>();
        private Array<TrackMark> removal = new Array<>();

        private void update(float delta, float velocity) {
            for (TrackMark trackMark : trackMarks) {
                trackMark.update(delta, velocity);
                if (trackMark.isCompleted()) {
                    removal.add(trackMark);
                }
            }

            // Completed marks are collected first and removed by identity afterwards, so the list
            // is not changed while the loop above walks it.
            trackMarks.removeAll(removal, true);
            removal.clear();

            // No new marks appear when the ship is stopped or reversing, but existing marks still
            // age, since update uses the absolute velocity.
            if (velocity > 0) {
                // The first mark starts at x -0.5, and the early return means it gets its first
                // update on the next call.
                if (trackMarks.size == 0) {
                    TrackMark newTrack = new TrackMark();
                    newTrack.posX = -0.5f;
                    trackMarks.add(newTrack);
                    return;
                }

                // Right edge of the newest mark; a new mark is spawned once that edge has scrolled
                // past x 0.
                float lastMarkDistance = trackMarks.peek().posX + trackMarks.peek().width;

                if (lastMarkDistance < 0) {
                    float transparentSpace = 0.85f;
                    TrackMark newTrack = new TrackMark();
                    // Spawning at 85% of the newest mark's width makes marks overlap: posX -2.1
                    // with width 2 gives a right edge of -0.1 and a new mark at -0.4. A new mark
                    // has width 1 until its first update sets it to 2.
                    newTrack.posX = trackMarks.peek().posX + trackMarks.peek().width * transparentSpace;
                    newTrack.track = 0;
                    newTrack.distanceTravelledTrack = 0;
                    trackMarks.add(newTrack);
                }
            }

        }

        private void clear() {
            trackMarks.clear();
            removal.clear();
        }
    }



    /**
     * One imprint segment. update overwrites lifeTime, width and height on every tick; a mark's
     * life ends when distanceTravelledTrack reaches distanceLifeTime (6), not after a time.
     */
    @NoArgsConstructor
    @ToString
    @Getter
    @EqualsAndHashCode
    @Setter
    private static class TrackMark {
        float opacity = 1;
        float posX;
        float posY;
        float track;
        float lifeTime = 2;
        float width = 1;
        float height = 0.5f;
        float distanceLifeTime = 6.f;
        float distanceTravelledTrack = 0;


        private void update(float delta, float velocity) {
            lifeTime = velocity * 15f;
            width = 2;
            height = 2;

            // Velocity 3 at delta 0.016 moves the mark 0.048 to the left; it completes after 125
            // such updates.
            float velocityTick = -velocity * delta;
            distanceTravelledTrack += Math.abs(velocityTick);
            posX += velocityTick;
            track += delta;

            // Opacity is 0.5 at 3 units travelled and 0 at 6; rendering uses
            // getOpacityForDistanceOffset rather than this field.
            opacity = 1 - MathUtils.clamp(distanceTravelledTrack / distanceLifeTime, 0, 1);
        }

        private boolean isCompleted() {
            return distanceTravelledTrack >= distanceLifeTime;
        }

        public float getOpacityForDistanceOffset(float offset) {
            return 1 - ((distanceTravelledTrack + offset) / distanceLifeTime);
        }
    }

    /**
     * These fields are neither copied by set nor read by render.
     */
    @Deprecated
    private AnimationView backRightWheel =     new AnimationView();
    @Deprecated
    private AnimationView frontRightWheel =    new AnimationView();
    @Deprecated
    private AnimationView backLeftWheel =      new AnimationView();
    @Deprecated
    private AnimationView frontLeftWheel =     new AnimationView();
    @Deprecated
    private AnimationView backMidWheel =       new AnimationView();
    @Deprecated
    private AnimationView frontMidWheel =      new AnimationView();
    @Deprecated
    private LightView towerLight =       new LightView();
    @Deprecated
    private boolean shipIsMoving = true;

    /**
     * Copies only the editor-exposed sub-views and location containers into this instance's own
     * objects; transient runtime state and the deprecated fields stay as they are. A component
     * that is not a ShipView fails at the cast.
     */
    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);
        final ShipView other = (ShipView) component;

        mid.set(other.mid);
        tower.set(other.tower);
        frontRightWheelSkeleton.set(other.frontRightWheelSkeleton);
        backRightWheelSkeleton.set(other.backRightWheelSkeleton);
        frontLeftWheelSkeleton.set(other.frontLeftWheelSkeleton);
        backLeftWheelSkeleton.set(other.backLeftWheelSkeleton);
        backMidWheelSkeleton.set(other.backMidWheelSkeleton);
        frontMidWheelSkeleton.set(other.frontMidWheelSkeleton);
        trackRegion.set(other.trackRegion);
        botSpawnPoints.set(other.botSpawnPoints);
        caravanDockingPoints.set(other.caravanDockingPoints);
        vanDockingPoints.set(other.vanDockingPoints);

        return (T) this;
    }

    /**
     * Returns a new ShipView with default sub-views; none of this instance's configuration carries
     * over.
     */
    @Override
    public <T extends Component> T copy() {
        return (T) new ShipView();
    }

    /**
     * Puts the front-right wheel into the held repair animation (which sets fixingTrack) and the
     * other five wheels into the looping track-moving animation.
     */
    @Override
    public <T extends Component> T init() {
        setTrackRepairAnimationForFrontRightWheel();
        setTrackMovingAnimation(backRightWheelSkeleton);
        setTrackMovingAnimation(frontLeftWheelSkeleton);
        setTrackMovingAnimation(backLeftWheelSkeleton);
        setTrackMovingAnimation(backMidWheelSkeleton);
        setTrackMovingAnimation(frontMidWheelSkeleton);
        return (T) this;
    }

    /**
     * true switches the front-right wheel to track-moving and clears fixingTrack. false plays the
     * held repair animation at time scale 1 and posts the repair audio event, but fixingTrack
     * stays set, so velocity updates keep skipping this wheel until track-moving is applied.
     */
    public void fixShipDamagedState(boolean isShipDamaged) {
        if (isShipDamaged) {
            setTrackMovingAnimation(frontRightWheelSkeleton);
        } else {
            frontRightWheelSkeleton.getState().setTimeScale(1);
            SandshipRuntime.Audio.postGlobalEvent(WwiseCatalogue.EVENTS.SHIP_TRACK_REPAIR);
        }
    }

    /**
     * Wheels without a loaded skeleton are skipped. A successful call on the front-right wheel
     * clears fixingTrack.
     */
    private void setTrackMovingAnimation(SkeletonView wheel) {
        if (wheel.getSkeletonResource().getResource() != null) {
            if (wheel == frontRightWheelSkeleton) fixingTrack = false;
            wheel.setAnimation("track-moving", true, false);
        }
    }

    /**
     * Time scale 0 holds the non-looping repair animation in place; if no skeleton is loaded,
     * nothing changes, including fixingTrack.
     */
    public void setTrackRepairAnimationForFrontRightWheel() {
        if (frontRightWheelSkeleton.getSkeletonResource().getResource() != null) {
            fixingTrack = true;
            frontRightWheelSkeleton.getState().setTimeScale(0);
            frontRightWheelSkeleton.setAnimation("damaged-track-renovation", false, false);
        }
    }

    /**
     * Clears the velocity inputs, the repair flag and all track marks; velocityScalingMultiplier
     * is reset in place.
     */
    @Override
    public void reset () {
        super.reset();
        shipVelocity = 0;
        percentageToMaxVelocity = 0;
        fixingTrack = false;
        velocityScalingMultiplier.set(1, 0, 0);
        trackMarkGroup.clear();
    }

    /**
     * Package-visible eased size, starting at the floor of 2 that render applies; unlike the
     * runtime fields above, it is not transient, and reset leaves it alone.
     */
    float interpW = 2f;
    float interpH = 2f;
}
