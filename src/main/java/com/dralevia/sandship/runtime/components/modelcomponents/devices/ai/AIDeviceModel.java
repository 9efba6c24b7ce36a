/*
 * Holds an AI-driven device's combat and movement state: it turns matching input materials into
 * ammo per attack configuration, spends ammo on attacks, tracks move and attack targets, and
 * forwards each change to the owning device's listeners. setOwnerDevice must be called before
 * processInputSlots, stepMovement, doMove, doAttack, takeAmmo, giveAmmo, isAtCapacity,
 * onAIStateChange and clearAllWhenStopped, because each of them dereferences the owner. Ammo is
 * counted in two places: a running total here and a count inside each AttackTypeConfig, and
 * takeAmmo and giveAmmo update both. reset detaches the owner, resetProgress wipes runtime
 * progress, and clearAllWhenStopped clears combat state but keeps the path.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorMethod;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.NotifyMethod;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.AmmunitionMaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.ai.AttackType;

public class AIDeviceModel extends ModelComponent {

    @EditorProperty(description = "Movement configuration", name = "Movement Config")
    private MovementConfig movementConfig = new MovementConfig();

    @EditorProperty(description = "Path finding view distance", name = "PathFinding View idstance")
    private float pathFindingViewDistance = 10f;

    @EditorProperty(description = "Attack configurations", name = "Attack Configs")
    private Array<AttackTypeConfig> attackConfigArray = new Array<>();

    @EditorProperty(description = "is Enemy", name = "is Enemy")
    private boolean isEnemy = false;

    /**
     * Ammo given minus ammo taken across all attack configs. isAtCapacity compares it with the
     * owner's capacity, and resetProgress and clearAllWhenStopped set it to zero.
     */
    private transient int totalAmmo = 0;

    @EditorProperty(description = "AI state", name = "AIState")
    @NotifyMethod(methodName = "onAIStateChange", params = AIState.class)
    private transient AIState aiState = AIState.IDLE;

    @EditorProperty(description = "Targets priorities", name = "TargetPriority")
    private TargetPriority targetPriority = new TargetPriority();

    //transient
    public transient NetworkItemModel target;
    public transient NetworkItemModel attackTarget;
    /**
     * Cleared by resetProgress but left as is by clearAllWhenStopped.
     */
    public transient IntArray pathTargets = new IntArray();
    private transient NetworkItemModel ownerDevice;
    private transient boolean isCurrentlyMoving = false;
    private transient boolean isAttacking;
    private transient int damageToDeal;
    private transient AttackTypeConfig attackingConfig;
    /**
     * For each attack config, counts the matching materials consumed since its last ammo grant.
     * processInputSlots turns this count into ammo once it reaches the requirement's amount.
     */
    private transient ObjectIntMap<AttackTypeConfig> workingMaterialToAmmoMap = new ObjectIntMap<>();
    /**
     * Devices queued to take damage. addDeviceToDamage compares by identity, so the same device
     * object is listed only once.
     */
    private transient Array<NetworkItemModel> targetsToDamage = new Array<>();

    public MovementConfig getMovementConfig() {
        return movementConfig;
    }

    public float getPathFindingViewDistance() {
        return pathFindingViewDistance;
    }

    public Array<AttackTypeConfig> getAttackConfigArray() {
        return attackConfigArray;
    }

    public boolean isEnemy() {
        return isEnemy;
    }


    public void setEnemy(boolean enemy) {
        this.isEnemy = enemy;
    }


    public int getTotalAmmo() {

        return totalAmmo;
    }

    public NetworkItemModel getAttackTarget() {
        return attackTarget;
    }

    public void setAttackTarget(NetworkItemModel attackTarget) {
        this.attackTarget = attackTarget;
    }

    public NetworkItemModel getTarget() {
        return target;
    }

    public void setTarget(NetworkItemModel target) {
        this.target = target;
    }

    public TargetPriority getTargetPriority() {
        return targetPriority;
    }

    public IntArray getPathTargets() {
        return pathTargets;
    }

    public void setOwnerDevice(NetworkItemModel ownerDevice) {
        this.ownerDevice = ownerDevice;
    }

    public boolean isCurrentlyMoving() {
        return isCurrentlyMoving;
    }

    public void setCurrentlyMoving(boolean isCurrentlyMoving) {
        this.isCurrentlyMoving = isCurrentlyMoving;
    }

    public boolean isAttacking() {
        return isAttacking;
    }

    public void setAttacking(boolean attacking) {
        this.isAttacking = attacking;
    }

    public int getDamageToDeal() {
        return damageToDeal;
    }

    public void setDamageToDeal(int damageToDeal) {
        this.damageToDeal = damageToDeal;
    }

    public AttackTypeConfig getAttackingConfig() {
        return attackingConfig;
    }

    public void setAttackingConfig(AttackTypeConfig attackingConfig) {
        this.attackingConfig = attackingConfig;
    }

    public ObjectIntMap<AttackTypeConfig> getWorkingMaterialToAmmoMap() {
        return workingMaterialToAmmoMap;
    }

    public Array<NetworkItemModel> getTargetsToDamage() {
        return targetsToDamage;
    }

    /**
     * Returns a blank instance, which callers then fill with set, as set itself does for attack
     * configs.
     */
    @Override
    public <T extends Component> T copy() {
        return (T) new AIDeviceModel();
    }

    /**
     * Copies editor configuration from another AIDeviceModel and leaves runtime fields such as
     * ammo, targets and the owner untouched. compatibleModelCheck runs after super.set and before
     * the cast.
     */
    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);
        AIDeviceModel other = (AIDeviceModel) component;

        movementConfig.set(other.movementConfig);
        isEnemy = other.isEnemy;
        pathFindingViewDistance = other.pathFindingViewDistance;

        // Each attack config is added as copy().set(source) rather than as the source object
        // itself.
        this.attackConfigArray.clear();
        for(int i = 0; i < other.attackConfigArray.size; i++) {
            AttackTypeConfig typeConfig = other.attackConfigArray.get(i);
            this.attackConfigArray.add(typeConfig.copy().set(typeConfig));
        }

        this.targetPriority = other.targetPriority;

        return (T) this;
    }

    public void stepTick(float delta) {

    }

    /**
     * For each non-empty input slot, finds the first ammo-using config whose required material ID
     * matches the slot's material and whose requirement is met. It then empties the slot, removes
     * the material from the owner's owned list and frees it back to the network's material
     * provider. Each consumed material adds one to that config's working count, and reaching the
     * amount grants ammoPerMaterial ammo. Example with amount 3 and ammoPerMaterial 5: counts go
     * 1, 2, 3, then the count drops to 0 and 5 ammo is added. Capacity is not checked here.
     */
    public void processInputSlots(TransportNetwork transportNetwork, float delta) {
        // Consumes materials that match an ammo-using attack config and converts them into ammo
        for(int i = 0; i < ownerDevice.getInputSlots().size; i++) {

            TransportSlot transportSlot = ownerDevice.getInputSlots().get(i);
            if (transportSlot.isEmpty()) continue;

            EngineComponent<MaterialModel, MaterialView> materialComponent = transportSlot.getMaterialComponent();


            for(int j = 0; j < attackConfigArray.size; j++) {
                AttackTypeConfig typeConfig = attackConfigArray.get(j);

                if(typeConfig.isUsesAmmo()) {
                    CompositeMaterialRequirement materialRequirementsPerAttack = typeConfig.getMaterialRequirementsPerAttack();

                    if(materialRequirementsPerAttack.material.equals(materialComponent.getComponentID())) {

                        if(materialRequirementsPerAttack.meetsRequirement(materialComponent)) {
                            transportSlot.setMaterialComponent(null);


                            ownerDevice.getOwnedMaterials().remove(materialComponent);

                            transportNetwork.getMaterialProvider().free(materialComponent);

                            int amountRequired = materialRequirementsPerAttack.getAmount();

                            // For a key not yet in the map, getAndIncrement stores the default 0
                            // plus 1, so the first material gives a count of 1.
                            workingMaterialToAmmoMap.getAndIncrement(typeConfig, 0, 1);

                            int amountAdded = workingMaterialToAmmoMap.get(typeConfig, 0);

                            if(amountAdded >= amountRequired) {
                                workingMaterialToAmmoMap.getAndIncrement(typeConfig, amountAdded, -amountRequired);

                                // In debug builds, a negative count after the subtraction throws
                                // instead of going on.
                                if(SANDSHIP_BUILD.isDebugMode()) {
                                    if(workingMaterialToAmmoMap.get(typeConfig, 0) < 0) {
                                        throw new GdxRuntimeException("Invalid state");
                                    }
                                }

                                int newAmmoToAdd = typeConfig.getAmmoPerMaterial();

                                // When the consumed material's model is ammunition, its damage
                                // multiplier is stored on the config; otherwise the config keeps
                                // whatever multiplier it had.
                                if(materialComponent.getModelComponent() instanceof AmmunitionMaterialModel) {
                                    AmmunitionMaterialModel materialModel = (AmmunitionMaterialModel) materialComponent.getModelComponent();
                                    typeConfig.setAmmoMultiplier(materialModel.damageMultiplier);
                                }

                                giveAmmo(typeConfig, newAmmoToAdd);
                            }
                            // Stops scanning configs once the material is consumed, so it is
                            // credited only to the first matching config in array order.
                            break;
                        }
                    }
                }


            }
        }
    }

    /**
     * Checks the running total against the owner's capacity; neither processInputSlots nor
     * giveAmmo consults it.
     */
    public boolean isAtCapacity() {
        return totalAmmo >= ownerDevice.getCapacity();
    }

    /**
     * Resets the owner's progress, drops the owner link, fully resets every attack config and the
     * movement config, and clears combat fields. This method itself does not clear target,
     * attackTarget, pathTargets or totalAmmo.
     */
    @Override
    public void reset() {
        super.reset();

        if(ownerDevice != null) {
            // Must run before the owner is set to null, since the owner can't be reached
            // afterwards.
            ownerDevice.resetProgress();
            ownerDevice = null;
        }

        for(int i = 0; i < attackConfigArray.size; i++) {
            attackConfigArray.get(i).reset();
        }

        movementConfig.reset();

        targetsToDamage.clear();

        isAttacking = false;
        damageToDeal = 0;
        attackingConfig = null;
        workingMaterialToAmmoMap.clear();
    }


    /**
     * Clears all runtime progress, including targets, path and ammo, without notifying listeners
     * and without touching the owner link or editor configuration.
     */
    public void resetProgress() {
        for(int i = 0; i < attackConfigArray.size; i++) {
            attackConfigArray.get(i).resetProgress();
        }

        movementConfig.resetMovementProgress();

        target = null;
        attackTarget = null;
        pathTargets.clear();
        totalAmmo = 0;

        targetsToDamage.clear();

        isAttacking = false;
        damageToDeal = 0;
        attackingConfig = null;
        workingMaterialToAmmoMap.clear();
    }

    /**
     * Works like resetProgress but keeps pathTargets. After zeroing ammo it tells listeners that
     * ammo was used, so they observe a total of 0; this call needs a non-null owner.
     */
    public void clearAllWhenStopped() {
        totalAmmo = 0;
        for(int i = 0; i < attackConfigArray.size; i++) {
            attackConfigArray.get(i).resetProgress();
        }

        movementConfig.resetMovementProgress();

        ownerDevice.notifyListenersUseAmmo();


        target = null;
        attackTarget = null;

        targetsToDamage.clear();

        isAttacking = false;
        damageToDeal = 0;
        attackingConfig = null;
        workingMaterialToAmmoMap.clear();
    }

    /**
     * contains with true compares references, so calling this again with the same object adds
     * nothing.
     */
    public void addDeviceToDamage(NetworkItemModel device) {
        if(!getTargetsToDamage().contains(device, true)) {
            getTargetsToDamage().add(device);
        }
    }

    /**
     * The movement timer advances only while the owner reports it is ready.
     */
    public void stepMovement() {
        if(ownerDevice.isReady()) {
            movementConfig.stepMovement();
        }
    }

    /**
     * Returns true only when the movement config allows a move and there is no live attack target,
     * so a unit whose attack target is still alive stays where it is.
     */
    public boolean shouldMove() {
        if(movementConfig.shouldMove()) {
            if(attackTarget == null || attackTarget.isDead()) {
                return true;
            }
        }
        return false;
    }

    public void resetMovementProgress() {
        movementConfig.resetMovementProgress();
    }

    /**
     * Reports the displacement and its normalized direction to listeners, then restarts movement
     * progress.
     */
    public void doMove(float dx, float dy, float normalizedX, float normalizedY) {
        ownerDevice.notifyListenersMoving(dx, dy, normalizedX, normalizedY);
        resetMovementProgress();
    }

    /**
     * Ammo-using configs spend one ammo before listeners are told of the attack; other configs
     * attack without touching ammo.
     */
    public void doAttack(AttackTypeConfig attackConfig) {

        if(attackConfig.isUsesAmmo()) {
            takeAmmo(attackConfig);
        }

        ownerDevice.notifyListenersAttacking(attackConfig.getType());
    }

    /**
     * Advances attack progress on every config on each call, whether or not the unit is attacking.
     */
    public void stepAttack() {
        for(int i = 0; i < attackConfigArray.size; i++) {
            attackConfigArray.get(i).stepAttack();
        }
    }

    /**
     * Only SPAWNING notifies listeners here; every other state is stored without a notification.
     */
    public void setAIState(AIState aiState) {
        this.aiState = aiState;

        if(aiState == AIState.SPAWNING) {
            ownerDevice.notifyListenersSpawning();
        }
    }

    /**
     * Runs when aiState is edited and replays the listener call that matches the new state. MOVING
     * sends zero displacement facing +X, and ATTACKING always reports a ranged attack.
     */
    @EditorMethod
    private void onAIStateChange(AIState newState) {
        switch (newState) {
            case DEAD:
                ownerDevice.notifyListenersDead();
                break;
            case DYING:
                ownerDevice.notifyListenersDying();
                break;
            case IDLE:
                ownerDevice.notifyListenersIdle();
                break;
            case MOVING:
                ownerDevice.notifyListenersMoving(0,0,1,0);
                break;
            case ATTACKED:
                ownerDevice.notifyListenersAttacked(this);
                break;
            case ATTACKING:
                ownerDevice.notifyListenersAttacking(AttackType.RANGED);
                break;
            case SPAWNING:
                ownerDevice.notifyListenersSpawning();
                break;
        }

    }

    /**
     * Uses the same match test as processInputSlots but consumes nothing and ignores capacity.
     * Returns true at the first ammo-using config whose material ID matches and whose requirement
     * is met, and false when no config matches.
     */
    public boolean canAcceptMaterial(EngineComponent<MaterialModel, MaterialView> materialComponent) {
        for(int j = 0; j < attackConfigArray.size; j++) {
            AttackTypeConfig typeConfig = attackConfigArray.get(j);

            if(typeConfig.isUsesAmmo()) {
                CompositeMaterialRequirement materialRequirementsPerAttack = typeConfig.getMaterialRequirementsPerAttack();

                if(materialRequirementsPerAttack.material.equals(materialComponent.getComponentID())) {
                    if(materialRequirementsPerAttack.meetsRequirement(materialComponent)) {
                        return true;
                    }
                }
            }

        }

        return false;
    }

    public void takeAmmo(AttackTypeConfig attackConfig) {
        totalAmmo--;

        attackConfig.takeAmmo();

        ownerDevice.notifyListenersUseAmmo();
    }

    /**
     * Called from processInputSlots; adds the amount to both the total and the config, then
     * notifies listeners.
     */
    void giveAmmo(AttackTypeConfig attackConfig, int amount) {
        totalAmmo += amount;

        attackConfig.addAmmo(amount);

        ownerDevice.notifyListenersGiveAmmo();
    }

    /**
     * Nothing to set up here; the owner is attached separately through setOwnerDevice.
     */
    @Override
    public <T extends Component> T init() {
        return (T) this;
    }
}
