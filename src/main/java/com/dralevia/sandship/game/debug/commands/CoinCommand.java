/*
 * Debug command that asks the server to add coins, then copies the server's permanent coin total
 * into the local warehouse. execute accepts "give" followed by an integer, and sendCoinPacket
 * dispatches an ADD_COINS packet carrying that amount. The response listener runs on the
 * application thread, reads the user data from the response and overwrites the PERMANENT coin
 * count with the server's value, so the local figure follows the server instead of adding the
 * amount locally. tabComplete suggests "give" for the first argument.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;

public class CoinCommand extends BasicCommand {

   private static final Logger logger = LoggerFactory.getLogger(CoinCommand.class);

   public CoinCommand(Commands commands, String name) {
      super(commands, name);
      Array<String> coinArguments = new Array<>();
      coinArguments.add("give");
      commandArguments.put(1, coinArguments);
   }

   @Override
   public boolean execute (String[] args) {
      if (args.length != 2) {
         showUsage();
         return false;
      }

      if (validArgs(args)) {
         // parseInt cannot throw here, because validArgs has already parsed the same string.
         requestCoins(Integer.parseInt(args[1]));
         return true;
      } else {
         showUsage();
         return false;
      }
   }

   private void requestCoins(int amount) {
      sendCoinPacket(amount);
   }

   void sendCoinPacket (int amount) {
      DebugPacket debugPacket = new DebugPacket();
      debugPacket.set(DebugPacket.ADD_COINS);

      ObjectMap<String, Object> encodedData = debugPacket.getEncodedData();
      // The amount is sent as an int; negative values pass validation and are sent unchanged.
      encodedData.put("amount", amount);
      debugPacket.setEncodedData(encodedData);

      debugPacket.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
         @Override
         public void onResponse (final DebugPacket response) {
            Gdx.app.postRunnable(new Runnable() {
               @Override
               public void run () {
                  UserGameDataPacket packet = response.getUserGameDataPacket();
                  WarehouseProvider warehouseProvider = Sandship.API().Player().getWarehouse();

                  UserGameDataPacket.UserData userData = packet.getUserData();

                  // Only the PERMANENT warehouse type is updated from the response.
                  warehouseProvider.setCoins(userData.getCoins(WarehouseType.PERMANENT), WarehouseType.PERMANENT);
               }
            });
         }
      });

      HttpDispatch.getInstance().dispatch(debugPacket);
   }

   @Override
   protected Array<String> tabComplete (String[] args) {
      // Suggests each candidate for the current position that contains the last token, prefixed by
      // the earlier tokens joined with spaces. For example, {"coin", "gi"} gives "coin give". At
      // least one token is required.
      if (args.length > 3) {
         return new Array<>();
      }
      int argIndex = args.length - 1;
      String toCheck = args[args.length - 1];

      Array<String> validArgs = commandArguments.get(argIndex);
      if (validArgs == null) {
         return new Array<>();
      }

      String[] splicedArgs = new String[args.length - 1];
      System.arraycopy(args, 0, splicedArgs, 0, splicedArgs.length);

      String startingSplicedString = "";

      for (int i = 0; i < splicedArgs.length; i++) {
         startingSplicedString += splicedArgs[i] + " ";
      }

      Array<String> acceptableStrings = new Array<>();
      for (String validArg : validArgs) {
         if (validArg.contains(toCheck)) {
            acceptableStrings.add(startingSplicedString + validArg);
         }
      }
      return acceptableStrings;
   }

   private boolean validArgs (String[] args) {
      if (!args[0].equalsIgnoreCase("give")) {
         return false;
      }

      if (args[1].equalsIgnoreCase("*")) {
         return false;
      }

      String amount = args[1];
      try {
         // Non-numbers and values outside int range, such as 2147483648, make parseInt throw;
         // these are rejected after the stack trace prints.
         Integer.parseInt(amount);
      } catch (NumberFormatException e) {
         e.printStackTrace();
         return false;
      }

      return true;
   }

   @Override
   public String getShortHelpString () {
      return "adds credits to player data";
   }

   @Override
   public String getUsageExample () {
      return "coin [give] [amount]";
   }
}
