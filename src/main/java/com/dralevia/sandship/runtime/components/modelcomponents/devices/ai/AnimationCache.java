/*
 * Resolves named Spine animations from a device's skeleton into per-orientation lists, then hands
 * out a random one for a requested facing. build fills the cache once; rotate mirrors the skeleton
 * for east-side facings, because those entries are looked up under west-side names. With
 * hasOrientations off, each name is looked up without a prefix and stored under EAST, and
 * getRandomAnimationForOrientation then uses that list for any facing. Editing hasOrientations
 * clears the cache and rebuilds it from the last SkeletonView seen.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai;

import static com.dralevia.sandship.runtime.components.properties.Orientation.EAST;
import static com.dralevia.sandship.runtime.components.properties.Orientation.NORTH;
import static com.dralevia.sandship.runtime.components.properties.Orientation.NORTH_EAST;
import static com.dralevia.sandship.runtime.components.properties.Orientation.NORTH_WEST;
import static com.dralevia.sandship.runtime.components.properties.Orientation.SOUTH;
import static com.dralevia.sandship.runtime.components.properties.Orientation.SOUTH_EAST;
import static com.dralevia.sandship.runtime.components.properties.Orientation.SOUTH_WEST;
import static com.dralevia.sandship.runtime.components.properties.Orientation.WEST;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorMethod;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.NotifyMethod;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.SkeletonView;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class AnimationCache extends ModelComponent {

    private static transient Logger logger = LoggerFactory.getLogger(AnimationCache.class);

    /**
     * Base animation names; with hasOrientations on, each name is looked up with an orientation
     * prefix.
     */
    @EditorProperty(description = "Animations", name = "Animation to play")
    private Array<String> animationStrings = new Array<>();

    @EditorProperty(description = "Device animations include orientations", name = "Has orientations")
    @NotifyMethod(methodName = "toggleHasOrientations", params = boolean.class)
    private boolean hasOrientations = true;

    /**
     * Maps each orientation to every animation found for it; a name missing from the skeleton adds
     * nothing.
     */
    private transient ObjectMap<Orientation, Array<Animation>> orientationAnimation = new ObjectMap<>();
    private transient SkeletonView skeletonView;
    /**
     * Set after the first build call, even when the skeleton resource was not loaded; only
     * toggleHasOrientations clears it.
     */
    private transient boolean built = false;


    /**
     * With orientations on, each name causes eight lookups, each being the orientation's alternate
     * name, a dash, then the base name; for example, idle under WEST looks up
     * WEST.getAlternateName() + "-idle".
     */
    public void build(SkeletonView skeletonView) {
        if(built) return;

        // The view is kept so that toggleHasOrientations can rebuild the cache later.
        this.skeletonView = skeletonView;

        Skeleton skeleton = skeletonView.getSkeletonResource().getResource();

        // If the skeleton resource isn't loaded, nothing is cached, and the built flag below still
        // stops later attempts.
        if(skeleton != null) {
            for(int i = 0; i < animationStrings.size; i++) {
                String deviceAnimation = animationStrings.get(i);

                SkeletonData skeletonData = skeleton.getData();
                if(hasOrientations) {
                    // East-facing animations reuse the west ones and are flipped in rotate()
                    buildAnimationForOrientation(deviceAnimation, skeletonData, WEST, WEST.getAlternateName() +"-");

                    buildAnimationForOrientation(deviceAnimation, skeletonData, EAST, WEST.getAlternateName()+"-");

                    buildAnimationForOrientation(deviceAnimation, skeletonData, NORTH, NORTH.getAlternateName()+"-");
                    buildAnimationForOrientation(deviceAnimation, skeletonData, SOUTH, SOUTH.getAlternateName()+"-");

                    buildAnimationForOrientation(deviceAnimation, skeletonData, SOUTH_WEST, SOUTH_WEST.getAlternateName()+"-");
                    buildAnimationForOrientation(deviceAnimation, skeletonData, NORTH_WEST, NORTH_WEST.getAlternateName()+"-");

                    // South-east and north-east likewise reuse the south-west and north-west names
                    // and are mirrored by rotate.
                    buildAnimationForOrientation(deviceAnimation, skeletonData, SOUTH_EAST, SOUTH_WEST.getAlternateName()+"-");
                    buildAnimationForOrientation(deviceAnimation, skeletonData, NORTH_EAST, NORTH_WEST.getAlternateName()+"-");
                }
                else {

                    buildAnimation(deviceAnimation, skeletonData);

                }
            }
        }

        built = true;
    }

    /**
     * Flips the skeleton horizontally for EAST, NORTH_EAST and SOUTH_EAST and unflips it for every
     * other facing. It does nothing when orientations are off.
     */
    public void rotate(SkeletonView skeletonView, Orientation startOrientation) {
        if(!hasOrientations) return;

        if(startOrientation == EAST || startOrientation == NORTH_EAST || startOrientation == SOUTH_EAST) {
            skeletonView.setFlipX(true);
        }
        else {
            skeletonView.setFlipX(false);
        }
    }

    /**
     * With orientations on, looks up the requested facing; with them off, it always reads the EAST
     * list. Returns null with a warning when that list is absent, so callers must handle null;
     * when several animations exist, Array.random() picks one.
     */
    public Animation getRandomAnimationForOrientation(Orientation orientation) {
        if(hasOrientations) {
            if(orientationAnimation.get(orientation) != null) {
                return orientationAnimation.get(orientation).random();
            }
            else {
                logger.warn("No animation found for orientation: " + orientation);
                return null;
            }
        }
        else {
            if(orientationAnimation.get(EAST) != null) {
                return orientationAnimation.get(EAST).random();
            }
            else {
                logger.warn("No animation found for orientation: " + orientation);
                return null;
            }
        }
    }



    /**
     * Appends to the orientation's list and creates the list on the first hit, so a name listed
     * twice in animationStrings is added twice and becomes more likely to be picked.
     */
    private void buildAnimationForOrientation(String buildAnimation, SkeletonData skeletonData, Orientation orientation, String prefix) {
        Animation animation = skeletonData.findAnimation(prefix + buildAnimation);
        if(animation != null) {
            if(orientationAnimation.containsKey(orientation)) {
                orientationAnimation.get(orientation).add(animation);
            }
            else {
                Array<Animation> animations = new Array<>();
                animations.add(animation);
                orientationAnimation.put(orientation, animations);
            }
        }
    }

    /**
     * Does an unprefixed lookup and stores the result under EAST, the key
     * getRandomAnimationForOrientation reads when orientations are off.
     */
    private void buildAnimation(String buildAnimation, SkeletonData skeletonData) {
        buildAnimationForOrientation(buildAnimation, skeletonData, EAST, "");
    }

    /**
     * Copies only the names and the flag; the resolved cache, view and built flag stay as they
     * are, so the copy builds on its own.
     */
    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);
        AnimationCache other = (AnimationCache) component;

        this.animationStrings.clear();
        this.animationStrings.addAll(other.animationStrings);

        this.hasOrientations = other.hasOrientations;

        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new AnimationCache();
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }

    /**
     * Rebuilds right away when a view was seen before; otherwise the next build call fills the
     * emptied cache.
     */
    @EditorMethod
    private void toggleHasOrientations(boolean newValue) {
        hasOrientations = newValue;
        orientationAnimation.clear();
        built = false;
        if(skeletonView != null) {
            build(skeletonView);
        }
    }
}
