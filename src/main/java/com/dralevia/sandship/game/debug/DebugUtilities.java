/*
 * Hooks debug tooling into the game's event bus. The constructor builds the debug console, hands
 * it to the game loop manager, starts the material sync tester's repeating check and registers for
 * events. Focus events mark the focused device's model as debug-selected, a four-finger touch or
 * the debug key toggles the console, and holding three fingers draws the current user's ID on each
 * frame.
 */
package com.dralevia.sandship.game.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.gameloop.GameLoopManager;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.device.DeviceFocusedEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUnFocusedEvent;
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDownEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class DebugUtilities implements EventListener {

    private static Logger logger = LoggerFactory.getLogger(DebugUtilities.class);

    private DebugConsole debugConsole;
    private GameLoopManager gameLoopManager;
    private MaterialSyncTester materialSyncTester;

    public GameLoopManager getGameLoopManager() {
        return gameLoopManager;
    }

    public MaterialSyncTester getMaterialSyncTester() {
        return materialSyncTester;
    }

    public DebugUtilities() {
        debugConsole = new DebugConsole();
        gameLoopManager = new GameLoopManager(debugConsole);
        materialSyncTester = new MaterialSyncTester();
        // The tester's timed server checks begin here, at construction; toggleTimer on the tester
        // can stop or restart them later.
        materialSyncTester.start();


        Sandship.API().Events().registerEventListener(this);
    }






    @EventHandler
    public void onDeviceFocus(DeviceFocusedEvent event) {
        // The cast assumes the focused device's model component is a NetworkItemModel; any other
        // type throws ClassCastException.
        NetworkItemModel model = (NetworkItemModel) event.getDevice().getModelComponent();
        model.debugSelected = true;
    }

    @EventHandler
    public void onDeviceUnfocus(DeviceUnFocusedEvent event) {
        NetworkItemModel model = (NetworkItemModel) event.getDevice().getModelComponent();
        model.debugSelected = false;
    }

    @EventHandler
    public void onTouchDown(BaseTouchDownEvent event) {
        //code to open debug window
        int count = 0;
        // Reads pointers 0 to 3 straight from the input state rather than from the event, so the
        // console toggles only on a touch-down while all four pointer slots are held.
        for (int i = 0; i < 4; i++) {
            if (Gdx.input.isTouched(i)) count++;
        }
        if (count == 4) {
            //open debug overlay
            if (debugConsole != null) {
                // The tutorial is skipped before each toggle, whether the console is being shown
                // or hidden.
                Sandship.API().GameScreen().skipTutorial();
                debugConsole.toggleShow();
            }
        }

    }

    /**
     * Keyboard route to the console; unlike the touch gesture it does not skip the tutorial.
     */
    public void handleDebugCommandKey() {
        if(debugConsole != null) {
            debugConsole.toggleShow();
        }
    }


    @EventHandler
    public void onFrame(FrameEvent event) {
        // Returns at the first of pointers 0 to 2 that is not down, so the ID text is queued only
        // on frames where all three are held.
        for(int i = 0; i < 3; i++){
            if(!Gdx.input.isTouched(i)) {
                return;
            }
        }
        String userId = Sandship.API().AccountManager().getCurrentUser().getUID();
        ArbitraryDelayedRenderer.getInstance().uiText("USER: " + userId, 0, 14, Color.WHITE);


    }


}
