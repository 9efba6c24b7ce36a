/*
 * Draws a CampModel camp with four editor-set skeletons and a view that renders the forgotten
 * underwell building, plus helpers that reach tagged child views. render copies the model's
 * position and size into the transform, then hands off to the inherited camp rendering. set copies
 * each skeleton and the underwell view from another instance, then turns on custom and hard-reset
 * blend modes for all four skeletons. The hatch-cover and circle helpers share one scratch array,
 * so each clears it, gathers the nested children with its tag and works on the first match.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.camps;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.EngineComponentRendererView;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.components.viewcomponents.SkeletonView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.tags.TagsLibrary;

@ViewCompatibility(compatibleRootModelClass = CampModel.class)
public class AITribeCampView extends CampView {

    @EditorProperty(description = "Bruiser Skeleton", name = "Bruiser Skeleton")
    private SkeletonView bruiserSkeleton = new SkeletonView();

    @EditorProperty(description = "Chief Skeleton", name = "Chief Skeleton")
    private SkeletonView chiefSkeleton = new SkeletonView();

    @EditorProperty(description = "Mechanic Skeleton", name = "Mechanic Skeleton")
    private SkeletonView mechanicSkeleton = new SkeletonView();

    @EditorProperty(description = "Scout Skeleton", name = "Scout Skeleton")
    private SkeletonView scoutSkeleton = new SkeletonView();

    @EditorProperty(description = "forgotten underwell", name = "Forgotten Underwell")
    private EngineComponentRendererView forgottenUnderwellBuilding = new EngineComponentRendererView();

    /**
     * Scratch list reused by the tag lookups below. It is emptied before every gather and marked
     * transient, so serializers that honour the modifier skip it.
     */
    private transient Array<ViewComponent> tempEffectColors = new Array<>();

    public SkeletonView getBruiserSkeleton() {
        return bruiserSkeleton;
    }

    public SkeletonView getChiefSkeleton() {
        return chiefSkeleton;
    }

    public SkeletonView getMechanicSkeleton() {
        return mechanicSkeleton;
    }

    public SkeletonView getScoutSkeleton() {
        return scoutSkeleton;
    }

    public EngineComponentRendererView getForgottenUnderwellBuilding() {
        return forgottenUnderwellBuilding;
    }

    @Override
    public void render(RenderingInterface renderer, CampModel model) {
        // Position and size are copied from the model on every frame before super.render, so the
        // inherited drawing uses this frame's placement.
        getTransform().position.setFrom(model.getPosition());
        getTransform().size.setFrom(model.size);
        super.render(renderer, model);
    }

    @Override
    public <T extends Component> T copy() {
        // Gives a fresh instance with default fields only; this view's state is carried over by
        // set.
        return (T) new AITribeCampView();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        compatibleModelCheck(other, this);

        // The cast throws ClassCastException unless other is an AITribeCampView.
        final AITribeCampView casted = (AITribeCampView) other;

        bruiserSkeleton.set(casted.bruiserSkeleton);
        chiefSkeleton.set(casted.chiefSkeleton);
        mechanicSkeleton.set(casted.mechanicSkeleton);
        scoutSkeleton.set(casted.scoutSkeleton);
        forgottenUnderwellBuilding.set(casted.forgottenUnderwellBuilding);

        // These flags are forced on after the copies above, so all four skeletons end with them
        // true whatever set brought across.
        bruiserSkeleton.setShouldSetCustomBlendMode(true);
        bruiserSkeleton.setHardResetBlendMode(true);
        mechanicSkeleton.setShouldSetCustomBlendMode(true);
        mechanicSkeleton.setHardResetBlendMode(true);
        scoutSkeleton.setShouldSetCustomBlendMode(true);
        scoutSkeleton.setHardResetBlendMode(true);
        chiefSkeleton.setShouldSetCustomBlendMode(true);
        chiefSkeleton.setHardResetBlendMode(true);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        super.init();
        return (T) this;
    }

    public void setVisibilityForHatchCover(boolean visibility) {
        // Clearing first matters because the array is shared; otherwise matches from an earlier
        // lookup would sit ahead and first() would return the wrong view.
        tempEffectColors.clear();
        gatherAllAutoRenderableChildrenWithTagNested(tempEffectColors, TagsLibrary.AI_CAMP_HATCH_COVER);
        // Only the first tagged view changes; if no child carries the hatch-cover tag, libGDX
        // Array.first() throws IllegalStateException.
        tempEffectColors.first().setVisible(visibility);
    }

    @Override
    public void injectBuildingView(EngineComponent<BuildingModel, BuildingView> buildingEc) {
        super.injectBuildingView(buildingEc);

        // Only the building whose component ID equals the forgotten underwell ID is bound to the
        // renderer view; other buildings get just the base hook, which does nothing.
        if (buildingEc.getComponentID().equals(ComponentIDLibrary.EngineComponents.FORGOTTENUNDERWELLEC)) {
            forgottenUnderwellBuilding.setTargetEC(buildingEc);
        }
    }

    /**
     * Same lookup as setVisibilityForHatchCover, and it throws the same way when no child has the
     * tag.
     */
    public ViewComponent getHatchView() {
        tempEffectColors.clear();
        gatherAllAutoRenderableChildrenWithTagNested(tempEffectColors, TagsLibrary.AI_CAMP_HATCH_COVER);
        return tempEffectColors.first();
    }

    public void enableCircleEmissiveLight (boolean enable) {
        tempEffectColors.clear();
        gatherAllAutoRenderableChildrenWithTagNested(tempEffectColors, TagsLibrary.AITRIBE_CIRCLE);
        final ViewComponent circleFx = tempEffectColors.first();
        // Sets the container to (1, 0, 0) when enabled and to (0, 0, 0) when disabled.
        circleFx.getEmissiveAlphaContainer().set(enable ? 1 : 0, 0, 0);
    }
}
