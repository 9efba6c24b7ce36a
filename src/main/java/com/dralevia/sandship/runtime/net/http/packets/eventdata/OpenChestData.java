/*
 * Accumulates the rewards from opening a chest: coins, crystals, per-material amounts and a
 * magnificent-chest flag, along with the chest's ID. Callers either set totals directly or build
 * them up with the add methods. The nested container groups several such results into one payload.
 */
package com.dralevia.sandship.runtime.net.http.packets.eventdata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;

public class OpenChestData extends EventPacketData{
    private ComponentID chestID;
    private int coins;
    private int crystals;
    private boolean magnificentChest;
    /**
     * Starts empty so addMaterial works without a prior setMaterials call; setMaterials swaps in
     * the caller's map itself.
     */
    private ObjectMap<ComponentID, Integer> materials = new ObjectMap<>();

    public ComponentID getChestID() {
        return this.chestID;
    }

    public void setChestID(ComponentID chestID) {
        this.chestID = chestID;
    }

    public int getCrystals() {
        return this.crystals;
    }

    public void setCrystals(int crystals) {
        this.crystals = crystals;
    }

    public int getCoins() {
        return this.coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public ObjectMap<ComponentID, Integer> getMaterials() {
        return this.materials;
    }

    public void setMaterials(ObjectMap<ComponentID, Integer> materials) {
        this.materials = materials;
    }

    public boolean isMagnificentChest() {
        return this.magnificentChest;
    }

    public void setMagnificentChest(boolean magnificentChest) {
        this.magnificentChest = magnificentChest;
    }

    /**
     * Adds to any amount already recorded, treating a missing key as 0; e.g. 5 stored plus 3 gives
     * 8, and a negative amount lowers the total.
     */
    public void addMaterial(ComponentID componentID, int amount) {
        int prevAmount = this.materials.get(componentID, 0);
        prevAmount += amount;

        this.materials.put(componentID, prevAmount);
    }

    public void addCoins(int coins) {
        this.coins += coins;
    }

    public void addCrystals(int crystals) {
        this.crystals += crystals;
    }

    /**
     * Lists crystals, coins and materials on separate lines; the chest ID and the magnificent flag
     * are left out.
     */
    @Override
    public String toString() {
        return "crystals - " + crystals + "\n" + "coins - " + coins + "\n" + "materials - " + materials;
    }

    /**
     * Holds several OpenChestData results in one payload; the array starts empty and is filled
     * through the getter.
     */
    public static class OpenChestDataContainerData extends EventPacketData{
        private Array<OpenChestData> openChestDataArray = new Array<>();

        public Array<OpenChestData> getOpenChestDataArray() {
            return this.openChestDataArray;
        }
    }
}
