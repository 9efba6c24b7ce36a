/*
 * Converts materials on a track split into two halves. Materials taken from the input slots ride
 * from 0 to 0.5 in inputBuffer, are then counted into materialCountMap and parked in
 * referenceToTheoryEC. A recipe starts once its inputs are counted, consuming those parked
 * materials. processMaterials first steps running recipes, whose completion spawns output
 * materials at 0.5 that ride to the end of the track and leave one per call through
 * processOutputSlots. Input and output types and per-material caps come from the active recipe in
 * SINGLE mode or from every possible recipe in MULTIPLE mode, where the first accepted material
 * narrows them to the recipes compatible with it.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.OrderedSet;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDEqualsIgnoresMetaMap;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.listeners.NetworkItemListener;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.RecipeStrategy;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.DeviceRequirement;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.TransportTransactionStatus;
import com.dralevia.sandship.runtime.transport.filtering.Filtering;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;

import java.util.Iterator;

/**
 * This device changes materials based on the recipes put into it.
 * Input materials travel the first half of the track and are then counted towards the recipes.
 * Once a recipe has enough inputs it runs for its recipe time, after which its output
 * materials are placed on the second half of the track and leave through the output slots.
 *
 * Allows a buffer of recipeBufferCount recipes' worth of inputs against each recipe.
 */
public class RecipePassthroughDevice extends BaseRecipeDevice {

    /**
     * Multiplied by each input requirement's amount to build maxMaterialCountMap; with the default
     * 2 and a recipe needing 3 of a material, up to 6 of it may be counted at once.
     */
    @EditorProperty(description = "How many recipes to allow in buffer whilst one is in progress", name = "Recipe buffer count")
    private int recipeBufferCount = 2;

    /**
     * Number of counted input materials not yet consumed: raised by one as each material is
     * counted at half track and lowered by each requirement's amount when a recipe starts; process
     * only reports finished once it is back to zero.
     */
    protected transient int totalMatsInCounter;
    /**
     * Counted inputs per material id, keyed by the mapped id for ignore-meta materials; recipes
     * read it in onMaterialInput to decide whether they can start.
     */
    protected transient ObjectIntMap<ComponentID> materialCountMap = new ObjectIntMap<>();
    /**
     * Recipes currently running, keyed by recipe id; checkRecipeCanStart rejects an id already
     * present, so each recipe runs at most once at a time.
     */
    private transient OrderedMap<ComponentID, MaterialRecipe> activeRecipes = new OrderedMap<>();
    /**
     * Counted input materials still owned by the device, grouped under the same key used in
     * materialCountMap, so a starting recipe can pop exactly as many as it consumes.
     */
    private transient OrderedMap<ComponentID, Array<EngineComponent<MaterialModel, MaterialView>>> referenceToTheoryEC = new OrderedMap<>();
    /**
     * Input materials taken from the slots that have not yet reached half track and been counted.
     */
    private transient OrderedSet<EngineComponent<MaterialModel, MaterialView>> inputBuffer = new OrderedSet<>();
    /**
     * Materials on the output half of the track, queued in insertion order for the output slots
     * and removed in onMaterialOutput.
     */
    protected transient OrderedSet<EngineComponent<MaterialModel, MaterialView>> outputMaterials = new OrderedSet<>();

    /**
     * Input requirements by material id; isInputMaterial and getCompositeMaterialRequirement read
     * this, so it decides which materials the device takes as inputs.
     */
    protected transient OrderedMap<ComponentID, CompositeMaterialRequirement> inputMaterialTypes = new OrderedMap<>();
    /**
     * Output requirements by material id; processInputSlots sends incoming materials of these
     * types straight to the output half.
     */
    protected transient OrderedMap<ComponentID, CompositeMaterialRequirement> outputMaterialTypes = new OrderedMap<>();

    /**
     * Ids of requirements that ignore meta, stored by setupInputOutputTypes with the id as both
     * key and value; a hit means the material is counted, parked and matched under the id it maps
     * to.
     */
    protected transient ComponentIDEqualsIgnoresMetaMap<ComponentID> matchParentInputMaterialTypes = new ComponentIDEqualsIgnoresMetaMap<ComponentID>();
    /**
     * Per-material cap on counted inputs, checked by isMaterialWithinDeviceLimits; in MULTIPLE
     * mode the caps of every recipe using the same material are added together.
     */
    protected transient ObjectIntMap<ComponentID> maxMaterialCountMap = new ObjectIntMap<>();

    /**
     * When set, MULTIPLE mode reports OK for a material no recipe matches instead of
     * JAMMED_NO_RECIPE_FOR_ITEM.
     */
    private transient boolean allowNonRecipeMaterials;
    /**
     * Consumed materials collected while ownedMaterials is being iterated, then removed and
     * returned to the material provider at the end of processMaterials.
     */
    private transient Array<EngineComponent<MaterialModel, MaterialView>> delayedOwnedMaterialsRemoval = new Array<>();

    /**
     * Track position separating the input half from the output half.
     */
    private transient float HALF_TRACK = 0.5f;

    /**
     * Stops completeRecipe from giving outputs the mixed input temperature; a per-output
     * temperature override still applies.
     */
    protected transient boolean dontMixTemperatures;
    /**
     * Running blend of counted input temperatures, applied to outputs when a recipe completes.
     */
    private transient float mixedTemperature;


    /**
     * Enables the spacing check in canAcceptMaterialsBasedOnLastMaterialTrack for MULTIPLE mode,
     * which reports TEMPORALLY_JAMMED while the previous material of the same type is too close to
     * the entry.
     */
    protected transient boolean tempJamAndDelayMaterialsBasedOnTrack = false;

    public RecipePassthroughDevice() {
    }

    public boolean isAllowNonRecipeMaterials() {
        return allowNonRecipeMaterials;
    }

    public void setAllowNonRecipeMaterials(boolean allowNonRecipeMaterials) {
        this.allowNonRecipeMaterials = allowNonRecipeMaterials;
    }

    public OrderedMap<ComponentID, MaterialRecipe> getActiveRecipes() {
        return activeRecipes;
    }

    /**
     * Last recipe that started; its time and input count set the spacing bound in
     * canAcceptMaterialsBasedOnLastMaterialTrack.
     */
    private transient MaterialRecipe recipeSelected = null;

    public MaterialRecipe getRecipeSelected() {
        return recipeSelected;
    }


    /**
     * super.process is called before the early return, so base processing happens even while a
     * recipe runs. The device only reports finished when no recipe runs, the base reports its
     * input finished, nothing is owned and no counted inputs wait.
     */
    @Override
    public boolean process(TransportNetwork network, float delta) {
        boolean hasFinishedInput = super.process(network, delta);
        boolean finished = ownedMaterials.size == 0;

        if (activeRecipes.size != 0) return false;

        return hasFinishedInput && finished && totalMatsInCounter == 0;
    }

    /**
     * Only the output queue is compared with capacity; materials on the input half do not count.
     */
    @Override
    public boolean isAtCapacity() {
        return outputMaterials.size > capacity;
    }

    /**
     * Empties every occupied input slot: recipe inputs join inputBuffer at their current track
     * position, materials of an output type jump to half track to pass straight through, and the
     * slot is cleared and the device marked modified.
     */
    @Override
    protected void processInputSlots(TransportNetwork network, float delta) {
        for (int i = 0; i < getInputSlots().size; i++) {
            TransportSlot inputSlot = getInputSlots().get(i);
            if (!inputSlot.isEmpty()) {
                EngineComponent<MaterialModel, MaterialView> materialComponent = inputSlot.getMaterialComponent();
                if (isInputMaterial(materialComponent)) {
                    // inject the input material into the recipe
                    inputBuffer.add(inputSlot.getMaterialComponent());
                } else if (outputMaterialTypes.containsKey(materialComponent.getComponentID())) {
                    // we actually handle this type of material, so just output it
                    materialComponent.modelComponent.setTrack(0.5f);
                    outputMaterials.add(materialComponent);
                }
                // remove it from input slot
                inputSlot.setMaterialComponent(null);
                modified = true;
            }
        }
    }

    /**
     * Sends a newly counted material to the start logic for the current recipe strategy.
     */
    protected void onRecipeMaterialInput(ComponentID componentID, TransportNetwork network) {
        switch (this.recipeStrategy) {

            case SINGLE: {
                onSingleRecipeMaterialInput(componentID, network);
                break;
            }
            case MULTIPLE: {
                onMultiRecipeMaterialInput(componentID, network);
                break;
            }
        }
    }

    /**
     * Recipes the first accepted material was compatible with; after that first material, MULTIPLE
     * mode considers only these until clearAndResetActiveRecipes.
     */
    private transient ObjectSet<ComponentID> recipesMarkedForMultiCompatible = new ObjectSet<>();
    /**
     * Scratch list rebuilt on every call of onMultiRecipeMaterialInput.
     */
    private transient Array<MaterialRecipe> recipesThatMatch = new Array<>();

    /**
     * Collects the eligible, non-running recipes compatible with the counted material, then tries
     * to start each in order; the first that starts becomes currentMultiRecipe. If none starts but
     * this call was the one that first set hadFirstMaterial, the compatible recipes are marked and
     * the device's types are pruned to their materials, limiting later input to that group.
     */
    private void onMultiRecipeMaterialInput(ComponentID componentID, TransportNetwork network) {
        // check which recipes we can possibly match
        recipesThatMatch.clear();
        for (ObjectMap.Entry<ComponentID, MaterialRecipe> possibleRecipe : this.possibleRecipes) {
            // if we already had a material, only recipes marked as compatible are considered
            if (hadFirstMaterial && !recipesMarkedForMultiCompatible.contains(possibleRecipe.key)) {
                // skip
            } else if (activeRecipes.containsKey(possibleRecipe.key)) {
                // if we have this recipe in action already
                // let's not process 2 of the same

            } else {
                // Meta is ignored only when the id is registered in matchParentInputMaterialTypes.
                boolean isIgnoreMeta = matchParentInputMaterialTypes.containsKey(componentID);

                if (possibleRecipe.value.isCompatibleInputMaterial(componentID, isIgnoreMeta)) {
                    recipesThatMatch.add(possibleRecipe.value);
                }
            }
        }

        // Snapshot taken before any start attempt, because checkRecipeCanStart sets
        // hadFirstMaterial on acceptance; comparing the two detects the first acceptance.
        boolean hadFirstMaterialBefore = hadFirstMaterial;
        for (int i = 0; i < recipesThatMatch.size; i++) {
            MaterialRecipe materialRecipe = recipesThatMatch.get(i);
            boolean recipeStarted = checkRecipeCanStart(materialRecipe.getComponentID(), materialRecipe, network);
            if (recipeStarted) {
                // The started recipe is remembered so stepProcessingRecipes can restart it
                // whenever nothing is running.
                currentMultiRecipe = materialRecipe.getComponentID();
                // Returning here skips the pruning below, so types stay unpruned when the very
                // first material already completes a recipe.
                return;
            } else if (!hadFirstMaterialBefore && hadFirstMaterial) {
                // we had the process, let's mark this material as good to go
                // put all of the possible inputs and outputs into the list so that we can handle them correctly
                inputMatchesForMulti.clear();
                outputMatchesForMulti.clear();
                // Every compatible recipe is marked and all its input and output ids gathered,
                // including recipes that accepted the material but still await more inputs.
                for (int j = 0; j < recipesThatMatch.size; j++) {
                    MaterialRecipe recipeThatMatch = recipesThatMatch.get(j);
                    boolean isIgnoreMeta = matchParentInputMaterialTypes.containsKey(componentID);

                    if (recipeThatMatch.isCompatibleInputMaterial(componentID, isIgnoreMeta)) {
                        recipesMarkedForMultiCompatible.add(recipeThatMatch.getComponentID());

                        Array<CompositeMaterialRequirement> inputItems = recipeThatMatch.getInputItems();
                        Array<CompositeMaterialRequirement> outputItems = recipeThatMatch.getOutputItems();


                        for (int k = 0; k < inputItems.size; k++) {
                            inputMatchesForMulti.add(inputItems.get(k).material);
                        }
                        for (int k = 0; k < outputItems.size; k++) {
                            outputMatchesForMulti.add(outputItems.get(k).material);
                        }
                    }
                }
                // Removing unused types narrows isInputMaterial and processInputSlots to the
                // marked group.
                cleanInputTypesThatDontMatch(inputMatchesForMulti);
                cleanOutputTypesThatDontMatch(outputMatchesForMulti);

                // reset the matching so we don't recalculate it again
                hadFirstMaterialBefore = true;
            }
        }

    }

    /**
     * Recipe chosen by the first successful start in MULTIPLE mode; stepProcessingRecipes and the
     * canAccept methods read it, and clearAndResetActiveRecipes clears it.
     */
    private transient ComponentID currentMultiRecipe;
    /**
     * Scratch id sets gathered when pruning types in onMultiRecipeMaterialInput.
     */
    private transient ObjectSet<ComponentID> inputMatchesForMulti = new ObjectSet<>();
    private transient ObjectSet<ComponentID> outputMatchesForMulti = new ObjectSet<>();

    /**
     * SINGLE mode always tries the active recipe, whichever material arrived.
     */
    private void onSingleRecipeMaterialInput(ComponentID componentID, TransportNetwork network) {
        /** start recipe automatically **/
        checkRecipeCanStart(getActiveRecipeID(), getActiveRecipe(),network);
    }

    /**
     * Set once any recipe accepts or starts from a counted material; in MULTIPLE mode it restricts
     * later matching to recipesMarkedForMultiCompatible.
     */
    private transient boolean hadFirstMaterial;

    /**
     * Refuses a recipe already running or locked for this building; otherwise the recipe's
     * onMaterialInput judges the shared counts. On READY_TO_PROCESS the recipe becomes active and
     * selected, each input amount is subtracted from its count and from totalMatsInCounter, that
     * many parked materials are popped for freeing, and listeners hear that processing started.
     * For example, counts A=3 and B=1 against a recipe needing 2 A and 1 B leave A=1, B=0 and
     * lower the counter by 3.
     */
    private boolean checkRecipeCanStart(ComponentID recipeID, MaterialRecipe recipe, TransportNetwork network ) {
        // check if recipe is on going, if it is, reject
        if (this.activeRecipes.containsKey(recipeID)) {
            return false;
        } else if (!network.getRecipeProvider().isRecipeUnlockedInBuilding(getComponentID(), recipeID, network)){
            return false;
        }
        MaterialRecipe.RecipeProcessResult recipeProcessResult = recipe.onMaterialInput(materialCountMap);
        if (recipeProcessResult == MaterialRecipe.RecipeProcessResult.READY_TO_PROCESS) {
            // the recipe will process!
            hadFirstMaterial = true;
            this.activeRecipes.put(recipeID, recipe);
            this.recipeSelected = recipe;
            for (int i = 0; i < recipe.inputItems.size; i++) {
                CompositeMaterialRequirement materialRequirement = recipe.inputItems.get(i);
                // getAndIncrement uses amount as the default for a missing key, so an absent entry
                // ends at zero rather than below it.
                this.materialCountMap.getAndIncrement(materialRequirement.material, materialRequirement.amount, -materialRequirement.amount);
                this.totalMatsInCounter -= materialRequirement.amount;
                // Popped materials go to the delayed list because this runs from inside
                // processMaterials' iteration over ownedMaterials.
                if (this.referenceToTheoryEC.containsKey(materialRequirement.getMaterial())) {
                    for (int j = materialRequirement.amount; j > 0; j--) {
                        EngineComponent<MaterialModel, MaterialView> engineComponent = this.referenceToTheoryEC.get(materialRequirement.getMaterial()).pop();
                        this.delayedOwnedMaterialsRemoval.add(engineComponent);
                    }
                }

            }

            // start the finishing time
            onStartRecipeProcessing();
            return true;
        } else if (recipeProcessResult == MaterialRecipe.RecipeProcessResult.ACCEPTED_MATERIAL_NOT_READY_TO_PROCESS) {
            // Accepting a material without being ready still counts as the first material for
            // MULTIPLE-mode narrowing.
            hadFirstMaterial = true;
        }
        return false;
    }

    /**
     * Walks the output slots with one iterator over the output queue: each empty slot takes the
     * next queued material, and if it has reached 0.99 it is completed into that slot and the
     * method returns, so at most one material leaves per call. An empty slot whose queued material
     * is not yet at the end still advances the iterator, so the next empty slot is offered the
     * following material.
     */
    @Override
    protected void processOutputSlots(final TransportNetwork network, float delta) {
        // output materials as they are completed
        // get the next material in the queue, if the corresponding slot is free, add it
        Iterator<EngineComponent<MaterialModel, MaterialView>> iter = outputMaterials.iterator();
        for (int i = 0; i < getOutputSlots().size; i++) {
            TransportSlot transportSlot = getOutputSlots().get(i);
            if (transportSlot.isEmpty()) {
                if (iter.hasNext()) {
                    EngineComponent<MaterialModel, MaterialView> engineComponentMaterial = iter.next();
                    // 0.99 is the point at which processMaterials stops stepping output materials.
                    if (engineComponentMaterial.getModelComponent().getTrack() >= 0.99f) {
                        completeMaterial(network, transportSlot, engineComponentMaterial);
                        modified = true;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Running recipes are stepped first, so outputs completed now are already owned and moved in
     * the same pass. Each unprocessed owned material then moves: output materials towards the end,
     * and buffered inputs that reached half track are counted, parked and offered to the recipes.
     * Removals gathered during the loop are applied afterwards.
     */
    @Override
    protected void processMaterials(TransportNetwork network, float delta) {
        stepProcessingRecipes(network, delta);

        OrderedSet.OrderedSetIterator<EngineComponent<MaterialModel, MaterialView>> engineComponentOrderedSetIterator = ownedMaterials.iterator();
        while (engineComponentOrderedSetIterator.hasNext()) {
            EngineComponent<MaterialModel, MaterialView> engineComponentMaterial = engineComponentOrderedSetIterator.next();
            boolean modified = false;
            // Materials already flagged processed are skipped so none moves twice; each one
            // handled here is flagged below.
            if (engineComponentMaterial.modelComponent.isProcessed()) {
                continue;
            }
            processMaterialCustom(engineComponentMaterial.getModelComponent(), delta);

            float time = engineComponentMaterial.modelComponent.getTrack();
            // Track positions are normalised by length; for example, velocity 2, delta 0.1 and
            // length 4 give distance 0.2 and a track step of 0.05.
            float distance = getVelocity(network) * delta;
            float deltaOnTrackTime = distance / length;


            // between 0 and 0.5 we are still processing the input, between 0.5 and 1.0 we are outputting

            // process the output materials
            if (outputMaterials.contains(engineComponentMaterial)) {


                // if current track is less than 0.99, process the track
                if (engineComponentMaterial.getModelComponent().getTrack() < 0.99f) {
                    // processTrackDeltaChange receives the old and intended new position before
                    // the step is applied.
                    processTrackDeltaChange(network, engineComponentMaterial, time, time + deltaOnTrackTime);
                    engineComponentMaterial.modelComponent.stepTrack(distance / length);
                }
                // Output materials are held within the second half, so the end of the track caps
                // them at 1.0.
                engineComponentMaterial.getModelComponent().clampTrack(HALF_TRACK, 1.0f);
            } else {
                // if current track is at least 0.5, count the material towards the recipes
                if (engineComponentMaterial.modelComponent.getTrack() >= HALF_TRACK && inputBuffer.contains(engineComponentMaterial)) {

                    // format the material and assign the particular ownership.
                    ComponentID id = engineComponentMaterial.getComponentID();
                    // Counting happens once per material, since it leaves inputBuffer afterwards;
                    // on later passes it takes the else branch and stays clamped at half track
                    // until consumed.
                    totalMatsInCounter += 1;
                    // install into the correct counter
                    if (matchParentInputMaterialTypes.containsKey(id)) {
                        // Ignore-meta materials are counted under the id the map returns, matching
                        // the key checkRecipeCanStart subtracts from.
                        ComponentID parentId = matchParentInputMaterialTypes.get(id);
                        this.materialCountMap.getAndIncrement(parentId, 0, 1);
                    } else {
                        this.materialCountMap.getAndIncrement(id, 0, 1);
                    }

                    // Parked under the same key as the count so the pop in checkRecipeCanStart
                    // finds it.
                    if (matchParentInputMaterialTypes.containsKey(id)) {
                        // store in the stored material collection
                        ComponentID parentId = matchParentInputMaterialTypes.get(id);
                        if (referenceToTheoryEC.containsKey(parentId)) {
                            referenceToTheoryEC.get(parentId).add(engineComponentMaterial);
                        } else {
                            Array<EngineComponent<MaterialModel, MaterialView>> engineComponentMaterials = new Array<EngineComponent<MaterialModel, MaterialView>>();
                            engineComponentMaterials.add(engineComponentMaterial);
                            referenceToTheoryEC.put(parentId, engineComponentMaterials);
                        }
                    } else {
                        if (referenceToTheoryEC.containsKey(id)) {
                            referenceToTheoryEC.get(id).add(engineComponentMaterial);
                        } else {
                            Array<EngineComponent<MaterialModel, MaterialView>> engineComponentMaterials = new Array<EngineComponent<MaterialModel, MaterialView>>();
                            engineComponentMaterials.add(engineComponentMaterial);
                            referenceToTheoryEC.put(id, engineComponentMaterials);
                        }
                    }
                    // A recipe started here completes only in a later stepProcessingRecipes call,
                    // so this material's temperature is already in mixedTemperature by then.
                    onRecipeMaterialInput(id, network);
                    onMaterialConvertToTheoretical(engineComponentMaterial);
                    // After removal from inputBuffer the material stays owned, waiting at half
                    // track until a recipe consumes it.
                    delayedInputBufferRemoval.add(engineComponentMaterial);

                    modified = true;
                } else {
                    // in input mode
                    processTrackDeltaChange(network, engineComponentMaterial, time, time + deltaOnTrackTime);
                    engineComponentMaterial.modelComponent.stepTrack(distance / length);
                }
                // Input-side materials never pass half track, so waiting materials gather at 0.5.
                engineComponentMaterial.getModelComponent().clampTrack(0, HALF_TRACK);

            }
            engineComponentMaterial.modelComponent.setProcessed(true);


            if (engineComponentMaterial.modelComponent.getTrack() > 1.0f) {
                engineComponentMaterial.modelComponent.setTrack(1.0f);
                engineComponentMaterial.modelComponent.setDynamic(true);
            }

            // Materials counted in this pass skip the parameter update.
            if (!modified) {
                updateMaterialParameters(network, engineComponentMaterial.getModelComponent());
            }
        }

        // clean up all non-output materials
        for (EngineComponent<MaterialModel, MaterialView> delayedInputBufferRemovalMat : delayedInputBufferRemoval) {
            inputBuffer.remove(delayedInputBufferRemovalMat);
        }
        delayedInputBufferRemoval.clear();
        // Consumed inputs leave ownedMaterials and go back to the material provider only now,
        // after iteration has ended.
        for (EngineComponent<MaterialModel, MaterialView> delayedInputBufferRemovalMat : delayedOwnedMaterialsRemoval) {
            ownedMaterials.remove(delayedInputBufferRemovalMat);
            network.getMaterialProvider().free(delayedInputBufferRemovalMat);
        }
        delayedOwnedMaterialsRemoval.clear();
    }


    /**
     * Counted materials awaiting removal from inputBuffer at the end of processMaterials.
     */
    private transient Array<EngineComponent<MaterialModel, MaterialView>> delayedInputBufferRemoval = new Array<>();

    /**
     * Blends the material's temperature into mixedTemperature with weight one over the number of
     * keys in referenceToTheoryEC, which is at least one since the material was parked first. For
     * example, with two keys, a material at 100 and a mix of 20 give 100 x 0.5 + 20 x 0.5 = 60;
     * with one key the mix becomes the latest temperature.
     */
    protected void onMaterialConvertToTheoretical(EngineComponent<MaterialModel, MaterialView> engineComponent) {
        int denomenator = referenceToTheoryEC.size;
        float engineComponentTemperature = engineComponent.getModelComponent().getTemperature();
        float multiplier = 1.0f / denomenator;

        mixedTemperature = (engineComponentTemperature * (multiplier)) + mixedTemperature * (1.0f - multiplier);
    }

    /**
     * Step recipes and accept materials
     */
    protected void stepProcessingRecipes(TransportNetwork network, float delta) {

        // In MULTIPLE mode an idle device restarts its chosen recipe from the buffered counts, so
        // production repeats without waiting for a new input.
        if (this.recipeStrategy == RecipeStrategy.MULTIPLE) {
            if (this.currentMultiRecipe != null) {
                // if we are in multi, and there are no active recipes we can set a new one running

                if (this.activeRecipes.size == 0) {
                    ComponentID currentMultiRecipeCopy = currentMultiRecipe;
                    MaterialRecipe materialRecipe = possibleRecipes.get(currentMultiRecipeCopy);
                    // attempt to start the recipe
                    checkRecipeCanStart(currentMultiRecipeCopy, materialRecipe, network);
                }
            }
        }

        // Every running recipe advances by delta; the first to reach its speed-scaled time
        // completes, is removed through the iterator and immediately tries to start again, and the
        // break limits completions to one per call.
        ObjectMap.Entries<ComponentID, MaterialRecipe> entries = this.activeRecipes.iterator();
        while (entries.hasNext()) {
            ObjectMap.Entry<ComponentID, MaterialRecipe> entry = entries.next();

            MaterialRecipe recipe = entry.value;
            recipe.step(delta);
            if (recipe.getRecipeTrackTime() >= getCurrentRecipeTime(recipe, network)) {
                // material returning
                completeRecipe(network, recipe);
                entries.remove(); // remove the recipe from the active list
                // The restart succeeds only if enough inputs are already counted.
                checkRecipeCanStart(entry.key, possibleRecipes.get(entry.key),network);
                break;
            }
        }
    }

    /**
     * Resets the recipe's progress and spawns each output item amount times from the material
     * provider at half track, owned and queued for output. Temperature comes from the output's
     * override when present, else from mixedTemperature unless dontMixTemperatures is set, in
     * which case it is left unchanged.
     */
    protected void completeRecipe(TransportNetwork network, MaterialRecipe completedRecipe) {
        completedRecipe.setRecipeTrackTime(0);
        for (CompositeMaterialRequirement outputItem : completedRecipe.getOutputItems()) {
            for (int i = 0; i < outputItem.getAmount(); i++) {
                EngineComponent<MaterialModel, MaterialView> engineComponentMaterial = network.getMaterialProvider().get(outputItem.material);
                engineComponentMaterial.modelComponent.setTrack(0.5f);
                outputMaterials.add(engineComponentMaterial);
                ownedMaterials.add(engineComponentMaterial);
                // The connection is null because the material appears inside the device.
                onMaterialInput(network, null, engineComponentMaterial);
                updateMaterialParameters(network, engineComponentMaterial.getModelComponent(), true);
                if (outputItem.hasOutputTemperatureOverride) {
                    engineComponentMaterial.getModelComponent().setTemperature(outputItem.outputTemperatureOverride);
                } else {
                    if (!dontMixTemperatures) {
                        engineComponentMaterial.getModelComponent().setTemperature(mixedTemperature);
                    }
                }
                // this machine is the Material input, output will happen automatically because of the return track on the material
            }
        }
        onStopRecipeProcessing();
    }

    /**
     * Every material on this device gets straight belt rails, whatever the connection.
     */
    @Override
    protected void allocateRenderRail(TransportConnection connection, EngineComponent<MaterialModel, MaterialView> engineComponent) {
        engineComponent.getModelComponent().setRenderRails(NetworkItemModel.renderRails.straightBeltRails);
    }

    /**
     * The material leaves the output queue before the base class handles the transfer, so
     * isAtCapacity and processOutputSlots stop seeing it.
     */
    @Override
    public void onMaterialOutput(TransportNetwork network, TransportConnection connection, EngineComponent<MaterialModel, MaterialView> engineComponent) {
        outputMaterials.remove(engineComponent);
        super.onMaterialOutput(network, connection, engineComponent);
    }

    //region LIFECYCLE
    @Override
    public <T extends Component> T copy() {
        // Returns a fresh default instance; no fields of this device are transferred here.
        return (T) new RecipePassthroughDevice();
    }

    @Override
    public <T extends Component> T set(T target) {
        return super.set(target);
    }

    /**
     * In MULTIPLE mode, before the base initialisation, types are rebuilt from every possible
     * recipe and recipeBufferCount times each input amount is added to that material's cap.
     */
    @Override
    public <T extends Component> T init() {
        if (this.recipeStrategy == RecipeStrategy.MULTIPLE) {
            this.inputMaterialTypes.clear();
            this.outputMaterialTypes.clear();
            this.matchParentInputMaterialTypes.clear();
            for (ObjectMap.Entry<ComponentID, MaterialRecipe> recipe : this.possibleRecipes) {
                setupInputOutputTypes(recipe.value);
                for (int i = 0; i < recipe.value.inputItems.size; i++) {
                    CompositeMaterialRequirement material = recipe.value.inputItems.get(i);
                    this.maxMaterialCountMap.getAndIncrement(material.material, 0, this.recipeBufferCount * material.amount);
                }
            }
        }

        return super.init();
    }

    /**
     * Keeps only input types named in the set, removing through the entries iterator so the map
     * can change while walked.
     */
    private void cleanInputTypesThatDontMatch(ObjectSet<ComponentID> inputMatchesForMulti) {
        ObjectMap.Entries<ComponentID, CompositeMaterialRequirement> entries = this.inputMaterialTypes.iterator();
        while (entries.hasNext()) {
            ObjectMap.Entry<ComponentID, CompositeMaterialRequirement> next = entries.next();
            if (!inputMatchesForMulti.contains(next.key)) {
                entries.remove();
            }
        }
    }
    /**
     * Keeps only output types named in the set, in the same way.
     */
    private void cleanOutputTypesThatDontMatch(ObjectSet<ComponentID> matcherSet) {
        ObjectMap.Entries<ComponentID, CompositeMaterialRequirement> entries = this.outputMaterialTypes.iterator();
        while (entries.hasNext()) {
            ObjectMap.Entry<ComponentID, CompositeMaterialRequirement> next = entries.next();
            if (!matcherSet.contains(next.key)) {
                entries.remove();
            }
        }
    }
    /**
     * A later recipe using the same material id replaces the requirement stored for it;
     * ignore-meta inputs are also entered in matchParentInputMaterialTypes.
     */
    private void setupInputOutputTypes(MaterialRecipe recipe) {
        for (int i = 0; i < recipe.inputItems.size; i++) {
            CompositeMaterialRequirement material = recipe.inputItems.get(i);
            ComponentID materialID = material.material;
            if (material.isIgnoreMeta()) {
                matchParentInputMaterialTypes.put(materialID, materialID);
            }
            inputMaterialTypes.put(materialID, material);
        }
        for (int i = 0; i < recipe.outputItems.size; i++) {
            CompositeMaterialRequirement material = recipe.outputItems.get(i);
            ComponentID materialID = material.material;
            outputMaterialTypes.put(materialID, material);
        }
    }

    /**
     * Returns configuration to its unset state: types, output queue, caps, running recipes,
     * temperature mixing and flags. Counted inputs, inputBuffer and parked materials are left for
     * clearAllAndFreeMaterials.
     */
    @Override
    public void reset() {
        super.reset();
        this.inputMaterialTypes.clear();
        this.outputMaterialTypes.clear();
        this.matchParentInputMaterialTypes.clear();
        this.outputMaterials.clear();
        this.maxMaterialCountMap.clear();
        clearAndResetActiveRecipes();
        this.maxMaterialCountMap.clear();
        this.mixedTemperature = 0.0f;
        this.dontMixTemperatures = false;
        this.allowNonRecipeMaterials = false;
        this.activeRecipe = null;
        this.recipeSelected = null;
        this.tempJamAndDelayMaterialsBasedOnTrack = false;
    }

    /**
     * Zeroes running recipes' progress and forgets all MULTIPLE-mode narrowing; in MULTIPLE mode
     * types and caps are rebuilt from every possible recipe so the next first material can choose
     * a group again.
     */
    private void clearAndResetActiveRecipes() {
        for (ObjectMap.Entry<ComponentID, MaterialRecipe> recipesInProgress : activeRecipes) {
            recipesInProgress.value.setRecipeTrackTime(0);
        }

        if (this.recipeStrategy == RecipeStrategy.MULTIPLE) {
            this.inputMaterialTypes.clear();
            this.outputMaterialTypes.clear();
            this.matchParentInputMaterialTypes.clear();
            this.maxMaterialCountMap.clear();
            for (ObjectMap.Entry<ComponentID, MaterialRecipe> recipe : this.possibleRecipes) {
                setupInputOutputTypes(recipe.value);
                for (int i = 0; i < recipe.value.inputItems.size; i++) {
                    CompositeMaterialRequirement material = recipe.value.inputItems.get(i);
                    this.maxMaterialCountMap.getAndIncrement(material.material, 0, this.recipeBufferCount * material.amount);
                }
            }
        }

        this.recipesMarkedForMultiCompatible.clear();
        this.activeRecipes.clear();
        this.currentMultiRecipe = null;
        this.hadFirstMaterial = false;
        this.inputMatchesForMulti.clear();
        this.outputMatchesForMulti.clear();
    }

    /**
     * Alongside the base clearing, wipes every counter and buffer that refers to the device's
     * materials, so no parked material is popped or freed again later.
     */
    @Override
    public void clearAllAndFreeMaterials(MaterialProvider materialProvider) {
        super.clearAllAndFreeMaterials(materialProvider);
        this.mixedTemperature = 0.0f;
        this.totalMatsInCounter = 0;
        this.materialCountMap.clear();
        clearAndResetActiveRecipes();
        this.inputBuffer.clear();
        this.referenceToTheoryEC.clear();
        this.outputMaterials.clear();
        this.recipeSelected = null;
    }

    //endregion

    public boolean hasOutputMaterials() {
        return outputMaterials.size > 0;
    }

    /**
     * Appends without clearing either array: travelling and parked inputs to the first, the output
     * queue to the second.
     */
    public void getInputOutputItems(Array<EngineComponent<MaterialModel, MaterialView>> inputsWithBlocked, Array<EngineComponent<MaterialModel, MaterialView>> outputsWithBlocked) {
        for (EngineComponent<MaterialModel, MaterialView> engineComponent : inputBuffer) {
            inputsWithBlocked.add(engineComponent);
        }
        for (ObjectMap.Entry<ComponentID, Array<EngineComponent<MaterialModel, MaterialView>>> entry : referenceToTheoryEC) {
            Array<EngineComponent<MaterialModel, MaterialView>> components = entry.value;
            for (int i = 0; i < components.size; i++) {
                inputsWithBlocked.add(components.get(i));
            }
        }

        for (EngineComponent<MaterialModel, MaterialView> engineComponent : outputMaterials) {
            outputsWithBlocked.add(engineComponent);
        }
    }

    /**
     * Most recent locked-recipe match found during one getStateForMultiMode call; reset at the
     * start of each call.
     */
    private transient TransportTransactionStatus foundMaterialButLockedStatus;

    /**
     * Both paths build their result with network.status.
     */
    public TransportTransactionStatus getTransportTransactionState(TransportNetwork network, EngineComponent<MaterialModel, MaterialView> inputMaterial) {
        if (recipeStrategy.equals(RecipeStrategy.MULTIPLE)) {
            return getStateForMultiMode(network, inputMaterial);
        } else {
            return getStateForSingleMode(network, inputMaterial);
        }
    }

    // we should loop over all of the recipes, get the possible ones, determine if we are the blocker

    private TransportTransactionStatus getStateForMultiMode(TransportNetwork network, EngineComponent<MaterialModel, MaterialView> inputMaterial) {
        // Scans every possible recipe for a requirement matching the material, including as an
        // output passing through. A locked match is remembered and scanning continues; the first
        // unlocked match decides: state jam, unmet device requirement, TEMPORALLY_JAMMED when
        // spacing fails, or OK. A locked match is returned only when no unlocked recipe matched;
        // with no match, allowNonRecipeMaterials picks OK over JAMMED_NO_RECIPE_FOR_ITEM.
        foundMaterialButLockedStatus = null;
        for (MaterialRecipe recipe : possibleRecipes.values()) {
            CompositeMaterialRequirement requirement = findCompositeMaterialRequirement(recipe, inputMaterial, network);
            if (requirement == null) {
                continue;
            }
            // is the recipe locked ??
            if (!network.getRecipeProvider().isRecipeUnlockedInBuilding(getComponentID(), recipe.getComponentID(),  network)) {
                // The replaced status is handed back with network.freeStatus so only one is held.
                if (foundMaterialButLockedStatus != null) {
                    network.freeStatus(foundMaterialButLockedStatus);
                }
                // Parameter 0 is the locked recipe's first output material.
                foundMaterialButLockedStatus = network.status(Filtering.TransportTransactionState.JAMMED_RECIPE_IS_LOCKED).param(0, recipe.outputItems.first().material);
                continue;
            }
            if (!itemIsInCompatibleState(inputMaterial, requirement)) {
                // The jam carries the material's temperature, the recipe's first output and the
                // material id as parameters 0 to 2.
                return network
                        .status(requirement.findJamStatus(inputMaterial))
                        .param(0, inputMaterial.getModelComponent().getTemperature())
                        .param(1, recipe.outputItems.first().material)
                        .param(2, inputMaterial.getComponentID());
            }
            // now check if we have the necessary requirements for the recipe
            for (int i = 0; i < recipe.deviceRequirements.size; i++) {
                DeviceRequirement recipeRequirement = recipe.deviceRequirements.get(i);
                if (!recipeRequirement.meetsRequirement(this)) {
                    return network
                            .status(recipeRequirement.findJamStatus(this));
                }
            }
            // The spacing check runs only when tempJamAndDelayMaterialsBasedOnTrack is set.
            if (!tempJamAndDelayMaterialsBasedOnTrack || canAcceptMaterialsBasedOnLastMaterialTrack(inputMaterial, network)) {

                return network
                        .status(Filtering.TransportTransactionState.OK);
            } else {
                return network
                        .status(Filtering.TransportTransactionState.TEMPORALLY_JAMMED);
            }
        }
        if (foundMaterialButLockedStatus != null) {
            return foundMaterialButLockedStatus;
        }
        // This material was not found on a single recipe
        if (allowNonRecipeMaterials) {
            return network.status(Filtering.TransportTransactionState.OK);
        } else {
            return network
                    .status(Filtering.TransportTransactionState.JAMMED_NO_RECIPE_FOR_ITEM)
                    .param(0, inputMaterial.getComponentID());
        }
    }

    /**
     * Checks the material against the active recipe alone, in order: matching requirement, unlock,
     * material state, device requirements. Unlike MULTIPLE mode it neither honours
     * allowNonRecipeMaterials nor applies the spacing check.
     */
    private TransportTransactionStatus getStateForSingleMode(TransportNetwork network, EngineComponent<MaterialModel, MaterialView> inputMaterial) {
        MaterialRecipe activeRecipe = getActiveRecipe();
        CompositeMaterialRequirement requirement = findCompositeMaterialRequirement(activeRecipe, inputMaterial, network);
        // is it for this material
        if (requirement == null) {
            return network
                    .status(Filtering.TransportTransactionState.JAMMED_NO_RECIPE_FOR_ITEM)
                    .param(0, inputMaterial.getComponentID());
        }
        // is the recipe locked ??
        if (!network.getRecipeProvider().isRecipeUnlockedInBuilding(getComponentID(), activeRecipe.getComponentID(), network)) {
            return network
                    .status(Filtering.TransportTransactionState.JAMMED_RECIPE_IS_LOCKED)
                    .param(0, activeRecipe.outputItems.first().material);
        }
        if (!itemIsInCompatibleState(inputMaterial, requirement)) {
            return network
                    .status(requirement.findJamStatus(inputMaterial))
                    .param(0, inputMaterial.getModelComponent().getTemperature())
                    .param(1, activeRecipe.outputItems.first().material)
                    .param(2, inputMaterial.getComponentID());
        }
        // now check if we have the necessary requirements for the recipe
        for (int i = 0; i < activeRecipe.deviceRequirements.size; i++) {
            DeviceRequirement recipeRequirement = activeRecipe.deviceRequirements.get(i);
            if (!recipeRequirement.meetsRequirement(this)) {
                return network
                        .status(recipeRequirement.findJamStatus(this));
            }
        }
        return network
                .status(Filtering.TransportTransactionState.OK);
    }

    private boolean itemIsInCompatibleState(EngineComponent<MaterialModel, MaterialView> inputMaterial, CompositeMaterialRequirement requirement) {
        return requirement.meetsRequirement(inputMaterial);
    }

    /**
     * Looks among the recipe's outputs first, returning null for a disabled output material, then
     * among its inputs by exact id, or ignoring meta when the id is in
     * matchParentInputMaterialTypes. Matching outputs lets materials the recipe produces pass
     * through the device.
     */
    private CompositeMaterialRequirement findCompositeMaterialRequirement(MaterialRecipe recipe, EngineComponent<MaterialModel, MaterialView> inputMaterial, TransportNetwork network) {
        // check if it maps directly
        ComponentID id = inputMaterial.getComponentID();
        for (int i = 0; i < recipe.outputItems.size; i++) {
            CompositeMaterialRequirement compositeMaterialRequirement = recipe.outputItems.get(i);
            if (compositeMaterialRequirement.getMaterial().equals(id)) {
                if (inputMaterial.getModelComponent().isDisabled()) {
                    return null;
                }
                return compositeMaterialRequirement;
            }
        }

        boolean equalsIgnoreMeta = matchParentInputMaterialTypes.containsKey(id);
        for (int i = 0; i < recipe.inputItems.size; i++) {
            CompositeMaterialRequirement requirement = recipe.inputItems.get(i);
            ComponentID materialID = requirement.getMaterial();
            if (materialID.equals(id)) {
                return requirement;
            } else if (equalsIgnoreMeta && requirement.getMaterial().equalsIgnoreMeta(id)) {
                return requirement;
            }
        }
        return null;
    }

    /**
     * Looks up by exact id, then by the id it maps to in matchParentInputMaterialTypes; null when
     * neither is present.
     */
    private CompositeMaterialRequirement getCompositeMaterialRequirement(ComponentID id) {
        if (inputMaterialTypes.containsKey(id)) {
            return inputMaterialTypes.get(id);
        } else if (matchParentInputMaterialTypes.containsKey(id)) {
            ComponentID parent = matchParentInputMaterialTypes.get(id);
            return inputMaterialTypes.get(parent);
        }
        return null;
    }

    @Override
    public void setActiveRecipe(ComponentID recipeID) {
        super.setActiveRecipe(recipeID);
        // Caps and input and output types are cleared first so entries from the previous selection
        // do not carry over.
        maxMaterialCountMap.clear();

        inputMaterialTypes.clear();
        outputMaterialTypes.clear();

        if (recipeID != null) {
            this.activeRecipe = possibleRecipes.get(recipeID);
            this.activeRecipe.setRecipeTrackTime(0);
            setupInputOutputTypes(this.activeRecipe);
            for (int i = 0; i < activeRecipe.inputItems.size; i++) {
                CompositeMaterialRequirement material = activeRecipe.inputItems.get(i);
                this.maxMaterialCountMap.getAndIncrement(material.material, 0, this.recipeBufferCount * material.amount);
            }
        } else {
            if (recipeStrategy == RecipeStrategy.MULTIPLE) {
                for (ObjectMap.Entry<ComponentID, MaterialRecipe> recipe : this.possibleRecipes) {
                    setupInputOutputTypes(recipe.value);
                    for (int i = 0; i < recipe.value.inputItems.size; i++) {
                        CompositeMaterialRequirement material = recipe.value.inputItems.get(i);
                        this.maxMaterialCountMap.getAndIncrement(material.material, 0, this.recipeBufferCount * material.amount);
                    }
                }
            } else {
                this.activeRecipe = null;
            }
        }
    }




    /**
     * In MULTIPLE mode with a chosen recipe that lists any input, a material passing
     * isMaterialCompatible is accepted outright without the base check. Otherwise the base check
     * must pass and the material must be an input type.
     */
    @Override
    public boolean canAcceptMaterial(EngineComponent<MaterialModel, MaterialView> engineComponent) {
        if (this.recipeStrategy == RecipeStrategy.MULTIPLE) {
            if (this.currentMultiRecipe != null) {
                // in multi mode with a chosen recipe, compatible materials are always accepted
                MaterialRecipe materialRecipe = this.getPossibleRecipes().get(currentMultiRecipe);
                Array<CompositeMaterialRequirement> inputItems = materialRecipe.getInputItems();

                for (int i = 0; i < inputItems.size; i++) {
                    if (isMaterialCompatible(engineComponent)) {
                        return true;
                    }
                }
            }
        }

        boolean canAcceptContainerMat = super.canAcceptMaterial(engineComponent);
        boolean isInputMaterial = isInputMaterial(engineComponent);
        return canAcceptContainerMat && isInputMaterial;
    }


    /**
     * Same as canAcceptMaterial, except the fallback also requires the material to meet its input
     * requirement.
     */
    @Override
    public boolean canAcceptMaterialExternalTest(EngineComponent<MaterialModel, MaterialView> engineComponent) {
        if (this.recipeStrategy == RecipeStrategy.MULTIPLE) {
            if (this.currentMultiRecipe != null) {
                // in multi mode with a chosen recipe, compatible materials are always accepted
                MaterialRecipe materialRecipe = this.getPossibleRecipes().get(currentMultiRecipe);
                Array<CompositeMaterialRequirement> inputItems = materialRecipe.getInputItems();

                for (int i = 0; i < inputItems.size; i++) {
                    if (isMaterialCompatible(engineComponent)) {
                        return true;
                    }
                }
            }
        }
        boolean canAcceptContainerMat = super.canAcceptMaterial(engineComponent);
        boolean isInputMaterial = isInputMaterial(engineComponent);
        boolean compatibleMaterial = isMaterialCompatible(engineComponent);
        return canAcceptContainerMat && isInputMaterial && compatibleMaterial;
    }

    /**
     * True for ids registered directly as inputs or through matchParentInputMaterialTypes.
     */
    protected boolean isInputMaterial(EngineComponent<MaterialModel, MaterialView> engineComponent) {
        if (inputMaterialTypes.containsKey(engineComponent.getComponentID())) {
            return true;
        } else if (matchParentInputMaterialTypes.containsKey(engineComponent.getComponentID())) {
            return true;
        }
        return false;
    }

    /**
     * Admits a material only when the newest owned material with the same id is beyond a minimum
     * track position. The bound is the selected recipe's total input count times its speed-scaled
     * time plus length / capacity, clamped between 0 and HALF_TRACK minus length / capacity; with
     * no recipe selected it is length / capacity. For example, length 1 and capacity 10 give 0.1
     * with no recipe, while three inputs and time 2 give 6.3, clamped to 0.4.
     */
    protected boolean canAcceptMaterialsBasedOnLastMaterialTrack(EngineComponent<MaterialModel, MaterialView> engineComponent, TransportNetwork network) {
        float progressMultiplier = 0;
        int inputItemCount = 0;
        if (this.recipeSelected != null) {
            progressMultiplier = getCurrentRecipeTime(this.recipeSelected, network);
            for (CompositeMaterialRequirement inputItem : this.recipeSelected.getInputItems()) {
                inputItemCount += inputItem.getAmount();
            }
        } else {
            // without a selected recipe, space materials by a single item
            inputItemCount = 1;
        }


        float minBound = inputItemCount * (progressMultiplier + (length / capacity));
        float clampedMinBound = MathUtils.clamp(minBound, 0.0f, HALF_TRACK - (length / capacity));

        if (ownedMaterials.size > 0) {
            EngineComponent<MaterialModel, MaterialView> lastMaterial = null;
            Array<EngineComponent<MaterialModel, MaterialView>> array = ownedMaterials.orderedItems();

            // Searching from the back of ownedMaterials finds the most recently added material
            // with this id; with none, nothing blocks entry.
            for (int i = array.size - 1; i >= 0; i--){
                EngineComponent<MaterialModel, MaterialView> component = array.get(i);
                if (component.getComponentID().equals(engineComponent.getComponentID())){
                    lastMaterial = component;
                    //break if found
                    break;
                }
            }

            if (lastMaterial == null) {
                return true;
            }
            if (lastMaterial.getModelComponent().getTrack() > clampedMinBound) {
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * False when no input requirement is known for the id; otherwise the requirement judges the
     * material.
     */
    private boolean isMaterialCompatible(EngineComponent<MaterialModel, MaterialView> engineComponent) {
        CompositeMaterialRequirement compositeMaterialRequirement = getCompositeMaterialRequirement(engineComponent.getComponentID());
        if (compositeMaterialRequirement == null) {
            return false;
        }
        return compositeMaterialRequirement.meetsRequirement(engineComponent);
    }

    /**
     * For input types, true while the count is below the cap, so a type with no cap reads 0
     * against 0 and is refused; for anything else, true while the output queue is below capacity.
     * With a cap of 6, five counted allow one more.
     */
    public boolean isMaterialWithinDeviceLimits(EngineComponent<MaterialModel, MaterialView> inputMaterial) {
        if (inputMaterialTypes.containsKey(inputMaterial.getComponentID())) {
            return materialCountMap.get(inputMaterial.getComponentID(), 0) >= maxMaterialCountMap.get(inputMaterial.getComponentID(), 0) ? false : true;
        } else {
            return outputMaterials.size >= capacity ? false : true;
        }
    }


    /**
     * Progress of the first running recipe as elapsed time over its unscaled recipe time, for
     * example 1 of 4 gives 0.25; 0 when none runs.
     */
    public float getCurrentRecipeTrackTime() {
        for (MaterialRecipe recipe : getActiveRecipes().values()) {
            return  recipe.getRecipeTrackTime() / recipe.getRecipeTime();
        }
        return 0;
    }

    // tests if this device has more blocked materials of this type than the other device
    public boolean hasMoreOfMaterialType(RecipePassthroughDevice otherNode, EngineComponent<MaterialModel, MaterialView> inputMaterial) {
        // Compares counted amounts when the other device takes this material as input, otherwise
        // output queue sizes; ties return false.
        if (otherNode.inputMaterialTypes.containsKey(inputMaterial.getComponentID())) {
            return materialCountMap.get(inputMaterial.getComponentID(), 0) > otherNode.materialCountMap.get(inputMaterial.getComponentID(), 0) ? true : false;
        } else {
            return outputMaterials.size > otherNode.outputMaterials.size ? true : false;
        }
    }


    /**
     * Called from checkRecipeCanStart each time a recipe starts.
     */
    public void onStartRecipeProcessing() {
        for (int i = 0; i < deviceViewListeners.size; i++) {
            deviceViewListeners.get(i).onStartRecipeProcessing();
        }
    }

    /**
     * Called from completeRecipe after all outputs have been spawned.
     */
    public void onStopRecipeProcessing() {
        for (int i = 0; i < deviceViewListeners.size; i++) {
            deviceViewListeners.get(i).onStopRecipeProcessing();
        }
    }

    /**
     * Divides by the device speed multiplier, so a recipe time of 4 with multiplier 2 takes 2.
     */
    private float getCurrentRecipeTime(MaterialRecipe recipe, TransportNetwork network) {
        float multiplier = network.getModifiersController().getDeviceSpeedMultiplier(this);
        return recipe.getRecipeTime() / multiplier;
    }
}
