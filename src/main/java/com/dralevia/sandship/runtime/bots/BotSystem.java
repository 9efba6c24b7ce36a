/*
 * Runs a population of pooled bots. Each frame, updateBots refreshes every live bot's rendering
 * and hands its current task to the controller registered for that task's class. Bots that end up
 * DEAD go back to a pool together with their tasks. Bots, tasks and targets all come from
 * per-class pools that create instances by reflection, so obtain and free only work with the
 * classes registered in the constructor. When a bot needs work, requestNextTask takes a task
 * queued on the bot, or else asks the task provider that the subclass creates.
 */
package com.dralevia.sandship.runtime.bots;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.bots.controllers.IdleController;
import com.dralevia.sandship.runtime.bots.controllers.InspectController;
import com.dralevia.sandship.runtime.bots.controllers.MoveToController;
import com.dralevia.sandship.runtime.bots.controllers.MoveToFromControllerTween;
import com.dralevia.sandship.runtime.bots.targets.BuildingTarget;
import com.dralevia.sandship.runtime.bots.targets.LocationTarget;
import com.dralevia.sandship.runtime.bots.targets.OtherBotTarget;
import com.dralevia.sandship.runtime.bots.targets.ViewComponentTarget;
import com.dralevia.sandship.runtime.bots.tasks.BuildingPingTask;
import com.dralevia.sandship.runtime.bots.tasks.IdleTask;
import com.dralevia.sandship.runtime.bots.tasks.InspectTask;
import com.dralevia.sandship.runtime.bots.tasks.MoveToTargetTask;
import com.dralevia.sandship.runtime.bots.tasks.StopAndLookTask;
import com.dralevia.sandship.runtime.bots.tasks.WaitAndChangeSpeedTask;
import com.dralevia.sandship.runtime.bots.tasks.tweentasks.MoveToFromTargetTaskTween;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;

import java.util.Iterator;

public abstract class BotSystem<T extends Bot> {

    /**
     * Bots ticked by updateBots; a bot is removed and pooled in the same pass in which its state
     * is found DEAD.
     */
    protected Array<T> liveBots = new Array<>();

    /**
     * Keyed by the exact task class. Each key gets its own controller instance, even where several
     * task types share a controller type such as MoveToController.
     */
    private ObjectMap<Class<? extends BotTask>, BotController<? extends BotTask>> controllers = new ObjectMap<>();

    /**
     * Lookups use getClass(), so a subclass of a registered task or target type finds no pool.
     */
    private ObjectMap<Class<? extends BotTask>, PoolWithBookkeeping<? extends BotTask>> botTaskPool = new ObjectMap<>();
    private ObjectMap<Class<? extends BotTarget>, PoolWithBookkeeping<? extends BotTarget>> botTargetPool = new ObjectMap<>();
    private BotPool botPool;

    protected BotTaskProvider<T> taskProvider;

    /**
     * Pools and controllers are all registered before the subclass's createTaskProvider is called.
     */
    protected BotSystem(Class<T> clazz) {
        this.botPool = new BotPool(clazz);
        registerControllers();
        registerTargetPools();
        registerTaskPools();
        taskProvider = createTaskProvider();
    }

    public Array<T> getLiveBots() {
        return liveBots;
    }

    private void registerControllers() {
        registerController(new MoveToController(), MoveToTargetTask.class);
        registerController(new MoveToController(), BuildingPingTask.class);
        registerController(new IdleController(), IdleTask.class);
        registerController(new MoveToFromControllerTween(), MoveToFromTargetTaskTween.class);
        registerController(new InspectController(), InspectTask.class);
        registerController(new InspectController(), WaitAndChangeSpeedTask.class);
        registerController(new MoveToController(), StopAndLookTask.class);
    }

    private void registerTargetPools() {
        registerTarget(BuildingTarget.class);
        registerTarget(LocationTarget.class);
        registerTarget(OtherBotTarget.class);
        registerTarget(ViewComponentTarget.class);
    }

    private void registerTaskPools() {
        registerTask(BuildingPingTask.class);
        registerTask(MoveToTargetTask.class);
        registerTask(IdleTask.class);
        registerTask(MoveToFromTargetTaskTween.class);
        registerTask(InspectTask.class);
        registerTask(WaitAndChangeSpeedTask.class);
        registerTask(StopAndLookTask.class);
    }

    /**
     * Putting the same class again replaces the earlier controller.
     */
    private <U extends BotTask> void registerController(BotController<U> controller, Class<? extends U> clazz) {
        controllers.put(clazz, controller);
    }

    /**
     * Each pool creates targets through libGDX reflection, which needs a no-argument constructor.
     * A reflection failure is printed and rethrown unchecked as GdxRuntimeException.
     */
    private <U extends BotTarget> void registerTarget(Class<U> botTargetClazz) {
        botTargetPool.put(botTargetClazz, new PoolWithBookkeeping<U>("BotTargetPool: " + botTargetClazz.getSimpleName()) {
            @Override
            protected U newObject() {
                try {
                    return ClassReflection.newInstance(botTargetClazz);
                } catch (ReflectionException e) {
                    e.printStackTrace();
                    throw new GdxRuntimeException(e);
                }
            }
        });
    }

    private <U extends BotTask> void registerTask(Class<U> botTaskClazz) {
        botTaskPool.put(botTaskClazz, new PoolWithBookkeeping<U>("BotTaskPool: " + botTaskClazz.getSimpleName()) {
            @Override
            protected U newObject() {
                try {
                    return ClassReflection.newInstance(botTaskClazz);
                } catch (ReflectionException e) {
                    e.printStackTrace();
                    throw new GdxRuntimeException(e);
                }
            }
        });
    }

    public T obtainBot() {
        return botPool.obtainBot();
    }

    /**
     * The class must be one registered in registerTargetPools; otherwise the map returns null and
     * obtain throws NullPointerException. The cast holds because each pool only creates instances
     * of its own key's class.
     */
    public <U extends BotTarget> U obtainTarget(Class<U> targetClazz) {
        return (U) botTargetPool.get(targetClazz).obtain();
    }

    protected <U extends BotTarget> void freeTarget(U target) {
        ((PoolWithBookkeeping<U>) botTargetPool.get(target.getClass())).free(target);
    }

    /**
     * Same rule as obtainTarget, applied to the task classes from registerTaskPools.
     */
    public <U extends BotTask> U obtainTask(Class<U> taskClazz) {
        return (U) botTaskPool.get(taskClazz).obtain();
    }

    protected <U extends BotTask> void freeTask(U task) {
        ((PoolWithBookkeeping<U>) botTaskPool.get(task.getClass())).free(task);
    }

    private BotController getController(BotTask task) {
        return controllers.get(task.getClass());
    }

    private PoolWithBookkeeping getBotTaskPool(BotTask task) {
        return botTaskPool.get(task.getClass());
    }

    /**
     * A bot becomes DEAD during its own update, so its state is checked right after that update.
     * Removing through the iterator keeps the walk over liveBots valid while the bot and its tasks
     * go back to their pools.
     */
    public void updateBots(float delta) {

        Iterator<T> iterator = liveBots.iterator();
        while (iterator.hasNext()) {
            Bot bot = iterator.next();
            updateBot((T) bot, delta);
            if (bot.getCurrentState() == BotState.DEAD) {
                iterator.remove();
                freeBot((T) bot);
            }
        }
    }


    /**
     * Rendering updates even for a bot with no task. The controller comes from the task's exact
     * class; an unregistered class yields null, and the call then throws.
     */
    private void updateBot(T bot, float delta) {
        BotTask currentTask = bot.getCurrentTask();

        // we can only potentially update current bot render position here and do not need to do anything else below tasks are complete
        bot.updateRender(delta);

        if(currentTask == null) return;
        BotController controller = getController(currentTask);

        controller.updateBot(this, bot, currentTask, delta);
    }

    // must be overriden by inherited properties
    public abstract void hideAllBots(boolean instant);

    // must be overriden by inherited properties
    public abstract void showAllBots();

    protected void freeBot(T bot) {
        botPool.freeBot(bot);
    }

    /**
     * A task already queued on the bot is taken first, with this system passed in. The task
     * provider is asked only when nothing is queued.
     */
    void requestNextTask(T bot) {
        // we don't need next task coz this bot is dead...
        if(bot.getCurrentState() == BotState.DEAD) return;

        if (bot.hasNextTask()) {
            // we should just try to allocate it from local list and use it
            bot.allocateNextTaskInQueue(this);
        } else {
            taskProvider.getAndRegisterNextTask(bot);
        }
    }

    public abstract BotTaskProvider<T> createTaskProvider();


    /**
     * Creates bots of the class given to BotSystem and, on free, releases their tasks too.
     */
    private class BotPool {
        PoolWithBookkeeping<T> botPool = new PoolWithBookkeeping<T>("BotPool") {
            @Override
            protected T newObject() {
                try {
                    T bot = ClassReflection.newInstance(clazz);
                    // Runs only when a new bot is constructed here, not when a pooled bot is
                    // handed out again.
                    bot.overrideProperties();
                    return bot;
                } catch (ReflectionException e) {
                    e.printStackTrace();
                    throw new GdxRuntimeException(e);
                }
            }
        };

        private final Class<T> clazz;

        BotPool(Class<T> clazz) {
            this.clazz = clazz;
        }

        T obtainBot() {
            return botPool.obtain();
        }

        /**
         * Each current task goes back to the pool of its own class before the bot itself is
         * pooled.
         */
        void freeBot(T bot) {
            for (BotTask task : bot.getCurrentBotTasks()) {
                BotSystem.this.getBotTaskPool(task).free(task);
            }
            botPool.free(bot);
        }
    }

}
