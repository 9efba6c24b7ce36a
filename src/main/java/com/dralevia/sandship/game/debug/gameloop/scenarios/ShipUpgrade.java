/*
 * Scripts a debug game-loop run that drives the game, through cheat commands, simulated clicks and
 * taps, and direct dialog calls, from the tutorial through repeated ship upgrades. start() only
 * appends steps with addAction and addDelay; each Runnable body runs later, when the base class
 * executes that step, so the order of calls in start() is the order of play. The private helpers
 * do nothing immediately: each appends a fixed block of steps, and upgradeShip is repeated between
 * rounds of level and material cheats. completeScenario is queued last to close the run.
 */
package com.dralevia.sandship.game.debug.gameloop.scenarios;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.gameloop.AbstractLoopScenario;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary.TextButton;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary.LeftPanelMenu.LeftMenuValue;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary.LeftPanelMenu.LeftPanelMenuButtonWidget;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary.EngineComponents;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary.ModelComponents;
import com.dralevia.sandship.runtime.events.game.PlayerPanicEvent;

public class ShipUpgrade extends AbstractLoopScenario {

    /**
     * Identifier string for this scenario, "ship-upgrade".
     */
    public static String NAME = "ship-upgrade";

    @Override
    public void start () {

        // Runs before any step is appended, so nothing queued earlier is mixed into the sequence
        // built below.
        clearActions();

        // Each helper call here only appends steps at this point in the sequence. Moving a call
        // therefore changes the order in which its actions run.
        reachToLevel3();

        // Opens the SANDSHIP panel before the first upgradeShip block, which then clicks the ship
        // upgrade dialog's upgrade button.
        addAction(1, new Runnable() {
            @Override
            public void run () {
                leftPanelClick(LeftMenuValue.SANDSHIP);
            }
        });

        upgradeShip();

        reachToLevel4();

        // These two steps do the same thing as upgradeShip, an allineed cheat followed by a click
        // on the upgrade button. They use numeric arguments of 1 and 2.5 instead of upgradeShip's
        // 2 and 4.
        addAction(1, new Runnable() {
            @Override
            public void run () {
                cheatCommand("allineed");
            }
        });

        addAction(2.5f, new Runnable() {
            @Override
            public void run () {
                // The button is looked up inside run(), so it comes from the dialog as it is when
                // this step executes, not when start() queues it.
                TextButton button = Sandship.API().UIController().Dialogs().getShipUpgradeDialog().getUpgradePanel().getUpgradeButton();
                clickActor(button);
            }
        });

        reachToLevel8();

        addAction(1, new Runnable() {
            @Override
            public void run () {
                leftPanelClick(LeftMenuValue.SANDSHIP);
            }
        });

        // Before the next upgrade click, each of these cheats maxes one engine component, named by
        // its getIdName() value: first SPRINGEC, then STEELRODEC.
        addAction(1, new Runnable() {
            @Override
            public void run () {
                cheatCommand("material upgrade_to_max_level "+ EngineComponents.SPRINGEC.getIdName());
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run () {
                cheatCommand("material upgrade_to_max_level "+ EngineComponents.STEELRODEC.getIdName());
            }
        });

        upgradeShip();

        // After reachToLevel8, start() queues "level upgrade" 12 times: once here, then 5 times
        // and 6 times in the loops below.
        addAction(1, new Runnable() {
            @Override
            public void run () {
                cheatCommand("level upgrade");
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                cheatCommand("material upgrade_to_max_level "+ EngineComponents.MATERIALCOPPERRODEC.getIdName());
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run () {
                cheatCommand("material upgrade_to_max_level "+ EngineComponents.MATERIALCOPPERCOILEC.getIdName());
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run () {
                cheatCommand("material upgrade_to_max_level "+ EngineComponents.GEAREC.getIdName());
            }
        });

        upgradeShip();

        // Each pass creates its own Runnable, so this appends five separate level-upgrade steps,
        // each with argument 2.
        for(int i = 0; i < 5; i++) {
            addAction(2, new Runnable() {
                @Override
                public void run() {
                    cheatCommand("level upgrade");
                }
            });
        }

        // Chain and gearbox materials are maxed here, after the 5 level upgrades and before the
        // fourth upgradeShip block.
        addAction(1, new Runnable() {
            @Override
            public void run () {
                cheatCommand("material upgrade_to_max_level "+ EngineComponents.CHAINEC.getIdName());
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                cheatCommand("material upgrade_to_max_level "+ EngineComponents.MATERIALGEARBOXEC.getIdName());
            }
        });

        upgradeShip();

        for(int i = 0; i < 6; i++) {
            addAction(2, new Runnable() {
                @Override
                public void run() {
                    cheatCommand("level upgrade");
                }
            });
        }
        // Pipe and plastic materials are maxed last, just before the final upgradeShip.
        addAction(1, new Runnable() {
            @Override
            public void run () {
                cheatCommand("material upgrade_to_max_level "+ EngineComponents.PIPEEC.getIdName());
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run () {
                cheatCommand("material upgrade_to_max_level "+ EngineComponents.PLASTICEC.getIdName());
            }
        });

        upgradeShip();

        // Queued after every other step, so the scenario is completed only once the last upgrade
        // click has run.
        addAction(3, new Runnable() {
            @Override
            public void run () {
                completeScenario();
            }
        });
    }

    /**
     * Appends the opening part of the run. It skips the tutorial, claims a quest, runs a research
     * from start through finish-now to collect, and claims another quest. It then leaves camp,
     * ends the chapter, fires a PlayerPanicEvent and issues a second "level upgrade".
     */
    private void reachToLevel3 () {
        addAction(2, new Runnable() {
            @Override
            public void run () {
                Sandship.API().GameScreen().skipTutorial();
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                cheatCommand("level upgrade");
            }
        });
        addAction(2, new Runnable() {
            @Override
            public void run () {
                cheatCommand("allineed");
            }
        });
        addAction(3, new Runnable() {
            @Override
            public void run () {
                // The QUESTS left-panel button is clicked only when the quests screen is not
                // already shown, so a screen that is already open gets no extra click.
                if (!Sandship.API().UIController().Dialogs().getQuestsScreen().isShown()) {
                    leftPanelClick(LeftMenuValue.QUESTS);
                }
            }
        });
        addAction(3, new Runnable() {
            @Override
            public void run () {
                // The claim button of the selected quest is read when this step runs, after the
                // quests screen has had the previous step's interval to appear.
                Actor actor = Sandship.API().UIController().Dialogs().getQuestsScreen().getSelectedQuestClaimButton();

                clickActor(actor);
            }
        });

        addDelay(5);

        addAction(1, new Runnable() {
            @Override
            public void run () {
                cheatCommand("allineed");
            }
        });

        // Two separate tap steps, each with argument 2.
        for(int i = 0; i < 2; i++) {
            addAction(2, new Runnable() {
                @Override
                public void run() {
                    tapAnywhere();
                }
            });
        }

        addAction(1, new Runnable() {
            @Override
            public void run () {
                // Opens the research dialog for RESEARCHBASICEXTRUDING. The next three steps read
                // their buttons from this same dialog's interaction widget, so they depend on this
                // step running first.
                Sandship.API().UIController().Dialogs().showResearchDialog(ModelComponents.RESEARCHBASICEXTRUDING);
            }
        });
        addAction(3, new Runnable() {
            @Override
            public void run () {
                Actor actor = Sandship.API().UIController().Dialogs().getResearchDialog().getInfoWidget().getInteractionWidget().getResearchButton();
                //start research
                clickActor(actor);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run () {
                Actor actor = Sandship.API().UIController().Dialogs().getResearchDialog().getInfoWidget().getInteractionWidget().getFinishNowButton();
                //skip wait
                clickActor(actor);
            }
        });
        addAction(1, new Runnable() {
            @Override
            public void run () {
                Actor actor = Sandship.API().UIController().Dialogs().getResearchDialog().getInfoWidget().getInteractionWidget().getCollectButton();
                //collect
                clickActor(actor);
            }
        });
        addAction(4, new Runnable() {
            @Override
            public void run () {
                tapAnywhere();
            }
        });

        for(int i = 0; i < 2; i++) {
            addAction(3, new Runnable() {
                @Override
                public void run() {
                    tapAnywhere();
                }
            });
        }

        // Each of the two passes fetches the QUESTS button from the HUD's left panel afresh and
        // clicks it as its own step.
        for(int i = 0; i < 2; i++) {
            addAction(1, new Runnable() {
                @Override
                public void run () {
                    LeftPanelMenuButtonWidget leftPanelMenuButtonWidget = Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().getButtonFor(LeftMenuValue.QUESTS);

                    clickActor(leftPanelMenuButtonWidget);
                }
            });
        }

        addAction(2, new Runnable() {
            @Override
            public void run () {
                Actor actor = Sandship.API().UIController().Dialogs().getQuestsScreen().getSelectedQuestClaimButton();

                clickActor(actor);
            }
        });

        addDelay(7);
        // Unlike the other tapAnywhere calls, this overload is called directly in start-up code
        // rather than inside a Runnable. The argument is passed through to the base class.
        tapAnywhere(1);


        addAction(1, new Runnable() {
            @Override
            public void run () {
                cheatCommand("leavecamp");
            }
        });

        for(int i = 0; i < 2; i++) {
            addAction(2, new Runnable() {
                @Override
                public void run() {
                    tapAnywhere();
                }
            });
        }

        // Appends the end-chapter steps here, after the leavecamp cheat and two taps, so the end
        // dialog is built from whichever camp is current once those have run.
        endChapter();

        addDelay(7);

        addAction(2, new Runnable() {
            @Override
            public void run () {
                // The event object comes from the event system's obtainFreeEvent and is fired as
                // is, with no fields set here.
                PlayerPanicEvent event = Sandship.API().Events().obtainFreeEvent(PlayerPanicEvent.class);

                Sandship.API().Events().fireEvent(event);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                cheatCommand("level upgrade");
            }
        });
    }

    /**
     * Appends four tap steps, opens the SANDSHIP panel and issues one "level upgrade".
     */
    private void reachToLevel4 () {
        for (int i = 0; i < 4; i++) {
            addAction(3, new Runnable() {
                @Override
                public void run() {
                    tapAnywhere();
                }
            });
        }

        addAction(1, new Runnable() {
            @Override
            public void run() {
                leftPanelClick(LeftMenuValue.SANDSHIP);
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                cheatCommand("level upgrade");
            }
        });
    }

    /**
     * Appends a full chapter cycle. It issues a level upgrade and leaves camp, presses BACK,
     * starts the next chapter, taps six times, issues two more level upgrades and leaves camp
     * again. It then ends the chapter and finishes with five taps and a final "level upgrade".
     */
    private void reachToLevel8() {
        addAction(1, new Runnable() {
            @Override
            public void run () {
                cheatCommand("level upgrade");
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                cheatCommand("leavecamp");
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run() {
                leftPanelClick(LeftMenuValue.BACK);
            }
        });

        // Placed after leavecamp and BACK, so the start dialog is requested for the next available
        // camp after leaving the current one.
        startChapter();

        for (int i = 0; i < 6; i++) {
            addAction(1.8f, new Runnable() {
                @Override
                public void run() {
                    tapAnywhere();
                }
            });
        }


        for (int i = 0; i < 2; i++) {
            addAction(1.5f, new Runnable() {
                @Override
                public void run() {
                    cheatCommand("level upgrade");
                }
            });
        }

        addAction(3, new Runnable() {
            @Override
            public void run() {
                cheatCommand("leavecamp");
            }
        });

        // Must follow startChapter, because endChapter reads getCurrentCamp() when its first step
        // runs.
        endChapter();

        // addDelay(2f) adds a pause step with no Runnable between the end-chapter click and the
        // taps that follow.
        addDelay(2f);

        for (int i = 0; i < 5; i++) {
            addAction(2.5f, new Runnable() {
                @Override
                public void run() {
                    tapAnywhere();
                }
            });
        }

        addAction(1.5f, new Runnable() {
            @Override
            public void run() {
                cheatCommand("level upgrade");
            }
        });
    }

    /**
     * Appends four steps. It shows the start dialog for the camp provider's next available camp,
     * clicks that dialog's start/end button, adds a pause of 7, then fires a PlayerPanicEvent.
     */
    private void startChapter () {
        addAction(1, new Runnable() {
            @Override
            public void run() {
                // The next camp is resolved inside run(), so it reflects camp progress at
                // execution time rather than when start() built the list.
                Sandship.API().UIController().Dialogs().showStartCampChapterDialog(Sandship.API().Player().getCampProvider().getNextAvailableCamp());
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                // The button comes from the same start dialog opened in the previous step. If that
                // step did not run first, this lookup would read whatever state the dialog holds.
                TextButton textButton = Sandship.API().UIController().Dialogs().getStartCampChapterDialog().getStartOrEndChapterButton();
                clickActor(textButton);
            }
        });

        addDelay(7);

        addAction(2, new Runnable() {
            @Override
            public void run() {
                PlayerPanicEvent event = Sandship.API().Events().obtainFreeEvent(PlayerPanicEvent.class);
                Sandship.API().Events().fireEvent(event);
            }
        });
    }

    /**
     * Appends two steps: show the end dialog for the current camp, then click its start/end
     * button.
     */
    private void endChapter () {
        addAction(3, new Runnable() {
            @Override
            public void run() {
                Sandship.API().UIController().Dialogs().showEndCampChapterDialog(Sandship.API().Player().getCampProvider().getCurrentCamp());
            }
        });

        addAction(1, new Runnable() {
            @Override
            public void run () {
                TextButton textButton = Sandship.API().UIController().Dialogs().getEndCampChapterDialog().getStartOrEndChapterButton();
                clickActor(textButton);
            }
        });
    }

    /**
     * Appends two steps, an allineed cheat and then a click on the ship upgrade dialog's upgrade
     * button. It is queued once after every set of material cheats in start().
     */
    private void upgradeShip () {
        addAction(2, new Runnable() {
            @Override
            public void run() {
                cheatCommand("allineed");
            }
        });
        addAction(4, new Runnable() {
            @Override
            public void run() {
                // Fetched at execution time, after the allineed step has run, so the click reaches
                // the button as it is at that point.
                TextButton button = Sandship.API().UIController().Dialogs().getShipUpgradeDialog().getUpgradePanel().getUpgradeButton();
                clickActor(button);
            }
        });
    }
}
