package com.dralevia.sandship.runtime.bots.tasks;

import com.dralevia.sandship.runtime.bots.Bot;

/**
 * WaitAndChangeSpeedTask task that completes after waiting a set amount of time and on complete sets the provided botMaxSpeed
 */
public class WaitAndChangeSpeedTask extends InspectTask{

    private float botMaxSpeed = 0f;

    public void setBotMaxSpeed(float botMaxSpeed) {
        this.botMaxSpeed = botMaxSpeed;
    }

    @Override
    public void onTaskComplete(Bot body) {
        super.onTaskComplete(body);
        // Runs after the parent clears the inspecting flag. Without setBotMaxSpeed, the bot's max
        // speed becomes 0.
        body.setMaxLinearSpeed(botMaxSpeed);
    }
}
