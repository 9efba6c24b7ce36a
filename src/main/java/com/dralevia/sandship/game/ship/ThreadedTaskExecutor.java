/*
 * Runs local transport network simulations on one background thread, drawing task objects from
 * per-class pools. init must build the pool map and initialize must create the executor before
 * simulateLocalTN is called. simulateLocalTN copies a building, obtains a TNSimulationExecutable
 * and submits it. The worker simulates the copy, posts the caller's runnable with the resulting
 * throughput, and always posts free back to the application thread. free returns the task to its
 * pool and drops it from the tracked set. The worker reads the shared static fields thread and
 * componentLibrary; the pools, tracked set and counter are changed by submit and by the posted
 * free.
 */
package com.dralevia.sandship.game.ship;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.transport.BaseDeviceProvider;
import com.dralevia.sandship.runtime.transport.BaseMaterialProvider;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.utilities.TransportNetworkSimulator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs pooled executables, such as local transport network simulations, on a single background thread.
 */
public class ThreadedTaskExecutor {

    private static final Logger logger = LoggerFactory.getLogger(ThreadedTaskExecutor.class);

    /**
     * Maps each executable class to its pool. It is null before init and after dispose, so
     * registerPool, obtain and free throw outside that window.
     */
    private static ObjectMap<Class, PoolWithBookkeeping<? extends ThreadedExecutable>> classPoolObjectMap;
    private static ExecutorService executorService;
    private static ComponentLibrary componentLibrary;
    /**
     * Worker thread, recorded by the thread factory when the executor creates it; each simulation
     * hands it to its transport network.
     */
    private static Thread thread;

    /**
     * Simulations that have been submitted and not yet freed. submit adds them and free removes
     * them, so a task stays here while queued, while running, and until its posted free runs.
     */
    private static HashSet<TNSimulationExecutable> runningOrSubmittedTNExecutables = new HashSet<>();

    private static LifecycleListener lifecycleListener;

    /**
     * Base class for pooled tasks. reset is redeclared abstract so every subclass must release
     * what it holds before going back to its pool.
     */
    static abstract class ThreadedExecutable implements Runnable, Pool.Poolable {
        @Override
        public abstract void reset();
    }

    /**
     * Creates a fresh pool map and registers its one pool, for TNSimulationExecutable; this must
     * run before obtain.
     */
    public static void init() {
        classPoolObjectMap = new ObjectMap<>();
        registerPool(TNSimulationExecutable.class, new PoolWithBookkeeping<TNSimulationExecutable>("Local TN sim pool") {
            @Override
            protected TNSimulationExecutable newObject() {
                return new TNSimulationExecutable();
            }
        });
    }

    /**
     * Stops the executor immediately, disposes the component library, drops the pools and
     * tracking, and unregisters the lifecycle listener; each step is null-guarded, so a second
     * call does nothing more.
     */
    public static void dispose() {
        if(executorService != null) {
            // shutdownNow discards queued tasks, which then never post their free, so the tracked
            // set and counter are reset below instead of being left to free.
            executorService.shutdownNow();
            executorService = null;
        }
        if(componentLibrary!=null) {
            componentLibrary.dispose();
            componentLibrary = null;
        }
        if(classPoolObjectMap!=null) {
            classPoolObjectMap.clear();
            classPoolObjectMap = null;
        }
        runningOrSubmittedTNExecutables.clear();
        runningCount = 0;
        thread = null;
        if(lifecycleListener != null) {
            Gdx.app.removeLifecycleListener(lifecycleListener);
            lifecycleListener = null;
        }
    }

    static <T extends ThreadedExecutable> void registerPool(Class<T> clazz, PoolWithBookkeeping<T> pool) {
        classPoolObjectMap.put(clazz, pool);
    }

    /**
     * Casts the pooled object to the requested type, so the pool registered under clazz must
     * produce that type.
     */
    static <T extends ThreadedExecutable> T obtain(Class<T> clazz) {
        return (T) classPoolObjectMap.get(clazz).obtain();
    }

    /**
     * Submitted tasks minus freed ones: submit increments it, free decrements it and dispose
     * zeroes it.
     */
    private static int runningCount = 0;

    /**
     * Looks up the pool by the task's exact runtime class and hands the task back, then updates
     * the count and the tracked set; it runs on the application thread through the postRunnable in
     * the task's finally block.
     */
    static <T extends ThreadedExecutable> void free(ThreadedExecutable threadedExecutable) {
        ((PoolWithBookkeeping<ThreadedExecutable>)classPoolObjectMap.get(threadedExecutable.getClass())).free(threadedExecutable);
        runningCount--;
        if(threadedExecutable instanceof TNSimulationExecutable) {
            runningOrSubmittedTNExecutables.remove(threadedExecutable);
        }
        logger.info("Completed threaded executable: " + threadedExecutable);
    }

    /**
     * Stores the component library for the workers and builds a single-thread executor whose
     * factory names the thread, gives it access to the library, and records it in thread. It also
     * registers a listener so that application dispose waits for queued work.
     */
    public static void initialize(final ComponentLibrary componentLibrary) {
        ThreadedTaskExecutor.componentLibrary = componentLibrary;
        ThreadFactory threadFactory = new ThreadFactory() {

            @Override
            public Thread newThread (Runnable r) {

                Thread thread = new Thread(r, "Local threaded executor thread");
                componentLibrary.setAccessThread(thread);
                ThreadedTaskExecutor.thread = thread;
                return thread;
            }
        };

        // With one thread, simulations run one at a time in the order they were submitted.
        executorService = Executors.newSingleThreadExecutor(threadFactory);

        lifecycleListener = new LifecycleListener() {
            @Override
            public void pause() {

            }

            @Override
            public void resume() {

            }

            @Override
            public void dispose() {

                // shutdown lets queued simulations finish, and waiting Long.MAX_VALUE seconds
                // blocks application exit until they do; an interrupt while waiting becomes a
                // GdxRuntimeException.
                executorService.shutdown();
                try {
                    executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new GdxRuntimeException("Couldn't shutdown loading thread", e);
                }
            }
        };
        Gdx.app.addLifecycleListener(lifecycleListener);
    }

    /**
     * Rejects work once the executor has been shut down, for example by the lifecycle listener; if
     * executorService is null, before initialize or after dispose, the isShutdown call throws
     * first.
     */
    private static void submit(ThreadedExecutable threadedExecutable) {
        if(executorService.isShutdown()) {
            throw new GdxRuntimeException("Cannot run tasks on an executor that has been shutdown (disposed)");
        }
        executorService.submit(threadedExecutable);
        if(threadedExecutable instanceof TNSimulationExecutable) {
            runningOrSubmittedTNExecutables.add((TNSimulationExecutable) threadedExecutable);
        }
        runningCount++;
    }

    /**
     * Pooled task that holds a private building copy and the caller's callback: set fills it, run
     * simulates it, and reset frees the copy's components.
     */
    static class TNSimulationExecutable extends ThreadedExecutable {

        private EngineComponent<BuildingModel, BuildingView> buildingEC;

        private LocalSimulationRunnable runnable;

        @Override
        public void run() {
            try {
                TransportNetwork tn = buildingEC.getModelComponent().getTransportNetwork();

                // The providers are pointed at the shared component library, and the network at
                // the worker thread, which the factory registered as that library's access thread;
                // a provider of another type fails the cast and is caught below.
                BaseMaterialProvider baseMaterialProvider = (BaseMaterialProvider) tn.getMaterialProvider();
                baseMaterialProvider.setComponentLibrary(componentLibrary);

                BaseDeviceProvider baseDeviceProvider = (BaseDeviceProvider) tn.getDeviceProvider();
                baseDeviceProvider.setComponentLibrary(componentLibrary);
                tn.setThread(thread);

                tn.setUpdateMaterialPositions(false);
                // The second argument is true only for networks of at most 32 nodes: 32 nodes
                // gives true and 33 gives false.
                final TransportNetworkThroughput throughput = TransportNetworkSimulator.simulate(tn, tn.getAllNodes().size <= 32);
                // The network belongs to the copy, so it is disposed once simulated; the
                // throughput goes to the callback, which then runs on the application thread.
                tn.dispose();
                runnable.setThroughput(throughput);
                Gdx.app.postRunnable(runnable);

            }catch (Exception e) {
                e.printStackTrace();
            } finally {
                // free is posted, not called, so the pool and tracking updates run on the
                // application thread; it happens whether the simulation succeeded or failed.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ThreadedTaskExecutor.free(TNSimulationExecutable.this);
                    }
                });
            }
        }


        /**
         * Frees every engine component of the copied model and then the copy itself, and resets
         * the callback; it needs set to have been called, since buildingEC and runnable are
         * dereferenced.
         */
        @Override
        public void reset() {
            Iterator iterator = buildingEC.getModelComponent().getEngineComponents().iterator();
            while(iterator.hasNext()) {
                EngineComponent component = (EngineComponent) iterator.next();
                Sandship.API().Components().free(component);
            }
            Sandship.API().Components().free(buildingEC);
            buildingEC = null;
            runnable.reset();
            runnable = null;
        }

        public TNSimulationExecutable set(EngineComponent<BuildingModel, BuildingView> buildingEC, LocalSimulationRunnable runnable) {
            this.runnable = runnable;
            this.buildingEC = buildingEC;
            return this;
        }
    }
    

    /**
     * The simulation runs on the copy from getBuildingECCopy, not on buildingEC. The copy's
     * network is started and marked observed before the task is queued.
     */
    public static void simulateLocalTN(EngineComponent<BuildingModel, BuildingView> buildingEC, final LocalSimulationRunnable runnable) {
        final EngineComponent<BuildingModel, BuildingView> localEC = Sandship.API().Player().getBuildingECCopy(buildingEC);

        TransportNetwork tn = localEC.getModelComponent().getTransportNetwork();
        tn.setStopped(false);
        tn.setObserved(true);

        final TNSimulationExecutable tnSimulationExecutable = obtain(TNSimulationExecutable.class);
        tnSimulationExecutable.set(localEC, runnable);

        submit(tnSimulationExecutable);
    }

    /**
     * True while any simulation is queued, running, or waiting for its posted free.
     */
    public static boolean hasAlreadyRunningSim () {
        return runningOrSubmittedTNExecutables.size() > 0;
    }

    /**
     * Marks each tracked simulation's network as cancelled and logs it; the tasks are not removed
     * here, and each leaves the set only when its free runs.
     */
    public static void cancelLocalSimTN () {
        final Iterator<TNSimulationExecutable> iterator = runningOrSubmittedTNExecutables.iterator();

        while(iterator.hasNext()) {
            final TNSimulationExecutable next = iterator.next();
            final TransportNetwork transportNetwork = next.buildingEC.modelComponent.getTransportNetwork();
                transportNetwork.markCancelled();

                logger.error("cancel local simulation: " + next.buildingEC.modelComponent.getBuildingName());
        }

    }
    

}
