/*
 * Keeps pooled status effects in two places: on grid tiles, keyed by a packed x + y * tnWidth
 * index, and on individual devices. The tile attach puts a pooled copy of a template effect on the
 * tile, at most one per effect type. It then passes the template on to whatever mob or node stands
 * there. The device attach copies the effect onto the device unless it is already applied or the
 * inflicter and the target share the same enemy flag. tick advances every effect, returns finished
 * ones to their type's pool, applies damage-over-time hits and re-applies tile effects to enemy
 * devices standing on them. On clients each attach and detach fires a tile or device event; on the
 * server none are fired.
 */
package com.dralevia.sandship.runtime.transport.ai;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.AcidEffect;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.AttackSource;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.DOTEffect;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.DistractionEffect;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.FireEffect;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.FreezeEffect;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffect;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffectType;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.events.statuseffects.StatusEffectDeviceEvent;
import com.dralevia.sandship.runtime.events.statuseffects.StatusEffectTileEvent;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.interfaces.IStatusEffectController;

import java.util.Iterator;

public class StatusEffectController implements IStatusEffectController {

    /**
     * Tile effects keyed by packed x + y * tnWidth. A tile's array is created on first use and
     * stays in the map after it empties, so getEffectsOfTile reuses it.
     */
    private IntMap<Array<StatusEffect>> statusEffectsByTiles = new IntMap<>();

    /**
     * Scratch map for resize. It is filled with re-keyed entries and cleared once they are copied
     * back.
     */
    private IntMap<Array<StatusEffect>> tempMap = new IntMap<>();

    /**
     * Per tick, maps a tile key to one finished effect. IntMap.put keeps only the last one per
     * tile, which is enough because the removal pass rescans the whole tile array for finished
     * effects.
     */
    private IntMap<StatusEffect> tempEffectsToRemove = new IntMap<>();

    /**
     * Same role as tempEffectsToRemove, but for device effects: one entry per device with at least
     * one finished effect.
     */
    private ObjectMap<NetworkItemModel, StatusEffect> tempEffectsToRemoveFromDevice = new ObjectMap<>();

    /**
     * Pooled effect copies per device, created lazily by getEffectsOfDevice; these are the copies
     * freed on detach.
     */
    private ObjectMap<NetworkItemModel, Array<StatusEffect>> statusEffectsByDevice = new ObjectMap<>();

    /**
     * Scratch position reused by detachByPackedIndex so no position is allocated per detach.
     */
    private Position tempPosition = new Position();

    /**
     * Only the four types registered in registerPoolMapper have a pool; get returns null for any
     * other type.
     */
    private ObjectMap<StatusEffectType, EffectsPool<? extends StatusEffect>> effectsPoolMap = new ObjectMap<>();
    private TransportNetwork transportNetwork;
    /**
     * Width the current tile keys were packed with. It must change only together with re-keying,
     * as resize does, or every key decodes to the wrong x and y.
     */
    private int tnWidth;

    /**
     * Pools the AttackSource owned by each pooled effect copy; it is freed together with its
     * effect in freeStatusEffect.
     */
    private AttackSourcePool attackSourcePool = new AttackSourcePool();

    public StatusEffectController(TransportNetwork transportNetwork) {
        this.transportNetwork = transportNetwork;
        // Width is read once here; later width changes are picked up only through resize.
        this.tnWidth = transportNetwork.getTnWidth();

        registerPoolMapper();

    }

    private void registerPoolMapper() {
        effectsPoolMap.put(StatusEffectType.FREEZE, new EffectsPool<>(FreezeEffect.class));
        effectsPoolMap.put(StatusEffectType.DISTRACTION, new EffectsPool<>(DistractionEffect.class));
        effectsPoolMap.put(StatusEffectType.FIRE_DOT, new EffectsPool<>(FireEffect.class));
        effectsPoolMap.put(StatusEffectType.ACID_DOT, new EffectsPool<>(AcidEffect.class));
    }

    /**
     * Re-keys every tile entry after the network changes size: each key is decoded with the old
     * tnWidth, shifted by direction, then packed with the new width. For old width 10, key 23
     * decodes to (3, 2); with direction (1, 0) and new width 12 it becomes 4 + 2 * 12 = 28. Device
     * effects are not keyed by position and stay as they are.
     */
    @Override
    public void resize(Vector2 direction) {
        // we need to move the old map to new indexes

        for (IntMap.Entry<Array<StatusEffect>> statusEffectsByTile : statusEffectsByTiles) {
            int x = getXFromPackedInt(statusEffectsByTile.key, tnWidth);
            int y = getYFromPackedInt(statusEffectsByTile.key, tnWidth);

            x += (int)direction.x;
            y += (int)direction.y;

            // now returns packed int for the new tnWidth
            int packedIntForXY = getPackedIntForXY(x, y, transportNetwork.getTnWidth());
            tempMap.put(packedIntForXY, statusEffectsByTile.value);
        }


        // Entries are collected in tempMap first so no key is written into the map while it is
        // being iterated.
        statusEffectsByTiles.clear();
        statusEffectsByTiles.putAll(tempMap);
        tempMap.clear();


        // Updated only after the loop, since the decoding above needs the old width.
        tnWidth = transportNetwork.getTnWidth();

    }

    @Override
    public void tick() {
        // Cleared first so tile keys from the previous tick are not revisited.
        tempEffectsToRemove.clear();

        for (IntMap.Entry<Array<StatusEffect>> statusEffectsByTile : statusEffectsByTiles) {
            int key = statusEffectsByTile.key;

            Array<StatusEffect> effects = statusEffectsByTile.value;
            for (StatusEffect effect : effects) {
                effect.tick();
                if (effect.finished()) {
                    tempEffectsToRemove.put(key, effect);
                }
            }
        }

        // Separate pass so detachByPackedIndex, which removes from the tile array, never runs
        // while that array is being iterated above.
        for (IntMap.Entry<StatusEffect> statusEffectEntry : tempEffectsToRemove) {
            int key = statusEffectEntry.key;
            Array<StatusEffect> effectsOfTile = statusEffectsByTiles.get(key);

            // Walks backwards because each detach removes the element at i, which leaves the lower
            // indexes still to be visited unchanged.
            for (int i = effectsOfTile.size - 1; i >= 0; i--) {
                StatusEffect value = effectsOfTile.get(i);
                if (value.finished()) {
                    detachByPackedIndex(key, value);
                }
            }
        }

        tempEffectsToRemoveFromDevice.clear();

        ObjectMap.Entries<NetworkItemModel, Array<StatusEffect>> mobEffectsEntries = statusEffectsByDevice.iterator();
        while (mobEffectsEntries.hasNext()) {
            ObjectMap.Entry<NetworkItemModel, Array<StatusEffect>> next = mobEffectsEntries.next();
            NetworkItemModel key = next.key;
            Array<StatusEffect> effects = next.value;

            // Each effect ticks first. A DOT effect deals damage whenever doDamage reports a hit
            // is due and then restarts its attack progress, even on the tick it finishes, since
            // removal happens in the later pass.
            for (int i = 0; i < effects.size; i++) {
                StatusEffect statusEffect = effects.get(i);
                statusEffect.tick();

                if (statusEffect.finished()) {
                    tempEffectsToRemoveFromDevice.put(key, statusEffect);
                }

                if(statusEffect instanceof DOTEffect) {
                    DOTEffect statuseffect = ((DOTEffect) statusEffect);
                    if(statuseffect.doDamage()) {
                        transportNetwork.getDeviceDamage().damageDeviceByDeBuff(transportNetwork, key, statusEffect, statuseffect.getDamage());
                        statuseffect.resetAttackProgress();
                    }
                }
            }

        }

        // Removal runs after the loop so the device arrays are not changed while being walked.
        // Going backwards keeps indexes valid as detachFromDevice removes entries.
        Iterator<ObjectMap.Entry<NetworkItemModel, StatusEffect>> iterator = tempEffectsToRemoveFromDevice.iterator();
        while (iterator.hasNext()) {
            ObjectMap.Entry<NetworkItemModel, StatusEffect> next = iterator.next();
            NetworkItemModel key = next.key;
            Array<StatusEffect> effects = statusEffectsByDevice.get(key);

            for (int i = effects.size - 1; i >= 0; i--) {
                StatusEffect value = effects.get(i);
                if (value.finished()) {
                    detachFromDevice(value, key);
                }
            }
        }

        // Check available nodes and see if anyone is on an effect

        Array<TransportNode> activeAIControlledDevices = (Array) transportNetwork.getActiveAIControlledDevices();
        for (TransportNode activeAIControlledDevice : activeAIControlledDevices) {
            NetworkItemModel networkComponent = activeAIControlledDevice.getNetworkComponent();

            // Only devices flagged as enemies pick up tile effects here.
            if (!networkComponent.getAiDeviceModel().isEnemy()) continue;

            Position position = networkComponent.getPosition();

            // The position is truncated to a whole tile before packing, so a device at (3.7, 2.2)
            // is checked against tile (3, 2).
            int packedIntForXY = getPackedIntForXY((int) position.getX(), (int) position.getY(), tnWidth);

            if (statusEffectsByTiles.containsKey(packedIntForXY)) {
                Array<StatusEffect> statuseffects = statusEffectsByTiles.get(packedIntForXY);

                for (StatusEffect statuseffect : statuseffects) {
                    // Uses the tile's pooled copy as the template and its attack source position
                    // as the source. Repeated attaches on every tick are stopped only by the early
                    // returns in the device attach.
                    attachToNetworkComponent(statuseffect, position, statuseffect.getAttackSource().getTilePosition());
                }

            }

        }
    }

    /**
     * Packs a tile into one int, row by row: x = 3, y = 2 with width 10 gives 23. Decoding
     * recovers x and y only while 0 <= x < tnWidth and y >= 0.
     */
    private static int getPackedIntForXY(int x, int y, int tnWidth) {
        // relies on tnWidth !
        return x + y * tnWidth;
    }



    /**
     * The caller's effect serves only as a template; the tile gets a pooled copy. The tile skips
     * the copy when it already holds an effect of the same type or the effect is device-only. The
     * template is still offered afterwards to the mob or node on that tile.
     */
    @Override
    public void attach(StatusEffect effect, Position position, Position source) {
        // a tile can hold only one effect of each type


        Array<StatusEffect> effectsOfTile = getEffectsOfTile(getPackedIntForXY((int) position.getX(), (int) position.getY(), tnWidth));

        boolean cannApplyOnTile = true;
        for (int i = 0; i < effectsOfTile.size; i++) {
            StatusEffect statusEffect = effectsOfTile.get(i);

            if(statusEffect.getEffectType().equals(effect.getEffectType())) {
                cannApplyOnTile = false;
            }
        }

        if (cannApplyOnTile && !effect.isDeviceOnly()) {
            StatusEffect freeEffectObject = obtainFreeEffect(effect);
            AttackSource attackSource = obtainFreeAttackSource(source);
            freeEffectObject.setAttackSource(attackSource);
            // Marks the copy as tile-owned; detachByPackedIndex refuses to detach an effect
            // without this flag.
            freeEffectObject.setAttachedToTile(true);
            effectsOfTile.add(freeEffectObject);

            if (!SandshipRuntime.isServer) {
                StatusEffectTileEvent statusEffectTileEvent = SandshipRuntime.Events.obtainFreeEvent(StatusEffectTileEvent.class);
                statusEffectTileEvent.set(freeEffectObject, (int) position.getX(), (int) position.getY(), true);
                SandshipRuntime.Events.fireEvent(statusEffectTileEvent);
            }
        }

        attachToNetworkComponent(effect, position, source);
    }

    /**
     * Gives the device a pooled copy. Effects already applied are ignored. When a node at the
     * source holds a device whose enemy flag equals the target's, the fresh attack source goes
     * back to its pool and nothing is attached.
     */
    @Override
    public void attach(StatusEffect effect, NetworkItemModel networkItem, Position source) {
        if (networkItem.isStatusEffectApplied(effect)) {
            return;
        }

        // inject effect to the mob
        AttackSource attackSource = obtainFreeAttackSource(source);

        // check to make sure inflicter is not an ally device (turret) for allied mobs

        NetworkItemModel inflicterDevice = attackSource.getInflicterDevice();
        if(inflicterDevice != null) {
            if(inflicterDevice.getAiDeviceModel().isEnemy() == networkItem.getAiDeviceModel().isEnemy()) {
                freeAttackSource(attackSource);
                return;
            }
        }

        Array<StatusEffect> effects = getEffectsOfDevice(networkItem);

        StatusEffect freeEffectObject = obtainFreeEffect(effect);
        effects.add(freeEffectObject);

        networkItem.attachEffect(freeEffectObject);

        // set attack source

        freeEffectObject.setAttackSource(attackSource);

        // if this is a freeze affect, set networkitem to slow

        if (freeEffectObject.getEffectType() == StatusEffectType.FREEZE) {
            FreezeEffect freezeEffect = (FreezeEffect) freeEffectObject;
            float speedDivider = freezeEffect.getSpeedDivider();
            networkItem.multiplyMovementSpeed(1f / speedDivider);
        }

        // notify listeners about the attached effect

        if (!SandshipRuntime.isServer) {
            StatusEffectDeviceEvent statusEffectDeviceEvent = SandshipRuntime.Events.obtainFreeEvent(StatusEffectDeviceEvent.class);
            statusEffectDeviceEvent.set(freeEffectObject, networkItem, true);
            SandshipRuntime.Events.fireEvent(statusEffectDeviceEvent);
        }
    }

    /**
     * Public entry that truncates the position to whole tile coordinates.
     */
    public void attachToNetworkComponent(StatusEffect effect, Position p, Position source) {
        attachToNetworkComponent(effect, (int) p.getX(), (int) p.getY(), source);
    }

    /**
     * A mob on the tile takes precedence; the node is tried only when there is no mob, so at most
     * one device receives the effect.
     */
    private void attachToNetworkComponent(StatusEffect effect, int x, int y, Position source) {
        // also check for Mob at x,y;

        NetworkItemModel mobAt = transportNetwork.getMobAt(x, y);
        if (mobAt != null) {
            attach(effect, mobAt, source);
            return;
        }

        TransportNode<NetworkItemModel> nodeAt = transportNetwork.getNodeAt(x, y);
        if (nodeAt != null) {
            attach(effect, nodeAt.getNetworkComponent(), source);
        }
    }

    @Override
    public void detach(StatusEffect effect, NetworkItemModel networkItem) {


        detachFromDevice(effect, networkItem);
    }

    private void detachByPackedIndex(int key, StatusEffect effect) {
        detachByPackedIndex(key, effect, true);
    }

    /**
     * A netsync of false suppresses the client event; the only caller shown passes true.
     */
    private void detachByPackedIndex(int key, StatusEffect effect, boolean netsync) {
        int x = getXFromPackedInt(key, tnWidth);
        int y = getYFromPackedInt(key, tnWidth);

        tempPosition.set(x, y);

        // Throws before any event or removal, so a failed call leaves the tile unchanged.
        if (!effect.isAttachedToTile()) {
            throw new GdxRuntimeException("Trying to detach from position when its not there");
        }

        if (!SandshipRuntime.isServer && netsync) {
            StatusEffectTileEvent statusEffectTileEvent = SandshipRuntime.Events.obtainFreeEvent(StatusEffectTileEvent.class);
            statusEffectTileEvent.set(effect, (int) tempPosition.getX(), (int) tempPosition.getY(), false);
            SandshipRuntime.Events.fireEvent(statusEffectTileEvent);
        }

        Array<StatusEffect> effectsOfTile = statusEffectsByTiles.get(key);

        // Removes by identity, then returns the copy and its attack source to their pools.
        effectsOfTile.removeValue(effect, true);
        freeStatusEffect(effect);

    }

    @Override
    public void detachAll(NetworkItemModel networkItem) {
        // A device that was never given an effect has no array here and is skipped.
        Array<StatusEffect> statusEffects = statusEffectsByDevice.get(networkItem);
        if(statusEffects == null) return;
        // detaching removes the effect from this array, so walk it backwards
        for (int i = statusEffects.size - 1; i >= 0; i--) {
            StatusEffect next = statusEffects.get(i);
            detachFromDevice(next, networkItem, true);
        }
    }

    private void detachFromDevice(StatusEffect effect, NetworkItemModel networkItem) {
        detachFromDevice(effect, networkItem, true);
    }

    /**
     * Undoes a device attach in reverse order: it tells the device, drops the copy from its list,
     * restores speed for freeze, fires the removal event, then pools the copy. The device must
     * already have an array in statusEffectsByDevice, which exists only after an earlier attach.
     */
    private void detachFromDevice(StatusEffect effect, NetworkItemModel networkItem, boolean netSync) {

        networkItem.detachEffect(effect);

        Array<StatusEffect> effects = statusEffectsByDevice.get(networkItem);
        effects.removeValue(effect, true);

        if (effect.getEffectType() == StatusEffectType.FREEZE) {
            FreezeEffect freezeEffect = (FreezeEffect) effect;
            float speedDivider = freezeEffect.getSpeedDivider();
            networkItem.multiplyMovementSpeed(speedDivider);
        }

        if (!SandshipRuntime.isServer && netSync) {
            StatusEffectDeviceEvent statusEffectDeviceEvent = SandshipRuntime.Events.obtainFreeEvent(StatusEffectDeviceEvent.class);
            statusEffectDeviceEvent.set(effect, networkItem, false);
            SandshipRuntime.Events.fireEvent(statusEffectDeviceEvent);
        }

        freeStatusEffect(effect);

    }

    private static int getXFromPackedInt(int key, int tnWidth) {
        // x is the remainder: 23 % 10 = 3.
        int x = key % tnWidth;
        return x;
    }

    private static int getYFromPackedInt(int key, int tnWidth) {
        int x = getXFromPackedInt(key, tnWidth);
        // (23 - 3) / 10 = 2; subtracting x first makes the division exact.
        int y = (key - x) / tnWidth;
        return y;
    }

    /**
     * Creates the device's array on first request.
     */
    private Array<StatusEffect> getEffectsOfDevice(NetworkItemModel networkItem) {
        if (!statusEffectsByDevice.containsKey(networkItem)) {
            statusEffectsByDevice.put(networkItem, new Array<>());
        }

        return statusEffectsByDevice.get(networkItem);
    }

    private Array<StatusEffect> getEffectsOfTile(int packedXY) {

        if (!statusEffectsByTiles.containsKey(packedXY)) {
            statusEffectsByTiles.put(packedXY, new Array<>());
        }

        return statusEffectsByTiles.get(packedXY);
    }

    /**
     * Pools every tile and device copy and empties both maps, without firing events or calling
     * back into the devices.
     */
    @Override
    public void reset() {
        for (IntMap.Entry<Array<StatusEffect>> statusEffectsByTile : statusEffectsByTiles) {

            for (StatusEffect statusEffect : statusEffectsByTile.value) {
                freeStatusEffect(statusEffect);
            }
        }

        statusEffectsByTiles.clear();

        for (ObjectMap.Entry<NetworkItemModel, Array<StatusEffect>> statusEffectsByDevice : statusEffectsByDevice) {
            for (StatusEffect statusEffect : statusEffectsByDevice.value) {
                freeStatusEffect(statusEffect);
            }
        }

        statusEffectsByDevice.clear();
    }

    /**
     * Only copies from obtainFreeEffect have the reference flag cleared, so passing a template
     * throws here. The attack source goes back to its pool first, then the effect, which is reset
     * afterwards.
     */
    private void freeStatusEffect(StatusEffect effect) {
        if (effect.isReferenceObject()) {
            throw new GdxRuntimeException("Trying to free a reference object or freeing twice");
        }

        // free attack source;
        freeAttackSource(effect.getAttackSource());

        ((EffectsPool<StatusEffect>) effectsPoolMap.get(effect.getEffectType())).free(effect);

        effect.reset();
    }

    /**
     * Takes a pooled object of the template's type, copies the template into it through set, and
     * clears the reference flag so freeStatusEffect will later accept it.
     */
    private StatusEffect obtainFreeEffect(StatusEffect effect) {

        StatusEffect object = effectsPoolMap.get(effect.getEffectType()).obtain();
        object.set(effect);
        object.setReferenceObject(false);


        return object;
    }

    private void freeAttackSource(AttackSource attackSource) {
        attackSourcePool.free(attackSource);
    }

    /**
     * Copies the source position into the pooled source. The inflicter device is set only when a
     * node sits at that position.
     */
    private AttackSource obtainFreeAttackSource(Position source) {
        AttackSource attackSource = attackSourcePool.obtain();
        Position tilePosition = attackSource.getTilePosition();
        tilePosition.setFrom(source);


        TransportNode<NetworkItemModel> nodeAt = transportNetwork.getNodeAt(source);

        if(nodeAt != null) {
            NetworkItemModel networkComponent = nodeAt.getNetworkComponent();
            attackSource.setInflicterDevice(networkComponent);
        }

        return attackSource;
    }

    /**
     * One pool per effect class. Instances are created by libGDX reflection, and any
     * ReflectionException is rethrown unchecked.
     */
    private static class EffectsPool<T extends StatusEffect> extends PoolWithBookkeeping<T> {

        Class<T> clazz;

        EffectsPool(Class<T> cls) {
            super(cls.getSimpleName());
            this.clazz = cls;
        }

        @Override
        protected T newObject() {
            try {
                return ClassReflection.newInstance(clazz);
            } catch (ReflectionException e) {
                throw new GdxRuntimeException(e);
            }
        }
    }

    /**
     * Pool of AttackSource objects built with the no-argument constructor.
     */
    private static class AttackSourcePool extends PoolWithBookkeeping<AttackSource> {

        AttackSourcePool() {
            super("AttackSource");
        }

        @Override
        protected AttackSource newObject() {
            return new AttackSource();
        }
    }

}
