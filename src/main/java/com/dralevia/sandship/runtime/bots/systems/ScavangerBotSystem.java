/*
 * Spawns scavenger bots only for the main tutorial: when stage 15 completes, one bot is given a
 * fixed three-point path as a ready-made task queue. The task provider supplies no tasks, so such
 * a bot only runs that queue, and frame events advance it through updateBots. Hiding, showing and
 * game start do nothing here, and the sound object is registered on acquire and unregistered on
 * release.
 */
package com.dralevia.sandship.runtime.bots.systems;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.bots.BotState;
import com.dralevia.sandship.runtime.bots.BotSystem;
import com.dralevia.sandship.runtime.bots.BotTask;
import com.dralevia.sandship.runtime.bots.BotTaskProvider;
import com.dralevia.sandship.runtime.bots.bots.ScavangerBot;
import com.dralevia.sandship.runtime.bots.targets.LocationTarget;
import com.dralevia.sandship.runtime.bots.tasks.InspectTask;
import com.dralevia.sandship.runtime.bots.tasks.MoveToTargetTask;
import com.dralevia.sandship.runtime.bots.tasks.WaitAndChangeSpeedTask;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.ScavangerBotView;
import com.dralevia.sandship.runtime.enums.TutorialType;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.sandship.runtime.events.game.GameStartEvent;
import com.dralevia.sandship.runtime.events.tutorial.TutorialStageCompleteEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class ScavangerBotSystem extends BotSystem<ScavangerBot> implements EventListener {
    private static Logger logger = LoggerFactory.getLogger(ScavangerBotSystem.class);
    public ScavangerBotSystem() {
        super(ScavangerBot.class);

        Sandship.API().Events().registerEventListener(this);
    }

    @Override
    public ScavangerBot obtainBot() {
        ScavangerBot bot = super.obtainBot();
        bot.setBotEC(Sandship.API().Components().engineFor(
                ComponentIDLibrary.EngineComponents.SCAVANGERBOTEC
        ));

        Sandship.API().Audio().registerAKGameObject(bot.getBotEC().getViewComponent().getAkGameObject());
        Sandship.API().Audio().postEvent(bot.getBotEC().getViewComponent().getAkGameObject(), WwiseCatalogue.EVENTS.BOT_FLY_START);

        return bot;
    }

    @Override
    protected void freeBot(ScavangerBot bot) {
        // Fly-stop is posted while the sound object is still registered, before it is unregistered
        // and the bot is released.
        Sandship.API().Audio().postEvent(bot.getBotEC().getViewComponent().getAkGameObject(), WwiseCatalogue.EVENTS.BOT_FLY_STOP);
        Sandship.API().Audio().unregisterAKGameObject(bot.getBotEC().getViewComponent().getAkGameObject());
        super.freeBot(bot);
    }

    @Override
    public BotTaskProvider<ScavangerBot> createTaskProvider() {
        return new ScavangerTaskProvider();
    }

    @EventHandler
    public void onFrame(FrameEvent event) {
        updateBots(event.getDelta());
    }

    @EventHandler
    public void tutorialStage(TutorialStageCompleteEvent event) {
        if(event.getTutorial().equals(TutorialType.MAINTUTORIAL)) {
            // Only stage 15 of the main tutorial spawns a bot; other stages and tutorials are
            // ignored.
            if(event.getTutorialStage() == 15) {
                Array<Position> path = new Array<>();
                path.add(new Position(-7, 5));
                path.add(new Position(3.6f, 2.8f));
                path.add(new Position(8, -5));

                addTutorialBot(path);
            }
        }
    }

    /**
     * Builds the queue as an inspect at the first point, then one move per later point, with a
     * wait step between moves that lowers the speed. For points p0, p1, p2: inspect p0 for 1.5,
     * move to p1, wait 3.5 at p1 with max speed set to 3, then move to p2 and end in DEAD. The bot
     * starts with max speed 5. A path of fewer than two points is logged and rejected before any
     * bot is taken from the pool.
     */
    private void addTutorialBot(Array<Position> path) {

        if(path.size < 2) {
            logger.warn("Too few points for moving bot");
            return;
        }

        ScavangerBot bot = obtainBot();
        bot.setMaxLinearSpeed(5.0f);
        Position startPoint = path.get(0);
        bot.getPosition().set(startPoint.getX(), startPoint.getY(), startPoint.getZ());

        InspectTask startTask = obtainTask(InspectTask.class);
        startTask.setInspectTime(1.5f);
        LocationTarget obtainTarget = obtainTarget(LocationTarget.class);
        // This start target uses height 0 rather than the point's z, unlike the later targets.
        obtainTarget.set(startPoint.getX(), startPoint.getY(), 0);
        startTask.setBotTarget(obtainTarget);

        bot.addTask(startTask);


        for (int i = 1; i < path.size; i++) {

            Position position = path.get(i);

            MoveToTargetTask task = obtainTask(MoveToTargetTask.class);
            LocationTarget locTarget = obtainTarget(LocationTarget.class);
            locTarget.set(position.getX(), position.getY(), position.getZ());
            task.set(locTarget);

            bot.addTask(task);

            // The last move marks the bot DEAD on arrival, and the loop stops so that no wait
            // follows it.
            if(i == path.size - 1) {
                task.setCompletionState(BotState.DEAD);
                break;
            }

            WaitAndChangeSpeedTask wTask = obtainTask(WaitAndChangeSpeedTask.class);
            wTask.setInspectTime(3.5f);
            wTask.setBotMaxSpeed(3.0f);
            LocationTarget obtainTarget2 = obtainTarget(LocationTarget.class);
            obtainTarget2.set(position.getX(), position.getY(), position.getZ());
            wTask.setBotTarget(obtainTarget2);

            bot.addTask(wTask);

        }

        // The bot joins liveBots only once its whole queue is built.
        liveBots.add(bot);
    }

    @Override
    public void hideAllBots(boolean now) {
    }

    @EventHandler
    public void onGameStartEvent(GameStartEvent event) {
    }

    @Override
    public void showAllBots() {

    }

    private class ScavangerTaskProvider implements BotTaskProvider<ScavangerBot> {

        @Override
        public void freeTask(BotTask task) {
            task.free(ScavangerBotSystem.this);
        }

        /**
         * Empty, so bots of this system get no tasks beyond those queued at spawn.
         */
        @Override
        public void getAndRegisterNextTask(ScavangerBot bot) {

        }
    }

}
