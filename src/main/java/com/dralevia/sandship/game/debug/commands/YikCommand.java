/*
 * Asks the server to add yik points to the player through a debug HTTP packet, then applies the
 * total the server returns. execute requires two arguments, give and an integer amount, which
 * validArgs checks, and sendYikPacket builds the request, attaches a listener and dispatches it.
 * The response handler runs on the application thread, replaces the local yik total with the
 * server's value, and fires a gain or spend event describing the change. tabComplete suggests the
 * give keyword registered in the constructor.
 */
package com.dralevia.sandship.game.debug.commands;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.debug.BasicCommand;
import com.dralevia.sandship.game.debug.Commands;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.events.player.YikChangeEvent;
import com.dralevia.sandship.runtime.events.player.YikGainEvent;
import com.dralevia.sandship.runtime.events.player.YikSpendEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DebugPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

/**
 * Add or subtract yik to player
 */
public class YikCommand extends BasicCommand {

	private static final Logger logger = LoggerFactory.getLogger(YikCommand.class);

	public YikCommand(Commands commands, String commandKey) {
		super(commands, commandKey);

		Array<String> args1 = new Array<>();
		args1.add("give");

		// give is the only completion candidate, stored under argument position 1.
		commandArguments.put(1, args1);
	}

	@Override
	public boolean execute(String[] args) {
		if (args.length != 2) {
			showUsage();
			return false;
		}

		boolean clearAll = validArgs(args);
		if (clearAll) {
			String amount = args[1];
			// Parsing cannot fail here, because validArgs has already parsed the same string.
			int amountValue = Integer.parseInt(amount);
			requestYiks(amountValue);
			return true;
		} else {
			showUsage();
			return false;
		}
	}

	private void requestYiks(int amountValue) {
		sendYikPacket(amountValue);
	}

	void sendYikPacket(int amountValue) {
		DebugPacket packet = new DebugPacket();
		packet.set(DebugPacket.ADD_YIKS);
		
		ObjectMap<String, Object> data =  packet.getEncodedData();
		data.put("amount", amountValue);
		packet.setEncodedData(data);
		
		packet.addListener(new HttpPacket.HttpPacketListener<DebugPacket>() {
			@Override
			public void onResponse(DebugPacket response) {
				// The update is posted to the libGDX application thread, where player state is
				// changed and events are fired.
				Gdx.app.postRunnable(new Runnable() {
					@Override public void run() {
						UserGameDataPacket gameDataPacket = response.getUserGameDataPacket();
						IPlayerController player = Sandship.API().Player();
						
						int previousYik = player.getYikPoints();
						player.setYikPoints(gameDataPacket.getUserData().getYikPoints());

						YikChangeEvent evt;
						// The difference between the new and previous totals picks the event kind and is
						// its delta; the count is the new total.
						int change = player.getYikPoints() - previousYik;
						// A change of zero also takes the spend branch and fires a YikSpendEvent
						// with delta 0. A total going from 100 to 150 fires a YikGainEvent with
						// delta 50 and count 150; going from 100 to 80 fires a YikSpendEvent with
						// delta 20 and count 80.
						if(change > 0) {
							YikGainEvent gainEvent = Sandship.API().Events().obtainFreeEvent(YikGainEvent.class);
							gainEvent.setDelta(change);
							evt = gainEvent;

						} else {
							YikSpendEvent spendEvent = Sandship.API().Events().obtainFreeEvent(YikSpendEvent.class);
							spendEvent.setDelta(-change);
							evt = spendEvent;
						}
						evt.setCount(player.getYikPoints());
						Sandship.API().Events().fireEvent(evt);
					}
				});
			}
		});
		
		HttpDispatch.getInstance().dispatch(packet);

	
	}

	@Override
	protected Array<String> tabComplete(String[] startArgs) {
		// More than three arguments get no suggestions.
		if (startArgs.length > 3) {
			return new Array<>();
		}

		// The last argument is the partial word, and its position selects the candidate list; the
		// earlier arguments, each followed by a space, form the prefix of every suggestion.
		String par = startArgs[startArgs.length - 1];
		int idx = startArgs.length - 1;

		Array<String> vals = commandArguments.get(idx);
		if (vals == null) {
			return new Array<>();
		}

		String cmd = "";
		String[] beginArgs = new String[startArgs.length - 1];
		System.arraycopy(startArgs, 0, beginArgs, 0, startArgs.length - 1);
		for (String value : beginArgs) {
			cmd += value + " ";
		}

		Array<String> values = new Array<>();
		for (String value : vals) {
			// contains is used rather than startsWith, so "iv" also suggests give; for startArgs
			// {"yik", "gi"} the position is 1, the prefix is "yik " and the result is "yik give".
			if (value.contains(par)) {
				values.add(cmd + value);
			}
		}

		return values;
	}

	private boolean validArgs(String[] args) {
		String first = args[0];

		if (first.equalsIgnoreCase("give")) {
			//second arg
			if (args[1].equalsIgnoreCase("*")) {
				return  false;
			}
			String second = args[1];
			try {
				// Negative amounts such as -5 parse and pass, while values outside the int range,
				// such as 3000000000, throw and return false.
				Integer.parseInt(second);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public String getShortHelpString() {
		return  "adds yik to player data";
	}

	@Override
	public String getUsageExample() {
		return "yik [give] [amount]";
	}
}
