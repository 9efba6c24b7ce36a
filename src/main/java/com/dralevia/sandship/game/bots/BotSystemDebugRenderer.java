/*
 * Draws debug shapes for every live bot in a BotSystem through the shared ArbitraryDelayedRenderer
 * instance. It flattens each 3D position to 2D by using x as horizontal and y plus z as vertical.
 * Each bot gets a yellow box with task and state labels. A bot moving toward a target also gets a
 * red marker on the target and a cyan line to it.
 */
package com.dralevia.sandship.game.bots;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.dralevia.sandship.game.debug.ArbitraryDelayedRenderer;
import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.BotSystem;
import com.dralevia.sandship.runtime.bots.BotTask;
import com.dralevia.sandship.runtime.bots.tasks.MoveToTargetTask;

public class BotSystemDebugRenderer {

    /**
     * This is generic over the bot type, so any BotSystem can be passed in. Only bots returned by
     * getLiveBots are drawn.
     */
    public static <T extends Bot> void debugRender (BotSystem<T> botSystem) {
        for(T bot: botSystem.getLiveBots()) {

            float width = bot.getWidth();
            float height = bot.getHeight();

            Vector3 position = bot.getPosition();

            // The box is centred on the flattened position. For example, a bot at (2, 3, 1) that
            // is 1 wide and 0.5 tall gives startX = 2 - 0.5 = 1.5 and startY = (3 + 1) - 0.25 =
            // 3.75.
            float startX = position.x -  width / 2f;
            float startY = (position.y + position.z) - height / 2f ;

            ArbitraryDelayedRenderer.getInstance().worldRect(startX, startY, width, height, Color.YELLOW);

            // A bot with no task gets only its box, and its state label is skipped as well.
            if(bot.getCurrentTask() != null) {
                BotTask currentTask = bot.getCurrentTask();
                ArbitraryDelayedRenderer.getInstance().worldText(currentTask.getClass().getSimpleName(), startX, startY, Color.WHITE);


                // This guards against a null state, which would otherwise make name() throw. In
                // that case the literal text "null" is drawn instead.
                String currentState = bot.getCurrentState() == null ? "null" : bot.getCurrentState().name();
                ArbitraryDelayedRenderer.getInstance().worldText(currentState, startX, startY + 0.1f, Color.WHITE);

                // Only MoveToTargetTask exposes a target here, so other task types get labels
                // without a target marker.
                if(currentTask instanceof  MoveToTargetTask) {

                    Vector3 targetPosition = ((MoveToTargetTask) currentTask).getBotTarget().getPosition();

                    // The offsets centre the 0.1 by 0.1 red square on the target, using the same y
                    // plus z flattening as the bot box.
                    float targetStartX = targetPosition.x - 0.05f;
                    float targetStartY = (targetPosition.y + targetPosition.z) - 0.05f;

                    ArbitraryDelayedRenderer.getInstance().worldRect(targetStartX, targetStartY, 0.1f, 0.1f, Color.RED);

                    // The line starts at the box centre, which works back to the bot's x and y
                    // plus z. In the example above that is (2, 4). It ends at the target's
                    // flattened position.
                    ArbitraryDelayedRenderer.getInstance().worldLine(startX + width / 2f, startY + height / 2f, targetPosition.x, targetPosition.y + targetPosition.z, Color.CYAN);

                }

            }
        }

    }

}
