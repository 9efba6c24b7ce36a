/*
 * Starts debug game-loop scenarios when a GameLoopScenarioStartEvent arrives. The event's numeric
 * id is looked up in nameIdMap to get a name, and the name in scenarioMap to get a class. That
 * class is built reflectively and executed with this manager. scenarioInProgress blocks further
 * starts until the running scenario calls onScenarioComplete. That call clears the flag and
 * reports to the platform game loop that the loop has finished.
 */
package com.dralevia.sandship.game.debug.gameloop;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.DebugConsole;
import com.dralevia.sandship.game.debug.gameloop.scenarios.BlueprintsScenario;
import com.dralevia.sandship.game.debug.gameloop.scenarios.BoostersScenario;
import com.dralevia.sandship.game.debug.gameloop.scenarios.CrateScenario;
import com.dralevia.sandship.game.debug.gameloop.scenarios.EndToEndLoop;
import com.dralevia.sandship.game.debug.gameloop.scenarios.GlossaryScenario;
import com.dralevia.sandship.game.debug.gameloop.scenarios.InventoryScenario;
import com.dralevia.sandship.game.debug.gameloop.scenarios.Puzzle;
import com.dralevia.sandship.game.debug.gameloop.scenarios.PuzzleRecipeScenario;
import com.dralevia.sandship.game.debug.gameloop.scenarios.SettingScenario;
import com.dralevia.sandship.game.debug.gameloop.scenarios.ShipUpgrade;
import com.dralevia.sandship.game.debug.gameloop.scenarios.ShopScenario;
import com.dralevia.sandship.game.debug.gameloop.scenarios.TutorialMonkey;
import com.dralevia.sandship.game.debug.gameloop.scenarios.WarehouseScenario;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.utils.GameLoopScenarioStartEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class GameLoopManager implements EventListener {

    private static final Logger logger = LoggerFactory.getLogger(GameLoopManager.class);

    /**
     * Keys are each scenario's NAME constant; to be startable by id, a scenario must also appear
     * in nameIdMap.
     */
    ObjectMap<String, Class<? extends AbstractLoopScenario>> scenarioMap = new ObjectMap<>();

    /**
     * Ids 1 to 13, one per registered scenario.
     */
    ObjectMap<Integer, String> nameIdMap = new ObjectMap<>();

    /**
     * Only set after instantiation succeeds, so a ReflectionException leaves it false and a later
     * event can try again.
     */
    boolean scenarioInProgress = false;

    private DebugConsole debugConsole;

    public GameLoopManager(DebugConsole debugConsole) {
        this.debugConsole = debugConsole;
        Sandship.API().Events().registerEventListener(this);

        // <scenarios>
        scenarioMap.put(TutorialMonkey.NAME, TutorialMonkey.class);
        scenarioMap.put(EndToEndLoop.NAME, EndToEndLoop.class);
        scenarioMap.put(Puzzle.NAME, Puzzle.class);
        scenarioMap.put(ShipUpgrade.NAME, ShipUpgrade.class);
        scenarioMap.put(PuzzleRecipeScenario.NAME, PuzzleRecipeScenario.class);
        scenarioMap.put(BlueprintsScenario.NAME, BlueprintsScenario.class);
        scenarioMap.put(WarehouseScenario.NAME, WarehouseScenario.class);
        scenarioMap.put(GlossaryScenario.NAME, GlossaryScenario.class);
        scenarioMap.put(SettingScenario.NAME, SettingScenario.class);
        scenarioMap.put(CrateScenario.NAME, CrateScenario.class);
        scenarioMap.put(InventoryScenario.NAME, InventoryScenario.class);
        scenarioMap.put(ShopScenario.NAME, ShopScenario.class);
        scenarioMap.put(BoostersScenario.NAME, BoostersScenario.class);

        // </scenarios>

        // <gameloop id to name>
        nameIdMap.put(1, TutorialMonkey.NAME);
        nameIdMap.put(2, EndToEndLoop.NAME);
        nameIdMap.put(3, Puzzle.NAME);
        nameIdMap.put(4, ShipUpgrade.NAME);
        nameIdMap.put(5, PuzzleRecipeScenario.NAME);
        nameIdMap.put(6, BlueprintsScenario.NAME);
        nameIdMap.put(7, WarehouseScenario.NAME);
        nameIdMap.put(8, GlossaryScenario.NAME);
        nameIdMap.put(9, SettingScenario.NAME);
        nameIdMap.put(10, CrateScenario.NAME);
        nameIdMap.put(11, InventoryScenario.NAME);
        nameIdMap.put(12, ShopScenario.NAME);
        nameIdMap.put(13, BoostersScenario.NAME);
        // </gameloop id to name>
    }

    public DebugConsole getDebugConsole() {
        return debugConsole;
    }

    /**
     * findKey with identity false compares by equals; for an unknown name it returns null, and
     * unboxing that to int throws a NullPointerException.
     */
    public int getScenarioId(String scenarioName) {
        return (int) nameIdMap.findKey(scenarioName, false);
    }

    /**
     * Returns null for an id that is not mapped.
     */
    public String getScenarioName(int id) {
        return nameIdMap.get(id);
    }

    @EventHandler
    public void onGameLoopScenarioStart(GameLoopScenarioStartEvent gameLoopScenarioStartEvent) {
        // Start events that arrive while a scenario runs are dropped, not queued.
        if (scenarioInProgress) {
            return;
        }

        String name = getScenarioName(gameLoopScenarioStartEvent.getScenarioId());

        if (name != null && scenarioMap.containsKey(name)) {
            try {
                // Needs a no-argument constructor; the AbstractLoopScenario constructor registers
                // the new instance for events.
                AbstractLoopScenario scenario = ClassReflection.newInstance(scenarioMap.get(name));
                // The flag is set before execute, so a scenario that completes inside start()
                // still ends with the flag cleared.
                scenarioInProgress = true;
                scenario.execute(this);
            } catch (ReflectionException e) {
                e.printStackTrace();
            }
        } else {
            // An unmapped id gets here with name null and logs it as "null".
            logger.error("loop scenario: \"" + name + "\" not found");
        }

    }

    /**
     * Reached through AbstractLoopScenario.completeScenario.
     */
    public void onScenarioComplete() {
        scenarioInProgress = false;

        Sandship.API().Platform().GameLoop().loopFinished();
    }
}
