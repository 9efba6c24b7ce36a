/*
 * Describes one reward as an editor-exposed model component: coins, XP, crystals, an optional
 * chest ID, and per-item amounts for materials, boosters and trophies, all keyed by component IDs.
 * Callers first get an empty instance from copy and then pass the source to set, which copies the
 * values into it. The two transient payload lists sit beside these values but are neither copied
 * by set nor printed by toString. Only the booster payload list is emptied by reset.
 */
package com.dralevia.sandship.runtime.components.properties;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentIDType;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestModel;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;

public class Reward extends ModelComponent {
    /**
     * The component ID type annotation limits this ID to chest models.
     */
    @EditorProperty(description = "Reward Chest ID", name = "Reward Chest ID")
    @ComponentIDType(componentType = ChestModel.class)
    private ComponentID chestID;

    @EditorProperty(description = "Coin reward amount", name = "Coins")
    private int coins = 0;
    @EditorProperty(description = "XP reward amount", name = "XP")
    private int xp = 0;
    @EditorProperty(description = "Crystal reward amount", name = "Crystals")
    private int crystals = 0;
    @EditorProperty(description = "Item rewards", name = "Items")
    private ObjectMap<ComponentID, Integer> materialsRewards = new ObjectMap<>();

    @EditorProperty(description = "Booster rewards with amounts", name = "Booster Rewards")
    private ObjectIntMap<ComponentID> boosters = new ObjectIntMap<>();

    @EditorProperty(description = "Trophies rewards with amounts", name = "Trophy Rewards")
    private ObjectIntMap<ComponentID> trophies = new ObjectIntMap<>();

    /**
     * These lists are transient, so serializers that honour the Java keyword skip them. They are
     * filled and read only through their own getters and setters, separately from the editor
     * fields.
     */
    private transient Array<PayloadDataObjects.ConsumableData> boostersData = new Array<>();
    private transient Array<PayloadDataObjects.TrophyPayloadData> trophiesData = new Array<>();

    public int getCoins() {
        return coins;
    }

    public int getXp() {
        return xp;
    }

    public int getCrystals() {
        return crystals;
    }

    public ObjectMap<ComponentID, Integer> getMaterialsRewards() {
        return materialsRewards;
    }

    public void setMaterialsRewards(ObjectMap<ComponentID, Integer> materialsRewards) {
        this.materialsRewards = materialsRewards;
    }

    public ComponentID getChestID() {
        return chestID;
    }

    public void setChestID(ComponentID chestID) {
        this.chestID = chestID;
    }

    public ObjectIntMap<ComponentID> getBoosters() {
        return boosters;
    }

    public void setBoosters(ObjectIntMap<ComponentID> boosters) {
        this.boosters = boosters;
    }

    public ObjectIntMap<ComponentID> getTrophies() {
        return trophies;
    }

    public void setTrophies(ObjectIntMap<ComponentID> trophies) {
        this.trophies = trophies;
    }

    public Array<PayloadDataObjects.ConsumableData> getBoostersData() {
        return boostersData;
    }

    public void setBoostersData(Array<PayloadDataObjects.ConsumableData> boostersData) {
        this.boostersData = boostersData;
    }

    public Array<PayloadDataObjects.TrophyPayloadData> getTrophiesData() {
        return trophiesData;
    }

    public void setTrophiesData(Array<PayloadDataObjects.TrophyPayloadData> trophiesData) {
        this.trophiesData = trophiesData;
    }

    @Override
    public <T extends Component> T copy() {
        // This returns a fresh Reward with default values and does not copy this instance. Call
        // set on the result to transfer the data.
        return (T) new Reward();
    }

    @Override
    public <T extends Component> T set(T model) {
        super.set(model);
        compatibleModelCheck(model, this);

        // The cast relies on the model being a Reward. If it is another type, a ClassCastException
        // is thrown here.
        Reward reward = (Reward) model;

        this.coins = reward.coins;
        this.crystals = reward.crystals;
        this.xp = reward.xp;
        // The chest ID is shared by reference, not duplicated.
        this.chestID = reward.chestID;

        // The maps are cleared and refilled rather than reassigned, so this instance keeps its own
        // map objects. For example, if the target held {iron: 5} and the source holds {copper: 3},
        // the target ends with only {copper: 3}.
        this.materialsRewards.clear();
        for (ObjectMap.Entry<ComponentID, Integer> entry : reward.materialsRewards) {
            this.materialsRewards.put(entry.key, entry.value);
        }

        boosters.clear();
        boosters.putAll(reward.boosters);

        trophies.clear();
        trophies.putAll(reward.trophies);

        return super.set(model);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Prints one "name: amount" line each for coins, XP and crystals, then one line for every
        // material, booster and trophy entry, using each key's ID name. The order within each map
        // follows the map's iteration order.
        stringBuilder.append("Coins: ").append(coins).append("\n");
        stringBuilder.append("XP: ").append(xp).append("\n");
        stringBuilder.append("Crystals: ").append(crystals).append("\n");

        for (ObjectMap.Entry<ComponentID, Integer> item : materialsRewards) {
            stringBuilder.append(item.key.getIdName()).append(": ").append(item.value).append("\n");
        }

        for (ObjectIntMap.Entry<ComponentID> item : boosters) {
            stringBuilder.append(item.key.getIdName()).append(": ").append(item.value).append("\n");
        }

        for (ObjectIntMap.Entry<ComponentID> item : trophies) {
            stringBuilder.append(item.key.getIdName()).append(": ").append(item.value).append("\n");
        }

        return stringBuilder.toString();
    }

    @Override
    public <T extends Component> T init() {
        // There is no setup work, so the same instance is returned cast to the caller's type.
        return (T) this;
    }

    public int getItemRewardAmount(ComponentID itemID) {
        // An item with no entry counts as 0 rather than null. For example, an ID that is not in
        // the map returns 0.
        return materialsRewards.get(itemID, 0);
    }

    /**
     * This fills sample values: 10 each of coins, XP and crystals, the common chest, and 3 of each
     * of three materials. The map is not cleared first, so other entries stay and any of these
     * three keys are overwritten with 3.
     */
    public void mockData() {
        this.coins = 10;
        this.xp = 10;
        this.crystals = 10;
        this.chestID = ComponentIDLibrary.ModelComponents.CHESTCOMMON;
        this.materialsRewards.put(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC, 3);
        this.materialsRewards.put(ComponentIDLibrary.EngineComponents.MATERIALIRONRODEC, 3);
        this.materialsRewards.put(ComponentIDLibrary.EngineComponents.MATERIALCOPPERRODEC, 3);
    }

    @Override
    public void reset() {
        super.reset();

        // The base reset runs first, and then the transient booster payload list is emptied.
        boostersData.clear();
    }
}
