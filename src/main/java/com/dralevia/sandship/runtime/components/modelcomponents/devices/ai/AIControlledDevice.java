/*
 * Holds the configuration and runtime state of a network device that an AI drives: movement,
 * attacks and ammo. Materials waiting in input slots that match an ammo-using attack config become
 * rounds on that config and in a running total, and are then taken out of the slot and freed back
 * to the network's material provider. Callers step movement and attack progress each tick, then
 * call doMove or doAttack, which reset that progress, spend ammo and notify listeners. giveAmmo
 * and takeAmmo keep totalAmmo in step with the per-config counts, and isAtCapacity compares
 * totalAmmo with capacity.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorMethod;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.NotifyMethod;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.AmmunitionMaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.ai.AttackType;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;

public class AIControlledDevice extends NetworkItemModel {

    private static final transient Logger logger = LoggerFactory.getLogger(AIControlledDevice.class);

    @EditorProperty(description = "Movement configuration", name = "Movement Config")
    private MovementConfig movementConfig = new MovementConfig();

    @EditorProperty(description = "Path finding view distance", name = "PathFinding View idstance")
    private float pathFindingViewDistance = 10f;

    @EditorProperty(description = "Attack configurations", name = "Attack Configs")
    private Array<AttackTypeConfig> attackConfigArray = new Array<>();

    @EditorProperty(description = "is Enemy", name = "is Enemy")
    private boolean isEnemy = false;

    /**
     * Running ammo count summed over all attack configs; it rises in giveAmmo, falls by one in
     * takeAmmo and is zeroed by resetProgress and clearAllAndFreeMaterials.
     */
    private transient int totalAmmo = 0;

    /**
     * The NotifyMethod annotation names onAIStateChange, taking an AIState, as the handler for
     * edits made in the editor.
     */
    @EditorProperty(description = "AI state", name = "AIState")
    @NotifyMethod(methodName = "onAIStateChange", params = AIState.class)
    private transient AIState aiState = AIState.IDLE;

    /**
     * Both targets are runtime-only and are set to null by resetProgress and
     * clearAllAndFreeMaterials.
     */
    public transient NetworkItemModel attackTarget;
    public transient NetworkItemModel target;

    /**
     * Runtime path data, emptied by resetProgress.
     */
    public transient IntArray pathTargets = new IntArray();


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
        isEnemy = enemy;
    }


    public int getTotalAmmo() {
        return totalAmmo;
    }

    public AIControlledDevice() {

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

    public IntArray getPathTargets() {
        return pathTargets;
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a default instance with none of this object's settings; callers must follow it
        // with set() to transfer configuration.
        return (T) new AIControlledDevice();
    }

    @Override
    public <T extends Component> T set(T other) {
        // Copies only configuration (movement, enemy flag, view distance, attack configs); runtime
        // state such as totalAmmo, targets and aiState is not transferred.
        super.set(other);
        Component.compatibleModelCheck(other, this);
        AIControlledDevice aiControlledDevice = (AIControlledDevice) other;
        this.movementConfig.set(aiControlledDevice.movementConfig);
        this.isEnemy = aiControlledDevice.isEnemy;
        this.pathFindingViewDistance = aiControlledDevice.pathFindingViewDistance;
        // Clearing first keeps repeated set() calls from stacking duplicate attack configs.
        this.attackConfigArray.clear();

        for(int i = 0; i < aiControlledDevice.attackConfigArray.size; i++) {
            AttackTypeConfig attackTypeConfig = aiControlledDevice.attackConfigArray.get(i);
            // Each config is copied and then filled from its source, so the two devices never
            // share an AttackTypeConfig instance.
            this.attackConfigArray.add(attackTypeConfig.copy().set(attackTypeConfig));
        }

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return super.init();
    }

    @Override
    protected void processInputSlots(TransportNetwork network, float delta) {
        super.processInputSlots(network, delta);

        for(int i = 0; i < getInputSlots().size; i++) {
            TransportSlot slot = getInputSlots().get(i);

            if (slot.isEmpty()) {
                continue;
            }

            EngineComponent<MaterialModel, MaterialView> materialComponent = slot.getMaterialComponent();

            for(int j = 0; j < attackConfigArray.size; j++) {
                AttackTypeConfig config = attackConfigArray.get(j);
                // A material counts as ammo for a config only when that config uses ammo and its
                // required material ID equals the material's component ID.
                if (config.isUsesAmmo() && config.getMaterialRequirementsPerAttack().material.equals(materialComponent.getComponentID())) {

                    if (config.getMaterialRequirementsPerAttack().meetsRequirement(materialComponent)) {
                        // For example, with ammoPerMaterial = 5, consuming one material unit adds
                        // 5 rounds to the config and 5 to totalAmmo.
                        int amount = config.getAmmoPerMaterial();

                        // The damage multiplier is updated only for ammunition materials; any
                        // other matching material leaves the config's earlier multiplier in place.
                        if (materialComponent.getModelComponent() instanceof AmmunitionMaterialModel) {
                            AmmunitionMaterialModel ammoModel = ((AmmunitionMaterialModel) materialComponent.getModelComponent());
                            config.setAmmoMultiplier(ammoModel.damageMultiplier);
                        }

                        this.giveAmmo(config, amount);

                        // The material leaves the slot and the owned list before it is handed back
                        // to the provider, so this device holds no reference to a freed component.
                        slot.setMaterialComponent(null);
                        this.ownedMaterials.remove(materialComponent);

                        MaterialProvider materialProvider = network.getMaterialProvider();
                        materialProvider.free(materialComponent);
                        // Stops at the first matching config in array order, so one material feeds
                        // at most one config.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean isAtCapacity() {
        // Capacity is measured in rounds of ammo, not in stored material units.
        return totalAmmo >= capacity;
    }

    @Override
    public void reset() {
        super.reset();
        this.resetProgress();
        for(int i = 0; i < attackConfigArray.size; i++) {
            AttackTypeConfig attackTypeConfig = attackConfigArray.get(i);
            attackTypeConfig.reset();
        }
        movementConfig.reset();
    }

    /**
     * Clears runtime state (attack and movement progress, targets, path, ammo total) while keeping
     * the configured values.
     */
    public void resetProgress() {
        for(int i = 0; i < attackConfigArray.size; i++) {
            AttackTypeConfig attackTypeConfig = attackConfigArray.get(i);
            attackTypeConfig.resetProgress();
        }
        movementConfig.resetMovementProgress();
        target = null;
        attackTarget = null;
        pathTargets.clear();
        totalAmmo = 0;
    }

    @Override
    public void clearAllAndFreeMaterials(MaterialProvider materialProvider) {
        super.clearAllAndFreeMaterials(materialProvider);
        totalAmmo = 0;

        for(int i = 0; i < attackConfigArray.size; i++) {
            AttackTypeConfig attackTypeConfig = attackConfigArray.get(i);
            attackTypeConfig.resetProgress();
        }
        movementConfig.resetMovementProgress();

        notifyListenersUseAmmo();

        target = null;
        attackTarget = null;
    }


    /**
     * isReady returns true here, so movement always steps unless a subclass overrides isReady.
     */
    public void stepMovement() {
        if (isReady()) {
            movementConfig.stepMovement();
        }
    }

    public boolean shouldMove() {
        return movementConfig.shouldMove();
    }

    public void resetMovementProgress() {
        movementConfig.resetMovementProgress();
    }

    /**
     * Listeners get the velocity and direction first; movement progress then restarts so the next
     * move waits for a new movement cycle.
     */
    public void doMove(float vx,float vy, float dirX, float dirY) {
        notifyListenersMoving(vx, vy, dirX, dirY);
        resetMovementProgress();
    }

    /**
     * Attack progress restarts before ammo is spent; an ammo-using attack costs exactly one round
     * from both the config and the total.
     */
    public void doAttack(AttackTypeConfig attackTypeConfig) {
        attackTypeConfig.resetAttackProgress();
        if (attackTypeConfig.isUsesAmmo()) {
            takeAmmo(attackTypeConfig);
        }
        notifyListenersAttacking(attackTypeConfig.getType());
    }

    public void stepAttack() {
        for(int i = 0; i < attackConfigArray.size; i++) {
            AttackTypeConfig attackTypeConfig = attackConfigArray.get(i);
            attackTypeConfig.stepAttack();
        }
    }

    /**
     * Only SPAWNING sends a notification; every other state is stored without one.
     */
    public void setAIState(AIState aiState) {
        this.aiState = aiState;
        switch (aiState) {
            case SPAWNING:
                notifyListenersSpawning();
                break;
        }
    }

    @EditorMethod
    private void onAIStateChange(AIState aiState) {
        switch (aiState) {
            case SPAWNING:
                notifyListenersSpawning();
                break;
            case MOVING:
                notifyListenersMoving(0, 0, 1, 0);
                break;
            case ATTACKED:
                notifyListenersAttacked(getAiDeviceModel());
                break;
            case IDLE:
                notifyListenersIdle();
                break;
            case ATTACKING:
                notifyListenersAttacking(AttackType.RANGED);
                break;
            case DYING:
                notifyListenersDying();
                break;
            case DEAD:
                notifyListenersDead();
                break;
        }
    }

    @Override
    public boolean canAcceptMaterial(EngineComponent<MaterialModel, MaterialView> component) {
        for(int i = 0; i < attackConfigArray.size; i++) {
            AttackTypeConfig config = attackConfigArray.get(i);
            if (config.isUsesAmmo() && config.getMaterialRequirementsPerAttack().material.equals(component.getComponentID())) {
                if (config.getMaterialRequirementsPerAttack().meetsRequirement(component)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void takeAmmo(AttackTypeConfig config) {
        totalAmmo--;
        config.takeAmmo();
        notifyListenersUseAmmo();
    }

    void giveAmmo(AttackTypeConfig config, int amount) {
        this.totalAmmo += amount;
        config.addAmmo(amount);
        notifyListenersGiveAmmo();
    }

    public boolean isReady() {
        return true;
    }

    /**
     * Does nothing in this class.
     */
    public void stepTick(float delta) {
    }
}
