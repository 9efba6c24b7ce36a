/*
 * Works out the odds of each crafted consumable from a set of input collectibles, then rolls one
 * outcome. generateProbabilitiesList sorts the configured entries into four rarity slots. It also
 * puts an entry in a BONUS slot when that entry's preferred collectible is among the inputs. It
 * then drops entries blocked by the weekday bitmask or the ignore list, and cuts each slot down to
 * one entry picked with the public seed. Next it weights each slot by rarity-scaled input counts,
 * normalizes the weights, derives a cost rounded to 25, and shares the weight of empty slots
 * evenly among the filled ones. collapseToItem reads the per-slot odds and picks stored by that
 * call and rolls with the private seed, so seeds, inputs, config and component library must be set
 * first and generateProbabilitiesList must run before it.
 */
package com.dralevia.sandship.runtime.components.rolldice;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.ConsumableConfigModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.utilities.BitMaskUtils;
import lombok.Data;

import java.util.Iterator;
import java.util.Random;

/**
 * Both collapse steps reseed the one shared Random before drawing, so their results depend on the
 * seeds and the current inputs, not on earlier draws.
 */
public class CraftingOutcomeGenerator {
    /**
     * The public seed picks which entry stands for each slot; the private seed drives the final
     * roll in collapseToItem.
     */
    private int publicSeed;
    private int privateSeed;
    /**
     * Checked against each entry's weeklyBitMask through BitMaskUtils.match with width 7.
     */
    private int weekDay;
    private final int INPUT_SLOT_COUNT = 3;
    private final int MAX_ITEMS_PER_INPUT_SLOT = 5;
    /**
     * Count per collectible ID; the counts must sum to between 1 and 15, or
     * generateProbabilitiesList throws.
     */
    private ObjectIntMap<ComponentID> inputCollectibles;
    private Array<ComponentID> ignoreList;
    /**
     * The map that generateProbabilitiesList returns; it is cleared and refilled on each call, so
     * callers keep seeing the same instance.
     */
    private ObjectFloatMap<ComponentID> probabilitiesList;
    private Array<Entry> consumableList;
    /**
     * Indexed by Rarity.getValue(); multiplies input counts per rarity, with defaults of 1, 2, 5
     * and 12.
     */
    private Float[] inputRarityWeights;
    /**
     * Indexed as [input rarity value][output slot ordinal]; it is read only for the four rarity
     * slots.
     */
    private Float [][]outputRarityWeightMatrix;
    /**
     * A flat weight added to each rarity slot, indexed by slot ordinal.
     */
    private Float[] outputBaseProbabilities;
    private Random random;
    private int transactionCost;
    /**
     * Per-slot weights, normalized and then topped up with freed weight; collapseToItem walks them
     * as cumulative intervals.
     */
    private ObjectFloatMap<OutputSlot> probabilityPercentsList;
    private final ObjectMap<OutputSlot, ComponentID> slotConsumables = new ObjectMap<>();
    /**
     * Lets a bonus entry find the slot of its own rarity; BONUS itself has no rarity.
     */
    private ObjectMap<Rarity, OutputSlot> rarityOutputSlotObjectMap;
    /**
     * Set only by setFromModel and 0 until then; added to each bonus entry's own bonus before
     * scaling.
     */
    private float basePreferredCollectibleBonus;
    private ComponentLibrary componentLibrary;
    private boolean tutorialMode;

    public void setMCoefficient(float mCoefficient) {
        this.mCoefficient = mCoefficient;
    }

    public void setBCoefficient(float bCoefficient) {
        this.bCoefficient = bCoefficient;
    }

    public void setPCoefficient(float pCoefficient) {
        this.pCoefficient = pCoefficient;
    }

    /**
     * Used in cost = round(percentSum × m + b × totalInput^p), which is then rounded to the
     * nearest 25.
     */
    private float mCoefficient = 20;
    private float bCoefficient = 200;
    private float pCoefficient = 1.3F;

    /**
     * BONUS comes last, so the rarity slot weights it reads and may absorb are already computed.
     * The order also fixes the draw sequence in collapseList and the interval layout in
     * collapseToItem.
     */
    private static OutputSlot [] orderedOutputSlots = new CraftingOutcomeGenerator.OutputSlot[] {OutputSlot.COMMON, OutputSlot.RARE, OutputSlot.EPIC, OutputSlot.LEGENDARY, OutputSlot.BONUS};

    /**
     * The matrix and base-probability arrays start with null elements. setFromModel or the setters
     * must fill them before generateProbabilitiesList unboxes them.
     */
    public CraftingOutcomeGenerator () {
        inputCollectibles = new ObjectIntMap<>();
        ignoreList = new Array<>();
        probabilitiesList = new ObjectFloatMap<>();
        consumableList = new Array<>();
        inputRarityWeights = new Float[Rarity.values().length];
        outputRarityWeightMatrix = new Float[Rarity.values().length][Rarity.values().length];
        outputBaseProbabilities = new Float[Rarity.values().length];
        random = new Random();
        probabilityPercentsList = new ObjectFloatMap<>();
        rarityOutputSlotObjectMap = new ObjectMap<>(); //MAP YOU CLIENT ENUMS HERE
        setInputRarityWeights(new Float[]{1.0f, 2.0f, 5.0f, 12.0f});
        rarityOutputSlotObjectMap.put(Rarity.COMMON, OutputSlot.COMMON);
        rarityOutputSlotObjectMap.put(Rarity.RARE, OutputSlot.RARE);
        rarityOutputSlotObjectMap.put(Rarity.EPIC, OutputSlot.EPIC);
        rarityOutputSlotObjectMap.put(Rarity.LEGENDARY, OutputSlot.LEGENDARY);
    }

    /**
     * The list is stored by reference; any entry whose consumable ID is in it is removed before
     * the seeded pick.
     */
    public void setIgnoreList(Array<ComponentID> ignoreList) {
        this.ignoreList = ignoreList;
    }

    public void setWeekDay (int weekDay) {
        this.weekDay = weekDay;
    }

    public int getTransactionCost () {
        return transactionCost;
    }

    public void setConsumableList (Array<Entry> consumableList) {
        this.consumableList = consumableList;
    }

    public void setInputRarityWeights (Float[] inputRarityWeights) {
        this.inputRarityWeights = inputRarityWeights;
    }

    public void setOutputRarityWeightMatrix (Float[][] outputRarityWeightMatrix) {
        this.outputRarityWeightMatrix = outputRarityWeightMatrix;
    }

    public void setOutputBaseProbabilities (Float[] outputBaseProbabilities) {
        this.outputBaseProbabilities = outputBaseProbabilities;
    }

    public void setTutorialMode (boolean tutorialMode) {
        this.tutorialMode = tutorialMode;
    }

    public ObjectFloatMap<ComponentID> generateProbabilitiesList () {

        probabilitiesList.clear();
        slotConsumables.clear();

        // Every slot, BONUS included, gets an empty array, so the later get calls never return
        // null.
        ObjectMap<OutputSlot, Array<Entry>> filteredListOfConsumables = new ObjectMap<>();
        for (OutputSlot os : OutputSlot.values()) {
            filteredListOfConsumables.put(os, new Array<>());
        }

        // filter out by rarity and bonus consumables by collectibles present in inputCollectibles
        for (Entry entry : consumableList) {

            // An entry can sit both in its rarity slot and in BONUS.
            if(entry.getRarity().equals(Rarity.COMMON)) filteredListOfConsumables.get(OutputSlot.COMMON).add(entry);
            if(entry.getRarity().equals(Rarity.RARE)) filteredListOfConsumables.get(OutputSlot.RARE).add(entry);
            if(entry.getRarity().equals(Rarity.EPIC)) filteredListOfConsumables.get(OutputSlot.EPIC).add(entry);
            if(entry.getRarity().equals(Rarity.LEGENDARY)) filteredListOfConsumables.get(OutputSlot.LEGENDARY).add(entry);

            if(entry.preferredCollectible != null && inputCollectibles.containsKey(entry.preferredCollectible)) {
                filteredListOfConsumables.get(OutputSlot.BONUS).add(entry);
            }
        }

        // Weekday and ignore filtering come first, so the seeded pick only chooses among entries
        // that are allowed.
        filterByBitmask(filteredListOfConsumables, weekDay);

        filterByIgnoreList(filteredListOfConsumables, ignoreList);

        // Afterwards each slot holds at most one entry; the same seed and the same filtered lists
        // give the same picks.
        collapseList(filteredListOfConsumables, publicSeed);

        Iterator<ComponentID> itr = inputCollectibles.keys().iterator();
        ObjectIntMap<Rarity> typeGroupedInputCollectibles = new ObjectIntMap<>();
        int totalInput = 0;
        while(itr.hasNext()) {
            ComponentID collectibleID = itr.next();
            // Each input key must resolve to a component whose model is a MaterialModel, or the
            // cast fails.
            MaterialModel materialModel = (MaterialModel) componentLibrary.engineReference(collectibleID).getModelComponent();
            Rarity rarity = materialModel.getRarity();
            int collectiblesCount = inputCollectibles.get(collectibleID, 0);
            typeGroupedInputCollectibles.getAndIncrement(rarity, 0, collectiblesCount);
            totalInput+=collectiblesCount;
        }

        // Zero, negative and above-15 totals throw here, after probabilitiesList and
        // slotConsumables were cleared, so both stay empty.
        if(totalInput <= 0 || totalInput > 15) {
                throw new GdxRuntimeException("total input count must be between [0, 15], current is - " + totalInput);
        }



        Iterator<Rarity> groupedItr = typeGroupedInputCollectibles.keys().iterator();
        while(groupedItr.hasNext()) {
            Rarity rarity = groupedItr.next();
            int count = typeGroupedInputCollectibles.get(rarity, 0);
            // Truncated to int. For example, 3 RARE inputs at weight 2.0 become 6, and a weight of
            // 1.5 on 3 inputs gives 4.
            int scaledCount = (int)(count * inputRarityWeights[rarity.getValue()]);
            typeGroupedInputCollectibles.put(rarity, scaledCount);
        }



        float percentSum = 0f;

        probabilityPercentsList.clear();

        for (OutputSlot os : orderedOutputSlots) { // fixed slot order keeps the result deterministic

            if(os == OutputSlot.BONUS) {
                if(filteredListOfConsumables.get(OutputSlot.BONUS).size > 0) { // BONUS is active
                    Entry bonusEntry = filteredListOfConsumables.get(OutputSlot.BONUS).first();
                    float bonusValue = bonusEntry.preferredCollectibleBonus;
                    // The entry chosen for the rarity slot that matches the bonus entry's rarity.
                    Entry correspondingEntry = filteredListOfConsumables.get(rarityOutputSlotObjectMap.get(bonusEntry.rarity)).first();
                    float consumableBonus = this.basePreferredCollectibleBonus + bonusValue;


                    MaterialModel materialModel = (MaterialModel) componentLibrary
                        .engineReference(
                            filteredListOfConsumables.get(OutputSlot.BONUS).first().preferredCollectible
                        ).getModelComponent();
                    Rarity rarity = materialModel.getRarity();

                    // Bonus = (base + entry bonus) × count of the preferred collectible × that
                    // collectible's rarity weight. For example, base 0.5 and bonus 1.5 with 2 EPIC
                    // inputs at weight 5 gives 2.0 × 2 × 5 = 20.
                    consumableBonus = consumableBonus * inputCollectibles.get(filteredListOfConsumables.get(OutputSlot.BONUS).first().preferredCollectible, 0) * inputRarityWeights[rarity.getValue()];

                    // When both slots picked the same consumable, the rarity slot's weight moves
                    // into BONUS and that slot is removed, so the item is not weighted twice.
                    if(bonusEntry.consumableID.equals(correspondingEntry.consumableID)) {
                        consumableBonus += probabilityPercentsList.get(rarityOutputSlotObjectMap.get(bonusEntry.rarity), 0f);
                        probabilityPercentsList.remove(rarityOutputSlotObjectMap.get(bonusEntry.rarity), 0f);
                    }

                    probabilityPercentsList.put(os, consumableBonus);
                }
            } else {
                // Slot weight = Σ scaled count[r] × matrix[r][slot] + base[slot]. For example, 6
                // scaled RARE × 2.0 plus a base of 4 gives 16.
                float slotPercent = 0F;
                for(Rarity rarity : Rarity.values()) {
                    int k = typeGroupedInputCollectibles.get(rarity, 0);
                    slotPercent += k * outputRarityWeightMatrix[rarity.getValue()][os.ordinal()];
                }
                slotPercent += outputBaseProbabilities[os.ordinal()];
                probabilityPercentsList.put(os, slotPercent);
                // Only the four rarity slots' raw weights add to percentSum, so the bonus never
                // raises the cost.
                percentSum += slotPercent;
            }
        }

        // Divides by the total, so weights 30, 10 and 10 become 0.6, 0.2 and 0.2.
        normalizeProbabilities(probabilityPercentsList);


        // With percentSum 10, m 20, b 200, p 1.3 and 3 inputs: 200 + 200 × 4.171 ≈ 1034, which
        // mRound turns into 1025.
        transactionCost = MathUtils.round((float)(percentSum*mCoefficient + bCoefficient*Math.pow(totalInput, pCoefficient)));
        transactionCost = mRound(transactionCost, (25F));

        float freeSlotsChance = 0f;
        // Starts at the number of slots in the map, five, and drops by one per empty slot.
        int thereIsSlot = filteredListOfConsumables.size;
        for (OutputSlot os : orderedOutputSlots) {

            if(filteredListOfConsumables.get(os).size == 0) {
                thereIsSlot--;
                freeSlotsChance += probabilityPercentsList.get(os, 0);
                probabilityPercentsList.remove(os, 0f);
            }
        }

        for (OutputSlot os : orderedOutputSlots) {
            if(filteredListOfConsumables.get(os).size > 0) {
                Entry bestConsumable = filteredListOfConsumables.get(os).first();

                // Spreads freed weight evenly: 0.2 freed among 4 filled slots adds 0.05 to each.
                // When every slot is empty this body never runs.
                float fromFree = freeSlotsChance / thereIsSlot;

                float finalProbability = probabilityPercentsList.get(os, 0f) + fromFree;
                probabilityPercentsList.put(os, finalProbability);
                slotConsumables.put(os, bestConsumable.consumableID);

                // In tutorial mode an EPIC pick is shown as the fixed consumable with near-zero
                // odds in the returned map, while slotConsumables keeps the real pick.
                if(tutorialMode && bestConsumable.rarity.equals(Rarity.EPIC)) {
                    probabilitiesList.put(ComponentIDLibrary.ModelComponents.TRILAXIANTRADESECRETBUILDINGCONSUMABLE, 0.0001f);
                } else {
                    probabilitiesList.put(bestConsumable.consumableID, finalProbability);
                }

            }
        }

        return probabilitiesList;
    }


    /**
     * Sums every slot first, then divides each by that sum in a second pass; a zero sum would turn
     * every value into NaN.
     */
    private void normalizeProbabilities (ObjectFloatMap<OutputSlot> input) {
        Iterator<OutputSlot> itrInner = input.keys().iterator();
        float probabilitiesSum = 0f;
        while(itrInner.hasNext()) {
            OutputSlot id = itrInner.next();
            float value = input.get(id, 0f);

            probabilitiesSum += value;
        }

        itrInner = input.keys().iterator();

        while(itrInner.hasNext()) {
            OutputSlot id = itrInner.next();
            float value = input.get(id, 0f);
            value /= probabilitiesSum;
            input.put(id, value);
        }
    }

    /**
     * Removes entries in place through the Array iterator, in every slot including BONUS.
     */
    private void filterByIgnoreList (ObjectMap<OutputSlot, Array<Entry>> input, Array<ComponentID> ignoreList) {
        for (Array<Entry> listOfConsumables : input.values()) {
            Iterator<Entry> itr = listOfConsumables.iterator();
            while(itr.hasNext()) {
                Entry entry = itr.next();
                if(ignoreList.contains(entry.consumableID, false)) {
                    itr.remove();
                }
            }
        }
    }

    /**
     * Drops every entry that BitMaskUtils.match rejects for the given day with width 7.
     */
    private void filterByBitmask (ObjectMap<OutputSlot, Array<Entry>> input, int currentDay) {
        for (Array<Entry> listOfConsumables : input.values()) {
            Iterator<Entry> itr = listOfConsumables.iterator();
            while(itr.hasNext()) {
                Entry entry = itr.next();
                if(!BitMaskUtils.match(entry.weeklyBitMask, currentDay, 7)) {
                    itr.remove();
                }
            }
        }
    }

    /**
     * Empty slots draw nothing, so whether an earlier slot is empty changes which entry later
     * slots get from the same seed.
     */
    private void collapseList (ObjectMap<OutputSlot, Array<Entry>> collapseTarget, int seed) {
        random.setSeed(seed);
        for (OutputSlot os : orderedOutputSlots) {
            Array<Entry> list = collapseTarget.get(os);
            int count = list.size;
            if( count > 0) {
                int index = random.nextInt(count);
                Entry selected = list.get(index);
                list.clear();
                list.add(selected);
            }
        }
    }

    /**
     * Must run after generateProbabilitiesList, whose maps it reads. Tutorial mode always gives
     * the fixed consumable. Otherwise one float from the private seed selects the slot whose
     * cumulative interval contains it. The consumable picked for that slot is returned, and null
     * when no slot is selected.
     */
    public CraftingResult collapseToItem () {
        if(tutorialMode) {
            return new CraftingResult(ComponentIDLibrary.ModelComponents.TRILAXIANTRADESECRETBUILDINGCONSUMABLE, transactionCost, inputCollectibles);
        } else {
            random.setSeed(privateSeed);
            float ranProb = random.nextFloat();

            // Both bounds are inclusive and removed slots add width 0. For example, with odds 0.5,
            // 0.3 and 0.2, a draw of 0.65 lands in the second slot.
            float cumProb = 0;
            for (OutputSlot os : orderedOutputSlots) {
                float prob = probabilityPercentsList.get(os, 0f);
                if(ranProb >= cumProb && ranProb <= cumProb + prob) {
                    ComponentID consumableID = slotConsumables.get(os);
                    if (consumableID != null) {
                        return new CraftingResult(consumableID, transactionCost, inputCollectibles);
                    }
                }
                cumProb += prob;
            }
        }

        return null;
    }

    /**
     * Rounds a to the nearest multiple of b with Math.round, so 1034 becomes 1025 and 1038 becomes
     * 1050.
     */
    private int mRound( double a, double b )
    {
        return (int)(Math.round(a / b) * b);
    }

    public void injectComponentLibrary (ComponentLibrary library) {
        componentLibrary = library;
    }

    /**
     * Without a preferred collectible, this entry can never enter the BONUS slot.
     */
    public static  Entry makeConsumableEntry (ComponentID consumableID, Rarity rarity, int weeklyBitMask) {
        return makeConsumableEntry(consumableID, rarity, null, 0f, weeklyBitMask);
    }

    public static  Entry makeConsumableEntry (ComponentID consumableID, Rarity rarity, ComponentID preferredCollectible, float bonus, int weeklyBitMask) {
        Entry entry = new Entry();
        entry.consumableID = consumableID;
        entry.rarity = rarity;
        entry.preferredCollectible = preferredCollectible;
        entry.preferredCollectibleBonus = bonus;
        entry.weeklyBitMask = weeklyBitMask;
        return entry;
    }

    public void setSeeds(int publicSeed, int instanceSeed) {
        this.publicSeed = publicSeed;
        this.privateSeed = instanceSeed;
    }

    /**
     * The index must be valid for seeds, and the Integer there must not be null.
     */
    public void setPublicSeed(Array<Integer> seeds, int index) {
        this.publicSeed = seeds.get(index);
    }

    public void setPrivateSeed(int seed) {
        this.privateSeed = seed;
    }

    public void setPublicSeed(int seed) {
        this.publicSeed = seed;
    }

    /**
     * Each config row replaces the matrix row of the same index, so the config must not have more
     * rows than there are rarities. The base probabilities are replaced as a whole array.
     */
    public void setFromModel(ConsumableConfigModel configModel) {
        float bCoefficient = configModel.getBCoefficient();
        float mCoefficient = configModel.getMCoefficient();
        float pCoefficient = configModel.getPCoefficient();
        float baseCollectibleBonus = configModel.getBasePreferredCollectibleBonus();
        this.bCoefficient = bCoefficient;
        this.mCoefficient = mCoefficient;
        this.pCoefficient = pCoefficient;
        this.basePreferredCollectibleBonus = baseCollectibleBonus;

        Array<Array<Float>> rarityOutputMatrix = configModel.getRarityWeightMatrix();
        Array<Float> outputBase = configModel.getOutputProbabilities();

        for(int i = 0 ; i < rarityOutputMatrix.size;i++) {
            this.outputRarityWeightMatrix[i] = rarityOutputMatrix.get(i).toArray(Float.class);
        }
        this.outputBaseProbabilities = outputBase.toArray(Float.class);
    }

    /**
     * Copies the entries into the generator's own map, so later changes to the caller's map have
     * no effect here.
     */
    public void setInputCollectibles(ObjectIntMap<ComponentID> objectIntMap) {
        this.inputCollectibles.clear();
        this.inputCollectibles.putAll(objectIntMap);
    }

    /**
     * Returns the internal map itself, not a copy.
     */
    public ObjectIntMap<ComponentID> getInputCollectables() {
        return inputCollectibles;
    }


    /**
     * Equality and hashing use only consumableID, so entries with the same ID but different
     * settings are equal; a null ID makes hashCode throw.
     */
    @Data
    public static class Entry {
        ComponentID consumableID;
        int unlockLevel;
        Rarity rarity;
        int weeklyBitMask;
        ComponentID preferredCollectible;
        float preferredCollectibleBonus;

        public void setConsumableID(ComponentID consumableID) {
            this.consumableID = consumableID;
        }

        public void setPreferredCollectible(ComponentID preferredCollectible) {
            this.preferredCollectible = preferredCollectible;
        }

        public void setPreferredCollectibleBonus(float preferredCollectibleBonus) {
            this.preferredCollectibleBonus = preferredCollectibleBonus;
        }

        public void setRarity(Rarity rarity) {
            this.rarity = rarity;
        }

        public void setUnlockLevel(int unlockLevel) {
            this.unlockLevel = unlockLevel;
        }

        public void setWeeklyBitMask(int masks) {
            this.weeklyBitMask = masks;
        }

        public Entry() {
        }

        /**
         * Copies rarity, day mask and bonus data from the model; unlockLevel is always set to 0.
         */
        public Entry(ConsumableModel model) {

            this.consumableID = model.getComponentID();
            this.unlockLevel = 0;
            this.rarity = model.getRarity();
            this.weeklyBitMask = model.getDayCraftingMask();
            this.preferredCollectible = model.getPreferredCollectible();
            this.preferredCollectibleBonus = model.getPreferredCollectibleBonus();
        }

        @Override
        public int hashCode () {
            return consumableID.hashCode(); // identity is the consumable id only
        }

        @Override
        public boolean equals (Object o) {
            if(o == null) return false;
            if(o == this) return true;
            if(!(o instanceof Entry)) return false;
            return this.consumableID.equals(((Entry) o).consumableID);
        }
    }

    @Data
    public static class CraftingResult {
        ComponentID consumableID;
        Cost cost;

        public void setConsumableID(ComponentID consumableID) {
            this.consumableID = consumableID;
        }

        public void setCost(Cost cost) {
            this.cost = cost;
        }

        /**
         * The cost charges transactionCost of one engine component, plus each input collectible at
         * its input count.
         */
        public CraftingResult (ComponentID result, int transactionCost, ObjectIntMap<ComponentID> collectibles) {
            this.consumableID = result;
            cost = new Cost();
            cost.getNewComponentsRequired().put(ComponentIDLibrary.EngineComponents.EVERSTONEEC, transactionCost);
            ObjectIntMap.Entries<ComponentID> collectiblesItr = collectibles.iterator();
            while(collectiblesItr.hasNext()) {
                ObjectIntMap.Entry<ComponentID> entry = collectiblesItr.next();
                cost.getNewComponentsRequired().put(entry.key, entry.value);
            }
        }
    }


    /**
     * Ordinals index the matrix columns and base probabilities, so reordering these constants
     * changes the results.
     */
    public enum OutputSlot {
        COMMON, RARE, EPIC, LEGENDARY, BONUS
    }
}
