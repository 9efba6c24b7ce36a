/*
 * Base class for pooled agents that move in a 3D vector space through gdx-ai steering. A bot has
 * one current task and a queue of waiting tasks. Each way of making a task current ends in
 * onSetCurrentTask, which picks one of the four steering behaviors built in the constructor, using
 * the task's behavior class as the key. Each update runs that behavior into a reused
 * SteeringAcceleration and integrates position, velocity and orientation from it. The render track
 * is counted separately, in updateRender.
 */
package com.dralevia.sandship.runtime.bots;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.steer.behaviors.Arrive;
import com.badlogic.gdx.ai.steer.behaviors.ReachOrientation;
import com.badlogic.gdx.ai.steer.behaviors.Wander;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Queue;
import com.dralevia.sandship.runtime.bots.steering.LookAndMove;

public abstract class Bot implements Pool.Poolable, Steerable<Vector3> {

    private float lightOpacity = 0f;

    public SteeringAcceleration<Vector3> getSteeringOutput() {
        return steeringOutput;
    }

    public float getLightOpacity() {
        return lightOpacity;
    }

    public void setLightOpacity (float lightOpacity) {
        this.lightOpacity = lightOpacity;
    }

    private boolean inspecting = false;

    public boolean isInspecting() {
        return inspecting;
    }

    public void setInspecting(boolean inspecting) {
        this.inspecting = inspecting;
    }

    public float getRenderTrack() {
        return renderTrack;
    }

    private float renderTrack;
    /**
     * Set once at construction to a random value from 0 to 100. reset() does not touch it or
     * renderTrack, so a pooled bot keeps both when it is reused.
     */
    private float renderTrackOffset = MathUtils.random(100f);

    public float getRenderTrackOffset() {
        return renderTrackOffset;
    }

    /**
     * Tasks waiting behind currentTask; addTask only appends here while a current task exists.
     */
    private Queue<BotTask> currentBotTasks = new Queue<>();
    protected BotTask currentTask;
    protected BotState currentState;
    private boolean tagged;

    private float maxAngularSpeed = 10f;
    private float maxLinearSpeed = 10f;
    private float maxLinearAcceleration = 30f;
    private float maxAngularAcceleration = 100f;
    /**
     * Scratch output that the active behavior writes into on every update; applySteering then
     * reads it.
     */
    private final SteeringAcceleration<Vector3> steeringOutput = new SteeringAcceleration<>(new Vector3());

    /**
     * One behavior instance per class for this bot, filled by the constructor and keyed by the
     * same class that tasks report from getSteeringBehaviorClass.
     */
    private ObjectMap<Class<? extends SteeringBehavior>, SteeringBehavior<Vector3>> steeringBehaviors = new ObjectMap<>();

    private SteeringBehavior<Vector3> currentSteeringBehavior;
    final Vector3 position = new Vector3();
    float orientation;
    float angularVelocity;
    Vector3 linearVelocity = new Vector3();
    /**
     * When true, orientation is integrated from angular velocity; when false, it follows the
     * direction of linear velocity.
     */
    boolean independentFacing = true;

    public Bot () {
        // Wander is built with facing enabled, so it also produces angular output.
        Wander<Vector3> wander = new Wander<>(this)
                .setFaceEnabled(true)
                ;
        registerBehavior(Wander.class, wander);
        registerBehavior(Arrive.class, new Arrive<>(this));
        registerBehavior(ReachOrientation.class, new ReachOrientation<>(this));
        registerBehavior(LookAndMove.class, new LookAndMove<>(this));
    }

    protected void overrideProperties() {}

    public Queue<BotTask> getCurrentBotTasks() {
        return currentBotTasks;
    }

    public BotTask getCurrentTask() {
        return currentTask;
    }

    public BotState getCurrentState() {
        return currentState;
    }

    public void setCurrentState(BotState currentState) {
        this.currentState = currentState;
    }

    private <U extends SteeringBehavior<Vector3>> void registerBehavior (Class<U> steeringBehaviorClass, U steeringBehavior) {
        steeringBehaviors.put(steeringBehaviorClass, steeringBehavior);
    }

    /**
     * An idle bot takes the task at once and assigns it; a busy bot queues it. Example: addTask(A)
     * then addTask(B) on an idle bot leaves A current and the queue holding [B].
     */
    public void addTask (BotTask nextTask) {
        if (currentTask == null) {
            currentTask = nextTask;
            onSetCurrentTask();
        } else {
            currentBotTasks.addLast(nextTask);
        }
    }

    void onSetCurrentTask() {
        // Tween tasks and a null task clear the behavior, so update applies no steering.
        // onTaskAssign is not called for them.
        if (currentTask == null || currentTask instanceof BotTaskTween) {
            currentSteeringBehavior = null;
            return;
        }
        currentTask.onTaskAssign(this);

        // A class that was never registered yields null here, and update then skips steering.
        currentSteeringBehavior = steeringBehaviors.get(currentTask.getSteeringBehaviorClass());
    }

    public void updateRender(float deltaRender) {
        // Advances independently of update, so render timing does not depend on steering.
        renderTrack += deltaRender;
    }

    public void update (float deltaTime) {
        BotTask currentTask = getCurrentTask();
        // Tween-driven bots are moved elsewhere, so both steering and integration are skipped.
        if (currentTask instanceof BotTaskTween) {
            return;
        }

        if (currentSteeringBehavior != null) {

            // The behavior fills steeringOutput in place, and applySteering reads it straight
            // away.
            currentSteeringBehavior.calculateSteering(getSteeringOutput());


            // Apply steering acceleration to move this agent
            applySteering(deltaTime);
        }

    }

    private void applySteering (float delta) {

        // Position moves with the velocity from before this frame's acceleration. Example:
        // velocity (1,0,0), acceleration (10,0,0) and delta 0.1 move position by (0.1,0,0), then
        // velocity becomes (2,0,0), well under the cap of 10.
        position.mulAdd(linearVelocity, delta);

        // limit() caps the length of the velocity at the maximum linear speed. Angular velocity is
        // not capped here.
        linearVelocity.mulAdd(steeringOutput.linear, delta).limit(this.getMaxLinearSpeed());

        if (independentFacing) {
            orientation += angularVelocity * delta;
            angularVelocity += steeringOutput.angular * delta;
        } else {
            // Angular velocity is worked back from the change in orientation over this frame, so
            // readers still see a rate of turn.
            float newOrientation = calculateOrientationFromLinearVelocity(this);
            if (newOrientation != orientation) {
                angularVelocity = (newOrientation - orientation) / delta;
                orientation = newOrientation;
            }
        }

    }

    private float calculateOrientationFromLinearVelocity (Steerable<Vector3> bot) {
        // If we haven't got any velocity, then we can do nothing.
        if (bot.getLinearVelocity().isZero(bot.getZeroLinearSpeedThreshold())) {
            // Below the 0.001 threshold there is no usable heading, so the current orientation is
            // kept.
            return bot.getOrientation();
        }

        return bot.vectorToAngle(bot.getLinearVelocity());
    }

    /**
     * Frees the old task to the system before replacing it. Passing null leaves the bot with no
     * task and no steering behavior.
     */
    public void setCurrentTask(BotSystem botSystem, BotTask currentTask) {
        if(this.currentTask != null){
            this.currentTask.free(botSystem);
        }
        this.currentTask = currentTask;
        onSetCurrentTask();
    }

    /**
     * The interrupted task goes back to the front of the queue without being freed, so the next
     * allocateNextTaskInQueue resumes it.
     */
    public void replaceFirstTask (BotSystem botSystem, BotTask nextTask) {
        currentBotTasks.addFirst(this.currentTask);
        this.currentTask = nextTask;
        onSetCurrentTask();
    }

    public void allocateNextTaskInQueue (BotSystem botSystem) {
        if(currentTask != null) {
            this.currentTask.free(botSystem);
        }

        // The caller must check hasNextTask first, because libGDX Queue.removeFirst throws when
        // the queue is empty.
        this.currentTask = currentBotTasks.removeFirst();

        onSetCurrentTask();
    }

    /**
     * Frees and clears the current task, then marks the bot DYING. The queue is left as it is.
     */
    public void setKillTask(BotSystem botSystem) {
        if(currentTask != null) {
            this.currentTask.free(botSystem);
        }
        this.currentTask = null;
        this.currentState = BotState.DYING;
    }

    public boolean hasNextTask() {
        return currentBotTasks.size > 0;
    }

    public abstract BotType getBotType();

    @Override
    public void reset() {
        this.currentBotTasks.clear();
        this.currentTask = null;
        this.currentState = null;
    }

    public void teleport(float x, float y) {
        // Sets z to 0 and leaves velocity and orientation unchanged.
        position.set(x, y, 0);
    }

    public <T extends SteeringBehavior<Vector3>> T getSteeringBehaviorForClass (Class<T> steeringBehaviorClass) {
        // The cast matches because registerBehavior only stores an instance under its own class.
        // An unregistered class returns null.
        return (T)steeringBehaviors.get(steeringBehaviorClass);
    }

    @Override
    public Vector3 getLinearVelocity () {
        return linearVelocity;
    }

    @Override
    public float getAngularVelocity () {
        return angularVelocity;
    }

    public boolean isTagged () {
        return tagged;
    }

    public void setTagged (boolean tagged) {
        this.tagged = tagged;
    }

    public abstract float getHeight ();

    public abstract float getWidth ();

    @Override
    public float getZeroLinearSpeedThreshold () {
        // Fixed threshold; the setter below refuses changes.
        return 0.001f;
    }

    @Override
    public void setZeroLinearSpeedThreshold (float value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getMaxLinearSpeed () {
        return maxLinearSpeed;
    }

    /** Sets the maximum linear speed for this agent.
     * @param maxLinearSpeed */
    public void setMaxLinearSpeed (float maxLinearSpeed) {
        this.maxLinearSpeed = maxLinearSpeed;
    }

    @Override
    public float getMaxLinearAcceleration () {
        return maxLinearAcceleration;
    }

    /** Sets the maximum linear acceleration for this agent.
     * @param maxLinearAcceleration */
    public void setMaxLinearAcceleration (float maxLinearAcceleration) {
        this.maxLinearAcceleration = maxLinearAcceleration;
    }

    @Override
    public float getMaxAngularSpeed () {
        return maxAngularSpeed;
    }

    /** Sets the maximum angular speed for this agent.
     * @param maxAngularSpeed */
    public void setMaxAngularSpeed (float maxAngularSpeed) {
        this.maxAngularSpeed = maxAngularSpeed;
    }

    @Override
    public float getMaxAngularAcceleration () {
        return maxAngularAcceleration;
    }

    /** Sets the maximum angular acceleration for this agent.
     * @param maxAngularAcceleration */
    public void setMaxAngularAcceleration (float maxAngularAcceleration) {
        this.maxAngularAcceleration = maxAngularAcceleration;
    }

    @Override
    public Vector3 getPosition () {
        return position;
    }

    @Override
    public float getOrientation () {
        return orientation;
    }

    public void setOrientation(float orientation) {
        this.orientation = orientation;
    }

    @Override
    public float vectorToAngle (Vector3 vector) {
        // Angle 0 points along +y, and positive angles turn toward -x. For example, (-1,0) maps to
        // π/2, and angleToVector(π/2) gives (-1,0). Only x and y are read or written.
        return (float)Math.atan2(-vector.x, vector.y);
    }

    @Override
    public Vector3 angleToVector (Vector3 outVector, float angle) {
        outVector.x = -(float)Math.sin(angle);
        outVector.y = (float)Math.cos(angle);
        return outVector;
    }

    /** @return the boundingRadius */
    public float getBoundingRadius () {
        // Every bot reports a fixed radius of 1, whatever getWidth and getHeight return.
        return 1;
    }

    public Location<Vector3> newLocation () {
        return null;
    }

}
