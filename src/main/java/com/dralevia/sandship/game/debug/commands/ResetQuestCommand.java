/*
 * Debug console command that asks the server to reset one quest by id, then reloads trigger and
 * quest state from the returned user data. The reply is applied on the libGDX application thread.
 * There the trigger provider is cleared, loaded and initialised, the quest provider is cleared and
 * initialised, and the quests screen is rebuilt.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public class ResetQuestCommand extends BasicCommand {

    /**
     * Unlike the static loggers in the sibling commands, this logger is a per-instance field.
     */
    Logger logger = LoggerFactory.getLogger(ResetQuestCommand.class);

    public ResetQuestCommand(Commands commands, String name) {
        super(commands, name);
    }

    @Override
    public boolean execute(String[] args) {
        // Exactly one argument is expected, the quest id, which is sent as typed with no local
        // check.
        if (args.length != 1) {
            logger.error("No Component ID is provided");
            return false;
        }

        final String questID = args[0];

        DebugPacket debugPacket = new DebugPacket();
        debugPacket.set(DebugPacket.RESET_QUEST_STATE);
        debugPacket.getEncodedData().put("questID", questID);

        debugPacket.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
          @Override
          public void onResponse(DebugPacket responsePacket) {
              Gdx.app.postRunnable(new Runnable() {
                  @Override
                  public void run() {

                      UserGameDataPacket userGameDataPacket = responsePacket.getUserGameDataPacket();
                      UserGameDataPacket.UserData userData = userGameDataPacket.getUserData();
                      // Each provider's resetState runs before its new data is loaded. Triggers
                      // are restored before quests, and the quests screen is rebuilt last, after
                      // both providers hold the reply's data.
                      Sandship.API().Player().getTriggerProvider().resetState();
                      Sandship.API().Player().getTriggerProvider().loadFromBackend(userData.getTriggeredTriggers(), userData.getActivatedTriggers());
                      Sandship.API().Player().getTriggerProvider().initTriggers();
                      Sandship.API().Player().getQuestProvider().resetState();
                      Sandship.API().Player().getQuestProvider().init(userData.getQuests(), userData.getClaimedQuests());

                      Sandship.API().UIController().Dialogs().getQuestsScreen().rebuild();
                  }
              });
          }
        });

        HttpDispatch.getInstance().dispatch(debugPacket);

        return true;

    }

    @Override
    public String getShortHelpString() {
        return "Resets quest from user data with given ID";
    }

    @Override
    public String getUsageExample() {
        return "reset_quest [QuestID]";
    }
}
