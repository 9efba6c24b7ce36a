/*
 * Debug console command for campaign codes and inbox messages. "list" requests inbox data and
 * "redeem <code>" redeems a code through the Campaign API. "claim <messageId>" claims an inbox
 * message. "addcode <campaign> <code>" sends an ADD_CODE DebugPacket to the server and logs a line
 * when a response arrives. A missing or unknown subcommand shows usage and returns false.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;

public class CampaignCommand extends BasicCommand {

    protected static final Logger logger = LoggerFactory.getLogger(CampaignCommand.class);

    private static final String SUBCOMMAND_LIST = "list";

    private static final String SUBCOMMAND_REDEEM = "redeem";

    private static final String SUBCOMMAND_CLAIM = "claim";

    private static final String SUBCOMMAND_ADDCODE = "addcode";

    public CampaignCommand(Commands commands, String commandPrefix) {
        super(commands, commandPrefix);

        Array<String> actions = new Array<>();

        actions.add(SUBCOMMAND_LIST);
        actions.add(SUBCOMMAND_REDEEM);
        actions.add(SUBCOMMAND_CLAIM);
        actions.add(SUBCOMMAND_ADDCODE);
        // All four subcommand names are registered for argument position 1.
        commandArguments.put(1, actions);
    }

    @Override
    public boolean execute(String[] args) {
        if (args.length == 0) {
            showUsage();
            return false;
        }
        String subcommand = args[0];
        // Subcommands are matched with equals, so case matters: "LIST" shows usage and returns
        // false.
        if (SUBCOMMAND_LIST.equals(subcommand)) {
            Sandship.API().Inbox().requestInboxData();
            return true;
        }
        if (SUBCOMMAND_REDEEM.equals(subcommand)) {
            if (args.length < 2) {
                showUsage();
                return false;
            }
            String code = args[1];
            // Returns true once the request is issued; the result of the redemption is not checked
            // here.
            Sandship.API().Campaign().redeemCampaignCode(code);
            return true;
        }
        if (SUBCOMMAND_CLAIM.equals(subcommand)) {
            if (args.length < 2) {
                showUsage();
                return false;
            }
            String messageId = args[1];
            Sandship.API().Inbox().claimMessage(messageId);
            return true;
        }
        if (SUBCOMMAND_ADDCODE.equals(subcommand)) {
            // addCode does its own argument checks, because it needs two values after the
            // subcommand.
            return addCode(args);
        }
        showUsage();
        return false;
    }

    private boolean addCode(String[] args) {
        // Needs the subcommand plus a campaign and a code, so three arguments in total.
        if (args.length < 3) {
            showUsage();
            return false;
        }
        String campaign = args[1];
        String code = args[2];
        // An empty campaign or code is rejected the same way as a missing one.
        if (campaign == null || campaign.equals("")) {
            showUsage();
            return false;
        }
        if (code == null || code.equals("")) {
            showUsage();
            return false;
        }
        final DebugPacket debugPacket = new DebugPacket();
        debugPacket.set(DebugPacket.ADD_CODE);
        debugPacket.getEncodedData().put("campaign", campaign);
        debugPacket.getEncodedData().put("code", code);
        // The listener does not read the response; any response at all leads to the success log
        // line, queued on the application thread with postRunnable.
        debugPacket.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
            @Override
            public void onResponse(final DebugPacket response) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        logger.info("Code added successfully");
                    }
                });
            }
        });
        HttpDispatch.getInstance().dispatch(debugPacket);
        // Returns true on dispatch, before the server has answered.
        return true;
    }

    @Override
    public String getShortHelpString() {
        return "campaigncode <subcommand> <code>";
    }

    @Override
    public String getUsageExample() {
        return "campaigncode redeem <code>";
    }
}
