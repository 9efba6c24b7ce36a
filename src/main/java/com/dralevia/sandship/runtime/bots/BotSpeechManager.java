/*
 * Turns taps on live throughput bots into speech. When speaking is enabled and a tap falls inside
 * a bot's render box, the bot's task is replaced by a StopAndLookTask that cannot complete yet,
 * aimed at the tap, and its state becomes SPEAKING while the shared dialog shows currentMessages.
 * The dialog's end-of-messages callback lets that task complete, and the task then carries the
 * bot's earlier state and a listener that hides the dialog. A bot that was moving gets a fresh
 * copy of its move queued behind the stop. The batch of lines depends on a tap counter and on
 * firstMessages, which updateMessagesForThroughput grows or shrinks.
 */
package com.dralevia.sandship.runtime.bots;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.textdialogs.BotSpeechDialog;
import com.dralevia.sandship.runtime.bots.bots.ThroughputBot;
import com.dralevia.sandship.runtime.bots.systems.BotThroughputSystem;
import com.dralevia.sandship.runtime.bots.targets.LocationTarget;
import com.dralevia.sandship.runtime.bots.tasks.MoveToTargetTask;
import com.dralevia.sandship.runtime.bots.tasks.StopAndLookTask;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.bots.BotModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.CompleteListener;
import com.dralevia.sandship.runtime.components.viewcomponents.bots.ThroughputBotView;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.input.WorldTouchUpEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ship.ResourceVelocityProvider;

public class BotSpeechManager implements EventListener {

    /**
     * Five default lines. updateMessagesForThroughput adds custom lines to this same array and
     * removes them again, so its size changes.
     */
    private Array<InternationalString> firstMessages = new Array<InternationalString>() {{
        add(new InternationalString(I18NKeys.THROUGHPUT_BOT_TALKING_TEXT_1));
        add(new InternationalString(I18NKeys.THROUGHPUT_BOT_TALKING_TEXT_2));
        add(new InternationalString(I18NKeys.THROUGHPUT_BOT_TALKING_TEXT_3));
        add(new InternationalString(I18NKeys.THROUGHPUT_BOT_TALKING_TEXT_4));
        add(new InternationalString(I18NKeys.THROUGHPUT_BOT_TALKING_TEXT_5));
    }};

    /**
     * Used once messageCounter is larger than the current size of firstMessages.
     */
    private Array<InternationalString> lastMessages = new Array<InternationalString>() {{
        add(new InternationalString(I18NKeys.THROUGHPUT_BOT_TALKING_TEXT_6));
        add(new InternationalString(I18NKeys.THROUGHPUT_BOT_TALKING_TEXT_7));
        add(new InternationalString(I18NKeys.THROUGHPUT_BOT_TALKING_TEXT_8));
        add(new InternationalString(I18NKeys.THROUGHPUT_BOT_TALKING_TEXT_9));
        add(new InternationalString(I18NKeys.THROUGHPUT_BOT_TALKING_TEXT_10));
    }};

    /**
     * Lines keyed by resource ID. They join firstMessages while that resource is in a building's
     * output throughput.
     */
    private ObjectMap<ComponentID, Array<InternationalString>> throughputCustomTexts = new ObjectMap<ComponentID, Array<InternationalString>>() {{
        put(ComponentIDLibrary.EngineComponents.MATERIALAMMUNITIONEC, new Array<InternationalString>() {{
            add(new InternationalString(I18NKeys.THROUGHPUT_BOT_TALKING_TEXT_AMMO_1));
            add(new InternationalString(I18NKeys.THROUGHPUT_BOT_TALKING_TEXT_AMMO_2));
        }});
    }};

    /**
     * The batch handed to the dialog. A tap on a bot that is not stopped clears it, and it is only
     * refilled when empty.
     */
    private Array<InternationalString> currentMessages = new Array<>();
    private BotThroughputSystem botSystem;
    /**
     * Set to 1 on a tap that interrupts something other than a StopAndLookTask, and raised by one
     * on each tap on a bot already running one.
     */
    private int messageCounter;
    private BotSpeechDialog speechDialog;
    private Runnable taskCompleteListener;
    private boolean botSpeakingEnabled;
    /**
     * Holds the state a bot had before its first tap, so later taps while it is SPEAKING do not
     * record SPEAKING as the state to return to.
     */
    private ObjectMap<ThroughputBot, BotState> statesBeforeSpeaking = new ObjectMap<>();

    public void setBotSpeakingEnabled(boolean botSpeakingEnabled) {
        this.botSpeakingEnabled = botSpeakingEnabled;
    }

    public BotSpeechManager(BotThroughputSystem botSystem) {
        this.botSystem = botSystem;

        speechDialog = Sandship.API().UIController().UserInterface().getBotSpeechDialog();

        // Hides and resets the dialog. It is handed to every StopAndLookTask created here and also
        // runs on any game state change.
        taskCompleteListener = new Runnable() {
            @Override
            public void run() {
                speechDialog.resetAndSetVisible(false);
            }
        };

        // Registration lets the @EventHandler methods below receive events.
        Sandship.API().Events().registerEventListener(this);
    }

    @EventHandler
    public void touchUp(WorldTouchUpEvent touchUpEvent) {
        if(!botSpeakingEnabled) {
            return;
        }
        // Every live bot is tested, so one tap over overlapping bots handles each of them.
        // Rectangle.tmp is a shared scratch rectangle, overwritten for each bot.
        for (ThroughputBot bot : botSystem.getLiveBots()) {
            ThroughputBotView botView = bot.getBotEC().getViewComponent();
            BotModel botModel = bot.getBotEC().getModelComponent();
            Rectangle rectangle = Rectangle.tmp;
            botView.getRenderBox(botModel, rectangle);
            if (rectangle.contains(touchUpEvent.getWorldX(), touchUpEvent.getWorldY())) {
                BotTask botTask;
                float previousPositionZ = bot.getBotEC().modelComponent.getPosition().getZ();
                BotState previousBotState = bot.getCurrentState();
                // Example: a MOVING_TO_TARGET bot is tapped, and that state is stored. A second
                // tap while it is SPEAKING reads MOVING_TO_TARGET back. With no stored entry, the
                // default keeps SPEAKING.
                if (previousBotState == BotState.SPEAKING) {
                    previousBotState = statesBeforeSpeaking.get(bot, previousBotState);
                } else {
                    statesBeforeSpeaking.put(bot, previousBotState);
                }
                BotTask stopAndLookTask = null;

                // The move target's coordinates are copied into a new LocationTarget before
                // faceToCamera frees the running task through setCurrentTask.
                if (bot.getCurrentTask() instanceof MoveToTargetTask) {
                    botTask = botSystem.obtainTask(MoveToTargetTask.class);

                    // Despite its name, this holds the bot's previous task, of whichever type.
                    stopAndLookTask = bot.getCurrentTask();

                    BotTarget botTargetMoveToTargetTask = ((MoveToTargetTask) stopAndLookTask).getBotTarget();
                    previousPositionZ = botTargetMoveToTargetTask.getPosition().z;

                    LocationTarget locationTarget = botSystem.obtainTarget(LocationTarget.class);
                    locationTarget.set(botTargetMoveToTargetTask.getPosition().x,
                            botTargetMoveToTargetTask.getPosition().y,
                            botTargetMoveToTargetTask.getPosition().z);

                    ((MoveToTargetTask) botTask).set(locationTarget);

                } else if (bot.getCurrentTask() instanceof StopAndLookTask) {
                    botTask = botSystem.obtainTask(StopAndLookTask.class);

                    stopAndLookTask = bot.getCurrentTask();

                    ((StopAndLookTask) botTask).setBotTarget(((StopAndLookTask) stopAndLookTask).getBotTarget());

                } else {
                    botTask = null;
                }

                // Uses the previous task, so a tap on an already stopped bot counts as a repeat,
                // while any other tap starts over at 1.
                updateMessageCounter(stopAndLookTask);

                if (currentMessages.size == 0) {
                    collectMessages();
                }

                // A bot that was not already stopped looks at a point 0.3 below the tap; a
                // repeated tap keeps the earlier aim height.
                float yOffset = 0.3f;

                if (stopAndLookTask instanceof StopAndLookTask) {
                    yOffset = 0f;
                }

                // The bot's model z is taken off the tap's y. Example: a tap at (4, 10) with model
                // z 2 and yOffset 0.3 gives the look target (4, 7.7, previousPositionZ).
                faceToCamera(bot, touchUpEvent.getWorldX(), touchUpEvent.getWorldY() - bot.getBotEC().modelComponent.getPosition().getZ(), yOffset, previousPositionZ, previousBotState);

                // Runs after faceToCamera, so the StopAndLookTask is already current and addTask
                // queues the copied move behind it.
                if (botTask != null && !(botTask instanceof StopAndLookTask)) {
                    bot.addTask(botTask);
                }

            }
        }
    }

    @EventHandler
    public void onGameStateChangeEvent(GameStateChangeEvent gameStateChangeEvent) {
        // Any game state change hides the dialog, whatever task the bots hold.
        taskCompleteListener.run();
    }

    private void faceToCamera(ThroughputBot bot, float touchPositionX, float touchPositionY, float yOffset, float previousPositionZ, BotState previousBotState) {
        StopAndLookTask stopAndLookTask = botSystem.obtainTask(StopAndLookTask.class);

        LocationTarget locationTarget = botSystem.obtainTarget(LocationTarget.class);
        locationTarget.set(touchPositionX, touchPositionY - yOffset, previousPositionZ);

        stopAndLookTask.setBotTarget(locationTarget);
        stopAndLookTask.setCompletionState(previousBotState);

        // Keeps the bot stopped until the dialog reports that the messages have ended.
        stopAndLookTask.setCanComplete(false);

        stopAndLookTask.taskCompleteListener(taskCompleteListener);

        // Each tap installs a new listener that is tied to this tap's task.
        speechDialog.setMessageEndReachedListener(new CompleteListener() {
            @Override
            public void onComplete() {
                stopAndLookTask.setCanComplete(true);
            }
        });

        // setCurrentTask frees the interrupted task first; SPEAKING is set after the new task has
        // been assigned.
        bot.setCurrentTask(botSystem, stopAndLookTask);
        bot.setCurrentState(BotState.SPEAKING);

        speechDialog.show(bot.getBotEC(), currentMessages);
    }

    /**
     * Example: the first tap on a moving bot gives counter 1 and an empty batch; each further tap
     * while it looks raises the counter by one.
     */
    private void updateMessageCounter(BotTask currentTask) {
        if (currentTask instanceof StopAndLookTask) {
            messageCounter++;
        } else {
            currentMessages.clear();
            messageCounter = 1;
        }
    }

    private void collectMessages() {
        // Example: with five first lines, counters 1 to 5 pick firstMessages and 6 picks
        // lastMessages. Two ammunition lines raise that limit to 7.
        Array<InternationalString> messages = (messageCounter <= firstMessages.size) ? firstMessages : lastMessages;

        for (InternationalString internationalString : messages) {
            currentMessages.add(internationalString);
        }
    }

    /**
     * Example: while the output lists the ammunition resource, its two lines are added to
     * firstMessages once, and the identity check stops duplicates. When the output lacks it, they
     * are removed. The batch already collected is not changed.
     */
    public void updateMessagesForThroughput(Array<ResourceVelocityProvider> componentsPerSecondOut) {
        for (ObjectMap.Entry<ComponentID, Array<InternationalString>> entry : throughputCustomTexts) {

            ComponentID componentID = entry.key;

            if (isInThroughput(componentID, componentsPerSecondOut)) {
                for (InternationalString internationalString : throughputCustomTexts.get(componentID)) {
                    if (!firstMessages.contains(internationalString, true)) {
                        firstMessages.add(internationalString);
                    }
                }

            } else {
                for (InternationalString internationalString : throughputCustomTexts.get(componentID)) {
                    if (firstMessages.contains(internationalString, true)) {
                        firstMessages.removeValue(internationalString, true);
                    }
                }
            }
        }
    }

    /**
     * An empty output list returns false, which strips every custom line.
     */
    private boolean isInThroughput(ComponentID componentID, Array<ResourceVelocityProvider> componentsPerSecondOut) {
        for (ResourceVelocityProvider inOut : componentsPerSecondOut) {
            // Matches by equals against each provider's resource, so the first match ends the
            // scan.
            if (componentID.equals(inOut.getResource())) {
                return true;
            }
        }
        return false;
    }

}
