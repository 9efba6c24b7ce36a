/*
 * Debug command that, given the single argument "debug", asks the server for its chest debug data
 * and logs the returned text. execute validates the argument, then sendChestPacket dispatches a
 * DEBUG_CHEST packet. Its listener moves to the application thread and logs the "chest" value at
 * warn level. tabComplete offers the word registered in the constructor.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;

public class ChestCommand extends BasicCommand {

   private static final Logger logger = LoggerFactory.getLogger(ChestCommand.class);

   public ChestCommand(Commands commands, String name) {
      super(commands, name);
      Array<String> coinArguments = new Array<>();
      coinArguments.add("debug");
      // tabComplete looks up candidates by args.length - 1, so this list is offered while
      // completing the second token.
      commandArguments.put(1, coinArguments);
   }

   @Override
   public boolean execute (String[] args) {
      if (args.length != 1) {
         showUsage();
         return false;
      }

      if (validArgs(args)) {
         requestChest();
         return true;
      } else {
         showUsage();
         return false;
      }
   }

   private void requestChest() {
      sendChestPacket();
   }

   void sendChestPacket () {
      DebugPacket debugPacket = new DebugPacket();
      debugPacket.set(DebugPacket.DEBUG_CHEST);

      debugPacket.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
         @Override
         public void onResponse (final DebugPacket response) {
            Gdx.app.postRunnable(new Runnable() {
               @Override
               public void run () {
                  // A missing or empty "chest" value logs a placeholder message; any other value
                  // is logged through toString.
                  if (response.getEncodedData().get("chest") == null || "".equals(response.getEncodedData().get("chest"))) {
                     logger.warn("You have no logs for chest yet");
                  } else {
                     logger.warn(response.getEncodedData().get("chest").toString());
                  }
               }
            });
         }
      });

      HttpDispatch.getInstance().dispatch(debugPacket);
   }

   @Override
   protected Array<String> tabComplete (String[] args) {
      // More than three tokens get no suggestions. The array must hold at least one token, because
      // the last one is always read.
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
         // Matching is by substring, not prefix. With args {"chest", "bu"}, the prefix is "chest "
         // and "debug" contains "bu", which gives "chest debug".
         if (validArg.contains(toCheck)) {
            acceptableStrings.add(startingSplicedString + validArg);
         }
      }
      return acceptableStrings;
   }

   private boolean validArgs (String[] args) {
      // The comparison ignores case, so "DEBUG" is accepted as well.
      if (!args[0].equalsIgnoreCase("debug")) {
         return false;
      }

      return true;
   }

   @Override
   public String getShortHelpString () {
      return "debugs chest variable for specified slot";
   }

   @Override
   public String getUsageExample () {
      return "chest [debug] [slot]";
   }
}
