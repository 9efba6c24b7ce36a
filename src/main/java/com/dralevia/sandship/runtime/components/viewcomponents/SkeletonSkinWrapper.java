/*
 * Holds an editor-set skin name and apply-skin flag together with a runtime Spine Skeleton
 * reference. set copies only the name and flag, so a copied wrapper has no skeleton until
 * setSkeleton is called. reset drops the skeleton again, and init leaves every field as it is.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.esotericsoftware.spine.Skeleton;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class SkeletonSkinWrapper extends Component {


    @EditorProperty(description = "skin", name = "skin")
    private String skinName;

    @EditorProperty(description = "apply skin", name = "apply skin")
    private boolean applySkin;

    /**
     * Runtime-only: marked transient and left out of set, so it never travels with copied
     * settings.
     */
    private transient Skeleton skeleton;

    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public boolean isApplySkin() {
        return applySkin;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public void setSkeleton(Skeleton skeleton) {
        this.skeleton = skeleton;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new SkeletonSkinWrapper();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        compatibleModelCheck(other, this);
        SkeletonSkinWrapper customOther = (SkeletonSkinWrapper) other;

        this.skinName = customOther.skinName;
        this.applySkin = customOther.applySkin;


        return (T) this;
    }

    @Override
    public void reset() {
        this.skeleton = null;
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
