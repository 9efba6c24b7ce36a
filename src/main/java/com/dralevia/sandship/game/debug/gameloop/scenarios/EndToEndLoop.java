/*
 * Drives a scripted playthrough of the game, from skipping the tutorial to completion, by queuing
 * timed UI clicks, taps and cheat commands through the inherited addAction and addDelay helpers.
 * start() clears earlier actions and schedules only the opening stage: skip the tutorial, enter
 * the ship, claim quests and raise the level with cheats. Later stages are not scheduled up front;
 * the two event handlers add them when the player levels up to 4 or when the intro camp unlocks
 * leaving, and the campfire stage adds the final stage from inside a running action. Most steps
 * look up widgets through Sandship.API() only when they run, so they act on whatever UI exists at
 * that moment. completeScenario is called only at the end of finishRestOfGame.
 */
package com.dralevia.sandship.game.debug.gameloop.scenarios;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camp.AITribeCampController;
import com.dralevia.sandship.game.debug.gameloop.AbstractLoopScenario;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary.TextButton;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary.LeftPanelMenu;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.camps.AITribeCampView;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.camp.CampLeaveUnlockEvent;
import com.dralevia.sandship.runtime.events.game.PlayerPanicEvent;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;

/**
 * Steps are added in call order, so the order of the addAction, addDelay and tap helper calls
 * inside a method is the order in which this script lists them.
 */
public class EndToEndLoop extends AbstractLoopScenario {

    /**
     * Holds "end-to-end"; the field is static but not final, so any code can reassign it.
     */
    public static String NAME = "end-to-end";

    @Override
    public void start() {
        // Called before any addAction, so the action list built below starts from this script's
        // first step.
        clearActions();
        // The first queued step, after a 6f wait, tells the game screen to skip the tutorial; the
        // taps and panel clicks after it act on the screen that follows.
        addAction(6f, new Runnable() {
            @Override
            public void run() {
                Sandship.API().GameScreen().skipTutorial();
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Taps the world at (0.5, 0.5); the next step clicks the inside button of the
                // ship's building options widget, which it looks up only when it runs, after this
                // tap.
                tapOnWorld(0.5f, 0.5f);
            }
        });

        addAction(0.7f, new Runnable() {
            @Override
            public void run() {
                ButtonsLibrary.HolographicButtonWithContainer insideButton = Sandship.API().UIController().UserInterface().getShipUI().getBuildingOptionsWidget().getInsideButton();
                clickActor(insideButton);
            }
        });

        addAction(0.7f, new Runnable() {
            @Override
            public void run() {
                // Sends SPACE straight to the global input's keyDown rather than through a widget;
                // no matching keyUp is queued.
                Sandship.API().GlobalInput().keyDown(Input.Keys.SPACE);
            }
        });

        addAction(0.4f, new Runnable() {
            @Override
            public void run() {
                // Clicks the BACK entry by fetching its button widget and passing it to
                // clickActor, where later steps use leftPanelClick for the same menu value.
                LeftPanelMenu.LeftPanelMenuButtonWidget buttonFor = Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().getButtonFor(LeftPanelMenu.LeftMenuValue.BACK);
                clickActor(buttonFor);
            }
        });

        addAction(1.4f, new Runnable() {
            @Override
            public void run() {
                // Closes every open dialog before the quests panel is opened from the left menu.
                Sandship.API().UIController().Dialogs().hideAll();
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                leftPanelClick(LeftPanelMenu.LeftMenuValue.QUESTS);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Runs 1f after the quests panel click; the claim step after it clicks whichever
                // quest is selected then, so the quests screen has to still be showing.
                cheatCommand("complete_quest");
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                Actor selectedQuestClaimButton = Sandship.API().UIController().Dialogs().getQuestsScreen().getSelectedQuestClaimButton();
                clickActor(selectedQuestClaimButton);
            }
        });
        
        addAction(0.3f, new Runnable() {
            @Override
            public void run() {
                leftPanelClick(LeftPanelMenu.LeftMenuValue.BACK);
            }
        });

        addDelay(7f);

        tapAnywhere(3, 0.5f);

        // Opens the quests panel once and then runs three cheat-and-claim pairs, seven actions in
        // all.
        completeQuest(3);

        addAction(1.4f, new Runnable() {
            @Override
            public void run() {
                Sandship.API().UIController().Dialogs().hideAll();
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Uses the same cheatCommand helper as the quest cheats; the next stage of the
                // scenario is not in this list but starts only when onExperienceChangeEvent sees a
                // level-up to 4.
                cheatCommand("level upgrade");
            }
        });

        addAction(2f, new Runnable() {
            @Override
            public void run() {
                leftPanelClick(LeftPanelMenu.LeftMenuValue.QUESTS);
            }
        });

        completeQuest(1);

        addAction(1.4f, new Runnable() {
            @Override
            public void run() {
                Sandship.API().UIController().Dialogs().hideAll();
            }
        });

        addDelay(10f);

        tapAnywhere(2, 0.5f);

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                leftPanelClick(LeftPanelMenu.LeftMenuValue.QUESTS);
            }
        });

        completeQuest(1);

        addAction(0.5f, new Runnable() {
            @Override
            public void run() {
                cheatCommand("level upgrade");
            }
        });


    }

    /**
     * Adds 1 + 2 × times actions, each after 1f: one QUESTS panel click, then for each pass a
     * complete_quest cheat and a click on the selected quest's claim button. With times = 3 that
     * is seven actions; with zero or a negative count only the panel click is added. The claim
     * button is looked up when its action runs, so it belongs to whatever quest is selected after
     * the cheat.
     */
    public void completeQuest(int times){
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                leftPanelClick(LeftPanelMenu.LeftMenuValue.QUESTS);
            }
        });

        for(int i=0; i<times; i++) {
            addAction(1f, new Runnable() {
                @Override
                public void run() {
                    cheatCommand("complete_quest");
                }
            });

            addAction(1f, new Runnable() {
                @Override
                public void run() {
                    Actor selectedQuestClaimButton = Sandship.API().UIController().Dialogs().getQuestsScreen().getSelectedQuestClaimButton();
                    clickActor(selectedQuestClaimButton);
                }
            });
        }
    }

    @EventHandler
    public void onExperienceChangeEvent(ExperienceChangeEvent event){
        // Only an event that is a level-up and reports level 4 adds the campfire stage; experience
        // changes that are not level-ups, and level-ups to any other level, are ignored.
        if(event.isLevelup() && event.getLevel() == 4) {
            reachAndEnterCampfireStories();
        }
    }

    /**
     * Runs three rounds of open quests, complete_quest, claim the selected quest and go back; the
     * first two rounds are followed by five taps, after a 6.5f delay and a 10f delay respectively.
     */
    private void finishRuins() {
        // camp recon
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                leftPanelClick(LeftPanelMenu.LeftMenuValue.QUESTS);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                cheatCommand("complete_quest");
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                Actor selectedQuestClaimButton = Sandship.API().UIController().Dialogs().getQuestsScreen().getSelectedQuestClaimButton();
                clickActor(selectedQuestClaimButton);
            }
        });
        addAction(0.3f, new Runnable() {
            @Override
            public void run() {
                leftPanelClick(LeftPanelMenu.LeftMenuValue.BACK);
            }
        });

        addDelay(6.5f);

        tapAnywhere(5);

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                leftPanelClick(LeftPanelMenu.LeftMenuValue.QUESTS);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                cheatCommand("complete_quest");
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                Actor selectedQuestClaimButton = Sandship.API().UIController().Dialogs().getQuestsScreen().getSelectedQuestClaimButton();
                clickActor(selectedQuestClaimButton);
            }
        });

        addAction(0.3f, new Runnable() {
            @Override
            public void run() {
                leftPanelClick(LeftPanelMenu.LeftMenuValue.BACK);
            }
        });

        addDelay(10f);

        // search the camp
        tapAnywhere(5);

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                leftPanelClick(LeftPanelMenu.LeftMenuValue.QUESTS);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                cheatCommand("complete_quest");
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                Actor selectedQuestClaimButton = Sandship.API().UIController().Dialogs().getQuestsScreen().getSelectedQuestClaimButton();
                clickActor(selectedQuestClaimButton);
            }
        });

        addAction(0.3f, new Runnable() {
            @Override
            public void run() {
                leftPanelClick(LeftPanelMenu.LeftMenuValue.BACK);
            }
        });


    }

    @EventHandler
    public void onCampLeaveUnlockEvent(CampLeaveUnlockEvent event){
        // Compares camp IDs with equals, so an unlock for any camp other than INTROCAMPEC adds
        // nothing.
        if(event.getCampID().equals(ComponentIDLibrary.EngineComponents.INTROCAMPEC)){
            exitRuins();
        }
    }

    /**
     * Clicks the end-chapter dialog's start/end button, waits 7f, fires a PlayerPanicEvent, waits
     * 1, then adds two level upgrade cheats. The dialog button is fetched only when the first
     * action runs, so the end-chapter dialog must exist by then.
     */
    private void exitRuins() {
        // end chapter
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                TextButton startOrEndChapterButton = Sandship.API().UIController().Dialogs().getEndCampChapterDialog().getStartOrEndChapterButton();
                clickActor(startOrEndChapterButton);
            }
        });

        addDelay(7f);

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // The event is taken from the event system's free pool with obtainFreeEvent and
                // passed straight to fireEvent without setting any of its fields.
                PlayerPanicEvent event = Sandship.API().Events().obtainFreeEvent(PlayerPanicEvent.class);
                Sandship.API().Events().fireEvent(event);
            }
        });

        addDelay(1);

        // Two passes give two level upgrade cheats, each 0.5f after the step before it.
        for(int i=0; i<2; i++) {
            addAction(0.5f, new Runnable() {
                @Override
                public void run() {
                    cheatCommand("level upgrade");
                }
            });
        }
    }

    /**
     * Opens the SANDSHIP panel, runs allineed and clicks the ship upgrade button twice, taps
     * through, goes back, then opens and starts the next available camp chapter, fires a panic
     * event and taps fifteen times before handing over to finishCampfireStories.
     */
    private void reachAndEnterCampfireStories() {
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                leftPanelClick(LeftPanelMenu.LeftMenuValue.SANDSHIP);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // The allineed cheat runs before each of the two upgrade clicks, once per click.
                cheatCommand("allineed");
            }
        });

        addAction(2f, new Runnable() {
            @Override
            public void run() {
                // The upgrade button is fetched from the ship upgrade dialog when this runs, two
                // steps after the SANDSHIP panel click.
                TextButton upgradeButton = Sandship.API().UIController().Dialogs().getShipUpgradeDialog().getUpgradePanel().getUpgradeButton();
                clickActor(upgradeButton);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                cheatCommand("allineed");
            }
        });

        addAction(2.5f, new Runnable() {
            @Override
            public void run() {
                TextButton upgradeButton = Sandship.API().UIController().Dialogs().getShipUpgradeDialog().getUpgradePanel().getUpgradeButton();
                clickActor(upgradeButton);
            }
        });

        addDelay(2f);

        tapAnywhere(10);

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                leftPanelClick(LeftPanelMenu.LeftMenuValue.BACK);
            }
        });


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Shows the start-chapter dialog for the camp that the camp provider reports as
                // next available; the next action fetches this same dialog's button, so it has to
                // run after this one.
                Sandship.API().UIController().Dialogs().showStartCampChapterDialog(Sandship.API().Player().getCampProvider().getNextAvailableCamp());
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                TextButton startOrEndChapterButton = Sandship.API().UIController().Dialogs().getStartCampChapterDialog().getStartOrEndChapterButton();
                clickActor(startOrEndChapterButton);
            }
        });

        addDelay(5);

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                PlayerPanicEvent event = Sandship.API().Events().obtainFreeEvent(PlayerPanicEvent.class);
                Sandship.API().Events().fireEvent(event);
            }
        });

        addDelay(2);

        // Fifteen taps, 0.3f apart, before the campfire stage is added.
        tapAnywhere(15, 0.3f);

        // finishCampfireStories is called inside an action rather than directly, so the camp
        // controller and character positions it reads are the ones present once this action runs,
        // after the chapter start above, not those at level-up time.
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                finishCampfireStories();
            }
        });
    }

    private void finishCampfireStories() {
        // The cast requires the current camp controller to be an AITribeCampController; any other
        // type throws ClassCastException here, before any campfire step is queued.
        AITribeCampController currentCampController = (AITribeCampController) Sandship.API().Player().getCampProvider().getCurrentCampController();
        // The five Position objects are fetched once, when this method runs; each tap action below
        // reads getX and getY from them only when that action runs.
        Position chiefPosition = currentCampController.getAiTribeCamp().getViewComponent().getChiefSkeleton().getTransform().position;
        Position mechanicPosition = currentCampController.getAiTribeCamp().getViewComponent().getMechanicSkeleton().getTransform().position;
        Position bruiserPosition = currentCampController.getAiTribeCamp().getViewComponent().getBruiserSkeleton().getTransform().position;
        Position scoutPosition = currentCampController.getAiTribeCamp().getViewComponent().getScoutSkeleton().getTransform().position;
        Position hatchPosition = currentCampController.getAiTribeCamp().getViewComponent().getHatchView().getTransform().position;

        tapCharacter(chiefPosition, 1f);

        tapAnywhere(6);

        tapCharacter(chiefPosition, 1f);

        tapAnywhere(33, 0.7f);

        addDelay(2);

        // Each completeQuestComplexAction call adds five 1f actions for one quest ID, so the
        // quests are completed and claimed in the order the calls are written.
        completeQuestComplexAction(ComponentIDLibrary.ModelComponents.REVIVEMECHANIC);

        addDelay(4);

        tapCharacter(mechanicPosition, 1f);

        tapAnywhere(11, 0.5f);

        // fix items
        completeQuestComplexAction(ComponentIDLibrary.ModelComponents.FIXMECHANIC);

        completeQuestComplexAction(ComponentIDLibrary.ModelComponents.FIXSCOUT1);
        completeQuestComplexAction(ComponentIDLibrary.ModelComponents.FIXSCOUT2);

        completeQuestComplexAction(ComponentIDLibrary.ModelComponents.FIXBRUISER1);
        completeQuestComplexAction(ComponentIDLibrary.ModelComponents.FIXBRUISER2);

        completeQuestComplexAction(ComponentIDLibrary.ModelComponents.PORTDIAGNOSTIC);

        // build materials
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // The material's id name is joined onto the cheat text, and the 2.5f delay after
                // it separates the material cheat from the next quest action.
                cheatCommand("material upgrade_to_max_level " + ComponentIDLibrary.EngineComponents.MATERIALCOPPERPLATEEC.getIdName());
            }
        });

        addDelay(2.5f);

        completeQuestComplexAction(ComponentIDLibrary.ModelComponents.Z1PROTOCOLSTART);

        // prepare for campfire
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                leftPanelClick(LeftPanelMenu.LeftMenuValue.BACK);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // getWidth returns an int, so width / 2 is integer division; on a 1080-wide screen
                // the swipe runs at x 540 from y 150 down to y 50.
                slideFingerInScreen(Gdx.graphics.getWidth() / 2, 150, Gdx.graphics.getWidth() / 2, 50);
            }
        });

        tapCharacter(scoutPosition, 1f);

        tapAnywhere(5, 0.5f);

        tapCharacter(bruiserPosition, 1f);

        tapAnywhere(15, 0.7f);

        tapCharacter(mechanicPosition, 1f);

        tapAnywhere(6, 0.5f);

        // build material
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                cheatCommand("material upgrade_to_max_level " + ComponentIDLibrary.EngineComponents.GEAREC.getIdName());
            }
        });

        addDelay(2.5f);

        completeQuestComplexAction(ComponentIDLibrary.ModelComponents.CAMPFIRESTORYPART1);
        completeQuestComplexAction(ComponentIDLibrary.ModelComponents.CAMPFIRESTORYPART2);

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                cheatCommand("material upgrade_to_max_level " + ComponentIDLibrary.EngineComponents.MATERIALCOPPERCOILEC.getIdName());
            }
        });

        addDelay(2.5f);

        completeQuestComplexAction(ComponentIDLibrary.ModelComponents.CAMPFIRESTORYPART3);
        completeQuestComplexAction(ComponentIDLibrary.ModelComponents.CAMPFIRESTORYPART4);
        completeQuestComplexAction(ComponentIDLibrary.ModelComponents.CAMPFIRESTORYPART5);

        completeQuestComplexAction(ComponentIDLibrary.ModelComponents.SANDBLAZERSFIXINGPART1);

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                cheatCommand("material upgrade_to_max_level " + ComponentIDLibrary.EngineComponents.MATERIALCOPPERRAWEC.getIdName());
            }
        });

        addDelay(2.5f);

        completeQuestComplexAction(ComponentIDLibrary.ModelComponents.SANDBLAZERSFIXINGPART2);

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                cheatCommand("material upgrade_to_max_level " + ComponentIDLibrary.EngineComponents.BOLTEC.getIdName());
            }
        });

        addDelay(2.5f);

        completeQuestComplexAction(ComponentIDLibrary.ModelComponents.SANDBLAZERSFIXINGPART3);
        completeQuestComplexAction(ComponentIDLibrary.ModelComponents.SANDBLAZERSFIXINGPART4);


        addAction(1f, new Runnable() {
            @Override
            public void run() {
                cheatCommand("material upgrade_to_max_level " + ComponentIDLibrary.EngineComponents.STEELPLATEEC.getIdName());
            }
        });

        addDelay(3.0f);

        // The last material cheat before this step is followed by a 3.0f delay, not the 2.5f used
        // for the earlier ones.
        completeQuestComplexAction(ComponentIDLibrary.ModelComponents.SANDBLAZERSFIXINGPART5);

        // last camp fire
        addDelay(14);

        tapCharacter(scoutPosition, 1f);

        tapAnywhere(15, 0.6f);

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Taps the hatch with the same 0.1 offset that tapCharacter applies, reading the
                // hatch position when this action runs.
                tapOnWorld(hatchPosition.getX() + 0.1f, hatchPosition.getY() + 0.1f);
            }
        });

        // Completes and claims EVERSTONECOLLECTION through the same five-step helper as the other
        // campfire quests, starting 1f after the hatch tap.
        completeQuestComplexAction(ComponentIDLibrary.ModelComponents.EVERSTONECOLLECTION);

        addDelay(3);

        tapAnywhere(20, 0.5f);

        addAction(2f, new Runnable() {
            @Override
            public void run() {
                // Shows the end-chapter dialog for the current camp; the next action, 2f later,
                // clicks that dialog's start/end button.
                Sandship.API().UIController().Dialogs().showEndCampChapterDialog(Sandship.API().Player().getCampProvider().getCurrentCamp());
            }
        });

        addAction(2f, new Runnable() {
            @Override
            public void run() {
                TextButton startOrEndChapterButton = Sandship.API().UIController().Dialogs().getEndCampChapterDialog().getStartOrEndChapterButton();
                clickActor(startOrEndChapterButton);
            }
        });

        addDelay(3);

        tapAnywhere(15, 0.4f);

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Called inside an action, like finishCampfireStories, so the final stage is added
                // only after the campfire steps above have run.
                finishRestOfGame();
            }
        });
    }

    /**
     * Adds fifteen level upgrade cheats 0.5f apart and then completeScenario after 3f. This is the
     * only place the scenario calls completeScenario, so a run that never reaches this method does
     * not complete.
     */
    private void finishRestOfGame() {
        // auto play until game is complete
        for(int i=0; i<15; i++) {
            addAction(0.5f, new Runnable() {
                @Override
                public void run() {
                    cheatCommand("level upgrade");
                }
            });
        }
        addAction(3f, new Runnable() {
            @Override
            public void run() {
                completeScenario();
            }
        });
    }

    /**
     * Offsets the tap by 0.1 on both axes from the given position; for a position at (4, 2) the
     * tap goes to (4.1, 2.1). The coordinates are read when the action runs, not when it is
     * queued.
     */
    private void tapCharacter(Position position, float delay) {
        addAction(delay, new Runnable() {
            @Override
            public void run() {
                tapOnWorld(position.getX() + 0.1f, position.getY() + 0.1f);
            }
        });
    }

    /**
     * Adds five 1f actions for one quest: open the quests screen if it is not shown, select
     * questID, run complete_quest, select questID again, then click the selected quest's claim
     * button. Selecting again right before the lookup means getSelectedQuestClaimButton returns
     * the button for questID, whatever the selection became after the cheat.
     */
    private void completeQuestComplexAction(ComponentID questID){
        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // The left-panel click is skipped when an earlier call left the quests screen
                // showing.
                if(!Sandship.API().UIController().Dialogs().getQuestsScreen().isShown()){
                    leftPanelClick(LeftPanelMenu.LeftMenuValue.QUESTS);
                }
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Selects the quest before the cheat, so complete_quest runs while questID is the
                // selected quest.
                Sandship.API().UIController().Dialogs().getQuestsScreen().getContainer().selectWidget(questID);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                cheatCommand("complete_quest");
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                // Selects the same quest a second time, so the claim step in the next action reads
                // questID's button rather than that of another quest.
                Sandship.API().UIController().Dialogs().getQuestsScreen().getContainer().selectWidget(questID);
            }
        });

        addAction(1f, new Runnable() {
            @Override
            public void run() {
                Actor selectedQuestClaimButton = Sandship.API().UIController().Dialogs().getQuestsScreen().getSelectedQuestClaimButton();
                clickActor(selectedQuestClaimButton);
            }
        });
    }
}
